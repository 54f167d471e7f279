/*
 * Callback contract for phone login. Success delivers the member id and session key, and wrong
 * credentials have their own method apart from other failures.
 */
package com.braravio.utils.http.session;

import com.braravio.utils.http.TDHttpUtilsBase;

public interface IHttpCallbackLoginWithPhone {
	public abstract void onUserLoginSuccess(String memberId,String sessionKey);		//用户登录成功

	public abstract void onUserLoginNameOrPasswordError();		//用户登录失败,用户名或密码错误

	public abstract void onUserLoginOther(String return_word, TDHttpUtilsBase.ResultType resultType);		//其他登录失败

	public abstract void onUserLoginFailed();		//用户登录失败
}
