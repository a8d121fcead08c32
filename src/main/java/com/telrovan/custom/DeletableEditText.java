/*
 * An EditText whose right compound drawable acts as a button. It shows the clear icon while there
 * is text; when the text is empty it shows the scan icon for photoType 1 and nothing otherwise. A
 * touch released inside that drawable's band clears the text, or, for photoType 1 with empty text,
 * writes a fixed scan prompt. The text watcher and the focus listener both decide which drawable
 * shows through setClearDrawableVisible. Focus scrolling uses a static scroll view that all
 * instances share.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.lang.reflect.Field;

public class DeletableEditText extends EditText {

	private boolean isHasFocus;

	CSSwit cssManager;

	private Drawable mRightDrawable;
	private Drawable mDrawPhoto;
	int width, height;
	// 0代表没有扫描二维码,1代表二维码扫描,2代表没有右侧图标
	int photoType = 0;
	public static ScrollView scrollview;
	public boolean blIsScroll = true;

	/**
	 * With blIsScroll false, no focus listener is installed at all. Focus then neither scrolls nor
	 * refreshes the icon, and only the text watcher updates it.
	 */
	public DeletableEditText(final Context context, final int w, int h,
			int phototype, boolean blIsScroll) {
		super(context);
		cssManager = MyApplication.getMyApp().getCssManage();
		width = w;
		height = h;
		this.photoType = phototype;
		this.blIsScroll = blIsScroll;
		init();
	}

	private void init() {
		LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(
				width, height);
		setLayoutParams(paramsWH);
		setBackgroundResource(R.drawable.bg_et_whilt_style);
		// photoType 2 leaves both drawables null, so setClearDrawableVisible always ends up
		// setting null.
		if (photoType != 2) {
			mRightDrawable = getResources().getDrawable(R.drawable.del);
			mRightDrawable.setBounds(0, 0, (int) cssManager.M * 3,
					(int) cssManager.M * 3);
			if (photoType == 1) { // 需要处理相关二维码
				mDrawPhoto = getResources().getDrawable(R.drawable.witeye2);
				mDrawPhoto.setBounds(0, 0, (int) cssManager.M * 4,
						(int) cssManager.M * 4);
			}
		}
		// This drawable is replaced straight away by setClearDrawableVisible(false) below, which
		// makes the empty-text icon the starting state.
		setCompoundDrawables(null, null, mRightDrawable, null);
		if (blIsScroll) {
			setOnFocusChangeListener(new FocusChangeListenerImpl());
		}
		addTextChangedListener(new TextWatcherImpl());
		setClearDrawableVisible(false);
		/* 使用反射来设置光标样式 */
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(this, R.drawable.cursor);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The band lies between the right edge of the text area and the inner padding edge,
			// which is where the right drawable sits. For example, with width 600, right padding
			// 10, a 60 px drawable and no drawable padding, x must fall in (530, 590). With no
			// drawable the band is empty.
			boolean isClean = (event.getX() > getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (isClean) {
				// When the text is empty the visible icon is the scan icon, so the tap writes the
				// prompt text. That text then makes the watcher switch to the clear icon.
				if (photoType == 1) {
					boolean isVisible = true;
					if (getText().toString().length() < 1) {
						isVisible = false;
					}
					if (isVisible) {
						setText("");
					} else {
						// 作用二维码
						setText("二维码扫描");
					}
				} else {
					setText("");
				}
			}
			break;
		default:
			break;
		}
		// super is always called, so normal cursor placement and focus handling still happen after
		// a clear.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置清除图标的显示与隐藏, 调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param isVisible
	 */
	protected void setClearDrawableVisible(boolean isVisible) {

		Drawable rightDrawable;
		if (isVisible) {
			rightDrawable = mRightDrawable;
		} else {
			if (photoType == 1) {
				rightDrawable = mDrawPhoto;
			} else {
				rightDrawable = null;
			}
		}

		// The current left, top and bottom drawables are read back so that only the right one
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	private class FocusChangeListenerImpl implements OnFocusChangeListener {

		public void onFocusChange(View v, boolean hasFocus) {
			isHasFocus = hasFocus;
			if (isHasFocus) {
				// Only gaining focus updates the icon; losing focus leaves it as it is.
				boolean isVisible = getText().toString().length() >= 1;
				setClearDrawableVisible(isVisible);
				if (blIsScroll) {
					if (scrollview != null) {
						int y = scrollview.getScrollY();
						int[] position = new int[2];
						v.getLocationOnScreen(position);
						// The offset here is twelve IM units. For example, with scrollY 0, screen
						// y 700 and IM 20, it scrolls to 460.
						scrollview.scrollTo(0, position[1] + y
								- cssManager.IM * 12);
					}
				}
			}
		}
	}

	private class TextWatcherImpl implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Reads the full text rather than s, with the same result: clear icon for one or more
			// characters, empty-state icon otherwise.
			boolean isVisible = getText().toString().length() >= 1;
			setClearDrawableVisible(isVisible);
		}
	}

	public String getTextValue() {
		return getText().toString();
	}
}
