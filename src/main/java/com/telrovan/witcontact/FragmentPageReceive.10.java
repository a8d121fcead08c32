package com.telrovan.witcontact;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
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

/**
 * Fragment that uploads local cards one at a time. The fields below carry state between the
 * asynchronous request callbacks.
 */
public class FragmentPageReceive extends BaseFragment {

	CustomProgressDialog loadDialog;
	Gson gson;
	TPerConsumeEntity conEntity;
	TPerSocialInforEntity socEntity;
	TPerPrivacyEntity priEntity;
	/**
	 * sendState is set back to 0 on every path that ends a sync run. cid is the index of the card
	 * being uploaded. webIsHave counts cards sent as updates. webSize only enters the two-way
	 * summary count.
	 */
	int sendState = 0,webSize = 0,webIsHave = 0,cid = 0;
	
	List<TPerAddrListEntity> arrListTperSyn;
	String strWeb = "";
	
	/**
	 * Returns the local id of the first t_per_addr_list row matching the phone and privacy flag.
	 * Returns -1 when the phone is null or empty, when no row matches, or when the query throws.
	 */
	private int getCardIsExist(String phone, String private_code) {
		
		int id = -1;
		if (phone == null ||(phone != null && phone.equals("")))
			return id;
		
		String sql = "select * from t_per_addr_list where user_phone=? and per_private=?";
		Cursor cur;
		try {
			cur = dbUtils.execQuery(new SqlInfo(sql, phone, private_code));
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				id = cur.getInt(cur.getColumnIndex("id"));
			}
		} catch (Exception e) {
		}
		
		return id;
	}
		
	//同步名片
	private void synCards(int n, final int type) {
		try {
			// Uploads card n, then calls itself for the next card on success, so cards go strictly
			// one after another. Each card takes two requests: checkper, then insert or update.
			// Any failure, including an n outside the list, ends the whole run with a failure
			// message.
			final TPerAddrListEntity entity = arrListTperSyn.get(n);
			
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("token", spUtil.getUserToken());
			param.addQueryStringParameter("userguid", spUtil.getGuid());
			param.addQueryStringParameter("perfullname", entity.getPerFullName());
			param.addQueryStringParameter("perphone0", entity.getPerPhone0());
			param.addQueryStringParameter("perphone1", entity.getPerPhone1());
			param.addQueryStringParameter("perphone2", entity.getPerPhone2());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					UIControlUtil.webUrl + "per/checkper.do", param,new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A missing related row is replaced by an empty entity whose
								// per_addr_list_id is -1. After an insert, this marker decides
								// whether the local row is updated or a new one is saved.
								priEntity = dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (priEntity == null) {
									priEntity = new TPerPrivacyEntity();
									priEntity.setPer_addr_list_id(-1);
								}
								socEntity = dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (socEntity == null) {
									socEntity = new TPerSocialInforEntity();
									socEntity.setPer_addr_list_id(-1);
								}
								conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (conEntity == null) {
									conEntity = new TPerConsumeEntity();
									conEntity.setPer_addr_list_id(-1);
								}	
								// Empty lists are serialized as "[]" rather than "null".
								List<TPerExpJobEntity> listJob = dbUtils.findAll(Selector.from(TPerExpJobEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listJob == null)
									listJob = new ArrayList<TPerExpJobEntity>();
								List<TPerExpEducationEntity> listEducation = dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listEducation == null)
									listEducation = new ArrayList<TPerExpEducationEntity>();
								List<TPerExpOtherEntity> listOther = dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listOther == null)
									listOther = new ArrayList<TPerExpOtherEntity>();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("token", spUtil.getUserToken());
								params.addQueryStringParameter("userguid", spUtil.getGuid());
								JSONObject jsonobj = new JSONObject(responseInfo.result);
								JSONArray jsonarr;
								TUserInforEntity userEntity;
								
								// A card is created on the server only when checkper finds no
								// match and the card is not private. Every other card is updated
								// and counted in webIsHave.
								if (jsonobj.getInt("count") == 0 && entity.getPerPrivate() == 0) {
									strWeb = "per/insert.do";
									params.addQueryStringParameter("perfullname", entity.getPerFullName());
									params.addQueryStringParameter("perphone0", entity.getPerPhone0());
									params.addQueryStringParameter("perphone1", entity.getPerPhone1());
									params.addQueryStringParameter("perphone2", entity.getPerPhone2());
								} else {
									webIsHave++;
									strWeb = "per/update.do";
									if(entity.getPerPrivate() == 0){
										// Ids come from the checkper response. perotherexpid holds
										// three arrays in the order education, job, other, and
										// only the first id of each is sent.
										jsonarr = jsonobj.getJSONArray("perotherexpid");
										params.addQueryStringParameter("perobjectid",jsonobj.getString("peraddrlistid"));
										params.addQueryStringParameter("perprivacyobjectid",jsonobj.getString("perprivacyid"));
										params.addQueryStringParameter("perconsumeobjectid",jsonobj.getString("consumeid"));
										params.addQueryStringParameter("persocialinforobjectid",jsonobj.getString("persocialinforid"));
										params.addQueryStringParameter("perexpeducationid",jsonarr.getJSONArray(0).getString(0));
										params.addQueryStringParameter("perexpjobid",jsonarr.getJSONArray(1).getString(0));
										params.addQueryStringParameter("perexpotherid",jsonarr.getJSONArray(2).getString(0));
									}else{
										// A private card updates the objects whose ids are stored
										// in the first user info row.
										userEntity = dbUtils.findFirst(Selector.from(TUserInforEntity.class));
										params.addQueryStringParameter("perobjectid",userEntity.getPer_addr_id()+"");
										params.addQueryStringParameter("perprivacyobjectid",userEntity.getPer_privacy_id()+"");
										params.addQueryStringParameter("perconsumeobjectid",userEntity.getPer_consume_id()+"");
										params.addQueryStringParameter("persocialinforobjectid",userEntity.getPer_social_infor_id()+"");
										params.addQueryStringParameter("perexpeducationid",userEntity.getPer_expeducation_id()+"");
										params.addQueryStringParameter("perexpjobid",userEntity.getPer_expjob_id()+"");
										params.addQueryStringParameter("perexpotherid",userEntity.getPer_expother_id()+"");
									}
								}
								//上传名片上图片
								if (!TextUtils.isEmpty(entity.getPerPortrait()) 
										&& entity.getPerPortrait().contains("/")
										&& !entity.getPerPortrait().contains("http")) {
									// Only a local path is uploaded, meaning one that contains "/"
									// and not "http". A URL or a bare file name is left as it is.
									params.addBodyParameter("perportrait", 
											new File(entity.getPerPortrait()));
									// Once the file is attached, only its name is kept, so
									// "/sdcard/a/b.jpg" becomes "b.jpg". This must happen before
									// the entity is serialized into perobjectjson. Only the
									// in-memory entity changes, because the later database update
									// writes id columns only.
									String strPath = entity.getPerPortrait().substring(entity.getPerPortrait().lastIndexOf("/") + 1, entity.getPerPortrait().length());
									entity.setPerPortrait(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPer_portrait_life()) 
										&& entity.getPer_portrait_life().contains("/")
										&& !entity.getPer_portrait_life().contains("http")) {
									params.addBodyParameter("perportraitlife", 
											new File(entity.getPer_portrait_life()));
									String strPath = entity.getPer_portrait_life().substring(entity.getPer_portrait_life().lastIndexOf("/") + 1, entity.getPer_portrait_life().length());
									entity.setPer_portrait_life(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPer_portrait_social()) 
										&& entity.getPer_portrait_social().contains("/")
										&& !entity.getPer_portrait_social().contains("http")) {
									params.addBodyParameter("perportraitsocial", 
											new File(entity.getPer_portrait_social()));
									String strPath = entity.getPer_portrait_social().substring(entity.getPer_portrait_social().lastIndexOf("/") + 1, entity.getPer_portrait_social().length());
									entity.setPer_portrait_social(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPerUnitLog()) 
										&& entity.getPerUnitLog().contains("/")
										&& !entity.getPerUnitLog().contains("http")) {
									params.addBodyParameter("perunitlog", 
											new File(entity.getPerUnitLog()));
									String strPath = entity.getPerUnitLog().substring(entity.getPerUnitLog().lastIndexOf("/") + 1, entity.getPerUnitLog().length());
									entity.setPerUnitLog(strPath);
								}
								// gson writes only @Expose fields of the card and the three single
								// objects. gsonAll writes every field of the list items, which are
								// then Base64-encoded.
								Gson gson = new GsonBuilder()
										.excludeFieldsWithoutExposeAnnotation()
										.create();
								Gson gsonAll = new Gson();
								JSONObject jsonPri = new JSONObject(gson.toJson(priEntity));
								// Each of the three objects carries the card's per_private flag.
								jsonPri.put("per_private", entity.getPerPrivate());
								JSONObject jsonCon = new JSONObject(gson.toJson(conEntity));
								jsonCon.put("per_private", entity.getPerPrivate());
								JSONObject jsonSoc = new JSONObject(gson.toJson(socEntity));
								jsonSoc.put("per_private", entity.getPerPrivate());
								params.addBodyParameter("perobjectjson",
										gson.toJson(entity));
								params.addBodyParameter("perprivacyobjectjson", 
										jsonPri.toString());
								params.addBodyParameter("perconsumeobjectjson", 
										jsonCon.toString());
								params.addBodyParameter("persocialinforobjectjson", 
										jsonSoc.toString());
								params.addBodyParameter("perexpeducationjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listEducation)));
								params.addBodyParameter("perexpjobjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listJob)));
								params.addBodyParameter("perexpotherjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listOther)));
								HttpUtils http = new HttpUtils();
								http.send(HttpRequest.HttpMethod.POST,
										UIControlUtil.webUrl + strWeb, 
										params,new RequestCallBack<String>() {

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												try {
													System.out.println(responseInfo.result);
													JSONObject jsonObj = new JSONObject(responseInfo.result);
													int resultCode = jsonObj.getInt("result");
													// Server ids are written back only after an insert.
													// A negative result does not stop the run: the chain
													// still moves on to the next card.
													if(resultCode >= 0 && strWeb.equals("per/insert.do")){
														TPerAddrListEntity tperentity = new TPerAddrListEntity();
														tperentity.setId(entity.getId());
														tperentity.setPer_addr_list_id(jsonObj.getInt("peraddrid"));
														tperentity.setPer_expeducation_id(jsonObj.getInt("perexpeducationid"));
														tperentity.setPer_expjob_id(jsonObj.getInt("perexpjobid"));
														tperentity.setPer_expother_id(jsonObj.getInt("perexpotherid"));
														// Only the four id columns are written. Other
														// columns of the local row are untouched.
														dbUtils.update(tperentity,"per_addr_list_id","per_expeducation_id","per_expjob_id","per_expother_id");
														
														TPerPrivacyEntity privacyEntity = new TPerPrivacyEntity();
														privacyEntity.setPer_privacy_id(jsonObj.getInt("perprivacyid"));
														// A per_addr_list_id of 0 or more means the row
														// existed locally at lookup time, so only its server
														// id is updated. Otherwise a new row linked to the
														// card is saved.
														if(priEntity != null && priEntity.getPer_addr_list_id() >= 0){
															privacyEntity.setId(priEntity.getId());
															dbUtils.update(privacyEntity,"per_privacy_id");
														}else{
															privacyEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(privacyEntity);
														}
														
														TPerSocialInforEntity socialInfoEntity = new TPerSocialInforEntity();
														socialInfoEntity.setPer_social_infor_id(jsonObj.getInt("persocialinforid"));
														if(socEntity != null && socEntity.getPer_addr_list_id() >= 0){
															socialInfoEntity.setId(socEntity.getId());
															dbUtils.update(socialInfoEntity,"per_social_infor_id");
														}else{
															socialInfoEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(socialInfoEntity);
														}
														
														TPerConsumeEntity consEntity = new TPerConsumeEntity();
														consEntity.setPer_consume_id(jsonObj.getInt("perconsumeid"));
														if(conEntity != null && conEntity.getPer_addr_list_id() >= 0){
															consEntity.setId(conEntity.getId());
															dbUtils.update(consEntity,"per_consume_id");
														}else{
															consEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(consEntity);
														}
													}
													// The next index comes from the shared field, not
													// from n, so cid must equal n on entry.
													cid++;
													if (cid < arrListTperSyn.size()) {
														synCards(cid, type);
													} else {
														sendState = 0;
														loadDialog.dismiss();
														mContext.sendBroadcast(new Intent(
																"exportCard"));
														mHandler.obtainMessage(3,11).sendToTarget();
														// Type 1 is a two-way run: both sync dates are set,
														// and the count shown is webSize - webIsHave + list
														// size. For example, 10 on the web, 3 updated and 5
														// uploaded gives 12.
														if (type == 1) {
															spUtil.setCardSynDateUp(TimeUtil
																	.getDateTimeNow());
															spUtil.setCardSynDateDown(TimeUtil
																	.getDateTimeNow());
															mHandler.obtainMessage(5,
																			"已上下互增"+(webSize-webIsHave+arrListTperSyn.size())+"条")
																			.sendToTarget();
															FragmentPageDirector.blImport = true;
														} else {
															spUtil.setCardSynDateUp(TimeUtil
																	.getDateTimeNow());
															mHandler.obtainMessage(5,
																			"已向上同步"+arrListTperSyn.size()+"条")
																			.sendToTarget();
														}
													}
												} catch (Exception e1) {
													sendState = 0;
													loadDialog.dismiss();
													mHandler.obtainMessage(5,
																	"同步失败")
																	.sendToTarget();
												}
											}
											
											@Override
											public void onFailure(HttpException error,
													String msg) {
												// The failure text is matched without regard to
												// case: timeout first, then Apache client errors,
												// otherwise a generic message.
												String strUp = msg.toUpperCase();
												if (strUp.contains("TIMEOUT")) {
													mHandler.obtainMessage(5,
																	"网络太慢，请稍后再试")
																	.sendToTarget();
												} else if (strUp.contains("APACHE")) {
													mHandler.obtainMessage(5,
																	"网络异常,请检查网络")
																	.sendToTarget();
												} else {
													mHandler.obtainMessage(5,
																	"同步失败")
																	.sendToTarget();
												}
												// Every path that ends the run resets sendState and
												// dismisses the dialog.
												sendState = 0;
												loadDialog.dismiss();
											}
										});

							} catch (Exception e) {
								sendState = 0;
								loadDialog.dismiss();
								mHandler.obtainMessage(5, "同步失败").sendToTarget();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							String strUp = msg.toUpperCase();
							if (strUp.contains("TIMEOUT")) {
								mHandler.obtainMessage(5,
												"网络太慢，请稍后再试")
												.sendToTarget();
							} else if (strUp.contains("APACHE")) {
								mHandler.obtainMessage(5, "网络异常,请检查网络")
										.sendToTarget();
							} else {
								mHandler.obtainMessage(5, "同步失败")
										.sendToTarget();
							}
							sendState = 0;
							loadDialog.dismiss();
						}
					});
		} catch (Exception e) {
			sendState = 0;
			loadDialog.dismiss();
			mHandler.obtainMessage(5, "同步失败").sendToTarget();
		}

	}
}
