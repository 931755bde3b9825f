/*
 * Stand-in for xUtils 2's BitmapUtils: shows local image files, and http images fetched on a
 * background thread through HttpURLConnection (so the standard proxy setting applies), in
 * ImageViews, with a memory cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		Bitmap bitmap = cache.get(uri);
		if (bitmap == null && uri != null && uri.startsWith("http")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap fetched = fetch(uri);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (fetched != null) {
								cache.put(uri, fetched);
							}
							container.setImageBitmap(fetched);
						}
					});
				}
			}).start();
			return;
		}
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Local files are always decoded at a quarter of their width and height; xUtils picks
			// the sample size from a maximum bitmap size instead.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(uri, options);
			if (bitmap != null) {
				cache.put(uri, bitmap);
			}
		}
		container.setImageBitmap(bitmap);
	}

	private static Bitmap fetch(String uri) {
		try {
			InputStream in = new URL(uri).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void clearCache() {
		cache.evictAll();
	}
}
