/*
 * Keeps one process-wide list of the activities that register, so that exit() finishes them all at
 * once; duplicates stay as added.
 */
package com.braravio.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录打开的 Activity，退出 APP 时全部关闭
 */
public class ExitAppUtils {

	private static final ExitAppUtils instance = new ExitAppUtils();

	private final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void exit() {
		// Iterates over a copy, so removals during finish() cannot break the loop; clear() then
		// drops anything left.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
