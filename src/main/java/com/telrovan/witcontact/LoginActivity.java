/*
 * Runs the login screen: it builds the user name and password fields and buttons in code, fills
 * them from remembered accounts, checks the input, and signs the user in against the local main
 * database or, when no stored row matches and the network is up, against the web service. A login
 * tap starts a worker thread, and outcomes are reported as numbered messages to the main-thread
 * handler, which shows an error panel or opens the main tab screen. A first web login for an
 * account on this device also creates the per-user database tables, copies any exported contacts,
 * downloads the user's own contact record, photos and group data, and saves them before reporting
 * success. The real password is held in strPwdVal while the field shows a fixed sixteen-zero mask,
 * and blIsChange decides which of the two a login sends.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.telrovan.adapter.UserSelectAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DelEditText;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyToast;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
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
import com.telrovan.entity.TSmsEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.MD5;
import com.telrovan.util.PinYin;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Wrapped field whose side image opens the remembered-user dropdown; for et_pwd the same kind
	 * of image toggles password visibility.
	 */
	DelEditText et_username;
	DelEditText et_pwd;
	TextView tvRegist;
	DivFL divAbso;	
	/**
	 * Base spacing unit copied from cssWit.IM in onCreate; body padding, the background height and
	 * the popup offset are multiples of it.
	 */
	int margin ;
	/**
	 * Password sent at login when blIsChange is false; filled from preferences, a remembered user
	 * record or the registration result, while the field itself only shows the sixteen-zero mask.
	 */
	String strPwdVal = "";
	/**
	 * blIsChange becomes true only when the password text changes while the field has focus
	 * (blPwdFolt), so mask text set from code does not count as typed; login then reads the field
	 * instead of strPwdVal.
	 */
	boolean blIsChange = false,blPwdFolt = false;
	SharePreferenceUtil spUtil;
	CSSwit cssWit;
	int isSwitch = 0;
	Context mContext;
	TextView btn_login;
	LinearLayout linlayoutBody;
	MyToast mToast = null;
	LayoutInflater mLayoutInflater;
	/**
	 * dbMainUtils is the shared main database holding remembered accounts; dbUtils is the per-user
	 * database opened during a web login and used by its callbacks.
	 */
	DbUtils dbUtils,dbMainUtils;
	LinearLayout linLayTit;
	AbsoluteLayout absLayout;
	/**
	 * Name length recorded before each edit, so afterTextChanged can tell a deletion from an
	 * insertion.
	 */
	int nameBefLength;
	boolean loadOne=false,loadTwo=false;
	/**
	 * Credentials of the login in progress, set on the main thread before the worker starts and
	 * read later by the worker and the web callbacks.
	 */
	String strGuid,strName,strPwd;	
	/**
	 * Accounts whose remember_name is 1, loaded once in onCreate; the dropdown adapter and its
	 * item clicks index this same list, so positions match.
	 */
	List<TUserInforEntity>listUsers;
	CustomProgressDialog loadDialog;
	UserSelectAdapter userAdapter;
	LinearLayout vMenu;
	PopupWindow pop_menu;
	ListView list_win;
	/**
	 * Set by loginForWeb when the guid has no row in the main database; a completed login then
	 * leaves the cancellation flag as it is.
	 */
	boolean isNewUser = false;
	/**
	 * Record built for a first login; saved either at once or from the retrieveall callback,
	 * whichever branch of loginForWeb runs.
	 */
	TUserInforEntity userEntity ;
	TextView tvTit;
	LinearLayout linLayoutTit;
	ImageView imgLog,imgBg;
	ImageView imgDown;
	boolean blIsExp = false;
	LinearLayout layMain;
	/**
	 * True once the password field has been empty, meaning its content was typed rather than the
	 * mask; seePwdClick toggles visibility only while it is true.
	 */
	boolean blSeePwd = false;
	/**
	 * Sizes come from cssWit, so its values are refreshed first; then the title, body padding,
	 * background, remembered users, fields and buttons are built, and last the preferences prefill
	 * the fields. The name watcher refers to et_pwd, which is created a few lines later; that
	 * works because watchers fire only on later edits.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);		
		cssWit = MyApplication.getMyApp().getCssManage();
		cssWit.refCss();
		spUtil = MyApplication.getMyApp().getSpUtil();
		dbMainUtils = MyApplication.getMyApp().getDbMainUtil();
		mContext = this;
		divAbso = new DivFL();
		margin = cssWit.IM;
		setFullScreen();
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blIsExp = getIntent().getBooleanExtra("isExp", false);
		isSwitch = getIntent().getIntExtra("isSwitch",0);
		// The extra must be the exact string true; any other value or no extra shows no toast.
		String strLoginFail = getIntent().getStringExtra("loginFail");
		if(strLoginFail != null && strLoginFail.equals("true")){
			ShowToast("用户名或密码错误，请重新登录");
		}	
		// Progress dialog shown while a login runs; every handler case dismisses it.
		loadDialog = new CustomProgressDialog(LoginActivity.this, "正在登录中",R.anim.frame_meituan);
		createTitleView();		
		layMain = (LinearLayout) findViewById(R.id.main);
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		// Landscape (width above height) gets even padding; portrait pushes the fields down with a
		// top padding of 19 margins, e.g. margin 10 gives 190 px. onConfigurationChanged repeats
		// this choice.
		if(cssWit.CW > cssWit.CH){
			linlayoutBody.setPadding(margin, margin, margin, margin);
		}else{
			linlayoutBody.setPadding(margin, margin*19, margin, margin);
		}		
		// All four controls are children of this layout and are positioned by divAbso rather than
		// by layout rules.
		absLayout = new AbsoluteLayout(mContext);		
		imgBg = (ImageView) findViewById(R.id.img_bg);		
		imgBg.getLayoutParams().width = cssWit.CW;
		// The background image keeps the full width and leaves five margins off the content
		// height.
		imgBg.getLayoutParams().height = cssWit.CH - margin*5;
		setLoginBackground();
		DeletableEditText.scrollview = null;
		try {
			// Only accounts with remember_name 1 reach the dropdown; a database error leaves
			// listUsers null and isUserSel then attaches no dropdown.
			listUsers = dbMainUtils.findAll(Selector.from(TUserInforEntity.class).where("remember_name", "=", 1));
		} catch (DbException e1) {			
			e1.printStackTrace();
		}
		et_username = new DelEditText(mContext, cssWit.C51T2, cssWit.H, "请输入账号", 1);
		absLayout.addView(et_username);
		// Tags C51T2 and B51 tell onConfigurationChanged which css width to reapply after
		// rotation; each of the four children of absLayout gets one.
		et_username.setTag("C51T2");		
		et_username.getEditText().setBackgroundResource(R.drawable.bg_et_whilt_null_style);
		// Eleven characters and the phone keyboard match the mobile-number check made at login.
		et_username.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		et_username.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);			
		imgDown = et_username.getImageViewDown();		
		// Clicking or focusing either field hides the error panel if it has been built.
		et_username.getEditText().setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(layError != null){
					layError.setVisibility(View.GONE);	
				}
			}
		});
		et_username.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && layError != null){
					layError.setVisibility(View.GONE);
				}
				
			}
		});
		et_username.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				nameBefLength = arg0.length();						
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Clearing the name, or any edit that shortens it, empties the password field;
				// e.g. going from 11 to 10 characters clears it.
				if(arg0.length()==0 || arg0.length()<nameBefLength){
					et_pwd.setEditTextValue("");
				}
				// Skipped after a cancellation; otherwise, once all 11 digits are present, an
				// account that is not in the dropdown (remember_name 0) but has a remembered
				// password gets the mask shown and its stored password put in strPwdVal. Lookup
				// errors are ignored.
				if(!spUtil.getIsCancellation()){
					try {
						if(arg0.toString().length()== 11){
							TUserInforEntity entity = dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=",arg0.toString()));
							if(entity != null){
								if(entity.getRemember_name()==0 && entity.getRemember_pwd()==1){
									strPwdVal = entity.getUserPassword();
									et_pwd.setEditTextValue("0000000000000000");
									blIsChange = false;
								}
							}
						}					
					} catch (Exception e) {}
				}
			}
		});
		// Register button; its handler opens registration and the result comes back through
		// onActivityResult.
		tvRegist = cssWit.BTN(cssWit.B51, cssWit.H, cssWit.F4);
		tvRegist.setTag("B51");
		tvRegist.setText("注册");
		tvRegist.setClickable(true);
		tvRegist.setBackgroundResource(R.drawable.btn_style_register);
		tvRegist.setOnClickListener(new RegOrSettingOnClick());
		
		absLayout.addView(tvRegist);
		// Password field; input type is set to password here and reset to it whenever a user is
		// picked from the dropdown.
		et_pwd = new DelEditText(mContext, cssWit.C51T2, cssWit.H, "请输入密码", 1);
		absLayout.addView(et_pwd);
		et_pwd.getEditText().setBackgroundResource(R.drawable.bg_et_whilt_null_style);
		et_pwd.setInputTypePassword();
		et_pwd.setTag("C51T2");
		et_pwd.getEditText().setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(layError != null){
					layError.setVisibility(View.GONE);	
				}
			}
		});
		et_pwd.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// blPwdFolt mirrors the focus state so the watcher below can tell typing from
				// values set by code.
				if(hasFocus){
					blPwdFolt = true;
					if(layError != null){
						layError.setVisibility(View.GONE);	
					}
				}else{
					blPwdFolt = false;
				}
				
				
			}
		});
		et_pwd.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// An emptied field marks what follows as typed, which allows the visibility
				// toggle.
				if(arg0.length() == 0){
					blSeePwd = true;
				}
				// Only edits while focused count as typed; setEditTextValue calls made while the
				// field is unfocused leave blIsChange as it was.
				if(blPwdFolt){
					blIsChange = true;
				}
			}
		});	
		// On the password field the side image is the show-password toggle.
		ImageView imgSee = et_pwd.getImageViewDown();
		imgSee.setOnClickListener(new seePwdClick());
		// Login button; taps go through loginClickListen.
		btn_login = cssWit.BTN(cssWit.B51, cssWit.H, cssWit.F4);
		btn_login.setText("登录");
		btn_login.setTag("B51");
		btn_login.setClickable(true);
		btn_login.setBackgroundResource(R.drawable.btn_style_login);		
		btn_login.setOnClickListener(loginClickListen);	
		absLayout.addView(btn_login);
		// divAbso positions the four views using margin on both axes and the content width; the
		// same call is repeated with fresh values after rotation.
		divAbso.divlayout(absLayout, margin, margin, cssWit.CW);
		linlayoutBody.addView(absLayout);
		// After a cancellation nothing is prefilled and no dropdown is attached. Otherwise a
		// remembered user name fills the field, and with a remembered, non-empty password the
		// field shows the mask while the real value goes into strPwdVal.
		if(!spUtil.getIsCancellation()){			
			if(spUtil.getIsRememberUser()){
				et_username.setEditTextValue(spUtil.getLoginUser());
				if(spUtil.getIsRememberPwd() && !TextUtils.isEmpty(spUtil.getUserPwd())){	
					et_pwd.setEditTextValue("0000000000000000");
					strPwdVal = spUtil.getUserPwd();
				}
			}		
			isUserSel();
		}	
		if(dbUtils != null){
			dbUtils = null;
		}	
		// A field left empty by the prefill allows the visibility toggle from the start.
		if(et_pwd.getEditTextValue().equals("")){
			blSeePwd = true;
		}
		String strShowMsg = getIntent().getStringExtra("showMsg");	
		if(!TextUtils.isEmpty(strShowMsg)){
			ShowToast(strShowMsg);
		}
	}
	
	/**
	 * Starts the target screen with no extras; callers that leave the login screen call finish
	 * afterwards.
	 */
	private void redictToActivity(Class<?> targetActivity){
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);		
	}
	
	/**
	 * Same with extras; used for the password reset screen and for the local login path, which
	 * passes isBD.
	 */
	private void redictToActivity(Class<?> targetActivity,Bundle bundle){
		Intent intent = new Intent(mContext, targetActivity);
		intent.putExtras(bundle);
		startActivity(intent);		
	}
	
	/**
	 * Attaches the dropdown only when remembered accounts exist. A tap hides the keyboard and
	 * moves focus to the body layout before opening the list, so neither field keeps focus behind
	 * the popup; errors are ignored.
	 */
	private void isUserSel(){	
		try {
			if(listUsers != null && listUsers.size()>0){			
				userAdapter = new UserSelectAdapter(mContext, listUsers);
				imgDown.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						closeKeyBoard();
						linlayoutBody.setFocusable(true);
						linlayoutBody.setFocusableInTouchMode(true);
						linlayoutBody.requestFocus();
						loadClick(et_username);	
						if(layError != null){
							layError.setVisibility(View.GONE);
						}
					}
				});
			}
		} catch (Exception e1) {}		
	}
	
	/**
	 * Builds a new popup on each tap. Its height shows at most six rows: with more than six users
	 * it is H*6 and the list scrolls; otherwise H per user plus one pixel per divider, e.g. three
	 * users give 3H+2. Being focusable and outside-touchable with a transparent background lets a
	 * tap elsewhere dismiss it.
	 */
	private void loadClick(View v){
		vMenu = cssWit.listA(cssWit.C51T2, LayoutParams.WRAP_CONTENT, 0);
		vMenu.setBackgroundColor(Color.parseColor("#EEEEEE"));		
		pop_menu=new PopupWindow(mContext);
		int apcount = userAdapter.getCount();
		if(apcount > 6){
			pop_menu=new PopupWindow(
					vMenu,cssWit.C51T2,cssWit.H*6, true);
		}else{
			pop_menu=new PopupWindow(
					vMenu,cssWit.C51T2,cssWit.H*apcount+(apcount-1), true);
		}				
		pop_menu.setFocusable(true);  
		pop_menu.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop_menu.setBackgroundDrawable(dw);
		LayoutParams parm = new LayoutParams(cssWit.C51T2, LayoutParams.FILL_PARENT);
		list_win = new ListView(mContext);
		list_win.setLayoutParams(parm);
		list_win.setCacheColorHint(0);
		list_win.setDivider(new ColorDrawable(Color.GRAY));
		list_win.setDividerHeight(1);
		vMenu.addView(list_win);		
		list_win.setAdapter(userAdapter);
		list_win.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a user fills the name and either the mask with that record's stored
				// password or empty fields, and resets blIsChange so the stored password is what
				// login sends. Visibility state and input type are reset so a previously revealed
				// password is hidden again.
				TUserInforEntity entity = listUsers.get(arg2);
				et_username.setEditTextValue(entity.getUserName());
				if(entity.getRemember_pwd()==1){
					et_pwd.setEditTextValue("0000000000000000");
					strPwdVal = entity.getUserPassword();
					blIsChange = false;
				}else{
					et_pwd.setEditTextValue("");
					strPwdVal = "";
				}
				pop_menu.dismiss();
				blIsSeePwd = false;
				et_pwd.setInputTypePassword();
				// The toggle is allowed only when the pick left the field empty.
				if(et_pwd.getEditTextValue().equals("")){
					blSeePwd = true;
				}else{
					blSeePwd = false;
				}
			}
		});
		// The popup opens at the anchor's screen x, four margins below the anchor's top.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		pop_menu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]+margin*4);
	}
	
	/**
	 * The title text spans the full width; the logo is an H by H square pinned to the right over
	 * it inside a RelativeLayout.
	 */
	private void createTitleView(){
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);		
		linLayoutTit.setBackgroundColor(Color.parseColor("#039EA1"));		
		RelativeLayout relLay = new RelativeLayout(mContext);
		tvTit = cssWit.BTN(cssWit.CW, cssWit.H, cssWit.F5);
		tvTit.setText("慧联系");
		relLay.addView(tvTit);	
		RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(cssWit.H, cssWit.H);		
		relparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imgLog = new ImageView(mContext);
		imgLog.setScaleType(ScaleType.FIT_XY);
		imgLog.setImageResource(R.drawable.img_logo);
		imgLog.setLayoutParams(relparam);
		relLay.addView(imgLog);
		linLayoutTit.addView(relLay);
	}
	
	/**
	 * Error panel, null until the first error; the field listeners check for null because the
	 * fields can be used before any error has been shown.
	 */
	LinearLayout layError = null;
	/**
	 * Builds the panel on first use only: full width, seven rows high, pinned to the bottom, with
	 * the message line on top and a bar holding the forgot-password and re-enter buttons around an
	 * empty text view. Later calls just make it visible and replace the message, so the listeners
	 * are registered once.
	 */
	private void loadErrorLayout(String strmsg){
		if(layError == null){
			layError = (LinearLayout) findViewById(R.id.lay_error);
		
		
		RelativeLayout.LayoutParams linparam = new RelativeLayout.LayoutParams(cssWit.CW,
				cssWit.H*7);
		linparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layError.setLayoutParams(linparam);
		
		tvMsgError = cssWit.textF(layError, cssWit.CW, cssWit.H,
				cssWit.F4, "#000000", 0, 0, 0, 0,Gravity.CENTER);
		tvMsgError.setBackgroundColor(Color.parseColor("#801BC6F3"));	
		
		linLayTit = cssWit.listA(layError,cssWit.CW,LayoutParams.WRAP_CONTENT, 0);			
		linLayTit.setBackgroundResource(R.drawable.g01);
		linLayTit.setPadding(0, margin, 0, 0);		
		TextView tvR = cssWit.textF(linLayTit, margin*8, LayoutParams.WRAP_CONTENT, cssWit.F4,
				"#000000", margin/2, margin/2, margin/2, margin/2,Gravity.CENTER);
		tvR.setBackgroundColor(Color.parseColor("#8fD88D19"));
		tvR.setText("忘记密码");
		tvR.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				layError.setVisibility(View.GONE);
				// The reset screen receives the current name under key username, which may be
				// empty.
				Bundle bunle = new Bundle();
				bunle.putString("username", et_username.getEditTextValue());
				redictToActivity(UpdatePasswordActivity.class, bunle);
			}
		});
		cssWit.textW(linLayTit, 0, 0, cssWit.F4,
				"#000000", 0, 0, 0, 0,Gravity.CENTER,1);	
		TextView tvL = cssWit.textF(linLayTit, margin*8, LayoutParams.WRAP_CONTENT, cssWit.F4,
				"#000000", margin/2, margin/2, margin/2, margin/2,Gravity.CENTER);
		tvL.setBackgroundColor(Color.parseColor("#8fD88D19"));
		tvL.setText("重新输入");
		tvL.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				layError.setVisibility(View.GONE);
				// Re-enter focuses the name field when it is empty, otherwise the password field,
				// opens the keyboard and puts the cursor at the end.
				if(TextUtils.isEmpty(et_username.getEditTextValue())){
					et_username.getEditText().setFocusable(true);
					et_username.getEditText().setFocusableInTouchMode(true);
					et_username.getEditText().requestFocus();					
					InputMethodManager inputManager =(InputMethodManager) 
							et_username.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_username.getEditText(), 0);
					et_username.getEditText().setSelection(et_username.getEditText().getText().length());
				}else{
					et_pwd.getEditText().setFocusable(true);
					et_pwd.getEditText().setFocusableInTouchMode(true);
					et_pwd.getEditText().requestFocus();
					InputMethodManager inputManager =(InputMethodManager) 
							et_pwd.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_pwd.getEditText(), 0);
					et_pwd.getEditText().setSelection(et_pwd.getEditText().getText().length());
				}
			}
		});
		}
		layError.setVisibility(View.VISIBLE);		
		tvMsgError.setText(strmsg);
	}
	
	TextView tvMsgError;
	/**
	 * Checks run on the main thread in order: empty name, invalid mobile number (shown as a toast
	 * only), empty password; only when all pass does the dialog show and a worker thread start.
	 * ClickUtil.isFastClick drops repeated taps.
	 */
	View.OnClickListener loginClickListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if(!ClickUtil.isFastClick()){
					closeKeyBoard();				
					if(layError != null && layError.getVisibility()==View.VISIBLE){
						layError.setVisibility(View.GONE);
					}
					strName = et_username.getEditTextValue();
					// Typed text is used only when the field was edited with focus; otherwise
					// strPwdVal is used, which may be empty and then triggers the empty-password
					// error.
					if(blIsChange){
						strPwd = et_pwd.getEditTextValue();
					}else{
						strPwd = strPwdVal;
					}	
					if (TextUtils.isEmpty(strName)) {
						et_username.getEditText().setFocusable(true);
						et_username.getEditText().setFocusableInTouchMode(true);
						et_username.getEditText().requestFocus();
						et_username.getEditText().requestFocusFromTouch();					
						loadErrorLayout("请输入用户名");
					} else if(!StringUtils.isMobileNO(strName)){
						ShowToast("请输入正确的手机号");
					}
					else if (TextUtils.isEmpty(strPwd)) {
						loadErrorLayout("请输入密码");
						et_pwd.setFocusable(true);
						et_pwd.setFocusableInTouchMode(true);
						et_pwd.requestFocus();
						et_pwd.requestFocusFromTouch();
					} else {						
						loadDialog.show();	
						// Database reads and the network check run off the main thread, and
						// results go back only through handler messages. An exception here is
						// swallowed and no message is sent.
						new Thread(new Runnable() {							
					            public void run() {
					            	try {
						            	boolean blIswork = CommonUtils.isNetworkAvailable(LoginActivity.this);	
						            	TUserInforEntity isU = dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", strName));					            						            		
						            	// An unknown account with no network gives message 3. A
						            	// local row matching both name and password gives message
						            	// 5 without contacting the server; otherwise the server is
						            	// asked when online, and message 6 reports the mismatch
						            	// when offline.
						            	if(isU==null && !blIswork){
						            		handler.sendEmptyMessage(3);						            		
						            	}else{
						            		TUserInforEntity userentity = dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).
						            				where("user_name", "=", strName).and("user_password", "=", strPwd));
						            		if(userentity != null){		            			
								            	// Preferences are rewritten only when a different
								            	// account logs in locally, copying its guid and
								            	// remember flags from the stored row.
								            	if(!strName.equals(spUtil.getLoginUser())){
								            		spUtil.setLoginUser(strName);
									            	spUtil.setUserPwd(strPwd);
									            	spUtil.setGuid(userentity.getUserGuid());
									            	spUtil.setIsRememberUser(userentity.getRemember_name()==1);
									            	spUtil.setIsRememberPwd(userentity.getRemember_pwd()==1);
									            	spUtil.setIsLoginSelf(userentity.getLogin_self()==1?true:false);								            
								            	}
								            	handler.sendEmptyMessage(5);
						            		}else if(blIswork){
						            			loginForWeb();
						            		}else{
						            			handler.sendEmptyMessage(6);						            			
						            		}
						            	}
					            	} catch (Exception e) {}
					            }
					        }).start();
					}
				}	
			} catch (Exception e) {}
			
		}
	};	
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 * Codes: 1 web login done, 5 local login done, 2 text from the server or an HTTP failure, 3
	 * offline with unknown account, 4 response not processed, 6 local mismatch while offline, 7
	 * profile download failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A completed login clears the cancellation flag, except for a new account.
				if(spUtil.getIsCancellation() && !isNewUser){
					spUtil.setIsCancellation(false);
				}
				loadDialog.dismiss();
				// The current display rotation is stored; onResume reads the screen type back from
				// preferences.
				int row = getWindowManager().getDefaultDisplay().getRotation();
				spUtil.setScreenType(row);	
				redictToActivity(FramageMainTabActivity.class);			
				finish();
				break;
			case 6:
				loadDialog.dismiss();
				loadErrorLayout("用户名或密码出错");				
				break;
			case 7:
				loadDialog.dismiss();
				loadErrorLayout("登录失败");
				// the failed account's database was opened; the next login opens its own
				MyApplication.getMyApp().cleanDbUser();
			break;
			case 2:
				loadDialog.dismiss();
				// msg.obj is the server message or the HTTP failure text. Text containing TIME in
				// any case maps to a slow-network message, APACHE to a network error, anything
				// else is shown as is; empty text only dismisses the dialog.
				String strmsg = msg.obj.toString();				
				if(!TextUtils.isEmpty(strmsg)){
					String ups = strmsg.toUpperCase();
					if(ups.contains("TIME")){
						loadErrorLayout("网速太慢，请重新登录");						
					}else if(ups.contains("APACHE")){
						loadErrorLayout("网络异常,请检查网络");						
					}else{
						loadErrorLayout(strmsg);						
					}					
				}
				break;
			case 5:
				if(spUtil.getIsCancellation() && !isNewUser){
					spUtil.setIsCancellation(false);
				}
				int row1 = getWindowManager().getDefaultDisplay().getRotation();
				spUtil.setScreenType(row1);
				// The local path opens the per-user database here, before the main screen starts,
				// and is the only path that sets the isBD extra.
				MyApplication.getMyApp().getDbUserUtil();
				loadDialog.dismiss();
				Bundle b = new Bundle();
				b.putBoolean("isBD", true);
				redictToActivity(FramageMainTabActivity.class,b);			
				finish();
				break;
			case 3:
				loadDialog.dismiss();
				loadErrorLayout("网络异常，请检查网络");
				break;
			case 4:
				loadDialog.dismiss();
				loadErrorLayout("数据异常");
				// the user database may not be opened yet when the response could not be parsed
				if(dbUtils != null){
					dbUtils.close();
				}
				MyApplication.getMyApp().cleanDbUser();
				break;
			}

		}
	};
	
	boolean blExpGroup = false;
	/**
	 * Called from the login worker thread. Sends the phone number as a query parameter and the
	 * password in the body, with an 8000 ms timeout; a failure posts message 2 with the HTTP error
	 * text.
	 */
	private void loginForWeb() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userphone", strName);
		params.addBodyParameter("userpassword", strPwd);
		
		HttpUtils http = new HttpUtils(8000);
		
		http.send(HttpMethod.POST, UIControlUtil.webUrl + "user/login.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					// Each successful response gets its own single-thread executor, so parsing and
					// database writes run off the thread that delivered the callback.
					ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
					singleThreadExecutor.execute(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								// A negative result code posts the server's message as message 2
								// and stops there.
								if (obj.getInt("result") < 0) {
									handler.obtainMessage(2,obj.getString("message")).sendToTarget();
								} else {
									strGuid = obj.getString("userguid");
									// An empty guid falls back to the phone number, so the guid
									// preference and per-user storage still get a key.
									if(TextUtils.isEmpty(strGuid)){
										strGuid = strName;
									}
									spUtil.setGuid(strGuid);
									spUtil.setLoginUser(strName);
					            	spUtil.setUserPwd(strPwd);
					            	// The first account to log in on the device becomes the
					            	// administrator and is flagged as logging in as itself; every
					            	// later account is flagged otherwise.
					            	if(spUtil.getAdministrator().equals("")){
					            		spUtil.setAdministrator(strName);
						            	spUtil.setIsLoginSelf(true);
					            	}
					            	else{
					            		spUtil.setIsLoginSelf(false);
					            	}					            	
					            	spUtil.setTokeDate(TimeUtil.getTokeEndDate());
									spUtil.setUserToken(obj.getString("token"));
									// The per-user database is opened and all its tables created
									// before anything is written to it; tables that already exist
									// are left as they are.
									dbUtils = MyApplication.getMyApp().getDbUserUtil();
									dbUtils.createTableIfNotExist(TUserInforEntity.class);
									dbUtils.createTableIfNotExist(TPerAddrListEntity.class);
									dbUtils.createTableIfNotExist(TCipherEntity.class);
									dbUtils.createTableIfNotExist(TSmsEntity.class);
									dbUtils.createTableIfNotExist(TPerReadCallEntity.class);
									dbUtils.createTableIfNotExist(MailEntity.class);
									dbUtils.createTableIfNotExist(MailUserEntity.class);
									dbUtils.createTableIfNotExist(TPerPrivacyEntity.class);
									dbUtils.createTableIfNotExist(TPerSocialInforEntity.class);
									dbUtils.createTableIfNotExist(TPerConsumeEntity.class);
									dbUtils.createTableIfNotExist(TPerCardJsonEntity.class);
									// The main database is searched by guid: no row means a first
									// login on this device and a full setup; an existing row only
									// has its stored password replaced.
									TUserInforEntity entityUsers = dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_guid", "=",spUtil.getGuid()));
									if(entityUsers==null){
										isNewUser = true;
										userEntity = new TUserInforEntity();
										userEntity.setUserName(strName);
										userEntity.setUserGuid(strGuid);
										userEntity.setUserPassword(strPwd);
										userEntity.setPer_addr_id(obj.getInt("peraddrid"));
										userEntity.setPer_privacy_id(obj.getInt("perprivacyid"));
										userEntity.setPer_consume_id(obj.getInt("perconsumeid"));
										userEntity.setPer_social_infor_id(obj.getInt("persocialinforid"));
										userEntity.setPer_expeducation_id(obj.getInt("perexpeducationid"));
										userEntity.setPer_expjob_id(obj.getInt("perexpjobid"));
										userEntity.setPer_expother_id(obj.getInt("perexpotherid"));
										userEntity.setHome_page(2);
										userEntity.setBg_color_one("#774411");
										userEntity.setBg_color_two("#CC9900");
										userEntity.setLogin_self(spUtil.getIsLoginSelf()?1:0);
										String strBus = "";
										String strLife = "";
										String strWord = "";
										String strCustom = "";
										// cardlist items map by user_card_type: 1 business, 2
										// life, 3 word, 4 custom; each sets the card id and, when
										// content is present, its base64-decoded text. Other types
										// are ignored, and a type that never appears leaves its
										// content empty.
										JSONArray jsonarr = obj.getJSONArray("cardlist");
										for (int i = 0; i < jsonarr.length(); i++) {
											JSONObject jsonitem = jsonarr.getJSONObject(i);
											if(jsonitem.getInt("user_card_type")==1){
												userEntity.setCard_business_id(jsonitem.getInt("user_card_id"));
												if(!TextUtils.isEmpty(jsonitem.getString("user_content"))){
													strBus = StringUtils.base64ToString(jsonitem.getString("user_content"));									
												}									
											}else if(jsonitem.getInt("user_card_type")==2){
												userEntity.setCard_life_id(jsonitem.getInt("user_card_id"));
												if(!TextUtils.isEmpty(jsonitem.getString("user_content"))){
													strLife = StringUtils.base64ToString(jsonitem.getString("user_content"));									
												}									
											}else if(jsonitem.getInt("user_card_type")==3){
												userEntity.setCard_word_id(jsonitem.getInt("user_card_id"));
												if(!TextUtils.isEmpty(jsonitem.getString("user_content"))){
													strWord = StringUtils.base64ToString(jsonitem.getString("user_content"));									
												}									
											}else if(jsonitem.getInt("user_card_type")==4){
												userEntity.setCard_myself_id(jsonitem.getInt("user_card_id"));
												if(!TextUtils.isEmpty(jsonitem.getString("user_content"))){
													strCustom = StringUtils.base64ToString(jsonitem.getString("user_content"));									
												}									
											}
										}
										// After a contacts export the flag is cleared and
										// blExpGroup set for sysGroupCataDown; every address row
										// from the main database is copied into the user database
										// under this guid, rows with per_private 0 are read back
										// to get their new ids, and each gets empty privacy,
										// social and consume rows linked to it. The main table is
										// then dropped, so the copy happens once.
										if(spUtil.getIsExportContent()){									
											spUtil.setIsExportContent(false);
											blExpGroup = true;
											List<TPerAddrListEntity>listPer = dbMainUtils.findAll(TPerAddrListEntity.class);
											for (TPerAddrListEntity entity : listPer) {
												entity.setUserGuid(strGuid);
											}
											dbUtils.saveAll(listPer);
											List<TPerAddrListEntity>listPerNew = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 0));
											List<TPerPrivacyEntity>listPriva = new ArrayList<TPerPrivacyEntity>();
											List<TPerSocialInforEntity>listSoc = new ArrayList<TPerSocialInforEntity>();
											List<TPerConsumeEntity>listCons = new ArrayList<TPerConsumeEntity>();
													
											for (TPerAddrListEntity ent : listPerNew) {
												TPerPrivacyEntity prive = new TPerPrivacyEntity();
												prive.setPer_addr_list_id(ent.getId());
												prive.setPer_user_guid(strGuid);
												listPriva.add(prive);
												TPerSocialInforEntity soce = new TPerSocialInforEntity();
												soce.setPer_addr_list_id(ent.getId());
												soce.setPer_user_guid(strGuid);
												listSoc.add(soce);
												TPerConsumeEntity conse = new TPerConsumeEntity();
												conse.setPer_addr_list_id(ent.getId());
												conse.setPer_user_guid(strGuid);
												listCons.add(conse);
											}
											dbUtils.saveAll(listPriva);
											dbUtils.saveAll(listSoc);
											dbUtils.saveAll(listCons);
											dbMainUtils.dropTable(TPerAddrListEntity.class);
										}
										// The decoded card texts are stored together in one row
										// keyed by guid.
										TPerCardJsonEntity enCard = new TPerCardJsonEntity();
										enCard.setGuid(spUtil.getGuid());
										enCard.setJsonBusiness(strBus);
										enCard.setJsonLife(strLife);
										enCard.setJsonWord(strWord);
										enCard.setJsonCustom(strCustom);
										dbUtils.save(enCard);
										// No address entry with per_private 1, the flag the
										// downloaded record gets below, starts the retrieveall
										// download and the group fetch in parallel, and message 1
										// comes from that callback. Otherwise the user record is
										// saved and message 1 sent at once.
										TPerAddrListEntity entityper = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
										if (entityper == null) {
											RequestParams pms = new RequestParams();
											pms.addQueryStringParameter("token",
													spUtil.getUserToken());
											pms.addQueryStringParameter("userguid",
													spUtil.getGuid());
											HttpUtils httpself = new HttpUtils();
											httpself.send(HttpMethod.POST,
													UIControlUtil.webUrl + "user/retrieveall.do",
													pms,new RequestCallBack<String>() {
	
														@Override
														public void onFailure(HttpException arg0,
																String arg1) {
															// A failed download reports message 7, whose case
															// calls cleanDbUser.
															handler.sendEmptyMessage(7);
														}
	
														@Override
														public void onSuccess(
																ResponseInfo<String> arg0) {
															try {
																JSONObject objPer = new JSONObject(arg0.result);
																if (objPer.getInt("result")>=0) {
																	Gson gson = new Gson();
																	JSONObject objPerList = new JSONObject(objPer.getString("peraddrlistModel"));
																	// Empty strings in these number fields are replaced
																	// before Gson maps the object: sex 0 and range 100
																	// here, -1 for the consume and social fields below.
																	if(objPerList.getString("per_sex").equals("")){
																		objPerList.put("per_sex", 0);			
																	}
																	if(objPerList.getString("per_range").equals("")){
																		objPerList.put("per_range", 100);			
																	}
																	TPerAddrListEntity entity = gson.fromJson(objPerList.toString(), TPerAddrListEntity.class);
																	// Without a full name only the login number is kept,
																	// as the first phone; with a name, phone values of
																	// exactly 0 are blanked.
																	if(TextUtils.isEmpty(entity.getPerFullName())){
																		entity.setPerPhone0(strName);
																		entity.setPerPhone1("");
																		entity.setPerPhone2("");
																	}else{
																		if(!TextUtils.isEmpty(entity.getPerPhone0()) && entity.getPerPhone0().equals("0")){
																			entity.setPerPhone0("");
																		}
																		if(!TextUtils.isEmpty(entity.getPerPhone1()) && entity.getPerPhone1().equals("0")){
																			entity.setPerPhone1("");
																		}
																		if(!TextUtils.isEmpty(entity.getPerPhone2()) && entity.getPerPhone2().equals("0")){
																			entity.setPerPhone2("");
																		}
																	}
																	// Pinyin initials are stored for the unit name and
																	// the full name; the record is tied to the login
																	// phone and marked per_private 1 with range 0.
																	if(!TextUtils.isEmpty(entity.getPerUnitName())){
																		entity.setPer_unit_py_short(PinYin.getPYFisrt(entity.getPerUnitName()));
																	}
																	entity.setUserphone(strName);					
																	entity.setPerPrivate(1);
																	entity.setPerRange(0);
																	entity.setPerPinyin(PinYin.getPYFisrt(entity.getPerFullName()));
																	// saveBindingId writes the row and sets its
																	// generated id on entity; the consume, privacy,
																	// social and experience rows below use that id as
																	// per_addr_list_id.
																	dbUtils.saveBindingId(entity);
																	// Each photo name starts its own download; empty
																	// names are skipped inside downPhoto.
																	downPhoto(entity.getPerPortrait());
																	downPhoto(entity.getPerUnitLog());
																	downPhoto(entity.getPer_portrait_life());
																	downPhoto(entity.getPer_portrait_social());
																	
																	JSONObject jsonCons = new JSONObject(objPer.getString("perconsumeModel"));
																	if(jsonCons.getString("per_pants_size").equals("")){
																		jsonCons.put("per_pants_size", -1);			
																	}
																	if(jsonCons.getString("per_dress_size").equals("")){
																		jsonCons.put("per_dress_size", -1);			
																	}
																	if(jsonCons.getString("per_wine_num").equals("")){
																		jsonCons.put("per_wine_num", -1);			
																	}
																	if(jsonCons.getString("per_shoes_size").equals("")){
																		jsonCons.put("per_shoes_size", -1);			
																	}
																	if(jsonCons.getString("per_cigarette_num").equals("")){
																		jsonCons.put("per_cigarette_num", -1);			
																	}
																	
																	if(jsonCons.getString("per_wine_num").equals("")){
																		jsonCons.put("per_wine_num", -1);			
																	}
																	TPerConsumeEntity consEntity = gson.fromJson(jsonCons.toString(), TPerConsumeEntity.class);
																	consEntity.setPer_addr_list_id(entity.getId());
																	// Code fields are turned into display values through
																	// UIControlUtil before saving; the social fields
																	// below are converted the same way.
																	consEntity.setPer_dress_size_value(UIControlUtil.getDressValue(consEntity.getPerDressCode()));
																	consEntity.setPer_pants_size_value(UIControlUtil.getPantsValue(consEntity.getPerPantsCode()));
																	consEntity.setPer_shoes_size_value(UIControlUtil.getShoesValue(consEntity.getPerShoesSize()));
																	dbUtils.save(consEntity);
																														
																	TPerPrivacyEntity privacyEntity = gson.fromJson(objPer.getString("perprivacyModel"),TPerPrivacyEntity.class);																	
																	privacyEntity.setPer_addr_list_id(entity.getId());			
																	dbUtils.save(privacyEntity);
																	JSONObject jsonSoc = new JSONObject(objPer.getString("persocialinforModel"));
																	if(jsonSoc.getString("per_marriage").equals("")){
																		jsonSoc.put("per_marriage", -1);			
																	}
																	if(jsonSoc.getString("per_children").equals("")){
																		jsonSoc.put("per_children", -1);			
																	}
																	if(jsonSoc.getString("per_zodiac").equals("")){
																		jsonSoc.put("per_zodiac", -1);			
																	}
																	if(jsonSoc.getString("per_constellation").equals("")){
																		jsonSoc.put("per_constellation", -1);			
																	}
																	if(jsonSoc.getString("per_read_time").equals("")){
																		jsonSoc.put("per_read_time", -1);			
																	}
																	if(jsonSoc.getString("per_tv_time").equals("")){
																		jsonSoc.put("per_tv_time", -1);			
																	}
																	TPerSocialInforEntity socialInfoEntity = gson.fromJson(jsonSoc.toString(), TPerSocialInforEntity.class);
																	socialInfoEntity.setPer_addr_list_id(entity.getId());
																	socialInfoEntity.setPer_children_value(UIControlUtil.getSonValue(socialInfoEntity.getPer_children()));
																	socialInfoEntity.setPer_zodiac_value(UIControlUtil.getZodiacValue(socialInfoEntity.getPerZodiac()));
																	socialInfoEntity.setPer_constellation_value(UIControlUtil.getConstellationValue(socialInfoEntity.getPerConstellation()));
																	socialInfoEntity.setPer_marriage_value(UIControlUtil.getMaryValue(socialInfoEntity.getPerMarriage()));
																	dbUtils.save(socialInfoEntity);
																	
																	List<TPerExpEducationEntity>listExpEduca = new ArrayList<TPerExpEducationEntity>();
																	List<TPerExpJobEntity>listExpJob = new ArrayList<TPerExpJobEntity>();
																	List<TPerExpOtherEntity>listExpOther = new ArrayList<TPerExpOtherEntity>();
																	// perexplist items carry base64 JSON arrays: type 1
																	// education, 2 job, 3 other. Decoded text that is
																	// empty or the word null is skipped, and each type's
																	// items are saved in one call after the loop.
																	JSONArray perexplist = objPer.getJSONArray("perexplist");
																	for (int i = 0; i < perexplist.length(); i++) {
																		JSONObject jsonItem = perexplist.getJSONObject(i);		
																		int type = jsonItem.getInt("per_exp_type");
																		System.out.println(jsonItem.getString("per_content_json"));
																		String strJson = StringUtils.base64ToString(jsonItem.getString("per_content_json"));
																		if(TextUtils.isEmpty(strJson) || strJson.equals("null")){
																			continue;
																		}
																		if (type == 1) {	
																			List<TPerExpEducationEntity> liste = gson.fromJson(strJson, new TypeToken<List<TPerExpEducationEntity>>() {}.getType());
																			for (TPerExpEducationEntity entityexp : liste) {
																				entityexp.setPer_addr_list_id(entity.getId());
																				listExpEduca.add(entityexp);
																			}
																		}else if(type == 2){
																			List<TPerExpJobEntity>liste = gson.fromJson(strJson, new TypeToken<List<TPerExpJobEntity>>() {}.getType());
																			for (TPerExpJobEntity entityexp : liste) {
																				entityexp.setPer_addr_list_id(entity.getId());
																				listExpJob.add(entityexp);
																			}																			
																		}else if(type == 3){																		
																			List<TPerExpOtherEntity>liste = gson.fromJson(strJson, new TypeToken<List<TPerExpOtherEntity>>() {}.getType());
																			for (TPerExpOtherEntity entityexp : liste) {
																				entityexp.setPer_addr_list_id(entity.getId());
																				listExpOther.add(entityexp);
																			}
																		}
																	}
																	dbUtils.saveAll(listExpEduca);
																	dbUtils.saveAll(listExpJob);
																	dbUtils.saveAll(listExpOther);
																	// The user record goes into the main database only
																	// when not after a cancellation, and into the user
																	// database in both cases; then the first-login flag
																	// is set and message 1 sent.
																	if(!spUtil.getIsCancellation()){
																		dbMainUtils.save(userEntity);
																	}
																	dbUtils.save(userEntity);
																	spUtil.setIsUserFirstLogin(true);
																	handler.sendEmptyMessage(1);
																}
															} catch (Exception e) {
																handler.sendEmptyMessage(4);
															}
														}
	
														
													});
											// Runs while retrieveall is still pending; its result
											// only updates preferences and posts no handler
											// message.
											sysGroupCataDown();
										} else {
											if(!spUtil.getIsCancellation()){
												dbMainUtils.save(userEntity);
											}
											dbUtils.save(userEntity);											
											handler.sendEmptyMessage(1);
										}
									} else {
										// For a known account only the user_password column is
										// updated, matched by guid, so the stored password follows
										// a successful server login.
										TUserInforEntity entity = new TUserInforEntity();
										entity.setUserPassword(strPwd);
										dbMainUtils.update(entity,WhereBuilder.b("user_guid", "=", spUtil.getGuid()),"user_password");
										handler.sendEmptyMessage(1);
									}
								}
							} catch (Exception e) {
								// Any error in processing the login response reports message 4.
								handler.sendEmptyMessage(4);
								System.out.println(e.getMessage());
							}
							
						}
					});
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.obtainMessage(2, msg).sendToTarget();
					}
				});

	}
	/**
	 * Whether the password is currently shown as plain text.
	 */
	boolean blIsSeePwd = false;
	/**
	 * Switches between plain text and password input only while blSeePwd is true, so a masked
	 * remembered password is never shown; the cursor is put back at the end after each switch.
	 */
	class seePwdClick implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			if(blSeePwd){
				if(!blIsSeePwd){
					blIsSeePwd = true;
					et_pwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				}else{
					blIsSeePwd = false;
					et_pwd.setInputTypePassword();	
					
				}
				et_pwd.getEditText().setSelection(et_pwd.getEditText().getText().length());
			}
		}
		
	}

	/**
	 * Opens registration with isLogin true and request code 1, hiding the error panel first;
	 * repeated fast taps are ignored.
	 */
	class RegOrSettingOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {	
			if(!ClickUtil.isFastClick()){
				if(layError != null && layError.getVisibility()==View.VISIBLE){
					layError.setVisibility(View.GONE);
				}
				Bundle b = new Bundle();
				b.putBoolean("isLogin", true);
				startActivityForResult(new Intent(mContext, RegistrationActivity.class).putExtras(b), 1);
			}
		}
	}

	/**
	 * Hides the keyboard for this window; if the decor view does not exist yet nothing happens,
	 * and errors are ignored.
	 */
	private void closeKeyBoard(){
		try {
			View view = getWindow().peekDecorView();		
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {}
		
	}
	
	/**
	 * Inflates a fresh layout each time with a full-width message on the user's second background
	 * color, reuses one MyToast so a new message replaces the old one, and shows it one row below
	 * the top. Empty text shows nothing. The 1000 duration is set only when the toast is first
	 * created.
	 */
	public void ShowToast(String text) {
		if(!TextUtils.isEmpty(text)){
			View toastRoot = mLayoutInflater.inflate(R.layout.mytoast, null);
			TextView message = (TextView) toastRoot.findViewById(R.id.message);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cssWit.CW, cssWit.H);
			message.setText(text);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			message.setLayoutParams(params);
			message.setGravity(Gravity.CENTER);
			message.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			if (mToast == null) {
				mToast = new MyToast(mContext);
				mToast.setDuration(1000);
				mToast.setView(toastRoot);
			} else {
				mToast.setView(toastRoot);
			}
			mToast.setGravity(Gravity.TOP, 0, cssWit.H);
			mToast.show();
		}
		
	}
	/**
	 * Same as ShowToast with a given duration, but the duration applies only if this call creates
	 * mToast; once a toast exists, its earlier duration stays.
	 */
	private void ShowToastTime(String text,int time) {
		if(!TextUtils.isEmpty(text)){
			View toastRoot = mLayoutInflater.inflate(R.layout.mytoast, null);
			TextView message = (TextView) toastRoot.findViewById(R.id.message);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cssWit.CW, cssWit.H);			
			message.setText(text);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			message.setLayoutParams(params);
			message.setGravity(Gravity.CENTER);
			message.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			if (mToast == null) {
				mToast = new MyToast(mContext);
				mToast.setDuration(time);
				mToast.setView(toastRoot);
			} else {
				mToast.setView(toastRoot);
			}
			mToast.setGravity(Gravity.TOP, 0, cssWit.H);
			mToast.show();
		}
		
	}
	
	/**
	 * Time of the previous back press; static, so all instances of this screen share it.
	 */
	private static long firstTime;
	/**
	 * Exits only on a second press within 2000 ms: a press at t=0 shows the hint, one at t=1500
	 * finishes, calls cleanDbUser and hides the hint, while one at t=2500 just shows the hint
	 * again. firstTime is updated on every press.
	 */
	@Override
	public void onBackPressed() {
		if (firstTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            MyApplication.getMyApp().cleanDbUser();
            mToast.hide();
        } else {
        	ShowToastTime("再按一次退出程序", 2000);
        }
        firstTime=System.currentTimeMillis();
	}
	
	/**
	 * With result code 1 both fields and strPwdVal are filled from the stored login user and
	 * password, so login sends that password whether or not the field is edited.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1){
			et_username.setEditTextValue(spUtil.getLoginUser());
			et_pwd.setEditTextValue(spUtil.getUserPwd());
			strPwdVal = spUtil.getUserPwd();
		}
	}		
	/**
	 * Fetches groups and categories with the current token and guid. The base64 message decodes to
	 * JSON whose list object holds group and cata arrays; each is stored in preferences as its own
	 * base64-encoded object. Failures and parse errors are ignored.
	 */
	private void sysGroupCataDown() {
		RequestParams pms = new RequestParams();
		pms.addQueryStringParameter("token", spUtil.getUserToken());
		pms.addQueryStringParameter("userguid", spUtil.getGuid());
		HttpUtils http = new HttpUtils(8000);
		http.send(HttpMethod.POST, UIControlUtil.webUrl + "userclass/query.do", pms, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {		
				try {
					JSONObject obj = new JSONObject(arg0.result);					
					if(obj.getInt("result")>=0){
						String strJson = StringUtils.base64ToString(obj.getString("message")); 	
						JSONObject jsonObj = new JSONObject(strJson);
						JSONObject jsItem = jsonObj.getJSONObject("list");
						JSONObject jsItemGroup = new JSONObject();
						JSONObject jsItemCata = new JSONObject();
						jsItemGroup.put("group", jsItem.getJSONArray("group"));
						jsItemCata.put("cata", jsItem.getJSONArray("cata"));
						spUtil.setGroupData(StringUtils.stringToBase64(jsItemGroup.toString()));
						spUtil.setCateData(StringUtils.stringToBase64(jsItemCata.toString()));
						// After a contacts export, device contact group titles are merged into the
						// name array at index 1 of the last group entry. Titles containing FAMILY,
						// FRIENDS, COWORKERS, FREQUENT CONTACTS or FAVORITE are renamed to Chinese
						// names first, e.g. Friends becomes 好友, and names already present are not
						// added again; the updated object then replaces the stored group data.
						if(blExpGroup){
							JSONObject jsonGroup = new JSONObject(StringUtils.base64ToString(spUtil.getGroupData()));					
							JSONArray jsonArrGroup = jsonGroup.getJSONArray("group");					
							JSONArray jsonItem = jsonArrGroup.getJSONArray(jsonArrGroup.length()-1).getJSONArray(1);
					        Cursor cursorGroup = mContext.getContentResolver().query(
				    				ContactsContract.Groups.CONTENT_URI,  //groups表的sql uri 路径
				    				null, null, null, null);  
				    		while (cursorGroup.moveToNext()) {  
				    			String groupName = cursorGroup.getString(cursorGroup.getColumnIndex(ContactsContract.Groups.TITLE)); //获取组别名   
				    			if (groupName.toUpperCase().contains("FAMILY")) {
				    				groupName = "家人";
								}else if (groupName.toUpperCase().contains("FRIENDS")) {
									groupName = "好友";
								}else if (groupName.toUpperCase().contains("COWORKERS")) {
									groupName = "同事";
								}else if (groupName.toUpperCase().contains("FREQUENT CONTACTS")) {
									groupName = "经常联系";
								}else if (groupName.toUpperCase().contains("FAVORITE")) {
									groupName = "收藏夹";
								}
				    			boolean bl = false;
				    			for (int i = 0; i < jsonItem.length(); i++) {
				    				if(jsonItem.getString(i).equals(groupName)){
				    					bl = true;
				    					break;
				    				}
								}
				    			if(!bl){
				    				jsonItem.put(groupName);
				    			}	      			
				    		}   
				    		JSONObject objGroup = new JSONObject();
				    		objGroup.put("group", jsonArrGroup);
				    		spUtil.setGroupData(StringUtils.stringToBase64(objGroup.toString()));
						}		
						
					}
				} catch (Exception e) {}		
				
			}
		});
	}
	
	/**
	 * Saves a photo into witcontact/ plus the guid on external storage, creating the folder. The
	 * target's canonical path must start with the folder's canonical path plus a separator, so a
	 * name like ../x, which resolves to the parent, is not downloaded. The source is pathUserImg,
	 * the MD5 of the guid, then the name; results are only printed.
	 */
	private void downPhoto(String strName){	
		try {
			if(!TextUtils.isEmpty(strName)){
				String strPath = Environment.getExternalStorageDirectory()+"/witcontact/"+spUtil.getGuid();
				File dir = new File(strPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String downFilePath = strPath + "/"+strName;
				String strDirPath = dir.getCanonicalPath() + File.separator;
				if (!new File(downFilePath).getCanonicalPath().startsWith(strDirPath)) {
					return;
				}
	    		HttpUtils utils = new HttpUtils();
	    		utils.download(UIControlUtil.pathUserImg + MD5.GetMD5Code(spUtil.getGuid())+"/"+strName,
	    				downFilePath,
	    	    	    new RequestCallBack<File>() {
	    	    	        @Override
	    	    	        public void onSuccess(ResponseInfo<File> arg0) {
	    	    	        	System.out.println("下载成功");
	    	    	        }
	    	    	        @Override
	    	    	        public void onFailure(HttpException arg0, String arg1) {
	    	    	        	System.out.println("下载失败"+arg1);
	    	    	        }
	    	    	    });
	    	}
		} catch (Exception e) {}
	    	
	    }
	
	/**
	 * Uses witcontact/bgimgs/loginbg.wt on external storage when it exists, decoded without the
	 * options, else the bundled image as RGB_565, and crops it to the window's aspect. Portrait
	 * trims both sides: window 720x1280 and picture 1080x1920 give needwidth 607, sub 473, a crop
	 * from x=236 that is 605 wide. Landscape keeps the bottom: window 1280x720 and picture
	 * 1920x1080 give needheight 607, a crop from y=473 to the end.
	 */
	@SuppressLint("NewApi")
	private void setLoginBackground() {
		int irow = getResources().getConfiguration().orientation;
		Boolean issp = (irow == Configuration.ORIENTATION_PORTRAIT);
		
		Resources res = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();     	
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;        
        Bitmap bmp;
        String strPath = Environment.getExternalStorageDirectory()+"/witcontact/bgimgs/loginbg.wt";        
        File fl = new File(strPath);        
        if(fl.exists()){        	
        	bmp = BitmapFactory.decodeFile(fl.getAbsolutePath());	
        }else{        	
        	bmp = BitmapFactory.decodeResource(res, R.drawable.index_c11, options);        	
        }
        
        int picWidth = bmp.getWidth();
        int picHeight = bmp.getHeight();
        int winwidth = cssWit.CW ;
        int winheight = cssWit.CH;
        if (issp) {
            int needwidth = winwidth * picWidth / winheight;
            int sub = picWidth - needwidth;
            Bitmap bt = Bitmap.createBitmap(bmp, sub / 2, 0, picWidth-sub-2, picHeight);
            Drawable drawable = new BitmapDrawable(bt);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
            	layMain.setBackground(drawable);
            }
            else
            {
            	layMain.setBackgroundDrawable(drawable);
            }
        } 
        else
        {
            int needheight = winheight * picHeight / winwidth;
            int sub = picHeight - needheight;
            Bitmap bt = Bitmap.createBitmap(bmp, 0, sub, picWidth, picHeight-sub);
            Drawable drawable = new BitmapDrawable(bt);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
            	layMain.setBackground(drawable);
            }
            else
            {
            	layMain.setBackgroundDrawable(drawable);
            }
        }
    }
	
	/**
	 * Applies the full-screen preference by setting or clearing the window flag.
	 */
	private void setFullScreen() {
		if (spUtil.getIsFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Reapplies the stored screen type and the getIsSroMyself preference each time the screen
	 * comes to the front.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        UIControlUtil.setScreenType(this, spUtil.getScreenType(), spUtil.getIsSroMyself());
    }
	
	/**
	 * Handles rotation in place: css sizes are refreshed, then padding, the title width and the
	 * widths of absLayout's children, then positions through divAbso with the new cssWit.IM. An
	 * open dropdown is dismissed since it was placed for the old layout; the error panel, if
	 * built, and the background are resized and recropped.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();	
		if(cssWit.CW > cssWit.CH){
			linlayoutBody.setPadding(margin, margin, margin, margin);
		}else{
			linlayoutBody.setPadding(margin, margin*19, margin, margin);
		}
		tvTit.getLayoutParams().width = cssWit.CW;
		for (int i = 0; i < absLayout.getChildCount(); i++) {
			View v = absLayout.getChildAt(i);
			// Each child carries a tag from onCreate; C51T2 children get the field width and B51
			// children the button width.
			String strTag = v.getTag().toString();
			if(strTag != null){
				if(strTag.equals("C51T2")){
					v.getLayoutParams().width = cssWit.C51T2;
				}else if(strTag.equals("B51")){
					v.getLayoutParams().width = cssWit.B51;
				} 
			}
		}
		
		divAbso.divlayout(absLayout, cssWit.IM, cssWit.IM, cssWit.CW);
		if(pop_menu != null && pop_menu.isShowing()){
			pop_menu.dismiss();
		}		
		if(layError != null){
			layError.getLayoutParams().width = cssWit.CW;
			linLayTit.getLayoutParams().width = cssWit.CW;
			tvMsgError.getLayoutParams().width = cssWit.CW;
		}	
		if(imgBg != null){
			imgBg.getLayoutParams().width = cssWit.CW;
			imgBg.getLayoutParams().height = cssWit.CH - margin*5;
		}
		setLoginBackground();
	}
}
