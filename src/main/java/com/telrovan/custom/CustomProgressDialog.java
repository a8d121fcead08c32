/*
 * Shows a waiting box built without a layout file. A vertical LinearLayout on a rounded,
 * translucent dark background holds the animation image, the message and a horizontal progress
 * bar, in that order. The animation runs only while the dialog is started. The message and the bar
 * can be changed while the dialog shows.
 */
package com.telrovan.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载等待框：帧动画、提示文字，和一个默认隐藏的横向进度条。
 * The view is built in code: a rounded dark box holding the animation (animRes, an
 * animation-list), the message and the progress bar.
 */
public class CustomProgressDialog extends Dialog {

	private ImageView imgAnim;
	private TextView tvContent;
	private ProgressBar progressBar;

	public CustomProgressDialog(Context context, String strMessage, int animRes) {
		super(context);
		// This must come before setContentView, because Android refuses window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// This is 16 dp in pixels and pads the box; half of it spaces the text and the bar from
		// the item above them.
		int pad = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);

		imgAnim = new ImageView(context);
		// An animRes of 0 leaves the image empty, so the box shows only the message.
		if (animRes != 0) {
			imgAnim.setImageResource(animRes);
		}
		layout.addView(imgAnim, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		tvContent = new TextView(context);
		tvContent.setTextColor(Color.WHITE);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setText(strMessage);
		LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramText.topMargin = pad / 2;
		layout.addView(tvContent, paramText);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		// The bar is 200 dp wide and starts GONE, so it takes no space until setProgressBar shows
		// it.
		LinearLayout.LayoutParams paramBar = new LinearLayout.LayoutParams((int) (200 * density),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBar.topMargin = pad / 2;
		layout.addView(progressBar, paramBar);

		setContentView(layout);
		// Clears the dialog window's own background, so only the rounded box is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Drawable drawable = imgAnim.getDrawable();
		// Only an animation-list resource yields an AnimationDrawable; any other image is shown
		// still.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Drawable drawable = imgAnim.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}

	/**
	 * 更换提示文字
	 */
	public void setContent(String strMessage) {
		tvContent.setText(strMessage);
	}

	/**
	 * 显示进度条，进度从 0 开始，最大值为 max
	 */
	public void setProgressBar(int max) {
		progressBar.setMax(max);
		// Resetting to 0 keeps a reused bar from starting at its old value.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置进度条的当前值
	 */
	public void setProgBarValue(int value) {
		progressBar.setProgress(value);
	}

	/**
	 * 隐藏进度条
	 */
	public void setProgBarGone() {
		progressBar.setVisibility(View.GONE);
	}
}
