/*
 * Confirms a newly created invite. It loads the invite's details by the invite_id intent extra,
 * shows the title, and offers buttons to open the details, go back or share. Loading state and
 * errors go through httpBaseView, whose exception view calls onRetryException to repeat the same
 * request. The check and back buttons set distinct result codes before finishing, so the caller
 * can tell them apart. Sharing uses the loaded details and reports its outcome through the share
 * platform callbacks as short toasts.
 */
package com.braravio.trainingday.invite.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteDetails;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.HashMap;

public class InviteCreateSuccessActivity extends TDToolBarActivity implements RippleView.OnRippleCompleteListener, IHttpCallbackInviteDetails, OnRetryException, View.OnClickListener, PlatformActionListener {

    public final static int RESULT_INVITE_CREATE_SUCCESS_OPEN_DETAIL = 1001;
    public final static int RESULT_INVITE_CREATE_SUCCESS_BACK = 1002;

    String invite_id;
    TDHttpBaseView httpBaseView;
    TextView inviteTitle;
    /**
     * Set only by onGetInviteDetailsSuccess and read by the share buttons.
     */
    InviteDetailItem inviteDetailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_create_success);
        initToolBar(false);
        ((RippleView) findViewById(R.id.btn_invite_success_check)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.btn_invite_success_back)).setOnRippleCompleteListener(this);
        invite_id = getIntent().getStringExtra("invite_id");
        InviteHttpUtils.getInviteDetails(invite_id, this);
        inviteTitle = (TextView) findViewById(R.id.invite_success_title);
        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        // A tap on the exception view is routed to onRetryException.
        httpBaseView.setExceptionClickListener(this);
        findViewById(R.id.btn_invite_success_share_0).setOnClickListener(this);
        findViewById(R.id.btn_invite_success_share_1).setOnClickListener(this);
        findViewById(R.id.btn_invite_success_share_2).setOnClickListener(this);
        findViewById(R.id.btn_invite_success_share_3).setOnClickListener(this);
    }


    /**
     * RippleView callback, told apart from the share onComplete by its parameter, and fired once
     * the ripple finishes. Check opens the details for this invite and returns
     * RESULT_INVITE_CREATE_SUCCESS_OPEN_DETAIL; back returns RESULT_INVITE_CREATE_SUCCESS_BACK.
     * Other ripple views are ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.btn_invite_success_check) {
            ActivityManager.startInviteDetailsActivity(this, invite_id, 0);
            setResult(RESULT_INVITE_CREATE_SUCCESS_OPEN_DETAIL);
            finish();
        } else if (rippleView.getId() == R.id.btn_invite_success_back) {
            setResult(RESULT_INVITE_CREATE_SUCCESS_BACK);
            finish();
        }
    }

    @Override
    public void onGetInviteDetailsSuccess(InviteDetailItem inviteDetailItem) {
        this.inviteDetailItem = inviteDetailItem;
        inviteTitle.setText(this.inviteDetailItem.title);
        // Clears loading, progress and any error left by an earlier failed attempt, e.g. after a
        // retry succeeds.
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();

    }

    /**
     * Non-network outcomes and connection failures both show the error view, each with its own
     * message, and either can be tapped to retry.
     */
    @Override
    public void onGetInviteDetailsOther(String httpResponse, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "未知,点击重试");
    }

    @Override
    public void onGetInviteDetailsFailed() {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onRetryException() {
        InviteHttpUtils.getInviteDetails(invite_id, this);
    }

    @Override
    public void onClick(View view) {
        // Taps before the details have loaded are ignored, because the title, description and
        // thumb all come from inviteDetailItem.
        if (inviteDetailItem != null) {
            // The share link is built from invite_id, not from the loaded details.
            String shareURL = "http://www.invites.example/index.php/invite_detail?id=" + invite_id;
            switch (view.getId()) {
                case R.id.btn_invite_success_share_0:
                    TDHttpUtilsBase.shareToWechat(this, inviteDetailItem.title, inviteDetailItem.description, inviteDetailItem.thumb, shareURL, this);
                    break;
                case R.id.btn_invite_success_share_1:
                    TDHttpUtilsBase.shareToWechatMoment(this, inviteDetailItem.title, inviteDetailItem.description, inviteDetailItem.thumb
                            , shareURL, this);
                    break;
                case R.id.btn_invite_success_share_2:
                    TDHttpUtilsBase.shareToQQ(this, inviteDetailItem.title, inviteDetailItem.description, inviteDetailItem.thumb
                            , shareURL, this);
                    break;
                case R.id.btn_invite_success_share_3:
                    TDHttpUtilsBase.shareToQZone(this, inviteDetailItem.title, inviteDetailItem.description, inviteDetailItem.thumb
                            , shareURL, this);
                    break;
            }
        }
    }

    /**
     * Share platform callback, told apart from the RippleView onComplete by its signature. It,
     * onError and onCancel each show one short toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(InviteCreateSuccessActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(this, "分享发生错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
