package com.telrovan.witcontact;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.MD5;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment{

	DeletableEditText etPhone;

	private JSONArray arrResultContent;
	int indexCardType = 0;
	String strCardJson = "";
	TPerAddrListEntity perAddrEntity;
	TPerCardJsonEntity entityJson;
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerConsumeEntity conEntity;
	CustomProgressDialog loadDialog;
	LinearLayout linLayoutCardBody;
	AbsoluteLayout absLayout;
	List<TSendCardEntity> arrList;
	WaitCardAdapter cardAdapter;

	private void sendCards(final int type, final String strPhoneval, final int index) {
		try {
			closeKeyBoard();
			entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			if (strPhoneval.equals("")) {
				ShowToast("请先选择联系人");
			} else if (entityJson == null) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 0
					&& TextUtils.isEmpty(entityJson.getJsonBusiness())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 1
					&& TextUtils.isEmpty(entityJson.getJsonLife())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 2
					&& TextUtils.isEmpty(entityJson.getJsonWord())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 3
					&& TextUtils.isEmpty(entityJson.getJsonCustom())) {
				ShowToast("请先编辑名片后在发送");
			} else {
				loadDialog.show();
				loadDialog.setProgBarGone();
				loadDialog.setContent("正在发送");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String strPhone = "";
						try {
							// A full-width comma is turned into an ASCII comma so that input typed
							// with either separator splits the same way.
							if (strPhoneval.contains("，")) {
								strPhone = strPhoneval.replaceAll("，", ",");
							} else {
								strPhone = strPhoneval;
							}
							String[] strTels = strPhone.split(",");
							String sendTel = "";
							// Each token is either a mobile number, kept as typed, or a name
							// looked up in arrResultContent. Tokens that match neither are dropped
							// without notice, and a repeated token adds the same number twice.
							for (String tel : strTels) {
								if (StringUtils.isMobileNO(tel)) {
									sendTel += tel + ",";
								} else if (arrResultContent != null
										&& arrResultContent.length() > 0) {
									// resolve a name typed by the user to the phone number of a matching contact
									for (int i = 0; i < arrResultContent
											.length(); i++) {
										JSONObject obj = arrResultContent
												.getJSONObject(i);
										// Only the first contact whose full name or nick name
										// equals the token is used. A user_phone of "0" skips that
										// contact, but the search still stops there.
										if (obj.getString("per_full_name")
												.equals(tel)
												|| obj.getString("per_nick_name")
														.equals(tel)) {
											if (!obj.getString("user_phone")
													.equals("0")) {
												sendTel += obj.getString("user_phone")
														+ ",";
											}
											break;
										}

									}
								}
							}
							// sendTel is built as "a,b," so the trailing comma is cut. For example
							// "13800000000,13900000000," becomes "13800000000,13900000000". An
							// empty result means no token resolved to a number.
							if (!sendTel.equals("")) {
								sendTel = sendTel.substring(0,
										sendTel.length() - 1);
								// This only blocks a list that is exactly the logged-in number. If
								// your own number is one of several, the card is still sent to all
								// of them.
								if (sendTel.equals(spUtil
										.getLoginUser())) {
									// This runs on a worker thread, so the message goes through
									// mHandler instead of ShowToast.
									mHandler.obtainMessage(5, "给自己发名片没意义")
											.sendToTarget();
									return;
								} else {
									if (indexCardType == 0) {
										strCardJson = entityJson
												.getJsonBusiness();
									} else if (indexCardType == 1) {
										strCardJson = entityJson.getJsonLife();
									} else if (indexCardType == 2) {
										strCardJson = entityJson.getJsonWord();
									} else if (indexCardType == 3) {
										strCardJson = entityJson.getJsonCustom();
									}
									if (!TextUtils.isEmpty(sendTel)) {
										JSONObject jsonSendCard = new JSONObject(strCardJson);
										// Type 1 marks the sent card with isCallBack=1. Other
										// types send the stored JSON unchanged.
										if(type == 1){
											jsonSendCard.put("isCallBack", 1);
										}
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("token",spUtil.getUserToken());
										params.addQueryStringParameter("userguid", spUtil.getGuid());
										params.addQueryStringParameter("sourceuserphone",spUtil.getLoginUser());
										params.addQueryStringParameter("targetuserphone", sendTel);
										// The phone lists go in the query string, while the card
										// JSON is Base64-encoded into the POST body.
										params.addBodyParameter("cardcontentjson", StringUtils.stringToBase64(jsonSendCard.toString()));
										HttpUtils http = new HttpUtils();
										http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "sendcard/insert.do", params,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														loadDialog.dismiss();
														try {
															JSONObject json = new JSONObject(responseInfo.result);
															if (json.getInt("result") >= 0) {
																ShowToast("发送成功");
																etPhone.setText("");
																arrResultContent = new JSONArray();
																// Only type 3 uses index. It changes that row's
																// card_type to 2 and redraws the list, so index must
																// still be valid in arrList when the reply arrives.
																if(type == 3){
																	arrList.get(index).setCard_type(2);
																	cardAdapter.notifyDataSetChanged();
																}
															} else {
																ShowToast("发送失败");
															}
														} catch (Exception e) {
															ShowToast("发送失败");
														}
													}

													@Override
													public void onFailure(HttpException error, String msg) {
														// The failure text is matched without regard to case
														// to pick a user message. Any other text falls back
														// to a generic failure message.
														if (msg.toUpperCase().contains("TIMEOUT")) {
															mHandler.obtainMessage(5,"网速太慢，请稍后再试").sendToTarget();
														} else if (msg.toUpperCase().contains("APACHE")) { 
															mHandler.obtainMessage(5,"网络异常,请检查网络").sendToTarget();
														} else { 
															mHandler.obtainMessage(5,"发送失败").sendToTarget();
														}
													}
												});
									}

									// look up which recipients are not members yet and invite them by SMS
									RequestParams params = new RequestParams();
									params.addQueryStringParameter("iphone",
											spUtil.getLoginUser());
									params.addQueryStringParameter(
											"userphones", sendTel);
									HttpUtils http = new HttpUtils();
									// 8000 ms is used for both the connect timeout and the read
									// timeout. A failure is ignored, so no invitations are sent in
									// that case.
									http.configTimeout(8000);
									http.configSoTimeout(8000);
									http.send(HttpRequest.HttpMethod.POST,
											UIControlUtil.webUrl
													+ "cached/getmembers.do",
											params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {

													try {
														JSONObject obj = new JSONObject(
																responseInfo.result);
														if (obj.getInt("result") >= 0) {
															// This key must be spelled exactly as it appears in
															// the response. A missing key throws JSONException
															// and skips the invitations.
															String strNoMember = obj
																	.getString("nonmemebers");
															if (!TextUtils
																	.isEmpty(strNoMember)) {
																// Invitations go out only when this network check
																// passes. One request is made per non-member, and
																// message 10 follows the loop.
																if (CommonUtils
																		.checkPhoneNet(mContext)) {
																	String myName = getMySelfName();
																	String[] strs = strNoMember
																			.split(",");
																	for (String str : strs) {
																		sendMsmWeb(
																				"",
																				str,
																				myName);
																	}
																	mHandler.sendEmptyMessage(10);
																	return;
																}
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											});
								}
							} else {
								mHandler.obtainMessage(5, "请输入手机号")
										.sendToTarget();
								return;
							}

						} catch (Exception e) {
						}
					}
				});
				thread.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This registers an invitation with the server, then texts the invitee the code only if the
	 * server accepts it (result >= 0).
	 */
	private void sendMsmWeb(String strName, String strTel, String myName) {
		try {
			// The code is the first 6 hex characters of the MD5 of the current time text. Two
			// calls that see the same time text get the same code.
			String strmd = MD5.GetMD5Code(TimeUtil.getDateTimeNow()).substring(
					0, 6);

			RequestParams reparams = new RequestParams();
			reparams.addQueryStringParameter("token", spUtil.getUserToken());
			reparams.addQueryStringParameter("userguid", spUtil.getGuid());
			reparams.addQueryStringParameter("userphone",
					spUtil.getLoginUser());
			reparams.addQueryStringParameter("username", myName);
			reparams.addQueryStringParameter("invitationphone", strTel);
			reparams.addQueryStringParameter("invitationname", strName);
			reparams.addQueryStringParameter("invitationcode", strmd);
			HttpUtils httpre = new HttpUtils();
			httpre.send(HttpRequest.HttpMethod.POST,
					UIControlUtil.webUrl + "user/invitation.do", reparams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonbody = new JSONObject(
										responseInfo.result);
								int resultCode = jsonbody.getInt("result");
								if (resultCode >= 0) {
									String strBody = myName
											+ "要与你分享他的人脉关系，单击www.contactapp.example安装慧联系app即可实现。邀请码:"
											+ strmd;
									sendSMSPhone(strTel, strBody);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * A GSM SMS holds 70 characters in UCS-2, which this non-ASCII body needs. Longer text is
	 * split with divideMessage and each part is sent on its own.
	 */
	private void sendSMSPhone(String telNum, String strMsg) {
		SmsManager smsManager = SmsManager.getDefault();
		if (strMsg.length() > 70) {
			List<String> contents = smsManager.divideMessage(strMsg);
			for (String sms : contents) {
				smsManager.sendTextMessage(telNum, null, sms, null, null);
			}
		} else {
			smsManager.sendTextMessage(telNum, null, strMsg, null, null);
		}
		// The full text is recorded once, not once per part.
		writeToDataBase(telNum, strMsg);
	}

	private void writeToDataBase(String phoneNumber, String smsContent) {
		// record the sent message in the SMS content provider
		ContentValues values = new ContentValues();
		values.put("address", phoneNumber);
		values.put("body", smsContent);
		// Type 2 is the SMS provider's "sent" type. Read is set to 1 so the record does not count
		// as unread.
		values.put("type", "2");
		values.put("read", "1");
		mContext.getContentResolver()
				.insert(Uri.parse("content://sms/inbox"), values);
	}

	/**
	 * Returns "" when there is no own record (per_private = 1), when its full name is empty, or on
	 * any exception.
	 */
	private String getMySelfName() {
		String s = "";
		try {
			TPerAddrListEntity entity = dbUtils
					.findFirst(Selector.from(TPerAddrListEntity.class).where(
							"per_private", "=", 1));
			if (!entity.getPerFullName().equals("")) {
				s = entity.getPerFullName();
			}
		} catch (Exception e) {

		}
		return s;
	}

	LinearLayout linearLayoutBuss;
	private void loadBusinessCardInfo() {
		try {
			// The container is built and coloured once, then only cleared on later loads so views
			// do not pile up.
			if (linearLayoutBuss != null) {
				linearLayoutBuss.removeAllViews();
			} else {
				linearLayoutBuss = cssWit.listA(linLayoutCardBody, cssWit.CW,-1,1);
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#FFCCAA"));
			}
			// If there is no own record, the NPE here is caught and the whole card stays empty.
			// The other three rows are looked up by this record's id.
			perAddrEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
			priEntity = dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			socEntity = dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			
			absLayout = new AbsoluteLayout(mContext);
			linearLayoutBuss.addView(absLayout);
			linearLayoutBuss.setFocusable(true);
			linearLayoutBuss.setClickable(true);
			linearLayoutBuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fast repeat taps are ignored so the editor opens only once.
					if(!ClickUtil.isFastClick()){
						Intent t = new Intent(mContext,BusinessCardUpdateActivity.class);
						t.putExtra("type", 1);
						startActivityForResult(t, 5);
					}
				}
			});

			absLayout.setPadding(M, M, M, M);
			ImageView imgLog = cssWit.IMG(absLayout, M * 4, M * 4, 0, 0, M, 0, ImageView.ScaleType.CENTER_CROP);
			imgLog.setTag("imglog");
			String strLog = UIControlUtil.getImgBitmap(2, perAddrEntity.getPerUnitLog(),perAddrEntity.getPerSex(), getResources(),mContext);
			// An empty result means the stored value is a contact id. A non-numeric value throws
			// and ends the whole load.
			if(TextUtils.isEmpty(strLog)){
				Long pid = Long.parseLong(perAddrEntity.getPerUnitLog());  
		        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pid);  
		        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),uri);  
		        // If the contact has no photo, the stream is null, decodeStream returns null, and
		        // the image is cleared.
		        Bitmap bitmap =  BitmapFactory.decodeStream(input);
		        imgLog.setImageBitmap(bitmap);
			}else{
				imageLoader.displayImage(strLog, imgLog, options);
			}
			
			LinearLayout lay_company = cssWit.listA(absLayout, cssWit.C61T2, M * 4, 1);
			lay_company.setTag("C61T2");
			TextView tv_comp_name = cssWit.textFOnly(lay_company, cssWit.C51T2,M * 2, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.TOP|Gravity.LEFT);
			tv_comp_name.setTag("C51T2");
			tv_comp_name.setText(perAddrEntity.getPerUnitName() == null? "": perAddrEntity.getPerUnitName());
			TextView tv_comp_e_name = cssWit.textFOnly(lay_company, cssWit.C51T2,M * 2, cssWit.F3, "#978F88", 0, 0, 0, 0, Gravity.BOTTOM|Gravity.LEFT);
			tv_comp_e_name.setTag("C51T2");
			tv_comp_e_name.setText(perAddrEntity.getPerUnitEnglishName() == null? "": perAddrEntity.getPerUnitEnglishName());

			LinearLayout lay_depart = cssWit.listA(absLayout, cssWit.C31T2, M*6, 1);
			lay_depart.setTag("C31T2lay");
			TextView tv_depart_name = cssWit.textFOnly(lay_depart, cssWit.C31T2,M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv_depart_name.setTag("C31T2");
			if(!TextUtils.isEmpty(perAddrEntity.getPerDept()) || !TextUtils.isEmpty(perAddrEntity.getPerPosition())){
				tv_depart_name.setText(perAddrEntity.getPerDept()+"  "+perAddrEntity.getPerPosition());
			}
			TextView tv_post = cssWit.textFOnly(lay_depart, cssWit.C31T2,M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv_post.setTag("C31T2");
			if(!TextUtils.isEmpty(priEntity.getPerJobTitle())){
				tv_post.setText(priEntity.getPerJobTitle());
			}
			
			RoundImageView imgphoto = cssWit.RoundImg(absLayout, cssWit.B31, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("B31");
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPerPortrait(), perAddrEntity.getPerSex(), getResources(),mContext);
			if(TextUtils.isEmpty(strPhoto)){
				Long pid = Long.parseLong(perAddrEntity.getPerPortrait());  
		        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pid);  
		        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),uri);  
		        Bitmap bitmap =  BitmapFactory.decodeStream(input);
		        imgphoto.setImageBitmap(bitmap);
			}else{
				imageLoader.displayImage(strPhoto, imgphoto, options);
			}
			
			TextView tv_zym = cssWit.textF(absLayout, cssWit.C31, M * 4,cssWit.F4, "#978F88", 0, 0, 0, 0, Gravity.LEFT);
			tv_zym.setTag("C31");
			tv_zym.setMaxLines(2);
			tv_zym.setEllipsize(TextUtils.TruncateAt.END);
			if(TextUtils.isEmpty(perAddrEntity.getPerBusiInfo())){
				tv_zym.setText("");
			}else{
				tv_zym.setText("商务信息："+perAddrEntity.getPerBusiInfo());
			}

			TextView tv_name = cssWit.BTN(absLayout, cssWit.B31, cssWit.H,cssWit.F4, "#00000000", M, 0, 0, 0);
			tv_name.setTag("name");
			// The nick name is shown when the full name is empty.
			tv_name.setText((TextUtils.isEmpty(perAddrEntity.getPerFullName())) ? perAddrEntity.getPerNickName(): perAddrEntity.getPerFullName());
			tv_name.setTextColor(Color.parseColor("#222222"));
			
			divAbso.divlayout(absLayout, M, M, cssWit.CW);
			// The card JSON is read again after the layout is built, before the items are loaded.
			entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			loadBusinessItems(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
