/*
 * Feeds a RecyclerView with one row per invite plus one footer row after the last invite. The
 * count is always one more than the list size, and an empty list shows only the footer.
 */
package com.braravio.trainingday.invite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteListItem;

import java.util.ArrayList;

public class InviteContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<InviteListItem> inviteListItems = new ArrayList<>();

    Context context;
    public boolean isEnd;

    public InviteContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        if (type == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_invite_content, viewGroup, false);
            holder = new InviteViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_show_more, viewGroup, false);
            holder = new ShowMoreViewHolder(v);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last invite is the footer, type 1. Every invite row is
        // type 0, which onCreateViewHolder inflates as an invite item.
        return position == inviteListItems.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof InviteViewHolder) {
            InviteViewHolder holder = ((InviteViewHolder) viewHolder);
            holder.refreshView(inviteListItems.get(i), context);
        } else if (viewHolder instanceof ShowMoreViewHolder) {
            // isEnd decides whether the footer's no-more layout shows; INVISIBLE keeps its space
            // in the layout while hidden.
            if (isEnd) {
                ((ShowMoreViewHolder) viewHolder).noMoreLayout.setVisibility(View.VISIBLE);
            } else {
                ((ShowMoreViewHolder) viewHolder).noMoreLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return inviteListItems.size() + 1;
    }
}
