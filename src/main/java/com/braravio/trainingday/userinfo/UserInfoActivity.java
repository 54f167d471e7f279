/*
 * Shows another user's profile page and lets the viewer message, invite or browse that user.
 * onCreate binds the views, registers this activity as listener for scrolling, buttons and retry,
 * reads the "user_id" intent extra and starts the profile request. The reply arrives in one of
 * three callbacks: success stores userInfoItem, fills every view and hides the loading and
 * exception layers, while the other two show the exception view instead. Button clicks do nothing
 * until userInfoItem has been stored and the exception or loading view is no longer showing.
 * Invite results come back through the onDate callbacks as toasts.
 */
package com.braravio.trainingday.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.FriendTimelinePhotoListItem;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.user.IHttpCallbackDatetoSomeone;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;
import com.braravio.utils.view.ObservableScrollView;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


/**
 * One object serves as profile-result callback, scroll listener, click handler, invite-result
 * callback and retry handler, so every result and event returns to these same fields.
 */
public class UserInfoActivity extends TDToolBarActivity implements IHttpCallbackGetUserInfo, ObservableScrollView.ScrollViewListener, View.OnClickListener, IHttpCallbackDatetoSomeone, OnRetryException {

    TextView userNameTextView;
    TextView userHeightTextView;
    TextView userWeightTextView;


    TextView userAddressTextView;
    TextView userFavTeamsTextView;
    TextView userFavPlayersTextView;

    ImageView userBackgroundImageView;
    TextView userSignTextView;
    ImageView sexImgView;
    TextView userAgeTextView;
    RelativeLayout sexLinearLayout;
    TextView userDistanceTextView;
    RelativeLayout distanceLayout;


    ImageView userLastMomentPicImageView;
    TextView userLastMomentContentTextView;
    TextView userLastMomentTimeTextView;


    TextView userSportsTextView;

    ImageView userAvatarImageView;
    RelativeLayout friendTimeLineLast;
    FrameLayout friendTimeLineLastGrayLine;

    TDHttpBaseView httpBaseView;
    /**
     * Parsed once in onCreate and used for the topics and joins buttons. Integer.parseInt throws
     * NumberFormatException when the extra is missing or not a plain integer, which ends onCreate
     * before the request is sent.
     */
    int theMemberID;
    String[] temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initToolBar(true);

        ObservableScrollView scrollView = (ObservableScrollView) this.findViewById(R.id.scroll_view_user_info);
        scrollView.setScrollViewListener(this);

        this.userAvatarImageView = (RoundedImageView) this.findViewById(R.id.img_user_info_avatar);
        this.userNameTextView = (TextView) this.findViewById(R.id.text_user_info_name);
        this.userHeightTextView = (TextView) this.findViewById(R.id.text_user_info_height);
        this.userWeightTextView = (TextView) this.findViewById(R.id.text_user_info_weight);
        this.userSportsTextView = (TextView) this.findViewById(R.id.text_user_info_stype);
        this.userAddressTextView = (TextView) this.findViewById(R.id.text_user_info_address);

        this.userFavTeamsTextView = (TextView) this.findViewById(R.id.text_user_info_favor_team);
        this.userFavPlayersTextView = (TextView) this.findViewById(R.id.text_user_info_favor_man);


        this.userBackgroundImageView = (ImageView) this.findViewById(R.id.img_user_info_background);
        this.sexImgView = (ImageView) this.findViewById(R.id.imageView_user_sex);
        this.userSignTextView = (TextView) this.findViewById(R.id.text_user_info_sign);
        this.userDistanceTextView = (TextView) this.findViewById(R.id.text_user_info_distance);
        this.userAgeTextView = (TextView) this.findViewById(R.id.textView_user_age);
        this.sexLinearLayout = (RelativeLayout) this.findViewById(R.id.layout_user_sex);
        this.distanceLayout = (RelativeLayout) this.findViewById(R.id.layout_userinfo_distance);

        // 200 out of 255 leaves the distance badge's background partly see-through over the
        // background image.
        this.distanceLayout.getBackground().setAlpha(200);

        this.userLastMomentPicImageView = (ImageView) this.findViewById(R.id.img_user_info_timeline);
        this.userLastMomentContentTextView = (TextView) this.findViewById(R.id.text_user_info_timeline);
        this.userLastMomentTimeTextView = (TextView) this.findViewById(R.id.text_user_timeline_time);
        this.friendTimeLineLast = (RelativeLayout) this.findViewById(R.id.btn_user_info_timeline);
        this.friendTimeLineLastGrayLine = (FrameLayout) this.findViewById(R.id.gray_line);


        this.findViewById(R.id.btn_invite_details_reply).setOnClickListener(this);
        this.findViewById(R.id.btn_invite_details_join).setOnClickListener(this);
        this.findViewById(R.id.btn_user_info_my_topics).setOnClickListener(this);
        this.findViewById(R.id.btn_user_info_my_joins).setOnClickListener(this);
        this.userAvatarImageView.setOnClickListener(this);

        // The numeric form is kept for later navigation, while the request below and
        // onRetryException take the raw string extra.
        theMemberID = Integer.parseInt(this.getIntent().getStringExtra("user_id"));
        UserHttpUtils.getUserInfoById(this.getIntent().getStringExtra("user_id"), this);

        this.httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        // Tapping the exception view calls onRetryException, which repeats the profile request.
        this.httpBaseView.setExceptionClickListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fades the toolbar in over the first 100 pixels of scroll. For example, y = 40 gives 40 *
        // 255 / 100 = 102 (integer division), and any y above 100 gives full opacity, 255.
        int alpha = y > 100 ? 255 : y * 255 / 100;
        // The RGB part stays fixed at 0x03A9F4; only the alpha follows the scroll position.
        toolbar.setBackgroundColor(Color.argb(alpha, 0x3, 0xA9, 0xF4));
    }


    /* *
    *
    * get user info
    * */

    UserInfoItem userInfoItem;
    /**
     * Stored before anything else so that onClick, which needs a non-null userInfoItem, works once
     * this callback has run.
     */
    @Override
    public void onGetUserInfoSuccess(final UserInfoItem setUserInfoItem) {
        //set the user info
        userInfoItem = setUserInfoItem;
        this.userNameTextView.setText(setUserInfoItem.nickname);
        TDUtils.IMAGE_SD_CACHE.get(setUserInfoItem.thumb, userAvatarImageView);

        // Each text field is trimmed, and a blank result shows the placeholder "暂无" ("none yet").
        // For example, "  " becomes "暂无" and " 180 " becomes "180". The field must not be null,
        // because trim() is called on it unconditionally.
        this.userHeightTextView.setText(setUserInfoItem.height.trim().equals("") ? "暂无" : setUserInfoItem.height.trim());
        this.userWeightTextView.setText(setUserInfoItem.weight.trim().equals("") ? "暂无" : setUserInfoItem.weight.trim());
        this.userAddressTextView.setText(setUserInfoItem.area_name.trim().equals("") ? "暂无" : setUserInfoItem.area_name.trim());

        this.userFavTeamsTextView.setText(setUserInfoItem.favor_team.trim().equals("") ? "暂无" : setUserInfoItem.favor_team.trim());
        this.userFavPlayersTextView.setText(setUserInfoItem.favor_man.trim().equals("") ? "暂无" : setUserInfoItem.favor_man.trim());


        this.userSportsTextView.setText(setUserInfoItem.stype_list.trim().equals("") ? "暂无" : setUserInfoItem.stype_list.trim());


        this.userAgeTextView.setText(setUserInfoItem.age);
        this.userSignTextView.setText(setUserInfoItem.sign);
        // An empty distance hides the whole badge. Nothing here makes the badge visible again, so
        // it stays hidden for the rest of this screen.
        if (setUserInfoItem.distance.length() == 0) {
            distanceLayout.setVisibility(View.GONE);
        } else {
            userDistanceTextView.setText(setUserInfoItem.distance);
        }
        TDUtils.IMAGE_SD_CACHE.get(setUserInfoItem.background, userBackgroundImageView);

        // Only sex == 1 gets the male icon and background; every other value falls through to the
        // female styling.
        if (setUserInfoItem.sex == 1) {
            sexImgView.setImageResource(R.mipmap.ico_sex_male);
            sexLinearLayout.setBackgroundResource(R.drawable.shape_male);
        } else {
            sexImgView.setImageResource(R.mipmap.ico_sex_female);
            sexLinearLayout.setBackgroundResource(R.drawable.shape_female);
        }

        // A timeline id of "0" means the user has no post to show, so both the preview block and
        // its divider line are removed.
        if (setUserInfoItem.timelineItem.id.equals("0")) {
            friendTimeLineLast.setVisibility(View.GONE);
            friendTimeLineLastGrayLine.setVisibility(View.GONE);
        } else {
            //set the timeline
            friendTimeLineLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores the tap while the loading or exception layer covers the screen.
                    if (!httpBaseView.isShowing()) {
                        ActivityManager.startUserTimeLineActivity(UserInfoActivity.this, setUserInfoItem.id, setUserInfoItem.nickname);
                    }
                }
            });
            // The picture is loaded only for a non-null, non-empty source. Otherwise the image
            // view keeps whatever the layout gave it.
            if (setUserInfoItem.timelineItem.last_photo.photo_src != null && setUserInfoItem.timelineItem.last_photo.photo_src.length() != 0) {
                TDUtils.IMAGE_SD_CACHE.get(setUserInfoItem.timelineItem.last_photo.photo_src, userLastMomentPicImageView);
            }
            userLastMomentContentTextView.setText(setUserInfoItem.timelineItem.content);
            Date nowDate = Calendar.getInstance().getTime();
            Date postDate = new Date();
            String postTime = setUserInfoItem.timelineItem.post_time;

            // post_time must match this pattern exactly and is read in the device's default time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, postDate keeps the new Date() from above, so the computed
                // distance is roughly zero rather than an error.
                postDate = format.parse(postTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both dates go to TDUtils.twoDateDistance, and its text becomes the relative post
            // time shown under the preview.
            userLastMomentTimeTextView.setText(TDUtils.twoDateDistance(postDate, nowDate));
        }


        this.userAddressTextView.setText(setUserInfoItem.area_name.trim().equals("") ? "暂无" : setUserInfoItem.area_name.trim());


        // Clearing both layers here is what makes isShowing() false, which opens the gates in
        // onClick and in the timeline click handler.
        this.httpBaseView.fadeOutLoadingLayout();
        this.httpBaseView.hideExceptionView();
    }

    @Override
    public void onGetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        // The loading layer is faded out first so that the error message is not hidden behind it.
        // The message reads "unknown error".
        this.httpBaseView.fadeOutLoadingLayout();
        this.httpBaseView.showExceptionView(-1, "未知错误");
    }

    @Override
    public void onGetUserInfoFailed() {
        // The message reads "network connection error, tap to retry", and tapping it reaches
        // onRetryException.
        this.httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }


    /* *
    *
    * onclick
    * */
    String tempSTypeList = "";

    @Override
    public void onClick(View view) {
        // Both conditions must hold before any button acts. This keeps userInfoItem dereferences
        // below from running before the first successful load.
        if (!this.httpBaseView.isShowing() && this.userInfoItem != null) {
            if (view.getId() == R.id.btn_invite_details_reply) {
                // Messaging needs a logged-in viewer. A null member id or session key sends the
                // viewer to the login screen with REQUEST_LOGIN instead.
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    ActivityManager.startLoginActivity(UserInfoActivity.this, ActivityManager.REQUEST_LOGIN);
                } else {
                    // Despite its name, this holds the profiled user's id, which identifies the
                    // conversation partner.
                    String name = userInfoItem.id;
                    ActivityManager.startMessageActivity(UserInfoActivity.this, name);
                }

            } else if (view.getId() == R.id.btn_user_info_my_topics) {
                // Uses the id parsed from the intent rather than userInfoItem.id, so it depends on
                // the two holding the same value.
                ActivityManager.startMyInviteActivity(this, theMemberID, 0);
            } else if (view.getId() == R.id.btn_user_info_my_joins) {
                ActivityManager.startMyInviteEnrollsActivity(this, false, theMemberID);
            } else if (view.getId() == R.id.btn_invite_details_join) {
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    ActivityManager.startLoginActivity(UserInfoActivity.this, ActivityManager.REQUEST_LOGIN);
                } else {
                    // Sends an invitation to this user. The outcome arrives through onDateSuccess,
                    // onDateOther or onDateFailed.
                    UserHttpUtils.dateToSomeone(this.userInfoItem.id, this);
                }
            }
            //用户头像，点击显示查看大图的界面
            else if (view.getId() == R.id.img_user_info_avatar) {
                try {

                    // Wraps the avatar URL in a one-item photo list so that the shared picture
                    // viewer can open it at index 0. Any exception while building the list or
                    // starting the viewer is silently dropped.
                    ArrayList<FriendTimelinePhotoListItem> friendTimelinePhotoListItems = new ArrayList<FriendTimelinePhotoListItem>();

                    FriendTimelinePhotoListItem item = new FriendTimelinePhotoListItem();
                    item.photo_src = userInfoItem.thumb;
                    friendTimelinePhotoListItems.add(item);

                    ActivityManager.startPictureListActivity(this, friendTimelinePhotoListItems, 0);
                } catch (Exception ex) {

                }

            }


        }
    }


    /* *
    *
    * date to someone
    * */

    @Override
    public void onDateSuccess() {
        // The toast reads "invitation sent successfully".
        Toast.makeText(UserInfoActivity.this, "已成功发送邀请", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateOther(String setHttpResponse) {
        // The server's response text is shown to the viewer as is.
        Toast.makeText(UserInfoActivity.this, setHttpResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateFailed() {
        // The toast reads "failed to send invitation".
        Toast.makeText(UserInfoActivity.this, "发送邀请失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetryException() {
        // Repeats the same request with the same extra. A later success callback overwrites every
        // view and hides the exception layer again.
        UserHttpUtils.getUserInfoById(this.getIntent().getStringExtra("user_id"), this);
    }
}
