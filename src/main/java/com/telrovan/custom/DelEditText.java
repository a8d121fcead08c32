/*
 * Builds a fixed-size input row: an EditText filling a RelativeLayout, plus a clear icon on the
 * right that shows only while there is text and empties the field when tapped. Type 1 also adds a
 * larger icon on the left and shifts the text padding to make room for it. Other types keep wide
 * right padding for the clear icon. When the field gains focus it scrolls a shared static scroll
 * view toward itself. All sizes derive from the style manager's M unit.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.lang.reflect.Field;

// 风格1带左侧图标
// 其他风格只有删除图标
public class DelEditText extends RelativeLayout {
	EditText et_del;
	CSSwit cssManager;
	int margin;
	ImageView imageview, imgDown;
	int myType;
	/**
	 * Static, so one scroll view is shared by every instance. Focus scrolling does nothing until
	 * it is assigned, because the listener checks it for null.
	 */
	static ScrollView scrollview;
	/**
	 * Starts true and is never changed in this class, so focus scrolling is governed only by
	 * whether scrollview is set.
	 */
	boolean blIsScroll = true;

	public DelEditText(Context context, int w, int h, String hint, int type) {
		super(context);
		myType = type;
		cssManager = MyApplication.getMyApp().getCssManage();
		margin = (int) cssManager.M;

		et_del = new EditText(context);
		// 设置提示文字
		et_del.setHint(hint);
		// Four units of right padding clear the three-unit clear icon plus its margin. Type 1
		// replaces this padding further down.
		et_del.setPadding(margin, 0, margin * 4, 0);
		// 设置背景
		et_del.setBackgroundResource(R.drawable.bg_et_whilt_style);
		// 设置文字大小
		et_del.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssManager.F4);
		// 设置字体颜色
		et_del.setTextColor(Color.parseColor("#000000"));
		// 设置提示字体色
		et_del.setHintTextColor(Color.parseColor("#999999"));
		et_del.addTextChangedListener(new etDelWatch());

		et_del.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// 获得焦点时滚动到输入框位置
				if (hasFocus && blIsScroll) {
					if (scrollview != null) {
						// The target is the current scroll plus the field's on-screen top, minus
						// two H. For example, with scrollY 100, screen y 800 and H 50, it scrolls
						// to 800.
						int y = scrollview.getScrollY();
						int[] position = new int[2];
						v.getLocationOnScreen(position);
						System.out.println(position[0] + ",,," + position[1]);
						scrollview.scrollTo(0, position[1] + y - 2
								* cssManager.H);
					}
				}
			}
		});

		// 使用反射来设置光标样式
		try {
			// Reflection writes TextView's private cursor-drawable field. Any exception is
			// swallowed, so the cursor keeps its default look if the field cannot be set.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(et_del, R.drawable.cursor);
		} catch (Exception e) {
		}

		LayoutParams relaLay = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		relaLay.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(et_del, relaLay);

		// Only type 1 creates imgDown; for other types getImageViewDown returns null.
		if (myType == 1) {
			imageview = new ImageView(context);
			LayoutParams layImg = new LayoutParams(margin * 3,
					margin * 3);
			layImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layImg.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layImg.setMargins(0, 0, margin, 0);
			// 设置缩放
			imageview.setScaleType(ScaleType.FIT_XY);
			imageview.setImageResource(R.drawable.del);
			imageview.setVisibility(View.GONE);
			imageview.setOnClickListener(new imgDelClickListener());
			addView(imageview, layImg);

			imgDown = new ImageView(context);
			LayoutParams layImgNext = new LayoutParams(margin * 4,
					margin * 4);
			layImgNext.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layImgNext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layImgNext.setMargins(0, 0, 0, 0);
			// 设置缩放
			imgDown.setScaleType(ScaleType.FIT_XY);
			// The left icon is chosen by an exact match on the hint text. Only the password-prompt
			// hint gets the see2 drawable.
			if (hint.equals("请输入密码")) {
				imgDown.setImageResource(R.drawable.see2);
			} else {
				imgDown.setImageResource(R.drawable.select);
			}
			// Reverses the earlier padding: four units on the left leave room for the four-unit
			// left icon, and one unit stays on the right.
			et_del.setPadding(margin * 4, 0, margin, 0);
			addView(imgDown, layImgNext);
		} else {
			imageview = new ImageView(context);
			LayoutParams layImg = new LayoutParams(margin * 3,
					margin * 3);
			layImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layImg.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layImg.setMargins(0, 0, margin / 2, 0);
			// 设置缩放
			imageview.setScaleType(ScaleType.FIT_XY);
			imageview.setImageResource(R.drawable.del);
			imageview.setVisibility(View.GONE);
			imageview.setOnClickListener(new imgDelClickListener());
			addView(imageview, layImg);
		}

		// These are RelativeLayout.LayoutParams of size w by h, with a one-unit top and left
		// margin.
		LayoutParams relaa = new LayoutParams(w, h);
		relaa.setMargins(margin, margin, 0, 0);
		setLayoutParams(relaa); // 设置控件的位置及大小

	}

	// 返回Edittext
	public EditText getEditText() {
		return et_del;
	}

	// 返回ImageView
	public ImageView getImageViewDown() {
		return imgDown;
	}

	/**
	 * 描述：密码的类型。
	 */
	public void setInputTypePassword() {
		et_del.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	// 返回edittext的内容
	public String getEditTextValue() {
		return et_del.getText().toString();
	}

	// 设置edittext的内容
	public void setEditTextValue(String value) {
		et_del.setText(value);
	}

	/**
	 * 根据内容显示或隐藏删除图标
	 */
	class etDelWatch implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Runs after every edit, including setText from the clear icon, so the icon hides as soon
		 * as the text becomes empty.
		 */
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				imageview.setVisibility(View.VISIBLE);
			} else {
				imageview.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 描述：删除图标的监听。
	 */
	class imgDelClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 去掉原有的内容
			et_del.setText("");
		}

	}
}
