/*
 * Shows the phone's call log and text messages in two switchable panes, each with a top tool bar
 * of tabs over several stacked lists; all of it is built in code with cssWit helpers inside the
 * activity's body layout, and a two-item bar at the bottom switches panes. On its first
 * onActivityCreated it registers a broadcast receiver, builds the views, and starts a thread that
 * reads the first 20-row page of every list from the call log and SMS providers. That thread then
 * posts handler messages 13 and 14 so the adapters are attached on the main thread. Scrolling a
 * list to its end loads the next page. Re-tapping the current pane's bottom button, or a "refDate"
 * broadcast, runs refCallList or refSmsList, which insert rows newer than the stored stamp at the
 * heads of the lists and bump the add counters that shift later page offsets. configChange resizes
 * views by their tags, and sliding a call row dials the number or opens a matching contact.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.adapter.MailAdapter;
import com.telrovan.adapter.ReadCallAdapter;
import com.telrovan.adapter.SmsAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.TakeTelNumPopupWindow;
import com.telrovan.entity.MailEntity;
import com.telrovan.entity.MailUserEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerReadCallEntity;
import com.telrovan.entity.TSmsEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class FragmentPageContact extends BaseFragment {
	/**
	 * Projection shared by refCallList and getCallTypeList. Both read each of these columns by
	 * name from every row, so dropping one makes those reads throw, and the catch in each method
	 * ends that load silently.
	 */
	String[] back = { CallLog.Calls.DATE, CallLog.Calls.NUMBER,
			CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID,
			CallLog.Calls.DURATION, CallLog.Calls.NEW };
	/**
	 * Set in onActivityCreated before the loader thread starts, so every query below can rely on
	 * it.
	 */
	ContentResolver contentResolver;
	/**
	 * screenHeight is the height of each pane: CH minus the status bar minus two cssWit.H rows.
	 * For example, CH 1280, status bar 50 and H 100 give 1280 - 50 - 200 = 1030.
	 */
	int				statusBarHeight, screenHeight;									// 获取状态栏高度；可見屏幕高度
	private View rootView;

	/**
	 * Looked up from the activity rather than from rootView. The call pane, the message pane and
	 * the bottom tool bar are added to it in that order.
	 */
	LinearLayout linlayBody;
	// 创建左边通讯录列表
	ArrayList<View> arrListViews, arrListSmsViews;
	/**
	 * Newest-first rows of every call type. getCallTypeList(..., 4) appends pages to it, and
	 * refCallList inserts newer rows at its head.
	 */
	ArrayList<TPerReadCallEntity> arrTelAll;
	/**
	 * Rows with call TYPE 1. They are wrapped by outGoingAdapter and so appear in lvOutGoing,
	 * whose MySlideListener type 2 reads this list too.
	 */
	ArrayList<TPerReadCallEntity> arrIncoming;
	/**
	 * Rows with call TYPE 2. They are wrapped by inComingAdapter and appear in lvIncoming, whose
	 * MySlideListener type 3 reads this list.
	 */
	ArrayList<TPerReadCallEntity> arrOutGoing;
	ArrayList<TPerReadCallEntity> arrMissed;
	/**
	 * Message lists: this one gets every message; arrSendSmsList gets provider type 2 and
	 * arrGetSmsList type 1. Paging and refresh fill them the same way as the call lists.
	 */
	List<TSmsEntity> arrAllSmsList;
	List<TSmsEntity> arrSendSmsList;
	List<TSmsEntity> arrGetSmsList;

	TextView tvTelNull, tvMsgNull;
	SlideCutListView lvTelAll;
	/**
	 * First visible row of lvTelAll, saved whenever scrolling stops and restored when
	 * onActivityCreated runs again for a recreated view; the three fields below do the same for
	 * the other call lists.
	 */
	int lvtelallposition;
	ListView lvAllSms, lvSendSms, lvGetSms;
	ReadCallAdapter telAllAdapter;
	SmsAdapter smsAllAdapter;
	SmsAdapter smsSendAdapter;
	SmsAdapter smsGetAdapter;
	MailAdapter mailAdapter;

	/**
	 * newTextViewTool fills these lists by its type argument. setVisView tells the bars apart by
	 * comparing list references, so each bar needs its own list instance.
	 */
	ArrayList<View> arrTopTelTools;// 上部按钮视图列表
	ArrayList<View> arrTopMsgTools;// 上部按钮视图列表
	ArrayList<View> arrTopMailTools;// 上部按钮视图列表

	SlideCutListView lvOutGoing;
	SlideCutListView lvIncoming;
	SlideCutListView lvMissed;
	int lvMissedPosition;
	int lvIncomingPosition;
	int lvOutGoingPosition;

	LinearLayout linLayoutMidTel;// 存放文件list视图的组件
	LinearLayout linLayoutMidMsg;// 存放文件list视图的组件
	/**
	 * Bottom bar items: index 0 shows the call pane and index 1 the message pane.
	 */
	ArrayList<View> arrTools;// 工具按钮视图列表
	LinearLayout linlayListItemTool;// 底部按钮

	/**
	 * Registered on the activity context in onActivityCreated and unregistered in onDestroy.
	 */
	MyBroadcastReceiver receiver;
	/**
	 * Created on the first tap of call tool item 0, then reused; configChange resizes it when
	 * present.
	 */
	TakeTelNumPopupWindow telPopWin;
	/**
	 * Stamps of the last load or refresh, in the form TimeUtil.getDateTimeNow returns. They are
	 * written by the loader thread and read on the main thread, hence volatile. Each stays empty
	 * until its group has loaded, and the refresh methods return at once while it is.
	 */
	volatile String strRefTime = "", strRefSmsTime = "";

	/**
	 * blIsTel records which pane the bottom bar last showed, so a refresh happens only when the
	 * current pane's button is tapped again. blFrist marks that the one-time setup in
	 * onActivityCreated has run.
	 */
	boolean blIsTel = false, blFrist = false;
	/**
	 * Used only by lvTelAll's scroll listener. The other call lists keep their own values below,
	 * so each list detects downward scrolling separately.
	 */
	private int lastVisibleItemPosition = 0;// 当前滚动的最后一个的位置

	int lastScroOutGoing = 0;
	int lastScroComing = 0;
	int lastScroMiss = 0;

	boolean blIsGet = false;
	AbsoluteLayout abslayMailBody;
	DeletableEditText etMailName, etMailPwd;

	List<MailEntity> arrMailList;
	ListView lvMail;
	ScrollView scView;
	/**
	 * Page counters start at 0, which the loader thread reads. Each scroll to the end increments
	 * one before loading that page.
	 */
	int pageAll = 0;
	int pageComing = 0;
	int pageOut = 0;
	int pageMiss = 0;
	int addAll, addCom, addOut, addMis;// rows refCallList inserted at the head of each call list

	/**
	 * SMS page counters; as ints they default to 0, which is the page the loader thread reads
	 * first.
	 */
	int pageSmsAll, pageSmsGet, pageSmsSend;
	int addSmsAll, addSmsGet, addSmsSend;// rows refSmsList inserted at the head of each message list

	/**
	 * The same rootView is returned each time the view is recreated. It is detached from its old
	 * parent first, because a view that still has a parent cannot be added to a new container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		statusBarHeight = UIControlUtil.getStatusHeight(getActivity());
		// In full-screen mode there is no status bar to subtract, so its height is taken as 0.
		if (spUtil.getIsFullScreen()) {
			statusBarHeight = 0;
		}
		screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2;

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_2, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * The first call builds everything and starts loading. Later calls, when the fragment's view
	 * is recreated but its fields are kept, only re-apply sizes if the screen width changed and
	 * restore each call list's saved scroll position.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (blFrist) {
			// A body width different from the current cssWit.CW means the screen size changed
			// while the view was away, so every size is recomputed.
			if (linlayBody.getLayoutParams().width != cssWit.CW) {
				configChange();
			}
			lvTelAll.setSelection(lvtelallposition);
			lvOutGoing.setSelection(lvOutGoingPosition);
			lvIncoming.setSelection(lvIncomingPosition);
			lvMissed.setSelection(lvMissedPosition);
		} else {
			blFrist = true;
			// loadDialog is dismissed by handler messages 5, 6 and 7.
			loadDialog = new CustomProgressDialog(mContext, "正在导入邮箱",
					R.anim.frame_meituan);
			// 实例化广播事件
			receiver = new MyBroadcastReceiver();
			// 初始化IntentFilter
			IntentFilter filter = new IntentFilter();
			filter.addAction("upContToolBg");// 注册广播接受背景颜色
			filter.addAction("upFullScreen");// 全屏时刷新当前类布局
			filter.addAction("refDate");// 刷新通话与短信数据
			// 注册广播
			mContext.registerReceiver(receiver, filter);
			contentResolver = mContext.getContentResolver();
			// All panes are built into this activity layout, so views must be created after the
			// activity's content exists, which onActivityCreated guarantees.
			linlayBody = (LinearLayout) mContext.findViewById(R.id.linlay_body); // 主界面线性视图
			// 初始化
			arrListViews = new ArrayList<View>();
			arrListSmsViews = new ArrayList<View>();
			arrTelAll = new ArrayList<TPerReadCallEntity>();
			arrIncoming = new ArrayList<TPerReadCallEntity>();
			arrOutGoing = new ArrayList<TPerReadCallEntity>();
			arrMissed = new ArrayList<TPerReadCallEntity>();
			arrAllSmsList = new ArrayList<TSmsEntity>();
			arrSendSmsList = new ArrayList<TSmsEntity>();
			arrGetSmsList = new ArrayList<TSmsEntity>();
			arrMailList = new ArrayList<MailEntity>();
			// Each adapter wraps a list object that is later filled in place, so
			// notifyDataSetChanged on the adapter is enough after adding rows. outGoingAdapter
			// wraps arrIncoming and inComingAdapter wraps arrOutGoing, and the list views use the
			// same pairing.
			telAllAdapter = new ReadCallAdapter(mContext, arrTelAll);
			outGoingAdapter = new ReadCallAdapter(mContext, arrIncoming);
			inComingAdapter = new ReadCallAdapter(mContext, arrOutGoing);
			missedAdapter = new ReadCallAdapter(mContext, arrMissed);
			smsAllAdapter = new SmsAdapter(mContext, arrAllSmsList);
			smsGetAdapter = new SmsAdapter(mContext, arrGetSmsList);
			smsSendAdapter = new SmsAdapter(mContext, arrSendSmsList);

			// The panes are created before the bottom tool bar, so the bar is added to linlayBody
			// after them. The tool lists must exist before the setVisView calls below.
			createTelView();
			createMsgView();
			createToolView();
			// Selects the call pane, which sets blIsTel to true without refreshing because the
			// stamps are still empty. Item 1 on each top bar then shows the first list of that
			// pane; item 0 would open the dialer popup or the composer instead.
			setVisView(arrTools, 0);
			setVisView(arrTopTelTools, 1);
			setVisView(arrTopMsgTools, 1);
			// Provider queries run off the main thread. The lists are filled before any adapter is
			// attached, because attaching happens only when the handler receives 13 or 14.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getCallTypeList(pageComing, 1);
					getCallTypeList(pageOut, 2);
					getCallTypeList(pageMiss, 3);
					getCallTypeList(pageAll, 4);
					// Set after the call pages are loaded and before message 13, so refCallList
					// can only run once the call lists hold their first pages.
					strRefTime = TimeUtil.getDateTimeNow();
					mHandler.sendEmptyMessage(13);
					getSmsTypeList(pageSmsAll, 3);
					getSmsTypeList(pageSmsSend, 2);
					getSmsTypeList(pageSmsGet, 1);// 获取收件箱短信列表
					strRefSmsTime = TimeUtil.getDateTimeNow();
					mHandler.sendEmptyMessage(14);
				}
			}).start();
		}
	}

	/**
	 * 创建电话视图
	 * 
	 */
	private void createTelView() {
		// Builds a frame holding linLeft, with the top tool bar and four call lists stacked so
		// that one is visible at a time, plus an empty-list text overlay. Any exception is
		// swallowed, leaving later fields null.
		try {
			linLayoutMidTel = cssWit.listA(linlayBody, cssWit.CW, screenHeight,
					0);// 整体线性布局
			FrameLayout framLay = new FrameLayout(mContext);
			framLay.setTag("left");
			framLay.setLayoutParams(new FrameLayout.LayoutParams(cssWit.CW, screenHeight));
			linLayoutMidTel.addView(framLay);

			LinearLayout linLeft = cssWit.listA(framLay, cssWit.CW,
					screenHeight, 1);// 左侧通讯录列表
			linLeft.setTag("linLeft");
			createTopTelToolView(linLeft);// 创建通话视图 头部工具

			tvTelNull = cssWit.textF(framLay, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#999999", 0,
					M * 6, 0, 0, 17);
			tvTelNull.setText("没有相关通讯信息");
			tvTelNull.setVisibility(View.GONE);
			createTelAllView(linLeft);

			createOutGoingView(linLeft);
			createIncomingView(linLeft);
			createMissedView(linLeft);
		} catch (Exception e) {
		}
	}

	/**
	 * 创建通话视图 头部工具
	 */
	private void createTopTelToolView(final LinearLayout linLeft) {
		// Five items each CW / 5 wide; for example, CW 720 gives 144 per item. Item 0 opens the
		// dial popup and items 1 to 4 select arrListViews entries 0 to 3.
		arrTopTelTools = new ArrayList<View>();
		LinearLayout linLayoutTopTel = cssWit.listA(linLeft, cssWit.CW,
				cssWit.H, 0);
		linLayoutTopTel.setTag("topTool");// 容器标记
		linLayoutTopTel.setBackgroundColor(Color.parseColor("#666666"));
		int[] imgs = { R.drawable.aaf, R.drawable.cal2, R.drawable.cal_in,
				R.drawable.cal_out, R.drawable.cal4 };
		int item = 0;
		for (int imgres : imgs) {
			linLayoutTopTel.addView(newTextViewTool(imgres, cssWit.CW
					/ imgs.length, item, 2));
			item++;
		}
	}

	/**
	 * 创建通话列表全部电话
	 * 
	 * @param linLeft
	 */
	private void createTelAllView(final LinearLayout linLeft) {
		// MySlideListener type 1 reads arrTelAll, matching this list's adapter.
		lvTelAll = new SlideCutListView(mContext);
		lvTelAll.setRemoveListener(new MySlideListener(1));
		linLeft.addView(lvTelAll);
		arrListViews.add(lvTelAll);
		lvTelAll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvTelAll.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The first visible row saved here is restored in onActivityCreated when the view
				// is shown again.
				if (scrollState == SCROLL_STATE_IDLE) {
					lvtelallposition = lvTelAll.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging fires only while the first visible row moves down and the last row is on
				// screen. Example: 20 rows with first visible 12 and 8 visible gives 12 + 8 = 20,
				// so pageAll becomes 1 and rows 21 to 40 are queried synchronously on the main
				// thread and appended. A list shorter than the screen keeps first visible at 0 and
				// never pages.
				if (firstVisibleItem > lastVisibleItemPosition) {
					if (visibleItemCount == 0) {
						return;
					}
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						pageAll++;
						getCallTypeList(pageAll, 4);// 获取本地通话记录
						telAllAdapter.notifyDataSetChanged();
					}
				}
				lastVisibleItemPosition = firstVisibleItem;// 最后的后一个值
			}
		});

		lvTelAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes arrTelAll directly because the list has no header rows. Both
				// the number and the cached name go to TelInfoActivity.
				String strTel = arrTelAll.get(position).getTelNum();
				String strName = arrTelAll.get(position).getName();
				if (!strTel.equals("")) {
					Intent intent = new Intent(mContext, TelInfoActivity.class);
					intent.putExtra("telnum", strTel);
					intent.putExtra("name", strName);
					startActivity(intent);
				} else {
					ShowToast("号码不能为空");
				}
			}
		});
	}

	/**
	 * 创建通话列表拨出记录
	 * 
	 * @param linLeft
	 */
	private void createOutGoingView(final LinearLayout linLeft) {
		// Shows arrIncoming, so the remove listener is type 2, which reads that same list.
		lvOutGoing = new SlideCutListView(mContext);
		linLeft.addView(lvOutGoing);
		lvOutGoing.setRemoveListener(new MySlideListener(2));
		arrListViews.add(lvOutGoing);
		lvOutGoing.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvOutGoing.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					lvOutGoingPosition = lvOutGoing.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same downward-scroll paging rule as lvTelAll, with its own last-position field
				// and page counter.
				if (firstVisibleItem > lastScroOutGoing) {
					if (visibleItemCount == 0) {
						return;
					}
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						pageOut++;
						getCallTypeList(pageOut, 1); // 加载下一页通话记录 (this list shows arrIncoming)
						outGoingAdapter.notifyDataSetChanged();
					}
				}
				lastScroOutGoing = firstVisibleItem;// 最后的后一个值
			}
		});

		lvOutGoing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the number is passed to TelInfoActivity here; the all-calls list also
				// passes the name.
				String strTal = arrIncoming.get(position).getTelNum();
				if (!strTal.equals("")) {
					Intent intent = new Intent(mContext, TelInfoActivity.class);
					intent.putExtra("telnum", strTal);
					startActivity(intent);
				} else {
					ShowToast("号码不能为空");
				}
			}
		});
	}

	/**
	 * 创建通话列表收入记录
	 * 
	 * @param linLeft
	 */
	private void createIncomingView(final LinearLayout linLeft) {
		// Shows arrOutGoing; MySlideListener type 3 reads the same list.
		lvIncoming = new SlideCutListView(mContext);
		linLeft.addView(lvIncoming);
		lvIncoming.setRemoveListener(new MySlideListener(3));
		arrListViews.add(lvIncoming);
		lvIncoming.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvIncoming.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					lvIncomingPosition = lvIncoming.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > lastScroComing) {
					if (visibleItemCount == 0) {
						return;
					}
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						pageComing++;
						getCallTypeList(pageComing, 2); // 加载下一页通话记录 (this list shows arrOutGoing)
						inComingAdapter.notifyDataSetChanged();
					}
				}
				lastScroComing = firstVisibleItem;// 最后的后一个值
			}
		});

		lvIncoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads arrOutGoing, the list behind inComingAdapter, so the position matches the
				// row tapped.
				if (!arrOutGoing.get(position).getTelNum().equals("")) {
					Intent intent = new Intent(mContext, TelInfoActivity.class);
					intent.putExtra("telnum", arrOutGoing.get(position)
							.getTelNum());
					startActivity(intent);
				} else {
					ShowToast("号码不能为空");
				}
			}
		});
	}

	/**
	 * 创建通话列表未接记录
	 * 
	 * @param linLeft
	 */
	private void createMissedView(final LinearLayout linLeft) {
		// Shows arrMissed, filled with call TYPE 3 rows; MySlideListener type 4 reads it.
		lvMissed = new SlideCutListView(mContext);
		linLeft.addView(lvMissed);
		lvMissed.setRemoveListener(new MySlideListener(4));
		arrListViews.add(lvMissed);
		lvMissed.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvMissed.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					lvMissedPosition = lvMissed.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same downward-scroll paging rule, applied to the missed-call page counter.
				if (firstVisibleItem > lastScroMiss) {
					if (visibleItemCount == 0) {
						return;
					}
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						pageMiss++;
						getCallTypeList(pageMiss, 3);// 加载下一页通话记录
						missedAdapter.notifyDataSetChanged();
					}
				}
				lastScroMiss = firstVisibleItem;// 最后的后一个值
			}
		});

		lvMissed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String strTel = arrMissed.get(position).getTelNum();
				if (!strTel.equals("")) {
					Intent intent = new Intent(mContext, TelInfoActivity.class);
					intent.putExtra("telnum", strTel);
					startActivity(intent);
				} else {
					ShowToast("号码不能为空");
				}
			}
		});
	}

	/**
	 * 创建消息页面左侧列表
	 */
	@SuppressWarnings({ "deprecation" })
	private void createMsgView() {
		// Built like the call pane but starts hidden; setVisView shows it when bottom item 1 is
		// tapped.
		linLayoutMidMsg = cssWit.listA(linlayBody, cssWit.CW, screenHeight, 0);// 整体线性布局
		linLayoutMidMsg.setVisibility(View.GONE);
		FrameLayout framLay = new FrameLayout(mContext);
		framLay.setTag("left");
		framLay.setLayoutParams(new FrameLayout.LayoutParams(cssWit.CW, screenHeight));
		linLayoutMidMsg.addView(framLay);

		// 创建线性布局内容列表
		LinearLayout linLeft = cssWit.listA(framLay, cssWit.CW, screenHeight, 1);// 左侧短信列表
		linLeft.setTag("linLeft");
		createTopMsgToolView(linLeft);// 创建消息视图 头部工具
		tvMsgNull = cssWit.textF(framLay, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#999999", 0, M * 6,
				0, 0, 17);
		tvMsgNull.setText("没有相关短信信息");
		tvMsgNull.setVisibility(View.GONE);
		createAllSmsListView(linLeft);// 创建所有短信
		createGetSmsListView(linLeft);// 创建收件箱短信
		createSendSmsListView(linLeft);// 创建发件箱短信
	}

	/**
	 * 创建消息页面头部工具
	 */
	private void createTopMsgToolView(final LinearLayout linLeft) {
		// Item 0 opens the system composer and items 1 to 3 select the all, inbox and sent lists.
		arrTopMsgTools = new ArrayList<View>();
		LinearLayout linLayoutTop = cssWit.listA(linLeft, cssWit.CW, cssWit.H, 0);
		linLayoutTop.setTag("topTool");// 容器标记
		linLayoutTop.setBackgroundColor(Color.parseColor("#666666"));
		int[] imgs = { R.drawable.writeico, R.drawable.message2,
				R.drawable.message_in, R.drawable.message_out,
				R.drawable.message4 };
		int item = 0;
		for (int imgres : imgs) {
			linLayoutTop.addView(newTextViewTool(imgres, cssWit.CW
					/ imgs.length, item, 3));
			item++;
		}
	}

	/**
	 * 创建短信列表全部短信
	 * 
	 * @param linLeft
	 */
	private void createAllSmsListView(final LinearLayout linLeft) {
		// Plain ListView, so message rows have no slide actions.
		lvAllSms = new ListView(mContext);
		linLeft.addView(lvAllSms);
		arrListSmsViews.add(lvAllSms);
		lvAllSms.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvAllSms.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Unlike the call lists, there is no check on scroll direction: any onScroll
				// callback while the last row is visible advances pageSmsAll and runs a
				// synchronous query.
				if (visibleItemCount == 0) {
					return;
				}
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					pageSmsAll++;
					getSmsTypeList(pageSmsAll, 3);
					smsAllAdapter.notifyDataSetChanged();
				}
			}
		});

		lvAllSms.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 短信列表点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the conversation for the tapped row's address. An exception,
						// including one from startActivity when no app handles the intent, is
						// swallowed.
						try {
							getSmsInfoList(arrAllSmsList.get(position)
									.getAddress());
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 创建短信列表收到的短信
	 * 
	 * @param linLeft
	 */
	private void createGetSmsListView(final LinearLayout linLeft) {
		lvGetSms = new ListView(mContext);
		linLeft.addView(lvGetSms);
		arrListSmsViews.add(lvGetSms);
		lvGetSms.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvGetSms.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (visibleItemCount == 0) {
					return;
				}
				// Same paging rule for the inbox list, using provider type 1.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					pageSmsGet++;
					getSmsTypeList(pageSmsGet, 1);
					smsGetAdapter.notifyDataSetChanged();
				}
			}
		});

		lvGetSms.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 短信列表点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							getSmsInfoList(arrGetSmsList.get(position)
									.getAddress());
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 创建短信列表发出的短信
	 * 
	 * @param linLeft
	 */
	private void createSendSmsListView(final LinearLayout linLeft) {
		lvSendSms = new ListView(mContext);
		linLeft.addView(lvSendSms);
		arrListSmsViews.add(lvSendSms);
		lvSendSms.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		lvSendSms.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (visibleItemCount == 0) {
					return;
				}
				// Same paging rule for the sent list, using provider type 2.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					pageSmsSend++;
					getSmsTypeList(pageSmsSend, 2);
					smsSendAdapter.notifyDataSetChanged();
				}
			}
		});

		lvSendSms.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 短信列表点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							getSmsInfoList(arrSendSmsList.get(position)
									.getAddress());
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 打开与该号码的短信会话
	 * 
	 * @param strtel
	 */
	private void getSmsInfoList(String strtel) {
		// Implicit VIEW intent with the mms-sms directory type. The address extra picks the
		// conversation, and the empty sms_body extra gives an empty draft.
		Intent mIntent = new Intent("android.intent.action.VIEW");
		mIntent.putExtra("address", strtel);
		mIntent.putExtra("sms_body", "");
		mIntent.setType("vnd.android-dir/mms-sms");
		startActivity(mIntent);
	}

	/**
	 * 创建工具视图 包括所有按钮视图
	 */
	private void createToolView() {
		// Two items of CW / 2 each; configChange resizes them with the same division. The
		// background colour comes from spUtil and is reapplied on an "upContToolBg" broadcast.
		arrTools = new ArrayList<View>();
		linlayListItemTool = cssWit.listA(linlayBody, cssWit.CW, cssWit.H, 0);
		linlayListItemTool.setBackgroundColor(Color.parseColor(spUtil
				.getColorBgTwo()));
		int[] imgs = { R.drawable.tel, R.drawable.aag };
		int item = 0;
		for (int imgres : imgs) {
			linlayListItemTool.addView(newTextViewTool(imgres, cssWit.CW
					/ imgs.length, item, 1));
			item++;
		}
	}

	/**
	 * 创建图标型工具视图
	 * 
	 * @param imgres
	 *            图标资源
	 * @param width
	 *            宽度
	 * @param item
	 *            按钮位置
	 * @param type
	 *            类型 1底部工具，2电话头部，3短信头部，4邮箱头部
	 * @return
	 */
	private LinearLayout newTextViewTool(int imgres, int width, final int item,
			final int type) {
		// Each item is appended to the list chosen by type before it is returned, so an item's
		// position in that list equals its item argument only while callers create items in order
		// from 0. The "toolItem" and "M2" tags are what configChange uses to resize these views.
		LinearLayout lay = cssWit.listA(width, cssWit.H, 0);
		lay.setTag("toolItem");
		if (type == 1) {
			arrTools.add(lay);
		} else if (type == 2) {
			arrTopTelTools.add(lay);
		} else if (type == 3) {
			arrTopMsgTools.add(lay);
		} else if (type == 4) {
			arrTopMailTools.add(lay);
		}
		lay.setGravity(Gravity.CENTER);
		ImageView imgView = cssWit.IMG(lay, M * 2, M * 2, 0, 0, 0,
				0, ImageView.ScaleType.FIT_XY);
		imgView.setTag("M2");
		imgView.setImageResource(imgres);
		// The click hands the same list and index to setVisView, which both highlights the item
		// and acts on it.
		lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case 1:
					setVisView(arrTools, item);
					break;
				case 2:
					setVisView(arrTopTelTools, item);
					break;
				case 3:
					setVisView(arrTopMsgTools, item);
					break;
				case 4:
					setVisView(arrTopMailTools, item);
					break;
				default:
					break;
				}
			}
		});
		return lay;
	}

	/**
	 * 按顺序设置工具和ListView可见性，参数为工具视图列表和当前工具视图下标
	 * 
	 * @param arrList
	 * @param index
	 */
	private void setVisView(ArrayList<View> arrList, int index) {
		// Highlights the chosen item and clears the others, except for message item 0 (compose),
		// where the highlight stays on the list tab currently shown.
		if ((arrList != arrTopMsgTools) || (index != 0)) {
			for (int i = 0; i < arrList.size(); i++) {
				View v = arrList.get(i);
				if (index == i) {
					v.setBackgroundColor(Color.parseColor("#80eeeeee"));
				} else {
					v.setBackgroundResource(R.drawable.bg_null);
				}
			}
		}
		// Trace with blIsTel starting false: setup selects calls without refreshing and sets it
		// true; tapping calls again refreshes; tapping messages switches without refreshing and
		// sets it false; tapping messages again refreshes.
		if (arrList == arrTools) {
			if (index == 0) { // 通话记录
				if (blIsTel) {
					refCallList();
					// After a refresh the lists are scrolled to the top, so rows inserted at the
					// head come into view.
					lvIncoming.setSelection(0);
					lvMissed.setSelection(0);
					lvTelAll.setSelection(0);
					lvOutGoing.setSelection(0);
				}
				blIsTel = true;
				linLayoutMidTel.setVisibility(View.VISIBLE);
				linLayoutMidMsg.setVisibility(View.GONE);
			} else if (index == 1) { // 短信记录
				if (!blIsTel) {
					refSmsList();
					lvAllSms.setSelection(0);
					lvGetSms.setSelection(0);
					lvSendSms.setSelection(0);
				}
				blIsTel = false;
				linLayoutMidTel.setVisibility(View.GONE);
				linLayoutMidMsg.setVisibility(View.VISIBLE);
			} else if (index == 2) { // 邮箱记录
				linLayoutMidTel.setVisibility(View.GONE);
				linLayoutMidMsg.setVisibility(View.GONE);
			}
		} else if (arrList == arrTopTelTools) {
			if (index == 0) {
				if (telPopWin == null) {
					telPopWin = new TakeTelNumPopupWindow(mContext);
				}
				// The popup is anchored to the activity's main view at the bottom centre, and its
				// number field is cleared each time it opens.
				telPopWin.showAtLocation((View)mContext.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				telPopWin.setTelNum("");
			} else {
				// Example: index 3 shows arrListViews[2], which is lvIncoming, and hides the other
				// three lists.
				for (int i = 0; i < arrListViews.size(); i++) {
					View view = arrListViews.get(i);
					if (i == index - 1) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
				}
			}
		} else if (arrList == arrTopMsgTools) {
			if (index == 0) { // 写信
				// A smsto: URI with no number opens the composer with no recipient filled in.
				Uri uri = Uri.parse("smsto:");
				Intent ii = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(ii);
			} else {
				for (int i = 0; i < arrListSmsViews.size(); i++) {
					View view = arrListSmsViews.get(i);
					if (i == index - 1) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
				}
			}
		} else if (arrList == arrTopMailTools) {
			if (index == 4) {
				scView.setVisibility(View.VISIBLE);
				lvMail.setVisibility(View.GONE);
			} else {
				scView.setVisibility(View.GONE);
				lvMail.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 删除本地邮箱账户及已导入的邮件
	 * 
	 * @param strName
	 * @param strPwd
	 */
	private void createMailCancel(final String strName,
			final String strPwd) {
		// Builds a row with disabled name and password fields and a release button. Widths follow
		// from widthLay = CW - 2M: the name field is widthLay - B41 and the password field is
		// widthLay - 2 * B41 - M, leaving room for the M-wide spacer and the button. For example,
		// CW 720, M 20 and B41 120 give 680, 560 and 420.
		final int widthLay = cssWit.CW - M * 2;
		int wItemEt = widthLay - cssWit.B41;
		int wPwd = widthLay - cssWit.B41 * 2 - M;
		final LinearLayout linLay = cssWit.listA(abslayMailBody, widthLay,
				cssWit.H * 2 + M * 2, 0);
		linLay.setTag("item");

		AbsoluteLayout abslay = new AbsoluteLayout(mContext);
		TextView tvMailName = cssWit.BTN(abslay, cssWit.B41, cssWit.H,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvMailName.setTag("B41");
		tvMailName.setText("邮箱");
		final DeletableEditText etName = cssWit.delEditText(abslay, wItemEt,
				cssWit.H, cssWit.F4, "请输入邮箱", strName,
				InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 2, false);
		etName.setTag("B41L");
		etName.setEnabled(false);

		TextView tvMailPwd = cssWit.BTN(abslay, cssWit.B41, cssWit.H,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvMailPwd.setTag("B41");
		tvMailPwd.setText("密码");
		final DeletableEditText etPwd = cssWit.delEditText(abslay, wPwd, cssWit.H,
				cssWit.F4, "请输入密码", strPwd, InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD, 2, false);
		etPwd.setTag("B41LM");
		etPwd.setEnabled(false);
		linLay.addView(abslay);

		TextView tvL = cssWit.textF(abslay, M, cssWit.H, 0, "#ffffff", 0,
				0, 0, 0, 17);
		tvL.setTag("tlm");
		TextView tvCancel = cssWit.BTN(abslay, cssWit.B41, cssWit.H,
				cssWit.F4, "#FFAA66", 0, 0, 0, 0);
		tvCancel.setText("解除");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the account row only where both the stored name and password match the
				// row's fields, then removes the row, lays out the body again and reloads the mail
				// list. Any database error is swallowed.
				try {
					dbUtils.delete(
							MailUserEntity.class,
							WhereBuilder.b("user_name", "=",
									etName.getTextValue()).and(
									"user_pwd", "=",
									etPwd.getTextValue()));
					dbUtils.delete(
							MailEntity.class,
							WhereBuilder.b("mail_name", "=",
									etMailName.getText().toString()));
					abslayMailBody.removeView(linLay);
					divAbso.divlayout(abslayMailBody, 0, M, widthLay);
					getMailAdapter();
					lvMail.setAdapter(mailAdapter);
				} catch (Exception e) {
				}
			}
		});
		divAbso.divlayout(abslay, 0, M, widthLay);
	}

	/**
	 * Appends every stored mail row to arrMailList; a query failure leaves the list as it was.
	 */
	private void getMailAdapter() {
		try {
			List<MailEntity> arrlist = dbUtils.findAll(Selector
					.from(MailEntity.class));
			for (MailEntity entity : arrlist) {
				arrMailList.add(entity);
			}
		} catch (Exception e) {
		}
	}

	/***
	 * 获取上次刷新后新增的通话记录并插入列表头部
	 */
	@SuppressLint("SimpleDateFormat")
	private void refCallList() {
		// The stamp stays empty until the loader thread has filled the call lists.
		if (strRefTime.equals("")) {
			return;
		}
		// The index counters are insert positions, so rows keep newest-first order at each head.
		// Example: two new calls of types 1 and 3 go to arrIncoming[0] and arrTelAll[0], then
		// arrMissed[0] and arrTelAll[1]; afterwards addAll is 2, so page 1 of the all list starts
		// at offset 22 instead of 20.
		try {
			int indexAll = 0, indexCom = 0, indexOut = 0, indexMis = 0;
			// sfd gives the display date stored on each entry; sfdT_T gives the form that is
			// compared with strRefTime.
			DateFormat sfd = new SimpleDateFormat("MM月dd HH:mm");
			DateFormat sfdT_T = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Reads the whole call log, newest first, without a limit, relying on the stop rule
			// below to end the scan early.
			Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
					back, null, null, CallLog.Calls.DATE + " desc"); // 按时间逆序排列，最近打的最先显示
			if (cursor != null && cursor.getCount() > 0) {// 按逆序遍历这个cursor，从最新到最旧
				while (cursor.moveToNext()) {
					Date date = new Date(cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE)));
					// The scan stops at the first row whose comparison with strRefTime is
					// positive. The stamp is advanced there, or after the loop if the cursor runs
					// out first.
					if (TimeUtil.getCompareDate(strRefTime, sfdT_T.format(date)) > 0) {
						strRefTime = TimeUtil.getDateTimeNow();
						break;
					}
					String numb = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.NUMBER)); // 号码
					String username = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)); // 名字
					String userdate = sfd.format(date);
					String type = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.TYPE)); // 类型
																			// 拨入、拨出、未接
					String duration = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.DURATION)); // 时长
					String strNew = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.NEW)); // 是否未读

					TPerReadCallEntity entity = new TPerReadCallEntity();
					entity.setTelNum(numb);
					entity.setName(username);
					entity.setDate(userdate);
					entity.setType(type);
					// Seconds become minutes and seconds: 45 gives "0分45秒" and 125 gives 2 and 5,
					// "2分5秒"; a negative value is clamped to 0. A non-numeric value throws, and
					// the catch then ends the refresh with earlier rows already inserted but with
					// the counters and stamp not updated.
					if (duration.equals("0")) {
						entity.setDuration("0分0秒");
					} else {
						int len = Integer.parseInt(duration);
						if (len < 0) {
							len = 0;
						}
						if (len < 60) {
							entity.setDuration("0分" + len + "秒");
						} else {
							int min = len / 60;
							int mm = len % 60;
							entity.setDuration(min + "分" + mm + "秒");
						}
					}
					entity.setStrNew(strNew);
					// Rows with other type codes go only into arrTelAll.
					if (type.equals("1")) {
						arrIncoming.add(indexCom, entity);
						indexCom++;
					} else if (type.equals("2")) {
						arrOutGoing.add(indexOut, entity);
						indexOut++;
					} else if (type.equals("3")) {
						arrMissed.add(indexMis, entity);
						indexMis++;
					}
					arrTelAll.add(indexAll, entity);
					indexAll++;
				}
				// Adding to the offsets keeps later pages from returning rows that are already at
				// the heads of the lists.
				addAll += indexAll;
				addCom += indexCom;
				addOut += indexOut;
				addMis += indexMis;
				strRefTime = TimeUtil.getDateTimeNow();
				// This runs on the main thread, called from a click or the receiver, so the
				// adapters can be notified directly.
				telAllAdapter.notifyDataSetChanged();
				outGoingAdapter.notifyDataSetChanged();
				inComingAdapter.notifyDataSetChanged();
				missedAdapter.notifyDataSetChanged();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 按页获取通话记录列表（每页20条），calltype为4选取全部，1收入，2拨出，3未接
	 * 
	 * @param page
	 * @param calltype
	 */
	@SuppressLint("SimpleDateFormat")
	private void getCallTypeList(int page, int calltype) {
		// Runs on the loader thread at start-up and on the main thread when a list scrolls to its
		// end. Each call appends up to 20 rows to one list.
		try {
			DateFormat sfd = new SimpleDateFormat("MM月dd HH:mm");

			Cursor cursor;
			// Pages hold 20 rows. Page 2 gives beg 40 and "limit 40,20", which is rows 41 to 60 in
			// newest-first order. The limit works only because the provider passes the sort string
			// into its SQL query. Rows refCallList inserted at the head are added to the offset.
			int add = calltype == 1 ? addCom : calltype == 2 ? addOut : calltype == 3 ? addMis : addAll;
			int beg = page * 20 + add;
			int end = (page + 1) * 20 + add;
			if (calltype == 4) {
				cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, back,
						null, null, CallLog.Calls.DATE + " desc limit " + beg
								+ "," + (end - beg)); // 按时间逆序排列，最近打的最先显示
			} else {
				// The TYPE filter is the calltype number itself, which matches the call log's
				// incoming, outgoing and missed codes 1, 2 and 3.
				cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, back,
						CallLog.Calls.TYPE + "=" + calltype, null,
						CallLog.Calls.DATE + " desc limit " + beg + "," + (end - beg)); // 按时间逆序排列，最近打的最先显示
			}

			if (cursor != null && cursor.getCount() > 0) {// 按逆序遍历这个cursor，从最新到最旧
				while (cursor.moveToNext()) {
					Date date = new Date(cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE)));
					String numb = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.NUMBER)); // 号码
					String username = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)); // 名字
					String userdate = sfd.format(date);
					String type = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.TYPE)); // 类型
																			// 拨入、拨出、未接
					String duration = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.DURATION)); // 时长
					String strNew = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.NEW)); // 是否未读
					TPerReadCallEntity entity = new TPerReadCallEntity();
					entity.setTelNum(numb);
					entity.setName(username);
					entity.setDate(userdate);
					entity.setType(type);
					if (duration.equals("0")) {
						entity.setDuration("0分0秒");
					} else {
						int len = Integer.parseInt(duration);
						if (len < 0) {
							len = 0;
						}
						if (len < 60) {
							entity.setDuration("0分" + len + "秒");
						} else {
							int min = len / 60;
							int mm = len % 60;
							entity.setDuration(min + "分" + mm + "秒");
						}
					}
					entity.setStrNew(strNew);
					// The target list follows the calltype argument, not each row's own type
					// column, so the selection above decides where rows land.
					if (calltype == 1) {
						arrIncoming.add(entity);
					} else if (calltype == 2) {
						arrOutGoing.add(entity);
					} else if (calltype == 3) {
						arrMissed.add(entity);
					} else if (calltype == 4) {
						arrTelAll.add(entity);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirrors refCallList for messages: it scans the SMS provider newest first, inserts newer
	 * messages at the list heads and updates the offsets.
	 */
	@SuppressLint("SimpleDateFormat")
	private void refSmsList() {
		// The stamp stays empty until the loader thread has filled the message lists.
		if (strRefSmsTime.equals("")) {
			return;
		}
		try {
			int indexSmsAll = 0, indexSmsGet = 0, indexSmsOut = 0;
			Uri uri = Uri.parse("content://sms/");
			String projection[] = new String[] { "_id", "thread_id", "address",
					"person", "body", "date", "type", };
			// Unlimited newest-first read of every message; the stop rule below ends it early.
			Cursor cur = contentResolver.query(uri, projection, null, null,
					"date desc");
			if (cur != null && cur.getCount() > 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
				DateFormat sfdT_T = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cur.moveToNext()) {
					long longDate = cur.getLong(cur.getColumnIndex("date"));
					Date d = new Date(longDate);
					// Same stop rule as refCallList.
					if (TimeUtil.getCompareDate(strRefSmsTime, sfdT_T.format(d)) > 0) {
						strRefSmsTime = TimeUtil.getDateTimeNow();
						break;
					}
					String strThreadId = cur.getString(cur
							.getColumnIndex("thread_id"));
					String strAddress = cur.getString(cur
							.getColumnIndex("address"));
					cur.getInt(cur.getColumnIndex("person"));
					String strbody = cur.getString(cur.getColumnIndex("body"));
					int intType = cur.getInt(cur.getColumnIndex("type"));
					String telName = "";

					// One contact lookup per message by its address; the first match's display
					// name becomes the entry's person, otherwise it stays empty.
					Uri personUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							strAddress);
					Cursor localCursor = contentResolver.query(personUri,
							new String[] {
									ContactsContract.Data.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
									ContactsContract.CommonDataKinds.Phone._ID },
							null, null, null);
					if (localCursor.getCount() != 0) {
						localCursor.moveToFirst();
						telName = localCursor.getString(localCursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
					localCursor.close();

					TSmsEntity entity = new TSmsEntity();
					entity.setThread_id(strThreadId);
					entity.setAddress(strAddress);
					entity.setBody(strbody);
					entity.setDate(dateFormat.format(d));
					entity.setPerson(telName);
					entity.setType(intType + "");

					// Type 1 is the inbox and type 2 sent; other types are added only to
					// arrAllSmsList.
					if (intType == 1) {
						arrGetSmsList.add(indexSmsGet, entity);
						indexSmsGet++;
					} else if (intType == 2) {
						arrSendSmsList.add(indexSmsOut, entity);
						indexSmsOut++;
					}
					arrAllSmsList.add(indexSmsAll, entity);
					indexSmsAll++;
				}
				// The offsets grow by the number of head insertions so that later getSmsTypeList
				// pages do not repeat them.
				addSmsAll += indexSmsAll;
				addSmsGet += indexSmsGet;
				addSmsSend += indexSmsOut;
				strRefSmsTime = TimeUtil.getDateTimeNow();
				smsAllAdapter.notifyDataSetChanged();
				smsGetAdapter.notifyDataSetChanged();
				smsSendAdapter.notifyDataSetChanged();
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 按页获取短信列表（每页20条），smstype为3选取全部，1收件，2发件
	 * 
	 * @param page
	 * @param smstype
	 */
	@SuppressLint("SimpleDateFormat")
	private void getSmsTypeList(int page, int smstype) {
		// Offset example: page 1 with addSmsAll 3 gives beg 23 and "date desc limit 23,20", so the
		// three head-inserted messages are skipped.
		int add = smstype == 1 ? addSmsGet : smstype == 2 ? addSmsSend : addSmsAll;
		int beg = page * 20 + add, end = (page + 1) * 20 + add;
		try {
			Uri uri = Uri.parse("content://sms/");
			String projection[] = new String[] { "_id", "thread_id", "address",
					"person", "body", "date", "type", };
			Cursor cur;
			if (smstype == 3) {
				cur = contentResolver.query(uri, projection, null, null,
						"date desc limit " + beg + "," + (end - beg));
			} else {
				// A smstype of 1 or 2 filters the provider's type column, while 3 takes every
				// message.
				cur = contentResolver.query(uri, projection, "type=" + smstype,
						null, "date desc limit " + beg + "," + (end - beg));
			}

			if (cur != null && cur.getCount() > 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
				while (cur.moveToNext()) {
					long longDate = cur.getLong(cur.getColumnIndex("date"));
					Date d = new Date(longDate);
					String strThreadId = cur.getString(cur
							.getColumnIndex("thread_id"));
					String strAddress = cur.getString(cur
							.getColumnIndex("address"));
					cur.getInt(cur.getColumnIndex("person"));
					String strbody = cur.getString(cur.getColumnIndex("body"));
					int intType = cur.getInt(cur.getColumnIndex("type"));
					String telName = "";
					Uri personUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							strAddress);
					Cursor localCursor = contentResolver.query(personUri,
							new String[] {
									ContactsContract.Data.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
									ContactsContract.CommonDataKinds.Phone._ID },
							null, null, null);
					if (localCursor.getCount() != 0) {
						localCursor.moveToFirst();
						telName = localCursor.getString(localCursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
					localCursor.close();

					TSmsEntity entity = new TSmsEntity();
					entity.setThread_id(strThreadId);
					entity.setAddress(strAddress);
					entity.setBody(strbody);
					entity.setDate(dateFormat.format(d));
					entity.setPerson(telName);
					entity.setType(intType + "");

					// As with calls, the target list follows smstype, not each row's type.
					if (smstype == 1) {
						arrGetSmsList.add(entity);
					} else if (smstype == 2) {
						arrSendSmsList.add(entity);
					} else if (smstype == 3) {
						arrAllSmsList.add(entity);
					}
				}
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the main thread. "refDate" refreshes both panes, then resets both top bars to their
	 * first list and selects the call pane, which may call refCallList once more when the call
	 * pane is already showing.
	 */
	@SuppressWarnings("deprecation")
	public class MyBroadcastReceiver extends BroadcastReceiver { // 更新工具背景、全屏刷新布局、刷新数据
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("upContToolBg".equals(intent.getAction())) {
					linlayListItemTool.setBackgroundColor(Color
							.parseColor(spUtil.getColorBgTwo()));
				} else if ("upFullScreen".equals(intent.getAction())) {
					configChange();
				} else if ("refDate".equals(intent.getAction())) {
					refCallList();
					refSmsList();
					setVisView(arrTools, 0);
					setVisView(arrTopTelTools, 1);
					setVisView(arrTopMsgTools, 1);
					lvIncoming.setSelection(0);
					lvMissed.setSelection(0);
					lvTelAll.setSelection(0);
					lvOutGoing.setSelection(0);
				}
			}
		}
	}

	/**
	 * Built on the main thread with the default constructor, so handleMessage runs there. Messages
	 * 13 and 14 attach the call and message adapters only after the loader thread has filled their
	 * lists. Messages 5, 6 and 7 dismiss loadDialog first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				lvTelAll.setAdapter(telAllAdapter);
				lvIncoming.setAdapter(inComingAdapter);
				lvMissed.setAdapter(missedAdapter);
				lvOutGoing.setAdapter(outGoingAdapter);
				break;
			case 14:
				lvAllSms.setAdapter(smsAllAdapter);
				lvGetSms.setAdapter(smsGetAdapter);
				lvSendSms.setAdapter(smsSendAdapter);
				break;
			case 5:
				loadDialog.dismiss();
				ShowToast("账号或密码错误");
				break;
			case 6:
				loadDialog.dismiss();
				ShowToast("网络连接超时");
				break;
			case 7:
				loadDialog.dismiss();
				// Adds a release row for the name and password just entered, then clears both
				// inputs.
				createMailCancel(etMailName.getTextValue(),
						etMailPwd.getTextValue());
				divAbso.divlayout(abslayMailBody, 0, 0, cssWit.CW - M
						* 2);
				etMailName.setText("");
				etMailPwd.setText("");
				setVisView(arrTopMailTools, 0);
				blIsGet = false;
				break;
			default:
				break;
			}
		}
	};

	ReadCallAdapter missedAdapter;
	ReadCallAdapter inComingAdapter;
	ReadCallAdapter outGoingAdapter;
	/**
	 * Created once in onActivityCreated with the import message.
	 */
	CustomProgressDialog loadDialog;
	int xmm = 1, objy = 0, startY = 0;
	String strJson = "";

	/**
	 * Screen changes go through configChange, the same as the "upFullScreen" broadcast, so sizes
	 * are recomputed in one place.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) { // 屏幕变化刷新坐标$位置
		super.onConfigurationChanged(newConfig);
		configChange();
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before onActivityCreated registered the
		// receiver.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 屏幕全屏时刷新坐标位置
	 */
	@SuppressWarnings("deprecation")
	private void configChange() {
		// cssWit metrics are refreshed first, because every size below reads CW, CH, H and the new
		// M.
		cssWit.refCss();
		M = cssWit.IM;
		// 全屏时获取屏幕高度
		statusBarHeight = UIControlUtil.getStatusHeight(getActivity());
		if (spUtil.getIsFullScreen()) {
			statusBarHeight = 0;
		}
		screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2;
		// 刷新所有组件位置宽高
		linLayoutMidTel.getLayoutParams().width = cssWit.CW;
		linLayoutMidTel.getLayoutParams().height = screenHeight;
		// Walks every descendant of the call pane and resizes it by its tag. Pane tool items get
		// CW / 5, matching the five top-bar items; for example, CW 1280 gives 256.
		List<View> viewsKm = UIControlUtil.getAllChildViews(linLayoutMidTel);
		for (View view : viewsKm) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("left") || strTag.equals("linLeft")) {
					view.getLayoutParams().height = screenHeight;
					view.getLayoutParams().width = cssWit.CW;
				} else if (strTag.equals("moveTool") || strTag.equals("right")) {
					view.getLayoutParams().height = screenHeight;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("M3")) {
					view.getLayoutParams().height = M * 3;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("mit")) {
					view.getLayoutParams().height = screenHeight - M * 6;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("topTool")) {
					view.getLayoutParams().width = cssWit.CW;
					view.getLayoutParams().height = cssWit.H;
				} else if (strTag.equals("toolItem")) {
					view.getLayoutParams().width = cssWit.CW / 5;
					view.getLayoutParams().height = cssWit.H;
				} else if (strTag.equals("M2")) {
					view.getLayoutParams().width = M * 2;
					view.getLayoutParams().height = M * 2;
				}
			}
		}

		linLayoutMidMsg.getLayoutParams().width = cssWit.CW;
		linLayoutMidMsg.getLayoutParams().height = screenHeight;
		lvSendSms.getLayoutParams().width = cssWit.CW;
		// The sent list is sized to the pane minus one cssWit.H top bar.
		lvSendSms.getLayoutParams().height = screenHeight - cssWit.H;
		List<View> viewsMsg = UIControlUtil.getAllChildViews(linLayoutMidMsg);
		for (View view : viewsMsg) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("left") || strTag.equals("linLeft")) {
					view.getLayoutParams().height = screenHeight;
					view.getLayoutParams().width = cssWit.CW;
				} else if (strTag.equals("moveTool") || strTag.equals("right")) {
					view.getLayoutParams().height = screenHeight;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("M3")) {
					view.getLayoutParams().height = M * 3;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("mit")) {
					view.getLayoutParams().height = screenHeight - M * 6;
					view.getLayoutParams().width = M * 3;
				} else if (strTag.equals("topTool")) {
					view.getLayoutParams().width = cssWit.CW;
					view.getLayoutParams().height = cssWit.H;
				} else if (strTag.equals("toolItem")) {
					view.getLayoutParams().width = cssWit.CW / 5;
					view.getLayoutParams().height = cssWit.H;
				} else if (strTag.equals("M2")) {
					view.getLayoutParams().width = M * 2;
					view.getLayoutParams().height = M * 2;
				}
			}
		}

		linlayListItemTool.getLayoutParams().width = cssWit.CW;
		linlayListItemTool.getLayoutParams().height = cssWit.H;
		// Bottom bar items get CW / 2 because that bar has two items.
		List<View> viewsDownTool = UIControlUtil.getAllChildViews(linlayListItemTool);
		for (View view : viewsDownTool) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("toolItem")) {
					view.getLayoutParams().width = cssWit.CW / 2;
					view.getLayoutParams().height = cssWit.H;
				} else if (strTag.equals("M2")) {
					view.getLayoutParams().width = M * 2;
					view.getLayoutParams().height = M * 2;
				}
			}
		}
		if (telPopWin != null) {
			telPopWin.refCss();
		}
	}

	/**
	 * The type picks the list that backs the slid row: 1 arrTelAll, 2 arrIncoming, 3 arrOutGoing,
	 * 4 arrMissed. This matches the adapters, so the position refers to the row shown.
	 */
	class MySlideListener implements SlideCutListView.RemoveListener {
		private int myType;

		public MySlideListener(int type) {
			this.myType = type;
		}

		@Override
		public void removeItem(SlideCutListView.RemoveDirection direction, int position, int leg) {
			String strTel = "";
			if (this.myType == 1) {
				strTel = arrTelAll.get(position).getTelNum();
			} else if (this.myType == 2) {
				strTel = arrIncoming.get(position).getTelNum();
			} else if (this.myType == 3) {
				strTel = arrOutGoing.get(position).getTelNum();
			} else if (this.myType == 4) {
				strTel = arrMissed.get(position).getTelNum();
			}
			// The slide distance leg picks the action: at least H dials the number, at most -H
			// opens the matching contact, and anything between does nothing. With H 100, leg 150
			// dials, -120 looks up and 60 is ignored.
			if (leg >= cssWit.H) {
				if (!strTel.equals("")) {
					// ACTION_CALL dials straight away without the dialer confirming, which needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ strTel));
					startActivity(intent);
				} else {
					ShowToast("没有电话号码");
				}
			} else if (leg <= -cssWit.H) {
				try {
					if (!strTel.equals("")) {
						// Finds the first local contact whose phone0, phone1 or phone2 equals the
						// number. Its id is passed through FragmentPageDirector.telPerId before
						// switching to tab 1, so it must be set before the tab changes.
						TPerAddrListEntity entity = dbUtils
								.findFirst(Selector
										.from(TPerAddrListEntity.class)
										.where("per_phone0",
												"=", strTel)
										.or("per_phone1", "=",
												strTel)
										.or("per_phone2", "=",
												strTel));
						if (entity != null) {
							FragmentPageDirector.telPerId = entity.getId();
							FramageMainTabActivity.mTabHost.setCurrentTab(1);
						} else {
							ShowToast("未找到相关人脉详情");
						}
					} else {
						ShowToast("没有电话号码");
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
