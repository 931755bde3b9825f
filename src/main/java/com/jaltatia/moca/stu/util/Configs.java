/*
 * Fixed folders under moca_stu on external storage for the database, photos, crops and the image
 * cache, plus boolean flags kept in a private SharedPreferences file.
 */
package com.jaltatia.moca.stu.util;

import android.content.Context;
import android.os.Environment;

/**
 * 存储路径与简单配置
 */
public class Configs {
	/**
	 * Read once when the class loads, so the root stays fixed for the life of the process.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/moca_stu/";
	// 数据库目录
	public static final String DB_PATH = ROOT + "db/";
	// 拍照原图
	public static final String SAVE_IMG_PATH = ROOT + "img/";
	// 裁剪后的作业照片
	public static final String SAVE_IMG_CACHE_PATH = ROOT + "img_cache/";
	// 裁剪后的头像
	public static final String SAVE_PHO_CACHE_PATH = ROOT + "pho_cache/";
	// 图片磁盘缓存
	public static final String DISK_CACHE_PATH = ROOT + "disk_cache/";

	private static final String SP_NAME = "moca_configs";

	public static boolean getBoolean(String key) {
		// GlobalParams.context must be set before any call; unknown keys read as false.
		return GlobalParams.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is stored when this returns.
		GlobalParams.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
