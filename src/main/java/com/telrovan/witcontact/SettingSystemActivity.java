/*
 * Builds the system-settings screen: a title bar whose OK button saves two checkbox preferences,
 * confirm-guarded buttons that wipe the user's data or restore default settings, an app info
 * block, and update controls. While building the body it posts to a version endpoint, and if the
 * integer returned exceeds the installed versionCode, the version label also starts a download.
 * The download runs on a worker thread that writes the APK into app-private storage and then sends
 * message 10 to the main-thread handler. The handler starts the installer only when the archive's
 * package name and signatures match the running app. onConfigurationChanged re-sizes views that
 * createTitleView and load create, so those must have run first.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.MyCheckBox;
import com.telrovan.custom.SysWindow;
import com.telrovan.entity.MailEntity;
import com.telrovan.entity.MailUserEntity;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerReadCallEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.entity.TSmsEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 *  系统设置
 */
 public class SettingSystemActivity extends BaseActivity {
	LinearLayout linLayoutTit,linLayoutLog,linVer;
	TextView tvTit,tvReturn,tvOk,tvMore,tvVersion;
	AbsoluteLayout abaLayoutTitle,absLayout;
	SysWindow syswin;
	DbUtils dbUtils;
	/**
	 * Replaced in onCreate with the app's private files directory before any download can be
	 * started, since downloads begin only from clicks.
	 */
	private String savefolder = "/sdcard/";
	/**
	 * Created while the activity is constructed, so it runs on the main thread; the download
	 * thread's messages land here, and the installer is started from the UI thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what) {
	             case 10://安装程序
	                 File apk = new File(savefolder, "witcontact.apk");
	                 // A file that fails the signature check is deleted and never handed to the
	                 // installer, so the next download starts from an empty slot.
	                 if (!isSignedAsThisApp(apk)) {
	                     if (apk.exists()) {
	                         apk.delete();
	                     }
	                     break;
	                 }
	                 Intent intent = new Intent(Intent.ACTION_VIEW);
	                 intent.setDataAndType(Uri.fromFile(apk),
	                                               "application/vnd.android.package-archive");
				     startActivity(intent);
	               break;
	             case 1://删除文件
	            	 File ApkFile = new File(savefolder, "witcontact.apk");
				     if (ApkFile.exists()) {
				         ApkFile.delete();
				     }
	               break;
             }
        }
    };

	/**
	 * Reads the archive's package info with signatures. It returns false if the file cannot be
	 * parsed, has no signatures, or declares a different package name. Otherwise it compares the
	 * app's own signature array with the archive's element by element, in order. Any exception,
	 * such as a missing file, also yields false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before load so every later download path points under getFilesDir.
		savefolder = getFilesDir().getAbsolutePath() + "/";
		setContentView(R.layout.activity_base_scroll);
		// Per-user database handle; clickCleanData drops its tables and then closes it.
		dbUtils=MyApplication.getMyApp().getDbUserUtil();
		createTitleView();
		// Must be assigned before load, which adds all body views to this container.
		linlayoutBody=(LinearLayout)findViewById(R.id.linlayout_body);
		load();
	}
	/**
	 *  标题栏
	 */
	private void createTitleView(){
		linLayoutTit=(LinearLayout)findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle=new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		
		tvReturn=cssWit.textF(abaLayoutTitle,cssWit.H,cssWit.H, cssWit.F7,"#FFFFFF",0,0,0,0,Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvReturn.setPadding(M,0,0,0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		
		// Width is CW minus two H so the title fits between the square back and OK cells.
		tvTit=cssWit.textF(abaLayoutTitle,cssWit.CW-cssWit.H*2,cssWit.H,cssWit.F4,"#eeeeee",0,0,0,0,Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tvTit.setText("系统设置");
		
		tvOk=cssWit.textF(abaLayoutTitle,cssWit.H,cssWit.H,cssWit.F5,"#FFFFFF",0,0,M,0,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tvOk.setText("OK");
		tvOk.setOnClickListener(new OkOnClick());
		
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}
	private void load(){
		absLayout=new AbsoluteLayout(mContext);
		linlayoutBody.addView(absLayout);
		absLayout.setPadding(M,M,M,M);
		
		// Row 0 becomes the checkbox tagged checkBoxOne (Wi-Fi auto-update) and row 1 becomes
		// checkBoxTwo. OkOnClick finds them by these exact tags, so the tags and the order must
		// stay in step.
		String[] strItem={"wifi下自动更新升级版本","接听电话后使用慧联系处理"};
		for(int i=0;i<strItem.length;i++){
			if(i==0){
				new MyCheckBox(absLayout,this,cssWit.A11, cssWit.H, strItem[i], spUtil.getIsWifiUpVersion(),1).setTag("checkBoxOne");
			}else{
				new MyCheckBox(absLayout,this,cssWit.A11, cssWit.H, strItem[i], spUtil.getIsTelTelrovanHandle(),1).setTag("checkBoxTwo");
			}
		}
		TextView tvOne=cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#EE0000", 0, 0, 0, 0);
		tvOne.setText("清除数据");
		tvOne.setBackgroundResource(R.drawable.bg_style_rideo);
		// The wipe action is wrapped in settingClick, so it runs only through the confirmation
		// popup's callback and never directly from this button.
		tvOne.setOnClickListener(new settingClick(clickCleanData,"提示:\n  清除之后数据无法找回，确定要清空吗？"));
		// The cast assumes bg_style_rideo inflates to a GradientDrawable; otherwise it throws
		// ClassCastException. Each button recolours its own background.
		GradientDrawable mGrad= (GradientDrawable)tvOne.getBackground();
		mGrad.setColor(Color.parseColor("#EE0000"));
		TextView tvTwo=cssWit.BTN(absLayout, cssWit.A21, cssWit.H, cssWit.F4, "#FF9900", 0, 0, 0, 0);
		tvTwo.setText("恢复默认设置");
		tvTwo.setBackgroundResource(R.drawable.bg_style_rideo);
		tvTwo.setOnClickListener(new settingClick(reaceDfSetClick,"提示:\n  确定要恢复默认设置吗？"));
		GradientDrawable mGradt= (GradientDrawable)tvTwo.getBackground();
		mGradt.setColor(Color.parseColor("#FF9900"));
		divAbso.divlayout(absLayout, M,M, cssWit.CW);
		
		linLayoutLog=cssWit.listA(linlayoutBody, cssWit.CW, M*10, 0);
		linLayoutLog.setPadding(M, M, M, M);
		linLayoutLog.setBackgroundResource(R.drawable.bg_style_b);
		
		// Tag "img" lets onConfigurationChanged find this view and reset it to M*8 square.
		ImageView img=cssWit.IMG(linLayoutLog, M*8, M*8,0, 0,0, 0,ImageView.ScaleType.FIT_XY);
        img.setTag("img");
        img.setImageResource(R.drawable.img_logo);
        
        LinearLayout linLeft=cssWit.listA(linLayoutLog, LinearLayout.LayoutParams.MATCH_PARENT, M*8, 1);
        
        TextView tvTit=cssWit.textF(linLeft, LinearLayout.LayoutParams.MATCH_PARENT, M*4, cssWit.F6, "#222222", 0, 0, 0, 0, 1);
        tvTit.setTag("M4");
        tvTit.setText("慧联系人脉管理系统");
        
        TextView tvV=cssWit.textF(linLeft, LinearLayout.LayoutParams.MATCH_PARENT, M*2, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.CENTER);
        tvV.setTag("M2");
        tvV.setText("V 1.0.5版");
        
        TextView tvDate=cssWit.textF(linLeft, LinearLayout.LayoutParams.MATCH_PARENT, M*2, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.CENTER);
        tvDate.setTag("M2");
        tvDate.setText("更新日期:2016/11/2");
        
        linVer=cssWit.listA(linlayoutBody, cssWit.CW, M*6, 0);
        linVer.setPadding(M, M, M, M);
        
        // The A21 tag marks this button for onConfigurationChanged, which resets every tagged
        // child of linVer to width A21.
        tvVersion=cssWit.BTN(linVer, cssWit.A21, cssWit.H, cssWit.F4, "#999999", 0, 0, 0, 0);
        tvVersion.setTag("A21");
        tvVersion.setText("已是最新版本");
        
        TextView tvUpload=cssWit.BTN(linVer, cssWit.A21, cssWit.H, cssWit.F4, "#00CCFF", M, 0, 0, 0);
        tvUpload.setTag("A21");
        tvUpload.setText("手动更新");
        tvUpload.setOnClickListener(new upLoadVersionClick());
        
        
        tvMore=cssWit.BTN(linlayoutBody, cssWit.A11, cssWit.H, cssWit.F4, "#00CCFF", M, 0, 0, M);
        tvMore.setText(Html.fromHtml("<u>点击查看产品说明书</u>"));
        tvMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// The fast-click guard stops a double tap from opening the help screen twice.
				if (!ClickUtil.isFastClick()) {
					Bundle b=new Bundle();
					b.putString("url","http://www.app-vendor.example/help/h_c.html");
					redictToActivity(HelpActivity.class, b);
				}
			}
        });
        // Called last because the response callback writes to tvVersion, which must already exist.
        updateVersion();
	
	}
	/**
	 * Reads the installed versionCode, then POSTs an empty request and parses the response body as
	 * an integer. For example, installed 5 and response "6" changes the label to "最新版本号V6", turns
	 * it orange and makes it start a download. A response of "5", or any non-numeric body, leaves
	 * the label unchanged. A network failure is ignored.
	 */
	private void updateVersion(){
		final int version=getVersion();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://www.app-vendor.example/version/witcontact.html",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					versionWeb=Integer.parseInt(responseInfo.result);
					if(versionWeb>version){
						tvVersion.setText("最新版本号V"+versionWeb);
						tvVersion.setBackgroundColor(Color.parseColor("#FF9900"));
						tvVersion.setOnClickListener(new upLoadVersionClick());
					}
				} catch (Exception e) {
					
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	/**
	 * The last version the server reported; it stays 0 until a response parses.
	 */
	int versionWeb;
	/** 
     * 下载安装包 
     *  
     * @param weburl 
     */  
    public void downloadPackage(final String weburl) {
    	// Network and file I/O run on a new thread because Android forbids network access on the
    	// main thread.
    	new Thread() {
			public void run() {
				try {
			        URL url = new URL(weburl);  
			        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			        conn.connect();
			        /** 
			         * 获取文件大小 
			         */  
			        int filesize = conn.getContentLength();
			        /** 
			         * 获取当前下载量 
			         */  
			        int downloadcount=0;
			        InputStream is = conn.getInputStream();
			        // Any earlier APK is removed first so its bytes cannot mix with the new
			        // download.
			        File ApkFile = new File(savefolder, "witcontact.apk");
			        if (ApkFile.exists()) {
			            ApkFile.delete();
			        }
			        FileOutputStream fos = new FileOutputStream(ApkFile);  
			        byte[] buf = new byte[512];  
			        // Copies in 512-byte chunks until read returns -1 at end of stream; a 0 return
			        // also stops the loop.
			        while (true) {  
			            int numread = is.read(buf);  
			            if (numread <= 0) {  
			                 break;  
			            }  
			            downloadcount+=numread;
			            fos.write(buf, 0, numread);  
			        }
			        fos.close();
			        is.close();
			        // Made world-readable because the system installer runs in another process and
			        // must read the file from this app's private directory.
			        ApkFile.setReadable(true, false);
			        // Reached only after a complete copy; an IOException anywhere above skips the
			        // install step.
			        handler.sendEmptyMessage(10);
			        } catch (MalformedURLException e) {  
			            e.printStackTrace();  
			        } catch (IOException e) {  
			            e.printStackTrace();  
			        }
			}
		}.start();
    }  
    /**
     * Each click shows a toast and starts a separate download thread.
     */
    class upLoadVersionClick implements OnClickListener{
		@Override
		public void onClick(View view) {
			ShowToastTime("版本下载中，请稍后...", 1000);
			downloadPackage("http://www.app-vendor.example/down/witcontact.apk");
		}
    }
    /**
     * Returns the installed versionCode, or 0 if the lookup fails; with 0, any positive server
     * version counts as newer.
     */
    public int getVersion() {
        int i = 0;

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
             e.printStackTrace();
        }

        return i;
    }
	/**
	 * 清空数据
	 */
	private OnClickListener clickCleanData=new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!ClickUtil.isFastClick()) {
				try {
					dbUtils.dropTable(TUserInforEntity.class);
					dbUtils.dropTable(TPerAddrListEntity.class);
					dbUtils.dropTable(TCipherEntity.class);
					dbUtils.dropTable(TSmsEntity.class);
					dbUtils.dropTable(TPerReadCallEntity.class);
					dbUtils.dropTable(MailEntity.class);
					dbUtils.dropTable(MailUserEntity.class);
					//个人隐私信息
					dbUtils.dropTable(TPerPrivacyEntity.class);
					//个人社交信息
					dbUtils.dropTable(TPerSocialInforEntity.class);
					//个人消费信息
					dbUtils.dropTable(TPerConsumeEntity.class);
					//智能名片信息
					dbUtils.dropTable(TPerCardJsonEntity.class);
					//送达的智能名片信息
					dbUtils.dropTable(TSendCardEntity.class);
					//教育经历信息
					dbUtils.dropTable(TPerExpEducationEntity.class);
					//工作经历信息
					dbUtils.dropTable(TPerExpJobEntity.class);
					//其他经历信息
					dbUtils.dropTable(TPerExpOtherEntity.class);
					// Closed only after the last dropTable, since every drop uses this handle.
					dbUtils.close();
					MyApplication.getMyApp().cleanDbUser();
					//从主库中清除本用户信息
					dbMainUtils.delete(TUserInforEntity.class,WhereBuilder.b("user_guid", "=",spUtil.getGuid()));
					// The administrator is matched by comparing the stored admin name with the
					// logged-in user name.
					if(spUtil.getAdministrator().equals(spUtil.getLoginUser())){//如果清除的是管理员，则更换管理员
						TUserInforEntity userty=dbMainUtils.findFirst(TUserInforEntity.class);
						if(userty!=null){
						  spUtil.setAdministrator(userty.getUserName());
						}else{
						  spUtil.setAdministrator("");	
						}
					}
					recoveryDefaultSetting();
					/**删除本用户收到的所有名片键值*/
					spUtil.removeRecCardDate(spUtil.getGuid());
					spUtil.setLoginUser("");
					spUtil.setUserPwd("");
					// Result 10 marks a data wipe; the save and reset paths return 1.
					setResult(10);
					finish();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	};
	/**
	 * 恢复默认设置
	 */
	private OnClickListener reaceDfSetClick=new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!ClickUtil.isFastClick()) {
				recoveryDefaultSetting();
				if(spUtil.getAdministrator().equals(spUtil.getLoginUser())){
					spUtil.setIsLoginSelf(true);
				}
				sendBroadcast(new Intent("upLeftRightHand"));//左右手操作模式
				sendBroadcast(new Intent("upFullScreen"));//全屏模式
				sendBroadcast(new Intent("framageTabBgColor"));//tab背景色
				sendBroadcast(new Intent("bgColor"));//背景色
				sendBroadcast(new Intent("mainBgColor"));//主内容背景色
				sendBroadcast(new Intent("upContToolBg"));//更新内容导航背景色
				sendBroadcast(new Intent("toolBgColor"));//工具栏背景色
				sendBroadcast(new Intent("upGroup"));//更新组
				setResult(1);
				finish();
				// Posted on a main-thread Handler, so the success message is broadcast 500 ms
				// later, after finish has already run.
				new Handler().postDelayed(new Runnable() {
	                  public void run() {
	                	  sendBroadcast(new Intent("showMsg").putExtra("msg", "成功恢复默认设置"));   
	                  }
	            }, 500);
			}
		}
	};
	//恢复默认数据操作
	private void recoveryDefaultSetting(){
		try {
			String strName=spUtil.getGuid();
			spUtil.removeCardSynDateUp(strName);
			spUtil.removeCardSynDateDown(strName);
			spUtil.removeCateData(strName);
			spUtil.removeColorBg(strName);
			spUtil.removeColorBgTwo(strName);
			spUtil.removeContentSortList(strName);
			spUtil.removeCoverDownDate(strName);
			spUtil.removeCoverUpDate(strName);
			spUtil.removeDateLastRemember(strName);
			spUtil.removeFavoritesSynDate(strName);
			spUtil.removeGroupData(strName);
			spUtil.removeHomePage(strName);
			spUtil.removeIsFullScreen(strName);
			spUtil.removeIsRememberPwd(strName);
			spUtil.removeIsRememberUser(strName);
			spUtil.removeIsLoginSelf(strName);
			spUtil.removeLastExit(strName);
			spUtil.removeLateContent(strName);
			spUtil.removeLeftRightHand(strName);
			spUtil.removeScreenType(strName);
			spUtil.removeSelectPerLastIndex(strName);
			spUtil.removeUpdate(strName);
			spUtil.removeUserTel(strName);	
			// Set after the removals so the Wi-Fi auto-update default is on and the other flag is
			// off.
			spUtil.setIsSroMyself(false);
			spUtil.setIsWifiUpVersion(true);
		} catch (Exception e) {
		}
	}
	/**
	 * 设置系统提示窗显示消息
	 */
	class settingClick implements OnClickListener{
		String myMsg="";
		OnClickListener myClick;
		public settingClick(OnClickListener click,String msg){
			myMsg=msg;
			myClick=click;
		}
		@Override
		public void onClick(View view) {
			if (!ClickUtil.isFastClick()) {
				 syswin=new SysWindow(SettingSystemActivity.this,myMsg,myClick);
				 syswin.showAtLocation((View)findViewById(R.id.main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		
	}
	//保存所有配置设置
	class OkOnClick implements OnClickListener{
		@Override
		public void onClick(View view) {
			if (!ClickUtil.isFastClick()) {
				// Looks up the checkboxes by the tags set in load; a missing tag would make the
				// cast dereference null.
				boolean blOne= ((MyCheckBox)absLayout.findViewWithTag("checkBoxOne")).getChecked();
				boolean blTwo= ((MyCheckBox)absLayout.findViewWithTag("checkBoxTwo")).getChecked();
				spUtil.setIsWifiUpVersion(blOne);
				spUtil.setIsTelTelrovanHandle(blTwo);
				// A showMsg broadcast is sent before finishing so another screen can show the
				// confirmation.
				sendBroadcast(new Intent("showMsg").putExtra("msg", "保存成功"));
				setResult(1);
				finish();
			}
		}
	}
	//系统屏幕旋转
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the cssWit size constants for the new orientation before any width below is
		// read from them.
		cssWit.refCss();
		tvTit.getLayoutParams().width=cssWit.CW-M*8;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
		absLayout.setPadding(M,M,M,M);
		// Every direct child of absLayout, including both checkboxes and both buttons, is given
		// width A11.
		for(int i=0;i<absLayout.getChildCount();i++){
			View v=absLayout.getChildAt(i);
			v.getLayoutParams().width=cssWit.A11;
		}
		linLayoutLog.getLayoutParams().width=cssWit.CW;
		linLayoutLog.getLayoutParams().height=M*10;
		for(int i=0;i<linLayoutLog.getChildCount();i++){
			View v=linLayoutLog.getChildAt(i);
			// Only tagged children are resized; untagged ones keep their current size.
			if(v.getTag()!=null){
				String strTag=v.getTag().toString();
				if(strTag.equals("img")){
					v.getLayoutParams().width=M*8;
					v.getLayoutParams().height=M*8;
				}else if(strTag.equals("M4")){
					v.getLayoutParams().width=M*4;
					v.getLayoutParams().height=M*4;
				}
			}				
		}
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
		
		tvMore.getLayoutParams().width=cssWit.A11;
		tvMore.getLayoutParams().height=cssWit.H;
		
		// Checked for null before use.
		if(linVer!=null){
			linVer.getLayoutParams().width=cssWit.CW;
			for(int i=0;i<linVer.getChildCount();i++){
				View v=linVer.getChildAt(i);
				if(v.getTag()!=null){
					v.getLayoutParams().width=cssWit.A21;
				}
			}
		}
		// Only a popup that is still visible is re-laid out.
		if(syswin!=null&&syswin.isShowing()){
			syswin.refCss();
		}
	}
}
