/*
 * Callback contract for creating a reply on an invite: success, a non-success result with its
 * ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Reply Create
 */
public interface IHttpCallbackInviteReplyCreate {
    public void onGetInviteReplyCreateSuccess();
    public void onGetInviteReplyCreateOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteReplyCreateFailed();
}
