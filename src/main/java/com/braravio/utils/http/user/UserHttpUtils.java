/*
 * Sends member-related requests as asynchronous POSTs to the one API address, each naming an
 * action and carrying the current member id and session key from TDUtils. Every method builds
 * RequestParams, posts through the client from TDHttpUtilsBase.createHttpHeader and returns at
 * once; results arrive later in an anonymous response handler. In each handler the body is
 * decoded, its returncode is mapped to a ResultType, and only SUCCESS leads to parsing the
 * payload. Any other code goes to the matching "other" callback, while HTTP or transport errors go
 * to the "failed" callback. The class keeps no state of its own.
 */
package com.braravio.utils.http.user;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.TDLocationListener;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteList;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpUtils {

    /**
     * 查看我自己的信息
     *
     * @param setCallback 回调
     */
    public static void getMyInfo(final IHttpCallbackGetUserInfo setCallback) {
        // Unlike getUserInfoById, no the_member_id or location is sent, only the action name and
        // the session credentials.
        final RequestParams params = new RequestParams();
        params.put("action", "my_profile");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
                new AsyncHttpResponseHandler() {
                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Decodes the body with the platform default charset before the JSON
                        // helpers read it as text.
                        String strRead = new String(responseBody);
                        // JSONUtils falls back to the given default, null, when the key is absent
                        // or the body does not parse.
                        final String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        final TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) { // 成功

                            // The member object is extracted and handed to UserInfoItem for field
                            // mapping; if the key is absent, the default null is what gets passed
                            // on.
                            final JSONObject info = JSONUtils.getJSONObject(strRead, "member", null);
                            final UserInfoItem item = UserInfoItem.createObjectByJsonObject(info);
                            setCallback.onGetUserInfoSuccess(item);
                        } else { // 其他问题
                            // The whole raw body, not just an error message, goes to the caller
                            // together with the mapped result type.
                            setCallback.onGetUserInfoOther(strRead, resultType);
                        }
                    }

                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Status code, body and error are dropped, so the caller only learns that
                        // the request failed.
                        setCallback.onGetUserInfoFailed();
                    }
                }
        );
    }
    /**
     * Requests one page of invites for the current member. setStatus 0 and setTheMemberID -1 mean
     * no filter, so those keys are left out of the request. setClearFlag is never sent; it is
     * echoed back to every callback so the caller knows whether to replace or append its list.
     */
    public static void getMyInviteCreate(final int setStatus, final int setPage, final int setTheMemberID,
                                         final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {
        final RequestParams params = new RequestParams();
        params.put("action", "my_invite_list");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        if (setTheMemberID != -1) {
            params.put("the_member_id", setTheMemberID);
        }
        if (setStatus != 0) {
            params.put("status", setStatus);
        }
        // page_no is always sent, even when no filters are set.
        params.put("page_no", setPage);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
                new AsyncHttpResponseHandler() {
                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        final String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        final TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) { // 成功
                            // invite_list is first read as a string only to detect an absent key
                            // or a JSON null, both of which mean no results.
                            final String inviteList = JSONUtils.getString(strRead, "invite_list", null);
                            // A JSON null value is read back as the text "null" rather than a Java
                            // null, so both cases are checked.
                            if (inviteList == null || inviteList.equals("null")) {
                                setCallback.onGetInviteListNoResult(setClearFlag);
                            } else {
                                // count comes from the body, not from the parsed list size, and
                                // defaults to 0 when missing, which falls into the last-page
                                // branch below.
                                final int count = JSONUtils.getInt(strRead, "count", 0);
                                final JSONArray inviteJsonArray = JSONUtils.getJSONArray(strRead, "invite_list", null);
                                final ArrayList<InviteListItem> item = InviteListItem.createListByJsonArray(inviteJsonArray);
                                // Assumes a page size of 10: with count 7 the list is reported as
                                // ended, while with count 10 the caller is told more pages may
                                // follow.
                                if (count < 10) { // 最后一次加载
                                    setCallback.onGetInviteListSuccessWithEnd(item, setClearFlag);
                                } else { // 还有下一页
                                    // The third argument is always null from this method.
                                    setCallback.onGetInviteListSuccess(item, setClearFlag, null);
                                }
                            }
                        } else { // 其他问题
                            // Non-success codes pass on the raw body, the result type and the
                            // echoed clear flag.
                            setCallback.onGetInviteListOther(strRead, resultType, setClearFlag);
                        }
                    }

                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A transport failure also echoes setClearFlag, as every other outcome
                        // does.
                        setCallback.onGetInviteListFailed(setClearFlag);
                    }
                }
        );
    }

    /**
     * Same request and response flow as getMyInviteCreate, but with the my_join_invite_list
     * action, and the status filter is sent as join_status instead of status.
     */
    public static void getMyInviteJoin(final int setStatus, final int setPage, final int setTheMemberID,
                                       final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {
        final RequestParams params = new RequestParams();
        params.put("action", "my_join_invite_list");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        // As in getMyInviteCreate, 0 means no join-status filter and -1 means no member filter.
        if (setStatus != 0) {
            params.put("join_status", setStatus);
        }
        if (setTheMemberID != -1) {
            params.put("the_member_id", setTheMemberID);
        }
        params.put("page_no", setPage);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
                new AsyncHttpResponseHandler() {
                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        final String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        final TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) { // 成功
                            final String inviteList = JSONUtils.getString(strRead, "invite_list", null);
                            if (inviteList == null || inviteList.equals("null")) {
                                setCallback.onGetInviteListNoResult(setClearFlag);
                            } else {
                                final int count = JSONUtils.getInt(strRead, "count", 0);
                                final JSONArray inviteJsonArray = JSONUtils.getJSONArray(strRead, "invite_list", null);
                                final ArrayList<InviteListItem> item = InviteListItem.createListByJsonArray(inviteJsonArray);
                                // Same rule as getMyInviteCreate: a count below 10 marks the last
                                // page.
                                if (count < 10) { // 最后一次加载
                                    setCallback.onGetInviteListSuccessWithEnd(item, setClearFlag);
                                } else { // 还有下一页
                                    setCallback.onGetInviteListSuccess(item, setClearFlag, null);
                                }
                            }
                        } else { // 其他问题
                            setCallback.onGetInviteListOther(strRead, resultType, setClearFlag);
                        }
                    }

                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onGetInviteListFailed(setClearFlag);
                    }
                }
        );
    }


    /**
     * 查看单个用户的信息
     *
     * @param setId       用户id
     * @param setCallback 回调
     */
    public static void getUserInfoById(final String setId, final IHttpCallbackGetUserInfo setCallback) {
        final RequestParams params = new RequestParams();
        params.put("action", "member_profile");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        // setId is sent as a string here, while the invite-list methods send the_member_id as an
        // int.
        params.put("the_member_id", setId);

        // Coordinates are added only when the location listener has a fix, so the request is still
        // sent without them; lng and lat are read from static fields at the moment the request is
        // built.
        if (TDLocationListener.hasLocation()) {
            params.put("lng", TDLocationListener.lng);
            params.put("lat", TDLocationListener.lat);
        }

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
                new AsyncHttpResponseHandler() {
                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        final String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        final TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) { // 成功

                            // Parsed the same way as getMyInfo, so both callers receive the same
                            // UserInfoItem shape.
                            final JSONObject info = JSONUtils.getJSONObject(strRead, "member", null);
                            final UserInfoItem item = UserInfoItem.createObjectByJsonObject(info);
                            setCallback.onGetUserInfoSuccess(item);
                        } else { // 其他问题
                            setCallback.onGetUserInfoOther(strRead, resultType);
                        }
                    }

                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        setCallback.onGetUserInfoFailed();
                    }
                }
        );
    }


    /**
     * 约谈某人
     *
     * @param thememberid 对方用户id
     * @param setCallback 回调
     */
    public static void dateToSomeone(String thememberid,final IHttpCallbackDatetoSomeone setCallback) {
        final RequestParams params = new RequestParams();
        params.put("action", "member_send_invite");
        params.put("member_id", TDUtils.getMemberId());
        params.put("session_key", TDUtils.getSessionKey());
        // The target member's id is sent exactly as the caller passed it.
        params.put("the_member_id", thememberid);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params,
                new AsyncHttpResponseHandler() {
                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onSuccess(int, org.apache.http.Header[], byte[])
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String strRead = new String(responseBody);
                        final String returnCode = JSONUtils.getString(strRead, "returncode", null);
                        final TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                        if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) { // 成功
                            // Success carries no payload; nothing in the body is read beyond
                            // returncode.
                            setCallback.onDateSuccess();
                        } else { // 其他问题
                            // Unlike the other methods, only the server's returnword message is
                            // forwarded, with the Chinese text for "unknown error" as the fallback
                            // when the key is missing.
                            final String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                            setCallback.onDateOther(return_word);
                        }
                    }

                    /* (non-Javadoc)
                     *
                     * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A transport failure carries no message to the caller.
                        setCallback.onDateFailed();
                    }
                }
        );
    }
}
