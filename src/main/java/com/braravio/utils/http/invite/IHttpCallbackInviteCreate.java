/*
 * Callback contract for creating an invite. Success passes back the invite id as a string;
 * otherwise a raw result or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Create
 */
public interface IHttpCallbackInviteCreate {
    public void onGetInviteCreateSuccess(String the_invite_id);
    public void onGetInviteCreateOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteCreateFailed();
}
