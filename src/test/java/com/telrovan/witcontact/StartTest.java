package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telrovan.custom.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The three start paths of the launcher activity, each screen with its real views and a clean log. */
public class StartTest extends AppTestBase {

	private static final String A = "13800000011";

	@Test
	public void firstRunShowsTheWelcomePages() throws Exception {
		Intent next = startApp();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		Activity welcome = launch(next);
		waitFor(() -> true);
		NoScrollViewPager pager = find(welcome.getWindow().getDecorView(), v -> v instanceof NoScrollViewPager);
		assertNotNull(pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertNoLoggedExceptions();
	}

	@Test
	public void rememberedLoginReachesTheTabScreen() throws Exception {
		startApp();
		Activity login = launch(startApp());
		register(login, A, "pass1111");
		typeLogin(login, A, "pass1111");
		click(text(login, "登录"));
		waitFor(login::isFinishing);

		Intent next = startApp();
		assertEquals(FramageMainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isBD", false));
		Activity tab = launch(next);
		waitFor(() -> true);
		List<String> shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("联系", "名录", "收发", "导师")));
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
		assertNoLoggedExceptions();
	}

	@Test
	public void otherwiseTheLoginScreenComesUp() throws Exception {
		startApp();
		Intent next = startApp();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = launch(next);
		waitFor(() -> true);
		assertTrue(texts(login.getWindow().getDecorView()).containsAll(List.of("慧联系", "注册", "登录")));
		assertNotNull(hint(login, "请输入账号"));
		assertNotNull(hint(login, "请输入密码"));
		assertNoLoggedExceptions();
	}

	// ---------------------------------------------------------------- helpers

	/** Registers through the login screen's 注册 (RegistrationActivity), which hands the account back. */
	private static void register(Activity login, String phone, String pwd) throws Exception {
		click(text(login, "注册"));
		Activity reg = launch(nextStarted());
		fillRegistration(reg, phone, pwd, pwd);
		click(text(reg, "注        册"));
		waitFor(reg::isFinishing);
	}

	/**
	 * No log entry of the app at WARN or above that carries an exception, and no cursor left open (the
	 * warning CloseGuard logs; the app's databases stay open for the app's life, so those are not counted).
	 */
	private static void assertNoLoggedExceptions() {
		List<String> bad = new ArrayList<>();
		System.gc();
		System.runFinalization();
		for (Throwable leak : ShadowCloseGuard.getErrors()) {
			if (leak.getMessage().contains("Cursor")) {
				bad.add("CloseGuard: " + Log.getStackTraceString(leak));
			}
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type >= Log.WARN && item.throwable != null) {
				bad.add(item.tag + ": " + item.msg + " " + Log.getStackTraceString(item.throwable));
			}
		}
		assertTrue(String.join("\n", bad), bad.isEmpty());
	}
}
