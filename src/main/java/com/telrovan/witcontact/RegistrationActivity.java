/*
 * Builds a sign-up form in an AbsoluteLayout, validates it, requests an SMS code through SMSSDK
 * and posts the registration with HttpUtils. The code button and the register button both run
 * checkInput first. The code button also starts a 60-second TimeCount that locks it while
 * counting. A successful reply stores the phone and password in spUtil and leaves through
 * backToLogin, which the cancel button and the back press also use. Each view's tag names the
 * cssWit width it was given, so onConfigurationChanged can resize the views and lay them out again
 * after the sizes are refreshed.
 */
package com.telrovan.witcontact;

import android.content.Intent;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Sign-up with phone, password, SMS code and invitation code. On success the new account is left
 * in the preferences and the login screen gets it: result 1 when started from LoginActivity
 * (isLogin true), else LoginActivity is started.
 */
public class RegistrationActivity extends BaseActivity {

	AbsoluteLayout absLayout;
	DeletableEditText et_tel, et_pwd, et_pwd_again, et_inv_code, et_check;
	TextView tv_check;
	CustomProgressDialog loadDialog;
	boolean isLogin;

	/**
	 * Built once in onCreate and started again by each code request.
	 */
	private TimeCount time;
	private static String APPKEY = "YOUR_APP_KEY";
	private static String APPSECRET = "YOUR_APP_SECRET";
	private boolean ready;// 是否初始化好短信验证的sdk；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		// Decides in backToLogin between returning a result and starting LoginActivity.
		isLogin = getIntent().getBooleanExtra("isLogin", false);

		createTitleView("", "", "注册", null, null);

		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setPadding(M, M, M, M);
		linlayoutBody.setBackgroundColor(Color.parseColor("#999999"));

		load();

		// Runs before any code request can be made; ready then lets onDestroy unregister the
		// handlers.
		initSDK();

		// 60 000 ms in 1 000 ms ticks; each tick shows the whole seconds left, e.g. 45 000 ms
		// shows 45秒.
		time = new TimeCount(60000, 1000);
	}

	private void load() {
		absLayout = new AbsoluteLayout(mContext);
		linlayoutBody.addView(absLayout);

		absLayout.addView(newTextView("输入手机号"));
		et_tel = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请输入手机号", "", 3, 0);
		// The tag names the width used here, C31T2, so onConfigurationChanged can apply the same
		// width again; tag and width must be kept in step.
		et_tel.setTag("C31T2");
		// Ids 1 to 4 are set by hand on the next fields, so the focus-down chain runs phone,
		// password, confirm, invitation code, SMS code.
		et_tel.setNextFocusDownId(1);

		absLayout.addView(newTextView("设置密码"));
		et_pwd = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请输入密码", "", 129, 0);
		et_pwd.setTag("C31T2");
		// Caps the password at 16 characters; the confirm field has the same cap.
		et_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		et_pwd.setId(1);
		et_pwd.setNextFocusDownId(2);

		absLayout.addView(newTextView("确认密码"));
		et_pwd_again = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请再次输入密码", "", 129, 0);
		et_pwd_again.setTag("C31T2");
		et_pwd_again.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		et_pwd_again.setId(2);
		et_pwd_again.setNextFocusDownId(3);

		absLayout.addView(newTextView("邀请码"));
		// An invitation code passed by the starting screen is prefilled; without one the field
		// starts empty.
		String strInvCode = getIntent().getStringExtra("invCode");
		et_inv_code = cssWit.delEditText(absLayout, cssWit.C31T2, cssWit.H, cssWit.F4, "请输入邀请码",
				strInvCode == null ? "" : strInvCode, 1, 0);
		et_inv_code.setTag("C31T2");
		et_inv_code.setId(3);
		et_inv_code.setNextFocusDownId(4);

		et_check = cssWit.delEditText(absLayout, cssWit.A21T2, cssWit.H, cssWit.F4, "请输入验证码", "", 2, 0);
		et_check.setTag("A21T2");
		et_check.setId(4);

		tv_check = cssWit.BTN(absLayout, cssWit.A21T2, cssWit.H, cssWit.F4, "#ffffff", M, M, 0, 0);
		tv_check.setTag("A21T2");
		tv_check.setText("获取验证码");
		tv_check.setBackgroundResource(R.drawable.btn_style_boar);
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkInput()) {
					return;
				}
				// The countdown starts when the code is requested, whatever the request's outcome.
				time.start();
				SMSSDK.getVerificationCode("86", et_tel.getTextValue());
			}
		});

		TextView btn_cancel = cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#BBAAFF", M, M, 0, 0);
		btn_cancel.setTag("A21");
		btn_cancel.setText("返回登录");
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backToLogin(false);
			}
		});

		TextView btn_send = cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#FF5555", M, M, 0, 0);
		btn_send.setTag("A21");
		btn_send.setText("注        册");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!checkInput()) {
					return;
				}
				// checkInput is shared with the code button, which runs before any code exists, so
				// this field is checked only here.
				if (TextUtils.isEmpty(et_check.getTextValue())) {
					ShowToast("请输入验证码");
					return;
				}
				register();
			}
		});

		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}

	/** 网络、手机号与两次密码 */
	private boolean checkInput() {
		String strTel = et_tel.getTextValue();
		// The network is checked first, so an offline user gets that message before any field
		// message.
		if (!CommonUtils.isNetworkAvailable(RegistrationActivity.this)) {
			ShowToast("您处于离线状态，无法使用本功能");
			return false;
		}
		if (TextUtils.isEmpty(strTel)) {
			ShowToast("请输入手机号");
			return false;
		}
		if (!StringUtils.isMobileNO(strTel)) {
			ShowToast("请输入正确的手机号");
			return false;
		}
		if (TextUtils.isEmpty(et_pwd.getTextValue())) {
			ShowToast("请输入密码");
			return false;
		}
		// A space anywhere in the password rejects it; the confirm field is only compared for
		// equality.
		if (et_pwd.getTextValue().contains(" ")) {
			ShowToast("密码不能包含空格");
			return false;
		}
		if (!et_pwd.getTextValue().equals(et_pwd_again.getTextValue())) {
			ShowToast("两次输入密码不一致");
			return false;
		}
		return true;
	}

	private void register() {
		loadDialog = getLoadDialog("正在注册中", RegistrationActivity.this);
		loadDialog.show();

		RequestParams params = new RequestParams();
		// Phone, code, invitation code and app key go in the query string, and the password goes
		// in the POST body.
		params.addQueryStringParameter("userphone", et_tel.getTextValue());
		params.addBodyParameter("userpassword", et_pwd.getTextValue());
		params.addQueryStringParameter("checksmscode", et_check.getTextValue());
		params.addQueryStringParameter("invcode", et_inv_code.getTextValue());
		params.addQueryStringParameter("appkey", APPKEY);

		HttpUtils http = new HttpUtils();
		// The socket read timeout and the connect timeout are both 8 000 ms.
		http.configSoTimeout(1000 * 8);
		http.configTimeout(1000 * 8);
		String url = UIControlUtil.webUrl + "user/register.do";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int resultCode = obj.getInt("result");
					// A negative result shows the server's message; zero or above counts as
					// success.
					if (resultCode < 0) {
						ShowToast(obj.getString("message"));
					} else {
						// Phone and password are stored so the login screen can refill them.
						spUtil.setLoginUser(et_tel.getTextValue());
						spUtil.setUserPwd(et_pwd.getTextValue());
						spUtil.setIsRegistra(true);
						ShowToast("注册成功");
						backToLogin(true);
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks result or message, lands here.
					ShowToast("注册失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadDialog.dismiss();
				// Matched case-insensitively, so a message containing timeout gets the
				// slow-network toast; any other failure shows 注册失败.
				if (msg != null && msg.toUpperCase().contains("TIMEOUT")) {
					ShowToast("网速太慢，请稍后再试");
				} else {
					ShowToast("注册失败");
				}
			}
		});
	}

	/**
	 * From the login screen the result tells it to refill name and password; from the welcome
	 * pages, which are finished, the login screen is started.
	 */
	private void backToLogin(boolean blOk) {
		// From the login screen, success returns result 1 and cancelling sets no result; otherwise
		// the login screen is started before this one finishes.
		if (isLogin) {
			if (blOk) {
				setResult(1);
			}
		} else {
			startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always goes through backToLogin, so the welcome flow lands on the login screen.
		backToLogin(false);
	}

	private TextView newTextView(String name) {
		// Tagged B31 so onConfigurationChanged can restore this width.
		TextView textview = cssWit.BTN(cssWit.B31, cssWit.H, cssWit.F4, M, M, 0, 0);
		textview.setTag("B31");
		textview.setText(name);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		textview.setBackgroundColor(Color.parseColor("#00CCFF"));
		return textview;
	}

	private void initSDK() {
		SMSSDK.initSDK(this, APPKEY, APPSECRET, false);
		ready = true;
	}

	@Override
	protected void onDestroy() {
		// Handlers are unregistered only if initSDK has run.
		if (ready) {
			SMSSDK.unregisterAllEventHandler();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 重新更新css
		cssWit.refCss();
		// M is taken again from cssWit.IM after refCss, so the sizes below use the new values.
		M = cssWit.IM;

		// 调整title
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			// Untagged views keep their size; tagged ones get height cssWit.H and, for the known
			// tags, a width.
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				view.getLayoutParams().height = cssWit.H;
				if (strTag.equals("btn")) {
					view.getLayoutParams().width = M * 6;
				} else if (strTag.equals("title")) {
					view.getLayoutParams().width = cssWit.CW - M * 12;
				}
			}
		}
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);

		// 调整body
		linlayoutBody.setPadding(M, M, M, M);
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
		// Lays out the body again with the same arguments load used.
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_check.setText("重新获取");
			// Re-enabled with the text 重新获取 so a new code can be requested.
			tv_check.setEnabled(true);
			tv_check.setBackgroundColor(Color.parseColor("#00CCFF"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_check.setBackgroundColor(Color.parseColor("#AAAAAA"));
			// Disabled on every tick so the button stays locked for the whole count.
			tv_check.setEnabled(false);
			tv_check.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
