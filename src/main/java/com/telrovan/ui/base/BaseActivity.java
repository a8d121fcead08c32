/*
 * Sets up the state that screens extending this class share and provides their helpers. onCreate
 * takes the preferences, the CSSwit object, the main database handle and the image loader from
 * MyApplication. It applies the stored screen type and full-screen flag, then derives M from
 * cssWit. The title builders, toasts and navigation helpers all use these fields, so a subclass
 * must call super.onCreate before using them. It must also set a content view containing
 * R.id.linlayout_title before calling createTitleView. Rotation changes are written back to the
 * preferences, and the next onCreate applies them.
 */
package com.telrovan.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.MyToast;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.div.DivFR;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

public class BaseActivity extends Activity{
	
	protected Context mContext;
	
	/**
	 * Integer copy of cssWit.M, set in onCreate. The title bar sizes each button as 6*M and the
	 * title as cssWit.CW-12*M.
	 */
	protected int M;
	protected SharePreferenceUtil spUtil;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	
	protected DbUtils dbMainUtils;
	/**
	 * Replaced by every createTitleView call, so it refers to the most recently built title row.
	 */
	protected AbsoluteLayout absLayoutTit;
	protected LinearLayout linlayoutBody;
	protected LayoutInflater mLayoutInflater;
	protected DivFL divAbso;
	protected DivFR divFr;
	protected CSSwit cssWit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtil = MyApplication.getMyApp().getSpUtil();
		cssWit = MyApplication.getMyApp().getCssManage();
		// spUtil and cssWit must be assigned before this point, because the screen-type call and
		// setFullScreen both read spUtil.
		UIControlUtil.setScreenType(this, spUtil.getScreenType(), spUtil.getIsSroMyself());
		setFullScreen();
		dbMainUtils = MyApplication.getMyApp().getDbMainUtil();
		
		imageLoader = ImageLoader.getInstance();
		// Failed loads show R.drawable.abd, and neither memory nor disk caching is enabled, unlike
		// the fragment base, which caches both.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.abd).cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.build();
		// The cast truncates, so if cssWit.M is 12.7 then M is 12, and a title button is 72 wide,
		// not 76.2.
		M = (int) cssWit.M;
		
		// Each helper is created only while still null, so a value a subclass assigned before
		// calling super.onCreate is kept.
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		if (mContext == null) {
			// This is the application context, not the activity, and it is what the intents and
			// toasts below are built with.
			mContext = getApplicationContext();
		}
		if (divAbso == null) {
			divAbso = new DivFL();
		}
		if (divFr == null) {
			divFr = new DivFR();
		}
	}
	
	/**
	 * Builds a row with a left button, a centred title and an optional right button, and appends
	 * it to linlayout_title. strLeft and strRight must be non-null because equals is called on
	 * them. Each call adds another row without removing earlier ones. With cssWit.CW 720 and M 10,
	 * each button is 60 wide and the title is 600.
	 */
	protected void createTitleView(String strLeft,String strRight,String strTit,View.OnClickListener returnClickListener,View.OnClickListener okClickListener)
	{
		LinearLayout linLayoutTit = (LinearLayout)findViewById(R.id.linlayout_title);
		// Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
		// parsed.
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		 absLayoutTit = new AbsoluteLayout(mContext);
		absLayoutTit.setTag("abs");
		TextView tvReturn,tvTit,tvOk;
		if(!strLeft.equals(""))
		{
			tvReturn = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
			tvReturn.setTag("btn");
			tvReturn.setBackgroundColor(Color.parseColor("#50000000"));
			tvReturn.setText(strLeft);
			tvReturn.setOnClickListener(returnClickListener);
		}else
		{
			// An empty left label still adds a transparent button of the same width, so the title
			// keeps its position.
			tvReturn = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#00000000", 0, 0, 0, 0);
		}
		
		// The title width leaves room for two 6*M buttons, so the title stays centred even when
		// only the left slot is filled.
		tvTit = cssWit.textF(absLayoutTit,cssWit.CW-12*M, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tvTit.setTag("title");
		tvTit.setText(strTit);
		
		// An empty right label adds nothing, and the title's fixed width keeps the layout
		// unchanged.
		if(!strRight.equals(""))
		{
			tvOk = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
			tvOk.setTag("btn");
			tvOk.setText(strRight);
			tvOk.setOnClickListener(okClickListener);			
		}
		linLayoutTit.addView(absLayoutTit);
		divAbso.divlayout(absLayoutTit, 0, 0,cssWit.CW);
	}
	
	/**
	 * Same as the overload above, except that clicks on the title go to titClick.
	 */
	protected void createTitleView(String strLeft,String strRight,String strTit,View.OnClickListener returnClickListener,View.OnClickListener okClickListener,View.OnClickListener titClick)
	{
		LinearLayout linLayoutTit = (LinearLayout)findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		 absLayoutTit = new AbsoluteLayout(mContext);
		absLayoutTit.setTag("abs");
		TextView tvReturn,tvTit,tvOk;
		if(!strLeft.equals(""))
		{
			tvReturn = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
			tvReturn.setTag("btn");
			tvReturn.setBackgroundColor(Color.parseColor("#50000000"));
			tvReturn.setText(strLeft);
			tvReturn.setOnClickListener(returnClickListener);
		}else
		{
			tvReturn = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#00000000", 0, 0, 0, 0);
		}
		
		tvTit = cssWit.textF(absLayoutTit,cssWit.CW-12*M, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tvTit.setTag("title");
		tvTit.setText(strTit);
		tvTit.setOnClickListener(titClick);
		if(!strRight.equals(""))
		{
			tvOk = cssWit.BTN(absLayoutTit,6*M, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
			tvOk.setTag("btn");
			tvOk.setText(strRight);
			tvOk.setOnClickListener(okClickListener);			
		}
		linLayoutTit.addView(absLayoutTit);
		divAbso.divlayout(absLayoutTit, 0, 0,cssWit.CW);
	}
	
	/**
	 * Finishes this activity, and is meant to be passed as returnClickListener.
	 */
	protected View.OnClickListener returnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.finish();
		}
	};
	
	/**
	 * Returns a new dialog on each call without showing it, so the caller must show and dismiss
	 * it.
	 */
	protected CustomProgressDialog getLoadDialog(String strTit,Context context)
	{
		return new CustomProgressDialog(context,strTit,R.anim.frame_meituan);
	}
	
	protected void setFullScreen()
	{
		if (spUtil.getIsFullScreen()) {
         	// 全屏显示
       	 this.getWindow().setFlags(
       	 WindowManager.LayoutParams.FLAG_FULLSCREEN,
       	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
       	 //取消全屏
       	 this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
	}

	/**
	 * 系统监听屏幕的旋转和横竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The rotation is one of the Surface.ROTATION_* constants. Storing it means the next
		// onCreate passes it to UIControlUtil.setScreenType.
		int row = getWindowManager().getDefaultDisplay().getRotation();
		spUtil.setScreenType(row);
	}
	
	public void redictToActivity(Class<?> targetActivity,Bundle bundle) {
		Intent intent = new Intent(mContext, targetActivity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void redictToActivity(Class<?> targetActivity) {
		Intent intent = new Intent(mContext, targetActivity);
		startActivity(intent);
	}
	
	/**
	 * The result arrives in onActivityResult with this requestCode.
	 */
	public void redictToActivity(Class<?> targetActivity,int requestCode) {
		Intent intent = new Intent(mContext, targetActivity);
		startActivityForResult(intent,requestCode);
	}
	
	/**
	 * One toast per activity is reused, and each call swaps in a newly inflated view.
	 */
	MyToast mToast;
	/**
	 * Null or empty text shows nothing. The 1000 duration is set only when this call creates
	 * mToast, and a toast that already exists keeps its earlier duration.
	 */
	public void ShowToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			View toastRoot = mLayoutInflater.inflate(R.layout.mytoast, null);
			TextView message = (TextView) toastRoot.findViewById(R.id.message);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					cssWit.CW, cssWit.H);
			message.setText(text);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			message.setLayoutParams(params);
			message.setGravity(Gravity.CENTER);
			message.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			if (mToast == null) {
				mToast = new MyToast(mContext);
				mToast.setDuration(1000);
				mToast.setView(toastRoot);
			} else {
				mToast.setView(toastRoot);

			}
			// The toast is placed at the top, pushed down by cssWit.H.
			mToast.setGravity(Gravity.TOP, 0,cssWit.H);
			mToast.show();
		}
	}
	
	/**
	 * time takes effect only when this call creates mToast. If ShowToast or an earlier call
	 * already created it, that first duration stays.
	 */
	public void ShowToastTime(String text,int time) {
		if (!TextUtils.isEmpty(text)) {
			View toastRoot = mLayoutInflater.inflate(R.layout.mytoast, null);
			TextView message = (TextView) toastRoot.findViewById(R.id.message);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					cssWit.CW, cssWit.H);
			message.setText(text);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			message.setLayoutParams(params);
			message.setGravity(Gravity.CENTER);
			message.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			if (mToast == null) {
				mToast = new MyToast(mContext);
				mToast.setDuration(time);
				mToast.setView(toastRoot);
			} else {
				mToast.setView(toastRoot);

			}
			mToast.setGravity(Gravity.TOP, 0,cssWit.H);
			mToast.show();
		}
	}
	
	/**
	 * peekDecorView returns null before the window decor exists, so nothing is done then. Any
	 * exception is swallowed, so this call never throws.
	 */
	public void closeKeyBoard(){
		try {
		    View view = getWindow().peekDecorView();
		    if (view != null) {
		        InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
		                0);
		    }
		} catch (Exception e) {
		}
	}
}
