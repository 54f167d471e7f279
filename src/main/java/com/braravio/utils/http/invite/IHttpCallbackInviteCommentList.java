package com.braravio.utils.http.invite;

import com.braravio.trainingday.model.InviteVoteListItem;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

/**
 * Invite Comment List
 */
public interface IHttpCallbackInviteCommentList {
    /**
     * Success gives two lists of the same item type: the comments posted, then those received.
     */
    public void onGetInviteCommentListSuccess(ArrayList<InviteVoteListItem> the_post_list, ArrayList<InviteVoteListItem> the_receive_list);
    public void onGetInviteCommentListOther(String the_result, TDHttpUtilsBase.ResultType type);
    public void onGetInviteCommentListFailed();
}
