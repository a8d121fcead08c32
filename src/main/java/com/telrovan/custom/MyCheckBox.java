/*
 * A horizontal row used as a toggle: an icon and a label built through the style manager's
 * helpers. The row adds itself to the given parent at the end of construction. The checked state
 * lives in blCheck, and the constructor, the click listener and setChecked each repaint the icon
 * and background from it. Style 1 uses flat colors; the other styles load a shape resource and
 * recolor it, which relies on that background being a GradientDrawable. The style must be 1, 2 or
 * 3, otherwise img and tv stay unset.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

public class MyCheckBox extends LinearLayout {
	ImageView img;
	TextView tv;
	boolean blCheck = false;
	int myStyle;
	CSSwit cssManager;
	int margin;

	public MyCheckBox(final ViewGroup vp, final Context context, int w, int h,
			String text, boolean bl, int style) {
		super(context);
		myStyle = style;
		cssManager = MyApplication.getMyApp().getCssManage();
		margin = (int) cssManager.M;
		this.setPadding(margin, 0, margin, 0);
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams linLay = new LayoutParams(w, h);
		this.setLayoutParams(linLay);
		blCheck = bl;

		// Styles 1 and 3 build the same way: the icon first with a one-unit right margin, then the
		// label. Style 2 puts the label first and narrows it by four units.
		if (style == 1) {
			img = cssManager.IMG(this, margin * 2, margin * 2, 0, 0, margin, 0,
					ScaleType.FIT_XY);
			// The -2 height is WRAP_CONTENT.
			tv = cssManager.textF(this, w - margin * 2, -2,
					cssManager.F4, "#222222", 0, 0, 0, 0,
					Gravity.LEFT);
		} else if (style == 2) {// 文字在左,图标在右
			tv = cssManager.textF(this, w - margin * 4, -2,
					cssManager.F4, "#222222", 0, 0, 0, 0,
					Gravity.LEFT);
			img = cssManager.IMG(this, margin * 2, margin * 2, 0, 0, 0, 0,
					ScaleType.FIT_XY);
		} else if (style == 3) {
			img = cssManager.IMG(this, margin * 2, margin * 2, 0, 0, margin, 0,
					ScaleType.FIT_XY);
			tv = cssManager.textF(this, w - margin * 2, -2,
					cssManager.F4, "#222222", 0, 0, 0, 0,
					Gravity.LEFT);
		}

		if (blCheck) {
			// Icon abj marks checked and abi unchecked, here and in every later repaint.
			img.setBackgroundResource(R.drawable.abj);
			if (style == 1) {
				this.setBackgroundColor(Color.parseColor("#FFCCAA"));
			} else {
				this.setBackgroundResource(R.drawable.bg_check_box_style);

				// setBackgroundResource is called before the cast so that getBackground returns
				// the shape drawable being recolored.
				GradientDrawable mGrad = (GradientDrawable) this.getBackground();
				mGrad.setColor(Color.parseColor("#FFFF54"));
			}
		} else {
			img.setBackgroundResource(R.drawable.abi);
			if (style == 1) {
				this.setBackgroundColor(Color.parseColor("#FFFFBB"));

			} else {
				this.setBackgroundResource(R.drawable.bg_check_box_style);
				GradientDrawable mGrad = (GradientDrawable) this.getBackground();
				mGrad.setColor(Color.parseColor("#EFEFEF"));
			}
		}

		tv.setText(text);
		this.setClickable(true);
		// Each click flips blCheck and repaints with the same colors that setChecked uses.
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 切换选中状态
				if (blCheck) {
					blCheck = false;
					img.setBackgroundResource(R.drawable.abi);
					if (myStyle == 1) {
						MyCheckBox.this.setBackgroundColor(Color
								.parseColor("#FFFFBB"));
					} else {
						MyCheckBox.this
								.setBackgroundResource(R.drawable.bg_check_box_style);

						GradientDrawable mGrad = (GradientDrawable) MyCheckBox.this
								.getBackground();

						mGrad.setColor(Color.parseColor("#EFEFEF"));
					}
				} else {
					blCheck = true;
					img.setBackgroundResource(R.drawable.abj);
					if (myStyle == 1) {
						MyCheckBox.this.setBackgroundColor(Color
								.parseColor("#FFCCAA"));
					} else {
						MyCheckBox.this
								.setBackgroundResource(R.drawable.bg_check_box_style);
						GradientDrawable mGrad = (GradientDrawable) MyCheckBox.this
								.getBackground();
						mGrad.setColor(Color.parseColor("#FFFF54"));
					}
				}
			}
		});
		// The constructor attaches the row to vp itself, so callers must not add it again.
		vp.addView(this);

	}

	// 获取选中状态
	public boolean getChecked() {
		return blCheck;
	}

	// 设置选中状态
	public void setChecked(boolean bl) {
		// Repaints even when bl equals the current state, so it can also be used to refresh the
		// look.
		if (!bl) {
			blCheck = false;
			img.setBackgroundResource(R.drawable.abi);
			if (myStyle == 1) {
				this.setBackgroundColor(Color.parseColor("#FFFFBB"));
			} else {
				this.setBackgroundResource(R.drawable.bg_check_box_style);
				GradientDrawable mGrad = (GradientDrawable) this.getBackground();
				mGrad.setColor(Color.parseColor("#EFEFEF"));
			}
		} else {
			blCheck = true;
			img.setBackgroundResource(R.drawable.abj);
			if (myStyle == 1) {
				this.setBackgroundColor(Color.parseColor("#FFCCAA"));
			} else {
				this.setBackgroundResource(R.drawable.bg_check_box_style);
				GradientDrawable mGrad = (GradientDrawable) this.getBackground();

				mGrad.setColor(Color.parseColor("#FFFF54"));
			}
		}
	}

	/**
	 * Resizes the row in place. The label width is w minus two units for style 1 and w minus four
	 * units otherwise; for example, with w 300 and M 10 that gives 280 or 260.
	 */
	public void refCss(int w, int h) {
		this.getLayoutParams().width = w;
		this.getLayoutParams().height = h;
		if (myStyle == 1) {
			tv.getLayoutParams().width = w - margin * 2;
		} else {
			tv.getLayoutParams().width = w - margin * 4;
		}
	}
}
