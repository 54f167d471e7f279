/*
 * Binds one timeline post into a list row and routes its taps. The constructor looks up each child
 * view once, wires avatar and photo taps to open a profile or a picture viewer, and installs an
 * inner grid adapter. setData then fills those views from a FriendTimelineDetail. The holder and
 * its inner adapter share the detailsItem field, so taps and grid cells read whatever item was
 * last bound. Like-button taps go out through the supplied ItemOnClickListener, which receives no
 * item or position.
 */
package com.braravio.trainingday.discover;

import android.app.Activity;
import android.content.Intent;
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
import com.braravio.trainingday.model.FriendTimelineDetail;
import com.braravio.trainingday.userinfo.UserInfoActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.discover.ItemOnClickListener;
import com.braravio.utils.view.WrappableGridLayoutManager;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one timeline post: author header, up to six photos, like state and a grid of avatars of
 * users who liked it. The nested adapter reads detailsItem directly, so setData must replace it
 * before notifying the adapter.
 */
public class FriendTimelineDetailView extends RecyclerView.ViewHolder implements View.OnClickListener{
    View view;
    /**
     * Slot i holds the view found under img_listitem_friends_timeline_pic_i, so the list index
     * equals the photo index in friendTimelinePhotoListItems.
     */
    public ArrayList<ImageView> picViews = new ArrayList<>();
    public RoundedImageView roundedImageView;
    public TextView titleTextView;
    public TextView contentTextView;
    public TextView distanceTextView;
    public TextView replyNumTextView;
    public TextView praiseNumTextView;
    public LinearLayout likeBtn;
    public ImageView likeIco;
    public TextView timeTextView;
    public TextView ageTextView;
    public ImageView sexImgView;
    public RelativeLayout sexLinearLayout;
    public TextView noReplyTextView;
    /**
     * Shared with the inner adapter and every click listener. They read it at tap or bind time,
     * not at construction, so they see the item from the latest setData call.
     */
    FriendTimelineDetail detailsItem;
    RecyclerView recyclerView;
    FriendTimelineDetailViewAdapter detailViewAdapter;
    LinearLayout prisedLayout;

    /**
     * Called with no arguments from onClick, so the owner must already know which post the tap
     * applies to.
     */
    ItemOnClickListener itemOnClickListener;

    public FriendTimelineDetailView(View itemView, ItemOnClickListener listener) {
        super(itemView);
        this.view = itemView;
        // Starts as an empty item so the click handlers and the adapter have an object to read
        // before the first setData call.
        detailsItem = new FriendTimelineDetail();
        detailViewAdapter = new FriendTimelineDetailViewAdapter();
        itemOnClickListener = listener;
        roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_friends_timeline_avatar);
        roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // member_id is read at tap time, so after the holder is recycled and rebound, the
                // tap opens the newly bound author.
                if(detailsItem != null) {
                    Intent intent = new Intent(v.getContext(), UserInfoActivity.class);

                    intent.putExtra("user_id", detailsItem.member_id);
                    ((Activity) view.getContext()).startActivity(intent);
                    ((Activity) view.getContext()).overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
                }
            }
        });
        titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_title);
        contentTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_info);
        distanceTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_distance);
        replyNumTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_comment);
        praiseNumTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_like);
        likeBtn = (LinearLayout)itemView.findViewById(R.id.btn_friend_timeline_details_like);
        likeIco = (ImageView) itemView.findViewById(R.id.ico_friend_timeline_details_like);
        timeTextView = (TextView) itemView.findViewById(R.id.text_listitem_friends_timeline_time);
        ageTextView = (TextView) itemView.findViewById(R.id.text_friend_timeline_user_age);
        sexImgView = (ImageView) itemView.findViewById(R.id.img_friend_timeline_sex);
        sexLinearLayout = (RelativeLayout) itemView.findViewById(R.id.layout_friends_timeline_sex);
        noReplyTextView = (TextView) itemView.findViewById(R.id.text_friend_timeline_details_no_reply);
        // 初始化图片
        for (int i = 0; i < 6; i++) {
            ImageView imageView = null;
            try {
                // Copies the loop counter so each listener opens the picture viewer at its own
                // slot; for example, the third photo passes 2.
                final int finalI = i;
                // The id is looked up by name through reflection, so a layout without a matching
                // field throws here and is caught below.
                Field field = R.id.class.getField("img_listitem_friends_timeline_pic_" + i);
                imageView = (ImageView) itemView.findViewById(field.getInt(R.id.class));
                imageView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        if(detailsItem != null) {
                            ActivityManager.startPictureListActivity(((Activity)view.getContext()),
                                    detailsItem.friendTimelinePhotoListItems, finalI);
                        }
                    }
                });
            } catch (Exception e) {
                // On failure imageView is still null and is added anyway, which keeps the list at
                // six entries with indexes aligned to slots.
                e.printStackTrace();
            }
            picViews.add(imageView);
        }
        // 点赞列表
        recyclerView = (RecyclerView)itemView.findViewById(R.id.recycle_view_friend_detail_prised);
        // The grid column count comes from the screen width in dp, minus 16, divided by 35 and
        // rounded. For a 360dp screen, 344 / 35 = 9.83, which gives 10 columns.
        float screenDP = TDUtils.px2dip(itemView.getContext(), TDUtils.getScreenWidth(itemView.getContext()));
        screenDP -= 16;
        prisedLayout = (LinearLayout) itemView.findViewById(R.id.layout_friend_details_prised);
        recyclerView.setLayoutManager(new WrappableGridLayoutManager(itemView.getContext(),
                Math.round(screenDP / 35)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(detailViewAdapter);
        detailViewAdapter.notifyDataSetChanged();
    }


    public void setData(FriendTimelineDetail item){
        // A null item is ignored, and the row keeps showing the previously bound post.
        if(item != null) {
            // 刷新self数据
            detailsItem = item;
            // The no-reply hint is shown only when the reply list is empty.
            if (detailsItem.replaysListItems.size() > 0) {
                noReplyTextView.setVisibility(View.GONE);
            } else {
                noReplyTextView.setVisibility(View.VISIBLE);
            }
            TDUtils.IMAGE_SD_CACHE.get(detailsItem.thumb, roundedImageView);
            // Only the first photo_num slots get an image and are shown. The rest are hidden, and so
            // is any slot whose photo entry cannot be loaded.
            if (detailsItem.photo_num == 0) {
                for (int photoIndex = 0; photoIndex < 6; photoIndex++) {
                    picViews.get(photoIndex).setVisibility(View.GONE);
                }
            } else {
                // For example, photo_num 3 loads slots 0 to 2 and hides 3 to 5. If entry 1 is
                // missing from the photo list, the thrown exception hides slot 1 alone.
                for (int photoIndex = 0; photoIndex < 6; photoIndex++) {
                    if (photoIndex < detailsItem.photo_num) {
                        try {
                            TDUtils.IMAGE_SD_CACHE.get(detailsItem.friendTimelinePhotoListItems.get(photoIndex).photo_thumb,
                                    picViews.get(photoIndex));
                            picViews.get(photoIndex).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            picViews.get(photoIndex).setVisibility(View.GONE);
                        }
                    } else {
                        picViews.get(photoIndex).setVisibility(View.GONE);
                    }
                }
            }
            titleTextView.setText(detailsItem.nickname);
            contentTextView.setText(detailsItem.content);
            // A distance of exactly "0" leaves the label blank. Any other value gets the unit, so
            // "3.5" shows as 3.5km.
            if (detailsItem.distance != null && detailsItem.distance.equals("0")) {
                distanceTextView.setText("");
            } else {
                distanceTextView.setText(detailsItem.distance + "km");
            }
            replyNumTextView.setText(detailsItem.reply_num);
            praiseNumTextView.setText(detailsItem.praise_num);
            ageTextView.setText(detailsItem.age);
            // Only "1" selects the male icon and background; every other value falls to the female
            // style.
            if (detailsItem.sex.equals("1")) {
                sexImgView.setImageResource(R.mipmap.ico_sex_male);
                sexLinearLayout.setBackgroundResource(R.drawable.shape_male);
            } else {
                sexImgView.setImageResource(R.mipmap.ico_sex_female);
                sexLinearLayout.setBackgroundResource(R.drawable.shape_female);
            }
            // Liked posts show the active icon at full opacity with the count in the main color.
            // Unliked posts use half opacity (128 of 255) and a muted count color.
            if (detailsItem.isLiked) {
                likeIco.setAlpha(255);
                likeIco.setImageResource(R.mipmap.ico_friends_like_activite);
                praiseNumTextView.setTextColor(view.getContext().getResources().getColor(R.color.app_main_color));
            } else {
                likeIco.setAlpha(128);
                likeIco.setImageResource(R.mipmap.ico_friends_like);
                praiseNumTextView.setTextColor(view.getContext().getResources().getColor(R.color.text_color_level_5));
            }
            // 发布时间
            Date nowDate = Calendar.getInstance().getTime();
            // Starts at the current time, so if post_time fails to parse, the distance below is
            // measured from now to now.
            Date postDate = new Date();
            String postTime = detailsItem.post_time;
            // post_time must be year-month-day hour:minute:second, with a space between the date
            // and the time, or the parse fails.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                postDate = format.parse(postTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String setTime = TDUtils.twoDateDistance(postDate, nowDate);
            timeTextView.setText(setTime);


            // Set again on every bind. Since onClick passes nothing, the listener alone must
            // identify the post.
            likeBtn.setOnClickListener(this);

            // The liked-users section is hidden when nobody liked the post.
            if (detailsItem.prisedUserList.size() < 1) {
                prisedLayout.setVisibility(View.GONE);
            } else {
                prisedLayout.setVisibility(View.VISIBLE);
            }
            // Makes the grid re-read prisedUserList from the item just assigned, after the
            // section's visibility is settled.
            detailViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards every like-button tap; this holder changes no like state itself.
        itemOnClickListener.onItemOnClickListener();
    }

    /**
     * Grid of liked users' avatars, driven by the enclosing holder's detailsItem rather than by a
     * list of its own.
     */
    public class FriendTimelineDetailViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Only one cell type is used.
            return 0;
        }

        @Override
        public int getItemCount() {
            // The count comes straight from prisedUserList of the current item; a null item yields
            // an empty grid.
            return (detailsItem != null) ? detailsItem.prisedUserList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            if(detailsItem != null) {
                // The avatar URL is stored as the view's tag before the cache lookup for this
                // cell.
                holder.imageView.setTag(detailsItem.prisedUserList.get(position).thumb);
                // When the cache call returns false, a default avatar is shown instead.
                if (!TDUtils.IMAGE_CACHE.get(detailsItem.prisedUserList.get(position).thumb, holder.imageView)) {
                    holder.imageView.setImageResource(R.drawable.bg_user_avatarnew);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), UserInfoActivity.class);

                        // position is captured at bind time, but the list is read again at tap
                        // time from the current item.
                        intent.putExtra("user_id", detailsItem.prisedUserList.get(position).id);
                        ((Activity) view.getContext()).startActivity(intent);
                        ((Activity) view.getContext()).overridePendingTransition(R.anim.into_from_right, R.anim.out_to_left);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches cells itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_timeline_detail_prisedlist_item, parent, false);
            return new ImageViewHolder(v);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.img_friend_timeline_details_prisedlist_item);
            }
        }
    }
}
