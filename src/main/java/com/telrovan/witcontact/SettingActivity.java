/*
 * Builds a login-settings screen entirely in code. It has a title bar with back and help buttons,
 * three checkboxes saved to preferences and the main user database, a change-password form posted
 * to the server, and either an account list (for the administrator) or a notice (for
 * sub-accounts). onCreate must build the title, fetch linlayoutBody and only then call load,
 * because load adds its AbsoluteLayout to that body and addAccountItem later adds rows to that
 * layout. Most resizable views carry a string tag naming a cssWit width field, so
 * onConfigurationChanged can walk the tree and reapply widths after cssWit recalculates them.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCheckBox;
import com.telrovan.custom.SelectPicPopupWindow;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * M, mContext, spUtil, cssWit, divAbso, dbMainUtils and linlayoutBody are not declared here and
 * come from BaseActivity.
 */
public class SettingActivity extends BaseActivity {
	
	/**
	 * Per-user database from the application; only the password-change success path writes to it,
	 * alongside dbMainUtils.
	 */
	DbUtils dbUtils;

	// 对话框
	SelectPicPopupWindow delMenuWindow;
	/**
	 * Shown only once every password check has passed, and dismissed first thing in both the
	 * success and the failure callback.
	 */
	CustomProgressDialog loadDialog;

	// 绝对布局
	AbsoluteLayout abaLayoutTitle, absLayout;
	// 线性布局
	LinearLayout linLayoutTit;
	// 标题内容
	TextView tvReturn, tvTit;
	// 帮助图标与修改密码输入框
	ImageView imgHelp;
	/**
	 * Each of the three password fields is capped at 16 characters by a LengthFilter in load.
	 */
	DeletableEditText et_old_pwd, et_new_pwd, et_pwd_again;

	// checkbox
	MyCheckBox cboxuser, cboxpwd, cbologin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		
		// Fetched before load, since the password callback built there uses it.
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		
		loadDialog = new CustomProgressDialog(this, "正在提交", R.anim.frame_meituan);
		// 初始化标题
		createTitleView();
		// 初始化内容

		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setBackgroundColor(Color.parseColor("#444444"));
		linlayoutBody.setPadding(M, M, M, M);
		// Must follow the linlayoutBody assignment above, because load adds absLayout into it.
		load();

	}

	/*
	 * 创建标题
	 */
	private void createTitleView() {
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		// The title colour comes from the per-user preference, so it follows the logged-in
		// account's theme.
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(this.mContext);
		linLayoutTit.addView(abaLayoutTitle);

		// 返回键
		tvReturn = super.cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H,
				cssWit.F7, "#FFFFFF", 0, 0, 0, 0, 19);
		tvReturn.setPadding(M, 0, 0, 0);
		// The "btn" tag matches none of the keys in onConfigurationChanged, so this view's width
		// is never reset there.
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(super.returnListener);

		// The title spans the screen width minus the two square H-wide side buttons, e.g. CW 720
		// and H 90 give 540; after rotation it is reset to CW - M*8 instead.
		tvTit = super.cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2,
				cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,
				Gravity.CENTER);
		tvTit.setText("登录设置");

		// 右边的按钮
		LinearLayout linLayR = super.cssWit.listA(abaLayoutTitle, cssWit.H,
				cssWit.H, 0);
		// 右边的帮助
		imgHelp = super.cssWit.IMG(linLayR, M * 2, M * 2, 0, 0,
				0, 0, ScaleType.FIT_XY);
		imgHelp.setImageResource(R.drawable.help);
		linLayR.setGravity(Gravity.CENTER);
		// The listener sits on the H×H container, not the small icon, so the whole square
		// responds.
		linLayR.setOnClickListener(new HelpClick());
		// Runs once every title child has been added; onConfigurationChanged calls it again with
		// the new CW.
		super.divAbso.divlayout(abaLayoutTitle, 0f, 0f, cssWit.CW);
	}

	/**
	 * Fills the body: settings checkboxes and a save button, the password form, then an account
	 * section that depends on whether the logged-in user is the administrator.
	 */
	private void load() {
		absLayout = new AbsoluteLayout(this.mContext);
		linlayoutBody.addView(absLayout);

		cboxuser = new MyCheckBox(absLayout, mContext, cssWit.A21T2, cssWit.H,
				"记住用户", spUtil.getIsRememberUser(), 1);
		cboxuser.setTag("A21T2");

		cboxpwd = new MyCheckBox(absLayout, mContext, cssWit.A21T2, cssWit.H,
				"记住密码", spUtil.getIsRememberPwd(), 1);
		cboxpwd.setTag("A21T2");
		cbologin = new MyCheckBox(absLayout, mContext, cssWit.A21T2, cssWit.H,
				"自动登录", spUtil.getIsLoginSelf(), 1);
		cbologin.setTag("A21T2");
		// Only auto-login gets a listener, because unchecking it must also clear the two remember
		// boxes (see checkBoxClick).
		cbologin.setOnClickListener(new checkBoxClick());

		// 保存设置
		TextView btn_save_set = super.cssWit.BTN(cssWit.A21T2, cssWit.H,
				cssWit.F4, M, M, 0, 0);
		btn_save_set.setTag("A21T2");
		btn_save_set.setText("保存设置");
		btn_save_set.setBackgroundColor(Color.parseColor("#FF5555"));
		absLayout.addView(btn_save_set);
		btn_save_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isFastClick filters repeated taps, so a double tap saves and finishes only
					// once.
					if (!ClickUtil.isFastClick()) {
						spUtil.setIsRememberPwd(cboxpwd.getChecked());
						spUtil.setIsRememberUser(cboxuser.getChecked());
						spUtil.setIsLoginSelf(cbologin.getChecked());

						TUserInforEntity entity = new TUserInforEntity();
						entity.setRemember_name(cboxuser.getChecked() ? 1 : 0);
						entity.setRemember_pwd(cboxpwd.getChecked() ? 1 : 0);
						entity.setLogin_self(cbologin.getChecked() ? 1 : 0);
						// Only the three named columns are written, so the other fields of this
						// otherwise empty entity leave the row untouched; the row is chosen by the
						// current user's guid.
						dbMainUtils.update(entity,
								WhereBuilder.b("user_guid", "=", spUtil
										.getGuid()), "remember_name",
								"remember_pwd","login_self");
						
						// The "showMsg" broadcast carries the text to display; result 1 then tells
						// the caller that settings changed.
						sendBroadcast(new Intent("showMsg").putExtra("msg",
								"保存成功"));
						setResult(1);
						SettingActivity.this.finish();
					}
				} catch (Exception e) {

				}
			}
		});

		TextView tv_uptitle = super.cssWit.BTN(absLayout, cssWit.A11,
				cssWit.H, cssWit.F4, "#00000000", M, M, 0, 0);
		tv_uptitle.setTag("A11");
		tv_uptitle.setText("修改密码");
		// 原密码
		et_old_pwd = super.cssWit.delEditText(absLayout, cssWit.C31T2,
				cssWit.H, cssWit.F4, "请输入原密码", "",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		et_old_pwd.setTag("C31T2");
		// Same 16-character cap as the other two password fields.
		et_old_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		// 忘记密码
		TextView btn_forget = newTextView("忘记密码");
		absLayout.addView(btn_forget);
		btn_forget.setBackgroundColor(Color.parseColor("#00CCFF"));
		btn_forget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastClick()) {
					Bundle bunle = new Bundle();
					// UpdatePasswordActivity receives the current login name under the key
					// "username".
					bunle.putString("username", spUtil.getLoginUser());
					redictToActivity(UpdatePasswordActivity.class, bunle);
				}
			}
		});
		// 新密码
		TextView tv_new_pwd = newTextView("设置新密码");
		absLayout.addView(tv_new_pwd);
		et_new_pwd = super.cssWit.delEditText(absLayout, cssWit.C31T2,
				cssWit.H, cssWit.F4, "请输入新密码", "",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		et_new_pwd.setTag("C31T2");
		et_new_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		// 确认密码
		TextView tv_pwd_again = newTextView("确认密码");
		absLayout.addView(tv_pwd_again);
		et_pwd_again = super.cssWit.delEditText(absLayout, cssWit.C31T2,
				cssWit.H, cssWit.F4, "请再次输入密码", "",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		et_pwd_again.setTag("C31T2");
		et_pwd_again.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		// 发送
		TextView btn_send = super.cssWit.BTN(cssWit.A1T2, cssWit.H, cssWit.F4,
				M, M, 0, 0);
		btn_send.setTag("A1T2");
		btn_send.setText("提交修改");
		btn_send.setBackgroundColor(Color.parseColor("#FF5555"));
		absLayout.addView(btn_send);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastClick()) {

					// Checks run in order and the first failure toasts and returns. For example, a
					// correct old password with new password "ab c" stops at the space check,
					// before the two entries are compared.
					if (!CommonUtils.isNetworkAvailable(mContext)) {
						ShowToast("您处于离线状态，无法使用本功能");
						return;
					} else if (TextUtils.isEmpty(et_old_pwd.getText()
							.toString())) {
						ShowToast("原密码不能为空");
						return;
					} else if (!et_old_pwd.getTextValue().equals(
							spUtil.getUserPwd())) {
						ShowToast("原密码错误");
						return;
					} else if (TextUtils.isEmpty(et_new_pwd.getText()
							.toString())) {
						ShowToast("新密码不能为空");
						return;
					} else if (TextUtils.isEmpty(et_new_pwd.getTextValue())) {
						ShowToast("请输入密码");
						return;
					} else if (et_new_pwd.getTextValue().contains(" ")) {
						ShowToast("密码不能包含空格");
						return;
					} else if (!et_new_pwd.getTextValue().equals(
							et_pwd_again.getTextValue())) {
						ShowToast("两次输入密码不一致");
						return;
					}
					// The dialog appears only here, so none of the early returns above can leave
					// it showing.
					loadDialog.show();
					RequestParams params = new RequestParams();
					// Token and guid travel in the query string, while both passwords go in the
					// POST body.
					params.addQueryStringParameter("token",
							spUtil.getUserToken());
					params.addQueryStringParameter("userguid", spUtil.getGuid());
					params.addBodyParameter("userpassword",
							et_old_pwd.getText().toString());
					params.addBodyParameter("newuserpassword",
							et_new_pwd.getText().toString());
					// 8000 ms timeout; a timeout ends in onFailure, whose message is checked for
					// "TIMEOUT".
					HttpUtils http = new HttpUtils(8000);
					http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
							+ "user/updatepassword.do", params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									loadDialog.dismiss();
									try {
										JSONObject obj = new JSONObject(responseInfo.result);
										// A negative "result" is a server refusal and its
										// "message" is shown; zero or positive counts as success.
										// Missing keys or bad JSON throw and end in the generic
										// failure toast.
										int resultCode = obj.getInt("result");
										if (resultCode < 0) {
											ShowToast(obj.getString("message"));
										} else {
											// The new password goes to preferences and to the
											// user_password column in both databases, so the next
											// old-password check compares against it.
											spUtil.setUserPwd(et_new_pwd .getTextValue());
											TUserInforEntity entity = new TUserInforEntity();
											entity.setUserPassword(et_new_pwd.getTextValue());
											dbMainUtils.update(entity,WhereBuilder.b("user_guid", "=", spUtil.getGuid()),"user_password");
											dbUtils.update(entity,WhereBuilder.b("user_guid", "=", spUtil.getGuid()),"user_password");
											sendBroadcast(new Intent("showMsg").putExtra("msg","修改成功"));
											SettingActivity.this.setResult(1);
											SettingActivity.this.finish();
										}
									} catch (Exception e) {
										ShowToast("修改失败");
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									loadDialog.dismiss();
									// Upper-casing the message makes the "timeout" match
									// case-insensitive.
									if (msg.toUpperCase().contains("TIMEOUT")) {
										ShowToast("网速太慢，请稍后再试");
									} else {
										ShowToast("修改失败");
									}
								}
							});
				}
			}
		});
		// 子账户管理
		if (spUtil.getLoginUser().equals(spUtil.getAdministrator())) {
			// 只有管理员才能查看
			TextView tv_account = super.cssWit.BTN(absLayout, cssWit.A11,
					cssWit.H, cssWit.F4, "#00000000", M, M, 0, 0);
			tv_account.setTag("A11");
			tv_account.setText("子账户管理");
			// 先添加管理员
			addAccountItem(spUtil.getAdministrator(), 1);
			try {
				// Every stored user except the administrator, each shown below as a deletable
				// type-2 row.
				List<TUserInforEntity> listUsers = dbMainUtils
						.findAll(Selector
								.from(TUserInforEntity.class)
								.where("user_name", "<>",
										spUtil.getAdministrator()));
				for (TUserInforEntity entity : listUsers) {
					addAccountItem(entity.getUserName(), 2);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			// 一般用户上边提示
			TextView tv = cssWit.textF(absLayout, cssWit.A11, -2, cssWit.F4,
					"#FFFFFF", 0, 0, 0, 0, 3);
			tv.setTag("A11");
			// Non-administrators see only this notice and no account rows.
			tv.setText("        您是"
					+ spUtil.getLoginUser()
					+ "子账户,只有管理员才能获取本机电话、短信、通讯记录和删除子账户所有信息，首个登录本机系统的账号默认为管理员，管理员可将管理员权限移交给某个子账户");
		}
		// Positions everything at once after the last row or notice has been added.
		super.divAbso.divlayout(absLayout, M, M, cssWit.CW);
	}

	/*
	 * 添加账户栏目
	 */
	private void addAccountItem(final String strName, int type) {
		// Type 2 gives a sub-account row with an edit icon and a delete icon; any other type (1
		// here) hides the icon and shows an "管理员" label. Any exception while building a row is
		// swallowed, so that row just doesn't appear.
		try {
			final LinearLayout linLay = super.cssWit.listA(absLayout,
					cssWit.A11, cssWit.H, 0);
			// Tagged so its width follows rotation like the other A11 views.
			linLay.setTag("A11");
			linLay.setBackgroundColor(Color.parseColor("#00CCFF"));
			linLay.setGravity(Gravity.CENTER_VERTICAL);
			// Made for both types; type 1 sets it INVISIBLE rather than GONE, so it still takes
			// space and names stay aligned.
			ImageView img_admin = super.cssWit.IMG(linLay, M * 2,
					M * 2, M, 0, 0, 0, ScaleType.FIT_XY);
			// 管理员名称
			TextView tv_name = super.cssWit.textW(linLay, 0, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0,
					Gravity.CENTER, 1);
			tv_name.setText(strName);
			if (type == 2) {
				img_admin.setImageResource(R.drawable.aap);
				ImageView img_del = super.cssWit.IMG(linLay, M * 3,
						M * 3, 0, 0, M, 0, ScaleType.FIT_XY);
				img_del.setImageResource(R.drawable.del);
				
				img_admin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) {
							Intent t = new Intent(SettingActivity.this,
									AdminUpdateActivity.class);
							t.putExtra("userName", strName);
							// Request code 1; onActivityResult finishes this screen when that
							// activity returns any non-zero result.
							startActivityForResult(t, 1);
						}
					}
				});
				
				img_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!ClickUtil.isFastClick()) {
								// Titles and listeners are parallel lists, so the single "确定删除"
								// entry uses the listener at index 0.
								ArrayList<String> arrTit = new ArrayList<String>();
								arrTit.add("确定删除");
								ArrayList<OnClickListener> arrClickList = new ArrayList<OnClickListener>();
								arrClickList.add(new OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											delMenuWindow.dismiss();
											// The row disappears and the layout is redone before
											// any database work, so the screen updates even if a
											// later step throws.
											absLayout.removeView(linLay);
											divAbso.divlayout(absLayout, M, M, cssWit.CW);
											// 设置信息按该账户的guid保存
											String strGuid = dbMainUtils.<TUserInforEntity>findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", strName)).getUserGuid();
											dbMainUtils.delete(TUserInforEntity.class, WhereBuilder.b("user_name", "=", strName));
											// 每个账户都有一份自己的数据库，所以总数据库里账户更改，子账户信息就没用了，直接删除
											File fileDb = getDatabasePath(strName + "_witcontact.db");
											fileDb.delete();
											// 下面的是移除该账户的所有设置信息
											spUtil.removeCardSynDateDown(strGuid);
											spUtil.removeCardSynDateUp(strGuid);
											spUtil.removeCateData(strGuid);
											spUtil.removeColorBg(strGuid);
											spUtil.removeColorBgTwo(strGuid);
											spUtil.removeContentSortList(strGuid);
											spUtil.removeCoverDownDate(strGuid);
											spUtil.removeCoverUpDate(strGuid);
											spUtil.removeDateLastRemember(strGuid);
											spUtil.removeFavoritesSynDate(strGuid);
											spUtil.removeGroupData(strGuid);
											spUtil.removeHomePage(strGuid);
											spUtil.removeIsFullScreen(strGuid);
											spUtil.removeIsLoginSelf(strGuid);
											spUtil.removeIsRememberPwd(strGuid);
											spUtil.removeIsRememberUser(strGuid);
											spUtil.removeLastExit(strGuid);
											spUtil.removeLateContent(strGuid);
											spUtil.removeLeftRightHand(strGuid);
											spUtil.removeRecCardDate(strGuid);
											spUtil.removeScreenType(strGuid);
											spUtil.removeSelectPerLastIndex(strGuid);
											spUtil.removeUpdate(strGuid);
											spUtil.removeUserTel(strGuid);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								// Kept in a field so onConfigurationChanged can restyle the popup
								// if it exists.
								delMenuWindow = new SelectPicPopupWindow(SettingActivity.this, arrTit, arrClickList);
								delMenuWindow.showAtLocation(linlayoutBody,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
							}
						} catch (Exception e) {
							System.err.println(e.getMessage());
						}
					}
				});
			} else {
				img_admin.setVisibility(View.INVISIBLE);
				// 已经是管理员了
				TextView tv_adm = super.cssWit.textF(linLay, -2, cssWit.H,
						cssWit.F4, "#ffffff", 0, 0, M, 0,
						Gravity.CENTER);
				tv_adm.setText("管理员");
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 创建文本框
	 */
	private TextView newTextView(String name) {
		// Returns a label sized B31 that is not yet attached, so the caller must add it to
		// absLayout.
		TextView textview = cssWit.BTN(cssWit.B31, cssWit.H, cssWit.F4,
				M, M, 0, 0);
		textview.setTag("B31");
		textview.setText(name);
		// The size is in pixels, matching the F4 value that cssWit computes.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		textview.setBackgroundColor(Color.parseColor("#00CCFF"));
		return textview;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 0 is a cancel; any other result from request 1 closes this screen too.
		if (resultCode != 0) {
			switch (requestCode) {
			case 1://退出
				finish();
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Must run first, because every width read below comes from the values it recomputes.
		cssWit.refCss();
		tvTit.getLayoutParams().width = cssWit.CW - M * 8;
		super.divAbso.divlayout(abaLayoutTitle, 0f, 0f, cssWit.CW);

		// Walks every descendant of absLayout and matches the tag to the width field of the same
		// name; untagged views and unknown tags keep their width.
		List<View> listviews = UIControlUtil.getAllChildViews(absLayout);
		for (View view : listviews) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("B31")) {
					view.getLayoutParams().width = super.cssWit.B31;
				} else if (strTag.equals("A21T2")) {
					view.getLayoutParams().width = super.cssWit.A21T2;
				} else if (strTag.equals("A11")) {
					view.getLayoutParams().width = super.cssWit.A11;
				} else if (strTag.equals("C31T2")) {
					view.getLayoutParams().width = super.cssWit.C31T2;
				} else if (strTag.equals("A1T2")) {
					view.getLayoutParams().width = super.cssWit.A1T2;
				}
			}
		}
		// This relayout uses the cssWit.IM offsets, whereas load used M.
		super.divAbso.divlayout(absLayout, super.cssWit.IM, super.cssWit.IM,
				super.cssWit.CW);
		// The popup is only created once a delete icon has been tapped, hence the null check.
		if (delMenuWindow != null)
			delMenuWindow.refWinCss();
	}

	/**
	 * Opens HelpActivity with a help page address passed under the key "url".
	 */
	class HelpClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!ClickUtil.isFastClick()) {
				Bundle bu = new Bundle();
				bu.putString("url", "http://www.help-site.example/help/h_0.html");
				redictToActivity(HelpActivity.class, bu);
			}
		}
	}

	

	/**
	 * Flips the auto-login box itself. If the result is unchecked, both remember boxes are cleared
	 * too; checking it leaves them as they are.
	 */
	class checkBoxClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			cbologin.setChecked(!cbologin.getChecked());
			if (!cbologin.getChecked()) {
				cboxuser.setChecked(false);
				cboxpwd.setChecked(false);
			}
		}
	}
}
