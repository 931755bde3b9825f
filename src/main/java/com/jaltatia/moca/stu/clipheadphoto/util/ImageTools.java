/*
 * Bitmap file helpers: a decode that samples large images down by powers of two, and a PNG save
 * that creates the parent folders first.
 */
package com.jaltatia.moca.stu.clipheadphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {
	/**
	 * 按不小于 w×h 的最大缩小比例读取图片，读不出时返回null
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles the sample size while halving once more still leaves both sides at least w and
		// h. Example: 4000x3000 with 1000x1000 stops at 2, since 4 would give 1000x750.
		while (opts.outWidth / (scale * 2) >= w && opts.outHeight / (scale * 2) >= h) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 以PNG格式保存图片
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
		File photoFile = new File(path);
		// getParentFile is null for a bare file name, so the path must include a folder.
		photoFile.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
