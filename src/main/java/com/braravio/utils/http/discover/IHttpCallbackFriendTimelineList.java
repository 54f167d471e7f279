/*
 * Callback contract for loading a page of friend timeline entries. All five outcomes carry
 * the_is_refresh, so one receiver can tell a refresh from loading more.
 */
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
     * Success passes the items, the tag item, the reply count and the_is_refresh.
     */
    public void onGetFriendTimelineListSuccess(ArrayList<FriendTimelineListItem> the_list, FriendTimelineTagItem the_tag_item, int the_reply_cnt, boolean the_is_refresh);
    /**
     * Takes the same arguments as the plain success; only which method is called differs.
     */
    public void onGetFriendTimelineListSuccessWithEnd(ArrayList<FriendTimelineListItem> the_list, FriendTimelineTagItem the_tag_item, int the_reply_cnt, boolean the_is_refresh);
    public void onGetFriendTimelineListNoResult(boolean the_is_refresh);
    /**
     * Gets the raw result string with its ResultType in place of parsed items.
     */
    public void onGetFriendTimelineListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh);
    public void onGetFriendTimelineListFailed(boolean the_is_refresh);
}
