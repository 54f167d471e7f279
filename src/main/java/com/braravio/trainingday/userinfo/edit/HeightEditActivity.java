/*
 * Edits the user's height as a whole number and saves it under the key height. The toolbar's right
 * button accepts only integers strictly between 100 and 250. It then shows a progress view and
 * calls SessionHttpUtils.editUserInfo, and the IHttpCallbackSetUserInfo methods hide that view
 * again. Success returns RESULT_OK and closes the screen.
 */
package com.braravio.trainingday.userinfo.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

public class HeightEditActivity extends TDToolBarActivity implements View.OnClickListener, IHttpCallbackSetUserInfo{
    EditText editTextHeight;
    ImageView clearBtn;
    /**
     * Holds the value passed in as the height extra; onClick parses the field into a local of the
     * same name.
     */
    String height;
    TDHttpBaseView httpBaseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_height);

        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        editTextHeight = (EditText)findViewById(R.id.text_user_edit_height);
        clearBtn = (ImageView) findViewById(R.id.btn_text_clear);
        clearBtn.setOnClickListener(this);
        height = getIntent().getStringExtra("height");
        editTextHeight.setText(height);
        editTextHeight.setSelection(editTextHeight.getText().length());

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.main_toolbar_right_btn:
                try {
                    // Empty or non-numeric text throws NumberFormatException, which is caught and
                    // falls through to the invalid-height toast.
                    int height = Integer.parseInt(editTextHeight.getText().toString());
                    // The bounds are exclusive: 175 is sent, while 100 and 250 are rejected.
                    if (height > 100 && height < 250) {
                        httpBaseView.showProgressView();

                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextHeight.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        SessionHttpUtils.editUserInfo("height", editTextHeight.getText().toString() , this);
                        // Returning here skips the invalid-height toast below; every other path
                        // through this case reaches it.
                        return;
                    }
                }catch (Exception e){e.printStackTrace();}
                Toast.makeText(this,"请输入正确的身高",Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_text_clear:
                // Clearing writes "0", which parses but fails the range check, so saving right
                // after clearing shows the toast.
                editTextHeight.setText("0");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {

        httpBaseView.hideProgressView();
        setResult(RESULT_OK);
        // Closing only on success keeps the typed value on screen for another try after an error.
        finish();
    }

    @Override
    public void onSetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserInfoFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络连接错误,点击重试", Toast.LENGTH_SHORT).show();
    }
}
