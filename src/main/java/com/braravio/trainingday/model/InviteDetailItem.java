/*
 * Holds the full details of one invite read from a JSON object, and checks whether the current
 * member posted it. createDetailByJsonObject copies each key into a public field and uses a fixed
 * fallback when the key is missing. isSelfInvite later compares the parsed member_id with
 * TDUtils.getMemberId(). The parser leaves replaysListItems as the empty list it starts with.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import com.braravio.utils.TDUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class InviteDetailItem {

	/**
	 * 区域id
	 */
	public String area_id;
	/**
	 * 邀约ID
	 */
	public String id;

	/**
	 * 实际参加人数
	 */

	public String enroll_num;

	/**
	 * 运动种类
	 */
	public int stype;

	/**
	 * 活动时间
	 */
	public String invitetime;

	/**
	 * 活动地点名字
	 */
	public String address;

	/**
	 * 邀约类型
	 */
	public int invite_type;

	/**
	 * 纬度
	 */
	public double lat;

	/**
	 * 经度
	 */

	public double lng;

	/**
	 * 状态
	 */
	public int status;

	/**
	 * 请求邀约类型
	 */

	public int request_type;

	/**
	 * 水平要求
	 */
	public int level_type;

	/**
	 * 奖励类型
	 */

	public int reward_type;

	
	/**
	 * Reward amount kept as text from key reward_rmb, with "0" when absent.
	 */
	public String reward_rmb;
	/**
	 * 是否支持paytype
	 */

	public int pay_type;

	
	/**
	 * Id of the member who posted the invite; isSelfInvite compares against it, and the parser's
	 * fallback is the empty string.
	 */
	public String member_id;
	/**
	 * 参与状态
	 */
	public int joinStatus;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 金币数目
	 */
	public String coins;

	/**
	 * 年龄
	 */
	public String age;
	
	/**
	 * 距离我多远
	 */
	public String distance;

	/**
	 * 内容详细
	 */
	public String description;

	/**
	 * 回复列表
	 */
	public ArrayList<ReplysListItem> replaysListItems = new ArrayList<ReplysListItem>();

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 性别
	 */
	public String sex;
	
	/**
	 * 昵称
	 */
	public String nick_name;
	
	/**
	 * 电话
	 */
	
	public String phone;
	
	/**
	 * 邀约id
	 */
	public String invite_id;
	
	/**
	 * 身高
	 */
	
	public String height;
	
	/**
	 * 邀约场地id
	 */
	public String venue_id;
	
	/**
	 * 浏览次数
	 */
	public String view_num;
	
	/**
	 * Filled from the same venue_id key as venue_id, but with fallback "0" instead of the empty
	 * string, so the two differ only when the key is absent.
	 */
	public String vid;

	/**
	 * @Title: createDetailByJsonObject
	 * @Description: 将jsonObject转为邀约详情
	 */

	public static InviteDetailItem createDetailByJsonObject(
			JSONObject setJsonObject) {
		// Each field is read on its own with its own fallback, so a response missing keys still
		// yields a filled object; for example, status falls back to 1 and id to "0".
		InviteDetailItem inviteDetailItem = new InviteDetailItem();
		inviteDetailItem.id = JSONUtils.getString(setJsonObject, "id", "0");
		inviteDetailItem.title = JSONUtils.getString(setJsonObject, "title", "");
		inviteDetailItem.status = JSONUtils.getInt(setJsonObject, "status", 1);
		inviteDetailItem.member_id = JSONUtils.getString(setJsonObject, "member_id", "");
		inviteDetailItem.invite_type = JSONUtils.getInt(setJsonObject,
				"invite_type", 1);
		
		inviteDetailItem.request_type = JSONUtils.getInt(setJsonObject,
				"request_type", 1);
		inviteDetailItem.level_type = JSONUtils.getInt(setJsonObject, "level_type", 1);
		
		inviteDetailItem.stype = JSONUtils.getInt(setJsonObject, "stype", 1);
		inviteDetailItem.invitetime = JSONUtils.getString(setJsonObject,
				"invitetime", "");
		// The JSON key is addr, while the field is address.
		inviteDetailItem.address = JSONUtils.getString(setJsonObject, "addr",
				"");
		inviteDetailItem.area_id = JSONUtils.getString(setJsonObject, "area_id",
				"");
		inviteDetailItem.coins = JSONUtils.getString(setJsonObject, "coins",
				"0");
		
		inviteDetailItem.reward_type = JSONUtils.getInt(setJsonObject, "reward_type", 1);
		
		inviteDetailItem.reward_rmb = JSONUtils.getString(setJsonObject, "reward_rmb", "0");
		
		inviteDetailItem.pay_type = JSONUtils.getInt(setJsonObject, "pay_type", 1);
		
		inviteDetailItem.enroll_num = JSONUtils.getString(setJsonObject, "enroll_num", "0");
		
		inviteDetailItem.invite_id = JSONUtils.getString(setJsonObject, "invite_id", "0");
		
		inviteDetailItem.thumb = JSONUtils.getString(setJsonObject, "thumb", "");
		
		inviteDetailItem.height = JSONUtils.getString(setJsonObject, "height", "0");
		
		inviteDetailItem.sex = JSONUtils.getString(setJsonObject, "sex", "0");
		
		// The JSON keys nickname and phonenumber fill nick_name and phone.
		inviteDetailItem.nick_name = JSONUtils.getString(setJsonObject, "nickname", "");
		
		inviteDetailItem.description = JSONUtils.getString(setJsonObject, "description", "");
		
		inviteDetailItem.age = JSONUtils.getString(setJsonObject, "age", "");
		
		inviteDetailItem.phone = JSONUtils.getString(setJsonObject, "phonenumber", "");
		
		// -1 marks a missing coordinate for both lat and lng.
		inviteDetailItem.lat = JSONUtils.getDouble(setJsonObject, "lat", -1D);
		
		inviteDetailItem.lng = JSONUtils.getDouble(setJsonObject, "lng", -1D);
		
		inviteDetailItem.venue_id = JSONUtils.getString(setJsonObject, "venue_id", "");
		
		inviteDetailItem.view_num = JSONUtils.getString(setJsonObject, "view_num", "0");
		
		inviteDetailItem.vid = JSONUtils.getString(setJsonObject, "venue_id", "0");
		return inviteDetailItem;
	}

	/**
	 * @return
	 * @Description:判断是不是自己发送的邀约
	 */

	public boolean isSelfInvite() {
		
		// True only when member_id equals TDUtils.getMemberId(); equals is called on member_id, so
		// member_id must be non-null here.
		if(member_id.equals(TDUtils.getMemberId())){
			
			return true;
		}
		
		return false;
	}
}
