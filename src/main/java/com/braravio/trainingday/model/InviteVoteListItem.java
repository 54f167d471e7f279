/*
 * Parses a JSON array of ratings on an invite into InviteVoteListItem objects. Each holds the
 * poster, the receiver, the text, the time, the poster's nickname and avatar, and a star value
 * kept as text. createListByJsonArray returns an empty list for a null array. It prints a stack
 * trace for any element that cannot be read and skips it.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: InviteVoteListItem
 * @Description: 评价
 */

public class InviteVoteListItem {

	/**
	 * 唯一id
	 */
	public String id;

	/**
	 * 邀约id
	 */
	public String invite_id;

	/**
	 * 发布人
	 */
	public String post_memberid;

	/**
	 * 接收人
	 */
	public String receive_memberid;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 评论时间
	 */
	public String comment_time;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 星级
	 */
	public String star;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	 */

	public static ArrayList<InviteVoteListItem> createListByJsonArray(
			JSONArray setJsonArray) {

		ArrayList<InviteVoteListItem> result = new ArrayList<InviteVoteListItem>();
		// A null array yields an empty list instead of an exception.
		if (setJsonArray != null) {

			for (int i = 0; i < setJsonArray.length(); i++) {

				InviteVoteListItem itemObject = new InviteVoteListItem();

				JSONObject object;
				try {
					object = setJsonArray.getJSONObject(i);
					itemObject.id = JSONUtils.getString(object, "id", "");
					itemObject.invite_id = JSONUtils.getString(object,
							"invite_id", "");
					itemObject.post_memberid = JSONUtils.getString(object,
							"post_memberid", "");
					itemObject.receive_memberid = JSONUtils.getString(object,
							"receive_memberid", "");
					itemObject.content = JSONUtils.getString(object, "content",
							"");
					itemObject.comment_time = JSONUtils.getString(object,
							"comment_time", "");
					itemObject.nickname = JSONUtils.getString(object,
							"nickname", "");
					itemObject.thumb = JSONUtils.getString(object, "thumb", "");
					// star stays a string with fallback "0", so any numeric use must parse it.
					itemObject.star = JSONUtils.getString(object, "star", "0");
					result.add(itemObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
