/*
 * Lets the user edit one text value and save it to the server under the key "area_name". onCreate
 * fills the field from the "likeaddress" intent extra and routes the toolbar save button and the
 * clear icon to onClick. Saving shows a progress view, hides the keyboard and calls
 * SessionHttpUtils.editUserInfo with this activity as the callback. Each IHttpCallbackSetUserInfo
 * method hides the progress view again. Success returns RESULT_OK and closes the screen, while the
 * other two show a toast and leave the screen open for another try.
 */
package com.braravio.trainingday.userinfo.edit;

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

public class LikeAddressEditActivity extends TDToolBarActivity implements IHttpCallbackSetUserInfo, View.OnClickListener {

    ImageView clearBtn;
    EditText editTextLikeAddress;
    TDHttpBaseView httpBaseView;
    String likeaddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_likeaddress);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        editTextLikeAddress = (EditText) findViewById(R.id.editTextUserFavPlayer);
        likeaddress = getIntent().getStringExtra("likeaddress");
        editTextLikeAddress.setText(likeaddress);

        // Puts the cursor after the prefilled text; when the extra is null, setText leaves the
        // field empty and the cursor goes to position 0.
        editTextLikeAddress.setSelection(editTextLikeAddress.getText().length());

        clearBtn = (ImageView) findViewById(R.id.btn_text_clear);
        clearBtn.setOnClickListener(this);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);

        // Asks for the soft keyboard to open with the window so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Starts with the loading and error overlays hidden; later only the progress view is used,
        // around the save request.
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                try {
                    // Only non-empty text is sent. The break inside the if leaves the switch, so
                    // the toast below is reached only for empty text or when a step in the try
                    // throws.
                    if (editTextLikeAddress.getText().toString().length() > 0) {

                        httpBaseView.showProgressView();

                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextLikeAddress.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        SessionHttpUtils.editUserInfo("area_name", editTextLikeAddress.getText().toString(), this);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "请输入区域", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_text_clear:
                // Clearing does not save; the user still has to press the save button.
                editTextLikeAddress.setText("");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();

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
