/*
 * Converts timeline tag records from JSON into FriendTimelineTagItem objects, either one object at
 * a time or a whole array. The array form calls the single-object factory for each element and
 * drops any element that fails.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendTimelineTagItem {
	public String tag_name;
	public String tag_order;
	public String moment_count;
	public String id;
	public String tag_desc;
	public String tag_icon;
	
	/**
	 * No exception handling here; with an unusable object the exception reaches the caller, and
	 * the array form catches it.
	 */
	public static FriendTimelineTagItem createFriendTimelineTagByJsonObject(JSONObject setJsonObject) {
		FriendTimelineTagItem friendTimelineTagItem = new FriendTimelineTagItem();
		friendTimelineTagItem.id = JSONUtils.getString(setJsonObject, "id", "0");
		// An absent tag name falls back to the literal key text "tag_name", not to an empty
		// string.
		friendTimelineTagItem.tag_name = JSONUtils.getString(setJsonObject, "tag_name", "tag_name");
		friendTimelineTagItem.tag_order = JSONUtils.getString(setJsonObject, "tag_order", "0");
		friendTimelineTagItem.moment_count = JSONUtils.getString(setJsonObject, "moment_count", "0");
		friendTimelineTagItem.tag_desc = JSONUtils.getString(setJsonObject, "tag_desc", "");
		friendTimelineTagItem.tag_icon = JSONUtils.getString(setJsonObject, "tag_icon", "");
		return friendTimelineTagItem;
	}

	public static ArrayList<FriendTimelineTagItem> createListByJsonArray(JSONArray setJsonArray) {
		ArrayList<FriendTimelineTagItem> result = new ArrayList<FriendTimelineTagItem>();
		for (int i = 0; i < setJsonArray.length(); i++) {
			try {
				JSONObject jsonObject = setJsonArray.getJSONObject(i);
				result.add(createFriendTimelineTagByJsonObject(jsonObject));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
