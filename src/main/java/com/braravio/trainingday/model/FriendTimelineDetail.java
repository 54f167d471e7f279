/*
 * Builds the detail view of one timeline post from a JSON object, with fallback text for absent
 * fields and the liked state supplied by the caller. Photos are parsed through
 * FriendTimelinePhotoListItem; the reply and praiser lists start empty and are not filled here.
 * isSelfInvite compares the post's member_id with the current member id from TDUtils.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import com.braravio.utils.TDUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendTimelineDetail {
	public String id;
	public String nickname;
	public String age;
	public String distance;
	public String post_time;
	public String thumb;
	public String sex;
	public String member_id;
	public String lat;
	public String lng;
	public String reply_num;
	public String praise_num;
	public int photo_num;
	public String post_status;
	public String moment_tag;
	public String content;

	public boolean isLiked;

	/**
	 * Replaced by the factory: it becomes null when the JSON has no photo_list, so readers must
	 * check for null rather than empty.
	 */
	public ArrayList<FriendTimelinePhotoListItem> friendTimelinePhotoListItems = new ArrayList<FriendTimelinePhotoListItem>();
	/**
	 * Not filled by the factory; it stays an empty list until other code adds replies.
	 */
	public ArrayList<FriendsTimelineReplysListItem> replaysListItems = new ArrayList<FriendsTimelineReplysListItem>();
	public ArrayList<UserListItem> prisedUserList = new ArrayList<UserListItem>();

	/**
	 * No try block here, so any exception from the JSON helpers reaches the caller.
	 */
	public static FriendTimelineDetail createFriendTimelineDetailByJsonObject(JSONObject setJsonObject, boolean setIsLiked) {
		FriendTimelineDetail friendTimelineDetailItem = new FriendTimelineDetail();
		friendTimelineDetailItem.id = JSONUtils.getString(setJsonObject, "id", "0");
		// A fixed placeholder nickname is used when none is sent.
		friendTimelineDetailItem.nickname = JSONUtils.getString(setJsonObject, "nickname", "无名");
		friendTimelineDetailItem.age = JSONUtils.getString(setJsonObject, "age", "00");
		friendTimelineDetailItem.distance = JSONUtils.getString(setJsonObject, "distance", "0");
		friendTimelineDetailItem.content = JSONUtils.getString(setJsonObject, "content", "");
		friendTimelineDetailItem.post_time = JSONUtils.getString(setJsonObject, "post_time", "");
		friendTimelineDetailItem.thumb = JSONUtils.getString(setJsonObject, "thumb", "");
		friendTimelineDetailItem.sex = JSONUtils.getString(setJsonObject, "sex", "");
		friendTimelineDetailItem.member_id = JSONUtils.getString(setJsonObject, "member_id", "");
		friendTimelineDetailItem.lat = JSONUtils.getString(setJsonObject, "lat", "");
		friendTimelineDetailItem.lng = JSONUtils.getString(setJsonObject, "lng", "");
		friendTimelineDetailItem.reply_num = JSONUtils.getString(setJsonObject, "reply_num", "");
		friendTimelineDetailItem.praise_num = JSONUtils.getString(setJsonObject, "praise_num", "");
		friendTimelineDetailItem.photo_num = JSONUtils.getInt(setJsonObject, "photo_num", 0);
		friendTimelineDetailItem.post_status = JSONUtils.getString(setJsonObject, "post_status", "");
		friendTimelineDetailItem.moment_tag = JSONUtils.getString(setJsonObject, "moment_tag", "");

		// The liked flag comes from the caller, not from the JSON, so callers must know it in
		// advance.
		friendTimelineDetailItem.isLiked = setIsLiked;
		JSONArray photoJsonArray = JSONUtils.getJSONArray(setJsonObject, "photo_list", null);
		if (photoJsonArray == null) {
			friendTimelineDetailItem.friendTimelinePhotoListItems = null;
		} else {
			friendTimelineDetailItem.friendTimelinePhotoListItems = FriendTimelinePhotoListItem.createListByJsonArray(photoJsonArray);
		}
		return friendTimelineDetailItem;
	}
	
	public boolean isSelfInvite() {
		// member_id gets a fallback of "" from the factory, so this is false rather than failing
		// when the post has no member id.
		return member_id.equals(TDUtils.getMemberId());
	}
}
