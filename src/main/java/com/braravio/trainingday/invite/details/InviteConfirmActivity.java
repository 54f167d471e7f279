/*
 * Shows the people who signed up for an invite, and lets the owner pick participants and mark the
 * invite complete. onCreate reads invite_id and invite_type from the intent and requests the user
 * list; a successful reply replaces inviteConfirmItems and refreshes the adapter. A row's select
 * button opens a dialog whose confirm button calls confirmInvite, and a successful confirm reloads
 * the list. The toolbar's right button opens a popup menu showing only the complete option;
 * confirming that calls completeInvite, and success finishes with RESULT_COMPLETE_SUCCESS.
 * inviteConfirmItems is shared by the adapter, every row holder and the completion check.
 */
package com.braravio.trainingday.invite.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteComplete;
import com.braravio.utils.http.invite.IHttpCallbackInviteConfirm;
import com.braravio.utils.http.invite.IHttpCallbackInviteUserList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.braravio.utils.view.menu.IOptionsMenuOnClickCallback;
import com.braravio.utils.view.menu.OptionsMenuView;

import java.util.ArrayList;

public class InviteConfirmActivity extends TDToolBarActivity implements IHttpCallbackInviteConfirm,
        IHttpCallbackInviteUserList, OnRetryException, IHttpCallbackInviteComplete, View.OnClickListener,
        IOptionsMenuOnClickCallback
{
    /**
     * Both come from intent extras. invite_type "1" makes the adapter show rows in single-choice
     * form; any other value lets each row follow its own status.
     */
    String invite_id;
    String invite_type;
    TDHttpBaseView httpBaseView;
    /**
     * Holds no list of its own: it reads inviteConfirmItems each time it binds or counts.
     */
    InviteConfirmAdapter adapter;

    /**
     * Result code returned to the caller after the invite is marked complete.
     */
    public static final int RESULT_COMPLETE_SUCCESS = 1000;

    /**
     * Replaced wholesale by each successful list reply rather than appended to, so rows always
     * reflect the latest server state.
     */
    ArrayList<InviteConfirmListItem> inviteConfirmItems = new ArrayList<>();
    OptionsMenuView optionsMenuView;
    /**
     * Popup holding the options menu, sized to the whole display.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_confirm);

        initToolBar(true);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);

        invite_id = getIntent().getStringExtra("invite_id");
        invite_type = getIntent().getStringExtra("invite_type");
        adapter = new InviteConfirmAdapter();
        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_invite_confirm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);
        // The first list request; all later reloads come from a confirm success or from retry.
        InviteHttpUtils.getInviteUserList(invite_id, 0, this);

        toolbar.findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);
        optionsMenuView = new OptionsMenuView(this);
        optionsMenuView.setOptionsMenuOnClickCallback(this);
        // The transparent background together with setOutsideTouchable lets a touch outside the
        // menu dismiss the popup.
        popupWindow = new PopupWindow(optionsMenuView, getWindowManager().getDefaultDisplay()
                .getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Only the complete-invite option is shown, so the other menu callbacks below stay empty.
        optionsMenuView.setShowEdit(false).setShowReport(false).setShowDelete(false).setShowShare(false).setShowCompleteInvite(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_toolbar_right_btn:
                // The popup is placed at the top right, pushed down by the toolbar's height so it
                // opens just below the toolbar.
                popupWindow.showAtLocation(toolbar, Gravity.TOP | Gravity.RIGHT,
                        0, toolbar.getHeight());
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetInviteConfirmSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "确认成功", Toast.LENGTH_SHORT).show();
        // The list is reloaded so the newly chosen row shows its updated status.
        InviteHttpUtils.getInviteUserList(invite_id, 0, this);
    }

    @Override
    public void onGetInviteConfirmOther(String response, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetInviteConfirmFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetInviteUserListSuccess(ArrayList<InviteConfirmListItem> userListItems, InviteDetailItem detailItem) {
        // An empty list shows the empty-state message and hides the menu button, so completing
        // can't be opened from the menu. A non-empty list clears the message and brings the button
        // back.
        if(userListItems.size() == 0) {
            httpBaseView.showExceptionView(R.mipmap.ico_network_empty, "暂时没有人来报名,过一会再来看看吧");
            toolbar.findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
        } else {
            httpBaseView.hideExceptionView();
            toolbar.findViewById(R.id.main_toolbar_right_btn).setVisibility(View.VISIBLE);
        }
        // The loading layout fades out in both the empty and the non-empty case.
        httpBaseView.fadeOutLoadingLayout();

        // The field is swapped before notifying, so the adapter reads the new list when it
        // rebinds.
        inviteConfirmItems = userListItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetInviteUserListOther(String response, TDHttpUtilsBase.ResultType resultType) {
        // A non-success reply keeps the current list on screen but hides the menu button.
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        toolbar.findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
    }

    @Override
    public void onGetInviteUserListFailed() {
        // A network failure shows the retry view; a tap on it reaches onRetryException through the
        // listener set in onCreate.
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
        toolbar.findViewById(R.id.main_toolbar_right_btn).setVisibility(View.GONE);
    }

    @Override
    public void onRetryException() {
        // Retry repeats the same request as onCreate.
        InviteHttpUtils.getInviteUserList(invite_id, 0, this);
    }

    @Override
    public void onGetInviteCompleteSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "约练完成", Toast.LENGTH_SHORT).show();
        setResult(RESULT_COMPLETE_SUCCESS);
        finish();
    }

    @Override
    public void onGetInviteCompleteOther(String response, TDHttpUtilsBase.ResultType resultType) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        httpBaseView.hideProgressView();
    }

    @Override
    public void onGetInviteCompleteFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by IOptionsMenuOnClickCallback; nothing happens here because this option is hidden.
     */
    @Override
    public void onClickShareBtn() {

    }

    @Override
    public void onClickReportBtn() {

    }

    @Override
    public void onClickDeleteBtn() {

    }

    @Override
    public void onClickDismiss() {
        // Closes the popup when the menu asks to be dismissed.
        popupWindow.dismiss();
    }

    @Override
    public void onClickEditBtn() {

    }

    @Override
    public void onClickInviteCompleteBtn() {
        // The warning about having no chosen participant stays unless some item has status 2. With
        // statuses 1, 2, 1, the loop stops at the second item and the plain question is shown.
        String tips = "您未选择约练对象，您确定您的约练已完成吗?";
        for(int i = 0;i < inviteConfirmItems.size();i ++) {
            if(inviteConfirmItems.get(i).status == 2) {
                tips = "您确定您的约练已完成吗?";
                break;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("完成约练");
        alertDialog.setMessage(tips);
        // The negative slot carries the confirm label and sends completeInvite; the positive slot
        // carries the cancel label and only closes the dialog. Both also close the popup.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InviteHttpUtils.completeInvite(invite_id, InviteConfirmActivity.this);
                popupWindow.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                popupWindow.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * A single row type backed directly by inviteConfirmItems.
     */
    class InviteConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final int TYPE_USER_ITEM = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Stays null for any view type other than TYPE_USER_ITEM, but getItemViewType only
            // ever returns that type.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_USER_ITEM:
                    View v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listitem_invite_confirm, viewGroup , false);
                    viewHolder = new InviteConfirmViewHolder(v);
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_USER_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            switch (getItemViewType(i)) {
                case TYPE_USER_ITEM:
                    if(viewHolder instanceof InviteConfirmViewHolder) {
                        InviteConfirmViewHolder inviteConfirmViewHolder = (InviteConfirmViewHolder) viewHolder;

                        // The row's thumb is stored as the image view's tag before the cache
                        // lookup. When the cache call returns false, the default avatar is shown
                        // instead.
                        inviteConfirmViewHolder.roundedImageView.setTag(inviteConfirmItems.get(i).thumb);
                        if (!TDUtils.IMAGE_CACHE.get(inviteConfirmItems.get(i).thumb, inviteConfirmViewHolder.roundedImageView))
                            inviteConfirmViewHolder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);

                        // A final copy of the position for the click listeners created below.
                        final int index = i;
                        // sex "1" shows the male icon and background; any other value shows the
                        // female ones.
                        if(inviteConfirmItems.get(i).sex.equals("1")) {
                            inviteConfirmViewHolder.sexImgView.setImageResource(R.mipmap.ico_sex_male);
                            inviteConfirmViewHolder.sexLinearLayout.setBackgroundResource(R.drawable.shape_male);
                        } else {
                            inviteConfirmViewHolder.sexImgView.setImageResource(R.mipmap.ico_sex_female);
                            inviteConfirmViewHolder.sexLinearLayout.setBackgroundResource(R.drawable.shape_female);
                        }
                        inviteConfirmViewHolder.ageTextView.setText(inviteConfirmItems.get(i).age);
                        inviteConfirmViewHolder.roundedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the profile of the row's join_member_id, using the clicked
                                // view's context as the activity.
                                ActivityManager.startUserInfoActivity((Activity) v.getContext(), inviteConfirmItems.get(index).join_member_id);
                            }
                        });
                        inviteConfirmViewHolder.titleTextView.setText(inviteConfirmItems.get(i).nickname);
                        inviteConfirmViewHolder.infoTextView.setText(inviteConfirmItems.get(i).join_time);

                        // In single-choice form, the scan finds the first item with status 2. With
                        // statuses 1, 2, 1 and i = 0, the scan sets selectIndex to 1 and breaks,
                        // and row 0 is then greyed out with no select handler. For i = 1 the row
                        // itself is marked chosen and gets a call button. If no item has status 2,
                        // selectIndex stays -1 and rows keep their layout defaults.
                        if(invite_type.equals("1")) {
                            int selectIndex = -1;
                            for(int j = 0;j < inviteConfirmItems.size();j ++) {
                                if(inviteConfirmItems.get(j).status == 2) {
                                    selectIndex = j;
                                    // Only the chosen row itself is styled as chosen.
                                    if(j != i) {
                                        break;
                                    }
                                    inviteConfirmViewHolder.btnTextView.setText("已选");
                                    inviteConfirmViewHolder.phoneImageView.setVisibility(View.VISIBLE);
                                    inviteConfirmViewHolder.phoneImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + inviteConfirmItems.get(index).phone));
                                            startActivity(phoneIntent);
                                        }
                                    });
                                    break;
                                }
                            }
                            if(selectIndex != -1 && inviteConfirmItems.get(i).status == 1) {
                                inviteConfirmViewHolder.selectedBtn.setBackgroundResource(R.color.disable_select);
                                inviteConfirmViewHolder.btnTextView.setText("选择Ta");
                                inviteConfirmViewHolder.phoneImageView.setVisibility(View.INVISIBLE);
                                inviteConfirmViewHolder.selectedBtn.setOnRippleCompleteListener(null);
                            }
                        } else {
                            // Otherwise each row follows its own status: 1 shows the choose label
                            // and hides the phone icon, 2 shows the chosen label with a call
                            // button, and any other status leaves the views as bound before.
                            if(inviteConfirmItems.get(i).status == 1) {
                                inviteConfirmViewHolder.btnTextView.setText("选择Ta");
                                inviteConfirmViewHolder.phoneImageView.setVisibility(View.INVISIBLE);
                            } else if(inviteConfirmItems.get(i).status == 2) {
                                inviteConfirmViewHolder.btnTextView.setText("已选");
                                inviteConfirmViewHolder.phoneImageView.setVisibility(View.VISIBLE);
                                inviteConfirmViewHolder.phoneImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + inviteConfirmItems.get(index).phone));
                                        startActivity(phoneIntent);
                                    }
                                });
                            }
                        }
                        // The holder keeps this position, so its ripple and dialog callbacks look
                        // up the item this row currently shows.
                        inviteConfirmViewHolder.setPosition(i);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the current list, so it matches whatever the last reply
            // supplied.
            return inviteConfirmItems.size();
        }

        /**
         * One holder serves as the row's click listener, its select button's ripple listener and
         * its confirm dialog's button listener.
         */
        public class InviteConfirmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DialogInterface.OnClickListener, RippleView.OnRippleCompleteListener {
            public TextView titleTextView;
            public TextView infoTextView;
            public TextView btnTextView;
            public RoundedImageView roundedImageView;
            public TextView ageTextView;
            public ImageView sexImgView;
            public RelativeLayout sexLinearLayout;
            public ImageView phoneImageView;
            /**
             * Updated on every bind, since a holder is reused for different rows.
             */
            private int position;
            RippleView selectedBtn;
            public InviteConfirmViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                roundedImageView = (RoundedImageView) itemView
                        .findViewById(R.id.img_master_avatar);
                titleTextView = (TextView) itemView
                        .findViewById(R.id.text_listitem_invite_confirm_title);
                infoTextView = (TextView) itemView
                        .findViewById(R.id.text_listitem_invite_confirm_info);
                btnTextView = (TextView) itemView
                        .findViewById(R.id.text_listitem_invite_confirm_btn);
                selectedBtn = (RippleView) itemView
                        .findViewById(R.id.btn_listitem_invite_confirm_selected);
                // The ripple listener is set once here at creation, not on each bind.
                selectedBtn.setOnRippleCompleteListener(this);
                ageTextView = (TextView) itemView
                        .findViewById(R.id.textView_user_age);
                sexImgView = (ImageView) itemView
                        .findViewById(R.id.imageView_user_sex);
                sexLinearLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user_sex);
                phoneImageView = (ImageView) itemView.findViewById(R.id.img_phone_confirm);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative slot is labelled confirm: it sends confirmInvite for this row's
                // join_member_id, and the success callback reloads the list. The positive slot,
                // labelled cancel, only closes the dialog.
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        InviteHttpUtils.confirmInvite(invite_id, inviteConfirmItems.get(position).join_member_id, InviteConfirmActivity.this);
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onComplete(RippleView rippleView) {
                // Status 1 opens the confirm dialog naming the user, and status 11 shows the
                // expired toast. Any other status, such as 2, does nothing.
                if(inviteConfirmItems.get(position).status == 1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(InviteConfirmActivity.this).create();
                    alertDialog.setTitle("确认报名");
                    alertDialog.setMessage("您确定要选择\""
                            + inviteConfirmItems.get(position).nickname
                            + "\"参加此次活动吗?");
                    // The holder handles both buttons, so onClick(DialogInterface, int) tells them
                    // apart by the which value.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确认", this);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", this);
                    alertDialog.show();
                }  else if(inviteConfirmItems.get(position).status == 11){
                    Toast.makeText(InviteConfirmActivity.this, "该约练已过期！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
