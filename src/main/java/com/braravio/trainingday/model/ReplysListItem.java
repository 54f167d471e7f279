/*
 * Parses a JSON array of replies on an invite into ReplysListItem objects; InviteDetailItem keeps
 * a list of this type. Each field falls back to the empty string. A null array yields an empty
 * list, and an element that throws is logged and skipped.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplysListItem {

	/**
	 * 回复id
	 */
	public String id;

	/**
	 * 被回复id
	 */
	public String invite_replay_id;

	/**
	 * 邀约id
	 */

	public String invite_id;

	/**
	 * 会员id
	 */
	public String member_id;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 创建时间
	 */
	public String reply_time;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 回复所在的评论id
	 */
	private String parent_id;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<ReplysListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<ReplysListItem> result = new ArrayList<ReplysListItem>();
		if (setJsonArray != null) {

			for (int i = 0; i < setJsonArray.length(); i++) {
				ReplysListItem itemObject = new ReplysListItem();

				JSONObject object;
				try {
					object = setJsonArray.getJSONObject(i);
					itemObject.id = JSONUtils.getString(object, "id", "");
					itemObject.content = JSONUtils.getString(object, "content",
							"");
					itemObject.member_id = JSONUtils.getString(object,
							"member_id", "");
					// The field invite_replay_id is filled from the JSON key invite_reply_id.
					itemObject.invite_replay_id = JSONUtils.getString(object,
							"invite_reply_id", "");
					itemObject.nickname = JSONUtils.getString(object,
							"nickname", "");
					itemObject.thumb = JSONUtils.getString(object, "thumb", "");
					// parent_id is private and has no accessor in this class, so code outside it
					// cannot read the value.
					itemObject.parent_id = JSONUtils.getString(object,
							"parent_id", "");

					itemObject.invite_id = JSONUtils.getString(object,
							"invite_id", "");

					itemObject.reply_time = JSONUtils.getString(object,
							"reply_time", "");

					result.add(itemObject);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		}

		return result;
	}
}
