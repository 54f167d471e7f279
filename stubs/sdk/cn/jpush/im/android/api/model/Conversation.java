// Stand-in for JMessage's Conversation: the messages exchanged with one user, oldest first, and the unread count.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;

    public Conversation(UserInfo target) {
        this.target = target;
    }

    // Adds the message unless it is already here (a resent one), counting it as unread if asked.
    public void add(Message message, boolean unread) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
        if (unread) {
            unReadMsgCnt++;
        }
    }

    public String getTargetId() {
        return target.getUserName();
    }

    public String getTitle() {
        String nickname = target.getNickname();
        return nickname != null && nickname.length() > 0 ? nickname : target.getUserName();
    }

    public File getAvatarFile() {
        return target.getAvatarFile();
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    // Up to limit messages, skipping the offset oldest ones (a negative offset skips none).
    public List<Message> getMessagesFromOldest(int offset, int limit) {
        int from = Math.max(0, Math.min(offset, messages.size()));
        int to = Math.max(from, Math.min(messages.size(), from + limit));
        return new ArrayList<>(messages.subList(from, to));
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public String getLatestText() {
        Message latest = getLatestMessage();
        return latest == null ? "" : ((TextContent) latest.getContent()).getText();
    }
}
