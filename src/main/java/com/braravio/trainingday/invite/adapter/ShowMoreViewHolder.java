/*
 * Holds the list's footer row and exposes its no-more layout, whose visibility the special-content
 * adapter toggles from isEnd.
 */
package com.braravio.trainingday.invite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.braravio.trainingday.R;

public class ShowMoreViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout noMoreLayout;

    public ShowMoreViewHolder(View itemView) {
        super(itemView);

        this.noMoreLayout = (LinearLayout) itemView.findViewById(R.id.layout_nomore);
    }
}
