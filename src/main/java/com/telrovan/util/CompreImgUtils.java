package com.telrovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: compressing, loading, rotating and encoding photos.
 */
public class CompreImgUtils {

	/** Longest side a photo is decoded to. */
	private static final int MAX_SIDE = 800;

	/**
	 * Writes bitmap as a JPEG to outPath, lowering the quality until it is at most maxKb KB (or the
	 * quality is down to 10). The folder is created when missing.
	 */
	public static void compressAndGenImage(Bitmap bitmap, String outPath, int maxKb) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		while (os.size() / 1024 > maxKb && quality > 10) {
			os.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		File file = new File(outPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(os.toByteArray());
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * Loads the picture at path, sampled down so its longest side is about MAX_SIDE pixels; null
	 * when it cannot be decoded.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读取图片的旋转角度: the EXIF orientation as 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
			return 0;
		}
	}

	/**
	 * 根据图片的旋转角度，旋转图片: loads the picture like getimage and turns it upright.
	 */
	public static Bitmap roundImg(String path) {
		Bitmap bitmap = getimage(path);
		int degree = readPictureDegree(path);
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The bitmap as a JPEG, Base64 in one line.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
	}
}
