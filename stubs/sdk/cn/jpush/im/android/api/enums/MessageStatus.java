// Stand-in for JMessage's MessageStatus: sent, failed to send, or received.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_success, send_fail, receive_success
}
