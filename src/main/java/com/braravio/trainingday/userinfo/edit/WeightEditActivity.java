/*
 * Lets the user edit a whole-number weight and save it to the server under the key "weight".
 * onCreate fills the field from the "weight" intent extra and routes the toolbar save button and
 * the clear icon to onClick. Saving parses the text, checks the range, shows a progress view,
 * hides the keyboard and calls SessionHttpUtils.editUserInfo with this activity as the callback.
 * Success returns RESULT_OK and finishes, while the other callbacks show a toast.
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

public class WeightEditActivity extends TDToolBarActivity implements IHttpCallbackSetUserInfo, View.OnClickListener {

    ImageView clearBtn;
    EditText editTextWeight;
    TDHttpBaseView httpBaseView;
    String weight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_weight);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        editTextWeight = (EditText) findViewById(R.id.editTextUserWeight);
        weight = getIntent().getStringExtra("weight");
        editTextWeight.setText(weight);

        // Places the cursor after the prefilled text; a null extra leaves the field empty with the
        // cursor at 0.
        editTextWeight.setSelection(editTextWeight.getText().length());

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
                    // parseInt throws for empty, non-numeric or decimal text such as "70.5". The
                    // catch only logs it, so control falls through to the error toast.
                    int weight = Integer.parseInt(editTextWeight.getText().toString());
                    // Accepts whole numbers from 1 to 249. For example, 0 or 250 skip the request
                    // and reach the toast.
                    if (weight > 0 && weight < 250) {

                        httpBaseView.showProgressView();

                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextWeight.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Sends the field text, not weight, so "070" passes as 70 but is sent as "070".
                        SessionHttpUtils.editUserInfo("weight", editTextWeight.getText().toString(), this);
                        // Leaves the switch so that a valid value never shows the error toast
                        // below.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "请输入正确的体重", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_text_clear:
                // Resets the field to "0" rather than emptying it. The range check rejects 0, so
                // saving right after a clear shows the error toast.
                editTextWeight.setText("0");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();

        // No data is put in the result, so the caller has to read the new weight elsewhere.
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
