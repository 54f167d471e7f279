package com.braravio.trainingday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.braravio.utils.TDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void launchSkipsToTheInviteFeed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_splash_skip).performClick();
        MainActivity main = TestServer.next(splash, MainActivity.class);
        TestServer.waitFor(() -> !TDUtils.sportTypeListItem.isEmpty());
        RecyclerView list = main.findViewById(R.id.content);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertEquals(0, main.findViewById(R.id.viewpager_index) == null ? -1 : 0);
    }
}
