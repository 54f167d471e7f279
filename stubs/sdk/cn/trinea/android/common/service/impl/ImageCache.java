// Stand-in for trinea-android-common's ImageCache: images kept in memory, in front of files in its cache folder.
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.util.LruCache;

import cn.trinea.android.common.entity.CacheObject;

public class ImageCache extends ImageSDCardCache {
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Answers the cached image, or null after starting to fetch it. */
    public CacheObject<Bitmap> get(String url) {
        Bitmap bitmap = cached(url);
        if (bitmap == null) {
            fetch(url, null);
            return null;
        }
        return new CacheObject<>(bitmap);
    }

    @Override
    Bitmap cached(String url) {
        Bitmap bitmap = url == null ? null : memory.get(url);
        if (bitmap == null && (bitmap = super.cached(url)) != null) {
            memory.put(url, bitmap);
        }
        return bitmap;
    }

    @Override
    Bitmap download(String url) {
        Bitmap bitmap = super.download(url);
        if (bitmap != null) {
            memory.put(url, bitmap);
        }
        return bitmap;
    }
}
