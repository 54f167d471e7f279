/*
 * Single-method callback for sign-up success, taking no arguments.
 */
package com.braravio.utils.http.session;

public interface ISignUpCallback {
	public void onSignUpSuccess();
}
