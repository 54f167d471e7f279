// Stand-in for JMessage's MessageContent: the body of a chat message, readable as JSON.
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
    public abstract String toJson();
}
