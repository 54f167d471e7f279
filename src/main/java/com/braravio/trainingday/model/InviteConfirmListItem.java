/*
 * Builds the list of members who joined an invite from a JSON array, for a confirmation screen. A
 * null array gives an empty list, and elements that cannot be read are printed and skipped.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteConfirmListItem {
	public String join_member_id;
	public String join_time;
	public String nickname;
	public String thumb;
	public String age;
	public String sex;
	public String phone;
	/**
	 * Read from the JSON key "join_status", falling back to 1 when absent.
	 */
	public int status;
	/**
	 * Never read from JSON; the factory sets every item to 5.
	 */
	public int stars;
	/**
	 * Not assigned by the factory, so it stays null unless set elsewhere.
	 */
	public String comment;

	public static ArrayList<InviteConfirmListItem> createListByJsonArray(JSONArray setJsonArray) {
		ArrayList<InviteConfirmListItem> result = new ArrayList<InviteConfirmListItem>();
		if (setJsonArray != null) {
			for (int i = 0; i < setJsonArray.length(); i++) {
				InviteConfirmListItem inviteConfirmItem = new InviteConfirmListItem();
				try {
					JSONObject jsonObject = setJsonArray.getJSONObject(i);
					
					// These four fields fall back to null rather than "", so a display of them
					// must handle null.
					inviteConfirmItem.join_member_id = JSONUtils.getString(jsonObject, "join_member_id", null);
					inviteConfirmItem.join_time = JSONUtils.getString(jsonObject, "join_time", null);
					inviteConfirmItem.nickname = JSONUtils.getString(jsonObject, "nickname", null);
					inviteConfirmItem.thumb = JSONUtils.getString(jsonObject, "thumb", null);
					inviteConfirmItem.status = JSONUtils.getInt(jsonObject, "join_status", 1);
					inviteConfirmItem.age = JSONUtils.getString(jsonObject, "age", "");
					inviteConfirmItem.sex = JSONUtils.getString(jsonObject, "sex", "");
					// Filled from the JSON key "phonenumber".
					inviteConfirmItem.phone = JSONUtils.getString(jsonObject, "phonenumber", "");
					// Every parsed item gets the same 5, whatever the JSON holds.
					inviteConfirmItem.stars = 5;
					result.add(inviteConfirmItem);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return result;
	}
}
