package com.braravio.trainingday;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.braravio.utils.TDUtils;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowToast;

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

    /** Posts an action as the member (member_id, session_key) with these fields. */
    public static JSONObject act(String[] member, String action, String... fields) {
        String[] all = new String[fields.length + 6];
        System.arraycopy(new String[]{"action", action, "member_id", member[0], "session_key", member[1]}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        return post(all);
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

    /** Signs in as the member (a null id: signed out) and opens the screen with these extras (name, value, ...). */
    public static <T extends Activity> T open(Class<T> type, String[] member, String... extras) {
        signIn(member);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that the given one asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, started(from, type)).setup();
        return controller.get();
    }

    /** Asserts that the given activity asked for an activity of this type and answers the intent it used. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Hands the caller the result that the activity it started finished with. */
    public static void back(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /** Answers the activity that the given one asked for last (a picker, a crop) with this result. */
    public static void answer(Activity from, int resultCode, Intent data) {
        Shadows.shadowOf(from).receiveResult(Shadows.shadowOf(from).getNextStartedActivity(), resultCode, data);
    }

    /** Writes a small real JPEG to the file, as a picker or crop leaves one, and answers its Uri. */
    public static Uri jpeg(File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** The texts shown under the view, one a line; hidden views are left out. */
    public static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The list row (a RecyclerView's child) under the view with a line showing exactly this text, or null. */
    public static View row(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = view instanceof RecyclerView && ("\n" + shown(child)).contains("\n" + text + "\n") ? child : row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
