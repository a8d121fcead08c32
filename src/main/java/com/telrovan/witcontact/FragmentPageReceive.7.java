package com.telrovan.witcontact;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.SysWindow;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

public class FragmentPageReceive extends BaseFragment {
	LinearLayout linLayoutBodyInfo;
	LinearLayout linlayListItemTool, linlay_more;
	SysWindow syswin;
	AbsoluteLayout absLayoutSysWeb;
	TextView tvClickNum,tvAddMe,tvLatelyGetTit;
	HorizontalScrollView horScrollTool;
	WheelPopupWindowType popWindowForm;
	List<TSendCardEntity> arrList;
	Gson gson;
	List<TPerAddrListEntity> arrListTperSyn;
	int sendState = 0;
	WaitCardAdapter cardHistoryAdapter;
	int clickNum = 0;
	ArrayList<String> arrCheckId = new ArrayList<String>();
	CustomProgressDialog loadDialog;
	List<TSendCardEntity> arrListHistory;
	
	boolean blIsMysel = false;
	int webIsHave = 0;
	int cid = 0;
	boolean isExporting = false;

	private void addSysViewItem(String value, String strcolor, final int type) {
		int w;
		String strTag;
		// Types 0 to 5 get the A21 width and 6 and up get A11. Types 0 to 3 get white text and the
		// rest get black.
		if (type < 6) {
			w = cssWit.A21;
			strTag = "A21";
		} else {
			w = cssWit.A11;
			strTag = "A11";
		}
		TextView tv = cssWit.BTN(absLayoutSysWeb, w, cssWit.H, cssWit.F4,
				strcolor, 0, 0, 0, 0);
		tv.setTag(strTag);
		tv.setText(value);
		if (type < 4) {
			tv.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tv.setTextColor(Color.parseColor("#000000"));
		}
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fast repeat tap falls into the empty branch and is ignored.
				if (ClickUtil.isFastClick()) {
					// 双击事件

				} else {
					// 单击事件
					if (type != 0 && !CommonUtils.isNetworkAvailable(mContext)) {
						ShowToast("您处于离线状态，无法使用本功能");
					} else if (type == 0) {
						// 导出
						if (spUtil
								.getAdministrator()
								.equals(spUtil
										.getLoginUser())) {
							if (!isExporting) {
								exportCards();
							} else {
								loadDialog.show();
							}

						} else {
							ShowToast("没有权限");
						}
					} else if (type == 1) {
						// 同步到手机
						// 暂定 同步到手机需要有网
						if (spUtil
								.getAdministrator()
								.equals(spUtil
										.getLoginUser())) {
							// sendState is the single busy flag shared by every sync button: 0
							// idle, 5 sync to phone, 4 cloud download, 6 cloud upload or two-way.
							// Only one sync can run at a time. Tapping the button of the running
							// job reopens its dialog, and any other button shows the "busy" toast.
							if (sendState == 0) {
								sendState = 5;
								loadDialog.show();
								loadDialog.setContent("正在同步到手机通讯录");
								loadDialog.setProgBarGone();
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											List<TPerAddrListEntity> tempArr = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_private", true));
											for (int i = 0; i < tempArr.size(); i++) {
												TPerAddrListEntity entity = tempArr.get(i);
												String queryString = "data1 = ?";
												Cursor localCursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "data1" }, queryString, new String[] { String.valueOf(entity.getUserphone()) }, null);
												// The count is read before the cursor is closed. A
												// null cursor counts as "not present", so that
												// contact is still added.
												boolean exists = localCursor != null && localCursor.getCount() > 0;
												if (localCursor != null) {
													localCursor.close();
												}
												if (exists) {
													// Removing shifts the later entries left, so i--
													// makes the next pass check the entry that moved
													// into slot i. Only numbers not yet in the phone's
													// contacts reach batchAddContact.
													tempArr.remove(i);
													i--;
												}
											}
											batchAddContact(tempArr);
											mHandler
													.obtainMessage(
															5,
															"同步完成")
													.sendToTarget();
											// This is reset on the worker thread after the message
											// is posted, so every path, success or failure, must
											// return the flag to 0 or all sync buttons stay
											// blocked.
											sendState = 0;
										} catch (Exception e) {
											System.out.println(e.getMessage());
											mHandler
													.obtainMessage(
															5,
															"同步失败")
													.sendToTarget();
											sendState = 0;
										}

									}
								}).start();
							} else if (sendState == 5) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} else {
							ShowToast("没有权限");
						}
					} else if (type == 2) {
						syswin = new SysWindow(mContext,
								"提示:\n  请谨慎使用覆盖，原数据会被新数据替代！",
								clickSysWebToMobile);
						syswin.showAtLocation(mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					} else if (type == 3) {
						syswin = new SysWindow(mContext,
								"提示:\n  请谨慎使用覆盖，原数据会被新数据替代！",
								clickSysMobileToWeb);
						syswin.showAtLocation(mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					} else if (type == 4) {
						// 云端向下添加功能
						try {
							if (sendState == 0) {
								// The image caches are cleared before download, so pictures are
								// fetched again.
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								sendState = 4;
								loadDialog.show();
								loadDialog.setContent("云端向下添加中");
								loadDialog.setProgressBar(10);
								synCardsWeb(3);
							} else if (sendState == 4) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							ShowToast("同步失败");
						}

					} else if (type == 5) {
						// 手机向上添加功能
						try {
							if (sendState == 0) {

								sendState = 6;
								loadDialog.show();
								loadDialog.setContent("向云端添加中");
								loadDialog.setProgressBar(10);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// cid starts at 0 for each run because synCards
											// receives it as its starting value.
											cid = 0;
											// The upload set is the contacts created after the
											// last upload sync time, with a non-empty full name
											// and per_private = 0. An empty set ends the job at
											// once and clears the busy flag.
											arrListTperSyn = dbUtils
													.findAll(Selector
															.from(TPerAddrListEntity.class)
															.where("per_create_datetime",
																	">",
																	spUtil.getCardSynDateUp())
															.and("per_full_name",
																	"<>", "")
															.and("per_private",
																	"=", 0));
											if (arrListTperSyn.size() > 0) {
												synCards(cid, 2);
												sysCards();
												sysGroupCateUp();
											} else {
												sendState = 0;
												loadDialog.dismiss();
												mHandler.obtainMessage(
														5,
														"没有新数据添加")
														.sendToTarget();
											}

										} catch (Exception e) {
											sendState = 0;
											loadDialog.dismiss();
											mHandler.obtainMessage(
													5, "同步失败")
													.sendToTarget();
										}
									}
								}).start();

							} else if (sendState == 6) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							ShowToast("同步失败");
						}

					} else if (type == 6) {
						try {
							if (sendState == 0) {
								// 上下互增
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								// This shares state 6 with the upload button, so while either
								// runs, tapping the other reopens the same dialog instead of being
								// refused.
								sendState = 6;
								webIsHave = 0;
								loadDialog.show();
								loadDialog.setContent("正在上下互增");
								loadDialog.setProgressBar(11);
								// 手机向上添加功能
								cid = 0;
								// This query runs on the UI thread, unlike the upload button,
								// which runs the same query on a worker thread.
								arrListTperSyn = dbUtils
										.findAll(Selector
												.from(TPerAddrListEntity.class)
												.where("per_create_datetime",
														">",
														spUtil.getCardSynDateUp())
												.and("per_full_name", "<>", "")
												.and("per_private", "=", 0));
								synCardsWeb(1);

							} else if (sendState == 6) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							sendState = 0;
							loadDialog.dismiss();
							ShowToast("同步失败");
						}

					}
				}
			}
		});
	}

	/**
	 * 创建工具栏
	 */
	private void createToolView() {
		// The five icons are passed positions 1 to 5 in array order, so reordering srcIds changes
		// which action each button gets.
		linlayListItemTool = cssWit.listA(
				linLayoutBodyInfo, cssWit.CW, cssWit.H,0);
		linlayListItemTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
		int[] srcIds = new int[] { R.drawable.add, R.drawable.fbb,	R.drawable.aas, R.drawable.aat, R.drawable.abf };
		int itemAdd = 1;
		for (int itemId : srcIds) {
			linlayListItemTool.addView(newTextViewTool(itemId, 5, itemAdd));
			itemAdd++;
		}

	}

	/**
	 * 点击后显示隐藏
	 */
	private void createMoreClickTool() {
		// The selection bar is built only once. Later calls just refresh the count and swap it in
		// for the normal toolbar.
		if (horScrollTool == null) {
			horScrollTool = new HorizontalScrollView(mContext);
			horScrollTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			horScrollTool.setHorizontalScrollBarEnabled(false);
			linLayoutBodyInfo.addView(horScrollTool);
			horScrollTool.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H));
			linlay_more = cssWit.listA(horScrollTool,
					-2, cssWit.H,0);

			TextView tvAllClick = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvAllClick.setTag("M6");
			tvAllClick.setText("全选");
			tvAllClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count and id list are rebuilt from scratch, so pressing this twice does
					// not double them.
					clickNum = 0;
					arrCheckId.clear();
					for (TSendCardEntity ent : arrListHistory) {
						ent.setIsSelected(1);
						arrCheckId.add(ent.getUser_phone());
						clickNum++;
					}
					cardHistoryAdapter.notifyDataSetChanged();
					tvClickNum.setText(clickNum + "");
				}
			});

			TextView tvCancel = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvCancel.setTag("M6");
			tvCancel.setText("取消");
			tvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNum = 0;
					arrCheckId.clear();
					horScrollTool.setVisibility(View.GONE);
					linlayListItemTool.setVisibility(View.VISIBLE);
					tvAddMe.setTextColor(Color.parseColor("#ffffff"));
					blIsMysel = false;
					for(TSendCardEntity ent : arrListHistory){
						ent.setIsSelected(0);
					}
					cardHistoryAdapter.notifyDataSetChanged();
				}
			});

			tvClickNum = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvClickNum.setTag("M6");

			tvAddMe = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvAddMe.setTag("M6");
			tvAddMe.setText("加我");
			tvAddMe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (blIsMysel) {
							tvAddMe.setTextColor(Color.parseColor("#ffffff"));
							blIsMysel = false;
							// remove(Object) drops only the first matching phone, which undoes
							// exactly one add.
							arrCheckId.remove(spUtil.getLoginUser());
							clickNum--;
						} else {
							tvAddMe.setTextColor(Color.parseColor("#DA251D"));
							blIsMysel = true;
							arrCheckId.add(spUtil.getLoginUser());
							clickNum++;
						}
						tvClickNum.setText(clickNum + "");
					} catch (Exception e) {
	
					}
				}
			});
			TextView tvForm = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvForm.setTag("M6");
			tvForm.setText("批设");
			tvForm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (arrCheckId != null && arrCheckId.size() > 0) {
						popWindowForm = new WheelPopupWindowType(
								mContext, null, null,getIdForUserPhone());
						popWindowForm.showAtLocation(
								mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						ShowToast("请先选中");
					}
				}
			});
			// 加合并
			TextView tvMerge = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvMerge.setTag("M6");
			tvMerge.setText("粘并");
			tvMerge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//至少两张名片才能合并
					if(arrCheckId.size()>1){
						// This flag is set before MergeActivity starts. The result comes back
						// under request code 13.
						FragmentPageDirector.blImport = true;
						Gson gson = new Gson();
						Intent t= new Intent(mContext,MergeActivity.class);
						t.putExtra("ids", gson.toJson(getIdForUserPhone()));
						startActivityForResult(t,13);	
					}else{
						ShowToast("至少选中2个");
					}
					
				}
			});
			
			TextView tvFx = cssWit.textF(linlay_more, M * 6, cssWit.H,cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvFx.setTag("M6");
			tvFx.setText("分享");
			tvFx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit is checked against clickNum, not against the number of ids found.
					if(clickNum > 100){
						ShowToast("一次最多分享100个");
					}else if(clickNum<1){
						ShowToast("请先选中");
					}else{
						Gson gson = new Gson();
						Intent intent = new Intent(mContext, ShareCheckedActivity.class);
						intent.putExtra("ids", gson.toJson(getIdForUserPhone()));
						startActivityForResult(intent, 2);
					}	
				
				}
			});
			TextView tvDelAll = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvDelAll.setTag("M6");
			tvDelAll.setText("删除");
			tvDelAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ClickUtil.isFastClick()) {
							// 双击事件

						} else {
							// 单击事件
							if (arrCheckId.size() > 0) {
								// Selected rows are removed from the list in place, with i-- after
								// each removal. Their ids are collected and then deleted in one
								// statement. arrCheckId and clickNum shrink once for each removed
								// row.
								ArrayList<Integer> ids = new ArrayList<Integer>();
								for (int i = 0; i < arrListHistory.size(); i++) {
									TSendCardEntity ent = arrListHistory.get(i);
									if (ent.getIsSelected() == 1) {
										TSendCardEntity rec = ent;
										ids.add(rec.getId());
										arrCheckId
												.remove(rec.getUser_phone());
										clickNum--;
										arrListHistory.remove(i);
										i--;
									}
								}
								dbUtils.delete(TSendCardEntity.class,
										WhereBuilder.b("id", "in", ids));
								cardHistoryAdapter.notifyDataSetChanged();
								tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
								tvClickNum.setText(clickNum + "");
							} else {
								ShowToast("请先选中");
							}
						}
					} catch (Exception e) {
						
					}
				}
			});
		}

		tvClickNum.setText(clickNum + "");
		horScrollTool.setVisibility(View.VISIBLE);
		linlayListItemTool.setVisibility(View.GONE);

	}
	/**
	 * 根据选中的号码获得名片id
	 */
	private ArrayList<Integer> getIdForUserPhone(){
		// Selected phone numbers are mapped to TPerAddrListEntity ids, so a phone with no such
		// record adds no id. If the query throws, the ids collected so far are returned, which may
		// be an empty list.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			@SuppressWarnings("unchecked")
			List<TPerAddrListEntity> list = dbUtils.findAll(Selector
					.from(TPerAddrListEntity.class).where(
							"user_phone", "in", arrCheckId));
			for(int i=0;i<list.size();i++){
				ids.add(list.get(i).getId());
			}
			return ids;
		} catch (Exception e) {
			return ids;
		}	
	}

}
