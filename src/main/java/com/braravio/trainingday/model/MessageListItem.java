/*
 * Parses a JSON array of private messages into MessageListItem objects holding sender, receiver,
 * time, read flag and text. It reads with JSONObject.getString, which throws when a key is
 * missing. Any element lacking one of the eight keys is therefore dropped, with a printed stack
 * trace.
 */
package com.braravio.trainingday.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListItem {

	/**
	 * 接收用户ID
	 */
	public String receive_member_id;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 发送用户id
	 */

	public String send_member_id;

	/**
	 * 发送时间
	 */
	public String send_time;

	/**
	 * 是否已读
	 */
	public String if_read;

	/**
	 * 信息内容
	 */
	public String message_content;

	/**
	 * id
	 */

	public String id;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<MessageListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<MessageListItem> result = new ArrayList<MessageListItem>();

		// There is no null check, so a null array throws NullPointerException here.
		for (int i = 0; i < setJsonArray.length(); i++) {

			MessageListItem itemObject = new MessageListItem();

			JSONObject object;
			try {
				object = setJsonArray.getJSONObject(i);
				itemObject.nickname = object.getString("nickname");
				itemObject.thumb = object.getString("thumb");
				itemObject.id  = object.getString("id");
				itemObject.message_content  = object.getString("message_content");
				itemObject.if_read  = object.getString("if_read");
				itemObject.send_time = object.getString("send_time");
				itemObject.receive_member_id = object.getString("receive_member_id");
				itemObject.send_member_id = object.getString("send_member_id");
				// The item is added only after all eight reads succeed, so the list never holds a
				// half-filled message.
				result.add(itemObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
