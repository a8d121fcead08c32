/*
 * A ListView whose rows can be dragged sideways. On ACTION_DOWN, dispatchTouchEvent records the
 * touched position, finds the child tagged "linBag" in that row, and reads the TextView tagged
 * "hz" to choose how the row may move. A qualifying ACTION_MOVE sets isSlide and isScool; isScool
 * stops onInterceptTouchEvent from intercepting, and isSlide lets onTouchEvent scroll itemView
 * with the finger. On release a direction is chosen from velocity or distance, and slow releases
 * report to RemoveListener and snap the row back. dispatchTouchEvent and onTouchEvent share a
 * single VelocityTracker, obtained lazily and recycled on ACTION_UP.
 */
package com.telrovan.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.telrovan.witcontact.R;

public class SlideCutListView extends ListView {
	/**
	 * LEFT means the row's content was shifted left (positive scrollX); RIGHT means it was shifted
	 * right.
	 */
	public enum RemoveDirection {
		RIGHT, LEFT
	}

	/**
	 * Set in dispatchTouchEvent when a horizontal drag starts, and cleared by onTouchEvent on
	 * release; it decides whether onTouchEvent handles the row.
	 */
	private boolean isSlide = false ;
	/**
	 * True from the start of a horizontal drag until ACTION_UP.
	 */
	private boolean isScool =false;
	private boolean isSorLeft = false; //是否能够左滑
	private boolean isSorLeftRight=false; //是否能左右滑动
	/**
	 * The rightmost x reached during the gesture, used when isSorLeft is false to hold back
	 * rightward drags.
	 */
	private int rX = 0 ;
	
	/**
	 * The adapter position under the down point, or INVALID_POSITION (-1) over a gap.
	 */
	private int slidePosition; //每一项item的位置
	private int downY;       //手指点下时的Y值
	private int downX ;       //手指点下时的X值

	private int screenWidth; //屏幕宽度
	private VelocityTracker velocityTracker; //加入滑动变量 滑动速度追踪器

	private int mTouchSlop;  //比较用长度
	private Scroller scroller;   //为item提供滑动

	/**
	 * The "linBag"-tagged child of the touched row; this view, not the whole row, is scrolled.
	 */
	private View itemView;
	
	/**
	 * An optional outer ScrollView that is asked not to intercept while a row is dragged.
	 */
	private ScrollView scrollView =null;
	

	
	/**
	 * Must be set before a slow release; scrollByDistanceX calls it directly, and computeScroll
	 * throws if it is null.
	 */
	private RemoveListener mRemoveListener;



	/**
	 * Never cleared, so it keeps the last direction chosen and is null until the first one is
	 * chosen.
	 */
	private RemoveDirection removeDirection;

	 public void setScrollView(ScrollView sv){
		 scrollView = sv ;
	 }
	/**
	 * Receives the direction, the adapter position and the row's horizontal scroll offset at that
	 * moment.
	 */
	public interface RemoveListener {
		public void removeItem(RemoveDirection direction, int position,int rX);
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is read once here and sets the one-fifth distance threshold.
		screenWidth = wm.getDefaultDisplay().getWidth();
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		
		
		this.setDivider(new ColorDrawable(Color.GRAY));
		this.setDividerHeight(1);
		
		Drawable cd=getResources().getDrawable(R.drawable.bg_null);
		this.setSelector(cd); 
	}

	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		
		  // During a horizontal drag, ListView's own interception is skipped so that it does not
		  // take the gesture for its own scrolling.
		  if(isScool){ return false ;}
		
		return super.onInterceptTouchEvent(ev);
	}
	

	/**
	 * Only records gesture state; every event is still passed on to ListView, and its result is
	 * returned.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			addVelocityTracker(event); //加入滑动追踪

			// While the scroller is still animating, the new press is not recorded.
			if (!scroller.isFinished()) { // 当上一个动作未完成之前，不处理下一个。即，第一个item动画完成

				return super.dispatchTouchEvent(event);
			}
			downX = (int) event.getX();
			downY = (int) event.getY();
			
			rX = (int) event.getX();
			
			slidePosition = pointToPosition(downX, downY); // 获取点下的item
			if (slidePosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(event);
			}
			// getChildAt counts only visible children, so the index is the position minus the
			// first visible position: position 12 with first visible 10 gives child 2.
			itemView = getChildAt(slidePosition - getFirstVisiblePosition()).findViewWithTag("linBag");
			
			
			if(itemView!=null){
				
				// "不滑动" sets isSorLeftRight, so the row does not move. "无需回赠" clears isSorLeft,
				// and any other text sets it. A row without an "hz" view gets isSorLeft true; a
				// row without "linBag" keeps the previous flags.
				TextView tv = (TextView) getChildAt(slidePosition - getFirstVisiblePosition()).findViewWithTag("hz");
			    if(tv!=null){
				 isSorLeftRight =false;
			    	if(tv.getText().toString().equals("不滑动")){
						isSorLeftRight = true ;
						break ;
					}
					if(tv.getText().toString().equals("无需回赠")){
						isSorLeft = false ;
					}else{
						isSorLeft = true ;
					}
					break ;
					
				}
				 isSorLeft = true ;
				 isSorLeftRight = false ;
			}
			
		
			break; // 必须break 。不然就会执行到move事件
		
		case MotionEvent.ACTION_MOVE: // 符合条件开始滑动

			// A drag starts when the speed is above 600 px/s, or when horizontal travel exceeds
			// the touch slop while vertical travel stays within it; with a slop of 16, dx=20 and
			// dy=5 qualify.
			if(Math.abs(getScrollVelocity())>600||(Math.abs( event.getX() - downX ) > mTouchSlop && Math
					.abs(event.getY() - downY) < mTouchSlop)){  
               isSlide = true ;
               isScool =true ;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			// Ending the gesture lets onInterceptTouchEvent behave normally again.
			isScool =false;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void scrollRight() {
		removeDirection = RemoveDirection.RIGHT;
	}

	private void scrollLeft() {
		removeDirection = RemoveDirection.LEFT;
	}

	/**
	 * The threshold is one fifth of the screen width: with 1080 pixels it is 216, so scrollX 230
	 * gives LEFT, -230 gives RIGHT, and values in between keep the previous direction. The
	 * listener is told before the row snaps back.
	 */
	private void scrollByDistanceX() {
		// 如果向左滚动的距离大于屏幕的五分之一，就让其删除
		if (itemView.getScrollX() >= screenWidth / 5) {
			scrollLeft();
		} else if (itemView.getScrollX() <= -screenWidth / 5) {
			// 相反向右
			scrollRight();
		} 
		mRemoveListener.removeItem(removeDirection, slidePosition, itemView.getScrollX());
		// 重新弹回原处
		itemView.scrollTo(0, 0);
		itemView.setFocusable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Falls back to normal ListView handling unless a drag has started on a valid row that has
		// a "linBag" view.
		if(!isSlide||(slidePosition==-1)||itemView==null) return super.onTouchEvent(ev) ;
		
		addVelocityTracker(ev); //加入滑动追踪

		final int action = ev.getAction();

		int x = (int) ev.getX();

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// 利用滚动偏移量来移动我们的组件  
				if(scrollView!=null){
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Moving the finger left gives a positive deltaX, and scrollBy shifts the content
				// left by that amount.
				int deltaX = downX - x; 
				downX = x ;
				
				if(isSorLeftRight){
				itemView.scrollBy( 0 , 0 );
				}else{
					if (!isSorLeft) {
						// Leftward moves always scroll. Rightward moves scroll only while the
						// finger stays at or left of rX; beyond it, rX just follows. For example,
						// down at 300, a move to 250 scrolls 50, and a move to 320 scrolls nothing
						// and sets rX to 320.
						if (deltaX > 0 || rX >= x) {
							itemView.scrollBy( deltaX , 0 );
							
						} else if (deltaX <= 0 && rX < x) {
							rX = x;
						}
					} else {
						
						// In this mode the row follows the finger freely in both directions.
						itemView.scrollBy( deltaX , 0 );
						
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(scrollView!=null){
					scrollView.requestDisallowInterceptTouchEvent(false);
					}
				// A fling beyond ±600 px/s only sets the direction; only slower releases reach the
				// listener and the snap-back.
				int velocityX = getScrollVelocity();
					if (velocityX > 600) {
					scrollRight();
				} else if (velocityX < -600) {  
					scrollLeft();
				} else {
					scrollByDistanceX();
				}

				recycleVelocityTracker();
				isSlide = false ; 
				isScool =false;
				break;
			}
			return true;
	}

	@Override
	public void computeScroll() { // 重写computeScroll()方法
		// Acts only while the scroller has an animation running; when it ends, the row is reset to
		// 0 and reported with offset 0.
		if (scroller.computeScrollOffset()) { // 判断Scroller是否执行完毕
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate(); //刷新itemView
			if (scroller.isFinished()) {
				if (mRemoveListener == null) {
					throw new NullPointerException(
							"RemoveListener is null, we should called setRemoveListener()");
				}
				itemView.scrollTo(0, 0);
				
				mRemoveListener.removeItem(removeDirection, slidePosition, itemView.getScrollX());
			}
		}
	}

	/** 
     * 添加用户的速度跟踪器 
     *  
     * @param event  
     */  
    private void addVelocityTracker(MotionEvent event)   
    {  
        // Created on first use, so both touch methods can add events to the same tracker.
        if (velocityTracker == null)   
        {  
            velocityTracker = VelocityTracker.obtain();  
        }  
        velocityTracker.addMovement(event);  
    }  
	
    /** 
     * 移除用户速度跟踪器 
     */  
    private void recycleVelocityTracker()   
    {  
        if (velocityTracker != null)   
        {  
            velocityTracker.recycle();  
            // Nulled so that the next addVelocityTracker obtains a fresh tracker.
            velocityTracker = null;  
        }  
    } 
    /** 
     * 获取X方向的滑动速度,大于0向右滑动，反之向左
     */  
    private int getScrollVelocity()   
    {  
        // The unit 1000 gives pixels per second, which is the scale of the ±600 thresholds.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();  
    } 
}
