/*
 * Draws the image through a rounded clip whose corner radius is half the shorter side, so a square
 * view shows a circle.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形（宽高不等时为两端半圆的圆角矩形）。
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	/**
	 * 尺寸改变后（如屏幕旋转）按新的宽高重新设置并重绘
	 */
	public void ref(int width, int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// Example: 200 by 100 gives radius 50, which makes a pill shape with round ends.
		float radius = Math.min(w, h) / 2f;
		rect.set(0, 0, w, h);
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after the image.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
