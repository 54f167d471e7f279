/*
 * Callbacks for the nearby-user list request. Each method carries back the clear flag given to
 * getNearbyUser, so the receiver can either replace or extend its list.
 */
package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * <p>Title: 发现页-地图上用户列表回调</p>
 */
public interface IHttpCallbackDiscoverLBSUserList
{
	/**
	 * 获取发现页-地图上用户列表成功：有效数据
	 * @param setUserList 用户信息列表
	 */
	public void onGetLBSUserListSuccess(
			ArrayList<UserInfoItem> setUserList,
			boolean setClearFlag
			);
	
	/**
	 * 获取发现页-地图上用户列表成功：到达末尾
	 * @param setUserList 用户信息列表
	 */
	public void onGetLBSUserListSuccessWithEnd(
			ArrayList<UserInfoItem> setUserList,
			boolean setClearFlag
			);
	
	/**
	 * 获取发现页-地图上用户列表成功：无有效数据
	 */
	public void onGetLBSUserListNoResult(boolean setClearFlag);
	
	public void onGetLBSUserListFailed(boolean setClearFlag);
	
	/**
	 * setReturnWord receives the full raw response text, together with the non-SUCCESS result
	 * type.
	 */
	public void onGetLBSUserListOther(String setReturnWord,
			TDHttpUtilsBase.ResultType setType,boolean setClearFlag);
}
