// Stand-in for JMessage's GetUserInfoCallback: the answer of a user lookup, with the user (null if unknown).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo userInfo);
}
