/*
 * Callback contract for marking an invite complete: success, a non-success result with its
 * ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Complete
 */
public interface IHttpCallbackInviteComplete {
    public void onGetInviteCompleteSuccess();
    public void onGetInviteCompleteOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteCompleteFailed();
}
