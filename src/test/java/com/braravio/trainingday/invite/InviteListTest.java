/*
 * Robolectric tests that drive the app's invite screens against the TestServer API: the home feed,
 * the full list with its sport, attribute and order filters, the sport special lists, a member's
 * own and joined invites, and error recovery. Each test sets up members and invites through
 * TestServer and Invites, signs in, opens a screen, then polls with TestServer.waitFor until the
 * rows or shown text match. The rows are read straight from the adapters' public inviteListItems
 * fields, so the checks see what the screen holds. Each test uses its own phone number and titles,
 * so has() checks pick out that test's rows.
 */
package com.braravio.trainingday.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.invite.adapter.InviteContentAdapter;
import com.braravio.trainingday.invite.adapter.InviteIndexAdapter;
import com.braravio.trainingday.invite.adapter.InviteSpecialContentAdapter;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.model.InviteListItem;
import com.braravio.trainingday.model.SportTypeListItem;
import com.braravio.trainingday.userinfo.order.MyEnrollInviteTabActivity;
import com.braravio.trainingday.userinfo.order.MyInviteTabActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteListTest {

    static {
        // Reading a static field forces TestServer's class initialization, so its setup has run
        // before any test method.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Opens the full list from a plain activity, with the same arguments
     * refusedListShowsErrorAndRetries uses, and returns only once the first rows have arrived.
     */
    private static InviteListActivity allInvites() {
        InviteListActivity list = Invites.open(InviteListActivity.class, a -> ActivityManager.startInviteListActivity(a, "0", "全部"));
        TestServer.waitFor(() -> !items(list).isEmpty());
        return list;
    }

    private static List<InviteListItem> items(InviteListActivity list) {
        // Returns the adapter's live list rather than a copy taken now, which is why the wait
        // lambdas call items(list) again on each poll.
        return ((InviteContentAdapter) ((RecyclerView) list.findViewById(R.id.recycle_view_invite_list)).getAdapter()).inviteListItems;
    }

    private static boolean has(List<InviteListItem> items, String title) {
        return items.stream().anyMatch(i -> i.title.equals(title));
    }

    /** Waits until the list holds the title and every row passes the test. */
    private static void waitForOnly(InviteListActivity list, String title, Predicate<InviteListItem> test) {
        // Both checks must hold together: allMatch alone also passes on an empty list, so the
        // named row proves the filtered load has arrived before every row is checked against it.
        TestServer.waitFor(() -> has(items(list), title) && items(list).stream().allMatch(test));
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible, so each call gives
        // a new, fully shown home screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeFeedShowsNewInviteAndOpensIt() throws Exception {
        String[] m = TestServer.member("13910000001", "首页主", "1");
        for (int i = 0; i < 4; i++) {
            Invites.create(m, "首页旧约练" + i);
        }
        Invites.create(m, "首页新约练");
        TestServer.signIn(m);
        MainActivity main = main();
        Invites.tapText(main.findViewById(R.id.content), "首页新约练");
        // peekNextStartedActivityForResult leaves the started intent in place, so TestServer.next
        // can still open the details screen from it.
        assertEquals(1012, Shadows.shadowOf(main).peekNextStartedActivityForResult().requestCode);
        TestServer.next(main, InviteDetailsActivityEx.class);
        // the home list comes whole: reaching its last row reloads nothing, so a later invite waits for a refresh
        Invites.create(m, "首页后来的");
        // This first feed is kept so that, once the second start has loaded the late invite, its
        // adapter can be shown not to have it.
        RecyclerView feed = main.findViewById(R.id.content);
        Invites.scrollToEnd(feed);
        // a second start keeps the saved last_ad_update_time, and its banner still fills
        MainActivity second = main();
        InviteIndexAdapter again = (InviteIndexAdapter) ((RecyclerView) second.findViewById(R.id.content)).getAdapter();
        // The second start fetches afresh, so it must show the late invite, along with four banner
        // ads and the sport types.
        TestServer.waitFor(() -> again.indexSportTypeView.adItem.size() == 4 && !again.indexSportTypeView.sportTypeListItem.isEmpty()
                && has(again.inviteListItems, "首页后来的"));
        // The first feed still lacks the invite created after it loaded, so scrolling it to the
        // end fetched nothing new.
        assertFalse(has(((InviteIndexAdapter) feed.getAdapter()).inviteListItems, "首页后来的"));
        // the banner's pages of six hold every sport type, with twelve and with thirteen
        ViewPager pager = second.findViewById(R.id.viewpager_index_sport_list);
        // Twelve types fill exactly two pages of six, and thirteen need a third page holding one
        // type; summing every page's item count catches a dropped or doubled remainder.
        for (int n = 12; n <= 13; n++) {
            JSONArray types = new JSONArray();
            for (int i = 0; i < n; i++) {
                // Each type carries only the id and stype_name keys that
                // SportTypeListItem.createListByJsonArray is given here.
                types.put(new JSONObject().put("id", String.valueOf(i + 1)).put("stype_name", "运动" + i));
            }
            // Calling the success callback directly replaces the banner's types without a server
            // round trip.
            again.indexSportTypeView.onGetSportTypeSuccess(SportTypeListItem.createListByJsonArray(types));
            // With ViewPager's default off-screen limit of one, showing page 1 keeps pages 0, 1
            // and 2 attached, so all three pages are among the children counted below.
            pager.setCurrentItem(1, false);
            TestServer.waitFor(() -> !pager.isLayoutRequested());
            int paged = 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each page is a ViewGroup whose first child is the RecyclerView holding that
                // page's sport types.
                paged += ((RecyclerView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getAdapter().getItemCount();
            }
            assertEquals(n, paged);
        }
    }

    @Test
    public void allInvitesLoadPageByPage() {
        String[] m = TestServer.member("13910000002", "翻页主", "1");
        // The swimming invite is made first and eleven others follow, so, newest first, the first
        // page of ten runs from 10 down to 1 and row index 10 holds 0.
        Invites.create(m, "全部翻页游泳", "stype", "7");
        for (int i = 0; i <= 10; i++) {
            Invites.create(m, "全部翻页" + i);
        }
        TestServer.signIn(m);
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.content);
        // The feed loads asynchronously, so the test waits for the newest invite before scrolling
        // to the show-all button at the end.
        TestServer.waitFor(() -> Invites.find(feed, "全部翻页10") != null);
        Invites.scrollToEnd(feed);
        // The button is found inside the feed only after the scroll has bound the last row.
        TestServer.tap(feed.findViewById(R.id.btn_index_show_all));
        InviteListActivity all = TestServer.next(main, InviteListActivity.class);
        RecyclerView list = all.findViewById(R.id.recycle_view_invite_list);
        TestServer.waitFor(() -> items(all).size() == 10);
        assertEquals("全部翻页10", items(all).get(0).title);
        // A full page of ten leaves isEnd false, so reaching the bottom asks for a further page.
        assertFalse(((InviteContentAdapter) list.getAdapter()).isEnd);
        Invites.scrollToEnd(list);
        TestServer.waitFor(() -> items(all).size() > 10);
        assertEquals("全部翻页0", items(all).get(10).title);
        // after a filter whose list ended, the full first page of all invites pages on again
        TestServer.tap(all.findViewById(R.id.btn_invite_list_filter_0));
        Invites.tapText(Invites.popup(R.id.recycle_view_stype_filter), "游泳");
        // Only the one swimming invite matches, so this filtered list ends after its first page.
        waitForOnly(all, "全部翻页游泳", i -> i.stype == 7);
        TestServer.tap(all.findViewById(R.id.btn_invite_list_filter_0));
        Invites.tapText(Invites.popup(R.id.recycle_view_stype_filter), "全部");
        // Going back to all invites brings a full first page of ten again.
        TestServer.waitFor(() -> items(all).size() == 10);
        Invites.scrollToEnd(list);
        // A further page must still load here; a stale end flag left by the filtered list would
        // stop it.
        TestServer.waitFor(() -> items(all).size() > 10);
    }

    @Test
    public void sportTypeFilterSendsTheChosenType() {
        String[] m = TestServer.member("13910000003", "筛选主", "1");
        Invites.create(m, "筛选篮球");
        // Invites.create defaults stype to 1, so only this invite is swimming, type 7.
        Invites.create(m, "筛选游泳", "stype", "7");
        TestServer.signIn(m);
        InviteListActivity list = allInvites();
        TestServer.tap(list.findViewById(R.id.btn_invite_list_filter_0));
        Invites.tapText(Invites.popup(R.id.recycle_view_stype_filter), "游泳");
        waitForOnly(list, "筛选游泳", i -> i.stype == 7);
        // The filter bar's label takes the name of the chosen sport.
        assertEquals("游泳", ((TextView) list.findViewById(R.id.text_invite_list_filter_0)).getText().toString());
        TestServer.tap(list.findViewById(R.id.btn_invite_list_filter_0));
        Invites.tapText(Invites.popup(R.id.recycle_view_stype_filter), "全部");
        // Choosing all again brings back the basketball invite the filter had removed.
        TestServer.waitFor(() -> has(items(list), "筛选篮球"));
    }

    @Test
    public void attributeFilterSendsEachChoice() {
        String[] m = TestServer.member("13910000004", "筛选女", "2");
        // The two invites differ only in pay_type, so the pay choice alone decides which one the
        // filter keeps.
        Invites.create(m, "属性相符", "request_type", "2", "pay_type", "4");
        Invites.create(m, "属性不符", "request_type", "2", "pay_type", "3");
        TestServer.signIn(m);
        InviteListActivity list = allInvites();
        TestServer.tap(list.findViewById(R.id.btn_invite_list_filter_1));
        // Four choices are tapped in the popup before confirming; the predicate below names the
        // field values the filtered rows must then have.
        for (int id : new int[]{R.id.btn_invite_new_sex_2, R.id.btn_invite_sex_2, R.id.btn_invite_new_people_1, R.id.btn_invite_new_pay_4}) {
            TestServer.tap(Invites.popup(id));
        }
        TestServer.tap(Invites.popup(R.id.btn_invite_filter_confirm));
        waitForOnly(list, "属性相符", i -> i.request_type == 2 && i.sex.equals("2") && i.invite_type == 1 && i.pay_type == 4);
        TextView count = list.findViewById(R.id.count_invite_list_filter_1);
        // After these four choices the badge reads 4.
        assertEquals("4", count.getText().toString());
        TestServer.tap(list.findViewById(R.id.btn_invite_list_filter_1));
        TestServer.tap(Invites.popup(R.id.btn_invite_filter_clear));
        TestServer.tap(Invites.popup(R.id.btn_invite_filter_confirm));
        TestServer.waitFor(() -> has(items(list), "属性不符"));
        // Clearing and confirming hides the badge and brings back the invite the pay choice had
        // excluded.
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void sortByInviteTime() {
        String[] m = TestServer.member("13910000005", "排序主", "1");
        // A far-future invite time makes this invite first when the list is sorted by invite time,
        // newest first.
        Invites.create(m, "最晚的约练", "invitetime", "2999-12-31 23:59");
        // Made later, so it would come first on a creation-time order; the far-future invite
        // leading therefore shows the invite-time sort is in effect.
        Invites.create(m, "后发的约练");
        TestServer.signIn(m);
        InviteListActivity list = allInvites();
        TestServer.tap(list.findViewById(R.id.btn_invite_list_filter_2));
        Invites.tapText(Invites.popup(R.id.recycle_view_order_filter), "按约练时间排序");
        TestServer.waitFor(() -> items(list).get(0).title.equals("最晚的约练"));
        assertEquals("按约练时间", ((TextView) list.findViewById(R.id.text_invite_list_filter_2)).getText().toString());
        // Invite times are "yyyy-MM-dd HH:mm" strings, which compare as text in time order, so
        // each row must be no earlier than the next.
        for (int i = 1; i < items(list).size(); i++) {
            assertTrue(items(list).get(i - 1).invitetime.compareTo(items(list).get(i).invitetime) >= 0);
        }
    }

    @Test
    public void specialListFromDiscoverMenu() {
        String[] m = TestServer.member("13910000006", "专题主", "1");
        // This uses the default stype 1 and the football invite uses 2, so the special list must
        // leave the football one out.
        Invites.create(m, "专题篮球");
        Invites.create(m, "专题足球", "stype", "2");
        TestServer.signIn(m);
        MainActivity main = main();
        Invites.tapText(main.findViewById(R.id.layout_discover_web_list), "篮球专题");
        InviteSpecialListActivity special = TestServer.next(main, InviteSpecialListActivity.class);
        List<InviteListItem> items = ((InviteSpecialContentAdapter) ((RecyclerView) special.findViewById(R.id.recycle_view_invite_list)).getAdapter()).inviteListItems;
        // Waits for the special list's header text and for the basketball row, since both load
        // asynchronously.
        TestServer.waitFor(() -> Invites.shows(special, "一起来打球") && has(items, "专题篮球"));
        assertTrue(items.stream().allMatch(i -> i.stype == 1));
    }

    @Test
    public void specialListEndsAndEmptiesOnReload() {
        String[] m = TestServer.member("13910000012", "乒乓主", "1");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            // Eleven invites of type 8 make one full page of ten and a second page of one; their
            // ids are kept so ten can be deleted through the API later.
            ids.add(Invites.create(m, "乒乓" + i, "stype", "8"));
        }
        TestServer.signIn(m);
        InviteSpecialListActivity special = Invites.open(InviteSpecialListActivity.class,
                a -> ActivityManager.startInviteListSpecialActivity(a, "3"));
        RecyclerView list = special.findViewById(R.id.recycle_view_invite_list);
        InviteSpecialContentAdapter adapter = (InviteSpecialContentAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.inviteListItems.size() == 10);
        Invites.scrollToEnd(list);
        // The short second page sets isEnd on the adapter.
        TestServer.waitFor(() -> adapter.inviteListItems.size() == 11 && adapter.isEnd);
        // past the last page, reaching the bottom asks for nothing more
        Invites.scrollToEnd(list);
        // the last invite is deleted from its details after the others went: the reload empties the list
        Invites.tapText(list, "乒乓0");
        InviteDetailsActivityEx details = TestServer.next(special, InviteDetailsActivityEx.class);
        // The management text shows only once the details have loaded as the owner's.
        TestServer.waitFor(() -> Invites.shows(details, "报名管理"));
        // Deleting the other ten directly on the server leaves 乒乓0 as the only one, so deleting it
        // in the app leaves nothing to reload.
        for (String id : ids.subList(1, ids.size())) {
            TestServer.act(m, "invite_delete", "invite_id", id);
        }
        TestServer.tap(details.findViewById(R.id.main_toolbar_right_btn));
        TestServer.tap(Invites.popup(R.id.btn_popup_friends_timeline_menu_delete));
        // The dialog's negative button is the one this flow goes on with; the details screen
        // finishes afterwards.
        Invites.answer(DialogInterface.BUTTON_NEGATIVE);
        TestServer.waitFor(details::isFinishing);
        // A zero close duration lets the refresh header close at once, so the reload is not held
        // back by its animation.
        special.frameLayout.setDurationToCloseHeader(0);
        TestServer.back(details, special);
        TestServer.waitFor(() -> adapter.inviteListItems.isEmpty());
        // An empty reload here must show no "没有结果" toast.
        assertFalse(ShadowToast.showedToast("没有结果"));
    }

    @Test
    public void sportListKeepsItsSportWhenRecreated() {
        String[] m = TestServer.member("13910000013", "重建主", "1");
        Invites.create(m, "重建篮球");
        Invites.create(m, "重建足球", "stype", "2");
        TestServer.signIn(m);
        // A bare FragmentActivity hosts the fragment, so only the fragment's own arguments or
        // saved state can carry the sport.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, InviteContentFragment.newInstance(2), "list").commitNow();
        // recreate destroys and rebuilds the activity; the fragment manager restores the fragment,
        // and the tag finds the new instance.
        host.recreate();
        InviteContentFragment list = (InviteContentFragment) host.get().getSupportFragmentManager().findFragmentByTag("list");
        // Only football rows, type 2, may appear, which shows the argument given to newInstance
        // survived.
        TestServer.waitFor(() -> has(list.adapter.inviteListItems, "重建足球") && list.adapter.inviteListItems.stream().allMatch(i -> i.stype == 2));
    }

    @Test
    public void myInvitesPageToTheEnd() {
        String[] m = TestServer.member("13910000007", "我的约练主", "1");
        for (int i = 0; i <= 10; i++) {
            Invites.create(m, "我的约练" + i);
        }
        TestServer.signIn(m);
        MainActivity main = main();
        TestServer.tap(main.findViewById(R.id.btn_user_info_my_topics));
        MyInviteTabActivity mine = TestServer.next(main, MyInviteTabActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycle_view_invite_content);
        InviteContentAdapter adapter = (InviteContentAdapter) list.getAdapter();
        // Eleven invites give a full first page of ten, so the list is not yet at its end.
        TestServer.waitFor(() -> adapter.inviteListItems.size() == 10);
        assertFalse(adapter.isEnd);
        Invites.scrollToEnd(list);
        TestServer.waitFor(() -> adapter.inviteListItems.size() == 11 && adapter.isEnd);
        // The second page holds the oldest invite, made first in the loop.
        assertEquals("我的约练0", adapter.inviteListItems.get(10).title);
        Invites.scrollToEnd(list);
        // Once the end is reached, a further scroll shows the no-more footer.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_nomore).getVisibility());
    }

    @Test
    public void myListsNeedLoginAndShowEmpty() {
        // Clearing the stored user info leaves the app signed out, so the my-joins button opens
        // the login screen.
        TDUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        MainActivity main = main();
        TestServer.tap(main.findViewById(R.id.btn_user_info_my_joins));
        TestServer.next(main, LoginActivity.class);
        TestServer.signIn(TestServer.member("13910000008", "没约练", "1"));
        MyInviteTabActivity mine = Invites.open(MyInviteTabActivity.class, a -> ActivityManager.startMyInviteActivity(a, -1, 0));
        // A new member with no invites sees the empty-list text.
        TestServer.waitFor(() -> Invites.shows(mine, "空空如也"));
    }

    @Test
    public void myJoinsListWhatIApplied() {
        String[] owner = TestServer.member("13910000009", "被报名主", "1");
        String[] me = TestServer.member("13910000010", "报名者", "1");
        // Two invites by the owner: the member will only apply to the first but will be confirmed
        // on the second.
        String applied = Invites.create(owner, "我报名中的"), chosen = Invites.create(owner, "我被选中的");
        TestServer.act(me, "invite_join", "invite_id", applied);
        TestServer.act(me, "invite_join", "invite_id", chosen);
        // The owner confirms the member on the second invite; me[0] is the member's id.
        TestServer.act(owner, "invite_join_confirm", "invite_id", chosen, "join_memberid", me[0]);
        TestServer.signIn(me);
        MainActivity main = main();
        TestServer.tap(main.findViewById(R.id.btn_user_info_my_joins));
        MyEnrollInviteTabActivity joins = TestServer.next(main, MyEnrollInviteTabActivity.class);
        TestServer.waitFor(() -> Invites.shows(joins, "我报名中的"));
        // The joins screen opened from this button shows the applied-only heading and leaves out
        // the invite the member was chosen for.
        assertTrue(Invites.shows(joins, "我报名的"));
        assertFalse(Invites.shows(joins, "我被选中的"));
        TestServer.tap(main.findViewById(R.id.btn_user_info_my_enrolls));
        MyEnrollInviteTabActivity all = TestServer.next(main, MyEnrollInviteTabActivity.class);
        // The enrolls button opens the same activity unfiltered, so both invites show.
        TestServer.waitFor(() -> Invites.shows(all, "我报名中的") && Invites.shows(all, "我被选中的"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEnrollInviteTabActivity.class);
        MyEnrollInviteTabActivity rotated = Robolectric.buildActivity(MyEnrollInviteTabActivity.class,
                intent.putExtra("is_filter_status_1", true)).setup().recreate().get();
        TestServer.waitFor(() -> Invites.shows(rotated, "我报名中的"));
        assertFalse(Invites.shows(rotated, "我被选中的"));
    }

    @Test
    public void aMembersInvitesStayTheirsWhenRecreated() {
        String[] owner = TestServer.member("13910002401", "转屏主", "1");
        // Another member is signed in, so the list shows the owner's invites only because of
        // the_member_id.
        TestServer.signIn(TestServer.member("13910002402", "转屏客", "1"));
        Invites.create(owner, "转屏前的");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInviteTabActivity.class);
        MyInviteTabActivity theirs = Robolectric.buildActivity(MyInviteTabActivity.class,
                intent.putExtra("the_member_id", Integer.parseInt(owner[0]))).setup().recreate().get();
        // Opens that invite's details, so the answer below comes back as a result.
        Invites.tapText(theirs.getWindow().getDecorView(), "转屏前的");
        Invites.create(owner, "转屏后的");
        // Answering request 1001 with no data must make the recreated list reload the owner's
        // invites, now including the later one.
        TestServer.answer(theirs, 1001, null);
        TestServer.waitFor(() -> Invites.shows(theirs, "转屏后的"));
    }

    @Test
    public void refusedListShowsErrorAndRetries() {
        String[] m = TestServer.member("13910000011", "过期会话", "1");
        // The member's id is kept but the array's second element is replaced by "expired", so the
        // list request fails and the error layout shows.
        TestServer.signIn(new String[]{m[0], "expired"});
        InviteListActivity list = Invites.open(InviteListActivity.class, a -> ActivityManager.startInviteListActivity(a, "0", "全部"));
        TestServer.waitFor(() -> Invites.shows(list, "未知错误"));
        TestServer.signIn(m);
        // After a proper sign-in, tapping the error layout retries; the rows load and the error
        // text goes away.
        TestServer.tap(list.findViewById(R.id.layout_base_exception));
        TestServer.waitFor(() -> !items(list).isEmpty() && !Invites.shows(list, "未知错误"));
    }
}
