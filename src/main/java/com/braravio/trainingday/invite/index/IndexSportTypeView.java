/*
 * Header of the invite index list. On creation and on each refresh() it requests the index ads and
 * the full sport type list, and it fills the holder's inherited fields as each answer arrives. Up
 * to four ads are drawn into the four ad buttons, and the sport types drive the pager and its
 * indicator. Failed or empty answers leave what was shown before.
 */
package com.braravio.trainingday.invite.index;

import android.view.View;
import android.widget.ImageView;

import com.braravio.trainingday.invite.adapter.IndexViewHolder;
import com.braravio.trainingday.model.AdListItem;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.AdListHttpUtils;
import com.braravio.utils.http.discover.IHttpCallBackAdList;
import com.braravio.utils.http.invite.IHttpCallbackSportTypeList;
import com.braravio.utils.http.invite.InviteHttpUtils;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 约练首页的头部：广告和分页的运动类型，建好时和 refresh() 时从服务器读取
 */
public class IndexSportTypeView extends IndexViewHolder implements IHttpCallBackAdList, IHttpCallbackSportTypeList {

    /**
     * 首页广告的 ad_type
     */
    private static final int AD_TYPE_INDEX = 1;

    public IndexSportTypeView(View itemView, PtrFrameLayout frameLayout) {
        super(itemView);
        // 横向滑动运动类型时不触发下拉刷新
        frameLayout.disableWhenHorizontalMove(true);
        // The constructor starts both requests, so creating the holder already loads the header.
        refresh();
    }

    public void refresh() {
        // The two requests are independent, and their answers may arrive in either order.
        AdListHttpUtils.getAdList(AD_TYPE_INDEX, this);
        InviteHttpUtils.getStypeAllList(this);
    }

    @Override
    public void onGetAdListSuccess(ArrayList<AdListItem> setList) {
        adItem = setList;
        ImageView[] adBtns = {adBtn1, adBtn2, adBtn3, adBtn4};
        // Stops at the shorter of buttons and ads: six ads fill four buttons, while two ads fill
        // the first two and leave the others unchanged.
        for (int i = 0; i < adBtns.length && i < setList.size(); i++) {
            TDUtils.IMAGE_CACHE.get(setList.get(i).img_src, adBtns[i]);
        }
    }

    @Override
    public void onGetAdListNoResult() {
    }

    @Override
    public void onGetAdListFailed() {
    }

    @Override
    public void onGetAdListOther(String setReturnWord, TDHttpUtilsBase.ResultType setType) {
    }

    @Override
    public void onGetSportTypeSuccess(ArrayList<SportTypeListItem> the_list) {
        sportTypeListItem = the_list;
        // 重新设置 adapter，已建好的页面按新列表重建
        viewPager.setAdapter(adapter);
        // The indicator is bound again so its page count follows the new adapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onGetSportTypeOther(String the_result, TDHttpUtilsBase.ResultType type) {
    }

    @Override
    public void onGetSportTypeFailed() {
    }
}
