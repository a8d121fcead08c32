/*
 * Builds a user settings screen: a title bar with back and help controls over a grid of thirteen
 * buttons. Each button gets an OnclickListen holding its 1-based position in the label array, and
 * that number picks the action. Actions either open another screen with a numeric code, flip a
 * stored preference (hand, full screen, rotation lock) and close, or end the session (log out,
 * switch user, exit). onActivityResult turns the returned request code into this screen's own
 * result. onConfigurationChanged re-sizes the buttons by their "A51"/"B51" tags.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.UIControlUtil;

import java.util.List;

public class UserSettingActivity extends BaseActivity {

	LinearLayout linLayoutTit;
	LinearLayout linLayoutBody;//中部
	
	AbsoluteLayout abaLayoutTitle;
	AbsoluteLayout abslayBody;
	
	TextView tvReturn;
	TextView tvTit;
	ImageView imgHelp;
	
	DbUtils dbUtils;
	/**
	 * True when the current width exceeds the height; recomputed in onConfigurationChanged after
	 * the dimensions are refreshed.
	 */
	boolean blIsW=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		dbUtils=MyApplication.getMyApp().getDbUserUtil();
		linLayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linLayoutBody.setPadding(M, M, M, M);
		linLayoutBody.setBackgroundColor(Color.parseColor("#444444"));
		
		createTitleView();
		loadBodyView();
		if(cssWit.CW>cssWit.CH){
			blIsW=true;
		}else{
			blIsW=false;
		}
	}
	
	
	private void createTitleView() {
      linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle=new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		
		tvReturn=cssWit.textF(abaLayoutTitle,cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0, 0, 0, 0,Gravity.CENTER_VERTICAL|Gravity.LEFT);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		
		// Title width leaves an H-wide slot on each side for the back text and the help icon, e.g.
		// CW 720 and H 96 give 528.
		tvTit=cssWit.textF(abaLayoutTitle, cssWit.CW-cssWit.H*2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,Gravity.CENTER);
		tvTit.setText("用户设置");
		LinearLayout linLayR =cssWit.listA(abaLayoutTitle,cssWit.H, cssWit.H, 0);
		
		imgHelp=cssWit.IMG(linLayR, M*2, M*2, 0, 0, 0, 0, ScaleType.FIT_XY);
		imgHelp.setImageResource(R.drawable.help);
		linLayR.setGravity(Gravity.CENTER);
		
		linLayR.setOnClickListener(new HelpClick());
		divAbso.divlayout(abaLayoutTitle, 0.0f, 0.0f, cssWit.CW);
	}
	
	private void loadBodyView() {
		abslayBody=new AbsoluteLayout(mContext);
		// Position matters: each label's id is its index plus one, and the id<6 width split, the
		// label overrides for 3–5 and the click switch all rely on it, so reordering means
		// updating all of them.
		String[] strItems={"首页","皮肤","右手","全屏","锁转","设置","系统","反馈","推荐","我的","注销","换人","退出"};
		int id=0;
		for(String str:strItems){
			id++;
			newTextView(str,id);
		}
		divAbso.divlayout(abslayBody, M, M, cssWit.CW);
		linLayoutBody.addView(abslayBody);
	}
	
	private void newTextView(String str, int id) {	
			TextView tvBus;
			// Ids 1–5 get width A51 and the stored second background color; the rest get B51 in
			// gray. The tag records which width to restore on rotation.
			if(id<6){
				tvBus = cssWit.BTN(abslayBody,cssWit.A51, cssWit.H, cssWit.F4, spUtil.getColorBgTwo(),
						0, 0, 0, 0);
				tvBus.setTag("A51");
			}else{
				tvBus = cssWit.BTN(abslayBody,cssWit.B51, cssWit.H, cssWit.F4, "#AAAAAA",
						0, 0, 0, 0);
				tvBus.setTag("B51");
			}
			
			tvBus.setText(str);
			
			// For ids 3–5 the label shows the current stored state rather than the array text,
			// e.g. a stored hand value of 1 shows "右手" and any other value shows "左手".
			if(id==3){
				if(spUtil.getLeftRightHand()==1){
					tvBus.setText("右手");
				}else{
					tvBus.setText("左手");
				}
			}else if(id==4){
				if(spUtil.getIsFullScreen()){
					tvBus.setText("标屏");
				}else{
					tvBus.setText("全屏");
				}
			}else if(id==5){
				if(spUtil.getIsSroMyself()){
					tvBus.setText("锁转");
				}else{
					tvBus.setText("自转");
				}
			}
			tvBus.setOnClickListener(new OnclickListen(id));
	}
	
	
	class OnclickListen implements OnClickListener{
		private int id;
		public OnclickListen(int id){
			this.id=id;
		}

		@Override
		public void onClick(View v) {
			// Debounces repeated taps so one press doesn't start the same action twice.
			if(ClickUtil.isFastClick()){
				return;
			}
			TextView tv=(TextView)v;
			// The toggles read the visible label, not the preference, so label and preference must
			// stay in step with the mapping used when the button was built.
			String str=tv.getText().toString();
			switch (id){
			case 1:
				// The second argument lines up with the request codes onActivityResult tells
				// apart: 2 maps to result 112, 4 to result 4, the rest to 0.
				redictToActivity(SettingHomePage.class,2);//首页
				break;
			case 2:
				redictToActivity(SkinSettingActivity.class,1);//皮肤
				break;
			case 3:
				// "左手" becomes stored value 1 and label "右手", matching the 1→"右手" rule used when
				// the button is built.
				if (str.equals("左手"))  {        
					tv.setText("右手");        
					spUtil.setLeftRightHand(1);
				} else  {       
					tv.setText("左手");
					spUtil.setLeftRightHand(2);
				}
				sendBroadcast(new Intent("upLeftRightHand"));
				finish();
				break;
			case 4:
				if (str.equals("全屏")) {           
					tv.setText("标屏");
					spUtil.setIsFullScreen(true);
				} else {
					tv.setText("全屏");
					spUtil.setIsFullScreen(false);
				}
				// Applies the new full-screen setting to this screen before the broadcast tells
				// other listeners.
				setFullScreen();	
				sendBroadcast(new Intent("upFullScreen"));//通知全屏
				finish();
				break;
			case 5:
				// Stores the current display rotation before toggling, so onResume can pass both
				// the rotation and the lock flag to UIControlUtil.setScreenType.
				int  row=getWindowManager().getDefaultDisplay().getRotation();
				spUtil.setScreenType(row);
				if (str.equals("锁转")) {
					tv.setText("自转");
					spUtil.setIsSroMyself(false);
				}else{
					tv.setText("锁转");
					spUtil.setIsSroMyself(true);
				}
				finish();
				break;
			case 6:
				// Set by the cancel/log-out action, this flag blocks the settings screen.
				if(spUtil.getIsCancellation()){
					ShowToast("没有权限");
					return;
				}
				redictToActivity(SettingActivity.class,4);//设置
				break;
			case 7:
				redictToActivity(SettingSystemActivity.class,3);//系统
				break;
			case 8:
				redictToActivity(FeedBackActivity.class,1);//反馈
				break;
			case 9:
				redictToActivity(RecommendActivity.class,1);//推荐
				break;
		    case 10:
		    	  Intent intent=new Intent(UserSettingActivity.this,NewCardActivity.class);
					intent.putExtra("isMyself", 1);
					// Request code 1 falls into onActivityResult's default branch, giving result
					// 0.
					startActivityForResult(intent, 1);
				break;
			case 11:
				Intent itforClose = new Intent();
				itforClose.setAction("framageTabClose");
				// Asks the main tab screen to close, then marks the session cancelled and opens
				// login with isSwitch=1.
				sendBroadcast(itforClose);
				spUtil.setIsCancellation(true);
				Bundle bundleSwitch=new Bundle();
				bundleSwitch.putInt("isSwitch", 1);
				redictToActivity(LoginActivity.class,bundleSwitch);
				finish();
				// finish() only schedules closing, so this line still runs after it.
				MyApplication.getMyApp().cleanDbUser();//清除数据库连接
				break;
			case 12:
				Intent itforCloses = new Intent();
				itforCloses.setAction("framageTabClose");
				sendBroadcast(itforCloses);
				
				redictToActivity(LoginActivity.class);
				finish();
				// Unlike case 11, switching user leaves the cancellation flag untouched and also
				// closes this screen's database handle.
				dbUtils.close();
				MyApplication.getMyApp().cleanDbUser();//清除数据库连接
				break;
			case 13:
				// With home page setting 0, the current main tab is saved to preferences and to
				// the user's row (only last_exit_page, matched by user_name); any failure is
				// ignored so exiting still goes ahead.
				if(spUtil.getHomePage()==0){
					try {
						spUtil.setLastExit(FramageMainTabActivity.mTabHost.getCurrentTab());
						TUserInforEntity e=new TUserInforEntity();
						e.setLast_exit_page(FramageMainTabActivity.mTabHost.getCurrentTab());
						dbUtils.update(e, WhereBuilder.b("user_name", "=", spUtil.getLoginUser()), "last_exit_page");
					} catch (Exception ex) {}
				}
				FramageMainTabActivity.mainActivity.finish();
				// Sends the user to the launcher before the process is ended.
				Intent startMain = new Intent(Intent.ACTION_MAIN);  
				startMain.addCategory(Intent.CATEGORY_HOME);  
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(startMain);  
				System.exit(0);		
				MyApplication.getMyApp().cleanDbUser();//清除数据库连接
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 returns without finishing, leaving this screen open. Code 10 closes
		// the main screen and opens login with a "data cleared" message before the result mapping
		// below.
		if(resultCode==0){
			return;
		}else if(resultCode==10){
			FramageMainTabActivity.mainActivity.finish();
			Bundle bund=new Bundle();
			bund.putString("showMsg", "数据已清除，请重新登录");
			redictToActivity(LoginActivity.class,bund);
		}
		// Setting the result before finish() lets the caller receive it.
		if(requestCode==2){
			setResult(112);
		}else if(requestCode==4){
			setResult(4);
		}else{
			setResult(0);
		}
		finish();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {    
	    super.onConfigurationChanged(newConfig);
	    cssWit.refCss();
		if(cssWit.CW>cssWit.CH){
			blIsW=true;
		}else{
			blIsW=false;
		}
		// Width follows CW-M*8, e.g. CW 1280 and M 16 give 1152.
		tvTit.getLayoutParams().width=cssWit.CW-M*8;
		divAbso.divlayout(abaLayoutTitle, 0.0f, 0.0f, cssWit.CW);
		List<View> lvBody=UIControlUtil.getAllChildViews(abslayBody);
		String strTag;
		// Height is reset for every tagged view, but width only for the "A51"/"B51" tags.
		for(View view:lvBody){
			if(view.getTag()!=null){
				strTag=view.getTag().toString();
				view.getLayoutParams().height=cssWit.H;
				if(strTag.equals("A51")){
					view.getLayoutParams().width=cssWit.A51;
				}else if(strTag.equals("B51")){
					view.getLayoutParams().width=cssWit.B51;
				}
			}
		}
		// Re-runs the layout so the new sizes are placed again.
		divAbso.divlayout(abslayBody, M, M, cssWit.CW);
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a rotation setting changed in case 5 takes effect when the user
		// comes back.
		UIControlUtil.setScreenType(this, spUtil.getScreenType(), spUtil.getIsSroMyself());//设置手机横竖屏
	}
	
	class HelpClick implements OnClickListener{

		@Override
		public void onClick(View view) {
			if(ClickUtil.isFastClick()){
	        	return;
	        }
			Bundle bu=new Bundle();
			// The help screen receives the page address under the key "url".
			bu.putString("url", "http://www.help-site.example/help/h_0.html");
			redictToActivity(HelpActivity.class,bu);
		}
		
	}
}
