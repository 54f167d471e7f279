/*
 * Callback contract for posting a comment on an invite: success, a non-success result with its
 * ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Comment Create
 */
public interface IHttpCallbackInviteComment {
    public void onGetInviteCommentSuccess();
    public void onGetInviteCommentOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteCommentFailed();
}
