/*
 * Builds the Discover tab. Three fixed buttons open nearby users, the friends timeline and the
 * topic tag list. On each resume it asks the server for the menu, using the device id. The results
 * arrive through the IHttpCallBackDiscoverMenu methods: success refreshes the timeline preview and
 * rebuilds the dynamic menu, "no result" refreshes the timeline and hides the menu, and other or
 * failed responses only hide the menu. Every view update first checks getView(), because a
 * response can arrive after the view has been destroyed.
 */
package com.braravio.trainingday.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravio.trainingday.ITabbarRefreshCallback;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.DiscoverMenuItem;
import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.DiscoverMenuHttpUtils;
import com.braravio.utils.http.discover.IHttpCallBackDiscoverMenu;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment implements View.OnClickListener,
		IHttpCallBackDiscoverMenu {

	ArrayList<DiscoverMenuItem> discoverMenuItemArrayList = new ArrayList<DiscoverMenuItem>();
	TextView newFriendsTimelineCountTextView;
	TextView lastTopicTextView;

	/**
	 * Optional tab-bar listener set through setCallback; it is null-checked before every use, so
	 * the fragment also works without one.
	 */
	ITabbarRefreshCallback callback;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, null);

		view.findViewById(R.id.btn_discover_lbs_user).setOnClickListener(this);
		view.findViewById(R.id.btn_discover_friends).setOnClickListener(this);
		view.findViewById(R.id.btn_discover_friends_tag).setOnClickListener(
				this);

		newFriendsTimelineCountTextView = (TextView) view
				.findViewById(R.id.text_discover_friends_new_count);
		// The badge and the topic text start hidden and become visible only when a server response
		// or setNewFriendsTimelineReplyHint provides data.
		newFriendsTimelineCountTextView.setVisibility(View.GONE);

		lastTopicTextView = (TextView) view
				.findViewById(R.id.txt_discover_last_topic);
		lastTopicTextView.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so returning to the tab always re-fetches
		// the menu and the hints.
		DiscoverMenuHttpUtils.getDiscoverMenuList(
				TDUtils.getDeviceId(getActivity()), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_discover_lbs_user: {
			Intent intent = new Intent(getActivity(), LBSUserActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_discover_friends: {
			// Opening the timeline clears the new-reply badge locally; the next server response
			// can change it again.
			newFriendsTimelineCountTextView.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(),
					FriendsTimeLineActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_discover_friends_tag: {
			lastTopicTextView.setVisibility(View.GONE);
			ActivityManager.startFriendTimelineTagListActivity(getActivity());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Can only be called after onCreateView has run, because the TextView field is null before
	 * that. "" + 5 gives the text "5".
	 */
	public void setNewFriendsTimelineReplyHint(int setMessageNumber) {
		newFriendsTimelineCountTextView.setText("" + setMessageNumber);
		newFriendsTimelineCountTextView.setVisibility(View.VISIBLE);
	}

	private void hideListMenu() {
		if (getView() != null)
			getView().findViewById(R.id.layout_discover_web).setVisibility(
					View.GONE);
	}

	private void refreshListMenu() {
		if (getView() != null) {
			LinearLayout listLayout = (LinearLayout) getView().findViewById(
					R.id.layout_discover_web_list);
			// Clearing old rows first stops repeated resumes from stacking duplicate menu entries.
			// An empty list still shows the section, with no rows.
			listLayout.removeAllViews();

			for (int i = 0; i < discoverMenuItemArrayList.size(); i++) {
				LinearLayout itemLayout = (LinearLayout) getActivity()
						.getLayoutInflater().inflate(
								R.layout.listitem_discover_menu_list, null);

				TextView titleTextView = (TextView) itemLayout
						.findViewById(R.id.text_discover_menu_title);
				final DiscoverMenuItem item = discoverMenuItemArrayList.get(i);
				titleTextView.setText(item.menu_title);
				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// showtype selects the action: 1 opens menu_url in WebViewActivity, 2
						// opens the invite list for list_value, and 3 opens the friend timeline
						// filtered by list_value. Any other value does nothing.
						switch (item.showtype) {
						case 1:
							// The cast works because rows are inflated with the activity's own
							// LayoutInflater, so the row's context is that activity.
							ActivityManager.startWebViewActivity(
									(Activity) v.getContext(), item.menu_url);
							break;
						case 2:
							ActivityManager.startInviteListSpecialActivity(
									(Activity) v.getContext(), item.list_value);
							break;
						case 3:
							ActivityManager
									.startFriendTimelineWithTagActivity(
											(Activity) v.getContext(),
											item.list_value);
							break;
						default:
							break;
						}
					}
				});

				ImageView iconview = (ImageView) itemLayout
						.findViewById(R.id.ico_discover_menu);
				TDUtils.IMAGE_SD_CACHE.get(
						discoverMenuItemArrayList.get(i).menu_icon, iconview);

				// Hides the divider only on the last row; with 3 items, that is when i is 2.
				if (i == discoverMenuItemArrayList.size() - 1) {
					itemLayout.findViewById(R.id.diver_discover_menu)
							.setVisibility(View.GONE);
				}

				listLayout.addView(itemLayout);
			}
			getView().findViewById(R.id.layout_discover_web).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onGetMenuListSuccess(
			ArrayList<DiscoverMenuItem> setMenuListItem,
			FriendTimelineListItem setFriendTimelineItem, String last_tag,
			String last_visit_thumb) {
		// Keeps the list it is given without copying it, and assumes it is non-null, since
		// refreshListMenu reads its size.
		discoverMenuItemArrayList = setMenuListItem;
		refreshTimeline(setFriendTimelineItem, last_tag, last_visit_thumb);
		refreshListMenu();
	}

	@Override
	public void onGetMenuListNoResult(
			FriendTimelineListItem setFriendTimelineItem, String last_tag,
			String last_visit_thumb) {
		refreshTimeline(setFriendTimelineItem, last_tag, last_visit_thumb);
		hideListMenu();
	}

	private void refreshTimeline(
			FriendTimelineListItem setFriendTimelineItem, String last_tag,
			String last_visit_thumb) {
		if (getView() != null) {
			// 刷新好友动态
			if (setFriendTimelineItem == null) {
				// Reports (1, -1) to the tab bar when there is no timeline item and (1, 0) when
				// there is one, and shows or hides the friend thumbnail to match.
				if (callback != null) {
					callback.refreshTabbar(1, -1);
				}
				getView().findViewById(R.id.img_discover_friends).setVisibility(
						View.GONE);
			} else {
				getView().findViewById(R.id.img_discover_friends).setVisibility(
						View.VISIBLE);
				TDUtils.IMAGE_SD_CACHE.get(setFriendTimelineItem.thumb,
						getView().findViewById(R.id.img_discover_friends));
				if (callback != null) {
					callback.refreshTabbar(1, 0);
				}
			}

			// 刷新最新话题
			if (last_tag != null) {
				lastTopicTextView.setVisibility(View.VISIBLE);
				lastTopicTextView.setText("#" + last_tag);
			} else {
				lastTopicTextView.setVisibility(View.GONE);
			}

			// A visitor thumbnail is shown only when the server sends one; a null value hides the
			// image.
			if (last_visit_thumb != null) {
				getView().findViewById(R.id.img_discover_lbs_user_new)
						.setVisibility(View.VISIBLE);
				TDUtils.IMAGE_SD_CACHE.get(last_visit_thumb, getView()
						.findViewById(R.id.img_discover_lbs_user_new));
			} else {
				getView().findViewById(R.id.img_discover_lbs_user_new)
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGetMenuListOther(String setHttpResponse,
			TDHttpUtilsBase.ResultType setResultType) {
		// Other response types and failures both leave the timeline hints as they were and only
		// hide the dynamic menu.
		hideListMenu();
	}

	@Override
	public void onGetMenuListFailed() {
		hideListMenu();
	}

	public void setCallback(ITabbarRefreshCallback setCallback) {
		callback = setCallback;
	}

}
