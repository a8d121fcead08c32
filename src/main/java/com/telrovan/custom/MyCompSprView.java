/*
 * An AutoCompleteTextView whose right compound drawable acts as a button. It shows the clear icon
 * while there is text; when the text is empty it shows the scan icon for photoType 1 and nothing
 * otherwise. A touch released over that drawable clears the text, or, for photoType 1 with empty
 * text, writes a fixed scan prompt. The text watcher and the focus listener both pick the drawable
 * through setClearDrawableVisible. Gaining focus scrolls a static scroll view shared by all
 * instances.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.lang.reflect.Field;

/**
 * description：带删除图标的自动补全输入框
 */
public class MyCompSprView extends AutoCompleteTextView {

	private boolean isHasFocus;

	CSSwit cssManager;

	private Drawable mRightDrawable;
	private Drawable mDrawPhoto;
	int width, height;
	// 0代表没有扫描二维码,1代表二维码扫描,2代表没有右侧图标
	int photoType = 0;
	/**
	 * Shared by every instance. Scrolling happens only after it is assigned elsewhere, because the
	 * listener checks it for null.
	 */
	public static ScrollView scrollview;
	public boolean blIsScroll = true;

	public MyCompSprView(Context context, int w, int h, int phototype) {
		super(context);
		cssManager = MyApplication.getMyApp().getCssManage();
		width = w;
		height = h;
		this.photoType = phototype;
		init();
	}

	private void init() {
		LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(
				width, height);
		setLayoutParams(paramsWH);
		setBackgroundResource(R.drawable.bg_et_whilt_style);
		// The right padding of IM/2 sets the outer edge of the tap band, so a tap must land before
		// width minus IM/2 to count.
		setPadding(cssManager.IM, 0, cssManager.IM / 2, 0);
		setGravity(Gravity.CENTER_VERTICAL);
		// photoType 2 leaves both drawables null, so no right icon ever appears and the tap band
		// is empty.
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
		setCompoundDrawables(null, null, mRightDrawable, null);

		// Unlike the constructor flag in DeletableEditText, the focus listener is always
		// installed. The public blIsScroll only gates the scroll step inside it.
		setOnFocusChangeListener(new FocusChangeListenerImpl());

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
			// For example, with width 500, right padding 10 and a 60 px drawable with no drawable
			// padding, x must fall in (430, 490).
			boolean isClean = (event.getX() > getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (isClean) {
				// With empty text the visible icon is the scan icon, so the tap writes the prompt
				// text, and the watcher then shows the clear icon.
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
		// super is still called, so the normal touch handling of the field, including cursor
		// placement, runs after a clear.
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

		// The left, top and bottom drawables are read back and kept, so only the right one
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	/**
	 * 获得焦点时更新清除图标并滚动到输入框位置
	 */
	private class FocusChangeListenerImpl implements OnFocusChangeListener {

		public void onFocusChange(View v, boolean hasFocus) {
			isHasFocus = hasFocus;
			if (isHasFocus) {
				boolean isVisible = getText().toString().length() >= 1;
				setClearDrawableVisible(isVisible);
				if (blIsScroll) {
					if (scrollview != null) {
						int y = scrollview.getScrollY();
						int[] position = new int[2];
						v.getLocationOnScreen(position);
						// For example, with scrollY 0, screen y 900 and H 60, it scrolls to 780.
						scrollview.scrollTo(0,
								position[1] + y - 2 * cssManager.H);
					}
				}
			}
		}
	}

	/**
	 * 根据内容更新清除图标
	 */
	private class TextWatcherImpl implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Recomputed after every edit, including the setText calls in onTouchEvent.
			boolean isVisible = getText().toString().length() >= 1;
			setClearDrawableVisible(isVisible);
		}
	}

	public String getTextValue() {
		return getText().toString();
	}
}
