/*
 * Shows a paged invite list that can be filtered by sport type, by several invite options and by
 * sort order, with pull-to-refresh and loading more on scroll. onCreate wires the list, the three
 * filter buttons, the filter views and the refresh frame, and autoRefresh then starts the first
 * clearing load through onRefreshBegin. refreshHttpRequest sends the current filters and pageCount
 * to InviteHttpUtils.getInviteList with this activity as the callback. The callbacks then replace
 * or append rows, set adapter.isEnd and pageCount, and return activityStatus to idle. The three
 * filter views share one PopupWindow field, and filterIndex records which of them is open.
 */
package com.braravio.trainingday.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.InviteContentAdapter;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;
import com.braravio.utils.view.filter.IOrderTypeViewOnItemClick;
import com.braravio.utils.view.filter.ISportTypeViewOnItemClick;
import com.braravio.utils.view.filter.InviteOrderFilterView;
import com.braravio.utils.view.filter.InviteTypeFilterView;
import com.braravio.utils.view.filter.SportTypeFilterView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

/**
 * Takes the role of its own pull handler, HTTP callback, retry listener and popup click listener,
 * so every event comes back into this one object and shares its fields.
 */
public class InviteListActivity extends TDToolBarActivity implements PtrHandler, View.OnClickListener,
        IHttpCallbackInviteList, OnRetryException,
        ISportTypeViewOnItemClick, RippleView.OnRippleCompleteListener,
        IOrderTypeViewOnItemClick {

    //list adapter
    InviteContentAdapter adapter;
    //pull to refresh
    PtrFrameLayout frameLayout;
    //http base view
    TDHttpBaseView httpBaseView;
    //filter
    RelativeLayout sportTypeFilterBtn, inviteTypeFilterBtn, orderTypeFilterBtn;
    //text
    TextView sportTypeFilterText, inviteTypeFilterText, orderTypeFilterText,
            inviteTypeFilterCountText;
    //popwindow
    PopupWindow popupWindow;
    //pop select sport type
    SportTypeFilterView popSportTypeView;
    // pop select invite type
    InviteTypeFilterView popInviteTypeView;
    //pop order type
    InviteOrderFilterView popOrderTypeView;

    // sport type id
    String sortId = "0";
    /**
     * Both defaults are replaced in onCreate by the "sport_type" and "sport_name" intent extras; a
     * sortId of "0" makes refreshHttpRequest draw the sport label in the neutral text color
     * instead of the main color.
     */
    String sortName = "运动类别";
    //page count
    protected int pageCount = 1;
    //filter index
    int filterIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        //get sport type
        sortId = getIntent().getStringExtra("sport_type");
        sortName = getIntent().getStringExtra("sport_name");
        //tool bar
        initToolBar(true);
        //adapter
        adapter = new InviteContentAdapter(this);
        //list view
        RecyclerView contentView = (RecyclerView) findViewById(R.id.recycle_view_invite_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing to page from while the list is empty or after its last page.
                if (adapter.getItemCount() != 0 && !adapter.isEnd) {
                    // The load-more check below compares this against the item count; for example,
                    // with 20 rows a last visible position of 19 gives 19 + 1 == 20, which means
                    // the bottom row is on screen.
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                        // While a request is in flight, activityStatus stays
                        // STATUS_LIST_REFRESHING until a callback resets it, so a second bottom
                        // hit can't send a duplicate request for the same pageCount.
                        if (activityStatus == ActivityStatus.STATUS_LIST_REFRESHING) {
                            return;
                        }
                        // false appends the next page using the current pageCount, which each
                        // successful response has already advanced.
                        refreshHttpRequest(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //filter
        sportTypeFilterBtn = (RelativeLayout) findViewById(R.id.btn_invite_list_filter_0);
        sportTypeFilterBtn.setOnClickListener(this);
        inviteTypeFilterBtn = (RelativeLayout) findViewById(R.id.btn_invite_list_filter_1);
        inviteTypeFilterBtn.setOnClickListener(this);
        orderTypeFilterBtn = (RelativeLayout) findViewById(R.id.btn_invite_list_filter_2);
        orderTypeFilterBtn.setOnClickListener(this);
        sportTypeFilterText = (TextView) findViewById(R.id.text_invite_list_filter_0);
        // The label starts from the intent's sport name; onSportTypeItemClick later replaces it
        // with the chosen item's stype_name.
        sportTypeFilterText.setText(sortName);
        inviteTypeFilterText = (TextView) findViewById(R.id.text_invite_list_filter_1);
        orderTypeFilterText = (TextView) findViewById(R.id.text_invite_list_filter_2);
        inviteTypeFilterCountText = (TextView) findViewById(R.id.count_invite_list_filter_1);
        //http base view
        httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
        // Taps on the exception view call onRetryException, which reloads from page 1.
        httpBaseView.setExceptionClickListener(this);
        //init popWindow sport type view
        popSportTypeView = new SportTypeFilterView(this);
        popSportTypeView.setOnItemClickListener(this);
        //init popWindow invite type view
        popInviteTypeView = new InviteTypeFilterView(this);
        // Each filter view is built once and kept, so its selection survives between popups.
        // refreshHttpRequest reads sexType, requestType, inviteType and payType from it on every
        // request, but only its confirm ripple (onComplete) starts a reload.
        popInviteTypeView.setOnRippleViewClickListener(this);
        //order type view
        popOrderTypeView = new InviteOrderFilterView(this);
        popOrderTypeView.setOnItemClickListener(this);
        //ptr
        initPullToRefreshView();
    }

    /**
     * refresh http request
     *
     * @param setClearFlag the flag whether clear the list
     */
    private void refreshHttpRequest(boolean setClearFlag) {
        //set text color
        if (sortId.equals("0")) {
            sportTypeFilterText.setTextColor(getResources().getColor(R.color.text_color_level_3));
        } else {
            sportTypeFilterText.setTextColor(getResources().getColor(R.color.app_main_color));
        }
        // A clearing request always restarts at page 1. For example, the first load asks for page
        // 1 and success moves pageCount to 2, so the next bottom scroll asks for page 2.
        if (setClearFlag) {
            pageCount = 1;
        }
        // This is set before the call so that the scroll listener ignores bottom hits until one of
        // the result callbacks sets STATUS_IDLE.
        activityStatus = ActivityStatus.STATUS_LIST_REFRESHING;
        // setClearFlag is passed through to the callbacks, which use it to decide whether to
        // replace the rows, finish the pull header or show a full-screen error.
        InviteHttpUtils.getInviteList(sortId, pageCount,
                popInviteTypeView.sexType, popInviteTypeView.requestType,
                popInviteTypeView.inviteType, popInviteTypeView.payType,
                popOrderTypeView.orderType,
                this, setClearFlag);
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
        // The header is set as the frame's header view and also registered as a UI handler, so it
        // gets the frame's pull and refresh callbacks.
        frameLayout.addPtrUIHandler(header);
        //set ptr header view's padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        // Adds 8dp above and below the header, converted to pixels for the screen; for example, at
        // density 2.0 that is 16px.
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
        // Uses the library's default test, which allows a pull only when the content can't scroll
        // further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
    }

    /**
     * refresh begin
     *
     * @param ptrFrameLayout
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Runs for a manual pull, for the autoRefresh at startup and for the one in
        // onActivityResult, always as a clearing load from page 1.
        refreshHttpRequest(true);
    }

    /**
     * sport type item click
     *
     * @param setPosition
     */
    @Override
    public void onSportTypeItemClick(int setPosition) {
        // setPosition indexes the popup adapter's items. The item's id becomes the sortId sent
        // with every later request, and its stype_name becomes the label.
        sortId = popSportTypeView.adapter.items.get(setPosition).id;
        sortName = popSportTypeView.adapter.items.get(setPosition).stype_name;
        sportTypeFilterText.setText(sortName);
        httpBaseView.showProgressView();
        refreshHttpRequest(true);
        popupWindow.dismiss();
    }

    /**
     * order type item click
     *
     * @param setPosition
     */
    @Override
    public void onOrderTypeItemClick(int setPosition) {
        // The reload uses popOrderTypeView.orderType, and the same value then indexes
        // orderTitleList for the label; 0 gets the neutral color and any other value gets the main
        // color.
        httpBaseView.showProgressView();
        refreshHttpRequest(true);
        orderTypeFilterText.setText(popOrderTypeView.orderTitleList[popOrderTypeView.orderType]);
        if (popOrderTypeView.orderType == 0) {
            orderTypeFilterText.setTextColor(getResources().getColor(R.color.text_color_level_3));

        } else {
            orderTypeFilterText.setTextColor(getResources().getColor(R.color.app_main_color));

        }
        popupWindow.dismiss();
    }

    /**
     * complete when click pop window
     *
     * @param rippleView
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Other ripples inside the invite-type view are ignored here, so changing options does
        // nothing until confirm.
        if (rippleView.getId() == R.id.btn_invite_filter_confirm) {
            popupWindow.dismiss();
            httpBaseView.showProgressView();
            refreshHttpRequest(true);
            // The badge shows how many invite options are set; for example, 2 shows "2" and colors
            // the label, while 0 hides the badge and restores the neutral color.
            if (popInviteTypeView.getFilterCount() == 0) {
                inviteTypeFilterText.setTextColor(getResources().getColor(R.color.text_color_level_3));
                inviteTypeFilterCountText.setVisibility(View.GONE);
            } else {
                inviteTypeFilterText.setTextColor(getResources().getColor(R.color.app_main_color));
                inviteTypeFilterCountText.setText("" + popInviteTypeView.getFilterCount());
                inviteTypeFilterCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each button toggles. If a popup is showing, it is dismissed first; if that popup
        // belonged to the same button, filterIndex goes back to -1 and nothing reopens. Otherwise,
        // a new popup opens for that button's filter view.
        switch (v.getId()) {
            case R.id.btn_invite_list_filter_0:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (filterIndex == 0) {
                        filterIndex = -1;
                        break;
                    }
                }
                filterIndex = 0;
                // The height matches the refresh frame, so the popup covers the list area under
                // the filter bar.
                popupWindow = new PopupWindow(popSportTypeView,
                        ViewGroup.LayoutParams.MATCH_PARENT, frameLayout.getHeight());
                // Passes the current sortId to the sport view before showing it.
                popSportTypeView.refresh(sortId);
                int[] location = new int[2];
                sportTypeFilterBtn.getLocationInWindow(location);
                // y is the button's top in the window plus its height plus 1; for example, a top
                // of 200 and a height of 96 gives 297, just under the bar.
                popupWindow.showAtLocation(sportTypeFilterBtn, Gravity.TOP,
                        0, location[1] + sportTypeFilterBtn.getHeight() + 1);
                break;
            case R.id.btn_invite_list_filter_1:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (filterIndex == 1) {
                        filterIndex = -1;
                        break;
                    }
                }
                filterIndex = 1;
                popupWindow = new PopupWindow(popInviteTypeView,
                        ViewGroup.LayoutParams.MATCH_PARENT, frameLayout.getHeight());
                int[] location1 = new int[2];
                // Also positioned from the sport button, so all three popups open at the same y.
                sportTypeFilterBtn.getLocationInWindow(location1);
                popupWindow.showAtLocation(sportTypeFilterBtn, Gravity.TOP,
                        0, location1[1] + sportTypeFilterBtn.getHeight() + 1);
                break;
            case R.id.btn_invite_list_filter_2:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (filterIndex == 2) {
                        filterIndex = -1;
                        break;
                    }
                }
                filterIndex = 2;
                popupWindow = new PopupWindow(popOrderTypeView,
                        ViewGroup.LayoutParams.MATCH_PARENT, frameLayout.getHeight());
                int[] location2 = new int[2];
                // Same anchor as the other two popups.
                sportTypeFilterBtn.getLocationInWindow(location2);
                popupWindow.showAtLocation(sportTypeFilterBtn, Gravity.TOP,
                        0, location2[1] + sportTypeFilterBtn.getHeight() + 1);
                break;
        }
    }

    /**
     * get invite list with end
     *
     * @param setInviteListItem
     */
    @Override
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag) {
        //hide progress
        if (setClearFlag) {
            adapter.inviteListItems.clear();
            // The pull header is finished here only for clearing loads; when appending, it was
            // never shown.
            frameLayout.refreshComplete();
        }
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        //add to list item
        adapter.inviteListItems.addAll(setInviteListItem);
        // Last page: the scroll listener asks for nothing more until a later success sets isEnd
        // back to false.
        adapter.isEnd = true;
        // pageCount still advances, but no scroll request follows while isEnd is true.
        pageCount++;
        adapter.notifyDataSetChanged();
        httpBaseView.fadeOutLoadingLayout();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * on get invite list success
     *
     * @param setInviteListItem
     * @param setClearFlag
     * @param setHeadTitle
     */
    @Override
    public void onGetInviteListSuccess(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag, String setHeadTitle) {
        // A full page, appended or after a clearing load, means more pages may follow.
        if (setClearFlag) {
            adapter.inviteListItems.clear();
        }
        adapter.isEnd = false;
        //page count ++
        pageCount++;
        //hide progress
        httpBaseView.hideProgressView();
        httpBaseView.hideExceptionView();
        httpBaseView.fadeOutLoadingLayout();
        //add to list item
        adapter.inviteListItems.addAll(setInviteListItem);
        adapter.notifyDataSetChanged();
        // refreshComplete runs for both clearing and appending loads.
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * get on invite list no result
     *
     * @param setClearFlag
     */
    @Override
    public void onGetInviteListNoResult(boolean setClearFlag) {
        //hide
        if (setClearFlag) {
            // A clearing load with no rows shows a full-screen "no related results" message with
            // no icon (-1). The adapter's rows are not cleared here.
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "找不到相关结果");
        } else {
            // When an appended page is empty, the list is marked ended so that further scrolls
            // stop requesting, and a short "no results" toast is shown.
            adapter.isEnd = true;
            adapter.notifyDataSetChanged();
            Toast.makeText(this, "没有结果", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * get invite list other
     *
     * @param setHttpResponse
     * @param setResultType
     * @param setClearFlag
     */
    @Override
    public void onGetInviteListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag) {
        // An unexpected result type shows an "unknown error" screen for clearing loads and a toast
        // otherwise. pageCount and isEnd stay unchanged, so the next bottom scroll asks for the
        // same page again.
        if (setClearFlag) {
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "未知错误");
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        activityStatus = ActivityStatus.STATUS_IDLE;
    }

    /**
     * get invite list failed
     *
     * @param setClearFlag
     */
    @Override
    public void onGetInviteListFailed(boolean setClearFlag) {
        // Only clearing loads show the network-error view with its tap-to-retry text. A failed
        // append shows nothing and leaves pageCount unchanged, so scrolling to the bottom again
        // retries that page.
        if (setClearFlag) {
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
        // Called from a tap on the exception view; it reloads as a clearing request from the first
        // page.
        pageCount = 1;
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
                    // autoRefresh makes the frame call onRefreshBegin, which reloads the list from
                    // page 1 with the current filters.
                    frameLayout.autoRefresh();
                }
                break;
        }
    }
}
