package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.InviteSpecialListInfo;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Invite List Call back interface with Special InviteId
 */
public interface IHttpCallbackInviteListWithSpecialId {
    /**
     * Same outcomes as IHttpCallbackInviteList, but with the special list info instead of an ad
     * update time.
     */
    public void onGetInviteListSuccess(ArrayList<InviteListItem> the_list, boolean the_is_refresh, InviteSpecialListInfo the_special_list_info);
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> the_list, boolean the_is_refresh, InviteSpecialListInfo the_special_list_info);
    public void onGetInviteListNoResult(boolean the_is_refresh, InviteSpecialListInfo the_special_list_info);
    public void onGetInviteListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh, InviteSpecialListInfo the_special_list_info);
    /**
     * Failed is the only outcome that gets no special list info.
     */
    public void onGetInviteListFailed(boolean the_is_refresh);
}
