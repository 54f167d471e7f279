// Stand-in for JMessage's DownloadAvatarCallback: the answer of an avatar request, with the avatar file.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadAvatarCallback {
    public abstract void gotResult(int responseCode, String responseMessage, File avatar);
}
