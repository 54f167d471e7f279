/*
 * Loads an invite's user list from the server and shows the poster's header card followed by one
 * row per joiner. onCreate reads the invite_id and invite_type extras, attaches the adapter and
 * sends the request; the success callback swaps in the new lists and refreshes. The other two
 * result callbacks only hide the progress view, and a retry from the exception view sends the same
 * request again. The inner adapter reads the activity's invite_type and starts activities through
 * it. A row belonging to the current member gets an empty placeholder view instead of a joiner
 * card.
 */
package com.braravio.trainingday.invite.details;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteUserList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.util.ArrayList;

public class InviteGuestConfirmActivity extends TDToolBarActivity implements IHttpCallbackInviteUserList, OnRetryException {

    public final static int RESULT_COMPLETE_SUCCESS = 1000;

    /**
     * The activity registers itself as this view's exception click listener, so a tap there
     * reaches onRetryException.
     */
    TDHttpBaseView httpBaseView;

    String invite_id;

    /**
     * Read from the intent; the header holder calls equals on it, so it must be present before the
     * list's first row is created.
     */
    String invite_type;

    InviteGuestConfirmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_guest_confirm);
        initToolBar(true);

        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);

        invite_id = getIntent().getStringExtra("invite_id");
        invite_type=getIntent().getStringExtra("invite_type");

        // The adapter is built and attached before the request goes out, so the success callback
        // always has an adapter to fill.
        adapter = new InviteGuestConfirmAdapter();
        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_invite_confirm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);

        // The same arguments are used again in onRetryException.
        InviteHttpUtils.getInviteUserList(invite_id, 2, this);
        // Each of the three result callbacks also hides the progress view.
        httpBaseView.fadeOutLoadingLayout();
    }

    @Override
    public void onGetInviteUserListSuccess(ArrayList<InviteConfirmListItem> setInviteUserListItem, InviteDetailItem setDetailItem) {
        httpBaseView.hideProgressView();

        // Both lists are replaced whole, not merged; notifyDataSetChanged makes getItemCount and
        // every bind run again on the new data.
        adapter.inviteConfirmItems = setInviteUserListItem;
        adapter.inviteDetailItem = setDetailItem;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetInviteUserListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        // Non-success results leave the adapter's earlier data in place.
        httpBaseView.hideProgressView();
    }

    @Override
    public void onGetInviteUserListFailed() {
        httpBaseView.hideProgressView();
    }

    @Override
    public void onRetryException() {
        // Sends the same request as onCreate; its result goes to the same callbacks.
        InviteHttpUtils.getInviteUserList(invite_id, 2, this);
    }

    /**
     * Inner class so it can read the activity's invite_type and adapter and call startActivity.
     */
    class InviteGuestConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Both fields start non-null, so getItemCount and binding work before any response
         * arrives.
         */
        ArrayList<InviteConfirmListItem> inviteConfirmItems = new ArrayList<>();
        InviteDetailItem inviteDetailItem = new InviteDetailItem();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
                // Type 1 is a joiner row, 0 the header, and anything else (only -2 from
                // getItemViewType) a bare View.
                if(viewType==1) {
                    View view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listitem_invite_confirm, viewGroup, false);
                    viewHolder = new InviteConfirmViewHolder(view);
                }
                else if(viewType==0){
                    View view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listitem_guest_confirm_master_info, viewGroup, false);
                    viewHolder = new InviteConfirmMasterInfoViewHolder(view);
                }
                else {
                    viewHolder=new NoneViewHolder(new View(viewGroup.getContext()));
                }

            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: position 2 checks entry 1; if its join_member_id equals
            // TDUtils.getMemberId() the row gets type -2 and the placeholder holder.
            if(position == 0){
                return 0;
            }
            else if(adapter.inviteConfirmItems.get(position - 1).join_member_id.equals(TDUtils.getMemberId())){
                // 当前用户自己的条目使用空视图
                return -2;
            }
            else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // A NoneViewHolder matches neither branch, so it is never bound.
            if (viewHolder instanceof InviteConfirmMasterInfoViewHolder) {
                InviteConfirmMasterInfoViewHolder holder = (InviteConfirmMasterInfoViewHolder) viewHolder;
                holder.nameTextView.setText(inviteDetailItem.nick_name);
                holder.timeTextView.setText(inviteDetailItem.invitetime);
                holder.ageTextView.setText(inviteDetailItem.age);
                TDUtils.IMAGE_SD_CACHE.get(inviteDetailItem.thumb, holder.imgAvatar);
                // Only "1" gives the male icon and background; any other value gets the female
                // ones.
                if(inviteDetailItem.sex.equals("1")){
                    holder.sexImageView.setImageResource(R.mipmap.ico_sex_male);
                    holder.sexLayout.setBackgroundResource(R.drawable.shape_male);
                }
                else {
                    holder.sexImageView.setImageResource(R.mipmap.ico_sex_female);
                    holder.sexLayout.setBackgroundResource(R.drawable.shape_female);
                }
            } else if (viewHolder instanceof InviteConfirmViewHolder) {
                InviteConfirmViewHolder holder = (InviteConfirmViewHolder) viewHolder;


                // Minus one because the header occupies position 0.
                final int index = position - 1;

                holder.roundedImageView.setTag(inviteConfirmItems.get(index).thumb);

                // Falls back to the default avatar drawable when the cache cannot load the thumb.
                if (!TDUtils.IMAGE_CACHE.get(inviteConfirmItems.get(index).thumb, holder.roundedImageView)) {
                    holder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
                }

                // Both branches set visibility, so a recycled holder never keeps GONE from an
                // earlier bind.
                if(adapter.inviteConfirmItems.get(index).join_member_id.equals(TDUtils.getMemberId())){
                    holder.itemView.setVisibility(View.GONE);
                }
                else{
                    holder.itemView.setVisibility(View.VISIBLE);
                }

                if(inviteConfirmItems.get(index).sex.equals("1")){
                    holder.sexImgView.setImageResource(R.mipmap.ico_sex_male);
                    holder.sexLinearLayout.setBackgroundResource(R.drawable.shape_male);
                }
                else {
                    holder.sexImgView.setImageResource(R.mipmap.ico_sex_female);
                    holder.sexLinearLayout.setBackgroundResource(R.drawable.shape_female);
                }
                holder.ageTextView.setText(inviteConfirmItems.get(index).age);

                // The listener looks up inviteConfirmItems when clicked, not when bound, so it
                // uses the list current at that moment.
                holder.roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager.startUserInfoActivity((Activity) v.getContext(), inviteConfirmItems.get(index).join_member_id);
                    }
                });
                holder.titleTextView.setText(inviteConfirmItems.get(index).nickname);
                // The second line of each joiner row shows join_time.
                holder.infoTextView.setText(inviteConfirmItems.get(index).join_time);

                holder.setPosition(index);
            }
        }

        @Override
        public int getItemCount() {
            // If any entry has status 2, the count is the header plus all entries, e.g. 3 entries
            // → 4 rows. So it is too once a reply has set the poster, whatever their status;
            // before it there is no row.
            for(InviteConfirmListItem item: inviteConfirmItems){
                if(item.status == 2){
                    return inviteConfirmItems.size()+1;
                }
            }
            return inviteDetailItem.sex == null ? 0 : inviteConfirmItems.size()+1;
        }

        public class InviteConfirmViewHolder extends RecyclerView.ViewHolder  {

            private int position;

            public RoundedImageView roundedImageView;
            public TextView titleTextView;
            public TextView infoTextView;
            public TextView btnTextView;
            RippleView selectedBtn;
            public TextView ageTextView;
            public ImageView sexImgView;
            public RelativeLayout sexLinearLayout;
            View itemView;

            public InviteConfirmViewHolder(View itemView) {
                super(itemView);
                roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_master_avatar);
                titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_confirm_title);
                infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_confirm_info);
                btnTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_confirm_btn);
                selectedBtn = (RippleView) itemView.findViewById(R.id.btn_listitem_invite_confirm_selected);
                // Hidden on every created row; nothing in this adapter shows it again.
                selectedBtn.setVisibility(View.INVISIBLE);
                ageTextView=(TextView)itemView.findViewById(R.id.textView_user_age);
                sexImgView=(ImageView)itemView.findViewById(R.id.imageView_user_sex);
                sexLinearLayout=(RelativeLayout)itemView.findViewById(R.id.layout_user_sex);
                // Keeps its own reference to the same root view passed to super.
                this.itemView=itemView;

            }

            public void setPosition(int position) {
                this.position = position;
            }

        }

        public class InviteConfirmMasterInfoViewHolder extends RecyclerView.ViewHolder{
            RoundedImageView imgAvatar;
            TextView nameTextView;
            TextView timeTextView;
            TextView ageTextView;
            ImageView phoneImageView;
            ImageView sexImageView;
            RelativeLayout sexLayout;
            FrameLayout grayLineLayout;
            FrameLayout titleLayout;

            public InviteConfirmMasterInfoViewHolder(View itemView) {
                super(itemView);
                imgAvatar = (RoundedImageView) itemView.findViewById(R.id.img_master_avatar);
                nameTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_confirm_title);
                timeTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_confirm_info);
                ageTextView = (TextView) itemView.findViewById(R.id.textView_user_age);
                phoneImageView=(ImageView)itemView.findViewById(R.id.img_phone);
                // Reads adapter.inviteDetailItem.phone when tapped and starts ACTION_CALL, which
                // places the call directly and needs the CALL_PHONE permission, rather than
                // opening the dialer.
                phoneImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adapter.inviteDetailItem.phone));
                        startActivity(intent);
                    }
                });
                sexImageView = (ImageView) itemView.findViewById(R.id.imageView_user_sex);
                sexLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user_sex);
                grayLineLayout=(FrameLayout) itemView.findViewById(R.id.frameLayout_gray);
                titleLayout=(FrameLayout) itemView.findViewById(R.id.frameLayouttitle);
                // When invite_type is "1" the gray line and title frames are hidden; for any other
                // value they keep their layout visibility.
                if (invite_type.equals("1")){
                    grayLineLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                }
            }
        }
        /**
         * Wraps a View with no content, used for rows that should show nothing.
         */
        public class NoneViewHolder extends RecyclerView.ViewHolder{
            public NoneViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
