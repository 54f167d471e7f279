/*
 * Feeds a RecyclerView home list with one banner row, one row per InviteListItem and a closing
 * show-all row. getItemCount adds two to the list size, getItemViewType maps each position onto
 * one of those three kinds, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills only the invite rows, shifting the adapter position down by one to index inviteListItems.
 * Callers fill or replace the public inviteListItems directly and must notify the adapter
 * themselves. The PtrFrameLayout given to the constructor is handed on unchanged to the banner
 * holder.
 */
package com.braravio.trainingday.invite.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.index.IndexSportTypeView;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.TypeUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class InviteIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isEnd;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than banner or item inflates the show-all row.
     */
    int banner = 0;
    int item = 1;
    int showMore = 2;
    /**
     * Holds the most recently created banner holder so callers can reach it; each new banner
     * inflation replaces the reference.
     */
    public IndexSportTypeView indexSportTypeView;
    public ArrayList<InviteListItem> inviteListItems = new ArrayList<>();

    /**
     * Passed unchanged to every IndexSportTypeView created by this adapter.
     */
    PtrFrameLayout mFrameLayout;

    public InviteIndexAdapter(PtrFrameLayout frameLayout) {
        mFrameLayout = frameLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == banner) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_index_sport_list, parent, false);
            indexSportTypeView = new IndexSportTypeView(v, mFrameLayout);
            viewHolder = indexSportTypeView;
        } else if (viewType == item) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_invite_content, parent, false);
            viewHolder = new InviteViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_index_showall, parent, false);
            viewHolder = new ShowAllViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout for n items: position 0 is the banner, 1 to n are invites and n+1 is show-all.
        // Example with 3 items: getItemCount is 5, positions 1 to 3 return item and position 4
        // returns showMore. With an empty list, getItemCount is 2 and position 1 is show-all.
        if (position == 0) {
            return banner;
        }
        if (inviteListItems.size() == 0) {
            if (position == inviteListItems.size() + 1) {
                return showMore;
            }
        } else if (inviteListItems.size() != 0) {
            if (position == inviteListItems.size() + 1) {
                return showMore;
            }
        }
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner and show-all holders get no per-position binding here; only invite rows are
        // filled.
        if (holder instanceof InviteViewHolder) {
            // Drops the banner offset, so adapter position 1 reads inviteListItems index 0.
            position = position - 1;
            InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;

            // The avatar view is tagged with the thumb URL before the cache lookup; when
            // IMAGE_CACHE.get returns false, the default avatar drawable is shown instead.
            inviteViewHolder.roundedImageView.setTag(inviteListItems.get(position).thumb);
            if (!TDUtils.IMAGE_CACHE.get(inviteListItems.get(position).thumb, inviteViewHolder.roundedImageView)) {
                inviteViewHolder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
            }

            inviteViewHolder.titleTextView.setText(inviteListItems.get(position).title);

            Context context = inviteViewHolder.roundedImageView.getContext();

            inviteViewHolder.payTypeTextView.setText(
                    TypeUtils.madePayTypeStringByInt(inviteListItems.get(position).pay_type));
            // Only pay_type codes 1 to 4 set a tag background; any other code leaves the view's
            // current background in place.
            switch (inviteListItems.get(position).pay_type) {
                case 1:
                    inviteViewHolder.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_blue);
                    break;
                case 2:
                    inviteViewHolder.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_red);
                    break;
                case 3:
                    inviteViewHolder.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_green);
                    break;
                case 4:
                    inviteViewHolder.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_yellow);
                    break;
            }


            // sex must be non-null, since equals is called on it; any value other than "1" gets
            // the female icon and shape.
            if (inviteListItems.get(position).sex.equals("1")) {
                inviteViewHolder.sexImageView.setImageResource(R.mipmap.ico_sex_male);
                inviteViewHolder.sexLayout.setBackgroundResource(R.drawable.shape_male);
            } else {
                inviteViewHolder.sexImageView.setImageResource(R.mipmap.ico_sex_female);
                inviteViewHolder.sexLayout.setBackgroundResource(R.drawable.shape_female);
            }

            // The prefix stays empty unless invite_type is 1 or 2; request_type 3 selects a
            // different wording pair than the other request types.
            String playNum = "";
            if (inviteListItems.get(position).request_type == 3) {
                switch (inviteListItems.get(position).invite_type) {
                    case 1:
                        playNum = "约一人";
                        break;
                    case 2:
                        playNum = "约多人";
                        break;
                }
            } else {
                switch (inviteListItems.get(position).invite_type) {
                    case 1:
                        playNum = "约一位";
                        break;
                    case 2:
                        playNum = "约多位";
                        break;
                }
            }

            // The info line is the prefix, a string resource chosen by request_type, a space, then
            // the sport name for stype; a request_type outside 1 to 3 leaves infoTextView
            // unchanged.
            switch (inviteListItems.get(position).request_type) {
                case 1:
                    inviteViewHolder.infoTextView.setText(
                            playNum + context.getString(R.string.invite_male) + " " + TDUtils.madeSportTypeStringByInt(inviteListItems.get(position).stype)
                    );
                    break;
                case 2:
                    inviteViewHolder.infoTextView.setText(
                            playNum + context.getString(R.string.invite_female) + " " + TDUtils.madeSportTypeStringByInt(inviteListItems.get(position).stype));
                    break;
                case 3:
                    inviteViewHolder.infoTextView.setText(
                            playNum + context.getString(R.string.invite_sex_uncheck) + " " + TDUtils.madeSportTypeStringByInt(inviteListItems.get(position).stype));
                    break;
            }

            // The reward block is shown only for a positive reward_rmb; zero or negative hides it
            // with GONE so it takes no space.
            if (inviteListItems.get(position).reward_rmb > 0) {
                inviteViewHolder.moneyTextLayout.setVisibility(View.VISIBLE);
                inviteViewHolder.moneyTextView.setText(context.getString(R.string.invite_rmb) + inviteListItems.get(position).reward_rmb);
            } else {
                inviteViewHolder.moneyTextLayout.setVisibility(View.GONE);
            }
            inviteViewHolder.timeTextView.setText(inviteListItems.get(position).invitetime);
            // The status bar is always hidden in this list.
            inviteViewHolder.statusLayout.setVisibility(View.GONE);
            inviteViewHolder.joinTextView.setText(inviteListItems.get(position).enroll_num + context.getString(R.string.enroll_num));
            inviteViewHolder.addressTextView.setText(inviteListItems.get(position).address);
            inviteViewHolder.nameTextView.setText(inviteListItems.get(position).nickname);
            inviteViewHolder.ageTextView.setText(inviteListItems.get(position).age);
            inviteViewHolder.viewNumTextView.setText(inviteListItems.get(position).view_num + context.getString(R.string.view_num));
            inviteViewHolder.replyNumTextView.setText(inviteListItems.get(position).reply_num + context.getString(R.string.reply_num));

            // 显示距离
            if (inviteListItems.get(position).distance.equals("-1")) {
                // A distance of "-1" makes the view INVISIBLE, keeping its space, whereas
                // refreshView uses GONE; distance must be non-null for equals.
                inviteViewHolder.distanceTextView.setVisibility(View.INVISIBLE);
            } else {
                inviteViewHolder.distanceTextView.setVisibility(View.VISIBLE);
                inviteViewHolder.distanceTextView.setText(inviteListItems.get(position).distance);
            }

            // 显示人数和报名状态
            if (inviteListItems.get(position).enroll_num == 0) {
                // Zero enrollments shows a fixed prompt instead of a count; otherwise the count is
                // followed by its label.
                inviteViewHolder.joinNumTextView.setVisibility(View.VISIBLE);
                inviteViewHolder.joinNumTextView.setText("立即报名");
            } else {
                inviteViewHolder.joinNumTextView.setVisibility(View.VISIBLE);
                inviteViewHolder.joinNumTextView.setText(inviteListItems.get(position).enroll_num + "人报名");
            }

            // The sport icon follows the same tag-then-cache pattern as the avatar, falling back
            // to ico_sport_default.
            inviteViewHolder.sportTypeImageView.setTag(TDUtils.getStypeIconURL(inviteListItems.get(position).stype));
            if (!TDUtils.IMAGE_CACHE.get(TDUtils.getStypeIconURL(inviteListItems.get(position).stype), inviteViewHolder.sportTypeImageView)) {
                inviteViewHolder.sportTypeImageView.setImageResource(R.mipmap.ico_sport_default);
            }

            // Stores the id that InviteViewHolder.onClick passes on when the row is tapped.
            inviteViewHolder.setInviteId(inviteListItems.get(position).invite_id);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows: the banner before the items and the show-all row after them.
        return inviteListItems.size() + 2;
    }

    /**
     * Footer holder whose ripple button opens the full invite list.
     */
    class ShowAllViewHolder extends RecyclerView.ViewHolder {

        public RippleView showAllBtn;

        public ShowAllViewHolder(View itemView) {
            super(itemView);
            showAllBtn = (RippleView) itemView.findViewById(R.id.btn_index_show_all);
            // The listener fires once the ripple animation completes rather than on the initial
            // touch.
            showAllBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // Casts the view's context to Activity, so the list must be inflated with an
                    // Activity context; any other context throws ClassCastException here.
                    ActivityManager.startInviteListActivity((Activity) rippleView.getContext(), "0", "全部");
                }
            });
        }
    }
}
