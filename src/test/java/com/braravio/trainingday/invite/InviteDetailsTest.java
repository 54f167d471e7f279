/*
 * Drives the invite details screen and the screens it leads to: joining and leaving, commenting,
 * deleting, the organizer choosing people and completing, guests seeing who was chosen, and both
 * sides rating each other. Most tests first build server state with direct TestServer.act calls by
 * several members, then sign in as one and open details, which waits until the bottom button shows
 * the expected text. That text is the main sign of the viewer's role and the invite's state, and
 * the same button leads on to confirmation, guest and rating screens. completed builds an invite
 * ready for rating, and vote opens its rating screen through 去评价.
 */
package com.braravio.trainingday.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.invite.details.InviteConfirmActivity;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.invite.details.InviteGuestConfirmActivity;
import com.braravio.trainingday.invite.vote.InviteVoteActivity;
import com.braravio.trainingday.invite.vote.InviteVoteListActivity;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.messagebox.NoticeListActivity;
import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteDetailsTest {

    static {
        // Class loading, and so every test here, fails at once if the test server reference is
        // null.
        assertNotNull(TestServer.SERVER);
    }

    /** Opens the invite's details as the app's lists do and waits for the bottom button to read action. */
    private static InviteDetailsActivityEx details(String id, String action) {
        // Request code 1012 is the one the lists use, so the screen reports its result as it would
        // to them.
        InviteDetailsActivityEx details = Invites.open(InviteDetailsActivityEx.class,
                a -> ActivityManager.startInviteDetailsActivity(a, id, 1012));
        TestServer.waitFor(() -> Invites.shows(details, action));
        return details;
    }

    private static void waitForToast(String text) {
        // Compares only the latest toast, so a matching toast shown before a newer one does not
        // satisfy the wait.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JSONObject detail(String[] member, String id) {
        // Returns the server's raw detail reply as seen by that member, for checks the screen does
        // not show.
        return TestServer.act(member, "invite_detail", "id", id);
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Waits until the text appears anywhere inside the list, since rows bind after their data
        // arrives.
        TestServer.waitFor(() -> Invites.find(list, text) != null);
        View view = Invites.find(list, text);
        // Climbs from the matching view to the list's direct child, the whole row, so ids of
        // sibling views in that row can be found.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** An invite of owner that guest joined, was chosen for and that owner then completed. */
    private static String completed(String[] owner, String[] guest, String title) {
        // Runs join, confirm and complete in that order, by the member each step belongs to.
        String id = Invites.create(owner, title);
        TestServer.act(guest, "invite_join", "invite_id", id);
        TestServer.act(owner, "invite_join_confirm", "invite_id", id, "join_memberid", guest[0]);
        TestServer.act(owner, "invite_complete", "invite_id", id);
        return id;
    }

    private static InviteVoteActivity vote(String id) {
        // 去评价 is the bottom button's text once the invite is completed, and tapping it starts the
        // rating screen.
        InviteDetailsActivityEx details = details(id, "去评价");
        TestServer.tap(details.findViewById(R.id.btn_invite_details_join));
        return TestServer.next(details, InviteVoteActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheInvite() {
        String id = Invites.create(TestServer.member("13930000001", "详情主", "1"), "详情约练", "description", "带上球拍");
        TestServer.signIn(TestServer.member("13930000002", "看详情", "1"));
        InviteDetailsActivityEx details = details(id, "我要报名");
        assertTrue(Invites.shows(details, "详情约练") && Invites.shows(details, "详情主") && Invites.shows(details, "带上球拍"));
    }

    @Test
    public void joinCancelMessageAndDelete() {
        String[] owner = TestServer.member("13930000003", "删约练主", "1");
        String[] guest = TestServer.member("13930000004", "报名又退", "1");
        String id = Invites.create(owner, "要删的约练");
        TestServer.signIn(guest);
        InviteDetailsActivityEx details = details(id, "我要报名");
        View action = details.findViewById(R.id.btn_invite_details_join);
        // The same button both joins and cancels, its text flipping between 取消报名 and 我要报名.
        TestServer.tap(action);
        TestServer.waitFor(() -> Invites.shows(details, "取消报名"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // After a join the server reports join_status 1 for that member.
        assertEquals(1, detail(guest, id).optInt("join_status"));
        TestServer.tap(action);
        TestServer.waitFor(() -> Invites.shows(details, "我要报名"));
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.text_invite_details_comment)).setText("几点集合?");
        TestServer.tap(details.findViewById(R.id.btn_invite_details_comment));
        // The comment header count goes to one after the posted message.
        TestServer.waitFor(() -> Invites.shows(details, "留言 (1)"));
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("几点集合?", detail(guest, id).optJSONArray("replys").optJSONObject(0).optString("content"));
        // Joining, leaving or commenting set the screen's result to changed.
        assertEquals(InviteDetailsActivityEx.RESULT_INVITE_CHANGED, Shadows.shadowOf(details).getResultCode());
        TestServer.signIn(owner);
        InviteDetailsActivityEx mine = details(id, "报名管理");
        TestServer.tap(mine.findViewById(R.id.main_toolbar_right_btn));
        TestServer.tap(Invites.popup(R.id.btn_popup_friends_timeline_menu_delete));
        // In this delete dialog the negative button is the one that goes ahead with deletion.
        Invites.answer(DialogInterface.BUTTON_NEGATIVE);
        TestServer.waitFor(mine::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteDetailsActivityEx.RESULT_INVITE_CHANGED, Shadows.shadowOf(mine).getResultCode());
        // Once deleted, a detail request for the invite returns the server's "not found" word.
        assertEquals("该约练不存在", detail(owner, id).optString("returnword"));
    }

    @Test
    public void joinNeedsLoginAndShowsServerWord() {
        String id = Invites.create(TestServer.member("13930000005", "只约男士", "1"), "男士约练", "request_type", "1");
        TDUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        InviteDetailsActivityEx details = details(id, "我要报名");
        // Without a signed-in user, tapping join starts the login screen and sends no request.
        TestServer.tap(details.findViewById(R.id.btn_invite_details_join));
        TestServer.next(details, LoginActivity.class);
        // This member, made with "2" where the others use "1", is refused by the server for the
        // invite created with request_type 1; the word shows as a toast and the button does not
        // change.
        TestServer.signIn(TestServer.member("13930000006", "女报名者", "2"));
        InviteDetailsActivityEx again = details(id, "我要报名");
        TestServer.tap(again.findViewById(R.id.btn_invite_details_join));
        waitForToast("性别不符合要求");
        assertTrue(Invites.shows(again, "我要报名"));
    }

    @Test
    public void organizerChoosesOneAndCompletes() {
        String[] owner = TestServer.member("13930000007", "选人主", "1");
        String[] first = TestServer.member("13930000008", "先报名", "1"), second = TestServer.member("13930000009", "后报名", "1");
        String id = Invites.create(owner, "选一位");
        TestServer.act(first, "invite_join", "invite_id", id);
        TestServer.act(second, "invite_join", "invite_id", id);
        TestServer.signIn(owner);
        InviteDetailsActivityEx details = details(id, "报名管理");
        TestServer.tap(details.findViewById(R.id.btn_invite_details_join));
        InviteConfirmActivity confirm = TestServer.next(details, InviteConfirmActivity.class);
        RecyclerView list = confirm.findViewById(R.id.recycle_view_invite_confirm);
        // Choosing asks for confirmation; after the negative button is taped the server confirms
        // and the row switches to 已选.
        TestServer.tap(row(list, "先报名").findViewById(R.id.btn_listitem_invite_confirm_selected));
        Invites.answer(DialogInterface.BUTTON_NEGATIVE);
        waitForToast("确认成功");
        TestServer.waitFor(() -> Invites.shows(confirm, "已选"));
        TestServer.tap(row(list, "先报名").findViewById(R.id.img_phone_confirm));
        // The phone icon of a chosen row dials the number the member was created with.
        assertEquals("tel:13930000008", Shadows.shadowOf(confirm).getNextStartedActivity().getDataString());
        Dialog chooseDialog = ShadowDialog.getLatestDialog();
        TestServer.tap(row(list, "后报名").findViewById(R.id.btn_listitem_invite_confirm_selected));
        // With one person already chosen, tapping choose on another row opens no new dialog, since
        // the latest dialog is still the earlier one.
        assertSame(chooseDialog, ShadowDialog.getLatestDialog());
        // a reply where the other one's sign-up has expired: only the chosen row reads 已选 and calls
        ArrayList<InviteConfirmListItem> rows = InviteConfirmListItem.createListByJsonArray(
                TestServer.act(owner, "invite_join_list", "invite_id", id).optJSONArray("join_member_list"));
        // Changes the second row to status 11 with a join_time that no other row shows, then feeds
        // the edited rows to the screen's success callback directly.
        rows.get(1).status = 11;
        rows.get(1).join_time = "2030-06-01 08:00";
        confirm.onGetInviteUserListSuccess(rows, null);
        // The row is found by the join_time set above.
        View expired = row(list, "2030-06-01 08:00");
        // A row with this status offers choosing again and hides its phone icon.
        assertEquals("选择Ta", text(expired, R.id.text_listitem_invite_confirm_btn));
        assertEquals(View.INVISIBLE, expired.findViewById(R.id.img_phone_confirm).getVisibility());
        TestServer.tap(confirm.findViewById(R.id.main_toolbar_right_btn));
        TestServer.tap(Invites.popup(R.id.btn_popup_invite_complete));
        // The complete item asks for confirmation with this question before anything is sent.
        assertNotNull(Invites.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您确定您的约练已完成吗?"));
        Invites.answer(DialogInterface.BUTTON_NEGATIVE);
        TestServer.waitFor(confirm::isFinishing);
        assertEquals("约练完成", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteConfirmActivity.RESULT_COMPLETE_SUCCESS, Shadows.shadowOf(confirm).getResultCode());
        // After completion the server reports invite status 3.
        assertEquals(3, detail(owner, id).optJSONObject("invite").optInt("status"));
    }

    @Test
    public void guestSeesChosenPeopleAndCallsOrganizer() {
        String[] owner = TestServer.member("13930000010", "多人主", "1");
        String[] me = TestServer.member("13930000011", "被选的我", "1"), other = TestServer.member("13930000012", "同伴", "2");
        // invite_type 2 lets the organizer confirm both members below.
        String id = Invites.create(owner, "约多人", "invite_type", "2");
        TestServer.act(me, "invite_join", "invite_id", id);
        TestServer.act(other, "invite_join", "invite_id", id);
        TestServer.act(owner, "invite_join_confirm", "invite_id", id, "join_memberid", me[0]);
        TestServer.act(owner, "invite_join_confirm", "invite_id", id, "join_memberid", other[0]);
        TestServer.signIn(me);
        InviteDetailsActivityEx details = details(id, "查看约练对象");
        TestServer.tap(details.findViewById(R.id.btn_invite_details_join));
        InviteGuestConfirmActivity guests = TestServer.next(details, InviteGuestConfirmActivity.class);
        TestServer.waitFor(() -> Invites.shows(guests, "多人主") && Invites.shows(guests, "同伴"));
        // The guest list shows the organizer and the other chosen member, never the viewer.
        assertFalse(Invites.shows(guests, "被选的我"));
        // img_phone on this screen dials the organizer's number.
        TestServer.tap(guests.findViewById(R.id.img_phone));
        assertEquals("tel:13930000010", Shadows.shadowOf(guests).getNextStartedActivity().getDataString());
        // once the organizer has completed it, the chosen ones are no longer status 2 and still all show
        TestServer.act(owner, "invite_complete", "invite_id", id);
        // The same details screen opens the guest list again after the server-side change.
        TestServer.tap(details.findViewById(R.id.btn_invite_details_join));
        InviteGuestConfirmActivity after = TestServer.next(details, InviteGuestConfirmActivity.class);
        TestServer.waitFor(() -> Invites.shows(after, "多人主") && Invites.shows(after, "同伴"));
    }

    @Test
    public void rateEachOtherAfterCompletion() {
        String[] owner = TestServer.member("13930000013", "评价主", "1"), guest = TestServer.member("13930000014", "被评价", "1");
        String id = completed(owner, guest, "评价约练");
        TestServer.signIn(owner);
        InviteVoteActivity vote = vote(id);
        RecyclerView list = vote.findViewById(R.id.recycle_view_vote_list);
        View row = row(list, "被评价");
        // Selects three stars for the one invitee.
        TestServer.tap(row.findViewById(R.id.btn_listitem_vote_star_3));
        ((EditText) row.findViewById(R.id.text_listitem_vote_content)).setText("很准时");
        // The send button is looked up inside the list, so it lives among the list's own views.
        TestServer.tap(list.findViewById(R.id.btn_invite_confirm_send));
        TestServer.waitFor(vote::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteVoteActivity.RESULT_VOTE_SUCCESS, Shadows.shadowOf(vote).getResultCode());
        JSONObject sent = TestServer.act(owner, "invite_comment_list", "invite_id", id).optJSONArray("post_comment_list").optJSONObject(0);
        assertEquals("3 很准时", sent.optString("star") + " " + sent.optString("content"));
        // Once every invitee is rated, the rating screen has no one left and says so.
        InviteVoteActivity none = vote(id);
        TestServer.waitFor(() -> Invites.shows(none, "您未选择约练对象，无对象需评价"));
        TestServer.signIn(guest);
        InviteVoteActivity back = vote(id);
        TestServer.waitFor(() -> Invites.shows(back, "评价主"));
        // The guest sends without touching the row, so the rating goes with whatever the row
        // starts with.
        TestServer.tap(back.findViewById(R.id.btn_invite_confirm_send));
        TestServer.waitFor(back::isFinishing);
        // After both sides have rated, the server reports invite status 4.
        assertEquals(4, detail(owner, id).optJSONObject("invite").optInt("status"));
    }

    /** Scrolls the list down a little at a time to its end and checks every row shown on the way. */
    private static void scrollThrough(RecyclerView list, Consumer<View> check) {
        // Scrolls 40 pixels before each check and stops when the list cannot scroll further down;
        // the body runs at least once even for a list that fits.
        do {
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                check.accept(list.getChildAt(i));
            }
        } while (list.canScrollVertically(1));
    }

    @Test
    public void rateSeveralInviteesAndListTheRatings() {
        String[] owner = TestServer.member("13930000017", "多评主", "1");
        String id = Invites.create(owner, "多人评价", "invite_type", "2");
        String[][] guests = new String[10][];
        for (int i = 0; i < guests.length; i++) {
            // Phone numbers come out as 13930000020 to 13930000029, one per index.
            guests[i] = TestServer.member("1393000002" + i, "评" + i, "1");
            TestServer.act(guests[i], "invite_join", "invite_id", id);
        }
        // All ten are confirmed only after all have joined.
        for (String[] guest : guests) {
            TestServer.act(owner, "invite_join_confirm", "invite_id", id, "join_memberid", guest[0]);
        }
        TestServer.act(owner, "invite_complete", "invite_id", id);
        TestServer.signIn(owner);
        InviteVoteActivity vote = vote(id);
        RecyclerView list = vote.findViewById(R.id.recycle_view_vote_list);
        // Only the first invitee gets two stars and a comment; the rest are left as the screen
        // shows them.
        View first = row(list, "评0");
        TestServer.tap(first.findViewById(R.id.btn_listitem_vote_star_2));
        ((EditText) first.findViewById(R.id.text_listitem_vote_content)).setText("第一位");
        // a row reused for another invitee shows that one's own empty comment and five stars
        scrollThrough(list, row -> assertTrue(row.findViewById(R.id.text_listitem_vote_name) == null
                || text(row, R.id.text_listitem_vote_name).equals("评0") || text(row, R.id.text_listitem_vote_content).isEmpty()
                && ((ImageView) row.findViewById(R.id.btn_listitem_vote_star_5)).getImageAlpha() == 255));
        ((EditText) row(list, "评9").findViewById(R.id.text_listitem_vote_content)).setText("最后一位");
        // one invitee was rated meanwhile elsewhere: that failure keeps the screen open after the other answers
        TestServer.act(owner, "invite_comment", "invite_id", id, "receive_memberid", guests[3][0], "star", "5", "content", "早评了");
        TestServer.tap(list.findViewById(R.id.btn_invite_confirm_send));
        // Waits until the failure toast has shown and the server holds ten ratings: nine sent from
        // the screen plus the one made directly.
        TestServer.waitFor(() -> ShadowToast.showedToast("未知错误")
                && TestServer.act(owner, "invite_comment_list", "invite_id", id).optJSONArray("post_comment_list").length() == 10);
        assertFalse(vote.isFinishing());
        StringBuilder sent = new StringBuilder();
        JSONArray posted = TestServer.act(owner, "invite_comment_list", "invite_id", id).optJSONArray("post_comment_list");
        for (int i = 0; i < posted.length(); i++) {
            sent.append(posted.optJSONObject(i).optString("nickname")).append(posted.optJSONObject(i).optString("star"))
                    .append(posted.optJSONObject(i).optString("content")).append(' ');
        }
        // Each rating is written as nickname, star and content, so 评0 with 2 stars and 第一位 gives
        // "评02第一位 ".
        assertTrue(sent.toString(), sent.toString().contains("评02第一位 ") && sent.toString().contains("评95最后一位 "));
        // each received one-star rating shows one star, also in a row reused from a five-star one
        for (String[] guest : guests) {
            TestServer.act(guest, "invite_comment", "invite_id", id, "receive_memberid", owner[0], "star", "1", "content", "一星");
        }
        InviteVoteListActivity votes = Invites.open(InviteVoteListActivity.class, a -> ActivityManager.startVoteListActivity(a, id));
        RecyclerView ratings = votes.findViewById(R.id.recycle_view_vote_list);
        // the sent ratings arrived in any order, but the one made elsewhere came first and shows on top
        row(ratings, "早评了");
        // Any row whose text is 一星 must have its second star hidden, whatever the row showed
        // before reuse.
        scrollThrough(ratings, rating -> assertTrue(!text(rating, R.id.text_listitem_vote_info).equals("一星")
                || rating.findViewById(R.id.btn_listitem_vote_star_2).getVisibility() != View.VISIBLE));
    }

    @Test
    public void ratingsListFromNotice() {
        String[] owner = TestServer.member("13930000015", "看评价主", "1"), guest = TestServer.member("13930000016", "评价者", "1");
        String id = completed(owner, guest, "看评价约练");
        TestServer.act(owner, "invite_comment", "invite_id", id, "receive_memberid", guest[0], "star", "4", "content", "球技不错");
        TestServer.act(guest, "invite_comment", "invite_id", id, "receive_memberid", owner[0], "star", "5", "content", "组织得好");
        TestServer.signIn(owner);
        NoticeListActivity notices = Invites.open(NoticeListActivity.class, ActivityManager::startNoticeListActivity);
        // The notice for the received rating carries the invite title and opens the ratings list.
        Invites.tapText(notices.getWindow().getDecorView(), "评价了你 看评价约练");
        InviteVoteListActivity votes = TestServer.next(notices, InviteVoteListActivity.class);
        RecyclerView list = votes.findViewById(R.id.recycle_view_vote_list);
        View sent = row(list, "球技不错"), received = row(list, "组织得好");
        // Each row names the giver first and the receiver second, with the signed-in member shown
        // as 我.
        assertEquals("我 评价者", text(sent, R.id.text_listitem_vote_name1) + " " + text(sent, R.id.text_listitem_vote_name2));
        assertEquals("评价者 我", text(received, R.id.text_listitem_vote_name1) + " " + text(received, R.id.text_listitem_vote_name2));
    }
}
