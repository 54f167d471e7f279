// Stand-in for trinea-android-common's ImageSDCardCache: images fetched over HTTP and kept as files in a cache folder.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSDCardCache {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    // url -> file of the image
    private final Map<String, String> index = new ConcurrentHashMap<>();
    private File folder = new File(System.getProperty("java.io.tmpdir"), getClass().getSimpleName());

    /** Sets the cache folder under the app's cache dir and reads the index saved under tag. */
    public boolean initData(Context context, String tag) {
        folder = new File(context.getCacheDir(), tag + "_" + getClass().getSimpleName());
        // The index is read from SharedPreferences here, unlike trinea's cache, which keeps it in
        // an SQLite database.
        for (Map.Entry<String, ?> entry : preferences(context, tag).getAll().entrySet()) {
            if (entry.getValue() instanceof String && new File((String) entry.getValue()).isFile()) {
                index.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return true;
    }

    public boolean saveDataToDb(Context context, String tag) {
        SharedPreferences.Editor editor = preferences(context, tag).edit().clear();
        for (Map.Entry<String, String> entry : index.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        return editor.commit();
    }

    private SharedPreferences preferences(Context context, String tag) {
        return context.getSharedPreferences(tag + "_" + getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public String getCacheFolder() {
        return folder.getPath();
    }

    /** Shows the image in view and answers true if it is cached; otherwise fetches it, shows it when it arrives and answers false. */
    public boolean get(String url, View view) {
        Bitmap bitmap = cached(url);
        if (bitmap != null) {
            show(url, view, bitmap);
            return true;
        }
        fetch(url, view);
        return false;
    }

    Bitmap cached(String url) {
        String path = url == null ? null : index.get(url);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    void fetch(final String url, final View view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = download(url);
            if (bitmap != null && view != null) {
                new Handler(Looper.getMainLooper()).post(() -> show(url, view, bitmap));
            }
        });
    }

    Bitmap download(String url) {
        File file = null;
        try {
            folder.mkdirs();
            file = File.createTempFile("img", null, folder);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                index.put(url, file.getPath());
                return bitmap;
            }
        } catch (Exception e) {
            // not fetched: the caller's placeholder stays
        }
        if (file != null) {
            file.delete();
        }
        return null;
    }

    // A view whose String tag names another url has been reused for another row meanwhile.
    private static void show(String url, View view, Bitmap bitmap) {
        // This stub sets the bitmap on the ImageView itself; trinea's cache leaves showing it to
        // the OnImageSDCallbackListener set on the cache.
        Object tag = view.getTag();
        if (view instanceof ImageView && (!(tag instanceof String) || tag.equals(url))) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
