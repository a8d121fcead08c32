/*
 * Shows ten two-tone colour pairs and saves the pair the user taps as the app's skin. Tapping a
 * pair writes both colours to the preferences in spUtil and to the logged-in user's database row,
 * sends several broadcasts, returns result 1 and closes the screen. strColorL and strColorR are
 * shared between loadBodyView, which fills them, and LinOnClickListen, which reads them by index.
 * Every resizable view gets a tag ("layout" or "tv"), and onConfigurationChanged uses these tags
 * to reapply sizes after cssWit.refCss.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

//选择底色
public class SkinSettingActivity extends BaseActivity{
	LinearLayout linLayoutTit,linLayoutBody;
	AbsoluteLayout abaLayoutTitle,abslayBody;
	DbUtils dbUtils;
	TextView tvTit,tvReturn;
	ImageView imgHelp;
	/**
	 * The pair last chosen in LinOnClickListen, kept only long enough to write it to the
	 * preferences and the database.
	 */
	String strBgColorOk,strBgColorTwoOk;
	/**
	 * Filled in loadBodyView and read by index in LinOnClickListen, so a click can only happen
	 * after loadBodyView has run.
	 */
	String [] strColorL,strColorR;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// The user database that LinOnClickListen later updates.
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		createTitleView();
		linLayoutBody = (LinearLayout)findViewById(R.id.linlayout_body);
		linLayoutBody.setPadding(M,M,M,M);
		linLayoutBody.setBackgroundColor(Color.parseColor("#DDDDDD"));
		loadBodyView();
	}
	
	private void createTitleView(){
		linLayoutTit = (LinearLayout)findViewById(R.id.linlayout_title);
		// The title bar takes the colour saved now, so a new choice only shows on screens that
		// redraw after the broadcasts.
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle	=  new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		
		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0,0,0,0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H*2, cssWit.H, cssWit.F4, "#eeeeee", 0,0,0,0, Gravity.CENTER);
		tvTit.setText("皮肤设置");
		
		// The whole square container is the click target for help, not just the smaller icon
		// inside it.
		LinearLayout linLayR = cssWit.listA(abaLayoutTitle, cssWit.H, cssWit.H, 0);
		imgHelp = cssWit.IMG(linLayR, M*2, M*2, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
		imgHelp.setImageResource(R.drawable.help);
		linLayR.setGravity(Gravity.CENTER);
		linLayR.setOnClickListener(new HelpClick());
		// Runs after all title children are added, and runs again with the refreshed width in
		// onConfigurationChanged.
		divAbso.divlayout(abaLayoutTitle, 0f, 0f, cssWit.CW);
	}
	
	private void loadBodyView(){
		abslayBody =  new AbsoluteLayout(mContext);
		
		String[] strItemsL = {"冰清","流金","生机","拥抱","深邃","往事","品味","拥抱","红粉","薰衣草"};
		String[] strItemsR = {"玉洁","岁月","盎然","大海","的心灵","如烟","生活","大地","佳人","之恋"};
		
		strColorL = new String []{"#039EA1","#E66A12","#005C00","#3A64B3","#1F3D6E","#45484D","#8C4D30","#826471","#C2578D","#4C3370"};
		strColorR = new String []{"#86D9D3","#FFB663","#06CF27","#4FA8E8","#4E7DC4","#969A9C","#E0A48B","#B08C7D","#FC97E1","#B088DB"};
		
		// All four arrays have ten entries, and i ties each label pair to its colours and its
		// listener. For example, i=1 shows "#E66A12" and "#FFB663", and LinOnClickListen(1) saves
		// that same pair.
		for(int i=0;i<strItemsL.length;i++){
			newTextView(strItemsL[i], strItemsR[i], strColorL[i], strColorR[i], new LinOnClickListen(i));
		}
		
		divAbso.divlayout(abslayBody, M, M, cssWit.CW);
		linLayoutBody.addView(abslayBody);
	}
	/**
	 * Each row is a clickable container tagged "layout" holding two halves tagged "tv", each
	 * C21T2/2 wide; onConfigurationChanged resizes rows by these tags.
	 */
	private void newTextView(String strL,String strR,String colorL,String colorR,LinOnClickListen listen){
		LinearLayout linLay = cssWit.listA(abslayBody, cssWit.C21T2, cssWit.H, 0);
		linLay.setClickable(true);
		linLay.setTag("layout");
		TextView tvL = cssWit.textF(linLay, cssWit.C21T2/2, cssWit.H, cssWit.F4, "#FFFFFF", 0,0,0,0, Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		tvL.setTag("tv");
		tvL.setText(strL);
		tvL.setBackgroundColor(Color.parseColor(colorL));
		
		TextView tvR = cssWit.textF(linLay, cssWit.C21T2/2, cssWit.H, cssWit.F4, "#222222", 0,0,0,0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
		tvR.setTag("tv");
		tvR.setText(strR);
		tvR.setBackgroundColor(Color.parseColor(colorR));
		
		linLay.setOnClickListener(listen);
	}
	
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		//头部
		tvTit.getLayoutParams().width = cssWit.CW - M*8;
		divAbso.divlayout(abaLayoutTitle, 0f, 0f, cssWit.CW);
		linLayoutBody.setPadding(M,M,M,M);
		List<View> lvBody = UIControlUtil.getAllChildViews(abslayBody);
		for (View view : lvBody) {
			// Untagged views are skipped. Every tagged view gets height H first and then a width
			// chosen by its tag.
			if(view.getTag() != null){
				String strTag = view.getTag().toString();
				view.getLayoutParams().height = cssWit.H;
				if (strTag.equals("layout")) {
					view.getLayoutParams().width = cssWit.C21T2;
				}else if (strTag.equals("tv")) {
					view.getLayoutParams().width = cssWit.C21T2/2;
				}
			}
		}
		divAbso.divlayout(abslayBody, M, M, cssWit.CW);
	}
	class LinOnClickListen implements View.OnClickListener{
		/**
		 * Fixed when the listener is built in loadBodyView, so each row always saves its own pair.
		 */
		private int index = 0;

		public LinOnClickListen(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			try {
				// Taps that ClickUtil.isFastClick rejects are ignored without any feedback.
				if(!ClickUtil.isFastClick()){
					strBgColorOk = strColorL[index];
					strBgColorTwoOk = strColorR[index];
					spUtil.setColorBg(strBgColorOk);
					spUtil.setColorBgTwo(strBgColorTwoOk);
					TUserInforEntity e = new TUserInforEntity();
					e.setBg_color_one(strBgColorOk);
					e.setBg_color_two(strBgColorTwoOk);
					// Only the two colour columns change, and only in rows whose user_name matches
					// the login user. If no row matches, the preferences still hold the new
					// colours.
					dbUtils.update(e,WhereBuilder.b("user_name", "=",spUtil.getLoginUser()),"bg_color_one","bg_color_two");
			    	//修改皮肤广播
			    	sendBroadcast(new Intent("framageTabBgColor"));
			    	sendBroadcast(new Intent("bgColor"));
			    	sendBroadcast(new Intent("mainBgColor"));
			    	sendBroadcast(new Intent("upContToolBg"));
			    	sendBroadcast(new Intent("toolBgColor"));//修改工具栏背景
			    	
					// If anything above throws, these lines are skipped and the screen stays open,
					// though the preferences may already have changed.
					setResult(1);
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
	
	class HelpClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens HelpActivity with the help page address under the "url" key.
			if(!ClickUtil.isFastClick()){
				Bundle bu = new Bundle();
				bu.putString("url", "http://www.contacts-app.example/help/h_0.html");
				redictToActivity(HelpActivity.class, bu);
			}
		}
	}
}
