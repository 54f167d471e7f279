/*
 * Loads an image file scaled down by a power of two toward a requested size, and packs it as JPEG
 * bytes at quality 80.
 */
package com.braravio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtils {

	/**
	 * 按所需大小缩小读入的图片，读不出时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the dimensions into outWidth and outHeight, without decoding pixels.
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Example, 4000x3000 toward 800x600: a factor of 2 gives 2000x1500 and 4 gives 1000x750,
		// but 8 would give 500x375, below the request, so 4 is kept.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 缩小后压缩为 JPEG 字节，用于上传
	 */
	public static byte[] bitmapToString(String filePath, int reqWidth, int reqHeight) {
		Bitmap bitmap = getSmallBitmap(filePath, reqWidth, reqHeight);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
