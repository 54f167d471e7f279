package com.braravio.trainingday.messagebox;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.trainingday.messagebox.adapter.NoticeAdapter;
import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.message.IHttpCallbackNoticeList;
import com.braravio.utils.http.message.MessageHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

public class NoticeListActivity extends TDToolBarActivity implements IHttpCallbackNoticeList, OnRetryException,
        PtrHandler {

    protected NoticeAdapter adapter;
    PtrFrameLayout frameLayout;
    TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_common);
        initToolBar(true);

        //listview content
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NoticeAdapter();
        adapter.messageType = NoticeAdapter.MessageType.NOTICE;
        recyclerView.setAdapter(adapter);

        initPullToRefreshView();

        //set title
        titleTextView = (TextView)findViewById(R.id.main_toolbar_title);

        //http init
        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter.messageType == NoticeAdapter.MessageType.NOTICE) {
            titleTextView.setText("训练日小秘书");
        }

        if (adapter.messageType == NoticeAdapter.MessageType.REPLY) {
            titleTextView.setText("约练留言");
        }
    }

    private void initPullToRefreshView() {
        //ptr init
        frameLayout = (PtrFrameLayout) findViewById(R.id.layout_ptr);
        MaterialHeader header = new MaterialHeader(this);
        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
        header.setPadding(0, topPadding, 0, topPadding);
        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setDurationToCloseHeader(1500);
        frameLayout.setPtrHandler(this);
        frameLayout.autoRefresh(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshHttpRequest(true);
    }

    protected void refreshHttpRequest(boolean setClearFlag) {
        MessageHttpUtils.getNoticeList(this);
    }

    @Override
    public void onGetInviteNoticeListSuccess(ArrayList<NoticeListItem> setNoticeListItems) {
        adapter.noticeListItems.clear();

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

        adapter.noticeListItems.addAll(setNoticeListItems);

        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    String noresultTips = "找不到相关结果";
    @Override
    public void onGetInviteNoticeListNoResult() {
        httpBaseView.fadeOutLoadingLayout();
        if (adapter.messageType == NoticeAdapter.MessageType.REPLY) {
            noresultTips = "这里显示约练的讨论消息";
        }
        if (adapter.messageType == NoticeAdapter.MessageType.NOTICE) {
            noresultTips = "这里显示报名、确定约练等相关消息";
        }
        httpBaseView.showExceptionView(-1, noresultTips);
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteNoticeListOther(String return_word, TDHttpUtilsBase.ResultType resultType) {
        httpBaseView.fadeOutLoadingLayout();
        if (return_word == null) {
            if (adapter.messageType == NoticeAdapter.MessageType.REPLY) {
                return_word = "这里显示约练的讨论消息";
            }
            if (adapter.messageType == NoticeAdapter.MessageType.NOTICE) {
                return_word = "这里显示报名、确定约练等相关消息";
            }
        }
        httpBaseView.showExceptionView(-1, return_word);
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteNoticeListFailed() {
        httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    TDHttpBaseView httpBaseView;
    @Override
    public void onRetryException() {
        refreshHttpRequest(true);
    }
}
