/*
 * Holds static values shared across the process. The uppercase screen sizes start at 0, the
 * lowercase ones at 1024 by 768, workId at null and isUpdate at true.
 */
package com.jaltatia.moca.stu.util;

import android.content.Context;

public class GlobalParams {
	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;
	public static Context context;
	// 屏幕
	public static int screenWidth = 1024;
	public static int screenHeight = 768;

	public static Long workId;
	public static String workName;

	/**
	 * 作业版本是否更新
	 */
	public static boolean isUpdate = true;
}
