/*
 * Plain stand-in for Baidu's page-statistics service, which is not rebuilt here: the page
 * start and end calls the screens make, and nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
	/**
	 * Empty here; Baidu's StatService records the page visit.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
