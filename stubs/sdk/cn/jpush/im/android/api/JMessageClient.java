// Stand-in for the JMessage chat client: users, conversations and event receivers kept in memory on this device.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    // Ordered by last message, oldest first.
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static UserInfo me;
    private static String openConversation;

    // Nothing to set up: the service lives in this process.
    public static void init(Context context) {
    }

    public static void register(String userName, String password, BasicCallback callback) {
        boolean taken = passwords.containsKey(userName);
        if (!taken) {
            passwords.put(userName, password);
            user(userName).getAvatarFile().delete();
        }
        answer(callback, taken ? 1 : 0, taken ? "user exists" : "ok");
    }

    /**
     * Accounts exist only in this process's memory, so login succeeds only for a name registered
     * here since start, and every failure answers code 1; JMessage checks the account on its
     * server and answers a distinct nonzero code for each error.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        boolean known = passwords.containsKey(userName);
        boolean ok = known && TextUtils.equals(passwords.get(userName), password);
        if (ok) {
            me = user(userName);
        }
        answer(callback, ok ? 0 : 1, ok ? "ok" : known ? "wrong password" : "user not exist");
    }

    public static void logout() {
        me = null;
    }

    public static UserInfo getMyInfo() {
        return me;
    }

    /**
     * Only users already met on this device are found, that is, those registered here or the
     * targets of stored conversations; JMessage looks the user up on its server.
     */
    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        UserInfo user = users.get(userName);
        MAIN.post(() -> callback.gotResult(user != null ? 0 : 1, user != null ? "ok" : "user not exist", user));
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (me != null) {
            me.setNickname(info.getNickname());
        }
        answer(callback, me != null ? 0 : 1, me != null ? "ok" : "not logged in");
    }

    public static void updateUserAvatar(File file, BasicCallback callback) {
        boolean ok = me != null && copy(file, me.getAvatarFile());
        answer(callback, ok ? 0 : 1, ok ? "ok" : "avatar not saved");
    }

    public static Message createSingleTextMessage(String userName, String text) {
        return new Message(me != null ? me.getUserName() : null, userName, new TextContent(text));
    }

    // The message is stored either way; without a logged-in user it fails to send.
    public static void sendMessage(Message message) {
        // No message reaches the target user; it is only stored in this device's conversation,
        // unlike JMessage, which delivers it through its server.
        boolean sent = me != null;
        message.setStatus(sent ? MessageStatus.send_success : MessageStatus.send_fail);
        store(message, false);
        answer(message.getOnSendCompleteCallback(), sent ? 0 : 1, sent ? "ok" : "not logged in");
    }

    public static List<Conversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public static Conversation getSingleConversation(String userName) {
        return conversations.get(userName);
    }

    public static void enterSingleConversaion(String userName) {
        openConversation = userName;
        Conversation conversation = conversations.get(userName);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
    }

    public static void exitConversaion() {
        openConversation = null;
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    // Hands an event to the client. A MessageEvent's message is stored as received (unread unless its
    // conversation is open); then each receiver's public onEvent for the event's type is called on the main looper.
    public static void postEvent(Object event) {
        if (event instanceof MessageEvent) {
            Message message = ((MessageEvent) event).getMessage();
            message.setStatus(MessageStatus.receive_success);
            store(message, !TextUtils.equals(message.getTargetID(), openConversation));
        }
        for (Object receiver : receivers) {
            Method onEvent;
            try {
                onEvent = receiver.getClass().getMethod("onEvent", event.getClass());
            } catch (NoSuchMethodException e) {
                continue;
            }
            MAIN.post(() -> {
                if (receivers.contains(receiver)) {
                    try {
                        onEvent.invoke(receiver, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    private static void store(Message message, boolean unread) {
        String target = message.getTargetID();
        Conversation conversation = conversations.remove(target);
        if (conversation == null) {
            conversation = new Conversation(user(target));
        }
        conversation.add(message, unread);
        conversations.put(target, conversation);
    }

    private static UserInfo user(String userName) {
        UserInfo user = users.get(userName);
        if (user == null) {
            user = new UserInfo(userName);
            users.put(userName, user);
        }
        return user;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void answer(BasicCallback callback, int code, String message) {
        if (callback != null) {
            MAIN.post(() -> callback.gotResult(code, message));
        }
    }
}
