/*
 * Draws the adapter's item views in a vertical stack with the current item centered, and turns
 * touch gestures into item changes. GestureDetector callbacks feed doScroll, which moves
 * currentItem by whole rows and keeps the leftover pixels in scrollingOffset; onDraw then shifts
 * every row by that offset. On finger up or cancel, finishScrolling snaps to the nearest row,
 * clears the offset and notifies the scroll listeners. The row height is computed from the first
 * item view and cached along with the measured views until the size or the adapter changes.
 */
package com.telrovan.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直拖动或快速滑动，每次按整项移动。
 * The current item sits in the middle row; the rows above and below show its neighbours. Items
 * are the views the adapter's getItem returns, drawn one under another. Every change of the
 * current item, by scrolling or by setCurrentItem, calls onChanged on the changing listeners. A
 * tap on an item calls onItemClicked and a long press onItemLongClicked; neither selects the item
 * by itself.
 */
public class WheelView extends View {

	/** 没有项高度时，一屏显示的行数 */
	private static final int DEF_VISIBLE_ITEMS = 7;
	/** 快速滑动时按 0.25 秒的滑动距离计算移动的项数 */
	private static final float FLING_TIME = 0.25f;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	// Pixels the rows are dragged off their resting place; positive means moved down.
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling of a gesture until finishScrolling runs; while it is set,
	 * taps and long presses are ignored.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Cached row height; 0 means getItemHeight computes it again.
	 */
	private int itemHeight = 0;
	private Drawable centerDrawable;
	private Paint linePaint;
	private GestureDetector gestureDetector;
	// Item views by index, handed back to the adapter as convertView.
	private SparseArray<View> itemViews = new SparseArray<View>();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private List<OnWheelLongClickdListener> longClickingListeners = new ArrayList<OnWheelLongClickdListener>();

	public WheelView(Context context) {
		super(context);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#AAAAAA"));
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * 设置适配器。当前项超出新数据时退到最后一项，不触发改变事件。
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，并通知改变监听。超出范围的序号被忽略。
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// The offset is cleared even when index equals currentItem, which then only redraws
		// without notifying.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * 重绘滚轮；clearCaches 为 true 时丢弃缓存的项视图并重新计算项高度。
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			itemViews.clear();
			itemHeight = 0;
		}
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			// Clamps to the last item, or to 0 when there are no items, without calling any
			// listener.
			currentItem = count > 0 ? count - 1 : 0;
		}
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * 滚轮背景
	 */
	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/**
	 * 覆盖在当前项上的前景
	 */
	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addLongClickingListener(OnWheelLongClickdListener listener) {
		longClickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy so a listener may add or remove listeners during its callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * The height of one row: the height the first item view asks for, or an even share of the
	 * wheel's height when it asks for none.
	 */
	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		int h = 0;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = getItemView(0);
			if (view != null) {
				h = view.getMeasuredHeight();
			}
		}
		if (h <= 0) {
			// Example: a 700 px wheel whose first item measures 0 high gets 700 / 7 = 100.
			h = getHeight() / DEF_VISIBLE_ITEMS;
		}
		// Before layout getHeight() is 0 too; 1 is then returned but not cached, so the next call
		// tries again.
		if (h <= 0) {
			return 1;
		}
		itemHeight = h;
		return itemHeight;
	}

	/**
	 * Gets the item view from the adapter and measures it to the wheel's width.
	 */
	private View getItemView(int index) {
		// The cached view for this index goes back as convertView so the adapter can reuse it, and
		// the result replaces the cache entry.
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		if (view == null) {
			return null;
		}
		itemViews.put(index, view);
		int width = getWidth();
		int heightSpec;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed layout height, as ArrayWheelAdapter sets from setTextHeight, is measured
		// exactly; otherwise the view takes its natural height.
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, width, view.getMeasuredHeight());
		return view;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached views were measured to the old width, so they and the row height are dropped and
		// rebuilt on the next draw.
		itemViews.clear();
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// Example: a 700 px wheel with 100 px rows puts the center row's top at 300.
		int centerTop = (getHeight() - h) / 2;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			int count = viewAdapter.getItemsCount();
			int top = centerTop + scrollingOffset;
			// One extra row on each side covers the partly visible rows exposed while dragging.
			// Example: currentItem 5, offset 0, top 300 and h 100 give first 5 - 3 - 1 = 1 and
			// last 5 + 400 / 100 + 1 = 10; the loop then clamps these to 0 and count - 1.
			int first = currentItem - top / h - 1;
			int last = currentItem + (getHeight() - top) / h + 1;
			for (int i = Math.max(first, 0); i <= last && i < count; i++) {
				View view = getItemView(i);
				if (view == null) {
					continue;
				}
				canvas.save();
				// Each row sits h pixels from its neighbour, measured from the current item at
				// top; in the example above, item 1 lands at 300 - 4 * 100 = -100.
				canvas.translate(0, top + (i - currentItem) * h);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// 当前项：前景图，没有前景时画上下两条线
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
			centerDrawable.draw(canvas);
		} else {
			canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
			canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when the wheel is disabled or has no adapter, so parents do not
		// handle them either.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from intercepting the vertical drag for the rest of the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector runs first, so a fling on the final up event sets its target before
		// finishScrolling snaps; the fling left the offset at 0, so the snap adds no step.
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isScrollingPerformed) {
			finishScrolling();
		}
		return true;
	}

	/**
	 * Index of the row under y, or -1 outside the items.
	 */
	private int getItemAt(float y) {
		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		// floor keeps points just above the center row in the row above: y 250 with centerTop 300
		// and h 100 gives floor(-0.5) = -1, where an int cast would give 0.
		int index = currentItem + (int) Math.floor((y - centerTop) / h);
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return -1;
		}
		return index;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 拖动 delta 像素：每满一项高度，当前项移动一项。到两端时最多拖出半项。
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		int offset = scrollingOffset + delta;
		// Division truncates toward zero, so only whole rows move the current item and the
		// remainder stays in the offset. Example: h 100, currentItem 5, offset 30 and delta 90
		// give offset 120, one row, target 4 and a remaining offset of 120 - 100 = 20.
		int items = offset / h;
		int target = currentItem - items;
		if (target < 0) {
			target = 0;
		} else if (target >= count) {
			target = count - 1;
		}
		offset -= (currentItem - target) * h;
		// Example at the first item: a 260 px pull clamps target to 0 with offset 260, which is
		// then capped at 50.
		if (target == 0 && offset > h / 2) {
			offset = h / 2;
		} else if (target == count - 1 && offset < -h / 2) {
			offset = -h / 2;
		}
		// setCurrentItem clears scrollingOffset, so the remainder is stored after it.
		setCurrentItem(target);
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 停止拖动：拖过半项的再移动一项，然后通知滚动结束。
	 */
	private void finishScrolling() {
		int h = getItemHeight();
		int target = currentItem;
		// Example: with h 100, an offset of 60 means the rows moved down more than half a row, so
		// the item above becomes current; setCurrentItem ignores a target out of range.
		if (scrollingOffset > h / 2) {
			target--;
		} else if (scrollingOffset < -h / 2) {
			target++;
		}
		setCurrentItem(target);
		scrollingOffset = 0;
		isScrollingPerformed = false;
		invalidate();
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the new one, so its negation is positive when the
			// finger moves down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// The rows moved are the distance covered in a quarter second at this speed: velocityY
			// 2000 px/s with 100 px rows moves 5 rows toward index 0, and a negative velocity
			// moves toward the end.
			int items = (int) (velocityY * FLING_TIME / getItemHeight());
			int count = viewAdapter.getItemsCount();
			int target = Math.max(0, Math.min(count - 1, currentItem - items));
			setCurrentItem(target);
			scrollingOffset = 0;
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap that ends a drag does not count as a click.
			if (!isScrollingPerformed) {
				int index = getItemAt(e.getY());
				if (index != -1) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (!isScrollingPerformed) {
				int index = getItemAt(e.getY());
				if (index != -1) {
					for (OnWheelLongClickdListener listener : new ArrayList<OnWheelLongClickdListener>(longClickingListeners)) {
						listener.onItemLongClicked(WheelView.this, index);
					}
				}
			}
		}
	};
}
