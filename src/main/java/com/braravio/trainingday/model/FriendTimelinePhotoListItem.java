/*
 * Maps the JSON records of photos attached to a timeline post onto FriendTimelinePhotoListItem
 * objects. createListByJsonArray reads each element as an object and passes it to
 * createObjectByJsonObject. The timeline post and post detail parsers use it for their photo
 * lists.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendTimelinePhotoListItem {
	public String id;
	public String moment_id;
	public String photo_src;
	public String photo_thumb;
	public String upload_time;

	/**
	 * Absent fields fall back to "0", except moment_id, which falls back to "". Any exception is
	 * printed and a partly filled item is still returned, so this never returns null.
	 */
	public static FriendTimelinePhotoListItem createObjectByJsonObject(JSONObject setJsonObject) {
		FriendTimelinePhotoListItem friendTimelinePhotoListItem = new FriendTimelinePhotoListItem();
		try {
			friendTimelinePhotoListItem.id = JSONUtils.getString(setJsonObject, "id", "0");
			friendTimelinePhotoListItem.moment_id = JSONUtils.getString(setJsonObject, "moment_id", "");
			friendTimelinePhotoListItem.photo_src = JSONUtils.getString(setJsonObject, "photo_src", "0");
			friendTimelinePhotoListItem.photo_thumb = JSONUtils.getString(setJsonObject, "photo_thumb", "0");
			friendTimelinePhotoListItem.upload_time = JSONUtils.getString(setJsonObject, "upload_time", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return friendTimelinePhotoListItem;
	}

	public static ArrayList<FriendTimelinePhotoListItem> createListByJsonArray(JSONArray setJsonArray) {
		ArrayList<FriendTimelinePhotoListItem> result = new ArrayList<FriendTimelinePhotoListItem>();
		for (int i = 0; i < setJsonArray.length(); i++) {
			try {
				JSONObject jsonObject = setJsonArray.getJSONObject(i);
				result.add(createObjectByJsonObject(jsonObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
