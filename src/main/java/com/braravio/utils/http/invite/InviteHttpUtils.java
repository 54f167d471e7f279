/*
 * Wraps each invite-related server action in a static method that builds form parameters, posts
 * them asynchronously to TDHttpUtilsBase.API_ADDRESS and reports the outcome through a callback
 * passed in by the caller. Every response body is decoded to a String and its "returncode" is
 * mapped to a TDHttpUtilsBase.ResultType. Only SUCCESS leads to parsing of the payload; any other
 * result goes to an "Other" callback, and a transport failure goes to a "Failed" callback. Login
 * state comes from TDUtils and position from TDLocationListener, both read when the request is
 * built. The sport type call also stores its parsed list in TDUtils.sportTypeListItem.
 */
package com.braravio.utils.http.invite;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.InviteSpecialListInfo;
import com.braravio.trainingday.model.InviteVoteListItem;
import com.braravio.trainingday.model.ReplysListItem;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.trainingday.model.requestparams.InviteRequestParams;
import com.braravio.utils.TDLocationListener;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class declares no fields, so calls share nothing here beyond the static state in TDUtils and
 * TDLocationListener. Each call is independent, so several can be in flight at once and their
 * callbacks can arrive in any order.
 */
public class InviteHttpUtils {

    /**
     * Fetches every sport type. On success the list is stored in TDUtils.sportTypeListItem before
     * the callback runs, so code reached from onGetSportTypeSuccess already sees the new list.
     */
    public static void getStypeAllList(final IHttpCallbackSportTypeList setCallback) {
        RequestParams params = new RequestParams();
        // This request carries only the action, with no session or location fields.
        params.put("action", "stype_list");

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                // The bytes are decoded with the platform default charset, and the resulting
                // String is handed to JSONUtils once for each key the handler needs.
                String strRead = new String(bytes);

                // A missing "returncode" yields null here, and TDHttpUtilsBase.getResultType
                // decides which ResultType that becomes.
                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    String stypeList = JSONUtils.getString(strRead, "stype_list", null);
                    // This check catches both an absent key and a value whose text is the literal
                    // "null". If either is found, control falls through to onGetSportTypeOther
                    // even though resultType is SUCCESS, so that callback must not assume a
                    // refused return code.
                    if (stypeList != null && !stypeList.equals("null")) {
                        // The string read above serves only the presence check; the same key is
                        // read again here as a JSONArray for parsing.
                        JSONArray stypeJsonArray = JSONUtils.getJSONArray(strRead, "stype_list", null);
                        ArrayList<SportTypeListItem> items = SportTypeListItem.createListByJsonArray(stypeJsonArray);

                        // preload the sport type icons into the image cache
                        for (SportTypeListItem item : items) {
                            // The return values are ignored, because only the lookup itself
                            // matters. Each item asks for two URLs, so a list of 8 types makes 16
                            // cache lookups.
                            TDUtils.IMAGE_CACHE.get(item.stype_icon_url);
                            TDUtils.IMAGE_CACHE.get(item.stype_ashicon_url);
                        }

                        // The shared list is replaced wholesale rather than merged, so a later
                        // successful call discards the earlier result.
                        TDUtils.sportTypeListItem = items;

                        setCallback.onGetSportTypeSuccess(items);
                        // Returning here keeps the Other call below from also firing after a
                        // success.
                        return;
                    }
                }
                // The raw body goes to the caller, who may need to inspect a non-SUCCESS result or
                // a SUCCESS reply that has no usable list.
                setCallback.onGetSportTypeOther(strRead, resultType);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport and HTTP-level failures end here. Neither the status code nor the
                // throwable is forwarded, so the callback cannot tell causes apart.
                setCallback.onGetSportTypeFailed();
            }
        });
    }

    /**
     * Unfiltered category list: a sort id of "0" means no stype is sent, and a page of -1 means no
     * page_no is sent. For example, ("3", 2) posts action=invite_list, stype=3 and page_no=2, and
     * the private overload then adds session and location fields.
     */
    public static void getInviteList(String setSortId, final int setPage, final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {


        RequestParams params = new RequestParams();
        params.put("action", "invite_list");
        // setSortId must not be null, because equals is called on it directly.
        if (!setSortId.equals("0")) {
            params.put("stype", setSortId);
        }

        if (setPage != -1) {
            // This overload sends the page as a string. The filtered overload passes the int
            // itself.
            params.put("page_no", "" + setPage);
        }

        // Java picks the overload from the static type of setCallback, which here selects the
        // variant that adds both session and location fields.
        getInviteList(params, setCallback, setClearFlag);
    }

    /**
     * Lists the invites under one special id, with no sort filter. The special-id overload it
     * resolves to also hands any special_info block from the response to every non-failure
     * callback.
     */
    public static void getInviteListWithSpecialId(String setSpecialId, final int setPage, final IHttpCallbackInviteListWithSpecialId setCallback, final boolean setClearFlag) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_list");
        // Unlike the sort id, special_id has no value that suppresses it, so it is sent on every
        // call.
        params.put("special_id", setSpecialId);

        if (setPage != -1) {
            params.put("page_no", "" + setPage);
        }

        // Because setCallback is an IHttpCallbackInviteListWithSpecialId, this call binds to the
        // private overload that reads special_info and adds no location.
        getInviteList(params, setCallback, setClearFlag);
    }

    /**
     * Invite list with the optional filters. Each filter is added only when it differs from its
     * "none" value (0, "0" or -1). Session and location fields are added by the
     * IHttpCallbackInviteList overload below.
     */
    public static void getInviteList(String setSortId, final int setPage, int sexType, int requestType, int inviteType, int payType, int orderType, final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {

        // For example, ("0", 1, 2, 0, 0, 0, 2, cb, true) posts action=invite_list, page_no=1,
        // sex=2 and order_type=date. It leaves out stype, request_type, invite_type and pay_type,
        // and session and location come later.
        RequestParams params = new RequestParams();
        params.put("action", "invite_list");
        if (!setSortId.equals("0")) {
            params.put("stype", setSortId);
        }

        if (setPage != -1) {
            params.put("page_no", setPage);
        }

        if (requestType != 0) {
            params.put("request_type", requestType);
        }

        if (sexType != 0) {
            params.put("sex", sexType);
        }

        if (inviteType != 0) {
            params.put("invite_type", inviteType);
        }

        if (payType != 0) {
            params.put("pay_type", payType);
        }

        // orderType is a code that is not sent as-is: 1 becomes "lbs", 2 becomes "date" and 3
        // becomes "postdate". Any other value, including 0, leaves order_type out entirely.
        if (orderType == 1) {
            params.put("order_type", "lbs");

        } else if (orderType == 2) {
            params.put("order_type", "date");
        } else if (orderType == 3) {
            params.put("order_type", "postdate");
        }
        // The filters are all set before this call, which then appends session and location fields
        // to the same params object.
        getInviteList(params, setCallback, setClearFlag);
    }

    /**
     * This overload is chosen when the callback is IHttpCallbackInviteListWithSpecialId. It adds
     * session fields but never location, unlike the IHttpCallbackInviteList overload.
     */
    private static void getInviteList(RequestParams setParams, final IHttpCallbackInviteListWithSpecialId setCallback, final boolean setClearFlag) {

        // Session fields are added only when both the key and the member id are known. A
        // logged-out user therefore sends neither field, never one without the other.
        if (TDUtils.getSessionKey() != null && TDUtils.getMemberId() != null) {
            setParams.put("member_id", TDUtils.getMemberId());
            setParams.put("session_key", TDUtils.getSessionKey());
        }

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, setParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                // special_info is read before the return code is checked, so the no-result,
                // success and Other callbacks all receive it. It is null when the key is missing.
                JSONObject special_info = JSONUtils.getJSONObject(strRead, "special_info", null);
                InviteSpecialListInfo specialListInfo = null;
                if (special_info != null) {
                    specialListInfo = InviteSpecialListInfo.createListInfoByJsonObject(special_info);
                }

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    String inviteList = JSONUtils.getString(strRead, "invite_list", null);
                    // An absent invite_list, or one whose text is "null", is reported as no result
                    // rather than as an empty page. setClearFlag is echoed back unchanged in every
                    // callback, including the failure one.
                    if (inviteList == null || inviteList.equals("null")) {
                        setCallback.onGetInviteListNoResult(setClearFlag, specialListInfo);
                    } else {
                        // A missing count reads as 0. A count below 10 selects the WithEnd
                        // callback, so count 7 reports the end and count 10 reports more pages. A
                        // response with no count is also treated as the end.
                        int count = JSONUtils.getInt(strRead, "count", 0);
                        // The page-end decision above uses the response's count field, not the
                        // length of this array, so the two can disagree.
                        JSONArray inviteJsonArray = JSONUtils.getJSONArray(strRead, "invite_list", null);
                        ArrayList<InviteListItem> item = InviteListItem.createListByJsonArray(inviteJsonArray);
                        if (count < 10) {
                            setCallback.onGetInviteListSuccessWithEnd(item, setClearFlag, specialListInfo);
                        } else {
                            setCallback.onGetInviteListSuccess(item, setClearFlag, specialListInfo);
                        }
                    }
                } else {
                    // Non-SUCCESS results carry the raw body, the result type and whatever special
                    // info was parsed.
                    setCallback.onGetInviteListOther(strRead, resultType, setClearFlag, specialListInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // No body was parsed on failure, so only the clear flag is passed on.
                setCallback.onGetInviteListFailed(setClearFlag);
            }
        });
    }

    /**
     * Shared tail of the category list and the filtered list. It adds session fields when both are
     * known and the position when TDLocationListener has one. It then posts the request and routes
     * the answer to no result, last page, more pages, other or failed.
     */
    private static void getInviteList(RequestParams setParams, final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {

        if (TDUtils.getSessionKey() != null && TDUtils.getMemberId() != null) {
            setParams.put("member_id", TDUtils.getMemberId());
            setParams.put("session_key", TDUtils.getSessionKey());
        }

        // lng and lat are read once at this point. A position that arrives after this line is not
        // used for this request.
        if (TDLocationListener.hasLocation()) {
            setParams.put("lng", TDLocationListener.lng);
            setParams.put("lat", TDLocationListener.lat);
        }

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, setParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    String inviteList = JSONUtils.getString(strRead, "invite_list", null);
                    if (inviteList == null || inviteList.equals("null")) {
                        // Unlike the special-id overload, these callbacks carry no extra info
                        // object.
                        setCallback.onGetInviteListNoResult(setClearFlag);
                    } else {
                        int count = JSONUtils.getInt(strRead, "count", 0);
                        JSONArray inviteJsonArray = JSONUtils.getJSONArray(strRead, "invite_list", null);
                        ArrayList<InviteListItem> item = InviteListItem.createListByJsonArray(inviteJsonArray);
                        // The rule matches the special-id overload: a count of 9, or no count at
                        // all, calls the WithEnd variant.
                        if (count < 10) {
                            setCallback.onGetInviteListSuccessWithEnd(item, setClearFlag);
                        } else {
                            // Here the third argument is always null. The index list passes an ad
                            // update time through the same callback method.
                            setCallback.onGetInviteListSuccess(item, setClearFlag, null);
                        }
                    }
                } else {
                    setCallback.onGetInviteListOther(strRead, resultType, setClearFlag);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteListFailed(setClearFlag);
            }
        });
    }

    /**
     * Loads the home list with list_type 1. It builds its own parameters instead of using the
     * private overload, so it sends no page, sort or filter fields. Its success path ignores count
     * and never calls onGetInviteListSuccessWithEnd.
     */
    public static void getInviteIndexList(final IHttpCallbackInviteList setCallback, final boolean setClearFlag) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_list");

        if (TDUtils.getSessionKey() != null && TDUtils.getMemberId() != null) {
            params.put("member_id", TDUtils.getMemberId());
            params.put("session_key", TDUtils.getSessionKey());
        }

        if (TDLocationListener.hasLocation()) {
            params.put("lng", TDLocationListener.lng);
            params.put("lat", TDLocationListener.lat);
        }

        // list_type is the only field that sets this request apart from an unfiltered, unpaged
        // category list.
        params.put("list_type", 1);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    String inviteList = JSONUtils.getString(strRead, "invite_list", null);
                    if (inviteList == null || inviteList.equals("null")) {
                        setCallback.onGetInviteListNoResult(setClearFlag);
                    } else {
                        JSONArray inviteJsonArray = JSONUtils.getJSONArray(strRead, "invite_list", null);
                        ArrayList<InviteListItem> item = InviteListItem.createListByJsonArray(inviteJsonArray);

                        // A missing last_ad_update_time becomes the string "0" rather than null.
                        String adlastUpdateTime = JSONUtils.getString(strRead, "last_ad_update_time", "0");
                        // Of the IHttpCallbackInviteList.onGetInviteListSuccess calls in this
                        // class, only this one passes a value read from the response as the third
                        // argument.
                        setCallback.onGetInviteListSuccess(item, setClearFlag, adlastUpdateTime);
                    }
                } else {
                    setCallback.onGetInviteListOther(strRead, resultType, setClearFlag);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteListFailed(setClearFlag);
            }
        });
    }

    /**
     * Loads one invite with its replies. Session and location are added only when available. The
     * response's replies, join status and distance are merged into the detail object before the
     * callback runs.
     */
    public static void getInviteDetails(String setInviteId, final IHttpCallbackInviteDetails setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_detail");
        params.put("id", setInviteId);

        if (TDUtils.getSessionKey() != null && TDUtils.getMemberId() != null) {
            params.put("member_id", TDUtils.getMemberId());
            params.put("session_key", TDUtils.getSessionKey());
        }

        if (TDLocationListener.hasLocation()) {
            params.put("lng", TDLocationListener.lng);
            params.put("lat", TDLocationListener.lat);
        }

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);
                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    JSONObject inviteJsonObject = JSONUtils.getJSONObject(strRead, "invite", null);
                    // The detail object must exist before the steps below, because they write into
                    // it.
                    InviteDetailItem inviteDetailItem = InviteDetailItem.createDetailByJsonObject(inviteJsonObject);
                    JSONArray replyJsonArray = JSONUtils.getJSONArray(strRead, "replys", null);
                    // Replies are appended to the list the detail object already holds rather than
                    // assigned, so the callback receives a single object with its replies inside.
                    inviteDetailItem.replaysListItems.addAll(ReplysListItem.createListByJsonArray(replyJsonArray));
                    // When the response lacks these keys, join_status falls back to 0 and distance
                    // to an empty string.
                    inviteDetailItem.joinStatus = JSONUtils.getInt(strRead, "join_status", 0);
                    inviteDetailItem.distance = JSONUtils.getString(strRead, "distance", "");

                    setCallback.onGetInviteDetailsSuccess(inviteDetailItem);
                } else {
                    // A refused detail request returns the raw body, not a returnword.
                    setCallback.onGetInviteDetailsOther(strRead, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteDetailsFailed();
            }
        });
    }

    /**
     * Creates an invite from the form values, collected through chained InviteRequestParams
     * setters. Session key and member id are set without the null check the list calls use. On
     * success only the new invite_id is passed on.
     */
    public static void createInvite(int setRequestType, int setInviteType,
                                    int setInviteLevelType, String setSportType,
                                    String setTitle, String setInviteTime,
                                    String setAddress, int setPayType,
                                    double setLat, double setLng,
                                    String setAddressId, String setDescription,
                                    final IHttpCallbackInviteCreate setCallback) {

        // The action name goes to the constructor here, instead of through put("action", ...) as
        // in the other methods.
        InviteRequestParams params = new InviteRequestParams("invite_create");
        params.setSessionKey(TDUtils.getSessionKey())
                .setMemberId(TDUtils.getMemberId())
                .setRequestType(setRequestType)
                .setInviteType(setInviteType)
                .setInviteLevelType(setInviteLevelType)
                .setSportType(setSportType)
                .setTitle(setTitle)
                .setInviteTime(setInviteTime)
                .setAddress(setAddress)
                .setPayType(setPayType)
                .setLat(setLat)
                .setLng(setLng)
                .setAddressId(setAddressId)
                .setDescription(setDescription);


        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);
                // invite_id is read before the result check and is null if the key is absent. Only
                // the SUCCESS path uses it.
                String invite_id = JSONUtils.getString(strRead, "invite_id", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteCreateSuccess(invite_id);
                } else {
                    // On refusal the server's returnword goes to the callback instead of the raw
                    // body. It is null when the key is missing.
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteCreateOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                setCallback.onGetInviteCreateFailed();
            }
        });
    }

    /**
     * Edits an existing invite with the same fields as createInvite, plus the invite id. The id is
     * added with a plain put before the chained setters.
     */
    public static void editInvite(String setInviteId, int setRequestType, int setInviteType, int setInviteLevelType, String setSportType,
                                  String setTitle, String setInviteTime,
                                  String setAddress, int setPayType,
                                  double setLat, double setLng,
                                  String setAddressId, String setDescription,
                                  final IHttpCallbackInviteEdit setCallback) {

        InviteRequestParams params = new InviteRequestParams("invite_edit");
        params.put("invite_id", setInviteId);
        params.setSessionKey(TDUtils.getSessionKey())
                .setMemberId(TDUtils.getMemberId())
                .setRequestType(setRequestType)
                .setInviteType(setInviteType)
                .setInviteLevelType(setInviteLevelType)
                .setSportType(setSportType)
                .setTitle(setTitle)
                .setInviteTime(setInviteTime)
                .setAddress(setAddress)
                .setPayType(setPayType)
                .setLat(setLat)
                .setLng(setLng)
                .setAddressId(setAddressId)
                .setDescription(setDescription);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);
                // The success callback receives the invite id echoed back by the server, not
                // setInviteId.
                String invite_id = JSONUtils.getString(strRead, "invite_id", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteEditSuccess(invite_id);
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteEditOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteEditFailed();
            }
        });
    }

    /**
     * Joins the current member to an invite. Unlike the list calls, member_id and session_key are
     * added whatever TDUtils returns, so a login is expected before calling. A refusal reports
     * returnword.
     */
    public static void joinInvite(String setInviteId, final IHttpCallbackInviteJoin setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_join");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteJoinSuccess();
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteJoinOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteJoinFailed();
            }
        });
    }

    /**
     * Withdraws the current member from an invite. Parameters and response handling follow
     * joinInvite but use the invite_join_cancel action.
     */
    public static void joinCancelInvite(String setInviteId, final IHttpCallBackInviteJoinCancel setCallback) {
        RequestParams params = new RequestParams();
        params.put("action", "invite_join_cancel");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);
                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteJoinCancelSuccess();
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteJoinCancelOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteJoinCancelFailed();
            }
        });
    }

    /**
     * Posts a reply to an invite. setParentId is sent exactly as given, and the response is read
     * only for its return code and, on refusal, its returnword.
     */
    public static void createReply(String setInviteId, String setContent, String setParentId, final IHttpCallbackInviteReplyCreate setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_reply");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());
        params.put("content", setContent);
        params.put("parent_id", setParentId);

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                String strRead = new String(binaryData);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteReplyCreateSuccess();
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteReplyCreateOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                setCallback.onGetInviteReplyCreateFailed();
            }
        });
    }

    /**
     * Lists the members who joined an invite, together with the invite itself. A status of 0
     * leaves the status field out, and any other value, such as 2, is sent as status=2.
     */
    public static void getInviteUserList(String setInviteId, int setStatus, final IHttpCallbackInviteUserList setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_join_list");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);

        if (setStatus != 0) {
            params.put("status", setStatus);
        }
        // Form fields are named, so putting session_key after the optional status does not change
        // the request.
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    JSONArray memberList = JSONUtils.getJSONArray(strRead, "join_member_list", null);
                    JSONObject inviteDetail = JSONUtils.getJSONObject(strRead, "invite", null);
                    ArrayList<InviteConfirmListItem> item = InviteConfirmListItem.createListByJsonArray(memberList);
                    // The member list and the invite detail come from the same response and reach
                    // the callback together.
                    InviteDetailItem inviteDetailItem = InviteDetailItem.createDetailByJsonObject(inviteDetail);
                    setCallback.onGetInviteUserListSuccess(item, inviteDetailItem);
                } else {
                    // Unlike the confirm and join calls, a refusal here passes the raw body rather
                    // than returnword.
                    setCallback.onGetInviteUserListOther(strRead, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteUserListFailed();
            }
        });
    }

    /**
     * Confirms one joining member: member_id is the current user and join_memberid is
     * setInviteUser. A refusal reports returnword.
     */
    public static void confirmInvite(String setInviteId, String setInviteUser, final IHttpCallbackInviteConfirm setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_join_confirm");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("join_memberid", setInviteUser);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteConfirmSuccess();
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteConfirmOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteConfirmFailed();
            }
        });
    }

    /**
     * Marks an invite as complete for the current member, with the same session fields and
     * returnword handling as joinInvite.
     */
    public static void completeInvite(String setInviteId, final IHttpCallbackInviteComplete setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_complete");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteCompleteSuccess();
                } else {
                    String return_word = JSONUtils.getString(strRead, "returnword", null);
                    setCallback.onGetInviteCompleteOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteCompleteFailed();
            }
        });
    }

    /**
     * Rates another member of an invite. member_id is the current user from TDUtils, setMemberId
     * goes out as receive_memberid, and setVoteValue is sent as star with no range check here.
     */
    public static void commentInvite(String setInviteId, String setMemberId, int setVoteValue, String setContent, final IHttpCallbackInviteComment setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_comment");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("receive_memberid", setMemberId);
        params.put("star", setVoteValue);
        params.put("content", setContent);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteCommentSuccess();
                } else {
                    // Unlike the other write calls, a refusal here passes the raw body to
                    // onGetInviteCommentOther instead of returnword.
                    setCallback.onGetInviteCommentOther(strRead, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteCommentFailed();
            }
        });
    }

    /**
     * Deletes an invite by id for the current member, with the session fields always added.
     */
    public static void deleteInvite(String setInviteId, final IHttpCallbackInviteDelete setCallback) {

        RequestParams params = new RequestParams();
        params.put("action", "invite_delete");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);

                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);

                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    setCallback.onGetInviteDeleteSuccess();
                } else {
                    // Here returnword falls back to a fixed default text instead of null, so
                    // onGetInviteDeleteOther receives that text when the key is missing.
                    String return_word = JSONUtils.getString(strRead, "returnword", "未知错误");
                    setCallback.onGetInviteDeleteOther(return_word, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteDeleteFailed();
            }
        });
    }

    /**
     * Fetches the ratings tied to an invite as two lists, those posted by the current member and
     * those received. They are passed together to the success callback.
     */
    public static void getInviteCommentList(String setInviteId, final IHttpCallbackInviteCommentList setCallback) {
        RequestParams params = new RequestParams();
        params.put("action", "invite_comment_list");
        params.put("member_id", TDUtils.getMemberId());
        params.put("invite_id", setInviteId);
        params.put("session_key", TDUtils.getSessionKey());

        TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String strRead = new String(bytes);

                String returnCode = JSONUtils.getString(strRead, "returncode", null);
                TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
                if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
                    // Each array is read with a null default, and both are parsed the same way
                    // into InviteVoteListItem lists.
                    JSONArray postCommentList = JSONUtils.getJSONArray(strRead, "post_comment_list", null);
                    JSONArray receiveCommentList = JSONUtils.getJSONArray(strRead, "receive_comment_list", null);
                    ArrayList<InviteVoteListItem> postItem = InviteVoteListItem.createListByJsonArray(postCommentList);
                    ArrayList<InviteVoteListItem> receiveItem = InviteVoteListItem.createListByJsonArray(receiveCommentList);
                    setCallback.onGetInviteCommentListSuccess(postItem, receiveItem);
                } else {
                    // A refused request returns the raw body, as the other read calls do.
                    setCallback.onGetInviteCommentListOther(strRead, resultType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                setCallback.onGetInviteCommentListFailed();
            }
        });
    }
}
