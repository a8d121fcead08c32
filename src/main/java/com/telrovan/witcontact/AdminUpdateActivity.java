/*
 * Shows a centred form that asks for the administrator password and, when the typed text equals
 * spUtil.getUserPwd(), stores the "userName" intent extra through spUtil.setAdministrator, sets
 * result 1 and closes. onCreate reads the extra and calls loadViews, which builds a title bar, a
 * password field and cancel/confirm buttons inside an AbsoluteLayout placed by divAbso.divlayout.
 * onConfigurationChanged refreshes the cssWit sizes, finds children by the "A11"/"A21" tags set in
 * loadViews, reapplies their widths and lays the block out again.
 */
package com.telrovan.witcontact;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.custom.DeletableEditText;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.UIControlUtil;

import java.util.List;

public class AdminUpdateActivity extends BaseActivity
{
	String strUserName = "";
	TextView tvTit;
	AbsoluteLayout absLay;
	DeletableEditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		strUserName = getIntent().getStringExtra("userName");
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setGravity(Gravity.CENTER);
		linlayoutBody.setBackgroundColor(Color.parseColor("#FFFFFF"));
		loadViews();
	}

	private void loadViews()
	{
		tvTit = cssWit.BTN(linlayoutBody, cssWit.CW, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvTit.setText("赋予管理员");
		absLay = new AbsoluteLayout(mContext);
		absLay.setPadding(M, M, M, M);
		linlayoutBody.addView(absLay);
		et_pwd = cssWit.delEditText(absLay, cssWit.A11, cssWit.H, cssWit.F4, "请输入管理员密码", "", 1, 0, false);
		// The tag is how onConfigurationChanged finds this field to give it the refreshed
		// cssWit.A11 width.
		et_pwd.setTag("A11");
		et_pwd.setFocusable(true);
		et_pwd.setFocusableInTouchMode(true);
		et_pwd.requestFocus();
		TextView tvCancel = cssWit.BTN(absLay, cssWit.A21, cssWit.H, cssWit.F4, "#BBAAFF", 0, 0, 0, 0);
		tvCancel.setTag("A21");
		tvCancel.setText("取消");
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView tvOk = cssWit.BTN(absLay, cssWit.A21, cssWit.H, cssWit.F4, "#FF5555", 0, 0, 0, 0);
		tvOk.setTag("A21");
		tvOk.setText("确认");
		// Runs after both buttons are added so all three children of absLay are positioned; the
		// same call is repeated after a rotation.
		divAbso.divlayout(absLay, M, M, cssWit.CW);
		tvOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String strPwd = et_pwd.getTextValue();
					if (strPwd.equals(""))
					{
						ShowToast("请输入管理员密码");
					}
					else
					{
						// A mismatch returns early, so the administrator is only recorded after
						// the stored password matches.
						if (!spUtil.getUserPwd().equals(strPwd))
						{
							ShowToast("密码不正确");
							return;
						}
						ShowToast("修改成功");
						// Saving comes before setResult(1) and finish, so the caller only receives
						// result 1 once the user name is stored.
						spUtil.setAdministrator(strUserName);
						setResult(1);
						finish();
					}

				}
				catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		// M is reread because refCss may change cssWit.M, and the padding below depends on it.
		M = (int) cssWit.M;
		absLay.setPadding(M, M, M, M);
		tvTit.getLayoutParams().width = cssWit.CW;
		List<View> views = UIControlUtil.getAllChildViews(absLay);
		for (View view : views)
		{
			// The tag decides which refreshed width applies: "A11" gets cssWit.A11 and "A21" gets
			// cssWit.A21.
			String strTag = view.getTag().toString();
			if (!TextUtils.isEmpty(strTag))
			{
				if (strTag.equals("A11"))
					view.getLayoutParams().width = cssWit.A11;
				else if (strTag.equals("A21"))
					view.getLayoutParams().width = cssWit.A21;
			}
		}
		divAbso.divlayout(absLay, M, M, cssWit.CW);
	}

}
