package com.telrovan.zbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Hashtable;

/**
 * 扫描二维码：打开相机拍照，识别照片中的二维码。
 * The camera app writes the picture to a file in the app's external cache (or files) folder;
 * the small "data" bitmap it may return is used when there is no file, or when the system
 * refuses the file address (it hands file addresses to the media store, which may be missing). A decoded code is
 * returned with RESULT_OK and the text in the "result" extra. A cancelled or undecodable
 * picture ends with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;
	/** 照片长边超过此值时缩小后再识别 */
	private static final int MAX_SIDE = 1600;

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = getExternalCacheDir();
		if (dir == null) {
			dir = getExternalFilesDir(null);
		}
		if (dir != null) {
			photoFile = new File(dir, "qr_capture.jpg");
		}
		// After a restart the camera is already open; only the first start opens it.
		if (savedInstanceState == null) {
			try {
				try {
					startActivityForResult(newCameraIntent(), REQUEST_CAMERA);
				} catch (ActivityNotFoundException e) {
					throw e;
				} catch (RuntimeException e) {
					// 系统不接受照片文件地址时（如无法登记到媒体库），只用相机返回的缩略图
					photoFile = null;
					startActivityForResult(newCameraIntent(), REQUEST_CAMERA);
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	/**
	 * 拍照的 Intent；有照片文件时让相机写入该文件
	 */
	private Intent newCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (photoFile != null) {
			photoFile.delete();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bitmap bitmap = null;
		if (photoFile != null && photoFile.length() > 0) {
			bitmap = decodeFile(photoFile.getAbsolutePath());
		}
		if (bitmap == null && data != null && data.getExtras() != null) {
			Object obj = data.getExtras().get("data");
			if (obj instanceof Bitmap) {
				bitmap = (Bitmap) obj;
			}
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (photoFile != null) {
			photoFile.delete();
		}
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 读取照片，长边缩到 MAX_SIDE 以内
	 */
	private Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 识别图片中的二维码，识别不到返回 null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == 0 || height == 0) {
			return null;
		}
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
