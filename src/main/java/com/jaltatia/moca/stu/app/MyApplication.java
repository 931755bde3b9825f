/*
 * Sets up process-wide state at startup: it stores the application instance and context for static
 * access, installs the crash handler, writes the screen size into GlobalParams, touches the
 * DBManager singleton and builds a bitmap cache configuration. Image loading goes through a static
 * BitmapUtils that is created lazily from the stored instance, so onCreate must run first.
 */
package com.jaltatia.moca.stu.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.GlobalParams;

public class MyApplication extends Application {

	private static MyApplication application;

	static BitmapGlobalConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		GlobalParams.context = getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		getScreenWidthAndHeight(getApplicationContext());
		DBManager.getInstance();
		initBitmapConfig();
	}

	public void getScreenWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place, so the width and height are read from dm only after this
		// call.
		wm.getDefaultDisplay().getMetrics(dm);
		GlobalParams.screenWidth = dm.widthPixels;
		GlobalParams.screenHeight = dm.heightPixels;
	}

	private void initBitmapConfig() {
		// 磁盘缓存路径
		String diskCachePath = Configs.DISK_CACHE_PATH;
		config = new BitmapGlobalConfig(this, diskCachePath);
		// 设置磁盘缓存时间(单位毫秒)
		config.setDefaultCacheExpiry(360L * 24 * 60 * 60 * 1000);
		// 设置是否启用磁盘缓存
		config.setDiskCacheEnabled(true);
		// 设置磁盘缓存容量
		config.setDiskCacheSize(80 * 1024 * 1024);
		// 设置是否启用内存缓存
		config.setMemoryCacheEnabled(true);
		// 设置内存缓存容量
		config.setMemoryCacheSize(8 * 1024 * 1024);
		// 设置线程池的线程数量
		config.setThreadPoolSize(5);
	}

	static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(application);
		}
		return bitmapUtils;
	}
	public static void bitmapCancel(){
		// Requires getBitmapUtils to have been called first; otherwise bitmapUtils is still null
		// here.
		bitmapUtils.clearCache();
	}
}
