package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Invite List Call back interface
 */
public interface IHttpCallbackInviteList {
    /**
     * Only the plain success passes the_ad_update_time. The WithEnd callback gives none.
     */
    public void onGetInviteListSuccess(ArrayList<InviteListItem> the_list, boolean the_is_refresh, String the_ad_update_time);
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> the_list, boolean the_is_refresh);
    /**
     * Every outcome gets the_is_refresh, so listeners can tell a refresh from a load of more
     * items.
     */
    public void onGetInviteListNoResult(boolean the_is_refresh);
    public void onGetInviteListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh);
    public void onGetInviteListFailed(boolean the_is_refresh);
    
}
