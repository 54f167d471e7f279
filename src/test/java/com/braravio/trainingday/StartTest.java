/*
 * Checks that skipping the splash opens the main screen on its first page. It also checks that the
 * invite feed shows an invite created through the test server beforehand.
 */
package com.braravio.trainingday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.braravio.trainingday.invite.adapter.InviteIndexAdapter;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        // Reading SERVER at class load makes the test server ready before any test runs; null
        // fails the class.
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void launchSkipsToTheInviteFeed() {
        // host holds the member id and then the session key, which sign the invite creation.
        String[] host = TestServer.member("13800000101", "A1开场", "1");
        TestServer.post("action", "invite_create", "member_id", host[0], "session_key", host[1], "title", "A1 开场邀请",
                "invitetime", "2030-01-01 10:00", "addr", "A1 court", "stype", "1", "request_type", "3", "invite_type", "1", "pay_type", "2");
        // rawUtf8 is on for this test only; the finally block restores it for other tests.
        ApiServer.rawUtf8 = true;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            splash.findViewById(R.id.btn_splash_skip).performClick();
            assertTrue(splash.isFinishing());
            MainActivity main = TestServer.next(splash, MainActivity.class);
            assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager_index)).getCurrentItem());
            InviteIndexAdapter feed = (InviteIndexAdapter) ((RecyclerView) main.findViewById(R.id.content)).getAdapter();
            // The feed loads asynchronously, so the test waits until the posted title appears.
            TestServer.waitFor(() -> feed.inviteListItems.stream().anyMatch(item -> item.title.equals("A1 开场邀请")));
        } finally {
            ApiServer.rawUtf8 = false;
        }
    }
}
