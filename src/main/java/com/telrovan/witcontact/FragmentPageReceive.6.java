package com.telrovan.witcontact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {

	TextView tvSendTit;
	TextView tvLatelyGetTit;
	List<TSendCardEntity> arrList;
	List<TSendCardEntity> arrListHistory;
	WaitCardAdapter cardAdapter;
	WaitCardAdapter cardHistoryAdapter;
	CustomProgressDialog loadDialog;
	boolean blIsCollect = true;// 当前显示查看待收名片
	int indexCard = 0;
	AbsoluteLayout absLayoutSysWeb;
	TextView tvFoot;
	ImageView imgViewFoot;
	// 是否正在获取名片信息，防止重复提交
	boolean blIsGetingCards = false;
	LinearLayout linLayoutSysWebBody;
	List<View> listQRTit;
	TextView tvClickNum;
	int clickNum = 0;
	ArrayList<String> arrCheckId = new ArrayList<>();

	/**
	 * The tab at index is drawn red and all others white. An out-of-range index leaves every tab
	 * white.
	 */
	private void setListQRTitVisable(int index) {
		for (int i = 0; i < listQRTit.size(); i++) {
			if (i == index) {
				((TextView) listQRTit.get(i)).setTextColor(Color
						.parseColor("#FF5555"));
			} else {
				((TextView) listQRTit.get(i)).setTextColor(Color
						.parseColor("#FFFFFF"));
			}
		}
	}

	// 删除名片
	private void removeCard() {
		// 当前是否选择待收名片列表
		try {
			// indexCard points into the pending list when blIsCollect is true, and into the
			// history list otherwise. The in-memory entry is removed before the database row.
			int id = 0;
			if (blIsCollect) {
				id = arrList.get(indexCard).getId();
				arrList.remove(indexCard);
				cardAdapter.notifyDataSetChanged();
				tvSendTit.setText("待收名片(" + arrList.size() + ")");
			} else {
				id = arrListHistory.get(indexCard).getId();
				String userPhone = arrListHistory.get(indexCard).getUser_phone();
				arrListHistory.remove(indexCard);
				cardHistoryAdapter.notifyDataSetChanged();
				tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
				// History selections are tracked by user phone in arrCheckId, and clickNum mirrors
				// the shown count.
				if (arrCheckId != null && arrCheckId.size() > 0) {
					arrCheckId.remove(userPhone);
					clickNum--;
					tvClickNum.setText("" + clickNum);
				}
			}
			dbUtils.delete(TSendCardEntity.class,
					WhereBuilder.b("id", "=", id));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 保存名片
	private void saveCard(int perid) {
		// Type 0 marks a card as received. Only the type, update date and address-list id columns
		// are written. The entry then moves from pending to the top of history.
		try {
			TSendCardEntity entity = new TSendCardEntity();
			entity.setType(0);
			entity.setUpdate_date(TimeUtil.getDateTimeNow());
			entity.setPer_addr_list_id(perid);
			dbUtils.update(entity,
					WhereBuilder.b("id", "=", arrList.get(indexCard).getId()),
					"t_type", "t_update_date", "per_addr_list_id");
			TSendCardEntity sendEntity = arrList.get(indexCard);
			sendEntity.setPer_addr_list_id(perid);
			sendEntity.setType(0);
			arrListHistory.add(0, sendEntity);
			arrList.remove(indexCard);
		} catch (Exception ex) {
		}
	}

	private String downPhoto(String strName) {
		String strReturn = "";
		try {
			if (!TextUtils.isEmpty(strName)) {
				String strPath = Environment.getExternalStorageDirectory()
						+ "/witcontact/" + spUtil.getGuid();
				File dir = new File(strPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (strName.contains("/")) {
					// 下载图片
					String fileName = strName.substring(
							strName.lastIndexOf("/") + 1, strName.length());
					strReturn = fileName;
					String downFilePath = strPath + "/" + fileName;
					HttpUtils utils = new HttpUtils();
					utils.download(strName, downFilePath,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									System.out.println("成功");
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									System.out.println("失败" + msg);
								}
							});

				}
			}
		} catch (Exception ex) {

		}
		return strReturn;
	}

	// 获取(接收)名片信息
	private void getCardListInfo() {
		// The flag is cleared again only on "already up to date", parse failure or request
		// failure. When cards arrive, message 6 is sent with the flag still set.
		if (!blIsGetingCards) {
			blIsGetingCards = true;
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			loadDialog.show();
			loadDialog.setContent("正在获取");
			loadDialog.setProgBarGone();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			params.addQueryStringParameter("targetuserphone",
					spUtil.getLoginUser());
			// Only cards sent after the last stored receive time are requested. That time is
			// replaced below with the server's clock, not the device's, once this query succeeds.
			params.addQueryStringParameter("senddatetime",
					spUtil.getRecCardDate());
			params.addQueryStringParameter("page", "1");
			// A single request returns at most the first 1000 cards.
			params.addQueryStringParameter("pagesize", "1000");
			// 8000 ms connection timeout.
			HttpUtils http = new HttpUtils(8000);
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
					+ "sendcard/query.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {
							// Parsing runs off the main thread, and the dialog and toast results
							// are posted through mHandler messages 5 and 6.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonResult = new JSONObject(
												responseInfo.result);
										// 获取成功
										if (jsonResult.getInt("result") >= 0) {
											//获取服务器时间
											HttpUtils httpreTime = new HttpUtils(
													8000);
											// The server time is fetched and stored while the
											// returned list is still being parsed.
											httpreTime
													.send(HttpRequest.HttpMethod.POST,
															UIControlUtil.webUrl
																	+ "var/getservertime.do",
															new RequestCallBack<String>() {
															
															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
																try{
																JSONObject objTime = new JSONObject(responseInfo.result);
																if (objTime.getInt("result")>=0)
																{
																	spUtil.setRecCardDate(objTime.getString("datetime"));
																}
																}catch(Exception ex){
																}
														
															}
															
															@Override
															public void onFailure(
																	HttpException error, String msg) {
															}
								
														});
											JSONArray jsonArrayCard = jsonResult
													.getJSONArray("list");
											if (jsonArrayCard != null
													&& jsonArrayCard.length() > 0) {

												for (int i = 0; i < jsonArrayCard
														.length(); i++) {
													// Each card is parsed in its own try block, so a
													// malformed card, or a getString on a missing key,
													// drops that card only.
													try {
														JSONObject jsonCard = jsonArrayCard
																.getJSONObject(i);
														String card_json = jsonCard
																.getString("card_content_json");
														// The card body is Base64-encoded JSON. The encoded
														// form is what gets stored as card_content_json.
														JSONObject jsonItem = new JSONObject(
																StringUtils
																		.base64ToString(card_json));
														JSONObject jsonAddr = new JSONObject(
																jsonItem.getString("per_addr_list"));
														String strJsonAddr = jsonAddr
																.toString();
														TSendCardEntity entity = new TSendCardEntity();
														// This is a substring test on the whole serialized
														// card, so it matches the text anywhere in it, not
														// only as a key.
														if (jsonItem.toString()
																.contains(
																		"card_type")) { // 按名片类型(card_type)补充单位名称
															// Type 1 uses the unit name. Types 2 and 3 swap in
															// the life or social portrait and use the motto or
															// contact purpose. Type 4 uses the motto and keeps
															// the portrait.
															int cardType = jsonItem
																	.getInt("card_type");
															if (cardType == 1) {
																if (strJsonAddr
																		.contains("per_unit_name")) {
																	entity.settUnitName(jsonAddr
																			.getString("per_unit_name"));																	
																}																
															} else if (cardType == 2) {
																jsonAddr.put(
																		"per_portrait",
																		jsonAddr.getString("per_portrait_life"));																
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_motto"));																	
																}
															} else if(cardType == 3) {
																jsonAddr.put(
																		"per_portrait",
																		jsonAddr.getString("per_portrait_social"));
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_contact_purpose")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_contact_purpose"));																	
																}
															}else if(cardType == 4) {
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_motto"));																	
																}
															}
															
														} else {
															// With no card type, a non-empty unit name wins.
															// Otherwise the motto is used, or the contact
															// purpose when the motto is empty.
															if (strJsonAddr
																	.contains("per_unit_name")
																	&& !jsonAddr
																			.getString(
																					"per_unit_name")
																			.equals("")) {
																entity.settUnitName(jsonAddr
																		.getString("per_unit_name"));
															}else if (strJsonAddr
																	.contains("per_social_infor")) {	//无名片类型时，用个人生活信息补充单位名称
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	if (jsonSoc
																			.getString("per_motto")
																			.equals(""))//座右铭可能为空
																	{
																		if (strJsonSco
																				.contains("per_contact_purpose")) {
																			entity.settUnitName(jsonSoc
																					.getString("per_contact_purpose"));																																	
																		}
																	}else
																	{
																		entity.settUnitName(jsonSoc
																				.getString("per_motto"));																	
																	}
																}
															}															
														}
														
														// A non-empty full name wins over the nick name.
														if (strJsonAddr
																.contains("per_full_name")
																&& !jsonAddr
																		.getString(
																				"per_full_name")
																		.equals("")) {
															entity.settName(jsonAddr
																	.getString("per_full_name"));
														} else if (strJsonAddr
																.contains("per_nick_name")) {
															entity.settName(jsonAddr
																	.getString("per_nick_name"));
														}
														
														if (strJsonAddr
																.contains("user_phone")) {
															entity.settTel(jsonAddr
																	.getString("user_phone"));
														}
														// 标识是否回赠数据
														if (jsonItem.toString()
																.contains(
																		"isCallBack")) {
															entity.setType(1);
															entity.setCard_type(1);
														} else if (jsonItem.toString()
																.contains(
																		"shareName")) {
															entity.setType(2);
															entity.settPost(jsonItem.getString("shareName"));
															
														} else {
															entity.setType(1);
															entity.setCard_type(0);
														}

														// Portrait priority is general, then life, then
														// social. Only the file name is kept.
														String strPhoto = "";
														if (jsonAddr.has("per_portrait"))
														{
														strPhoto = downPhoto(jsonAddr.getString("per_portrait"));
														}else if (jsonAddr.has("per_portrait_life")){
															strPhoto = downPhoto(jsonAddr.getString("per_portrait_life"));
														}else if (jsonAddr.has("per_portrait_social")){
															strPhoto = downPhoto(jsonAddr.getString("per_portrait_social"));
														}
														
														entity.settPhoto(strPhoto);
														// The unit logo is downloaded, but its name is not
														// stored on the entity.
														if(strJsonAddr.contains("per_unit_log"))
														{
															downPhoto(jsonAddr
																.getString("per_unit_log"));
														}														
														entity.setUser_guid(spUtil
																.getGuid());
														// 增加json值
														entity.setCard_content_json(card_json);
														entity.setUpdate_date(TimeUtil
																.getDateTimeNow());
														entity.setUser_phone(jsonAddr
																.getString("user_phone"));
														// Saving with the bound id sets the entity's id,
														// which removeCard and saveCard later match on.
														dbUtils.saveBindingId(entity);
														// Inserting at the front keeps the newest first,
														// matching the descending id order used when
														// loading.
														arrList.add(0, entity);																																					
													} catch (Exception e) {
													}
												}
												// This is sent even if every card in the list failed
												// to parse.
												mHandler.sendEmptyMessage(6);
											} else {
												mHandler.obtainMessage(5,
														"已为最新").sendToTarget();
												blIsGetingCards = false;
											}
										}
									} catch (Exception ex) {
										mHandler.obtainMessage(5, "已为最新")
												.sendToTarget();
										blIsGetingCards = false;
									}
								}
							}).start();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The failure message is matched case-insensitively to choose between
							// timeout, network and generic toasts.
							if (msg.toUpperCase().contains("TIMEOUT")) {
								ShowToast("网速太慢，请稍后再试");
							} else if (msg.toUpperCase().contains("APACHE")) {
								ShowToast("网络异常,请检查网络");
							}
							else
							{
							ShowToast("刷新失败");
							}
							loadDialog.dismiss();
							blIsGetingCards = false;
						}
					});
		} else {
			// 获取中。。。
			loadDialog.show();
		}
	}

	private void getSendCardAdapter() {
		try {
			// Pending means any type except 0 and 3, newest id first.
			arrList = dbUtils.findAll(Selector.from(TSendCardEntity.class)
					.where("t_type", "<>", 0).and("t_type", "<>", 3)
					.orderBy("id", true));
			if (arrList == null) {
				arrList = new ArrayList<TSendCardEntity>();
			}
			tvSendTit.setText("待收名片(" + arrList.size() + ")");
			// The pending adapter is only replaced when there are rows.
			if (arrList.size() > 0) {
				cardAdapter = new WaitCardAdapter(mContext, arrList,
						loadDialog);
			}
		} catch (Exception ex) {
		}
	}

	private void getSendHistoryAdapter() {
		try {
			// History holds only type 0, newest id first.
			arrListHistory = dbUtils.findAll(Selector
					.from(TSendCardEntity.class).where("t_type", "=", 0)
					.orderBy("id", true));
			if (arrListHistory == null) {
				arrListHistory = new ArrayList<TSendCardEntity>();
			}
			tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");

			cardHistoryAdapter = new WaitCardAdapter(mContext, arrListHistory,
					loadDialog);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public AbsoluteLayout createFootListView() {
		AbsoluteLayout abslaySearch = new AbsoluteLayout(mContext);
		LinearLayout lin = cssWit.listA(abslaySearch, -1, -2, 1);
		lin.setPadding(M, M, M, M);
		lin.setGravity(Gravity.CENTER);
		lin.setBackgroundColor(Color.parseColor("#CCCCCC"));
		imgViewFoot = cssWit.IMG(lin, -2, M * 4, 0, 0, 0, 0);
		imgViewFoot.setImageResource(R.drawable.help_ccc);
		tvFoot = cssWit.textF(lin, -2, -2, cssWit.F3, "#999999", 0,
				M * 2, 0, 0, Gravity.CENTER);
		tvFoot.setText("单击标签刷新数据");
		return abslaySearch;
	}

	// 创建同步信息布局
	private void createSysWebLayout() {
		absLayoutSysWeb = new AbsoluteLayout(mContext);
		linLayoutSysWebBody.addView(absLayoutSysWeb);
		absLayoutSysWeb.setPadding(M, M, M, M);
		linLayoutSysWebBody.setVisibility(View.GONE);
		String[] values = { "导入手机通讯录", "同步到手机通讯录", "云端向下覆盖", "向上覆盖云端", "云端向下添加", "向云端添加", "上下互增" };
		String[] colors = { "#993200", "#993200", "#FF6600", "#FF6600",
				"#FFDD76", "#FFDD76", "#99EFFF" };
		// values and colors are parallel arrays of seven entries, and i is also passed as the
		// item's index.
		for (int i = 0; i < colors.length; i++) {
			addSysViewItem(values[i], colors[i], i);
		}

		cssWit.textF(absLayoutSysWeb, -2, -2, cssWit.F3, "#999999", 0, 0, 0, 0,
				3)
				.setText(
						"        请及时将信息同步到云端做备份，让您的其它设备也能使用最新的信息，或用于恢复信息");
		divAbso.divlayout(absLayoutSysWeb, M, M, cssWit.CW);

	}

	// 登陆系统以获取id
	private void loginForWeb() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userphone", spUtil.getLoginUser());
		params.addQueryStringParameter("userpassword", spUtil.getUserPwd());
		HttpUtils http = new HttpUtils(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
				+ "user/login.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int resultCode = obj.getInt("result");
							if (resultCode >= 0) {

								// If no user row matches the stored guid, or a returned id is
								// missing, the exception is swallowed and nothing is saved.
								TUserInforEntity userEntity = dbMainUtils.findFirst(Selector.from(
										TUserInforEntity.class).where(
										"user_guid", "=", spUtil.getGuid()));
								userEntity.setPer_addr_id(obj
										.getInt("peraddrid"));
								userEntity.setPer_privacy_id(obj
										.getInt("perprivacyid"));
								userEntity.setPer_consume_id(obj
										.getInt("perconsumeid"));
								
								userEntity.setPer_social_infor_id(obj
										.getInt("persocialinforid"));
								userEntity.setPer_expeducation_id(obj
										.getInt("perexpeducationid"));
								userEntity.setPer_expjob_id(obj
										.getInt("perexpjobid"));
								userEntity.setPer_expother_id(obj
										.getInt("perexpotherid"));

								dbMainUtils.saveOrUpdate(userEntity);
							}
						} catch (Exception ex) {
						}
					}
				}).start();

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	private void batchAddContact(List<TPerAddrListEntity> list) throws RemoteException, OperationApplicationException { 
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(); 
        int index = 0;
        for (TPerAddrListEntity contact: list) {
        	
        	// The counter goes up before the privacy check, so the progress value sent as message
        	// 3 is the 1-based position in the whole list, including skipped private cards.
        	index=index+1;
        	if (contact.getPerPrivate()==1)//隐私名片，不导入手机通讯录
        		continue;
        	
        	mHandler.obtainMessage(3, index).sendToTarget();
    		
        	
            // Each imported contact adds three operations, so this is the position of its
            // raw-contact insert in the batch. For example, the second imported contact gets 3,
            // and its name and phone rows take the new raw contact id from result 3.
            int rawContactInsertIndex = ops.size();//后续数据行通过该索引关联到新建的联系人
            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.RawContacts.CONTENT_URI) 
                    .withValue(RawContacts.ACCOUNT_TYPE, null) 
                    .withValue(RawContacts.ACCOUNT_NAME, null) 
                    .withYieldAllowed(true).build()); 

            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.Data.CONTENT_URI) 
                    .withValueBackReference( 
                            ContactsContract.Data.RAW_CONTACT_ID, 
                            rawContactInsertIndex) 
                    .withValue(ContactsContract.Data.MIMETYPE, 
                            StructuredName.CONTENT_ITEM_TYPE) 
                    .withValue(StructuredName.DISPLAY_NAME, contact.getPerFullName()) 
                    .withYieldAllowed(true).build()); 

            // A stored phone of "0" is written as an empty number rather than the literal digit.
            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.Data.CONTENT_URI) 
                    .withValueBackReference( 
                            ContactsContract.Data.RAW_CONTACT_ID, 
                            rawContactInsertIndex) 
                    .withValue(ContactsContract.Data.MIMETYPE, 
                            Phone.CONTENT_ITEM_TYPE) 
                    .withValue(Phone.NUMBER, contact.getUserphone().equals("0")?"":contact.getUserphone()) 
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .withValue(Data.DATA3, "")
                    .withYieldAllowed(true).build()); 
        } 
        if (ops != null) 
        { 
            // All inserts go in one batch. Yield points let the provider pause between operations.
            // If the list is empty or every card is private, an empty batch is applied.
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch( 
                    ContactsContract.AUTHORITY, ops); 
            if (results != null) 
            { 
                for (ContentProviderResult result : results) 
                    Log.e("URI:"+result.uri,"count:"+result.count); //输出批量操作结果
            } 
        } 
    } 
	
}
