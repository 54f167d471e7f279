/*
 * Posts an ad_list request with the ad type through the signed client and reports exactly one of
 * four callback outcomes: list, no result, other returncode, or request failure.
 */
package com.braravio.utils.http.discover;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.AdListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.TDHttpUtilsBase.ResultType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class AdListHttpUtils {

	/**
	 * 获取AD数据
	 * @param setAdType
	 * @param setCallback
	 */
	public static void getAdList(int setAdType, final IHttpCallBackAdList setCallback) 
	{
		RequestParams params = new RequestParams();  
		params.put("action", "ad_list");
		params.put("ad_type", setAdType);
		
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        // Decodes the body with the platform default charset.
		        String strRead = new String(responseBody);
		        
		        String returnCode = JSONUtils.getString(strRead, "returncode", null);
		        ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
		        if(resultType == ResultType.SUCCESS)
		        {
		        	String adList = JSONUtils.getString(strRead, "ad_list", null);
		        	// A missing key and a literal "null" value are both treated as no ads.
		        	if(adList == null || adList.equals("null"))
		        	{
		        		setCallback.onGetAdListNoResult();
		        	}
		        	else
		        	{
		        		// The array is parsed again from the raw body text, not from the string
		        		// read above.
		        		JSONArray adJsonArray = JSONUtils.getJSONArray(strRead, "ad_list", null);
		        		ArrayList<AdListItem> item = AdListItem.createAdListByJsonArray(adJsonArray);
		                setCallback.onGetAdListSuccess(item);
		        	}
		        }
		        else
		        {
		        	// Any non-zero or missing returncode passes the raw body and the mapped type
		        	// back to the caller.
		        	setCallback.onGetAdListOther(strRead, resultType);
		        }
		    }
		    
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	// Called when the request itself fails, so no body is parsed.
		    	setCallback.onGetAdListFailed();
		    }
		});
	}

}
