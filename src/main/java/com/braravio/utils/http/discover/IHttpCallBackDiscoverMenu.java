package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.DiscoverMenuItem;
import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * 发现页菜单相关内容回调
 */
public interface IHttpCallBackDiscoverMenu
{
	/**
	 * 获取发现页菜单列表
	 * 
	 * @param setMenuList 菜单列表
	 * @param setUserListItem 用户信息
	 * @param aAdActionTitle 广告标题
	 * @param setDeviceId 设备id
	 */
	public void onGetMenuListSuccess(
			ArrayList<DiscoverMenuItem> setMenuList,
			FriendTimelineListItem setUserListItem,
			String aAdActionTitle, String setDeviceId);

	/**
	 * 获取发现页菜单列表无有效数据
	 * 
	 * @param setUserListItem 用户信息
	 * @param aAdActionTitle 广告标题
	 * @param setDeviceId 设备id
	 */
	public void onGetMenuListNoResult(FriendTimelineListItem setUserListItem,
			String aAdActionTitle, String setDeviceId);

	public void onGetMenuListFailed();

	public void onGetMenuListOther(String setReturnWord, TDHttpUtilsBase.ResultType setType);
}
