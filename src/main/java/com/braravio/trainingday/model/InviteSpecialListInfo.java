/*
 * Builds one special-list entry from a JSON object, copying its id, title, image and description
 * keys into public fields; a missing id becomes "0" and the rest become empty strings.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import org.json.JSONObject;

public class InviteSpecialListInfo {

	/**
	 * id
	 */

	public String id;

	/**
	 * special_title
	 */

	public String special_title;

	/**
	 * special_img
	 */

	public String special_img;

	/**
	 * special_desc
	 */

	public String special_desc;

	/**
	 * Takes a single object rather than an array, so a caller holding an array must loop over it.
	 */
	public static InviteSpecialListInfo createListInfoByJsonObject(
			JSONObject setJsonObject) {
		InviteSpecialListInfo infoObject = new InviteSpecialListInfo();
		infoObject.id = JSONUtils.getString(setJsonObject, "id", "0");
		infoObject.special_title = JSONUtils.getString(setJsonObject, "special_title", "");
		infoObject.special_img = JSONUtils.getString(setJsonObject, "special_img", "");
		infoObject.special_desc = JSONUtils.getString(setJsonObject, "special_desc", "");
		return infoObject;
	}
}
