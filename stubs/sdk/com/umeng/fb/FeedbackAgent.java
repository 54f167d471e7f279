// Stand-in for the Umeng feedback agent: the feedback service on this device; the contact persists in SharedPreferences.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAgent {
    private static final Conversation defaultConversation = new Conversation();

    private final SharedPreferences contactPreferences;
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
        contactPreferences = context.getSharedPreferences("feedback_contact", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            Map<String, String> contact = new HashMap<>();
            for (Map.Entry<String, ?> entry : contactPreferences.getAll().entrySet()) {
                contact.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            userInfo = new UserInfo();
            userInfo.setContact(contact);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // Saves the user info's contact, replacing the one saved before.
    public boolean updateUserInfo() {
        // Umeng's SDK uploads the user info to its server here; this stub only rewrites the local
        // contact file, so nothing leaves the device.
        SharedPreferences.Editor editor = contactPreferences.edit().clear();
        for (Map.Entry<String, String> entry : getUserInfo().getContact().entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        return editor.commit();
    }
}
