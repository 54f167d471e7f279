/*
 * Callback contract for creating a like on a friend timeline entry: success, a non-success result,
 * or failure.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Friend Timeline Like Create
 */
public interface IHttpCallbackFriendTimelineLike {
    public void onFriendTimelineLikeCreateSuccess();
    public void onFriendTimelineLikeCreateOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onFriendTimelineLikeCreateFailed();
}
