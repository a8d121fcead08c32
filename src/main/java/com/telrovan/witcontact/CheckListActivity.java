/*
 * Lists the contacts whose ids arrive as a JSON array in the "ids" extra, loaded from
 * t_per_addr_list into a swipe-to-remove list with an eight-label toolbar. Changes to the list
 * (swipe removal, toggling the own record with "加我", ids removed by MergeActivity) set blIsUp.
 * checkAgane, reached from back, "<", "OK", "续选" and "确定", broadcasts "upCheckList" with the
 * current ids and strDelIds only when blIsUp is set, then finishes; "清空" always broadcasts an
 * empty id list. Share, merge and batch-set hand the current ids, serialised with Gson, to other
 * screens or a popup. onConfigurationChanged recomputes sizes with the same formulas used at
 * creation.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.telrovan.adapter.CheckListAdapter;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.UIControlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckListActivity extends BaseActivity {

	TextView tvReturn, tvTit, tvOk;
	LinearLayout linLayoutTit, linLayList;
	AbsoluteLayout abaLayoutTitle, absLayout;
	SlideCutListView listViewCol;
	CheckListAdapter adapter;
	List<TPerAddrListEntity> arrList;
	WheelPopupWindowType popWindowForm; // popupwindow
	DbUtils dbUtils;
	/**
	 * Own record (per_private = 1), fetched from the database on the first "加我" that needs it and
	 * then reused.
	 */
	TPerAddrListEntity entityMyself;
	/**
	 * blIsMysel means the own record is in arrList; the code treats it as sitting at index 0.
	 * blIsUp means the list changed and checkAgane must broadcast.
	 */
	boolean blIsMysel = false, blIsUp = false;
	/**
	 * Filled from the MergeActivity result extra "delIds" and sent as "del_ids" in both
	 * broadcasts.
	 */
	String strDelIds = "";// 已移除的联系人ids

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		createTitleView();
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
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAgane();
			}
		});
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0,
				Gravity.CENTER);
		tvTit.setText("已选列表");
		tvOk = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F5, "#FFFFFF", 0, 0, M, 0,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvOk.setText("OK");
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAgane();
			}
		});
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	private void loadBody() {
		try {

			// Builds the SQL filter from the ids; for the array [3,7,9] the loop yields "id in
			// (3,7,9)".
			String strids = getIntent().getStringExtra("ids");
			JSONArray arr = new JSONArray(strids);
			String strWhere = "id in (";
			for (int i = 0; i < arr.length(); i++) {
				if (i == arr.length() - 1) {
					strWhere += arr.getInt(i) + ")";
				} else {
					strWhere += arr.getInt(i) + ",";
				}
			}
			// getFavAdapter runs before the toolbar is built, so blIsMysel is already known when
			// createToolItem colours "加我".
			getFavAdapter(strWhere);
			int statusBarHeight = 0;
			if (!spUtil.getIsFullScreen()) {
				statusBarHeight = UIControlUtil.getStatusHeight(CheckListActivity.this);
			}
			int screenHeight = 0;
			// Portrait subtracts three bar heights (title plus two toolbar rows), landscape two
			// plus 1; e.g. CH 1920, status bar 60, H 120 in portrait gives 1920 - 60 - 360 = 1500.
			if (cssWit.CW < cssWit.CH) {
				screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 3;
			} else {
				screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2-1;
			}
			linLayList = cssWit.listA(linlayoutBody, cssWit.CW, screenHeight, 1);
			listViewCol = new SlideCutListView(mContext);
			linLayList.addView(listViewCol);
			listViewCol.setAdapter(adapter);
			listViewCol.setRemoveListener(new MySlideListener());
			absLayout = new AbsoluteLayout(this);
			linlayoutBody.addView(absLayout);
			absLayout.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			// Eight labels; each is CW/4 wide in portrait (four per screen width) and CW/8 in
			// landscape (all eight per width).
			String strtopitems = "建群,分享,批设,粘并,清空,续选,加我,确定";
			String[] strtopitem = strtopitems.split(",");
			for (int i = 0; i < strtopitem.length; i++) {
				createToolItem(strtopitem[i]);
			}
			divAbso.divlayout(absLayout, 0, 0, cssWit.CW);
		} catch (Exception e) {
		}
	}

	private void createToolItem(final String item) {
		String strColor = "#000000";
		// "清空" and "确定" are white, and "加我" is red while the own record is in the list; the rest
		// are black.
		if (item.equals("清空") || item.equals("确定")) {
			strColor = "#FFFFFF";
		} else if (item.equals("加我")&&blIsMysel) {
			strColor = "#DA251D";
		}
		int witem = cssWit.CW / 4;
		if (cssWit.CW > cssWit.CH)
			witem = cssWit.CW / 8;
		final TextView tv = cssWit.textFOnly(absLayout, witem, cssWit.H, cssWit.F4, strColor, 0, 0, 0, 0,
				Gravity.CENTER);
		tv.setTag("item");
		tv.setText(item);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (item.equals("清空")) {
						// Clearing sends an empty id list regardless of blIsUp, so the receiver is
						// told the whole selection was dropped.
						Gson gson = new Gson();
						ArrayList<Integer> arr = new ArrayList<Integer>();
						sendBroadcast(new Intent("upCheckList").putExtra("ids", gson.toJson(arr)).putExtra("del_ids",
								strDelIds));
						finish();
					} else if (item.equals("分享")) {
						// Sharing is refused above 100 entries and needs at least one.
						if (arrList.size() > 100) {
							ShowToast("一次最多分享100个");
						} else if (arrList.size() >= 1) {
							Gson gson = new Gson();
							ArrayList<Integer> arr = new ArrayList<Integer>();
							for (TPerAddrListEntity entity : arrList) {
								arr.add(entity.getId());
							}
							Intent intent = new Intent(mContext, ShareCheckedActivity.class);
							intent.putExtra("ids", gson.toJson(arr));
							startActivity(intent);
						} else {
							ShowToast("请先选中");
						}
					} else if (item.equals("加我")) {
						blIsUp = true;
						// The own record is removed from index 0, which holds because the query
						// orders per_private desc and the add branch inserts at 0.
						if (blIsMysel) {
							arrList.remove(0);
							tv.setTextColor(Color.parseColor("#000000"));
							blIsMysel=false;
						} else {
							if (entityMyself == null)
								entityMyself = dbUtils
										.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
							arrList.add(0, entityMyself);
							tv.setTextColor(Color.parseColor("#DA251D"));
							blIsMysel = true;
						}
						adapter.notifyDataSetChanged();
					} else if (item.equals("续选") || item.equals("确定")) {
						checkAgane();
					} else if (item.equals("粘并")) {
						// Merging needs at least two contacts; the ids MergeActivity removes come
						// back in onActivityResult under request code 1.
						if (arrList != null && arrList.size() >= 2) {
							Gson gson = new Gson();
							ArrayList<Integer> arr = new ArrayList<Integer>();
							for (TPerAddrListEntity entity : arrList) {
								arr.add(entity.getId());
							}
							Intent intent = new Intent(mContext, MergeActivity.class);
							intent.putExtra("ids", gson.toJson(arr));
							startActivityForResult(intent, 1);
						} else {
							ShowToast("至少要有2个");
						}
					} else if (item.equals("批设")) {
						if (arrList.size() > 0) {
							ArrayList<Integer> arr = new ArrayList<Integer>();
							for (TPerAddrListEntity entity : arrList) {
								arr.add(entity.getId());
							}
							// The popup receives the selected ids; onConfigurationChanged calls
							// refWinCss on it once it exists.
							popWindowForm = new WheelPopupWindowType(CheckListActivity.this, null, null, arr);
							popWindowForm.showAtLocation((View)findViewById(R.id.main),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
						} else {
							ShowToast("请先选中");
						}
					}
				} catch (Exception e) {
				}
			}
		});
		// A full-width 1-pixel line follows "粘并", the fourth label, and is shown only in portrait.
		if (item.equals("粘并")) {
			TextView tvLine = cssWit.BTN(absLayout, cssWit.CW, 1, 0, "#eeeeee", 0, 0, 0, 0);
			tvLine.setTag("line");
			if (cssWit.CW < cssWit.CH) {
				tvLine.setVisibility(View.VISIBLE);
			} else {
				tvLine.setVisibility(View.GONE);
			}
		}
	}

	// 滑动距离达到一行高度时移除该联系人
	private class MySlideListener implements SlideCutListView.RemoveListener {
		@Override
		public void removeItem(SlideCutListView.RemoveDirection direction, int position, int leg) {
			try {
				// Only a swipe at least one row height (cssWit.H) long removes the entry; shorter
				// swipes leave the list unchanged.
				if (leg >= cssWit.H) {
					// Removing the head entry while the own record is present clears the flag and
					// recolours the toolbar through removMyself.
					if (blIsMysel&&position==0) {
						blIsMysel = false;
						removMyself();
					}
					arrList.remove(position);
					adapter.notifyDataSetChanged();
					blIsUp = true;
				}
			} catch (Exception e) {
			}
		}
	}

	private void getFavAdapter(String where) {
		try {
			// The same list instance is reused so the adapter, created only once, keeps pointing
			// at it and notifyDataSetChanged is enough.
			if (arrList == null) {
				arrList = new ArrayList<TPerAddrListEntity>();
			} else {
				arrList.clear();
			}
			// Sorting per_private descending puts the own record first, which the index-0 logic
			// elsewhere depends on.
			String sql = "select * from t_per_addr_list "
					+ "where 1=1 and " + where + " order by per_private desc";
			Cursor cursor = dbUtils.execQuery(new SqlInfo(sql));
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TPerAddrListEntity entity = new TPerAddrListEntity();
					entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entity.setPerFullName(cursor.getString(cursor.getColumnIndex("per_full_name")));
					entity.setPerNickName(cursor.getString(cursor.getColumnIndex("per_nick_name")));
					entity.setPerSex(cursor.getInt(cursor.getColumnIndex("per_sex")));
					entity.setPerUnitName(cursor.getString(cursor.getColumnIndex("per_unit_name")));
					entity.setPerDept(cursor.getString(cursor.getColumnIndex("per_dept")));
					entity.setPerPosition(cursor.getString(cursor.getColumnIndex("per_position")));
					entity.setPerPortrait(cursor.getString(cursor.getColumnIndex("per_portrait")));
					arrList.add(entity);
					int p = cursor.getInt(cursor.getColumnIndex("per_private"));
					if (p == 1) {
						blIsMysel = true;
					}
				}
			}
			if (adapter == null) {
				adapter = new CheckListAdapter(mContext, arrList);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	private void removMyself() {
		blIsMysel = false;
		// Resets the text colour of every toolbar label tagged "item" to black.
		List<View> lvbody = UIControlUtil.getAllChildViews(absLayout);
		for (View view : lvbody) {
			if (view.getTag() != null) {
				if (view.getTag().toString().equals("item")) {
					TextView tvBtn = (TextView) view;
					tvBtn.setTextColor(Color.parseColor("#000000"));
				}
			}
		}
	}


	@Override
	public void onBackPressed() {
		checkAgane();
	}

	private void checkAgane() {
		// Without a change nothing is broadcast, so backing out of an untouched list leaves the
		// caller's selection as it was.
		if (blIsUp) {
			Gson gson = new Gson();
			ArrayList<Integer> arr = new ArrayList<Integer>();
			for (TPerAddrListEntity entity : arrList) {
				arr.add(entity.getId());
			}
			sendBroadcast(new Intent("upCheckList").putExtra("ids", gson.toJson(arr)).putExtra("del_ids", strDelIds));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (cancelled) is ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			case 1:
				try {
					strDelIds = data.getStringExtra("delIds");
					// An empty string or "[]" means MergeActivity removed nothing, so the list and
					// blIsUp stay unchanged.
					if (TextUtils.isEmpty(strDelIds) || strDelIds.equals("[]"))
						return;
					blIsUp = true;
					JSONArray arr = new JSONArray(strDelIds);
					// After a removal i is decremented so the element shifted into slot i is
					// checked; with ids [4,5,6] and delIds [5], 5 is removed at i = 1 and 6 is
					// checked next at i = 1.
					for (int i = 0; i < arrList.size(); i++) {
						int id = arrList.get(i).getId();
						for (int j = 0; j < arr.length(); j++) {
							if (id == arr.getInt(j)) {
								arrList.remove(i);
								i--;
								break;
							}
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		cssWit.refCss();
		tvTit.getLayoutParams().width = cssWit.CW - M * 8;
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);

		int statusBarHeight = 0;
		if (!spUtil.getIsFullScreen()) {
			statusBarHeight = UIControlUtil.getStatusHeight(this);
		}
		int screenHeight = 0;
		// Same height formula as loadBody, so the list fills the space left for the current
		// orientation.
		if (cssWit.CW < cssWit.CH) {
			screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 3;
		} else {
			screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2-1;
		}
		linLayList.getLayoutParams().height = screenHeight;
		linLayList.getLayoutParams().width = cssWit.CW;
		List<View> lvbody = UIControlUtil.getAllChildViews(absLayout);
		for (View view : lvbody) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				// The separator is resized to full width and shown only in portrait, as in
				// createToolItem.
				if (strTag.equals("line")) {
					if (cssWit.CW < cssWit.CH) {
						view.getLayoutParams().width = cssWit.CW;
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					view.getLayoutParams().height = 1;
				} else if (strTag.equals("item")) {
					// Labels get the same CW/4 or CW/8 width as in createToolItem.
					int witem = cssWit.CW / 4;
					if (cssWit.CW > cssWit.CH)
						witem = cssWit.CW / 8;
					view.getLayoutParams().height = cssWit.H;
					view.getLayoutParams().width = witem;
				}
			}
		}
		divAbso.divlayout(absLayout, 0, 0, cssWit.CW);
		// The popup only exists after "批设" has opened it.
		if (popWindowForm != null)
			popWindowForm.refWinCss();
	}
}
