package com.braravio.utils.http.discover;

import com.braravio.trainingday.model.FriendTimelineDetail;
import com.braravio.utils.http.TDHttpUtilsBase;

/**
 * Three outcomes for one timeline entry. Success also passes if_praise, 1 when the member has
 * liked it.
 */
public interface IHttpCallbackFriendTimelineDetails {
    public void onGetFriendTimelineDetailsSuccess(FriendTimelineDetail the_item, int the_if_praise);
    public void onGetFriendTimelineDetailsOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetFriendTimelineDetailsFailed();
}
