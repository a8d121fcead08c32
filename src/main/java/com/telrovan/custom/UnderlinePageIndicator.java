/*
 * Draws a bar one page wide that tracks the attached ViewPager. Page events update the current
 * page, the offset and the scroll state, each update redraws, and onDraw places the bar from those
 * values. Because the indicator registers itself on the pager, it forwards every event so the
 * outside listener still receives them.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器：在当前页的标题下画一条下划线，随翻页滑动。
 * The line is 1/count of the view's width. It listens to the ViewPager given to setViewPager and
 * passes the page events on to the listener given to setOnPageChangeListener. With fades on,
 * the line is drawn only while the pages are moving.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFades = true;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the bar colour until setSelectedColor replaces it.
		mPaint.setColor(0xFF33B5E5);
	}

	public void setSelectedColor(int selectedColor) {
		mPaint.setColor(selectedColor);
		invalidate();
	}

	public void setFades(boolean fades) {
		mFades = fades;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Returning early for the same pager keeps the indicator from being registered on it
		// twice.
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		mPositionOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// With fades on, an idle pager draws nothing; the bar appears only while a drag or settle
		// is under way.
		if (mFades && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			return;
		}
		// Clamping keeps the bar inside the view when the page count has shrunk.
		int page = Math.min(mCurrentPage, count - 1);
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Example: an inner width of 1000 and 4 pages make each slot 250; page 1 scrolled halfway,
		// offset 0.5, puts left at 375.
		float left = getPaddingLeft() + pageWidth * (page + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager is moving, onPageScrolled already supplies the position and offset, so
		// only a selection made while idle moves the bar here.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
