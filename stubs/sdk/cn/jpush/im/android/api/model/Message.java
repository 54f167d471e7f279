// Stand-in for JMessage's Message: a text message in the conversation with the user targetID.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static long lastId;

    private final long id = ++lastId;
    private final long createTime = System.currentTimeMillis();
    private final String fromID;
    private final String targetID;
    private final MessageContent content;
    private MessageStatus status;
    private BasicCallback onSendComplete;

    public Message(String fromID, String targetID, MessageContent content) {
        this.fromID = fromID;
        this.targetID = targetID;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromID() {
        return fromID;
    }

    public String getTargetID() {
        return targetID;
    }

    public MessageContent getContent() {
        return content;
    }

    // Text is the only content this service carries.
    public ContentType getContentType() {
        // A fixed value: unlike JMessage, whose Message reports the type of the content it
        // carries, this stub answers text whatever content it was given.
        return ContentType.text;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}
