/*
 * Shows the details of one phone number and offers actions on it. The number and an optional name
 * arrive as the "telnum" and "name" extras. loadViews looks up a local contact whose first, second
 * or third phone column equals the number, fills the header from that contact, and adds either the
 * contact rows or the rows to save a new contact. Each action row dispatches on its own label text
 * in addLayout. sendCards posts the locally stored business-card JSON, Base64-encoded, to the
 * server while a progress dialog is shown. Views carry width tags so that onConfigurationChanged
 * can resize them.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.util.List;

import org.json.JSONObject;

public class TelInfoActivity extends BaseActivity{
	DbUtils dbUtils;
	AbsoluteLayout absLayout;
	ScrollView scrollview;
	CustomProgressDialog loadDialog;
	/**
	 * Both fields are overwritten in onCreate by getStringExtra, which returns null when the extra
	 * is absent, so the "" defaults do not survive.
	 */
	String strTelNum ="" ,strName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		strTelNum = getIntent().getStringExtra("telnum");
		strName = getIntent().getStringExtra("name");
		
		// Created once here and reused by every sendCards call.
		loadDialog = new CustomProgressDialog(mContext, "正在发送", R.anim.frame_meituan);
		
		loadViews();
	}
	@SuppressWarnings("deprecation")
	private void loadViews() {
		try {
			// Matches the number against any of the three phone columns and returns the first
			// match, or null when no contact has the number.
			final TPerAddrListEntity entity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)
					.where("per_phone0","=",strTelNum).or("per_phone1","=",strTelNum).or("per_phone2","=",strTelNum));
			linlayoutBody = (LinearLayout)findViewById(R.id.linlayout_body);
			linlayoutBody.setPadding(M,M*4,M,M);
			linlayoutBody.setBackgroundColor(Color.parseColor("#444444"));
			
			scrollview = new ScrollView(mContext);
			scrollview.setFillViewport(true);
			linlayoutBody.addView(scrollview);
			
			absLayout = new AbsoluteLayout(mContext);
			scrollview.addView(absLayout);
				
			LinearLayout linTop = cssWit.listA(absLayout, cssWit.A11, M*26, 1);
			linTop.setTag("A11");
			linTop.setGravity(Gravity.CENTER_HORIZONTAL);
			
			RoundImageView imgPhoto = cssWit.RoundImg(linTop, M*8, M*8, 0, 0, 0, 0, ImageView.ScaleType.CENTER);
			imgPhoto.setImageResource(R.drawable.abd);
			
			TextView tvName = cssWit.textF(linTop, cssWit.A11, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER);
			// A missing name leaves the text empty so that the contact's full name can fill it
			// later.
			tvName.setText(TextUtils.isEmpty(strName) ? "" : strName);
			tvName.setTag("A11");
			
			TextView tvUnit = cssWit.textF(linTop, cssWit.A11, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER);
			// Unit, department and position stay empty unless a contact row is found.
			tvUnit.setText("");
			tvUnit.setTag("A11");
			
			TextView tvDept = cssWit.textF(linTop, cssWit.A11, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER);
			tvDept.setText("");
			tvDept.setTag("A11");
			
			TextView tvPosition = cssWit.textF(linTop, cssWit.A11, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER);
			tvPosition.setText("");
			tvPosition.setTag("A11");
			
			TextView tvTel = cssWit.BTN(absLayout, cssWit.A43, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0);
			tvTel.setTag("A43");
			tvTel.setText(strTelNum);
			tvTel.setTextColor(Color.parseColor("#444444"));
			//回拨电话
			addLayout(cssWit.A41, R.drawable.call, "回拨", "#FF5454", "A41");
			//回复短信
			addLayout(cssWit.A21, R.drawable.aag, "回复短信", "#FFAB66", "A21");
			
			//发送名片
			addLayout(cssWit.A21, R.drawable.aag, "发送名片", "#FFAB66", "A21");
			
			// With a matching contact, the photo comes from UIControlUtil.getImgBitmap and the
			// stored name is used only when no name was passed in. Without one, two extra rows are
			// added for saving the number.
			if(entity != null){
				String strImg = UIControlUtil.getImgBitmap(1, entity.getPerPortrait(),
						entity.getPerSex(), getResources(), this);
				imageLoader.displayImage(strImg, imgPhoto, options);
				if(TextUtils.isEmpty(strName)){
					tvName.setText(entity.getPerFullName());
				}
				tvUnit.setText(entity.getPerUnitName());
				tvDept.setText(entity.getPerDept());
				tvPosition.setText(entity.getPerPosition());
			}else{
				addLayout(cssWit.A21, R.drawable.aag, "保存新人脉", "#FFAB66", "A21");
				addLayout(cssWit.A21, R.drawable.aag, "添加到已有", "#FFAB66", "A21");
			}
			
			TextView tvClose = cssWit.BTN(absLayout, cssWit.A11, cssWit.H, cssWit.F4, "#FF5454", 0,0,0,0);
			tvClose.setTag("A11");
			tvClose.setText("返回");
			tvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Runs once, after every child including the conditional rows has been added.
			divAbso.divlayout(absLayout, M, M, cssWit.CW);
		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("deprecation")
	private void addLayout(int width,int imageRes,final String strValue,String bgColor,String strTag){
		LinearLayout lay = cssWit.listA(absLayout, width, cssWit.H, 0);
		lay.setTag(strTag);
		lay.setGravity(Gravity.CENTER_VERTICAL);
		lay.setPadding(M,0,0,0);
		lay.setBackgroundColor(Color.parseColor(bgColor));
		ImageView imgp = cssWit.IMG(lay, M*2, M*2, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
		imgp.setImageResource(imageRes);
		
		TextView tvCallBack = cssWit.textF(lay, width-M*3, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER);
		tvCallBack.setTag(strTag+"-M3");
		tvCallBack.setText(strValue);
		
		lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (strValue.equals("回拨")) {
					//回拨
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+strTelNum));  
					startActivity(intent);  
				}else if(strValue.equals("回复短信")){
					//发短信
					Intent mIntent = new Intent(
							android.content.Intent.ACTION_VIEW);
					mIntent.putExtra("address", strTelNum);
					mIntent.putExtra("sms_body", "");
					// An ACTION_VIEW intent with the SMS MIME type opens a messaging app with the
					// address filled in and an empty body.
					mIntent.setType("vnd.android-dir/mms-sms");
					startActivity(mIntent);
				}else if(strValue.equals("发送名片")){
					//发送名片
					sendCards();
				}else if(strValue.equals("保存新人脉")){
					Bundle bundle = new Bundle();
					// The number is passed to NewCardActivity under the key "telNum".
					bundle.putString("telNum", strTelNum);
					redictToActivity(NewCardActivity.class, bundle);
					
				}else if(strValue.equals("添加到已有")){
				}
			}
		});
	}
	
	private void sendCards(){
		try {
			// Only the first stored card row is read.
			TPerCardJsonEntity entityJson =dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			// The business card has to be edited before it can be sent.
			if(entityJson == null || TextUtils.isEmpty(entityJson.getJsonBusiness())){
				ShowToast("请先编辑名片");
			}else{
				// The dialog is dismissed in both onSuccess and onFailure.
				loadDialog.show();
				String strCardJson = entityJson.getJsonBusiness();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token", spUtil.getUserToken());
				params.addQueryStringParameter("userguid", spUtil.getGuid());
				params.addQueryStringParameter("sourceuserphone", spUtil.getLoginUser());
				params.addQueryStringParameter("targetuserphone", strTelNum);
				// The card JSON is sent as a Base64 string from StringUtils.stringToBase64, next
				// to the token, guid and both phone numbers.
				params.addQueryStringParameter("cardcontentjson", StringUtils.stringToBase64(strCardJson));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"sendcard/insert.do", 
				params, new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadDialog.dismiss();
						try {
							// A "result" of zero or more counts as sent. For example, {"result":0}
							// shows success, while {"result":-1}, a missing key or a body that
							// isn't JSON shows failure.
							if(new JSONObject(responseInfo.result).getInt("result") >= 0){
								ShowToast("发送成功");
							}else{
								ShowToast("发送失败");
							}
						} catch (Exception e) {
							ShowToast("发送失败");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ShowToast("发送失败");
						loadDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		// Only widths change here, unlike the skin screen, which also resets heights.
		List<View> views = UIControlUtil.getAllChildViews(absLayout);
		for (View view : views) {
			if(view.getTag() != null){
				String strTag = view.getTag().toString();
				// Tags not listed here keep their current width.
				if(strTag.equals("A11")){
					view.getLayoutParams().width = cssWit.A11;
				}else if(strTag.equals("A21")){
					view.getLayoutParams().width = cssWit.A21;
				}else if(strTag.equals("A41")){
					view.getLayoutParams().width = cssWit.A41;
				}else if(strTag.equals("A43")){
					view.getLayoutParams().width = cssWit.A43;
				}else if(strTag.equals("A41-M3")){
					// The "-M3" text views track their row's width minus M*3, so the icon and the
					// text still fill the row.
					view.getLayoutParams().width = cssWit.A41-M*3;
				}else if(strTag.equals("A21-M3")){
					view.getLayoutParams().width = cssWit.A21-M*3;
				}
			}
		}
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}
	
}
