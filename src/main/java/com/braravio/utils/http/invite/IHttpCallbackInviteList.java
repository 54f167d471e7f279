package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Invite List Call back interface
 */
public interface IHttpCallbackInviteList {
    /**
     * Only the plain success passes ssi_page. The WithEnd callback gives no page value.
     */
    public void onGetInviteListSuccess(ArrayList<InviteListItem> the_list, boolean the_is_refresh, String ssi_page);
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> the_list, boolean the_is_refresh);
    /**
     * Every outcome gets the_is_refresh, so listeners can tell a refresh from a load of more
     * items.
     */
    public void onGetInviteListNoResult(boolean the_is_refresh);
    public void onGetInviteListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh);
    public void onGetInviteListFailed(boolean the_is_refresh);
    
}
