/*
 * Reads a photo's EXIF orientation tag and turns it into a rotation in degrees.
 */
package com.jaltatia.moca.stu.camera.util;

import android.media.ExifInterface;

import java.io.IOException;

public class Util {
	/**
	 * 读取照片EXIF中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; flipped or transposed orientations, an
			// unset tag and an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
