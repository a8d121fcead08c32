/*
 * Shows a web page in a WebView under a custom title bar, with the URL and title taken from the
 * intent and a default title when none is given. Links open inside the same view, and reaching one
 * fixed index page makes the next key press reload the starting URL once. Back otherwise walks the
 * WebView history until it is empty or that reload has happened, after which keys go to the base
 * activity. The refresh icon reloads the page, and a page that closes its window closes the
 * activity.
 */
package com.telrovan.witcontact;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;

public class HelpActivity extends BaseActivity {

	AbsoluteLayout abaLayoutTitle;
	String strTitle;
	LinearLayout linLayoutTit;
	TextView tvTit;
	TextView tvReturn;
	ImageView imgRef;

	WebView webView;
	SharePreferenceUtil spUtil;
	LinearLayout linlayoutBody;

	// 网页关闭窗口时退出当前页面
	private WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			finish();
		}
	};

	String strUrl;

	boolean blHome = false;// 从首页链接可以跳回个人中心网页

	boolean blClose = false;// 是否退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		spUtil = MyApplication.getMyApp().getSpUtil();
		// Applies the saved screen type before any views are built.
		UIControlUtil.setScreenType(this, spUtil.getScreenType(),spUtil.getIsSroMyself());

		strUrl = getIntent().getStringExtra("url");
		strTitle = getIntent().getStringExtra("title");
		// A null or empty title extra falls back to the default title.
		if (TextUtils.isEmpty(strTitle)) {
			strTitle = "使用说明";
		}

		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);

		createTitleView();
		loadViews();
	}

	private void createTitleView() {
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		// Title views are placed in an AbsoluteLayout, which divAbso.divlayout lays out at width
		// cssWit.CW at the end of this method.
		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);

		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H,
				cssWit.H, cssWit.F6, "#FFFFFF", 0, 0, 0, 0,
				Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");

		tvReturn.setOnClickListener(returnListener);

		tvTit = cssWit.textF(abaLayoutTitle,
				cssWit.CW - cssWit.H * 2, cssWit.H,
				cssWit.F4, "#eeeeee", 0, 0, 0, 0, Gravity.CENTER);

		tvTit.setText(strTitle);

		LinearLayout layR = cssWit.listA(abaLayoutTitle, cssWit.H,
				cssWit.H, 1);
		layR.setGravity(Gravity.CENTER);
		imgRef = cssWit.IMG(layR, 3 * M, 3 * M, 0, 0, 0, 0);
		imgRef.setBackgroundResource(R.drawable.img_ref);
		layR.setOnClickListener(new refOnClick());

		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	private void loadViews() {
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// This one title gets a gray body background and a bottom margin of M under the page.
		if (strTitle.equals("慧联系许可服务协议")) {
			linlayoutBody.setBackgroundColor(Color.parseColor("#DDDDDD"));
			parm.setMargins(0, 0, 0, M);
		}
		webView = new WebView(this);
		linlayoutBody.addView(webView);
		webView.setLayoutParams(parm);

		// 打开支持JavaScript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// 启动缓存
		webView.getSettings().setAppCacheEnabled(true);
		// 设置HTML5灵活应用缓存
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// 启动缓存
		webView.getSettings().setAppCacheEnabled(true);
		webView.loadUrl(strUrl);
		webView.setWebChromeClient(m_chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				// Every link is loaded in this view and reported as handled; blHome is true only
				// while the last link equals the fixed index URL.
				view.loadUrl(url);
				if (url.equals("http://www.contacthelp.example/w/index.html")) {
					blHome = true;
				} else {
					blHome = false;
				}
				return true;
			}
		});

	}

	// 点击返回按钮时，WebView是否能返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once blClose is set, every key goes straight to the base class. Before that, when blHome
		// is set, any key, not only back, reloads strUrl and sets blClose; otherwise back steps
		// through the WebView history while there is one.
		if (!blClose) {
			if (blHome) {
				blHome = false;
				webView.loadUrl(strUrl);
				blClose = true;
				return true;
			}
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		// After a configuration change the title width becomes cssWit.CW - 8 * M, not the
		// cssWit.CW - 2 * cssWit.H used in createTitleView.
		tvTit.getLayoutParams().width = cssWit.CW - 8 * M;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	class refOnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Reloads the page currently shown, which may differ from strUrl after following
			// links.
			webView.reload();
		}

	}

}
