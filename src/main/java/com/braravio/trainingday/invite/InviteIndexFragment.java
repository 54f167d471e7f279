/*
 * Shows the home invite list in a RecyclerView, fetched whole through
 * InviteHttpUtils.getInviteIndexList, with the adapter also holding a sport-type view that is
 * refreshed when a reply carries a newer ad time. Pull-to-refresh, the error-view retry and the
 * scroll listener all call refreshHttpRequest with the clear flag set, so each reply replaces the
 * rows. fragmentStatus guards the scroll-triggered request and is set back to STATUS_IDLE by each
 * callback. adapter.isEnd decides whether reaching the last row asks again.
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

import cn.trinea.android.common.util.PreferencesUtils;

import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.adapter.InviteIndexAdapter;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDBaseFragment;
import com.braravio.utils.view.core.TDHttpBaseView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class InviteIndexFragment extends TDBaseFragment implements PtrHandler, IHttpCallbackInviteList, OnRetryException {
    int pageCount = 1;
    // 适配器
    InviteIndexAdapter adapter;
    // 网络开始View
    TDHttpBaseView httpBaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_index, null);

        RecyclerView contentView = (RecyclerView) view.findViewById(R.id.content);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        contentView.setLayoutManager(linearLayoutManager);
        initPullToRefreshView(view);

        adapter = new InviteIndexAdapter(frameLayout);
        contentView.setAdapter(adapter);

        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs when scrolling stops with the last row visible, the list non-empty and not
                // at its end; it passes true, so the reply replaces the rows rather than adding to
                // them.
                if (adapter.getItemCount() != 0 && !adapter.isEnd) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        if (fragmentStatus != FragmentStatus.STATUS_LIST_REFRESHING) {
                            fragmentStatus = FragmentStatus.STATUS_LIST_REFRESHING;
                            refreshHttpRequest(true);
                        }
                    }
                }
            }
        });

        httpBaseView = (TDHttpBaseView) view.findViewById(R.id.view_http_base);
        httpBaseView.setExceptionClickListener(this);
        // Hides the loading cover straight away instead of waiting for the first reply.
        httpBaseView.fadeOutLoadingLayout();

        return view;
    }

    /**
     * 加载数据开始
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        pageCount = 1;
        refreshHttpRequest(true);
    }

    /**
     * HTTP请求
     */
    public void refreshHttpRequest(boolean setClearFlag) {
        // Sends no page number or sort, so the request is the same on every call and only the
        // clear flag differs.
        InviteHttpUtils.getInviteIndexList(this, setClearFlag);
    }

    /**
     * setClearFlag 为Flag是否需要清除列表标识，当该字段为true时，表示需要清除列表并添加数据；false，表示添加数据，不用清除
     */
    @Override
    public void onGetInviteListSuccessWithEnd(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag) {
        // Clearing before adding makes a reload replace the rows; isEnd then stops the scroll
        // listener from asking again.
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

    /**
     * 列表数据请求成功，并返回数据
     */
    @Override
    public void onGetInviteListSuccess(ArrayList<InviteListItem> setInviteListItem, boolean setClearFlag, String adlastUpdateTime) {
        // Finishes the pull indicator and frees the scroll guard before the rows and the ad check
        // are handled.
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();

        // The home list comes whole in one reply, so a cleared reload also marks its end and
        // reaching the last row asks for nothing more.
        if (setClearFlag) {
            adapter.inviteListItems.clear();
            adapter.isEnd = true;
        } else {
            // 上拉加载时还有下一页
            adapter.isEnd = false;
        }

        try {
            // Compares the reply's ad time with the stored one as strings, character by character,
            // using "0" when none is stored. "1002" against "1001" is greater, so the sport-type
            // view refreshes and "1002" is stored, while an equal time does nothing. Any
            // exception, such as from a null time, is swallowed so the rows below are still added.
            if (adlastUpdateTime.compareTo(PreferencesUtils.getString(getActivity(), "last_ad_update_time", "0")) > 0) {

                adapter.indexSportTypeView.refresh();
                PreferencesUtils.putString(getActivity(), "last_ad_update_time", adlastUpdateTime);
            }
        } catch (Exception ignored) {
        }

        pageCount++;

        adapter.inviteListItems.addAll(setInviteListItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * 没有返回任何数据
     */
    @Override
    public void onGetInviteListNoResult(boolean setClearFlag) {
        // Keeps whatever rows are shown and shows no empty-state view; the pull indicator is
        // finished only for a cleared request, and isEnd stops further scroll loads.
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        if (setClearFlag) {
            frameLayout.refreshComplete();
        }
        adapter.isEnd = true;
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    @Override
    public void onGetInviteListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType, boolean setClearFlag) {
        // Any other result is handled like reaching the end: no message, the rows stay, and isEnd
        // blocks further scroll loads.
        httpBaseView.fadeOutLoadingLayout();
        httpBaseView.hideExceptionView();
        adapter.isEnd = true;
        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    /**
     * 请求失败
     */
    @Override
    public void onGetInviteListFailed(boolean setClearFlag) {
        // The toast shows for every failure and the rows already listed stay; the loading cover is
        // faded only for a cleared request.
        if (setClearFlag) {
            httpBaseView.fadeOutLoadingLayout();
        }

        Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();

        frameLayout.refreshComplete();
        fragmentStatus = FragmentStatus.STATUS_IDLE;
    }

    @Override
    public void onRetryException() {
        // 错误页面重试
        pageCount = 1;
        refreshHttpRequest(true);
    }
}
