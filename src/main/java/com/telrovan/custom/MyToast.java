package com.telrovan.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义时长的提示：显示 setView 给的视图，setDuration 的毫秒数后自动隐藏。
 * Each show() replaces the toast shown before, so a new view can be set for every message.
 */
public class MyToast {

	private Context mContext;
	private Toast mToast;
	private View mView;
	private int mDuration = 2000;
	private int mGravity = -1, mXOffset, mYOffset;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public MyToast(Context context) {
		mContext = context;
	}

	/**
	 * 显示时长，单位毫秒
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setView(View view) {
		mView = view;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mGravity = gravity;
		mXOffset = xOffset;
		mYOffset = yOffset;
	}

	public void show() {
		hide();
		mToast = new Toast(mContext);
		mToast.setView(mView);
		if (mGravity != -1) {
			mToast.setGravity(mGravity, mXOffset, mYOffset);
		}
		// The toast's own time must not be shorter than ours; hide() ends it on time.
		mToast.setDuration(mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
		mHandler.postDelayed(hideRunnable, mDuration);
	}

	/**
	 * 立即隐藏
	 */
	public void hide() {
		mHandler.removeCallbacks(hideRunnable);
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
