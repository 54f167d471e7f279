/*
 * Exercises the friends timeline against the local API server: the feed, post details, comments
 * and replies, likes, deleting, sharing, publishing with photos, paging an album and the reply
 * list. Helpers set up and read state: moment and detail talk to the server directly, list picks
 * each screen's list view by activity type, and text reads one TextView under a row. Tests check
 * both what the screens show (rows, toasts, dialogs) and what the server then holds, read back
 * through detail or moment_list. failNext makes the server fail the next request of one named
 * action, which drives the error paths.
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
import static com.braravio.trainingday.TestServer.tap;
import static com.braravio.trainingday.TestServer.toast;
import static com.braravio.trainingday.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.messagebox.FriendsTimelineReplyListActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    static {
        // Touching SERVER starts the server and sets the app's address property before any
        // activity is built.
        assertNotNull(TestServer.SERVER);
    }

    static String moment(String[] who, String text, String tag) {
        // An empty tag posts an untagged moment; the answer is the new moment's id.
        return act(who, "moment_post", "moment_content", text, "moment_tag", tag).optString("moment_id");
    }

    static JSONObject detail(String[] who, String id) {
        return act(who, "moment_detail", "moment_id", id);
    }

    static View list(Activity activity) {
        // The feed and the detail screen each have their own list id; any other activity, such as
        // the reply list, is searched from its content root, which row walks down to the list.
        return activity.findViewById(activity instanceof FriendsTimeLineActivity ? R.id.recycle_view_friend_timeline_content
                : activity instanceof FriendTimelineDetailActivity ? R.id.recycle_view_common : R.id.content);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The feed reloads with its pull header scrolling in; Robolectric's clock stands still while idling, so no scroll time.
    static void backToFeed(Activity from, FriendsTimeLineActivity feed) {
        feed.frameLayout.setDurationToCloseHeader(0);
        // The duration is set before back because back delivers the result that starts the reload.
        back(from, feed);
    }

    /**
     * Confirms the latest dialog through its negative button; deleteMyPostFromItsDetails shows
     * this button carries out the delete.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void feedShowsPostsAndNewReplies() {
        String[] author = member("13700000301", "圈内作者", "1"), me = member("13700000302", "圈内读者", "2");
        String mine = moment(me, "我的动态", "");
        moment(author, "作者的动态", "晨跑");
        // One reply on my post, which gives the banner "有新的回复 1" and a comment count of 1 on my
        // row.
        act(author, "moment_reply", "moment_id", mine, "reply_content", "赞一个");
        MainActivity main = open(MainActivity.class, me);
        main.findViewById(R.id.btn_discover_friends).performClick();
        FriendsTimeLineActivity feed = next(main, FriendsTimeLineActivity.class);
        waitFor(() -> row(list(feed), "圈内作者") != null);
        assertNotNull(row(list(feed), "有新的回复 1"));
        // A tagged post shows the tag with a "#", two spaces, then the text on one line.
        assertTrue(shown(row(list(feed), "圈内作者")).contains("#晨跑  作者的动态\n"));
        assertEquals("1", text(row(list(feed), "圈内读者"), R.id.text_listitem_friends_timeline_comment));
    }

    @Test
    public void likeAndUnlikeInTheFeed() {
        String[] author = member("13700000311", "点赞作者", "1"), me = member("13700000312", "点赞读者", "2");
        String id = moment(author, "求点赞", "");
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, me);
        // The first pass likes the post and the second undoes it, checking the toast, the count in
        // the row and the server's if_praise for me.
        for (int liked = 1; liked >= 0; liked--) {
            waitFor(() -> row(list(feed), "求点赞") != null);
            row(list(feed), "求点赞").findViewById(R.id.btn_friend_timeline_details_like).performClick();
            toast(liked == 1 ? "点赞成功" : "取消成功");
            assertEquals(String.valueOf(liked), text(row(list(feed), "求点赞"), R.id.text_listitem_friends_timeline_like));
            assertEquals(liked, detail(me, id).optInt("if_praise"));
        }
    }

    @Test
    public void likeAndCommentAskToLogIn() {
        String id = moment(member("13700000321", "游客作者", "1"), "游客看帖", "");
        // A two-element array holds null id and key, so the feed is opened signed out.
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, new String[2]);
        waitFor(() -> row(list(feed), "游客看帖") != null);
        row(list(feed), "游客看帖").findViewById(R.id.btn_friend_timeline_details_like).performClick();
        // A guest is refused without a server call, so the toast is read at once.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        FriendTimelineDetailActivity detail = open(FriendTimelineDetailActivity.class, new String[2], "details_id", id);
        waitFor(() -> row(list(detail), "游客作者") != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_friend_timeline_details_comment_tips).getVisibility());
        for (View tap : new View[]{detail.findViewById(R.id.layout_friend_timeline_details_commet),
                detail.friendTimelineDetailView.likeBtn}) {
            // Clearing the toasts keeps the second check from passing on the first one's toast.
            ShadowToast.reset();
            tap.performClick();
            assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void detailsShowCardRepliesMenuAndLikes() {
        String[] author = member("13700000331", "详情作者", "1"), other = member("13700000332", "详情评论者", "2");
        String id = moment(author, "详情正文", "详情话题");
        act(other, "moment_reply", "moment_id", id, "reply_content", "第一条评论");
        // The reader is neither author nor commenter, so the menu offers sharing but not deleting.
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, member("13700000333", "详情读者", "1"));
        waitFor(() -> row(list(feed), "详情作者") != null);
        row(list(feed), "详情作者").performClick();
        FriendTimelineDetailActivity detail = next(feed, FriendTimelineDetailActivity.class);
        waitFor(() -> row(list(detail), "第一条评论") != null);
        assertTrue(shown(row(list(detail), "详情作者")).contains("详情正文\n"));
        // A comment row starts with the commenter's nickname.
        assertTrue(shown(row(list(detail), "第一条评论")).startsWith("详情评论者\n"));
        assertEquals("#详情话题", ((TextView) detail.findViewById(R.id.main_toolbar_subtitle)).getText().toString());
        detail.findViewById(R.id.main_toolbar_right_btn).performClick();
        assertTrue(detail.popupWindow.isShowing());
        assertEquals(View.VISIBLE, detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_share).getVisibility());
        assertEquals(View.GONE, detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_delete).getVisibility());
        detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_dismiss).performClick();
        detail.friendTimelineDetailView.likeBtn.performClick();
        toast("点赞成功");
        // The like count may update after the toast, so it is awaited on its own.
        waitFor(() -> detail.friendTimelineDetailView.praiseNumTextView.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_friend_details_prised).getVisibility());
    }

    @Test
    public void commentAndReplyToAComment() {
        String[] author = member("13700000341", "评论作者", "1"), other = member("13700000342", "沙发客", "2"),
                me = member("13700000343", "评论读者", "1");
        String id = moment(author, "欢迎评论", "");
        act(other, "moment_reply", "moment_id", id, "reply_content", "沙发");
        FriendTimelineDetailActivity detail = open(FriendTimelineDetailActivity.class, me, "details_id", id);
        EditText input = detail.findViewById(R.id.text_friend_timeline_details_comment);
        waitFor(() -> row(list(detail), "沙发") != null);
        input.setText("好帖");
        // tap is used for the comment button: it sends the touches and draws out the ripple, after
        // which the button reports its click.
        tap(detail.findViewById(R.id.btn_friend_timeline_details_comment));
        toast("回复成功");
        waitFor(() -> row(list(detail), "好帖") != null);
        // Tapping a comment makes it the reply target, which the hint then names.
        row(list(detail), "沙发").performClick();
        assertEquals("回复 沙发客:", input.getHint().toString());
        input.setText("同意");
        tap(detail.findViewById(R.id.btn_friend_timeline_details_comment));
        // Three replies: the first one, my comment, and my answer to the first one.
        waitFor(() -> detail.detailsItem.replaysListItems.size() == 3);
        JSONArray replies = detail(me, id).optJSONArray("replys");
        // The server stores the answer with the hint's text in front, and its parent_id is the
        // first reply's id.
        assertEquals("回复 沙发客:同意", replies.optJSONObject(2).optString("reply_content"));
        assertEquals(replies.optJSONObject(0).optString("id"), replies.optJSONObject(2).optString("parent_id"));
    }

    @Test
    public void commentChecksTextAndServerAnswer() {
        String[] author = member("13700000351", "检查作者", "1");
        // The post is deleted later so that the comment fails on the server.
        String id = moment(author, "马上删除", "");
        String[] me = member("13700000352", "检查读者", "2");
        FriendTimelineDetailActivity detail = open(FriendTimelineDetailActivity.class, me, "details_id", id);
        EditText input = detail.findViewById(R.id.text_friend_timeline_details_comment);
        waitFor(() -> row(list(detail), "检查作者") != null);
        // Text of only spaces is refused without a server call.
        input.setText("  ");
        tap(detail.findViewById(R.id.btn_friend_timeline_details_comment));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Deleted on the server while the detail screen stays open, so the next comment fails and
        // the app shows "未知错误".
        act(author, "moment_delete", "moment_id", id);
        input.setText("还在吗");
        tap(detail.findViewById(R.id.btn_friend_timeline_details_comment));
        toast("未知错误");
    }

    @Test
    public void deleteMyPostFromItsDetails() {
        String[] me = member("13700000361", "删帖人", "1");
        // A second post stays behind, so the wait at the end can tell the reload has come and the
        // deleted post is gone.
        moment(me, "留下的动态", "");
        String id = moment(me, "要删除的动态", "");
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, me);
        waitFor(() -> row(list(feed), "要删除的动态") != null);
        row(list(feed), "要删除的动态").performClick();
        FriendTimelineDetailActivity detail = next(feed, FriendTimelineDetailActivity.class);
        // The menu button shows only once the details have loaded.
        waitFor(() -> detail.findViewById(R.id.main_toolbar_right_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.main_toolbar_right_btn).performClick();
        detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_delete).performClick();
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(FriendTimelineDetailActivity.RESULT_DELETE_SUCCESS, Shadows.shadowOf(detail).getResultCode());
        // After deleting, the server answers a detail request with this word.
        assertEquals("该动态已删除", detail(me, id).optString("returnword"));
        backToFeed(detail, feed);
        // A row showing "要删除的动态" disappears only once the reloaded list replaces the old one.
        waitFor(() -> row(list(feed), "要删除的动态") == null && row(list(feed), "留下的动态") != null);
    }

    @Test
    public void deleteShowsTheServerWord() {
        String[] me = member("13700000362", "删帖失败人", "1");
        String id = moment(me, "已被删除", "");
        FriendTimelineDetailActivity detail = open(FriendTimelineDetailActivity.class, me, "details_id", id);
        waitFor(() -> detail.findViewById(R.id.main_toolbar_right_btn).getVisibility() == View.VISIBLE);
        // Deleting on the server first makes the app's own delete fail; the toast then shows the
        // server's word, the same one checked in the test above.
        act(me, "moment_delete", "moment_id", id);
        detail.findViewById(R.id.main_toolbar_right_btn).performClick();
        detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_delete).performClick();
        confirm();
        toast("该动态已删除");
    }

    @Test
    public void shareAPostFromItsDetails() {
        String id = moment(member("13700000371", "分享作者", "2"), "分享正文", "");
        String[] me = member("13700000372", "分享读者", "1");
        FriendTimelineDetailActivity detail = open(FriendTimelineDetailActivity.class, me, "details_id", id);
        waitFor(() -> detail.findViewById(R.id.main_toolbar_right_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.main_toolbar_right_btn).performClick();
        detail.optionsMenuView.findViewById(R.id.btn_popup_friends_timeline_menu_share).performClick();
        // Item 0 of the share dialog is taken; the test expects the Wechat share to carry the
        // post's link, the author's nickname as title and the post text.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Platform.ShareParams share = ShareSDK.getPlatform(Wechat.NAME).getLastShare();
        assertEquals("http://www.sample-host.example/index.php/moment_detail?id=" + id, share.url);
        assertEquals("分享作者", share.title);
        assertEquals("分享正文", share.text);
    }

    @Test
    public void publishAPostWithTwoPhotosRetryingAFailedUpload() {
        String[] me = member("13700000381", "发图人", "1");
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, me);
        feed.findViewById(R.id.main_toolbar_right_btn).performClick();
        FriendsTimelineCreateActivity create = next(feed, FriendsTimelineCreateActivity.class);
        ((EditText) create.findViewById(R.id.text_friends_timeline_comment)).setText("带图动态");
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, create.picViews.get(i).getVisibility());
            // Each slot opens a picker, answered below with a real JPEG file written to the cache
            // directory.
            create.picViews.get(i).performClick();
            File picked = new File(create.getCacheDir(), "pick" + i + ".jpg");
            TestServer.answer(create, Activity.RESULT_OK, new Intent().setData(TestServer.jpeg(picked)));
        }
        // Only the next photo upload fails, so the first publish fails and the second goes
        // through.
        TestServer.SERVER.failNext("moment_photo_upload");
        create.findViewById(R.id.main_toolbar_right_btn).performClick();
        toast("发布失败,网络错误,请重试");
        create.findViewById(R.id.main_toolbar_right_btn).performClick();
        waitFor(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray posts = post("action", "moment_list", "the_member_id", me[0]).optJSONArray("moment_list");
        // A single post shows the failed attempt left nothing on the server.
        assertEquals(1, posts.length());
        JSONObject posted = posts.optJSONObject(0);
        assertEquals("带图动态", posted.optString("content"));
        assertEquals(2, posted.optInt("photo_num"));
        backToFeed(create, feed);
        waitFor(() -> row(list(feed), "带图动态") != null);
    }

    @Test
    public void publishNeedsTextOrPhotoAndAValidSession() {
        String[] me = member("13700000382", "空帖人", "1");
        // The member id is real but the session key is not, so the server rejects the publish.
        FriendsTimelineCreateActivity create = open(FriendsTimelineCreateActivity.class, new String[]{me[0], "stale"});
        // No text and no photo is refused without a server call.
        create.findViewById(R.id.main_toolbar_right_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.text_friends_timeline_comment)).setText("过期了");
        create.findViewById(R.id.main_toolbar_right_btn).performClick();
        toast("发布失败,未知错误");
    }

    @Test
    public void publishAsksToLogInFirst() {
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, new String[2]);
        feed.findViewById(R.id.main_toolbar_right_btn).performClick();
        // The feed first asks for the login screen; the test answers it with result code 100 and
        // expects the create screen to be asked for next.
        Shadows.shadowOf(feed).receiveResult(started(feed, LoginActivity.class), 100, null);
        started(feed, FriendsTimelineCreateActivity.class);
    }

    @Test
    public void retryAfterAFailedLoadShowsTheAlbum() {
        String[] me = member("13700000397", "重试主人", "1");
        moment(me, "重试后可见", "");
        // Only the first moment_list request fails, so the album opens on its error view and a tap
        // on it loads the list.
        TestServer.SERVER.failNext("moment_list");
        FriendsTimeLineActivity album = open(FriendsTimeLineActivity.class, me, "member_id", me[0]);
        View error = album.findViewById(R.id.layout_base_exception);
        waitFor(() -> shown(error).contains("网络连接错误,点击重试"));
        error.performClick();
        waitFor(() -> row(list(album), "重试后可见") != null);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void albumPagesToTheEnd() {
        String[] me = member("13700000391", "翻页主人", "2");
        // Eleven posts against a first page of ten, so page 2 holds one.
        for (int i = 1; i <= 11; i++) {
            moment(me, "翻页" + i, "");
        }
        FriendsTimeLineActivity album = open(FriendsTimeLineActivity.class, me, "member_id", me[0]);
        waitFor(() -> album.friendTimeLineListItems.size() == 10);
        // The first scroll to the end loads page 2, up to 11 items; the second finds nothing more,
        // the count stays 11 and the footer shows "没有更多了".
        for (int i = 0; i < 2; i++) {
            ((android.support.v7.widget.RecyclerView) list(album)).smoothScrollToPosition(album.adapter.getItemCount() - 1);
            // Advancing the main looper by one second lets the smooth scroll run, since
            // Robolectric's clock stands still while idling.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitFor(() -> album.friendTimeLineListItems.size() == 11);
        }
        assertNotNull(row(list(album), "没有更多了"));
    }

    @Test
    public void replyBannerOpensRepliesOnMyPosts() {
        String[] author = member("13700000395", "回复作者", "1"), me = member("13700000396", "回复读者", "2");
        String mine = moment(me, "等回复", "");
        act(author, "moment_reply", "moment_id", mine, "reply_content", "说得好");
        // A reply and a like on my post, so the banner counts 2.
        act(author, "moment_praise", "moment_id", mine);
        FriendsTimeLineActivity feed = open(FriendsTimeLineActivity.class, me);
        waitFor(() -> row(list(feed), "有新的回复 2") != null);
        feed.findViewById(R.id.text_friend_timeline_reply_count).performClick();
        FriendsTimelineReplyListActivity replies = next(feed, FriendsTimelineReplyListActivity.class);
        waitFor(() -> row(list(replies), "说得好") != null);
        // A reply row shows the author's nickname, then a line naming what was done.
        assertTrue(shown(row(list(replies), "说得好")).startsWith("回复作者\n回复了练友圈\n"));
        assertTrue(shown(row(list(replies), "赞了你的练友圈")).startsWith("回复作者\n点赞了练友圈\n"));
        row(list(replies), "说得好").performClick();
        // The reply row opens the details of the post it was made on.
        assertEquals(mine, started(replies, FriendTimelineDetailActivity.class).getStringExtra("details_id"));
    }
}
