/*
 * Drives the discover tab and the screens it leads to (nearby members, the topic list, topic and
 * album timelines, post creation) against the local API server. Each test registers fresh members,
 * seeds data by posting actions as them, opens a screen signed in as one of them, then waits for
 * the views to show the server's answers. The server is started once and keeps its data across
 * tests, so each test uses its own phone numbers and, where location matters, its own spot, which
 * keeps earlier data out of its lists. Screens are chained with next and started, which read the
 * intent the previous activity asked for.
 */
package com.braravio.trainingday.discover;

import static com.braravio.trainingday.TestServer.act;
import static com.braravio.trainingday.TestServer.back;
import static com.braravio.trainingday.TestServer.member;
import static com.braravio.trainingday.TestServer.next;
import static com.braravio.trainingday.TestServer.open;
import static com.braravio.trainingday.TestServer.post;
import static com.braravio.trainingday.TestServer.row;
import static com.braravio.trainingday.TestServer.shown;
import static com.braravio.trainingday.TestServer.started;
import static com.braravio.trainingday.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.WebViewActivity;
import com.braravio.trainingday.invite.InviteSpecialListActivity;
import com.braravio.trainingday.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    static {
        // Touching SERVER forces TestServer's class to initialize, which starts the server and
        // sets the address property before any activity is built.
        assertNotNull(TestServer.SERVER);
    }

    // Places the members at one spot; with no device location the server measures from the signed-in member's spot.
    static void near(String spot, String[]... members) {
        for (String[] m : members) {
            // Every member gets the same coordinates; spot "1371", for example, gives 22.1371 and
            // 113.1371, so their distances from each other are zero.
            act(m, "lbs_update", "lat", "22." + spot, "lng", "113." + spot);
        }
    }

    @Test
    public void discoverShowsLatestPostTopicVisitorAndMenu() {
        String[] author = member("13700000101", "发现作者", "1"), me = member("13700000102", "发现读者", "2");
        act(author, "member_thumb_upload", "thumb_file", "jpeg");
        // The author opens the reader's profile, so the reader has a recent visitor; with the
        // author's tagged post, the test expects this to light the three new-marks checked below.
        act(author, "member_profile", "the_member_id", me[0]);
        act(author, "moment_post", "moment_content", "发现页动态", "moment_tag", "发现话题");
        MainActivity main = open(MainActivity.class, me);
        TextView topic = main.findViewById(R.id.txt_discover_last_topic);
        // The latest topic arrives asynchronously, so the test waits for the view to become
        // visible; it shows the tag with a "#" in front.
        waitFor(() -> topic.getVisibility() == View.VISIBLE);
        assertEquals("#发现话题", topic.getText().toString());
        for (int id : new int[]{R.id.img_discover_friends, R.id.img_discover_lbs_user_new, R.id.text_tabbar_2_new}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        ViewGroup menu = main.findViewById(R.id.layout_discover_web_list);
        // shown yields one line per visible TextView, so this fixes both the three entries and
        // their order, which the getChildAt indexes below rely on.
        assertEquals("篮球专题\n#约跑#\n关于训练日\n", shown(menu));
        menu.getChildAt(0).performClick();
        // Each entry is checked through the intent it starts; started also asserts the target
        // activity class.
        assertEquals("1", started(main, InviteSpecialListActivity.class).getStringExtra("special_id"));
        menu.getChildAt(1).performClick();
        assertEquals("约跑", started(main, FriendsTimeLineActivity.class).getStringExtra("tag_name"));
        menu.getChildAt(2).performClick();
        assertEquals("http://www.sportsapp.example/aboutus.html", started(main, WebViewActivity.class).getStringExtra("link"));
    }

    @Test
    public void nearbyUsersShowsMembersAroundMe() {
        String[] me = member("13700000201", "近邻甲", "1"), other = member("13700000202", "近邻乙", "2");
        near("1371", me, other);
        // The sign is set after the location so that the nearby row shows it next to the distance.
        act(other, "member_profile_edit", "profile_key", "sign", "profile_value", "就在附近");
        MainActivity main = open(MainActivity.class, me);
        main.findViewById(R.id.btn_discover_lbs_user).performClick();
        LBSUserActivity lbs = next(main, LBSUserActivity.class);
        // The list loads asynchronously; row matches a whole line, so it only finds a row showing
        // exactly this nickname.
        waitFor(() -> row(lbs.contentView, "近邻乙") != null);
        // Both members stand at the same spot, so the row shows the sign followed by a distance of
        // 0.0km.
        assertTrue(shown(row(lbs.contentView, "近邻乙")).contains("就在附近\n0.0km\n"));
        row(lbs.contentView, "近邻乙").performClick();
        assertEquals(other[0], started(lbs, UserInfoActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void nearbyFilterAsksBySexOrForRecentVisitors() {
        String[] me = member("13700000211", "筛选甲", "1"), woman = member("13700000212", "筛选乙", "2"),
                man = member("13700000213", "筛选丙", "1");
        near("1372", me, woman, man);
        // The woman views my profile, which makes her my only recent visitor for filter 3 below.
        act(woman, "member_profile", "the_member_id", me[0]);
        LBSUserActivity lbs = open(LBSUserActivity.class, me);
        waitFor(() -> row(lbs.contentView, "筛选乙") != null && row(lbs.contentView, "筛选丙") != null);
        lbs.findViewById(R.id.main_toolbar_right_btn).performClick();
        assertTrue(lbs.popupWindow.isShowing());
        View filters = lbs.popupWindow.getContentView();
        filters.findViewById(R.id.btn_sex_filter_1).performClick();
        // Filter 1 asks for sex "1", so only the man stays; both conditions are awaited because
        // the list reloads asynchronously.
        waitFor(() -> row(lbs.contentView, "筛选乙") == null && row(lbs.contentView, "筛选丙") != null);
        filters.findViewById(R.id.btn_sex_filter_3).performClick();
        waitFor(() -> row(lbs.contentView, "筛选丙") == null && row(lbs.contentView, "筛选乙") != null);
        assertEquals(1, lbs.userListItems.size());

        // A two-element array holds null id and key, so this screen is opened signed out.
        LBSUserActivity guest = open(LBSUserActivity.class, new String[2]);
        guest.popupWindow.getContentView().findViewById(R.id.btn_sex_filter_3).performClick();
        // The guest is refused without a server call, so the toast is read at once without
        // waiting.
        assertEquals("登录才可使用该功能哦~", ShadowToast.getTextOfLatestToast());
    }

    // Scrolls the list to its footer, where a finger drags it and is lifted off: its scroll comes to rest on the footer.
    static void dragToFooter(RecyclerView list) {
        // Scrolling by 100000 pixels runs past any list length and stops at the end; the touches
        // then drag the list up by 100 pixels and end with ACTION_CANCEL at that height.
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_CANCEL, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void nearbyFilterOrPullLoadsPageOneOnce() throws InterruptedException {
        String[] me = member("13700000221", "翻页近邻", "1");
        near("1373", me);
        // Eleven neighbours, all of sex "2", at my spot; the first page is expected to hold ten of
        // them (waited for below).
        for (int i = 0; i <= 10; i++) {
            near("1373", member("137000002" + (30 + i), "附近" + i, "2"));
        }
        LBSUserActivity lbs = open(LBSUserActivity.class, me);
        // The pull header closes at once, so a refresh does not leave the list waiting on a header
        // animation.
        lbs.frameLayout.setDurationToCloseHeader(0);
        waitFor(() -> lbs.userListItems.size() == 10);
        View women = lbs.popupWindow.getContentView().findViewById(R.id.btn_sex_filter_2);
        // The same check runs twice: once reloading through the women filter, which keeps all
        // eleven, and once through pull-to-refresh.
        for (Runnable reload : new Runnable[]{women::performClick, lbs.frameLayout::autoRefresh}) {
            reload.run();
            // Reaching the footer while page 1 is still loading could ask for another page; the
            // checks below show only one page 1 is applied.
            dragToFooter(lbs.contentView); // before page 1 has come
            Thread.sleep(500); // the server has answered every request by now
            // pageCount reaching 2 shows that page 1 has been applied, so the second drag asks for
            // page 2.
            waitFor(() -> lbs.pageCount >= 2);
            dragToFooter(lbs.contentView);
            waitFor(() -> lbs.userListItems.size() > 10);
            // The test expects the eleventh neighbour, registered last, to arrive on page 2 at
            // index 10.
            assertEquals("附近10", lbs.userListItems.get(10).nickname);
            // Equal counts mean no id repeats; a page 1 loaded twice would repeat ten ids.
            assertEquals(lbs.userListItems.size(), lbs.userListItems.stream().map(u -> u.id).distinct().count());
        }
    }

    @Test
    public void topicsListOpensATopicTimeline() {
        String[] me = member("13700000401", "话题达人", "1");
        // A post tagged "约跑" makes sure the topic list has this topic.
        act(me, "moment_post", "moment_content", "约跑打卡一次", "moment_tag", "约跑");
        MainActivity main = open(MainActivity.class, me);
        main.findViewById(R.id.btn_discover_friends_tag).performClick();
        FriendsTimelineTagListActivity tags = next(main, FriendsTimelineTagListActivity.class);
        RecyclerView list = tags.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "#约跑") != null);
        row(list, "#约跑").performClick();
        FriendsTimeLineActivity topic = next(tags, FriendsTimeLineActivity.class);
        // The topic timeline lists posts carrying the tag; its subtitle shows the tag with a "#".
        waitFor(() -> row(topic.findViewById(R.id.recycle_view_friend_timeline_content), "约跑打卡一次") != null);
        assertEquals("#约跑", ((TextView) topic.findViewById(R.id.main_toolbar_subtitle)).getText().toString());
    }

    @Test
    public void albumListsMyPosts() {
        String[] me = member("13700000501", "相册主人", "2");
        act(me, "moment_post", "moment_content", "相册第一条");
        act(me, "moment_post", "moment_content", "相册第二条");
        MainActivity main = open(MainActivity.class, me);
        // The edit button appears once the signed-in member's info has loaded on the main screen,
        // after which the album button is tapped.
        waitFor(() -> main.findViewById(R.id.btn_user_info_edit).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_user_info_album).performClick();
        FriendsTimeLineActivity album = next(main, FriendsTimeLineActivity.class);
        // The album is opened for my own member id.
        assertEquals(me[0], album.member_id);
        View posts = album.findViewById(R.id.recycle_view_friend_timeline_content);
        waitFor(() -> row(posts, "相册第一条") != null && row(posts, "相册第二条") != null);
        assertEquals("相册主人", ((TextView) album.findViewById(R.id.main_toolbar_subtitle)).getText().toString());
    }

    @Test
    public void createScreenPicksOrCreatesATopic() {
        String[] me = member("13700000601", "选题人", "1");
        FriendsTimelineCreateActivity create = open(FriendsTimelineCreateActivity.class, me);
        TextView tag = create.findViewById(R.id.text_friends_timeline_tag);
        create.findViewById(R.id.btn_friends_timeline_tag).performClick();
        FriendsTimelineTagListActivity tags = next(create, FriendsTimelineTagListActivity.class);
        RecyclerView list = tags.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "#健身打卡") != null);
        row(list, "#健身打卡").performClick();
        // back hands the picker's result to the create screen, which shows the chosen tag with a
        // "#".
        back(tags, create);
        assertEquals("#健身打卡", tag.getText().toString());

        create.findViewById(R.id.btn_friends_timeline_tag).performClick();
        FriendsTimelineTagListActivity other = next(create, FriendsTimelineTagListActivity.class);
        other.findViewById(R.id.btn_friends_timeline_tag_create).performClick();
        // An empty topic is refused without a server call, so the toast is read at once.
        assertEquals("请输入话题", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.text_friends_timeline_tag_create)).setText(" 新话题137 ");
        // The input has a space before and after; the tag shown below has neither, so the text is
        // trimmed.
        other.findViewById(R.id.btn_friends_timeline_tag_create).performClick();
        back(other, create);
        assertEquals("#新话题137", tag.getText().toString());
        ((EditText) create.findViewById(R.id.text_friends_timeline_comment)).setText("带话题的动态");
        create.findViewById(R.id.main_toolbar_right_btn).performClick();
        waitFor(create::isFinishing);
        // The server stores the tag without the "#"; this member's only post is the first in the
        // list.
        assertEquals("新话题137", post("action", "moment_list", "the_member_id", me[0]).optJSONArray("moment_list")
                .optJSONObject(0).optString("moment_tag"));
    }
}
