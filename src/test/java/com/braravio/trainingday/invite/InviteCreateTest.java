/*
 * Runs the invite-creation screens end to end under Robolectric against the shared test server,
 * then reads the stored invite back through the server's "my_invite_list" action to check what was
 * saved. The form can be opened from the main tab bar or directly. The helpers form, fill and
 * pickTime work on a form that form() has already waited to load, and fill sets the required
 * fields in the order the form validates them. Further tests cover per-field validation, the venue
 * web page returning its pick to the form, the share buttons on the success screen, and editing an
 * existing invite from its details screen.
 */
package com.braravio.trainingday.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.trinea.android.common.util.PreferencesUtils;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.WebViewActivity;
import com.braravio.trainingday.invite.adapter.InviteCreateSuccessActivity;
import com.braravio.trainingday.invite.create.CreateInviteActivity;
import com.braravio.trainingday.invite.create.InviteEditActivity;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCreateTest {

    static {
        // Class loading, and so every test in the class, fails at once if the test server
        // reference is null.
        assertNotNull(TestServer.SERVER);
    }

    private static CreateInviteActivity form() {
        // Starts the form the way the app does, with request code 1101, and returns the started
        // activity.
        CreateInviteActivity form = Invites.open(CreateInviteActivity.class, a -> ActivityManager.startCreateInvite(a, 1101));
        // Waits until the sport list has loaded and shows 篮球, so later taps and typing land on a
        // populated form.
        TestServer.waitFor(() -> Invites.shows(form, "篮球"));
        return form;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the time picker and takes the time it offers. */
    private static void pickTime(CreateInviteActivity form) {
        TestServer.tap(form.findViewById(R.id.layout_create_invite_day));
        // Taps index 0 of the popup's root group; the chosen day ends up in
        // text_create_invite_day, which publishFromMainScreen compares against the stored
        // invitetime.
        TestServer.tap(((ViewGroup) Invites.popup()).getChildAt(0));
    }

    /**
     * Fills title, time, address and description, which are the four fields
     * formChecksEachFieldAndShowsServerWord finds the form requires, in that same order.
     */
    private static void fill(CreateInviteActivity form, String title) {
        type(form, R.id.editTextTitle, title);
        pickTime(form);
        type(form, R.id.text_invite_new_address, "南山体育馆");
        type(form, R.id.text_invite_new_info, "一起出汗");
    }

    private static JSONObject myLatest(String[] member) {
        // Takes entry 0 of the member's list, so tests rely on the newest invite coming first and
        // on each phone number being used by one test only.
        return TestServer.act(member, "my_invite_list").optJSONArray("invite_list").optJSONObject(0);
    }

    @Test
    public void publishFromMainScreen() {
        String[] m = TestServer.member("13920000001", "发布者", "1");
        TestServer.signIn(m);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab-bar button starts the create form, and next picks up that started activity.
        main.findViewById(R.id.btn_tabbar_new_invite).performClick();
        CreateInviteActivity form = TestServer.next(main, CreateInviteActivity.class);
        // Picks 足球 in place of the sport the form starts with.
        Invites.tapText(form.findViewById(R.id.recycle_view_index_sport_list), "足球");
        fill(form, "新发布的约练");
        // Each tap selects one option; the server values asserted below follow from this exact
        // sequence, so reordering the taps can change them.
        for (int id : new int[]{R.id.btn_invite_new_sex_2, R.id.btn_invite_new_people_1, R.id.btn_invite_new_sex_1,
                R.id.btn_invite_new_level_1, R.id.btn_invite_new_pay_1}) {
            TestServer.tap(form.findViewById(id));
        }
        TestServer.tap(form.findViewById(R.id.btn_invite_new_next_step));
        TestServer.waitFor(form::isFinishing);
        // The result code is how the caller learns that an invite was created.
        assertEquals(CreateInviteActivity.RESULT_INVITE_CREATE, Shadows.shadowOf(form).getResultCode());
        TestServer.next(form, InviteCreateSuccessActivity.class);
        JSONObject invite = myLatest(m);
        assertEquals("新发布的约练", invite.optString("title"));
        // The stored time must equal the text the form showed after the time was picked.
        assertEquals(((TextView) form.findViewById(R.id.text_create_invite_day)).getText().toString(), invite.optString("invitetime"));
        // Joining the fields into one string lets a single assertion show every mismatch together.
        assertEquals("2 3 2 2 2 南山体育馆 一起出汗", invite.optInt("stype") + " " + invite.optInt("request_type") + " "
                + invite.optInt("invite_type") + " " + invite.optInt("level_type") + " " + invite.optInt("pay_type") + " "
                + invite.optString("addr") + " " + invite.optString("description"));
    }

    @Test
    public void formChecksEachFieldAndShowsServerWord() {
        // With no signed-in user the form shows its login layout, and tapping next does not even
        // run field validation, so no title prompt appears.
        TDUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        CreateInviteActivity locked = form();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.layout_new_invite_login).getVisibility());
        TestServer.tap(locked.findViewById(R.id.btn_invite_new_next_step));
        assertFalse(Invites.shows(locked, "请输入标题"));
        // Keeps the member's first value but puts "expired" in place of the second, so the server
        // refuses the publish and its word reaches the user as a toast.
        TestServer.signIn(new String[]{TestServer.member("13920000002", "失效者", "1")[0], "expired"});
        CreateInviteActivity form = form();
        View next = form.findViewById(R.id.btn_invite_new_next_step);
        TestServer.tap(next);
        // Each tap shows the message for the first field still empty: title, then time, then
        // address, then description.
        TestServer.waitFor(() -> Invites.shows(form, "请输入标题"));
        type(form, R.id.editTextTitle, "标题");
        TestServer.tap(next);
        TestServer.waitFor(() -> Invites.shows(form, "请选择开始时间"));
        pickTime(form);
        TestServer.tap(next);
        TestServer.waitFor(() -> Invites.shows(form, "请输入地点"));
        type(form, R.id.text_invite_new_address, "地点");
        TestServer.tap(next);
        TestServer.waitFor(() -> Invites.shows(form, "请输入一些描述信息"));
        type(form, R.id.text_invite_new_info, "描述");
        TestServer.tap(next);
        TestServer.waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish leaves the form open with its entries intact.
        assertFalse(form.isFinishing());
    }

    @Test
    public void venuePickFillsTheAddress() throws Exception {
        String[] m = TestServer.member("13920000003", "选场馆", "1");
        TestServer.signIn(m);
        CreateInviteActivity form = form();
        TestServer.tap(form.findViewById(R.id.btn_invite_new_select_address));
        // Peeked before next consumes it, so the same intent can be used later to deliver the web
        // page's result.
        Intent asked = Shadows.shadowOf(form).peekNextStartedActivity();
        WebViewActivity web = TestServer.next(form, WebViewActivity.class);
        WebView page = web.findViewById(R.id.webview_browser);
        // The venue page URL carries the signed-in member's id.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("venuelist?&member_id=" + m[0]));
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "xlr://getresult?name=%E6%B7%B1%E5%9C%B3%E6%B9%BE%E4%BD%93%E8%82%B2%E4%B8%AD%E5%BF%83&lat=22.52&lng=113.94&venue_id=88");
        assertTrue(web.isFinishing());
        // Hands the finished web activity's result code and intent back to the form, as the system
        // would.
        Shadows.shadowOf(form).receiveResult(asked, Shadows.shadowOf(web).getResultCode(), Shadows.shadowOf(web).getResultIntent());
        assertEquals("深圳湾体育中心", ((EditText) form.findViewById(R.id.text_invite_new_address)).getText().toString());
        type(form, R.id.editTextTitle, "场馆约练");
        pickTime(form);
        type(form, R.id.text_invite_new_info, "场馆见");
        TestServer.tap(form.findViewById(R.id.btn_invite_new_next_step));
        TestServer.waitFor(form::isFinishing);
        JSONObject invite = myLatest(m);
        // Venue id, coordinates and name are all stored with the invite, not just the address
        // text.
        assertEquals("88 22.52 113.94 深圳湾体育中心", invite.optString("venue_id") + " " + invite.optDouble("lat") + " "
                + invite.optDouble("lng") + " " + invite.optString("addr"));
        // Once the saved city is 北京市, a freshly opened form hides the venue button.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "CITY_NAME", "北京市");
        assertEquals(View.GONE, form().findViewById(R.id.btn_invite_new_select_address).getVisibility());
    }

    @Test
    public void shareNewInviteToEachPlatform() {
        String[] m = TestServer.member("13920000004", "分享者", "1");
        // The invite is created directly on the server, so only the success screen is under test
        // here.
        String id = Invites.create(m, "分享的约练");
        TestServer.signIn(m);
        InviteCreateSuccessActivity done = Invites.open(InviteCreateSuccessActivity.class,
                a -> ActivityManager.startInviteCreateSuccessActivity(a, id));
        TestServer.waitFor(() -> Invites.shows(done, "分享的约练"));
        int[] buttons = {R.id.btn_invite_success_share_0, R.id.btn_invite_success_share_1, R.id.btn_invite_success_share_2,
                R.id.btn_invite_success_share_3};
        String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone"};
        // The four buttons map in order onto the four platform names.
        for (int i = 0; i < 4; i++) {
            TestServer.tap(done.findViewById(buttons[i]));
            Platform.ShareParams share = ShareSDK.getPlatform(platforms[i]).getLastShare();
            assertEquals("分享的约练 来打球", share.title + " " + share.text);
            // Either url or titleUrl must carry the invite's detail link, depending on which one
            // the platform's share fills.
            assertEquals("http://www.invites.example/index.php/invite_detail?id=" + id, share.url != null ? share.url : share.titleUrl);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        TestServer.tap(done.findViewById(R.id.btn_invite_success_check));
        // The check button closes the success screen with a result asking for the details, then
        // the details screen is started.
        assertEquals(InviteCreateSuccessActivity.RESULT_INVITE_CREATE_SUCCESS_OPEN_DETAIL, Shadows.shadowOf(done).getResultCode());
        TestServer.next(done, InviteDetailsActivityEx.class);
    }

    @Test
    public void editOwnInviteFromItsDetails() {
        String[] m = TestServer.member("13920000005", "改约练", "1");
        // Extra key and value pairs set non-default options, which the edit must keep untouched.
        String id = Invites.create(m, "改前的标题", "request_type", "1", "level_type", "3", "pay_type", "3", "stype", "2");
        TestServer.signIn(m);
        InviteDetailsActivityEx details = Invites.open(InviteDetailsActivityEx.class,
                a -> ActivityManager.startInviteDetailsActivity(a, id, 1012));
        // 报名管理 shows only to the owner, so seeing it confirms the signed-in member owns this
        // invite.
        TestServer.waitFor(() -> Invites.shows(details, "报名管理"));
        // The toolbar's right button opens a menu popup whose edit item starts the edit screen.
        TestServer.tap(details.findViewById(R.id.main_toolbar_right_btn));
        TestServer.tap(Invites.popup(R.id.btn_popup_friends_timeline_menu_edit));
        Intent asked = Shadows.shadowOf(details).peekNextStartedActivity();
        InviteEditActivity edit = TestServer.next(details, InviteEditActivity.class);
        EditText title = edit.findViewById(R.id.editTextTitle);
        // Waits for both the old title and the sport list before editing, so the save does not
        // send a half-loaded form.
        TestServer.waitFor(() -> title.getText().toString().equals("改前的标题")
                && ((RecyclerView) edit.findViewById(R.id.recycle_view_index_sport_list)).getAdapter().getItemCount() > 0);
        title.setText("改后的标题");
        TestServer.tap(edit.findViewById(R.id.btn_invite_new_next_step));
        TestServer.waitFor(edit::isFinishing);
        assertEquals(InviteEditActivity.RESULT_EDIT_SUCCESS, Shadows.shadowOf(edit).getResultCode());
        JSONObject edited = myLatest(m);
        assertEquals("改后的标题", edited.optString("title"));
        // Each option set at creation must survive an edit that touched only the title; the key
        // doubles as the failure message.
        for (String[] kept : new String[][]{{"request_type", "1"}, {"level_type", "3"}, {"pay_type", "3"}, {"stype", "2"}}) {
            assertEquals(kept[0], kept[1], edited.optString(kept[0]));
        }
        // Returning the edit result to the details screen makes it reload and show the new title.
        Shadows.shadowOf(details).receiveResult(asked, InviteEditActivity.RESULT_EDIT_SUCCESS, null);
        TestServer.waitFor(() -> Invites.shows(details, "改后的标题"));
    }
}
