/*
 * Posts the device's latitude and longitude to the shared API address as an lbs_update action,
 * along with the device id, member id and session key. The outcome is reported asynchronously
 * through the given callback.
 */
package com.braravio.utils.http.discover;

import android.content.Context;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;

import org.apache.http.Header;

public class LbsHttpsUtils {

    public static void lbsUpdate(String lat, String lng, Context context, final IHttpCallBackLbsUpdate setCallback) {
        RequestParams params = new RequestParams();

        params.put("action", "lbs_update");
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("device_id", TDUtils.getDeviceId(context));
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());

        // The request is asynchronous, so lbsUpdate returns before any callback fires. setCallback
        // is called without a null check and must be non-null.
        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);

                // A missing returncode yields null, which is passed to getResultType unchanged.
                String returnCode = JSONUtils.getString(json, "returncode", null);
                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                if(resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onLbsUpdateSuccess();
                } else {
                    // Any non-success code hands the caller the whole raw JSON to inspect.
                    setCallback.onLbsUpdateOther(json, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Transport and error-status failures pass no status or body on to the callback.
                setCallback.onLbsUpdateFailed();
            }


        });
    }
}
