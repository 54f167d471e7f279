/*
 * Resets a password by SMS code. The user asks for a code for an eleven-digit number, which sends
 * getReSmsCode and starts a 60-second countdown on the UI Handler that locks the resend button.
 * Then the user submits the number, a new password of at least six characters and the code through
 * resetPassword. Every request shows httpBaseView's progress and each callback hides it; success
 * closes the screen. countDown is shared by onComplete, run and the error callbacks, with 0
 * meaning the resend button is idle.
 */
package com.braravio.trainingday.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackGetSmsCode;
import com.braravio.utils.http.session.IHttpCallbackResetPwdWithPhone;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.regex.Pattern;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends TDToolBarActivity implements Runnable,
        RippleView.OnRippleCompleteListener, IHttpCallbackGetSmsCode,
        OnRetryException, IHttpCallbackResetPwdWithPhone {

    EditText phoneNumber;
    EditText smsCode;
    EditText password;

    TextView codeTextView;

    TextWatcher submitColChangeWatcher;
    RippleView btnGetSmsCode;
    RippleView btnSignInNext;

    /**
     * Wraps the loading and error states for the requests on this screen.
     */
    TDHttpBaseView httpBaseView;

    /**
     * Seconds left before a code can be requested again; run reads and lowers it on each tick.
     */
    int countDown=0;

    /**
     * 用于验证码倒计时
     */
    Handler handler = new Handler();

    /**
     * 页面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        btnGetSmsCode = (RippleView) findViewById(R.id.btn_get_smscode);
        btnGetSmsCode.setOnRippleCompleteListener(this);
        btnSignInNext = (RippleView) findViewById(R.id.btn_signin_next);
        btnSignInNext.setOnRippleCompleteListener(this);

        phoneNumber= (EditText) findViewById(R.id.sign_in_phone_num);
        smsCode = (EditText)findViewById(R.id.sign_in_sms_code);
        password = (EditText) findViewById(R.id.sign_in_password);
        codeTextView =(TextView)findViewById(R.id.text_sign_up_code);

        initToolBar(true);

        initBtnWatcher();

        phoneNumber.addTextChangedListener(submitColChangeWatcher);
        smsCode.addTextChangedListener(submitColChangeWatcher);
        password.addTextChangedListener(submitColChangeWatcher);
        // Stays disabled until the watcher sees all three fields non-blank.
        btnSignInNext.setEnabled(false);

        httpBaseView = (TDHttpBaseView)findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        // Both the error view and the loading layout are cleared at start so the form is usable
        // before any request.
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();
    }

    /**
     * 监听输入状态
     */
    private void initBtnWatcher() {
        submitColChangeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three fields must hold non-space text; the button background shows which
                // state it is in.
                if (phoneNumber.getText().toString().trim().length() != 0 &&
                        smsCode.getText().toString().trim().length() != 0 &&
                        password.getText().toString().trim().length() != 0) {
                    btnSignInNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sex_male));
                    btnSignInNext.setEnabled(true);
                } else {
                    btnSignInNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_male));
                    btnSignInNext.setEnabled(false);
                }
            }
        };
    }

    /**
     * 点击监听
     * @param rippleView
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.btn_get_smscode:
                // Same eleven-digit rule as submit, so a code is only requested for a number that
                // could also be submitted.
                if(Pattern.matches("^\\d{11}$", phoneNumber.getText().toString())){
                    SessionHttpUtils.getReSmsCode(phoneNumber.getText().toString(), this);
                    httpBaseView.showProgressView();
                    // Trace from 60: the first tick runs at once and shows 59, one more follows
                    // each second, the label reads 0 after 59 s, and at 60 s the next tick finds 0
                    // and restores the button.
                    countDown=60;
                    // The Handler was created on the UI thread, so run() can update views. A tick
                    // still pending from an ended countdown is dropped first.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 0);
                    btnGetSmsCode.setEnabled(false);
                }else{
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_signin_next:
                if(!Pattern.matches("^\\d{11}$", phoneNumber.getText().toString())){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }else if(password.getText().length()<6){
                    Toast.makeText(this, "密码至少需要6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Arguments go in the order phone, new password, SMS code.
                SessionHttpUtils.resetPassword(phoneNumber.getText().toString(), password.getText().toString(), smsCode.getText().toString(), this);
                httpBaseView.showProgressView();
                break;
            default:

                break;
        }
    }

    /**
     * 验证码重发倒计时
     */
    @Override
    public void run() {
        if(countDown>0) {
            countDown--;
            codeTextView.setText("重新发送(" + countDown +")");
            btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_red);
            // Re-posts itself once a second while the count is above zero; the else branch is the
            // only place the countdown ends.
            handler.postDelayed(this, 1000);
        }else{
            codeTextView.setText("发送验证码");
            btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_blue);
            btnGetSmsCode.setEnabled(true);
        }
    }

    /**
     * 短信发送监听
     */
    @Override
    public void onGetSmsCodeSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this,"已发送验证码",Toast.LENGTH_SHORT).show();
    }

    /**
     * 短息发送回调错误
     * @param httpResponse
     * @param resultType
     */
    @Override
    public void onGetSmsCodeOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
        // Zeroing the count makes the next pending tick restore the button, up to a second later.
        countDown=0;
    }

    /**
     * 网络发生错误
     */
    @Override
    public void onGetSmsCodeFailed() {
        httpBaseView.hideProgressView();
        // The countdown keeps running here, so resend stays locked until it reaches zero.
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetryException() {

    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so run does not touch this activity's views after it is
        // destroyed.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    /**
     * 密码重置成功回调
     */
    @Override
    public void onReSetPwdSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this,"密码重置成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 密码重置错误回调
     * @param httpResponse
     * @param resultType
     */
    @Override
    public void onReSetPwdOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, httpResponse, Toast.LENGTH_SHORT).show();
        // The button is restored right away. The pending tick then finds 0 and applies the same
        // idle state again, unless a new send-code tap has dropped it.
        countDown=0;
        codeTextView.setText("发送验证码");
        btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_blue);
        btnGetSmsCode.setEnabled(true);
    }

    /**
     * 密码重置无网络
     */
    @Override
    public void onReSetPwdFailed() {
        httpBaseView.hideProgressView();
        // Unlike onReSetPwdOther, the send-code button and countdown are left as they are.
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }
}
