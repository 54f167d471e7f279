// Stand-in for the Umeng UmengUpdateListener: the answer of an update check (0 update found, 1 none).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
