/*
 * Shows one sorted, page-by-page invite list in a RecyclerView, fetching pages through
 * InviteHttpUtils.getInviteList and taking the outcome through the IHttpCallbackInviteList
 * callbacks. A pull-to-refresh or an error-view retry asks for page 1 with the clear flag set, so
 * the reply replaces the list. Scrolling to the last row while idle asks for the next page without
 * the flag, so the reply is appended. Each success moves pageCount on by one, and each callback
 * sets fragmentStatus back to STATUS_IDLE, which lets the next scroll-triggered load start.
 */
package com.braravio.trainingday.invite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.InviteContentAdapter;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDBaseFragment;
import com.braravio.utils.view.core.TDHttpBaseView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class InviteContentFragment extends TDBaseFragment implements IHttpCallbackInviteList, OnRetryException {
    /**
     * Sent as the sort parameter of every list request. onCreateView reads it from the index
     * argument, which a recreation keeps, so index 2 becomes "2".
     */
    String sortId = "0";
    protected InviteContentAdapter adapter;
    protected TDHttpBaseView httpBaseView;
    protected int pageCount = 1;

    public InviteContentFragment() {
    }

    /**
     * Puts the index in the arguments as well as in sortId, because the system recreates a
     * fragment through the empty constructor and only its arguments survive that.
     */
    public static InviteContentFragment newInstance(int index) {
        InviteContentFragment f = new InviteContentFragment();
        f.sortId = String.valueOf(index);

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments() is null for an instance not made through newInstance, so this line then
        // throws.
        sortId = String.valueOf(getArguments().getInt("index"));
        View view = inflater.inflate(R.layout.fragment_invite_content, null);
        adapter = new InviteContentAdapter(getActivity());
        RecyclerView contentView = (RecyclerView) view.findViewById(R.id.recycle_view_invite_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(adapter);

        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list has rows, the adapter is not marked at its end,
                // scrolling has stopped and the last row is visible; with 20 rows,
                // findLastVisibleItemPosition() must return 19.
                if (adapter.getItemCount() != 0 && !adapter.isEnd) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        // Stops a second scroll stop from sending a duplicate page request while
                        // one is in flight.
                        if (fragmentStatus != FragmentStatus.STATUS_LIST_REFRESHING) {
                            fragmentStatus = FragmentStatus.STATUS_LIST_REFRESHING;
                            refreshHttpRequest(false);
                        }
                    }
                }
            }
        });

        initPullToRefreshView(view);

        httpBaseView = (TDHttpBaseView) view.findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);

        return view;
    }

    /**
     * A cleared request restarts at page 1, otherwise the current pageCount is sent; after a
     * refresh succeeds pageCount is 2, so the next scroll load asks for page 2 and its success
     * moves it to 3.
     */
    protected void refreshHttpRequest(boolean setClearFlag) {
        if (setClearFlag) {
            pageCount = 1;
        }
        InviteHttpUtils.getInviteList(sortId, pageCount, this, setClearFlag);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshHttpRequest(true);
    }

    @Override
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag) {

        // Clearing before adding makes a refresh replace the rows rather than duplicate them;
        // isEnd then stops the scroll listener from asking again.
        if (setClearFlag) {
            adapter.inviteListItems.clear();
        }

        adapter.isEnd = true;
        pageCount++;
        adapter.inviteListItems.addAll(setInviteListItem);
        frameLayout.refreshComplete();
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetInviteListSuccess(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag, String adlastUpdateTime) {
        if (setClearFlag) {
            adapter.inviteListItems.clear();
        }

        adapter.isEnd = false;
        pageCount++;

        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        adapter.inviteListItems.addAll(setInviteListItem);
        adapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListNoResult(boolean setClearFlag) {
        // A cleared reload with no rows covers the list with the empty-state view, but the rows
        // already in the adapter are not removed.
        if (setClearFlag) {
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(R.mipmap.ico_network_empty, "空空如也");

        } else {
            // 上拉加载没有结果，已经到结尾了
            adapter.isEnd = true;
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "没有结果", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag) {
        // On a reload the error goes to the full exception view; on a page append a toast is shown
        // and the rows already listed stay.
        if (setClearFlag) {
            httpBaseView.fadeOutLoadingLayout();
            httpBaseView.showExceptionView(-1, "未知错误");
        } else {
            Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_SHORT).show();
        }
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;

    }

    @Override
    public void onGetInviteListFailed(boolean setClearFlag) {
        // Only a cleared reload shows the retry view, whose click reaches onRetryException. A
        // failed append only ends the indicator and idles, so scrolling to the end again repeats
        // it.
        if (setClearFlag) {
            httpBaseView.showExceptionView(R.mipmap.ico_network_error, "网络连接错误,点击重试");

        }
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    @Override
    public void onRetryException() {
        pageCount = 1;
        refreshHttpRequest(true);
    }
}
