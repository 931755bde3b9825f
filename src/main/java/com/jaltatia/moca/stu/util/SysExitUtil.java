/*
 * A static list shared by the whole process holds activities until exit, which finishes each one
 * and empties the list.
 */
package com.jaltatia.moca.stu.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出程序时全部关闭
 */
public class SysExitUtil {
	private static final List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
