package com.braravio.trainingday.messagebox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.trinea.android.common.util.TimeUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.ITabbarRefreshCallback;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.ImMessageListItem;
import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.ImageUtils;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.message.IHttpCallbackMessageList;
import com.braravio.utils.http.message.MessageHttpUtils;
import com.braravio.utils.view.core.TDBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消息tabbar页
 */
@SuppressWarnings("unused")
public class MessageFragment extends TDBaseFragment implements IHttpCallbackMessageList {

    MessageAdapter adapter;
    public List<Conversation> conversationList = new ArrayList<Conversation>();
    public List<ImMessageListItem> immessageList = new ArrayList<ImMessageListItem>();
    public List<ImMessageListItem> immesListtemp = new ArrayList<ImMessageListItem>();
    private boolean refreshmsg = false;

    public String newNoticeDate = "";
    public String newNoticeContent = "";
    public int newNoticeCount = -1;

    public String newReplyDate = "";
    public String newReplyContent = "";
    public int newReplyCount = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);

        adapter = new MessageAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        initPullToRefreshView(view);

        return view;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //部分刷新情况,如消息的刷新
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages(false);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshMessages(false);
        frame.refreshComplete();
    }

    public void refreshMessages(boolean isRefresh) {
        if (isResumed()) {
            refreshBody();
        }
    }

    public void refreshBody() {

        if (TDUtils.isNetworkAvailable(getActivity())) {

            //未登录时清空列表
            if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                conversationList.clear();
                immessageList.clear();
                immesListtemp.clear();
            } else {
                // ImMessages
                conversationList = JMessageClient.getConversationList();

                StringBuilder ids = new StringBuilder("");
                immesListtemp.clear();
                try {
                    if (conversationList != null && conversationList.size() > 0) {
                        Collections.reverse(conversationList);

                        ImMessageListItem imitem;

                        for (Conversation conversation : conversationList) {
                            ids.append(conversation.getTargetId() + "|");

                            imitem = new ImMessageListItem();

                            imitem.memberid = conversation.getTargetId();
                            imitem.unreadnum = conversation.getUnReadMsgCnt();
                            imitem.thumb = conversation.getAvatarFile() == null ? null : conversation.getAvatarFile().getAbsolutePath();
                            imitem.nickname = conversation.getTitle();
                            imitem.lastmsgtime = conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().getCreateTime();
                            imitem.lastcontent = conversation.getLatestText();

                            immesListtemp.add(imitem);
                        }

                        ids.deleteCharAt(ids.lastIndexOf("|"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                MessageHttpUtils.getMessageList(ids.toString(), this);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 更新约练留言的推送提示
     * @param setMessageNumber 设置新消息数
     * @param setMessageContent 设置推送的消息内容
     * @param setMessageTime 设置推送时间
     */
    public void setNewReplyHint(int setMessageNumber, String setMessageContent, String setMessageTime) {
        newReplyContent = setMessageContent;
        newReplyDate = setMessageTime;
        newReplyCount = setMessageNumber;
        refreshTabbarCount();
        adapter.notifyDataSetChanged();
    }

    private void refreshTabbarCount() {
        if (callback != null) {
            // -1 means no hint, so it adds nothing to the badge.
            int totalCount = Math.max(newReplyCount, 0) + Math.max(newNoticeCount, 0);
            for (ImMessageListItem item : immessageList) {
                totalCount += item.unreadnum;
            }

            if (totalCount == 0) {
                totalCount = -1;
            }
            callback.refreshTabbar(2, totalCount);
        }
    }

    public void setNewNoticeHint(int setMessageNumber, String setMessageContent, String setMessageTime) {
        newNoticeContent = setMessageContent;
        newNoticeDate = setMessageTime;
        newNoticeCount = setMessageNumber;
        refreshTabbarCount();
        adapter.notifyDataSetChanged();
    }

    ITabbarRefreshCallback callback;
    public void setCallback(ITabbarRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGetInviteMessageListSuccess(int replyCount, NoticeListItem replyItem, int noticeCount, NoticeListItem noticeItem, int discoverCount, List<NoticeListItem> memberList) {
        if (memberList.size() > 0) {
            for (NoticeListItem memberItem : memberList) {
                for (ImMessageListItem imitem : immesListtemp) {
                    if (imitem.memberid.equals(memberItem.id)) {
                        imitem.nickname = memberItem.nickname;
                        imitem.thumb = memberItem.thumb;
                    }
                }
            }
        }

        immessageList.clear();
        immessageList.addAll(immesListtemp);

        if (noticeItem != null)
            setNewNoticeHint(noticeCount, noticeItem.notice_title, noticeItem.notice_time);

        if (replyItem != null)
            setNewReplyHint(replyCount, replyItem.notice_title, replyItem.notice_time);

        if (discoverCount > 0) {
            //底部发现
            callback.refreshTabbar(1, discoverCount);
            //朋友圈
            if (callback.getDiscoverFragment() != null) {
                callback.getDiscoverFragment().setNewFriendsTimelineReplyHint(discoverCount);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetInviteMessageListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
        Toast.makeText(getActivity(), setHttpResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetInviteMessageListFailed() {
        Toast.makeText(getActivity(), "刷新消息失败", Toast.LENGTH_SHORT).show();
    }

    public class MessageListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RoundedImageView roundedImageView;
        public TextView titleTextView;
        public TextView infoTextView;
        public TextView timeTextView;
        public TextView subTitleTextView;
        public TextView newInfoCountTextView;
        private int position;

        public MessageListViewHolder(View itemView) {
            super(itemView);

            this.roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_message_avatar);
            this.titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_title);
            this.infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_info);
            this.timeTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_time);
            this.subTitleTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_sub);
            this.newInfoCountTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_count);

            itemView.setOnClickListener(this);
        }

        public void setPosition(int newPosition) {
            this.position = newPosition;
        }

        @Override
        public void onClick(View v) {
            if (this.position == 0) {
                //公告
                newNoticeCount = -1;
                ActivityManager.startNoticeListActivity((Activity)v.getContext());
                adapter.notifyDataSetChanged();
            } else if (this.position == 1) {
                //回复
                newReplyCount = -1;
                ActivityManager.startReplyListActivity((Activity) v.getContext());
                adapter.notifyDataSetChanged();
            } else {
                ActivityManager.startMessageActivity((Activity)v.getContext(), immessageList.get(position - 2).memberid);
            }
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_message, viewGroup, false);
            return new MessageListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MessageListViewHolder holder = (MessageListViewHolder)viewHolder;

            Date sdfDate;
            Date nowDate;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf;

            if (i == 0) {
                //小秘书
                holder.roundedImageView.setImageResource(R.mipmap.img_message_notice);
                holder.subTitleTextView.setText("");
                holder.titleTextView.setText("训练日小秘书");

                //未登录时显示不同的提示
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    holder.infoTextView.setText("这里显示报名、确定约练等相关消息");
                } else {
                    holder.infoTextView.setText(newNoticeContent);
                }

                try {
                    if (newNoticeDate == null || newNoticeDate.length() <= 0) {
                        holder.timeTextView.setText("");
                    } else {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdfDate = sdf.parse(newNoticeDate);
                        nowDate = calendar.getTime();

                        String showTime = TDUtils.twoDateDistance(sdfDate, nowDate);
                        holder.timeTextView.setText((showTime.equals("1970-01-01")?"":showTime));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (newNoticeCount > 0) {
                    holder.newInfoCountTextView.setText("" + newNoticeCount);
                    holder.newInfoCountTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.newInfoCountTextView.setVisibility(View.GONE);
                }
            } else if (i == 1){
                //约练留言
                holder.roundedImageView.setImageResource(R.mipmap.img_message_reply);
                holder.subTitleTextView.setText("");
                holder.titleTextView.setText("约练留言");

                //未登录时显示不同的提示
                if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null) {
                    holder.infoTextView.setText("这里显示约练的讨论消息");
                } else {
                    holder.infoTextView.setText(newReplyContent);
                }

                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    if (newReplyDate == null || newReplyDate.length() <= 0) {
                        holder.timeTextView.setText("");
                    } else {
                        sdfDate = sdf.parse(newReplyDate);
                        nowDate = calendar.getTime();

                        String showTime = TDUtils.twoDateDistance(sdfDate, nowDate);
                        holder.timeTextView.setText((showTime.equals("1970-01-01")?"":showTime));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (newReplyCount > 0) {
                    holder.newInfoCountTextView.setText("" + newReplyCount);
                    holder.newInfoCountTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.newInfoCountTextView.setVisibility(View.GONE);
                }
            } else {

                //IM会话
                ImMessageListItem imitem;

                if (immessageList.size() < 1)
                    return;

                imitem = immessageList.get(i - 2);
                holder.subTitleTextView.setVisibility(View.GONE);
                holder.infoTextView.setText(imitem.lastcontent);
                holder.titleTextView.setText(imitem.nickname);

                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    sdfDate = sdf.parse(TimeUtils.getTime(imitem.lastmsgtime));
                    nowDate = calendar.getTime();

                    String showTime = TDUtils.twoDateDistance(sdfDate, nowDate);
                    holder.timeTextView.setText(showTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (imitem.thumb != null) {

                    Bitmap mapImage = ImageUtils.getSmallBitmap(imitem.thumb, TDUtils.dip2px(getActivity(), 80f), TDUtils.dip2px(getActivity(), 80f));
                    if (mapImage != null) {
                        holder.roundedImageView.setImageBitmap(mapImage);
                    } else {
                        holder.roundedImageView.setTag(imitem.thumb);
                        if (!TDUtils.IMAGE_CACHE.get(imitem.thumb, holder.roundedImageView)) {
                            holder.roundedImageView.setImageBitmap(mapImage);
                        }
                    }
                } else {
                    // The tag tells the callback whether this row still shows the same conversation.
                    holder.roundedImageView.setTag(imitem.memberid);
                    JMessageClient.getUserInfo(imitem.memberid, new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, final UserInfo userInfo) {
                            if (i != 0) return;
                            userInfo.getAvatarFileAsync(new DownloadAvatarCallback() {
                                @Override
                                public void gotResult(int i, String s, File file) {
                                    if (i != 0 || !imitem.memberid.equals(holder.roundedImageView.getTag())) return;
                                    Bitmap mapImage = ImageUtils.getSmallBitmap(file.getAbsolutePath(), TDUtils.dip2px(getActivity(), 80f), TDUtils.dip2px(getActivity(), 80f));
                                    holder.roundedImageView.setImageBitmap(mapImage);
                                }
                            });
                        }
                    });
                }

                int unreadCount = imitem.unreadnum;

                if (unreadCount > 0 && unreadCount <= 99) {
                    holder.newInfoCountTextView.setText("" + unreadCount);
                    holder.newInfoCountTextView.setVisibility(View.VISIBLE);
                } else if (unreadCount > 99) {
                    holder.newInfoCountTextView.setText("");
                    holder.newInfoCountTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.newInfoCountTextView.setVisibility(View.GONE);
                }
            }

            holder.setPosition(i);
        }

        @Override
        public int getItemCount() {
            //小秘书和约练留言两项固定在前
            return immessageList.size() + 2;
        }
    }

}
