/*
 * Holds mutable process-wide static values that any class can read or assign; the homework picture
 * adapter clears isRefresh before a new picture is taken.
 */
package com.jaltatia.moca.stu.camera.util;

import android.content.Context;

public class GlobalParams {
	public static final String APK_CODE = "fanspad_smart_0002_";
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGTH = 0;
	public static Context context;
	public static boolean isRefresh = true;
	public static Integer teacherId = 2;
	public static String teacherName="张伟";
	public static String teacherName2="张老师";
	public static String currVersion = "0";
	public static boolean isFirst = true;
	public static boolean isUpdate = true;
}
