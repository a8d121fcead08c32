/*
 * Opens a web page in a WebView under a custom title bar and hands a value read from that page
 * back to the caller. Pressing OK runs the page's P_V('KD_range') JavaScript function. The page's
 * alert message is caught in onJsAlert and returned to the starting activity as the "range" extra
 * with result code 1, and then this activity finishes. On a configuration change, only the title
 * width and title layout are recomputed.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.ui.base.BaseActivity;

public class NetworkDisTestActivity extends BaseActivity {
	TextView tvTit, tvReturn, tvOk;
	LinearLayout linLayoutTit;
	AbsoluteLayout abaLayoutTitle;
	
	WebView webView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		
		createTitleView();

		linlayoutBody = (LinearLayout)findViewById(R.id.linlayout_body);
		
		loadViews();
	}
	
	private void createTitleView() {
		linLayoutTit = (LinearLayout)findViewById(R.id.linlayout_title);
		// The title bar background colour comes from the user's stored preference.
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		
		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0, 0, 
				0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		
		// The title is CW minus two H-wide slots, leaving room for the return and OK buttons of
		// width H on either side.
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 
				0, 0, Gravity.CENTER);
		tvTit.setText("人脉距离测试");
		
		tvOk = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F5, "#FFFFFF", 0, 0, 
				M, 0, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvOk.setText("OK");
		tvOk.setOnClickListener(okListen);
		
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}
	
	//点击确定，获取webview的值
	View.OnClickListener okListen = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// Needs JavaScript enabled on webView; the result does not come back here but through
			// the page's alert, handled in m_chromeClient.
			webView.loadUrl("javascript:P_V('KD_range')");
		}
	}; 
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void loadViews() {
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(mContext);
		linlayoutBody.addView(webView);
		linlayoutBody.setPadding(0, 0, 0, M);
		
		webView.setLayoutParams(parm);
		WebSettings settings = webView.getSettings();
		// JavaScript must be on for both the "javascript:" call from OK and the alert that carries
		// the result.
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		//android本地化支持
		webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true); 
        webView.getSettings().setAppCacheEnabled(true);
        
		webView.loadUrl("http://www.company.example/1/c/testkeepd.html");
		
		// Without this client, onJsAlert would never be called and no result would be returned.
		webView.setWebChromeClient(m_chromeClient);
	}
	
	
	private WebChromeClient m_chromeClient = new WebChromeClient(){
		@Override
		public boolean onJsAlert(WebView view, String url,
				String message, JsResult result) {
			Intent t = new Intent();    
			//把返回数据存入Intent  
			t.putExtra("range", message); 
			//设置返回数据  
			NetworkDisTestActivity.this.setResult(1, t);
			NetworkDisTestActivity.this.finish();
			// Returning false leaves the alert to the WebView's default handling, while the
			// activity is already finishing.
			return false;
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		cssWit.refCss();
		// Recomputed with the new CW and H because the title width was fixed when it was created.
		tvTit.getLayoutParams().width = cssWit.CW - cssWit.H * 2;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

}
