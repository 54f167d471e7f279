package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.FriendTimelineDetail;
import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Three outcomes for one timeline entry. Success also passes the client's latest reply count.
 */
public interface IHttpCallbackFriendTimelineDetails {
    public void onGetFriendTimelineDetailsSuccess(FriendTimelineDetail the_item, int the_client_latest_reply_cnt);
    public void onGetFriendTimelineDetailsOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetFriendTimelineDetailsFailed();
}
