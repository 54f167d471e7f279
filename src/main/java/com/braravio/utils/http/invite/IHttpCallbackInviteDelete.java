/*
 * Callback contract for deleting an invite: success, a non-success result with its ResultType, or
 * failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Delete
 */
public interface IHttpCallbackInviteDelete {
    public void onGetInviteDeleteSuccess();
    public void onGetInviteDeleteOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteDeleteFailed();
}
