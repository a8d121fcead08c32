package com.telrovan.witcontact;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that fills four card sections (business, life, word, custom) from the JSON held in
 * entityJson, showing only keys that have a display name in jsonTag.
 */
public class FragmentPageReceive extends BaseFragment{

	LinearLayout linearLayoutBuss,linearLayoutLife,linearLayoutWord,linearLayoutCustom;

	TPerConsumeEntity conEntity;
	TPerSocialInforEntity socEntity;   
	
	TPerCardJsonEntity entityJson;
	JSONObject jsonTag;
	
	/**
	 * Rebuilds one section; type must be 1..4. Any other value leaves jsonObj null, so the first
	 * has() call throws and the outer catch only prints the message. Each run clears the section's
	 * old rows before adding new ones.
	 */
	private void loadBusinessItems(int type)
	{
		try {			 
		 // jsonTag is built once and reused on later calls. It maps each tag key to its display
		 // name from paired resource arrays, where index j of the tag array matches index j of the
		 // name array. A names array shorter than its tag array throws and ends the whole load. A
		 // key repeated in a later array replaces the earlier name, because JSONObject.put
		 // overwrites.
		 if(jsonTag==null)
		 {
			 jsonTag=new JSONObject();
			 String[] strnames=getResources().getStringArray(R.array.arrCardNames);
			 String[] strAddrTag=getResources().getStringArray(R.array.arrCardNamesTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
				String strTag= strAddrTag[j].toString();
				jsonTag.put(strTag, strnames[j]);
			}
			 strnames=getResources().getStringArray(R.array.arrPerPrivacy);
			 strAddrTag=getResources().getStringArray(R.array.arrPerPrivacyTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
				String strTag= strAddrTag[j].toString();
				jsonTag.put(strTag, strnames[j]);
			 }
			 
			 strnames=getResources().getStringArray(R.array.arrPerSocialInfo);
			 strAddrTag=getResources().getStringArray(R.array.arrPerSocialInfoTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
					String strTag= strAddrTag[j].toString();
					jsonTag.put(strTag, strnames[j]);
			 }
			 strnames=getResources().getStringArray(R.array.arrPerConsume);
			 strAddrTag=getResources().getStringArray(R.array.arrPerConsumeTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
					String strTag= strAddrTag[j].toString();
					jsonTag.put(strTag, strnames[j]);
			 }
		 }
		 LinearLayout linearLayoutExp=null;
		 JSONObject jsonObj=null;
		 AbsoluteLayout absLayoutItem=null;
		 if(type==1)//1buss2life3word4custom
		 {
			 // The containers are found by their "abs" and "lin" tags. The first call creates
			 // both, and later calls clear them, so reloading does not stack duplicate rows. Only
			 // absLayoutItem is checked, so both are always created together.
			 absLayoutItem=(AbsoluteLayout)linearLayoutBuss.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutBuss.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutBuss.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutBuss.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 // The return comes after clearing, so a card with no business JSON shows an empty
			 // section rather than rows from an earlier load.
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonBusiness())) return;
			 jsonObj=new JSONObject(entityJson.getJsonBusiness());
		 }
		 else if(type==2)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutLife.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutLife.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutLife.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutLife.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonLife())) return;
			 jsonObj=new JSONObject(entityJson.getJsonLife());
		 }
		 else if(type==3)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutWord.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutWord.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutWord.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutWord.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonWord())) return;
			 jsonObj=new JSONObject(entityJson.getJsonWord());
		 }
		 else if(type==4)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutCustom.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutCustom.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutCustom.addView(absLayoutItem);
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutCustom.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonCustom())) return;
			 jsonObj=new JSONObject(entityJson.getJsonCustom()); 
		 }
		 StringBuilder strBuildStudy=null;
		 StringBuilder strBuildJob=null;
		 StringBuilder strBuildOther=null;
       	// Each JSON part has its own try, so a malformed part drops only its own rows and the
       	// later parts still render.
       	if(jsonObj.has("per_addr_list") && !jsonObj.getString("per_addr_list").equals("")){
				try{  /*地址等*/
					JSONObject objItem=new JSONObject(jsonObj.getString("per_addr_list"));
					Iterator<String> it=objItem.keys();
					while(it.hasNext())
					{
						String itemkey=it.next();
						if(jsonTag.has(itemkey) && !TextUtils.isEmpty(objItem.getString(itemkey)))
						{
							String strVal=objItem.getString(itemkey);
							if(itemkey.equals("per_address")||itemkey.equals("per_unit_address"))
							{
								// address parts are joined by "@@"; a trailing "@@" means an empty last part
								if(strVal.contains("@@"))
								{
									// With a trailing "@@", every separator is removed: "A@@B@@"
									// becomes "AB". Otherwise each separator becomes a dash:
									// "A@@B" becomes "A-B".
									String val=strVal.substring(strVal.length()-2, strVal.length());
									if(val.equals("@@"))
									strVal=strVal.replace("@@", "");
									else strVal=strVal.replace("@@", "-");
								} 
							}
							else {
							// Sex codes 0, 1 and 2 get labels; any other value is shown as
							// received.
							if(itemkey.equals("per_sex"))
							{
								if(strVal.equals("0"))strVal="未知";
								else if(strVal.equals("1"))strVal="男";
								else if(strVal.equals("2"))strVal="女";
							}
							}
							LinearLayout lay = newLineaLayout(itemkey,jsonTag.getString(itemkey)+"："+strVal,cssWit.A1T2,1);			
							absLayoutItem.addView(lay);
						}
					}
				}
				catch(Exception e)
				{
					
				}
			}
			if(jsonObj.has("per_privacy") && !jsonObj.getString("per_privacy").equals("")){
				try{ /*隐私*/
				JSONObject jsonItem=new JSONObject(jsonObj.getString("per_privacy"));
				Iterator<String> itemkeys=jsonItem.keys();
				while(itemkeys.hasNext())
				{ 
					String itemkey=itemkeys.next();
					if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)))
					{
						// Type 1 hides the job title and type 2 hides the occupation; every other
						// privacy key with a name is shown.
						if(type==1 && itemkey.equals("per_job_title"))
						{
							//空
						}
						else if(type==2 && itemkey.equals("per_occupation"))
						{
							//空
						}
						else {
						LinearLayout lay = newLineaLayout(itemkey,jsonTag.getString(itemkey)+"："+jsonItem.getString(itemkey),cssWit.A1T2,1);			
						absLayoutItem.addView(lay);
						}
					}
				}
			}
			catch(Exception e)
			{
				
			}
		  }
			 
	if(jsonObj.has("per_social_infor") && !jsonObj.getString("per_social_infor").equals("")){
				try{ /*个人社交*/
				JSONObject jsonItem=new JSONObject(jsonObj.getString("per_social_infor"));
				Iterator<String> itemkeys=jsonItem.keys();
				while(itemkeys.hasNext())
				{
					String itemkey=itemkeys.next();
					//个人社交
					if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)) && !jsonItem.getString(itemkey).equals("-1"))
					{
						// Each type hides its own set of social keys. Type 1 falls through to the
						// final else and shows them all.
						if(type==2){
							if(itemkey.equals("per_motto")){
								//空的
							}
							else if (itemkey.equals("per_sport_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_ent_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_read_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_tv_hobby")) {
								//空的
							}
						   else {
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								// For marriage, children, zodiac, constellation and birthday, the
								// JSON only decides whether the row appears. The shown value comes
								// from socEntity, so socEntity must be set; otherwise the catch
								// ends this loop and the remaining social rows are dropped.
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								// Only the part after the first "@@" is shown: "A@@B" gives "B".
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							absLayoutItem.addView(lay);
						}
						}
						else if(type==3){
							if (itemkey.equals("per_contact_purpose")) {
								//空的
							}else if (itemkey.equals("per_enneagram")) {
								//空的
							}
							else if(itemkey.equals("per_character")){
								//空的
							}
							else if (itemkey.equals("per_giving_field")) {
								//空的
							}
							else if (itemkey.equals("per_sport_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_ent_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_read_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_tv_hobby")) {
								//空的
							}
							else{
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							   absLayoutItem.addView(lay);
							   
						}
						}
						else if(type==4){
							if(itemkey.equals("per_enneagram")){
								//空的
							}
							else if (itemkey.equals("per_character")) {
								//空的
							}
							else if (itemkey.equals("per_giving_field")) {
								//空的
							}
							else if (itemkey.equals("per_motto")) {
								//空的
							}
							else{
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							   absLayoutItem.addView(lay);
							}
						}
						else {
						    LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							absLayoutItem.addView(lay);
						}
					}
				}
		  }
		catch(Exception e)
				{
					
				}
	}


if(jsonObj.has("per_consume") && !jsonObj.getString("per_consume").equals("")){
				try{ 
					String value=jsonObj.getString("per_consume");
					// "@#" is turned into "," before the value is parsed as a JSON object.
					if(value.contains("@#"))
					{
						value=value.replaceAll("@#", ",");
					}
				
					/*个人消费信息*/
				   JSONObject jsonItem=new JSONObject(value);
				   Iterator<String> itemkeys=jsonItem.keys();
				   while(itemkeys.hasNext())
				   {
				   String itemkey=itemkeys.next();
				   if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)))
				   {
					   /*处理消费标签显示*/
				   LinearLayout lay;
				   // A size row is left out when its value string is empty. The label shown comes
				   // from the size code, not from the JSON value.
				   if (itemkey.equals("per_dress_size")) {
					if (conEntity.getPer_dress_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getDressValue(conEntity.getPerDressCode()),cssWit.A1T2,1);
					 }
				   } 
				   else if (itemkey.equals("per_pants_size")) {
					if (conEntity.getPer_pants_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getPantsValue(conEntity.getPerPantsCode()),cssWit.A1T2,1);
					}
				  } 
				 else if (itemkey.equals("per_shoes_size")) {
					if (conEntity.getPer_shoes_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getShoesValue(conEntity.getPerShoesSize()),cssWit.A1T2,1);
					}
				 }  
			     else if (itemkey.equals("per_tea"))  {
					// "@#@#" means every tea part is empty, so the row is left out.
					if(conEntity.getPerTea().equals("@#@#"))
					{
						continue;
					}
                         String strTea = conEntity.getPerTea();
                         if (strTea.contains("@#")) {
                        	 strTea = strTea.replaceAll("@#", ",");
	                     }
                         // Empty middle parts are collapsed: "A@#@#B" becomes "A,,B" and then
                         // "A,B".
                         if(strTea.contains(",,")){
                        	 strTea = strTea.replaceAll(",,", ",");
                         }
					lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strTea,cssWit.A1T2,1);
				  } 
		        else {
					 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
				   }	
					absLayoutItem.addView(lay);
				}
			}
		   }
			catch(Exception e)
		   {
						
		   } 
		}
		// The experience lists are base64 text holding a JSON array. An entry whose name is empty
		// is left out.
		if (jsonObj.has("per_exp_education")) {
			    /*教育经历*/
				try {
					String value=jsonObj.getString("per_exp_education");
					JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
					strBuildStudy=new StringBuilder();
					for (int i = 0; i < jsonItem.length(); i++) {
						JSONObject objitem=jsonItem.getJSONObject(i);
						if(!objitem.has("per_school_name") || !TextUtils.isEmpty(objitem.getString("per_school_name")))
						{
							// Each entry renders as "（start-end）name：dept class", with no
							// separator between dept and class. A newline is appended after every
							// entry except the last index.
							strBuildStudy.append("（");
							strBuildStudy.append(objitem.getString("per_school_start_time"));
							strBuildStudy.append("-");
							strBuildStudy.append(objitem.getString("per_school_end_time"));
							strBuildStudy.append("）");
							strBuildStudy.append(objitem.getString("per_school_name"));
							strBuildStudy.append("：");
							strBuildStudy.append(objitem.getString("per_school_dept"));
							strBuildStudy.append(objitem.getString("per_school_class"));
							if(i!=jsonItem.length()-1)
							{
								strBuildStudy.append("\n");
							}
						}
					}
				} 
				catch (Exception e) {
				}
			}
		 
		if (jsonObj.has("per_exp_job")) {
			/*工作经历*/
			try {
				String value=jsonObj.getString("per_exp_job");
				
		        // The builder is made before parsing, so a failed decode leaves it empty, and the
		        // empty check below then adds no section.
		        strBuildJob=new StringBuilder();
				JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
				for (int i = 0; i < jsonItem.length(); i++) {
					JSONObject objitem=jsonItem.getJSONObject(i);
					if(!objitem.has("per_job_unit_name") || !TextUtils.isEmpty(objitem.getString("per_job_unit_name")))
					{
						strBuildJob.append("（");
						strBuildJob.append(objitem.getString("per_job_start_time"));
						strBuildJob.append("-");
						strBuildJob.append(objitem.getString("per_job_end_time"));
						strBuildJob.append("）");
						strBuildJob.append(objitem.getString("per_job_unit_name"));
						strBuildJob.append("：");
						strBuildJob.append(objitem.getString("per_job_position"));
						if(i!=jsonItem.length()-1)
						{
							strBuildJob.append("\n");
						}
					}
				}
			
			} 
			catch (Exception e) {
			}
		}
		if (jsonObj.has("per_exp_other")) {
			/*其他经历*/
			try {
				String value=jsonObj.getString("per_exp_other");
				strBuildOther=new StringBuilder();
				JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
				
				for (int i = 0; i < jsonItem.length(); i++) {
					JSONObject objitem=jsonItem.getJSONObject(i);
					if(!objitem.has("per_other_exp_unit") || !TextUtils.isEmpty(objitem.getString("per_other_exp_unit")))
					{
						strBuildOther.append("（");
						strBuildOther.append(objitem.getString("per_other_exp_start_time"));
						strBuildOther.append("-");
						strBuildOther.append(objitem.getString("per_other_exp_end_time"));
						strBuildOther.append("）");
						strBuildOther.append(objitem.getString("per_other_exp_unit"));
						strBuildOther.append("：");
						strBuildOther.append(objitem.getString("per_other_exp_work"));
						if(i!=jsonItem.length()-1)
						{
							strBuildOther.append("\n");
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
		// A section is added only when its text is non-empty. Sections appear in the order study,
		// job, other, below the field rows.
		if(strBuildStudy!=null && !strBuildStudy.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("学习经历");
			// The colour is ARGB with alpha 0x50, a translucent black band behind the title.
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildStudy.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
		if(strBuildJob!=null && !strBuildJob.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("工作经历");
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildJob.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
		if(strBuildOther!=null && !strBuildOther.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("其他经历");
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildOther.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
	    // Runs once, after every row is in absLayoutItem. The early returns for missing JSON skip
	    // it.
	    divAbso.divlayout(absLayoutItem, M, M,cssWit.CW);
		}
		catch (Exception e) {
			// Only the message is printed; rows added before the failure stay on screen.
			System.out.println(e.getMessage());
		}
		
	}
	/**
	 * Builds the body text for an experience section: full width, left aligned, with padding on
	 * the sides and bottom.
	 */
	private TextView newTextViewMsgMax()
	{
		TextView tv_study_msg =cssWit.BTN(cssWit.CW, -2,cssWit.F4);
		tv_study_msg.setPadding(M, 0, M, M);
		tv_study_msg.setGravity(Gravity.LEFT);
		// Fully transparent, so the parent background shows through.
		tv_study_msg.setBackgroundColor(Color.parseColor("#00000000"));
		tv_study_msg.setTextColor(R.color.black);
		return tv_study_msg;
	}
	
}
