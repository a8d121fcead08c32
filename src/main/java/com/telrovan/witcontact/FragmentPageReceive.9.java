package com.telrovan.witcontact;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {

	List<TPerAddrListEntity> arrListTperSyn;
	Gson gson;
	int sendState=0;
	int webSize=0;
	int cid=0;

	/*** 
	 * @param strReturnJson
	 * @param ttype   1:同步；2：向下覆盖数据；3：向下添加数据
	 */
	private void webToDown(String strReturnJson,int ttype)
	{
		try {
			// Progress messages use what=3 with arg 1 to 10 in step order, so a receiver can show
			// how far the download has got. Keep the numbers rising if steps are added.
			mHandler.obtainMessage(3,1).sendToTarget();
			webSize=0;
			Gson gson=new Gson();
			JSONObject json=new JSONObject(strReturnJson);
			HashMap<String,Integer> mapId=new HashMap<String, Integer>();  //现在与web端列表id对应
			List<TPerAddrListEntity> listPer=gson.fromJson(json.getString("peraddlist"), new TypeToken<List<TPerAddrListEntity>>(){}.getType());
			if(listPer!=null&&listPer.size()>0)
			{
				// This counts the list before the ttype 3 removal below. Only the overwrite
				// message uses it.
				webSize=listPer.size();
				JSONArray perconsumelist=json.getJSONArray("perconsumelist");
				JSONArray perexplist=json.getJSONArray("perexplist");
				JSONArray perprivacylist=json.getJSONArray("perprivacylist");
				JSONArray persocialinforlist=json.getJSONArray("persocialinforlist");
				// Overwrite empties all seven tables first. Rows are then saved in one batch after
				// the loop, so no per-row existence check or transaction is used for this mode.
				if(ttype==2)
				{
					dbUtils.deleteAll(TPerAddrListEntity.class);
					dbUtils.deleteAll(TPerConsumeEntity.class);
					dbUtils.deleteAll(TPerPrivacyEntity.class);
					dbUtils.deleteAll(TPerSocialInforEntity.class);
					dbUtils.deleteAll(TPerExpEducationEntity.class);
					dbUtils.deleteAll(TPerExpJobEntity.class);
					dbUtils.deleteAll(TPerExpOtherEntity.class);
				}
				else if(ttype==3) //去除自己
				{
					int i=0;
					for (TPerAddrListEntity perEntity:listPer) {
						if(perEntity.getPerPrivate()==1)
						{
							listPer.remove(i);
							break;
						}
						i++;
					}
				}
				if(ttype!=2)
				{
					// Sync and append update rows one at a time inside the loop, so they share one
					// transaction. Overwrite skips it because it saves in bulk afterwards.
					dbUtils.getDatabase().beginTransaction();
				}
				int index=0;
				for (TPerAddrListEntity perEntity:listPer) {
					// perexplist holds three entries per person, read in order as education, job,
					// other. For example, the person at index 2 reads entries 6, 7 and 8, so the
					// array needs at least 3 × listPer.size() entries.
					JSONObject objct1=perexplist.getJSONObject(index*3);
					JSONObject objct2=perexplist.getJSONObject(index*3+1);
					JSONObject objct3=perexplist.getJSONObject(index*3+2);
					if(!TextUtils.isEmpty(perEntity.getPerFullName()))
					{
					perEntity.setPerPinyin(PinYin.getPYFisrt(perEntity.getPerFullName()));
					perEntity.setPer_pinyin_all(PinYin.getPinYin(perEntity.getPerFullName()));   //全拼
					}
					if(!TextUtils.isEmpty(perEntity.getPerUnitName()))
					{
						perEntity.setPer_unit_py_short(PinYin.getPYFisrt(perEntity.getPerUnitName()));
					}
					perEntity.setPer_expeducation_id(objct1.getInt("per_exp_id"));
				    perEntity.setPer_expjob_id(objct2.getInt("per_exp_id"));
				    perEntity.setPer_expother_id(objct3.getInt("per_exp_id"));
				    
				    //判断是否有0的情况出现
				    if(perEntity.getPerPhone0()!=null&&perEntity.getPerPhone0().equals("0"))
				    {
				    	perEntity.setPerPhone0("");
				    }
				    if(perEntity.getPerPhone1()!=null&&perEntity.getPerPhone1().equals("0"))
				    {
				    	perEntity.setPerPhone1("");
				    }
				    if(perEntity.getPerPhone2()!=null&&perEntity.getPerPhone2().equals("0"))
				    {
				    	perEntity.setPerPhone2("");
				    }
				    if(ttype!=2)
				    {
				    	// getCardIsExist returns -1 when no local card matches this phone and
				    	// perPrivate pair.
				    	int id=getCardIsExist(perEntity.getUserphone(), perEntity.getPerPrivate()+"");
				    	if(id!=-1)
				    	{
				    		// The local id is reused, and all child rows pointing at it are
				    		// deleted. The downloaded child rows saved below then replace them
				    		// instead of duplicating them.
				    		perEntity.setId(id);
				    		dbUtils.delete(TPerConsumeEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerPrivacyEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerSocialInforEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpJobEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpEducationEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpOtherEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.saveOrUpdate(perEntity);
				    	}
				    	else
				    	{
				    		// saveBindingId writes the newly assigned local id back into the
				    		// entity. The mapId loop below relies on that.
				    		dbUtils.saveBindingId(perEntity);
				    	}
				    }
				    index++;
				}
				if(ttype!=2)
				{
					dbUtils.getDatabase().setTransactionSuccessful();
					dbUtils.getDatabase().endTransaction();
				}
				else
				{
					dbUtils.saveBindingIdAll(listPer);
				}
				// This must run after the rows are saved so getId() holds local ids. Keys are
				// server ids as strings because the child rows are looked up with getString.
				for (TPerAddrListEntity perEntity1:listPer) {
					//获取此时的id
					mapId.put(perEntity1.getPer_addr_list_id()+"", perEntity1.getId());
				}
					mHandler.obtainMessage(3,2).sendToTarget();
				
				//存储所有下载的数据
				List<TPerPrivacyEntity> listPriva = new ArrayList<TPerPrivacyEntity>();
				List<TPerSocialInforEntity> listSoc = new ArrayList<TPerSocialInforEntity>();
				List<TPerConsumeEntity> listCons = new ArrayList<TPerConsumeEntity>();
				List<TPerExpEducationEntity>listExpEduca=new ArrayList<TPerExpEducationEntity>();
				List<TPerExpJobEntity>listExpJob = new ArrayList<TPerExpJobEntity>();
				List<TPerExpOtherEntity>listExpOther = new ArrayList<TPerExpOtherEntity>();
				for (int j = 0; j < perconsumelist.length(); j++) {
					JSONObject obj = perconsumelist.getJSONObject(j);
					// Child rows whose server id has no saved person, such as the entry removed in
					// append mode, are skipped.
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerConsumeEntity consEntity = gson.fromJson(obj.toString(), TPerConsumeEntity.class);
					consEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					// The display values for sizes are filled in only for rows flagged
					// per_private==1. The contains() test stops getInt from throwing when the key
					// is absent.
					if(obj.toString().contains("per_private")&&obj.getInt("per_private")==1)
					{
						consEntity.setPer_dress_size_value(UIControlUtil.getDressValue(consEntity.getPerDressCode()));
						consEntity.setPer_pants_size_value(UIControlUtil.getPantsValue(consEntity.getPerPantsCode()));
						consEntity.setPer_shoes_size_value(UIControlUtil.getShoesValue(consEntity.getPerShoesSize()));
					}
					listCons.add(consEntity);
				}
				for (int j = 0; j < perprivacylist.length(); j++) {
					JSONObject obj = perprivacylist.getJSONObject(j);
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerPrivacyEntity privEntity = gson.fromJson(obj.toString(), TPerPrivacyEntity.class);
					privEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					listPriva.add(privEntity);
				}
				for (int j = 0; j < persocialinforlist.length(); j++) {
					JSONObject obj = persocialinforlist.getJSONObject(j);
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerSocialInforEntity socEntity = gson.fromJson(obj.toString(), TPerSocialInforEntity.class);
					socEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					if(obj.toString().contains("per_private")&&obj.getInt("per_private")==1)
					{
						socEntity.setPer_children_value(UIControlUtil.getSonValue(socEntity.getPer_children()));
						socEntity.setPer_zodiac_value(UIControlUtil.getZodiacValue(socEntity.getPerZodiac()));
						socEntity.setPer_constellation_value(UIControlUtil.getConstellationValue(socEntity.getPerConstellation()));
						socEntity.setPer_marriage_value(UIControlUtil.getMaryValue(socEntity.getPerMarriage()));
						
					}
					listSoc.add(socEntity);
				}
				// A bad experience entry ends this loop silently. Whatever was collected so far is
				// still saved below, and the other child tables are unaffected.
				try {
					for (int j = 0; j < perexplist.length(); j++) {
						JSONObject obj = perexplist.getJSONObject(j);
						if (!mapId.containsKey(obj.getString("per_addr_list_id")))
							continue;
						int type=obj.getInt("per_exp_type");					
						// per_content_json is Base64 text. Empty content or the literal "null" is
						// skipped.
						String strJson=StringUtils.base64ToString(obj.getString("per_content_json"));
						if(TextUtils.isEmpty(strJson)||strJson.equals("null"))  //为空时不处理
							continue;
						
						if(type==1)
						{
							List<TPerExpEducationEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpEducationEntity>>(){}.getType());
							for (TPerExpEducationEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpEduca.add(entityexp);
							}
						}
						else if(type==2)
						{
							List<TPerExpJobEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpJobEntity>>(){}.getType());
							for (TPerExpJobEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpJob.add(entityexp);
							}
						} 
						else if(type==3)
						{
							List<TPerExpOtherEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpOtherEntity>>(){}.getType());
							for (TPerExpOtherEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpOther.add(entityexp);
							}
						} 
					
							
					}
					
				} catch (Exception e) { }
				dbUtils.saveAll(listPriva);
				mHandler.obtainMessage(3,3).sendToTarget();
				dbUtils.saveAll(listSoc);
				mHandler.obtainMessage(3,4).sendToTarget();
				dbUtils.saveAll(listCons);
				mHandler.obtainMessage(3,5).sendToTarget();
				dbUtils.saveAll(listExpEduca);
				mHandler.obtainMessage(3,6).sendToTarget();
				dbUtils.saveAll(listExpJob);
				mHandler.obtainMessage(3,7).sendToTarget();
				dbUtils.saveAll(listExpOther);
				mHandler.obtainMessage(3,8).sendToTarget();
				// The four card downloads are asynchronous, so progress 10 is sent before their
				// results arrive.
				sysGroupCataDown();
				mHandler.obtainMessage(3,9).sendToTarget();
				//处理名片夹
				sysDownCards(1);
				sysDownCards(2);
				sysDownCards(3);
				sysDownCards(4);
				mHandler.obtainMessage(3,10).sendToTarget();
			}
			if(ttype==2||ttype==3)
			{
				// Both overwrite and append mark the import done and record the download time. The
				// upload time is set only when rows actually came down.
				FragmentPageDirector.blImport=true;
				sendState=0;
				spUtil.setCardSynDateDown(TimeUtil.getDateTimeNow());
				if(ttype==2)
				{
					spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
					downPhotoZip(spUtil.getCoverDownDate());
					FragmentPageDirector.blDown=true;
					mHandler.obtainMessage(5,"已向下覆盖"+webSize+"条").sendToTarget();
				}
				else if(ttype==3)
				{
					if(listPer==null||listPer.size()==0)
					{
						mHandler.obtainMessage(5,"本地已经是最新无需添加").sendToTarget();
					}
					else
					{
						spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
						downPhotoZip(spUtil.getCoverDownDate());
						mHandler.obtainMessage(5,"已向下同步"+listPer.size()+"条").sendToTarget();
					}
				}
			}
			else if(ttype==1)
			{
				// If local people are still waiting to go up, synCards takes over and the dialog
				// stays open. Otherwise the sync finishes here.
				if(arrListTperSyn.size()>0)   //处理同步上去的人员
				{
					synCards(cid,1);
				}
				else
				{ 
					sendState=0;
					loadDialog.dismiss();
					spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
					spUtil.setCardSynDateDown(TimeUtil.getDateTimeNow());
					if(listPer.size()>0)
					{
						mHandler.obtainMessage(5,"已上下互增"+listPer.size()+"条").sendToTarget();
						FragmentPageDirector.blImport = true;
					}
					else
					{
						mHandler.obtainMessage(5,"已是最新无需同步").sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or saving ends here. It resets sendState so a new sync can
			// start and closes the dialog.
			sendState=0;
			loadDialog.dismiss();
			mHandler.obtainMessage(5,"同步失败").sendToTarget();
		}
	}
	
	CustomProgressDialog loadDialog;
	TPerSocialInforEntity socEntity;
	String strJson;
	
	/**
	 * 处理本地名片更新服务器的情况
	 */
	private void sysCards()
	{
		try {
			TUserInforEntity userEntity=(TUserInforEntity)dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_guid","=",spUtil.getGuid()));
			TPerCardJsonEntity cardEntity=(TPerCardJsonEntity)dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			if(!TextUtils.isEmpty(cardEntity.getJsonBusiness()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_business_id()+""); 
				   // The card JSON travels Base64-encoded in the body, matching the decoding in
				   // sysDownCards.
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonBusiness()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,new RequestCallBack<String>(){
					   @Override
					   public void onFailure(HttpException arg0, String arg1) {
						System.out.println("名片同步失败"+arg1);
					   }
					   @Override
					   public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("名片同步成功"+arg0.result);
					   } 
				   });
			}
			if(!TextUtils.isEmpty(cardEntity.getJsonLife()))
			    {
					   HttpUtils http=new HttpUtils();
					   RequestParams params=new RequestParams();
					   params.addQueryStringParameter("token", spUtil.getUserToken());
					   params.addQueryStringParameter("userguid",spUtil.getGuid());
					   params.addQueryStringParameter("usercardid", userEntity.getCard_life_id()+""); 
					   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonLife()));
					   // Only the business card request reports its outcome, and only to the
					   // console. The others pass no callback.
					   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
			    }
			if(!TextUtils.isEmpty(cardEntity.getJsonWord()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_word_id()+""); 
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonWord()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
		    }
			if(!TextUtils.isEmpty(cardEntity.getJsonCustom()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_myself_id()+""); 
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonCustom()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
		    }
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 下载名片数据
	 * @param ctype
	 */
	private void sysDownCards(final int ctype)
	{
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("token", spUtil.getUserToken());
		params.addQueryStringParameter("userguid",spUtil.getGuid());
		params.addQueryStringParameter("usercardtype",ctype+"");
		// Connection timeout of 8000 ms.
		HttpUtils httpPost=new HttpUtils(8000);
		httpPost.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/query.do",params,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//保存数据  
			   try {
				   JSONObject obj=new JSONObject(arg0.result);
					 //保存名片
					if(obj.getInt("result")>=0)
					{ 
					   String strCont=obj.getJSONObject("card").getString("user_content");
					   TPerCardJsonEntity perentity=dbUtils.findFirst(TPerCardJsonEntity.class);
					   // The new entity carries only this card type's field.
					   TPerCardJsonEntity entity=new TPerCardJsonEntity();
					   if(ctype==1)
					   {
						   entity.setJsonBusiness(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);
						   }
						   else
						   {
							   // Only the named column is updated for this guid, so the other
							   // three card types already stored are left as they are.
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_business");
						   }
						 mHandler.sendEmptyMessage(12);
					   }
					   else if(ctype==2)
					   {
						   entity.setJsonLife(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_life");   
						   }
						 mHandler.sendEmptyMessage(13);
					   }
					   else if(ctype==3)
					   {
						   entity.setJsonWord(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_word");   
						   }
						 mHandler.sendEmptyMessage(14);
					   }
					   else if(ctype==4)
					   {
						   entity.setJsonCustom(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_custom");   
						   }
						 mHandler.sendEmptyMessage(15);
					   }
					}
				} catch (Exception e) {
				}			
			}
		});
	}
	
}
