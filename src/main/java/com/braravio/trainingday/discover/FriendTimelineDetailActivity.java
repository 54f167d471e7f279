/*
 * Shows one friend-timeline post with its replies, and lets a signed-in user like or unlike it,
 * reply to the post or to a reply, share it, and delete it when it is their own. onCreate reads
 * "details_id" from the Intent and requests the details. The success callback stores the post in
 * detailsItem, which both the activity and the inner adapter read, and refreshes the list: row 0
 * is the post card and every later row is a reply. Like, dislike and reply requests show the
 * progress view and reload the details on success, while delete returns RESULT_DELETE_SUCCESS and
 * finishes. A user counts as signed in when both TDUtils.getMemberId() and TDUtils.getSessionKey()
 * are non-null.
 */
package com.braravio.trainingday.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.details.IReplyOnclickCallback;
import com.braravio.trainingday.model.FriendTimelineDetail;
import com.braravio.trainingday.model.FriendsTimelineReplysListItem;
import com.braravio.trainingday.userinfo.UserInfoActivity;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.FriendTimeLineHttpUtils;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimeDelete;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineDetails;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineDislike;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineLike;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineReplyCreate;
import com.braravio.utils.http.discover.ItemOnClickListener;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.braravio.utils.view.menu.IOptionsMenuOnClickCallback;
import com.braravio.utils.view.menu.OptionsMenuView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FriendTimelineDetailActivity extends TDToolBarActivity implements
        IHttpCallbackFriendTimelineDetails, OnRetryException, RippleView.OnRippleCompleteListener,
        IHttpCallbackFriendTimelineReplyCreate, View.OnClickListener, IHttpCallbackFriendTimelineLike, IHttpCallbackFriendTimelineDislike, IOptionsMenuOnClickCallback, IReplyOnclickCallback, IHttpCallbackFriendTimeDelete {

    /**
     * Passed to setResult after a successful delete, so the launching screen can tell this outcome
     * from a plain back press.
     */
    public static final int RESULT_DELETE_SUCCESS = 1001;
    /**
     * Post id taken from the launching Intent and sent with every details, like, dislike, reply
     * and delete request.
     */
    String details_id;
    FriendTimeLineDetailsAdapter adapter;
    public FriendTimelineDetailView friendTimelineDetailView;
    /**
     * Null until the first details request succeeds and replaced by each reload. The adapter sizes
     * the list from it, and the toolbar menu button is only made visible once it is set.
     */
    FriendTimelineDetail detailsItem;
    /**
     * Handed to the post card holder when the adapter creates it; its callback toggles the like
     * state of this post.
     */
    public ItemOnClickListener itemOnClickListener;
    LinearLayout replyLayout;
    RippleView replyBtn;
    RelativeLayout commentLayout;
    EditText commentText;
    TDHttpBaseView httpBaseView;
    RippleView sendCommentBtn;
    TextView comment_tipsText;
    /**
     * Hosts the options menu, sized to the whole display and opened from the toolbar's right
     * button.
     */
    PopupWindow popupWindow;
    OptionsMenuView optionsMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_timeline_detail);
        initToolBar(true);

        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_common);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        initListener();
        // The adapter reports one row while detailsItem is null, so the card row exists before any
        // data arrives.
        adapter = new FriendTimeLineDetailsAdapter();
        adapter.setOnReplyOnclickListener(this);
        contentView.setAdapter(adapter);

        details_id = getIntent().getStringExtra("details_id");

        FriendTimeLineHttpUtils.getFriendTimelineDetails(details_id, this);

        replyLayout = (LinearLayout) findViewById(R.id.layout_friend_timeline_actionbar);
        // The action bar and its reply button start hidden; replies are started from the comment
        // area or by tapping a reply row.
        replyLayout.setVisibility(View.GONE);
        replyBtn = (RippleView) findViewById(R.id.btn_friend_timeline_details_reply);
        replyBtn.setVisibility(View.GONE);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_friend_timeline_details_commet);
        commentLayout.setOnClickListener(this);
        commentText = (EditText) commentLayout.findViewById(R.id.text_friend_timeline_details_comment);
        comment_tipsText = (TextView) findViewById(R.id.text_friend_timeline_details_comment_tips);
        sendCommentBtn = (RippleView) commentLayout.findViewById(R.id.btn_friend_timeline_details_comment);
        sendCommentBtn.setOnRippleCompleteListener(this);
        // Only one of the two views is made visible here: the tips text when either login value is
        // missing, otherwise the input box.
        if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
            comment_tipsText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.VISIBLE);
        }


        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);
        optionsMenuView = new OptionsMenuView(this);
        optionsMenuView.setOptionsMenuOnClickCallback(this);
        // The popup takes the full display width and height, so the menu view covers the screen
        // while it is open.
        popupWindow = new PopupWindow(optionsMenuView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());

    }

    private void initListener() {
        // Like or dislike is chosen from detailsItem.isLiked. Both success callbacks reload the
        // details, so the flag has flipped before the next tap.
        itemOnClickListener = new ItemOnClickListener() {
            @Override
            public void onItemOnClickListener() {
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    Toast.makeText(FriendTimelineDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();

                } else {
                    httpBaseView.showProgressView();
                    if (detailsItem.isLiked) {
                        // do dislike request
                        FriendTimeLineHttpUtils.dislikeFriendTimeline(details_id, FriendTimelineDetailActivity.this);
                    } else {
                        // do like request
                        FriendTimeLineHttpUtils.likeFriendTimeline(details_id, FriendTimelineDetailActivity.this);
                    }
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        // The toolbar button opens the options popup. A tap on the comment area only matters when
        // signed out, where it shows a login toast.
        switch (v.getId()) {
            case R.id.main_toolbar_right_btn:
                popupWindow.showAtLocation(toolbar, Gravity.TOP, 0, 0);
                break;
            case R.id.layout_friend_timeline_details_commet:
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    Toast.makeText(FriendTimelineDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClickEditBtn() {
        popupWindow.dismiss();

    }

    @Override
    public void onClickShareBtn() {
        popupWindow.dismiss();
        // The share link is built from the post id and shared with the author's nickname, the
        // content and the thumbnail.
        String shareURL = "http://www.sample-host.example/index.php/moment_detail?id=" + detailsItem.id;
        TDHttpUtilsBase.showShare(FriendTimelineDetailActivity.this, detailsItem.nickname, detailsItem.content, detailsItem.thumb, shareURL);
    }

    @Override
    public void onClickReportBtn() {
        popupWindow.dismiss();

    }

    @Override
    public void onClickDeleteBtn() {
        // The button set as BUTTON_NEGATIVE carries the confirm label and starts the delete; the
        // BUTTON_POSITIVE one carries the cancel label and only closes the popup. The delete
        // outcome arrives in the onFriendTimeDelete callbacks.
        AlertDialog alertDialog = new AlertDialog.Builder(FriendTimelineDetailActivity.this).create();
        alertDialog.setTitle("删除练友圈");
        alertDialog.setMessage("您确定要删除该条练友圈吗?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                popupWindow.dismiss();
                httpBaseView.showProgressView();
                FriendTimeLineHttpUtils.deleteFriendTimeDetail(details_id, FriendTimelineDetailActivity.this);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popupWindow.dismiss();
            }
        });

        alertDialog.show();


    }

    @Override
    public void onClickDismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClickInviteCompleteBtn() {

        popupWindow.dismiss();
    }


    @Override
    public void onGetFriendTimelineDetailsSuccess(FriendTimelineDetail setFriendTimeLineDetail, int setIfPraise) {
        // setIfPraise is not read; the like state comes from the stored post itself.
        detailsItem = setFriendTimeLineDetail;
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        setMenuView(setFriendTimeLineDetail);
        // A non-empty tag is shown in the toolbar subtitle with a "#" prefix, so tag "run" reads
        // "#run". An empty or null tag leaves the subtitle untouched.
        if (detailsItem.moment_tag != null && detailsItem.moment_tag.length() > 0) {
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setText("#" + detailsItem.moment_tag);
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Edit and report are always hidden and share is always shown. Delete is offered only when
     * isSelfInvite() reports the post as the user's own.
     */
    private void setMenuView(FriendTimelineDetail setFriendTimeLineDetail) {
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.VISIBLE);
        if (setFriendTimeLineDetail.isSelfInvite()) {
            optionsMenuView.setShowEdit(false).setShowReport(false).setShowDelete(true).setShowShare(true);

        } else {
            optionsMenuView.setShowEdit(false).setShowReport(false).setShowDelete(false).setShowShare(true);
        }
    }

    @Override
    public void onGetFriendTimelineDetailsOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        // On any failure the menu button is hidden and the retry view shown; tapping it reaches
        // onRetryException, which repeats the details request.
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "未知,点击重试");
    }

    @Override
    public void onGetFriendTimelineDetailsFailed() {
        findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
    }

    @Override
    public void onRetryException() {
        FriendTimeLineHttpUtils.getFriendTimelineDetails(details_id, this);

    }

    /**
     * Shared ripple handler for the send button and the reply button. It does nothing while
     * httpBaseView is showing, which covers a request in flight or the error view.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (httpBaseView.isShowing()) {
            return;
        }
        if (commentLayout.getVisibility() == View.VISIBLE) {
            if (rippleView.getId() == R.id.btn_friend_timeline_details_comment) {
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    Toast.makeText(FriendTimelineDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                } else {
                    // Whitespace-only input is rejected with a toast, so no empty reply is posted.
                    if (commentText.getText().toString().trim().length() > 0) {
                        httpBaseView.showProgressView();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

                        // clickIndex -1 means a reply to the post itself, sent with no parent id.
                        // Otherwise it indexes replaysListItems, and the parent's id is sent. The
                        // current "reply to nickname:" hint is prefixed to the typed text, so the
                        // stored reply names the person answered.
                        if (adapter.clickIndex == -1) {
                            FriendTimeLineHttpUtils.createFriendTimelineReply(commentText.getText().toString(), details_id, null, this);
                        } else {
                            String parentId = detailsItem.replaysListItems.get(adapter.clickIndex).id;
                            FriendTimeLineHttpUtils.createFriendTimelineReply(commentText.getHint().toString() + commentText.getText().toString(), details_id, parentId, this);
                        }
                        // Resets clickIndex to -1 right after the request is made, so the next
                        // send goes to the post unless another reply row is tapped.
                        dismissReplyLayout();
                    } else {
                        Toast.makeText(FriendTimelineDetailActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        } else {
            // While the comment layout is hidden, only the reply button acts, and it simply
            // reveals the layout.
            if (rippleView.getId() == R.id.btn_friend_timeline_details_reply) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the input and reloads the details so the new reply appears in the list.
     */
    @Override
    public void onFriendTimelineReplyCreateSuccess() {
        httpBaseView.hideProgressView();
        commentText.setText("");
        Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
        FriendTimeLineHttpUtils.getFriendTimelineDetails(details_id, this);
    }

    @Override
    public void onFriendTimelineReplyCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineReplyCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloading after a like refreshes isLiked, so the next tap on the card sends a dislike.
     */
    @Override
    public void onFriendTimelineLikeCreateSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
        FriendTimeLineHttpUtils.getFriendTimelineDetails(details_id, this);
    }

    @Override
    public void onFriendTimelineLikeCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineLikeCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloading after a dislike sets isLiked back, so the next tap sends a like again.
     */
    @Override
    public void onFriendTimelineDislikeCreateSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
        FriendTimeLineHttpUtils.getFriendTimelineDetails(details_id, this);
    }

    @Override
    public void onFriendTimelineDislikeCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineDislikeCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by a reply row with its reply index. The adapter has already stored that index in
     * clickIndex, even when the user turns out to be signed out.
     */
    @Override
    public void onReplyClick(int position) {
        if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
            Toast.makeText(FriendTimelineDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
        } else {
            makeReply(position);
        }

    }


    /**
     * Position -1 sets the default hint; any other position names that reply's author in the hint.
     * The hint matters beyond display because onComplete prefixes it to the sent text. The method
     * then shows the layout, focuses the box and opens the keyboard.
     */
    private void makeReply(int position) {
        if (position != -1) {
            commentText.setHint("回复 " + detailsItem.replaysListItems.get(position).nickname + ":");
        } else {
            commentText.setHint(getString(R.string.reply_iwanna_say));
        }
        commentLayout.setVisibility(View.VISIBLE);
        commentText.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentText, 0);
    }

    /**
     * Restores post-level reply state after a send: no target reply, empty text, default hint and
     * no keyboard.
     */
    private void dismissReplyLayout() {
        adapter.clickIndex = -1;
        commentText.setText("");
        commentText.setHint(getString(R.string.reply_iwanna_say));
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
    }

    @Override
    public void onFriendTimeDeleteSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_DELETE_SUCCESS);
        finish();
    }

    @Override
    public void onFriendTimeDeleteOther(String return_word, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, return_word, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFriendTimeDeleteFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Row 0 is the post card, and row r ≥ 1 shows replaysListItems[r - 1]. With three replies the
     * count is 4, and row 2 shows reply index 1.
     */
    class FriendTimeLineDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        IReplyOnclickCallback callback;
        /**
         * Index into replaysListItems of the reply being answered, or -1 for the post itself.
         * onComplete reads it and dismissReplyLayout resets it.
         */
        public int clickIndex = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card holder is kept in the activity field, and onBindViewHolder binds the card
            // through that field rather than the holder it is given.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_timeline_detail_infocard, parent, false);
                friendTimelineDetailView = new FriendTimelineDetailView(v, itemOnClickListener);
            } else {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_invite_details_reply, parent, false);
                return new ReplyViewHolder(v);
            }
            return friendTimelineDetailView;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof FriendTimelineDetailView) {
                // Rebinding the card after each reload is how the like state and counts on it
                // refresh.
                friendTimelineDetailView.setData(detailsItem);
            } else if (viewHolder instanceof ReplyViewHolder) {
                ReplyViewHolder holderItem = (ReplyViewHolder) viewHolder;
                // Subtracting one skips the card row at position 0.
                final FriendsTimelineReplysListItem dataItem = detailsItem.replaysListItems.get(position - 1);

                // The avatar view is tagged with the thumb key before the cache lookup. When
                // IMAGE_CACHE.get returns false, a placeholder avatar is shown instead.
                holderItem.roundedImageView.setTag(dataItem.thumb);
                if (!TDUtils.IMAGE_CACHE.get(dataItem.thumb, holderItem.roundedImageView)) {
                    // 缓存中没有图片
                    holderItem.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
                }
                holderItem.titleTextView.setText(dataItem.nickname);
                // Newlines become spaces, so a multi-line reply reads as one line in the row.
                holderItem.infoTextView.setText(dataItem.reply_content.replaceAll("\n", " "));

                // reply_time is parsed as "yyyy-MM-dd HH:mm:ss". If parsing fails, postDate keeps
                // the current time from new Date(), and the shown distance is measured from about
                // now.
                Date nowDate = Calendar.getInstance().getTime();
                Date postDate = new Date();
                String postTime = dataItem.reply_time;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    postDate = sdf.parse(postTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String setTime = TDUtils.twoDateDistance(postDate, nowDate);
                holderItem.timeTextView.setText(setTime);
                // Rows are recycled, so the reply index is stored again on every bind for the
                // click handlers below.
                holderItem.setPosition(position - 1);

            }
        }

        @Override
        public int getItemCount() {
            // One card row plus one row per reply.
            return detailsItem == null ? 1 : detailsItem.replaysListItems.size() + 1;
        }

        /**
         * position holds the reply index, not the adapter position, and is set in
         * onBindViewHolder.
         */
        public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RoundedImageView roundedImageView;
            public TextView titleTextView, infoTextView, timeTextView;
            private int position;

            public ReplyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_details_reply_avatar);
                titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_details_reply_title);
                infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_reply_info);
                timeTextView = (TextView) itemView.findViewById(R.id.text_pub_time);
                // Tapping the avatar opens UserInfoActivity for the reply's author, passing
                // member_id as "user_id", with a slide-in transition.
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), UserInfoActivity.class);
                        i.putExtra("user_id", detailsItem.replaysListItems.get(position).member_id);
                        startActivity(i);
                        overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
                    }
                });

            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // clickIndex is set before the callback runs, so a later send in onComplete finds
                // the parent reply.
                clickIndex = position;
                if (callback != null) callback.onReplyClick(position);
            }
        }

        public void setOnReplyOnclickListener(IReplyOnclickCallback setCallback) {
            callback = setCallback;
        }

    }
}
