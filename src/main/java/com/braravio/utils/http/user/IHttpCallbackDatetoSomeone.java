/*
 * Callback contract for inviting another member: success, request failure, or server error text.
 */
package com.braravio.utils.http.user;

/**
 * 约谈某人HTTP回调
 */
public interface IHttpCallbackDatetoSomeone {
    public void onDateSuccess();
    public void onDateFailed();
    public void onDateOther(final String setErrorString);
}
