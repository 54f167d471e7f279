package com.braravio.trainingday.invite;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braravio.trainingday.TestServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Invites set up on the API server stand-in, and the taps and looks the invite screens need. */
final class Invites {

    /** Creates an open one-person basketball invite as the member, with fields changing that; answers its id. */
    static String create(String[] member, String title, String... fields) {
        String[] all = Arrays.copyOf(new String[]{"title", title, "invitetime", "2030-06-01 09:30", "addr", "体育馆",
                "description", "来打球", "request_type", "3", "invite_type", "1", "level_type", "1", "stype", "1",
                "pay_type", "1"}, 18 + fields.length);
        System.arraycopy(fields, 0, all, 18, fields.length);
        return TestServer.act(member, "invite_create", all).optString("invite_id");
    }

    /** Starts the screen an ActivityManager call opens from a plain screen. */
    static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return TestServer.next(from, type);
    }

    /** The shown text view under root that holds exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the text under root and taps the row or button that holds it. */
    static void tapText(View root, String text) {
        TestServer.waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        TestServer.tap(view);
    }

    /** The popup window shown last, or its view with this id. */
    static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View popup(int id) {
        return popup().findViewById(id);
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int which) {
        TestServer.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Flings the list to its last row and lets it come to rest. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private Invites() {
    }
}
