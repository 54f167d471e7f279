/*
 * Callback contract for confirming an invite: success, a non-success result with its raw string
 * and ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Confirm
 */
public interface IHttpCallbackInviteConfirm {
    public void onGetInviteConfirmSuccess();
    public void onGetInviteConfirmOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteConfirmFailed();
}
