/*
 * Shows two address-book contact records side by side so the user can merge chosen fields from one
 * into the other, delete one of them, or step through several candidates. Three modes come from
 * the launching Intent: share (two records passed as JSON), cipher (paired lists of new and old
 * records walked together by cipherIndex), and import (records loaded from the database by id,
 * browsed with leftIndex and rightIndex). Tapping a field or photo cell switches its background
 * between #FFFFBB and #77BBFF; that colour is the selection state saveViewToView later reads to
 * decide what to copy. Merges and deletes write through dbUtils, and exit returns the deleted and
 * merged ids to the caller as JSON.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.telrovan.custom.RoundImageView;
import com.telrovan.div.DivFTL;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.PinYin;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

//比较合并名录信息
public class MergeActivity extends BaseActivity {
	/**
	 * Each AbsoluteLayout column is passed to divFtl.divlayout once its children are added, and
	 * again after a configuration change resizes them.
	 */
	DivFTL divFtl;
	/**
	 * One fifth of cssWit.CW; the title row and the photo row each add up to five of these units.
	 */
	int unitWidth;
	int columnWidth;
	/**
	 * 17 rows of 4*M plus 6 more blocks of M*4, so 68*M + 24*M = 92*M in total.
	 */
	int bodyHeight;
	LinearLayout linLayTit;
	LinearLayout linLayPhoto;
	LinearLayout linBodyInfo;
	AbsoluteLayout absLable;
	AbsoluteLayout absLeft;
	AbsoluteLayout absRight;
	ScrollView scView;
	RoundImageView imgvLeft;
	RoundImageView imgvRight;
	TextView tvLine;
	/**
	 * In import mode leftIndex and rightIndex point into arrPer, and the navigation and delete
	 * code keeps them apart whenever more than two records are loaded.
	 */
	int leftIndex = 0;//左边数组标示
	int rightIndex = 1;//右边数组标示
	/**
	 * Used only in cipher mode, where it indexes arrPerOld (left column) and arrPerNew (right
	 * column) together.
	 */
	int cipherIndex = 0;//密函数组标示
	/**
	 * Holds only the file-name part of the right-hand portrait, which saveViewToView joins to the
	 * per-user image folder.
	 */
	String strImgPathRight;
	boolean blIsShare = false;//是否分享名录导入
	boolean blIsCipher = false;//是否密函导入
	/**
	 * This list and arrMerIds are sent back to the caller as JSON arrays by exit.
	 */
	ArrayList<Integer> arrDelIds= new ArrayList<Integer>();//删除的id数组
	ArrayList<Integer> arrMerIds = new ArrayList<Integer>();//合并的id数组
	/**
	 * Holds two entries in share mode (main record, then new record) or the records found by id in
	 * import mode; it stays null in cipher mode.
	 */
	List<TPerAddrListEntity> arrPer = null;
	List<TPerAddrListEntity> arrPerNew;
	List<TPerAddrListEntity> arrPerOld;
	Gson gson;
	DbUtils dbUtils;
	/**
	 * In cipher mode this is the id of the record loadImgRight last showed on the right; merge
	 * adds it to arrMerIds and delete adds it to arrDelIds.
	 */
	int delId = 0;
	/**
	 * Stays 0 when no record has per_private equal to 1, and is then compared against every record
	 * id before a delete.
	 */
	int myself_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		// The two flags pick the mode; when both are false the activity runs in import mode and
		// reads an id list.
		blIsShare = getIntent().getBooleanExtra("isshare", false);
		blIsCipher = getIntent().getBooleanExtra("iscipher", false);
		gson = new Gson();
		// Widths are worked out before the views are built, because loadTit and loadBody size
		// every cell from them.
		unitWidth = cssWit.CW/5;
		columnWidth = unitWidth + unitWidth;
		bodyHeight = (4*M)*17+(M*4)*6;
		divFtl = new DivFTL();
		// Both views must exist before the data calls below, since those fill absLeft, absRight,
		// imgvLeft and imgvRight.
		loadTit();
		loadBody();
		
		if(blIsShare){
			ShowToast("名录已存在，请核对信息");
			arrPer = new ArrayList<TPerAddrListEntity>();
			String strLeft = getIntent().getStringExtra("jsonMain");
			TPerAddrListEntity entityLeft = gson.fromJson(strLeft, TPerAddrListEntity.class);
			arrPer.add(entityLeft);
			String strRight = getIntent().getStringExtra("jsonNew");
			TPerAddrListEntity entityRight = gson.fromJson(strRight, TPerAddrListEntity.class);
			// For card type 2 the life portrait is used as the new record's portrait, and for type
			// 3 the social one; any other value keeps the portrait as parsed.
			int cardType = getIntent().getIntExtra("cardType", -1);
			if (cardType == 2) {
				entityRight.setPerPortrait(entityRight.getPer_portrait_life());
			} else if (cardType == 3) {
				entityRight.setPerPortrait(entityRight.getPer_portrait_social());
			}
			arrPer.add(entityRight);
		}else if(blIsCipher){
			ShowToast("名录已存在，请核对信息");
			// The new and old lists are matched by position, so entry i of each makes one pair; a
			// pair whose JSON cannot be parsed is skipped.
			ArrayList<String> arrNew = getIntent().getStringArrayListExtra("jsonArrNew");
			ArrayList<String> arrOld = getIntent().getStringArrayListExtra("jsonArrOld");
			arrPerNew = new ArrayList<TPerAddrListEntity>();
			arrPerOld = new ArrayList<TPerAddrListEntity>();
			for (int i = 0; i < arrNew.size(); i++) {
				try {					
					arrPerNew.add(gson.fromJson(arrNew.get(i), TPerAddrListEntity.class));
					arrPerOld.add(gson.fromJson(arrOld.get(i), TPerAddrListEntity.class));
				} catch (Exception e) {}
			}
		}else{			
			loadArrListData();
		}
		// The index argument is ignored in cipher mode; in share and import mode 0 and 1 show the
		// first two records, matching the starting leftIndex and rightIndex.
		loadImgLeft();
		loadImgRight();
		loadViewsData(absLeft, 0);
		loadViewsData(absRight, 1);
		// Called last, so myself_id is only known after the first records are on screen.
		getMySelfId();
	}
	//拿到自己的id
	private void getMySelfId(){
		try {
			TPerAddrListEntity tpal = dbUtils.findFirst(Selector
					.from(TPerAddrListEntity.class).where("per_private", "=", 1));
			myself_id = tpal.getId();
		} catch (Exception e) {
		}
	}
	/**
	 * Share and cipher modes get three buttons (exit, merge, delete) and import mode gets five
	 * (exit, delete left, merge into left, delete right, merge into right); the click index passed
	 * to createTitItem picks the action.
	 */
	private void loadTit() {
		linLayTit = (LinearLayout) findViewById(R.id.linlayout_title);
		String[] strTits;
		if(blIsShare||blIsCipher){
			strTits = new String[] { "退出", "粘并", "删除"  };//分享名录
		}else{
			strTits = new String[] { "退出", "删除", "粘并", "删除", "粘并" };//导入名录
		}
		int w;
		String strTag;
		String[] strColors;
		if(blIsShare||blIsCipher){
			// Exit takes one unit and the other two buttons two units each, so unitWidth +
			// 2*columnWidth fills five units, just as the five single-unit buttons of import mode
			// do.
			w = columnWidth;
			// The W51/W52 tags let onConfigurationChanged find these buttons and give them the
			// right width again.
			strTag = "W52";
			strColors = new String[] { "#DDDDDD", "#00CCFF", "#FFAA66" };
		}else{
			w = unitWidth;
			strTag = "W51";
			strColors = new String[] { "#DDDDDD", "#00CCFF", "#FFAA66",
					"#00CCFF", "#FFAA66" };
		}
		for (int i = 0; i < strColors.length; i++) {
			if (i == 0) {
				// The exit button always takes one unit, whatever the mode.
				createTitItem(unitWidth, "W51", strTits[i], strColors[i], i);
			} else {
				createTitItem(w, strTag, strTits[i], strColors[i], i);
			}
		}

	}

	private void loadBody() {
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setPadding(0, M, 0, 0);
		linlayoutBody.setBackgroundColor(R.color.m444444);
		// The photo row reads: label (one unit), left photo cell (two units), 1-wide divider,
		// right photo cell (two units), 1-wide divider.
		linLayPhoto = cssWit.listA(linlayoutBody, cssWit.CW, (M * 6), 0,
				0, 0, 0, M);
		TextView tvP = cssWit.BTN(linLayPhoto, unitWidth, (M * 6),
				cssWit.F4, "#FFBBBB", 0, 0, 0, 0);
		tvP.setTag("W51Photo");
		tvP.setText("头像");
		tvP.setTextColor(R.color.black);
		createImgLayout(linLayPhoto, 0);
		tvLine = cssWit.BTN(linLayPhoto, 1, (M * 6),
				0, "#00000000", 0, 0, 0, 0);
		createImgLayout(linLayPhoto, 1);
		tvLine = cssWit.BTN(linLayPhoto, 1, (M * 6),
				0, "#00000000", 0, 0, 0, 0);
		
		// The eighteen field rows sit in a scroll view because their fixed height, bodyHeight, can
		// be taller than the screen.
		scView = new ScrollView(mContext);
		scView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 使内容铺满滚动视图
		scView.setFillViewport(true);
		// 添加到根LinearLayout中
		linlayoutBody.addView(scView);
		linBodyInfo = cssWit
				.listA(scView, cssWit.CW, bodyHeight, 0);
		absLable = new AbsoluteLayout(mContext);
		linBodyInfo.addView(absLable);
		// Label i lines up with view tag "left"+i in both columns; index 11 (公司LOG) is the
		// unit-logo image row and has no text tag.
		String[] strLab = { "姓名", "首拨手机", "手机", "备用手机", "家庭电话", "E-mail",
				"QQ", "微信", "驿站", "其它链接", "住址", "公司LOG", "单位名称", "部门", "职务",
				"工作电话", "传真", "工作E-mail" };
		for (int i = 0; i < strLab.length; i++) {
			createLable(strLab[i], "#FFBBBB");
		}
		divFtl.divlayout(absLable, 0, M, bodyHeight);

		absLeft = new AbsoluteLayout(mContext);
		linBodyInfo.addView(absLeft);
		for (int i = 0; i < strLab.length; i++) {
			createLeft("", i);

		}
		divFtl.divlayout(absLeft, 0, M, bodyHeight);
		// A 1-wide spacer between the columns; createRight makes its cells one narrower to make up
		// for it, so the row is still five units wide.
		tvLine = cssWit.BTN(linBodyInfo, 1, bodyHeight,
				0, "#00000000", 0, 0, 0, 0);
		absRight = new AbsoluteLayout(mContext);
		linBodyInfo.addView(absRight);
		for (int i = 0; i < strLab.length; i++) {
			createRight("", i);
		}
		divFtl.divlayout(absRight, 0, M, bodyHeight);
		
	}

	/**
	 * index is the button's position from loadTit, and its meaning changes with the mode;
	 * exceptions thrown inside the handler are caught and dropped.
	 */
	private void createTitItem(int w, String strTag, String strvalue,
			String strcolor, final int index) {
		TextView tv = cssWit.BTN(linLayTit, w, (M * 4), cssWit.F4,
				strcolor, 0, 0, 0, 0);
		tv.setTag(strTag);
		tv.setText(strvalue);
		tv.setTextColor(R.color.black);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					switch (index) {
					case 0:
						exit();
						break;
					case 1:
						// Share mode: copies the selected right-hand fields into the left record,
						// saves it, and returns its id with result code 1.
						if(blIsShare){//协同导入处理
							saveViewToView(absLeft, absRight, 0);
							Intent t = new Intent();
							t.putExtra("perid", arrPer.get(leftIndex).getId());
							ShowToast("保存成功");
							setResult(1,t);
							FragmentPageDirector.blImport = true;
							finish();
						}else if(blIsCipher){
							arrMerIds.add(delId);//添加合并的id
							saveViewToView(absLeft, absRight, 0);
							ShowToast("保存成功");
							if(arrPerNew.size() > 1){
								arrPerNew.remove(cipherIndex);
								arrPerOld.remove(cipherIndex);
								// After the removal the same position holds the following pair, so
								// the index moves back only to stay in range when it is above
								// zero.
								if(cipherIndex > 0){
									cipherIndex--;
								}								
								loadImgLeft();
								loadImgRight();
								loadViewsData(absLeft, 0);
								loadViewsData(absRight, 0);
								refViewColor();	
							}else{
								exit();
							}
						}else{
							// Import mode, delete left: for example with 3 records, left 0 and
							// right 1, removing 0 moves right to 0, then left steps to 1, giving
							// left 1 and right 0.
							int id = arrPer.get(leftIndex).getId();
							// The user's own record, found by getMySelfId, can never be deleted
							// from this screen.
							if(myself_id == id){
								ShowToast("自己的信息无法删除");
								return;
							}
							arrDelIds.add(id);
							dbUtils.delete(arrPer.get(leftIndex));
							arrPer.remove(leftIndex);
							if (rightIndex > leftIndex) {
								rightIndex--;
							}
							// With only one record left there is nothing to compare, so the screen
							// closes and reports the ids.
							if (arrPer.size() == 1) {
								exit();
							} else {
								leftIndex++;
								if (leftIndex >= arrPer.size()) {
									leftIndex = 0;
								}
								if (leftIndex == rightIndex) {
									leftIndex++;
								}
								if (leftIndex >= arrPer.size()) {
									leftIndex = 0;
								}
								loadViewsData(absLeft, leftIndex);
								loadImgLeft();
							}
						}
						break;
					case 2:
						if(blIsShare){
							setResult(1);
							finish();
						}else if(blIsCipher){
							// Cipher delete adds the new record's id to the delete list and
							// touches nothing in the database here; the caller gets it from exit.
							arrDelIds.add(delId);//添加需要删除的名录信息
							if(arrPerNew.size() == 1){
								exit();								
							}else if(arrPerNew.size() > 1){
								arrPerNew.remove(cipherIndex);
								arrPerOld.remove(cipherIndex);
								if(cipherIndex > 0){
									cipherIndex--;
								}
								loadImgLeft();
								loadImgRight();
								loadViewsData(absLeft, 0);
								loadViewsData(absRight, 0);	
								refViewColor();
							}
						}else{
							// Import mode, position 2 is the merge button that copies the selected
							// right fields into the left record.
							saveViewToView(absLeft, absRight, 0);
						}						
						break;
					case 3:
						if(blIsShare){
							setResult(1);
							finish();
						}else{							
							// Mirrors the left delete: when the removed right entry came before
							// the left one, leftIndex shifts down one to keep pointing at the same
							// record.
							int id = arrPer.get(rightIndex).getId();
							if(myself_id == id){
								ShowToast("自己的信息无法删除");
								return;
							}
							arrDelIds.add(id);
							dbUtils.delete(arrPer.get(rightIndex));
							arrPer.remove(rightIndex);
							if (rightIndex < leftIndex) {
								leftIndex--;
							}
							if (arrPer.size() == 1) {
								exit();
							} else {
								rightIndex++;
								if (rightIndex >= arrPer.size()) {
									rightIndex = 0;
								}
								if (rightIndex == leftIndex) {
									rightIndex++;
								}
								if (rightIndex >= arrPer.size()) {
									rightIndex = 0;
								}
								loadViewsData(absRight, rightIndex);
								loadImgRight();
							}	
						}
						break;
					case 4:
						// Position 4 exists only in import mode and merges the selected left
						// fields into the right record.
						saveViewToView(absRight, absLeft, 1);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void createLable(String strvalue, String strcolor) {
		TextView tv;
		// The logo label is M*6 high, matching the unit-logo image row at index 11 in both
		// columns, while every other label is M*4 high.
		if (strvalue.equals("公司LOG")) {
			tv = cssWit.BTN(absLable, unitWidth, M * 6, cssWit.F4,
					strcolor, 0, 0, 0, 0);
			tv.setTag("W51Photo");
		} else {
			tv = cssWit.BTN(absLable, unitWidth, M * 4, cssWit.F4,
					strcolor, 0, 0, 0, 0);
			tv.setTag("W51");
		}
		tv.setText(strvalue);
		tv.setTextColor(R.color.black);
	}

	/**
	 * Builds one cell of the left column; row 11 is a tappable logo image holder tagged
	 * layUnitPhoto and every other row is a tappable text cell tagged "left"+index.
	 */
	@SuppressLint("NewApi")
	private void createLeft(String strvalue, int index) {
		if (index == 11) {
			RelativeLayout relLay = new RelativeLayout(mContext);
			relLay.setTag("layUnitPhoto");
			RelativeLayout.LayoutParams paramD = new RelativeLayout.LayoutParams(
					columnWidth, M * 6);
			relLay.setLayoutParams(paramD);
			relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
			absLeft.addView(relLay);
			ImageView imgv = cssWit.IMG(relLay, M * 6, M * 6, 0,
					0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgv.setTag("imgUnit");
			imgv.setImageResource(R.drawable.abb);
			RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(
					M * 6, M * 6);
			paramImg.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imgv.setLayoutParams(paramImg);
			//单位选中事件
			relLay.setClickable(true);
			relLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping toggles the cell between #FFFFBB (not chosen) and #77BBFF (chosen);
					// saveViewToView and refViewColor depend on these exact colours.
					ColorDrawable colorDrawable = (ColorDrawable) relLay.getBackground();
					int color = colorDrawable.getColor();
					if(color == Color.parseColor("#FFFFBB")){
						relLay.setBackgroundColor(Color.parseColor("#77BBFF"));
					}else{
						relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
					}
				}
			});
		} else {
			final TextView tv = cssWit.BTN(absLeft, columnWidth,
					M * 4, cssWit.F4, "#FFFFBB", 0, 0, 0, 0);
			tv.setTag("left" + index);
			tv.setTextColor(R.color.black);
			tv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ColorDrawable colorDrawable = (ColorDrawable) tv.getBackground();
					int color = colorDrawable.getColor();
					if(color == Color.parseColor("#FFFFBB")){
						tv.setBackgroundColor(Color.parseColor("#77BBFF"));
					}else{
						tv.setBackgroundColor(Color.parseColor("#FFFFBB"));
					}
				}
			});
		}
	}

	/**
	 * Builds the right column in the same way as createLeft, so both columns hold the same tags in
	 * the same order.
	 */
	@SuppressLint("NewApi")
	private void createRight(String strvalue, int index) {
		if (index == 11) {
			RelativeLayout relLay = new RelativeLayout(mContext);
			relLay.setTag("layUnitPhoto");
			RelativeLayout.LayoutParams paramD = new RelativeLayout.LayoutParams(
					columnWidth, M * 6);
			relLay.setLayoutParams(paramD);
			relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
			absRight.addView(relLay);
			ImageView imgv = cssWit.IMG(relLay, M * 6, M * 6, 0,
					0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgv.setTag("imgUnit");
			imgv.setImageResource(R.drawable.abb);
			RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(
					M * 6, M * 6);
			paramImg.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imgv.setLayoutParams(paramImg);
			relLay.setClickable(true);
			relLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColorDrawable colorDrawable = (ColorDrawable) relLay.getBackground();
					int color = colorDrawable.getColor();
					if(color == Color.parseColor("#FFFFBB")){
						relLay.setBackgroundColor(Color.parseColor("#77BBFF"));
					}else{
						relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
					}
				}
			});
		} else {
			// One narrower than the left cells, making room for the 1-wide spacer between the
			// columns.
			final TextView tv = cssWit.BTN(absRight, columnWidth - 1,
					M * 4, cssWit.F4, "#FFFFBB", 0, 0, 0, 0);
			// The right cells also use the "left" prefix, so saveViewToView can look up the
			// matching cell in the other column by the same tag.
			tv.setTag("left" + index);
			tv.setTextColor(R.color.black);
			tv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ColorDrawable colorDrawable = (ColorDrawable) tv.getBackground();
					int color = colorDrawable.getColor();
					if(color == Color.parseColor("#FFFFBB")){
						tv.setBackgroundColor(Color.parseColor("#77BBFF"));
					}else{
						tv.setBackgroundColor(Color.parseColor("#FFFFBB"));
					}
				}
			});
		}
	}

	/**
	 * Builds a photo cell (type 0 left, type 1 right) with previous and next arrows on either side
	 * of a round image; the cell itself toggles selection like the field cells.
	 */
	@SuppressLint("NewApi")
	private void createImgLayout(ViewGroup viewP, final int type) {
		RelativeLayout relLay = new RelativeLayout(mContext);
		relLay.setTag("layPhoto" + type);
		RelativeLayout.LayoutParams paramD = new RelativeLayout.LayoutParams(
				columnWidth, M * 6);
		relLay.setLayoutParams(paramD);
		relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
		viewP.addView(relLay);
		TextView tvL = cssWit.textF(relLay, M * 3, M * 4, cssWit.F4, "#000000",
				M, 0, 0, 0, Gravity.CENTER);
		tvL.setTag("next");
		tvL.setText("《");
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				M * 3, M * 4);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tvL.setLayoutParams(param);
		tvL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In cipher mode both arrows move both columns together, since the old and new
				// lists are walked as pairs.
				if(blIsCipher){
					if(arrPerNew.size() > 1 && cipherIndex > 0){
						cipherIndex--;
						loadImgLeft();
						loadImgRight();
						loadViewsData(absLeft, 0);
						loadViewsData(absRight, 0);
					}
				}else{
					// With only two records there is no other record to switch to, so the arrows
					// do nothing in import mode.
					if (arrPer.size() > 2) {
						if (type == 0) {
							// Steps back and skips the record shown on the other side; for example
							// size 3, left 0, right 2: left becomes -1 and wraps to 2, equals
							// right so becomes 1.
							leftIndex--;
							if (leftIndex < 0) {
								leftIndex = arrPer.size() - 1;
							}
							if (leftIndex == rightIndex) {
								leftIndex--;
							}
							if (leftIndex < 0) {
								leftIndex = arrPer.size() - 1;
							}
							loadImgLeft();
							loadViewsData(absLeft, leftIndex);
						} else {
							rightIndex--;
							if (rightIndex < 0) {
								rightIndex = arrPer.size() - 1;
							}
							if (rightIndex == leftIndex) {
								rightIndex--;
							}
							if (rightIndex < 0) {
								rightIndex = arrPer.size() - 1;
							}
							loadImgRight();
							loadViewsData(absRight, rightIndex);
						}
					}
				}
				// Any change of record clears every selection, so highlights from one record never
				// carry over to the next.
				refViewColor();
			}
		});
		if (type == 0) {
			imgvLeft = new RoundImageView(mContext);
			imgvLeft.setImageResource(R.drawable.abb);
			imgvLeft.setTag("imgphoto" + type);
			relLay.addView(imgvLeft);
			RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(
					M * 6, M * 6);
			paramImg.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imgvLeft.setLayoutParams(paramImg);
		} else {
			imgvRight = new RoundImageView(mContext);
			imgvRight.setImageResource(R.drawable.abb);
			imgvRight.setTag("imgphoto" + type);
			relLay.addView(imgvRight);
			RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(
					M * 6, M * 6);
			paramImg.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imgvRight.setLayoutParams(paramImg);
		}
		TextView tvR = cssWit.textF(relLay, M * 3, M * 4, cssWit.F4, "#000000",
				0, 0, M, 0, Gravity.CENTER);
		tvR.setTag("next");
		tvR.setText("》");
		RelativeLayout.LayoutParams paramR = new RelativeLayout.LayoutParams(
				M * 3, M * 4);
		paramR.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		paramR.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tvR.setLayoutParams(paramR);
		tvR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(blIsCipher){
					if(arrPerNew.size() > 1 && cipherIndex < (arrPerNew.size() - 1)){
						cipherIndex++;
						loadImgLeft();
						loadImgRight();
						loadViewsData(absLeft, 0);
						loadViewsData(absRight, 0);
					}					
				}else{
					if (arrPer.size() > 2) {
						if (type == 0) {
							nextLeft();
							loadImgLeft();
							loadViewsData(absLeft, leftIndex);
						} else {
							nextRight();
							loadImgRight();
							loadViewsData(absRight, rightIndex);
						}
					}
				}
				refViewColor();
			}
		});
		// Share mode has only one pair, so the arrows are hidden; cipher mode keeps only the outer
		// arrow of each cell, the left one on the left cell and the right one on the right cell.
		if (blIsShare) {
			tvL.setVisibility(View.GONE);
			tvR.setVisibility(View.GONE);
		} else if(blIsCipher){
			if (type == 0){
				tvR.setVisibility(View.GONE);
			}else{
				tvL.setVisibility(View.GONE);
			}
		}
		//头像按钮事件
		relLay.setClickable(true);
		relLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorDrawable colorDrawable = (ColorDrawable) relLay.getBackground();
				int color = colorDrawable.getColor();
				if(color == Color.parseColor("#FFFFBB")){
					relLay.setBackgroundColor(Color.parseColor("#77BBFF"));
				}else{
					relLay.setBackgroundColor(Color.parseColor("#FFFFBB"));
				}
			}
		});
	}

	/**
	 * Moves leftIndex forward with wrap-around and skips rightIndex; for example size 3, left 0,
	 * right 1: left becomes 1, equals right so becomes 2, which is still in range.
	 */
	private void nextLeft() {
		leftIndex++;
		if (leftIndex >= arrPer.size()) {
			leftIndex = 0;
		}
		if (leftIndex == rightIndex) {
			leftIndex++;
		}
		// Stepping past rightIndex can run off the end; the recursive call wraps to 0 and checks
		// again.
		if (leftIndex >= arrPer.size()) {
			nextLeft();
		}
	}

	private void nextRight() {
		rightIndex++;
		if (rightIndex >= arrPer.size()) {
			rightIndex = 0;
		}
		if (rightIndex == leftIndex) {
			rightIndex++;
		}
		if (rightIndex >= arrPer.size()) {
			nextRight();
		}

	}

	/**
	 * Reads a JSON array of record ids from the "ids" extra and loads the matching records; on any
	 * failure arrPer stays null.
	 */
	private void loadArrListData() {
		try {
			String strids = getIntent().getStringExtra("ids");
			JSONArray arr = new JSONArray(strids);
			int[] intids = new int[arr.length()];
			for (int i = 0; i < intids.length; i++) {
				intids[i] = arr.getInt(i);
			}
			arrPer = dbUtils.findAll(Selector.from(TPerAddrListEntity.class)
					.where("id", "in", intids));
		} catch (Exception e) {
		}
	}

	/**
	 * Fills each tagged cell of a column from the chosen record; in cipher mode the record is
	 * picked by which column is passed, not by index.
	 */
	private void loadViewsData(ViewGroup viewP, int index) {
		try {
			TPerAddrListEntity entity;
			if(blIsCipher){
				if(viewP == absLeft){
					entity = arrPerOld.get(cipherIndex);
				}else{
					entity = arrPerNew.get(cipherIndex);
				}
			}else{
				entity = arrPer.get(index);
			}
			List<View> lvLeft = UIControlUtil.getAllChildViews(viewP);
			for (View view : lvLeft) {
				if (view.getTag() != null) {
					String strTag = view.getTag().toString();
					if (strTag.equals("left0")) {
						((TextView) view).setText(entity.getPerFullName());
					} else if (strTag.equals("left1")) {
						((TextView) view).setText(entity.getPerPhone0());
					} else if (strTag.equals("left2")) {
						((TextView) view).setText(entity.getPerPhone1());
					} else if (strTag.equals("left3")) {
						((TextView) view).setText(entity.getPerPhone2());
					} else if (strTag.equals("left4")) {
						((TextView) view).setText(entity.getPerHomeTel());
					} else if (strTag.equals("left5")) {
						((TextView) view).setText(entity.getPerEmail());
					} else if (strTag.equals("left6")) {
						((TextView) view).setText(entity.getPerQq());
					} else if (strTag.equals("left7")) {
						((TextView) view).setText(entity.getPerWebchat());
					} else if (strTag.equals("left8")) {
						((TextView) view).setText(entity.getPerStage());
					} else if (strTag.equals("left9")) {
						((TextView) view).setText(entity.getPerOtherUrl());
					} else if (strTag.equals("left10")) {
						// Addresses are stored with "@@" between parts and shown with "-" between
						// them instead.
						if(entity.getPerAddress() != null && entity.getPerAddress().contains("@@")){
							
							((TextView) view).setText(entity.getPerAddress().replace("@@", "-"));
						}else{
							((TextView) view).setText(entity.getPerAddress());	
						}
					} else if (strTag.equals("left12")) {
						((TextView) view).setText(entity.getPerUnitName());
					} else if (strTag.equals("left13")) {
						((TextView) view).setText(entity.getPerDept());
					} else if (strTag.equals("left14")) {
						((TextView) view).setText(entity.getPerPosition());
					} else if (strTag.equals("left15")) {
						((TextView) view).setText(entity.getPerUnitTel());
					} else if (strTag.equals("left16")) {
						((TextView) view).setText(entity.getPerFax());
					} else if (strTag.equals("left17")) {
						((TextView) view).setText(entity.getPerEmail2());
					} else if (strTag.equals("imgUnit")) {
						// The logo cell is found by the image's own tag imgUnit, not by the holder
						// tagged layUnitPhoto.
						ImageView imgv = (ImageView) view;
						String strImg = entity.getPerUnitLog();
						String strPath = UIControlUtil.getImgBitmap(2, strImg, 0,
								getResources(), mContext);
						imageLoader.displayImage(strPath, imgv, options);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the left portrait: the old record in cipher mode, otherwise arrPer[leftIndex], with
	 * the record's sex passed along for getImgBitmap.
	 */
	private void loadImgLeft() {
		String strImg;
		String strPath;
		if(blIsCipher){
			strImg = arrPerOld.get(cipherIndex).getPerPortrait();
			strPath = UIControlUtil.getImgBitmap(1, strImg, arrPerOld
					.get(cipherIndex).getPerSex(), getResources(), mContext);
		}else{				
			strImg = arrPer.get(leftIndex).getPerPortrait();
			strPath = UIControlUtil.getImgBitmap(1, strImg, arrPer.get(leftIndex)
					.getPerSex(), getResources(), mContext);
		}
		imageLoader.displayImage(strPath, imgvLeft, options);
	}

	private void loadImgRight() {
		String strImg;
		String strPath;
		if(blIsCipher){
			strImg = arrPerNew.get(cipherIndex).getPerPortrait();
			// Kept here so the merge and delete buttons know which new record is on screen.
			delId = arrPerNew.get(cipherIndex).getId();
			// When the portrait is empty, the life portrait is tried, then the social one.
			if (strImg.equals("")) {
				strImg = arrPerNew.get(cipherIndex).getPer_portrait_life();
			}
			if (strImg.equals(""))
				strImg = arrPerNew.get(cipherIndex).getPer_portrait_social();
			strPath = UIControlUtil.getImgBitmap(1, strImg, arrPerNew
					.get(cipherIndex).getPerSex(), getResources(), mContext);
		}else{
			strImg = arrPer.get(rightIndex).getPerPortrait();			
			if (strImg.equals(""))
				strImg = arrPer.get(rightIndex).getPer_portrait_life();
			if (strImg.equals(""))
				strImg = arrPer.get(rightIndex).getPer_portrait_social();
			strPath = UIControlUtil.getImgBitmap(1, strImg, arrPer
					.get(rightIndex).getPerSex(), getResources(), mContext);
		}		
		strImgPathRight = strImg;// 保存右边iMG地址
		// Keeps only the text after the last '/', for example "x/y/p.jpg" becomes "p.jpg", because
		// saveViewToView looks the file up inside the per-user folder.
		if(strImgPathRight.contains("http")||strImgPathRight.contains("/")){
			strImgPathRight = strImg.substring(strImg.lastIndexOf("/")+1, strImg.length());
		}
		imageLoader.displayImage(strPath, imgvRight, options);
	}

	// 存储view到view
	@SuppressLint("NewApi")
	private void saveViewToView(ViewGroup vone, ViewGroup vtwo, int type) {
		// 保存头图
		TPerAddrListEntity entity;
		// entity is the record written to and entityGet the one copied from; type 0 copies right
		// into left and type 1 left into right, and vone is the column shown for entity.
		TPerAddrListEntity entityGet;
		if(blIsCipher){
			entity = arrPerOld.get(cipherIndex);
			entityGet = arrPerNew.get(cipherIndex);
		}else{
			int saveIndex;
			int getIndex;
			if (type == 0) {
				saveIndex = leftIndex;
				getIndex = rightIndex;
			} else {
				saveIndex = rightIndex;
				getIndex = leftIndex;
			}

			entity = arrPer.get(saveIndex);
			entityGet = arrPer.get(getIndex);
		}
		
		// The photo is copied only when the source photo cell is selected (#77BBFF) and the target
		// cell is not (#FFFFBB).
		View relLayL = linLayPhoto.findViewWithTag("layPhoto" + 0);
		ColorDrawable colorDrawableL = (ColorDrawable) relLayL.getBackground();
		View relLayR = linLayPhoto.findViewWithTag("layPhoto" + 1);
		ColorDrawable colorDrawableR = (ColorDrawable) relLayR.getBackground();
		int colorL = colorDrawableL.getColor();
		int colorR = colorDrawableR.getColor();
		// Portrait and logo files are read from and written to one folder per user, named by
		// spUtil.getGuid().
		String filePath = MyApplication.getMyApp().getSDPath()
				+ "/witcontact/" + spUtil.getGuid() + "/";
		if (type == 0) {
			if (colorL == Color.parseColor("#FFFFBB")) {
				if (colorR == Color.parseColor("#77BBFF")) {
					String strImg = strImgPathRight;
					if (!strImg.equals("")) {
						String strGetPath = filePath + strImg;					
						
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMdd_HHmmssSSS");
						// A timestamp down to the millisecond names the new copy, so each merge
						// writes a file of its own.
						String imgName = formatter.format(new Date()) + ".jpg";
						File dir = new File(filePath);
						if (!dir.exists()) {
							dir.mkdirs(); // 创建文件夹
						}
						String saveFilePath = filePath + imgName;
						
						try {
							Bitmap bitmap = BitmapFactory.decodeFile(strGetPath);
							
							// When the source file cannot be decoded, the target portrait and
							// image stay as they were.
							if(bitmap != null){
								CompreImgUtils.compressAndGenImage(bitmap, 
										saveFilePath,10);
								imageLoader.displayImage("file://"+saveFilePath, imgvLeft,
										options);
								entity.setPerPortrait(imgName);
							}
						} catch (Exception e) {
						}
					}else{//如果图像为空
						// An empty source portrait clears the target portrait and shows the
						// default image.
						entity.setPerPortrait("");
						String strPath = UIControlUtil.getImgBitmap(1, "", 0,
								getResources(), mContext);
						imageLoader.displayImage(strPath, imgvLeft,
								options);
					}
				}
			}
		} else {
			if (colorR == Color.parseColor("#FFFFBB")) {
				if (colorL == Color.parseColor("#77BBFF")) {
					// This direction reads the portrait name straight from the source record
					// instead of strImgPathRight, so it is not cut down to its file name.
					String strImg = entityGet.getPerPortrait();
					if (strImg.equals("")) {
						String strPath = UIControlUtil.getImgBitmap(1, strImg, 0, getResources(),
								mContext);
						imageLoader.displayImage(strPath, imgvRight, options);
						entity.setPerPortrait(strImg);
					} else {
						String strGetPath = filePath + strImg;
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMdd_HHmmssSSS");
						String imgName = formatter.format(new Date()) + ".jpg";
						// strImgPathRight is set to the new copy's name, so a later left-ward
						// merge finds the file just written.
						strImgPathRight = imgName;// 保存右边iMG地址
						File dir = new File(filePath);
						if (!dir.exists()) {
							dir.mkdirs(); // 创建文件夹
						}
						String saveFilePath = filePath + imgName;
						try {
							Bitmap bitmap = BitmapFactory.decodeFile(strGetPath);
							if(bitmap != null){
								CompreImgUtils.compressAndGenImage(bitmap, 
										saveFilePath,10);
								imageLoader.displayImage("file://"+saveFilePath, imgvRight,
										options);
								entity.setPerPortrait(imgName);
							}
							
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// 保存
		List<View> lvLeft = UIControlUtil.getAllChildViews(vtwo);
		// Only cells of the source column whose background is #77BBFF are copied; views with no
		// background drawable are skipped.
		for (View view : lvLeft) {
			if (view.getTag() != null) {
				ColorDrawable colorDrawable = (ColorDrawable) view.getBackground();
				if(colorDrawable != null){
					int color = colorDrawable.getColor();
					if(color == Color.parseColor("#77BBFF")){
						final String strTag = view.getTag().toString();
						final ImageView imgview;
						if (strTag.equals("layUnitPhoto")) {
							imgview = (ImageView)vone.findViewWithTag("imgUnit");
							String strImg = entityGet.getPerUnitLog();
							if (strImg.equals("")) {
								String strPath = UIControlUtil.getImgBitmap(2, strImg, 0, getResources(),
										mContext);
								imageLoader.displayImage(strPath, imgview,
										options);
								entity.setPerUnitLog(strImg);
							} else {
								// The logo is cut down to its file name before it is looked up in
								// the per-user folder, in the same way as the right portrait.
								if(strImg.contains("/")){
									strImg = strImg.substring(strImg.lastIndexOf("/")+1, strImg.length());
								}
								//图片处理
								String strGetPath = filePath + strImg;
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyyMMdd_HHmmssSSS");
								String imgName = formatter.format(new Date()) + ".jpg";
								File dir = new File(filePath);
								if (!dir.exists()) {
									dir.mkdirs(); // 创建文件夹
								}
								String saveFilePath = filePath + imgName;
								try {
									Bitmap bitmap = BitmapFactory.decodeFile(strGetPath);
									if(bitmap != null){
										CompreImgUtils.compressAndGenImage(bitmap, 
												saveFilePath,10);
										imageLoader.displayImage("file://"+saveFilePath,
												imgview, options);
										entity.setPerUnitLog(imgName);
									}
									
								} catch (Exception e) {
								}
							}							
						} else {
							// 文本
							String strvalue = ((TextView) view).getText().toString();
							// The same tag finds the matching cell in the target column, so the
							// screen shows the merged value before it is saved.
							TextView tv = (TextView)vone.findViewWithTag(strTag);
							tv.setText(strvalue);
							// 内存
							if (strTag.equals("left0")) {
								// Copying the name also rebuilds the pinyin initials from the new
								// text and takes first and last name from the source record.
								entity.setPerFullName(strvalue);
								entity.setPerPinyin(PinYin.getPYFisrt(strvalue));
								entity.setPerFirstName(entityGet.getPerFirstName());
								entity.setPerLastName(entityGet.getPerLastName());
							} else if (strTag.equals("left1")) {
								entity.setPerPhone0(strvalue);
							} else if (strTag.equals("left2")) {
								entity.setPerPhone1(strvalue);
							} else if (strTag.equals("left3")) {
								entity.setPerPhone2(strvalue);
							} else if (strTag.equals("left4")) {
								entity.setPerHomeTel(strvalue);
							} else if (strTag.equals("left5")) {
								entity.setPerEmail(strvalue);
							} else if (strTag.equals("left6")) {
								entity.setPerQq(strvalue);
							} else if (strTag.equals("left7")) {
								entity.setPerWebchat(strvalue);
							} else if (strTag.equals("left8")) {
								entity.setPerStage(strvalue);
							} else if (strTag.equals("left9")) {
								entity.setPerOtherUrl(strvalue);
							} else if (strTag.equals("left10")) {
								// The address is copied from the source record, not from the cell
								// text, which has "-" where the stored value has "@@".
								entity.setPerAddress(entityGet.getPerAddress());
							} else if (strTag.equals("left12")) {
								// Copying the unit name brings every unit field with it; when the
								// source has no short pinyin, it is built from the unit name.
								entity.setPerUnitName(entityGet.getPerUnitName());
								entity.setPer_unit_py(entityGet.getPer_unit_py());
								if (TextUtils.isEmpty(entityGet
										.getPer_unit_py_short())) {
									entity.setPer_unit_py_short(PinYin
											.getPYFisrt(entityGet.getPerUnitName()));
								} else {
									entity.setPer_unit_py_short(entityGet
											.getPer_unit_py_short());
								}
								entity.setPer_unit_short_name(entityGet.getPer_unit_short_name());
								entity.setPerUnitEnglishName(entityGet.getPerUnitEnglishName());
								entity.setPerYellowPage(entityGet.getPerYellowPage());
								entity.setPerWeb(entityGet.getPerWeb());
								entity.setPerUnitAddress(entityGet.getPerUnitAddress());
								entity.setPerIndustry(entityGet.getPerIndustry());
								entity.setPerBusiInfo(entityGet.getPerBusiInfo());
							} else if (strTag.equals("left13")) {
								entity.setPerDept(strvalue);
							} else if (strTag.equals("left14")) {
								entity.setPerPosition(strvalue);
							} else if (strTag.equals("left15")) {
								entity.setPerUnitTel(strvalue);
							} else if (strTag.equals("left16")) {
								entity.setPerFax(strvalue);
							} else if (strTag.equals("left17")) {
								entity.setPerEmail2(strvalue);
							}
						}
					}
				}
			}
		}

		// 保存到数据库
		try {
			// The target record is saved even when nothing was selected; a database error is only
			// printed.
			dbUtils.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Share mode returns result 0 with no data; the other modes return result 1 with the deleted
	 * and merged id lists as JSON.
	 */
	private void exit() {
		if (blIsShare) {
			setResult(0);
		} else {
			Gson gson = new Gson();
			String strIds = gson.toJson(arrDelIds);
			Intent it = new Intent();
			it.putExtra("delIds", strIds);
			String merIds = gson.toJson(arrMerIds);
			it.putExtra("merIds", merIds);
			setResult(1, it);
		}
		finish();
	}
	 /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {		
    	// The back key goes through exit, so the caller always gets the id lists.
    	exit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Result code 0 means nothing changed; any other result for request 1 closes this screen
    	// too.
    	if (resultCode == 0) {
			return;
		}
    	if(requestCode == 1){
    		finish();
    	}
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the widths after cssWit.refCss, then resizes each tagged view and lays out
		// the three columns again, so the row widths still add up to five units.
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		unitWidth = cssWit.CW / 5;
		columnWidth = unitWidth + unitWidth;
		bodyHeight = (4*M)*17+(M*4)*6;
		linBodyInfo.getLayoutParams().height = bodyHeight;
		linBodyInfo.getLayoutParams().width = cssWit.CW;
		linLayPhoto.getLayoutParams().width = cssWit.CW;
		linLayPhoto.findViewWithTag("W51Photo").getLayoutParams().width = unitWidth;
		linLayPhoto.findViewWithTag("layPhoto0").getLayoutParams().width = columnWidth;
		linLayPhoto.findViewWithTag("layPhoto1").getLayoutParams().width = columnWidth;
		List<View> listTit = UIControlUtil.getAllChildViews(linLayTit);
		for (View view : listTit) {
			if(view.getTag() != null){
				String strTag = view.getTag().toString();
				if (strTag.equals("W51")) {
					view.getLayoutParams().width = unitWidth;
				}else if(strTag.equals("W52")){
					view.getLayoutParams().width = columnWidth;
				}
			}
		}
		List<View> listLable = UIControlUtil.getAllChildViews(absLable);
		for (View view : listLable) {
			if(view.getTag() != null){
				String strTag = view.getTag().toString();
				// Every tagged label gets one unit of width; the logo label, tagged W51Photo, also
				// gets its M*6 height back.
				view.getLayoutParams().width = unitWidth;
				if(!strTag.equals("W51")){
					if(strTag.equals("W51Photo")){
						view.getLayoutParams().height = M * 6;
					}
				}
			}
		}
		divFtl.divlayout(absLable, 0, M,bodyHeight);
		// Each column is resized before divlayout runs on it again.
		refAbsLR(absLeft);
		divFtl.divlayout(absLeft, 0, M,bodyHeight);
		refAbsLR(absRight);
		divFtl.divlayout(absRight, 0, M,bodyHeight);
	}

	/**
	 * Gives every tagged cell of a column the width columnWidth.
	 */
	private void refAbsLR(ViewGroup viewGroup) {
		List<View> listL = UIControlUtil.getAllChildViews(viewGroup);
		for (View view : listL) {
			if(view.getTag() != null){
				if(view.getTag().toString().equals("layUnitPhoto")){
					view.getLayoutParams().width = columnWidth;
				}else{
					view.getLayoutParams().width = columnWidth;
				}
			}			
		}
	}
	//还原View颜色
	private void refViewColor(){
		// Resets every tagged cell and both photo cells to #FFFFBB (not chosen); the logo image
		// itself is skipped, so only its holder changes colour.
		List<View> listLable = UIControlUtil.getAllChildViews(absLeft);
		for (View view : listLable) {
			if(view.getTag() != null && !view.getTag().toString().equals("imgUnit")){
				view.setBackgroundColor(Color.parseColor("#FFFFBB"));
			}
		}
		List<View> listR = UIControlUtil.getAllChildViews(absRight);
		for (View view : listR) {
			if(view.getTag() != null && !view.getTag().toString().equals("imgUnit")){
				view.setBackgroundColor(Color.parseColor("#FFFFBB"));
			}
		}
		linLayPhoto.findViewWithTag("layPhoto0").setBackgroundColor(Color.parseColor("#FFFFBB"));
		linLayPhoto.findViewWithTag("layPhoto1").setBackgroundColor(Color.parseColor("#FFFFBB"));
	}
}
