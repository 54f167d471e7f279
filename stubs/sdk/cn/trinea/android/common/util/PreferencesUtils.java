// Stand-in for trinea-android-common's PreferencesUtils: get and put over one SharedPreferences file.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    /**
     * This name is fixed and private here, unlike trinea's public PREFERENCE_NAME, which an app
     * can reassign to choose another file.
     */
    private static final String PREFERENCE_NAME = "preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return preferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return preferences(context).edit().putBoolean(key, value).commit();
    }
}
