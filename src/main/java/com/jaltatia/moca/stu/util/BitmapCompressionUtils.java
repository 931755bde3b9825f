/*
 * Lazily created singleton that JPEG-compresses bitmaps to a size cap, then either writes the
 * bytes to a file (300 KB) or decodes them back into a Bitmap (100 KB).
 */
package com.jaltatia.moca.stu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片质量压缩
 */
public class BitmapCompressionUtils {
	private static BitmapCompressionUtils instance;

	public static synchronized BitmapCompressionUtils getInstance() {
		if (instance == null) {
			instance = new BitmapCompressionUtils();
		}
		return instance;
	}

	/**
	 * Lowers the JPEG quality step by step until the data is at most maxKb, or the quality is 10.
	 */
	private ByteArrayOutputStream compress(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division lets data just under maxKb+1 KB pass; with 300 that is up to 308,223
		// bytes. Quality steps down 100, 90, ... 10, so there are at most ten encodes, and at 10
		// the data is returned even if still too large.
		while (baos.size() / 1024 > maxKb && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos;
	}

	/** 压缩后写入文件（不超过300KB） */
	public void compressBmpToFile(Bitmap bmp, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(compress(bmp, 300).toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 压缩到不超过100KB的图片 */
	public Bitmap compressImage(Bitmap image) {
		// Decoding restores the full pixel dimensions, so the returned Bitmap takes as much memory
		// as the input; only the encoded size was capped.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(compress(image, 100).toByteArray()));
	}
}
