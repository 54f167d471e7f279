// Stand-in for trinea-android-common's CacheManager: the app's single image caches.
package cn.trinea.android.common.util;

import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageSDCardCache;

public class CacheManager {
    private static final ImageCache IMAGE_CACHE = new ImageCache();
    private static final ImageSDCardCache IMAGE_SD_CARD_CACHE = new ImageSDCardCache();

    public static ImageCache getImageCache() {
        return IMAGE_CACHE;
    }

    public static ImageSDCardCache getImageSDCardCache() {
        return IMAGE_SD_CARD_CACHE;
    }
}
