/*
 * A bottom popup on a light-green panel with a title, a row of cancel, blank spacer and confirm,
 * and an image below. Cancel dismisses the popup, and confirm runs the caller's listener.
 * div.divlayout places the children inside margin padding. The children are tagged "CW", "A31" or
 * "img", so refCss can resize them from cssWit's current values. A touch released above a fixed
 * height on the content view dismisses the popup.
 */
package com.telrovan.custom;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.List;

//系统消息
public class SysWindow extends PopupWindow {

	DivFL div = new DivFL();
	CSSwit cssWit = MyApplication.getMyApp().getCssManage();
	/**
	 * Copied from cssWit.IM at construction and read again by refCss.
	 */
	int margin = cssWit.IM;
	private View mMenuView;
	AbsoluteLayout abslay;

	@SuppressLint("NewApi")
	public SysWindow(Activity context, String strtitle, View.OnClickListener clicklis) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);// 这里就是自定义布局，当然里面的组件就可以用代码控制了。
		RelativeLayout layout = (RelativeLayout) mMenuView.findViewById(R.id.layout);
		abslay = new AbsoluteLayout(context);
		abslay.setBackgroundColor(Color.parseColor("#DDFFDE"));
		abslay.setPadding(margin, margin, margin, margin);
		// The height is fixed at cssWit.IM*30, and refCss does not change it.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cssWit.CW, cssWit.IM * 30);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		abslay.setLayoutParams(param);

		TextView tvT = cssWit.textF(abslay, cssWit.CW, margin * 5, cssWit.F4, "#000000", 0, 0, 0, 0,
				Gravity.LEFT);
		// The "CW" tag makes refCss give the title full width and a height of margin*5.
		tvT.setTag("CW");
		tvT.setText(strtitle);

		TextView tvC = cssWit.BTN(abslay, cssWit.A31, cssWit.H, cssWit.F4, "#999999", 0, 0, 0,
				0);
		tvC.setTag("A31");
		tvC.setText("取消");
		tvC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();

			}
		});

		// A spacer between cancel and confirm with no text; its "A31" tag makes it resize like the
		// buttons.
		TextView tvLine = cssWit.textF(abslay, cssWit.A31, cssWit.H, cssWit.F4, "#000000", 0,
				0, 0, 0, Gravity.LEFT);
		tvLine.setTag("A31");
		TextView tvO = cssWit.BTN(abslay, cssWit.A31, cssWit.H, cssWit.F4, "#FECCA9", 0, 0, 0,
				0);
		tvO.setTag("A31");
		tvO.setText("确定");
		// The popup is not dismissed here, so the caller's listener decides whether to close it.
		tvO.setOnClickListener(clicklis);

		ImageView img = cssWit.IMG(abslay, cssWit.CW, margin * 18, 0, 0, 0, 0, ImageView.ScaleType.CENTER_CROP);
		// The "img" tag makes refCss size it to full width and margin*18.
		img.setTag("img");
		img.setBackgroundResource(R.drawable.g01);

		layout.addView(abslay);
		div.divlayout(abslay, margin, margin, cssWit.CW);
		// 设置SysWindow的View
		this.setContentView(mMenuView);
		// 设置SysWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置SysWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置SysWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SysWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SysWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The same threshold as SelectPicPopupWindow: CH=1000, H=80 and IM=10 give 771, so
				// releases above that dismiss, and every touch is consumed.
				int height = cssWit.CH - cssWit.H * 3 + cssWit.IM + 1;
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
	 * Padding and width come from the new margin and cssWit.CW before the tagged children are
	 * resized; the panel's height is left as set in the constructor.
	 */
	public void refCss() {
		margin = cssWit.IM;
		abslay.setPadding(margin, margin, margin, margin);
		abslay.getLayoutParams().width = cssWit.CW;
		List<View> views = UIControlUtil.getAllChildViews(abslay);
		for (View view : views) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("CW")) {
					view.getLayoutParams().width = cssWit.CW;
					view.getLayoutParams().height = margin * 5;
				} else {
					if (strTag.equals("A31")) {
						view.getLayoutParams().width = cssWit.A31;
						view.getLayoutParams().height = cssWit.H;
					} else {
						if (strTag.equals("img")) {
							view.getLayoutParams().width = cssWit.CW;
							view.getLayoutParams().height = margin * 18;
						}
					}
				}
			}
		}
		// Laid out again from the margin origin so that the positions match the new sizes.
		div.divlayout(abslay, margin, margin, cssWit.CW);
	}

}
