/*
 * Hosts the four-tab home screen: a ViewPager whose IndexAdapter builds the invite, discover,
 * message and user fragments, a bottom tab bar wired by looking up R.id fields by name, and a
 * toolbar whose content follows the selected page. Page changes go through onPageSelected into
 * highlightTabItem, which recolors the tabs, clears the selected tab's badge and swaps the toolbar
 * content. Push input arrives three ways: JMessage events routed through a Handler, broadcasts
 * caught by UpdateReceiver while the activity is resumed, and results from child activities. All
 * three end in calls on the fragments held by the adapter, while location callbacks update the
 * toolbar city and report the coordinates to the server.
 */
package com.braravio.trainingday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.api.BasicCallback;
import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.braravio.trainingday.discover.DiscoverFragment;
import com.braravio.trainingday.invite.InviteIndexFragment;
import com.braravio.trainingday.invite.create.CreateInviteActivity;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.messagebox.MessageActivity;
import com.braravio.trainingday.messagebox.MessageFragment;
import com.braravio.trainingday.setting.SettingActivity;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.trainingday.userinfo.UserInfoFragment;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.ExitAppUtils;
import com.braravio.utils.ILocationReceiveCallback;
import com.braravio.utils.TDLocationListener;
import com.braravio.utils.TDUtils;
import com.braravio.utils.UmengUpdater;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.discover.IHttpCallBackLbsUpdate;
import com.braravio.utils.http.discover.LbsHttpsUtils;
import com.braravio.utils.view.MainActivityViewPager;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.lang.reflect.Field;

/**
 * @ClassName: MainActivity
 *
 * @Description: TODO(主入口ACTIVITY)
 */
public class MainActivity extends TDToolBarActivity
        implements ITabbarRefreshCallback,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        ILocationReceiveCallback,
        IHttpCallBackLbsUpdate {

    /**
     * Action name UpdateReceiver filters on; senders must also hold the JPUSH_MESSAGE permission
     * given at registration.
     */
    public static final String KEY_MESSAGE = "KEY_MESSAGE";
    /**
     * Extra key holding the JSON payload that UpdateReceiver parses for msg_type, msg_content,
     * msg_time and msg_num.
     */
    public static final String KEY_EXTRAS = "KEY_EXTRAS";

    /**
     * Besides paging, the adapter holds the references to the live fragments that the receiver,
     * onActivityResult and the ITabbarRefreshCallback getters read.
     */
    private IndexAdapter adapter;
    /**
     * Page to show at start, taken from the "index" extra; 0 is the invite page.
     */
    private int index = 0;

    MainActivityViewPager viewPager;

    /**
     * Toolbar city view, shown only while page 0 is selected.
     */
    LinearLayout locationLayout;
    TextView locationTextView;
    /**
     * Rebuilt in every onResume and unregistered in onPause, so broadcasts are received only while
     * this activity is in the foreground.
     */
    UpdateReceiver receiver;

    /**
     * Created on the thread that builds the activity, so onEvent can post code 2001 here and the
     * message list refresh runs on that thread whatever thread delivered the event.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2001:
                    adapter.messageFragment.refreshMessages(false);
                    break;
            }
        }
    };

    AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);

    //顶部栏标题（第2～4个tab）
    String[] titles = {"发现", "消息", "我的"};

    /**
     * 监听按键双击事件
     */
    private long mExitTime;

    /**
     * Order matters here: restored fragments must be handed to the adapter before setAdapter, the
     * page and highlight are set once the views exist, and JMessage is initialized before its
     * receiver is registered and login is attempted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        initToolBar();
        inAnimation.setDuration(300);
        outAnimation.setDuration(300);

        viewPager = (MainActivityViewPager) findViewById(R.id.viewpager_index);
        adapter = new IndexAdapter(getSupportFragmentManager());
        // After a recreation the pager shows the pages restored here and calls no getItem for them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InviteIndexFragment) {
                adapter.inviteIndexFragment = (InviteIndexFragment) fragment;
            } else if (fragment instanceof DiscoverFragment) {
                adapter.discoverFragment = (DiscoverFragment) fragment;
                // A restored fragment is a new instance that getItem never touched, so its
                // callback is set here the same way getItem sets it for fresh ones.
                adapter.discoverFragment.setCallback(this);
            } else if (fragment instanceof MessageFragment) {
                adapter.messageFragment = (MessageFragment) fragment;
                adapter.messageFragment.setCallback(this);
            } else if (fragment instanceof UserInfoFragment) {
                adapter.userInfoFragment = (UserInfoFragment) fragment;
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of 4 keeps all 4 pages alive, so the adapter's fragment fields keep pointing at
        // attached fragments while the user moves between tabs.
        viewPager.setOffscreenPageLimit(4);

        locationLayout = (LinearLayout) findViewById(R.id.layout_toobar_location);
        locationTextView = (TextView) findViewById(R.id.text_toobar_location);

        // NotificationClickEvent passes index 2 and a user_name, so the activity opens on the
        // message page and then opens the chat with that user.
        index = getIntent().getIntExtra("index", 0);
        String username = getIntent().getStringExtra("user_name");

        viewPager.setCurrentItem(index);
        // Called directly because setCurrentItem to the page already shown, such as 0 at start,
        // does not fire onPageSelected, and the tab bar would otherwise stay unhighlighted.
        highlightTabItem(index);

        if (username != null) {
            Intent intent = new Intent(MainActivity.this, MessageActivity.class);
            intent.putExtra("user_name", username);
            startActivity(intent);
        }
        // Tab views btn_tabbar_1 to btn_tabbar_4 are found by building the field name and reading
        // it from R.id by reflection; i = 2 reads btn_tabbar_3.
        for (int i = 0; i < 4; i++) {
            int tabId = 0;
            try {
                Field field = R.id.class.getDeclaredField("btn_tabbar_" + (i + 1));
                tabId = field.getInt(R.id.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout item = (LinearLayout) findViewById(tabId);
            item.setOnClickListener(this);
        }
        //发布new活动按钮
        findViewById(R.id.btn_tabbar_new_invite).setOnClickListener(this);

        //JMessage服务初始化
        JMessageClient.init(getApplicationContext());
        UmengUpdater.getInstance(this).initialize(true);//友盟升级
        JMessageClient.registerEventReceiver(this);//注册 JMessage 事件监听
        // Login to JMessage is attempted only when both a member id and a session key are stored,
        // with the member id as user name and the stored MD5 message password; the result is
        // ignored.
        if(TDUtils.getMemberId()!=null && TDUtils.getSessionKey() != null){
            String name = TDUtils.getMemberId();
            String pwd= TDUtils.getMessagePasswordMD5();
            JMessageClient.login(name, pwd, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                }
            });
        }
    }

    @Override
    protected  void onDestroy(){
        // Unregistered before super.onDestroy so no JMessage event reaches a destroyed activity.
        JMessageClient.unRegisterEventReceiver(this);//注销 JMessage 事件监听
        super.onDestroy();
    }

    /**
     * 收到消息后进行的处理
     * 需要在MainActivity添加MessageEvent事件的监听
     */
    public void onEvent(MessageEvent event) {
        // Only text messages trigger a refresh, and they do it through handler code 2001 rather
        // than calling the fragment directly; other content types are ignored.
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        switch (msg.getContentType()) {
            case text:
                handler.sendEmptyMessage(2001);
                break;
        }
    }

    /**
     * 点击通知栏消息后，切换到消息tab并打开对应会话
     */
    public void onEvent(NotificationClickEvent event) {
        // Routes the click back into this activity with index 2 (the message page) and the message
        // target id as user_name, which onCreate turns into a MessageActivity launch.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index", 2);
        intent.putExtra("user_name", event.getMessage().getTargetID());
        startActivity(intent);
    }

    /**
     * 用于广播在Service收到的与用户无关的极光消息
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing fields fall back to defaults: msg_type -1 matches no case, and msg_num -1
            // hides a badge when passed to setTabBadge.
            String extras_json = intent.getExtras().getString(KEY_EXTRAS, null);
            int msg_type = JSONUtils.getInt(extras_json, "msg_type", -1);
            String msg_content = JSONUtils.getString(extras_json, "msg_content", "");
            String msg_time = JSONUtils.getString(extras_json, "msg_time", "");
            int msg_num = JSONUtils.getInt(extras_json, "msg_num", -1);

            // Types 1 and 2 update the notice and reply hints in the message fragment; type 3 sets
            // the badge on tab index 1 (discover) and its friends timeline hint. Example: msg_type
            // 3 with msg_num 5 shows "5" on the second tab.
            switch (msg_type) {
                case 1://公告
                    if (adapter.messageFragment != null) {
                        adapter.messageFragment.setNewNoticeHint(msg_num, msg_content, msg_time);
                    }
                    break;
                case 2://回复
                    if (adapter.messageFragment != null) {
                        adapter.messageFragment.setNewReplyHint(msg_num, msg_content, msg_time);
                    }
                    break;
                case 3://朋友圈回复
                    setTabBadge(1, msg_num);
                    if (adapter.discoverFragment != null) {
                        adapter.discoverFragment.setNewFriendsTimelineReplyHint(msg_num);
                    }
                    break;
            }
            // Runs for every broadcast, including unknown types, so the message list reloads
            // whenever a payload arrives.
            if (adapter.messageFragment != null) {
                adapter.messageFragment.refreshMessages(false);
            }
        }
    }

    /**
     * 首页ViewPager适配器，使用FragmentStatePagerAdapter
     */
    class IndexAdapter extends FragmentStatePagerAdapter {
        /**
         * Replaced each time getItem builds a page and also filled from restored fragments in
         * onCreate; any of these can be null until its page exists.
         */
        InviteIndexFragment inviteIndexFragment;
        DiscoverFragment discoverFragment;
        MessageFragment messageFragment;
        UserInfoFragment userInfoFragment;

        public IndexAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every call builds a new fragment and overwrites the matching field, so the fields track
         * the latest instance. Position 1 reaches the default branch and yields the discover page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    inviteIndexFragment = new InviteIndexFragment();
                    fragment = inviteIndexFragment;
                    break;
                case 2:
                    messageFragment = new MessageFragment();
                    // Message and discover pages get this activity as their ITabbarRefreshCallback
                    // so they can set badges and reach the invite and discover fragments.
                    messageFragment.setCallback(MainActivity.this);
                    fragment = messageFragment;
                    break;
                case 3:
                    userInfoFragment = new UserInfoFragment();
                    fragment = userInfoFragment;
                    break;
                default:
                    discoverFragment = new DiscoverFragment();
                    discoverFragment.setCallback(MainActivity.this);
                    fragment = discoverFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 4, matching the btn_tabbar_N views and the loops that build names 1 to 4.
            return 4;
        }
    }

    /**
     * 底部按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Tab presses only change the page; highlighting follows through onPageSelected. The
        // new-invite button starts invite creation with REQUEST_INVITE_CREATE, which
        // onActivityResult answers.
        switch (v.getId()) {
            case R.id.btn_tabbar_1:
            case R.id.btn_tabbar_2:
            case R.id.btn_tabbar_3:
            case R.id.btn_tabbar_4:
                int pressedIndex = 0;
                switch (v.getId()) {
                    case R.id.btn_tabbar_1:
                        pressedIndex = 0;
                        break;
                    case R.id.btn_tabbar_2:
                        pressedIndex = 1;
                        break;
                    case R.id.btn_tabbar_3:
                        pressedIndex = 2;
                        break;
                    case R.id.btn_tabbar_4:
                        pressedIndex = 3;
                        break;
                }
                viewPager.setCurrentItem(pressedIndex);
                break;
            case R.id.btn_tabbar_new_invite:
                ActivityManager.startCreateInvite(this, ActivityManager.REQUEST_INVITE_CREATE);
                break;
        }
    }

    /**
     * 对选中的子item高亮处理
     */
    private void highlightTabItem(int setIndex) {
        // Resource ids are read by reflection from names built with setIndex + 1, so setIndex 2
        // uses img_tabbar_3 and ico_tabbar_3_active. A missing field throws, is printed by the
        // catch, and leaves the remaining steps undone.
        try {
            //得到选中项的图片控件id和高亮图片id
            Field field = R.id.class.getDeclaredField("img_tabbar_" + (setIndex + 1));
            int currentImgId = field.getInt(R.id.class);
            Field icoField = R.mipmap.class.getDeclaredField("ico_tabbar_" + (setIndex + 1) + "_active");
            int currentImgResId = icoField.getInt(R.id.class);
            //所有tab文字和图片恢复默认
            for (int i = 0; i < 4; i++) {
                // Each of the 4 tabs is first reset to the level 3 text color and its plain icon,
                // so only the selected tab ends up highlighted.
                field = R.id.class.getDeclaredField("text_tabbar_" + (i + 1));
                int currentTabId = field.getInt(R.id.class);
                TextView text = (TextView) findViewById(currentTabId);
                text.setTextColor(getResources().getColor(R.color.text_color_level_3));
                //图片
                icoField = R.mipmap.class.getDeclaredField("ico_tabbar_" + (i + 1));
                int imgResId = icoField.getInt(R.id.class);
                field = R.id.class.getDeclaredField("img_tabbar_" + (i + 1));
                int imgId = field.getInt(R.id.class);
                ImageView img = (ImageView) findViewById(imgId);
                img.setImageResource(imgResId);
            }
            field = R.id.class.getDeclaredField("text_tabbar_" + (setIndex + 1));
            int textId = field.getInt(R.id.class);
            ImageView img = (ImageView) findViewById(currentImgId);
            img.setImageResource(currentImgResId);
            TextView selectedTextView = (TextView) findViewById(textId);
            selectedTextView.setTextColor(this.getResources().getColor(R.color.app_main_color));

            // Passing -1 hides the selected tab's badge, so opening a tab clears its new marker.
            setTabBadge(setIndex, -1);

            //设置顶部栏文字内容
            if (setIndex == 0) {
                // Page 0 shows logo and location; pages 1 to 3 show a title from titles[setIndex -
                // 1], so page 2 reads titles[1].
                toolbar.findViewById(R.id.main_toolbar_logo).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.main_toolbar_title).setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                toolbar.findViewById(R.id.main_toolbar_logo).setVisibility(View.GONE);
                toolbar.findViewById(R.id.main_toolbar_title).setVisibility(View.VISIBLE);
                ((TextView) toolbar.findViewById(R.id.main_toolbar_title)).setText(titles[setIndex - 1]);
                locationLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Tab的new信息提示
     */
    private void setTabBadge(int setIndex, int setCount) {
        // setCount picks the badge form: below 0 hides it, 0 shows a blank one-space dot, 1 to 99
        // shows the number, and above 99 shows "..", so 150 displays "..".
        try {
            // Badge view is text_tabbar_N_new with N = setIndex + 1; an index outside 0 to 3
            // throws and the exception is only printed.
            Field field = R.id.class.getDeclaredField("text_tabbar_" + (setIndex + 1) + "_new");
            int newId = field.getInt(R.id.class);
            if (setCount < 0) {
                findViewById(newId).setVisibility(View.GONE);
            }
            else if (setCount == 0) {
                ((TextView) findViewById(newId)).setText(" ");
                findViewById(newId).setVisibility(View.VISIBLE);
            } else {
                if (setCount > 99) {
                    ((TextView) findViewById(newId)).setText("..");
                } else {
                    ((TextView) findViewById(newId)).setText(setCount + "");
                }
                findViewById(newId).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子界面返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All checks share one try, so an exception in one, such as a fragment field still null,
        // is printed and skips the checks after it.
        try {
            // 注册
            if (requestCode == ActivityManager.REQUEST_SIGN_UP && resultCode == PhoneSignUpActivity.RESULT_SIGN_UP_SUCCESS) {
                // A successful sign-up or login reloads messages with true and has the user page
                // switch to the logged-in state.
                adapter.messageFragment.refreshMessages(true);
                adapter.userInfoFragment.loginByAnotherView();
            }
            // 登录
            if (requestCode == ActivityManager.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
                adapter.messageFragment.refreshMessages(true);
                adapter.userInfoFragment.loginByAnotherView();
            }
            // 用户信息修改返回
            if (requestCode == ActivityManager.REQUEST_OPEN_SETTING_ACTIVITY && resultCode == SettingActivity.RESULT_USER_LOGOUT) {
                // Logout from settings resets the user page and reloads messages.
                adapter.userInfoFragment.reInitializeView();
                adapter.messageFragment.refreshMessages(false);
            }
            // 发布新活动
            if (requestCode == ActivityManager.REQUEST_INVITE_CREATE && resultCode == CreateInviteActivity.RESULT_INVITE_CREATE) {
                // The invite list is reloaded only when its page is showing.
                if (viewPager.getCurrentItem() == 0) {
                    adapter.inviteIndexFragment.refreshHttpRequest(true);
                }
            }
            if (requestCode == ActivityManager.REQUEST_INVITE_DELETE && resultCode == InviteDetailsActivityEx.RESULT_INVITE_CHANGED) {
                if (viewPager.getCurrentItem() == 0) {
                    adapter.inviteIndexFragment.refreshHttpRequest(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 定位变化事件，
     */
    @Override
    public void onLocationReceive(String setCityName, double setLat, double setLng) {
        // The city is also saved under CITY_NAME in preferences.
        locationTextView.setText(setCityName);
        PreferencesUtils.putString(getApplicationContext(), "CITY_NAME", setCityName);
        // Shown only on page 0 because highlightTabItem hides the location on the other pages.
        if (viewPager.getCurrentItem() == 0) {
            locationLayout.setVisibility(View.VISIBLE);
        }
        // Coordinates are sent as decimal strings, with this activity as both context and
        // callback.
        LbsHttpsUtils.lbsUpdate(String.valueOf(setLat), String.valueOf(setLng), this, this);

    }

    /**
     * All three outcomes of the location upload are ignored.
     */
    @Override
    public void onLbsUpdateSuccess() {
    }

    @Override
    public void onLbsUpdateOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
    }

    @Override
    public void onLbsUpdateFailed() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, from a swipe or a tab click, passes here to update the tab bar and
        // toolbar.
        highlightTabItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 刷新Tabbar提示徽章显示
     */
    @Override
    public void refreshTabbar(int refreshIndex, int refreshCount) {
        // Lets fragments set badges under the same rules as setTabBadge.
        setTabBadge(refreshIndex, refreshCount);
    }

    /**
     * 获得Discover Fragment
     */
    @Override
    public DiscoverFragment getDiscoverFragment() {
        // May return null before the discover page has been built or restored.
        return adapter.discoverFragment;
    }

    /**
     * 获得Index Fragment
     */
    @Override
    public InviteIndexFragment getIndexFragment() {
        return adapter.inviteIndexFragment;
    }

    /**
     * 退出APP处理
     */
    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the toast; a second press within
        // 2000 ms exits. Example: presses at 10000 and 11500 ms differ by 1500, so the app exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();

        } else {
            ExitAppUtils.getInstance().exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered with the JPUSH_MESSAGE permission so only senders holding it reach this
        // receiver; the location callback is pointed at this activity on each resume.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(KEY_MESSAGE);
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        TDLocationListener.getInstance().setLocationReceiveCallback(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
