/*
 * Phone sign-up screen. The user enters an 11-digit number, requests an SMS code, then enters the
 * code and a password and submits. The activity is its own Runnable: run() ticks a 60-second
 * resend countdown through the handler, and onDestroy removes any pending tick. A shared
 * TextWatcher enables submit only while all three fields are non-blank. On server success the
 * member id and session key are stored, a JMessage account is registered and logged in, and the
 * base-info activity opens. When that activity returns RESULT_SIGN_UP_SUCCESS, this one passes the
 * same code up and finishes.
 */
package com.braravio.trainingday.signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackGetSmsCode;
import com.braravio.utils.http.session.IHttpCallbackSignUpWithPhone;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.regex.Pattern;

public class PhoneSignUpActivity extends TDToolBarActivity
        implements Runnable, RippleView.OnRippleCompleteListener,
        IHttpCallbackGetSmsCode, IHttpCallbackSignUpWithPhone,OnRetryException {

    /**
     * Both received from the base-info activity and passed back to this activity's caller.
     */
    public static final int RESULT_SIGN_UP_SUCCESS = 1000;

    RippleView btnGetSmsCode, btnSignInNext;
    EditText phoneNumber, smsCode, password;
    TextView codeTextView;
    TDHttpBaseView httpBaseView;
    CheckBox agreeProtocol;
    TextView agreeProtocolTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sign_in);
        btnGetSmsCode = (RippleView) findViewById(R.id.btn_get_smscode);
        btnGetSmsCode.setOnRippleCompleteListener(this);

        btnSignInNext = (RippleView) findViewById(R.id.btn_signin_next);
        btnSignInNext.setOnRippleCompleteListener(this);

        phoneNumber = (EditText) findViewById(R.id.sign_in_phone_num);
        smsCode = (EditText) findViewById(R.id.sign_in_sms_code);
        password = (EditText) findViewById(R.id.sign_in_password);
        agreeProtocol=(CheckBox) findViewById(R.id.sign_in_checkBoxProtocol);
        agreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isCheck starts true and changes only through this listener, so it follows the
                // box only from the first toggle on.
                isCheck=isChecked;
            }
        });
        agreeProtocolTextView=(TextView)findViewById(R.id.textViewProtocol);
        agreeProtocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.startWebViewActivity(PhoneSignUpActivity.this,"http://www.sportsapp.example/agreement.html");
            }
        });
        codeTextView = (TextView) findViewById(R.id.text_sign_up_code);
        initToolBar(true);
        // This must run before the three addTextChangedListener calls below, because the watcher
        // field is null until then.
        initBtnWatcher();

        phoneNumber.addTextChangedListener(submitColChangeWatcher);
        smsCode.addTextChangedListener(submitColChangeWatcher);
        password.addTextChangedListener(submitColChangeWatcher);

        // Starts disabled because all three fields start empty.
        btnSignInNext.setEnabled(false);

        httpBaseView = ((TDHttpBaseView) findViewById(R.id.view_http_base));
        httpBaseView.setExceptionClickListener(this);
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();
    }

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
                // trim() makes input of only spaces count as empty. Both branches set the same
                // background, so only the enabled state differs.
                if (phoneNumber.getText().toString().trim().length() == 0 ||
                        smsCode.getText().toString().trim().length() == 0 ||
                        password.getText().toString().trim().length() == 0) {
                    btnSignInNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_blue));
                    btnSignInNext.setEnabled(false);
                } else {
                    btnSignInNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_blue));
                    btnSignInNext.setEnabled(true);
                }
            }
        };
    }

    TextWatcher submitColChangeWatcher;

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.btn_get_smscode:
                // The untrimmed text must be exactly 11 digits: "13800000000" passes, while "138
                // 0000 0000" or a leading space fails.
                if(Pattern.matches("^\\d{11}$",phoneNumber.getText().toString())) {
                    SessionHttpUtils.getSmsCode(phoneNumber.getText().toString(), this);
                    httpBaseView.showProgressView();
                    countDown=60;
                    // A delay of 0 runs the first tick at once. Starting from 60, the label shows
                    // 59 down to 0, and the button is re-enabled on the tick at about 60 s. A tick
                    // still pending from an ended countdown is dropped first.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this,0);
                    // The button stays disabled until a tick finds countDown at 0, or until
                    // onUserSignUpOther re-enables it.
                    btnGetSmsCode.setEnabled(false);
                }else {
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_signin_next:
                if(!Pattern.matches("^\\d{11}$",phoneNumber.getText().toString())){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The length check runs on the raw text, so spaces count toward the 6 characters.
                // Checks go phone, then password, then protocol, and the first failure shows a
                // toast and stops.
                if(password.getText().length()<6){
                    Toast.makeText(this,"密码至少需要6位",Toast.LENGTH_SHORT).show();
                    break;
                }

                if(!isCheck){
                    Toast.makeText(this,"您未勾选训练日服务协议",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Values are sent untrimmed. The SMS code is checked only as non-blank, by the
                // watcher.
                SessionHttpUtils.phoneSignUp(phoneNumber.getText().toString(), password.getText().toString(),
                        smsCode.getText().toString(), this);
                httpBaseView.showProgressView();
                break;
        }
    }
    /**
     * The handler is created during construction on the main thread, so run() executes there and
     * can update views.
     */
    Handler handler = new Handler();

    int countDown=0;
    boolean isCheck=true;

    // ticks the resend countdown once per second
    @Override
    public void run() {
        // Each positive tick posts itself again after 1000 ms, and the background stays red during
        // the count. The chain stops only when a tick finds 0 or the callbacks are removed.
        if(countDown>0){
            countDown--;
            codeTextView.setText("重新发送("+countDown+")");
            btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_red);
            handler.postDelayed(this,1000);
        }else{
            codeTextView.setText("发送验证码");
            btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_blue);
            btnGetSmsCode.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result leaves the user on this screen.
        if (requestCode == ActivityManager.REQUEST_REG_BASE_INFO && resultCode == RESULT_SIGN_UP_SUCCESS) {
            setResult(RESULT_SIGN_UP_SUCCESS);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserSignUpSuccess(String setMemberId, String setSessionKey) {
        httpBaseView.hideProgressView();
        // The credentials are stored first, because the JMessage name and password are read back
        // from them on the next lines.
        TDUtils.refreshUserInfo(this, setMemberId, setSessionKey);
        final String name = TDUtils.getMemberId();
        final String pwd = TDUtils.getMessagePasswordMD5();
        JMessageClient.register(name, pwd, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // A response code of 0 means JMessage registration succeeded. The login result is
                // ignored, and base-info opens without waiting for login.
                if (responseCode == 0) {
                    JMessageClient.login(name, pwd, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {

                        }
                    });
                    ActivityManager.startRegBaseInfoActivity(PhoneSignUpActivity.this, ActivityManager.REQUEST_REG_BASE_INFO);
                } else {
                    // The member id and session key stored above stay in place after this failure.
                    Toast.makeText(PhoneSignUpActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onUserSignUpOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, setHttpResponse, Toast.LENGTH_SHORT).show();
        // Ends the countdown here and now. The next pending tick, unless a new send-code tap has
        // dropped it, sees 0 and leaves the button enabled.
        countDown=0;
        codeTextView.setText("发送验证码");
        btnGetSmsCode.setBackgroundResource(R.drawable.bg_tag_blue);
        btnGetSmsCode.setEnabled(true);
    }

    @Override
    public void onUserSignUpFailed() {
        // A network failure leaves the countdown running.
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onRetryException() {

    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so run() can't touch views after the activity is gone.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onGetSmsCodeSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "已发送验证码", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetSmsCodeOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, setHttpResponse, Toast.LENGTH_SHORT).show();
        // The button is not re-enabled here: the next pending tick, within a second, sees 0 and
        // re-enables it.
        countDown=0;
    }

    @Override
    public void onGetSmsCodeFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }
}
