/*
 * Exercises the My tab, other members' profiles, the profile editor with its single-field editors,
 * and the avatar and background uploads, under Robolectric against the shared test server. Members
 * are created and their fields changed through server actions, and screens are opened signed in as
 * one of them. Results are checked on screen and also by reading the profile back through
 * my_profile. For screens that wait on a result, such as the image picker and the crop step, the
 * test answers the pending request itself with a JPEG written to the cache directory. A shadow of
 * ImageDecoder lets the background test decode that file.
 */
package com.braravio.trainingday.userinfo;

import static com.braravio.trainingday.TestServer.act;
import static com.braravio.trainingday.TestServer.answer;
import static com.braravio.trainingday.TestServer.back;
import static com.braravio.trainingday.TestServer.jpeg;
import static com.braravio.trainingday.TestServer.member;
import static com.braravio.trainingday.TestServer.next;
import static com.braravio.trainingday.TestServer.open;
import static com.braravio.trainingday.TestServer.started;
import static com.braravio.trainingday.TestServer.toast;
import static com.braravio.trainingday.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.discover.FriendsTimeLineActivity;
import com.braravio.trainingday.login.LoginActivity;
import com.braravio.trainingday.messagebox.MessageActivity;
import com.braravio.trainingday.setting.SettingActivity;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.trainingday.userinfo.edit.FavPlayerActivity;
import com.braravio.trainingday.userinfo.edit.FavSportTeam;
import com.braravio.trainingday.userinfo.edit.HeightEditActivity;
import com.braravio.trainingday.userinfo.edit.LikeAddressEditActivity;
import com.braravio.trainingday.userinfo.edit.NickNameEditActivity;
import com.braravio.trainingday.userinfo.edit.SportTypeSelectActivity;
import com.braravio.trainingday.userinfo.edit.WeightEditActivity;
import com.braravio.trainingday.userinfo.order.MyEnrollInviteTabActivity;
import com.braravio.trainingday.userinfo.order.MyInviteTabActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        // Referencing SERVER runs TestServer's static setup before any test, and class
        // initialization fails if that setup produced no server.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Opens the main screen as the member, then switches to the fourth tab, the one showing the
     * member's own profile.
     */
    static MainActivity main(String[] member) {
        MainActivity main = open(MainActivity.class, member);
        main.findViewById(R.id.btn_tabbar_4).performClick();
        return main;
    }

    /**
     * Changes one profile field on the server, given by key and value, acting as the member.
     */
    static void edit(String[] who, String key, String value) {
        act(who, "member_profile_edit", "profile_key", key, "profile_value", value);
    }

    /**
     * optJSONObject yields null when the response has no member object, and callers then fail on
     * their first opt call.
     */
    static JSONObject profile(String[] who) {
        return act(who, "my_profile").optJSONObject("member");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsMyProfileAndEntries() {
        String[] me = member("13700000801", "我的主页", "2");
        edit(me, "sign", "天天练");
        MainActivity main = main(me);
        // The edit button becoming visible is taken as the sign that the signed-in profile has
        // loaded.
        waitFor(() -> main.findViewById(R.id.btn_user_info_edit).getVisibility() == View.VISIBLE);
        assertEquals("我的主页", text(main, R.id.text_user_info_name));
        assertEquals("天天练", text(main, R.id.text_user_info_content));
        // The test never sets the age, so the screen is compared with whatever the server reports.
        assertEquals(profile(me).optString("age"), text(main, R.id.textView_user_age));
        assertEquals(View.GONE, main.findViewById(R.id.layout_user_info_login).getVisibility());
        // The same index pairs each entry with the screen it must start. The joins and enrolls
        // entries both open MyEnrollInviteTabActivity.
        int[] buttons = {R.id.btn_user_info_edit, R.id.btn_user_info_my_topics, R.id.btn_user_info_my_joins,
                R.id.btn_user_info_my_enrolls, R.id.btn_user_info_settings};
        Class<?>[] screens = {UserInfoEditActivity.class, MyInviteTabActivity.class, MyEnrollInviteTabActivity.class,
                MyEnrollInviteTabActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click is checked before the next one is made, so every start is matched to its
            // own button.
            started(main, screens[i]);
        }
    }

    @Test
    public void myTabWithoutLoginOffersSignUpAndLogin() {
        // The two null credentials mean signed out, which should show the login layout and hide
        // editing.
        MainActivity main = main(new String[2]);
        waitFor(() -> main.findViewById(R.id.layout_user_info_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.btn_user_info_edit).getVisibility());
        TestServer.tap(main.findViewById(R.id.btn_user_info_signup));
        started(main, PhoneSignUpActivity.class);
        TestServer.tap(main.findViewById(R.id.btn_user_info_login));
        started(main, LoginActivity.class);
        // Without a session, even the album entry leads to the login screen.
        main.findViewById(R.id.btn_user_info_album).performClick();
        started(main, LoginActivity.class);
    }

    @Test
    public void memberProfileShowsDetailsAndLatestPost() {
        String[] other = member("13700000811", "资料乙", "2"), me = member("13700000812", "资料甲", "1");
        // Weight is never set, so the profile must show the 暂无 placeholder for it.
        edit(other, "height", "168");
        edit(other, "area_name", "南山");
        edit(other, "sign", "爱跑步");
        // This post's text must show up on the profile as the timeline preview.
        act(other, "moment_post", "moment_content", "最近一条");
        UserInfoActivity profile = open(UserInfoActivity.class, me, "user_id", other[0]);
        waitFor(() -> text(profile, R.id.text_user_info_name).equals("资料乙"));
        assertEquals("168", text(profile, R.id.text_user_info_height));
        assertEquals("暂无", text(profile, R.id.text_user_info_weight));
        assertEquals("南山", text(profile, R.id.text_user_info_address));
        assertEquals("爱跑步", text(profile, R.id.text_user_info_sign));
        assertEquals("最近一条", text(profile, R.id.text_user_info_timeline));
        profile.findViewById(R.id.btn_user_info_timeline).performClick();
        // The timeline and chat entries carry the member id as a string, while the invite list
        // gets it as an int, hence the parse further down.
        assertEquals(other[0], started(profile, FriendsTimeLineActivity.class).getStringExtra("member_id"));
        profile.findViewById(R.id.btn_invite_details_reply).performClick();
        assertEquals(other[0], started(profile, MessageActivity.class).getStringExtra("user_name"));
        profile.findViewById(R.id.btn_user_info_my_topics).performClick();
        assertEquals(Integer.parseInt(other[0]), started(profile, MyInviteTabActivity.class).getIntExtra("the_member_id", 0));
    }

    @Test
    public void profileAsksToLogInForChatAndAskOut() {
        String[] other = member("13700000813", "资料丙", "2");
        // A signed-out visitor can still load the profile, but both the chat and the ask-out
        // buttons send them to login.
        UserInfoActivity profile = open(UserInfoActivity.class, new String[2], "user_id", other[0]);
        waitFor(() -> text(profile, R.id.text_user_info_name).equals("资料丙"));
        for (int button : new int[]{R.id.btn_invite_details_reply, R.id.btn_invite_details_join}) {
            profile.findViewById(button).performClick();
            started(profile, LoginActivity.class);
        }
    }

    @Test
    public void askAMemberOut() {
        String[] other = member("13700000821", "被约者", "2"), me = member("13700000822", "约人者", "1");
        UserInfoActivity profile = open(UserInfoActivity.class, me, "user_id", other[0]);
        waitFor(() -> text(profile, R.id.text_user_info_name).equals("被约者"));
        profile.findViewById(R.id.btn_invite_details_join).performClick();
        // After the toast, success is also checked on the server: the invited member's first
        // notice has type 6 and names me as the sender.
        toast("已成功发送邀请");
        JSONObject notice = act(other, "invite_notice_list")
                .optJSONArray("notice_list").optJSONObject(0);
        assertEquals(6, notice.optInt("notice_type"));
        assertEquals(me[0], notice.optString("post_member_id"));
    }

    @Test
    public void askOutShowsTheServerWord() {
        String[] me = member("13700000823", "自约者", "1");
        // Opening my own profile makes the server refuse the invitation, and its refusal text is
        // expected as the toast.
        UserInfoActivity profile = open(UserInfoActivity.class, me, "user_id", me[0]);
        waitFor(() -> text(profile, R.id.text_user_info_name).equals("自约者"));
        profile.findViewById(R.id.btn_invite_details_join).performClick();
        toast("不能邀请自己");
    }

    @Test
    public void editNicknameAndHeight() {
        String[] me = member("13700000831", "改名前", "1");
        MainActivity main = main(me);
        waitFor(() -> main.findViewById(R.id.btn_user_info_edit).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_user_info_edit).performClick();
        UserInfoEditActivity edit = next(main, UserInfoEditActivity.class);
        waitFor(() -> text(edit, R.id.text_user_info_edit_name).equals("改名前"));
        // The phone line shows the number the member was created with.
        assertEquals("13700000831", text(edit, R.id.text_user_info_phone));
        edit.findViewById(R.id.text_user_info_edit_name).performClick();
        NickNameEditActivity nick = next(edit, NickNameEditActivity.class);
        ((EditText) nick.findViewById(R.id.editTextUserFavPlayer)).setText("改名后");
        nick.findViewById(R.id.main_toolbar_right_btn).performClick();
        waitFor(nick::isFinishing);
        back(nick, edit);
        waitFor(() -> text(edit, R.id.text_user_info_edit_name).equals("改名后"));
        edit.findViewById(R.id.btn_user_info_edit_height).performClick();
        HeightEditActivity height = next(edit, HeightEditActivity.class);
        ((EditText) height.findViewById(R.id.text_user_edit_height)).setText("175");
        height.findViewById(R.id.main_toolbar_right_btn).performClick();
        waitFor(height::isFinishing);
        back(height, edit);
        // The editor shows the height with a cm suffix, while the server keeps the bare number, as
        // the last assertion checks.
        waitFor(() -> text(edit, R.id.text_user_info_edit_height).equals("175cm"));
        assertEquals("改名后", profile(me).optString("nickname"));
        assertEquals("175", profile(me).optString("height"));
    }

    @Test
    public void editorShowsAFailedLoadAndRetries() {
        String[] me = member("13700002403", "加载重试", "1");
        // The server rejects this session value, so the first load fails and shows 未知错误.
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, new String[]{me[0], "expired"});
        waitFor(() -> text(edit, R.id.text_exception).equals("未知错误"));
        TestServer.signIn(me);
        // After signing in properly, failNext makes the next my_profile request fail. The first
        // retry therefore shows the network error text, and only the second retry loads.
        TestServer.SERVER.failNext("my_profile");
        TestServer.tap(edit.findViewById(R.id.layout_base_exception));
        waitFor(() -> text(edit, R.id.text_exception).equals("网络连接错误,点击重试"));
        TestServer.tap(edit.findViewById(R.id.layout_base_exception));
        waitFor(() -> text(edit, R.id.text_user_info_edit_name).equals("加载重试"));
        // A successful load hides the exception layout again.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_base_exception).getVisibility());
    }

    @Test
    public void fieldEditorsCheckTheirInput() {
        String[] me = member("13700000832", "输入检查", "1");
        // Each case gives the editor screen, its input field id, the input text and the expected
        // toast. Heights 100 and 250 and weights 0 and 250 are all refused, and four
        // space-separated names are one more than the three allowed.
        Object[][] cases = {{NickNameEditActivity.class, R.id.editTextUserFavPlayer, "", "请输入名字"},
                {HeightEditActivity.class, R.id.text_user_edit_height, "100", "请输入正确的身高"},
                {HeightEditActivity.class, R.id.text_user_edit_height, "250", "请输入正确的身高"},
                {WeightEditActivity.class, R.id.editTextUserWeight, "0", "请输入正确的体重"},
                {WeightEditActivity.class, R.id.editTextUserWeight, "250", "请输入正确的体重"},
                {LikeAddressEditActivity.class, R.id.editTextUserFavPlayer, "", "请输入区域"},
                {FavPlayerActivity.class, R.id.editTextUserFavPlayer, "甲 乙 丙 丁", "最多填写三项！！"},
                {FavSportTeam.class, R.id.editTextUserFavPlayer, "甲 乙 丙 丁", "最多填写三项！！"}};
        for (Object[] c : cases) {
            Activity editor = open((Class<? extends Activity>) c[0], me);
            ((EditText) editor.findViewById((Integer) c[1])).setText((String) c[2]);
            // Resetting first makes sure the toast read afterwards came from this save click and
            // not from an earlier case.
            ShadowToast.reset();
            editor.findViewById(R.id.main_toolbar_right_btn).performClick();
            // The failure message names the editor and the input, so a failing case can be told
            // apart.
            assertEquals(c[0] + " " + c[2], c[3], ShadowToast.getTextOfLatestToast());
            // Rejected input must leave the editor open.
            assertFalse(editor.isFinishing());
        }
        // Three sports are already chosen through the stype extra, so picking a fourth must be
        // refused with the same limit toast as the text editors.
        SportTypeSelectActivity sports = open(SportTypeSelectActivity.class, me, "stype", "篮球 足球 羽毛球");
        RecyclerView list = sports.findViewById(R.id.recycle_view_stype_select);
        waitFor(() -> TestServer.row(list, "网球") != null);
        TestServer.row(list, "网球").performClick();
        assertEquals("最多填写三项！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeMyAvatar() {
        String[] me = member("13700000841", "换头像", "1");
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, me);
        waitFor(() -> text(edit, R.id.text_user_info_edit_name).equals("换头像"));
        edit.findViewById(R.id.img_user_info_edit_avatar).performClick();
        // The avatar click starts a picker. Answering it with RESULT_OK and a JPEG's Uri plays the
        // user's choice, after which the screen starts the crop step.
        answer(edit, Activity.RESULT_OK, new Intent().setData(jpeg(new File(edit.getCacheDir(), "picked.jpg"))));
        crop(edit);
        toast("上传头像成功");
        // The uploaded avatar is kept as a .jpg under thumb in the profile.
        assertTrue(profile(me).optString("thumb").endsWith(".jpg"));
    }

    /** Robolectric's legacy graphics decode no image file through ImageDecoder past SDK 30: read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * From SDK 31 on, the file-descriptor variant is replaced: the descriptor is wrapped in a
         * FileInputStream and handed to the stream variant with a fresh 8192-byte buffer.
         */
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void changeMyBackground() {
        String[] me = member("13700000851", "换背景", "2");
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, me);
        waitFor(() -> text(edit, R.id.text_user_info_edit_name).equals("换背景"));
        edit.findViewById(R.id.img_user_info_background).performClick();
        answer(edit, Activity.RESULT_OK, new Intent().setData(jpeg(new File(edit.getCacheDir(), "picked.jpg"))));
        crop(edit);
        toast("上传背景成功");
        // The background ends up under the background key, also as a .jpg.
        assertTrue(profile(me).optString("background").endsWith(".jpg"));
    }

    /** Plays the crop screen: writes the cropped JPEG where the screen asked and answers with its Uri. */
    static void crop(Activity edit) {
        // Peeking leaves the crop request queued and reads the output Uri it names for the result.
        Uri output = Shadows.shadowOf(edit).peekNextStartedActivity().getParcelableExtra("output");
        // The cropped JPEG is written to that same path, and its Uri is returned under output,
        // matching what the screen asked for.
        answer(edit, Activity.RESULT_OK, new Intent().putExtra("output", jpeg(new File(output.getPath()))));
    }
}
