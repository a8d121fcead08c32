/*
 * Draws the crop guide over the image. Four dark rectangles cover everything outside a centred
 * square, and a white stroke outlines the square. setHorizontalPadding sets the square's side
 * margins and redraws.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 剪切框：正方形白框，框外区域变暗。
 * The square spans the width less the horizontal padding on each side and is centred
 * vertically, the same square ClipZoomImageView.clip() cuts out.
 */
public class ClipImageBorderView extends View {

	private int mHorizontalPadding;
	private int mBorderWidth;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		super(context);
		// The border is the screen density in whole pixels, at least 1: a density of 2.75 gives 2.
		mBorderWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
	}

	/**
	 * 剪切框左右的边距，单位为像素
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: width 1080, height 1920 and padding 40 give size 1000, top 460, bottom 1460 and
		// right 1040.
		int size = width - 2 * mHorizontalPadding;
		int top = (height - size) / 2;
		int bottom = top + size;
		int right = width - mHorizontalPadding;

		// 框外的阴影
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#AA000000"));
		// The top and bottom bands span the full width, while the side bands fill only the
		// square's height, so no area is darkened twice.
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, bottom, width, height, mPaint);
		canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
		canvas.drawRect(right, top, width, bottom, mPaint);

		// 白色边框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mHorizontalPadding, top, right, bottom, mPaint);
	}
}
