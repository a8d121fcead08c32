/*
 * Shows every contact row of the user database, sorted by per_pinyin, as a checkable list, and
 * hands the checked rows back to the caller. onCreate takes the database handle, builds the title
 * bar, then calls loadBody, which pre-checks the rows whose ids came in the intent. Item taps flip
 * the same is_del flag, and the OK handler collects the rows where it is 1. The flag on each
 * entity in arrList is the only selection state, and the adapter, the tap handler and OK all share
 * that list; nothing here writes the flag back to the database.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.adapter.DistanceAdapter;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Contact picker started for a result. The optional extra "checkIds" (JSON id list) is checked
 * first; OK returns result 1 with "retJson", the JSON array of the checked contacts.
 */
public class SelectCardsActivity extends BaseActivity {

	TextView tvReturn, tvTit, tvOk;
	LinearLayout linLayoutTit;
	AbsoluteLayout abaLayoutTitle;
	ListView listView;
	DistanceAdapter adapter;
	/**
	 * Filled once by loadBody and passed to the adapter as it is, so a row toggle only needs
	 * notifyDataSetChanged to redraw.
	 */
	List<TPerAddrListEntity> arrList = new ArrayList<TPerAddrListEntity>();
	DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// Must be set before loadBody, which reads every contact through it.
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		createTitleView();
		// Assigned before loadBody, which adds the ListView into it.
		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		loadBody();
	}

	/** 创建标题view */
	private void createTitleView() {
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0, 0, 0, 0,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		// The title's width is cssWit.CW minus the two cssWit.H-wide buttons beside it;
		// onConfigurationChanged applies the same formula again.
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,
				Gravity.CENTER);
		tvTit.setText("选择联系人");
		tvOk = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F5, "#FFFFFF", 0, 0, M, 0,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvOk.setText("OK");
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are collected in arrList order, that is per_pinyin order. With nothing
				// checked the extra is the JSON "[]", and each returned entity still carries
				// is_del 1.
				ArrayList<TPerAddrListEntity> arrCheck = new ArrayList<TPerAddrListEntity>();
				for (TPerAddrListEntity entity : arrList) {
					if (entity.getIs_del() == 1) {
						arrCheck.add(entity);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("retJson", new Gson().toJson(arrCheck));
				setResult(1, intent);
				finish();
			}
		});
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	private void loadBody() {
		ArrayList<Integer> arrCheckId = new ArrayList<Integer>();
		try {
			String strIds = getIntent().getStringExtra("checkIds");
			// A missing or empty extra leaves no ids, so every row starts unchecked.
			if (!TextUtils.isEmpty(strIds)) {
				JSONArray arr = new JSONArray(strIds);
				for (int i = 0; i < arr.length(); i++) {
					// For example, checkIds "[3,7]" gives the list [3, 7], and the rows whose
					// getId() is 3 or 7 start checked.
					arrCheckId.add(arr.getInt(i));
				}
			}
			List<TPerAddrListEntity> list = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_pinyin", false));
			if (list != null) {
				for (TPerAddrListEntity entity : list) {
					// is_del 1 colours the row as checked.
					entity.setIs_del(arrCheckId.contains(entity.getId()) ? 1 : 0);
					arrList.add(entity);
				}
			}
		} catch (Exception e) {
		}
		// Also runs after an exception above, so the list shows whatever rows were added before
		// it.
		adapter = new DistanceAdapter(mContext, arrList, 2, false);
		listView = new ListView(mContext);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linlayoutBody.addView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TPerAddrListEntity entity = arrList.get(position);
				// Flips 1 to 0 and anything else to 1, so repeated taps on a row alternate between
				// checked and unchecked.
				entity.setIs_del(entity.getIs_del() == 1 ? 0 : 1);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		// The title width is recomputed with the same CW − 2·H formula used when it was created,
		// then the bar is laid out again at the new width.
		tvTit.getLayoutParams().width = cssWit.CW - cssWit.H * 2;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}
}
