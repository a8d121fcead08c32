/*
 * Shows a popup at the bottom of the screen with four cascading wheels for province, city, area
 * and street, read from an SQLite file through DbUtils. Each wheel's list is the comma-separated
 * children stored for the value chosen on the wheel to its left; the provinces come from the row
 * whose parent is 全国. A prior choice, passed as a dash-joined string, preselects matching entries
 * while the lists are built. A finished scroll or an item click reloads any wheels to the right of
 * the one that moved and rewrites the title as P-C-A-S. The confirm button copies that title into
 * the spinner view and closes the popup.
 */
package com.telrovan.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.entity.TArea;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;
import com.telrovan.wheel.ArrayWheelAdapter;
import com.telrovan.wheel.OnWheelClickedListener;
import com.telrovan.wheel.OnWheelScrollListener;
import com.telrovan.wheel.WheelView;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */
@SuppressLint("ViewConstructor")
public class WheelPopupAddress extends PopupWindow implements
		OnWheelClickedListener, OnWheelScrollListener {

	/**
	 * Each list backs one wheel through an adapter. The city, area and street lists start with a
	 * blank entry at index 0; the province list does not.
	 */
	ArrayList<TWheelEntity> listProvince;
	ArrayList<TWheelEntity> listCity;
	ArrayList<TWheelEntity> listArea;
	ArrayList<TWheelEntity> listStreet;
	/**
	 * The four parts of the incoming selection, or null when none was given. They are read only
	 * while the lists are rebuilt.
	 */
	String[] selectedValue = null;
	/**
	 * Index to select in each wheel. setWheelViewAdapter sets it while rebuilding the matching
	 * list, and the change methods apply it right after.
	 */
	int selIndexPro = 0, selIndexCity = 0, selIndexArea = 0, selIndexStreet = 0;
	
	Activity mContext;
	CSSwit cssWit;
	DbUtils dbUtils;
	SharePreferenceUtil spUtil;
	int baseUnit;
	int itemHeight;
	DivFL div;
	private View mMenuView;
	LinearLayout layoutBody;
	TextView tvTitle;
	WheelView wvProvince;
	WheelView wvCity;
	WheelView wvArea;
	WheelView wvStreet;
	
	public WheelPopupAddress(Activity context, final MySprinnerDownView sprView, String selValue) {
		super(context);

		mContext = context;
		
		// split with limit -1 keeps trailing empty parts, so "A-B--" gives four parts: A, B, ""
		// and "". The street comparison therefore still has an element to read. A given selection
		// also switches the spinner to its selected background.
		if (!TextUtils.isEmpty(selValue) && !selValue.equals("请选择")) {
			selectedValue = selValue.split("-", -1);
			sprView.setBackgroundResource(R.drawable.bg_select_style);
		}
		
		cssWit = MyApplication.getMyApp().getCssManage();
		String dbPath = MyApplication.getMyApp().getSDPath() + "/witcontact/witcontact_address.db";
		if (dbUtils == null)
			dbUtils = DbUtils.create(mContext, dbPath, 1, null);
		spUtil = MyApplication.getMyApp().getSpUtil();

		baseUnit = cssWit.IM;
		// The dismiss check in the touch listener repeats this same sum.
		int winHeight = baseUnit * 30 + cssWit.H;
		// Row height handed to every adapter as its text height.
		itemHeight = baseUnit * 4;

		div = new DivFL();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);

		RelativeLayout relLayout = (RelativeLayout) mMenuView.findViewById(R.id.layout);
		layoutBody = cssWit.listA(relLayout, cssWit.CW, winHeight, 1);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cssWit.CW, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBody.setLayoutParams(param);
		
		LinearLayout linLayTit = cssWit.listA(layoutBody, cssWit.CW, baseUnit * 6, 0);
		linLayTit.setTag("lay");
		linLayTit.setPadding(baseUnit, baseUnit, baseUnit, baseUnit);
		linLayTit.setBackgroundColor(Color.parseColor("#444444"));
		
		tvTitle = cssWit.BTN(linLayTit, cssWit.A54, cssWit.H, cssWit.F4, "#FFFFFF", 0, 0, 0, 0);
		tvTitle.setTag("A54");
		tvTitle.setTextColor(Color.parseColor("#222222"));
		// Transparent spacer, one unit wide, between the title and the confirm button.
		cssWit.BTN(linLayTit, baseUnit, cssWit.H, cssWit.F4, "#00000000", 0, 0, 0, 0);
		TextView tvOk = cssWit.BTN(linLayTit, cssWit.A51, cssWit.H, cssWit.F4, "#FFAA66", 0, 0, 0, 0);
		tvOk.setTag("A51");
		tvOk.setText("确认");
		// Confirm writes the title exactly as shown, blank parts included, for example "A-B--"
		// when no area was chosen.
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sprView.setTextValue(tvTitle.getText().toString());
				dismiss();
			}
		});
		
		int collHeight = baseUnit * 28;
		// The four wheels share CW, so each gets a quarter. refWinCss redoes this division for the
		// wheel tag.
		int itemW = cssWit.CW / 4;
		LinearLayout linLayWv = cssWit.listA(layoutBody, cssWit.CW, collHeight, 0);
		linLayWv.setTag("lay");

		wvProvince= new WheelView(context);
		wvProvince.setTag("wheel");
		// The same LayoutParams object is set on all four wheels, so a width change made through
		// any one of them applies to all.
		LinearLayout.LayoutParams paramWv = new LinearLayout.LayoutParams(itemW, collHeight);
		wvProvince.setLayoutParams(paramWv);
		wvProvince.addClickingListener(this);
		wvProvince.addScrollingListener(this);
		wvProvince.setWheelBackground(R.drawable.while_bg_province);
		wvProvince.setWheelForeground(R.drawable.while_forge);
		linLayWv.addView(wvProvince);

		// Provinces are loaded now, before the other wheels exist. Type 0 touches only wvProvince
		// and the province list.
		setWheelViewAdapter("全国", 0);
		
		wvCity = new WheelView(context);
		wvCity.setTag("wheel");
		wvCity.setLayoutParams(paramWv);
		wvCity.addScrollingListener(this);
		wvCity.addClickingListener(this);
		wvCity.setWheelBackground( R.drawable.while_bg_city);
		linLayWv.addView(wvCity);

		wvArea = new WheelView(context);
		wvArea.setTag("wheel");
		wvArea.setLayoutParams(paramWv);
		wvArea.addScrollingListener(this);
		wvArea.addClickingListener(this);
		wvArea.setWheelBackground(R.drawable.while_bg_area);
		linLayWv.addView(wvArea);

		wvStreet = new WheelView(context);
		wvStreet.setTag("wheel");
		wvStreet.setLayoutParams(paramWv);
		wvStreet.addScrollingListener(this);
		wvStreet.addClickingListener(this);
		wvStreet.setWheelBackground(R.drawable.while_bg_street);
		linLayWv.addView(wvStreet);

		// The cascade must run after all four wheels exist, because each step sets the current
		// item on the next wheel. Provinces fill cities, cities fill areas and areas fill streets,
		// and each step uses the index chosen while its list was built.
		wvProvince.setCurrentItem(selIndexPro);
		changeProvince();
		changeCity();
		changeArea();
		
		String strP = listProvince.get(wvProvince.getCurrentItem()).getValue();
		String strC = listCity.get(wvCity.getCurrentItem()).getValue();
		String strA = "";
		String strS = "";

		// A lower part is read only when the part above it is not blank. With the city on its
		// blank row the title becomes "P---".
		if (!strC.equals("")){
			strA = listArea.get(wvArea.getCurrentItem()).getValue();
		}
		
		if (!strA.equals("")){
			strS = listStreet.get(wvStreet.getCurrentItem()).getValue();
		}
		
		tvTitle.setText(strP + "-" + strC + "-" + strA + "-" + strS);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Touch positions are in mMenuView coordinates. A release above 30*IM + H closes
				// the popup; with IM 20 and H 80 that line is at 680. Every touch on this view is
				// consumed.
				int height = baseUnit * 30 + cssWit.H;
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP){
					if (y < height) {
						dismiss();
					}
				}	
				return true;
			}
		});
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex);
		change(wheel);
	}

	/**
	 * Reloads the cities from the selected province, then applies selIndexCity, which the reload
	 * has just set: 1 for the first real city, 0 when there is none, or the matched position plus
	 * one.
	 */
	private void changeProvince() {
		if (listProvince == null){
			listProvince = new ArrayList<TWheelEntity>();
		}
			
		setWheelViewAdapter(listProvince.get(wvProvince.getCurrentItem()).getValue(), 1);
		wvCity.setCurrentItem(selIndexCity);
	}

	/**
	 * Reloads the areas from the selected city, then applies selIndexArea, which that reload has
	 * just set.
	 */
	private void changeCity() {
		if (listCity == null){
			listCity = new ArrayList<TWheelEntity>();
		}
		setWheelViewAdapter(listCity.get(wvCity.getCurrentItem()).getValue(),2);
		wvArea.setCurrentItem(selIndexArea);
	}

	/**
	 * Reloads the streets. When the city wheel sits on its blank row, the empty parent name yields
	 * a street list holding only the blank row; otherwise the selected area names the parent.
	 */
	private void changeArea() {
		if (listArea == null){
			listArea = new ArrayList<TWheelEntity>();
		}
		if (wvCity.getCurrentItem() == 0){
			setWheelViewAdapter("",3);
		}else{
			setWheelViewAdapter(listArea.get(wvArea.getCurrentItem()).getValue(),3);
		}
		wvStreet.setCurrentItem(selIndexStreet);
	}
	
	/**
	 * Replaces one wheel's list with the comma-separated children of the TArea row whose parent
	 * equals parentName. Type 0 to 3 picks province, city, area or street. An empty parentName or no matching
	 * row leaves only the blank entry, or nothing for provinces.
	 */
	private void setWheelViewAdapter(String parentName, int type) {
		
		try{
			TWheelEntity entityNull = new TWheelEntity();
			entityNull.setValue("");
			String[] str;
			if (parentName.equals("")){
				str = new String[]{};
			}else{
				TArea areaEntity = dbUtils.findFirst(Selector.from(TArea.class).where("parent", "=", parentName));
				if (areaEntity != null){
					str = areaEntity.getChildren().split(",");
				}else{
					str = new String[]{};
				}
			}
			// Each rebuild creates a new list object. The default index is 1, the first real
			// child, when the row had children, and 0, the blank entry, otherwise.
			if (type == 0) {
				listProvince = new ArrayList<TWheelEntity>();
			} else if (type == 1 ) {
				listCity =new ArrayList<TWheelEntity>();
				listCity.add(entityNull);
				if ( str.length == 0){
					selIndexCity = 0;
				}else{
					selIndexCity = 1;
				}
			} else if (type == 2) {
				listArea = new ArrayList<TWheelEntity>();
				listArea.add(entityNull);
				if ( str.length == 0){
					selIndexArea = 0;
				}else{
					selIndexArea = 1;
				}
			}else if (type == 3) {
				listStreet = new ArrayList<TWheelEntity>();
				listStreet.add(entityNull);
				if ( str.length == 0){
					selIndexStreet = 0;
				}else{
					selIndexStreet = 1;
				}
			}
			
			// index counts real children only. In the lists that begin with a blank entry, a match
			// at index i is stored as i + 1: with children X,Y,Z and a stored city Y, selIndexCity
			// becomes 2. For provinces the index is used as it is.
			int index = 0;
			for (String v : str) {
				TWheelEntity entity = new TWheelEntity();
				entity.setValue(v);
				if (type == 0) {
					listProvince.add(entity);
					if (selectedValue != null) {
						if (selectedValue[0].equals(v)) {
							selIndexPro = index;
						} 
					}
				} else if (type == 1) {
					listCity.add(entity);
					if (selectedValue != null) {
						if (selectedValue[1].equals(v)) {
							selIndexCity = index+1;
						} 
					}
				} else if ( type == 2) {
					listArea.add(entity);
					if (selectedValue != null) {
						if (selectedValue[2].equals(v)) {
							selIndexArea = index+1;
						} 
					}
				} else if ( type == 3) {
					listStreet.add(entity);
					if (selectedValue != null) {
						if (selectedValue[3].equals(v)) {
							selIndexStreet = index+1;
						} 
					}
				}
				index++;
			}
			
			// Each call installs a fresh adapter over the rebuilt list and styles it with F4 white
			// text and rows itemHeight tall.
			ArrayWheelAdapter<String> arradapter = null;
			if (type == 0) {
				arradapter = new ArrayWheelAdapter<String>(mContext, listProvince);
				wvProvince.setViewAdapter(arradapter);
			} else if (type == 1) {
				arradapter = new ArrayWheelAdapter<String>(mContext,listCity);
				wvCity.setViewAdapter(arradapter);
			} else if (type == 2) {
				arradapter = new ArrayWheelAdapter<String>(mContext, listArea);
				wvArea.setViewAdapter(arradapter);
			}else if (type == 3) {
				arradapter = new ArrayWheelAdapter<String>(mContext, listStreet);
				wvStreet.setViewAdapter(arradapter);
			}
			arradapter.setTextSize(cssWit.F4);
			arradapter.setTextColor(Color.parseColor("#FFFFFF"));
			arradapter.setTextHeight(itemHeight);
			
		}catch(Exception e){
			
		}

	}

	/**
	 * Reloads only the wheels to the right of the moved one, in left-to-right order; moving the
	 * street wheel reloads nothing. The title is then rebuilt from the current items, as in the
	 * constructor.
	 */
	private void change(WheelView wheel){
		
		try{
			if (wheel == wvProvince){
				changeProvince();
				changeCity();
				changeArea();
			}else if (wheel == wvCity){
				changeCity();
				changeArea();
			}else if (wheel == wvArea){
				changeArea();
			}
			
			String strP = listProvince.get(wvProvince.getCurrentItem()).getValue();
			String strC = listCity.get(wvCity.getCurrentItem()).getValue();
			String strA = "";
			String strS = "";

			if (!strC.equals("")){
				strA = listArea.get(wvArea.getCurrentItem()).getValue();
			}
			
			if (!strA.equals("")){
				strS = listStreet.get(wvStreet.getCurrentItem()).getValue();
			}
			
			tvTitle.setText(strP + "-" + strC + "-" + strA + "-" + strS);
			
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	/**
	 * Lists reload only once a scroll ends; starting a scroll does nothing.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		change(wheel);
	}
	
	/**
	 * Resizes tagged views after the cssWit widths change. Views tagged lay get CW, wheels get
	 * CW/4, and the title and confirm buttons get A54 and A51.
	 */
	public void refWinCss() {

		layoutBody.getLayoutParams().width = cssWit.CW;
		int itemW = cssWit.CW / 4;
		List<View> views = UIControlUtil.getAllChildViews(layoutBody);
		for (View view : views) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("lay")) {
					view.getLayoutParams().width = cssWit.CW;
				} else if (strTag.equals("wheel")) {
					view.getLayoutParams().width = itemW;
				} else if (strTag.equals("A54")) {
					view.getLayoutParams().width = cssWit.A54;
				} else if (strTag.equals("A51")) {
					view.getLayoutParams().width = cssWit.A51;
				}
			}
		}
	}
}
