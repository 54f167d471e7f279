package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.trainingday.model.FriendTimelineTagItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Friend Timeline List Call back interface
 */
public interface IHttpCallbackFriendTimelineList {
    /**
     * Success passes the items, the tag item, the client total count and the_is_more.
     */
    public void onGetFriendTimelineListSuccess(ArrayList<FriendTimelineListItem> the_list, FriendTimelineTagItem the_tag_item, int the_client_total_cnt, boolean the_is_more);
    /**
     * Takes the same arguments as the plain success callback.
     */
    public void onGetFriendTimelineListSuccessWithEnd(ArrayList<FriendTimelineListItem> the_list, FriendTimelineTagItem the_tag_item, int the_client_total_cnt, boolean the_is_more);
    /**
     * Only the non-success callbacks get the_is_refresh, so listeners must track the refresh state
     * for success themselves.
     */
    public void onGetFriendTimelineListNoResult(boolean the_is_refresh);
    public void onGetFriendTimelineListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh);
    public void onGetFriendTimelineListFailed(boolean the_is_refresh);
}
