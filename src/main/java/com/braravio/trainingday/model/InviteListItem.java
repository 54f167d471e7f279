/*
 * Turns a JSON array of invite summaries into InviteListItem objects for a list.
 * createListByJsonArray walks the array in order, reads each element's keys with per-field
 * fallbacks and appends the item. An element that throws while it is read is dropped without any
 * log, so the result can be shorter than the input. Some types differ from InviteDetailItem: here
 * reward_type is a string, and reward_rmb and enroll_num are ints.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteListItem {

	/**
	 * 活动id
	 */
	public String invite_id;
	
	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 距离
	 */
	public String distance;

	/**
	 * 状态
	 */
	public int status;

	/**
	 * 活动地点
	 */
	public String address;
	
	
	/**
	 * 活动时间
	 */
	public String invitetime;

	/**
	 * 邀约类型
	 */
	public int invite_type;
	
	/**
	 * 活动类型
	 */
	
	public int stype;

	/**
	 * 请求类型
	 */
	public int request_type;

	
	/**
	 * 性别
	 */
	public String sex;

	
	/**
	 * Read from key pay_type, with fallback 1.
	 */
	public int pay_type;
	
	
	/**
	 * Stored as text here, with fallback "1".
	 */
	public String reward_type;
	
	/**
	 * 年龄
	 */
	public String age;
	
	/**
	 * 奖励RMB
	 */
	public int reward_rmb;
	

	/**
	 * Poster's member id, "0" when absent.
	 */
	public String member_id;
	/**
	 * 区域id
	 */
	public String area_id;
	

	/**
	 * Coin amount as text, "0" when absent.
	 */
	public String coins;
	
	
	/**
	 * 参赛人数
	 */
	public int enroll_num;
	/**
	 * 主题
	 */
	public String title;
	

	/**
	 * 回复数
	 */
	public String reply_num;
	
	
	/**
	 * 浏览数
	 */
	public String view_num;
	
	/**
	 * 发邀约者身高
	 */
	public String height;
	
	/**
	 * 参与状态
	 */
	public int join_status;

	/**
	 * @Title: createListByJsonArray
	 * @Description: 将jsonArray转为list
	*/

	public static ArrayList<InviteListItem> createListByJsonArray(JSONArray setJsonArray) {
		
		// setJsonArray must be non-null, because length() is called on it without a check.
		ArrayList<InviteListItem> result = new ArrayList<InviteListItem>();
		
		for (int i = 0; i < setJsonArray.length(); i++) {

			InviteListItem itemObject = new InviteListItem();

			JSONObject object;
			try {
				// getJSONObject throws if element i is not an object; control then jumps to the
				// empty catch and that index is skipped.
				object = setJsonArray.getJSONObject(i);
				
				// The element's id key fills invite_id, since this class has no separate id field.
				itemObject.invite_id = JSONUtils.getString(object, "id", "0");
				itemObject.title = JSONUtils.getString(object, "title", "");
				itemObject.status = JSONUtils.getInt(object, "status", 0);
				itemObject.member_id = JSONUtils.getString(object, "member_id", "0");
				itemObject.invite_type = JSONUtils.getInt(object, "invite_type", 1);
				
				// These fallbacks differ from the detail parser: request_type falls back to 3 and
				// status to 0, not 1.
				itemObject.request_type = JSONUtils.getInt(object, "request_type", 3);
				itemObject.stype = JSONUtils.getInt(object, "stype", 1);
				itemObject.invitetime = JSONUtils.getString(object, "invitetime", "1970-1-1");
				itemObject.area_id = JSONUtils.getString(object, "area_id", "0");
				itemObject.coins = JSONUtils.getString(object, "coins", "0");
				itemObject.reward_type = JSONUtils.getString(object, "reward_type", "1");
				itemObject.reward_rmb = JSONUtils.getInt(object, "reward_rmb", 1);
				itemObject.pay_type = JSONUtils.getInt(object, "pay_type", 1);
				itemObject.enroll_num= JSONUtils.getInt(object, "enroll_num", 0);
				itemObject.nickname = JSONUtils.getString(object, "nickname", "");
				itemObject.thumb = JSONUtils.getString(object, "thumb", "");
				itemObject.sex = JSONUtils.getString(object, "sex", "1");
				itemObject.address = JSONUtils.getString(object, "addr", "");
				itemObject.view_num = JSONUtils.getString(object, "view_num", "0");
				itemObject.reply_num = JSONUtils.getString(object, "reply_num", "0");
				itemObject.age = JSONUtils.getString(object, "age", "0");
				// distance falls back to "-1" when the key is absent.
				itemObject.distance = JSONUtils.getString(object, "distance", "-1");
				itemObject.join_status = JSONUtils.getInt(object, "join_status", 0);
				result.add(itemObject);
				
				
			} catch (Exception e) {

			}
			
			
		}
	
		return result;
	}
}
