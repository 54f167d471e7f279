/*
 * Parses the JSON array of sport categories into SportTypeListItem objects with a name, two icon
 * URLs, an order, a top flag and an update time. All values stay strings, including stype_order
 * and stype_iftop, so sorting or flag checks must parse them. Unreadable elements are logged and
 * skipped.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportTypeListItem {

	/**
	 * 分类名称
	 */

	public String stype_name;

	/**
	 * 分类图标
	 */

	public String stype_icon_url;

	/**
	 * 地图上显示的icon
	 */

	public String stype_ashicon_url;

	/**
	 * stype_order
	 */
	public String stype_order;

	/**
	 * 是不是在主页上显示
	 */

	public String stype_iftop;

	/**
	 * 更新时间
	 */

	public String update_time;

	/**
	 * 唯一标示
	 */

	public String id;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<SportTypeListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<SportTypeListItem> result = new ArrayList<SportTypeListItem>();

		// There is no null check on setJsonArray.
		for (int i = 0; i < setJsonArray.length(); i++) {

			SportTypeListItem itemObject = new SportTypeListItem();

			JSONObject object;
			try {
				object = setJsonArray.getJSONObject(i);

				itemObject.id = JSONUtils.getString(object, "id", "0");

				itemObject.stype_name = JSONUtils.getString(object,
						"stype_name", "");
				
				itemObject.stype_icon_url = JSONUtils.getString(object,
						"stype_icon_url", "");
				
				itemObject.stype_ashicon_url = JSONUtils.getString(object,
						"stype_ashicon_url", "");
				
				// Order, top flag and update time all fall back to "0", so a missing order parses
				// as 0.
				itemObject.stype_order = JSONUtils.getString(object,
						"stype_order", "0");
				
				itemObject.stype_iftop = JSONUtils.getString(object,
						"stype_iftop", "0");
				
				itemObject.update_time = JSONUtils.getString(object,
						"update_time", "0");
				
				result.add(itemObject);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;

	}
}
