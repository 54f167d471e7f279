/*
 * Tests of phone sign-up with an SMS code, the base profile form, login and password reset, each
 * run through real activities under Robolectric against TestServer. Forms are filled with fill or
 * typeLogin, and each check is read from the toast the tap leads to through the toast helper.
 * Server state is checked by calling the API directly with TestServer.post, or by reading the SMS
 * code TestServer.SERVER recorded for a number. The input-check tests refill one form again and
 * again, each time changing one field, so that exactly one check fails per tap.
 */
package com.braravio.trainingday.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.braravio.trainingday.R;
import com.braravio.trainingday.SplashActivity;
import com.braravio.trainingday.TestServer;
import com.braravio.trainingday.signup.PhoneSignUpActivity;
import com.braravio.trainingday.signup.RegBaseInfoActivity;
import com.braravio.trainingday.userinfo.edit.SportTypeSelectActivity;
import com.braravio.utils.TDUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, base profile, login and password reset (jobs A2 to A6) and their input checks. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    static {
        // Reading the static field forces TestServer's class initialization before any test runs.
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void signUpSendsAnSmsCodeAndCountsDown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.tap(splash.findViewById(R.id.btn_splash_signup));
        PhoneSignUpActivity signUp = TestServer.next(splash, PhoneSignUpActivity.class);
        fill(signUp, "13800000201", "", "");
        assertEquals("已发送验证码", toast(signUp.findViewById(R.id.btn_get_smscode)));
        // The server records the code sent, so later tests can type the real one.
        assertNotNull(TestServer.SERVER.smsCode("13800000201"));
        // The countdown starts at 59 right after sending and disables the send button until it
        // runs out.
        assertEquals("重新发送(59)", text(signUp, R.id.text_sign_up_code));
        assertFalse(signUp.findViewById(R.id.btn_get_smscode).isEnabled());
        // Advancing the main looper's clock by 61 seconds runs the whole countdown, restoring the
        // label and the button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", text(signUp, R.id.text_sign_up_code));
        assertTrue(signUp.findViewById(R.id.btn_get_smscode).isEnabled());
    }

    @Test
    public void signUpRegistersAndOpensTheBaseProfile() {
        PhoneSignUpActivity signUp = Robolectric.buildActivity(PhoneSignUpActivity.class).setup().get();
        // The agreement link opens another screen, whose link extra carries the agreement page
        // address.
        signUp.findViewById(R.id.textViewProtocol).performClick();
        assertEquals("http://www.sportsapp.example/agreement.html", shadowOf(signUp).getNextStartedActivity().getStringExtra("link"));
        fill(signUp, "13800000301", "", "");
        // The toast helper waits for the send result, so the server already holds the code when it
        // is read on the next line.
        toast(signUp.findViewById(R.id.btn_get_smscode));
        fill(signUp, "13800000301", TestServer.SERVER.smsCode("13800000301"), "secret1");
        TestServer.tap(signUp.findViewById(R.id.btn_signin_next));
        // Registration is asynchronous; the base profile screen is started only once it succeeds.
        TestServer.waitFor(() -> shadowOf(signUp).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult base = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(RegBaseInfoActivity.class.getName(), base.intent.getComponent().getClassName());
        assertEquals(9101, base.requestCode);
        // A direct API login gives the member id the server assigned, to compare with the id the
        // app stored.
        JSONObject login = TestServer.post("action", "member_login", "phonenumber", "13800000301", "password", "secret1");
        assertEquals(login.optJSONObject("member").optString("id"), TDUtils.getMemberId());
        // The messaging client's current user is named by the member id, so sign-up also logged in
        // to chat.
        assertEquals(TDUtils.getMemberId(), JMessageClient.getMyInfo().getUserName());
        // Returning the profile screen's success result makes sign-up finish with its own success
        // result.
        shadowOf(signUp).receiveResult(base.intent, RegBaseInfoActivity.RESULT_SET_INFO_SUCCESS, null);
        assertEquals(PhoneSignUpActivity.RESULT_SIGN_UP_SUCCESS, shadowOf(signUp).getResultCode());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpChecksPhonePasswordAgreementAndShowsTheServersWord() {
        // An existing member makes this number count as already registered.
        TestServer.member("13800000311", "A3老用户", "1");
        PhoneSignUpActivity signUp = Robolectric.buildActivity(PhoneSignUpActivity.class).setup().get();
        View send = signUp.findViewById(R.id.btn_get_smscode), next = signUp.findViewById(R.id.btn_signin_next);
        // A ten-digit phone number fails the local check before any request is sent.
        fill(signUp, "1380000031", "", "");
        assertEquals("请输入正确的手机号码", toast(send));
        fill(signUp, "13800000311", "", "");
        assertEquals("该手机号已注册", toast(send));
        // A password of only a space keeps the next button disabled.
        fill(signUp, "13800000312", "123456", " ");
        assertFalse(next.isEnabled());
        // With every field filled the button enables, and the phone is checked first on tap.
        fill(signUp, "1380000031", "123456", "12345");
        assertTrue(next.isEnabled());
        assertEquals("请输入正确的手机号码", toast(next));
        fill(signUp, "13800000312", "123456", "12345");
        assertEquals("密码至少需要6位", toast(next));
        fill(signUp, "13800000312", "123456", "secret1");
        ((CheckBox) signUp.findViewById(R.id.sign_in_checkBoxProtocol)).setChecked(false);
        assertEquals("您未勾选训练日服务协议", toast(next));
        ((CheckBox) signUp.findViewById(R.id.sign_in_checkBoxProtocol)).setChecked(true);
        // No code was ever sent for this number, so the server rejects 123456 and no member id is
        // stored.
        assertEquals("验证码错误", toast(next));
        assertNull(TDUtils.getMemberId());
    }

    @Test
    public void baseProfileIsCheckedAndSaved() throws Exception {
        // The account is created through the API, with no profile, so logging in leads to the base
        // profile screen.
        TestServer.post("action", "member_bind_phone_sms", "phonenumber", "13800000401");
        TestServer.post("action", "member_bind_phone", "phonenumber", "13800000401", "password", "secret1",
                "smscode", TestServer.SERVER.smsCode("13800000401"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, "13800000401", "secret1");
        TestServer.tap(login.findViewById(R.id.btn_login_send));
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegBaseInfoActivity reg = TestServer.next(login, RegBaseInfoActivity.class);
        View complete = reg.findViewById(R.id.btn_reg_base_info_complete);
        ((EditText) reg.findViewById(R.id.reg_base_info_nickname)).setText("A4新人");
        reg.findViewById(R.id.layout_reg_base_birth).performClick();
        // The birth picker is shown as a popup window, and clicking its first child sets the date
        // checked next.
        PopupWindow picker = shadowOf(reg.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
        assertEquals("1984-01-01", text(reg, R.id.reg_base_info_birthday));
        reg.findViewById(R.id.btn_reg_info_sex_female).performClick();
        // Nickname, birthday and sex are not enough: the complete button stays disabled until a
        // sport type is chosen.
        assertFalse(complete.isEnabled());

        reg.findViewById(R.id.btn_reg_base_info_stype).performClick();
        SportTypeSelectActivity sports = TestServer.next(reg, SportTypeSelectActivity.class);
        RecyclerView grid = sports.findViewById(R.id.recycle_view_stype_select);
        // The grid of sport types loads asynchronously.
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        sports.findViewById(R.id.main_toolbar_right_btn).performClick();
        TestServer.waitFor(sports::isFinishing);
        // Robolectric does not pass results between activities by itself, so the sports screen's
        // result is handed to the profile screen by hand.
        shadowOf(reg).receiveResult(sports.getIntent(), shadowOf(sports).getResultCode(), shadowOf(sports).getResultIntent());
        assertTrue(complete.isEnabled());
        TestServer.tap(complete);
        // Without an avatar, completing shows a snackbar instead of saving.
        TestServer.waitFor(() -> reg.findViewById(R.id.snackbar_text) != null);
        assertEquals("请先上传头像", text(reg, R.id.snackbar_text));

        reg.findViewById(R.id.img_reg_base_avatar).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        File photo = new File(reg.getCacheDir(), "photo.png");
        // An 8 by 8 PNG is written to serve as the picked photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo starts a crop, whose EXTRA_OUTPUT uri names the file the cropped image
        // must be written to.
        Intent crop = shadowOf(reg).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is copied to the crop's output path, as a crop app would do, so the upload
        // finds a file.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        TestServer.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.tap(complete);
        TestServer.waitFor(reg::isFinishing);
        assertEquals(RegBaseInfoActivity.RESULT_SET_INFO_SUCCESS, shadowOf(reg).getResultCode());
        JSONObject me = TestServer.post("action", "my_profile", "member_id", TDUtils.getMemberId(), "session_key", TDUtils.getSessionKey())
                .getJSONObject("member");
        // The saved profile must hold the typed nickname, sex 2, the picked date and the first
        // sport, stored with a trailing space.
        assertEquals("A4新人|2|1984-01-01|篮球 ", me.getString("nickname") + "|" + me.getInt("sex") + "|" + me.getString("birthday")
                + "|" + me.getString("stype_list"));
        assertFalse(me.getString("thumb").isEmpty());
    }

    @Test
    public void loginSignsInAndPrefillsThePhone() {
        // Accounts made by TestServer.member log in with secret1, which this test relies on.
        String[] member = TestServer.member("13800000501", "A5老用户", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.tap(splash.findViewById(R.id.btn_splash_login));
        LoginActivity login = TestServer.next(splash, LoginActivity.class);
        typeLogin(login, "13800000501", "secret1");
        assertEquals("登录成功", toast(login.findViewById(R.id.btn_login_send)));
        assertEquals(LoginActivity.RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(member[0], TDUtils.getMemberId());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen fills in the phone number of the last successful login.
        assertEquals("13800000501", text(again, R.id.text_login_phone_number));
    }

    @Test
    public void loginChecksThePhoneAndShowsTheServersWord() {
        TestServer.member("13800000511", "A5输错", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View send = login.findViewById(R.id.btn_login_send);
        // A password of only spaces keeps the send button disabled.
        typeLogin(login, "13800000511", "  ");
        assertFalse(send.isEnabled());
        typeLogin(login, "13800000511", "wrong1");
        assertTrue(send.isEnabled());
        // A well-formed phone with a wrong password reaches the server, whose message is shown.
        assertEquals("手机号或密码错误", toast(send));
        // Spaces inside the phone number fail the local check.
        typeLogin(login, "138 0000 0511", "wrong1");
        assertEquals("请输入正确的手机号码", toast(send));
        assertNull(TDUtils.getMemberId());
    }

    @Test
    public void resetPasswordFromLoginSetsTheNewPassword() {
        TestServer.member("13800000601", "A6忘记", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_fogetpwd).performClick();
        ResetPasswordActivity reset = TestServer.next(login, ResetPasswordActivity.class);
        fill(reset, "13800000601", "", "");
        assertEquals("已发送验证码", toast(reset.findViewById(R.id.btn_get_smscode)));
        fill(reset, "13800000601", TestServer.SERVER.smsCode("13800000601"), "newpass1");
        assertEquals("密码重置成功", toast(reset.findViewById(R.id.btn_signin_next)));
        assertTrue(reset.isFinishing());
        // returncode 0 means the new password logs in; -1 is read if the field is missing.
        assertEquals(0, TestServer.post("action", "member_login", "phonenumber", "13800000601", "password", "newpass1").optInt("returncode", -1));
    }

    @Test
    public void resetPasswordChecksPhoneAndPasswordAndShowsTheServersWord() {
        TestServer.member("13800000611", "A6输错", "1");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        View send = reset.findViewById(R.id.btn_get_smscode), next = reset.findViewById(R.id.btn_signin_next);
        fill(reset, "1380000061", "", "");
        assertEquals("请输入正确的手机号码", toast(send));
        fill(reset, "13800000612", "", "");
        assertEquals("该手机号未注册", toast(send));
        // A code of only a space keeps the next button disabled.
        fill(reset, "13800000611", " ", "newpass1");
        assertFalse(next.isEnabled());
        fill(reset, "1380000061", "123456", "newpass1");
        assertTrue(next.isEnabled());
        assertEquals("请输入正确的手机号码", toast(next));
        fill(reset, "13800000611", "123456", "12345");
        assertEquals("密码至少需要6位", toast(next));
        fill(reset, "13800000611", "123456", "newpass1");
        assertEquals("验证码错误", toast(next));
        // A failed reset leaves the screen open.
        assertFalse(reset.isFinishing());
    }

    private static void typeLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.text_login_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.text_login_password)).setText(password);
    }

    /**
     * The sign-up and reset screens use the same field ids, so one helper fills both.
     */
    private static void fill(Activity screen, String phone, String smsCode, String password) {
        ((EditText) screen.findViewById(R.id.sign_in_phone_num)).setText(phone);
        ((EditText) screen.findViewById(R.id.sign_in_sms_code)).setText(smsCode);
        ((EditText) screen.findViewById(R.id.sign_in_password)).setText(password);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button and answers the toast it leads to. */
    private static String toast(View button) {
        // The count taken before the tap lets the wait catch a new toast even when its text
        // matches the previous one.
        int shown = ShadowToast.shownToastCount();
        TestServer.tap(button);
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
