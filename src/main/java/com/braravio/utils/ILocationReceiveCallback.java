/*
 * Callback receiving a located address with its latitude and longitude.
 */
package com.braravio.utils;

/**
 * 定位成功时回调函数
 */
public interface ILocationReceiveCallback {
	public void onLocationReceive(String address,double lat,double lng);
}
