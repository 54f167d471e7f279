// Stand-in for JMessage's UserInfo: a chat user known on this device, with nickname and avatar file.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;

public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    // Where this device keeps the user's avatar; the file exists once an avatar was set.
    public File getAvatarFile() {
        return new File(System.getProperty("java.io.tmpdir"), "jmessage-avatar-" + userName);
    }

    public void getAvatarFileAsync(DownloadAvatarCallback callback) {
        File avatar = getAvatarFile();
        boolean found = avatar.exists();
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(found ? 0 : 1, found ? "ok" : "no avatar", avatar));
    }
}
