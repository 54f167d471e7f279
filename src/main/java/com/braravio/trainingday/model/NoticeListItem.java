/*
 * Parses notices from JSON, either one object through createObjectByJsonObject or a whole array
 * through createListByJsonArray, which hands each element to the single-object parser. Every field
 * is read through JSONUtils with a fallback, so a missing key does not drop a notice. An element
 * that throws while it is fetched or parsed is skipped without logging.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListItem {

	/**
	 * 提醒人
	 */
	public String receive_member_id;

	/**
	 * 提醒时间
	 */
	public String notice_time;

	/**
	 * 通知标题
	 */
	public String notice_title;

	/**
	 * 通知类型
	 */
	public int notice_type;

	/**
	 * 关联id
	 */
	public String relate_id;

	/**
	 * 发布者
	 */

	public String post_member_id;

	/**
	 * 通知id
	 */
	public String id;

	/**
	 * 是否验证
	 */
	public String if_check;
	
	/**
	 * 昵称
	 */
	public String nickname;
	
	/**
	 * 头像
	 */
	public String thumb;
	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 * @param setJsonArray
	 */

	public static ArrayList<NoticeListItem> createListByJsonArray(

	JSONArray setJsonArray) {

		ArrayList<NoticeListItem> result = new ArrayList<NoticeListItem>();

		// setJsonArray must be non-null.
		for (int i = 0; i < setJsonArray.length(); i++) {

			JSONObject object;
			try {
				object = setJsonArray.getJSONObject(i);
				result.add(createObjectByJsonObject(object));
			} catch (Exception e) {
			}

		}

		return result;
	}

	/**
	 * @Title: createObjectByJsonObject
	 * @Description: 将jsonObject转为通知item
	 * @param object
	 */

	public static NoticeListItem createObjectByJsonObject(JSONObject object) {

		NoticeListItem item = new NoticeListItem();

		item.id = JSONUtils.getString(object, "id", "0");
		item.receive_member_id = JSONUtils.getString(object,
				"receive_member_id", "0");
		// A missing time falls back to a fixed timestamp string in the same date-and-time shape as
		// real values.
		item.notice_time = JSONUtils.getString(object, "notice_time",
				"1970-01-01 00:00:00");
		item.notice_title = JSONUtils.getString(object, "notice_title", "");
		// notice_type is the only int field, 0 when absent.
		item.notice_type = JSONUtils.getInt(object, "notice_type", 0);
		item.relate_id = JSONUtils.getString(object, "relate_id", "0");
		item.post_member_id = JSONUtils.getString(object, "post_member_id", "0");
		item.if_check = JSONUtils.getString(object, "if_check", "0");
		item.nickname = JSONUtils.getString(object, "nickname", "");
		item.thumb = JSONUtils.getString(object, "thumb", "");
		return item;
	}
}
