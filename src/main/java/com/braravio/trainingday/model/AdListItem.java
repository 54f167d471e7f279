/*
 * Turns a JSON array of ad records into AdListItem objects, one per element, with "0" (or 0 for
 * ad_showtype) standing in for any missing field. Elements that cannot be read as objects are
 * skipped, so the result can be shorter than the input.
 */
package com.braravio.trainingday.model;

import cn.trinea.android.common.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListItem {
	public String id;	
	public String img_src;
	public String ad_title;
	public String ad_type;
	public int ad_showtype;
	public String ad_url;
	public String ad_order;
	public String list_topimg;
	public String list_value;
	
	/**
	 * The array must not be null, since its length is read directly; an empty array gives an empty
	 * list.
	 */
	public static ArrayList<AdListItem> createAdListByJsonArray(JSONArray setJsonArray) {
		ArrayList<AdListItem> result = new ArrayList<AdListItem>();
		for (int i = 0; i < setJsonArray.length(); i++) {
			AdListItem adListItem = new AdListItem();
			try {
				JSONObject jsonObject = setJsonArray.getJSONObject(i);
				adListItem.id = JSONUtils.getString(jsonObject, "id", "0");
				adListItem.img_src = JSONUtils.getString(jsonObject, "img_src", "0");
				adListItem.ad_title = JSONUtils.getString(jsonObject, "ad_title", "0");
				adListItem.ad_type = JSONUtils.getString(jsonObject, "ad_type", "0");
				adListItem.ad_showtype = JSONUtils.getInt(jsonObject, "ad_showtype", 0);
				adListItem.ad_url = JSONUtils.getString(jsonObject, "ad_url", "0");
				adListItem.ad_order = JSONUtils.getString(jsonObject, "ad_order", "0");
				adListItem.list_topimg = JSONUtils.getString(jsonObject, "list_topimg", "0");
				adListItem.list_value = JSONUtils.getString(jsonObject, "list_value", "0");
				// The item is added only after every field is set, so a failing element leaves
				// nothing half-built in the result.
				result.add(adListItem);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}
}
