/*
 * Stacks a zoomable image view under a crop-border view, both filling this layout, and forwards
 * the image, padding and crop calls to them. The crop width is given in dp and converted once to
 * pixels, then handed to both children so the drawn border and the cropped region use the same
 * width.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 描述：图像的layout
 * 
 */
public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	public ClipImageLayout(Context context)
	{
		super(context);

		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The zoom view is added first so that it is drawn beneath the border view added after it.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
	}
	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 */
	public void setImageBg(Bitmap bitmap)
	{
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 设置剪切框的水平宽度,单位为dp
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// applyDimension scales by the display density, so 20 dp becomes 40 px on a density-2
		// screen.
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 裁剪图片
	 * 
	 * @return 裁剪后的图片
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

}
