/*
 * Builds QR code bitmaps with ZXing and lays a logo over their centre. createQRImage encodes the
 * text at error correction level H and copies the module matrix into an ARGB bitmap pixel by
 * pixel. addLogo draws that bitmap onto a new one, then draws the logo scaled about the centre.
 * The two static methods share no state, so callers chain them: they make the code first and pass
 * it in as qr.
 */
package com.telrovan.zbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码图片：生成二维码，并在中间加上标志。
 */
public class ImageUtils {

	/**
	 * 生成 w x h 的黑白二维码。纠错级别为最高级 H，中间盖上标志后仍可识别。
	 */
	public static Bitmap createQRImage(String content, int w, int h) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// ZXing reads MARGIN as the width of the quiet zone in modules, so one module of white
		// surrounds the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: with w = 200, module (5, 2) lands at pixels[405].
				pixels[y * w + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 在二维码中间画上标志，标志宽为二维码宽的五分之一
	 */
	public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
		if (qr == null) {
			return null;
		}
		if (logo == null) {
			return qr;
		}
		int srcWidth = qr.getWidth();
		int srcHeight = qr.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero logo width would make scaleFactor infinite, so any empty bitmap returns the code
		// unchanged.
		if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
			return qr;
		}
		// Example: with a 500-wide code and a 100-wide logo the factor is 500/5/100 = 1.0; a
		// 50-wide logo gives 2.0 and is drawn 100 wide. Height uses the same factor, so the logo
		// keeps its aspect ratio.
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(qr, 0, 0, null);
		// The scale pivots on the centre and the logo is placed centred in unscaled coordinates,
		// so it stays centred after scaling.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
		return bitmap;
	}
}
