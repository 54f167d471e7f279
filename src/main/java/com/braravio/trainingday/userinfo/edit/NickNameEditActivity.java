/*
 * Lets the user edit the nickname, save it to the server under the key "nickname", and then copy
 * it into the JMessage user profile. onCreate fills the field from the "nickname" intent extra and
 * routes the toolbar save button and the clear icon to onClick. Saving shows a progress view,
 * hides the keyboard and calls SessionHttpUtils.editUserInfo with this activity as the callback.
 * Only after the server reports success is the JMessage profile updated, and then the screen
 * closes with RESULT_OK. The other two callbacks only hide the progress view and show a toast.
 */
package com.braravio.trainingday.userinfo.edit;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.braravio.trainingday.R;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

public class NickNameEditActivity extends TDToolBarActivity implements IHttpCallbackSetUserInfo, View.OnClickListener {

    ImageView clearBtn;
    EditText editTextNickName;
    TDHttpBaseView httpBaseView;
    String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        editTextNickName = (EditText) findViewById(R.id.editTextUserFavPlayer);
        nickName = getIntent().getStringExtra("nickname");
        editTextNickName.setText(nickName);

        // Places the cursor after the prefilled name; a null extra leaves the field empty with the
        // cursor at 0.
        editTextNickName.setSelection(editTextNickName.getText().length());

        clearBtn = (ImageView) findViewById(R.id.btn_text_clear);
        clearBtn.setOnClickListener(this);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                try {
                    // Empty names are rejected. The break inside the if leaves the switch, so the
                    // toast below appears only for empty text or when the try throws.
                    if (editTextNickName.getText().toString().length() > 0) {

                        httpBaseView.showProgressView();

                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextNickName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        SessionHttpUtils.editUserInfo("nickname", editTextNickName.getText().toString(), this);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "请输入名字", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_text_clear:
                editTextNickName.setText("");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();

        // The JMessage profile is updated only after the server accepted the name. Its callback
        // ignores the result, and any exception is only logged, so the screen closes with
        // RESULT_OK whether or not this second update works.
        try {
            UserInfo userInfo = JMessageClient.getMyInfo();
            // Reads the name from the field again rather than keeping the value that was sent, so
            // it relies on the text being unchanged since the save click.
            userInfo.setNickname(editTextNickName.getText().toString());
            JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onSetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();

        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSetUserInfoFailed() {
        httpBaseView.hideProgressView();

        Toast.makeText(this, "网络连接错误,点击重试", Toast.LENGTH_SHORT).show();

    }
}
