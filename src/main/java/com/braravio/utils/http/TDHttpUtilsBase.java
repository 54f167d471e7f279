/*
 * Shared helpers for the API classes: a signed AsyncHttpClient factory, the mapping from
 * returncode strings to ResultType, and ShareSDK wrappers for a share panel and for direct QZone,
 * WeChat, QQ and WeChat Moments shares. Every share method initializes the SDK before building its
 * parameters.
 */
package com.braravio.utils.http;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.trinea.android.common.util.TimeUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.braravio.utils.TDUtils;
import com.umeng.fb.R;

public class TDHttpUtilsBase {
	
	public static final String APP_ID = "YOUR_APP_ID";
	/**
	 * The JVM property td.api.address overrides the endpoint; without it the built-in address is
	 * used.
	 */
	public static final String API_ADDRESS = System.getProperty("td.api.address", "https://api.server.example/api_w1/api.php");
	
	public enum ResultType
	{
		SUCCESS,
		ERROR_1006_NEED_ACTION,
		ERROR_2000_NEED_PRIMIRE_KEY,
		ERROR_2001_NEED_NULL_OBJECT,
		ERROR_UNKOWN
	}
	
	/**
	 * Only the exact string "0" gives SUCCESS; null and every other code, for example "1006", give
	 * ERROR_UNKOWN, so the other constants are never returned here.
	 */
	public static ResultType getResultType(String returnCode)
	{
		ResultType resultType = ResultType.ERROR_UNKOWN;
		if(returnCode == null)
		{
			resultType = ResultType.ERROR_UNKOWN;
		}
		else if(returnCode.equals("0"))
		{
			resultType = ResultType.SUCCESS;
		}
		return resultType;
	}
	
	/**
	 * Builds a new client on each call. The same time string is sent as requestid and hashed with
	 * APP_ID into sign, so the two headers always match each other; retries are capped at 5 with a
	 * 1000 setting.
	 */
	public static AsyncHttpClient createHttpHeader()
	{
		String timeString = TimeUtils.getCurrentTimeInString();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("appid", APP_ID);
		client.addHeader("sign", TDUtils.md5(APP_ID + timeString));
		client.addHeader("requestid", timeString);
		client.setMaxRetriesAndTimeout(5, 1000);
		return client;
	}
	
	/**
	 * Opens the one-key share panel; the share link is used as title link, page link and site
	 * link, and the site name comes from the app_name resource.
	 */
	public static void showShare(Context setContext, String setTitle, String setInfo, String setThumb, String setShareURL) 
	{
		ShareSDK.initSDK(setContext);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(setTitle);
		// titleUrl跳转链接
		oks.setTitleUrl(setShareURL);
		// text是分享文本
		oks.setText(setInfo);
		oks.setImageUrl(setThumb);
		// url链接
		oks.setUrl(setShareURL);
		// comment是我对这条分享的评论
		oks.setComment("我在训练日等你");
		// site是分享此内容的网站名称
		oks.setSite(setContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(setShareURL);  
		// 启动分享GUI
		oks.show(setContext);
		}
	/**
	 * QZone takes the link as title and site URL, and the outcome is reported to the given
	 * listener.
	 */
	public static void shareToQZone(Context setContext, String setTitle, String setInfo, String setThumb, String setShareURL, PlatformActionListener setListener) {
		ShareSDK.initSDK(setContext);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(setTitle);
		sp.setTitleUrl(setShareURL);
		sp.setText(setInfo);
		sp.setImageUrl(setThumb);
		sp.setSite(setContext.getString(R.string.app_name));
		sp.setSiteUrl(setShareURL);
		Platform qzone = ShareSDK.getPlatform (QZone.NAME);
		qzone.setPlatformActionListener(setListener);
		qzone.share(sp);
	}
	/**
	 * WeChat is sent as a webpage share, so the link goes in url rather than titleUrl.
	 */
	public static void shareToWechat(Context setContext, String setTitle, String setInfo, String setThumb, String setShareURL, PlatformActionListener setListener) {
		ShareSDK.initSDK(setContext);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(setTitle);
		sp.setUrl(setShareURL);
		sp.setText(setInfo);
		sp.setImageUrl(setThumb);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform (Wechat.NAME);
		wechat.setPlatformActionListener(setListener);
		wechat.share(sp);
	}
	/**
	 * QQ gets the link only as titleUrl and has no site fields.
	 */
	public static void shareToQQ(Context setContext, String setTitle, String setInfo, String setThumb, String setShareURL, PlatformActionListener setListener) {
		ShareSDK.initSDK(setContext);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(setTitle);
		sp.setTitleUrl(setShareURL);
		sp.setText(setInfo);
		sp.setImageUrl(setThumb);
		Platform qq = ShareSDK.getPlatform (QQ.NAME);
		qq.setPlatformActionListener(setListener);
		qq.share(sp);
	}
	/**
	 * Same parameters as shareToWechat, sent to the Moments platform instead.
	 */
	public static void shareToWechatMoment(Context setContext, String setTitle, String setInfo, String setThumb, String setShareURL, PlatformActionListener setListener) {
		ShareSDK.initSDK(setContext);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(setTitle);
		sp.setUrl(setShareURL);
		sp.setText(setInfo);
		sp.setImageUrl(setThumb);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform (WechatMoments.NAME);
		wechat.setPlatformActionListener(setListener);
		wechat.share(sp);
	}
}
