/*
 * Clicks through the settings screen under Robolectric: feedback, the update check with its
 * download and install, the service call, the intro video and about page, the password row, and
 * signing out. Dialogs are read through ShadowDialog and toasts through ShadowToast. Robolectric
 * records started screens as intents instead of running them, and the tests inspect those intents.
 * The update test steers the check's answer through three system properties and clears them in a
 * finally block, so later tests get the default answer again.
 */
package com.braravio.trainingday.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.braravio.trainingday.MainActivity;
import com.braravio.trainingday.R;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.WebViewActivity;
import com.braravio.trainingday.login.ResetPasswordActivity;
import com.braravio.utils.TDUtils;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (jobs F1 to F6). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    static {
        // Referencing SERVER runs TestServer's static setup before any test, and class
        // initialization fails if that setup produced no server.
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void feedbackIsSentAndTheContactKept() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_feedback).performClick();
        FeedBackActivity feedback = TestServer.next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.text_feedback_info)).setText("  ");
        feedback.findViewById(R.id.main_toolbar_right_btn).performClick();
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.text_feedback_info)).setText("F1 the map is slow");
        ((EditText) feedback.findViewById(R.id.text_feedback_contect)).setText("13800000701");
        feedback.findViewById(R.id.main_toolbar_right_btn).performClick();
        // Sending finishes the screen, and the thanks toast is checked only once that has
        // happened.
        TestServer.waitFor(feedback::isFinishing);
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The contact is stored in the feedback library's user info under the key contact,
        // possibly after the screen has closed, hence the wait.
        TestServer.waitFor(() -> new FeedbackAgent(feedback).getUserInfo().getContact().containsKey("contact"));
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // A newly built feedback screen is prefilled with the saved contact.
        assertEquals("13800000701", text(again, R.id.text_feedback_contect));
    }

    @Test
    public void updateCheckOffersTheNewVersionAndInstallsIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_check_app_version).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With no properties set, the check reports the current version as the latest.
        assertEquals("当前版本为最新版本", text(ShadowDialog.getLatestDialog(), R.id.text_dialog_setting_update_title));
        System.setProperty("td.update.version", "9.9");
        System.setProperty("td.update.log", "F2 faster maps");
        // Swapping the API path of the server URL for an image path points the download at a file
        // the test server serves, so it yields a non-empty file.
        System.setProperty("td.update.url", TestServer.SERVER.url().replace("/api_w1/api.php", "/img/00aa00.png"));
        try {
            settings.findViewById(R.id.btn_setting_check_app_version).performClick();
            TestServer.waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.text_dialog_setting_update_title).equals("发现新版本: 9.9"));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("F2 faster maps", text(offer, R.id.text_dialog_setting_update_info));
            // Confirming starts the download, and the wait below lasts until an activity start is
            // recorded.
            TestServer.tap(offer.findViewById(R.id.btn_dialog_setting_update_confirm));
            TestServer.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
            Intent install = shadowOf(settings).getNextStartedActivity();
            // The install intent carries the APK MIME type and points at a local file that was
            // written with content.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
            assertTrue(ShadowToast.showedToast("开始下载"));
            // This path is one the server does not have, so the next download fails.
            System.setProperty("td.update.url", TestServer.SERVER.url().replace("/api_w1/api.php", "/missing.apk"));
            settings.findViewById(R.id.btn_setting_check_app_version).performClick();
            // A dialog object different from the offer shows that the second check opened its own
            // dialog.
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != offer);
            TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting_update_confirm));
            // The deadline is one second ahead, and waitFor simply polls until the clock passes
            // it, giving the failing download time to finish.
            long end = System.currentTimeMillis() + 1000;
            TestServer.waitFor(() -> System.currentTimeMillis() > end);
            // getNextStartedActivity already removed the earlier install intent, so null means the
            // failed download started nothing.
            assertNull(shadowOf(settings).getNextStartedActivity());
        } finally {
            // Clearing the properties here restores the up-to-date answer for other tests, even
            // when an assertion above fails.
            System.clearProperty("td.update.version");
            System.clearProperty("td.update.log");
            System.clearProperty("td.update.url");
        }
    }

    @Test
    public void customerServiceIsCalledAfterConfirming() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_guest_service).performClick();
        // In this dialog the confirm action is the negative button, labelled 确认.
        TextView confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        // Idling the main looper runs the work that the click posted, and that work starts the
        // call.
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(settings).getNextStartedActivity();
        // ACTION_CALL places the call directly instead of opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void introVideoAndAboutPageOpen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_videoview).performClick();
        VideoViewActivity video = TestServer.next(settings, VideoViewActivity.class);
        // The video comes from the raw splashvideo resource, whose URI ends with the resource id.
        assertTrue(shadowOf((VideoView) video.findViewById(R.id.video_splash)).getVideoURIString().endsWith("/" + R.raw.splashvideo));
        video.findViewById(R.id.btn_splash_skip).performClick();
        assertTrue(video.isFinishing());
        settings.findViewById(R.id.btn_setting_about).performClick();
        WebViewActivity about = TestServer.next(settings, WebViewActivity.class);
        assertEquals("http://www.sportsapp.example/aboutus.html",
                shadowOf((WebView) about.findViewById(R.id.webview_browser)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordRowShowsWhenSignedInAndOpensThePasswordScreen() {
        SettingActivity signedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // While signed out, both the change-password row and the exit button are hidden.
        assertEquals(View.GONE, signedOut.findViewById(R.id.layout_setting_change_password).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.btn_setting_exit).getVisibility());
        TestServer.signIn(TestServer.member("13800000705", "F5改密", "1"));
        // A screen built after signing in shows the row, and next checks that its button leads to
        // ResetPasswordActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_change_password).performClick();
        TestServer.next(settings, ResetPasswordActivity.class);
    }

    @Test
    public void logOutClearsTheSessionAndTheMyTab() {
        TestServer.signIn(TestServer.member("13800000706", "F6退出", "1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_tabbar_4).performClick();
        TestServer.waitFor(() -> text(main, R.id.text_user_info_name).equals("F6退出"));
        main.findViewById(R.id.btn_user_info_settings).performClick();
        SettingActivity settings = TestServer.next(main, SettingActivity.class);
        settings.findViewById(R.id.btn_setting_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The confirmation runs as posted work, so the looper is idled before the result is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        // Besides clearing the stored member id and session, the screen hands RESULT_USER_LOGOUT
        // back to the screen that opened it.
        assertEquals(SettingActivity.RESULT_USER_LOGOUT, shadowOf(settings).getResultCode());
        assertNull(TDUtils.getMemberId());
        assertNull(TDUtils.getSessionKey());
        // Delivering that result to main by hand lets the My tab react, after which it shows the
        // login layout and an empty name.
        shadowOf(main).receiveResult(settings.getIntent(), SettingActivity.RESULT_USER_LOGOUT, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_user_info_login).getVisibility());
        assertEquals("", text(main, R.id.text_user_info_name));
    }

    /**
     * Reads the text of a TextView found by id; a missing view fails with a NullPointerException,
     * and a view of another type fails with a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Does the same for a view inside a dialog, which the update and service tests use to read
     * their dialogs.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
