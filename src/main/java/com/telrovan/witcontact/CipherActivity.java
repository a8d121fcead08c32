/*
 * Shows the cards that arrived under one cipher code and lets the user delete them or save them as
 * contacts, sending clashes with existing contacts to MergeActivity. onCreate builds the list from
 * local TSendCardEntity rows through getListAdapter, which can also pull newer cards from the
 * server, store them, and then record the server time through getRefTime. Item taps, swipes and
 * the save-all button share arrlistCip, cipherIndex and indexSave. saveItem runs on a worker
 * thread and reports back through mHandler, while MergeActivity and NewCardActivity results come
 * back to onActivityResult, which removes the handled cards. Leaving returns result code 11 with
 * the latest refresh time.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.CipherListAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 暗号箱
 */
public class CipherActivity extends BaseActivity {
	/**
	 * Plain Gson for entity and id-list JSON; created on first use by the item click or saveItem.
	 */
	Gson gson;
	DbUtils dbUtils;
	SlideCutListView lvCipher;
	/**
	 * Cards for this cipher, backing the adapter; click and swipe positions index straight into
	 * it, so each removal is followed by notifyDataSetChanged.
	 */
	List<TSendCardEntity> arrlistCip;
	CipherListAdapter cipAdapter;
	/**
	 * Cipher code from the intent: matched against the card rows' user_guid, sent to the server as
	 * secretsignal, shown as the title and used as the t_cipher key when the refresh time is
	 * saved.
	 */
	String strCipher = "";
	String strTit = "";
	/**
	 * Starts from the refTime extra, is replaced by server time after a refresh that adds cards,
	 * and goes back to the caller in the refTime extra.
	 */
	String strRefTime = ""; // 刷新时间
	/**
	 * Filled only during save-all: each matching contact that is not the user's own adds its
	 * stored JSON here and the card's per_addr_list JSON to arrNew at the same index, so
	 * MergeActivity receives matching pairs.
	 */
	ArrayList<String> arrOld;
	ArrayList<String> arrNew;

	/**
	 * From the blWeb extra, true by default; when false getListAdapter shows only the local rows.
	 */
	boolean blIsWeb = true;
	TPerAddrListEntity entityMyself;

	/**
	 * Row ids of cards stored as new contacts; exitClick returns them as a JSON array in the ids
	 * extra.
	 */
	ArrayList<Integer> saveIds = new ArrayList<Integer>();
	/**
	 * Position in arrlistCip of the card saveItem works on; saveItem steps it down after removing
	 * a card and up after every card, so in save-all it lands on the next unhandled card.
	 */
	int indexSave = 0;
	/**
	 * Set once any card is stored as a new contact during save-all; message 4 uses it to choose
	 * between the success toast and the own-card toast.
	 */
	boolean blIsSave = false;
	/**
	 * Position of the card last tapped or swiped; delCipeItem and the request 1 and 3 results
	 * remove the item at this index.
	 */
	int cipherIndex = 0;
	/**
	 * Switches saveItem from one card to walking the whole list, queuing existing contacts in
	 * arrOld and arrNew instead of opening MergeActivity.
	 */
	boolean isAllSave = false; // 全部保存
	Gson gsonExpose; // 只序列化带 @Expose 注解的字段
	LinearLayout linLayoutBody;
	CustomProgressDialog loadDialog;

	/**
	 * The database, the progress dialog and the intent extras are set up before loadBody, since
	 * loadBody builds the list from strCipher and may show the dialog at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		loadDialog = new CustomProgressDialog(this, "正在加载中",
				R.anim.frame_meituan);
		blIsWeb = getIntent().getBooleanExtra("blWeb", true);
		strCipher = getIntent().getStringExtra("strCipher");
		strRefTime = getIntent().getStringExtra("refTime");
		strTit = strCipher;
		// Left button returns to the caller, right button saves every card, and tapping the title
		// reloads the list.
		createTitleView("退出", "全存", strTit, new exitClick(),
				new allSaveClick(), new titClickListener());
		linLayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		loadBody();
		// per_private 1 marks the user's own contact, the same flag the save paths check to skip
		// saving oneself; a failed lookup leaves entityMyself null.
		if (entityMyself == null) {
			try {
				entityMyself = dbUtils.findFirst(Selector
						.from(TPerAddrListEntity.class)
						.where("per_private", "=", 1));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载body
	 */
	private void loadBody() {
		// The footer is added with isSelectable false, so taps on it do not reach the item
		// listener and list positions match indexes in arrlistCip.
		lvCipher = new SlideCutListView(mContext);
		AbsoluteLayout footview = createFootListView();
		lvCipher.addFooterView(footview, null, false);
		// Runs after the footer is added and before the listeners are set; it sets the adapter and
		// may start the server refresh.
		getListAdapter(strCipher);
		lvCipher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					isAllSave = false;
					// Recorded so onActivityResult can find and remove this card once
					// MergeActivity or NewCardActivity returns.
					cipherIndex = position;
					indexSave = position;
					TSendCardEntity entitySelf = arrlistCip.get(position);
					JSONObject jsonObj = new JSONObject(StringUtils
							.base64ToString(entitySelf.getCard_content_json()));
					JSONObject jsonPer = new JSONObject(
							jsonObj.getString("per_addr_list"));
					// The card's row id replaces the id in the person JSON, so the ids
					// MergeActivity works with are card row ids, the same ids request 2 in
					// onActivityResult matches against.
					jsonPer.put("id", entitySelf.getId());
					// Cards without user_phone skip the lookup and count as not the user's own.
					TPerAddrListEntity entityper = !jsonPer.has("user_phone") ? null : dbUtils
							.findFirst(Selector.from(TPerAddrListEntity.class)
									.where("user_phone", "=",
											jsonPer.getString("user_phone")));
					if (entityper != null && entityper.getPerPrivate() == 1) {
						ShowToast("自己不需保存");
					} else {
						String strJsonCard = StringUtils.base64ToString(entitySelf
								.getCard_content_json());
						if (gson == null)
							gson = new Gson();
						int perId = -1;
						// This test is on the decoded text, so user_phone appearing anywhere in it
						// counts; a match with a stored contact opens MergeActivity with request
						// 3, otherwise perId stays -1.
						if (strJsonCard.contains("user_phone")) {
							TPerAddrListEntity entity = dbUtils
									.findFirst(Selector
											.from(TPerAddrListEntity.class)
											.where("user_phone",
													"=",
													jsonPer.getString("user_phone")));
							if (entity != null) {
								perId = entity.getId();
								if (perId != -1) {
									if (isAllSave) {
										if (entity.getPerPrivate() == 0) {
											arrOld.add(gson.toJson(entity));
											arrNew.add(jsonPer.toString());
										}
									} else {
										if (entity.getPerPrivate() == 1) {
											mHandler.sendEmptyMessage(3);
										} else {
											// jsonMain carries the stored contact and jsonNew the
											// card's person data; the request 3 result later
											// deletes the card row.
											Intent t = new Intent(mContext,
													MergeActivity.class);
											t.putExtra("isshare", true);
											t.putExtra("jsonMain",
													gson.toJson(entity));
											t.putExtra("jsonNew",
													jsonPer.toString());
											startActivityForResult(t, 3);
											loadDialog.dismiss();
										}
									}
								}
							}
						}
						// No stored contact has this phone: NewCardActivity gets isMyself 2, the
						// card id as nid and the decoded card JSON, and reports back as request 1.
						if (perId == -1) {
							Intent tent = new Intent(CipherActivity.this,
									NewCardActivity.class);
							tent.putExtra("isMyself", 2);
							tent.putExtra("nid", entitySelf.getId());
							tent.putExtra("json",
									strJsonCard);
							startActivityForResult(tent, 1);
						}
					}
				} catch (Exception e) {
					Log.i("telrovan", e.getMessage());
				}
			}
		});
		// Swipes past the threshold delete or save the card; see MySlideListener.
		lvCipher.setRemoveListener(new MySlideListener());
		linLayoutBody.addView(lvCipher);
	}

	/**
	 * 加载暗号列表分类
	 */
	private void getListAdapter(String strcip) {
		try {
			// Only rows whose user_guid is the cipher code and whose t_type is 3 are listed;
			// saveItem sets t_type to 0, so saved cards drop out of this query.
			arrlistCip = dbUtils.findAll(Selector.from(TSendCardEntity.class)
					.where("user_guid", "=", strcip).and("t_type", "=", 3));
			if (arrlistCip == null) {
				arrlistCip = new ArrayList<TSendCardEntity>();
			}
			// isMyself is set by comparing the card's user_phone with the logged-in user; cards
			// without a phone keep their stored value.
			if (arrlistCip.size() > 0) {
				for (TSendCardEntity ent : arrlistCip) {
					JSONObject obj1 = new JSONObject(StringUtils.base64ToString(ent.getCard_content_json()));
					JSONObject jsonCard = new JSONObject(
							obj1.getString("per_addr_list"));
					if (jsonCard.has("user_phone")) {
						if (jsonCard.getString("user_phone").equals(
								spUtil.getLoginUser())) {
							ent.setIsMyself(true);
						} else {
							ent.setIsMyself(false);
						}
					}
				}
			}
			cipAdapter = new CipherListAdapter(CipherActivity.this, arrlistCip);
			lvCipher.setAdapter(cipAdapter);
			// Local rows are shown first; the server reply then appends newer cards and rebuilds
			// the adapter.
			if (blIsWeb) {
				// 加载网络
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				loadDialog.show();
				loadDialog.setContent("正在刷新");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token", spUtil.getUserToken());
				params.addQueryStringParameter("userguid", spUtil.getGuid());
				params.addQueryStringParameter("secretsignal", strcip);
				// Requests use an 8000 ms timeout; failures end in onFailure with the dialog
				// dismissed.
				HttpUtils http = new HttpUtils(8000);
				http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
						+ "sendsecretcard/flushsecret.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								loadDialog.dismiss();
								try {
									JSONObject jsonObj = new JSONObject(
											responseInfo.result);
									// A negative result shows 暗号对接失败; any parse error shows 服务器异常,
									// and entries handled before the error are already saved to
									// the database.
									if (jsonObj.getInt("result") >= 0) {
										JSONArray jsonArr = jsonObj
												.getJSONArray("list");
										if (jsonArr != null
												&& jsonArr.length() > 0) {
											boolean blRef = false;
											for (int i = 0; i < jsonArr
													.length(); i++) {
												JSONObject obj = jsonArr
														.getJSONObject(i);
												// With no stored refresh time every entry is taken;
												// otherwise entries for which
												// TimeUtil.getCompareDate(strRefTime, send_datetime)
												// returns zero or more are skipped.
												if (!TextUtils
														.isEmpty(strRefTime)) {
													String strSendTime = obj
															.getString("send_datetime");
													if (TimeUtil
															.getCompareDate(
																	strRefTime,
																	strSendTime) >= 0) {
														continue;
													}
												}
												// card_content_json arrives base64-encoded and is
												// stored encoded, as the other paths store it.
												JSONObject obj1 = new JSONObject(
														StringUtils
																.base64ToString(obj
																		.getString("card_content_json")));
												JSONObject jsonCard = new JSONObject(
														obj1.getString(
																"per_addr_list"));
												// Each new entry becomes a t_type 3 row under this
												// cipher, with the list columns filled from the
												// person data.
												TSendCardEntity cipEntity = new TSendCardEntity();
												cipEntity.setUser_guid(strcip);
												cipEntity.setType(3);
												if (jsonCard
														.has("per_position")) {
													cipEntity.settPosition(jsonCard
															.getString("per_position"));
												}
												if (jsonCard.has("per_dept")) {
													cipEntity
															.settPost(jsonCard
																	.getString("per_dept"));
												}
												// The subtitle set by settUnitName depends on
												// card_type: 1 uses per_unit_name, 2 and 4 use
												// per_motto from per_social_infor, 3 uses
												// per_contact_purpose; 2 and 3 also take their
												// portrait from per_portrait_life or
												// per_portrait_social.
												if (obj1.has("card_type")) {
													int cardType = obj1
															.getInt("card_type");
													if (cardType == 1) {
														if (jsonCard
																.has("per_unit_name")) {
															cipEntity
																	.settUnitName(jsonCard
																			.getString("per_unit_name"));
														}

													} else if (cardType == 2
															&& obj1.has("per_social_infor")) {
														JSONObject jsonSoc = new JSONObject(
																obj1.getString("per_social_infor"));
														if (jsonSoc
																.has("per_motto")) {
															cipEntity
																	.settUnitName(jsonSoc
																			.getString("per_motto"));
														}
														// Only jsonCard gets the copied portrait, for the
														// download and settPhoto below; obj1, which is what
														// gets stored, keeps its original text.
														if (jsonCard
																.has("per_portrait_life")) {
															jsonCard.put(
																	"per_portrait",
																	jsonCard.getString("per_portrait_life"));
														}
													} else if (cardType == 3
															&& obj1.has("per_social_infor")) {
														JSONObject jsonSoc = new JSONObject(
																obj1.getString("per_social_infor"));
														if (jsonSoc
																.has("per_contact_purpose")) {
															cipEntity
																	.settUnitName(jsonSoc
																			.getString("per_contact_purpose"));
														}
														if (jsonCard
																.has("per_portrait_social")) {
															jsonCard.put(
																	"per_portrait",
																	jsonCard.getString("per_portrait_social"));
														}
													} else if (cardType == 4
															&& obj1.has("per_social_infor")) {
														JSONObject jsonSoc = new JSONObject(
																obj1.getString("per_social_infor"));
														if (jsonSoc
																.has("per_motto")) {
															cipEntity
																	.settUnitName(jsonSoc
																			.getString("per_motto"));
														}
													}
												} else {
													// Without card_type the unit name wins if non-empty,
													// else per_motto, falling back to
													// per_contact_purpose when the motto is empty or
													// missing.
													if (jsonCard
															.has("per_unit_name")
															&& !jsonCard
																	.getString(
																			"per_unit_name")
																	.equals("")) {
														cipEntity
																.settUnitName(jsonCard
																		.getString("per_unit_name"));
													} else if (obj1
															.has("per_social_infor")) {
														JSONObject jsonSoc = new JSONObject(
																obj1.getString("per_social_infor"));
														if (jsonSoc
																.has("per_motto")) {
															cipEntity
																	.settUnitName(jsonSoc
																			.getString("per_motto"));
															if (jsonSoc
																	.getString(
																			"per_motto")
																	.equals("")) {
																if (jsonSoc
																		.toString()
																		.contains(
																				"per_contact_purpose")) {
																	cipEntity
																			.settUnitName(jsonSoc
																					.getString("per_contact_purpose"));
																}
															}
														} else if (jsonSoc
																.has("per_contact_purpose")) {
															cipEntity
																	.settUnitName(jsonSoc
																			.getString("per_contact_purpose"));
														}
													}
												}

												// Portrait and unit logo are both downloaded to the
												// SD card; only the portrait URL is kept on the row.
												if (jsonCard
														.has("per_portrait")) {
													downPhoto(jsonCard
															.getString("per_portrait"));
													cipEntity.settPhoto(jsonCard
															.getString("per_portrait"));
												}
												if (jsonCard
														.has("per_unit_log")) {
													downPhoto(jsonCard
															.getString("per_unit_log"));
												}
												// Name order: per_full_name if non-empty, else last
												// plus first name, for example 张 and 三 give 张三, else
												// per_nick_name.
												if (jsonCard
														.has("per_full_name")
														&& !jsonCard
																.getString(
																		"per_full_name")
																.equals("")) {
													cipEntity
															.settName(jsonCard
																	.getString("per_full_name"));
												} else {
													if (jsonCard
															.has("per_last_name")
															&& !jsonCard
																	.getString(
																			"per_last_name")
																	.equals("")
															&& jsonCard
																	.has("per_first_name")) {
														cipEntity
																.settName(jsonCard
																		.getString("per_last_name")
																		+ jsonCard
																				.getString("per_first_name"));
													} else if (jsonCard
															.has("per_nick_name")) {
														cipEntity
																.settName(jsonCard
																		.getString("per_nick_name"));
													}
												}
												if (jsonCard
														.has("user_phone")) {
													if (jsonCard
															.getString(
																	"user_phone")
															.equals(spUtil
																	.getLoginUser())) {
														cipEntity
																.setIsMyself(true);
													} else {
														cipEntity
																.setIsMyself(false);
													}
													cipEntity.setUser_phone(jsonCard.getString("user_phone"));
												}
												cipEntity
														.setCard_content_json(StringUtils.stringToBase64(obj1.toString()));
												// saveBindingId assigns the new row id to cipEntity,
												// which the click, swipe and save paths later use as
												// the card id.
												dbUtils.saveBindingId(cipEntity);
												arrlistCip.add(cipEntity);
												blRef = true;
											}
											if (arrlistCip == null) {
												arrlistCip = new ArrayList<TSendCardEntity>();
											}
											cipAdapter = new CipherListAdapter(
													CipherActivity.this,
													arrlistCip);
											lvCipher.setAdapter(cipAdapter);
											// The refresh time moves on only when at least one
											// card was added.
											if (blRef)
												getRefTime();
											return;
										}
									} else {
										ShowToast("暗号对接失败");
									}
								} catch (Exception e) {
									ShowToast("服务器异常");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								loadDialog.dismiss();
								// The error text is matched in upper case: TIME gives the
								// slow-network toast, APACHE the network-check toast, anything
								// else 刷新失败.
								if (msg.toUpperCase().contains("TIME")) {
									ShowToast("网速太慢，请重试");
								} else if (msg.toUpperCase().contains("APACHE")) {
									ShowToast("网络异常,请检查网络");
								} else {
									ShowToast("刷新失败");
								}
							}
						});
			} else {
				if (arrlistCip == null) {
					arrlistCip = new ArrayList<TSendCardEntity>();
				}
				cipAdapter = new CipherListAdapter(CipherActivity.this,
						arrlistCip);
				lvCipher.setAdapter(cipAdapter);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新时间
	 */
	private void getRefTime() {
		// Stores the server's current time both in strRefTime and in the guid column of the
		// TCipherEntity row whose t_cipher is this cipher; a failed request or a negative result
		// leaves both unchanged.
		HttpUtils httpreTime = new HttpUtils();
		httpreTime.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
				+ "var/getservertime.do", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					if (jsonObj.getInt("result") >= 0) {
						strRefTime = jsonObj.getString("datetime");
						TCipherEntity cipe = new TCipherEntity();
						cipe.setGuid(strRefTime);
						dbUtils.update(cipe,
								WhereBuilder.b("t_cipher", "=", strCipher),
								"guid");
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 加载底部视图
	 */
	private AbsoluteLayout createFootListView() {
		// Footer with a centred help image, M*6 high; it carries no card data.
		AbsoluteLayout abslaySearch = new AbsoluteLayout(mContext);
		LinearLayout lin = cssWit.listA(abslaySearch, LayoutParams.MATCH_PARENT,
				M * 6, 1);
		lin.setGravity(Gravity.CENTER);
		cssWit.IMG(lin, LayoutParams.WRAP_CONTENT, M * 4, 0, 0, 0, 0)
				.setImageResource(R.drawable.help_c24);
		return abslaySearch;
	}

	/**
	 * Drops the card at cipherIndex from the list only; callers that need the row gone delete it
	 * first.
	 */
	private void delCipeItem() {
		try {
			arrlistCip.remove(cipherIndex);
			cipAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Only redraws; in save-all the stored cards were already removed one by one in saveItem.
	 */
	private void delAllCipeItem() {
		try {
			cipAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike exitClick, this returns only the refresh time, not the saved ids.
		Intent t = new Intent();
		t.putExtra("refTime", strRefTime);
		setResult(11, t);
		finish();
	}

	/** 滑动删除或保存名片 */
	private class MySlideListener implements
			SlideCutListView.RemoveListener {
		@Override
		public void removeItem(SlideCutListView.RemoveDirection direction, int position,
				int leg) {
			try {
				// leg is compared with cssWit.H: at least H deletes the card row and item, at most
				// -H saves it, anything between does nothing.
				cipherIndex = position;
				indexSave = position;
				if (leg >= cssWit.H) { // 删除
					dbUtils.delete(
							TSendCardEntity.class,
							WhereBuilder.b("id", "=",
									arrlistCip.get(cipherIndex).getId()));
					delCipeItem();
				} else if (leg <= -cssWit.H) { // 保存
					TSendCardEntity entity = arrlistCip.get(position);
					JSONObject jsonObj = new JSONObject(StringUtils
							.base64ToString(entity.getCard_content_json()));
					JSONObject jsonPer = new JSONObject(
							jsonObj.getString("per_addr_list"));
					TPerAddrListEntity entityper = !jsonPer.has("user_phone") ? null : dbUtils
							.findFirst(Selector.from(TPerAddrListEntity.class)
									.where("user_phone", "=",
											jsonPer.getString("user_phone")));
					if (entityper != null && entityper.getPerPrivate() == 1) {
						ShowToast("自己不需保存");
					} else {
						// saveItem runs on a worker thread; it waits for the UI thread to remove
						// the item and reports through mHandler.
						loadDialog.show();
						loadDialog.setContent("正在保存");
						new Thread(new Runnable() {
							@Override
							public void run() {
								isAllSave = false;
								saveItem();
							}
						}).start();
					}
				}

			} catch (Exception e) {
				loadDialog.dismiss();
			}
		}
	}

	class exitClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Returns result code 11 with the refresh time and, when any card was saved, the saved
			// card ids as JSON.
			Intent t = new Intent();
			t.putExtra("refTime", strRefTime);
			if (saveIds != null && saveIds.size() > 0) {
				t.putExtra("ids", gson.toJson(saveIds));
			}
			setResult(11, t);
			finish();
		}
	}

	class allSaveClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Resets the save-all state, then one worker thread runs saveItem, which recurses
			// through the list from index 0.
			if (arrlistCip != null && arrlistCip.size() > 0) {
				indexSave = 0;
				isAllSave = true;
				blIsSave = false;
				arrOld = new ArrayList<String>();
				arrNew = new ArrayList<String>();
				loadDialog.setProgBarGone();
				loadDialog.show();
				loadDialog.setContent("正在保存中");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							saveItem();
						} catch (Exception e) {
						}
					}
				}).start();
			} else {
				ShowToast("没有内容保存");
			}
		}
	}

	private class titClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Rebuilds the list from the database and, when blIsWeb is set, refreshes from the
			// server again.
			getListAdapter(strCipher);
		}
	}

	/**
	 * Handles the card at indexSave: a card whose phone matches a stored contact goes to merging,
	 * queued in save-all and through MergeActivity otherwise, and any other card becomes a new
	 * contact with its related rows in one transaction. In save-all it then calls itself for the
	 * next index until the list ends, and finally opens MergeActivity for the queued pairs or
	 * reports through message 4.
	 */
	private void saveItem() {
		try {
			TSendCardEntity sendEntity = arrlistCip.get(indexSave);
			String strJsonCard = StringUtils.base64ToString(sendEntity.getCard_content_json());
			JSONObject jsonObj = new JSONObject(
					strJsonCard);
			if (gson == null)
				gson = new Gson();
			int perId = -1;
			if (strJsonCard.contains("user_phone")) {
				JSONObject jsonPer = new JSONObject(
						jsonObj.getString("per_addr_list"));
				jsonPer.put("id", sendEntity.getId());
				TPerAddrListEntity entity = dbUtils
						.findFirst(Selector.from(TPerAddrListEntity.class)
								.where("user_phone", "=",
										jsonPer.getString("user_phone")));
				if (entity != null) {
					perId = entity.getId();
					if (perId != -1) {
						// In save-all the user's own contact (per_private 1) is passed over
						// without a message, and other matches are queued for one MergeActivity
						// run at the end.
						if (isAllSave) {
							if (entity.getPerPrivate() == 0) {
								arrOld.add(gson.toJson(entity));
								arrNew.add(jsonPer.toString());
							}
						} else {
							if (entity.getPerPrivate() == 1) {
								mHandler.sendEmptyMessage(3);
							} else {
								Intent t = new Intent(mContext,
										MergeActivity.class);
								t.putExtra("isshare", true);
								t.putExtra("jsonMain", gson.toJson(entity));
								t.putExtra("jsonNew", jsonPer.toString());
								startActivityForResult(t, 3);
								loadDialog.dismiss();
							}
						}
					}
				}
			}
			if (perId == -1) {
				blIsSave = true;
				TPerAddrListEntity tperAddListEntity;
				try {
					// Everything up to the card update is one transaction, so the contact, its
					// detail rows and the card's new t_type are committed together.
					dbUtils.getDatabase().beginTransaction();
					if (strJsonCard.contains("per_addr_list")) {
						tperAddListEntity = gson.fromJson(
								jsonObj.getString("per_addr_list"),
								TPerAddrListEntity.class);
					} else {
						tperAddListEntity = new TPerAddrListEntity();
					}
					// card_type 2 takes the portrait from per_portrait_life and 3 from
					// per_portrait_social; cards with shareName and no per_portrait pick life
					// first, then social.
					if (strJsonCard.contains("card_type")) {
						int cardType = jsonObj.getInt("card_type");
						if (cardType == 2) {
							tperAddListEntity
									.setPerPortrait(tperAddListEntity
											.getPer_portrait_life());
						} else if (cardType == 3) {
							tperAddListEntity
									.setPerPortrait(tperAddListEntity
											.getPer_portrait_social());
						}
					} else if (strJsonCard.contains("shareName")) {
						JSONObject jsonPer = new JSONObject(
								jsonObj.getString("per_addr_list"));
						if (!jsonPer.has("per_portrait")) {
							if (jsonPer.has("per_portrait_life")) {
								tperAddListEntity
										.setPerPortrait(tperAddListEntity
												.getPer_portrait_life());
							} else if (jsonPer.has("per_portrait_social")) {
								tperAddListEntity
										.setPerPortrait(tperAddListEntity
												.getPer_portrait_social());
							}
						}
					}
					// The new contact belongs to the current user, with range 100 and per_private
					// 0 marking it as not the user's own.
					tperAddListEntity.setUserGuid(spUtil.getGuid());
					tperAddListEntity.setPerRange(100);
					// 不是自己的片
					tperAddListEntity.setPerPrivate(0);
					// 姓名拼音获取
					tperAddListEntity.setPerPinyin(PinYin
							.getPYFisrt(tperAddListEntity.getPerFullName()));
					tperAddListEntity.setPer_pinyin_all(PinYin
							.getPinYin(tperAddListEntity.getPerFullName()));
					// 企业名称拼音获取
					tperAddListEntity.setPer_unit_py_short(PinYin
							.getPYFisrt(tperAddListEntity.getPerUnitName()));
					// 头像图片处理
					if (!TextUtils.isEmpty(tperAddListEntity.getPerPortrait())
							&& tperAddListEntity.getPerPortrait().contains("/")) {
						// Only the file name after the last slash is kept, for example
						// img/p/abc.jpg becomes abc.jpg, the same name downPhoto saves under.
						String fileName = tperAddListEntity.getPerPortrait()
								.substring(
										tperAddListEntity.getPerPortrait()
												.lastIndexOf("/") + 1,
										tperAddListEntity.getPerPortrait()
												.length());
						tperAddListEntity.setPerPortrait(fileName);
					}
					// 公司logo处理
					if (!TextUtils.isEmpty(tperAddListEntity.getPerUnitLog())
							&& tperAddListEntity.getPerUnitLog()
									.contains("/")) {
						String fileName = tperAddListEntity.getPerUnitLog()
								.substring(
										tperAddListEntity.getPerUnitLog()
												.lastIndexOf("/") + 1,
										tperAddListEntity.getPerUnitLog()
												.length());
						tperAddListEntity.setPerUnitLog(fileName);
					}
					// 创建日期
					tperAddListEntity.setPer_create_datetime(TimeUtil
							.getDateTimeNow());
					// saveBindingId fills in the new contact's id, which every detail row below
					// stores as per_addr_list_id.
					dbUtils.saveBindingId(tperAddListEntity);

					// 保存交往相关
					TPerPrivacyEntity priEntity;
					if (strJsonCard.contains("per_privacy")) {
						priEntity = gson.fromJson(
								jsonObj.getString("per_privacy"),
								TPerPrivacyEntity.class);
					} else {
						priEntity = new TPerPrivacyEntity();
					}
					// Privacy, social and consume rows are written even when the card lacks them,
					// as empty entities linked to the contact.
					priEntity.setPer_user_guid(spUtil.getGuid());
					priEntity.setPer_addr_list_id(tperAddListEntity.getId());
					dbUtils.save(priEntity);
					// 保存人脉社交
					TPerSocialInforEntity socEntity;
					if (!TextUtils.isEmpty(jsonObj.optString("per_social_infor"))) {
						socEntity = gson.fromJson(
								jsonObj.getString("per_social_infor"),
								TPerSocialInforEntity.class);
					} else {
						socEntity = new TPerSocialInforEntity();
					}
					socEntity.setPer_user_guid(spUtil.getGuid());
					socEntity.setPer_addr_list_id(tperAddListEntity.getId());
					dbUtils.save(socEntity);
					// 保存消费偏好
					TPerConsumeEntity conEntity;
					if (!TextUtils.isEmpty(jsonObj.optString("per_consume"))) {
						conEntity = gson.fromJson(
								jsonObj.getString("per_consume"),
								TPerConsumeEntity.class);
					} else {
						conEntity = new TPerConsumeEntity();
					}
					conEntity.setPer_user_guid(spUtil.getGuid());
					conEntity.setPer_addr_list_id(tperAddListEntity.getId());
					dbUtils.save(conEntity);

					// 教育经历
					if (strJsonCard.contains("per_exp_education")) {
						// The three experience lists are base64-encoded JSON arrays inside the
						// card; each element is linked to the new contact and saved.
						String strExp = jsonObj.getString("per_exp_education");
						strExp = StringUtils.base64ToString(strExp);
						List<TPerExpEducationEntity> listEducation = gson
								.fromJson(
										strExp,
										new TypeToken<List<TPerExpEducationEntity>>() {
										}.getType());
						if (listEducation != null && listEducation.size() > 0) {
							for (TPerExpEducationEntity entity : listEducation) {
								entity.setPer_addr_list_id(tperAddListEntity
										.getId());
								entity.setPer_user_guid(spUtil.getGuid());
								dbUtils.save(entity);// 保存当前联系人的所有对应教育信息
							}
						}
					}
					// 工作经历
					if (strJsonCard.contains("per_exp_job")) {
						String strExp = jsonObj.getString("per_exp_job");
						strExp = StringUtils.base64ToString(strExp);
						List<TPerExpJobEntity> listJob = gson.fromJson(strExp,
								new TypeToken<List<TPerExpJobEntity>>() {
								}.getType());
						if (listJob != null && listJob.size() > 0) {
							for (TPerExpJobEntity entity : listJob) {
								entity.setPer_addr_list_id(tperAddListEntity
										.getId());
								entity.setPer_user_guid(spUtil.getGuid());
								dbUtils.save(entity); // 保存当前联系人的所有对应工作信息
							}
						}
					}
					// 其他经历
					if (strJsonCard.contains("per_exp_other")) {
						String strExp = jsonObj.getString("per_exp_other");
						strExp = StringUtils.base64ToString(strExp);
						List<TPerExpOtherEntity> listOther = gson.fromJson(
								strExp,
								new TypeToken<List<TPerExpOtherEntity>>() {
								}.getType());
						if (listOther != null && listOther.size() > 0) {
							for (TPerExpOtherEntity entity : listOther) {
								entity.setPer_addr_list_id(tperAddListEntity
										.getId());
								entity.setPer_user_guid(spUtil.getGuid());
								dbUtils.save(entity);// 保存当前联系人的所有对应其它经历信息
							}
						}
					}
					// Marks the card row as handled: t_type 0 removes it from the cipher list
					// query, and per_addr_list_id links it to the contact made from it.
					TSendCardEntity entity = new TSendCardEntity();
					entity.setType(0);
					entity.setUpdate_date(TimeUtil.getDateTimeNow());
					entity.setPer_addr_list_id(tperAddListEntity.getId());
					dbUtils.update(
							entity,
							WhereBuilder.b("id", "=", sendEntity.getId()),
							"t_type", "t_update_date", "per_addr_list_id");
					dbUtils.getDatabase().setTransactionSuccessful();
					dbUtils.getDatabase().endTransaction();
					saveIds.add(sendEntity.getId());
					// The list backs the adapter, so it changes on the UI thread, which is told at once.
					FutureTask<Object> removal = new FutureTask<Object>(new Runnable() {
						@Override
						public void run() {
							arrlistCip.remove(indexSave);
							cipAdapter.notifyDataSetChanged();
						}
					}, null);
					runOnUiThread(removal);
					// get() blocks this worker until the UI thread has removed the item, so the
					// next size check and index work on the shortened list.
					removal.get();
					// Offsets the increment below; for example saving index 2 removes it, the next
					// card moves to 2, and indexSave goes 2, 1, then back to 2.
					indexSave--;
					if(!isAllSave)mHandler.sendEmptyMessage(6);
				} catch (Exception e) {
					// The rows written for this card are rolled back, and the save stops with 保存失败.
					if (dbUtils.getDatabase().inTransaction())
						dbUtils.getDatabase().endTransaction();
					mHandler.sendEmptyMessage(2);
					return;
				}
			}
			indexSave++;
			if (isAllSave) {
				// The walk continues while indexes remain; for example with three queued matches
				// and no new cards indexSave runs 0, 1, 2, and 3 ends it.
				if (arrlistCip.size() > indexSave) {
					saveItem();
				} else {
					// Queued pairs go to MergeActivity as request 2, whose result deletes the
					// merged cards; with none queued, message 4 reports the outcome.
					if (arrNew.size() > 0) {
						Intent t = new Intent(mContext, MergeActivity.class);
						t.putExtra("iscipher", true);
						t.putStringArrayListExtra("jsonArrNew", arrNew);
						t.putStringArrayListExtra("jsonArrOld", arrOld);
						startActivityForResult(t, 2);
						loadDialog.dismiss();
						mHandler.sendEmptyMessage(5);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				}
			} else
				mHandler.sendEmptyMessage(1);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the UI thread and turns saveItem's codes into dialog dismissal, toasts and list
	 * redraws: 1 and 6 success, 2 failure, 3 own card, 4 save-all without merges, 5 save-all after
	 * starting a merge. The success codes set FragmentPageDirector.blImport.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FragmentPageDirector.blImport = true;
				loadDialog.dismiss();
				ShowToast("保存成功");
				break;
			case 2:
				loadDialog.dismiss();
				ShowToast("保存失败");
				break;
			case 3:
				loadDialog.dismiss();
				ShowToast("自己无需保存");
				break;
			case 4: // 全部无合并
				FragmentPageDirector.blImport = true;
				loadDialog.dismiss();
				if (blIsSave) {
					ShowToast("保存成功");
				} else {
					ShowToast("自己无需保存");
				}
				delAllCipeItem();
			case 5:
				FragmentPageDirector.blImport = true;
				loadDialog.dismiss();
				delAllCipeItem();
				break;
			case 6: 
				FragmentPageDirector.blImport = true;
				loadDialog.dismiss();
				ShowToast("保存成功");
				cipAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 下载图片(联系人头像、单位标志)
	 */
	private void downPhoto(String strName) {
		// Downloads the image into witcontact/ plus the user guid under the SD path, named by its
		// last path segment, for example a/b/c.png becomes c.png; empty names and any error are
		// ignored.
		try {
			if (!TextUtils.isEmpty(strName)) {
				String strPath = MyApplication.getMyApp().getSDPath()
						+ "/witcontact/" + spUtil.getGuid();
				File dir = new File(strPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String fileName = strName.substring(
						strName.lastIndexOf("/") + 1, strName.length());
				String downFilePath = strPath + "/" + fileName;
				final HttpUtils http = new HttpUtils();
				http.download(strName, downFilePath, null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title bar is resized: views tagged btn get M*6 and the one tagged title gets
		// cssWit.CW minus M*12, the room left by two buttons, then the bar is laid out again at
		// full width.
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("btn")) {
					view.getLayoutParams().width = M * 6;
				} else if (strTag.equals("title")) {
					view.getLayoutParams().width = cssWit.CW - M * 12;
				}
			}
		}
		divAbso.divlayout(absLayoutTit, 0.0F, 0.0F,
				cssWit.CW);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0, a cancel, leaves the list and database as they were.
		if (resultCode != 0) {
			switch (requestCode) {
			// NewCardActivity stored the card as a contact: its id joins saveIds and the item
			// leaves the list, while the row stays in the database.
			case 1:
				try {
					TSendCardEntity sendEntity = arrlistCip.get(cipherIndex);
					saveIds.add(sendEntity.getId());
					delCipeItem();
					FragmentPageDirector.blImport = true;
				} catch (Exception e) {
				}
				break;
			// Save-all merge finished: cards whose ids come back in delIds or merIds are deleted
			// from the database and from the list.
			case 2:
				try {
					if (data.getStringExtra("delIds") != null
							|| data.getStringExtra("merIds") != null) {
						ArrayList<Integer> delIds = new ArrayList<Integer>();
						ArrayList<Integer> merIds = new ArrayList<Integer>();
						if (data.getStringExtra("delIds") != null) {
							delIds = gson.fromJson(
									data.getStringExtra("delIds"),
									new TypeToken<ArrayList<Integer>>() {
									}.getType());
						}
						if (data.getStringExtra("merIds") != null) {
							merIds = gson.fromJson(
									data.getStringExtra("merIds"),
									new TypeToken<ArrayList<Integer>>() {
									}.getType());
						}
						for (int i = 0; i < arrlistCip.size(); i++) {
							int id = arrlistCip.get(i).getId();
							if (delIds.contains(id) || merIds.contains(id)) {
								dbUtils.delete(TSendCardEntity.class,
										WhereBuilder.b("id", "=", id));
								arrlistCip.remove(i);
								// i steps back after each removal so the element shifted into slot
								// i is checked too.
								i--;
							}
						}
					}
					cipAdapter.notifyDataSetChanged();
					FragmentPageDirector.blImport = true;
				} catch (Exception e) {
				}
				break;
			// Single merge finished: the card row and its list item at cipherIndex are deleted.
			case 3:
				try {
					TSendCardEntity sendEntity = arrlistCip.get(cipherIndex);
					dbUtils.delete(TSendCardEntity.class,
							WhereBuilder.b("id", "=", sendEntity.getId()));
					arrlistCip.remove(cipherIndex);
					cipAdapter.notifyDataSetChanged();
					FragmentPageDirector.blImport = true;
				} catch (Exception e) {
				}
				break;
			}
		}
	}
}
