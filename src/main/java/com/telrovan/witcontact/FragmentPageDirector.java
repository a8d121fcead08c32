/*
 * Shows the contacts from the local table as letter sections in a ListView and runs a multi-select
 * mode whose ids are kept in arrCheckId. A tap opens a contact, or toggles it while selecting. A
 * long press enters selection and shows the bottom bar, whose OK button sends the ids as JSON to
 * CheckListActivity. Broadcast actions trigger reloads, bring back the edited selection or leave
 * selection mode. The static flags let other screens ask for a reload, or for a contact to open,
 * when the tab resumes. loadList rebuilds arrList in place, keeping the selection marks, and
 * notifies the adapter.
 */
package com.telrovan.witcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.adapter.SortAdapter;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * Tab 1 "名录": the user's contacts in letter sections. A tap opens the contact, a long press
 * starts multi-select mode, whose "确定" hands the chosen ids to CheckListActivity.
 */
public class FragmentPageDirector extends BaseFragment {
	/** 联系人有变动，显示时重新加载 */
	public static boolean blImport = false;
	/** 头像已下载，显示时重新加载 */
	public static boolean blDown = false;
	/**
	 * Read by FramageMainTabActivity's back press. The detail opens as NewCardActivity, which
	 * handles its own back press, so this tab never shows one and the flag stays false.
	 */
	public static boolean blIsShowInfo = false;
	/** 多选模式 */
	public static boolean blIsSelected = false;
	/** 显示本页时要打开的联系人id，-1为无 */
	public static int telPerId = -1;

	/**
	 * Kept across view recreation so the list built into it survives; see onCreateView.
	 */
	private View rootView;
	LinearLayout linlayoutBody, linlaySelect;
	ListView listView;
	TextView tvSelectNum;
	SortAdapter adapter;
	List<TPerAddrListEntity> arrList = new ArrayList<TPerAddrListEntity>();
	ArrayList<Integer> arrCheckId = new ArrayList<Integer>();// 已选联系人ids
	MyBroadcastReceiver receiver;
	/**
	 * Set once the receiver and list are built, so a reused rootView is not filled twice.
	 */
	boolean blFrist = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_base, null);
		}
		// A reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration and view building happen once per fragment instance, matching the single
		// unregister in onDestroy.
		if (!blFrist) {
			blFrist = true;
			receiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("refreshTab");// 再次点击本tab
			filter.addAction("updateCard");// 联系人已保存
			filter.addAction("upGroup");// 分组已变
			filter.addAction("upCheckList");// 已选列表返回
			filter.addAction("cancelCardList");// 退出多选
			filter.addAction("bgColor");
			filter.addAction("mainBgColor");
			mContext.registerReceiver(receiver, filter);

			linlayoutBody = (LinearLayout) rootView.findViewById(R.id.linlayout_body);
			LinearLayout linLayList = cssWit.listW(linlayoutBody, LayoutParams.MATCH_PARENT, 0, LinearLayout.VERTICAL, 1);
			listView = new ListView(mContext);
			listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			linLayList.addView(listView);
			// loadList clears and refills arrList in place, never replacing it, and then notifies
			// this adapter.
			adapter = new SortAdapter(mContext, arrList, 1);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClick());
			listView.setOnItemLongClickListener(new ItemLongClick());
			createSelectBar();
			loadList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Either flag forces a reload; loadList clears both.
		if (blImport || blDown) {
			loadList();
		}
		// 通话记录或收到的名片要查看的联系人
		if (telPerId != -1) {
			int id = telPerId;
			// Cleared before opening so the contact is not opened again when the tab next resumes.
			telPerId = -1;
			openCard(id);
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/** 多选时底部的已选数与取消、确定 */
	private void createSelectBar() {
		linlaySelect = cssWit.listA(linlayoutBody, LayoutParams.MATCH_PARENT, cssWit.H, LinearLayout.HORIZONTAL);
		linlaySelect.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
		tvSelectNum = cssWit.textW(linlaySelect, 0, cssWit.H, cssWit.F4, "#FFFFFF", M, 0, 0, 0,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		TextView tvCancel = cssWit.BTN(linlaySelect, M * 8, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
		tvCancel.setText("取消");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSelect();
			}
		});
		TextView tvOk = cssWit.BTN(linlaySelect, M * 8, cssWit.H, cssWit.F4, "#50000000", 0, 0, 0, 0);
		tvOk.setText("确定");
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeat taps that ClickUtil judges too fast are ignored.
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (arrCheckId.size() == 0) {
					ShowToast("请先选中");
					return;
				}
				Intent intent = new Intent(mContext, CheckListActivity.class);
				// Gson writes the ids as a JSON array of numbers, e.g. [3,8], the same form the
				// upCheckList branch reads back.
				intent.putExtra("ids", new Gson().toJson(arrCheckId));
				startActivity(intent);
			}
		});
		// Hidden until a long press starts selection mode.
		linlaySelect.setVisibility(View.GONE);
	}

	/** 从用户库按拼音加载联系人，已选的标色 */
	private void loadList() {
		// The flags are cleared first, so a failed load is not retried on the next resume.
		blImport = false;
		blDown = false;
		try {
			arrList.clear();
			List<TPerAddrListEntity> list = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_pinyin", false));
			if (list != null) {
				for (TPerAddrListEntity entity : list) {
					// SortAdapter shows the whole key as the section header and compares its first
					// letter upper-cased, so only that letter is kept here (in memory); "" is "#".
					String py = entity.getPerPinyin() == null ? "" : entity.getPerPinyin().toUpperCase();
					entity.setPerPinyin(py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py.substring(0, 1) : "");
					// is_del marks the selected rows, so a selection survives a reload; e.g. id 8
					// in arrCheckId gives 1.
					entity.setIs_del(arrCheckId.contains(entity.getId()) ? 1 : 0);
					arrList.add(entity);
				}
			}
			// A to Z, then "#"; the sort is stable, so each letter keeps the query's order.
			Collections.sort(arrList, new Comparator<TPerAddrListEntity>() {
				@Override
				public int compare(TPerAddrListEntity a, TPerAddrListEntity b) {
					if (a.getPerPinyin().equals(b.getPerPinyin())) {
						return 0;
					} else if (a.getPerPinyin().equals("")) {
						return 1;
					} else if (b.getPerPinyin().equals("")) {
						return -1;
					}
					return a.getPerPinyin().compareTo(b.getPerPinyin());
				}
			});
		} catch (Exception e) {
		}
		// Also reached after a failed query or sort, with arrList holding whatever was added
		// before the failure.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void openCard(int id) {
		Intent intent = new Intent(mContext, NewCardActivity.class);
		intent.putExtra("isMyself", 0);
		intent.putExtra("cardId", id);
		startActivity(intent);
	}

	private void toggleSelect(TPerAddrListEntity entity) {
		// Boxed as Integer so remove below uses the value overload; an int would remove by
		// position instead.
		Integer id = entity.getId();
		if (arrCheckId.contains(id)) {
			arrCheckId.remove(id);
			entity.setIs_del(0);
		} else {
			arrCheckId.add(id);
			entity.setIs_del(1);
		}
		// For example, three selected contacts show 已选3个.
		tvSelectNum.setText("已选" + arrCheckId.size() + "个");
		adapter.notifyDataSetChanged();
	}

	private void cancelSelect() {
		blIsSelected = false;
		arrCheckId.clear();
		for (TPerAddrListEntity entity : arrList) {
			entity.setIs_del(0);
		}
		linlaySelect.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In selection mode a tap only toggles; otherwise ClickUtil's fast-click check guards
			// the opening of the contact.
			if (blIsSelected) {
				toggleSelect(arrList.get(position));
			} else if (!ClickUtil.isFastClick()) {
				openCard(arrList.get(position).getId());
			}
		}
	}

	class ItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!blIsSelected) {
				blIsSelected = true;
				linlaySelect.setVisibility(View.VISIBLE);
			}
			toggleSelect(arrList.get(position));
			// Returning true consumes the long press, so the list does not also report a click for
			// it.
			return true;
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("refreshTab".equals(action)) {
				loadList();
				// Scrolls back to the top after a repeat tap on the tab.
				listView.setSelection(0);
			} else if ("updateCard".equals(action) || "upGroup".equals(action)) {
				loadList();
			} else if ("upCheckList".equals(action)) {
				// ids is what is left of the selection; merged-away contacts are gone from the
				// table, so the list is reloaded.
				arrCheckId.clear();
				try {
					String strIds = intent.getStringExtra("ids");
					if (!TextUtils.isEmpty(strIds)) {
						JSONArray arr = new JSONArray(strIds);
						for (int i = 0; i < arr.length(); i++) {
							// A parse failure stops here and keeps the ids read so far.
							arrCheckId.add(arr.getInt(i));
						}
					}
				} catch (Exception e) {
				}
				loadList();
				// An empty returned selection leaves selection mode entirely.
				if (arrCheckId.size() == 0) {
					cancelSelect();
				} else {
					tvSelectNum.setText("已选" + arrCheckId.size() + "个");
				}
			} else if ("cancelCardList".equals(action)) {
				cancelSelect();
			} else if ("bgColor".equals(action) || "mainBgColor".equals(action)) {
				linlaySelect.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			}
		}
	}
}
