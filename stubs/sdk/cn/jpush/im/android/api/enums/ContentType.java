// Stand-in for JMessage's ContentType: the kinds of message body (text only here).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text
}
