/*
 * Parses another member's profile from JSON, either one object or an array of them, and attaches
 * that member's latest timeline entry. createListByJsonArray hands each array element to
 * createObjectByJsonObject. That method reads each field through JSONUtils with a fallback, then
 * builds timelineItem from the nested last_moment object via UserInfoFriendsTimelineItem.
 * Exceptions are logged at both levels: a failure inside the object parser still returns a partly
 * filled item, while a failure fetching an element skips it.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: UserInfoItem
 * @Description: 第三人的详细item
 */
public class UserInfoItem {

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 头像
	 */
	public String thumb;

	/**
	 * 会员ID
	 */
	public String id;

	/**
	 * 电话
	 */
	public String phonenumber;

	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 身高
	 */
	public String height;

	/**
	 * 体重
	 */
	public String weight;

	/**
	 * 年龄
	 */
	public String age;

	/**
	 * 运动分类
	 */
	public String stype_list;

	/**
	 * 地区
	 */
	public String area_name;

	/**
	 * 喜欢的人
	 */
	public String favor_man;
	
	/**
	 * 喜欢团队
	 */
	public String favor_team;
	
	/**
	 * 生日
	 */
	public String birthday;
	
	/**
	 * 微信城市
	 */
	public String wx_city;
	
	/**
	 * 个性签名
	 */
	public String sign;
	
	/**
	 * 背景图
	 */
	public String background;
	
	
	/**
	 * 距离我的远近
	 */
	public String distance;
	
	/**
	 * 最新时间轴信息
	 */
	public UserInfoFriendsTimelineItem timelineItem = new UserInfoFriendsTimelineItem();

	/**
	 * Fields are read in order inside one try block, so an exception leaves the later fields null.
	 * timelineItem keeps its initial empty instance unless the last step completes.
	 */
	public static UserInfoItem createObjectByJsonObject(JSONObject object) {

		UserInfoItem itemObject = new UserInfoItem();

		try {
			itemObject.nickname = JSONUtils.getString(object, "nickname", "");

			itemObject.thumb = JSONUtils.getString(object, "thumb", "");

			itemObject.id = JSONUtils.getString(object, "id", "0");

			itemObject.phonenumber = JSONUtils.getString(object, "phonenumber",
					"0");

			// sex is an int here, -1 when absent, unlike the string sex of the invite models.
			itemObject.sex = JSONUtils.getInt(object, "sex", -1);

			itemObject.height = JSONUtils.getString(object, "height", "0");

			itemObject.weight = JSONUtils.getString(object, "weight", "0");

			itemObject.age = JSONUtils.getString(object, "age", "0");

			itemObject.stype_list = JSONUtils
					.getString(object, "stype_list", "0");

			// Text fields such as area_name, favor_man, favor_team, birthday and sign fall back to
			// "0" rather than the empty string.
			itemObject.area_name = JSONUtils.getString(object, "area_name", "0");
			
			itemObject.favor_man = JSONUtils.getString(object, "favor_man", "0");
			
			itemObject.favor_team = JSONUtils.getString(object, "favor_team", "0");
			
			itemObject.birthday = JSONUtils.getString(object, "birthday", "0");
			
			itemObject.sign = JSONUtils.getString(object, "sign", "0");
			
			itemObject.background = JSONUtils.getString(object, "background", "");
			
			itemObject.distance = JSONUtils.getString(object, "distance", "");
			
			// A missing last_moment passes null to the timeline parser, which still returns a
			// non-null item, so timelineItem is non-null once this line completes.
			itemObject.timelineItem = UserInfoFriendsTimelineItem
					.createObjectByJsonObject(JSONUtils
							.getJSONObject(object, "last_moment", null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemObject;

	}

	public static ArrayList<UserInfoItem> createListByJsonArray(JSONArray setJsonArray) {

		 ArrayList<UserInfoItem> userInfoItems = new ArrayList<UserInfoItem>();

		// setJsonArray must be non-null.
		for (int i = 0; i < setJsonArray.length(); i++) {
			try {
				JSONObject object = setJsonArray.getJSONObject(i);
				
				userInfoItems.add(createObjectByJsonObject(object));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return userInfoItems;
	}

}
