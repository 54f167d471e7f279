/*
 * Callback contract for creating a dislike on a friend timeline entry: success, a non-success
 * result, or failure.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Friend Timeline Dislike Create
 */
public interface IHttpCallbackFriendTimelineDislike {
    public void onFriendTimelineDislikeCreateSuccess();
    public void onFriendTimelineDislikeCreateOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onFriendTimelineDislikeCreateFailed();
}
