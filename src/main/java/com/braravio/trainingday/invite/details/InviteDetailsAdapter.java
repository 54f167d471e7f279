/*
 * Shows one invite in a RecyclerView as a header info card at position 0, one row per reply, and a
 * blank row at the end. getItemViewType maps each position to type 0 (header), 2 (reply) or 1
 * (blank), and onCreateViewHolder inflates the layout for that type. onBindViewHolder fills the
 * header from inviteDetailItem and each reply row from replaysListItems, shifted by one for the
 * header. The adapter is itself the click listener for the header avatar and address row. Reply
 * rows write clickIndex and then notify the callback set through setOnReplyOnclickListener.
 */
package com.braravio.trainingday.invite.details;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.trainingday.model.ReplysListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.TypeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InviteDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Package-private with no setter, so the owner assigns it directly; while it is null
     * getItemCount returns 1 and binding the header does nothing.
     */
    InviteDetailItem inviteDetailItem;

    /**
     * Stays -1 until a reply row is clicked, then holds that reply's zero-based index in
     * replaysListItems.
     */
    public int clickIndex = -1;

    /**
     * May be null; ReplyViewHolder.onClick checks before calling it.
     */
    IReplyOnclickCallback callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 gets the header card and type 2 a reply row; anything else, which getItemViewType
        // only gives as 1, gets the blank row.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem_invite_details_infocard, viewGroup, false);
            viewHolder = new DetailsViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem_invite_details_reply, viewGroup, false);
            viewHolder = new ReplyViewHolder(view);
        } else{
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem_listview_blankview, viewGroup, false);
            viewHolder = new BlankViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 replies: position 0 is the header, positions 1 to 3 are replies (type 2), and
        // position 4 (size + 1) is the blank row (type 1). When inviteDetailItem is null the count
        // is 1, so only position 0 is asked for and the list is never read.
        if (position == 0) {
            return 0;
        } else if (position == inviteDetailItem.replaysListItems.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DetailsViewHolder) {
            DetailsViewHolder item = (DetailsViewHolder) viewHolder;

            if (inviteDetailItem != null) {

                // The boolean result is ignored here, so a failed load leaves whatever image the
                // view had; reply rows fall back to a placeholder instead.
                TDUtils.IMAGE_SD_CACHE.get(inviteDetailItem.thumb, item.roundedImageView);
                item.titleTextView.setText(inviteDetailItem.title);
                item.coinsTextView.setText(inviteDetailItem.coins + " 训练币");
                item.nameTextView.setText(inviteDetailItem.nick_name);
                // Newlines become spaces so the description shows as a single run of text.
                item.infoTextView.setText(inviteDetailItem.description.replaceAll("\n", " "));
                item.addressTextView.setText(inviteDetailItem.address);

                // Stays empty if invite_type is neither 1 nor 2, so the type label then starts
                // straight with the gender word or space.
                String playerNum = "";

                // request_type 3 picks one wording pair and every other value the other; the
                // switch below then appends a gender word for 1 and 2 and only a space for 3.
                if (inviteDetailItem.request_type == 3) {
                    switch (inviteDetailItem.invite_type) {
                        case 1:
                            playerNum = "约一人";
                            break;
                        case 2:
                            playerNum = "约多人";
                            break;
                    }
                } else {
                    switch (inviteDetailItem.invite_type) {
                        case 1:
                            playerNum = "约一位";
                            break;
                        case 2:
                            playerNum = "约多位";
                            break;
                    }
                }

                // For a request_type other than 1, 2 or 3, no branch runs and a recycled holder
                // keeps the type text from its previous bind.
                switch (inviteDetailItem.request_type) {
                    case 1:
                        item.detailTypeTextView.setText(playerNum + "男士 " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                        break;
                    case 2:
                        item.detailTypeTextView.setText(playerNum + "女士 " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                        break;
                    case 3:
                        item.detailTypeTextView.setText(playerNum + " " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                        break;
                }

                item.detailTimeTextView.setText(inviteDetailItem.invitetime);
                item.moneyTextView.setText(inviteDetailItem.reward_rmb + " 元");
                item.joinTextView.setText(inviteDetailItem.enroll_num + " 人报名");

                // get returns false when it cannot load the sport icon URL, and the default sport
                // icon is shown instead.
                if (!TDUtils.IMAGE_SD_CACHE.get(TDUtils.getStypeIconURL(inviteDetailItem.stype), item.stypeImageView)) {
                    item.stypeImageView.setImageResource(R.mipmap.ico_sport_default);
                }
                item.stypeTextView.setText(TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                item.payTypeTextView.setText(TypeUtils.madePayTypeStringByInt(inviteDetailItem.pay_type));
                // pay_type 1 to 4 each get their own coloured tag background; any other value
                // leaves the background from layout or an earlier bind.
                switch (inviteDetailItem.pay_type) {
                    case 1:
                        item.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_blue);
                        break;
                    case 2:
                        item.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_red);
                        break;
                    case 3:
                        item.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_green);
                        break;
                    case 4:
                        item.payTypeTextView.setBackgroundResource(R.drawable.bg_tag_yellow);
                        break;
                }

                // The count shows in parentheses only when there is at least one reply; with none,
                // the empty-state text is shown instead.
                if (inviteDetailItem.replaysListItems.size() > 0) {
                    item.replyCountTextView.setText("留言 (" + inviteDetailItem.replaysListItems.size() + ")");
                    item.noReplyTextView.setVisibility(View.GONE);
                } else {
                    item.replyCountTextView.setText("留言");
                    item.noReplyTextView.setVisibility(View.VISIBLE);
                }
                item.viewnumTextView.setText("浏览 (" + inviteDetailItem.view_num + ")");

                item.distanceTextView.setText(inviteDetailItem.distance);

                // Handled by this adapter's onClick in its default branch, which opens the
                // poster's profile.
                item.roundedImageView.setOnClickListener(this);

                // Only "1" selects the male icon and background; every other value, empty
                // included, gets the female ones.
                if (inviteDetailItem.sex.equals("1")) {
                    item.sexImage.setImageResource(R.mipmap.ico_sex_male);
                    item.sexLayout.setBackgroundResource(R.drawable.shape_male);
                } else {
                    item.sexImage.setImageResource(R.mipmap.ico_sex_female);
                    item.sexLayout.setBackgroundResource(R.drawable.shape_female);
                }
                item.ageTextView.setText(inviteDetailItem.age);


                // A vid of "0" means no venue link. Both branches set the listener and the colour,
                // so a recycled header never keeps the other state.
                if(!inviteDetailItem.vid.equals("0")){
                    item.addressLayout.setOnClickListener(this);
                    item.addressTextView.setTextColor(item.addressTextView.getContext().getResources().getColor(R.color.app_main_color));
                }
                else {
                    item.addressLayout.setOnClickListener(null);
                    item.addressTextView.setTextColor(item.addressTextView.getContext().getResources().getColor(R.color.text_color_level_2));
                }

            }
        } else if (viewHolder instanceof ReplyViewHolder) {

            ReplyViewHolder item = (ReplyViewHolder) viewHolder;
            // Minus one because the header takes position 0, so position 1 maps to reply 0.
            final ReplysListItem replysListItem = inviteDetailItem.replaysListItems.get(position - 1);
            item.roundedImageView.setTag(replysListItem.thumb);
            // Copied into a final local so the anonymous listener below can capture it.
            final String reply_member_id = replysListItem.member_id;

            item.roundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.startUserInfoActivity((Activity) view.getContext(), reply_member_id);
                }
            });

            // Unlike the header, which uses IMAGE_SD_CACHE, avatars here use IMAGE_CACHE and get
            // the default avatar drawable when get returns false.
            if (!TDUtils.IMAGE_CACHE.get(replysListItem.thumb, item.roundedImageView)) {
                item.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
            }
            item.titleTextView.setText(replysListItem.nickname);
            item.infoTextView.setText(replysListItem.content.replaceAll("\n", " "));

            // 留言时间：相对当前时间显示
            Date nowDate = Calendar.getInstance().getTime();
            // Starts as the current time, so an unparsable reply_time leaves postDate near nowDate
            // after the exception is printed.
            Date postDate = new Date();
            String postTime = replysListItem.reply_time;
            // A fresh formatter is built on every bind; reply_time must match this pattern exactly
            // or parse throws.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                postDate = simpleDateFormat.parse(postTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            item.replyTimeTextView.setText(TDUtils.twoDateDistance(postDate, nowDate));

            // Saves the zero-based reply index that ReplyViewHolder.onClick reports.
            item.setPosition(position - 1);
        }

    }

    @Override
    public int getItemCount() {
        // Header plus replies plus the blank row, e.g. 3 replies give 5 rows; null gives just the
        // header slot.
        return inviteDetailItem != null ? inviteDetailItem.replaysListItems.size() + 2 : 1;
    }


    /**
     * An inner, non-static class so onClick can write the adapter's clickIndex and reach its
     * callback.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        public RoundedImageView roundedImageView;
        public TextView titleTextView;
        public TextView infoTextView;

        public TextView replyTimeTextView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable; the avatar has its own listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
            roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_details_reply_avatar);
            titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_details_reply_title);
            infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_invite_reply_info);
            replyTimeTextView = (TextView) itemView.findViewById(R.id.text_pub_time);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // clickIndex is written before the callback runs, so the callback can already read the
            // new value.
            clickIndex = position;
            if (callback != null) {
                callback.onReplyClick(position);
            }
        }
    }

    /**
     * Only two views get this listener: the address row, matched by id, and the header avatar,
     * which falls to the default branch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_invite_details_address:
                // The page address is built by appending vid as the id query value; this branch is
                // reachable only when vid is not "0".
                ActivityManager.startWebViewActivity((Activity)view.getContext(), "http://www.trainingday.example//index.php/venue_detail?id="+inviteDetailItem.vid);
                break;
            default:
                ActivityManager.startUserInfoActivity((Activity) view.getContext(), inviteDetailItem.member_id);
                break;
        }
    }

    /**
     * Looks up every header subview once when the holder is created, so binding only sets values.
     */
    public static class DetailsViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView roundedImageView;
        public TextView titleTextView;
        public TextView coinsTextView;
        public TextView nameTextView;
        public TextView detailTypeTextView;
        public TextView detailTimeTextView;
        public TextView addressTextView;
        public TextView moneyTextView;
        public TextView infoTextView;
        public TextView joinTextView;
        public TextView replyCountTextView;
        public TextView noReplyTextView;
        public ImageView stypeImageView;
        public TextView stypeTextView;
        public TextView viewnumTextView;
        public TextView distanceTextView;
        RelativeLayout sexLayout;
        ImageView sexImage;
        TextView ageTextView;
        public TextView payTypeTextView;
        LinearLayout addressLayout;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_invite_details_avatar);
            titleTextView = (TextView) itemView.findViewById(R.id.text_invite_details_title);
            coinsTextView = (TextView) itemView.findViewById(R.id.text_invite_details_coins);
            nameTextView = (TextView) itemView.findViewById(R.id.text_invite_details_name);
            detailTypeTextView = (TextView) itemView.findViewById(R.id.text_invite_details_type);
            detailTimeTextView = (TextView) itemView.findViewById(R.id.text_invite_details_time);
            addressTextView = (TextView) itemView.findViewById(R.id.text_invite_details_address);
            moneyTextView = (TextView) itemView.findViewById(R.id.text_invite_details_money);
            infoTextView = (TextView) itemView.findViewById(R.id.text_invite_details_info);
            joinTextView = (TextView) itemView.findViewById(R.id.text_invite_details_join);
            replyCountTextView = (TextView) itemView.findViewById(R.id.text_invite_details_reply_count);
            noReplyTextView = (TextView) itemView.findViewById(R.id.text_invite_details_no_reply);
            stypeImageView = (ImageView) itemView.findViewById(R.id.img_invite_details_sype);
            stypeTextView = (TextView) itemView.findViewById(R.id.text_invite_details_sype);
            viewnumTextView = (TextView) itemView.findViewById(R.id.text_invite_details_browse_count);
            distanceTextView=(TextView)itemView.findViewById(R.id.distance_text);
            sexLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user_sex);
            sexImage = (ImageView) itemView.findViewById(R.id.imageView_user_sex);
            ageTextView = (TextView) itemView.findViewById(R.id.textView_user_age);
            payTypeTextView = (TextView) itemView.findViewById(R.id.text_detail_invite_paytype);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.layout_invite_details_address);
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder{
        View blankview;
        public BlankViewHolder(View itemView) {
            super(itemView);
            blankview=itemView.findViewById(R.id.view_blank);
        }

    }

    //回复点击回调
    public void setOnReplyOnclickListener(IReplyOnclickCallback setCallback) {
        // Replaces any earlier callback; passing null makes reply clicks update clickIndex only.
        callback = setCallback;
    }
}
