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
import com.telrovan.custom.DelEditText;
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

@SuppressWarnings("all")
public class FragmentPageReceive extends BaseFragment {
	AbsoluteLayout absLayoutSend;    int indexCardType = 0;
	
	TPerCardJsonEntity entityJson;
	List<TCipherEntity> arrListHis;
	/**
	 * Static, so the selected send-card type is shared by every instance and outlives this
	 * fragment.
	 */
	public static int cipCardType = 0;
	DelEditText etCipherSend;
	CustomProgressDialog loadDialog;
	CipherHistoryAdapter cipherHisAdapter;
	SlideCutListView listViewCipher;
	String strCipher = "", strCardJson = "";
	boolean blCipherShour = false;
	int cipHisIndex = 0;
	int indexQR = 0;
	
	/**
	 * Stores the chosen card type and then refreshes which cards are visible.
	 */
	private class OnclickListenerCardType implements View.OnClickListener {

		private int index;

		public OnclickListenerCardType(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			indexCardType = index;
			setCardsVisible();
		}

	}
	/**
	 * Joins a secret group in two steps: first check that the code exists and has not expired,
	 * then send the chosen card to join. Each failure path dismisses the loading dialog before
	 * showing its message.
	 */
	private class OnClickJoinListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// Taps that ClickUtil treats as too fast are ignored, so a double tap does not
				// start two joins.
				if (!ClickUtil.isFastClick()) {
					// 验证是否有输入
					entityJson = (TPerCardJsonEntity) dbUtils
							.findFirst(Selector.from(TPerCardJsonEntity.class));
					if (!(CommonUtils.isNetworkAvailable(mContext))) {
						ShowToast("您处于离线状态，无法使用本功能");
					} else if (TextUtils.isEmpty(etCipherSend
							.getEditTextValue())) {
						ShowToast("请先输入暗号口令");
					} else if (entityJson == null
							|| TextUtils
									.isEmpty(entityJson.getJsonBusiness())) {
						ShowToast("请先编辑名片");
					} else {
						// 开启进度等待框
						loadDialog.show();
						loadDialog.setContent("正在加入");
						loadDialog.setProgBarGone();
						// 验证暗号是否有误且没过有效期
						RequestParams paramsadd = new RequestParams();
						paramsadd.addQueryStringParameter("token", spUtil.getUserToken());
						paramsadd.addQueryStringParameter("userguid", spUtil.getGuid());
						paramsadd.addQueryStringParameter("secretsignal",
								etCipherSend.getEditTextValue());
						HttpUtils httpadd = new HttpUtils();
						// These 8000 ms connect and read timeouts apply only to this check. The
						// join request below creates its own HttpUtils without them.
						httpadd.configTimeout(8000);
						httpadd.configSoTimeout(8000);
						httpadd.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
								+ "sendsecretcard/retrievesecretgroup.do",
								paramsadd, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String msg) {
										loadDialog.dismiss();
										// Failure text is matched case-insensitively. Texts
										// containing neither "TIMEOUT" nor "APACHE" fall back to a
										// generic message.
										if (msg.toUpperCase().contains(
												"TIMEOUT"))
											ShowToast("网速太慢，请稍后再试");
										else if (msg.toUpperCase().contains(
												"APACHE"))
											ShowToast("网络异常,请检查网络");
										else
											ShowToast("提交失败");

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										try {
											JSONObject jsonObj = new JSONObject(
													arg0.result);
											// The server reports "no group" with a non-negative
											// result and the literal string "null" as the message.
											// In that case getJSONObject is never reached and the
											// user sees "暗号错误".
											if (jsonObj.getInt("result") >= 0
													&& !jsonObj.getString(
															"message").equals(
															"null")) {
												String strEndDate = jsonObj
														.getJSONObject("message")
														.getString(
																"end_datetime");
												// Only a positive comparison of end_datetime against
												// the current time leads to joining. Any other
												// result shows "暗号已过期". strEndDate is kept and saved
												// as the history entry's expiry time.
												if (TimeUtil
														.getCompareDate(
																strEndDate,
																TimeUtil.getDateTimeNow()) > 0) {
													// 加入组
													strCipher = etCipherSend
															.getEditTextValue();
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
																	etCipherSend
																			.getEditTextValue());
													// The server's card type is one-based, so
													// cipCardType 0..3 is sent as 1..4.
													paramsadd
															.addQueryStringParameter(
																	"usercardtype",
																	(cipCardType + 1)
																			+ "");
													// 获取名片数据
													if (cipCardType == 0) {
														strCardJson = entityJson
																.getJsonBusiness();
													} else if (cipCardType == 1) {
														strCardJson = entityJson
																.getJsonLife();
													} else if (cipCardType == 2) {
														strCardJson = entityJson
																.getJsonWord();
													} else if (cipCardType == 3) {
														strCardJson = entityJson
																.getJsonCustom();
													}
													if (TextUtils
															.isEmpty(strCardJson)) {
														loadDialog.dismiss();
														ShowToast("请先编辑名片");
													} else {
														// 名片数据以Base64编码提交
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
																			String msg) {
																		loadDialog
																				.dismiss();
																		if (msg.toUpperCase()
																				.contains(
																						"TIMEOUT"))
																			ShowToast("网速太慢，请稍后再试");
																		else if (msg.toUpperCase()
																				.contains(
																						"APACHE"))
																			ShowToast("网络异常,请检查网络");
																		else
																			ShowToast("提交失败");
																	}

																	@Override
																	public void onSuccess(
																			ResponseInfo<String> arg0) {
																		loadDialog
																				.dismiss();
																		try {
																			JSONObject jsonObj = new JSONObject(
																					arg0.result);
																			if (jsonObj
																					.getInt("result") >= 0) {
																				// 添加历史列表
																				Intent intent = new Intent(
																						mContext,
																						CipherActivity.class);
																				intent.putExtra(
																						"strCipher",
																						strCipher);
																				// If the code is already in history, its position in
																				// arrListHis becomes cipHisIndex and its guid is
																				// passed as refTime. If no list entry matches,
																				// cipHisIndex stays unchanged.
																				TCipherEntity cipEntity = (TCipherEntity) dbUtils
																						.findFirst(Selector
																								.from(TCipherEntity.class)
																								.where("t_cipher",
																										"=",
																										strCipher));
																				if (cipEntity != null) {
																					int indexCip = 0;
																					for (TCipherEntity ety : arrListHis) {
																						if (ety.gettCipher()
																								.equals(strCipher)) {
																							cipHisIndex = indexCip;
																							break;
																						}
																						indexCip++;
																					}

																					intent.putExtra(
																							"refTime",
																							cipEntity
																									.getGuid());
																				} else {
																					// A new entry gets an empty guid and cip_type 1. It
																					// is put first in both the database and the list, so
																					// cipHisIndex becomes 0 and refTime is empty.
																					TCipherEntity entity = new TCipherEntity();
																					entity.setGuid("");
																					entity.settCipher(strCipher);
																					entity.settOverTime(strEndDate);
																					entity.setCip_type(1);
																					// 数据库中添加
																					dbUtils.saveBindingId(entity);
																					cipHisIndex = 0;
																					arrListHis
																							.add(0,
																									entity);
																					cipherHisAdapter
																							.notifyDataSetChanged();
																					loadCipherAdapter();
																				// The history list is made visible only when
																				// blCipherShour is false.
																				if (!blCipherShour)
																						listViewCipher
																								.setVisibility(View.VISIBLE);
																					divAbso.divlayout(
																							absLayoutSend,
																							M,
																							M,
																							cssWit.CW);
																					intent.putExtra(
																							"refTime",
																							"");
																				}
																				// Request code 12 identifies this launch when the
																				// result comes back.
																				startActivityForResult(
																						intent,
																						12);
																				// The input is cleared only after the intent has
																				// copied strCipher.
																				etCipherSend
																						.setEditTextValue("");
																			} else
																				ShowToast("暗号或口令有误");
																		} catch (Exception e) {
																			loadDialog
																					.dismiss();
																		}
																	}
																});

													}
												} else {
													loadDialog.dismiss();
													ShowToast("暗号已过期");
												}
											} else {
												loadDialog.dismiss();
												ShowToast("暗号错误");
											}
										} catch (Exception e) {
											loadDialog.dismiss();
											System.err.println(e.getMessage());
										}
									}
								});
					}

				}
			} catch (Exception e1) {
				loadDialog.dismiss();
				System.out.println(e1.getMessage());
			}
		}

	}

	/**
	 * Sets the static card type used by the join request and highlights the matching title.
	 */
	class OnSendCardTitClick implements View.OnClickListener {

		private int index;

		public OnSendCardTitClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			cipCardType = index;
			setListSendCardTitVisable(cipCardType);
		}
	}
	
	/**
	 * Sets indexQR before setQrImg runs, so the image reflects the newly chosen tab.
	 */
	class OnQRTitClick implements View.OnClickListener {

		private int index;

		public OnQRTitClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			indexQR = index;
			setListQRTitVisable(index);
			setQrImg();
		}
	}

}
