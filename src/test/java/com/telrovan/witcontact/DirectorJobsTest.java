/*
 * Tests tab 导师, tab 名录 and the contact picker. Tab 导师 is a WebView page that talks to the app
 * through a JavaScript bridge named externalfun. The tests call that bridge directly, and jsCall
 * reads the app's answer back from the last javascript: URL the WebView loaded. Contacts are
 * written straight into the user database as the phone import writes them. Setting
 * FragmentPageDirector.blImport, then switching away from tab 1 and back, makes 名录 reload.
 * Activities started for a result are launched by hand and their results passed back with
 * receiveResult. loggedInTabs must run first in each test.
 */
package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Tab 导师 and tab 名录 and the contact picker SelectCardsActivity. */
public class DirectorJobsTest extends AppTestBase {

	/**
	 * The account loggedInTabs registers and logs in; queryInfo must report this number as my
	 * card's user_phone.
	 */
	static final String ME = "13811112222", PWD = "pw1234";

	// ---------------------------------------------------------------- tab 导师

	@Test
	public void tutorPageReadsAndStoresMyCardAndGroupsAndOpensModules() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		tab(3);
		FragmentPageTeacher page = (FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师");
		ShadowWebView web = shadowOf(page.webView);
		// Tab 导师 loads c7.html from the app's assets.
		assertEquals("file:///android_asset/wit/c/c7.html", web.getLastLoadedUrl());
		String html = asset(tabs, "wit/c/c7.html");
		// The page itself asks for my data through queryInfo with the callback name onQuery.
		assertTrue(html.contains("externalfun.queryInfo('onQuery')"));
		// the tab tapped again reloads it
		tab(3);
		// Tapping the tab a second time reloads the page once rather than loading it again.
		assertEquals(1, web.getReloadInvocations());
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) web.getJavascriptInterface("externalfun");

		// 读取资料: the page gets my card and the groups
		bridge.queryInfo("onQuery");
		List<String> args = jsCall(web, "onQuery");
		// The first argument is my card as JSON, split into per_addr_list, per_privacy and
		// per_social_infor.
		JSONObject info = new JSONObject(args.get(0));
		assertEquals(ME, info.getJSONObject("per_addr_list").getString("user_phone"));
		// The second argument wraps the categories: its list.json is Base64 of a JSON object whose
		// list holds the arrays cata and group.
		JSONObject classes = new JSONObject(StringUtils.base64ToString(new JSONObject(args.get(1)).getJSONObject("list").getString("json")));
		assertTrue(classes.getJSONObject("list").getJSONArray("cata").length() > 0);
		assertTrue(classes.getJSONObject("list").getJSONArray("group").length() > 0);

		// 保存资料: the form's fields put into what was read, sent back as the page sends them
		info.getJSONObject("per_addr_list").put("per_last_name", "钱").put("per_first_name", "学森").put("per_unit_name", "航天院")
				.put("per_dept", "五部").put("per_position", "院长");
		// The edited form is sent as one JSON string with the same three parts that queryInfo
		// returned.
		info.getJSONObject("per_privacy").put("per_occupation", "科学家");
		info.getJSONObject("per_social_infor").put("per_motto", "求实").put("per_contact_purpose", "交流").put("per_giving_field", "航天");
		bridge.updateInfo(new JSONObject().put("per_addr_list", info.get("per_addr_list")).put("per_privacy", info.get("per_privacy"))
				.put("per_social_infor", info.get("per_social_infor")).toString(), "onUpdated");
		// Waiting for the callback ensures the save is done before the database is read.
		jsCall(web, "onUpdated");
		DbUtils db = userDb();
		// My own card is the row with per_private = 1.
		TPerAddrListEntity me = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
		assertEquals("钱", me.getPerLastName());
		assertEquals("学森", me.getPerFirstName());
		assertEquals("航天院", me.getPerUnitName());
		assertEquals("五部", me.getPerDept());
		assertEquals("院长", me.getPerPosition());
		// The privacy and social rows hang off my card through per_addr_list_id.
		TPerPrivacyEntity privacy = db.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", me.getId()));
		assertEquals("科学家", privacy.getPerOccupation());
		TPerSocialInforEntity social = db.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", me.getId()));
		assertEquals("求实", social.getPer_motto());
		assertEquals("交流", social.getPerContactPurpose());
		assertEquals("航天", social.getPerGivingField());

		// 保存分类: the text area's JSON (a class added), Base64 as the page encodes it
		classes.getJSONObject("list").getJSONArray("cata").put("校友");
		// The edited categories go back Base64 encoded.
		bridge.updateClass(StringUtils.stringToBase64(classes.toString()), "onClassUpdated");
		jsCall(web, "onClassUpdated");
		// Categories and groups are kept apart in preferences, each Base64 encoded. The new
		// category shows in the first, and the group array is kept unchanged in the second.
		assertTrue(StringUtils.base64ToString(sp().getCateData()).contains("校友"));
		assertEquals(classes.getJSONObject("list").getJSONArray("group").toString(),
				new JSONObject(StringUtils.base64ToString(sp().getGroupData())).getJSONArray("group").toString());

		// the module buttons
		bridge.goModule("person");
		// person opens my own card in NewCardActivity with isMyself = 1.
		Intent person = nextStarted();
		assertEquals(NewCardActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(1, person.getIntExtra("isMyself", 0));
		assertEquals(ShareCheckedActivity.class.getName(), module(bridge, "share"));
		bridge.goModule("copy");
		Intent copy = nextStarted();
		assertEquals(CopyActivity.class.getName(), copy.getComponent().getClassName());
		// copy hands CopyActivity the id of my card.
		assertEquals(me.getId(), copy.getIntExtra("perId", 0));
		assertEquals(RecommendActivity.class.getName(), module(bridge, "recommend"));
		bridge.goModule("ps");
		waitFor(() -> true);
		// ps switches to tab 2, and cata below switches to tab 1.
		assertEquals(2, FramageMainTabActivity.mTabHost.getCurrentTab());
		bridge.goModule("cata");
		waitFor(() -> true);
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void aNameSavedOnTheTutorPageShowsInTheDirectoryUnderItsLetter() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		FragmentPageDirector list = (FragmentPageDirector) tabs.getSupportFragmentManager().findFragmentByTag("名录");
		tab(3);
		ShadowWebView web = shadowOf(((FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师")).webView);
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) web.getJavascriptInterface("externalfun");
		bridge.queryInfo("onQuery");
		// Only the name is changed; every other field goes back exactly as it was read.
		JSONObject info = new JSONObject(jsCall(web, "onQuery").get(0));
		info.getJSONObject("per_addr_list").put("per_last_name", "钱").put("per_first_name", "学森");
		bridge.updateInfo(info.toString(), "onUpdated");
		jsCall(web, "onUpdated");

		tab(1);
		// My card is the only row, now under the letter Q.
		assertEquals(List.of("[Q]钱学森"), rows(list.listView));
	}

	@Test
	public void aMottoWithQuotesReachesTheTutorPageWhole() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		tab(3);
		ShadowWebView web = shadowOf(((FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师")).webView);
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) web.getJavascriptInterface("externalfun");
		bridge.queryInfo("onQuery");
		JSONObject info = new JSONObject(jsCall(web, "onQuery").get(0));
		// A motto with an apostrophe and double quotes must survive the round trip through the
		// javascript: URL.
		info.getJSONObject("per_social_infor").put("per_motto", "Don't \"quit\"");
		bridge.updateInfo(info.toString(), "onUpdated");
		jsCall(web, "onUpdated");

		bridge.queryInfo("onRead");
		List<String> args = jsCall(web, "onRead");
		// Two arguments show that the quotes did not split or break the call.
		assertEquals(2, args.size());
		assertEquals("Don't \"quit\"", new JSONObject(args.get(0)).getJSONObject("per_social_infor").getString("per_motto"));
	}

	// 复制 from 导师: the page reads my card when it loads, so a first 复制 carries my card's id
	@Test
	public void tutorPageReadsMyCardOnLoadSoCopyCarriesItsId() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		tab(3);
		// The page calls queryInfo on load; the next bridge call replays that before 复制 is tapped.
		assertTrue(asset(tabs, "wit/c/c7.html").contains("<body onload=\"queryInfo()\">"));
		ShadowWebView web = shadowOf(((FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师")).webView);
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) web.getJavascriptInterface("externalfun");
		// the page's load played: queryInfo('onQuery'), then a tap on 复制
		bridge.queryInfo("onQuery");
		jsCall(web, "onQuery");
		bridge.goModule("copy");
		TPerAddrListEntity me = userDb().findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
		// After the load, 复制 carries my card's id as perId.
		assertEquals(me.getId(), nextStarted().getIntExtra("perId", 0));
	}

	// ---------------------------------------------------------------- tab 名录

	@Test
	public void directoryListsInLetterSectionsOpensAContactReloadsAfterAnEditAndOpensOneFromTheCallLog() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		// After login, tab 1 (名录) is the current tab.
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
		FragmentPageDirector page = (FragmentPageDirector) tabs.getSupportFragmentManager().findFragmentByTag("名录");
		// contacts stored as the phone import stores them, which then flags the list for a reload
		tab(2);
		int zhang = addContact("张三", "13900000001");
		addContact("李四", "13900000002");
		addContact("刘备", "13900000003");
		addContact("王五", "13900000004");
		FragmentPageDirector.blImport = true;
		tab(1);
		// Rows are grouped under letter headers, and my own card shows as 自己 under #. Position 3
		// is 张三.
		assertEquals(List.of("[L]刘备", "李四", "[W]王五", "[Z]张三", "[#]自己"), rows(page.listView));

		// a tap opens the contact; edited and saved there, the list shows the new name
		Thread.sleep(600); // the double-tap guard
		// Position 3 of the rows above is 张三.
		page.listView.performItemClick(null, 3, 0);
		Intent open = nextStarted();
		assertEquals(NewCardActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(zhang, open.getIntExtra("cardId", 0));
		Activity card = launch(open);
		View form = card.getWindow().getDecorView();
		// addContact stored the first character as the last name: 张.
		assertEquals("张", ((android.widget.EditText) form.findViewById(R.id.per_last_name)).getText().toString());
		((android.widget.EditText) form.findViewById(R.id.per_first_name)).setText("三丰");
		// A second wait before 保存, as before the tap.
		Thread.sleep(600);
		find(form, "保存").performClick();
		waitFor(card::isFinishing);
		// After the save, row 3 shows the new full name 张三丰.
		assertEquals("[Z]张三丰", rows(page.listView).get(3));

		// swiped on a call from 王五 in tab 联系, the call row opens him here
		addCall("13900000004", android.provider.CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 30);
		tab(0);
		FragmentPageContact calls = (FragmentPageContact) tabs.getSupportFragmentManager().findFragmentByTag("联系");
		// The wait is for the one call to be loaded before swiping it.
		waitFor(() -> calls.lvTelAll.getAdapter() != null && calls.lvTelAll.getAdapter().getCount() == 1);
		swipe(calls.lvTelAll, 0, -MyApplication.getMyApp().getCssManage().H);
		waitFor(() -> true);
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
		Intent shown = nextStarted();
		assertEquals(NewCardActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(contact("王五").getId(), shown.getIntExtra("cardId", 0));
		// Once the card has opened, telPerId is back to -1.
		assertEquals(-1, FragmentPageDirector.telPerId);
	}

	// ---------------------------------------------------------------- 名录 selection and the check list

	@Test
	public void severalSelectedGoToTheCheckListWhoseToolsActAndWhoseOkReturnsTheRest() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		FragmentPageDirector page = (FragmentPageDirector) tabs.getSupportFragmentManager().findFragmentByTag("名录");
		tab(2);
		// The ids are kept to check the order and content of what each screen hands on.
		int li = addContact("李四", "13900000002");
		int liu = addContact("刘备", "13900000003");
		int wang = addContact("王五", "13900000004");
		FragmentPageDirector.blImport = true;
		tab(1);

		// a long press starts selecting, taps add more
		page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 0, 0);
		page.listView.performItemClick(null, 1, 0);
		page.listView.performItemClick(null, 2, 0);
		View tabView = tabs.getWindow().getDecorView();
		assertTrue(texts(tabView).contains("已选3个"));
		Thread.sleep(600);
		find(tabView, "确定").performClick();
		Intent toList = nextStarted();
		assertEquals(CheckListActivity.class.getName(), toList.getComponent().getClassName());
		// The ids follow list order, not tap order: 刘备, 李四, 王五.
		assertEquals(List.of(liu, li, wang), ids(toList.getStringExtra("ids")));

		Activity list = launch(toList);
		View root = list.getWindow().getDecorView();
		com.telrovan.custom.SlideCutListView shown = ((CheckListActivity) list).listViewCol;
		assertEquals(3, shown.getAdapter().getCount());
		// 加我 puts my own card on top
		find(root, "加我").performClick();
		// 加我 adds my own card (per_private 1) at index 0: 3 + 1 = 4 rows.
		assertEquals(4, shown.getAdapter().getCount());
		assertEquals(1, ((TPerAddrListEntity) shown.getAdapter().getItem(0)).getPerPrivate());
		// a row swiped away leaves the list (李四, now second)
		assertEquals("李四", ((TPerAddrListEntity) shown.getAdapter().getItem(1)).getPerFullName());
		// The swipe at position 1 removes 李四, leaving 3 rows.
		swipe(shown, 1, MyApplication.getMyApp().getCssManage().H);
		assertEquals(3, shown.getAdapter().getCount());
		int me = ((TPerAddrListEntity) shown.getAdapter().getItem(0)).getId();
		// 分享, 批设 and 粘并 take what is left
		find(root, "分享").performClick();
		Intent share = nextStarted();
		assertEquals(ShareCheckedActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(List.of(me, liu, wang), ids(share.getStringExtra("ids")));
		find(root, "批设").performClick();
		// 批设 opens a popup rather than a screen.
		assertTrue(latestPopup().isShowing());
		find(root, "粘并").performClick();
		Intent merge = nextStarted();
		assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
		assertEquals(List.of(me, liu, wang), ids(merge.getStringExtra("ids")));
		// in the merge screen 刘备 (right) is deleted; back, the list drops him
		Activity merging = launch(merge);
		List<View> titles = new ArrayList<>();
		withTag(merging.getWindow().getDecorView(), "W51", titles);
		// On the merge screen, views tagged W51 are collected in tree order, then the one at index
		// 3 and the one at index 0 are tapped.
		titles.get(3).performClick();
		titles.get(0).performClick();
		// The merge screen's result code and intent are handed back to the check list by hand
		// through receiveResult.
		shadowOf(list).receiveResult(merge, shadowOf(merging).getResultCode(), shadowOf(merging).getResultIntent());
		// With 刘备 merged away, 2 rows remain.
		assertEquals(2, shown.getAdapter().getCount());

		// OK: the list's selection is what was left, 刘备 gone from it
		find(root, "OK").performClick();
		assertTrue(list.isFinishing());
		waitFor(() -> true);
		// OK hands the remaining 2 back to the 名录 selection.
		assertTrue(texts(tabView).contains("已选2个"));
		// rows puts a letter header in front of some names, so endsWith catches 刘备 with or without
		// one.
		assertTrue(rows(page.listView).stream().noneMatch(r -> r.endsWith("刘备")));
		Thread.sleep(600);
		find(tabView, "确定").performClick();
		// The selection now hands on my card and 王五 only.
		assertEquals(List.of(me, wang), ids(nextStarted().getStringExtra("ids")));

		// 续选 or the tool row's 确定 without a change goes back keeping the selection; 清空 ends selecting
		list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class).putExtra("ids", "[" + li + "]"));
		find(list.getWindow().getDecorView(), "续选").performClick();
		assertTrue(list.isFinishing());
		list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class).putExtra("ids", "[" + li + "]"));
		find(list.getWindow().getDecorView(), "确定").performClick();
		assertTrue(list.isFinishing());
		waitFor(() -> true);
		// 确定 with no change keeps 名录 in selecting mode.
		assertTrue(FragmentPageDirector.blIsSelected);
		list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class).putExtra("ids", "[" + li + "]"));
		find(list.getWindow().getDecorView(), "清空").performClick();
		waitFor(() -> true);
		assertTrue(!FragmentPageDirector.blIsSelected);
		// 清空 ends selecting, and the tool row with 确定 disappears.
		assertTrue(!texts(tabView).contains("确定"));
	}

	/** The check list's limits: share at most 100, merge at least 2; nothing selected is not handed on; back ends selecting. */
	@Test
	public void checkListRefusesToShareMoreThan100OrMergeOneAndTheListWantsASelection() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		FragmentPageDirector page = (FragmentPageDirector) tabs.getSupportFragmentManager().findFragmentByTag("名录");
		List<Integer> many = new ArrayList<>();
		// 101 contacts, numbered 13900000000 to 13900000100 by the %08d padding.
		for (int i = 0; i < 101; i++) {
			many.add(addContact("客户" + i, "139" + String.format("%08d", i)));
		}
		// List.toString gives "[a, b, ...]", which parses as a JSON array of ids.
		Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class).putExtra("ids", many.toString()));
		find(list.getWindow().getDecorView(), "分享").performClick();
		// 101 exceeds the share limit of 100, so nothing starts.
		assertEquals("一次最多分享100个", toast());
		assertEquals(null, nextStarted());

		list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class).putExtra("ids", "[" + many.get(0) + "]"));
		find(list.getWindow().getDecorView(), "粘并").performClick();
		// A single card cannot be merged.
		assertEquals("至少要有2个", toast());
		assertEquals(null, nextStarted());

		// in the list, a selection tapped off again leaves nothing to hand on
		FragmentPageDirector.blImport = true;
		tab(2);
		// Switching away and back reloads the list with the 101 contacts.
		tab(1);
		page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 0, 0);
		// The long press selected position 0, and the tap on it deselects it, so nothing is left
		// to hand on.
		page.listView.performItemClick(null, 0, 0);
		Thread.sleep(600);
		find(tabs.getWindow().getDecorView(), "确定").performClick();
		assertEquals("请先选中", toast());
		assertEquals(null, nextStarted());
		// back leaves selecting, not the app
		tabs.onBackPressed();
		// Back only leaves selecting mode; the main activity keeps running.
		waitFor(() -> true);
		assertTrue(!FragmentPageDirector.blIsSelected);
		assertTrue(!texts(tabs.getWindow().getDecorView()).contains("确定"));
		assertTrue(!tabs.isFinishing());
	}

	// ---------------------------------------------------------------- SelectCardsActivity

	@Test
	public void contactPickerReturnsThePickedRowsToItsCallerAndPreChecksWhatTheCallerHas() throws Exception {
		loggedInTabs();
		addContact("张三", "13900000001");
		addContact("李四", "13900000002");
		int wang = addContact("王五", "13900000004");
		// The shadow TelephonyManager reports a ready SIM for the SMS send below.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);

		// 推荐给好友: the pick icon, two contacts picked, their names shown, the texts go to their phones
		RecommendActivity recommend = (RecommendActivity) launch(new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class));
		// The wait before tapping the pick icon, as elsewhere before a tap.
		Thread.sleep(600);
		recommend.imgCheck.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = pickerStarted(recommend);
		// The recommend screen asks the picker for a result with request code 1.
		assertEquals(1, pick.requestCode);
		SelectCardsActivity picker = (SelectCardsActivity) launch(pick.intent);
		tapRow(picker, "李四");
		tapRow(picker, "张三");
		find(picker.getWindow().getDecorView(), "OK").performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		JSONObject first = new JSONArray(result.getStringExtra("retJson")).getJSONObject(0);
		// The result lists the rows in tap order: 李四 first, then 张三.
		assertEquals(contact("李四").getId(), first.getInt("id"));
		// addContact sets no nickname, so per_nick_name comes back as an empty string.
		assertEquals("", first.getString("per_nick_name"));
		shadowOf(recommend).receiveResult(pick.intent, shadowOf(picker).getResultCode(), result);
		// The picked names fill the phone field joined by commas.
		assertEquals("李四,张三", recommend.etPhone.getTextValue());
		Thread.sleep(600);
		find(recommend.getWindow().getDecorView(), "发送").performClick();
		waitFor(() -> "发送成功".equals(toast()));
		// A text must land in the SMS store for each picked contact's phone.
		waitFor(() -> smsTo("13900000002") && smsTo("13900000001"));

		// 分享: the picker opens with the contacts already chosen checked
		ShareCheckedActivity share = (ShareCheckedActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShareCheckedActivity.class));
		// The share screen's pick icon is found by its drawable, abm.
		pickIcon(share.getWindow().getDecorView()).performClick();
		pick = pickerStarted(share);
		picker = (SelectCardsActivity) launch(pick.intent);
		tapRow(picker, "王五");
		find(picker.getWindow().getDecorView(), "OK").performClick();
		shadowOf(share).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		pickIcon(share.getWindow().getDecorView()).performClick();
		pick = pickerStarted(share);
		// The second pick passes the already chosen 王五 in checkIds.
		assertEquals(List.of(wang), ids(pick.intent.getStringExtra("checkIds")));
		picker = (SelectCardsActivity) launch(pick.intent);
		find(picker.getWindow().getDecorView(), "OK").performClick();
		JSONArray again = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("retJson"));
		// OK with no change returns only the pre-checked 王五.
		assertEquals(1, again.length());
		assertEquals("王五", again.getJSONObject(0).getString("per_full_name"));
	}

	// ---------------------------------------------------------------- helpers

	/** The picker the activity started last, with its request code. */
	static org.robolectric.shadows.ShadowActivity.IntentForResult pickerStarted(Activity caller) {
		org.robolectric.shadows.ShadowActivity.IntentForResult next;
		// Intents started for a result are taken from the queue in order, and ones not aimed at
		// SelectCardsActivity are skipped. If none is found, an AssertionError is thrown.
		while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent().getClassName().equals(SelectCardsActivity.class.getName())) {
				return next;
			}
		}
		throw new AssertionError("no picker started");
	}

	/** The contact-picker icon (drawable abm) under a view. */
	static View pickIcon(View root) {
		// Depth first, the first ImageView whose drawable was created from R.drawable.abm is
		// returned. If no view matches, the search returns null.
		if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
				&& shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.abm) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View hit = pickIcon(((ViewGroup) root).getChildAt(i));
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** Taps the picker's row that shows that name. */
	static void tapRow(SelectCardsActivity picker, String name) {
		// The adapter is scanned by full name. The row's view must show the name before the row is
		// clicked by its position.
		for (int i = 0; i < picker.listView.getAdapter().getCount(); i++) {
			if (name.equals(((TPerAddrListEntity) picker.listView.getAdapter().getItem(i)).getPerFullName())) {
				assertTrue(texts(picker.listView.getAdapter().getView(i, null, picker.listView)).contains(name));
				picker.listView.performItemClick(null, i, 0);
				return;
			}
		}
		// No row with that name exists, so the test fails here.
		throw new AssertionError("no row " + name);
	}

	/** Whether the phone's SMS store holds a text sent to that number. */
	static boolean smsTo(String number) {
		try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(android.net.Uri.parse("content://sms"), null, "address=?", new String[] { number }, null)) {
			return c != null && c.getCount() > 0;
		}
	}

	static void withTag(View root, String tag, List<View> out) {
		// Matches are collected in preorder, root first, then its children.
		if (tag.equals(root.getTag())) {
			out.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			withTag(((ViewGroup) root).getChildAt(i), tag, out);
		}
	}

	/** A contact row as the phone import stores it. */
	static int addContact(String fullName, String phone) throws Exception {
		TPerAddrListEntity e = new TPerAddrListEntity();
		// The first character becomes the last name and the rest the first name: 张三 gives 张 and 三.
		e.setPerLastName(fullName.substring(0, 1));
		e.setPerFirstName(fullName.substring(1));
		e.setPerFullName(fullName);
		// The pinyin initials are what 名录 sorts and groups the contact by.
		e.setPerPinyin(PinYin.getPYFisrt(fullName));
		e.setPerPhone0(phone);
		e.setUserphone(phone);
		userDb().saveBindingId(e);
		return e.getId();
	}

	/** The rows of the 名录 list as shown: "[X]name" where a letter header opens a section. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row view is built for each position and its texts are read in order.
			List<String> t = texts(list.getAdapter().getView(i, null, list));
			// The name is the text right after the label 电话.
			String name = t.get(t.indexOf("电话") + 1);
			// A first text of 详情 means the row has no header. Otherwise that text is the header
			// letter: "L" and 刘备 give "[L]刘备".
			out.add(t.get(0).equals("详情") ? name : "[" + t.get(0) + "]" + name);
		}
		return out;
	}

	static List<Integer> ids(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) {
			out.add(arr.getInt(i));
		}
		return out;
	}

	/** A sideways swipe on a row, as the list reports it to its listener (leg = distance). */
	static void swipe(com.telrovan.custom.SlideCutListView list, int position, int leg) throws Exception {
		// The private mRemoveListener is read by reflection, and its removeItem is called with a
		// null view, as the list would on a swipe.
		java.lang.reflect.Field f = com.telrovan.custom.SlideCutListView.class.getDeclaredField("mRemoveListener");
		f.setAccessible(true);
		((com.telrovan.custom.SlideCutListView.RemoveListener) f.get(list)).removeItem(null, position, leg);
	}

	static String asset(Activity a, String path) throws Exception {
		try (InputStream in = a.getAssets().open(path)) {
			// The asset is decoded as UTF-8 so its Chinese text compares correctly.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Waits for the app to call the page's JavaScript function and returns its string arguments as the page reads them. */
	static List<String> jsCall(ShadowWebView web, String fun) throws Exception {
		String prefix = "javascript:" + fun + "(";
		// The wait lasts until the last loaded URL is a call to fun.
		waitFor(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith(prefix));
		String url = web.getLastLoadedUrl();
		// The text between "fun(" and the closing ");" is wrapped in brackets and parsed as a JSON
		// array. For example, javascript:onQuery("a","b"); gives ["a","b"]. Each argument must
		// therefore be a valid JSON string literal.
		JSONArray args = new JSONArray("[" + url.substring(prefix.length(), url.length() - ");".length()) + "]");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < args.length(); i++) {
			out.add(args.getString(i));
		}
		return out;
	}

	static String module(FragmentPageTeacher.JavaScriptObject bridge, String name) {
		bridge.goModule(name);
		// The class name of the screen the module started.
		return nextStarted().getComponent().getClassName();
	}

	/** Registers ME at the backend as RegistrationActivity does, logs in through LoginActivity, opens the tabs. */
	FramageMainTabActivity loggedInTabs() throws Exception {
		register(ME, PWD);
		FramageMainTabActivity tabs = logIn(ME, PWD);
		// a user's first login opens his own card
		assertEquals(NewCardActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(() -> true);
		return tabs;
	}
}
