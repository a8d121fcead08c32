/*
 * Builds the app's main screen: a tab host with four fragment tabs, followed by a strip holding a
 * blank button and a logo image. When the "isBD" extra is true it logs in again to refresh the
 * token, and onResume does the same once the stored token date has passed. The login response is
 * parsed on a worker thread that stores the guid, token and expiry date, and any rejection goes to
 * the handler, which sends the user back to the login screen. A registered broadcast receiver lets
 * other screens recolor the tabs, switch tabs, show toasts, toggle full screen or close this
 * activity. Back press asks for a second press within two seconds before going to the home screen.
 */
package com.telrovan.witcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.MyToast;
import com.telrovan.div.CSSwit;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import org.json.JSONObject;

public class FramageMainTabActivity extends FragmentActivity {
	/**
	 * Static reference set in onCreate so other classes can reach this activity; it keeps pointing
	 * here until another instance replaces it.
	 */
	public static FragmentActivity mainActivity;
	/**
	 * Static so the receiver, the back handling and other classes share one tab host; it is null
	 * until initView runs.
	 */
	public static FragmentTabHost mTabHost;
	LayoutInflater mLayoutInflater;

	/**
	 * Parallel to mTextviewArray: entry i is the fragment shown by the tab labelled
	 * mTextviewArray[i], so both arrays must keep the same length and order.
	 */
	private Class<?> fragmentArray[] = { FragmentPageContact.class,
			FragmentPageDirector.class, FragmentPageReceive.class,
			FragmentPageTeacher.class };
	private String mTextviewArray[] = { "联系", "名录", "收发", "导师" };

	private LayoutInflater layoutInflater;
	private SharePreferenceUtil spUtil;
	TextView message;
	private CSSwit cssWit;
	MyToast mToast;
	ImageView imgView;
	TextView tvLeft;
	LinearLayout linlay;

	/**
	 * Runs on the main thread, so the login worker thread posts what 0 here instead of touching
	 * the UI itself. What 0 means the login was rejected or its response could not be parsed: it
	 * opens LoginActivity with "loginFail", closes this screen and clears the stored user.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(FramageMainTabActivity.this,
						LoginActivity.class);
				intent.putExtra("loginFail", "true");
				startActivity(intent);
				finish();
				MyApplication.getMyApp().cleanDbUser();
				break;
			default:
				break;
			}
		}
	};

	MyBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_fragment_tab);

		cssWit = MyApplication.getMyApp().getCssManage();
		spUtil = MyApplication.getMyApp().getSpUtil();
		setFullScreen();
		// A missing extra defaults to false, and then loginForWeb sends no request.
		boolean blbd = getIntent().getBooleanExtra("isBD", false);
		loginForWeb(blbd);
		initView();

		// Registered for the life of the activity and unregistered in onDestroy.
		receiver = new MyBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("framageTabBgColor");
		filter.addAction("framageTabClose");
		filter.addAction("upTurn");
		filter.addAction("upFullScreen");
		filter.addAction("showMsg");
		filter.addAction("groupFav");
		filter.addAction("ps");
		registerReceiver(receiver, filter);

		// The flag is cleared before the card screen opens, so the own-card screen is shown only
		// on the first login.
		if (spUtil.getIsUserFirstLogin()) {
			spUtil.setIsUserFirstLogin(false);
			Intent intent1 = new Intent(this, NewCardActivity.class);
			intent1.putExtra("isMyself", 1);
			startActivityForResult(intent1, 1);
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				// The color comes from preferences as a string, so a value Color.parseColor cannot
				// read would throw here.
				if ("framageTabBgColor".equals(intent.getAction())) {
					mTabHost.setBackgroundColor(Color.parseColor(MyApplication
							.getMyApp().getSpUtil().getColorBg()));
				} else if ("framageTabClose".equals(intent.getAction())) {
					finish();
				} else if ("upFullScreen".equals(intent.getAction())) {
					setFullScreen();
				} else if ("showMsg".equals(intent.getAction())) {
					String strMsg = intent.getStringExtra("msg");
					ShowToast(strMsg, 1000);
				}else if ("groupFav".equals(intent.getAction())) {
					// Index 1 is the FragmentPageDirector tab and index 2 the FragmentPageReceive
					// tab, following fragmentArray.
					mTabHost.setCurrentTab(1);
				}
				else if ("ps".equals(intent.getAction())) {
					mTabHost.setCurrentTab(2);
				}
			}
		}

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setBackgroundColor(Color.parseColor(MyApplication.getMyApp()
				.getSpUtil().getColorBg()));
		// setup must come before any addTab, because it binds the host to the fragment manager and
		// the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// getChildAt(i) is valid because tab i was added just above.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.home_btn_bg);
			// Replaces the tab's own click handling, so every switch goes through
			// TabItemClickListener and its admin check and refresh broadcasts.
			mTabHost.getTabWidget().getChildAt(i)
					.setOnClickListener(new TabItemClickListener(i));
		}
		// Added after the tabs: tvLeft takes cssWit.CW - cssWit.H and the logo takes cssWit.H, so
		// together they span cssWit.CW.
		linlay = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cssWit.CW, cssWit.H);
		linlay.setLayoutParams(params);

		tvLeft = cssWit.BTN(cssWit.CW - cssWit.H,
				cssWit.H, 0);
		linlay.addView(tvLeft);
		imgView = cssWit.IMG(cssWit.H, cssWit.H, 0, 0, 0, 0);
		imgView.setImageResource(R.drawable.img_logo);
		imgView.setClickable(true);
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so settings is not opened twice; the result comes back
				// as request 112.
				if (!ClickUtil.isFastClick()) {
					Intent t = new Intent(FramageMainTabActivity.this,
							UserSettingActivity.class);
					startActivityForResult(t, 112);
				}

			}
		});
		imgView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Intent t = new Intent(FramageMainTabActivity.this,
						HelpActivity.class);
				t.putExtra("url", "http://www.contacthelp.example/help/h_0.html");		
				startActivityForResult(t, 113);
				// Returning true consumes the long press, so the click listener does not open
				// settings as well.
				return true;
			}
		});

		linlay.addView(imgView);
		mTabHost.addView(linlay);
		// A home page of 0 restores the last tab used; any other value is 1-based, e.g. 3 opens
		// tab index 2.
		if (spUtil.getHomePage() == 0) {
			mTabHost.setCurrentTab(spUtil.getLastExit());
		} else {
			mTabHost.setCurrentTab(spUtil.getHomePage() - 1);
		}
	}

	/**
	 * 控制输入法手动缩回
	 */
	private void closeKeyBoard() {
		// Exceptions are swallowed; failing to hide the keyboard must not stop the tab click.
		try {
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 重新登录以更新token
	 * 
	 * @param blbd
	 *            是否登录
	 */
	private void loginForWeb(final boolean blbd) {
		if (blbd) {
			// 创建RequestParams封装请求数据
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userphone",
					spUtil.getLoginUser());
			params.addBodyParameter("userpassword", spUtil.getUserPwd());
			// 完成HttpUtils发送网络请求调用
			HttpUtils http = new HttpUtils(8000);
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
					+ "user/login.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {
							// Parsing runs on a new thread; only preferences are written here and
							// screen changes go through the handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String strUp = responseInfo.result
												.toUpperCase();
										// A response containing "TIME" or "APACHE" in any case is
										// dropped without logging out, so the stored token stays
										// unchanged.
										if (strUp.contains("TIME")
												|| strUp.contains("APACHE")) {
											return;
										}
										JSONObject obj = new JSONObject(
												responseInfo.result);
										int resultCode = obj.getInt("result");
										// A negative result code forces a new login; otherwise the
										// guid and token are stored and the expiry date is taken
										// from TimeUtil.getTokeEndDate.
										if (resultCode < 0) {
											handler.sendEmptyMessage(0);
											return;
										} else {
											spUtil.setGuid(obj
													.getString("userguid"));
											spUtil.setUserToken(obj
													.getString("token"));

											String strDate = TimeUtil
													.getTokeEndDate();
											spUtil.setTokeDate(strDate);
										}
									} catch (Exception e) {
										// A response that is not JSON or lacks a key also sends
										// the user back to the login screen.
										handler.sendEmptyMessage(0);
									}
								}
							}).start();
						}

						// A network failure is ignored, so the old token stays and onResume tries
						// again once its date has passed.
						@Override
						public void onFailure(HttpException error, String msg) {

						}

					});
		}

	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View getTabItemView(int index) {
		// The tabs share what is left after the logo, e.g. with CW 1080 and H 120 each of the four
		// tabs is (1080 - 120) / 4 = 240 wide.
		int w = (cssWit.CW - cssWit.H) / mTextviewArray.length;
		// Inflated without a parent, so the size is set with explicit layout params below.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				cssWit.H);
		view.setLayoutParams(params);

		TextView textView = (TextView) view.findViewById(R.id.textview);

		textView.setText(mTextviewArray[index]);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		return view;
	}

	/**
	 * 弹出信息方法
	 * 
	 * @param text
	 * @param time
	 *            显示时长
	 */
	public void ShowToast(String text, int time) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			View toastRoot = mLayoutInflater
					.inflate(R.layout.mytoast, null);
			message = (TextView) toastRoot.findViewById(R.id.message);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					cssWit.CW, cssWit.H);
			message.setText(text);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			message.setLayoutParams(params);
			message.setGravity(Gravity.CENTER);
			message.setBackgroundColor(Color.parseColor(spUtil
					.getColorBgTwo()));
			// One MyToast is reused: its duration is set only when it is created, and later calls
			// replace its view but keep that first duration.
			if (mToast == null) {
				mToast = new MyToast(this);
				mToast.setDuration(time);
				mToast.setView(toastRoot);
			} else {
				mToast.setView(toastRoot);
			}
			mToast.setGravity(Gravity.TOP, 0, cssWit.H);
			mToast.show();
		}
	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		if (spUtil.getIsFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private static long firstTime;

	@Override
	public void onBackPressed() {
		// On the directory tab, back first closes the open info view, then leaves selection mode;
		// these steps do not start the exit timer.
		if (mTabHost.getCurrentTab() == 1 && FragmentPageDirector.blIsShowInfo) {
			sendBroadcast(new Intent("returnCardList"));
		} else if (mTabHost.getCurrentTab() == 1
				&& FragmentPageDirector.blIsSelected) {
			sendBroadcast(new Intent("cancelCardList"));
		} else {
			// E.g. a press at 10000 ms followed by one at 11500 ms gives 10000 + 2000 > 11500, so
			// the home screen opens and this activity keeps running behind it. firstTime is
			// updated on each press in this branch, so every press within two seconds of the
			// previous one counts.
			if (firstTime + 2000 > System.currentTimeMillis()) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				mToast.hide();
			} else {
				ShowToast("再按一次退出程序", 2000);
			}
			firstTime = System.currentTimeMillis();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UIControlUtil.setScreenType(this, spUtil.getScreenType(),spUtil.getIsSroMyself());
		// 判断token是否过期，是：自动更新token
		if (TimeUtil.getCompareDate(spUtil.getTokeDate(),
				TimeUtil.getDateTimeNow()) < 0) {
			loginForWeb(true);
		}
	}

	/**
	 * Set in onPause so the next activity result or configuration change reapplies the screen type
	 * once, then clears it.
	 */
	boolean blScreen = false;

	@Override
	protected void onPause() {
		super.onPause();
		blScreen = true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (blScreen) {
			UIControlUtil.setScreenType(this, spUtil.getScreenType(),spUtil.getIsSroMyself());
			blScreen = false;
		}

		// Result code 0 (RESULT_CANCELED) leaves the current tab alone; 112 comes from settings
		// and 113 from the help page.
		if (resultCode != 0) {
			switch (requestCode) {
			case 112:
				// Home page preferences are 1-based, so the stored page minus one is the tab
				// index.
				int index = spUtil.getHomePage() - 1;
				mTabHost.setCurrentTab(index);
				break;
			case 113:
				mTabHost.setCurrentTab(1);
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (blScreen) {
			UIControlUtil.setScreenType(this, spUtil.getScreenType(),spUtil.getIsSroMyself());
			blScreen = false;
		}
		// The sizes are recomputed first so the tabs, strip, logo and toast text can be resized to
		// the new values.
		cssWit.refCss();
		int w = (cssWit.CW - cssWit.H) / mTextviewArray.length;
		for (int i = 0; i < fragmentArray.length; i++) {
			mTabHost.getLayoutParams().width = cssWit.CW;
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = w;
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = cssWit.H;
		}
		imgView.getLayoutParams().width = cssWit.H;
		imgView.getLayoutParams().height = cssWit.H;
		if (linlay != null) {
			linlay.getLayoutParams().width = cssWit.CW;
			linlay.getLayoutParams().height = cssWit.H;
		}
		if (tvLeft != null) {
			tvLeft.getLayoutParams().width = (cssWit.CW - cssWit.H);
			tvLeft.getLayoutParams().height = cssWit.H;
		}

		// The display rotation is saved as the screen type that onResume and onActivityResult
		// apply again.
		int row = getWindowManager().getDefaultDisplay().getRotation();
		spUtil.setScreenType(row);

		// message stays null until the first toast is shown.
		if (null != message) {
			message.getLayoutParams().width = cssWit.CW;
			message.getLayoutParams().height = cssWit.H;
		}
	}

	/**
	 * Tab按钮点击响应事件
	 * 
	 */
	private class TabItemClickListener implements View.OnClickListener {

		/**
		 * Position of this listener's tab, matching the loop index in initView.
		 */
		private int index;

		public TabItemClickListener(int itemIndex) {
			index = itemIndex;
		}

		@Override
		public void onClick(View view) {
			closeKeyBoard();
			// Tab 0 is only for the user whose login equals the stored administrator; anyone else
			// gets a toast and no tab change.
			if (index == 0
					&& !spUtil.getAdministrator().equals(
							spUtil.getLoginUser())) {
				ShowToast("只有管理员才有权限查看", 1000);
				return;
			}
			// Tapping the tab already shown broadcasts a refresh action for that tab; tapping
			// another switches to it and broadcasts "closeGroup".
			if (index == mTabHost.getCurrentTab()) {
				switch (index) {
				case 0:
					sendBroadcast(new Intent("refDate"));
					break;
				case 1:
					sendBroadcast(new Intent("refreshTab"));
					break;
				case 2:
					sendBroadcast(new Intent("refreshPage5"));
					break;
				case 3:
					sendBroadcast(new Intent("refweb"));
					break;
				default:
					break;
				}
			} else {
				mTabHost.setCurrentTab(index);
				sendBroadcast(new Intent("closeGroup"));
			}
			// Reached by every click that passes the admin check, whether it refreshed or
			// switched.
			FragmentPageDirector.telPerId = -1;
		}

	}

}
