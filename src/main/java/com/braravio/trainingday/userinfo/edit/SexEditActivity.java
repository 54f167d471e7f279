/*
 * Lets the user choose between two options and save the choice to the server under the key "sex"
 * as the code 1 or 2. onCreate reads the starting code from the intent, registers both option
 * buttons and the toolbar save button with onClick, and highlights the matching button. Tapping an
 * option repaints the buttons through activeSelectedItem and updates the sex field. Saving sends
 * that field with editUserInfo. Success returns RESULT_OK and finishes, while the other callbacks
 * hide the progress view and show a toast.
 */
package com.braravio.trainingday.userinfo.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.ArrayList;

public class SexEditActivity extends TDToolBarActivity implements IHttpCallbackSetUserInfo, View.OnClickListener {

    TDHttpBaseView httpBaseView;
    /**
     * Index 0 is the male button and index 1 the female button; activeSelectedItem and the sex
     * codes depend on this order of the add calls.
     */
    ArrayList<RippleView> sexBtn = new ArrayList<>();
    int sex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sex);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        // Codes are 1 for male and 2 for female; a missing extra defaults to 1.
        sex = getIntent().getIntExtra("sex", 1);

        sexBtn.clear();
        sexBtn.add((RippleView) findViewById(R.id.btn_reg_info_sex_male));
        sexBtn.add((RippleView) findViewById(R.id.btn_reg_info_sex_female));
        for (RippleView rippleView : sexBtn) {
            rippleView.setOnClickListener(this);
        }
        // Turns the code into a list index, so sex 2 highlights index 1. The code must be 1 or 2
        // for the index to fall inside the two-element list.
        activeSelectedItem(sex - 1, sexBtn);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }


    /**
     * Resets every button to a transparent background with level-3 text, then paints the chosen
     * one with the main color and level-9 text. Each button's first child is expected to be its
     * TextView label.
     */
    private void activeSelectedItem(int index, ArrayList<RippleView> listBtn) {
        for (RippleView btn : listBtn) {
            btn.setBackgroundColor(Color.TRANSPARENT);
            ((TextView) btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_color_level_3));
        }
        listBtn.get(index).setBackgroundColor(getResources().getColor(R.color.app_main_color));
        ((TextView) listBtn.get(index).getChildAt(0)).setTextColor(getResources().getColor(R.color.text_color_level_9));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                httpBaseView.showProgressView();
                // Sends the current code as a string, for example "2". No check is made here; the
                // value is whatever the last tap or the intent set.
                SessionHttpUtils.editUserInfo("sex", "" + sex, this);
                break;
            case R.id.btn_reg_info_sex_male:
                activeSelectedItem(0, sexBtn);
                sex = 1;
                break;
            case R.id.btn_reg_info_sex_female:
                activeSelectedItem(1, sexBtn);
                sex = 2;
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
