/*
 * Static helpers shared across the app. Login state lives in memberId and sessionKey in memory;
 * refreshUserInfo also writes both to preferences and resets the push alias, and clearUserInfo
 * takes the same path with nulls. The sport type list is filled by a request elsewhere and looked
 * up by id for names and icons. The rest are independent conversions: MD5 text, dp and px,
 * relative time, and content Uri to file path.
 */
package com.braravio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.util.CacheManager;
import cn.trinea.android.common.util.PreferencesUtils;

import com.braravio.trainingday.model.SportTypeListItem;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 常用工具：登录信息、图片缓存、运动类型、单位换算等
 */
public class TDUtils {

	public static final ImageCache IMAGE_CACHE = CacheManager.getImageCache();

	public static final ImageSDCardCache IMAGE_SD_CACHE = CacheManager.getImageSDCardCache();

	/**
	 * 运动类型列表，由 InviteHttpUtils.getStypeAllList 填充
	 */
	public static ArrayList<SportTypeListItem> sportTypeListItem = new ArrayList<SportTypeListItem>();

	/**
	 * Null means signed out; screens require both this and the session key.
	 */
	private static String memberId;

	private static String sessionKey;

	public static String getMemberId() {
		return memberId;
	}

	public static void setMemberId(String setMemberId) {
		memberId = setMemberId;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String setSessionKey) {
		sessionKey = setSessionKey;
	}

	/**
	 * 登录成功后保存用户信息，下次启动时由 TDApplication 读回
	 */
	public static void refreshUserInfo(Context context, String setMemberId, String setSessionKey) {
		setMemberId(setMemberId);
		setSessionKey(setSessionKey);
		// Stored under the member_id and session_key keys, which TDApplication reads back.
		PreferencesUtils.putString(context, "member_id", setMemberId);
		PreferencesUtils.putString(context, "session_key", setSessionKey);
		refreshJPushInfo(context);
	}

	/**
	 * 退出登录
	 */
	public static void clearUserInfo(Context context) {
		// Going through refreshUserInfo clears the preferences and the push alias together with
		// the memory values.
		refreshUserInfo(context, null, null);
	}

	/**
	 * 推送别名为当前用户
	 */
	public static void refreshJPushInfo(Context context) {
		// When signed out, the alias becomes an empty string.
		JPushInterface.setAlias(context, memberId == null ? "" : memberId);
	}

	/**
	 * 聊天服务的密码
	 */
	public static String getMessagePasswordMD5() {
		return md5(memberId);
	}

	public static String md5(String setString) {
		try {
			// The 16-byte digest becomes hex: b & 0xff maps a negative byte to 0–255, so %02x
			// always gives two lowercase digits, 32 characters in all.
			byte[] digest = MessageDigest.getInstance("MD5").digest(setString.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				result.append(String.format("%02x", b & 0xff));
			}
			return result.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Gives an empty string in place of null.
		return id == null ? "" : id;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 is 16.5, plus 0.5
		// gives 17 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 列表中显示的时间：刚刚、几分钟前、几小时前、几天前，更早的显示日期
	 */
	public static String twoDateDistance(Date startDate, Date endDate) {
		// Whole minutes, truncated toward zero.
		long minutes = (endDate.getTime() - startDate.getTime()) / 60000;
		// A start after the end gives negative minutes, which also show as 刚刚.
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Example: 90 minutes gives 1小时前, and 3000 minutes falls to the next branch as 2天前.
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// Seven days or more shows the start date.
		return new SimpleDateFormat("yyyy-MM-dd").format(startDate);
	}

	/**
	 * 选取的图片 Uri 转为文件路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// With no scheme or a file scheme, the path is read straight from the Uri.
		if (scheme == null || scheme.equals("file")) {
			return uri.getPath();
		}
		String path = null;
		// Other Uris are resolved through the DATA column of the first row; the result is null
		// when there is no cursor or no row.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static void makeFilePath(String setFolder, String setFileName) {
		File file = new File(setFolder, setFileName);
		// Parent folders are created first; createNewFile leaves an existing file alone, and an IO
		// error is only printed.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getStypeIconURL(int setStype) {
		SportTypeListItem item = findSportType(setStype);
		return item == null ? "" : item.stype_icon_url;
	}

	public static String madeSportTypeStringByInt(int setStype) {
		SportTypeListItem item = findSportType(setStype);
		return item == null ? "" : item.stype_name;
	}

	private static SportTypeListItem findSportType(int setStype) {
		for (SportTypeListItem item : sportTypeListItem) {
			// Ids are stored as text, so they are compared with the decimal form of setStype; no
			// match gives an empty string to both callers.
			if (item.id.equals(String.valueOf(setStype))) {
				return item;
			}
		}
		return null;
	}
}
