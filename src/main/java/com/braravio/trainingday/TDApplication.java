/*
 * Restores the saved login state into TDUtils when the process starts, prepares the two image
 * caches, starts JPush and keeps the cache folders out of media scans. It then builds a Baidu
 * LocationClient, attaches the shared TDLocationListener, configures it and starts it. Static
 * fields hold splash-screen and warning settings that other code reads.
 */
package com.braravio.trainingday;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.CacheManager;
import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.braravio.utils.TDLocationListener;
import com.braravio.utils.TDUtils;

public class TDApplication extends Application {
	/**
	 * Splash settings are static, so every screen sees one shared copy; refreshSplashInformation
	 * overwrites them only for keys that are present.
	 */
	public static String SPLASH_IMAGE_URL;
	public static String SPLASH_IMAGE_EXPIRED;
	public static int SPLASH_DURATION = 2000;

	public static boolean APP_SHOW_WARNING = false;
	public static String APP_IS_SHOW_WARNING_TITLE = null;
	public static String APP_SHOW_WARNING_INFO = null;

	public boolean pushSet;

	public LocationClient mLocationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		final Context context = getApplicationContext();

		// PreferencesUtils returns null when nothing was saved, and WebViewActivity treats a null
		// member id or session key as logged out.
		TDUtils.setMemberId(PreferencesUtils.getString(context, "member_id", null));
		TDUtils.setSessionKey(PreferencesUtils.getString(context, "session_key", null));

		TDUtils.IMAGE_SD_CACHE.initData(getApplicationContext(), "TrainingDay");
		TDUtils.IMAGE_CACHE.initData(getApplicationContext(), "TrainingDay");

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		TDUtils.refreshJPushInfo(this);

		// A .nomedia entry in a folder makes the Android media scanner skip it, so cached images
		// do not appear in gallery apps.
		TDUtils.makeFilePath(CacheManager.getImageCache().getCacheFolder(), ".nomedia");
		TDUtils.makeFilePath(CacheManager.getImageSDCardCache().getCacheFolder(), ".nomedia");

		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is given the same client it is registered on, and it is attached before
		// start() so no early location result is missed.
		mLocationClient.registerLocationListener(TDLocationListener.getInstance(mLocationClient));

		// Options must be applied before start() so the first request already uses them.
		initLocation();
		mLocationClient.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// "bd09ll" is Baidu's latitude/longitude coordinate system, so returned positions are not
		// plain WGS84.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 设置是否在stop时杀死定位服务进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		mLocationClient.setLocOption(option);
	}

	/**
	 * "NULL" and -1 act as markers for a missing key, so absent keys keep the current value. For
	 * example, {"img":"a.jpg","showtime":3000} sets the URL and a duration of 3000 but leaves the
	 * expiry unchanged. A literal "NULL" string value is treated the same as a missing key.
	 */
	private void refreshSplashInformation(String setJSON) {
		String temp_img = JSONUtils.getString(setJSON, "img", "NULL");
		String temp_expire = JSONUtils.getString(setJSON, "expired", "NULL");
		int temp_sleep = JSONUtils.getInt(setJSON, "showtime", -1);

		if (!temp_img.equals("NULL"))
			TDApplication.SPLASH_IMAGE_URL = temp_img;
		if (!temp_expire.equals("NULL"))
			TDApplication.SPLASH_IMAGE_EXPIRED = temp_expire;
		if (temp_sleep != -1)
			TDApplication.SPLASH_DURATION = temp_sleep;
	}
}
