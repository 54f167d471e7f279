// Stand-in for JMessage's BasicCallback: the answer of a chat call, 0 for success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
