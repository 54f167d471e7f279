/*
 * Login callback with a success method and a loginByAnotherView method, both taking no arguments.
 */
package com.braravio.utils.http.session;

public interface ILoginCallback {
	public void onLoginSuccess();
	
	public void loginByAnotherView();
}
