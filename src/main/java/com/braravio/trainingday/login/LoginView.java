/*
 * Phone-and-password login form that runs the login request and reports success to a host
 * callback. login checks the number, shows the loading overlay and sends phoneLogin with this view
 * as callback. On success it saves the number, refreshes the session, logs into JMessageClient and
 * asks for the user's info. onGetUserInfoSuccess then opens profile setup or fades the view out
 * and calls the host. The overlay's visibility is the busy state that blocks button taps while a
 * request runs; failures hide it and show a toast.
 */
package com.braravio.trainingday.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import cn.trinea.android.common.util.PreferencesUtils;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.trainingday.signup.RegBaseInfoActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackLoginWithPhone;
import com.braravio.utils.http.session.ILoginCallback;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;

import java.util.regex.Pattern;

/**
 * 手机号登录视图
 */
public class LoginView extends LinearLayout implements RippleView.OnRippleCompleteListener,
        IHttpCallbackLoginWithPhone, IHttpCallbackGetUserInfo, View.OnClickListener {

    /**
     * Host listener; may stay null, and only the user-info success path uses it, after a null
     * check.
     */
    ILoginCallback callback;
    RippleView loginBtn;
    RippleView signUpBtn;
    EditText phoneNumberTextView;
    EditText passwordTextView;
    LinearLayout layout_forgetpwd;
    /**
     * Loading overlay; onComplete treats it being VISIBLE as a request in progress and ignores
     * taps.
     */
    RelativeLayout refreshView;
    /**
     * One watcher shared by both inputs, so any edit in either field re-checks both.
     */
    TextWatcher submitColChangeWatcher;

    /**
     * alphaAnimation fades the whole view out on dismiss. progressOutAnimation fades the loading
     * overlay out and progressInAnimation fades it in. Each lasts 300 ms once set up in init.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
    AlphaAnimation progressOutAnimation = new AlphaAnimation(1.0f, 0f);
    AlphaAnimation progressInAnimation = new AlphaAnimation(0f, 1.0f);

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor used when the view is inflated from XML, as in the login activity's layout.
     */
    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化方法
     * @param context
     */
    private void init(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this as root, so the layout's children join this LinearLayout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.layout_login_with_phone, this);
        //为了布局能正常显示
        if(!this.isInEditMode()) {
            phoneNumberTextView = (EditText) findViewById(R.id.text_login_phone_number);
            // Defaults to null when nothing is saved; the value is written only after a successful
            // login.
            String phoneNumber = PreferencesUtils.getString(getContext(),"login_phone_number",null);
            if(phoneNumber == null){
                phoneNumberTextView.setText("");
            }else{
                phoneNumberTextView.setText(phoneNumber);
            }
            //获取手机号
            passwordTextView = (EditText) findViewById(R.id.text_login_password);
            //获取密码

            layout_forgetpwd = (LinearLayout)findViewById(R.id.layout_fogetpwd);
            layout_forgetpwd.setOnClickListener(this);
            //忘记密码

            loginBtn = (RippleView) findViewById(R.id.btn_login_send);
            // Both ripple buttons report to onComplete, which picks the action by view id.
            loginBtn.setOnRippleCompleteListener(this);
            //登录按钮
            signUpBtn = (RippleView) findViewById(R.id.btn_login_signup);
            signUpBtn.setOnRippleCompleteListener(this);
            //注册按钮
            initBtnWatcher();
            // The saved number was set before these listeners were attached, so prefilling does
            // not fire the watcher.
            phoneNumberTextView.addTextChangedListener(submitColChangeWatcher);
            passwordTextView.addTextChangedListener(submitColChangeWatcher);
            //监听文本框是否有输入
            loginBtn.setEnabled(false);
            //默认登录不可点击
            alphaAnimation.setDuration(300);   //填写的时间是动画执行时间的;
            // The view is set GONE at the end because an Animation does not keep its final alpha
            // by default; without it the view would pop back at full opacity.
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LoginView.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LoginView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Must run before any tap, since onComplete reads refreshView, which is looked up
            // there.
            initializeProgressLayout();
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * 文本框输入监听
     */
    private void initBtnWatcher() {
        submitColChangeWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed lengths, so a field holding only spaces counts as empty and keeps the
                // button disabled.
                if(phoneNumberTextView.getText().toString().trim().length()!=0
                        &&passwordTextView.getText().toString().trim().length()!=0){
                    loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_blue));
                    loginBtn.setEnabled(true);
                }else{
                    loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_blue));
                    loginBtn.setEnabled(false);
                }
            }
        };
    }

    /**
     * 点击事件
     * @param rippleView
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Also blocks taps during the 300 ms fade-out, because the overlay only turns GONE when
        // that animation ends.
        if(refreshView.getVisibility()!=View.VISIBLE) {
            switch (rippleView.getId()) {
                case R.id.btn_login_send:
                    login();
                    break;
                case R.id.btn_login_signup:
                    signUp();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 注册点击事件
     */
    private void signUp(){
        // The cast needs the view to sit in an Activity; the sign-up result goes back to that
        // activity's onActivityResult with REQUEST_SIGN_UP.
        ActivityManager.startSignUpActivity((Activity) getContext(),ActivityManager.REQUEST_SIGN_UP);
    }

    /**
     * 登录点击事件
     */
    private void login() {
        // Untrimmed values are sent; the password's only check is the watcher's non-blank rule.
        String phoneNumber = phoneNumberTextView.getText().toString();
        String password = passwordTextView.getText().toString();
        ((InputMethodManager)getContext().getSystemService( Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( passwordTextView.getWindowToken(),0);
        // Needs exactly eleven digits: "12345678901" passes, while a ten-digit entry or one with
        // spaces or a plus sign shows the toast and sends nothing.
        if(Pattern.matches("^\\d{11}$", phoneNumber)) {
            // Shown before the request so a second tap is ignored while this one is pending.
            showProgressView();
            SessionHttpUtils.phoneLogin(phoneNumber, password,  this);
        }else{
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 淡出并隐藏登录视图
     */
    public void dismiss(){
        this.startAnimation(alphaAnimation);
    }

    public void setCallback(ILoginCallback callback){
        this.callback=callback;
    }

    /**
     * 加载动画
     */
    private void initializeProgressLayout() {
        // The end action sets the overlay GONE, which is what lets button taps through again.
        progressOutAnimation.setDuration(300);   //填写的时间是动画执行时间的
        progressOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // No end action: the overlay stays VISIBLE until hideProgressView fades it out.
        progressInAnimation.setDuration(300);   //填写的时间是动画执行时间的
        progressInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        refreshView = (RelativeLayout) findViewById(R.id.layout_login_refreshing);
        // Starts hidden so the first tap passes the busy check in onComplete.
        refreshView.setVisibility(GONE);
    }

    /**
     * 显示加载动画
     */
    public void showProgressView(){
        // Set VISIBLE before the animation so the busy check holds at once rather than from the
        // start callback.
        refreshView.setVisibility(VISIBLE);
        refreshView.startAnimation(progressInAnimation);
    }

    /**
     * 隐藏加载动画
     */
    public void hideProgressView(){
        // Only starts the fade; visibility changes to GONE when it ends.
        refreshView.startAnimation(progressOutAnimation);
    }

    /**
     * 登录成功回调
     * @param memberId
     * @param sessionKey
     */
    @Override
    public void onUserLoginSuccess(String memberId, String sessionKey) {
        // The overlay is hidden here, before the user-info request, so taps are accepted again
        // while that request runs.
        hideProgressView();
        // Remembers the number for prefilling the next time this view is built.
        PreferencesUtils.putString(getContext(),"login_phone_number",phoneNumberTextView.getText().toString());
        // The new member id and session key are handed to TDUtils before the user-info request
        // goes out; its result comes back to the onGetUserInfo callbacks of this view.
        TDUtils.refreshUserInfo(getContext(),memberId,sessionKey);
        UserHttpUtils.getMyInfo(this);
        String name = TDUtils.getMemberId();
        String pwd = TDUtils.getMessagePasswordMD5();
        // Messaging login with the member id and a password hash from TDUtils; it runs alongside
        // the user-info request and its result is not used.
        JMessageClient.login(name, pwd, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {

            }
        });

    }

    /**
     * 登录失败回调
     * @param httpResponse
     * @param resultType
     */
    @Override
    public void onUserLoginOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        hideProgressView();
        // The server's response text is shown to the user as is.
        Toast.makeText(getContext(),httpResponse, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用户名或者密码错误
     */
    @Override
    public void onUserLoginNameOrPasswordError() {
        hideProgressView();
        Toast.makeText(getContext(),"用户名或密码不正确", Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onUserLoginFailed() {
        hideProgressView();
        Toast.makeText(getContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 忘记密码点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the forgot-password row registers this listener, so every click here opens password
        // reset.
        ActivityManager.startResetPwdActivity((Activity) getContext());
    }

    /**
     * 获取用户信息成功回调
     * @param userInfoItem
     */
    @Override
    public void onGetUserInfoSuccess(UserInfoItem userInfoItem) {
        // An empty nickname opens profile setup instead; the view then stays shown and the host is
        // not told of success.
        if(userInfoItem.nickname.equals("")){
            Intent intent=new Intent(getContext(), RegBaseInfoActivity.class);
            getContext().startActivity(intent);
        }else{
            dismiss();
            if(callback!=null){
                callback.onLoginSuccess();
            }
        }
    }

    /**
     * 获取用户信息失败回调
     * @param httpResponse
     * @param resultType
     */
    @Override
    public void onGetUserInfoOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        // The session from the login step is already stored here, but the host is not notified.
        hideProgressView();
        Toast.makeText(getContext(),httpResponse, Toast.LENGTH_SHORT).show();
    }

    /**
     * 无网络回调
     */
    @Override
    public void onGetUserInfoFailed() {
        hideProgressView();
        Toast.makeText(getContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
    }
}
