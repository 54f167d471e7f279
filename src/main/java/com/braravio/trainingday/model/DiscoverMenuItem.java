/*
 * Builds discover menu entries from a JSON array using the strict org.json getters, so every
 * listed key must be present. An element missing any key, or with a showtype that is not numeric,
 * throws and is dropped entirely.
 */
package com.braravio.trainingday.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverMenuItem {
	public String id;  //行编号
	public String menu_title;  //标题
	public String menu_url; //路径
	public String menu_order; //排序
	public String update_time; //修改时间
	public String menu_icon; //图标路径
	public int showtype; //显示方式
	public String list_value; //点击时使用的id

	public static ArrayList<DiscoverMenuItem> createDiscoverMenuListByJsonArray(
			JSONArray setJsonArray) {
		ArrayList<DiscoverMenuItem> result = new ArrayList<DiscoverMenuItem>();
		for (int i = 0; i < setJsonArray.length(); i++) {
			DiscoverMenuItem discoverMenuListItem = new DiscoverMenuItem();
			try {
				JSONObject jsonObject = setJsonArray.getJSONObject(i);
				// getString and getInt throw JSONException for a missing key; the catch below then
				// skips this element, so there are no fallback values.
				discoverMenuListItem.id = jsonObject.getString("id");
				discoverMenuListItem.menu_title = jsonObject.getString("menu_title");
				discoverMenuListItem.menu_url = jsonObject.getString("menu_url");
				discoverMenuListItem.menu_order = jsonObject.getString("menu_order");
				discoverMenuListItem.update_time = jsonObject.getString("update_time");
				discoverMenuListItem.menu_icon = jsonObject.getString("menu_icon");
				discoverMenuListItem.showtype = jsonObject.getInt("showtype");
				discoverMenuListItem.list_value = jsonObject.getString("list_value");
				// Adding last means an element is either complete or absent from the result.
				result.add(discoverMenuListItem);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}
}
