/*
 * Edits the user's favourite-team text and saves it under the key favor_team. The current value
 * comes in as the favsportteam intent extra. The toolbar's right button checks the text and sends
 * it through SessionHttpUtils.editUserInfo, showing a progress view until one of the
 * IHttpCallbackSetUserInfo methods hides it. Success returns RESULT_OK and closes the screen.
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

public class FavSportTeam extends TDToolBarActivity implements IHttpCallbackSetUserInfo, View.OnClickListener{

    EditText editTextFavSportTeam;
    TDHttpBaseView httpBaseView;
    ImageView clearBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fav_sport_team);
        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        // Looks up the input by the same view id the favourite-player screen uses, inside this
        // screen's own layout.
        editTextFavSportTeam = (EditText)findViewById(R.id.editTextUserFavPlayer);
        editTextFavSportTeam.setText(getIntent().getStringExtra("favsportteam"));
        // Puts the cursor after the prefilled text so typing appends to it.
        editTextFavSportTeam.setSelection(editTextFavSportTeam.getText().length());
        clearBtn = (ImageView) findViewById(R.id.btn_text_clear);
        clearBtn.setOnClickListener(this);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        // Asks for the keyboard to be shown as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                try {
                    if (editTextFavSportTeam.getText().toString().length() > 0) {
                        int count = 0;
                        char space = ' ';
                        // Counts every space, leading and trailing ones included. Because count <
                        // 3 allows at most two spaces, "A B C" is sent, but "A B C D" shows the
                        // limit toast.
                        for (int i = 0; i < editTextFavSportTeam.getText().length(); i++) {
                            if (space == editTextFavSportTeam.getText().charAt(i)) {
                                count++;
                            }
                        }
                        if (count < 3) {
                            httpBaseView.showProgressView();

                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editTextFavSportTeam.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            SessionHttpUtils.editUserInfo("favor_team", editTextFavSportTeam.getText().toString(), this);
                        } else {
                            Toast.makeText(v.getContext(), "最多填写三项！！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty field skips the space check and is sent as an empty string for
                        // favor_team.
                        httpBaseView.showProgressView();

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextFavSportTeam.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        SessionHttpUtils.editUserInfo("favor_team", "", this);
                    }

                } catch (Exception e) {
                    // Any exception thrown while checking the text or starting the request ends
                    // here with a toast.
                    e.printStackTrace();
                    Toast.makeText(this, "请输入职业名称", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_text_clear:
                editTextFavSportTeam.setText("");
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {

        httpBaseView.hideProgressView();
        // RESULT_OK tells the launching screen the value changed; the activity closes only on
        // success.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        // Any non-success reply gets a fixed generic toast; the response text and the result type
        // are not used.
        Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetUserInfoFailed() {
        httpBaseView.hideProgressView();
        // The screen stays open with the typed text intact, so the user can press save again.
        Toast.makeText(this, "网络连接错误,点击重试", Toast.LENGTH_SHORT).show();
    }
}
