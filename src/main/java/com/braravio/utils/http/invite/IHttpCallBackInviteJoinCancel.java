/*
 * Callback contract for cancelling a join on an invite: success, a non-success result with its
 * ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Join Cancel
 */
public interface IHttpCallBackInviteJoinCancel {
    public void onGetInviteJoinCancelSuccess();
    public void onGetInviteJoinCancelOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteJoinCancelFailed();
}
