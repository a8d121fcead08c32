/*
 * Loads one contact by the "perId" extra, along with its job, education and other experience rows
 * from the user database. Each non-empty contact field and each experience entry is drawn as a
 * grey row, and tapping a row toggles it between grey and blue. A row's selection lives only in
 * its background colour, and its tag identifies the source: a JSON key for contact fields and a
 * list position for experiences. The title's edit action gathers the blue rows into JSON and opens
 * NewCardActivity. Any non-zero result from that screen closes this one.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.UIControlUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CopyActivity extends BaseActivity {
	AbsoluteLayout absLayout,absLayoutExpJob,absLayoutExpEducation,
			absLayoutExpOther;
	/**
	 * The contact entity serialized by Gson and reparsed, so the strTag keys in load must match
	 * the names Gson writes for the entity's fields.
	 */
	JSONObject objPerEntity;
	TextView tvExp;
	DbUtils dbUtils;
	Gson gson;
	/**
	 * The three lists are kept as fields so expListToArray can turn a row tag such as "2" back
	 * into the entity at that position.
	 */
	List<TPerExpJobEntity> listJob;
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpOtherEntity> listOther;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		dbUtils=MyApplication.getMyApp().getDbUserUtil();
		createTitleView("退出", "编辑", "选择复制栏目",returnListener , new editClick());
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setBackgroundColor(Color.parseColor("#444444"));
		load();
	}
	/**
	 * Shows a full-screen overlay with a 0xb0 alpha black background and a help image, and a tap
	 * on the image dismisses it. Outside touches are disabled and focus is turned off, so the
	 * image click is the only dismissal path here.
	 */
	private void loadHelpView(){
		View v_menu = mLayoutInflater.inflate(R.layout.win_new_item, null);
		final PopupWindow popWindowShow = new PopupWindow(v_menu,
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popWindowShow.setFocusable(false);
		popWindowShow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popWindowShow.setBackgroundDrawable(dw);
		LinearLayout linlay = (LinearLayout)v_menu.findViewById(R.id.linLayoutBody);
		linlay.setGravity( Gravity.RIGHT);
		ImageView  img = cssWit.IMG(linlay, LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, M*3, 0, 0);
		img.setImageResource(R.drawable.helpimg_c13);
		
		popWindowShow.showAtLocation((View)findViewById(R.id.main), Gravity.TOP, 0, 0);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindowShow.dismiss();
			}
		});
	}
	
	/**
	 * Builds the contact section first, then one section per experience type, adding each to
	 * linlayoutBody in that order. Any exception, including a missing contact where Gson writes
	 * "null" and JSONObject rejects it, stops the build and leaves the remaining sections
	 * unrendered.
	 */
	private void load() {
		try {
			// Defaults to 0 when the extra is absent.
			int perId = getIntent().getIntExtra("perId", 0);
			TPerAddrListEntity entity =  dbUtils.findFirst(
				Selector.from(TPerAddrListEntity.class)
					.where("id", "=", perId));
			gson=new Gson();
			String perJson =gson.toJson(entity);
			objPerEntity = new JSONObject(perJson);
			
			// strTit and strTag are parallel: index i pairs a visible label with the JSON key that
			// becomes the row's tag.
			String[] strTit = { "单位", "部门", "职务", "工作电话", "住址", "家庭电话"};
			String[] strTag = { "per_unit_name", "per_dept", "per_position",
					"per_unit_tel", "per_address", "per_home_tel" };
			absLayout = new AbsoluteLayout(mContext);
			absLayout.setPadding(M, M, M, 0);
			for (int i = 0; i < strTag.length; i++) {
				String val = objPerEntity.optString(strTag[i]);
				// optString yields "" for an absent key, so only fields with text get a row, and
				// getString on the next line is then sure to find the key.
				if (!val.equals("")) {
					newLineaLayout(absLayout, strTit[i]+"："+objPerEntity.getString(strTag[i]),
							strTag[i]);
				}
			}
			tvExp =cssWit.textF(absLayout, cssWit.A11, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvExp.setText("经历");
			// Runs after all rows and the experience header exist in absLayout, before that layout
			// joins the body.
			divAbso.divlayout(absLayout, M, M, cssWit.CW );
			linlayoutBody.addView(absLayout);
			/*工作经历*/
			listJob = dbUtils.findAll(
					Selector.from(TPerExpJobEntity.class)
					.where("per_addr_list_id", "=", perId));
			if(listJob!=null && listJob.size()>0){
				boolean bl=false;
				absLayoutExpJob = new AbsoluteLayout(mContext);
				absLayoutExpJob.setPadding(M, 0,M, M);
				
				// index advances for every entity, including skipped ones, so tags match list
				// positions. For example, entries 0 and 2 with unit names and entry 1 without
				// produce tags "0" and "2".
				int index=0;
				for(TPerExpJobEntity expentity:listJob){
					if(!TextUtils.isEmpty(expentity.getPerJobUnitName()))
					{
						bl=true;
						StringBuilder strBuildJob = new StringBuilder();
						strBuildJob.append(expentity.getPerJobUnitName());
						// Parts are joined with no separator, and a null getter value is appended
						// as the text "null".
						strBuildJob.append(expentity.getPerJobPosition());
						strBuildJob.append("(");
						strBuildJob.append(expentity.getPerJobStartTime());
						strBuildJob.append("-");
						strBuildJob.append(expentity.getPerJobEndTime());
						strBuildJob.append(")");
						
						newLineaLayout(absLayoutExpJob,strBuildJob.toString(),
								index+"");
					}
					index++;
				}
				// The section is only added to the body when at least one entry produced a row.
				if(bl){
					divAbso.divlayout(absLayoutExpJob, M,
							M, cssWit.CW);
					linlayoutBody.addView(absLayoutExpJob);
				}
			}
			
			/*教育经历*/
			listEducation =  dbUtils.findAll(
					Selector.from(TPerExpEducationEntity.class)
					.where("per_addr_list_id", "=", perId));
			if(listEducation!=null && listEducation.size()>0){
				boolean bl=false;
				absLayoutExpEducation = new AbsoluteLayout(mContext);
				absLayoutExpEducation.setPadding(M, 0,M, M);
				
				int index=0;
				for(TPerExpEducationEntity eItem:listEducation){
					// Same scheme as jobs: an entry needs a school name to get a row, and the tag
					// keeps its list position.
					if(!TextUtils.isEmpty(eItem.getPerSchoolName()))
					{
						bl=true;
						StringBuilder strBuildStudy = new StringBuilder();
						strBuildStudy.append(eItem.getPerSchoolName());
						strBuildStudy.append(eItem.getPerSchoolDept());
						strBuildStudy.append(eItem.getPerSchoolClass());
						strBuildStudy.append("(");
						strBuildStudy.append(eItem.getPerSchoolStartTime());
						strBuildStudy.append("-");
						strBuildStudy.append(eItem.getPerSchoolEndTime());
						strBuildStudy.append(")");
						newLineaLayout(absLayoutExpEducation,strBuildStudy.toString(),
								index+"");
					}
					index++;
				}
				
				
				if(bl){
					divAbso.divlayout(absLayoutExpEducation, M, 
							M, cssWit.CW );
					linlayoutBody.addView(absLayoutExpEducation);
				}
			}
			
			/*其它经历*/
			listOther =dbUtils.findAll(
					Selector.from(TPerExpOtherEntity.class)
					.where("per_addr_list_id", "=", perId));
			if(listOther!=null && listOther.size()>0){
				boolean bl=false;
				absLayoutExpOther= new AbsoluteLayout(mContext);
				absLayoutExpOther.setPadding(M, 0,M, M);
				int index=0;
				for(TPerExpOtherEntity eItem:listOther){
					// Other experiences need a unit to get a row, and tags again keep list
					// positions.
					if(!TextUtils.isEmpty(eItem.getPerOtherExpUnit()))
					{
						bl=true;
						StringBuilder strBuildOther = new StringBuilder();
						strBuildOther.append(eItem.getPerOtherExpUnit());
						strBuildOther.append(eItem.getPerOtherExptWork());
						strBuildOther.append("(");
						strBuildOther.append(eItem.getPerOtherExpStartTime());
						strBuildOther.append("-");
						strBuildOther.append(eItem.getPerOtherExpEndTime());
						strBuildOther.append(")");
						newLineaLayout(absLayoutExpOther,strBuildOther.toString(),
								index+"");
					}
					index++;
				}
				
				
				if(bl){
					divAbso.divlayout(absLayoutExpOther, M, M,
							cssWit.CW);
					linlayoutBody.addView(absLayoutExpOther);
				}
			}
			
		} catch (Exception e) {
			
		}
	}
	/**
	 * Creates a tagged, single-line, end-ellipsized row in vGroup and shows the value with "@@"
	 * replaced by "-". Grey #BBBBBB means unselected and blue #00CCFF means selected. The callers
	 * later read this colour back through a ColorDrawable cast, so the background must stay a
	 * plain colour.
	 */
	private LinearLayout newLineaLayout(ViewGroup vGroup, String value, String strTag) {
		final LinearLayout layout = cssWit.listA(vGroup, 
				cssWit.A11, cssWit.H, 0);
		layout.setTag(strTag);
		layout.setPadding(M, 0, M,0);
		layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
		
		TextView textview =cssWit.textW(layout, 0, 
				cssWit.H, cssWit.F4 , "#222222", 
				0, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.LEFT, 1);
		textview.setText(value.replaceAll("@@", "-"));
		textview.setSingleLine(true);
		textview.setEllipsize(TextUtils.TruncateAt.END);
		layout.setGravity( Gravity.CENTER_VERTICAL);
		layout.setClickable(true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ColorDrawable colorDrawable = (ColorDrawable) layout.getBackground();
				int color = colorDrawable.getColor();
				// Toggles the row: blue goes back to grey, and any other colour becomes blue.
				if(color==Color.parseColor("#00CCFF")){
					layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
				}else{
					layout.setBackgroundColor(Color.parseColor("#00CCFF"));
				}
			}
		});
		return layout;
	}
	/**
	 * Collects the tagged, blue rows of absLayout into a "per_addr_list" object. It adds three
	 * arrays of selected experiences and passes the JSON to NewCardActivity with isMyself set to
	 * 3.
	 */
	class editClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				JSONObject jsonObj = new JSONObject();
				JSONObject objPer = new JSONObject();
				List<View> views = UIControlUtil.getAllChildViews(absLayout);
				for(View view:views){
					if(view.getTag()!=null){
						String  strTag=view.getTag().toString();
						ColorDrawable colorDrawable = (ColorDrawable) view.getBackground();
						int color = colorDrawable.getColor();
						if(color==Color.parseColor("#00CCFF")){
							// Selecting the unit row also carries the related unit fields. Each is
							// fetched with opt, and JSONObject.put drops a key whose value is
							// null, so absent companions are simply left out.
							if(strTag.equals("per_unit_name")){//单位项
								objPer.put("per_unit_name", objPerEntity.get("per_unit_name"));
								objPer.put("per_unit_english_name", objPerEntity.opt("per_unit_english_name"));
								objPer.put("per_unit_log", objPerEntity.opt("per_unit_log"));
								objPer.put("per_unit_pinyin", objPerEntity.opt("per_unit_pinyin"));
								objPer.put("per_unit_short_name", objPerEntity.opt("per_unit_short_name"));
								objPer.put("per_web", objPerEntity.opt("per_web"));
								objPer.put("per_unit_address", objPerEntity.opt("per_unit_address"));
								objPer.put("per_memo", objPerEntity.opt("per_memo"));
							}else{
								// Uses get rather than opt, which relies on load having made rows
								// only for keys that exist.
								objPer.put(strTag, objPerEntity.get(strTag));
							}
						}
					}
				}
				jsonObj.put("per_addr_list", objPer);
				jsonObj.put("per_exp_job",expListToArray(absLayoutExpJob,1));
				jsonObj.put("per_exp_education",expListToArray(absLayoutExpEducation,2));
				jsonObj.put("per_exp_other",expListToArray(absLayoutExpOther,3));
				
				Intent intent=new Intent(CopyActivity.this, NewCardActivity.class);
				intent.putExtra("jsonEntity", jsonObj.toString());
				intent.putExtra("isMyself", 3);
				startActivityForResult(intent,1);
				
			} catch (Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Converts the blue tagged rows of one section into a JSONArray of the matching entities. type
	 * 1 maps to listJob, 2 to listEducation and 3 to listOther. An exception ends the scan and
	 * returns whatever was collected so far, and an empty array means nothing was selected.
	 */
	private JSONArray expListToArray(ViewGroup viewgroup,int type){
		JSONArray jsonArrExp = new JSONArray();
		try {
			List<View> viewsExp = UIControlUtil.getAllChildViews(viewgroup);
			for(View view :viewsExp){
				if(view.getTag()!=null){
					ColorDrawable colorDrawable = (ColorDrawable) view.getBackground();
					int color = colorDrawable.getColor();
					if(color==Color.parseColor("#00CCFF")){
						// The tag holds the entity's list position set in load, so parsing it
						// indexes straight into the list.
						int index = Integer.parseInt(view.getTag().toString());
						if(type==1){
							jsonArrExp.put(new JSONObject(gson.toJson(listJob.get(index))));
						}else if(type==2){//教育经历
							jsonArrExp.put(new JSONObject(gson.toJson(listEducation.get(index))));
							
						}else if(type==3){//其他经历
							jsonArrExp.put(new JSONObject(gson.toJson(listOther.get(index))));
							
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return jsonArrExp;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, so backing out of NewCardActivity keeps this screen open, while
		// any other code closes it.
		if (resultCode != 0) {
			finish();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sizes are recomputed first so the widths below use the new configuration's values.
		cssWit.refCss();
		
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			if (view.getTag()!=null) {
				String strTag = view.getTag().toString(); 
				view.getLayoutParams().height = cssWit.H;
				if (strTag.equals("btn")) {
					// Title buttons get M*6, and the title takes the rest after twelve M. For
					// example, with CW 720 and M 10 the title becomes 600.
					view.getLayoutParams().width = M * 6;
				}else if(strTag.equals("title"))
					view.getLayoutParams().width = cssWit.CW - M * 12;
			}
		}
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);
		
		List<View> views = UIControlUtil.getAllChildViews(linlayoutBody);
		for (View view : views) {
			if (view.getTag()!=null) {
				// Every tagged body row is resized to the recomputed A11 width. The untagged
				// header is resized separately below.
				view.getLayoutParams().width = cssWit.A11;
			}
		}
		if (tvExp != null) {
			tvExp.getLayoutParams().width = cssWit.A11;
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is cleared before the overlay is shown, so the help appears at most once even
		// if showing it throws. Waiting for focus means the activity window exists when
		// showAtLocation anchors to it.
		if(hasFocus && spUtil.getIsFirstCopy()){
			spUtil.setIsFirstCopy(false);
			try {
				loadHelpView();
			} catch (Exception e) {}
		}
	}
}
