/*
 * Runs the launch path under Robolectric and prints each screen's views: the splash, then the skip
 * tap, then the main screen once sport types have arrived from the test server.
 */
package com.braravio.trainingday;

import android.app.Activity;

import com.braravio.utils.TDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its launcher does, on Robolectric, against the API server stand-in:
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        System.out.println("API server stand-in: " + TestServer.SERVER.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        splash.findViewById(R.id.btn_splash_skip).performClick();
        MainActivity main = TestServer.next(splash, MainActivity.class);
        // The main screen is printed only once the sport type list is non-empty, so its type views
        // are filled.
        TestServer.waitFor(() -> !TDUtils.sportTypeListItem.isEmpty());
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // The (?m) pattern strips blank lines from the dump.
        System.out.print(TestServer.shown(activity.getWindow().getDecorView()).replaceAll("(?m)^\\s*\\n", ""));
    }
}
