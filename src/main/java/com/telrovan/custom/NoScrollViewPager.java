/*
 * Wraps ViewPager so swiping can be switched off. While noScroll is set, both touch hooks return
 * false, and pages change only through setCurrentItem.
 */
package com.telrovan.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 可禁止滑动的 ViewPager：setNoScroll(true) 后手指滑动无效，只能用 setCurrentItem 翻页。
 */
public class NoScrollViewPager extends ViewPager {

	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (noScroll) {
			// When the pager does not intercept, the touch goes on to the page's child views.
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
