/*
 * Drives a special-topic invite list made of an info card at position 0, one row per
 * InviteListItem, then a footer. getItemViewType returns 2 for the card, 0 for invite rows and 1
 * for the footer. onBindViewHolder fills rows through InviteViewHolder.refreshView, draws the card
 * from specialInfoItem and toggles the footer's no-more marker from isEnd. Callers set isEnd,
 * specialInfoItem and inviteListItems, then notify the adapter.
 */
package com.braravio.trainingday.invite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.InviteSpecialListInfo;
import com.braravio.utils.TDUtils;

import java.util.ArrayList;

public class InviteSpecialContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to refreshView for its string and color resources.
     */
    Context context;
    /**
     * When true the footer shows its no-more layout; otherwise that layout is kept INVISIBLE.
     */
    public boolean isEnd;
    public ArrayList<InviteListItem> inviteListItems = new ArrayList<>();
    /**
     * Starts as a fresh instance, so binding the card before the real info is assigned reads its
     * default field values.
     */
    public InviteSpecialListInfo specialInfoItem = new InviteSpecialListInfo();

    public InviteSpecialContentAdapter(Context setContext) {
        this.context = setContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_invite_content, parent, false);
            viewHolder = new InviteViewHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_invite_spec_info_card, parent, false);
            viewHolder = new InfoCardViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_show_more, parent, false);
            viewHolder = new ShowMoreViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first; because size+1 is at least 1 it never collides with the card
        // at 0. With 2 items: 0 is the card, 1 and 2 are rows, and 3 is the footer.
        if (position == inviteListItems.size() + 1) {
            return 1;
        } else if (position == 0) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteViewHolder) {
            // Subtracts the card row, so adapter position 1 reads index 0.
            position = position - 1;
            InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
            inviteViewHolder.refreshView(inviteListItems.get(position), context);
        } else if (holder instanceof ShowMoreViewHolder) {
            if (isEnd) {
                ((ShowMoreViewHolder) holder).noMoreLayout.setVisibility(View.VISIBLE);
            } else {
                ((ShowMoreViewHolder) holder).noMoreLayout.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof InfoCardViewHolder) {
            InfoCardViewHolder infoCardViewHolder = (InfoCardViewHolder) holder;
            // The cache result is ignored, so no placeholder is set when the image is not
            // available.
            TDUtils.IMAGE_SD_CACHE.get(specialInfoItem.special_img, infoCardViewHolder.imageView);
            infoCardViewHolder.infoTextView.setText(specialInfoItem.special_desc);
        }
    }

    @Override
    public int getItemCount() {
        // Card plus footer around the items; an empty list still yields 2 rows.
        return inviteListItems.size() + 2;
    }

    public class InfoCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView infoTextView;

        public InfoCardViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_listitem_invitte_spec_info_card);
            infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_invitte_spec_info_card);
        }
    }
}
