/*
 * Shows a list of sport types the user can choose from and saves the chosen names to the server
 * under "stype_list". onCreate builds the adapter from the "stype" extra, attaches it to the
 * RecyclerView and requests the full type list. That response fills the adapter's sportTypeItem
 * list. On save, the adapter's list of selected names is joined into selSport and sent. On
 * success, the joined text is returned to the caller in the "sport_type" extra with the result
 * code RESULT_EDIT_SUCCESS.
 */
package com.braravio.trainingday.userinfo.edit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.trainingday.userinfo.adapter.UserInfoSportTypeAdapter;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackSportTypeList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.http.session.IHttpCallbackSetUserInfo;
import com.braravio.utils.http.session.SessionHttpUtils;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.ArrayList;

public class SportTypeSelectActivity extends TDToolBarActivity implements View.OnClickListener, IHttpCallbackSetUserInfo, IHttpCallbackSportTypeList {

    /**
     * Result code returned on success instead of RESULT_OK, so callers must compare against 1001.
     */
    public static final int RESULT_EDIT_SUCCESS = 1001;
    UserInfoSportTypeAdapter adapter;
    TDHttpBaseView httpBaseView;
    /**
     * Reused on every save click; holds the text last sent so onSetUserInfoSuccess can hand it
     * back.
     */
    StringBuilder selSport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stype_select);
        String sType = getIntent().getStringExtra("stype");
        // The adapter receives the "stype" extra as given; its list field is later read as the
        // selected names.
        adapter = new UserInfoSportTypeAdapter(sType);
        selSport = new StringBuilder("");

        initToolBar(true);
        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);

        //初始化内容列表
        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_stype_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);


        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

        // Asks for all sport types. Only the success callback fills the list; the other two
        // callbacks are empty, so on failure the list stays blank with no message.
        InviteHttpUtils.getStypeAllList(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                try {
                    // Cleared first so that a second save does not append to the text of an
                    // earlier one.
                    selSport.setLength(0);
                    if (adapter.list.size() > 0) {
                        httpBaseView.showProgressView();
                        // Each name is followed by one space, so ["run", "swim"] becomes "run swim
                        // " with a trailing space.
                        for (String sport : adapter.list) {
                            selSport.append(sport + " ");
                        }
                        SessionHttpUtils.editUserInfo("stype_list", selSport.toString(), this);
                    } else {
                        httpBaseView.showProgressView();
                        // An empty selection is still sent, as an empty string.
                        SessionHttpUtils.editUserInfo("stype_list", "", this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building or sending the request is logged and shown as a
                    // short toast.
                    Toast.makeText(this, "检查", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onSetUserInfoSuccess() {
        httpBaseView.hideProgressView();

        // Adds the extra to the intent that started this activity and hands that intent back, so
        // the caller gets its own extras plus "sport_type".
        getIntent().putExtra("sport_type", selSport.toString());
        setResult(RESULT_EDIT_SUCCESS, getIntent());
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

    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> setSportTypeListItem) {
        // New items are appended to whatever the adapter already holds.
        adapter.sportTypeItem.addAll(setSportTypeListItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetSportTypeOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {

    }

    @Override
    public void onGetSportTypeFailed() {

    }
}
