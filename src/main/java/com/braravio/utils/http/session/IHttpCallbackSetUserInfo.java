/*
 * Callback contract for updating user info: success, failure, or another result with its returned
 * text and result type.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackSetUserInfo {
	public abstract void onSetUserInfoSuccess();		//更新用户信息成功

	public abstract void onSetUserInfoFailed();		//更新用户信息失败

	public abstract void onSetUserInfoOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
