package com.braravio.trainingday.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.InviteSpecialContentAdapter;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.InviteSpecialListInfo;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteListWithSpecialId;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

/**
 * Invite list for one special id. The adapter also holds the special's info, which is refreshed
 * with every response.
 */
public class InviteSpecialListActivity extends TDToolBarActivity implements PtrHandler,
        IHttpCallbackInviteListWithSpecialId, OnRetryException {

    //list adapter
    InviteSpecialContentAdapter adapter;
    //pull to refresh
    PtrFrameLayout frameLayout;
    //special_id
    String specialId = "0";
    /**
     * Next page to request. It is reset to 1 by clearing loads and advanced by the success
     * callbacks.
     */
    int pageCount = 1;
    //http base view
    TDHttpBaseView httpBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_special_list);
        //get special id
        specialId = getIntent().getStringExtra("special_id");
        //tool bar
        initToolBar(true);
        //list view
        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_invite_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        adapter = new InviteSpecialContentAdapter(this);
        contentView.setAdapter(adapter);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same load-more rule as the main list: the list is idle, the last row is visible,
                // the end has not been reached and no request is in flight.
                if (adapter.getItemCount() != 0 && !adapter.isEnd) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                        // Stops duplicate page requests while a request is pending.
                        if (activityStatus == ActivityStatus.STATUS_LIST_REFRESHING) {
                            return;
                        }
                        refreshHttpRequest(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //http base view
        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        //ptr
        initPullToRefreshView();
    }

    /**
     * refresh http request
     *
     * @param setClearFlag the flag whether clear the list
     */
    private void refreshHttpRequest(boolean setClearFlag) {
        if (setClearFlag) {
            // Clearing loads restart at page 1.
            pageCount = 1;
        }
        // Set before the request so load-more is ignored until a callback resets it to idle.
        activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
        InviteHttpUtils.getInviteListWithSpecialId(specialId, pageCount, this, setClearFlag);
    }

    /**
     * Init the pull to refresh view
     */
    protected void initPullToRefreshView() {
        //set ptr frame layout
        frameLayout = (PtrFrameLayout) findViewById(R.id.layout_ptr_invite_list);
        //setup ptr header view
        MaterialHeader header = new MaterialHeader(this);
        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        //set ptr header view's padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        header.setPadding(0, padding, 0, padding);
        //disable pull refresh view when horizontal scrolling
        frameLayout.disableWhenHorizontalMove(true);
        //close the header within 1500ms
        frameLayout.setDurationToCloseHeader(1500);
        //set ptr listener
        frameLayout.setPtrHandler(this);
        //auto refresh view
        frameLayout.autoRefresh(true);
    }

    /**
     * ptr refresh check
     *
     * @param ptrFrameLayout
     * @param view
     * @param view1
     * @return
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
    }

    /**
     * refresh begin
     *
     * @param ptrFrameLayout
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull reopens paging by clearing isEnd before reloading from page 1.
        pageCount = 1;
        adapter.isEnd = false;
        refreshHttpRequest(true);
    }

    /**
     * get invite list with end
     *
     * @param setInviteListItem
     * @param setSpecialInfo
     */
    @Override
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag, InviteSpecialListInfo setSpecialInfo) {
        //hide progress
        if (setClearFlag) {
            adapter.inviteListItems.clear();
            // Only a clearing load drops the old rows and closes the pull header.
            frameLayout.refreshComplete();
        }
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        // The special info is replaced on every response, including appended pages.
        adapter.specialInfoItem = setSpecialInfo;
        //add to list item
        adapter.inviteListItems.addAll(setInviteListItem);
        // Last page: later scrolls ask for nothing until a pull or retry reopens paging.
        adapter.isEnd = true;
        pageCount++;
        adapter.notifyDataSetChanged();
        httpBaseView.fadeOutLoadingLayout();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListSuccess(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag, InviteSpecialListInfo setSpecialInfo) {
        if (setClearFlag) {
            adapter.inviteListItems.clear();
        } else {
            // More pages may follow after an appended page.
            adapter.isEnd = false;
        }
        //page count ++
        pageCount++;
        //hide progress
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        // Every successful page also refreshes the special info.
        adapter.specialInfoItem = setSpecialInfo;
        httpBaseView.fadeOutLoadingLayout();
        //add to list item
        adapter.inviteListItems.addAll(setInviteListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListNoResult(boolean setClearFlag, InviteSpecialListInfo setSpecialInfo) {
        // Even without invites, the special info from this response is stored.
        adapter.specialInfoItem = setSpecialInfo;
        //hide
        if (setClearFlag) {
            // A clearing load with no invites empties the list.
            adapter.inviteListItems.clear();
            httpBaseView.fadeOutLoadingLayout();
        } else {
            Toast.makeText(this, "没有结果", Toast.LENGTH_SHORT).show();
        }
        // Both a clearing and an appending empty result end paging, and the adapter is redrawn
        // with the new info.
        adapter.isEnd = true;
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag, InviteSpecialListInfo setSpecialInfo) {
        // The special info is stored even on an unexpected result type.
        adapter.specialInfoItem = setSpecialInfo;
        if (setClearFlag) {
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "未知错误");
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListFailed(boolean setClearFlag) {
        if (setClearFlag) {
            // A failed append shows nothing and keeps pageCount, so the same page is requested on
            // the next scroll.
            httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * on retry when exception occurred
     */
    @Override
    public void onRetryException() {
        pageCount = 1;
        // Reopens paging before retrying from page 1.
        adapter.isEnd = false;
        refreshHttpRequest(true);
    }

    /**
     * on activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //refresh the list when the detail page reports a change
            case ActivityManager.REQUEST_INVITE_DELETE:
                if (resultCode == InviteDetailsActivityEx.RESULT_INVITE_CHANGED) {
                    // Reloads through onRefreshBegin, which resets the page and isEnd.
                    frameLayout.autoRefresh();
                }
                break;
        }
    }
}
