/*
 * Gives fragments the same shared setup and helpers as the activity base. onCreate takes cssWit,
 * both database handles, the preferences and the image loader from MyApplication, and builds image
 * options that cache in memory and on disk. The toast, padding and keyboard helpers use these
 * fields together with the host activity held in mContext. getActivity must be non-null in
 * onCreate, and setAbsLayoutPadding needs R.id.abs_layout in the activity's view hierarchy.
 */
package com.telrovan.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrovan.custom.MyToast;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.div.DivFR;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

public abstract class BaseFragment extends Fragment {

	protected CSSwit cssWit;
	protected FragmentActivity mContext;
	protected DbUtils dbUtils;
	protected DbUtils dbMainUtils;
	protected AbsoluteLayout absLayout;
	protected SharePreferenceUtil spUtil;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected int M;
	protected DivFL divAbso;
	protected DivFR divFr;
	protected LayoutInflater mLayoutInflater;
	/**
	 * Static, so all fragment instances share it. Each onCreate overwrites it with its own class's
	 * simple name, so it holds the name of the fragment created most recently.
	 */
	public static String TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		// mContext is the host activity, used for the layout inflater, the view lookups, the toast
		// and the keyboard service.
		mContext = getActivity();
		cssWit = MyApplication.getMyApp().getCssManage();
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		dbMainUtils = MyApplication.getMyApp().getDbMainUtil();
		spUtil = MyApplication.getMyApp().getSpUtil();

		imageLoader = ImageLoader.getInstance();
		// Shows img_load_icon while loading and aq7 on failure, and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_icon)
				.showImageOnFail(R.drawable.aq7).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		M = (int) cssWit.M;
		if (divAbso == null) {
			divAbso = new DivFL();
		}
		if (divFr == null) {
			divFr = new DivFR();
		}
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putAll(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Looks up abs_layout in the activity, not in the fragment's own view, and pads it by M on
	 * every side. If no view has that id, the padding call throws NullPointerException.
	 */
	public void setAbsLayoutPadding() {
		absLayout = (AbsoluteLayout) mContext.findViewById(R.id.abs_layout);
		absLayout.setPadding(M, M, M, M);
	}

	/**
	 * Reused per fragment in the same way as the activity's toast, and each call replaces its
	 * view.
	 */
	MyToast mToast;

	/**
	 * Null or empty text shows nothing. The 1000 duration applies only when this call creates
	 * mToast.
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
			mToast.setGravity(Gravity.TOP, 0, cssWit.H);
			mToast.show();
		}
	}

	/**
	 * Uses the host activity's window. peekDecorView may return null, and any exception is
	 * swallowed, so the call never throws.
	 */
	protected void closeKeyBoard() {
		try {
			View view = mContext.getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}
}
