/*
 * Holds a shared static list that callers fill with activities for exit() to finish.
 */
package com.jaltatia.moca.stu.camera.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityFinishUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();

	/** 倒序结束列表中除第一个以外的所有Activity */
	public static void exit() {
		final int siz = activityList.size();
		// With three entries, index 2 is finished, then index 1. Null entries are skipped, and the
		// list itself is left unchanged.
		for (int i = siz - 1; i > 0; i--) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
	}
}
