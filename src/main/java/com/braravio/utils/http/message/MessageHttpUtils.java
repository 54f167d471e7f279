/*
 * Sends the message-related API requests: a message sync plus three list fetches for invite
 * notices, invite replies and moments. Each method builds form params from an action name and the
 * member id and session key from TDUtils, then posts them asynchronously to
 * TDHttpUtilsBase.API_ADDRESS. The returncode field is mapped through
 * TDHttpUtilsBase.getResultType. Only SUCCESS yields parsed data; other codes are passed on with
 * the returnword text, and transport failures go to the callback's failed method. Each method
 * returns before the response arrives, so results reach the caller only through the callback.
 */
package com.braravio.utils.http.message;

import cn.trinea.android.common.util.JSONUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHttpUtils {

	/**
	 * Syncs message counters for the current member, sending memberidStr as uids. The callback
	 * gets the latest reply and notice items, three counts and the member list parsed from
	 * member_list.
	 */
	public static void getMessageList(String memberidStr,IHttpCallbackMessageList setCallback) {

		RequestParams params = new RequestParams();

		params.put("action", "message_sync");
		params.put("member_id", TDUtils.getMemberId());
		params.put("session_key", TDUtils.getSessionKey());
		params.put("uids", memberidStr);
		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strRead = new String(responseBody);
				// A missing returncode reaches getResultType as null, so the branch taken depends
				// on how that method maps null.
				String returnCode = JSONUtils.getString(strRead, "returncode", null);
				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
					NoticeListItem replyItem = NoticeListItem.createObjectByJsonObject(JSONUtils.getJSONObject(strRead, "invite_reply", null));
					NoticeListItem noticeItem = NoticeListItem.createObjectByJsonObject(JSONUtils.getJSONObject(strRead, "invite_msg", null));
					// Counts default to 0 when absent, so a response without counters reports zero
					// of each.
					int replyCount = JSONUtils.getInt(strRead, "invite_reply_msg_count", 0);
					int noticeCount = JSONUtils.getInt(strRead, "invite_msg_count", 0);
					int momentCount = JSONUtils.getInt(strRead, "moment_msg_count", 0);
					JSONArray memberJsonArray = JSONUtils.getJSONArray(strRead, "member_list", null);
					// The list starts empty, so the callback receives an empty list rather than
					// null when member_list is absent.
					List<NoticeListItem> memberList = new ArrayList<NoticeListItem>();
					if (memberJsonArray != null) {
						// One try wraps the whole loop. If element 2 of 5 fails to parse, items 0
						// and 1 stay in the list, the rest are skipped, and success is still
						// reported.
						try {
							for (int i = 0; i < memberJsonArray.length(); i++) {
								NoticeListItem item = new NoticeListItem();
								JSONObject obj = memberJsonArray.getJSONObject(i);
								// Member entries get only id, nickname and thumb; missing fields
								// fall back to "0", a fixed default nickname and an empty thumb.
								item.id = JSONUtils.getString(obj, "id", "0");
								item.nickname = JSONUtils.getString(obj, "nickname", "训练日用户");
								item.thumb = JSONUtils.getString(obj, "thumb", "");
								memberList.add(item);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCallback.onGetInviteMessageListSuccess(replyCount, replyItem, noticeCount, noticeItem, momentCount, memberList);
				} else {
					// returnword is null when absent and is forwarded unchanged with the
					// non-success result type.
					String return_word = JSONUtils.getString(strRead, "returnword", null);
					setCallback.onGetInviteMessageListOther(return_word, resultType);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status code, body and error are dropped; the callback only learns that the
				// request failed.
				setCallback.onGetInviteMessageListFailed();

			}

		});
	}

	/**
	 * Fetches the member's invite notice list. A SUCCESS response with notice_list gives the
	 * parsed items, and one without it gives the no-result callback.
	 */
	public static void getNoticeList(final IHttpCallbackNoticeList setCallback) {

		RequestParams params = new RequestParams();

		params.put("action", "invite_notice_list");
		params.put("member_id", TDUtils.getMemberId());
		params.put("session_key", TDUtils.getSessionKey());

		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strRead = new String(responseBody);
				String returnCode = JSONUtils.getString(strRead, "returncode", null);

				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
					JSONArray noticeJsonArray = JSONUtils.getJSONArray(strRead, "notice_list", null);

					// An absent notice_list counts as no result. An empty array still goes to the
					// success method with whatever createListByJsonArray returns.
					if (noticeJsonArray != null) {
						ArrayList<NoticeListItem> noticeListItems = NoticeListItem.createListByJsonArray(noticeJsonArray);
						setCallback.onGetInviteNoticeListSuccess(noticeListItems);

					} else {
						setCallback.onGetInviteNoticeListNoResult();
					}
				} else {
					String return_word = JSONUtils.getString(strRead, "returnword", null);
					setCallback.onGetInviteNoticeListOther(return_word, resultType);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setCallback.onGetInviteNoticeListFailed();

			}
		});

	}

	/**
	 * Same flow as getNoticeList with the invite_reply_notice_list action; the list is still read
	 * from notice_list and reported through the invite notice callback methods.
	 */
	public static void getReplyList(final IHttpCallbackNoticeList setCallback) {

		RequestParams params = new RequestParams();

		params.put("action", "invite_reply_notice_list");
		params.put("member_id", TDUtils.getMemberId());
		params.put("session_key", TDUtils.getSessionKey());

		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strRead = new String(responseBody);
				String returnCode = JSONUtils.getString(strRead, "returncode", null);

				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
					JSONArray noticeJsonArray = JSONUtils.getJSONArray(strRead, "notice_list", null);

					if (noticeJsonArray != null) {
						ArrayList<NoticeListItem> noticeListItems = NoticeListItem.createListByJsonArray(noticeJsonArray);
						setCallback.onGetInviteNoticeListSuccess(noticeListItems);

					} else {
						setCallback.onGetInviteNoticeListNoResult();
					}
				} else {
					String return_word = JSONUtils.getString(strRead, "returnword", null);
					setCallback.onGetInviteNoticeListOther(return_word, resultType);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setCallback.onGetInviteNoticeListFailed();

			}
		});

	}

	/**
	 * Same flow as getNoticeList with the moment_notice_list action, again reading notice_list, so
	 * one handler type serves all three lists.
	 */
	public static void getFriendTimelineList(final IHttpCallbackNoticeList setCallback) {

		RequestParams params = new RequestParams();

		params.put("action", "moment_notice_list");
		params.put("member_id", TDUtils.getMemberId());
		params.put("session_key", TDUtils.getSessionKey());

		TDHttpUtilsBase.createHttpHeader().post(TDHttpUtilsBase.API_ADDRESS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strRead = new String(responseBody);
				String returnCode = JSONUtils.getString(strRead, "returncode", null);

				TDHttpUtilsBase.ResultType resultType = TDHttpUtilsBase.getResultType(returnCode);
				if (resultType == TDHttpUtilsBase.ResultType.SUCCESS) {
					JSONArray noticeJsonArray = JSONUtils.getJSONArray(strRead, "notice_list", null);

					if (noticeJsonArray != null) {
						ArrayList<NoticeListItem> noticeListItems = NoticeListItem.createListByJsonArray(noticeJsonArray);
						setCallback.onGetInviteNoticeListSuccess(noticeListItems);

					} else {
						setCallback.onGetInviteNoticeListNoResult();
					}
				} else {
					String return_word = JSONUtils.getString(strRead, "returnword", null);
					setCallback.onGetInviteNoticeListOther(return_word, resultType);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setCallback.onGetInviteNoticeListFailed();

			}
		});

	}

}
