package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.telrovan.backend.BackendServer;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.phone.PhoneProvider;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host's part of every run: the backend replacement on 127.0.0.1 with the JVM's HTTP proxy
 * setting pointed at it (so no request leaves this machine), and the phone stand-in registered
 * for the contacts, call log and SMS authorities, each test in a fresh process's state; and the
 * helpers the test classes share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public abstract class AppTestBase {

	/**
	 * The host's own TabHost and TabSpec shadows put the tab indicators into the TabHost instead of
	 * its TabWidget; these empty shadows let Android's real code run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected BackendServer backend;

	@Before
	public void startHost() {
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		for (String authority : new String[] { "com.android.contacts", "call_log", "sms" }) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		// a fresh process: the 名录 list's statics outlive a test in this host as they don't outlive the app's process
		FragmentPageDirector.blIsSelected = false;
		FragmentPageDirector.blImport = false;
		FragmentPageDirector.blDown = false;
		FragmentPageDirector.telPerId = -1;
	}

	@After
	public void stopHost() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (background HTTP and DB work posts back to it). */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that the app started last, or null; it is taken off the host's list. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as Android would. */
	protected static Activity launch(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the visible TextViews (buttons and edit fields included) under a view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	// ---------------------------------------------------------------- the app's own stores

	protected static MyApplication app() {
		return MyApplication.getMyApp();
	}

	/** The logged-in user's prefs. */
	protected static SharePreferenceUtil sp() {
		return app().getSpUtil();
	}

	/** The logged-in user's database. */
	protected static DbUtils userDb() {
		return app().getDbUserUtil();
	}

	/** The contact of that full name in the user's database. */
	protected static TPerAddrListEntity contact(String fullName) throws Exception {
		TPerAddrListEntity e = userDb().findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", fullName));
		assertNotNull(fullName, e);
		return e;
	}

	// ---------------------------------------------------------------- the phone's stores

	protected static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Adds a contact to the phone as its contacts app stores one (mobile, email, company may be null); its raw contact id. */
	protected static long addPhoneContact(String family, String given, String mobile, String email, String company)
			throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, family + given).withValue(StructuredName.FAMILY_NAME, family)
				.withValue(StructuredName.GIVEN_NAME, given).build());
		if (mobile != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, mobile)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		if (email != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
					.withValue(Email.TYPE, Email.TYPE_HOME).build());
		}
		if (company != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, company)
					.build());
		}
		return ContentUris.parseId(resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
	}

	/** Puts the raw contact into a new phone contact group of that title. */
	protected static void addToPhoneGroup(long rawId, String title) {
		ContentValues group = new ContentValues();
		group.put(Groups.TITLE, title);
		long groupId = ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, group));
		ContentValues member = new ContentValues();
		member.put(Data.RAW_CONTACT_ID, rawId);
		member.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		member.put(GroupMembership.GROUP_ROW_ID, groupId);
		resolver().insert(Data.CONTENT_URI, member);
	}

	/** A text message in the phone's SMS store, in folder inbox (received) or sent. */
	protected static void addSms(String folder, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		resolver().insert(Uri.parse("content://sms/" + folder), v);
	}

	/** A new call in the phone's call log (type as CallLog.Calls.TYPE). */
	protected static void addCall(String number, int type, long date, int seconds) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, seconds);
		v.put(CallLog.Calls.NEW, 1);
		resolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	// ---------------------------------------------------------------- the backend

	/** A POST to the backend as the app sends it (form fields as key, value pairs); its JSON reply. */
	protected static JSONObject api(String endpoint, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(UIControlUtil.webUrl + endpoint).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		} finally {
			c.disconnect();
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** Makes the backend answer that endpoint with HTTP 500 until the context returned is removed. */
	protected HttpContext refuse(String endpoint) throws Exception {
		HttpServer server = (HttpServer) field(backend, "server");
		return server.createContext(new URL(UIControlUtil.webUrl).getPath() + endpoint, x -> {
			x.getRequestBody().readAllBytes();
			x.sendResponseHeaders(500, -1);
			x.close();
		});
	}

	/** Registers the user at the backend as RegistrationActivity does (setup only). */
	protected static void register(String phone, String pwd) throws Exception {
		JSONObject reply = api("user/register.do", "userphone", phone, "userpassword", pwd, "checksmscode", "1234",
				"invcode", "");
		assertEquals(reply.toString(), 0, reply.getInt("result"));
	}

	/** The backend's answer to a login with these credentials: result >= 0 when accepted. */
	protected static int backendLogin(String phone, String pwd) throws Exception {
		return api("user/login.do", "userphone", phone, "userpassword", pwd).getInt("result");
	}

	/** What the backend replacement keeps under that name, e.g. "invitations" (its store is not public). */
	@SuppressWarnings("unchecked")
	protected List<JsonObject> stored(String name) throws Exception {
		Object api = field(backend, "api");
		Object store = field(api, "store");
		synchronized (store) {
			return new ArrayList<>((List<JsonObject>) field(store, name));
		}
	}

	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	// ---------------------------------------------------------------- starting and logging in

	/** A start of the app from the launcher; the screen it routes to. */
	protected static Intent startApp() {
		while (nextStarted() != null) {
		}
		Robolectric.buildActivity(WitcontactMainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		waitFor(() -> true);
		return nextStarted();
	}

	/** Types into the login fields as a user does (the password field is tapped first). */
	protected static void typeLogin(Activity login, String phone, String pwd) {
		hint(login, "请输入账号").setText(phone);
		EditText et = hint(login, "请输入密码");
		et.requestFocus();
		et.setText(pwd);
	}

	/** Fills RegistrationActivity's fields (the SMS code the backend replacement accepts). */
	protected static void fillRegistration(Activity reg, String phone, String pwd, String again) {
		hint(reg, "请输入手机号").setText(phone);
		hint(reg, "请输入密码").setText(pwd);
		hint(reg, "请再次输入密码").setText(again);
		hint(reg, "请输入验证码").setText("1234");
	}

	/** Logs in on the login screen (phone, password, 登录) and opens the tab screen it starts. */
	protected static FramageMainTabActivity logIn(Activity login, String phone, String pwd) throws Exception {
		typeLogin(login, phone, pwd);
		click(text(login, "登录"));
		return (FramageMainTabActivity) launch(started(FramageMainTabActivity.class));
	}

	/** Logs a registered user in through a LoginActivity opened as the app opens it; the tab screen. */
	protected static FramageMainTabActivity logIn(String phone, String pwd) throws Exception {
		return logIn(Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get(), phone, pwd);
	}

	/** Waits for the app to start an activity of that class (others started meanwhile are passed over). */
	protected static Intent started(Class<?> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = nextStarted()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The latest intent the app started for that screen (the host lists the latest first); the list is read to its end. */
	protected static Intent startedFor(Class<?> screen) {
		Intent found = null;
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (found == null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/** Turns the tab screen to that tab by tapping its indicator. */
	protected static void tab(int index) {
		FramageMainTabActivity.mTabHost.getTabWidget().getChildAt(index).performClick();
		waitFor(() -> true);
	}

	// ---------------------------------------------------------------- views

	/**
	 * Taps as a user does: on the view or the ancestor that takes the tap, after the app's double-tap
	 * guard (ClickUtil, 500 ms) has passed.
	 */
	protected static void click(View v) {
		try {
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		View at = v;
		while (!at.hasOnClickListeners() && at.getParent() instanceof View) {
			at = (View) at.getParent();
		}
		assertTrue(at.performClick());
		waitFor(() -> true);
	}

	/** The first view under root that matches (depth first). */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Predicate<View> match) {
		List<View> found = findAll(root, match);
		assertFalse("no such view", found.isEmpty());
		return (T) found.get(0);
	}

	/** Every view under root that matches, depth first. */
	protected static List<View> findAll(View root, Predicate<View> match) {
		List<View> out = new ArrayList<>();
		all(root, match, out);
		return out;
	}

	private static void all(View view, Predicate<View> match, List<View> out) {
		if (match.test(view)) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				all(g.getChildAt(i), match, out);
			}
		}
	}

	/** The view that takes a tap on the text: the TextView or its first ancestor with a click listener; null if none. */
	protected static View find(View root, String text) {
		List<View> hits = findAll(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
		if (hits.isEmpty()) {
			return null;
		}
		View at = hits.get(0);
		while (at != null && !at.hasOnClickListeners()) {
			at = at.getParent() instanceof View ? (View) at.getParent() : null;
		}
		return at == null ? hits.get(0) : at;
	}

	/** The shown TextView with that text. */
	protected static TextView text(View root, String text) {
		return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim()));
	}

	protected static TextView text(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text);
	}

	/** The first TextView with that text, shown or not. */
	protected static TextView withText(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
	}

	protected static TextView withText(Activity a, String text) {
		return withText(a.getWindow().getDecorView(), text);
	}

	/** The edit field showing that hint. */
	protected static EditText hint(View root, String hint) {
		return find(root, v -> v instanceof EditText && ((EditText) v).getHint() != null
				&& hint.equals(((EditText) v).getHint().toString().trim()));
	}

	protected static EditText hint(Activity a, String hint) {
		return hint(a.getWindow().getDecorView(), hint);
	}

	/** Whether a visible text of the screen is s. */
	protected static boolean has(Activity a, String s) {
		return texts(a.getWindow().getDecorView()).contains(s);
	}

	/** The check box (MyCheckBox) labelled s. */
	protected static View box(Activity a, String s) {
		return (View) text(a, s).getParent();
	}

	protected static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup;
	}

	/** The texts of the latest toast (a MyToast shows its own view); null when none was shown. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(t.getView()));
	}

	/** The texts of every toast shown so far (MyToast shows its text in a custom view). */
	protected static List<String> toasts() {
		List<String> out = new ArrayList<>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (t.getView() != null) {
				out.addAll(texts(t.getView()));
			}
		}
		return out;
	}
}
