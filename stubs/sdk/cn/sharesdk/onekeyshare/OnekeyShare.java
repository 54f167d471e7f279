// Stand-in for ShareSDK's one-key share dialog: lists the four platforms and shares through the one picked.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};

    private final Platform.ShareParams params = new Platform.ShareParams();

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        params.comment = comment;
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    // The dialog's share has no listener of its own, so the platform's earlier one is cleared.
    public void show(Context context) {
        new AlertDialog.Builder(context).setItems(PLATFORMS, (dialog, which) -> {
            Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
            platform.setPlatformActionListener(null);
            platform.share(params);
        }).show();
    }
}
