/*
 * Shows a paged, pull-to-refresh feed of timeline posts, in one of three modes: a single member's
 * posts, posts under one tag, or the general feed requested with the device id. Loading starts in
 * onRefreshBegin or the scroll listener, goes through refreshHttpRequest, and lands in one of the
 * list callbacks. The callbacks fill friendTimeLineListItems, update pageCount and the adapter's
 * isEnd and reply_count, then call notifyDataSetChanged. The adapter and its holders all read that
 * one shared list, and each holder keeps the list index of the row it shows. A like or unlike
 * changes the item at once, and its callbacks only hide the progress view and show a toast.
 */
package com.braravio.trainingday.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.ShowMoreViewHolder;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.model.FriendTimelineListItem;
import com.braravio.trainingday.model.FriendTimelineTagItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.FriendTimeLineHttpUtils;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineDislike;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineLike;
import com.braravio.utils.http.discover.IHttpCallbackFriendTimelineList;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own list, pull-to-refresh, retry, toolbar-click, like and unlike callback, so each
 * request here passes this as the receiver.
 */
public class FriendsTimeLineActivity extends TDToolBarActivity implements IHttpCallbackFriendTimelineList,
                                                                      PtrHandler, OnRetryException,
                                                                      View.OnClickListener, IHttpCallbackFriendTimelineLike, IHttpCallbackFriendTimelineDislike {
    PtrFrameLayout frameLayout;
    FriendTimeLineListAdapter adapter;
    TDHttpBaseView httpBaseView;
    /**
     * Next page to request; it starts at 1, goes back to 1 on refresh or retry, and rises by one
     * after each successful page.
     */
    int pageCount = 1;
    /**
     * Set from the launching intent in onCreate; member_id takes priority over tag_name when
     * choosing the request, and a null tag_name or an empty one puts the adapter in general-feed
     * layout.
     */
    String member_id, tag_name;
    /**
     * Single backing list for the adapter and for every holder's click handlers; callbacks either
     * clear it and refill it or append to it.
     */
    ArrayList<FriendTimelineListItem> friendTimeLineListItems = new ArrayList<>();
    ImageView sendBtn;
    /**
     * Starts non-null so the tag row can bind before any response, and is replaced only when a
     * response carries a tag item.
     */
    FriendTimelineTagItem tagItem = new FriendTimelineTagItem();
    /**
     * Row for one post; the listeners set up in the constructor read friendTimeLineListItems at
     * the stored position, so they act on whatever item was bound last.
     */
    public class FriendTimeLineHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RoundedImageView roundedImageView;
        public TextView titleTextView;
        public TextView contentTextView;
        public TextView distanceTextView;
        public TextView replyNumTextView;
        public TextView praiseNumTextView;
        public TextView timeTextView;
        public ImageView imgView;
        public ArrayList<ImageView> picViews = new ArrayList<>();
        public TextView ageTextView;
        public ImageView sexImgView;
        /**
         * List index, not adapter position: onBindViewHolder already subtracts the reply-count
         * header row before calling setPosition.
         */
        private int position;
        public ImageView likeIco;
        public RelativeLayout sexLinearLayout;
        public RelativeLayout topRelativeLayout;
        public LinearLayout btnLike;
        public FriendTimeLineHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            roundedImageView = (RoundedImageView)itemView.findViewById(R.id.img_listitem_friends_timeline_avatar);
            roundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // Opens the profile of the post's author instead of the post details that
                      // the whole-row click opens.
                      ActivityManager.startUserInfoActivity((Activity)v.getContext(), friendTimeLineListItems.get(position).member_id);
                }
            });
            titleTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_title);
            contentTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_info);
            distanceTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_distance);
            replyNumTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_comment);
            praiseNumTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_like);
            timeTextView = (TextView)itemView.findViewById(R.id.text_listitem_friends_timeline_time);
            ageTextView = (TextView)itemView.findViewById(R.id.text_friend_timeline_user_age);
            sexImgView = (ImageView)itemView.findViewById(R.id.img_friend_timeline_sex);
            likeIco = (ImageView)itemView.findViewById(R.id.ico_friend_timeline_details_like);
            sexLinearLayout = (RelativeLayout)itemView.findViewById(R.id.layout_friends_timeline_sex);
            topRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.layout_friends_timeline_top);
            btnLike = (LinearLayout)itemView.findViewById(R.id.btn_friend_timeline_details_like);
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点赞
                    if(TDUtils.getMemberId() != null && TDUtils.getSessionKey() != null) {
                        // Updates the item optimistically before the response arrives; the like
                        // and dislike callbacks never touch the list, so the flag and count stay
                        // as set here whatever the server answers.
                        if (friendTimeLineListItems.get(position).isLiked) {
                            //取消
                            httpBaseView.showProgressView();
                            // Sends the request first and then flips the local state; the progress
                            // view stays up until one of the dislike callbacks hides it.
                            FriendTimeLineHttpUtils.dislikeFriendTimeline(friendTimeLineListItems.get(position).id, FriendsTimeLineActivity.this);
                            friendTimeLineListItems.get(position).isLiked = false;
                            friendTimeLineListItems.get(position).praise_num--;
                            adapter.notifyDataSetChanged();
                        } else {
                            //点赞
                            httpBaseView.showProgressView();
                            FriendTimeLineHttpUtils.likeFriendTimeline(friendTimeLineListItems.get(position).id,FriendsTimeLineActivity.this);
                            friendTimeLineListItems.get(position).isLiked = true;
                            friendTimeLineListItems.get(position).praise_num++;
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // Without both a member id and a session key, no request is made and the
                        // item is left unchanged.
                        Toast.makeText(FriendsTimeLineActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Looks up six picture views by name through reflection,
            // img_listitem_friends_timeline_pic_0 to _5, so the layout must declare all six ids.
            for(int i = 0; i < 6; i++){
                ImageView imageView = null;
                try {
                    Field field = R.id.class.getField("img_listitem_friends_timeline_pic_" + i);
                    // R.id fields are static, so the argument to getInt is ignored; the value is
                    // the view id passed to findViewById.
                    imageView = (ImageView) itemView.findViewById(field.getInt(R.id.class));
                    final int finalI = i;
                    // finalI copies the loop index, so a tap opens the picture list starting at
                    // the picture that was tapped.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityManager.startPictureListActivity(FriendsTimeLineActivity.this, friendTimeLineListItems.get(position).friendTimelinePhotoListItems, finalI);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even when the lookup failed and imageView is null, so picViews always has
                // six entries and entry i stays matched with photo i.
                picViews.add(imageView);
            }
        }

        /**
         * Makes the content text hold clickable spans; LinkMovementMethod is what sends taps on a
         * span to ClickableSpan.onClick.
         */
        public void setTagClickable(String moment_tag, String content){
                contentTextView.setClickable(true);
                contentTextView.setText(getClickableSpan(moment_tag, content));
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

        /**
         * Builds the content text; with a tag, the tag part opens the tag feed with "#" removed,
         * and the content part uses the holder itself as listener, so tapping it opens the post
         * details like a row tap.
         */
        private SpannableString getClickableSpan(final String moment_tag, String content){
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityManager.startFriendTimelineWithTagActivity(FriendsTimeLineActivity.this, moment_tag.replace("#", ""));
                }
            };
            SpannableString spannableInfo;
            // No tag: the whole text is one span in the plain text colour, routed to the holder's
            // row click.
            if(moment_tag == null){
                spannableInfo = new SpannableString(content);
                spannableInfo.setSpan(new Clickable(this,getResources().getColor(R.color.text_color_level_4)),0,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                // Example: tag "#run" (length 4) and content "hi" give "#run  hi" (length 8); the
                // tag span covers 0 to 4 and the content span covers 5 to 8, so the second space
                // belongs to the content span.
                spannableInfo = new SpannableString(moment_tag + "  " + content);
                spannableInfo.setSpan(new Clickable(l, getResources().getColor(R.color.app_main_color)), 0, moment_tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableInfo.setSpan(new Clickable(this, getResources().getColor(R.color.text_color_level_4)), moment_tag.length() + 1, spannableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableInfo;
        }

        /**
         * Span that sends taps to a given listener and draws in a given colour without an
         * underline.
         */
        class Clickable extends ClickableSpan {
            /**
             * The resource lookup here is always replaced by the constructor's color argument.
             */
            int col_topic = getResources().getColor(R.color.app_main_color);
            private final View.OnClickListener mListener;
            public Clickable(View.OnClickListener l, int color) {
                mListener = l;
                col_topic = color;
            }
            @Override
            public void onClick(View v) {
                mListener.onClick(v);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);  //不显示下划线
                ds.setColor(col_topic);      //设置文字颜色
            }
        }

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Opens the details with the delete request code, so onActivityResult refreshes the
            // feed when the post is deleted there.
            ActivityManager.startFriendTimeLineDetailsActivity((Activity)v.getContext(), friendTimeLineListItems.get(position).id, ActivityManager.REQUEST_FRIEND_TIMELINE_DELETE);
        }
    }

    public class TagViewHolder extends RecyclerView.ViewHolder{
        public TextView titleTextView;
        public TextView infoTextView;
        public TextView countTextView;
        public ImageView tagIconImageView;
        public TagViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView)itemView.findViewById(R.id.text_friends_timeline_tag_title);
            infoTextView = (TextView)itemView.findViewById(R.id.text_friends_timeline_tag_info);
            countTextView = (TextView)itemView.findViewById(R.id.text_friends_timeline_tag_joins);
            tagIconImageView = (ImageView)itemView.findViewById(R.id.img_friends_timeline_tag);
        }
    }

    /**
     * Header row shown above the posts in general-feed mode while there are unread replies.
     */
    public class ReplyCountHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView countTextView;
        public ReplyCountHolder(View itemView) {
            super(itemView);
            countTextView = (TextView)itemView.findViewById(R.id.text_friend_timeline_reply_count);
            countTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Setting reply_count to 0 before notifying removes the header row; getItemCount drops
            // by one and bound indexes stop being shifted.
            adapter.reply_count = 0;
            ActivityManager.startFriendTimelineReplyListActivity(FriendsTimeLineActivity.this);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Sets up the pull-to-refresh frame with a material header and ends by starting a refresh at
     * once, which runs onRefreshBegin.
     */
    private void initPullToRefreshView(){

        frameLayout = (PtrFrameLayout)findViewById(R.id.layout_ptr_nearby_user);
        // header
        final MaterialHeader header = new MaterialHeader(this);

        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        // Converts 8dp to pixels for the header's top and bottom padding; at a density of 2.0 this
        // gives 16 px.
        int padding = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        header.setPadding(0, padding, 0, padding);

        // Horizontal drags don't start a pull, and after a refresh the header takes 1500 ms to
        // close.
        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setDurationToCloseHeader(1500);
        frameLayout.setPtrHandler(this);
        frameLayout.autoRefresh(true);
    }
    /**
     * Allows a pull only when the content is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Restarts paging from the first page and clears isEnd so the footer and scroll loading
        // work again.
        pageCount = 1;
        adapter.isEnd = false;
        refreshHttpRequest(true);
    }
    /**
     * Marks the screen as refreshing, which keeps the scroll listener from starting a second
     * request, then picks the request by mode; setClearFlag is passed along and comes back in the
     * callback to say whether the list should be replaced.
     */
    protected void refreshHttpRequest(boolean setClearFlag){
        activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
        if(member_id != null){
            FriendTimeLineHttpUtils.getFriendTimeLineWithMemberId(member_id, pageCount, this, setClearFlag);
        }else if(tag_name != null){
            FriendTimeLineHttpUtils.getFriendTimeLineWithTag(tag_name, pageCount, this, setClearFlag);
        }else {
            FriendTimeLineHttpUtils.getFriendTimeLine(TDUtils.getDeviceId(this), pageCount, this, setClearFlag);
        }
    }
    /**
     * Last page: the data is applied like a normal page, and isEnd is set so the footer shows its
     * end layout and scrolling stops loading more.
     */
    @Override
    public void onGetFriendTimelineListSuccessWithEnd(ArrayList<FriendTimelineListItem> setTimelineListItem, FriendTimelineTagItem setTagItem,int setReplyCount,boolean setClearFlag) {
        if(setClearFlag){
            friendTimeLineListItems.clear();
        }
        if(setTagItem != null){
            tagItem = setTagItem;
        }
        adapter.isEnd = true;
        adapter.reply_count = setReplyCount;
        // pageCount goes up on the last page too, but isEnd stops scroll loading, so the next
        // request is usually a refresh, which resets it to 1.
        pageCount++;
        friendTimeLineListItems.addAll(setTimelineListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        httpBaseView.hideProgressView();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }
    /**
     * A page with more to follow; on a first-page load isEnd was already cleared by onRefreshBegin
     * or onRetryException.
     */
    @Override
    public void onGetFriendTimelineListSuccess(ArrayList<FriendTimelineListItem> setTimelineListItem, FriendTimelineTagItem setTagItem,int setReplyCount,boolean setClearFlag) {
        if(setClearFlag){
            friendTimeLineListItems.clear();
        }else{
            adapter.isEnd = false;
        }
        if(setTagItem != null){
            tagItem = setTagItem;
        }
        adapter.reply_count = setReplyCount;
        pageCount++;
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        httpBaseView.hideProgressView();
        friendTimeLineListItems.addAll(setTimelineListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * Empty response: on a first-page load the empty exception view is shown; when appending,
     * isEnd is set and the footer shows its end state with a toast.
     */
    @Override
    public void onGetFriendTimelineListNoResult(boolean setClearFlag) {
        // The list is not cleared on this path.
        if(setClearFlag){
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(R.mipmap.ico_network_empty, "空空如也");
        }else{
            adapter.isEnd = true;
            adapter.notifyDataSetChanged();
            Toast.makeText(this, "没有结果", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * Unexpected response type: a first-page load gets an exception view with no icon (-1), and an
     * append gets only a toast.
     */
    @Override
    public void onGetFriendTimelineListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType,boolean setClearFlag) {
        if(setClearFlag){
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "未知错误");
        }else{
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }

        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * Network failure: only a first-page load shows the retry exception view; a failed append just
     * ends the refresh state, so the next scroll to the bottom tries the same page again.
     */
    @Override
    public void onGetFriendTimelineListFailed(boolean setClearFlag) {
        if(setClearFlag) {
            httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * Called when the exception view is tapped; it repeats a first-page load the same way as a
     * pull.
     */
    @Override
    public void onRetryException() {
        pageCount = 1;
        adapter.isEnd = false;
        refreshHttpRequest(true);
    }

    /**
     * Toolbar send button: logged-in users go to post creation for the current tag, and the others
     * go to login, whose success opens creation in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.main_toolbar_right_btn){
            if(TDUtils.getSessionKey() != null && TDUtils.getMemberId() != null) {
                ActivityManager.startCreateFriendTimelineActivity(this, ActivityManager.REQUEST_FRIEND_TIMELINE_CREATE ,tag_name);
            }else{
                ActivityManager.startLoginActivity(this, ActivityManager.REQUEST_LOGIN);
            }
        }
    }

    /**
     * Maps the list plus extra rows onto the RecyclerView; the view types used are 0 post, 1
     * show-more footer, 4 reply-count header, and onCreateViewHolder also handles 2 for the tag
     * row.
     */
    class FriendTimeLineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * True when no more pages should be loaded; it controls the footer's end layout and the
         * scroll listener.
         */
        public boolean isEnd;
        /**
         * Unread reply count from the last response; above zero in general-feed mode it adds a
         * header row at position 0.
         */
        public int reply_count;
        /**
         * Example in general-feed mode with 10 posts and reply_count 3: position 0 is type 4,
         * positions 1 to 10 are posts, and position 11 (size + 1) is the footer; with reply_count
         * 0 or a tag, the footer is at position 10.
         */
        @Override
        public int getItemViewType(int position) {
            if(tag_name  == null || tag_name.equals("")){
                if(reply_count > 0){
                    if(position == 0){
                        return 4;
                    }else if(position == friendTimeLineListItems.size() + 1) {
                        return 1;
                    }else{
                        return 0;
                    }
                }else{
                    if(position == friendTimeLineListItems.size()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            }else{
                if (position == friendTimeLineListItems.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Inflates the layout for the view type; a type not in the switch returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            RecyclerView.ViewHolder holder = null;
            switch(itemViewType){
                case 0:
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_friends_timeline, viewGroup, false);
                    holder = new FriendTimeLineHolder(v);
                    break;
                case 1:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_show_more, viewGroup, false);
                    holder = new ShowMoreViewHolder(v);
                    break;
                case 2:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_friend_timeline_tag, viewGroup, false);
                    holder = new TagViewHolder(v);
                    break;
                case 4:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_friend_timeline_reply_count, viewGroup, false);
                    holder = new ReplyCountHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Changes the adapter position into a list index by removing the header row; with a
            // header, position 1 binds item 0.
            int index = i;
            if(tag_name  == null || tag_name.equals("")){
                if(reply_count > 0){
                    index = i - 1;
                }
            }
            if(viewHolder instanceof  FriendTimeLineHolder) {
                FriendTimeLineHolder holder = (FriendTimeLineHolder)viewHolder;
                // The avatar view is tagged with its thumb URL before the cache lookup; when the
                // cache call returns false, the default avatar is shown instead.
                holder.roundedImageView.setTag(friendTimeLineListItems.get(index).thumb);
                if (!TDUtils.IMAGE_CACHE.get(friendTimeLineListItems.get(index).thumb, holder.roundedImageView)) {
                    holder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
                }

                TDUtils.IMAGE_SD_CACHE.get(friendTimeLineListItems.get(index).photo_thumb, holder.imgView);
                // Every picture view is hidden first so a recycled row never keeps pictures from
                // its last item; then only the first photo_num are shown, up to six.
                for(int photoIndex = 0; photoIndex < 6; photoIndex++){
                    holder.picViews.get(photoIndex).setVisibility(View.GONE);
                    if(photoIndex < friendTimeLineListItems.get(index).photo_num) {
                        try {
                            TDUtils.IMAGE_SD_CACHE.get(friendTimeLineListItems.get(index).friendTimelinePhotoListItems.get(photoIndex).photo_thumb, holder.picViews.get(photoIndex));
                            holder.picViews.get(photoIndex).setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                            holder.picViews.get(photoIndex).setVisibility(View.GONE);
                        }
                    }
                }
                // Liked posts get a fully opaque icon (alpha 255) and the main colour; others get
                // half alpha (128) and a lighter text colour.
                if(friendTimeLineListItems.get(index).isLiked){
                    holder.likeIco.setAlpha(255);
                    holder.likeIco.setImageResource(R.mipmap.ico_friends_like_activite);
                    holder.praiseNumTextView.setTextColor(getResources().getColor(R.color.app_main_color));
                }else{
                    holder.likeIco.setAlpha(128);
                    holder.likeIco.setImageResource(R.mipmap.ico_friends_like);
                    holder.praiseNumTextView.setTextColor(getResources().getColor(R.color.text_color_level_5));
                }

                holder.titleTextView.setText(friendTimeLineListItems.get(index).nickname);
                // In tag mode the tag prefix is left off, since every post already belongs to that
                // tag; otherwise a non-empty tag is shown with a "#" in front.
                if(tag_name != null || friendTimeLineListItems.get(index).moment_tag == null || friendTimeLineListItems.get(index).moment_tag.length() == 0) {
                    holder.setTagClickable(null, friendTimeLineListItems.get(index).content);
                }else{
                    holder.setTagClickable("#" + friendTimeLineListItems.get(index).moment_tag, friendTimeLineListItems.get(index).content);
                }
                // A distance of exactly "0" shows nothing; any other value gets "km" appended.
                if(friendTimeLineListItems.get(index).distance != null && friendTimeLineListItems.get(index).distance.equals("0")){
                    holder.distanceTextView.setText("");
                }else {
                    holder.distanceTextView.setText(friendTimeLineListItems.get(index).distance + "km");
                }
                holder.replyNumTextView.setText(friendTimeLineListItems.get(index).reply_num);
                holder.praiseNumTextView.setText(String.valueOf(friendTimeLineListItems.get(index).praise_num));
                holder.ageTextView.setText(friendTimeLineListItems.get(index).age);
                // Only "1" selects the male icon and shape, and any other value selects the female
                // ones; sex must not be null here.
                if(friendTimeLineListItems.get(index).sex.equals("1")){
                    holder.sexImgView.setImageResource(R.mipmap.ico_sex_male);
                    holder.sexLinearLayout.setBackgroundResource(R.drawable.shape_male);
                }else{
                    holder.sexImgView.setImageResource(R.mipmap.ico_sex_female);
                    holder.sexLinearLayout.setBackgroundResource(R.drawable.shape_female);
                }
                // if_top equal to 1 shows the pinned badge layout; any other value hides it.
                if(friendTimeLineListItems.get(index).if_top == 1){
                    holder.topRelativeLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.topRelativeLayout.setVisibility(View.GONE);
                }
                // Relative post time: post_time is parsed as "yyyy-MM-dd HH:mm:ss", and if parsing
                // fails postDate stays the Date created here, just after nowDate, so the
                // difference is almost zero.
                Date nowDate = Calendar.getInstance().getTime();
                Date postDate = new Date();
                String postTime = friendTimeLineListItems.get(index).post_time;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try{
                    postDate = format.parse(postTime);
                }catch (ParseException e){
                    e.printStackTrace();
                }

                String setTime = TDUtils.twoDateDistance(postDate, nowDate);
                holder.timeTextView.setText(setTime);
                // Stores the list index, not the adapter position, for the holder's click
                // listeners.
                holder.setPosition(index);
            }else if(viewHolder instanceof ShowMoreViewHolder){
                // INVISIBLE instead of GONE keeps the footer's height the same in both states.
                if(isEnd){
                    ((ShowMoreViewHolder)viewHolder).noMoreLayout.setVisibility(View.VISIBLE);
                }else{
                    ((ShowMoreViewHolder)viewHolder).noMoreLayout.setVisibility(View.INVISIBLE);
                }

            }else if(viewHolder instanceof TagViewHolder){
                TagViewHolder holder = (TagViewHolder)viewHolder;
                // Guards the tag row against a missing tag item; tagItem starts non-null and is
                // only replaced by non-null values.
                if(tagItem != null) {
                    holder.titleTextView.setText("#" + tagItem.tag_name);
                    holder.countTextView.setText(tagItem.moment_count + "人参与");
                    holder.infoTextView.setText(tagItem.tag_desc);
                    TDUtils.IMAGE_SD_CACHE.get(tagItem.tag_icon, holder.tagIconImageView);
                }
            }else if(viewHolder instanceof ReplyCountHolder){
                ((ReplyCountHolder)viewHolder).countTextView.setText("有新的回复 " + reply_count);
            }
        }

        /**
         * The count matches getItemViewType: posts plus one footer, plus one more for the reply
         * header in general-feed mode when reply_count is above zero.
         */
        @Override
        public int getItemCount() {
            if(tag_name  == null || tag_name.equals("")){
                if(reply_count > 0){
                    return friendTimeLineListItems.size() + 2;
                }else {
                    return friendTimeLineListItems.size() + 1;
                }
            }else{
                return friendTimeLineListItems.size() + 1;
            }
        }
    }


    /**
     * Sets up the list, reads the intent extras, then starts the pull-to-refresh that makes the
     * first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_timeline);
        initToolBar(true);
        // The adapter must exist before initPullToRefreshView, because the refresh it starts runs
        // onRefreshBegin, which uses the adapter.
        adapter = new FriendTimeLineListAdapter();
        RecyclerView contentView = (RecyclerView)findViewById(R.id.recycle_view_friend_timeline_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);
        // Loads the next page when scrolling stops with the last row (the footer) in view, as long
        // as isEnd is false and no request is running.
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getItemCount is never below one here because of the footer, so this check does
                // not stop anything.
                if(adapter.getItemCount() == 0){
                    return;
                }
                if(!adapter.isEnd) {
                    // The last visible position plus one equals the item count only when the final
                    // row is on screen; with 11 items that is position 10.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        if (activityStatus != ActivityStatus.STATUS_LIST_REFRESHING) {
                            // The status is set before the request so a second idle event during
                            // loading cannot start another one.
                            activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
                            refreshHttpRequest(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The mode extras are read before initPullToRefreshView, because refreshHttpRequest picks
        // the request from them.
        tag_name = getIntent().getStringExtra("tag_name");
        member_id = getIntent().getStringExtra("member_id");
        String user_name = getIntent().getStringExtra("user_name");
        if (tag_name != null) {
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setText("#" + tag_name);
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setVisibility(View.VISIBLE);
        } else if(user_name != null){
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setText(user_name);
            ((TextView) findViewById(R.id.main_toolbar_subtitle)).setVisibility(View.VISIBLE);
        }
        // httpBaseView is assigned after the refresh starts; the list callbacks use it, so the
        // first response has to arrive after this method finishes.
        initPullToRefreshView();
        httpBaseView = (TDHttpBaseView)findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        sendBtn = (ImageView)toolbar.findViewById(R.id.main_toolbar_right_btn);
        sendBtn.setOnClickListener(this);
    }

    /**
     * Refreshes the feed after a post is created or deleted, and after a successful login
     * continues to post creation for the current tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case ActivityManager.REQUEST_FRIEND_TIMELINE_CREATE:
                if(resultCode == FriendsTimelineCreateActivity.RESULT_CREATE_SUCCESS){
                    frameLayout.autoRefresh();
                }
                break;
            case ActivityManager.REQUEST_FRIEND_TIMELINE_DELETE:
                if(resultCode == FriendTimelineDetailActivity.RESULT_DELETE_SUCCESS){
                    frameLayout.autoRefresh();
                }
                break;
            case ActivityManager.REQUEST_LOGIN:
                if(resultCode == LoginActivity.RESULT_LOGIN_SUCCESS){
                    ActivityManager.startCreateFriendTimelineActivity(this, ActivityManager.REQUEST_FRIEND_TIMELINE_CREATE, tag_name);
                }
                break;
        }
    }
    /**
     * The like and unlike callbacks only hide the progress view and show a toast; the item was
     * already changed when it was tapped.
     */
    @Override
    public void onFriendTimelineLikeCreateSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineLikeCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed like request does not change the item's flag or count back.
     */
    @Override
    public void onFriendTimelineLikeCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineDislikeCreateSuccess() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineDislikeCreateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFriendTimelineDislikeCreateFailed() {
        httpBaseView.hideProgressView();
        Toast.makeText(this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
    }
}
