/*
 * Drives the 联系 tab (tab 0) of the main screen end to end. Each test seeds the device's call log
 * or SMS store, registers and logs in an account, opens FragmentPageContact, then checks the list
 * it shows, the intents it starts and the toasts it raises. Paging and refresh are checked by
 * counting adapter rows before and after scrollToEnd or a re-tap, with pages of 20 rows. Calls or
 * messages added while the page is open are fenced by sleeps of over a second, since the page
 * compares their times with its last refresh to the second. The helpers at the end find the one
 * visible list, draw swipes and log in; a login must come before openContactTab.
 */
package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerReadCallEntity;
import com.telrovan.entity.TSmsEntity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Tab 0 联系: call log, call-row swipes, dial pad, caller detail, SMS lists. */
public class ContactTabJobsTest extends AppTestBase {

	/**
	 * ME is the account that login() logs in. The caller-detail test also uploads its card under
	 * ME, so the friend sees ME as source_user_phone.
	 */
	static final String ME = "13811110001", PWD = "pw1234";
	/**
	 * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000. Seeded calls and messages sit a day
	 * back so they are older than any refresh the page makes during the test.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	// ---------------------------------------------------------------- call log

	@Test
	public void callLogFiltersPagesAndTakesNewCallsOnReTap() throws Exception {
		// Incoming call i is placed i minutes before t, so i = 0 is the newest and i = 21 the
		// oldest.
		long t = System.currentTimeMillis() - DAY;
		for (int i = 0; i < 22; i++) {
			// %04d pads the index, so the numbers run 13900000000 to 13900000021. The duration of
			// 65 seconds is the one the second row check expects to read as 1分5秒.
			addCall("1390000" + String.format("%04d", i), CallLog.Calls.INCOMING_TYPE, t - i * 60000L, 65);
		}
		// The outgoing call (t + 1 min) and the missed call (t + 2 min) are newer than every
		// incoming call. In the all list, row 0 is therefore the missed call, row 1 the outgoing
		// call and row 2 is 13900000000.
		addCall("13955550001", CallLog.Calls.OUTGOING_TYPE, t + 60000L, 30);
		addCall("13955550002", CallLog.Calls.MISSED_TYPE, t + 120000L, 0);
		FramageMainTabActivity main = loginAsAdmin();
		FragmentPageContact page = openContactTab(main);

		// all calls: the first page of 20, newest first, with duration as the user reads it
		ListView all = shownCallList(page);
		// 24 calls exist, but only the first page of 20 is loaded.
		assertEquals(20, all.getAdapter().getCount());
		assertTrue(texts(all.getChildAt(0)).contains("13955550002"));
		assertTrue(texts(all.getChildAt(2)).containsAll(List.of("13900000000", "1分5秒")));
		// scrolled to the end, it takes the next page
		scrollToEnd(all);
		// The second page adds the remaining 4 rows: 20 + 4 = 24.
		assertEquals(24, all.getAdapter().getCount());

		// the filters
		page.arrTopTelTools.get(2).performClick();
		// arrTopTelTools index 2 filters incoming calls. Its first page is again 20 of the 22,
		// newest first.
		assertEquals(20, shownCallList(page).getAdapter().getCount());
		assertEquals("13900000000", call(shownCallList(page), 0).getTelNum());
		// Index 3 filters outgoing calls and index 4 missed calls; each has exactly one call here.
		page.arrTopTelTools.get(3).performClick();
		assertEquals(1, shownCallList(page).getAdapter().getCount());
		assertEquals("13955550001", call(shownCallList(page), 0).getTelNum());
		page.arrTopTelTools.get(4).performClick();
		assertEquals(1, shownCallList(page).getAdapter().getCount());
		assertEquals("13955550002", call(shownCallList(page), 0).getTelNum());

		// a call that came in meanwhile shows at the top after tapping the tab again (the page
		// compares call times with its last refresh to the second)
		Thread.sleep(1100);
		// Stamped with the current time, this call is newer than the page's last refresh, unlike
		// the seeded calls a day back.
		addCall("13977770000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 10);
		// The second sleep puts the re-tap in a later second than the new call, so the time
		// comparison counts the call as new.
		Thread.sleep(1100);
		tab(0);
		ListView shown = shownCallList(page);
		assertEquals("13977770000", call(shown, 0).getTelNum());
		// The 24 rows already loaded plus the one new call: 25.
		assertEquals(25, shown.getAdapter().getCount());
	}

	/**
	 * Incoming and outgoing calls are interleaved, each outgoing call one second older than the
	 * incoming call of the same index. Each filtered list must page through its own 22 calls and
	 * not stop at 20 because the other type fills the shared order.
	 */
	@Test
	public void incomingAndOutgoingListsEachPageTheirOwnCalls() throws Exception {
		long t = System.currentTimeMillis() - DAY;
		for (int i = 0; i < 22; i++) {
			addCall("1390000" + String.format("%04d", i), CallLog.Calls.INCOMING_TYPE, t - i * 60000L, 5);
			addCall("1380000" + String.format("%04d", i), CallLog.Calls.OUTGOING_TYPE, t - i * 60000L - 1000, 5);
		}
		FragmentPageContact page = openContactTab(loginAsAdmin());

		page.arrTopTelTools.get(2).performClick();
		ListView incoming = shownCallList(page);
		scrollToEnd(incoming);
		// Scrolled once, the incoming list holds all 22 calls, and the oldest one ends it at index
		// 21.
		assertEquals(22, incoming.getAdapter().getCount());
		assertEquals("13900000021", call(incoming, 21).getTelNum());

		page.arrTopTelTools.get(3).performClick();
		ListView outgoing = shownCallList(page);
		// A list opened fresh shows its first page of 20 until it is scrolled.
		assertEquals(20, outgoing.getAdapter().getCount());
		scrollToEnd(outgoing);
		assertEquals(22, outgoing.getAdapter().getCount());
		assertEquals("13800000021", call(outgoing, 21).getTelNum());
	}

	/**
	 * The incoming list is loaded with its first 20 rows before a new call arrives. After the
	 * re-tap, the next page must continue where the old one stopped rather than shift by one and
	 * show row 20 twice.
	 */
	@Test
	public void aCallThatCameInRepeatsNoRowOnTheNextPage() throws Exception {
		long t = System.currentTimeMillis() - DAY;
		for (int i = 0; i < 22; i++) {
			addCall("1390000" + String.format("%04d", i), CallLog.Calls.INCOMING_TYPE, t - i * 60000L, 5);
		}
		FragmentPageContact page = openContactTab(loginAsAdmin());
		page.arrTopTelTools.get(2).performClick();
		Thread.sleep(1100);
		addCall("13977770000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 10);
		Thread.sleep(1100);
		// arrTools index 0 is the calls tool; the SMS tests use index 1 for messages.
		page.arrTools.get(0).performClick();
		ListView incoming = shownCallList(page);
		assertEquals("13977770000", call(incoming, 0).getTelNum());
		scrollToEnd(incoming);
		// 20 first-page rows, 1 new call and the 2 remaining old calls: 23. The oldest seeded call
		// closes the list at index 22.
		assertEquals(23, incoming.getAdapter().getCount());
		assertEquals("13900000021", call(incoming, 22).getTelNum());
	}

	// ---------------------------------------------------------------- call-row swipes

	@Test
	public void swipingACallRowCallsTheNumberOrOpensTheContactInTheDirectory() throws Exception {
		long t = System.currentTimeMillis() - DAY;
		addCall("13922220000", CallLog.Calls.INCOMING_TYPE, t, 5);
		addCall("13933330000", CallLog.Calls.MISSED_TYPE, t - 60000, 0);
		FramageMainTabActivity main = loginAsAdmin();
		// saveContact runs after login because it binds the contact to the logged-in user's guid.
		// Its number matches the incoming call at row 0, while the missed call at row 1 matches no
		// contact.
		int perId = saveContact("王五", "13922220000");
		FragmentPageContact page = openContactTab(main);
		ListView all = shownCallList(page);
		// H is the swipe distance the list acts on. Draws of H + 10 pass it, and a draw of H / 2
		// stays below it.
		int h = MyApplication.getMyApp().getCssManage().H;

		// drawn to the left far enough, the row calls its number
		swipe(all, 1, -(h + 10));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13933330000", call.getDataString());
		// drawn to the right, an unknown number has no contact to open
		swipe(all, 1, h + 10);
		assertEquals("未找到相关人脉详情", toast());
		assertEquals(0, FramageMainTabActivity.mTabHost.getCurrentTab());
		// a known number opens its contact in tab 名录
		swipe(all, 0, h + 10);
		waitFor(() -> true);
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
		Intent card = nextStarted();
		assertEquals(NewCardActivity.class.getName(), card.getComponent().getClassName());
		// cardId is the id that saveBindingId gave the saved contact.
		assertEquals(perId, card.getIntExtra("cardId", -1));
		// a short draw does nothing
		tab(0);
		swipe(shownCallList(page), 1, -(h / 2));
		// Nothing is started, so nextStarted answers null.
		assertEquals(null, nextStarted());
	}

	// ---------------------------------------------------------------- dial pad

	@Test
	public void dialPadTypesDeletesAndCallsOrIpCalls() throws Exception {
		FragmentPageContact page = openContactTab(loginAsAdmin());
		page.arrTopTelTools.get(0).performClick();
		PopupWindow pad = latestPopup();
		assertTrue(pad.isShowing());
		View root = pad.getContentView();
		// The number display is the view tagged "cw".
		TextView number = root.findViewWithTag("cw");
		List<View> cells = new ArrayList<>();
		// The three LinearLayout cells tagged A31 are collected in view-tree order. The next line
		// relies on that order being IP, dial, backspace.
		for (View v : UIControlUtil.getAllChildViews(root)) {
			if ("A31".equals(v.getTag()) && v instanceof LinearLayout) {
				cells.add(v);
			}
		}
		View ip = cells.get(0), dial = cells.get(1), backspace = cells.get(2);
		assertEquals("IP", texts(ip).get(0));

		// Each key is found by its own label and tapped in turn, building the number one digit at
		// a time.
		for (char key : "138001380009".toCharArray()) {
			find(root, String.valueOf(key)).performClick();
		}
		assertEquals("138001380009", number.getText().toString());
		// A single tap of backspace drops only the last digit: 138001380009 becomes 13800138000.
		backspace.performClick();
		assertEquals("13800138000", number.getText().toString());
		dial.performClick();
		assertEquals("tel:13800138000", nextStarted().getDataString());
		ip.performClick();
		Intent ipCall = nextStarted();
		assertEquals(Intent.ACTION_CALL, ipCall.getAction());
		// The IP call dials the same number with 17951 put in front: 17951 + 13800138000.
		assertEquals("tel:1795113800138000", ipCall.getDataString());
		// a long press clears the number, and an empty number calls nobody
		backspace.performLongClick();
		assertEquals("", number.getText().toString());
		dial.performClick();
		ip.performClick();
		assertEquals(null, nextStarted());
		// the # key is part of the number called
		for (char key : "10086#2".toCharArray()) {
			find(root, String.valueOf(key)).performClick();
		}
		dial.performClick();
		// getSchemeSpecificPart returns the decoded part of the URI. The check therefore holds
		// when the # reaches the tel URI percent-encoded.
		assertEquals("10086#2", nextStarted().getData().getSchemeSpecificPart());
		ip.performClick();
		assertEquals("1795110086#2", nextStarted().getData().getSchemeSpecificPart());
	}

	// ---------------------------------------------------------------- caller detail

	@Test
	public void callerDetailCallsBackRepliesSendsMyCardAndSavesTheNumber() throws Exception {
		// The card JSON names 李雷 with ME's phone. It is uploaded Base64 encoded and must come back
		// unchanged on the friend's side.
		String friend = "13944440000", card = "{\"per_full_name\":\"李雷\",\"per_phone0\":\"" + ME + "\"}";
		registerUser(friend, "friendpw");
		JSONObject me = registerUser(ME, PWD);
		// my business card, as the card editor uploads it
		assertEquals(0, api("user/qrcode.do", "token", me.getString("token"), "userguid", me.getString("userguid"),
				"cardclass", "1", "content", StringUtils.stringToBase64(card)).getInt("result"));
		// The friend's call is the only entry in the call log, so it is row 0 of the all list.
		addCall(friend, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - DAY, 5);
		FragmentPageContact page = openContactTab(login());

		ListView all = shownCallList(page);
		// Tapping a row starts the caller detail screen with the row's number in the telnum extra.
		// launch then builds that screen from the intent.
		all.performItemClick(all.getChildAt(0), 0, 0);
		Intent open = nextStarted();
		assertEquals(friend, open.getStringExtra("telnum"));
		Activity info = launch(open);
		View screen = info.getWindow().getDecorView();
		assertTrue(texts(screen).contains(friend));

		find(screen, "回拨").performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + friend, call.getDataString());

		find(screen, "回复短信").performClick();
		Intent sms = nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(friend, sms.getStringExtra("address"));

		find(screen, "发送名片").performClick();
		// waitFor polls until the success toast shows.
		waitFor(() -> "发送成功".equals(toast()));
		// the friend receives it
		JSONObject friendLogin = api("user/login.do", "userphone", friend, "userpassword", "friendpw");
		// The senddatetime floor of 2000 and a page size of 1000 make sure the query returns the
		// card just sent.
		JSONArray got = api("sendcard/query.do", "token", friendLogin.getString("token"), "userguid",
				friendLogin.getString("userguid"), "targetuserphone", friend, "senddatetime", "2000-01-01 12:00:00",
				"pagesize", "1000").getJSONArray("list");
		assertEquals(1, got.length());
		assertEquals(ME, got.getJSONObject(0).getString("source_user_phone"));
		// The card content arrives Base64 encoded; decoded, it equals what ME uploaded.
		assertEquals(card, StringUtils.base64ToString(got.getJSONObject(0).getString("card_content_json")));

		// the number is no contact yet: save it as a new one, its number filled in
		find(screen, "保存新人脉").performClick();
		Intent save = nextStarted();
		assertEquals(NewCardActivity.class.getName(), save.getComponent().getClassName());
		// The new-contact form opens with the caller's number already in per_phone0.
		TextView phone0 = launch(save).findViewById(R.id.per_phone0);
		assertEquals(friend, phone0.getText().toString());
	}

	/**
	 * The administrator here never uploaded a card. The wait accepts either toast, so a failure
	 * toast ends the wait early and the assert below reports it.
	 */
	@Test
	public void sendingMyCardBeforeEditingItAsksForTheCard() throws Exception {
		addCall("13944440000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - DAY, 5);
		ListView all = shownCallList(openContactTab(loginAsAdmin()));
		all.performItemClick(all.getChildAt(0), 0, 0);
		find(launch(nextStarted()).getWindow().getDecorView(), "发送名片").performClick();
		waitFor(() -> "请先编辑名片".equals(toast()) || "发送失败".equals(toast()));
		assertEquals("请先编辑名片", toast());
	}

	// ---------------------------------------------------------------- SMS lists

	@Test
	public void smsListsShowNamesOpenTheConversationAndCompose() throws Exception {
		// The phone contact 韩梅梅 gives 13966660000 a name in the list. The sender 10086 has no
		// contact, so its row shows no name.
		addPhoneContact("韩", "梅梅", "13966660000", null, null);
		Calendar afternoon = Calendar.getInstance();
		afternoon.add(Calendar.DAY_OF_MONTH, -1);
		afternoon.set(Calendar.HOUR_OF_DAY, 15);
		afternoon.set(Calendar.MINUTE, 20);
		// t is yesterday at 15:20, in the current second of that minute.
		long t = afternoon.getTimeInMillis();
		addSms("inbox", "10086", "话费余额", t - 60000);
		addSms("inbox", "13966660000", "晚上见", t);
		// The sent reply at t + 1 min is the newest message and is stamped 15:21. Row 0 must show
		// that time after the MM/dd date.
		addSms("sent", "13966660000", "好的", t + 60000);
		FragmentPageContact page = openContactTab(loginAsAdmin());
		page.arrTools.get(1).performClick();

		ListView all = shownSmsList(page);
		// The all list holds 3 rows: two inbox messages and one sent message.
		assertEquals(3, all.getAdapter().getCount());
		List<String> newest = texts(all.getChildAt(0));
		String when = new SimpleDateFormat("MM/dd").format(afternoon.getTime()) + " 15:21";
		assertTrue(newest.toString(), newest.containsAll(List.of("13966660000", "韩梅梅", "好的", when)));
		assertTrue(texts(all.getChildAt(2)).contains("话费余额"));
		assertTrue(!texts(all.getChildAt(2)).contains("韩梅梅"));

		// arrTopMsgTools index 2 is the inbox, index 3 the sent box, index 1 the all list and
		// index 0 compose.
		page.arrTopMsgTools.get(2).performClick();
		ListView inbox = shownSmsList(page);
		assertEquals(2, inbox.getAdapter().getCount());
		assertTrue(texts(inbox.getChildAt(0)).contains("晚上见"));

		page.arrTopMsgTools.get(3).performClick();
		ListView sent = shownSmsList(page);
		assertEquals(1, sent.getAdapter().getCount());
		assertTrue(texts(sent.getChildAt(0)).contains("好的"));
		// Tapping a sent message opens the conversation with its recipient's address.
		sent.performItemClick(sent.getChildAt(0), 0, 0);
		Intent conversation = nextStarted();
		assertEquals(Intent.ACTION_VIEW, conversation.getAction());
		assertEquals("vnd.android-dir/mms-sms", conversation.getType());
		assertEquals("13966660000", conversation.getStringExtra("address"));

		page.arrTopMsgTools.get(0).performClick();
		Intent compose = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertEquals("smsto:", compose.getDataString());
		// Composing leaves the current message list on screen.
		assertEquals(View.VISIBLE, shownSmsList(page).getVisibility());
	}

	@Test
	public void messageListsPageOnScroll() throws Exception {
		// The 23 sent messages load 20 rows first, then the remaining 3 once the list is scrolled
		// to the end.
		FragmentPageContact page = sentListOf23Messages();
		ListView sent = shownSmsList(page);
		assertEquals(20, sent.getAdapter().getCount());
		scrollToEnd(sent);
		assertEquals(23, sent.getAdapter().getCount());
		page.arrTopMsgTools.get(1).performClick();
		ListView all = shownSmsList(page);
		// The all list pages the same 23 messages independently of the sent list.
		scrollToEnd(all);
		assertEquals(23, all.getAdapter().getCount());
	}

	/**
	 * The sent list has its first page loaded before a new message comes in.
	 */
	@Test
	public void aMessageThatCameInShowsOnTopOfAFullListAndRepeatsNoRowOnTheNextPage() throws Exception {
		FragmentPageContact page = sentListOf23Messages();
		assertTrue(texts(shownSmsList(page).getChildAt(0)).contains("第0条"));
		Thread.sleep(1100);
		addSms("sent", "13966660000", "到了吗", System.currentTimeMillis());
		Thread.sleep(1100);
		page.arrTools.get(1).performClick();
		ListView sent = shownSmsList(page);
		assertTrue(texts(sent.getChildAt(0)).contains("到了吗"));
		scrollToEnd(sent);
		// 20 loaded rows, 1 new message and the 3 remaining old ones: 24. The last row, at index
		// 23, is the oldest message, 第22条, so no row is repeated.
		assertEquals(24, sent.getAdapter().getCount());
		assertEquals("第22条", ((TSmsEntity) sent.getAdapter().getItem(23)).getBody());
	}

	/**
	 * Each tap of the messages tool rechecks for new messages.
	 */
	@Test
	public void messagesThatCameInShowOnceAfterTappingTheMessagesToolAgain() throws Exception {
		FragmentPageContact page = openContactTab(loginAsAdmin());
		page.arrTools.get(1).performClick();
		assertEquals(0, shownSmsList(page).getAdapter().getCount());

		Thread.sleep(1100);
		addSms("inbox", "10086", "话费余额", System.currentTimeMillis());
		Thread.sleep(1100);
		page.arrTools.get(1).performClick();
		// Two taps in a row must not add the same new message twice, so the count stays at 1.
		page.arrTools.get(1).performClick();
		assertEquals(1, shownSmsList(page).getAdapter().getCount());

		addSms("inbox", "13966660000", "到了吗", System.currentTimeMillis());
		Thread.sleep(1100);
		page.arrTools.get(1).performClick();
		ListView all = shownSmsList(page);
		// The second new message joins the first: 2 rows, the newest on top.
		assertEquals(2, all.getAdapter().getCount());
		assertTrue(texts(all.getChildAt(0)).contains("到了吗"));
		page.arrTopMsgTools.get(2).performClick();
		// The inbox list also shows the new inbox message at its top.
		assertTrue(texts(shownSmsList(page).getChildAt(0)).contains("到了吗"));
	}

	// ---------------------------------------------------------------- rules and mistakes

	@Test
	public void aNewCallOnAnEmptyCallLogShowsOnceAfterReTaps() throws Exception {
		// The call log starts empty, so the first list shows 0 rows.
		FramageMainTabActivity main = loginAsAdmin();
		FragmentPageContact page = openContactTab(main);
		assertEquals(0, shownCallList(page).getAdapter().getCount());
		Thread.sleep(1100);
		addCall("13977770000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 10);
		Thread.sleep(1100);
		tab(0);
		// Two re-taps still leave a single row for the one new call.
		tab(0);
		assertEquals(1, shownCallList(page).getAdapter().getCount());
	}

	@Test
	public void onlyTheAdministratorSeesTheCallsAndMessagesTab() throws Exception {
		registerUser("13855550000", "otherpw");
		loginAsAdmin();
		login("13855550000", "otherpw");
		tab(0);
		assertEquals("只有管理员才有权限查看", toast());
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void aCallWithoutNumberOpensNothing() throws Exception {
		// An empty number is refused both on tap and on a left swipe, each with its own toast.
		addCall("", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - DAY, 5);
		FragmentPageContact page = openContactTab(loginAsAdmin());
		ListView all = shownCallList(page);
		all.performItemClick(all.getChildAt(0), 0, 0);
		assertEquals("号码不能为空", toast());
		swipe(all, 0, -(MyApplication.getMyApp().getCssManage().H + 10));
		assertEquals("没有电话号码", toast());
		assertEquals(null, nextStarted());
	}

	@Test
	public void callerDetailOfAKnownNumberShowsTheContact() throws Exception {
		// The contact's number sits in per_phone1, not per_phone0, and the caller detail still
		// finds the contact by it.
		addCall("13922220000", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() - DAY, 0);
		FramageMainTabActivity main = loginAsAdmin();
		TPerAddrListEntity wang = new TPerAddrListEntity();
		wang.setPerFullName("王五");
		wang.setPerUnitName("华信公司");
		wang.setPerPhone1("13922220000");
		userDb().saveBindingId(wang);
		FragmentPageContact page = openContactTab(main);
		page.arrTopTelTools.get(4).performClick();
		ListView missed = shownCallList(page);
		missed.performItemClick(missed.getChildAt(0), 0, 0);
		List<String> shown = texts(launch(nextStarted()).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("王五") && shown.contains("华信公司") && shown.contains("回拨"));
		// A known number does not offer to save a new contact.
		assertTrue(!shown.contains("保存新人脉"));
	}

	// ---------------------------------------------------------------- helpers

	/** 23 messages sent a day ago (第0条 the newest), shown in the 联系 tab's list of sent messages. */
	private FragmentPageContact sentListOf23Messages() throws Exception {
		// Message i is addressed to 1390000 plus its padded index and sent i minutes before t. 第0条
		// is therefore the newest and 第22条 the oldest.
		long t = System.currentTimeMillis() - DAY;
		for (int i = 0; i < 23; i++) {
			addSms("sent", "1390000" + String.format("%04d", i), "第" + i + "条", t - i * 60000L);
		}
		FragmentPageContact page = openContactTab(loginAsAdmin());
		// The messages tool comes first, then the sent-box filter inside it.
		page.arrTools.get(1).performClick();
		page.arrTopMsgTools.get(3).performClick();
		return page;
	}

	/** The message list the page shows now. */
	static ListView shownSmsList(FragmentPageContact page) {
		waitFor(() -> true);
		ListView shown = null;
		for (View v : page.arrListSmsViews) {
			if (v.getVisibility() == View.VISIBLE) {
				// Exactly one list of arrListSmsViews may be visible; a second visible list fails
				// the test here.
				assertTrue("one list shown", shown == null);
				shown = (ListView) v;
			}
		}
		assertNotNull(shown);
		return shown;
	}

	/** A contact as the app keeps it in the user's database. */
	static int saveContact(String name, String phone) throws Exception {
		TPerAddrListEntity p = new TPerAddrListEntity();
		// The contact is bound to the logged-in user's guid read from preferences.
		p.setUserGuid(sp().getGuid());
		p.setPerFullName(name);
		p.setPerPhone0(phone);
		userDb().saveBindingId(p);
		// getId is the id that saveBindingId assigned while saving.
		return p.getId();
	}

	/** A finger drawn slowly across a row of the list by dx pixels (negative: to the left). */
	static void swipe(ListView list, int row, int dx) {
		waitFor(() -> true);
		// getChildAt counts only on-screen children, so the row's adapter position is offset by
		// the first visible position.
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		// The touch runs through the horizontal centre of the list at the row's vertical middle.
		float x = list.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t0 = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			// Ten moves, 200 ms apart, each covering a tenth of dx. For dx = -110, x steps by -11
			// to a final x - 110.
			list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 200, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y, 0));
		}
		// UP lands at the full distance, 2,200 ms after DOWN.
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + steps * 200 + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
		waitFor(() -> true);
	}

	/** Registers a user at the backend as RegistrationActivity does; answers the backend's login reply. */
	static JSONObject registerUser(String phone, String password) throws Exception {
		register(phone, password);
		// The login reply carries the token and userguid that later backend calls need.
		return api("user/login.do", "userphone", phone, "userpassword", password);
	}

	/** Registers ME and logs in through LoginActivity: the first account on the device, the administrator. */
	FramageMainTabActivity loginAsAdmin() throws Exception {
		registerUser(ME, PWD);
		return login();
	}

	FramageMainTabActivity login() throws Exception {
		return login(ME, PWD);
	}

	/** Logs in through LoginActivity (typed phone and password, 登录) and opens the main screen. */
	FramageMainTabActivity login(String phone, String password) throws Exception {
		FramageMainTabActivity main = logIn(phone, password);
		// Every intent the login started is drained, so later nextStarted calls see only the ones
		// the test itself causes.
		while (nextStarted() != null) {
			// the first login also opens the own card for editing; not followed here
		}
		return main;
	}

	static FragmentPageContact openContactTab(FramageMainTabActivity main) {
		tab(0);
		// The fragment is looked up by its tag 联系 in the main activity's fragment manager.
		FragmentPageContact page = (FragmentPageContact) main.getSupportFragmentManager().findFragmentByTag("联系");
		// The wait covers both the all-calls and all-messages adapters, since tests read either
		// list right after this.
		waitFor(() -> page.lvTelAll.getAdapter() != null && page.lvAllSms.getAdapter() != null);
		return page;
	}

	/** The call list the page shows now. */
	static ListView shownCallList(FragmentPageContact page) {
		waitFor(() -> true);
		ListView shown = null;
		for (View v : page.arrListViews) {
			if (v.getVisibility() == View.VISIBLE) {
				// Exactly one of arrListViews may be visible; a second visible list fails here.
				assertTrue("one list shown", shown == null);
				shown = (ListView) v;
			}
		}
		assertNotNull(shown);
		return shown;
	}

	static TPerReadCallEntity call(ListView list, int row) {
		// Adapter items of the call lists are TPerReadCallEntity rows.
		return (TPerReadCallEntity) list.getAdapter().getItem(row);
	}

	static void scrollToEnd(ListView list) {
		// Selecting the last loaded row scrolls to the end and makes the list load its next page.
		// On an empty adapter the index is -1.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> true);
	}
}
