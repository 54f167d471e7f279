package com.braravio.trainingday.messagebox;

import android.os.Bundle;

import com.braravio.trainingday.messagebox.adapter.NoticeAdapter;
import com.braravio.utils.http.message.MessageHttpUtils;

public class ReplyListActivity extends NoticeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.messageType = NoticeAdapter.MessageType.REPLY;
    }

    @Override
    protected void refreshHttpRequest(boolean setClearFlag) {
        MessageHttpUtils.getReplyList(this);
    }
}
