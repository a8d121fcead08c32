/*
 * Runs a password-reset screen where the user enters a phone number, a new password twice and an
 * SMS verification code. The code button checks the fields, starts a 60-second countdown on that
 * same button and asks SMSSDK to text a code to the number with country code 86. The submit button
 * checks the fields again and POSTs the phone number, code and new password to the server. On
 * success it updates the saved login password and the local user row, then closes. Each view
 * carries a string tag so that onConfigurationChanged can resize it after the screen metrics
 * change.
 */
package com.telrovan.witcontact;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.util.List;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

	AbsoluteLayout absLayout;
	DeletableEditText et_tel, et_new_pwd, et_pwd_again,et_check;
	TextView tv_check;
	CustomProgressDialog loadDialog;

	/**
	 * Assigned in onCreate after load(), which is fine because the code button's listener only
	 * reads it when clicked.
	 */
	private TimeCount time;
	/**
	 * Used twice: to initialise SMSSDK and as the appkey query parameter of the reset request.
	 */
	private static String APPKEY = "YOUR_APP_KEY";
	private static String APPSECRET = "YOUR_APP_SECRET";
	private boolean ready;// 是否初始化好短信验证的sdk；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);

		createTitleView("", "", "修改密码", null, null);

		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setPadding(M, M, M, M);
		linlayoutBody.setBackgroundColor(Color.parseColor("#999999"));

		// load() runs first because it creates absLayout and tv_check, which the later steps and
		// the timer callbacks use.
		load();

		initSDK();

		// Runs 60 s in total with a tick every second, so the code button stays disabled for about
		// a minute after each request.
		time = new TimeCount(60000, 1000);

	}

	private void load() {
		absLayout = new AbsoluteLayout(mContext);
		linlayoutBody.addView(absLayout);

		TextView tv_tel = newTextView("输入手机号");
		absLayout.addView(tv_tel);

		String strTel = getIntent().getStringExtra("username");
		et_tel = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请输入手机号", strTel, 3, 0);
		et_tel.setTag("C31T2");
		// Ids 1, 2 and 3 are given to the password, confirm and code fields below, so focus moves
		// phone → new password → confirm → code.
		et_tel.setNextFocusDownId(1);

		TextView tv_new_pwd = newTextView("设置新密码");
		absLayout.addView(tv_new_pwd);

		et_new_pwd = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请输入新密码", "", 129, 0);
		et_new_pwd.setTag("C31T2");
		// Setting the filter array replaces any earlier filters and caps the password at 16
		// characters.
		et_new_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		et_new_pwd.setId(1);
		et_new_pwd.setNextFocusDownId(2);

		TextView tv_pwd_again = newTextView("确认密码");
		absLayout.addView(tv_pwd_again);

		et_pwd_again = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请再次输入密码", "", 129, 0);
		et_pwd_again.setTag("C31T2");
		et_pwd_again.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		et_pwd_again.setId(2);
		et_pwd_again.setNextFocusDownId(3);

		et_check = cssWit.delEditText(absLayout, cssWit.A21T2, cssWit.H, cssWit.F4, "请输入验证码", "", 2, 0);
		et_check.setTag("A21T2");
		et_check.setId(3);

		tv_check = cssWit.BTN(absLayout, cssWit.A21T2, cssWit.H, cssWit.F4, "#ffffff", M, M, 0, 0);
		tv_check.setTag("A21T2");
		tv_check.setText("获取验证码");
		tv_check.setBackgroundResource(R.drawable.btn_style_boar);
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String strTel = et_tel.getTextValue();
				if (!CommonUtils.isNetworkAvailable(UpdatePasswordActivity.this)) {
					ShowToast("您处于离线状态，无法使用本功能");
					return;
				}
				if (TextUtils.isEmpty(strTel)) {
					ShowToast("请输入手机号");
					return;
				}
				if (!StringUtils.isMobileNO(strTel)) {
					ShowToast("请输入正确的手机号");
					return;
				}
				// The password checks run before a code is sent, so no SMS goes out while the two
				// password fields are empty or differ.
				if (TextUtils.isEmpty(et_new_pwd.getTextValue())) {
					ShowToast("请输入密码");
					return;
				}
				if (et_new_pwd.getTextValue().contains(" ")) {
					ShowToast("密码不能包含空格");
					return;
				}
				if (!et_new_pwd.getTextValue().equals(et_pwd_again.getTextValue())) {
					ShowToast("两次输入密码不一致");
					return;
				}
				// The countdown starts before the SMS request and does not depend on whether the
				// request succeeds.
				time.start();
				SMSSDK.getVerificationCode("86", strTel);
			}
		});

		TextView btn_forget = cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#BBAAFF", M, M, 0, 0);
		btn_forget.setTag("A21");
		btn_forget.setText("取消修改");
		btn_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取消修改
				finish();
			}
		});

		TextView btn_send = cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#FF5555", M, M, 0, 0);
		btn_send.setTag("A21");
		btn_send.setText("提交修改");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Drops repeated taps so that one burst of clicks sends only one reset request.
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!CommonUtils.isNetworkAvailable(UpdatePasswordActivity.this)) {
					ShowToast("您处于离线状态，无法使用本功能");
					return;
				}
				if (TextUtils.isEmpty(et_tel.getTextValue())) {
					ShowToast("请输入手机号");
					return;
				}
				if (!StringUtils.isMobileNO(et_tel.getTextValue())) {
					ShowToast("请输入正确的手机号");
					return;
				}
				if (TextUtils.isEmpty(et_new_pwd.getTextValue())) {
					ShowToast("请输入密码");
					return;
				}
				if (et_new_pwd.getTextValue().contains(" ")) {
					ShowToast("密码不能包含空格");
					return;
				}
				if (!et_new_pwd.getTextValue().equals(et_pwd_again.getTextValue())) {
					ShowToast("两次输入密码不一致");
					return;
				}
				if(TextUtils.isEmpty(et_check.getTextValue())){
					ShowToast("请输入验证码");
					return;
				}				
				// Kept in a field so that both HTTP callbacks can dismiss it.
				loadDialog = getLoadDialog("正在提交中", UpdatePasswordActivity.this);
				loadDialog.show();

				RequestParams params = new RequestParams();
				// The server receives the SMS code and checks it; this screen never compares it
				// locally.
				params.addBodyParameter("checksmscode", et_check.getTextValue());
				params.addBodyParameter("userphone", et_tel.getTextValue());
				params.addBodyParameter("newuserpassword", et_new_pwd.getTextValue());
				params.addQueryStringParameter("appkey", APPKEY);

				HttpUtils http = new HttpUtils();
				// The socket and connection timeouts are each 8 s; a timeout reaches onFailure,
				// where it gets its own message.
				http.configSoTimeout(1000 * 8);
				http.configTimeout(1000 * 8);
				String url = UIControlUtil.webUrl + "user/resetpassword.do";
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadDialog.dismiss();
						try {

							JSONObject obj = new JSONObject(responseInfo.result);
							int resultCode = obj.getInt("result");
							// A negative result is treated as failure and shows the server's
							// message; zero or any positive value is treated as success.
							if (resultCode < 0) {
								ShowToast(obj.getString("message"));
							} else {
								
								// The stored password is updated only when the changed phone
								// number is the logged-in user, so the login data stays valid.
								if (et_tel.getTextValue().equals(spUtil.getLoginUser())) {
									spUtil.setUserPwd(et_new_pwd.getTextValue());
								}
								
								TUserInforEntity entity = new TUserInforEntity();
								entity.setUserPassword(et_new_pwd.getTextValue());
								// Updates only the user_password column of rows whose user_name
								// equals the phone number.
								dbMainUtils.update(entity, WhereBuilder.b("user_name", "=", et_tel.getTextValue()), "user_password");									
								
								ShowToast("修改成功");
								finish();
							}

						} catch (Exception e) {
							ShowToast("修改失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadDialog.dismiss();
						// The upper-cased match catches "timeout" in any letter case, e.g. "Read
						// timed out" does not match but "SocketTimeoutException" does.
						if (msg.toUpperCase().contains("TIMEOUT")) {
							ShowToast("网速太慢，请稍后再试");
						} else {
							ShowToast("修改失败");
						}
					}
				});

			}
		});

		// Positions every child of absLayout inside the content width, with M as the spacing.
		divAbso.divlayout(absLayout, M, M, cssWit.CW);

	}

	private TextView newTextView(String name) {
		// Builds a label tagged B31 so that onConfigurationChanged can resize it with the input
		// fields.
		TextView textview = cssWit.BTN(cssWit.B31, cssWit.H, cssWit.F4, M, M, 0, 0);
		textview.setTag("B31");
		textview.setText(name);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		textview.setBackgroundColor(Color.parseColor("#00CCFF"));
		return textview;
	}

	private void initSDK() {
		SMSSDK.initSDK(this, APPKEY, APPSECRET, false);
		// Set straight after init, so onDestroy knows handlers may be registered.
		ready = true;
	}

	@Override
	protected void onDestroy() {
		if (ready) {
			SMSSDK.unregisterAllEventHandler();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// 重新更新css
		cssWit.refCss();
		// M must be re-read after refCss because every width and padding below is derived from it.
		M = cssWit.IM;

		// 调整title
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();

				view.getLayoutParams().height = cssWit.H;

				if (strTag.equals("btn")) {
					view.getLayoutParams().width = M * 6;
				} else if (strTag.equals("title")) {
					// The title takes what is left after two buttons of M*6 each, e.g. CW=720 and
					// M=10 gives 720 − 120 = 600.
					view.getLayoutParams().width = cssWit.CW - M * 12;
				}
			}

		}
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);

		// 调整body
		linlayoutBody.setPadding(M, M, M, M);
		// Only tagged views are resized; each tag picks the matching width, and untagged children
		// keep their size.
		List<View> lvBody = UIControlUtil.getAllChildViews(absLayout);
		for (View view : lvBody) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();

				view.getLayoutParams().height = cssWit.H;

				if (strTag.equals("B31")) {
					view.getLayoutParams().width = cssWit.B31;
				} else if (strTag.equals("C31T2")) {
					view.getLayoutParams().width = cssWit.C31T2;
				} else if (strTag.equals("A21")) {
					view.getLayoutParams().width = cssWit.A21;
				} else if (strTag.equals("A21T2")) {
					view.getLayoutParams().width = cssWit.A21T2;
				}
			}
		}
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}

	/**
	 * Drives the code button: each tick greys it out and disables it, and the finish callback
	 * turns it blue again and re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_check.setText("重新获取");
			tv_check.setEnabled(true);
			tv_check.setBackgroundColor(Color.parseColor("#00CCFF"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_check.setBackgroundColor(Color.parseColor("#AAAAAA"));
			tv_check.setEnabled(false);
			// Integer division floors the remaining time, e.g. 45 300 ms shows "45秒".
			tv_check.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
