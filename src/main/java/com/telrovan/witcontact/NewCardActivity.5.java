package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.UnderlinePageIndicator;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCardActivity extends BaseActivity {
	ScrollView scrollviewOne;

    int titleType=0;
    ArrayList<TextView> arrListTitleItems;
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;

    int isMyself=0;
    String strMd5Guid="";
    String strMd5Myself="";//个人头像的md5
    String strMd5Life="";//生活图片的md5
    String strMd5Word="";//工作图片的md5
    String strMd5Unit="";//单位logo的md5
	AbsoluteLayout absLayoutEdit;

	JSONArray jsonArrGroup=null;
	
	private UnderlinePageIndicator indicator;
    /**
     * 上传用户信息
     * @param entity
     */
    private void uploadMyselfInfo(TPerAddrListEntity entity,TPerPrivacyEntity tperPriacyEntity,TPerSocialInforEntity tperSocialEntity,TPerConsumeEntity consumeEntity,
    		List<TPerExpEducationEntity> listExpEducation,List<TPerExpJobEntity> listExpJob,List<TPerExpOtherEntity> listExpOther) {
        try {
            // Only when isMyself is 1 is anything sent. Any exception while building the request
            // is swallowed, so nothing is sent and the caller gets no signal.
            if (isMyself == 1) {
            	TUserInforEntity userEntity=(TUserInforEntity) dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_name","=",spUtil.getLoginUser()));
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("token", spUtil.getUserToken());
                params.addQueryStringParameter("userguid", spUtil.getGuid());//用户uuid
                params.addQueryStringParameter("perobjectid", userEntity.getPer_addr_id() + "");
                params.addQueryStringParameter("perprivacyobjectid", userEntity.getPer_privacy_id() + "");
                params.addQueryStringParameter("perconsumeobjectid", userEntity.getPer_consume_id() + "");
                params.addQueryStringParameter("persocialinforobjectid",userEntity.getPer_social_infor_id() + "");
                
                params.addQueryStringParameter("perexpeducationid",userEntity.getPer_expeducation_id() + "");
                params.addQueryStringParameter("perexpjobid",userEntity.getPer_expjob_id() + "");
                params.addQueryStringParameter("perexpotherid",userEntity.getPer_expother_id() + "");

                String strPath=MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/";
                
                // A value without "http" is a local file not yet uploaded. A value containing "/"
                // is used as an absolute path; otherwise it is taken relative to strPath, e.g.
                // "a.jpg" becomes strPath + "a.jpg".
                if(!TextUtils.isEmpty(entity.getPerPortrait()) && !entity.getPerPortrait().contains("http")){//判断用户头像是否上传,"/"说明是本地地址
                    if(!TextUtils.isEmpty(entity.getPerPortrait()) && entity.getPerPortrait().contains("/") && !entity.getPerPortrait().contains("http")){//如果是绝对路径
                        params.addBodyParameter("perportrait", new File(entity.getPerPortrait()));
                    }else{
                        params.addBodyParameter("perportrait", new File(strPath+entity.getPerPortrait()));//相对路径
                    }
                    
                    //修改地址为md5值后的地址
                    entity.setPerPortrait(strMd5Myself);
                }
                
                // Unlike the portrait, these three images are sent only when the value holds "/".
                // A bare file name is neither uploaded nor renamed.
                if(!TextUtils.isEmpty(entity.getPer_portrait_life()) && entity.getPer_portrait_life().contains("/") && !entity.getPer_portrait_life().contains("http")){//如果是绝对路径
                    params.addBodyParameter("perportraitlife", new File(entity.getPer_portrait_life()));
                    //修改地址为md5值后的地址
                    entity.setPer_portrait_life(strMd5Life);
                }
                
                if(!TextUtils.isEmpty(entity.getPer_portrait_social()) && entity.getPer_portrait_social().contains("/") && !entity.getPer_portrait_social().contains("http")){//如果是绝对路径
                    params.addBodyParameter("perportraitsocial", new File(entity.getPer_portrait_social()));
                    //修改地址为md5值后的地址
                    entity.setPer_portrait_social(strMd5Word);
                }
                
                if(!TextUtils.isEmpty(entity.getPerUnitLog()) && entity.getPerUnitLog().contains("/") && !entity.getPerUnitLog().contains("http")){//判断用户Logo是否上传
                    params.addBodyParameter("perunitlog", new File(entity.getPerUnitLog()));
                    //修改地址为md5值后的地址
                    entity.setPerUnitLog(strMd5Unit);
                }
                // gson writes only @Expose fields of the four objects. gsonAll writes every field
                // of the experience lists.
                Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                Gson gsonAll=new Gson();
                JSONObject jsonPri=new JSONObject(gson.toJson(tperPriacyEntity));
                // The entity's per_private is copied into the privacy, consume and social objects
                // so all four carry the same permission.
                jsonPri.put("per_private", entity.getPerPrivate());//修改同一权限
                JSONObject jsonCon=new JSONObject(gson.toJson(consumeEntity));
                jsonCon.put("per_private", entity.getPerPrivate());//修改同一权限
                JSONObject jsonSoc=new JSONObject(gson.toJson(tperSocialEntity));
                jsonSoc.put("per_private", entity.getPerPrivate());//修改同一权限
                
                params.addBodyParameter("perobjectjson", gson.toJson(entity));
                params.addBodyParameter("perprivacyobjectjson", jsonPri.toString());
                params.addBodyParameter("perconsumeobjectjson", jsonCon.toString());
                params.addBodyParameter("persocialinforobjectjson", jsonSoc.toString());

                params.addBodyParameter("perexpeducationjson", StringUtils.stringToBase64(gsonAll.toJson(listExpEducation)));
                params.addBodyParameter("perexpjobjson", StringUtils.stringToBase64(gsonAll.toJson(listExpJob)));
                params.addBodyParameter("perexpotherjson", StringUtils.stringToBase64(gsonAll.toJson(listExpOther)));
                
                HttpUtils http = new HttpUtils();
                // The reply is only printed. Nothing is retried and no local state depends on it.
                http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "per/update.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                            	System.out.println(arg0.result);
                            }
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                            	System.out.println(arg1);
                            }
                        });
            }
        } catch (Exception e) {
        }

    }
    
private void uploadCard(String cardType,String strContent){
    	
			RequestParams pms = new RequestParams();
			pms.addQueryStringParameter("token", spUtil.getUserToken());
			pms.addQueryStringParameter("userguid", spUtil.getGuid());
			pms.addQueryStringParameter("cardclass", cardType);
			// The content is Base64 encoded before it is sent. The reply is ignored either way.
			pms.addBodyParameter("content", StringUtils.stringToBase64(strContent));
			
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,UIControlUtil.webUrl + "user/qrcode.do",pms,new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                        }
                    });
		

    }
		    
    /**
     * 保存分组数据
     * @param arr
     */
    private void saveGropJson(String type,ArrayList<String> arr){
    	try {
			// The group data is parsed from the Base64 string once and cached. If parsing fails
			// the cache stays null and the next call tries again.
			if(jsonArrGroup==null){
				JSONObject jsonobj=new JSONObject(StringUtils.base64ToString(spUtil.getGroupData()));//初始化分组
				jsonArrGroup=jsonobj.getJSONArray("group");
			}
			// Each entry is [type, [values]]. Only the first entry whose type matches is extended.
			// An unknown type adds nothing. Changes stay in jsonArrGroup and are not written back
			// here.
			for(int i=0;i<jsonArrGroup.length();i++){
				JSONArray itemArr=jsonArrGroup.getJSONArray(i);
				if(itemArr.getString(0).equals(type)){
					
					for(String strvalue:arr){
						boolean bl=false;
						// The values array is read again for every candidate, so duplicates are
						// skipped even when they come from earlier items of arr in the same call.
						JSONArray jr=itemArr.getJSONArray(1);
						for(int j=0;j<jr.length();j++){
							String sss=jr.getString(j);
							if(strvalue.equals(sss)){
								bl=true;
								break;
							}
						}
						if(!bl){
							itemArr.getJSONArray(1).put(strvalue);
						}
					}
					
					break;
				}
			}
			
    	} catch (Exception e) {
		}
    }
    
    /**
     * 修改名片json
     * @param type
     * @param strJson
     * @param entity
     * @param perEty
     * @param socEty
     * @param conEty
     * @param listEducation
     * @param listJob
     * @param listOther
     * @return
     */
    @SuppressWarnings("unchecked")
	private String updateCards(int type, String strJson,TPerAddrListEntity entity,TPerPrivacyEntity perEty,TPerSocialInforEntity socEty,TPerConsumeEntity conEty,
    		List<TPerExpEducationEntity> listEducation,List<TPerExpJobEntity> listJob,List<TPerExpOtherEntity> listOther) {
		JSONObject jsonObjReturn = new JSONObject();
		try {
			jsonObjReturn.put("guid", spUtil.getGuid());
			jsonObjReturn.put("card_type", type);
			
			Gson gson=new Gson();

			
			JSONObject jsonPer=new JSONObject(gson.toJson(entity));
			JSONObject jsonPrivacy=new JSONObject(gson.toJson(perEty));
			JSONObject jsonSoc=new JSONObject(gson.toJson(socEty));
			JSONObject jsonCon=new JSONObject(gson.toJson(conEty));
			
			
			// Only top-level keys present in strJson reach the result, and a key whose value is ""
			// or "{}" is left out. If strJson cannot be parsed, the outer catch returns just guid
			// and card_type.
			JSONObject jsonObj = new JSONObject(strJson);
			Iterator<String> it = jsonObj.keys(); // 遍历jsonObject数据
			while (it.hasNext()) {
				String key = String.valueOf(it.next());// 获得key
				String value = jsonObj.getString(key);// 获得值
				
				if (value.equals("") || value.equals("{}")) {//如果为空，退出本次循环
					continue;
				}
				
				if (key.equals("per_addr_list")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							// A template sub-key is overwritten only when the entity's JSON has
							// it. Gson leaves null fields out by default, so a null entity field
							// keeps the template value. Only keys already in jsonItem are put, so
							// the key iterator never sees new entries.
							if (jsonPer.has(itemkey)) {
								if (itemkey.equals("per_portrait")) {//个人头像
									// An image field holds "" when the entity has no image;
									// otherwise it holds pathUserImg + strMd5Guid + "/" + the
									// matching md5 name, e.g. pathUserImg + "g1/" + "m1.jpg". The
									// md5 fields must be set before this method runs.
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Myself);
									}
								}else if (itemkey.equals("per_unit_log")) {//个人logo
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Unit);
									}
								}else if (itemkey.equals("per_portrait_life")) {//生活照
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Life);
									}
								}else if (itemkey.equals("per_portrait_social")) {//工作照
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Word);
									}
								}else {
									jsonItem.put(itemkey,jsonPer.get(itemkey));//正常
								}
								
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_addr_list", jsonItem);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}

				} else if (key.equals("per_privacy")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							if (jsonPrivacy.has(itemkey)) {
								jsonItem.put(itemkey,jsonPrivacy.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_privacy", jsonItem);
					} catch (Exception e) {
					}
				} else if (key.equals("per_social_infor")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							if (jsonSoc.has(itemkey)) {
								jsonItem.put(itemkey,jsonSoc.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_social_infor", jsonItem);
					} catch (Exception e) {
					}
				} else if (key.equals("per_consume")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							if (jsonCon.has(itemkey)) {
								jsonItem.put(itemkey,jsonCon.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_consume", jsonItem);
					} catch (Exception e) {
					}
				}
				else if(key.equals("per_exp_education")){//教育经历
					// For the experience sections the template value only marks the section as
					// present. The content is rebuilt from the list and Base64 encoded. A null
					// list fails inside this try, so only this section is dropped.
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpEducationEntity eItem:listEducation){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_education_type", eItem.getPerEducationType());
							jsonItem.put("per_school_name", eItem.getPerSchoolName());
							jsonItem.put("per_school_dept", eItem.getPerSchoolDept());
							jsonItem.put("per_school_class", eItem.getPerSchoolClass());
							jsonItem.put("per_school_position", eItem.getPerSchoolPosition());
							jsonItem.put("per_school_start_time", eItem.getPerSchoolStartTime());
							jsonItem.put("per_school_end_time", eItem.getPerSchoolEndTime());
							jsonItem.put("per_school_honor", eItem.getPerSchoolHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_education", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}
				else if(key.equals("per_exp_job")){//工作经历
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpJobEntity eItem:listJob){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_job_type", eItem.getPerJobType());
							jsonItem.put("per_job_unit_name", eItem.getPerJobUnitName());
							jsonItem.put("per_job_dept", eItem.getPerJobDept());
							jsonItem.put("per_job_position", eItem.getPerJobPosition());
							jsonItem.put("per_job_start_time", eItem.getPerJobStartTime());
							jsonItem.put("per_job_end_time", eItem.getPerJobEndTime());
							jsonItem.put("per_job_honor", eItem.getPerJobHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_job", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}else if(key.equals("per_exp_other")){//其他经历
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpOtherEntity eItem:listOther){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_other_exp_type", eItem.getPerOtherExpType());
							jsonItem.put("per_other_exp_unit", eItem.getPerOtherExpUnit());
							jsonItem.put("per_other_exp_work", eItem.getPerOtherExptWork());
							jsonItem.put("per_other_exp_start_time", eItem.getPerOtherExpStartTime());
							jsonItem.put("per_other_exp_end_time", eItem.getPerOtherExpEndTime());
							jsonItem.put("per_other_exp_honor", eItem.getPerOtherExpHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_other", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		return jsonObjReturn.toString();
	}
    
    private String nullToString(String str){
    	if(str==null){
    		return "";
    	}else{
    		return str;
    	}
    }
    
	@SuppressLint("NewApi")
	private String  getAbsItems(AbsoluteLayout view){
		String str="";
		for(int i=0;i<view.getChildCount();i++){	
			View viewItem=view.getChildAt(i);
			// Only plain TextViews count here, since DeletableEditText is excluded. They are
			// selected by an exact background of #00CCFF, and their texts are joined with commas,
			// e.g. "A" and "B" give "A,B".
			if(!(viewItem instanceof DeletableEditText) && viewItem instanceof TextView){
				ColorDrawable colorDrawable=  (ColorDrawable)viewItem.getBackground();
				int color=colorDrawable.getColor();
				if(color==Color.parseColor("#00CCFF")){
					str+=((TextView)viewItem).getText().toString()+",";
				}
			}
		}
		// This drops the trailing comma. When nothing is selected the result stays "".
		if(!str.equals("")){
			str=str.substring(0, str.length()-1);
		}
		return str;
	}
	
    private TextView newTitleItem(String text,final int type){
    	// Each title takes a quarter of (CW - M*12), so four fit in one row.
    	TextView textview=cssWit.BTN((cssWit.CW-M*12)/4, cssWit.H, cssWit.F4);
    	textview.setText(text);
    	// Type 0 starts highlighted as the initially selected title.
    	if(type==0){
    		textview.setTextColor(Color.parseColor("#FF0001"));
    	}
    	textview.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			
    			titleType=type;
    			
				// type doubles as the index into arrListTitleItems and the indicator page, so
				// titles must be added in type order.
				for(int i=0;i<arrListTitleItems.size();i++){
					TextView tvv=arrListTitleItems.get(i);
					if(i==type){
						tvv.setTextColor(Color.parseColor("#FF0001"));
					}else{
						tvv.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
				indicator.setCurrentItem(type);
			}
		});
    	return textview;
    }
    
	private void newEditItems(int id,int nextId,String text,String strHint,int color,int inputType,String etText,int editWidth,String tag,boolean blIsScroll){
		
		TextView textview=cssWit.BTN(cssWit.B31,cssWit.H,cssWit.F4,0,0,0,0);
		textview.setTag("B31");
		textview.setText(text);
		textview.setBackgroundColor(color);
		textview.setTextColor(Color.parseColor("#000000"));
		// The label is added before its edit box, so each pair sits next to each other in
		// absLayoutEdit.
		absLayoutEdit.addView(textview);
			
		DeletableEditText edittext=cssWit.delEditText(absLayoutEdit,editWidth, cssWit.H, cssWit.F4,strHint,etText,inputType,0,blIsScroll);
		edittext.setId(id);
		edittext.setTag(tag);
		edittext.setNextFocusDownId(nextId);
		if(id==R.id.per_unit_tel){
			edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==true){
						int y=scrollviewOne.getScrollY();
						int[] position = new int [2];
						v.getLocationOnScreen(position);
						// This scrolls so the field ends up M*13 below the top. For example,
						// scrollY 200, screen y 900 and M 10 give scrollTo(0, 970).
						scrollviewOne.scrollTo(0, position[1]+y-M*13);
					}
				}
			});
		}
	}
	
}
