/*
 * Callback contract for editing an invite. Success passes back the invite id; otherwise a raw
 * result or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Edit
 */
public interface IHttpCallbackInviteEdit {
    public void onGetInviteEditSuccess(String the_invite_id);
    public void onGetInviteEditOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteEditFailed();
}
