package com.braravio.trainingday;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import apiserver.ApiServer;

import com.braravio.utils.TDUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the API server stand-in once, points the app at it, and waits for its answers. */
public final class TestServer {

    public static final ApiServer SERVER = start();

    private static ApiServer start() {
        try {
            ApiServer server = ApiServer.start(0);
            System.setProperty("td.api.address", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts an action to the server as the app does (name, value, ...) and answers the JSON reply. */
    public static JSONObject post(String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.url()).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a member with a base profile; answers {member_id, session_key}. */
    public static String[] member(String phone, String nickname, String sex) {
        post("action", "member_bind_phone_sms", "phonenumber", phone);
        JSONObject reply = post("action", "member_bind_phone", "phonenumber", phone, "password", "secret1",
                "smscode", SERVER.smsCode(phone));
        String[] member = {reply.optString("member_id"), reply.optString("session_key")};
        post("action", "member_reg_baseinfo", "member_id", member[0], "session_key", member[1], "nickname", nickname,
                "sex", sex, "birthday", "1990-01-01", "stype_list", "1");
        return member;
    }

    /** Signs the app in as the member, as a login does. */
    public static void signIn(String[] member) {
        TDUtils.refreshUserInfo(RuntimeEnvironment.getApplication(), member[0], member[1]);
    }

    /** Starts the activity that the given one asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Taps the view as a finger does; a ripple button reports its tap once its ripple has been drawn out. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        view.setPressed(false); // let go before drawing: a pressed ripple background would run the test clock 7 s on
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
        }
        ShadowLooper.idleMainLooper();
    }

    private TestServer() {
    }
}
