/*
 * Builds one timeline entry from a JSON object. It holds the post id, author, text, time, photo
 * count, status, coordinates, reply and praise counts and a tag. The latest photo is parsed by
 * FriendTimelinePhotoListItem. The whole body sits in one try block, so an exception is logged and
 * the item is returned with the fields set so far and the rest left null.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import org.json.JSONObject;

/**
 * @ClassName: UserInfoFriendsTimelineItem
 * @Description: 时间轴item
 */

public class UserInfoFriendsTimelineItem {

	/**
	 * id
	 */
	public String id;

	/**
	 * 会员ID
	 */

	public String member_id;

	/**
	 * 内容
	 */

	public String content;

	/**
	 * 时间
	 */
	public String post_time;

	/**
	 * 图片数
	 */
	public String photo_num;

	/**
	 * 记录状态
	 */
	public String post_status;

	/**
	 * 纬度
	 */
	public String lat;

	/**
	 * 经度
	 */
	public String lng;

	/**
	 * 回复数
	 */
	public String reply_num;

	/**
	 * 赞数
	 */
	public String praise_num;

	/**
	 * 关键字
	 */
	public String moment_tag;

	/**
	 * 最新图片内容
	 */
	public FriendTimelinePhotoListItem last_photo;

	public static UserInfoFriendsTimelineItem createObjectByJsonObject(
			JSONObject setJsonObject) {

		UserInfoFriendsTimelineItem item = new UserInfoFriendsTimelineItem();
		try {
			item.id = JSONUtils.getString(setJsonObject, "id", "0");

			item.member_id = JSONUtils.getString(setJsonObject, "member_id", "0");

			item.content = JSONUtils.getString(setJsonObject, "content", "");

			item.post_time = JSONUtils.getString(setJsonObject, "post_time", "1970-01-01");

			item.photo_num = JSONUtils.getString(setJsonObject, "photo_num", "0");

			item.post_status = JSONUtils.getString(setJsonObject, "post_status", "0");

			// Coordinates are kept as strings here, unlike the double lat and lng of
			// InviteDetailItem.
			item.lat = JSONUtils.getString(setJsonObject, "lat", "0");

			item.lng = JSONUtils.getString(setJsonObject, "lng", "0");

			item.reply_num = JSONUtils.getString(setJsonObject, "reply_num", "0");

			item.praise_num = JSONUtils.getString(setJsonObject, "praise_num", "0");
			
			item.moment_tag = JSONUtils.getString(setJsonObject, "moment_tag", "");
			
			// A missing last_photo key yields null, and that null goes straight to
			// FriendTimelinePhotoListItem.createObjectByJsonObject.
			JSONObject object = JSONUtils.getJSONObject(setJsonObject, "last_photo", null);
			
			item.last_photo = FriendTimelinePhotoListItem.createObjectByJsonObject(object);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The item is returned even after a caught exception, so callers get a non-null item.
		return item;

	}
}
