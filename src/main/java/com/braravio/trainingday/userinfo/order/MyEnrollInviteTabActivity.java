/*
 * Shows the user's enrolled invites in a one-page pager whose page is a
 * MyEnrollInviteContentFragment built for the member id from the launching Intent. The Intent flag
 * is_filter_status_1 chooses both that page's type index (1 when set, 0 otherwise) and the toolbar
 * title. The TabLayout stays hidden, so only the single page shows.
 */
package com.braravio.trainingday.userinfo.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.utils.view.core.TDToolBarActivity;

/**
 * 我的约跑：调入的有两种，我的约跑和我报名的TD
 */
public class MyEnrollInviteTabActivity extends TDToolBarActivity {

    /**
     * Only titles[0] is read, because getCount returns 1 and the tabs ask for titles only below
     * that count.
     */
    String[] titles = new String[]{"报名中", "已确定", "待评价","已评价"};

    int theMemberId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enroll_invite);
        initToolBar(true);
        // -1 is kept when the Intent carries no member id, and that -1 is passed on to the
        // fragment and its request.
        theMemberId = getIntent().getIntExtra("the_member_id",-1);

        TabLayout tabLayout = ((TabLayout)findViewById(R.id.tabbar_my_enroll_tab));
        //屏蔽tab显示
        tabLayout.setVisibility(View.GONE);
        MyEnrollInviteAdapter enrollInviteAdapter = new MyEnrollInviteAdapter(getSupportFragmentManager());
        // This must be set before the pager asks for a page, since getItem passes it to
        // newInstance.
        enrollInviteAdapter.the_member_id = theMemberId;
        tabLayout.setTabsFromPagerAdapter(enrollInviteAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_my_enroll);
        viewPager.setAdapter(enrollInviteAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        enrollInviteAdapter.notifyDataSetChanged(); //自动会调用getItem()

        if(getIntent().getBooleanExtra("is_filter_status_1",false)){
            //区分"我报名的"和"我的约跑"时，改动 标题
            ((TextView)toolbar.findViewById(R.id.main_toolbar_title)).setText("我报名的");
        }
    }

    class MyEnrollInviteAdapter extends FragmentStatePagerAdapter {
        public int the_member_id;
        public MyEnrollInviteAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int i) {
            // A set flag gives type index 1, which refreshHttpRequest sends to getMyInviteJoin;
            // otherwise the index is 0.
            if(getIntent().getBooleanExtra("is_filter_status_1",false)){
                return MyEnrollInviteContentFragment.newInstance(1,the_member_id);
            }else
            return MyEnrollInviteContentFragment.newInstance(0,the_member_id);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
