/*
 * Callback contract for resetting the password by phone: success, failure, or another result with
 * its text and type.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackResetPwdWithPhone {
	public abstract void onReSetPwdSuccess();		//修改密码成功

	public abstract void onReSetPwdFailed();		//修改密码失败

	public abstract void onReSetPwdOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
