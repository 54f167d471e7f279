/*
 * Static helpers that each open one screen of the app from a caller Activity: build an explicit
 * Intent for the target class, put the extras that screen reads, then start it. Helpers that take
 * a request code use startActivityForResult, so the outcome comes back to the caller's
 * onActivityResult under that code; the others use plain startActivity. Every helper then calls
 * overridePendingTransition, which Android applies only when it runs right after the start call.
 * The REQUEST_* constants are the codes callers pass in and later match in onActivityResult. Some
 * helpers read login and location state from TDUtils and TDLocationListener.
 */
package com.braravio.utils;

import android.app.Activity;
import android.content.Intent;

import com.braravio.trainingday.R;
import com.braravio.trainingday.WebViewActivity;
import com.braravio.trainingday.discover.FriendTimelineDetailActivity;
import com.braravio.trainingday.discover.FriendsTimeLineActivity;
import com.braravio.trainingday.discover.FriendsTimelineCreateActivity;
import com.braravio.trainingday.discover.FriendsTimelineTagListActivity;
import com.braravio.trainingday.invite.InviteListActivity;
import com.braravio.trainingday.invite.InviteSpecialListActivity;
import com.braravio.trainingday.invite.adapter.InviteCreateSuccessActivity;
import com.braravio.trainingday.invite.create.CreateInviteActivity;
import com.braravio.trainingday.invite.create.InviteEditActivity;
import com.braravio.trainingday.invite.details.InviteConfirmActivity;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.invite.details.InviteGuestConfirmActivity;
import com.braravio.trainingday.invite.vote.InviteVoteActivity;
import com.braravio.trainingday.invite.vote.InviteVoteListActivity;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.login.ResetPasswordActivity;
import com.braravio.trainingday.messagebox.FriendsTimelineReplyListActivity;
import com.braravio.trainingday.messagebox.MessageActivity;
import com.braravio.trainingday.messagebox.NoticeListActivity;
import com.braravio.trainingday.messagebox.ReplyListActivity;
import com.braravio.trainingday.model.FriendTimelinePhotoListItem;
import com.braravio.trainingday.setting.FeedBackActivity;
import com.braravio.trainingday.setting.SettingActivity;
import com.braravio.trainingday.setting.VideoViewActivity;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.trainingday.signup.RegBaseInfoActivity;
import com.braravio.trainingday.userinfo.UserInfoActivity;
import com.braravio.trainingday.userinfo.UserInfoEditActivity;
import com.braravio.trainingday.userinfo.edit.SportTypeSelectActivity;
import com.braravio.trainingday.userinfo.order.MyEnrollInviteTabActivity;
import com.braravio.trainingday.userinfo.order.MyInviteTabActivity;
import com.braravio.utils.view.PictureListActivity;

import java.util.ArrayList;

/**
 * 页面跳转管理者
 */
public class ActivityManager {
	/**
	 * Request codes are compared in the caller's onActivityResult, so each value must stay
	 * distinct from the others and non-negative (a negative code returns no result); changing one
	 * means changing every place that compares against it.
	 */
	public static final int REQUEST_INVITE_CONFIRM = 1001;
	public static final int REQUEST_INVITE_VOTE = 1002;
	public static final int REQUEST_INVITE_EDIT = 1011;
	public static final int REQUEST_INVITE_DELETE = 1012;
	public static final int REQUEST_INVITE_CREATE = 1101;
	public static final int REQUEST_INVITE_ADDRESS_PICK = 1201;
	public static final int REQUEST_FRIEND_TIMELINE_CREATE = 2001;
	public static final int REQUEST_FRIEND_TIMELINE_TAG_PICK = 2002;
	public static final int REQUEST_FRIEND_TIMELINE_DELETE = 2003;
	public static final int REQUEST_SIGN_UP = 9001; // 注册页面
	public static final int REQUEST_REG_BASE_INFO = 9101; // 注册基本信息
	public final static int REQUEST_REG_BASE_INFO_STYPE = 9012;
	public static final int REQUEST_LOGIN = 9002;// 登录请求
	public static final int REQUEST_OPEN_SETTING_ACTIVITY = 8001;
	public static final int REQUEST_EDIT_USER_INFO = 4001;

	/**
	 * Keys "invite_id" and "member_id" must match what InviteVoteActivity reads; the result
	 * returns under setActivityRequest.
	 */
	public static void startInviteVoteActivity(Activity setContext, String setInviteId, String setMemberId,
			int setActivityRequest) {
		Intent intent = new Intent(setContext, InviteVoteActivity.class);
		intent.putExtra("invite_id", setInviteId);
		intent.putExtra("member_id", setMemberId);
		setContext.startActivityForResult(intent, setActivityRequest);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * setInviteType travels as a String, not an int, so an invite type of 2 arrives as the extra
	 * "2"; startGuestConfirmActivity uses the same "invite_type" key with a String it receives
	 * directly.
	 */
	public static void startInviteConfirmActivity(Activity setContext, String setInviteId,
			String setStatus, int setInviteType, int setActivityRequest) {
		Intent intentConfirm = new Intent(setContext, InviteConfirmActivity.class);
		intentConfirm.putExtra("invite_id", setInviteId);
		intentConfirm.putExtra("status", setStatus);
		intentConfirm.putExtra("invite_type", String.valueOf(setInviteType));
		setContext.startActivityForResult(intentConfirm, setActivityRequest);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Enters from the bottom with a fade-out, the animation pair used here for sign-up, login and
	 * creation screens, while detail screens slide in from the right.
	 */
	public static void startCreateInvite(Activity setContext, int setRequestCode) {
		Intent intent = new Intent(setContext, CreateInviteActivity.class);
		setContext.startActivityForResult(intent, setRequestCode);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * No extras; the caller reads the registration outcome from its own onActivityResult for the
	 * code it passed.
	 */
	public static void startSignUpActivity(Activity setContext, int setActivityRequest) {
		Intent intent = new Intent(setContext, PhoneSignUpActivity.class);
		setContext.startActivityForResult(intent, setActivityRequest);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * Started without a request code, so the caller gets no result back when the reset screen
	 * closes.
	 */
	public static void startResetPwdActivity(Activity setContext) {
		Intent intent = new Intent(setContext, ResetPasswordActivity.class);
		setContext.startActivity(intent);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * Same bottom-slide transition as sign-up; the result goes to the passed request code.
	 */
	public static void startRegBaseInfoActivity(Activity setContext, int setActivityRequest) {
		Intent intent = new Intent(setContext, RegBaseInfoActivity.class);
		setContext.startActivityForResult(intent, setActivityRequest);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * "link" is the key WebViewActivity reads; startPickAddressActivity reuses it for a URL it
	 * builds itself.
	 */
	public static void startWebViewActivity(Activity setContext, String ad_url) {
		Intent intent = new Intent(setContext, WebViewActivity.class);
		intent.putExtra("link", ad_url);
		setContext.startActivity(intent);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * The id is stored under "sport_type" and the name under "sport_name", not under id/name keys.
	 */
	public static void startInviteListActivity(Activity setContext, String id, String name) {
		Intent intent = new Intent(setContext, InviteListActivity.class);
		intent.putExtra("sport_type", id);
		intent.putExtra("sport_name", name);
		setContext.startActivity(intent);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startInviteListSpecialActivity(Activity setContext, String setSpecialId) {
		Intent intent = new Intent(setContext, InviteSpecialListActivity.class);
		intent.putExtra("special_id", setSpecialId);
		setContext.startActivity(intent);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * The timeline entry id travels under "details_id"; callers can use
	 * REQUEST_FRIEND_TIMELINE_DELETE to learn about a removal.
	 */
	public static void startFriendTimeLineDetailsActivity(Activity setContext, String id,
			int setActivityRequest) {
		Intent i = new Intent(setContext, FriendTimelineDetailActivity.class);
		i.putExtra("details_id", id);
		setContext.startActivityForResult(i, setActivityRequest);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * tagName goes under "tag_name" as given, null included; the request code comes before the tag
	 * in the parameter order.
	 */
	public static void startCreateFriendTimelineActivity(Activity setContext,
			int setActivityRequest, String tagName) {
		Intent intent = new Intent(setContext, FriendsTimelineCreateActivity.class);
		intent.putExtra("tag_name", tagName);
		setContext.startActivityForResult(intent, setActivityRequest);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * Also reached from startMyInviteEnrollsActivity and startMyInviteActivity with REQUEST_LOGIN
	 * when no session is stored.
	 */
	public static void startLoginActivity(Activity setContext, int setActivityRequest) {
		Intent intent = new Intent(setContext, LoginActivity.class);
		setContext.startActivityForResult(intent, setActivityRequest);
		setContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}

	/**
	 * The member id is stored under the key "user_id".
	 */
	public static void startUserInfoActivity(Activity setContext, String member_id) {
		Intent i = new Intent(setContext, UserInfoActivity.class);
		i.putExtra("user_id", member_id);
		setContext.startActivity(i);
		setContext.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Only each item's photo_src is passed, copied in list order, so position indexes the same
	 * entry: with three items and position 1 the viewer opens the second URL. An empty list yields
	 * an empty array; position is not range-checked here.
	 */
	public static void startPictureListActivity(Activity setActivity,
			ArrayList<FriendTimelinePhotoListItem> items, int position) {
		Intent intent = new Intent(setActivity, PictureListActivity.class);
		String[] urlArray = new String[items.size()];
		// The array is sized from items.size() before the loop, so every slot is filled once.
		for (int i = 0; i < items.size(); i++) {
			urlArray[i] = items.get(i).photo_src;
		}
		intent.putExtra("pic_url_list", urlArray);
		intent.putExtra("pic_index", position);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Opens InviteDetailsActivityEx with "invite_id"; the result code lets the caller react to
	 * edits or deletions reported back.
	 */
	public static void startInviteDetailsActivity(Activity setActivity, String invite_id,
			int setActivityRequest) {
		Intent i = new Intent(setActivity, InviteDetailsActivityEx.class);
		i.putExtra("invite_id", invite_id);
		setActivity.startActivityForResult(i, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Result returns under the caller's code, for which REQUEST_OPEN_SETTING_ACTIVITY exists.
	 */
	public static void startSettingActivity(Activity setActivity, int setActivityRequest) {
		Intent intent = new Intent(setActivity, SettingActivity.class);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startUserInfoEditActivity(Activity setActivity, int setActivityRequest) {
		Intent intent = new Intent(setActivity, UserInfoEditActivity.class);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Opens FriendsTimeLineActivity with "member_id" and "user_name";
	 * startFriendTimelineWithTagActivity opens the same class with only "tag_name".
	 */
	public static void startUserTimeLineActivity(Activity setActivity, String id, String name) {
		Intent intent = new Intent(setActivity, FriendsTimeLineActivity.class);
		intent.putExtra("member_id", id);
		intent.putExtra("user_name", name);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * This overload starts for a result and sets no "show_more"; the one-argument overload below
	 * sets "show_more" to true and expects no result.
	 */
	public static void startFriendTimelineTagListActivity(Activity setActivity,
			int setActivityRequest) {
		Intent intent = new Intent(setActivity, FriendsTimelineTagListActivity.class);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Opens SportTypeSelectActivity, passing the current selection under "stype".
	 */
	public static void startRegBaseInfoStypeActivity(Activity setActivity,
			int setActivityRequest, String stype) {
		Intent intent = new Intent(setActivity, SportTypeSelectActivity.class);
		intent.putExtra("stype", stype);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Browsing variant: "show_more" is true and no result comes back.
	 */
	public static void startFriendTimelineTagListActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, FriendsTimelineTagListActivity.class);
		intent.putExtra("show_more", true);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startFriendTimelineWithTagActivity(Activity setActivity, String tag_name) {
		Intent intent = new Intent(setActivity, FriendsTimeLineActivity.class);
		intent.putExtra("tag_name", tag_name);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * The helpers from here through the reply lists pass no extras and expect no result.
	 */
	public static void startFeedBackActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, FeedBackActivity.class);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startVideoViewActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, VideoViewActivity.class);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startNoticeListActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, NoticeListActivity.class);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startReplyListActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, ReplyListActivity.class);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	public static void startFriendTimelineReplyListActivity(Activity setActivity) {
		Intent intent = new Intent(setActivity, FriendsTimelineReplyListActivity.class);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Vote list receives only "invite_id" and returns no result.
	 */
	public static void startVoteListActivity(Activity setActivity, String invite_id) {
		Intent intent = new Intent(setActivity, InviteVoteListActivity.class);
		intent.putExtra("invite_id", invite_id);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Unlike startInviteConfirmActivity, the invite type is passed through unchanged as a String.
	 */
	public static void startGuestConfirmActivity(Activity setActivity, String setInviteId,
			String setInviteType) {
		Intent intent = new Intent(setActivity, InviteGuestConfirmActivity.class);
		intent.putExtra("invite_id", setInviteId);
		intent.putExtra("invite_type", setInviteType);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * The chat target is identified by "user_name" alone.
	 */
	public static void startMessageActivity(Activity setActivity, String setUserName) {
		Intent intent = new Intent(setActivity, MessageActivity.class);
		intent.putExtra("user_name", setUserName);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Edit screen for one invite; REQUEST_INVITE_EDIT exists for matching its result.
	 */
	public static void startInviteEditActivityForResult(Activity setActivity, String invite_id,
			int setActivityRequest) {
		Intent intent = new Intent(setActivity, InviteEditActivity.class);
		intent.putExtra("invite_id", invite_id);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Address picking runs as a web page inside WebViewActivity; the chosen address returns
	 * through onActivityResult, and "address_id" tells the page's host which address slot is being
	 * filled.
	 */
	public static void startPickAddressActivity(Activity setActivity, int setAddressId,
			int setActivityRequest) {
		Intent intent = new Intent(setActivity, WebViewActivity.class);
		// The base URL already ends in '?', so the appended parameters follow directly.
		String urlString = "https://203.0.113.10/index.php/venuelist?";
		// A coordinate of exactly 0.0 is treated as no location fix; both must be non-zero. For
		// lat 31.2 and lng 121.5 the query becomes "lat=31.2&lng=121.5".
		if (TDLocationListener.lat != 0.0 && TDLocationListener.lng != 0.0) {
			urlString += "lat=" + TDLocationListener.lat + "&" + "lng=" + TDLocationListener.lng;
		}
		// Member id and session key are appended only when both are non-null; each piece starts
		// with '&', so without coordinates the query reads "?&member_id=...".
		if (TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
			urlString += "&" + "member_id=" + TDUtils.getMemberId() + "&session_key="
					+ TDUtils.getSessionKey();
		}
		intent.putExtra("link", urlString);
		intent.putExtra("address_id", setAddressId);
		setActivity.startActivityForResult(intent, setActivityRequest);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

	/**
	 * Both the member id and the session key must be non-null; otherwise the target is not opened
	 * and the login screen starts with REQUEST_LOGIN, so the caller's onActivityResult must handle
	 * that code.
	 */
	public static void startMyInviteEnrollsActivity(Activity setActivity, boolean isJoinFilter,
			int theMemberID) {
		if (TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
			Intent intent = new Intent(setActivity, MyEnrollInviteTabActivity.class);
			// isJoinFilter travels under "is_filter_status_1" and theMemberID as an int under
			// "the_member_id".
			intent.putExtra("is_filter_status_1", isJoinFilter);
			intent.putExtra("the_member_id", theMemberID);
			setActivity.startActivity(intent);
			setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
		} else {
			startLoginActivity(setActivity, REQUEST_LOGIN);
		}
	}

	/**
	 * Same login check and fallback as startMyInviteEnrollsActivity; this screen's exit animation
	 * is a fade rather than a slide to the left.
	 */
	public static void startMyInviteActivity(Activity setActivity, int theMemberID, int inviteStatus) {
		if (TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
			Intent intent = new Intent(setActivity, MyInviteTabActivity.class);
			intent.putExtra("the_member_id", theMemberID);
			intent.putExtra("status", inviteStatus);
			setActivity.startActivity(intent);
			setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.abc_fade_out);
		} else {
			startLoginActivity(setActivity, REQUEST_LOGIN);
		}
	}

	/**
	 * Receives the new invite's id and returns no result.
	 */
	public static void startInviteCreateSuccessActivity(Activity setActivity, String setInviteId) {
		Intent intent = new Intent(setActivity, InviteCreateSuccessActivity.class);
		intent.putExtra("invite_id", setInviteId);
		setActivity.startActivity(intent);
		setActivity.overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
	}

}
