/*
 * An Android settings screen where the user picks which module opens as the home page. onCreate
 * builds a title bar with a back arrow and a help icon, then one tile for each of the five
 * options, and highlights the index stored in spUtil. Tapping a tile writes that index to spUtil
 * and to the logged-in user's database row, returns result 112 and closes the screen.
 * onConfigurationChanged resizes the title and the tiles, then lays them out again.
 */
package com.telrovan.witcontact;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.UIControlUtil;

import java.util.List;

public class SettingHomePage extends BaseActivity {

	TextView tvReturn ;
	TextView tvTit ;

	LinearLayout linLayTit ;
	AbsoluteLayout abaLayoutTitle ;
	AbsoluteLayout absLayout ;
	ImageView imgHelp ;
	
	DbUtils dbUtils ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// Kept as a field so the tile click listeners can update the user table later.
		dbUtils = MyApplication.getMyApp().getDbUserUtil() ;
		linlayoutBody =  (LinearLayout) this.findViewById(R.id.linlayout_body);
		linlayoutBody.setPadding(M, M, M, M);
		linlayoutBody.setBackgroundColor(Color.parseColor("#444444"));

		createTitleView();
		// load creates absLayout, so it must run before the divlayout call below uses that layout.
		load();
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}
	private void createTitleView() {
		linLayTit = (LinearLayout) this.findViewById(R.id.linlayout_title);
		linLayTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayTit.addView(abaLayoutTitle);
		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F6,
				"#FFFFFF", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		// Width CW minus two H-wide slots leaves room for the back arrow on the left and the help
		// icon on the right.
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW-cssWit.H*2, cssWit.H,
				cssWit.F4, "#eeeeee", 0, 0, 0, 0, Gravity.CENTER);
		tvTit.setText("首页设置");
		
		LinearLayout linLayR = cssWit.listA(abaLayoutTitle, cssWit.H, cssWit.H, 0) ;
		imgHelp = cssWit.IMG(linLayR, M*2, M*2, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY) ;
		imgHelp.setImageResource(R.drawable.help);
		linLayR.setGravity(Gravity.CENTER);
		linLayR.setOnClickListener(new HelpClick());
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}
	/**
	 * Opens HelpActivity with a help page URL in the bundle, and ignores taps that ClickUtil
	 * reports as fast clicks.
	 */
	class HelpClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!ClickUtil.isFastClick()){
				Bundle bu = new Bundle() ;
				bu.putString("url", "http://www.app.example/help/h_0.html") ;
				redictToActivity(HelpActivity.class,bu);
			}
		}
	}
	private void load(){
		absLayout = new AbsoluteLayout(this);
		linlayoutBody.addView(absLayout);
		// Tile i is highlighted only when this stored value equals i, so a value outside 0 to 4
		// highlights no tile.
		int sid = spUtil.getHomePage();
		String[] strTit = {"末次离开模块", "联系", "名录", "收发", "导师"};
		for(int i = 0;i<strTit.length;i++){
			boolean blSel = false ;
			if(sid == i)
				blSel = true ;
			// The first tile gets width A11 and the others get B31, so with a stored value of 2
			// the third tile, "名录", is the one drawn selected.
			if(i==0)
				loadLayoutItem(i, cssWit.A11, cssWit.H , blSel , strTit[i]);
			else
				loadLayoutItem(i, cssWit.B31, cssWit.H, blSel , strTit[i]);
		}
		
	}
	private void loadLayoutItem(final int index,final int w,final int h,boolean blsel,String value){
		LinearLayout linLay = cssWit.listA(absLayout, w, h, 0);																			
		linLay.setTag("lay");
		linLay.setPadding(M, 0, M, 0);
		linLay.setGravity(Gravity.CENTER_VERTICAL);
		
		if(blsel)
			linLay.setBackgroundResource(R.drawable.bg_style_rideo_true);
		else
			linLay.setBackgroundResource(R.drawable.bg_style_rideo);
		
		// The cast needs both background resources to inflate as a GradientDrawable, and it
		// recolours the shape's fill for the selected or unselected state.
		GradientDrawable mGrad = (GradientDrawable) linLay.getBackground();
		if(blsel)
			mGrad.setColor(Color.parseColor("#FFCCAA"));
		else
			mGrad.setColor(Color.parseColor("#eeeeee"));

		TextView tv = cssWit.textF(linLay, LinearLayout.LayoutParams.MATCH_PARENT, h, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.CENTER);
		tv.setText(value);
		linLay.setClickable(true);
		linLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 try{
				if (!ClickUtil.isFastClick()) {
					// Only the administrator may choose index 1, while any user may choose any
					// other index. If a non-administrator taps index 1, they see a toast and
					// nothing is saved.
					if(spUtil.getAdministrator().equals(spUtil.getLoginUser()) || index != 1){
						spUtil.setHomePage(index);
						//更新数据库
						TUserInforEntity e = new TUserInforEntity();
						e.setHome_page(index);
						// Writes only the home_page column, on rows whose user_name equals the
						// login user.
						dbUtils.update(e,WhereBuilder.b("user_name", "=", spUtil.getLoginUser()), "home_page");
						setResult(112) ;
						finish();
					}else{
						ShowToast("只有管理员才有权限");
					}
				}
				 }catch(Exception e){}
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The css sizes are refreshed first, so the widths and heights assigned below use the new
		// configuration's values.
		cssWit.refCss();
		tvTit.getLayoutParams().width = cssWit.CW - M * 8 ;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
		List<View> views = UIControlUtil.getAllChildViews(linlayoutBody);
		boolean blF = false ;
		for (View v : views) {
			// Tiles are found by the "lay" tag set in loadLayoutItem. The first one found gets A11
			// and the rest get B31, matching the widths used in load.
			if(v.getTag()!=null && v.getTag().toString().equals("lay")){
				v.getLayoutParams().height = cssWit.H;
				if(!blF){
					blF = true ;
					v.getLayoutParams().width = cssWit.A11;
				}else{
					v.getLayoutParams().width = cssWit.B31;
				}
			}
		}
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}
}
