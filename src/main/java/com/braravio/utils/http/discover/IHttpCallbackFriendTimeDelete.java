/*
 * Callbacks for deleting a moment: success, transport failure, or another result type.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Title: 朋友时间线详情删除回调
 */
public interface IHttpCallbackFriendTimeDelete {
	/**
	 * 朋友时间线删除成功
	 */
	public void onFriendTimeDeleteSuccess();

	/**
	 * 朋友时间线删除失败
	 */
	public void onFriendTimeDeleteFailed();

	/**
	 * strRead receives the returnword text, or a fixed unknown-error message, from
	 * deleteFriendTimeDetail.
	 */
	public void onFriendTimeDeleteOther(String strRead, TDHttpUtilsBase.ResultType resultType);
}
