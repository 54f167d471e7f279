// Stand-in for the Umeng update agent: the newest version comes from system properties td.update.version/log/url.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Answers update checks and downloads through callbacks posted to the main thread. update reports
 * a response only when td.update.version is newer than the installed versionName. ignoreUpdate and
 * isIgnore keep one skipped version in the update_agent preferences. startDownload copies
 * td.update.url to update-<version>.apk in the external cache and reports each change of the whole
 * percent.
 */
public class UmengUpdateAgent {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    // This agent shows no dialog, sends no deltas and reads no online config, so these three settings change nothing.
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateCheckConfig(boolean checkConfig) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void update(Context context) {
        String newest = System.getProperty("td.update.version");
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            current = null;
        }
        UpdateResponse response = newest != null && isNewer(newest, current) ? new UpdateResponse() : null;
        if (response != null) {
            response.version = newest;
            response.updateLog = System.getProperty("td.update.log", "");
        }
        UmengUpdateListener listener = updateListener;
        if (listener != null) {
            // The only statuses sent here are 0 and 1; the Umeng agent can also answer 2 (no
            // Wi-Fi) or 3 (timeout).
            MAIN.post(() -> listener.onUpdateReturned(response != null ? 0 : 1, response));
        }
    }

    // Compares the dotted numbers in turn, e.g. 1.10 is newer than 1.9.
    private static boolean isNewer(String version, String current) {
        String[] a = version.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = number(a, i);
            long y = number(b, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("update_agent", Context.MODE_PRIVATE);
    }

    public static boolean isIgnore(Context context, UpdateResponse response) {
        return response.version.equals(preferences(context).getString("ignored_version", null));
    }

    public static void ignoreUpdate(Context context, UpdateResponse response) {
        preferences(context).edit().putString("ignored_version", response.version).apply();
    }

    // Fetches td.update.url on its own thread; OnDownloadEnd gets 1 and the file, or 0 if the download failed.
    public static void startDownload(Context context, UpdateResponse response) {
        String url = System.getProperty("td.update.url");
        File file = new File(context.getExternalCacheDir(), "update-" + response.version + ".apk");
        UmengDownloadListener listener = downloadListener;
        new Thread(() -> {
            report(listener, () -> listener.OnDownloadStart());
            boolean ok;
            try {
                URLConnection connection = new URL(url).openConnection();
                long length = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = length > 0 ? (int) (done * 100 / length) : 0;
                        if (progress != shown) {
                            shown = progress;
                            report(listener, () -> listener.OnDownloadUpdate(progress));
                        }
                    }
                }
                ok = true;
            } catch (IOException e) {
                ok = false;
            }
            int result = ok ? 1 : 0;
            report(listener, () -> listener.OnDownloadEnd(result, file.getAbsolutePath()));
        }).start();
    }

    private static void report(UmengDownloadListener listener, Runnable step) {
        if (listener != null) {
            MAIN.post(step);
        }
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
