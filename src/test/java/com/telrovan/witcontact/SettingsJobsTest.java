/*
 * Drives the settings screens of the app end to end under Robolectric. Each test logs an account
 * in and taps the tab screen's header logo to open settings. It then works one branch (skin, start
 * tab, hand and screen toggles, system flags, data clearing, help, feedback or invitations) and
 * checks saved preferences, database rows, backend records, toasts and sent SMS. Screens are built
 * by hand from recorded intents: openForResult pauses the caller and starts the next screen, and
 * returnTo destroys the finished one, hands its result back and resumes the caller. A screen
 * opened with openForResult must therefore be finished and passed to returnTo before its caller is
 * checked again.
 */
package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.google.gson.JsonObject;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Appearance, settings, help, feedback and invitations, from the tab screen's logo on. */
public class SettingsJobsTest extends AppTestBase {

	/**
	 * Account used by most tests; it also names the user's own database file, this value plus
	 * "_witcontact.db", which the clear-data test opens directly.
	 */
	private static final String PHONE = "13800000001";
	private static final String PWD = "secret1";

	/**
	 * Controller of each screen that open() built, keyed by the activity, so openForResult can
	 * pause a caller and returnTo can destroy a finished screen and resume its caller; an activity
	 * not started through open() has no entry here.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	@Test
	public void skinColourChangesTitleTabAndToolbarAndIsKept() throws Exception {
		Activity tabs = login(PHONE, PWD);
		click(FramageMainTabActivity.mTabHost.getTabWidget().getChildAt(2)); // 收发
		Activity settings = openForResult(tabs, logo());
		Activity skin = openForResult(settings, withText(settings, "皮肤"));
		// Picking a skin finishes the skin screen, and the two returnTo calls carry its result
		// back through settings to the tab screen.
		click(withText(skin, "流金"));
		returnTo(settings, skin);
		returnTo(tabs, settings);

		// The skin's first colour "#E66A12" shows on the tab host as the ARGB int 0xFFE66A12, the
		// stored six hex digits with a full alpha byte FF in front.
		assertEquals(0xFFE66A12, color(FramageMainTabActivity.mTabHost));
		FragmentPageReceive receive = (FragmentPageReceive) ((FragmentActivity) tabs).getSupportFragmentManager()
				.findFragmentByTag("收发");
		// The second colour of the same skin, "#FFB663", goes to the toolbar of the fragment
		// tagged 收发, the tab clicked above.
		assertEquals(0xFFFFB663, color(receive.linlayListItemTool));
		TUserInforEntity row = userDb().findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", PHONE));
		assertEquals("#E66A12", row.getBg_color_one());
		assertEquals("#FFB663", row.getBg_color_two());
		// kept: the next start and every title opened later show it
		Activity next = open(new Intent(app(), FramageMainTabActivity.class).putExtra("isBD", true));
		assertEquals(0xFFE66A12, color(FramageMainTabActivity.mTabHost));
		Activity again = openForResult(next, logo());
		assertEquals(0xFFE66A12, color(again.findViewById(R.id.linlayout_title)));
	}

	@Test
	public void chosenStartTabIsShownNowAndOnTheNextStart() throws Exception {
		Activity tabs = login(PHONE, PWD);
		// The default start tab is index 1, while the stored default home page is 2, as later
		// tests read it.
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab()); // 名录 by default
		Activity settings = openForResult(tabs, logo());
		Activity home = openForResult(settings, withText(settings, "首页"));
		click(withText(home, "导师"));
		returnTo(settings, home);
		returnTo(tabs, settings);

		// Choosing 导师 moves the tab host to index 3 at once, and the row keeps 4: the saved home
		// page is one more than the tab index, as 收发 at index 2 is saved as 3 elsewhere.
		assertEquals(3, FramageMainTabActivity.mTabHost.getCurrentTab());
		TUserInforEntity row = userDb().findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", PHONE));
		assertEquals(4, row.getHome_page());
		open(new Intent(app(), FramageMainTabActivity.class).putExtra("isBD", true));
		assertEquals(3, FramageMainTabActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void onlyTheAdministratorMayStartOnTheCallsTab() throws Exception {
		login(PHONE, PWD); // the device's first account is its administrator
		Activity tabs = login("13800000002", PWD);
		Activity settings = openForResult(tabs, logo());
		Activity home = openForResult(settings, withText(settings, "首页"));
		click(withText(home, "联系"));

		// The refused choice leaves the start-tab screen open and the preference at its default of
		// 2.
		assertTrue(toasts().contains("只有管理员才有权限"));
		assertFalse(home.isFinishing());
		assertEquals(2, sp().getHomePage());
	}

	@Test
	public void handFullScreenAndRotationTogglesTakeEffectAtOnce() throws Exception {
		Activity tabs = login(PHONE, PWD);
		SharePreferenceUtil sp = sp();

		Activity settings = openForResult(tabs, logo());
		click(withText(settings, "左手"));
		// These toggles finish settings straight away, with no sub-screen, so the button tap alone
		// decides the new value.
		assertTrue(settings.isFinishing());
		assertEquals(1, sp.getLeftRightHand());
		returnTo(tabs, settings);

		settings = openForResult(tabs, logo());
		// The hand button now reads 右手, the other choice, after 左手 was saved as 1.
		assertNotNull(withText(settings, "右手"));
		click(withText(settings, "全屏"));
		assertTrue(settings.isFinishing());
		assertTrue(sp.getIsFullScreen());
		// Full screen is applied to the tab screen's own window, not only saved.
		assertTrue((tabs.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		returnTo(tabs, settings);

		settings = openForResult(tabs, logo());
		assertNotNull(withText(settings, "标屏"));
		click(withText(settings, "自转"));
		returnTo(tabs, settings);
		// Orientation is checked after returnTo, once the tab screen has the result and has
		// resumed.
		assertTrue(sp.getIsSroMyself());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, tabs.getRequestedOrientation());

		settings = openForResult(tabs, logo());
		click(withText(settings, "锁转"));
		returnTo(tabs, settings);
		assertFalse(sp.getIsSroMyself());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tabs.getRequestedOrientation());
	}

	@Test
	public void systemFlagsAreSaved() throws Exception {
		Activity tabs = login(PHONE, PWD);
		SharePreferenceUtil sp = sp();
		// Defaults before the system screen is touched: updates on wifi on, call handling off.
		assertTrue(sp.getIsWifiUpVersion());
		assertFalse(sp.getIsTelTelrovanHandle());
		Activity settings = openForResult(tabs, logo());
		Activity system = openForResult(settings, withText(settings, "系统"));
		click(withText(system, "wifi下自动更新升级版本"));
		click(withText(system, "接听电话后使用慧联系处理"));
		// The two rows above flip both defaults; OK saves them, closes the screen and shows the
		// saved toast.
		click(withText(system, "OK"));

		assertTrue(system.isFinishing());
		assertFalse(sp.getIsWifiUpVersion());
		assertTrue(sp.getIsTelTelrovanHandle());
		assertTrue(toasts().contains("保存成功"));
	}

	@Test
	public void clearMyDataDropsTheUsersTablesAndAccountAndReturnsToLogin() throws Exception {
		Activity tabs = login(PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity system = openForResult(settings, withText(settings, "系统"));
		click(withText(system, "清除数据"));
		// The clear button opens a confirmation popup rather than acting at once; its 确定 text view
		// carries out the clear.
		View confirm = latestPopup().getContentView();
		assertTrue(texts(confirm).contains("提示:\n  清除之后数据无法找回，确定要清空吗？"));
		click(find(confirm, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())));
		returnTo(settings, system);

		assertTrue(tabs.isFinishing());
		// The user's database is opened read-only from the path built from the account, after the
		// app is done with it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(PHONE + "_witcontact.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// In LIKE, "_" matches any one character, so the pattern matches every name starting with
		// "t"; a count of zero means no such table is left.
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 't_%'", null)) {
			assertEquals(0, c.getCount());
		}
		db.close();
		// The account's row is also gone from the shared main database, and the login user and
		// administrator preferences are reset to empty.
		assertNull(MyApplication.getMyApp().getDbMainUtil()
				.findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", PHONE)));
		assertEquals("", sp().getLoginUser());
		assertEquals("", sp().getAdministrator());
		// Clearing finishes the tab screen and starts the login screen, which greets the user with
		// the cleared-data toast.
		Intent next = startedFor(LoginActivity.class);
		assertNotNull(next);
		Activity login = open(next);
		assertTrue(toasts().contains("数据已清除，请重新登录"));
		// the account logs in again as new on this device
		enter(login, PHONE, PWD);
		// With no other account on the device, logging in again makes this account administrator
		// again and writes a fresh row.
		assertEquals(PHONE, sp().getAdministrator());
		assertNotNull(userDb().findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", PHONE)));
	}

	@Test
	public void clearingTheAdministratorsDataHandsTheRoleToTheNextAccount() throws Exception {
		login(PHONE, PWD); // the device's first account is its administrator
		login("13800000002", PWD);
		// The first account logs in again without registering, so it stays administrator while the
		// second account also exists.
		Activity tabs = enter(open(new Intent(app(), LoginActivity.class)), PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity system = openForResult(settings, withText(settings, "系统"));
		click(withText(system, "清除数据"));
		click(find(latestPopup().getContentView(), v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())));

		assertTrue(system.isFinishing());
		// Clearing the administrator's data passes the role to the remaining account, whose
		// main-database row is kept.
		assertEquals("13800000002", sp().getAdministrator());
		assertNotNull(MyApplication.getMyApp().getDbMainUtil()
				.findFirst(Selector.from(TUserInforEntity.class).where("user_name", "=", "13800000002")));
	}

	@Test
	public void restoreDefaultSettingsUndoesTheUsersChoices() throws Exception {
		Activity tabs = login(PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity skin = openForResult(settings, withText(settings, "皮肤"));
		click(withText(skin, "红粉"));
		returnTo(settings, skin);
		returnTo(tabs, settings);
		settings = openForResult(tabs, logo());
		Activity home = openForResult(settings, withText(settings, "首页"));
		click(withText(home, "收发"));
		returnTo(settings, home);
		returnTo(tabs, settings);
		SharePreferenceUtil sp = sp();
		// Preconditions: 红粉 was saved as "#C2578D" and the 收发 start tab as 3, so the restore below
		// has something to undo.
		assertEquals("#C2578D", sp.getColorBg());
		assertEquals(3, sp.getHomePage());

		settings = openForResult(tabs, logo());
		Activity system = openForResult(settings, withText(settings, "系统"));
		click(withText(system, "恢复默认设置"));
		View confirm = latestPopup().getContentView();
		click(find(confirm, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())));

		assertTrue(system.isFinishing());
		// Restore puts back the default pair "#039EA1" and "#86D9D3" and home page 2, and repaints
		// the tab host as 0xFF039EA1 without a restart.
		assertEquals("#039EA1", sp.getColorBg());
		assertEquals("#86D9D3", sp.getColorBgTwo());
		assertEquals(2, sp.getHomePage());
		assertEquals(0xFF039EA1, color(FramageMainTabActivity.mTabHost));
		// The success toast is checked only after the main looper runs work queued within the next
		// 600 ms.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(toasts().contains("成功恢复默认设置"));
	}

	@Test
	public void helpPageOpensTheUrlItsCallerPassesAndBackGoesBack() throws Exception {
		Activity tabs = login(PHONE, PWD);
		// The help page opens on a long click of the logo; a normal click opens settings.
		assertTrue(logo().performLongClick());
		IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(HelpActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity help = open(started.intent);
		String url = started.intent.getStringExtra("url");
		WebView web = find(help.getWindow().getDecorView(), v -> v instanceof WebView);
		shadowOf(web).pushEntryToHistory(url); // the host's record of each page it loaded

		assertNotNull(withText(help, "使用说明"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The link is the start page with h_0.html swapped for h_1.html, so it stays on the same
		// host and path.
		String link = url.replace("h_0.html", "h_1.html");
		// The client claims the link by returning true and loads it in the same WebView itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(link);
		// Back is consumed while the WebView has history: it steps back once to the start page and
		// the help screen stays open.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(url, web.getUrl());
		assertFalse(help.isFinishing());
	}

	@Test
	public void feedbackWithStarsTextsAndPictureIsStoredByTheBackend() throws Exception {
		Activity tabs = login(PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity feedback = openForResult(settings, withText(settings, "反馈"));
		// Tags count from img0, so img3 is the fourth star and gives star 4 in the sent content.
		click(feedback.getWindow().getDecorView().findViewWithTag("img3")); // the fourth star
		hint(feedback, "值得肯定的是:").setText("名片交换方便");
		hint(feedback, "值得改进的是:").setText("启动再快些");
		click(withText(feedback, "上传故障截图"));
		// The picture button starts a pick request for any image type; the test answers it with a
		// real 40 by 30 PNG in the cache directory.
		IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		File shot = new File(app().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file's Uri comes back as the result, and the screen must show it in its photo
		// view.
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		assertNotNull(((FeedBackActivity) feedback).imgPhoto.getDrawable());
		click(withText(feedback, "OK"));
		// Submitting runs off the main thread, so the test waits until the screen finishes before
		// reading the backend.
		waitFor(feedback::isFinishing);

		List<JsonObject> stored = stored("feedbacks");
		assertEquals(1, stored.size());
		JsonObject sent = stored.get(0);
		assertEquals(sp().getGuid(), sent.get("userguid").getAsString());
		// feedbackcontent is Base64 (flag 0 is Base64.DEFAULT) of UTF-8 JSON holding the stars,
		// both texts and the image name, which must match the record's own imagename.
		JSONObject content = new JSONObject(new String(Base64.decode(sent.get("feedbackcontent").getAsString(), 0), "UTF-8"));
		assertEquals(4, content.getInt("star"));
		assertEquals("名片交换方便", content.getString("appr"));
		assertEquals("启动再快些", content.getString("impro"));
		assertEquals(sent.get("imagename").getAsString(), content.getString("imagename"));
		assertTrue(sent.get("imagebase64").getAsString().length() > 0);
		assertTrue(toasts().contains("提交成功"));
	}

	@Test
	public void feedbackWithoutATappedStarSendsTheThreeStarsShown() throws Exception {
		Activity tabs = login(PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity feedback = openForResult(settings, withText(settings, "反馈"));
		hint(feedback, "值得肯定的是:").setText("好用");
		click(withText(feedback, "OK"));
		waitFor(feedback::isFinishing);
		JsonObject sent = stored("feedbacks").get(0);
		JSONObject content = new JSONObject(new String(Base64.decode(sent.get("feedbackcontent").getAsString(), 0), "UTF-8"));
		// With no star tapped the screen sends the three stars it starts with.
		assertEquals(3, content.getInt("star"));
	}

	@Test
	public void invitationsGoToTheBackendAndBySmsAndAFailureIsNamed() throws Exception {
		Activity tabs = login(PHONE, PWD);
		// Two contacts are saved, but only the first is picked, so the second gets no invitation.
		addContact("张三", "zhangsan", "13911112222");
		addContact("李四", "lisi", "13933334444");
		// A ready SIM is required before anything is stored or sent, as the last test shows.
		shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		Activity settings = openForResult(tabs, logo());
		RecommendActivity invite = (RecommendActivity) openForResult(settings, withText(settings, "推荐"));
		Activity pick = openForResult(invite, invite.imgCheck);
		ListView list = find(pick.getWindow().getDecorView(), v -> v instanceof ListView);
		shadowOf(list).clickFirstItemContainingText("张三");
		click(withText(pick, "OK"));
		returnTo(invite, pick);
		EditText phones = hint(invite, "请输入手机号");
		// The picked contact appears in the field by name, not by number.
		assertEquals("张三", phones.getText().toString());
		// A raw number and a name matching no contact are added; the name is reported as failed in
		// the toast, after the successes.
		phones.append(",13955556666,王五");
		click(withText(invite, "发送"));
		waitFor(() -> toasts().contains("张三,13955556666发送成功;王五发送失败"));
		waitFor(() -> sentSms().size() == 2);

		Map<String, String> codes = new HashMap<>();
		// One backend record per successful invitee, keyed here by phone with "name:code" as the
		// value.
		for (JsonObject i : stored("invitations")) {
			assertEquals(PHONE, i.get("userphone").getAsString());
			codes.put(i.get("invitationphone").getAsString(), i.get("invitationname").getAsString() + ":" + i.get("invitationcode").getAsString());
		}
		assertEquals(2, codes.size());
		assertTrue(codes.get("13911112222").startsWith("张三:"));
		// The raw number has no contact name, so its record stores an empty name and its value
		// starts with ":".
		assertTrue(codes.get("13955556666").startsWith(":"));
		for (String[] sms : sentSms()) {
			// Each sent SMS ends with its address's own code: splitting "name:code" at ":" gives
			// the code at index 1, and ":code" splits as an empty string then the code.
			assertTrue(sms[1], sms[1].endsWith("邀请码:" + codes.get(sms[0]).split(":")[1]));
		}
		TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertTrue(codes.containsKey(last.getDestinationAddress()));
		assertTrue(last.getText().contains("邀请码:"));
	}

	@Test
	public void invitingNeedsAnEntryAndAReadySim() throws Exception {
		Activity tabs = login(PHONE, PWD);
		Activity settings = openForResult(tabs, logo());
		Activity invite = openForResult(settings, withText(settings, "推荐"));
		click(withText(invite, "发送"));
		// An empty field is refused before the SIM is checked.
		assertTrue(toasts().contains("请先选择联系人"));

		shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		hint(invite, "请输入手机号").setText("13955556666");
		click(withText(invite, "发送"));
		assertTrue(toasts().contains("请检查sim卡是否正常"));
		// With the SIM absent nothing reaches the backend or the SMS store.
		assertEquals(0, stored("invitations").size());
		assertEquals(0, sentSms().size());
	}

	// helpers

	private static int color(View view) {
		// Only works on views whose background is a plain ColorDrawable; any other background
		// makes the cast throw.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** A contact card in the user's database, as the app keeps one. */
	private static void addContact(String name, String pinyin, String phone) throws Exception {
		// The same number goes into both the card's first phone and its userphone field.
		TPerAddrListEntity contact = new TPerAddrListEntity();
		contact.setPerFullName(name);
		contact.setPerPinyin(pinyin);
		contact.setPerPhone0(phone);
		contact.setUserphone(phone);
		userDb().save(contact);
	}

	/** Address and text of each message the app wrote to the phone's SMS store. */
	private static List<String[]> sentSms() {
		List<String[]> out = new ArrayList<>();
		// type=2 selects messages of the sent type in the platform SMS provider, so only outgoing
		// texts are listed.
		try (Cursor c = app().getContentResolver().query(Uri.parse("content://sms"), new String[] { "address", "body" },
				"type=2", null, null)) {
			while (c.moveToNext()) {
				out.add(new String[] { c.getString(0), c.getString(1) });
			}
		}
		return out;
	}

	/** Registers, logs in through LoginActivity and returns the tab screen it opens. */
	private Activity login(String phone, String pwd) throws Exception {
		register(phone, pwd);
		return enter(open(new Intent(app(), LoginActivity.class)), phone, pwd);
	}

	/** Types the account into the login screen, taps 登录 and starts the tab screen it opens. */
	private Activity enter(Activity login, String phone, String pwd) throws Exception {
		// The login screen must finish before the tab-screen intent it started can be read.
		typeLogin(login, phone, pwd);
		click(withText(login, "登录"));
		waitFor(login::isFinishing);
		Intent tabs = startedFor(FramageMainTabActivity.class);
		assertNotNull(tabs);
		Activity screen = open(tabs);
		// the first login of an account opens its own card editor (for a result); the user backs out
		shadowOf(screen).getNextStartedActivityForResult();
		startedFor(NewCardActivity.class);
		return screen;
	}

	/** The header logo of the tab screen. */
	private static View logo() {
		// The logo is the last child of the tab host's last child, so this depends on the order in
		// which the tab screen adds its views.
		ViewGroup host = FramageMainTabActivity.mTabHost;
		ViewGroup overlay = (ViewGroup) host.getChildAt(host.getChildCount() - 1);
		return overlay.getChildAt(overlay.getChildCount() - 1);
	}

	/** Starts the screen an intent names, as Android would, and lets its background work finish. */
	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the new screen through create, start and resume before it is returned.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.put(controller.get(), controller);
		waitFor(() -> true);
		return controller.get();
	}

	/** Taps the control that starts a screen for a result; the caller pauses and the screen starts. */
	private Activity openForResult(Activity caller, View control) throws Exception {
		click(control);
		// Only the newest start is used; the loop below drains the rest so the next openForResult
		// on this caller sees only starts from its own click.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult(); // the latest start
		while (shadowOf(caller).getNextStartedActivityForResult() != null) {
			// older starts, already handled
		}
		assertNotNull("nothing started", started);
		// The request is stored by target class name for returnTo; two open screens of the same
		// class would share one entry.
		requests.put(started.intent.getComponent().getClassName(), started.intent);
		// The caller is paused before the new screen is built, as on a device.
		screens.get(caller).pause();
		return open(started.intent);
	}

	private final Map<String, Intent> requests = new HashMap<>();

	/** The finished screen's result reaches its caller, which resumes, as on a device. */
	private void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// The finished screen is destroyed first, then its code and result intent are delivered to
		// the caller against the stored request, and only then does the caller resume.
		screens.get(finished).pause().stop().destroy();
		shadowOf(caller).receiveResult(requests.get(finished.getClass().getName()),
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		screens.get(caller).resume();
		waitFor(() -> true);
	}
}
