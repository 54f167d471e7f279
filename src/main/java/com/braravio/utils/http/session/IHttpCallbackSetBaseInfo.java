/*
 * Callback contract for updating basic user info: success, failure, or another result with its
 * returned text and type.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackSetBaseInfo {
	public abstract void onSetBaseInfoSuccess();		//更新用户信息基本信息成功

	public abstract void onSetBaseInfoFailed();		//更新用户基本信息失败

	public abstract void onSetBaseInfoOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
