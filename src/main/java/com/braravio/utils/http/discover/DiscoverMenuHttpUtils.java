/*
 * Posts a discover_menu request carrying the member id, session key and device id, then parses the
 * menu list and three extra fields from the reply. Each response ends in exactly one callback:
 * menu list, no menu, other returncode, or request failure. The extra fields reach the caller in
 * both the list and no-list cases.
 */
package com.braravio.utils.http.discover;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.DiscoverMenuItem;
import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.TDHttpUtilsBase.ResultType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class DiscoverMenuHttpUtils {

	/**
	 * 发现菜单
	 * @param deviceId
	 * @param setCallback
	 */
	public static void getDiscoverMenuList(String deviceId, final IHttpCallBackDiscoverMenu setCallback) 
	{
		RequestParams params = new RequestParams();  
		params.put("action", "discover_menu");  
		params.put("member_id",TDUtils.getMemberId());
		params.put("session_key",TDUtils.getSessionKey());
		params.put("device_id", deviceId);
		
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        String strRead = new String(responseBody);
		        
		        String returnCode = JSONUtils.getString(strRead, "returncode", null);
		        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
		        if(resultType == ResultType.SUCCESS)
		        {
		        	String menuList = JSONUtils.getString(strRead, "menu_list", null);
		        	String lastMoment = JSONUtils.getString(strRead, "last_moment", null);
		        	String lasttag = JSONUtils.getString(strRead, "last_tag", null);
		        	String lastvisitthumb = JSONUtils.getString(strRead, "last_visit_thumb", null);
		        	FriendTimelineListItem friendTimelineListItem = null;
		        	// The last moment is parsed only when the key is present; otherwise the
		        	// callbacks receive null for it.
		        	if(lastMoment != null)
		        	{
		        		friendTimelineListItem = FriendTimelineListItem.createObjectByJsonObject(JSONUtils.getJSONObject(strRead, "last_moment", null));
		        	}
		        	
		        	// A missing or literal "null" menu list still delivers the moment, tag and
		        	// thumb fields.
		        	if(menuList == null || menuList.equals("null"))
		        	{
		        		setCallback.onGetMenuListNoResult(friendTimelineListItem, lasttag, lastvisitthumb);
		        	}
		        	else
		        	{
		        		JSONArray menuJsonArray = JSONUtils.getJSONArray(strRead, "menu_list", null);
		        		ArrayList<DiscoverMenuItem> item = DiscoverMenuItem.createDiscoverMenuListByJsonArray(menuJsonArray);
		                setCallback.onGetMenuListSuccess(item, friendTimelineListItem, lasttag, lastvisitthumb);
		        	}
		        }
		        else
		        {
		        	// Non-success codes pass the raw body and mapped type back, skipping all field
		        	// parsing.
		        	setCallback.onGetMenuListOther(strRead, resultType);
		        }
		    }
		    
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	// Request-level failure carries no parsed data.
		    	setCallback.onGetMenuListFailed();
		    }
		});
	}
}
