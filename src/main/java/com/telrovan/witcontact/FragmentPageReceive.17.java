package com.telrovan.witcontact;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.CipherHistoryAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.util.List;
import org.json.JSONObject;

/**
 * Fragment for sending a card under a cipher, with a list of previously created ciphers.
 */
public class FragmentPageReceive extends BaseFragment {

	DeletableEditText etCipher;
	MySprinnerDownView sprDataCipher;
	AbsoluteLayout absLayoutSend;
	int indexCardType = 0;// 名片索引
	SlideCutListView listViewCipher;
	CipherHistoryAdapter cipherHisAdapter;
	TPerCardJsonEntity entityJson;

	int sprTimeIndex = 2;
	String strCipher = "";
	String strCardJson = "";
	CustomProgressDialog loadDialog;
	List<TCipherEntity> arrListHis;// 暗号数据

	boolean blCipherShour = false;
	int cipHisIndex = 0; // 历史ID
	/**
	 * Sends the selected card in three chained requests: it fetches the server time, creates a
	 * cipher expiring relative to that time, then joins the Base64 card JSON to the cipher.
	 */
	private class SendCipherClickListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignores repeated taps in quick succession, so a double tap does not create two
			// ciphers.
			if (!ClickUtil.isFastClick()) {// 防止连续多次点击
				if (!CommonUtils.isNetworkAvailable(mContext)) {
					ShowToast("您处于离线状态，无法使用本功能");
				} else if (TextUtils.isEmpty(etCipher.getText().toString())) {
					ShowToast("请输入暗号");
				} else {
					try {
						// Only the first stored card row is used. All four card variants are read
						// from it.
						entityJson = (TPerCardJsonEntity) dbUtils
								.findFirst(Selector
										.from(TPerCardJsonEntity.class));
						if (entityJson == null) {
							ShowToast("请先编辑名片");
						} else {
							// indexCardType 0 to 3 selects the business, life, word or custom card
							// JSON. Any other value skips this check.
							if (indexCardType == 0
									&& TextUtils.isEmpty(entityJson
											.getJsonBusiness())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 1
									&& TextUtils.isEmpty(entityJson
											.getJsonLife())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 2
									&& TextUtils
											.isEmpty(entityJson.getJsonWord())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 3
									&& TextUtils.isEmpty(entityJson
											.getJsonCustom())) {
								ShowToast("请先编辑名片");
							} else {
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								loadDialog.show();
								loadDialog.setContent("正在提交");
								loadDialog.setProgBarGone();
								HttpUtils httpreTime = new HttpUtils();
								// Only the server-time request has the 8000 ms socket and connect
								// timeouts. The later requests use the HttpUtils defaults.
								httpreTime.configSoTimeout(8000);
								httpreTime.configTimeout(8000);
								httpreTime.send(
										HttpRequest.HttpMethod.POST,
										UIControlUtil.webUrl
												+ "var/getservertime.do",
										new RequestCallBack<String>() {
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												try {
													JSONObject jsonObj = new JSONObject(
															responseInfo.result);
													// Every request in this chain treats a non-negative
													// "result" as success and a negative one as failure.
													if (jsonObj.getInt("result") >= 0) {
														String strTime = jsonObj
																.getString("datetime");
														// The expiry choice is read when the server time
														// arrives, not at the tap, so a change to the
														// spinner while this request runs still applies.
														sprTimeIndex = sprDataCipher
																.getSelectId();// 超时时间
														// The end time is computed from the server's clock
														// rather than the device's, so a wrong device clock
														// does not shift the expiry.
														String strEndTime = TimeUtil
																.getCipherOverTime(
																		strTime,
																		sprTimeIndex);
														RequestParams params = new RequestParams();
														params.addQueryStringParameter(
																"token",
																spUtil.getUserToken());
														params.addQueryStringParameter(
																"userguid",
																spUtil.getGuid());
														params.addQueryStringParameter(
																"secretsignal",
																etCipher.getText()
																		.toString());
														params.addQueryStringParameter(
																"enddatetime",
																strEndTime);
														HttpUtils http = new HttpUtils();
														http.send(
																HttpRequest.HttpMethod.POST,
																UIControlUtil.webUrl
																		+ "sendsecretcard/createsecret.do",
																params,
																new RequestCallBack<String>() {
																	@Override
																	public void onSuccess(
																			ResponseInfo<String> responseInfo) {
																		try {
																			JSONObject obj = new JSONObject(
																					responseInfo.result);
																			if (obj.getInt("result") >= 0) {
																				// The full cipher is the typed text with the
																				// server's "secret" appended. This combined value,
																				// not the typed text, is what gets joined, stored
																				// and shown.
																				strCipher = etCipher
																						.getText()
																						.toString()
																						+ obj.getString("secret");// 原暗号+随机暗号
																				TCipherEntity entity = new TCipherEntity();
																				// The server time string doubles as the history
																				// entry's id. Two ciphers created within the same
																				// server timestamp would share an id.
																				entity.setGuid(strTime); // 用时间唯一标记
																				entity.settCipher(strCipher);
																				entity.settOverTime(strEndTime);
																				entity.setCip_type(0);
																				dbUtils.saveBindingId(entity);
																				// The entry is always saved to the database. The
																				// in-memory history and list view are only updated
																				// when the list has already been loaded.
																				if (arrListHis != null) {
																					arrListHis.add(
																							0,
																							entity);// 把数据加入第一位
																					cipherHisAdapter
																							.notifyDataSetChanged();// 重新加载
																					loadCipherAdapter();

																					// The list is made visible only when it was hidden
																					// before, meaning no history existed.
																					if (!blCipherShour) {// 如果之前没有数据
																						listViewCipher
																								.setVisibility(View.VISIBLE);
																					}
																					divAbso.divlayout(
																							absLayoutSend,
																							M,
																							M,
																							cssWit.CW);
																				}
																				RequestParams paramsadd = new RequestParams();
																				paramsadd
																						.addQueryStringParameter(
																								"token",
																								spUtil.getUserToken());
																				paramsadd
																						.addQueryStringParameter(
																								"userguid",
																								spUtil.getGuid());
																				paramsadd
																						.addQueryStringParameter(
																								"secretsignal",
																								strCipher);
																				paramsadd
																						.addQueryStringParameter(
																								"usercardtype",
																								String.valueOf(indexCardType + 1));
																				// indexCardType is read again here, so the card sent
																				// matches the selection at this moment, not at the
																				// tap. That is why emptiness is checked a second
																				// time below.
																				if (indexCardType == 0) {
																					strCardJson = entityJson
																							.getJsonBusiness();
																				} else if (indexCardType == 1) {
																					strCardJson = entityJson
																							.getJsonLife();
																				} else if (indexCardType == 2) {
																					strCardJson = entityJson
																							.getJsonWord();
																				} else if (indexCardType == 3) {
																					strCardJson = entityJson
																							.getJsonCustom();
																				}
																				if (TextUtils
																						.isEmpty(strCardJson)) {
																					ShowToast("请先编辑名片");
																				} else {
																					// 转Base64
																					// 转码后提交
																					paramsadd
																							.addQueryStringParameter(
																									"cardcontentjson",
																									StringUtils
																											.stringToBase64(strCardJson));
																					HttpUtils httpadd = new HttpUtils();
																					httpadd.send(
																							HttpRequest.HttpMethod.POST,
																							UIControlUtil.webUrl
																									+ "sendsecretcard/joinsecret.do",
																							paramsadd,
																							new RequestCallBack<String>() {
																								@Override
																								public void onFailure(
																										HttpException arg0,
																										String arg1) {
																								}

																								@Override
																								public void onSuccess(
																										ResponseInfo<String> arg0) {
																									loadDialog
																											.dismiss();
																									try {
																										JSONObject json = new JSONObject(
																												arg0.result);
																										if (json.getInt("result") >= 0) {
																											Intent intent = new Intent(
																													mContext,
																													CipherActivity.class);
																											intent.putExtra(
																													"strCipher",
																													strCipher);
																											intent.putExtra(
																													"refTime",
																													"");
																											// The history index is reset before CipherActivity
																											// opens. Request code 12 identifies this launch in
																											// the result handler.
																											cipHisIndex = 0; // 初始化为0
																											startActivityForResult(
																													intent,
																													12);
																										}
																									} catch (Exception ex) {
																									}
																								}
																							});
																				}
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}

																	@Override
																	public void onFailure(
																			HttpException error,
																			String msg) {
																		loadDialog
																				.dismiss();
																		// The failure text is upper-cased so "timeout" and
																		// "apache" match in any case.
																		if (msg.toUpperCase()
																				.contains(
																						"TIMEOUT")) {
																			ShowToast(
																					"网速太慢，请稍后再试");
																		} else if (msg.toUpperCase()
																				.contains(
																						"APACHE")) {
																			ShowToast(
																					"网络异常,请检查网络");
																		} else {
																			ShowToast("创建暗号失败");
																		}
																	}
																});
													} else {
														loadDialog.dismiss();
														ShowToast("创建暗号失败");
													}
												} catch (Exception e) {
													loadDialog.dismiss();
													ShowToast("创建暗号失败");
												}
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String msg) {
												loadDialog.dismiss();
												if (msg.toUpperCase().contains(
														"TIMEOUT")) {
													ShowToast("网速太慢，请稍后再试");
												} else if (msg.toUpperCase()
														.contains("APACHE")) {
													ShowToast("网络异常,请检查网络");
												} else {
													ShowToast("创建暗号失败");
												}
											}
										});

							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
	}

}
