package com.telrovan.witcontact;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.FormFile;
import com.telrovan.util.SocketHttpRequester;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment{
	ArrayList<View> midArrViews =new ArrayList<View>();
	
	LinearLayout linlayListItemTool;
	
	LinearLayout linLayoutGetCardBody;
	SlideCutListView listViewCol;
	Gson gson;
	
	String strJson;
	int sendState=0;
	boolean blLoadQr=false;boolean blLoadSend=false;boolean blLoadSys=false;
	
	List<TPerAddrListEntity> arrListPers;
	boolean blSend=true;
	
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerConsumeEntity conEntity;
	CustomProgressDialog loadDialog;
	/**
	 *1: new card 
	 *2:faster receive
	 *3:input receive
	 *4:send 
	 *5:sys websit 
	 */
	private void loadViewVisib(int index){
		// Only tagged children are compared. Each tag must parse as an int, because
		// Integer.valueOf throws on anything else.
		List<View> listToolLine=UIControlUtil.getAllChildViews(linlayListItemTool);
		for(View view:listToolLine){
			if(view.getTag()!=null){
				int intTag=Integer.valueOf(view.getTag().toString());
				if(intTag==index){
					view.setBackgroundColor(Color.parseColor("#80eeeeee"));
				}else{
					view.setBackgroundResource(R.drawable.bg_null);
				}
			}
		}
	}
	
	private LinearLayout newTextViewTool(int bg,int count,final int item){
		LinearLayout lay=new LinearLayout(mContext);
		lay.setTag(item+"");
		// Each button is an equal share of CW. Item 3 starts highlighted to match the view shown
		// first.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cssWit.CW/count, cssWit.H);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setClickable(true);
		if(item==3){lay.setBackgroundColor(Color.parseColor("#80eeeeee"));
		}else{lay.setBackgroundResource(R.drawable.bg_null);}
		
		RelativeLayout.LayoutParams paramsImg=new RelativeLayout.LayoutParams(M*2, M*2);
		paramsImg.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		ImageView imgTool=new ImageView(mContext);
		imgTool.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgTool.setBackgroundResource(bg);
		imgTool.setLayoutParams(paramsImg);
		lay.addView(imgTool);
		lay.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {				
				// Item 1 opens an activity (request code 113), so the highlight stays where it
				// was.
				if(item!=1){loadViewVisib(item);}
				// Items 2..5 show midArrViews 0..3. The views for 2, 4 and 5 are built on first
				// click only, guarded by their bl flags.
				switch (item) {
				case 1:
					if(!ClickUtil.isFastClick()){
						Intent intent =new Intent(mContext, NewCardActivity.class);
						mContext.startActivityForResult(intent, 113);
					}		
					break;
				case 2:
					if(!blLoadQr){
						blLoadQr=true;
						createQRCodeViews();	
					}
					setMidViewsVisibility(0);
					break;			
				case 3:
					setMidViewsVisibility(1);
					break;
				case 4:
					if(!blLoadSend){
						blLoadSend=true;
						createLayoutSend();
						getCardListInfo();
					}
					// A visibility of 0 is View.VISIBLE. The card list is scrolled to the top only
					// while its body is shown.
					if(linLayoutGetCardBody.getVisibility()==0){
						listViewCol.setSelection(0);
					}				
					setMidViewsVisibility(2);
					break;
				case 5:
					if(!blLoadSys){
						blLoadSys=true;
						createSysWebLayout();
					}
					setMidViewsVisibility(3);
					break;
				
				default:
					break;
				}
			}});
		return lay;
	}
	
	private void setMidViewsVisibility(int index){
		for(int i=0;i<midArrViews.size();i++){
			View view=midArrViews.get(i);
			if(i==index){
				view.setVisibility(View.VISIBLE);
				
			}else{
				if(view!=null){view.setVisibility(View.GONE);}
				
			}
		}
	}
	
	ArrayList<FormFile> arrFiles;
	/**
	 * A path containing "witcontact/" is used as is. A bare .jpg name is resolved under the user's
	 * guid folder. Any other path gives an empty file path. The file is queued only when its
	 * stream opens.
	 */
	private void putImageMySelf(String strPath,String fileName){
		if(!TextUtils.isEmpty(strPath)){
			String filePath="";
			if(strPath.contains("witcontact/")){
				filePath=strPath;
			}else if(strPath.contains(".jpg")){
				filePath=MyApplication.getMyApp().getSDPath()+"/witcontact/"+ spUtil.getGuid()+"/"+strPath;
			}
			File file=new File(filePath);
			FormFile formF=new FormFile(spUtil.getGuid()+fileName, file, "images", "application/octet-stream");
			if(formF!=null&&formF.getInStream()!=null){
				arrFiles.add(formF);
			}
		}
	}
	
	/**
	 * Returns the name after the last '/', or the bare .jpg name, e.g. "/sdcard/a/b.jpg" gives
	 * "b.jpg". It returns "" when the file cannot be opened. An exception returns whatever name
	 * was already set.
	 */
	private String putImageParams(String strPath){
		String strFileName="";
		try{
		if(!TextUtils.isEmpty(strPath)){
			if(strPath.contains("/")){
				strFileName=strPath.substring(strPath.lastIndexOf("/")+1, strPath.length());
				File file=new File(strPath);
				FormFile formF=new FormFile(strFileName, file, "images", "application/octet-stream");
				if(formF!=null&&formF.getInStream()!=null){
					arrFiles.add(formF);
				}else{
					strFileName="";
				}
			}else if(strPath.contains(".jpg")){
				strFileName=strPath;
				String path=MyApplication.getMyApp().getSDPath()+"/witcontact/"+spUtil.getGuid()+"/"+strPath;
				File file=new File(path);
				FormFile formF=new FormFile(strFileName, file, "images", "application/octet-stream");
				if(formF!=null&&formF.getInStream()!=null){
					arrFiles.add(formF);
				}else{
					strFileName="";
				}
			}
			
		}	
		}catch(Exception ex){
			
		}
		return strFileName;
	}
	
	/**
	 * Sends cards start..end-1 as one multipart post, then recurses for the next 200 until the
	 * list is done. sendPage must equal start/200 on entry, because the next start is sendPage*200
	 * after the increment. With 450 cards and a first call of (0,200,...): (200,400,2), then
	 * (400,450,2). Every batch after the first is posted with page 2.
	 */
	private void sendPer(int start,int end,int page){
		try{
			sendPage++;
			// This Gson writes only @Expose fields of the card, privacy, consume and social
			// entities. gsonList below writes every field of the experience lists.
			Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			Gson gsonList=new Gson();
			JSONArray jsonArr=new JSONArray();		
			arrFiles=new ArrayList<FormFile>();
			for(int i=start;i<end;i++){
				TPerAddrListEntity entity=arrListPers.get(i);
				if(entity.getPerPrivate()==1){
					putImageMySelf(entity.getPerPortrait(),"_wit_myself_portrait.jpg");
					putImageMySelf(entity.getPerUnitLog(),"_wit_unit_portrait.jpg");
					putImageMySelf(entity.getPer_portrait_life(),"_wit_life_portrait.jpg");
					putImageMySelf(entity.getPer_portrait_social(),"_wit_word_portrait.jpg");
					
					// The entity is rewritten in place to the guid-prefixed names that
					// putImageMySelf gives the uploaded files, so the JSON names the same files.
					// The entities in arrListPers keep these names after the upload.
					entity.setPerPortrait(spUtil.getGuid()+"_wit_myself_portrait.jpg");
					entity.setPerUnitLog(spUtil.getGuid()+"_wit_unit_portrait.jpg");
					entity.setPer_portrait_life(spUtil.getGuid()+"_wit_life_portrait.jpg");
					entity.setPer_portrait_social(spUtil.getGuid()+"_wit_word_portrait.jpg");
				}else{
					String pathPor=putImageParams(entity.getPerPortrait());
					String pathUnit=putImageParams(entity.getPerUnitLog());
					// An empty string is stored when the image file could not be opened, so the
					// server is not sent a name with no file behind it.
					entity.setPerPortrait(pathPor);
					entity.setPerUnitLog(pathUnit);
				}						
				TPerPrivacyEntity priEntity=dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id","=",entity.getId()));
				TPerSocialInforEntity socEntity=dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id","=",entity.getId()));			
				TPerConsumeEntity conEntity=dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpJobEntity> listJob=dbUtils.findAll(Selector.from(TPerExpJobEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpEducationEntity> listEducation=dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpOtherEntity> listOther=dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).where("per_addr_list_id","=",entity.getId()));
				
				JSONObject jsonObj=new JSONObject();				
				JSONObject jsonPerObj=new JSONObject(gson.toJson(entity));
				jsonObj.put("perobjectjson", jsonPerObj);
				// A missing row becomes an empty entity, so each card object always has all four
				// keys. The card's per_private flag is copied into each of them.
				if(priEntity==null){priEntity=new TPerPrivacyEntity();}
				JSONObject jsonPri=new JSONObject(gson.toJson(priEntity));
				jsonPri.put("per_private", entity.getPerPrivate());
				jsonObj.put("perprivacyobjectjson", jsonPri);
				if(conEntity==null){conEntity=new TPerConsumeEntity();}
				JSONObject jsonCon=new JSONObject(gson.toJson(conEntity));
				jsonCon.put("per_private", entity.getPerPrivate());
				jsonObj.put("perconsumeobjectjson", jsonCon);
				if(socEntity==null){socEntity=new TPerSocialInforEntity();}
				JSONObject jsonSoc=new JSONObject(gson.toJson(socEntity));
				jsonSoc.put("per_private", entity.getPerPrivate());				
				jsonObj.put("persocialinforobjectjson", jsonSoc);
				// Experience lists go as Base64 of their JSON. An empty or null list goes as "" so
				// the key is never left out.
				if(listEducation!=null&&listEducation.size()>0){
					jsonObj.put("perexpeducationjson", StringUtils.stringToBase64(gsonList.toJson(listEducation)));
				}else{jsonObj.put("perexpeducationjson", "");}
				if(listJob!=null&&listJob.size()>0){
					jsonObj.put("perexpjobjson", StringUtils.stringToBase64(gsonList.toJson(listJob)));
				}else{jsonObj.put("perexpjobjson", "");}
				if(listOther!=null&&listOther.size()>0){
					jsonObj.put("perexpotherjson", StringUtils.stringToBase64(gsonList.toJson(listOther)));
				}else{jsonObj.put("perexpotherjson", "");}
				
				jsonArr.put(jsonObj);
			}
			JSONObject jsonPerObj=new JSONObject();
			jsonPerObj.put("pers", jsonArr);
			HashMap<String,String> mapParams=new HashMap<String, String>();
			mapParams.put("token", spUtil.getUserToken());
			mapParams.put("userguid", spUtil.getGuid());
			mapParams.put("page", page+"");
			mapParams.put("perjson", jsonPerObj.toString());
			boolean bl=SocketHttpRequester.post(UIControlUtil.webUrl+"per/uploadperaddlist.do", mapParams, arrFiles);
			// On failure blSend is cleared and no later batch is sent. An exception only gets
			// printed, leaving blSend unchanged.
			if(bl){
				// upload the next batch of 200 cards
				if(end<arrListPers.size()){
					int star=sendPage*200;
					sendPer(star, (sendPage+1)*200>arrListPers.size()?arrListPers.size():(sendPage+1)*200,2);
				}
			}else{
				blSend=false;
			}		
		}catch(Exception ex){
			System.out.println("error:"+ex.getMessage());
		}		
	}
	
	
	int sendPage=0;
	private void synCardsWeb(final int ttype){
		try{
			RequestParams params=new RequestParams();	
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			// Type 2 uses a fixed early timestamp to fetch every card. Other types fetch only
			// cards since the last stored sync time. Everything comes in one page of up to 3000.
			if(ttype==2){
				params.addQueryStringParameter("percreatedatetime", "2000-01-01 12:00:00");
			}else{
				params.addQueryStringParameter("percreatedatetime", spUtil.getCardSynDateDown());
			}
			params.addQueryStringParameter("orderkey", "per_addr_list_id");
			params.addQueryStringParameter("orderasc", "0");
			params.addQueryStringParameter("page", "1");
			params.addQueryStringParameter("pagesize", "3000");		
			HttpUtils http=new HttpUtils();
			http.configTimeout(8000);
			http.configSoTimeout(8000);
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"per/query.do", params, new RequestCallBack<String>(){
				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {				
					// The result is handed to a new thread so webToDown does not run on the
					// callback thread.
					new Thread(new Runnable() {
                        @Override
                        public void run() {
                        	webToDown(responseInfo.result, ttype);
                        }
		            }).start();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {	
					// The toast is picked by matching text in msg. Every failure path resets
					// sendState to 0 and closes loadDialog.
					String strUp=msg.toUpperCase();
					if(strUp.contains("TIMEOUT")){
						ShowToast("网络太慢，请稍后再试");
					}else if(strUp.contains("APACHE")){
						ShowToast("网络异常,请检查网络");
					}else{
						ShowToast("同步失败");
					}
					sendState=0;
					loadDialog.dismiss();
				}
			});		
		}catch(Exception e){		
			sendState=0;
			ShowToast("同步失败");
			loadDialog.dismiss();
		}	
	}
	
	private void sysGroupCataDown(){
		final RequestParams params=new RequestParams();	
		params.addQueryStringParameter("token", spUtil.getUserToken());
		params.addQueryStringParameter("userguid", spUtil.getGuid());	
		HttpUtils http=new HttpUtils();
		http.configTimeout(8000);
		http.configSoTimeout(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"userclass/query.do", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					JSONObject obj=new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					int result=obj.getInt("result");
					// Any result of 0 or more counts as success. group and cata are stored apart,
					// each Base64 of its own JSON object, and listeners are told through the
					// "upGroup" broadcast.
					if(result>=0){
						strJson=StringUtils.base64ToString(obj.getString("message"));
						JSONObject jsItem=new JSONObject(strJson).getJSONObject("list");
						JSONObject jsItemGroup=new JSONObject();
						JSONObject jsItemCata=new JSONObject();
						jsItemGroup.put("group", jsItem.getJSONArray("group"));
						jsItemCata.put("cata", jsItem.getJSONArray("cata"));

						spUtil.setGroupData(StringUtils.stringToBase64(jsItemGroup.toString()));
						spUtil.setCateData(StringUtils.stringToBase64(jsItemCata.toString()));
						mContext.sendBroadcast(new Intent("upGroup"));
					}
				}catch(Exception ex){}			
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});		
	}
	/**
	 * This rebuilds the {"list":{"group":...,"cata":...}} shape that sysGroupCataDown splits up.
	 * The request has no callback, and a parse error skips the upload without notice.
	 */
	private void sysGroupCateUp(){
		try{
			RequestParams params=new RequestParams();	
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			JSONObject jsonObj=new JSONObject();
			JSONObject objBody=new JSONObject();
			String str =StringUtils.base64ToString(spUtil.getGroupData());
			JSONArray jsonArrGroup =new JSONObject(str).getJSONArray("group");
			objBody.put("group",jsonArrGroup);
			str =StringUtils.base64ToString(spUtil.getCateData());
			JSONArray jsonArrCata =new JSONObject(str).getJSONArray("cata");
			objBody.put("cata",jsonArrCata);
			jsonObj.put("list", objBody);
			params.addBodyParameter("json", StringUtils.stringToBase64(jsonObj.toString()));		
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"userclass/insert.do", params, null);	
		}catch(Exception ex){}				
	}
	
}
