// Stand-in for trinea-android-common's CacheObject: one cached value.
package cn.trinea.android.common.entity;

public class CacheObject<V> {
    private final V data;

    public CacheObject(V data) {
        this.data = data;
    }

    public V getData() {
        return data;
    }
}
