/*
 * Stand-in for xUtils 2's BitmapGlobalConfig: holds the cache settings the app gives it.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

public class BitmapGlobalConfig {
	private final String diskCachePath;
	private long defaultCacheExpiry;
	private boolean diskCacheEnabled;
	private int diskCacheSize;
	private boolean memoryCacheEnabled;
	private int memoryCacheSize;
	private int threadPoolSize;

	public BitmapGlobalConfig(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	public void setDefaultCacheExpiry(long defaultCacheExpiry) {
		this.defaultCacheExpiry = defaultCacheExpiry;
	}

	public void setDiskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
	}

	public void setDiskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
		this.memoryCacheEnabled = memoryCacheEnabled;
	}

	public void setMemoryCacheSize(int memoryCacheSize) {
		this.memoryCacheSize = memoryCacheSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}
}
