/*
 * Parses timeline posts for list display and shortens long post text. createListByJsonArray sends
 * each array element through createObjectByJsonObject, which fills the fields, derives isLiked
 * from if_praise, parses photos through FriendTimelinePhotoListItem and then trims content to
 * about 180 characters. An exception during parsing is printed, and the object is still returned
 * with whatever fields were set before the failure.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendTimelineListItem {
	public String nickname;
	public String content;
	public String thumb;
	public String photo_thumb;
	public String member_id;
	
	public String id;
	public String reply_num;
	public int praise_num;
	public String distance;
	public String post_time;
	public int photo_num;
	public String sex;
	public String age;
	public int if_praise;
	public boolean isLiked;
	public String moment_tag;
	public int if_top;
	public ArrayList<FriendTimelinePhotoListItem> friendTimelinePhotoListItems = new ArrayList<FriendTimelinePhotoListItem>();
	
	public static ArrayList<FriendTimelineListItem> createListByJsonArray(JSONArray setJsonArray) {
		ArrayList<FriendTimelineListItem> result = new ArrayList<FriendTimelineListItem>();
		for (int i = 0; i < setJsonArray.length(); i++) {
			try {
				JSONObject jsonObject = setJsonArray.getJSONObject(i);
				// An element that is not a JSON object throws here and is left out;
				// createObjectByJsonObject itself never throws.
				result.add(createObjectByJsonObject(jsonObject));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static FriendTimelineListItem createObjectByJsonObject(JSONObject setJsonObject) {
		FriendTimelineListItem friendTimelineListItem = new FriendTimelineListItem();
		try {
			friendTimelineListItem.nickname = JSONUtils.getString(setJsonObject, "nickname", "");
			friendTimelineListItem.thumb = JSONUtils.getString(setJsonObject, "thumb", "");
			friendTimelineListItem.photo_thumb = JSONUtils.getString(setJsonObject, "photo_thumb", "");
			friendTimelineListItem.member_id = JSONUtils.getString(setJsonObject, "member_id", "");
			friendTimelineListItem.moment_tag = JSONUtils.getString(setJsonObject, "moment_tag", "");
			friendTimelineListItem.id = JSONUtils.getString(setJsonObject, "id", "");
			friendTimelineListItem.reply_num = JSONUtils.getString(setJsonObject, "reply_num", "0");
			friendTimelineListItem.praise_num = JSONUtils.getInt(setJsonObject, "praise_num", 0);
			friendTimelineListItem.distance = JSONUtils.getString(setJsonObject, "distance", "0");
			friendTimelineListItem.post_time = JSONUtils.getString(setJsonObject, "post_time", "0");
			friendTimelineListItem.photo_num =  JSONUtils.getInt(setJsonObject, "photo_num", 0);
			friendTimelineListItem.sex =  JSONUtils.getString(setJsonObject, "sex", "0");
			friendTimelineListItem.age =  JSONUtils.getString(setJsonObject, "age", "0");
			friendTimelineListItem.if_praise = JSONUtils.getInt(setJsonObject, "if_praise", 0);
			friendTimelineListItem.if_top = JSONUtils.getInt(setJsonObject, "if_top", 0);
			
			// Only exactly 1 counts as liked; 0, a missing key or any other value gives false.
			if (friendTimelineListItem.if_praise == 1) {
				friendTimelineListItem.isLiked = true;
			} else {
				friendTimelineListItem.isLiked = false;
			}
			 
			JSONArray photoJsonArray = JSONUtils.getJSONArray(setJsonObject, "photo_list", null);
			if (photoJsonArray != null) {
				friendTimelineListItem.friendTimelinePhotoListItems = FriendTimelinePhotoListItem.createListByJsonArray(photoJsonArray);
			}else {
				// Missing photo_list yields null, not an empty list, the same as in
				// FriendTimelineDetail.
				friendTimelineListItem.friendTimelinePhotoListItems = null;
			}
			
			// Content is read after the photos, so an exception earlier in the block leaves
			// content null.
			friendTimelineListItem.content = JSONUtils.getString(setJsonObject, "content", "");
			// Text of 180 characters or fewer is kept unchanged; longer text is cut and ends with
			// "...".
			if (friendTimelineListItem.content != null && friendTimelineListItem.content.length() > 0) {
				if (friendTimelineListItem.content.contains("\n")) {
					
					// each line break counts as a run of placeholder characters when measuring the length
					if (friendTimelineListItem.content.replaceAll("\n", "\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675").length() > 180) {
						
						// The cut index is the number of characters left after removing
						// placeholders from the first 179 expanded characters. Example: 170
						// characters with one newline at index 5 expand to 169 + 20 = 189 (> 180);
						// the first 179 expanded characters are 5 text, 20 placeholder and 154
						// text characters, and stripping leaves 159, so the original is cut at 159
						// and "..." is appended.
						friendTimelineListItem.content = friendTimelineListItem.content.substring(0, friendTimelineListItem.content.replaceAll("\n", "\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675\u7675").substring(0, 179).replaceAll("\u7675", "").length()) + "...";
					}
					
				}else {
					if (friendTimelineListItem.content.length() > 180) {
						// Example: 200 characters become the first 179 plus "...", 182 characters
						// in all.
						friendTimelineListItem.content = friendTimelineListItem.content.substring(0, 179) + "...";
					}
				}
				

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return friendTimelineListItem;
	}
}
