/*
 * Lets the user edit a text value and save it to the server under the key "sign". onCreate fills
 * the field from the "sign" intent extra and routes the toolbar save button and the clear icon to
 * onClick. The save click passes the text straight to SessionHttpUtils.editUserInfo with this
 * activity as the callback. Success returns RESULT_OK and finishes, while the other callbacks show
 * a toast and keep the screen open.
 */
package com.braravio.trainingday.userinfo.edit;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

public class SignEditActivity extends TDToolBarActivity implements View.OnClickListener, IHttpCallbackSetUserInfo {
    ImageView clearBtn;
    EditText editTextSign;
    TDHttpBaseView httpBaseView;
    String sign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sign);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        editTextSign = (EditText) findViewById(R.id.editTextUserSign);
        sign = getIntent().getStringExtra("sign");
        editTextSign.setText(sign);

        // Moves the cursor past the prefilled text; a null extra leaves the field empty and the
        // cursor at 0.
        editTextSign.setSelection(editTextSign.getText().length());
        clearBtn = (ImageView) findViewById(R.id.btn_text_clear);
        clearBtn.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                // Unlike the other edit screens, there is no length check, so an empty field is
                // sent as an empty string.
                SessionHttpUtils.editUserInfo("sign", editTextSign.getText().toString(), this);
                break;
            case R.id.btn_text_clear:
                // Only empties the field; nothing is saved until the save button is pressed.
                editTextSign.setText("");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();

        // No data is put in the result, so the caller has to read the new value elsewhere.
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
