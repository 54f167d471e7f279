/*
 * Holds the views of one invite row, binds an InviteListItem to them in refreshView and opens the
 * invite's detail screen on tap. The constructor looks up each child view once and registers the
 * holder as the row's click listener. refreshView then sets images, tags, texts and visibility,
 * and finally records invite_id, which onClick reads. Both adapters here use this holder: the
 * special-content adapter calls refreshView, while the index adapter writes the public fields
 * directly and calls setInviteId.
 */
package com.braravio.trainingday.invite.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.TypeUtils;

public class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Id of the bound invite; null until setInviteId or refreshView runs, and read by onClick.
     */
    public String invite_id;
    public RoundedImageView roundedImageView;
    public TextView titleTextView;
    public TextView coinsTextView;
    public TextView payTypeTextView;
    public TextView infoTextView;
    public TextView joinTextView;
    public TextView addressTextView;
    public TextView moneyTextView;
    public TextView timeTextView;
    public FrameLayout moneyTextLayout;
    public TextView nameTextView;
    public TextView ageTextView;
    public TextView viewNumTextView;
    public TextView replyNumTextView;
    public ImageView sexImageView;
    public RelativeLayout sexLayout;
    public RoundedImageView sportTypeImageView;
    public LinearLayout statusLayout;
    public FrameLayout grayLineLayout;

    public TextView distanceTextView;
    public TextView statusTextView;
    public TextView joinNumTextView;

    public InviteViewHolder(View itemView) {
        super(itemView);
        // The whole row is clickable, with the holder itself as the listener.
        itemView.setOnClickListener(this);

        roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_invite_avatar);
        titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_title);
        coinsTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_coins);
        infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_info);
        joinTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_join);
        addressTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_address);
        moneyTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_money);
        timeTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_time);
        moneyTextLayout = (FrameLayout) itemView.findViewById(R.id.layout_listitem_invite_money);
        nameTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_name);
        ageTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_age);
        replyNumTextView = (TextView) itemView.findViewById(R.id.reply_num_textView);
        viewNumTextView = (TextView) itemView.findViewById(R.id.view_num_textView);
        sexImageView = (ImageView) itemView.findViewById(R.id.img_listitem_invite_sex);
        sexLayout = (RelativeLayout) itemView.findViewById(R.id.layout_listitem_invite_sex);
        payTypeTextView = (TextView) itemView.findViewById(R.id.text_detail_invite_paytype);
        sportTypeImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_invite_stype);
        statusLayout = (LinearLayout) itemView.findViewById(R.id.layout_listitem_invite_status_bar);
        grayLineLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout_gray_line);

        distanceTextView = (TextView) itemView.findViewById(R.id.distance_text);
        joinNumTextView = (TextView) itemView.findViewById(R.id.text_join_num);

        statusTextView = (TextView) itemView.findViewById(R.id.text_status);
        // Made visible once here; refreshView changes only its text and color, never its
        // visibility.
        statusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the index adapter's binding and at the end of refreshView.
     */
    public void setInviteId(String setInviteId) {
        this.invite_id = setInviteId;
    }

    @Override
    public void onClick(View v) {
        // Opens the detail screen for invite_id with REQUEST_INVITE_DELETE as the request code;
        // the view's context must be an Activity or the cast throws ClassCastException.
        ActivityManager.startInviteDetailsActivity((Activity) v.getContext(), invite_id, ActivityManager.REQUEST_INVITE_DELETE);
    }

    /**
     * Binds every field of the row from one item, using setContext for strings, colors and
     * resources; calling it again on a recycled holder overwrites the previous row, except where a
     * branch below leaves a view untouched.
     */
    public void refreshView(InviteListItem inviteListItem, Context setContext) {
        // The avatar is tagged with the thumb URL before the cache lookup; a false result from
        // IMAGE_CACHE.get shows the default avatar.
        this.roundedImageView.setTag(inviteListItem.thumb);
        if (!TDUtils.IMAGE_CACHE.get(inviteListItem.thumb, roundedImageView)) {
            roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
        }

        titleTextView.setText(inviteListItem.title);
        // Coin count followed by the coin label; this view is filled only here, not by the index
        // adapter's inline binding.
        coinsTextView.setText(inviteListItem.coins + setContext.getString(R.string.coin));

        payTypeTextView.setText(TypeUtils.madePayTypeStringByInt(inviteListItem.pay_type));
        // Codes 1 to 4 pick a colored tag background; other codes keep the current one.
        switch (inviteListItem.pay_type) {
            case 1:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_blue);
                break;
            case 2:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_red);
                break;
            case 3:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_green);
                break;
            case 4:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_yellow);
                break;
        }

        // sex must be non-null; anything but "1" renders the female icon and shape.
        if (inviteListItem.sex.equals("1")) {
            sexImageView.setImageResource(R.mipmap.ico_sex_male);
            sexLayout.setBackgroundResource(R.drawable.shape_male);
        } else {
            sexImageView.setImageResource(R.mipmap.ico_sex_female);
            sexLayout.setBackgroundResource(R.drawable.shape_female);
        }

        // 显示距离
        if (inviteListItem.distance.equals("-1")) {
            // A "-1" distance removes the view with GONE, so the row closes up around it.
            distanceTextView.setVisibility(View.GONE);
        } else {
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setText(inviteListItem.distance);
        }

        // Empty unless invite_type is 1 or 2; request_type 3 uses its own wording pair.
        String playNum = "";
        if (inviteListItem.request_type == 3) {
            switch (inviteListItem.invite_type) {
                case 1:
                    playNum = "约一人";
                    break;
                case 2:
                    playNum = "约多人";
                    break;
            }
        } else {
            switch (inviteListItem.invite_type) {
                case 1:
                    playNum = "约一位";
                    break;
                case 2:
                    playNum = "约多位";
                    break;
            }
        }

        // Only request_type 1 to 3 rewrite the info line, each with its own string resource
        // between the prefix and the sport name. Example: request_type 2 with invite_type 2 gives
        // the second non-3 prefix, then invite_female, a space and the sport name for stype.
        switch (inviteListItem.request_type) {
            case 1:
                infoTextView.setText(
                        playNum + setContext.getString(R.string.invite_male)
                                + " " + TDUtils.madeSportTypeStringByInt(inviteListItem.stype)
                );
                break;
            case 2:
                infoTextView.setText(
                        playNum + setContext.getString(R.string.invite_female)
                                + " " + TDUtils.madeSportTypeStringByInt(inviteListItem.stype)
                );
                break;
            case 3:
                infoTextView.setText(
                        playNum + setContext.getString(R.string.invite_sex_uncheck)
                                + " " + TDUtils.madeSportTypeStringByInt(inviteListItem.stype)
                );
                break;
        }

        // 状态
        int tempStatus = 0;
        // A nonzero join_status takes priority; otherwise the item's own status is used. Example:
        // join_status 0 and status 3 give 3, while join_status 11 gives 11 whatever status holds.
        if (inviteListItem.join_status == 0) {
            tempStatus = inviteListItem.status;
        } else {
            tempStatus = inviteListItem.join_status;
        }
        // Status 0 and unlisted codes show no status text, so a recycled row drops its old one.
        switch (tempStatus) {
            // The default case only clears the text and leaves the text color as a previous bind
            // set it; the order of case labels does not affect matching.
            default:
                statusTextView.setText("");
                break;
            case 1:
                statusTextView.setTextColor(setContext.getResources().getColor(R.color.app_main_color));
                statusTextView.setText("报名中");
                break;
            case 2:
                statusTextView.setTextColor(setContext.getResources().getColor(R.color.app_main_color));
                statusTextView.setText("已确认");
                break;
            case 3:
                statusTextView.setTextColor(setContext.getResources().getColor(R.color.app_main_color));
                statusTextView.setText("待评价");
                break;
            case 4:
                statusTextView.setTextColor(setContext.getResources().getColor(R.color.app_main_color));
                statusTextView.setText("已结束");
                break;
            // Code 11 is the only one drawn in text_color_level_10 instead of app_main_color.
            case 11:
                statusTextView.setText("已过期");
                statusTextView.setTextColor(setContext.getResources().getColor(R.color.text_color_level_10));
                break;
        }

        // The reward block is shown only for a positive reward_rmb and is removed with GONE
        // otherwise.
        if (inviteListItem.reward_rmb > 0) {
            moneyTextLayout.setVisibility(View.VISIBLE);
            moneyTextView.setText(setContext.getString(R.string.invite_rmb) + inviteListItem.reward_rmb);
        } else {
            moneyTextLayout.setVisibility(View.GONE);
        }
        timeTextView.setText(inviteListItem.invitetime);
        joinTextView.setText(inviteListItem.enroll_num + setContext.getString(R.string.enroll_num));
        addressTextView.setText(inviteListItem.address);
        nameTextView.setText(inviteListItem.nickname);
        ageTextView.setText(inviteListItem.age);
        viewNumTextView.setText(inviteListItem.view_num + setContext.getString(R.string.view_num));
        replyNumTextView.setText(inviteListItem.reply_num + setContext.getString(R.string.reply_num));

        // 显示灰色线条
        grayLineLayout.setVisibility(View.VISIBLE);

        // The sport icon uses the same tag-then-cache pattern, falling back to ico_sport_default
        // when the lookup returns false.
        sportTypeImageView.setTag(TDUtils.getStypeIconURL(inviteListItem.stype));
        if (!TDUtils.IMAGE_CACHE.get(TDUtils.getStypeIconURL(inviteListItem.stype), sportTypeImageView)) {
            sportTypeImageView.setImageResource(R.mipmap.ico_sport_default);
        }

        // Set last, so a tap opens the item this call bound.
        this.setInviteId(inviteListItem.invite_id);
    }
}
