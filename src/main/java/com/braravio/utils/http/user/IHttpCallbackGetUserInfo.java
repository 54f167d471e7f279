/*
 * Callback contract for profile lookups: success delivers a parsed UserInfoItem, failure reports a
 * failed request, and other carries the raw body with its mapped result type.
 */
package com.braravio.utils.http.user;

import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * 获取用户信息HTTP回调
 */
public interface IHttpCallbackGetUserInfo {
    public void onGetUserInfoSuccess(final UserInfoItem setItem);
    public void onGetUserInfoFailed();
    public void onGetUserInfoOther(final String setErrorString, final TDHttpUtilsBase.ResultType setResultType);
}
