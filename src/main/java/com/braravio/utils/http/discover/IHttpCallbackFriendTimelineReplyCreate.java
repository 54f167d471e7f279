/*
 * Callback contract for creating a reply on a friend timeline entry: success, a non-success
 * result, or failure.
 */
package com.braravio.utils.http.discover;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Friend Timeline Reply Create
 */
public interface IHttpCallbackFriendTimelineReplyCreate {
    public void onFriendTimelineReplyCreateSuccess();
    public void onFriendTimelineReplyCreateOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onFriendTimelineReplyCreateFailed();
}
