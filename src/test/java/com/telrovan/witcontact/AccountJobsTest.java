/*
 * Drives the app's start, advert, update check, welcome, registration, login and token screens end
 * to end. It checks the activities started, the toasts, the stored preferences and the databases
 * left behind. Each test prepares phone contacts, SMS or a network state, clicks through the
 * activities, then asserts on intents and stored data; several also ask the backend directly
 * through api or backendLogin to confirm the server side. recordRequests swaps in a ProxySelector
 * that logs each URL before delegating, and the @After method puts the saved default back so later
 * tests are unaffected.
 */
package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start, advert, update, welcome, registration, log in and token. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Two distinct account phones; the tests that need two accounts register both, and each
	 * account gets its own database named after its phone.
	 */
	private static final String A = "13800000021";
	private static final String B = "13900000022";

	/**
	 * JUnit 4 builds a new instance for each test method, so this captures the default in force
	 * before the test replaces it.
	 */
	private final ProxySelector hostSelector = ProxySelector.getDefault();
	/** Every URL the app asked for, in order (seen where HttpURLConnection picks its proxy). */
	private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

	@After
	public void restoreProxySelector() {
		ProxySelector.setDefault(hostSelector);
	}

	// ---------------------------------------------------------------- first run

	@Test
	public void firstRunCopiesTheAddressDbMakesTheMainTablesAndImportsThePhoneContacts() throws Exception {
		// Zhang is put in the phone's Friends group; Li is added twice with the same number, and
		// Wang has no number.
		long rawId = addPhoneContact("张", "三", "13712345678", null, null);
		addToPhoneGroup(rawId, "Friends");
		addPhoneContact("李", "四", "13712345679", null, null);
		addPhoneContact("李", "四", "13712345679", null, null);
		addPhoneContact("王", "五", null, null, null);

		// The first start leads to the welcome pages and clears the first-load flag.
		Intent next = startApp();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(sp().isFirstLoad());

		File address = new File(app().getSDPath() + "/witcontact/witcontact_address.db");
		assertTrue(address.length() > 0);
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(address.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			assertFalse(tables(db).isEmpty());
		}
		assertTrue(tables(app().getDbMainUtil().getDatabase()).containsAll(List.of("t_user_infor", "t_per_addr_list",
				"t_label", "t_per_privacy", "t_per_social_infor", "t_per_consume")));

		// The contact import runs in the background, so its rows are awaited before reading.
		waitFor(() -> count(app().getDbMainUtil(), TPerAddrListEntity.class) > 0);
		List<TPerAddrListEntity> imported = app().getDbMainUtil().findAll(
				Selector.from(TPerAddrListEntity.class).orderBy("per_full_name", false));
		// Only two rows result: 张三 and one 李四. The repeated 李四 and the number-less 王五 add nothing.
		assertEquals(2, imported.size());
		// Picks Zhang by name rather than relying on how the Chinese names sort.
		TPerAddrListEntity zhang = imported.get(0).getPerFullName().equals("张三") ? imported.get(0) : imported.get(1);
		assertEquals("13712345678", zhang.getPerPhone0());
		// The phone's Friends group arrives in per_group as 好友-其它-.
		assertEquals("好友-其它-", zhang.getPerGroup());
	}

	// ---------------------------------------------------------------- advert

	@Test
	public void emptyAdvertAnswerKeepsTheDefaultLoginBackground() throws Exception {
		String before = sp().getUpBgData();
		startApp();
		// The second start is the one that shows the login screen; the first only sets up the
		// device.
		Activity login = launch(startApp());
		// A change in the stored advert data shows the advert answer has arrived.
		waitFor(() -> !sp().getUpBgData().equals(before));
		// Because the answer was empty, no background image file is written and the default bitmap
		// background stays.
		assertFalse(new File(app().getSDPath() + "/witcontact/bgimgs/loginbg.wt").exists());
		assertTrue(((LoginActivity) login).layMain.getBackground() instanceof BitmapDrawable);
		assertFalse(login.isFinishing());
	}

	// ---------------------------------------------------------------- update check

	@Test
	public void updateCheckAtStartOnWifiFindsNoNewerVersion() throws Exception {
		// Installed before any start so every URL gets logged.
		recordRequests();
		startApp();
		// Wi-Fi is set between the two starts, so the second start, which runs the update check,
		// sees it.
		network(ConnectivityManager.TYPE_WIFI);
		Intent next = startApp();
		waitFor(() -> requestedPath("/version/witcontact.html"));
		waitFor(() -> true);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// No intent follows the login screen, so no update screen was opened.
		assertNull(nextStarted());
	}

	@Test
	public void noUpdateCheckAtStartOffWifi() throws Exception {
		recordRequests();
		startApp();
		network(ConnectivityManager.TYPE_MOBILE);
		startApp();
		// Waiting for the advert request shows the start's network work has run, so the missing
		// version request is not just early.
		waitFor(() -> requestedPath("ad/retrieve.do"));
		assertFalse(requestedPath("/version/witcontact.html"));
	}

	@Test
	public void systemSettingsShowTheVersionLabel() throws Exception {
		register(A, "pass1111");
		Activity tab = logIn(loginScreen(), A, "pass1111");
		click(((FramageMainTabActivity) tab).imgView);
		Activity user = launch(started(UserSettingActivity.class));
		click(text(user, "系统"));
		SettingSystemActivity sys = (SettingSystemActivity) launch(started(SettingSystemActivity.class));
		// versionWeb 1 marks the version answer as handled; the label carries no click listener,
		// so no update can be started from it.
		waitFor(() -> sys.versionWeb == 1);
		assertEquals("已是最新版本", sys.tvVersion.getText().toString());
		assertFalse(sys.tvVersion.hasOnClickListeners());
	}

	// ---------------------------------------------------------------- welcome pages

	@Test
	public void welcomePagesLeadToRegistrationWithTheInvitationCodeFromSms() throws Exception {
		// Only the inbox SMS holding 邀请码 supplies the code; the sent message, though newer, is
		// ignored, and the first inbox message carries none.
		addSms("inbox", "10690000", "欢迎使用", 1000);
		addSms("inbox", "10690001", "好友邀请您加入,邀请码:AB12", 2000);
		addSms("sent", "10690002", "我的邀请码:ZZ99", 3000);
		WelcomeActivity welcome = (WelcomeActivity) launch(startApp());
		waitFor(() -> !welcome.strCode.isEmpty());
		// Tapping page n moves the pager to n + 1, so four taps walk pages 0 to 3.
		for (int page = 0; page < 4; page++) {
			click(tapArea(welcome.listPage.get(page)));
			assertEquals(page + 1, welcome.vPager.getCurrentItem());
		}
		// Clicking the background-import box clears the import choice, which 注册 then stores as
		// false.
		click(box(welcome, "在后台导入通讯录"));
		click(text(welcome, "注        册"));
		assertFalse(sp().getIsExportContent());
		assertTrue(welcome.isFinishing());
		Intent reg = nextStarted();
		assertEquals(RegistrationActivity.class.getName(), reg.getComponent().getClassName());
		// Opened from the welcome pages, isLogin is false; from the login screen it is true.
		assertFalse(reg.getBooleanExtra("isLogin", true));
		assertEquals("AB12", hint(launch(reg), "请输入邀请码").getText().toString());
	}

	@Test
	public void welcomeLoginButtonOpensLoginAndStoresTheImportChoice() throws Exception {
		WelcomeActivity welcome = (WelcomeActivity) launch(startApp());
		// Index 4 is the last page, the one holding the register and login buttons.
		welcome.vPager.setCurrentItem(4);
		waitFor(() -> true);
		click(text(welcome, "直接登录"));
		// Leaving the box untouched stores the import choice as true.
		assertTrue(sp().getIsExportContent());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- registration

	@Test
	public void registerFromTheLoginScreenThenLogInWithIt() throws Exception {
		Activity login = loginScreen();
		click(text(login, "注册"));
		Intent regIntent = started(RegistrationActivity.class);
		assertTrue(regIntent.getBooleanExtra("isLogin", false));
		Activity reg = launch(regIntent);
		fillRegistration(reg, A, "pass1111", "pass1111");
		click(text(reg, "注        册"));
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		// Registration started from the login screen returns result code 1; delivering that to the
		// login screen fills the account field.
		assertEquals(1, shadowOf(reg).getResultCode());

		shadowOf(login).receiveResult(regIntent, 1, null);
		assertEquals(A, hint(login, "请输入账号").getText().toString());
		click(text(login, "登录"));
		assertNotNull(started(FramageMainTabActivity.class));
		assertEquals(A, sp().getLoginUser());
	}

	@Test
	public void registerFromTheWelcomePagesOpensTheLoginScreen() throws Exception {
		WelcomeActivity welcome = (WelcomeActivity) launch(startApp());
		welcome.vPager.setCurrentItem(4);
		waitFor(() -> true);
		click(text(welcome, "注        册"));
		// Opened from the welcome pages, registration ends by starting the login screen with the
		// phone filled in, not by returning a result.
		Activity reg = launch(started(RegistrationActivity.class));
		fillRegistration(reg, B, "pass2222", "pass2222");
		click(text(reg, "注        册"));
		waitFor(reg::isFinishing);
		Activity login = launch(started(LoginActivity.class));
		assertEquals(B, hint(login, "请输入账号").getText().toString());
		click(text(login, "登录"));
		assertNotNull(started(FramageMainTabActivity.class));
	}

	@Test
	public void registrationWithDifferingPasswordsIsRefusedAndSendsNothing() throws Exception {
		Activity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
				.putExtra("isLogin", true));
		fillRegistration(reg, A, "pass1111", "pass1112");
		click(text(reg, "注        册"));
		assertEquals("两次输入密码不一致", toast());
		assertFalse(reg.isFinishing());
		// A failed backend login shows the mismatch never reached the server.
		assertTrue(backendLogin(A, "pass1111") < 0);
	}

	@Test
	public void registeringATakenPhoneShowsTheBackendsMessage() throws Exception {
		register(A, "pass1111");
		Activity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
				.putExtra("isLogin", true));
		fillRegistration(reg, A, "pass3333", "pass3333");
		click(text(reg, "注        册"));
		waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals("该手机号已注册"));
		assertFalse(reg.isFinishing());
		// The first password still works, so the refused registration did not overwrite the
		// account.
		assertTrue(backendLogin(A, "pass1111") >= 0);
	}

	// ---------------------------------------------------------------- login

	@Test
	public void wrongPasswordShowsTheErrorBarWithForgotPassword() throws Exception {
		register(A, "pass1111");
		Activity login = loginScreen();
		typeLogin(login, A, "pass9999");
		click(text(login, "登录"));
		waitFor(() -> has(login, "用户名或密码错误"));
		assertTrue(has(login, "忘记密码"));
		assertFalse(login.isFinishing());
		// No intent is started: the wrong password keeps the user on the login screen.
		assertNull(nextStarted());
	}

	@Test
	public void firstLoginOpensTheOwnCardEditorAndMovesThePhoneContactsIn() throws Exception {
		long rawId = addPhoneContact("张", "三", "13712345678", null, null);
		// A custom phone group, awaited at the end among the sub-groups of the user's last group.
		addToPhoneGroup(rawId, "Golf Club");
		register(A, "pass1111");
		WelcomeActivity welcome = (WelcomeActivity) launch(startApp());
		// The contact must reach the main database before the login moves it.
		waitFor(() -> count(app().getDbMainUtil(), TPerAddrListEntity.class) == 1);
		welcome.vPager.setCurrentItem(4);
		waitFor(() -> true);
		click(text(welcome, "直接登录"));
		Activity tab = logIn(launch(started(LoginActivity.class)), A, "pass1111");
		Intent own = started(NewCardActivity.class);
		// isMyself 1 opens the editor for the user's own card.
		assertEquals(1, own.getIntExtra("isMyself", 0));
		assertEquals(A, sp().getAdministrator());
		assertTrue(sp().getIsLoginSelf());

		DbUtils user = userDb();
		String guid = sp().getGuid();
		// The server's cardlist order is matched against the account's business, life, word and
		// myself card ids in turn.
		JSONArray cards = api("user/login.do", "userphone", A, "userpassword", "pass1111").getJSONArray("cardlist");
		TUserInforEntity account = user.findFirst(TUserInforEntity.class);
		int[] ids = { account.getCard_business_id(), account.getCard_life_id(), account.getCard_word_id(),
				account.getCard_myself_id() };
		for (int type = 0; type < 4; type++) {
			assertEquals(cards.getJSONObject(type).getInt("user_card_id"), ids[type]);
		}
		assertEquals(guid, user.findFirst(TPerCardJsonEntity.class).getGuid());
		// per_private 1 marks the own card; per_private 0 is the contact moved over from the main
		// database.
		assertNotNull(user.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1)));

		TPerAddrListEntity moved = user.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 0));
		assertEquals("张三", moved.getPerFullName());
		assertEquals(guid, moved.getUserGuid());
		assertNotNull(user.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", moved.getId())));
		// After the move the contact table is dropped from the main database, and the import
		// choice is reset.
		assertFalse(tables(app().getDbMainUtil().getDatabase()).contains("t_per_addr_list"));
		assertFalse(sp().getIsExportContent());

		waitFor(() -> groupNames().contains("Golf Club"));
		assertFalse(tab.isFinishing());
	}

	@Test
	public void withoutTheImportChoiceThePhoneContactsStayInTheMainDatabase() throws Exception {
		// Without the welcome page's import choice the contact stays behind, and the single user
		// row is the own card.
		addPhoneContact("张", "三", "13712345678", null, null);
		register(A, "pass1111");
		Activity login = loginScreen();
		waitFor(() -> count(app().getDbMainUtil(), TPerAddrListEntity.class) == 1);
		logIn(login, A, "pass1111");
		waitFor(() -> count(userDb(), TPerAddrListEntity.class) == 1);
		assertEquals(1, userDb().findFirst(TPerAddrListEntity.class).getPerPrivate());
		assertEquals(1, count(app().getDbMainUtil(), TPerAddrListEntity.class));
	}

	@Test
	public void secondLoginWorksOfflineAgainstTheStoredAccount() throws Exception {
		register(A, "pass1111");
		logIn(loginScreen(), A, "pass1111");
		// -1 removes the active network, so the login must use the stored account.
		network(-1);
		Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		typeLogin(login, A, "pass0000");
		click(text(login, "登录"));
		// Offline, a wrong password for the stored account gives 用户名或密码出错, while online the
		// message is 用户名或密码错误; an unknown account gives the network message.
		waitFor(() -> has(login, "用户名或密码出错"));
		typeLogin(login, B, "pass1111");
		click(text(login, "登录"));
		waitFor(() -> has(login, "网络异常，请检查网络"));

		typeLogin(login, A, "pass1111");
		click(text(login, "登录"));
		// isBD is true on the offline login path.
		assertTrue(started(FramageMainTabActivity.class).getBooleanExtra("isBD", false));
	}

	@Test
	public void aLoginThatFailsHalfWayLeavesTheNextAccountItsOwnDatabase() throws Exception {
		register(A, "pass1111");
		register(B, "pass2222");
		FramageMainTabActivity tabs = logIn(loginScreen(), B, "pass2222");
		click(tabs.imgView);
		click(text(launch(nextStarted()), "换人"));
		Activity login = launch(started(LoginActivity.class));
		// Account A's login gets as far as this call and then fails.
		refuse("user/retrieveall.do");
		typeLogin(login, A, "pass1111");
		click(text(login, "登录"));
		waitFor(() -> has(login, "登录失败"));
		typeLogin(login, B, "pass2222");
		click(text(login, "登录"));
		assertNotNull(started(FramageMainTabActivity.class));
		// The user database must be B's after A's failed login.
		assertTrue(userDb().getDatabase().getPath().endsWith(B + "_witcontact.db"));
	}

	// ---------------------------------------------------------------- token

	@Test
	public void anExpiredTokenIsRefreshedOnTheTabScreen() throws Exception {
		register(A, "pass1111");
		logIn(loginScreen(), A, "pass1111");
		String token = sp().getUserToken();
		// A token date far in the past makes the tab screen renew the token.
		sp().setTokeDate("2000-01-01 12:00:00");
		Activity tab = launch(new Intent(RuntimeEnvironment.getApplication(), FramageMainTabActivity.class));
		// The new token date lies after now, and the backend accepts the new token.
		waitFor(() -> TimeUtil.getCompareDate(sp().getTokeDate(), TimeUtil.getDateTimeNow()) > 0);
		assertFalse(sp().getUserToken().equals(token));
		assertFalse(tab.isFinishing());
		assertTrue(api("userclass/query.do", "userguid", sp().getGuid(), "token", sp().getUserToken())
				.getInt("result") >= 0);
	}

	@Test
	public void aRejectedReloginReturnsToTheLoginScreenWithItsMessage() throws Exception {
		register(A, "pass1111");
		logIn(loginScreen(), A, "pass1111");
		// Changing the password on the server makes the stored one stale, so the automatic relogin
		// is refused.
		JSONObject reset = api("user/resetpassword.do", "userphone", A, "newuserpassword", "pass5555", "checksmscode", "1234");
		assertTrue(reset.getInt("result") >= 0);
		sp().setTokeDate("2000-01-01 12:00:00");
		Activity tab = launch(new Intent(RuntimeEnvironment.getApplication(), FramageMainTabActivity.class));
		Intent back = started(LoginActivity.class);
		// The login screen gets loginFail as the string "true" and shows its message on launch.
		assertEquals("true", back.getStringExtra("loginFail"));
		assertTrue(tab.isFinishing());
		launch(back);
		assertEquals("用户名或密码错误，请重新登录", toast());
	}

	// ---------------------------------------------------------------- helpers

	/** The device's first start (main tables made), then the login screen the next start shows. */
	private static Activity loginScreen() throws Exception {
		startApp();
		return launch(startApp());
	}

	/** Notes every URL the app connects to, then lets the host's proxy setting answer as before. */
	private void recordRequests() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				requested.add(uri.toString());
				return hostSelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
				hostSelector.connectFailed(uri, sa, ioe);
			}
		});
	}

	private boolean requestedPath(String part) {
		synchronized (requested) {
			// Iterating a Collections.synchronizedList needs the list's own lock; the proxy
			// callback may add from other threads.
			return requested.stream().anyMatch(u -> u.contains(part));
		}
	}

	/** The device's connection: a ConnectivityManager type, or -1 for none. */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network; any other type is reported as connected.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** The sub-group names of the last group in the user's group data (prefs, Base64 JSON). */
	private static List<String> groupNames() {
		List<String> out = new ArrayList<>();
		try {
			JSONArray groups = new JSONObject(StringUtils.base64ToString(sp().getGroupData())).getJSONArray("group");
			// Each group entry is an array whose element 1 holds the sub-group names; only the
			// last entry is read.
			JSONArray last = groups.getJSONArray(groups.length() - 1).getJSONArray(1);
			for (int i = 0; i < last.length(); i++) {
				out.add(last.getString(i));
			}
		} catch (Exception e) {
			// Turns a parse failure into a test failure instead of an empty list.
			throw new AssertionError(e);
		}
		return out;
	}

	private static long count(DbUtils db, Class<?> entity) {
		try {
			return db.findAll(entity).size();
		} catch (Exception e) {
			// Any exception counts as 0, so waitFor conditions keep polling instead of throwing.
			return 0;
		}
	}

	private static List<String> tables(SQLiteDatabase db) {
		List<String> out = new ArrayList<>();
		// sqlite_master lists every table in the file, so both the copied and the created
		// databases can be checked.
		try (Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	/** The transparent tap area over a welcome page's picture. */
	private static View tapArea(View page) {
		List<View> found = findAll(page, View::hasOnClickListeners);
		// Each welcome page must hold exactly one clickable view.
		assertEquals(1, found.size());
		return found.get(0);
	}
}
