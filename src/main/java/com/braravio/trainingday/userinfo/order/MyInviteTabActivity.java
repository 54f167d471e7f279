/*
 * Shows the invites the member created in a one-page pager holding a single
 * MyInviteContentFragment, built from the member id and status in the launching Intent. The
 * adapter caches that fragment, taking it from the FragmentManager after a recreation, so getItem
 * returns the same instance the pager shows. When a launched screen comes back with request code
 * REQUEST_INVITE_DELETE and result RESULT_INVITE_CHANGED, onActivityResult reaches that instance
 * through getItem(0) and reloads its list.
 */
package com.braravio.trainingday.userinfo.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braravio.trainingday.R;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.view.core.TDToolBarActivity;

/**
 * 我的约跑:创建、完成。。。
 */
public class MyInviteTabActivity extends TDToolBarActivity {

    String[] titles = new String[]{"报名中", "已确定", "待评价", "已评价"};

    int theMemberId = -1;
    int status = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_tab);
        initToolBar(true);

        theMemberId = getIntent().getIntExtra("the_member_id", -1);
        // This defaults to 0 when absent; it becomes the fragment's typeId and so the type
        // argument to getMyInviteCreate.
        status = getIntent().getIntExtra("status",0);
        TabLayout tabLayout = ((TabLayout) findViewById(R.id.tabbar_my_invate_tab));
        //屏蔽tab显示
        tabLayout.setVisibility(View.GONE);
        inviteAdapter = new InviteAdapter(getSupportFragmentManager());
        inviteAdapter.the_member_id = theMemberId;
        // the_member_id and status are read only when getItem first builds the fragment, so they
        // must be set before the pager asks for page 0; once a fragment is cached, later values
        // are not used.
        inviteAdapter.status = status;
        // After a recreation the pager shows the page restored here and calls no getItem for it.
        inviteAdapter.fragment = (MyInviteContentFragment) getSupportFragmentManager()
                .findFragmentById(R.id.viewpager_my_invate_tab);
        tabLayout.setTabsFromPagerAdapter(inviteAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_my_invate_tab);
        viewPager.setAdapter(inviteAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        inviteAdapter.notifyDataSetChanged(); //自动会调用getItem()
    }

    InviteAdapter inviteAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityManager.REQUEST_INVITE_DELETE:
                // Only this result reloads, and refreshHttpRequest(true) resets pageCount to 1 so
                // the list is fetched again from its first page.
                if (resultCode == InviteDetailsActivityEx.RESULT_INVITE_CHANGED) {
                    //update data
                    ((MyInviteContentFragment)inviteAdapter.getItem(0)).refreshHttpRequest(true);
                }
                break;
        }
    }

    class InviteAdapter extends FragmentStatePagerAdapter {
        public int the_member_id,status;

        public InviteAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // With one page, titles[0] is the only title used.
            return 1;
        }
        /**
         * Cached so getItem always returns one instance, the restored one after a recreation;
         * onActivityResult calls getItem(0) to reach the fragment the pager holds instead of
         * building a new one.
         */
        MyInviteContentFragment fragment;
        @Override
        public Fragment getItem(int position) {
            if (fragment == null)
                fragment = MyInviteContentFragment.newInstance(status, the_member_id);
            return fragment;
        }
    }
}
