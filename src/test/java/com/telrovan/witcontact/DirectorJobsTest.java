package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.custom.DelEditText;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.util.PinYin;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Tab 导师 and tab 名录 (jobs 54–56) and the contact picker SelectCardsActivity. */
public class DirectorJobsTest extends AppTestBase {

	static final String ME = "13811112222", PWD = "pw1234";

	// ---------------------------------------------------------------- job 54

	@Test
	public void tutorPageReadsAndStoresMyCardAndGroupsAndOpensModules() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		tab(3);
		FragmentPageTeacher page = (FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师");
		ShadowWebView web = shadowOf(page.webView);
		assertEquals("file:///android_asset/wit/c/c7.html", web.getLastLoadedUrl());
		String html = asset(tabs, "wit/c/c7.html");
		assertTrue(html.contains("externalfun.queryInfo('onQuery')"));
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) web.getJavascriptInterface("externalfun");

		// 读取资料: the page gets my card and the groups
		bridge.queryInfo("onQuery");
		List<String> args = jsCall(web, "onQuery");
		JSONObject info = new JSONObject(args.get(0));
		assertEquals(ME, info.getJSONObject("per_addr_list").getString("user_phone"));
		JSONObject classes = new JSONObject(StringUtils.base64ToString(new JSONObject(args.get(1)).getJSONObject("list").getString("json")));
		assertTrue(classes.getJSONObject("list").getJSONArray("cata").length() > 0);
		assertTrue(classes.getJSONObject("list").getJSONArray("group").length() > 0);

		// 保存资料: the form's fields put into what was read, sent back as the page sends them
		info.getJSONObject("per_addr_list").put("per_last_name", "钱").put("per_first_name", "学森").put("per_unit_name", "航天院")
				.put("per_dept", "五部").put("per_position", "院长");
		info.getJSONObject("per_privacy").put("per_occupation", "科学家");
		info.getJSONObject("per_social_infor").put("per_motto", "求实").put("per_contact_purpose", "交流").put("per_giving_field", "航天");
		bridge.updateInfo(new JSONObject().put("per_addr_list", info.get("per_addr_list")).put("per_privacy", info.get("per_privacy"))
				.put("per_social_infor", info.get("per_social_infor")).toString(), "onUpdated");
		jsCall(web, "onUpdated");
		DbUtils db = db();
		TPerAddrListEntity me = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
		assertEquals("钱", me.getPerLastName());
		assertEquals("学森", me.getPerFirstName());
		assertEquals("航天院", me.getPerUnitName());
		assertEquals("五部", me.getPerDept());
		assertEquals("院长", me.getPerPosition());
		TPerPrivacyEntity privacy = db.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", me.getId()));
		assertEquals("科学家", privacy.getPerOccupation());
		TPerSocialInforEntity social = db.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", me.getId()));
		assertEquals("求实", social.getPer_motto());
		assertEquals("交流", social.getPerContactPurpose());
		assertEquals("航天", social.getPerGivingField());

		// 保存分类: the text area's JSON (a class added), Base64 as the page encodes it
		classes.getJSONObject("list").getJSONArray("cata").put("校友");
		bridge.updateClass(StringUtils.stringToBase64(classes.toString()), "onClassUpdated");
		jsCall(web, "onClassUpdated");
		assertTrue(StringUtils.base64ToString(sp().getCateData()).contains("校友"));
		assertEquals(classes.getJSONObject("list").getJSONArray("group").toString(),
				new JSONObject(StringUtils.base64ToString(sp().getGroupData())).getJSONArray("group").toString());

		// the module buttons
		bridge.goModule("person");
		Intent person = nextStarted();
		assertEquals(NewCardActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(1, person.getIntExtra("isMyself", 0));
		assertEquals(ShareCheckedActivity.class.getName(), module(bridge, "share"));
		assertEquals(CopyActivity.class.getName(), module(bridge, "copy"));
		assertEquals(RecommendActivity.class.getName(), module(bridge, "recommend"));
		bridge.goModule("ps");
		waitFor(() -> true);
		assertEquals(2, FramageMainTabActivity.mTabHost.getCurrentTab());
		bridge.goModule("cata");
		waitFor(() -> true);
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
	}

	// ---------------------------------------------------------------- helpers

	static DbUtils db() {
		return MyApplication.getMyApp().getDbUserUtil();
	}

	static SharePreferenceUtil sp() {
		return MyApplication.getMyApp().getSpUtil();
	}

	static String asset(Activity a, String path) throws Exception {
		try (InputStream in = a.getAssets().open(path)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Waits for the app to call the page's JavaScript function and returns its quoted arguments. */
	static List<String> jsCall(ShadowWebView web, String fun) {
		String prefix = "javascript:" + fun + "(";
		waitFor(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith(prefix));
		String body = web.getLastLoadedUrl().substring(prefix.length());
		List<String> out = new ArrayList<>();
		for (String part : body.split("','")) {
			out.add(part.replaceAll("^'|'\\);$|\\);$", ""));
		}
		return out;
	}

	static String module(FragmentPageTeacher.JavaScriptObject bridge, String name) {
		bridge.goModule(name);
		return nextStarted().getComponent().getClassName();
	}

	/** A POST to the backend as the app sends it (parameters in the query string). */
	static JSONObject api(String endpoint, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(UIControlUtil.webUrl + endpoint + q).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	/** Registers ME at the backend as RegistrationActivity does, logs in through LoginActivity, opens the tabs. */
	FramageMainTabActivity loggedInTabs() throws Exception {
		assertEquals(0, api("user/register.do", "userphone", ME, "userpassword", PWD, "checksmscode", "1234",
				"invcode", "").getInt("result"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.et_username.setEditTextValue(ME);
		login.et_pwd.getEditText().requestFocus();
		login.et_pwd.setEditTextValue(PWD);
		find(login.getWindow().getDecorView(), "登录").performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(FramageMainTabActivity.class.getName(), next[0].getComponent().getClassName());
		FramageMainTabActivity tabs = (FramageMainTabActivity) launch(next[0]);
		// a user's first login opens his own card
		assertEquals(NewCardActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(() -> true);
		return tabs;
	}

	static void tab(int index) {
		FramageMainTabActivity.mTabHost.getTabWidget().getChildAt(index).performClick();
		waitFor(() -> true);
	}

	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			View at = root;
			while (at != null && !at.hasOnClickListeners()) {
				at = at.getParent() instanceof View ? (View) at.getParent() : null;
			}
			return at == null ? root : at;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View hit = find(((ViewGroup) root).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(toast.getView()));
	}
}
