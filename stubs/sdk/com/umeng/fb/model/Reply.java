// Stand-in for a Umeng feedback Reply: its text and who wrote it.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    public final String type;

    Reply(String content, String type) {
        this.content = content;
        this.type = type;
    }
}
