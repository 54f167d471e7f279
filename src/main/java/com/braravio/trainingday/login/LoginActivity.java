/*
 * Hosts the phone login view and closes with RESULT_LOGIN_SUCCESS once a login completes. Success
 * arrives through the view's callback, or through onActivityResult when the sign-up screen opened
 * from the view reports success.
 */
package com.braravio.trainingday.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.session.ILoginCallback;
import com.braravio.utils.view.core.TDToolBarActivity;

/**
 * 手机号登录页面
 */
public class LoginActivity extends TDToolBarActivity implements ILoginCallback {

    /**
     * Passed to setResult so a caller waiting for a result can tell a finished login from
     * RESULT_CANCELED.
     */
    public static final int RESULT_LOGIN_SUCCESS = 100;

    LoginView loginView;
    /**
     * 页面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initToolBar(true);
        loginView = (LoginView) findViewById(R.id.layout_user_info_login);
        // Without this the view's success path skips the host, since it calls back only when a
        // callback is set.
        loginView.setCallback(this);
    }

    /**
     * 注册页面返回后的处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // LoginView starts sign-up with REQUEST_SIGN_UP from this activity, so a successful
        // sign-up also counts as a login.
        if(requestCode == ActivityManager.REQUEST_SIGN_UP&&resultCode == PhoneSignUpActivity.RESULT_SIGN_UP_SUCCESS){
            onLoginSuccess();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginSuccess() {
        Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
        setResult(RESULT_LOGIN_SUCCESS);
        finish();
    }

    @Override
    public void loginByAnotherView() {

    }

}
