/*
 * Lists friends' timeline-reply notices by reusing the NoticeListActivity screen: the adapter is
 * switched to the friend-timeline type at creation, and every load calls
 * MessageHttpUtils.getFriendTimelineList, whatever the refresh flag.
 */
package com.braravio.trainingday.messagebox;

import android.os.Bundle;

import com.braravio.trainingday.messagebox.adapter.NoticeAdapter;
import com.braravio.utils.http.message.MessageHttpUtils;

/**
 * 好友的朋友圈回复的消息列表
 */


public class FriendsTimelineReplyListActivity extends NoticeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.messageType = NoticeAdapter.MessageType.FRIEND_TIMELINE;
    }

    @Override
    protected void refreshHttpRequest(boolean isRefresh) {
        MessageHttpUtils.getFriendTimelineList(this);
    }
}
