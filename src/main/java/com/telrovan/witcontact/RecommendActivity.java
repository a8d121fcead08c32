/*
 * Builds a screen for recommending the app to contacts by SMS and handles its send flow. The
 * contact picker (request code 1) returns a JSON array, whose names go into etPhone as a
 * comma-separated list and into arrResult. On send, sendClick checks input and connectivity, then
 * calls the server-time endpoint; on success it resolves each comma-separated entry to a phone
 * number through arrResult. For each resolved number, sendMsmWeb registers an invitation with the
 * server, and only if the server accepts it does sendSMSPhone send the SMS and write a copy to the
 * SMS provider.
 */
package com.telrovan.witcontact;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.MD5;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
	LinearLayout linLayoutTit,layTel,laywel;
	AbsoluteLayout abaLayoutTitle ;
	TextView tvTit, tvReturn,tvMsg,tvSend ;
	ImageView imgHelp,imgCheck,imgWel ;
	DeletableEditText etPhone ;
	CustomProgressDialog loadDialog ;
	DbUtils dbUtils ;
	/**
	 * Contacts last returned by the picker, each with per_full_name and user_phone; sendClick
	 * looks names up here, so it must match the names in etPhone.
	 */
	JSONArray arrResult ;
	/**
	 * The sender's own name, read once in loadView and used in both the invitation request and the
	 * SMS text.
	 */
	String strMyName = "" ;
	private static final SecureRandom RANDOM = new SecureRandom();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		// dbUtils must be set before loadView runs, because loadView ends with the database lookup
		// in getMySelfName.
		dbUtils =	MyApplication.getMyApp().getDbUserUtil() ;
		loadDialog = new CustomProgressDialog(this,"正在发送", R.anim.frame_meituan);
		createTitleView() ;
		// linlayoutBody must be looked up here, before loadView adds all the body views to it.
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body) ;
		linlayoutBody.setPadding(M, M, M, M) ;
		loadView() ;  
	}
	
	private void createTitleView(){
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title) ;
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(mContext) ;
		linLayoutTit.addView(abaLayoutTitle);
		tvReturn = cssWit.textF(abaLayoutTitle, M*4, M*4, cssWit.F7, "#FFFFFF",  0, 0, 0, 0, Gravity.LEFT|Gravity.CENTER_VERTICAL) ;
		tvReturn.setPadding(M, 0, 0, 0) ;
		tvReturn.setTag("btn") ;
		tvReturn.setText("<") ; 
		tvReturn.setOnClickListener(returnListener) ;
		//中间文字    
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW-M*8, cssWit.H, cssWit.F4, "#eeeeee",  0, 0, 0, 0, Gravity.CENTER) ;
		tvTit.setText("推荐给好友") ;
		//右侧 
		LinearLayout linLayR = cssWit.listA(abaLayoutTitle, cssWit.H, cssWit.H, 0);
		imgHelp = cssWit.IMG(linLayR, M*2, M*2, 0, 0, 0, 0, ScaleType.FIT_XY) ;
		imgHelp.setImageResource(R.drawable.help);
		linLayR.setGravity(Gravity.CENTER) ;
		linLayR.setOnClickListener(new HelpClick());
		divAbso.divlayout(abaLayoutTitle, 0,0,  cssWit.CW) ; 
	}
	
	private void loadView(){
		//此行数据 
		layTel = cssWit.listA(linlayoutBody, cssWit.A11, ViewGroup.LayoutParams.WRAP_CONTENT, 0) ; 
		// The field is M*10 narrower than the row so that the M*4 picker icon and the M*6 send
		// button fit beside it.
		etPhone = cssWit.delEditText(layTel, cssWit.A11-M*10, ViewGroup.LayoutParams.WRAP_CONTENT, cssWit.F4, "请输入手机号", "", 1, 0) ;
		etPhone.setSingleLine(true) ;
		etPhone.setEllipsize(TextUtils.TruncateAt.END) ;
		etPhone.setMinHeight(cssWit.H) ;
		imgCheck = cssWit.IMG(layTel, M*4, M*4, 0, 0, 0, 0, ScaleType.FIT_XY) ;
		imgCheck.setImageResource(R.drawable.abm) ;
		imgCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastClick()){
					// Request code 1 is the case that onActivityResult handles to fill the field
					// from the picker's result.
					redictToActivity(SelectCardsActivity.class,1);
				}
			}
		}) ;
		tvSend = cssWit.BTN(layTel, M*6, cssWit.H, cssWit.F4, "#FF6501", 0, 0, 0, 0) ;
		tvSend.setText("发送") ;
		tvSend.setOnClickListener(new sendClick()) ;
		//空行
		cssWit.textF(linlayoutBody, cssWit.A11, M, 0, "#00000000",  0, 0, 0, 0, Gravity.CENTER) ;
		tvMsg = cssWit.BTN(linlayoutBody, cssWit.A11, cssWit.H*4, cssWit.F4, "#FFFFFF", 0, 0, 0, 0) ;
		tvMsg.setText("我在用一款很好的人脉管理APP，你也装一个，我想把我的人脉和你分享。单击http://www.contacts-app.example下载。") ;
		tvMsg.setSingleLine(false) ;
		tvMsg.setGravity(Gravity.TOP|Gravity.LEFT) ;
		tvMsg.setPadding(M, M, M, M)  ;
		tvMsg.setTextColor(Color.parseColor("#000000")) ;
		//空行
		cssWit.textF(linlayoutBody, cssWit.A11, M, cssWit.F4, "#FFFFFF",  0, 0, 0, 0, Gravity.CENTER) ;
		laywel = cssWit.listA(linlayoutBody, cssWit.A11, cssWit.H*3, 0) ;
		laywel.setGravity(Gravity.CENTER);
		imgWel = cssWit.IMG(laywel, cssWit.H*3, cssWit.H*3, 0, 0, 0, 0, ScaleType.FIT_XY) ;
		imgWel.setImageResource(R.drawable.load_c);
		
		strMyName = getMySelfName() ;
	}
	
	/**
	 * Finds the first contact row flagged per_private = 1 and returns its full name. If the lookup
	 * throws, for example because no row matches, the empty catch leaves the result as "", and the
	 * invitation and SMS are then sent with an empty sender name.
	 */
	private String getMySelfName(){
		String s = "" ;
		try{
			 TPerAddrListEntity tcontList ;
			 tcontList = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)
					 .where("per_private","=",1));
			 s = tcontList.getPerFullName().equals("") ? "" : tcontList.getPerFullName() ;
		}catch(Exception e){}
		return s ;
	}
	
	/** 
	 * 发送短信By Web
	 */
	private void sendMsmWeb(String strName,String strTel) {
		try{
			// The invitation code is the first six characters of MD5.GetMD5Code applied to a
			// random long. The same strmd goes both to the server and into the SMS, so the code
			// the recipient sees matches the registered one.
			String strmd = MD5.GetMD5Code(Long.toString(RANDOM.nextLong())).substring(0, 6);
			RequestParams reparams = new RequestParams();
			reparams.addQueryStringParameter("token", spUtil.getUserToken());
			reparams.addQueryStringParameter("userguid", spUtil.getGuid());
			reparams.addQueryStringParameter("userphone", spUtil.getLoginUser());
			reparams.addQueryStringParameter("username", strMyName);
			reparams.addQueryStringParameter("invitationphone", strTel);
			reparams.addQueryStringParameter("invitationname", strName);
			reparams.addQueryStringParameter("invitationcode", strmd);
			HttpUtils httpre = new HttpUtils();
			httpre.configSoTimeout(8000);
			httpre.configTimeout(8000);
			httpre.send(HttpMethod.POST, UIControlUtil.webUrl+ "user/invitation.do", reparams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jboResult = new JSONObject(responseInfo.result);
								int result = jboResult.getInt("result"); 
								// Any result of zero or above counts as accepted and triggers the
								// SMS. A negative result, a parse error or a network failure sends
								// nothing and shows nothing to the user.
								if(result>=0){
									sendSMSPhone(strTel,strMyName+"要与你分享他的人脉关系，单击www.contacts-app.example安装慧联系app即可实现。邀请码:"+strmd);
								}  
							} catch (Exception e) {} 
						} 
						@Override
						public void onFailure(HttpException arg0, String msg) {}
					});
		}catch(Exception e){}
	}
	
	/** 
	 * 发送短信
	 */
    private void sendSMSPhone(String telNum, String strMsg) {
    	SmsManager smsManager =SmsManager.getDefault();
	    // 70 characters is the single-part SMS limit for UCS-2 text such as Chinese. Longer
	    // messages are split by divideMessage and each part is sent as its own SMS.
	    if (strMsg.length() > 70) {
			List<String> contents = smsManager.divideMessage(strMsg);
			for (String sms : contents) {
				smsManager.sendTextMessage(telNum, null, sms, null, null);
			}
		} else { 
			smsManager.sendTextMessage(telNum, null, strMsg, null, null); 
		}
		// The stored copy holds the full undivided message, even when it was sent in several
		// parts.
		writeToDataBase(telNum,strMsg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_CANCELED the previous selection and field text are kept.
		if (resultCode == RESULT_CANCELED) {return;}
		switch (requestCode) {
		case 1:
			try{
				String json = data.getStringExtra("retJson");
				this.arrResult = new JSONArray(json) ;
				String strName = "" ;
				// Joins the names with commas and no trailing comma. For example, entries A and B
				// give "A,B", and sendClick later splits on that same comma.
				for(int i=0 ;i<arrResult.length();i++){
					JSONObject obj = arrResult.getJSONObject(i) ;
					if(i==arrResult.length()-1)
						strName += obj.getString("per_full_name") ;
					else
						strName += obj.getString("per_full_name")+"," ;
				}
				etPhone.setText(strName) ;
				etPhone.setSelection(strName.length()); 
			}catch(Exception e){}
			break;
		}
	}
	
	private void writeToDataBase(String phoneNumber, String smsContent) {
		ContentValues values = new ContentValues();
		values.put("address", phoneNumber);
		values.put("body", smsContent);
		// Type "2" and read "1" mark the row as an already-read sent message in the Android SMS
		// provider.
		values.put("type", "2");
		values.put("read", "1");
		getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig) ;
		cssWit.refCss();   
		// These sizes repeat the ones set in createTitleView and loadView, recomputed after
		// cssWit.refCss, so any size changed there must also be changed here.
		tvTit.getLayoutParams().width = cssWit.CW-M*8 ;
		divAbso.divlayout(abaLayoutTitle, 0,0,  cssWit.CW) ; 
		layTel.getLayoutParams().width = cssWit.A11 ;
		etPhone.getLayoutParams().width = cssWit.A11-M*10 ;
		tvMsg.getLayoutParams().width = cssWit.A11 ;
		tvMsg.getLayoutParams().height = cssWit.H*4 ;
		laywel.getLayoutParams().width = cssWit.A11 ;
		laywel.getLayoutParams().height = cssWit.H*3 ;
		imgWel.getLayoutParams().width = cssWit.H*3 ;
		imgWel.getLayoutParams().height = cssWit.H*3 ;
	}
	
	class HelpClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(!ClickUtil.isFastClick()){
				Bundle bu = new Bundle() ;
				bu.putString("url", "http://www.contacts-app.example/help/h_0.html") ;
				redictToActivity(HelpActivity.class,bu);
			}
		}
	}
	

	/**
	 * Sends invitations to every entry in etPhone, but only after the server-time request
	 * succeeds. The checks run in order: empty field, then network, then SIM, and the first
	 * failure shows its toast and stops.
	 */
	class sendClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			try{
				if(!ClickUtil.isFastClick()){
					if(TextUtils.isEmpty(etPhone.getTextValue())){
						ShowToast("请先选择联系人");
					}else if(!CommonUtils.isNetworkAvailable(mContext)){
						ShowToast("您处于离线状态，无法使用本功能");
					}else if(!CommonUtils.checkPhoneNet(mContext)){
						ShowToast("请检查sim卡是否正常") ;
					}else{
						loadDialog.show();
						HttpUtils httpreTime = new HttpUtils();
						httpreTime.configSoTimeout(8000);
						httpreTime.configTimeout(8000);
						// The time response itself is not read. Its success callback is where the
						// actual sending happens, so a failed request means nothing is sent.
						httpreTime.send(HttpMethod.POST, UIControlUtil.webUrl+ "var/getservertime.do",
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											//有出错的联系人时提示其发送失败
											String errorTel = "" ;
											String okTel = "" ;
											// Each entry is either typed as a mobile number or is
											// a contact name put there by onActivityResult.
											String[] strTels = etPhone.getTextValue().split(",") ;
											for(String tel:strTels){
												String sendTel = "" ;
												String sendName = "" ;
												if(StringUtils.isMobileNO(tel))
													sendTel = tel ;
												else{
													// A name is resolved by an exact match against
													// per_full_name in arrResult. For a typed number,
													// sendName stays "", so the invitation carries no
													// recipient name.
													if(arrResult!=null&&arrResult.length()>0){
														for(int i=0 ;i<arrResult.length();i++){
															JSONObject obj = arrResult.getJSONObject(i) ;
															if(obj.getString("per_full_name").equals(tel)){
																sendTel = obj.getString("user_phone") ;
																sendName = obj.getString("per_full_name") ;
																break ;
															}
														} 
													} 
												}
												// An entry counts as sent once a number is found,
												// before the server has answered. For example, with
												// "A,B,C" where only A and B resolve, okTel becomes
												// "A,B," and errorTel becomes "C,".
												if(!sendTel.equals("")){
													okTel += tel+"," ;
													sendMsmWeb(sendName,sendTel) ;
												}else{
													errorTel += tel+"," ; 
												}
											}
											loadDialog.dismiss();
											if(errorTel.equals("")){
												ShowToast("发送成功") ;
											}else{
												// Trailing commas are trimmed for the toast. okTel
												// may be empty when every entry failed, but errorTel
												// is never empty in this branch.
												if(okTel.length()>0)
													okTel = okTel.substring(0,okTel.length()-1) ;
												errorTel = errorTel.substring(0,errorTel.length()-1) ;
												ShowToastTime(okTel+"发送成功;"+errorTel+"发送失败",3000) ;
											}
											// Clearing both the list and the field after each send
											// keeps a later send from matching names against an
											// old selection.
											arrResult = new JSONArray() ;
											etPhone.setText("")  ; 
										} catch (Exception e) {} 
									} 
									@Override
									public void onFailure(HttpException arg0, String msg) {
										loadDialog.dismiss();
										// The failure message is matched case-insensitively to
										// choose between a timeout toast, a network toast and a
										// generic failure toast.
										if(msg.toUpperCase().contains("TIMEOUT")){
											ShowToast("网速太慢，请稍后再试");
										}else if(msg.toUpperCase().contains("APACHE")){
											ShowToast("网络异常,请检查网络");
										}else{
											ShowToast("发送失败");
										}
									}
								});
					}
				}
			}catch(Exception e){
				loadDialog.dismiss();
				ShowToast("发送失败");
			}
		}
	}
}
