// Stand-in for the Umeng feedback Conversation: sync sends the queued user replies and reports new developer replies.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> userReplies = new ArrayList<>();
    private final List<Reply> devReplies = new ArrayList<>();

    public void addUserReply(String content) {
        userReplies.add(new Reply(content, Reply.TYPE_USER_REPLY));
    }

    public void addDevReply(String content) {
        devReplies.add(new Reply(content, Reply.TYPE_DEV_REPLY));
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<>(userReplies);
        List<Reply> received = new ArrayList<>(devReplies);
        // Synced replies are dropped here, while Umeng's Conversation keeps the whole thread for
        // getReplyList.
        userReplies.clear();
        devReplies.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(received);
        });
    }
}
