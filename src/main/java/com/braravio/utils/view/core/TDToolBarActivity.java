/*
 * Base activity for toolbar screens. It registers itself with ExitAppUtils on create and removes
 * itself on destroy, locks portrait orientation, and forwards resume and pause to JPush. Both the
 * toolbar home button and the back key finish the activity with a slide-out transition.
 */
package com.braravio.utils.view.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.jpush.android.api.JPushInterface;

import com.braravio.trainingday.R;
import com.braravio.utils.ExitAppUtils;
import com.braravio.utils.TDUtils;

public class TDToolBarActivity extends AppCompatActivity {

    protected ActivityStatus activityStatus = ActivityStatus.STATUS_IDLE;

    protected Toolbar toolbar;

    public enum ActivityStatus {
        STATUS_IDLE,                // 空闲
        STATUS_LIST_REFRESHING,       // 刷新
    }

    protected void initToolBar() {
        initToolBar(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAppUtils.getInstance().addActivity(this);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {//极光
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {//极光
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Call after setting the content view, since it looks up R.id.toolbar; getSupportActionBar is
     * only used after setSupportActionBar has installed the toolbar.
     */
    protected void initToolBar(final boolean hasBackBtn) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (hasBackBtn) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Always finishes instead of using the default back handling, then replaces the exit
        // animation.
        finish();
        overridePendingTransition(R.anim.into_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        // 保存缓存信息
        TDUtils.IMAGE_CACHE.saveDataToDb(this, "TrainingDay");
        // Both image caches are saved under the same name whenever any such activity is destroyed,
        // before super.onDestroy runs.
        TDUtils.IMAGE_SD_CACHE.saveDataToDb(this, "TrainingDay");
        // 消灭
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
    }
}
