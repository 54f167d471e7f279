/*
 * Shows one invite, fetched by the invite_id extra, and lists its replies through
 * InviteDetailsAdapter. Each successful details load stores the item in detailItem and in the
 * adapter, then derives the bottom button's action and the menu entries from it. Taps read that
 * stored state, so nothing but the comment tip works before the first load. Join, cancel, reply
 * and delete requests show the progress view first; on success they reload, and otherwise they
 * hide the progress again with a toast. Screens opened for edit, confirm, vote and login report
 * back through onActivityResult, which reloads as well.
 */
package com.braravio.trainingday.invite.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.create.InviteEditActivity;
import com.braravio.trainingday.invite.vote.InviteVoteActivity;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallBackInviteJoinCancel;
import com.braravio.utils.http.invite.IHttpCallbackInviteDelete;
import com.braravio.utils.http.invite.IHttpCallbackInviteDetails;
import com.braravio.utils.http.invite.IHttpCallbackInviteJoin;
import com.braravio.utils.http.invite.IHttpCallbackInviteReplyCreate;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.braravio.utils.view.menu.IOptionsMenuOnClickCallback;
import com.braravio.utils.view.menu.OptionsMenuView;

/**
 * 约练详情: the invite card and its messages. The bottom button offers what the invite's status,
 * the viewer's join_status and ownership allow; the poster edits and deletes from the menu.
 */
public class InviteDetailsActivityEx extends TDToolBarActivity implements IHttpCallbackInviteDetails,
        IHttpCallbackInviteJoin, IHttpCallBackInviteJoinCancel, IHttpCallbackInviteReplyCreate,
        IHttpCallbackInviteDelete, IOptionsMenuOnClickCallback, IReplyOnclickCallback, OnRetryException,
        RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Tells the list that opened this screen (request 1012) to reload: the invite was changed or
     * deleted.
     */
    public static final int RESULT_INVITE_CHANGED = 1001;

    /**
     * These values index ACTION_TEXT, so the constants and the labels must stay in the same order;
     * ACTION_NONE maps to an empty label, but its button is hidden.
     */
    static final int ACTION_NONE = 0, ACTION_JOIN = 1, ACTION_CANCEL = 2, ACTION_GUEST = 3,
            ACTION_VOTE = 4, ACTION_CONFIRM = 5;
    static final String[] ACTION_TEXT = {"", "我要报名", "取消报名", "查看约练对象", "去评价", "报名管理"};

    /**
     * Read once in onCreate and used for every request and every child screen.
     */
    String invite_id;
    /**
     * Null until the first details load succeeds, then replaced on each reload; taps, share and
     * reply handling all read it.
     */
    InviteDetailItem detailItem;
    InviteDetailsAdapter adapter;
    TDHttpBaseView httpBaseView;
    EditText commentText;
    TextView commentTipsText;
    RippleView actionBtn;
    /**
     * Recomputed by chooseAction after each successful load; onComplete switches on it.
     */
    int action = ACTION_NONE;
    OptionsMenuView optionsMenuView;
    /**
     * Sized to the full display width and height, and shown under the toolbar by the right toolbar
     * button.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_details);
        initToolBar(true);

        invite_id = getIntent().getStringExtra("invite_id");

        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_common);
        contentView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteDetailsAdapter();
        adapter.setOnReplyOnclickListener(this);
        contentView.setAdapter(adapter);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);

        commentText = (EditText) findViewById(R.id.text_invite_details_comment);
        commentTipsText = (TextView) findViewById(R.id.text_invite_details_comment_tips);
        commentTipsText.setOnClickListener(this);
        ((RippleView) findViewById(R.id.btn_invite_details_comment)).setOnRippleCompleteListener(this);
        actionBtn = (RippleView) findViewById(R.id.btn_invite_details_join);
        actionBtn.setOnRippleCompleteListener(this);
        showCommentBar();

        findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);
        optionsMenuView = new OptionsMenuView(this);
        optionsMenuView.setOptionsMenuOnClickCallback(this);
        popupWindow = new PopupWindow(optionsMenuView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());

        // First load; its answer arrives in one of the onGetInviteDetails callbacks, which fill
        // detailItem and the bottom button.
        InviteHttpUtils.getInviteDetails(invite_id, this);
    }

    /**
     * Signed out, the input is replaced by a tip that opens the login screen.
     */
    private void showCommentBar() {
        // Both the member id and the session key must be set; either one null counts as signed
        // out.
        boolean signedIn = TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null;
        commentText.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        commentTipsText.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the login screen when no one is signed in, and then returns true.
     */
    private boolean needLogin() {
        if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
            // The caller must stop when this returns true; the login result comes back to
            // onActivityResult as REQUEST_LOGIN.
            ActivityManager.startLoginActivity(this, ActivityManager.REQUEST_LOGIN);
            return true;
        }
        return false;
    }

    /**
     * Codes as the invite lists read them: status 1 报名中, 2 已确认, 3 待评价, 4 已结束, 11 已过期; join_status
     * is the viewer's own state with the same codes, 0 when not joined.
     */
    private int chooseAction(InviteDetailItem item) {
        // The poster never joins their own invite: they rate once status is 3, manage sign-ups
        // while it is 1 or 2, and get no button for 4 or 11.
        if (item.isSelfInvite()) {
            if (item.status == 3) return ACTION_VOTE;
            return item.status == 1 || item.status == 2 ? ACTION_CONFIRM : ACTION_NONE;
        }
        // Example: a viewer with join_status 2 on an invite with status 3 gets ACTION_VOTE,
        // labelled 去评价; the same viewer while status is 2 gets ACTION_GUEST. Any code outside 0 to
        // 3 hides the button.
        switch (item.joinStatus) {
            case 0:
                // A viewer who has not joined can sign up only while the invite is open (status
                // 1).
                return item.status == 1 ? ACTION_JOIN : ACTION_NONE;
            case 1:
                return ACTION_CANCEL;
            case 2:
                return item.status == 3 ? ACTION_VOTE : ACTION_GUEST;
            case 3:
                return ACTION_VOTE;
            default:
                return ACTION_NONE;
        }
    }

    /**
     * With changed set, the result tells the list to reload when this screen closes, even if this
     * reload later fails; the screen itself is rebuilt in onGetInviteDetailsSuccess.
     */
    private void reload(boolean changed) {
        if (changed) setResult(RESULT_INVITE_CHANGED);
        httpBaseView.showProgressView();
        InviteHttpUtils.getInviteDetails(invite_id, this);
    }

    /**
     * Hiding the progress lets onComplete accept taps again; a null server message falls back to a
     * generic text.
     */
    private void showOther(String returnWord) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, returnWord == null ? "未知错误" : returnWord, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared failure path for join, cancel, reply and delete requests.
     */
    private void showFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                popupWindow.showAtLocation(toolbar, Gravity.TOP, 0, 0);
                break;
            case R.id.text_invite_details_comment_tips:
                // The tip is visible only while signed out, so a tap here opens login; a
                // successful login reloads through onActivityResult.
                needLogin();
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignored while loading, while a request runs and until the details have loaded.
        if (httpBaseView.isShowing() || detailItem == null || needLogin()) {
            return;
        }
        if (rippleView.getId() == R.id.btn_invite_details_comment) {
            // Trimmed first, so input made only of whitespace counts as empty and is rejected.
            String content = commentText.getText().toString().trim();
            if (content.length() == 0) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is closed before the progress view covers the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
            httpBaseView.showProgressView();
            // A tapped reply makes this an answer to it: its id is the parent and the "回复 A:"
            // hint is sent as a prefix, as on the moment detail screen.
            String parentId = null;
            // clickIndex -1 means a top-level comment. Example: after tapping a reply by B and
            // typing 好, the text sent is "回复 B:好" with that reply's id as parent.
            if (adapter.clickIndex != -1) {
                parentId = detailItem.replaysListItems.get(adapter.clickIndex).id;
                content = commentText.getHint().toString() + content;
            }
            InviteHttpUtils.createReply(invite_id, content, parentId, this);
            return;
        }
        // The bottom button runs the action chosen at the last load; join and cancel are requests
        // answered by the callbacks below, and the rest open other screens.
        switch (action) {
            case ACTION_JOIN:
                httpBaseView.showProgressView();
                InviteHttpUtils.joinInvite(invite_id, this);
                break;
            case ACTION_CANCEL:
                httpBaseView.showProgressView();
                InviteHttpUtils.joinCancelInvite(invite_id, this);
                break;
            case ACTION_GUEST:
                // Started without a request code, so closing the guest screen triggers no reload
                // here.
                ActivityManager.startGuestConfirmActivity(this, invite_id, String.valueOf(detailItem.invite_type));
                break;
            case ACTION_VOTE:
                // The poster's own id makes the vote screen list the participants; another
                // member rates the poster.
                ActivityManager.startInviteVoteActivity(this, invite_id, detailItem.member_id, ActivityManager.REQUEST_INVITE_VOTE);
                break;
            case ACTION_CONFIRM:
                // The status goes as text together with the invite type; a RESULT_COMPLETE_SUCCESS
                // from this screen reloads and flags the list.
                ActivityManager.startInviteConfirmActivity(this, invite_id, String.valueOf(detailItem.status), detailItem.invite_type, ActivityManager.REQUEST_INVITE_CONFIRM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit, confirm and vote each report success with their own code; only these codes reload
        // and flag the list, and any other result leaves the screen unchanged.
        if ((requestCode == ActivityManager.REQUEST_INVITE_EDIT && resultCode == InviteEditActivity.RESULT_EDIT_SUCCESS)
                || (requestCode == ActivityManager.REQUEST_INVITE_CONFIRM && resultCode == InviteConfirmActivity.RESULT_COMPLETE_SUCCESS)
                || (requestCode == ActivityManager.REQUEST_INVITE_VOTE && resultCode == InviteVoteActivity.RESULT_VOTE_SUCCESS)) {
            reload(true);
        } else if (requestCode == ActivityManager.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
            showCommentBar();
            reload(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetInviteDetailsSuccess(InviteDetailItem the_item) {
        detailItem = the_item;
        adapter.inviteDetailItem = the_item;
        adapter.notifyDataSetChanged();
        // Each overlay is cleared, whether the load came from onCreate, a reload or a retry.
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();

        boolean self = the_item.isSelfInvite();
        // The menu button appears only after a load, because share and delete read detailItem.
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.VISIBLE);
        // Edit is offered only while status is 1, and delete to the poster in any status; report
        // and complete are never offered, so their handlers only dismiss.
        optionsMenuView.setShowEdit(self && the_item.status == 1).setShowDelete(self).setShowReport(false)
                .setShowShare(true).setShowCompleteInvite(false);

        action = chooseAction(the_item);
        // With ACTION_NONE the button is hidden, so its empty label is never seen.
        actionBtn.setVisibility(action == ACTION_NONE ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.text_invite_details_join_btn)).setText(ACTION_TEXT[action]);
    }

    @Override
    public void onGetInviteDetailsOther(String the_result, TDHttpUtilsBase.ResultType type) {
        // The menu stays hidden while no fresh details exist; a tap on the exception view comes
        // back as onRetryException.
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "未知,点击重试");
    }

    @Override
    public void onGetInviteDetailsFailed() {
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onRetryException() {
        // Retries the details only, without flagging the list.
        InviteHttpUtils.getInviteDetails(invite_id, this);
    }

    @Override
    public void onGetInviteJoinSuccess() {
        Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
        // The join changes what the list shows, so the reload also flags the result.
        reload(true);
    }

    @Override
    public void onGetInviteJoinOther(String the_result, TDHttpUtilsBase.ResultType type) {
        showOther(the_result);
    }

    @Override
    public void onGetInviteJoinFailed() {
        showFailed();
    }

    @Override
    public void onGetInviteJoinCancelSuccess() {
        Toast.makeText(this, "已取消报名", Toast.LENGTH_SHORT).show();
        reload(true);
    }

    @Override
    public void onGetInviteJoinCancelOther(String the_result, TDHttpUtilsBase.ResultType type) {
        showOther(the_result);
    }

    @Override
    public void onGetInviteJoinCancelFailed() {
        showFailed();
    }

    @Override
    public void onGetInviteReplyCreateSuccess() {
        Toast.makeText(this, "留言成功", Toast.LENGTH_SHORT).show();
        // Resetting the reply target and the hint makes the next comment top-level again.
        adapter.clickIndex = -1;
        commentText.setText("");
        commentText.setHint(getString(R.string.reply_iwanna_say));
        reload(true);
    }

    @Override
    public void onGetInviteReplyCreateOther(String the_result, TDHttpUtilsBase.ResultType type) {
        showOther(the_result);
    }

    @Override
    public void onGetInviteReplyCreateFailed() {
        showFailed();
    }

    @Override
    public void onGetInviteDeleteSuccess() {
        // The progress is hidden before closing, and the result makes the list drop the deleted
        // invite.
        httpBaseView.hideProgressView();
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_INVITE_CHANGED);
        finish();
    }

    @Override
    public void onGetInviteDeleteOther(String the_result, TDHttpUtilsBase.ResultType type) {
        showOther(the_result);
    }

    @Override
    public void onGetInviteDeleteFailed() {
        showFailed();
    }

    /**
     * A tapped reply (the adapter has set clickIndex) is answered through the comment input.
     */
    @Override
    public void onReplyClick(int position) {
        // Clears the index the adapter set, so a later comment is not sent as an answer to this
        // reply.
        if (needLogin()) {
            adapter.clickIndex = -1;
            return;
        }
        // This hint becomes the prefix of the sent text in onComplete, so its format is part of
        // the message.
        commentText.setHint("回复 " + detailItem.replaysListItems.get(position).nickname + ":");
        commentText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentText, 0);
    }

    @Override
    public void onClickEditBtn() {
        popupWindow.dismiss();
        // A RESULT_EDIT_SUCCESS from the edit screen reloads this screen and flags the list.
        ActivityManager.startInviteEditActivityForResult(this, invite_id, ActivityManager.REQUEST_INVITE_EDIT);
    }

    @Override
    public void onClickShareBtn() {
        popupWindow.dismiss();
        // The shared page is addressed by invite_id alone; title, description and thumb come from
        // the loaded item.
        String shareURL = "http://www.invites.example/index.php/invite_detail?id=" + invite_id;
        TDHttpUtilsBase.showShare(this, detailItem.title, detailItem.description, detailItem.thumb, shareURL);
    }

    @Override
    public void onClickDeleteBtn() {
        popupWindow.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("删除约练");
        alertDialog.setMessage("您确定要删除该约练吗?");
        // Confirm in the negative slot and cancel in the positive one, as on the other screens.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The progress stays until a delete callback hides it or the screen finishes.
                httpBaseView.showProgressView();
                InviteHttpUtils.deleteInvite(invite_id, InviteDetailsActivityEx.this);
            }
        });
        // A null listener just closes the dialog without a request.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    @Override
    public void onClickReportBtn() {
        // Report is never shown by this screen, so only the popup closes.
        popupWindow.dismiss();
    }

    @Override
    public void onClickInviteCompleteBtn() {
        // Completing is never shown by this screen, so only the popup closes.
        popupWindow.dismiss();
    }

    @Override
    public void onClickDismiss() {
        popupWindow.dismiss();
    }
}
