/*
 * Edits an existing invite by reusing the create-invite screen it extends. onCreate reads
 * invite_id from the intent, relabels the toolbar and button, hides the sport type views and list,
 * and requests the invite's details. The details callback then fills the inherited text fields,
 * type fields and selectors. Tapping the next button checks the required fields and sends every
 * value back through InviteHttpUtils.editInvite. The edit callbacks hide the progress view;
 * success finishes with RESULT_EDIT_SUCCESS, while a back press returns RESULT_CANCELED.
 */
package com.braravio.trainingday.invite.create;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteDetails;
import com.braravio.utils.http.invite.IHttpCallbackInviteEdit;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;

import java.util.ArrayList;

public class InviteEditActivity extends CreateInviteActivity implements OnRetryException, IHttpCallbackInviteEdit, IHttpCallbackInviteDetails {

    /**
     * Result code handed to the caller after a successful edit, so it can be told apart from the
     * RESULT_CANCELED sent on back press.
     */
    public static final int RESULT_EDIT_SUCCESS = 1001;

    TextView titleText;
    TextView btnText;
    TextView stypeText;
    FrameLayout stypeLayout;
    FrameLayout stypeLayoutTop;

    /**
     * Id of the invite being edited, read from the intent extra "invite_id". The details request
     * and the edit request both send it.
     */
    String invite_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invite_id = getIntent().getStringExtra("invite_id");

        titleText = (TextView) findViewById(R.id.text_toolbar_title);
        titleText.setText("约练编辑");

        btnText = (TextView) findViewById(R.id.btn_text);
        btnText.setText("编辑完成");


        // Sport type can't be changed here: its label, both frames and the sport list are hidden,
        // so sportType keeps the value from the loaded details.
        stypeText = (TextView) findViewById(R.id.textView11);
        stypeText.setVisibility(View.GONE);
        stypeLayout = (FrameLayout) findViewById(R.id.stype_layout);
        stypeLayout.setVisibility(View.GONE);
        stypeLayoutTop = (FrameLayout) findViewById(R.id.stype_layout_top);
        stypeLayoutTop.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_index_sport_list);
        recyclerView.setVisibility(View.GONE);

        nextBtn = (RippleView) findViewById(R.id.btn_invite_new_next_step);
        // The activity registers itself as the ripple listener, so taps reach the onComplete
        // override in this class.
        nextBtn.setOnRippleCompleteListener(this);

        // The form starts empty, and its fields are filled only when onGetInviteDetailsSuccess
        // arrives.
        InviteHttpUtils.getInviteDetails(invite_id, this);
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Taps are ignored while loginView is visible. Fields are checked in the order title,
        // start time, address, description, and only the first empty one is reported: with title
        // and address both empty, only the title prompt shows.
        if(loginView.getVisibility() == View.GONE) {
            switch (rippleView.getId()) {
                case R.id.btn_invite_new_next_step:
                    if(editTextTitle.getText().toString().length() == 0)
                        Snackbar.make(editTextTitle, "请输入标题", Snackbar.LENGTH_SHORT).show();
                    else if(dateText.getText().toString().length() == 0)
                        Snackbar.make(dateLayout, "请选择开始时间", Snackbar.LENGTH_SHORT).show();
                    else if(editTextAddress.getText().toString().length() == 0)
                        Snackbar.make(dateLayout, "请输入地点", Snackbar.LENGTH_SHORT).show();
                    else if(infoText.getText().toString().length() == 0)
                        Snackbar.make(infoText, "请输入一些描述信息", Snackbar.LENGTH_SHORT).show();
                    else {
                        editInvite();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, even after edit attempts that failed.
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void editInvite() {
        // The type values come from fields set by the details callback; the text values are read
        // from the views at tap time. The progress view stays up until one of the three edit
        // callbacks hides it.
        InviteHttpUtils.editInvite(invite_id, requestType, inviteType, inviteLevelType, sportType, editTextTitle.getText().toString(), dateText.getText().toString(), editTextAddress.getText().toString(), payType, pickAddressLat, pickAddressLng, pickAddressId, infoText.getText().toString(), this);
        httpBaseView.showProgressView();
    }

    @Override
    public void onGetInviteDetailsSuccess(InviteDetailItem detailItem) {
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();
        editTextTitle.setText(detailItem.title);
        editTextAddress.setText(detailItem.address);
        dateText.setText(detailItem.invitetime);
        infoText.setText(detailItem.description);
        // stype is stored as a string, so a numeric stype of 4 becomes "4".
        sportType = String.valueOf(detailItem.stype);
        requestType = detailItem.request_type;
        inviteType = detailItem.invite_type;
        inviteLevelType = detailItem.level_type;
        payType = detailItem.pay_type;
        // invite_type, level_type and pay_type are 1-based and the selectors are 0-based, so type 1
        // selects index 0.
        activeSelectedItem(detailItem.invite_type-1, peoplesBtn);
        activeSelectedItem(detailItem.level_type-1, levelBtn);

        // request_type picks the sex selector index: 3 selects 0, 2 selects 2, and any other
        // value, such as 1 or 0, selects 1.
        if(detailItem.request_type == 3)
            activeSelectedItem(0, sexBtn);
        else if(detailItem.request_type == 2)
            activeSelectedItem(2, sexBtn);
        else
            activeSelectedItem(1, sexBtn);
        // These venue values are what editInvite later sends for the location.
        pickAddressLat = detailItem.lat;
        pickAddressLng = detailItem.lng;
        pickAddressId = detailItem.venue_id;
        activeSelectedItem(detailItem.pay_type-1, payBtn);
    }

    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> sportTypeList) {
        // The list would select its first sport; the loaded stype stays, whichever reply lands first.
        String loadedSportType = sportType;
        super.onGetSportTypeSuccess(sportTypeList);
        sportType = loadedSportType;
    }

    @Override
    public void onGetInviteDetailsOther(String response, TDHttpUtilsBase.ResultType resultType) {
        // The server's reply text is shown in the exception view, with -1 passed as the image
        // argument.
        httpBaseView.showExceptionView(-1, response);
    }

    @Override
    public void onGetInviteDetailsFailed() {
        // A network failure shows the error image with a retry prompt.
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onGetInviteEditSuccess(String inviteId) {
        httpBaseView.hideProgressView();
        setResult(RESULT_EDIT_SUCCESS);
        finish();
    }

    @Override
    public void onGetInviteEditOther(String response, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        // Non-success replies show the server text and leave the screen open, so the user can try
        // again.
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetInviteEditFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }
}
