/*
 * Callback contract for loading one invite's details. Success passes an InviteDetailItem;
 * otherwise a raw result with its ResultType, or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Invite Details
 */
public interface IHttpCallbackInviteDetails {
    public void onGetInviteDetailsSuccess(InviteDetailItem the_item);
    public void onGetInviteDetailsOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteDetailsFailed();
}
