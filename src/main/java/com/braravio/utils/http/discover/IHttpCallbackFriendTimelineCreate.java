/*
 * Callbacks for posting a moment; the success callback carries the new moment id.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Title: 创建时间线回调
 */
public interface IHttpCallbackFriendTimelineCreate {
	/**
	 * 朋友时间线创建成功
	 */
	public void onFriendTimelineCreateSuccess(String setMomentId);

	/**
	 * 朋友时间线创建失败
	 */
	public void onFriendTimelineCreateFailed();

	/**
	 * setReturnWord receives the full raw response text, not just its returnword field.
	 */
	public void onFriendTimelineCreateOther(String setReturnWord,
			TDHttpUtilsBase.ResultType setType);
}
