/*
 * Callback contract for an invite's user list. Success passes the InviteConfirmListItem entries
 * and an InviteDetailItem together in one call; otherwise a raw result or failure.
 */
package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Invite User List
 */
public interface IHttpCallbackInviteUserList {
    public void onGetInviteUserListSuccess(ArrayList<InviteConfirmListItem> the_list, InviteDetailItem the_item);
    public void onGetInviteUserListOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteUserListFailed();
}
