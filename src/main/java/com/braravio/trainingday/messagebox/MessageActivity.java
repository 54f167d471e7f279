/*
 * Shows a one-to-one JMessage text chat with the user whose id arrives in the "user_name" intent
 * extra, lets the user send or resend texts, and pulls older history in when the list is dragged
 * down. Messages are read from the JMessageClient conversation into messageList, which
 * MessageAdapter draws as right- or left-hand rows depending on the sender. Sends, resends,
 * incoming text events and pulls all end by rebuilding messageList from the conversation and
 * notifying the adapter. Send completions and received events go through MessageActivityHandler,
 * so that refresh runs on the thread that created the handler. The partner's profile is fetched
 * over HTTP for the toolbar title and avatar, and JMessage events are received only between
 * onResume and onPause.
 */
package com.braravio.trainingday.messagebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.trinea.android.common.util.JSONUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.ImageUtils;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;
import com.braravio.utils.view.core.TDToolBarActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TDToolBarActivity implements PtrHandler, View.OnClickListener, View.OnFocusChangeListener, IHttpCallbackGetUserInfo {
    /**
     * Number of messages per page: the initial load shows the last PAGE_SIZE messages, and each
     * pull-down adds another PAGE_SIZE.
     */
    static final int PAGE_SIZE = 10;
    /**
     * What values for MessageActivityHandler; both codes currently lead to the same refresh with a
     * scroll to the bottom.
     */
    private static final  int MESSAGE_SEND = 1001;
    private static final  int MESSAGE_RECEIVED = 2001;

    ListView contentView;
    EditText textView;
    /**
     * Id of the chat partner, taken from the intent; used to look up the conversation, fetch
     * profile data and address outgoing messages.
     */
    String user_name;
    /**
     * Stays null when JMessageClient has no single conversation for user_name; the pull-to-refresh
     * check relies on this to refuse pulls.
     */
    Conversation conversation = null;
    MessageAdapter adapter;
    MessageActivityHandler handler;
    /**
     * Own and partner avatars, decoded at 32x32 and drawn by the adapter; either may be set later
     * from a download callback.
     */
    Bitmap userAvatarBitmap;
    Bitmap targetAvatarBitmap;
    private UserInfoItem userInfoItem;

    /**
     * Replaced wholesale on every refresh rather than appended to, so the adapter always reads the
     * latest slice of the conversation.
     */
    List<Message> messageList = new ArrayList<>();

    PtrFrameLayout frameLayout;
    /**
     * Extra pages loaded by pull-downs since the last full refresh; refreshConversationList resets
     * it to 0.
     */
    int pageCount = 0;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Jumps to the newest message when the input box gains focus, so the keyboard does not
        // hide the end of the chat.
        if (hasFocus)
            contentView.setSelection(messageList.size() - 1);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfoItem userInfoItem) {
        this.userInfoItem = userInfoItem;
        // Clearing the cached bitmap makes the adapter fall back to loading userInfoItem.thumb
        // through the image cache for partner rows.
        this.targetAvatarBitmap = null;
        adapter.notifyDataSetChanged();

        // Prefers the server nickname for the toolbar title; an empty or missing nickname falls
        // back to the conversation title.
        if(userInfoItem.nickname != null && userInfoItem.nickname.length() > 0){
            ((TextView) toolbar.findViewById(R.id.message_toolbar_username)).setText(userInfoItem.nickname);
        }
        else{
            ((TextView) toolbar.findViewById(R.id.message_toolbar_username)).setText(conversation.getTitle());
        }
    }

    @Override
    public void onGetUserInfoOther(String response, TDHttpUtilsBase.ResultType resultType) {
        // On a non-success or failed profile lookup, the avatar is taken from JMessage instead,
        // and the title from the conversation.
        refreshTargetAvatarBitmap();
        ((TextView) toolbar.findViewById(R.id.message_toolbar_username)).setText(conversation.getTitle());
    }

    @Override
    public void onGetUserInfoFailed() {
        refreshTargetAvatarBitmap();
        ((TextView) toolbar.findViewById(R.id.message_toolbar_username)).setText(conversation.getTitle());
    }

    /**
     * Carries send and receive notifications back to the activity; it is built in onCreate, so
     * handleMessage runs on that thread's looper.
     */
    static class MessageActivityHandler extends Handler {

        /**
         * Weak so that queued messages do not keep a finished activity alive; once it is
         * collected, messages are dropped.
         */
        WeakReference<MessageActivity> mActivity;

        public MessageActivityHandler(MessageActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            MessageActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            if (msg.what == MESSAGE_SEND) {
                activity.refreshConversationList(true);
            } else if(msg.what == MESSAGE_RECEIVED){
                activity.refreshConversationList(true);
            }
        }

    }

    /**
     * Holds the views of a right-hand row (layout listitem_message_right) so recycled rows skip
     * the findViewById calls.
     */
    private class MessageViewHolder {
        TextView infoTextView;
        ImageView resendBtn;
        RoundedImageView avatar;

        public MessageViewHolder(View convertView) {
            infoTextView = (TextView) convertView.findViewById(R.id.text_message_details_info);
            avatar = (RoundedImageView) convertView.findViewById(R.id.img_message_details_info);
            resendBtn = (ImageView) convertView.findViewById(R.id.btn_message_details_resend);
        }
    }

    /**
     * Same views as MessageViewHolder, for left-hand rows (layout listitem_message_left); a
     * separate class keeps the two recycled row kinds apart by tag type.
     */
    private class LeftMessageViewHolder {
        TextView infoTextView;
        ImageView resendBtn;
        RoundedImageView avatar;

        public LeftMessageViewHolder(View convertView) {
            infoTextView = (TextView) convertView.findViewById(R.id.text_message_details_info);
            avatar = (RoundedImageView) convertView.findViewById(R.id.img_message_details_info);
            resendBtn = (ImageView) convertView.findViewById(R.id.btn_message_details_resend);
        }
    }



    class MessageAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Two row kinds, so ListView only recycles a view into a row of the same kind and the
            // getTag casts in getView match.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 (left row) only when the sender id equals the partner's user_name; a null
            // sender or any other id, such as the user's own messages, gives type 0 (right row).
            if (messageList.get(position).getFromID() == null) {
                return 0;
            } else return messageList.get(position).getFromID().equals(user_name) ? 1 : 0;
        }

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the JMessage message id as the stable row id.
            return messageList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Type 0 is drawn with the right-hand layout, type 1 with the left-hand layout.
            if (getItemViewType(position) == 0) {
                MessageViewHolder holder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_message_right, null);
                    holder = new MessageViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MessageViewHolder) convertView.getTag();
                }

                // The text is read from the "text" key of the content's JSON, falling back to an
                // empty string.
                holder.infoTextView.setText(JSONUtils.getString(messageList.get(position).getContent().toJson(), "text", ""));

                MessageStatus status = messageList.get(position).getStatus();

                // Hidden first on every bind because rows are recycled: a row that once showed a
                // failed message would otherwise keep a visible resend button.
                if(holder.resendBtn != null) {
                    holder.resendBtn.setVisibility(View.GONE);
                }
                if (status == MessageStatus.send_success){
                } else if (status == MessageStatus.receive_success) {
                } else if (status == MessageStatus.send_fail) {
                    if(holder.resendBtn != null) {
                        holder.resendBtn.setVisibility(View.VISIBLE);
                        holder.resendBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The completion callback refreshes without scrolling, so the row
                                // updates to the new status and the reader keeps their position.
                                messageList.get(position).setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        refreshConversationList(false);
                                    }
                                });
                                JMessageClient.sendMessage(messageList.get(position));
                                // Refreshes at once so the row reflects the resend before the
                                // completion callback fires.
                                refreshConversationList(false);
                            }
                        });
                    }
                }
                if (getItemViewType(position) == 0) {
                    // Type 0 rows show the user's own avatar, which opens nothing when tapped.
                    holder.avatar.setImageBitmap(userAvatarBitmap);
                    holder.avatar.setOnClickListener(null);
                } else {
                    if (targetAvatarBitmap != null) {
                        holder.avatar.setImageBitmap(targetAvatarBitmap);
                    } else if (userInfoItem != null) {
                        holder.avatar.setTag(userInfoItem.thumb);

                        if (!TDUtils.IMAGE_CACHE.get(userInfoItem.thumb, holder.avatar)) {
                            holder.avatar.setImageBitmap(targetAvatarBitmap);
                        }
                    }
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the profile of the message's target user.
                            ActivityManager.startUserInfoActivity(MessageActivity.this, messageList.get(position).getTargetID());
                        }
                    });
                }

            } else {
                LeftMessageViewHolder holder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_message_left, null);
                    holder = new LeftMessageViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LeftMessageViewHolder) convertView.getTag();
                }

                holder.infoTextView.setText(JSONUtils.getString(messageList.get(position).getContent().toJson(), "text", ""));

                MessageStatus status = messageList.get(position).getStatus();

                if(holder.resendBtn != null) {
                    holder.resendBtn.setVisibility(View.GONE);
                }

                if (status == MessageStatus.send_success){

                } else if (status == MessageStatus.receive_success) {

                } else if (status == MessageStatus.send_fail) {
                    if(holder.resendBtn != null) {
                        holder.resendBtn.setVisibility(View.VISIBLE);
                        holder.resendBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageList.get(position).setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        refreshConversationList(false);
                                    }
                                });
                                JMessageClient.sendMessage(messageList.get(position));
                                refreshConversationList(false);
                            }
                        });
                    }
                }
                if (getItemViewType(position) == 0) {
                    holder.avatar.setImageBitmap(userAvatarBitmap);
                    holder.avatar.setOnClickListener(null);
                } else {
                    // Partner rows use the decoded JMessage avatar when there is one; otherwise,
                    // once the HTTP profile has arrived, its thumb is handed to the shared image
                    // cache with this view.
                    if (targetAvatarBitmap != null) {
                        holder.avatar.setImageBitmap(targetAvatarBitmap);
                    } else if (userInfoItem != null) {
                        // The view is tagged with the thumb it is waiting for, then handed to the
                        // cache lookup together with that key.
                        holder.avatar.setTag(userInfoItem.thumb);

                        if (!TDUtils.IMAGE_CACHE.get(userInfoItem.thumb, holder.avatar)) {
                            holder.avatar.setImageBitmap(targetAvatarBitmap);
                        }
                    }
                    // Tapping the partner avatar opens the target user's profile screen.
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ActivityManager.startUserInfoActivity(MessageActivity.this, messageList.get(position).getTargetID());
                        }
                    });
                }

            }

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        this.initToolBar(true);

        handler = new MessageActivityHandler(this);
        user_name = getIntent().getStringExtra("user_name");
        // Null when there is no single conversation with this user yet; messageList then stays the
        // empty list set at its declaration.
        conversation = JMessageClient.getSingleConversation(user_name);

        if (conversation != null) {
            int msgCount = conversation.getAllMessage().size();
            // Loads the newest page: start index msgCount - PAGE_SIZE, e.g. 25 - 10 = 15 for a
            // 25-message conversation.
            messageList = conversation.getMessagesFromOldest(msgCount - PAGE_SIZE, msgCount);
            refreshUserAvatarBitmap();
            // Opening the chat marks its messages as read.
            conversation.resetUnreadCount();

            // The reply arrives in one of the onGetUserInfo callbacks, which set the toolbar title
            // and the partner avatar.
            UserHttpUtils.getUserInfoById(user_name, this);
        }

        adapter = new MessageAdapter();
        initPullToRefreshView();
        contentView = (ListView) findViewById(R.id.content);
        contentView.setAdapter(adapter);

        // Starts scrolled to the newest message.
        contentView.setSelection(messageList.size() - 1);

        textView = (EditText) findViewById(R.id.text_message_details_send);
        textView.setOnFocusChangeListener(this);

        findViewById(R.id.btn_message_details_send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering makes JMessageClient deliver events to onEvent; entering the conversation
        // marks it as the one on screen.
        JMessageClient.registerEventReceiver(this);
        JMessageClient.enterSingleConversaion(user_name);
    }

    @Override
    protected void onPause() {
        // Undone in reverse order before super.onPause, so no events reach the activity while it
        // is paused.
        JMessageClient.exitConversaion();
        JMessageClient.unRegisterEventReceiver(this);
        super.onPause();
    }

    protected void initPullToRefreshView() {
        frameLayout = (PtrFrameLayout) this.findViewById(R.id.layout_ptr);

        /**
         * Material Design styled
         */

        final MaterialHeader header = new MaterialHeader(this);
        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        // Converts 8 dp to pixels for the header's top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        header.setPadding(0, padding, 0, padding);

        // Ignores drags that are mostly horizontal, so sideways swipes do not start a refresh.
        frameLayout.disableWhenHorizontalMove(true);

        // The header takes 1500 ms to close after a refresh completes.
        frameLayout.setDurationToCloseHeader(1500);

        frameLayout.setPtrHandler(this);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is refused without a conversation, so onRefreshBegin can use conversation
        // without a null check.
        if(conversation == null || conversation.getAllMessage() == null){
            return false;
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageCount++;

        int msgCount = conversation.getAllMessage().size();
        // Widens the slice by one page per pull: with 35 messages, the first pull (pageCount 1)
        // starts at 35 - 2 * 10 = 15.
        messageList = conversation.getMessagesFromOldest(msgCount - (pageCount + 1) * PAGE_SIZE, msgCount);

        // Completed at once because the messages are read locally with no network wait.
        frame.refreshComplete();

        adapter.notifyDataSetChanged();
    }


    void refreshConversationList(boolean scrollToBottom) {
        // Any send, resend or receive drops back to the newest page, discarding pages loaded by
        // earlier pulls.
        pageCount = 0;
        // Fetched again because a first sent or received message can create a conversation that
        // was null until now.
        conversation = JMessageClient.getSingleConversation(user_name);

        if (conversation != null) {
            int msgCount = conversation.getAllMessage().size();
            messageList = conversation.getMessagesFromOldest(msgCount - PAGE_SIZE, msgCount);
            refreshUserAvatarBitmap();
            conversation.resetUnreadCount();
        }

        // Notified even when conversation is null, so the list still redraws.
        adapter.notifyDataSetChanged();

        if (scrollToBottom) {
            // Passing false, as the resend paths do, keeps the scroll position.
            contentView.setSelection(messageList.size() - 1);
        }
    }


    private void refreshUserAvatarBitmap() {
        // If the own avatar is not on disk it is downloaded, and the bitmap is set in the callback
        // without notifying the adapter, so it appears on the next redraw.
        if (JMessageClient.getMyInfo() != null) {
            if (JMessageClient.getMyInfo().getAvatarFile() == null) {
                JMessageClient.getMyInfo().getAvatarFileAsync(new DownloadAvatarCallback() {
                    @Override
                    public void gotResult(int i, String s, File file) {
                        if (i == 0) {
                            userAvatarBitmap = ImageUtils.getSmallBitmap(file.getAbsolutePath(), 32, 32);
                        }
                    }
                });
            } else {
                userAvatarBitmap = ImageUtils.getSmallBitmap(JMessageClient.getMyInfo().getAvatarFile().getAbsolutePath(), 32, 32);
            }
        }
    }

    /**
     * The partner's avatar from the conversation, decoded at 32x32. If it isn't on disk yet, the
     * partner's user info is fetched and the avatar downloaded, and the bitmap is set in the callback.
     */
    private void refreshTargetAvatarBitmap() {
        // Falls back to a user lookup plus avatar download only when the conversation has no
        // avatar file; success code 0 is checked at both steps.
        if (conversation.getAvatarFile() == null) {
            JMessageClient.getUserInfo(user_name, new GetUserInfoCallback() {
                @Override
                public void gotResult(int i, String s, UserInfo userInfo) {
                    if (i == 0) {
                        userInfo.getAvatarFileAsync(new DownloadAvatarCallback() {
                            @Override
                            public void gotResult(int i, String s, File file) {
                                if (i == 0) {
                                    targetAvatarBitmap = ImageUtils.getSmallBitmap(file.getAbsolutePath(), 32, 32);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            targetAvatarBitmap = ImageUtils.getSmallBitmap(conversation.getAvatarFile().getAbsolutePath(), 32, 32);
        }
    }

    /**
     * Called for events from JMessageClient while registered in onResume; only text messages
     * trigger a refresh, and other content types are ignored.
     */
    public void onEvent(MessageEvent event) {

        Message msg = event.getMessage();

        switch (msg.getContentType()) {
            case text: {
                // Posts through the handler so the list refresh runs on the handler's thread.
                handler.sendEmptyMessage(MESSAGE_RECEIVED);
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_message_details_send) {
            // Whitespace-only input is not sent; the text is sent trimmed.
            if (textView.getText().toString().trim().length() > 0) {
                Message textMessage = JMessageClient.createSingleTextMessage(user_name, textView.getText().toString().trim());
                textMessage.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        // The completion signal goes through the handler, whose refresh shows the
                        // final send status and scrolls to the bottom.
                        handler.sendEmptyMessage(MESSAGE_SEND);
                    }
                });
                // Clears the input and hides the keyboard before sending, so the box is ready for
                // the next message.
                textView.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                JMessageClient.sendMessage(textMessage);

                // Refreshes right away so the outgoing message appears before the send completes.
                refreshConversationList(true);
            }
        }
        else if(v.getId() == R.id.content){
            // A click on the message list takes focus away from the input box.
            textView.clearFocus();
        }
    }
}
