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
	 * @param setFriendTimelineItem 最新好友动态
	 * @param setLastTag 最新话题
	 * @param setLastVisitThumb 最新附近用户头像
	 */
	public void onGetMenuListSuccess(
			ArrayList<DiscoverMenuItem> setMenuList,
			FriendTimelineListItem setFriendTimelineItem,
			String setLastTag, String setLastVisitThumb);

	/**
	 * 获取发现页菜单列表无有效数据
	 * 
	 * @param setFriendTimelineItem 最新好友动态
	 * @param setLastTag 最新话题
	 * @param setLastVisitThumb 最新附近用户头像
	 */
	public void onGetMenuListNoResult(FriendTimelineListItem setFriendTimelineItem,
			String setLastTag, String setLastVisitThumb);

	public void onGetMenuListFailed();

	public void onGetMenuListOther(String setReturnWord, TDHttpUtilsBase.ResultType setType);
}
