/*
 * A mobile number check and a single shared progress dialog.
 */
package com.jaltatia.moca.stu.util;

import android.content.Context;

public class SystemUtils {
	private static ShowDialog dialog;

	/**
	 * 大陆手机号：1开头，第二位3-9，共11位
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit, so spaces or a country prefix fail.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	public static void showProgressDialog(String message, Context context) {
		// Any dialog already showing is hidden first, so only one dialog is ever tracked.
		hideProgressDialog();
		dialog = new ShowDialog();
		dialog.showProgressDialog(message, true, context);
	}

	public static void hideProgressDialog() {
		if (dialog != null) {
			dialog.hideProgressDialog();
		}
	}
}
