/*
 * Plain stand-in for xUtils 2's BitmapGlobalConfig: takes the cache settings the app gives it and
 * keeps none; BitmapUtils keeps its own memory cache.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

public class BitmapGlobalConfig {
	public BitmapGlobalConfig(Context context, String diskCachePath) {
	}

	public void setDefaultCacheExpiry(long defaultCacheExpiry) {
	}

	public void setDiskCacheEnabled(boolean diskCacheEnabled) {
	}

	public void setDiskCacheSize(int diskCacheSize) {
	}

	public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
	}

	public void setMemoryCacheSize(int memoryCacheSize) {
	}

	public void setThreadPoolSize(int threadPoolSize) {
	}
}
