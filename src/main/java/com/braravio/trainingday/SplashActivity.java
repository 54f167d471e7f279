/*
 * Shows the launch screen and decides how the user reaches MainActivity. Without the app_has_login
 * preference it loops a bundled video with skip, sign-up and login controls; with it, a still
 * image shows and GoToMainActivityTask opens MainActivity after TDApplication.SPLASH_DURATION. A
 * successful sign-up or login sets the preference and runs the same task with no delay. The static
 * isRunning flag is set by whichever of skipSplash and the task first opens MainActivity, and the
 * other then does nothing.
 */
package com.braravio.trainingday;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.andexert.library.RippleView;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackSportTypeList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.ArrayList;

/**
 * @ClassName: SplashActivity
 *
 * @Description: TODO(APP启动时的输入画面)
 *
 */
public class SplashActivity extends TDToolBarActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        IHttpCallbackSportTypeList,
        RippleView.OnRippleCompleteListener {
    /**
     * Static, so it outlives one instance; onCreate resets it to false for each new splash.
     */
    static boolean isRunning = false;
    private ImageView splashImageview;
    private TextView splashTextview;
    private VideoView splashVideoview;
    private RippleView btn_signup;
    private RippleView btn_login;
    private LinearLayout layout_btn;
    private ImageView smalllogoImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features must be set
        // before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImageview = (ImageView) findViewById(R.id.img_splash);
        splashTextview = (TextView) findViewById(R.id.btn_splash_skip);
        splashVideoview = (VideoView) findViewById(R.id.video_splash);
        btn_signup = (RippleView) findViewById(R.id.btn_splash_signup);
        btn_login = (RippleView) findViewById(R.id.btn_splash_login);
        layout_btn = (LinearLayout) findViewById(R.id.layout_splash_btn);
        smalllogoImageView = (ImageView) findViewById(R.id.img_smalllogo);
        // 运动类型列表，首页的运动名称和图标从中读取
        InviteHttpUtils.getStypeAllList(this);

        // 未登录用户的取得配置信息
        if (!PreferencesUtils.getBoolean(SplashActivity.this, "app_has_login", false)) {
            // 广告视频设置
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.splashvideo;
            // Playback of the raw resource starts in onResume, not here.
            splashVideoview.setVideoURI(Uri.parse(uri));
            // onCompletion restarts the player, so the video loops until the user leaves.
            splashVideoview.setOnCompletionListener(this);
            // 跳过按钮设置
            splashTextview.setOnClickListener(this);
            layout_btn.setVisibility(View.VISIBLE);
            btn_login.setOnRippleCompleteListener(this);
            btn_signup.setOnRippleCompleteListener(this);
            smalllogoImageView.setVisibility(View.VISIBLE);
        } else {
            splashTextview.setText("悦动时代");
            splashVideoview.setVisibility(View.GONE);
            splashImageview.setVisibility(View.VISIBLE);
            splashImageview.setImageResource(R.drawable.img_splash_screen2);
            GoToMainActivityTask task = new GoToMainActivityTask();
            // SPLASH_DURATION becomes ms[0], the sleep length in milliseconds inside
            // doInBackground.
            task.execute(TDApplication.SPLASH_DURATION);
        }
        isRunning = false;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both screens open with request codes that onActivityResult checks.
        switch (rippleView.getId()) {
            case R.id.btn_splash_signup:
                ActivityManager.startSignUpActivity(this, ActivityManager.REQUEST_SIGN_UP);
                break;
            case R.id.btn_splash_login:
                ActivityManager.startLoginActivity(this, ActivityManager.REQUEST_LOGIN);
                break;
            default:
                break;
        }
    }

    /**
     * 注册/登录界面返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 注册
            if (requestCode == ActivityManager.REQUEST_SIGN_UP && resultCode == PhoneSignUpActivity.RESULT_SIGN_UP_SUCCESS) {
                // The flag is stored before launching so the next start takes the still image path
                // instead of the video.
                PreferencesUtils.putBoolean(SplashActivity.this, "app_has_login", true);
                GoToMainActivityTask task = new GoToMainActivityTask();
                // A delay of 0 makes the sleep return at once.
                task.execute(0);
            }
            // 登录
            if (requestCode == ActivityManager.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
                PreferencesUtils.putBoolean(SplashActivity.this, "app_has_login", true);
                GoToMainActivityTask task = new GoToMainActivityTask();
                task.execute(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_splash_skip:
                skipSplash();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video is used only on the first-time path; starting it here also resumes it after
        // returning from login or sign-up.
        if (!PreferencesUtils.getBoolean(SplashActivity.this, "app_has_login", false)) {
            splashVideoview.start();
        }
    }

    /**
     * 跳过广告处理
     */
    private void skipSplash() {
        // A second skip, or one after the task has already opened MainActivity, finds the flag set
        // and does nothing.
        if (!isRunning) {
            isRunning = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.overridePendingTransition(
                    android.R.anim.fade_in, 0);
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarting on completion is what makes the video loop.
        mediaPlayer.start();
    }

    /**
     * All three sport list outcomes are ignored on this screen.
     */
    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> setSportTypeListItem) {
    }

    @Override
    public void onGetSportTypeOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
    }

    @Override
    public void onGetSportTypeFailed() {
    }

    /**
     * Waits the given number of milliseconds on a background thread, then opens MainActivity with
     * a fade-in and finishes the splash.
     */
    class GoToMainActivityTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... ms) {
            try {
                Thread.sleep(ms[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked after the wait, so a skip during the delay wins and no second MainActivity
            // starts, and a splash closed by back starts none.
            if (!isRunning && !isFinishing()) {
                isRunning = true;
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                SplashActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, 0);
                finish();
            }
            return null;
        }
    }

}
