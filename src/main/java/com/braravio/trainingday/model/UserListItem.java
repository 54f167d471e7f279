/*
 * Parses a JSON array of users into UserListItem objects holding id, avatar and nickname. It reads
 * with JSONObject.getString, so an element missing any of the three keys throws and is logged and
 * skipped. A null array throws NullPointerException.
 */
package com.braravio.trainingday.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListItem {

	/**
	 * id
	 */

	public String id;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<UserListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<UserListItem> result = new ArrayList<UserListItem>();

		for (int i = 0; i < setJsonArray.length(); i++) {

			UserListItem itemObject = new UserListItem();

			JSONObject object;

			try {

				object = setJsonArray.getJSONObject(i);

				itemObject.nickname = object.getString("nickname");

				itemObject.thumb = object.getString("thumb");

				itemObject.id = object.getString("id");

				result.add(itemObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
