/*
 * Drives the app's account and session screens through Robolectric, checking toasts, started
 * intents, shared preferences, the device-wide account table from getDbMainUtil and each user's
 * own database. Accounts are registered on the backend first and then logged in through the real
 * login screen. The helpers at the end chain together: loginScreen runs the launcher once before
 * opening the login, userSetting taps the tab screen's header logo, settings and switchUser go
 * through userSetting, and adminWithSubAccount logs in A, B and A in turn. Helpers that read
 * started() rely on the click just before them having started that activity.
 */
package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telrovan.entity.TUserInforEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.security.Permission;
import java.util.List;

/** Forgotten and changed password, login options, sub-accounts, logout/switch/exit. */
public class SessionJobsTest extends AppTestBase {

	/**
	 * A is registered and logged in first in adminWithSubAccount, which makes it the device
	 * administrator and B its sub-account.
	 */
	private static final String A = "13800000001";
	private static final String B = "13900000002";

	// ---------------------------------------------------------------- forgotten password

	@Test
	public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
		register(A, "oldpass1");
		Activity login = loginScreen();
		// The wrong password leaves the login screen open with A still typed in, so 忘记密码 is tapped
		// with A in the account field and the started intent carries it as "username".
		typeLogin(login, A, "wrongpw1");
		click(text(login, "登录"));
		waitFor(() -> has(login, "用户名或密码错误"));

		click(text(login, "忘记密码"));
		Intent forgot = started(UpdatePasswordActivity.class);
		assertEquals(A, forgot.getStringExtra("username"));
		Activity reset = launch(forgot);
		assertEquals(A, hint(reset, "请输入手机号").getText().toString());
		hint(reset, "请输入新密码").setText("newpass2");
		hint(reset, "请再次输入密码").setText("newpass2");
		TextView getCode = text(reset, "获取验证码");
		click(getCode);
		// A successful code request disables the button and counts down with text ending in 秒;
		// waiting for that keeps the code entry and submit after the request.
		waitFor(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒"));
		hint(reset, "请输入验证码").setText("4321");
		click(text(reset, "提交修改"));
		// The reset screen finishing is the success signal, and only then is the toast read.
		waitFor(reset::isFinishing);
		assertEquals("修改成功", toast());

		// A non-negative backendLogin result counts as accepted; checking that the old password
		// now fails shows the reset replaced the password instead of adding one.
		assertTrue(backendLogin(A, "newpass2") >= 0);
		assertTrue(backendLogin(A, "oldpass1") < 0);
		// The same login activity from before the reset is reused for the new password.
		typeLogin(login, A, "newpass2");
		click(text(login, "登录"));
		assertNotNull(started(FramageMainTabActivity.class));
	}

	@Test
	public void forgottenPasswordWithDifferingRepeatSendsNothing() throws Exception {
		register(A, "oldpass1");
		Activity reset = launch(new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class)
				.putExtra("username", A));
		hint(reset, "请输入新密码").setText("newpass2");
		hint(reset, "请再次输入密码").setText("newpass3");
		hint(reset, "请输入验证码").setText("4321");
		click(text(reset, "提交修改"));
		waitFor(() -> true);
		assertEquals("两次输入密码不一致", toast());
		assertFalse(reset.isFinishing());
		// The old password still works, so the mismatch was caught before anything reached the
		// backend.
		assertTrue(backendLogin(A, "oldpass1") >= 0);
	}

	@Test
	public void resettingAnotherAccountsPasswordKeepsTheLoginUsersOwn() throws Exception {
		// The login screen here is opened through 换人 after A, B and A have each logged in.
		Activity login = switchUser(adminWithSubAccount());
		typeLogin(login, B, "wrongpw1");
		click(text(login, "登录"));
		waitFor(() -> has(login, "用户名或密码错误"));
		click(text(login, "忘记密码"));
		Activity reset = launch(started(UpdatePasswordActivity.class));
		hint(reset, "请输入新密码").setText("passCCCC");
		hint(reset, "请再次输入密码").setText("passCCCC");
		hint(reset, "请输入验证码").setText("4321");
		click(text(reset, "提交修改"));
		waitFor(reset::isFinishing);

		// The token is taken before A logs in again, so a change shows that A's login went
		// through.
		String token = sp().getUserToken();
		Activity tab = logIn(login, A, "passAAAA");
		// Waits until the tab screen either finishes or a new token is stored; the next line
		// requires the second, so resetting B's password must leave A's own login accepted.
		waitFor(() -> tab.isFinishing() || !sp().getUserToken().equals(token));
		assertFalse(tab.isFinishing());
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changedPasswordIsStoredAndAcceptedByTheBackend() throws Exception {
		register(A, "pass1111");
		Activity tab = logIn(loginScreen(), A, "pass1111");
		Activity set = settings(tab);
		hint(set, "请输入原密码").setText("pass1111");
		hint(set, "请输入新密码").setText("pass2222");
		hint(set, "请再次输入密码").setText("pass2222");
		click(text(set, "提交修改"));
		waitFor(set::isFinishing);
		assertEquals("修改成功", toast());

		// The new password must reach all three stores: shared preferences, the device-wide
		// account table and the user's own database.
		assertEquals("pass2222", sp().getUserPwd());
		assertEquals("pass2222", account(app().getDbMainUtil().findAll(TUserInforEntity.class), A).getUserPassword());
		assertEquals("pass2222", account(userDb().findAll(TUserInforEntity.class), A).getUserPassword());
		assertTrue(backendLogin(A, "pass2222") >= 0);
	}

	@Test
	public void changePasswordWithAWrongOldPasswordIsRefused() throws Exception {
		register(A, "pass1111");
		Activity set = settings(logIn(loginScreen(), A, "pass1111"));
		hint(set, "请输入原密码").setText("pass9999");
		hint(set, "请输入新密码").setText("pass2222");
		hint(set, "请再次输入密码").setText("pass2222");
		click(text(set, "提交修改"));
		assertEquals("原密码错误", toast());
		assertFalse(set.isFinishing());
		assertEquals("pass1111", sp().getUserPwd());
		assertTrue(backendLogin(A, "pass1111") >= 0);
	}

	// ---------------------------------------------------------------- login options

	@Test
	public void autoLoginOffForgetsUserAndPasswordAndTheNextStartAsksForLogin() throws Exception {
		register(A, "pass1111");
		SettingActivity set = (SettingActivity) settings(logIn(loginScreen(), A, "pass1111"));
		// After a first login all three boxes start checked.
		assertTrue(set.cbologin.getChecked() && set.cboxuser.getChecked() && set.cboxpwd.getChecked());
		click(box(set, "自动登录"));
		// Unchecking 自动登录 clears 记住用户 and 记住密码 as well.
		assertFalse(set.cbologin.getChecked() || set.cboxuser.getChecked() || set.cboxpwd.getChecked());
		click(text(set, "保存设置"));
		assertTrue(set.isFinishing());
		assertEquals("保存成功", toast());
		TUserInforEntity row = account(app().getDbMainUtil().findAll(TUserInforEntity.class), A);
		// Sums the three stored flags; 0 is expected once all are cleared.
		assertEquals(0, row.getRemember_name() + row.getRemember_pwd() + row.getLogin_self());

		// With auto-login off, the launcher's next start is expected to route to the login screen
		// with both fields empty.
		Intent next = startApp();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = launch(next);
		assertEquals("", hint(login, "请输入账号").getText().toString());
		assertEquals("", hint(login, "请输入密码").getText().toString());
	}

	@Test
	public void rememberedUserAndPasswordFillTheLoginAndAutoLoginSkipsIt() throws Exception {
		register(A, "pass1111");
		Activity set = settings(logIn(loginScreen(), A, "pass1111"));
		// Starting from all checked, the 自动登录 click clears all three, and the next two clicks turn
		// only user and password back on.
		click(box(set, "自动登录"));
		click(box(set, "记住用户"));
		click(box(set, "记住密码"));
		click(text(set, "保存设置"));

		Activity login = launch(startApp());
		assertEquals(A, hint(login, "请输入账号").getText().toString());
		// Only the password field being filled is checked, not its content.
		assertFalse(hint(login, "请输入密码").getText().toString().isEmpty());
		click(text(login, "登录"));
		// The login just tapped starts the tab screen, whose settings then turn auto-login back
		// on.
		set = settings(launch(started(FramageMainTabActivity.class)));
		click(box(set, "自动登录"));
		click(text(set, "保存设置"));

		Intent next = startApp();
		assertEquals(FramageMainTabActivity.class.getName(), next.getComponent().getClassName());
		// A start that skips the login carries "isBD" set to true.
		assertTrue(next.getBooleanExtra("isBD", false));
	}

	@Test
	public void autoLoginStaysOnAfterSwitchingUsersAndBack() throws Exception {
		SettingActivity set = (SettingActivity) settings(adminWithSubAccount());
		// After the A, B, A logins, auto-login is still checked and the next start goes straight
		// to the tab screen.
		assertTrue(set.cbologin.getChecked());
		assertEquals(FramageMainTabActivity.class.getName(), startApp().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- administrator hand-over

	@Test
	public void administratorRoleIsHandedToASubAccount() throws Exception {
		Activity set = settings(adminWithSubAccount());
		assertTrue(has(set, "子账户管理") && has(set, "管理员"));
		// Child 0 of the row is the 赋予管理员 icon, per the layout described on row().
		click(row(set, B).getChildAt(0));
		Intent hand = started(AdminUpdateActivity.class);
		assertEquals(B, hand.getStringExtra("userName"));
		Activity admin = launch(hand);
		// A's own password confirms the hand-over.
		hint(admin, "请输入管理员密码").setText("passAAAA");
		click(text(admin, "确认"));
		assertEquals("修改成功", toast());
		assertTrue(admin.isFinishing());
		assertEquals(B, sp().getAdministrator());
		// The result code AdminUpdateActivity set is handed back to the settings screen by hand,
		// and receiving it makes that screen finish.
		shadowOf(set).receiveResult(hand, shadowOf(admin).getResultCode(), null);
		assertTrue(set.isFinishing());

		// Reopened, A's settings no longer show sub-account management and name A as a
		// sub-account.
		set = settings(launch(new Intent(app(), FramageMainTabActivity.class)));
		assertFalse(has(set, "子账户管理"));
		assertTrue(String.join("", texts(set.getWindow().getDecorView())).contains("您是" + A + "子账户"));
	}

	@Test
	public void administratorRoleIsNotHandedOnAWrongPassword() throws Exception {
		register(A, "passAAAA");
		logIn(loginScreen(), A, "passAAAA");
		// B is never registered here; the refusal comes from the password check alone.
		Activity admin = launch(new Intent(app(), AdminUpdateActivity.class).putExtra("userName", B));
		hint(admin, "请输入管理员密码").setText("passBBBB");
		click(text(admin, "确认"));
		assertEquals("密码不正确", toast());
		assertFalse(admin.isFinishing());
		assertEquals(A, sp().getAdministrator());
	}

	// ---------------------------------------------------------------- sub-account deletion

	@Test
	public void deletedSubAccountLosesItsRowDatabaseAndSettings() throws Exception {
		Activity tab = adminWithSubAccount();
		// Captured before deletion: B's guid, its own database file named after the phone number,
		// and a guid-prefixed key in "witcontact_sp".
		String guidB = account(app().getDbMainUtil().findAll(TUserInforEntity.class), B).getUserGuid();
		File dbB = app().getDatabasePath(B + "_witcontact.db");
		SharedPreferences prefs = app().getSharedPreferences("witcontact_sp", 0);
		assertTrue(dbB.exists());
		assertTrue(prefs.contains(guidB + "shared_key_screen_type"));

		Activity set = settings(tab);
		// Child 2 is the delete icon; confirmation comes in a popup sheet.
		click(row(set, B).getChildAt(2));
		PopupWindow sheet = latestPopup();
		click(text(sheet.getContentView(), "确定删除"));
		assertFalse(has(set, B));
		assertNull(account(app().getDbMainUtil().findAll(TUserInforEntity.class), B));
		// Only B's row, database and keys go; A's remain.
		assertNotNull(account(app().getDbMainUtil().findAll(TUserInforEntity.class), A));
		assertFalse(dbB.exists());
		assertTrue(app().getDatabasePath(A + "_witcontact.db").exists());
		assertFalse(prefs.contains(guidB + "shared_key_screen_type"));
	}

	// ---------------------------------------------------------------- logout, switch user, exit

	@Test
	public void logoutOpensAnEmptyLoginAndStopsAutoLoginUntilTheNextLogin() throws Exception {
		register(A, "passAAAA");
		Activity tab = logIn(loginScreen(), A, "passAAAA");
		Activity us = userSetting(tab);
		click(text(us, "注销"));
		assertTrue(tab.isFinishing() && us.isFinishing());
		Intent li = started(LoginActivity.class);
		// An "isSwitch" of 1 marks the logout route, whose login screen opens with an empty
		// account field.
		assertEquals(1, li.getIntExtra("isSwitch", 0));
		assertEquals("", hint(launch(li), "请输入账号").getText().toString());

		// After logout the next start asks for a login, and a fresh login clears the cancellation
		// flag so auto-login works again.
		Intent next = startApp();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		logIn(launch(next), A, "passAAAA");
		assertFalse(sp().getIsCancellation());
		assertEquals(FramageMainTabActivity.class.getName(), startApp().getComponent().getClassName());
	}

	@Test
	public void aNewUserAfterLogoutIsAGuestWithoutDeviceAccountOrSettings() throws Exception {
		register(A, "passAAAA");
		register(B, "passBBBB");
		Activity tab = logIn(loginScreen(), A, "passAAAA");
		click(text(userSetting(tab), "注销"));
		tab = logIn(launch(started(LoginActivity.class)), B, "passBBBB");
		// B, logged in after a logout, is not added to the device account table, and 设置 then
		// answers with 没有权限.
		assertNull(account(app().getDbMainUtil().findAll(TUserInforEntity.class), B));
		click(text(userSetting(tab), "设置"));
		assertEquals("没有权限", toast());
		waitFor(() -> true);
		Intent i;
		// Drains every started intent to show none of them opened SettingActivity.
		while ((i = nextStarted()) != null) {
			assertFalse(SettingActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void switchUserOpensTheLoginAndTheNextUserGetsItsOwnDatabase() throws Exception {
		register(A, "passAAAA");
		register(B, "passBBBB");
		Activity tab = logIn(loginScreen(), A, "passAAAA");
		Activity us = userSetting(tab);
		click(text(us, "换人"));
		assertTrue(tab.isFinishing() && us.isFinishing());
		Activity login = launch(started(LoginActivity.class));
		// Unlike logout, switching users keeps A's name in the account field.
		assertEquals(A, hint(login, "请输入账号").getText().toString());
		logIn(login, B, "passBBBB");

		// userDb() now belongs to B and holds only B, while the device table keeps both accounts
		// and A stays administrator.
		List<TUserInforEntity> own = userDb().findAll(TUserInforEntity.class);
		assertNotNull(account(own, B));
		assertNull(account(own, A));
		assertNotNull(account(app().getDbMainUtil().findAll(TUserInforEntity.class), A));
		assertNotNull(account(app().getDbMainUtil().findAll(TUserInforEntity.class), B));
		assertEquals(A, sp().getAdministrator());
	}

	@Test
	public void exitKeepsTheLastTabGoesHomeAndEndsTheProcess() throws Exception {
		register(A, "passAAAA");
		FramageMainTabActivity tab = logIn(loginScreen(), A, "passAAAA");
		click(text(userSetting(tab), "首页"));
		Activity home = launch(started(SettingHomePage.class));
		// Checking 末次离开模块 closes the home-page screen; tab 3 is then made current so there is a
		// last tab to remember.
		click(box(home, "末次离开模块"));
		assertTrue(home.isFinishing());
		click(FramageMainTabActivity.mTabHost.getTabWidget().getChildAt(3));
		assertEquals(3, FramageMainTabActivity.mTabHost.getCurrentTab());

		TextView exit = text(userSetting(tab), "退出");
		Thread.sleep(550);
		// This security manager allows every permission but turns System.exit into a
		// SecurityException carrying the status, so the test JVM survives the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.performClick();
			// Reaching this line means the exit was never called.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later code runs without the exit trap.
			System.setSecurityManager(null);
		}
		assertTrue(tab.isFinishing());
		// After exit the next started intent is the home screen, and tab 3 is stored both in
		// preferences and in A's own database row.
		Intent i = nextStarted();
		assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(3, sp().getLastExit());
		assertEquals(3, account(userDb().findAll(TUserInforEntity.class), A).getLast_exit_page());

		// The next start reopens on the remembered tab.
		launch(startApp());
		assertEquals(3, FramageMainTabActivity.mTabHost.getCurrentTab());
	}

	/** The tab screen, each of its pages opened, leaves no broadcast receiver registered once destroyed. */
	@Test
	public void aDestroyedTabScreenLeavesNoReceiverRegistered() throws Exception {
		register(A, "pass1234");
		Activity login = loginScreen();
		typeLogin(login, A, "pass1234");
		click(text(login, "登录"));
		// The tab screen is built from the intent the login started, through a controller so it
		// can be destroyed later.
		ActivityController<FramageMainTabActivity> tabs = Robolectric.buildActivity(FramageMainTabActivity.class,
				started(FramageMainTabActivity.class)).setup();
		TabWidget bar = ((TabHost) tabs.get().findViewById(android.R.id.tabhost)).getTabWidget();
		// Clicking every tab opens each page so their receivers get registered.
		for (int i = 0; i < bar.getTabCount(); i++) {
			click(bar.getChildAt(i));
		}
		// Receivers must exist before destruction, or the empty check afterwards would prove
		// nothing.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		tabs.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** A (the device's first account, so administrator) and B (a sub-account) logged in; A again now. */
	private static Activity adminWithSubAccount() throws Exception {
		register(A, "passAAAA");
		register(B, "passBBBB");
		Activity tab = logIn(loginScreen(), A, "passAAAA");
		tab = logIn(switchUser(tab), B, "passBBBB");
		// The helper ends with A logged in again, so callers act as the administrator with B
		// already known on the device.
		return logIn(switchUser(tab), A, "passAAAA");
	}

	/** 换人 in UserSettingActivity: the login screen it opens. */
	private static Activity switchUser(Activity tab) throws Exception {
		click(text(userSetting(tab), "换人"));
		// The login screen is taken from the intent the 换人 click just started.
		return launch(started(LoginActivity.class));
	}

	/** The sub-account row in 设置 that names the user: icons 赋予管理员 (0), name (1), delete (2). */
	private static ViewGroup row(Activity set, String user) {
		// The text view showing the user's name sits directly inside the row, so its parent is the
		// row.
		return (ViewGroup) text(set, user).getParent();
	}

	/** The device's first start (main tables made), then the login screen that 直接登录 opens. */
	private static Activity loginScreen() throws Exception {
		// The launcher is run once for its first-start setup; the activity itself is not kept.
		Robolectric.buildActivity(WitcontactMainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		waitFor(() -> true);
		return launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** UserSettingActivity, opened by tapping the logo in the tab screen's header. */
	private static Activity userSetting(Activity tab) throws Exception {
		// imgView is the header logo that opens UserSettingActivity.
		click(((FramageMainTabActivity) tab).imgView);
		return launch(started(UserSettingActivity.class));
	}

	/** 设置 (SettingActivity), opened from UserSettingActivity. */
	private static Activity settings(Activity tab) throws Exception {
		click(text(userSetting(tab), "设置"));
		return launch(started(SettingActivity.class));
	}

	/**
	 * Linear scan by user name; the first match is returned, and null when none matches, which
	 * tests use to assert an account is absent.
	 */
	private static TUserInforEntity account(List<TUserInforEntity> rows, String phone) {
		for (TUserInforEntity row : rows) {
			if (phone.equals(row.getUserName())) {
				return row;
			}
		}
		return null;
	}
}
