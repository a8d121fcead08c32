/*
 * Builds one centered, single-line TextView per TWheelEntity for a wheel, reusing the convertView
 * passed back to it when that view is a TextView. The color, pixel size and row height from the
 * setters are applied to each view on its next getItem call, so a change shows on the wheel's next
 * draw. The row height also decides how WheelView measures the item.
 */
package com.telrovan.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrovan.entity.TWheelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮适配器：每一项显示 TWheelEntity 的 getValue()。
 * Item views are TextViews; setTextHeight sets the row height, which the WheelView uses as its
 * item height. The type parameter is not used (callers declare it as String).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	/** 默认文字大小（像素） */
	public static final int DEFAULT_TEXT_SIZE = 24;

	private Context context;
	private List<TWheelEntity> items;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	// 0 means the row is as high as its text.
	private int textHeight = 0;
	private List<DataSetObserver> datasetObservers;

	public ArrayWheelAdapter(Context context, List<TWheelEntity> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 设置文字大小，单位为像素
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置每一项的高度，单位为像素
	 */
	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indices give null; WheelView skips a null view when drawing and treats it
		// as having no measured height.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
		}
		// Layout params are set on reused views too, so a new text height reaches old rows. A
		// positive height, e.g. 60 px, makes WheelView measure the row at exactly that size and
		// use it as its row height. WheelView caches that height, so its invalidateWheel(true) is
		// what makes it measure again.
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				textHeight > 0 ? textHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		// Pixel unit, so a raw value such as 24 is used unscaled.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		String value = items.get(index).getValue();
		// A null value shows as an empty row.
		textView.setText(value == null ? "" : value);
		return textView;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on first registration; unregistering before then does nothing.
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
