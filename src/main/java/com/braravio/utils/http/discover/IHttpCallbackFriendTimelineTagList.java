package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.FriendTimelineTagItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Friend Timeline Tag List Call back interface
 */
public interface IHttpCallbackFriendTimelineTagList {
    /**
     * As in the friend timeline list, both success callbacks here receive the_is_refresh.
     */
    public void onGetFriendTimelineTagListSuccess(ArrayList<FriendTimelineTagItem> the_list, boolean the_is_refresh);
    public void onGetFriendTimelineTagListSuccessWithEnd(ArrayList<FriendTimelineTagItem> the_list, boolean the_is_refresh);
    /**
     * Every outcome gets the_is_refresh, so listeners need not track it.
     */
    public void onGetFriendTimelineTagListNoResult(boolean the_is_refresh);
    public void onGetFriendTimelineTagListOther(String the_result, TDHttpUtilsBase.ResultType type, boolean the_is_refresh);
    public void onGetFriendTimelineTagListFailed(boolean the_is_refresh);
}
