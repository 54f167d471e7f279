/*
 * Parses the replies to a timeline post from a JSON array, using "" for any absent field. A null
 * array yields an empty list, and an element that cannot be read is printed and skipped.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsTimelineReplysListItem {
	public String id; // 编号
	public String reply_content; // 回复内容
	public String member_id; // 用户唯一标示
	/**
	 * Filled from the JSON key "invite_reply_id"; the field spelling differs from the key.
	 */
	public String invite_replay_id; // 回复编号
	public String nickname; // 昵称
	public String thumb; // 头像
	private String parent_id;
	public String invite_id;
	public String reply_time;
	
	public static ArrayList<FriendsTimelineReplysListItem> createListByJsonArray(JSONArray setJsonArray) {
		ArrayList<FriendsTimelineReplysListItem> result = new ArrayList<FriendsTimelineReplysListItem>();
		// The null check makes a missing array equivalent to an empty one, so callers can pass an
		// optional lookup result directly.
		if (setJsonArray != null) {
			for (int i = 0; i < setJsonArray.length(); i++) {
				FriendsTimelineReplysListItem replysListItem = new FriendsTimelineReplysListItem();
				try {
					JSONObject jsonObject = setJsonArray.getJSONObject(i);
					
					replysListItem.id =  JSONUtils.getString(jsonObject, "id", "");
					replysListItem.reply_content =  JSONUtils.getString(jsonObject, "reply_content", "");
					replysListItem.member_id = JSONUtils.getString(jsonObject, "member_id", "");
					replysListItem.invite_replay_id =  JSONUtils.getString(jsonObject, "invite_reply_id", "");
					replysListItem.nickname =  JSONUtils.getString(jsonObject, "nickname", "");
					replysListItem.thumb =  JSONUtils.getString(jsonObject, "thumb", "");
					replysListItem.parent_id =  JSONUtils.getString(jsonObject, "parent_id", "");
					replysListItem.invite_id =  JSONUtils.getString(jsonObject, "invite_id", ""); 
					replysListItem.reply_time =  JSONUtils.getString(jsonObject, "reply_time", "");
					// Added only after all fields are set, so a failing element contributes
					// nothing.
					result.add(replysListItem);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return result;
	}
	
}
