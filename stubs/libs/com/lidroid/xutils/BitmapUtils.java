/*
 * Stand-in for xUtils 2's BitmapUtils: shows local image files in ImageViews, with a memory cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapUtils {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		Bitmap bitmap = cache.get(uri);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(uri, options);
			if (bitmap != null) {
				cache.put(uri, bitmap);
			}
		}
		container.setImageBitmap(bitmap);
	}

	public void clearCache() {
		cache.evictAll();
	}
}
