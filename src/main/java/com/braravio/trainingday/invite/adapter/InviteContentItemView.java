/*
 * Inflates the invite list item layout into a RelativeLayout, keeps its child views in public
 * fields, and fills them from an InviteDetailItem in refreshView. init runs from both constructors
 * and skips inflation in the layout editor, so the fields are set only on a device, and
 * refreshView depends on init having found them. refreshView sets the avatar, title, pay type tag,
 * sex badge, a summary line built from the invite and request types, time, address, name, age and
 * sport icon. It also hides the distance, status, money and join views.
 */
package com.braravio.trainingday.invite.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.TypeUtils;

public class InviteContentItemView extends RelativeLayout {

    public RoundedImageView roundedImageView, sportTypeImageView;
    public TextView titleTextView, coinsTextView, infoTextView, joinTextView, addressTextView, moneyTextView, timeTextView, nameTextView, ageTextView, replyNumTextView, viewNumTextView, statusTextView, payTypeTextView, distanceTextView, joinNumTextView;
    public ImageView sexImageView;
    public FrameLayout moneyTextLayout, grayLineLayout;
    public RelativeLayout sexLayout;
    public LinearLayout statusLayout;
    public String invite_id;

    public InviteContentItemView(Context context) {
        super(context);
        init(context);
    }

    public InviteContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated and every field stays null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.listitem_invite_content, this);
            roundedImageView = (RoundedImageView) findViewById(R.id.img_listitem_invite_avatar);
            titleTextView = (TextView) findViewById(R.id.text_listitem_invite_title);
            coinsTextView = (TextView) findViewById(R.id.text_listitem_invite_coins);
            infoTextView = (TextView) findViewById(R.id.text_listitem_invite_info);
            joinTextView = (TextView) findViewById(R.id.text_listitem_invite_join);
            addressTextView = (TextView) findViewById(R.id.text_listitem_invite_address);
            moneyTextView = (TextView) findViewById(R.id.text_listitem_invite_money);
            timeTextView = (TextView) findViewById(R.id.text_listitem_invite_time);
            moneyTextLayout = (FrameLayout) findViewById(R.id.layout_listitem_invite_money);
            nameTextView = (TextView) findViewById(R.id.text_listitem_invite_name);
            ageTextView = (TextView) findViewById(R.id.text_listitem_invite_age);
            replyNumTextView = (TextView) findViewById(R.id.reply_num_textView);
            viewNumTextView = (TextView) findViewById(R.id.view_num_textView);
            sexImageView = (ImageView) findViewById(R.id.img_listitem_invite_sex);
            sexLayout = (RelativeLayout) findViewById(R.id.layout_listitem_invite_sex);
            payTypeTextView = (TextView) findViewById(R.id.text_detail_invite_paytype);
            sportTypeImageView = (RoundedImageView) findViewById(R.id.img_listitem_invite_stype);
            statusLayout = (LinearLayout) findViewById(R.id.layout_listitem_invite_status_bar);
            grayLineLayout = (FrameLayout) findViewById(R.id.frameLayout_gray_line);
            distanceTextView = (TextView) findViewById(R.id.distance_text);
            joinNumTextView = (TextView) findViewById(R.id.text_join_num);
            statusTextView = (TextView) findViewById(R.id.text_status);
            // Made visible here, but refreshView hides it again, so it shows only until the first
            // refresh.
            statusTextView.setVisibility(VISIBLE);
        }
    }

    public void refreshView(InviteDetailItem inviteDetailItem) {
        roundedImageView.setTag(inviteDetailItem.thumb);
        // Falls back to the placeholder avatar when the cache lookup returns false.
        if (!TDUtils.IMAGE_CACHE.get(inviteDetailItem.thumb, roundedImageView)) {
            roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
        }

        titleTextView.setText(inviteDetailItem.title);
        payTypeTextView.setText(TypeUtils.madePayTypeStringByInt(inviteDetailItem.pay_type));
        // Pay types 1 to 4 each pick a tag colour; any other value keeps whatever background the
        // tag already had.
        switch (inviteDetailItem.pay_type) {
            case 1:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_yellow);
                break;
            case 2:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_green);
                break;
            case 3:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_blue);
                break;
            case 4:
                payTypeTextView.setBackgroundResource(R.drawable.bg_tag_red);
                break;
        }
        // sex must be non-null. "1" gives the male badge, and every other value, including an
        // empty string, gives the female one.
        if (inviteDetailItem.sex.equals("1")) {
            sexImageView.setImageResource(R.mipmap.ico_sex_male);
            sexLayout.setBackgroundResource(R.drawable.shape_male);
        } else {
            sexImageView.setImageResource(R.mipmap.ico_sex_female);
            sexLayout.setBackgroundResource(R.drawable.shape_female);
        }
        distanceTextView.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        // playNum stays empty unless invite_type is 1 or 2. request_type 3 picks a different
        // wording for the same two counts than the other request types.
        String playNum = "";
        if (inviteDetailItem.request_type == 3) {
            switch (inviteDetailItem.invite_type) {
                case 1:
                    playNum = "约一人";
                    break;
                case 2:
                    playNum = "约多人";
                    break;
            }
        } else {
            switch (inviteDetailItem.invite_type) {
                case 1:
                    playNum = "约一位";
                    break;
                case 2:
                    playNum = "约多位";
                    break;
            }
        }
        // The summary line is playNum, a sex label chosen by request_type, a space and the sport
        // type name. E.g. request_type 1 with invite_type 2 joins the non-3 wording for case 2,
        // the male label and the sport name. Any other request_type leaves the text unchanged.
        switch (inviteDetailItem.request_type) {
            case 1:
                infoTextView.setText(playNum + getContext().getString(R.string.invite_male) + " " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                break;
            case 2:
                infoTextView.setText(playNum + getContext().getString(R.string.invite_female) + " " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                break;
            case 3:
                infoTextView.setText(playNum + getContext().getString(R.string.invite_sex_uncheck) + " " + TDUtils.madeSportTypeStringByInt(inviteDetailItem.stype));
                break;
        }
        // Status, money and join views are hidden on every refresh, whatever the item holds.
        statusTextView.setVisibility(GONE);

        moneyTextLayout.setVisibility(View.GONE);
        timeTextView.setText(inviteDetailItem.invitetime);
        joinTextView.setVisibility(GONE);
        addressTextView.setText(inviteDetailItem.address);
        nameTextView.setText(inviteDetailItem.nick_name);
        ageTextView.setText(inviteDetailItem.age);

        // The sport icon URL is derived from the sport type, with the same cache lookup and
        // placeholder fallback as the avatar.
        sportTypeImageView.setTag(TDUtils.getStypeIconURL(inviteDetailItem.stype));
        if (!TDUtils.IMAGE_CACHE.get(TDUtils.getStypeIconURL(inviteDetailItem.stype), sportTypeImageView)) {
            sportTypeImageView.setImageResource(R.drawable.bg_user_avatarnew);
        }
    }
}
