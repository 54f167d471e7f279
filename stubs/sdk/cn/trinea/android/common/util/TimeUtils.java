// Stand-in for trinea-android-common's TimeUtils: times as "yyyy-MM-dd HH:mm:ss".
package cn.trinea.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeInMillis));
    }

    public static String getCurrentTimeInString() {
        return getTime(System.currentTimeMillis());
    }
}
