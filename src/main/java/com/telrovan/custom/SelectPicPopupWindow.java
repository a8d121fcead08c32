/*
 * A bottom action sheet: each title becomes a full-width button that uses the click listener at
 * the same index, followed by a 1-pixel separator, then a spacer and a cancel button that
 * dismisses the popup. All of them sit in an AbsoluteLayout pinned to the bottom of the inflated
 * alert_dialog layout, and div.divlayout arranges them. The buttons are tagged "tv" and the spacer
 * "M", so refWinCss can resize them from cssWit's current values and lay them out again. A touch
 * released above a fixed height on the content view also dismisses the popup.
 */
package com.telrovan.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.List;

//弹出窗口
public class SelectPicPopupWindow extends PopupWindow {
	
	CSSwit cssWit = MyApplication.getMyApp().getCssManage();
	DivFL div = new DivFL();
	private View mMenuView;
	AbsoluteLayout abslay;
	/**
	 * Kept so that refWinCss can recompute the panel height from the number of titles.
	 */
	ArrayList<String> arrTitle;
	/**
	 * arrClickList needs at least as many entries as arrTit, because listener i is attached to
	 * title i.
	 */
	public SelectPicPopupWindow(Activity context,ArrayList<String> arrTit,ArrayList<View.OnClickListener> arrClickList) {
		super(context);
		arrTitle=arrTit;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);// 这里就是自定义布局，当然里面的组件就可以用代码控制了。
		RelativeLayout layout = (RelativeLayout) mMenuView.findViewById(R.id.layout);
		abslay=new AbsoluteLayout(context);
		// The height allows one cssWit.H per title plus one for cancel, then cssWit.IM and 1; with
		// 3 titles this is H*4 + IM + 1.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(cssWit.CW,cssWit.H*(arrTit.size()+1)+cssWit.IM+1);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		abslay.setLayoutParams(param);
		for(int i=0;i<arrTitle.size();i++){
			TextView tvDelAll = cssWit.BTN(abslay, cssWit.CW, cssWit.H, cssWit.F4, "#FFFFFF", 0, 0, 0,0);
			tvDelAll.setTag("tv");
			tvDelAll.setTextColor(Color.parseColor("#222222"));
		   tvDelAll.setText(arrTitle.get(i));
		   tvDelAll.setOnClickListener(arrClickList.get(i));
		// The separator has no tag, so refWinCss leaves its size as created.
		cssWit.BTN(abslay, cssWit.CW,1, 0, "#515658", 0, 0, 0,0);
		}
		TextView tvLine = cssWit.textF(abslay, cssWit.CW, (int)cssWit.M,0,"#222222",0,0,0,0,Gravity.LEFT);
		// The "M" tag makes refWinCss set this spacer's height to cssWit.IM.
		tvLine.setTag("M");
		TextView tvCancel = cssWit.BTN(abslay, cssWit.CW, cssWit.H, cssWit.F4, "#FFFFFF", 0, 0, 0,0);
		tvCancel.setTag("tv");
		tvCancel.setTextColor(Color.parseColor("#222222"));
		tvCancel.setText("取消");
		tvCancel.setOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		layout.addView(abslay);
		// This runs after every child has been added; refWinCss repeats the same call after
		// resizing.
		div.divlayout(abslay, 0, 0, cssWit.CW);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The threshold counts a fixed three rows, whatever the number of titles. For
				// example, CH=1000, H=80 and IM=10 give 771, so a release at y=500 dismisses.
				// Returning true consumes every touch on the content view.
				int height =cssWit.CH-cssWit.H*3+cssWit.IM+1;
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	/**
	 * Recomputes the panel size with the same formula as the constructor, then resizes only the
	 * tagged children before laying them out again.
	 */
	public void refWinCss(){
		abslay.getLayoutParams().width = cssWit.CW;
		abslay.getLayoutParams().height = cssWit.H*(arrTitle.size()+1)+cssWit.IM+1;
		List<View> viewsKm = UIControlUtil.getAllChildViews(abslay);
		for(View view:viewsKm){
			if(view.getTag()!=null){
			String strTag=view.getTag().toString();
			// Every tagged child gets width CW; "tv" views get height H and "M" views get height
			// IM.
			view.getLayoutParams().width = cssWit.CW;
 			if(strTag.equals("tv")){
 				view.getLayoutParams().height = cssWit.H;
 			}else{
 				if(strTag.equals("M")){
 					view.getLayoutParams().height=cssWit.IM;
 				}
 			}
			}
		}
		div.divlayout(abslay, 0,0, cssWit.CW);
	}
}
