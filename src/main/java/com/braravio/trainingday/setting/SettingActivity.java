/*
 * Settings screen. onCreate hides the password-change row and the logout button when either the
 * member id or the session key is missing, and wires every other button to onClick. onClick routes
 * each button: the Umeng update check, the about page, the video screen, feedback, password reset,
 * a dialog that calls customer service, or the logout dialog. The logout dialog reports back to
 * this activity's DialogInterface.OnClickListener. On confirm it sets RESULT_USER_LOGOUT, logs out
 * of JMessage, clears the stored user info and finishes, so the caller sees the result.
 */
package com.braravio.trainingday.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.braravio.trainingday.R;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.UmengUpdater;
import com.braravio.utils.view.core.TDToolBarActivity;

public class SettingActivity extends TDToolBarActivity implements View.OnClickListener,DialogInterface.OnClickListener{

    /**
     * Returned to the starting activity after a confirmed logout.
     */
    public static final int RESULT_USER_LOGOUT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        initToolBar(true);
        // A missing id or a missing session key alone is enough to treat the user as logged out.
        if(TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null){
            // The whole row is hidden and its button never gets a listener, so password change
            // can't be reached.
            findViewById(R.id.layout_setting_change_password).setVisibility(View.GONE);
            findViewById(R.id.btn_setting_exit).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_setting_change_password).setOnClickListener(this);
            // Made visible explicitly rather than relying on the layout's initial state.
            findViewById(R.id.btn_setting_exit).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_setting_exit).setOnClickListener(this);
        }
        findViewById(R.id.btn_setting_feedback).setOnClickListener(this);
        findViewById(R.id.btn_setting_check_app_version).setOnClickListener(this);
        findViewById(R.id.btn_setting_guest_service).setOnClickListener(this);
        findViewById(R.id.btn_setting_videoview).setOnClickListener(this);
        findViewById(R.id.btn_setting_about).setOnClickListener(this);

        // the version tip is only shown when not pointing at the production server
        if("http://www.sportsapp.example/api_w1/api.php".contains("www.sportsapp.example")){
            findViewById(R.id.setting_versiontip).setVisibility(View.GONE);
        }else{
            findViewById(R.id.setting_versiontip).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_setting_check_app_version:
                UmengUpdater.getInstance(this).initialize(false);
                break;
            case R.id.btn_setting_about:
                ActivityManager.startWebViewActivity(this,"http://www.sportsapp.example/aboutus.html");
                break;
            case R.id.btn_setting_videoview:
                ActivityManager.startVideoViewActivity(this);
                break;
            case R.id.btn_setting_feedback:
                ActivityManager.startFeedBackActivity(this);
                break;
            case R.id.btn_setting_guest_service:
                // In this dialog the negative button carries the confirm label and the positive
                // one the cancel label, so the negative button places the call.
                AlertDialog alertDialog =new AlertDialog.Builder(this).create();
                alertDialog.setTitle("联系训练日客服");
                alertDialog.setMessage("您确定要拨打400-000-0000训练日客服电话吗？");
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("tel:4000000000");
                        // ACTION_CALL dials straight away without the dialer screen. Android
                        // allows this only when the app holds the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
                break;
            case R.id.btn_setting_change_password:
                ActivityManager.startResetPwdActivity(this);
                break;
            case R.id.btn_setting_exit:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        AlertDialog alertDialog =new AlertDialog.Builder(this).create();
        alertDialog.setTitle("退出登录");
        alertDialog.setMessage("您确定要退出登录吗?");
        // Both buttons pass this activity as listener, and onClick(DialogInterface, int) tells
        // them apart by which button was pressed.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确认", this);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",this);
        alertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            // The negative button is the one labelled confirm, so this branch logs out.
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_USER_LOGOUT);
                JMessageClient.logout();
                TDUtils.clearUserInfo(this);
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
        }
    }

    private TextView versionTipTextView;


}
