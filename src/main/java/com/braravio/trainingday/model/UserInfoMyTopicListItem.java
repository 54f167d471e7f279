/*
 * Though deprecated and named for topics, its parser builds FriendTimelineListItem objects,
 * filling nickname, thumb, photo_thumb and content from each array element. It never sets the four
 * fields declared in this class. An element missing any of those keys makes JSONObject.getString
 * throw, and that element is logged and skipped.
 */
package com.braravio.trainingday.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: UserInfoMyTopicListItem
 * @Description: 主题item
 */
@Deprecated
public class UserInfoMyTopicListItem {

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 主题图片
	 */
	public String photo_thumb;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<FriendTimelineListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<FriendTimelineListItem> result = new ArrayList<FriendTimelineListItem>();

		for (int i = 0; i < setJsonArray.length(); i++) {

			FriendTimelineListItem itemObject = new FriendTimelineListItem();

			JSONObject object;
			try {
				object = setJsonArray.getJSONObject(i);
				itemObject.nickname = object.getString("nickname");
				itemObject.thumb = object.getString("thumb");
				itemObject.photo_thumb = object.getString("photo_thumb");
				itemObject.content = object.getString("content");
				result.add(itemObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
