/*
 * Shows the signed-in user's profile tab and routes its tiles and buttons to other screens. When a
 * member id and a session key are both stored, onCreateView, onResume and loginByAnotherView ask
 * UserHttpUtils for the user's info. The reply comes back through the IHttpCallbackGetUserInfo
 * methods. Success fills the profile and swaps the login panel for the edit entry. Other results
 * and failures show an exception view, and a tap on it calls onRetryException to fetch again.
 * Without credentials, onResume calls reInitializeView, which blanks the profile and brings back
 * the login and sign-up ripples.
 */
package com.braravio.trainingday.userinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDBaseFragment;
import com.braravio.utils.view.core.TDHttpBaseView;

public class UserInfoFragment extends TDBaseFragment implements View.OnClickListener, IHttpCallbackGetUserInfo, OnRetryException ,RippleView.OnRippleCompleteListener{

    TDHttpBaseView httpBaseView;
    RoundedImageView userAvatarImageView;
    TextView userNameTextView;
    TextView userAgeTextView;
    TextView userContentTextView;
    ImageView userSexImage;
    /**
     * loginView and userInfoEditView are kept in opposite states: the login panel shows while
     * logged out, and the edit entry shows only after a successful load.
     */
    RelativeLayout userSexLayout,loginView;
    RelativeLayout userInfoEditView;
    RippleView loginBtn,signUpBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_user_info, null);

        userInfoEditView = (RelativeLayout) view.findViewById(R.id.btn_user_info_edit);
        userInfoEditView.setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_album).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_friends).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_follows).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_my_topics).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_my_in).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_my_joins).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_my_enrolls).setOnClickListener(this);
        view.findViewById(R.id.btn_user_info_settings).setOnClickListener(this);

        userAvatarImageView = (RoundedImageView) view.findViewById(R.id.img_user_info_avatar);
        userNameTextView = (TextView) view.findViewById(R.id.text_user_info_name);
        userContentTextView = (TextView) view.findViewById(R.id.text_user_info_content);
        userSexLayout = (RelativeLayout)view.findViewById(R.id.layout_user_sex);
        userSexImage = (ImageView)view.findViewById(R.id.imageView_user_sex);
        userAgeTextView = (TextView)view.findViewById(R.id.textView_user_age);

        loginView = (RelativeLayout)view.findViewById(R.id.layout_user_info_login);

        //注册框子
        signUpBtn = (RippleView)view.findViewById(R.id.btn_user_info_signup);
        // Login and sign-up use RippleView's completion callback instead of a plain click, so the
        // screen opens in onComplete once the ripple animation has finished.
        signUpBtn.setOnRippleCompleteListener(this);

        //登陆框子
        loginBtn = (RippleView)view.findViewById(R.id.btn_user_info_login);
        loginBtn.setOnRippleCompleteListener(this);

        // A user counts as logged in only when both the member id and the session key are
        // non-null; the same test guards every getMyInfo call here except the one in
        // onRetryException.
        if(TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
            UserHttpUtils.getMyInfo(this);
        }

        httpBaseView = (TDHttpBaseView) view.findViewById(R.id.view_http_base);
        // Taps on the exception view go to onRetryException; both overlay layers start hidden so
        // the profile is visible at once.
        httpBaseView.setExceptionClickListener(this);
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

        return view;
    }

    @Override
    public void onClick(View v) {
        // While the base view reports it is showing, every tile tap is dropped.
        if (httpBaseView.isShowing()){
            return;
        }
        switch (v.getId()) {

            case R.id.btn_user_info_edit:
                ActivityManager.startUserInfoEditActivity(getActivity(), ActivityManager.REQUEST_EDIT_USER_INFO);
                break;
            case R.id.btn_user_info_my_topics:
                ActivityManager.startMyInviteActivity(getActivity(), -1, 0);
                break;
            case R.id.btn_user_info_my_joins:
                // The boolean is the only difference between the joins entry (true) and the
                // enrolls entry (false) below; both pass -1.
                ActivityManager.startMyInviteEnrollsActivity(getActivity(), true, -1);
                break;
            case R.id.btn_user_info_album:
                // The album needs a member id, so a logged-out user is sent to login instead; the
                // timeline gets the name currently shown, which is empty after reInitializeView.
                if(TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    ActivityManager.startLoginActivity(getActivity() , ActivityManager.REQUEST_LOGIN);
                } else {
                    ActivityManager.startUserTimeLineActivity(
                            getActivity(), TDUtils.getMemberId(), userNameTextView.getText().toString());
                }
                break;
            case R.id.btn_user_info_my_enrolls:
                ActivityManager.startMyInviteEnrollsActivity(getActivity(), false, -1);
                break;
            case R.id.btn_user_info_settings:
                ActivityManager.startSettingActivity(getActivity() , ActivityManager.REQUEST_OPEN_SETTING_ACTIVITY);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the tab comes back to the front, so a logout or an edit made elsewhere
        // shows up here: logged in refetches, logged out resets the view.
        if(TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
            UserHttpUtils.getMyInfo(this);
        } else {
            reInitializeView();
        }
    }

    /**
     * Public hook for other screens after they log the user in; unlike onResume it does nothing
     * when credentials are missing and leaves the view as it is.
     */
    public void loginByAnotherView() {//用于更新UserInfoFragment的显示
        if(TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
            UserHttpUtils.getMyInfo(this);
        }
    }

    /**
     * Clears the shown text and avatar and brings back the login panel; the sex badge keeps its
     * last image and background.
     */
    public void reInitializeView() {
        userNameTextView.setText("");
        userAvatarImageView.setImageBitmap(null);
        userAgeTextView.setText("");
        userContentTextView.setText("");
        loginView.setVisibility(View.VISIBLE);
        userInfoEditView.setVisibility(View.GONE);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfoItem setUserInfoItem) {
        userNameTextView.setText(setUserInfoItem.nickname);
        TDUtils.IMAGE_SD_CACHE.get(setUserInfoItem.thumb, userAvatarImageView);
        // Only sex value 1 gets the male icon and background; any other value, 0 included, gets
        // the female pair.
        if (setUserInfoItem.sex == 1){
            userSexImage.setImageResource(R.mipmap.ico_sex_male);
            userSexLayout.setBackgroundResource(R.drawable.shape_male);
        } else {
            userSexImage.setImageResource(R.mipmap.ico_sex_female);
            userSexLayout.setBackgroundResource(R.drawable.shape_female);
        }
        userAgeTextView.setText(setUserInfoItem.age);
        // Shows the trimmed sign, so a sign made only of spaces displays as empty text.
        userContentTextView.setText(setUserInfoItem.sign.trim().equals("") ? "" : setUserInfoItem.sign.trim());

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        loginView.setVisibility(View.GONE);
        userInfoEditView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.fadeOutLoadingLayout();
        // Any non-success reply gets the exception view with -1 as its icon argument and a generic
        // error text; the response body and the result type are not used.
        httpBaseView.showExceptionView(-1, "未知错误");
    }

    @Override
    public void onGetUserInfoFailed() {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onRetryException() {
        UserHttpUtils.getMyInfo(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Routes by the ripple's view id; both screens are started with a request code so the host
        // activity can receive their result.
        switch (rippleView.getId()){
            case R.id.btn_user_info_signup:
                ActivityManager.startSignUpActivity(getActivity(), ActivityManager.REQUEST_SIGN_UP);
                break;
            case R.id.btn_user_info_login:
                ActivityManager.startLoginActivity(getActivity(), ActivityManager.REQUEST_LOGIN);
                break;
        }
    }
}
