package com.telrovan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，配合 ClipImageBorderView 剪切。
 * The image first fills the square frame (the width less the horizontal padding on each side,
 * centred vertically). Pinching zooms between that size and four times it, one finger drags,
 * and the image always keeps the frame covered. clip() returns the part of the bitmap inside
 * the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE = 4.0f;

	private int mHorizontalPadding;
	private float initScale = 1.0f;
	private boolean once = true;
	private final Matrix mScaleMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private float mLastX, mLastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * 剪切框左右的边距，单位为像素
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
		once = true;
		requestLayout();
		fitFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		once = true;
		fitFrame();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			once = true;
		}
		fitFrame();
	}

	/** 剪切框的边长 */
	private int getFrameSize() {
		return getWidth() - 2 * mHorizontalPadding;
	}

	/**
	 * Scales the image so it just covers the frame and centres it. Runs once per new image, size
	 * or padding, when the view has a size.
	 */
	private void fitFrame() {
		Drawable d = getDrawable();
		int frame = getFrameSize();
		if (!once || d == null || getWidth() == 0 || frame <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		initScale = Math.max(frame * 1.0f / dw, frame * 1.0f / dh);
		mScaleMatrix.reset();
		mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mScaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mScaleMatrix);
		once = false;
	}

	private float getScale() {
		mScaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 移动图片，使剪切框内始终有图
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float frameLeft = mHorizontalPadding;
		float frameRight = getWidth() - mHorizontalPadding;
		float frameTop = (getHeight() - getFrameSize()) / 2f;
		float frameBottom = frameTop + getFrameSize();
		float dx = 0, dy = 0;
		if (rect.left > frameLeft) {
			dx = frameLeft - rect.left;
		} else if (rect.right < frameRight) {
			dx = frameRight - rect.right;
		}
		if (rect.top > frameTop) {
			dy = frameTop - rect.top;
		} else if (rect.bottom < frameBottom) {
			dy = frameBottom - rect.bottom;
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		if (scale * scaleFactor < initScale) {
			scaleFactor = initScale / scale;
		} else if (scale * scaleFactor > initScale * MAX_SCALE) {
			scaleFactor = initScale * MAX_SCALE / scale;
		}
		mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers; a change of finger count restarts it.
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		if (pointerCount != lastPointerCount) {
			mLastX = x;
			mLastY = y;
			lastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 剪切图片：返回剪切框内的那部分原图。
	 * Before the view is laid out the centred square of the bitmap is returned.
	 */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		if (src == null) {
			return null;
		}
		int bw = src.getWidth();
		int bh = src.getHeight();
		int frame = getFrameSize();
		if (getWidth() == 0 || frame <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			int size = Math.min(bw, bh);
			return Bitmap.createBitmap(src, (bw - size) / 2, (bh - size) / 2, size, size);
		}
		// The frame in view coordinates, mapped back to drawable and then bitmap coordinates.
		float frameTop = (getHeight() - frame) / 2f;
		RectF rect = new RectF(mHorizontalPadding, frameTop, mHorizontalPadding + frame, frameTop + frame);
		Matrix inverse = new Matrix();
		mScaleMatrix.invert(inverse);
		inverse.mapRect(rect);
		float sx = bw * 1.0f / d.getIntrinsicWidth();
		float sy = bh * 1.0f / d.getIntrinsicHeight();
		int left = Math.max(0, Math.round(rect.left * sx));
		int top = Math.max(0, Math.round(rect.top * sy));
		int right = Math.min(bw, Math.round(rect.right * sx));
		int bottom = Math.min(bh, Math.round(rect.bottom * sy));
		if (right - left <= 0 || bottom - top <= 0) {
			return null;
		}
		return Bitmap.createBitmap(src, left, top, right - left, bottom - top);
	}
}
