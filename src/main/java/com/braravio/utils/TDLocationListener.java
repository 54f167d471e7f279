/*
 * Receives location fixes and keeps the last accepted one in the static lat and lng plus the city,
 * forwarding it to the one callback set. getInstance(LocationClient) makes a new listener and
 * stores it; the no-argument version returns the stored one, null before the first.
 */
package com.braravio.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位监听：保存最后一次定位结果，并交给当前的回调
 */
public class TDLocationListener implements BDLocationListener {

	public static double lat;

	public static double lng;

	private static TDLocationListener instance;

	private ILocationReceiveCallback locationReceiveCallback;

	private String address;

	/**
	 * 由 TDApplication 创建，注册到定位客户端
	 */
	public static TDLocationListener getInstance(LocationClient setLocationClient) {
		instance = new TDLocationListener();
		return instance;
	}

	public static TDLocationListener getInstance() {
		return instance;
	}

	public static boolean hasLocation() {
		// A position of exactly 0,0 counts as no fix yet.
		return lat != 0.0 || lng != 0.0;
	}

	/**
	 * 设置回调，已有定位结果时立即交给它
	 */
	public void setLocationReceiveCallback(ILocationReceiveCallback setCallback) {
		// Replaces any earlier callback; a new callback receives a stored fix at once.
		locationReceiveCallback = setCallback;
		if (hasLocation()) {
			setCallback.onLocationReceive(address, lat, lng);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only GPS and network fixes are kept; null and other types leave the previous values.
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
			return;
		}
		lat = location.getLatitude();
		lng = location.getLongitude();
		address = location.getCity();
		if (locationReceiveCallback != null) {
			locationReceiveCallback.onLocationReceive(address, lat, lng);
		}
	}
}
