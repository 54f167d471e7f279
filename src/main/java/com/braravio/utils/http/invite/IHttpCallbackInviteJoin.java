/*
 * Callback contract for joining an invite: success, a non-success result with its ResultType, or
 * failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Join
 */
public interface IHttpCallbackInviteJoin {
    public void onGetInviteJoinSuccess();
    public void onGetInviteJoinOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteJoinFailed();
}
