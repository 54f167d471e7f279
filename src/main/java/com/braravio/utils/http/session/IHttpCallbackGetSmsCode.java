/*
 * Callback contract for an SMS code request: success, failure, or another result with its returned
 * text and type.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackGetSmsCode {
	public abstract void onGetSmsCodeSuccess();		//成功

	public abstract void onGetSmsCodeFailed();		//失败

	public abstract void onGetSmsCodeOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
