/*
 * Callback contract for phone sign-up. Success delivers the member id and session key; otherwise
 * failure or a typed result.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackSignUpWithPhone {
	
	void onUserSignUpSuccess(String memberId,String sessionKey);//注册成功
	void onUserSignUpFailed(); //注册失败
	void onUserSignUpOther(String returnWord, TDHttpUtilsBase.ResultType resultType);
}
