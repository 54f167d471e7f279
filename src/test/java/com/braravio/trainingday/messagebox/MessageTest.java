/*
 * Drives the message tab, the notice and reply lists and the one-to-one chat screen under
 * Robolectric, against the shared test server. Each test first builds server state by calling
 * actions through act as freshly created members, then opens a screen as one of them and polls
 * with waitFor, because loading finishes asynchronously. Incoming chat traffic is simulated by
 * posting JMessageClient events through say. Push traffic is simulated by broadcasting JPush's
 * message-received intent to the main activity. Rows are found by a text they contain, and the
 * text shown returns for a row is checked against newline-separated expected pieces.
 */
package com.braravio.trainingday.messagebox;

import static com.braravio.trainingday.TestServer.act;
import static com.braravio.trainingday.TestServer.member;
import static com.braravio.trainingday.TestServer.next;
import static com.braravio.trainingday.TestServer.open;
import static com.braravio.trainingday.TestServer.row;
import static com.braravio.trainingday.TestServer.shown;
import static com.braravio.trainingday.TestServer.started;
import static com.braravio.trainingday.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.invite.details.InviteDetailsActivityEx;
import com.braravio.trainingday.userinfo.UserInfoActivity;
import com.braravio.trainingday.userinfo.order.MyInviteTabActivity;
import com.braravio.utils.TDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    static {
        // Referencing SERVER forces TestServer's static setup to run before any test in the class,
        // and class initialization fails if that setup produced no server.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Only the title varies; time, place and every type field are fixed. The invite_id read from
     * the response is used both for later actions and for checking intent extras.
     */
    static String invite(String[] who, String title) {
        return act(who, "invite_create", "title", title,
                "invitetime", "2030-01-01 10:00", "addr", "体育馆", "description", "来吧", "stype", "1",
                "request_type", "3", "invite_type", "1", "pay_type", "1", "level_type", "1").optString("invite_id");
    }

    /**
     * The decor view is the window's root, so row searches cover the whole activity layout.
     */
    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Builds a text message carrying the member id in both of its first two arguments and posts it
     * as a MessageEvent, so the app reacts as if that member had just sent it.
     */
    static void say(String from, String text) {
        JMessageClient.postEvent(new MessageEvent(new Message(from, from, new TextContent(text))));
    }

    @Test
    public void messageTabShowsNoticesRepliesAndPostNews() {
        // Here me owns the invite and the moment, while other joins, replies and praises, so each
        // source the tab reports has one item waiting.
        String[] me = member("13700000701", "消息主人", "1"), other = member("13700000702", "消息来客", "2");
        String invite = invite(me, "周末打球");
        act(other, "invite_join", "invite_id", invite);
        act(other, "invite_reply", "invite_id", invite, "content", "几点开始");
        String moment = act(me, "moment_post", "moment_content", "看消息").optString("moment_id");
        act(other, "moment_praise", "moment_id", moment);
        MainActivity main = open(MainActivity.class, me);
        // Waiting on the secretary row gives the tab time to load, after which the reply row and
        // the badges are checked without polling. The trailing 1 in each expected text is the
        // count shown after the latest entry.
        waitFor(() -> shown(row(screen(main), "训练日小秘书")).contains("报名了你的约练 周末打球\n1\n"));
        assertTrue(shown(row(screen(main), "约练留言")).contains("几点开始\n1\n"));
        // The single praise on my moment gives the discover count of 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.text_discover_friends_new_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_tabbar_3_new).getVisibility());
    }

    @Test
    public void messageTabWithoutLoginShowsWhatItWillHold() {
        // An array of two nulls opens the screen with nothing in either credential slot, which is
        // the signed-out case.
        MainActivity main = open(MainActivity.class, new String[2]);
        waitFor(() -> row(screen(main), "约练留言") != null);
        assertTrue(shown(row(screen(main), "训练日小秘书")).contains("这里显示报名、确定约练等相关消息\n"));
        assertTrue(shown(row(screen(main), "约练留言")).contains("这里显示约练的讨论消息\n"));
        // Both placeholder rows share one parent, and a child count of 2 shows that no
        // conversation rows were added beside them.
        assertEquals(2, ((ViewGroup) row(screen(main), "约练留言").getParent()).getChildCount());
    }

    @Test
    public void noticeListShowsNoticesAndOpensTheirSubject() {
        String[] me = member("13700000711", "公告主人", "1"), other = member("13700000712", "公告来客", "2");
        String invite = invite(me, "晨跑五公里");
        act(other, "invite_join", "invite_id", invite);
        // This gives me a second notice of a different kind, the row labelled 约你一起训练, so the list
        // holds two notices that open different screens.
        act(other, "member_send_invite", "the_member_id", me[0]);
        MainActivity main = open(MainActivity.class, me);
        waitFor(() -> row(screen(main), "训练日小秘书") != null);
        row(screen(main), "训练日小秘书").performClick();
        NoticeListActivity notices = next(main, NoticeListActivity.class);
        waitFor(() -> row(screen(notices), "约你一起训练") != null);
        View join = row(screen(notices), "报名了你的约练 晨跑五公里");
        // Passing the shown text as the failure message prints what was actually displayed if the
        // prefix check fails.
        assertTrue(shown(join), shown(join).startsWith("公告来客\n报名约练\n"));
        join.performClick();
        // A join notice opens the invite it refers to, which is identified by the invite_id string
        // extra.
        assertEquals(invite, started(notices, InviteDetailsActivityEx.class).getStringExtra("invite_id"));
        row(screen(notices), "约你一起训练").performClick();
        // A direct invitation opens the sender's invite list and passes the member id as an int
        // extra, so the string id is parsed for the comparison; 0 is only the default for a
        // missing extra.
        assertEquals(Integer.parseInt(other[0]), started(notices, MyInviteTabActivity.class).getIntExtra("the_member_id", 0));
        // The join row found earlier is reused. Its avatar opens the sender's profile and passes
        // the id as a string user_id extra, unlike the int extra above.
        join.findViewById(R.id.img_message_avatar).performClick();
        assertEquals(other[0], started(notices, UserInfoActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void replyListShowsInviteMessages() {
        String[] me = member("13700000721", "留言主人", "1"), other = member("13700000722", "留言来客", "2");
        String invite = invite(me, "羽毛球双打");
        act(other, "invite_reply", "invite_id", invite, "content", "场地在哪");
        MainActivity main = open(MainActivity.class, me);
        waitFor(() -> row(screen(main), "约练留言") != null);
        row(screen(main), "约练留言").performClick();
        ReplyListActivity replies = next(main, ReplyListActivity.class);
        waitFor(() -> row(screen(replies), "场地在哪") != null);
        // The reply row starts with the replier's name, followed by an empty line.
        assertTrue(shown(row(screen(replies), "场地在哪")).startsWith("留言来客\n\n"));
        row(screen(replies), "场地在哪").performClick();
        assertEquals(invite, started(replies, InviteDetailsActivityEx.class).getStringExtra("invite_id"));
    }

    @Test
    public void emptyNoticeListsSayWhatTheyWillHold() {
        String[] me = member("13700000731", "空消息", "2");
        // The same index pairs each list screen with the placeholder it shows to a member who has
        // nothing.
        String[] texts = {"这里显示报名、确定约练等相关消息", "这里显示约练的讨论消息", "找不到相关结果"};
        Class<?>[] types = {NoticeListActivity.class, ReplyListActivity.class, FriendsTimelineReplyListActivity.class};
        for (int i = 0; i < types.length; i++) {
            // The cast is unchecked because the array is typed Class<?>, though each entry is an
            // Activity subclass.
            TextView text = open((Class<? extends Activity>) types[i], me).findViewById(R.id.text_exception);
            // The loop index keeps changing, so the expected text is copied into a local that the
            // lambda can capture.
            String expected = texts[i];
            waitFor(() -> expected.equals(text.getText().toString()));
        }
    }

    @Test
    public void chatWithAMember() {
        String[] me = member("13700000741", "聊天甲", "1"), other = member("13700000742", "聊天乙", "2");
        TestServer.signIn(me);
        JMessageClient.register(me[0], TDUtils.getMessagePasswordMD5(), null); // as sign-up registers the chat account
        MainActivity main = open(MainActivity.class, me);
        // The message arrives after the main screen is already open, so the conversation row has
        // to be added while the tab is showing.
        say(other[0], "在吗");
        waitFor(() -> row(screen(main), "聊天乙") != null);
        // The row is found by the sender's nickname and shows the latest text followed by a count
        // of 1.
        assertTrue(shown(row(screen(main), "聊天乙")).contains("在吗\n1\n"));
        row(screen(main), "聊天乙").performClick();
        MessageActivity chat = next(main, MessageActivity.class);
        TextView title = chat.findViewById(R.id.message_toolbar_username);
        waitFor(() -> title.getText().toString().equals("聊天乙"));
        assertTrue(shown(chat.contentView).contains("在吗\n"));
        ((EditText) chat.findViewById(R.id.text_message_details_send)).setText(" 在的 ");
        // The input has a space at each end, but both the chat bubble and the conversation's
        // latest text are expected as 在的, so the text is trimmed before sending.
        chat.findViewById(R.id.btn_message_details_send).performClick();
        waitFor(() -> shown(chat.contentView).contains("在吗\n在的\n"));
        // The conversation that the chat client keeps for the other member must hold the sent
        // text, so the message went through the client and not just into the list.
        assertEquals("在的", JMessageClient.getSingleConversation(other[0]).getLatestText());
        say(other[0], "好的");
        // A reply that arrives while the chat is open is appended after the sent message.
        waitFor(() -> shown(chat.contentView).contains("在的\n好的\n"));
    }

    @Test
    public void chatReachesTheMessageTabAfterARotation() {
        String[] me = member("13700002401", "转屏甲", "1"), other = member("13700002402", "转屏乙", "2");
        TestServer.signIn(me);
        // recreate() rebuilds the activity as a rotation would, and get() then returns the new
        // instance, so the incoming message has to reach the recreated screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        say(other[0], "转过来了");
        waitFor(() -> row(screen(main), "转屏乙") != null);
        assertTrue(shown(row(screen(main), "转屏乙")).contains("转过来了\n1\n"));
    }

    @Test
    public void chatIgnoresBlankTextAndPullsOlderMessages() {
        String[] me = member("13700000743", "翻聊天甲", "1"), other = member("13700000744", "翻聊天乙", "2");
        // Twelve messages arrive before the chat opens, two more than the first page of ten that
        // the screen shows.
        for (int i = 1; i <= 12; i++) {
            say(other[0], "第" + i + "条");
        }
        MessageActivity chat = open(MessageActivity.class, me, "user_name", other[0]);
        assertEquals(10, chat.contentView.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.text_message_details_send)).setText("   ");
        // A whitespace-only input must send nothing, so the conversation still holds only the
        // twelve received messages.
        chat.findViewById(R.id.btn_message_details_send).performClick();
        assertEquals(12, JMessageClient.getSingleConversation(other[0]).getAllMessage().size());
        // With a close duration of zero the refresh header closes at once, so autoRefresh is
        // expected to load the older page before the next assertion, with no waiting.
        chat.frameLayout.setDurationToCloseHeader(0);
        chat.frameLayout.autoRefresh();
        // The 10 messages already shown plus the remaining 2 older ones make 12.
        assertEquals(12, chat.contentView.getAdapter().getCount());
    }

    @Test
    public void pushMessagesBadgeTheTabs() {
        String[] me = member("13700000751", "推送主人", "1"), other = member("13700000752", "推送来客", "2");
        String invite = invite(me, "夜跑");
        MainActivity main = open(MainActivity.class, me);
        // The broadcast is sent only once the discover page is visible, so the main screen has
        // finished setting up when the push arrives.
        waitFor(() -> main.findViewById(R.id.layout_discover_web).getVisibility() == View.VISIBLE);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The payload msg_type 3 with msg_num 4 drives the discover tab: both its badge and the
        // friends' new count show 4.
        main.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":3,\"msg_num\":4}"));
        TextView discoverBadge = main.findViewById(R.id.text_tabbar_2_new);
        waitFor(() -> discoverBadge.getVisibility() == View.VISIBLE && discoverBadge.getText().toString().equals("4"));
        assertEquals("4", ((TextView) main.findViewById(R.id.text_discover_friends_new_count)).getText().toString());
        // The join is made on the server before the push, so the server data and the pushed
        // msg_content agree.
        act(other, "invite_join", "invite_id", invite);
        String notice = "{\"msg_type\":1,\"msg_num\":1,\"msg_content\":\"报名了你的约练 夜跑\"}";
        // Reusing the intent replaces the EXTRA_EXTRA value, so this broadcast carries only the
        // notice payload.
        main.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, notice));
        waitFor(() -> shown(row(screen(main), "训练日小秘书")).contains("报名了你的约练 夜跑\n1\n"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_tabbar_3_new).getVisibility());
    }

    @Test
    public void noticePushBadgesTheTabWhileSyncIsRefused() {
        String[] me = member("13700000753", "过期主人", "1");
        // A real member id is paired with a session the server rejects, so syncing fails while the
        // screen is open.
        MainActivity main = open(MainActivity.class, new String[]{me[0], "stale"});
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The payload msg_type 1 with msg_num 1 must still put 1 on the third tab's badge, even
        // though the refused sync brings nothing back.
        main.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":1,\"msg_num\":1}"));
        TextView badge = main.findViewById(R.id.text_tabbar_3_new);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
    }

    @Test
    public void notificationClickOpensTheChat() {
        String[] me = member("13700000761", "通知主人", "1"), other = member("13700000762", "通知来客", "2");
        MainActivity main = open(MainActivity.class, me);
        JMessageClient.postEvent(new NotificationClickEvent(new Message(other[0], other[0], new TextContent("点我"))));
        // The event arrives asynchronously, so the test polls until an activity start has been
        // recorded.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // The click starts a fresh MainActivity. It shows the 消息 tab in its toolbar and, from
        // there, opens the chat with the sender's id as user_name.
        MainActivity again = next(main, MainActivity.class);
        assertEquals("消息", ((TextView) again.findViewById(R.id.main_toolbar_title)).getText().toString());
        assertEquals(other[0], started(again, MessageActivity.class).getStringExtra("user_name"));
    }
}
