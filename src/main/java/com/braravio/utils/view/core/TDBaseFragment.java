/*
 * Base fragment that sets up a pull-to-refresh frame with a Material-style header and acts as that
 * frame's refresh handler. Subclasses call initPullToRefreshView with a root view that contains
 * layout_ptr_common and override onRefreshBegin to load data. fragmentStatus is available for them
 * to track whether a list refresh is in progress.
 */
package com.braravio.utils.view.core;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import com.braravio.trainingday.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class TDBaseFragment extends Fragment implements PtrHandler {
    protected FragmentStatus fragmentStatus = FragmentStatus.STATUS_IDLE;
    protected PtrFrameLayout frameLayout;
    public enum FragmentStatus {
        STATUS_IDLE,                // 空闲
        STATUS_LIST_REFRESHING,       // 刷新
    }

    /**
     * Does nothing here; subclasses override it to start loading, including the automatic refresh
     * started during setup.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    /**
     * Must run after the view is inflated and while the fragment is attached, since getActivity
     * supplies the header's context and resources.
     */
    protected void initPullToRefreshView(final View setView) {
        frameLayout = (PtrFrameLayout) setView.findViewById(R.id.layout_ptr_common);
        final MaterialHeader header = new MaterialHeader(getActivity());
        header.setPtrFrameLayout(frameLayout);
        frameLayout.setHeaderView(header);
        frameLayout.addPtrUIHandler(header);
        // Converts 8dp to pixels for the current screen density, and that value is used as both
        // top and bottom padding of the header.
        final int headerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getActivity().getResources().getDisplayMetrics());
        header.setPadding(0, headerPadding, 0, headerPadding);

        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setDurationToCloseHeader(1500);
        frameLayout.setPtrHandler(this);
        // Starts a refresh immediately, so onRefreshBegin runs as soon as setup finishes.
        frameLayout.autoRefresh(true);
    }

}
