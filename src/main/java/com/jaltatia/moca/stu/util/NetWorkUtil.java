/*
 * Checks network connectivity through ConnectivityManager.
 */
package com.jaltatia.moca.stu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/**
	 * 是否有可用网络
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and counts as offline; a network that is still connecting
		// also counts as offline.
		return info != null && info.isConnected();
	}
}
