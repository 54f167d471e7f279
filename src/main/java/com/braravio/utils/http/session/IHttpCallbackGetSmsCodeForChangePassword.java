/*
 * Callback contract for requesting an SMS code for a password change: success, failure, or another
 * result with its returned text and type.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackGetSmsCodeForChangePassword {
	public abstract void onGetSmsCodeForChangePasswordSuccess();		//成功

	public abstract void onGetSmsCodeForChangePasswordFailed();		//失败

	public abstract void onGetSmsCodeForChangePasswordOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
