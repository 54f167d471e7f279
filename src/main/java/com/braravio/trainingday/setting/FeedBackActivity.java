/*
 * Sends a feedback message and a contact string through the Umeng feedback SDK. onCreate creates
 * the FeedbackAgent and fills the contact field from the agent's stored user info. The toolbar's
 * right button calls onClick, which refuses an empty message and otherwise calls addFeedBack.
 * addFeedBack adds the message to the default conversation, stores the contact through
 * updateUserInfo, then syncs, and the activity closes once the SDK reports the user reply as sent.
 * The agent field is null until onCreate, so no click handling can run before it.
 */
package com.braravio.trainingday.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class FeedBackActivity extends TDToolBarActivity implements View.OnClickListener {

    TDHttpBaseView httpBaseView;
    EditText infoTextView, contactTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolBar(true);
        httpBaseView = ((TDHttpBaseView) findViewById(R.id.view_http_base));
        infoTextView = ((EditText) findViewById(R.id.text_feedback_info));
        contactTextView = ((EditText) findViewById(R.id.text_feedback_contect));
        findViewById(R.id.main_toolbar_right_btn).setOnClickListener(this);
        // The agent must exist before the stored contact is read on the next line.
        agent = new FeedbackAgent(this);
        // The field is filled only when a contact was saved earlier.
        if(agent.getUserInfo().getContact().get("contact")!=null)
            contactTextView.setText(agent.getUserInfo().getContact().get("contact"));
        httpBaseView.fadeOutLoadingLayout();
    }

    FeedbackAgent agent;

    void addFeedBack() {
        Conversation conversation = agent.getDefaultConversation();
        // add the user's reply; it is sent to the UMENG server on sync
        conversation.addUserReply(infoTextView.getText().toString().trim());
        // The new contact is set on the agent before sync starts. Its upload runs on its own
        // thread, with no ordering against the sync.
        updateUserInfo();
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
                Toast.makeText(FeedBackActivity.this, "谢谢您的反馈", Toast.LENGTH_SHORT).show();
                // The screen closes only from the send callback. If sync never reports a sent
                // reply, the user stays on this screen.
                finish();
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
            }
        });
    }

    void updateUserInfo() {
        UserInfo userInfo = new UserInfo();
        HashMap<String, String> contact = new HashMap<String, String>();
        contact.put("contact", contactTextView.getText().toString().trim());
        userInfo.setContact(contact);
        agent.setUserInfo(userInfo);
        // agent.updateUserInfo() runs on a new background thread rather than on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // A message of only spaces counts as empty after trim.
        if (infoTextView.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写反馈信息", Toast.LENGTH_SHORT).show();
            return;
        }
        addFeedBack();
    }
}
