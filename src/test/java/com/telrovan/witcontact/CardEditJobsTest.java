package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.util.MD5;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;
import com.telrovan.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing cards and contacts, from a user registered at the backend and
 * logged in through LoginActivity, each screen opened as its caller opens it.
 */
public class CardEditJobsTest extends AppTestBase {

	private static final String PHONE = "13800138001";
	private static final String PASSWORD = "secret1";

	/**
	 * The first login opens my own card; names, unit, birthday (date wheel) are saved locally, the
	 * four card JSONs rebuilt, the cards and the profile uploaded (the loading dialog up meanwhile),
	 * and the 收发 tab's card preview reloads.
	 */
	@Test
	public void editMyOwnCardSavesRebuildsUploadsAndReloadsThePreview() throws Exception {
		register(PHONE, PASSWORD);
		FramageMainTabActivity tabs = logIn(PHONE, PASSWORD);
		Intent intent = nextStarted();
		assertEquals(NewCardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("isMyself", 0));
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		waitFor(() -> true);

		Activity card = launch(intent);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("张");
		((EditText) root.findViewById(R.id.per_first_name)).setText("三");
		((EditText) root.findViewById(R.id.per_unit_name)).setText("蓝海科技");
		((EditText) root.findViewById(R.id.per_unit_tel)).setText("02088886666");
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) root.findViewById(R.id.vPager);
		// page 简介: the ID number; page 经历: a job with its relation
		hint(root, "输入身份证或护照号码").setText("110101198505200011");
		pager.setCurrentItem(2);
		waitFor(() -> true);
		((EditText) root.findViewById(R.id.unitName)).setText("蓝海科技总部");
		((EditText) root.findViewById(R.id.depForm)).setText("项目组");
		// page 个性 (swiped to): the birthday through the date wheel
		pager.setCurrentItem(3);
		waitFor(() -> true);
		click(root, "请选择生日");
		View wheels = latestPopup().getContentView();
		List<WheelView> list = new ArrayList<>();
		collect(wheels, WheelView.class, list);
		list.get(0).setCurrentItem(1985 - 1900);
		list.get(1).setCurrentItem(4);
		list.get(2).setCurrentItem(19);
		click(wheels, "确认");
		assertEquals("1985/05/20", withText(root, "1985/05/20").getText().toString());

		assertTrue(withText(root, "保存").performClick()); // the looper is not run: the dialog is up while the save runs
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
		waitFor(card::isFinishing);
		assertFalse(loading.isShowing());
		assertTrue(lastToast().contains("保存成功"));

		DbUtils db = userDb();
		TPerAddrListEntity me = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
		assertEquals("张三", me.getPerFullName());
		assertEquals("蓝海科技", me.getPerUnitName());
		TPerSocialInforEntity social = db.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", me.getId()));
		assertTrue(social.getPerBirthday().endsWith("1985/05/20"));
		assertEquals("110101198505200011", ((TPerPrivacyEntity) db.findFirst(Selector.from(TPerPrivacyEntity.class)
				.where("per_addr_list_id", "=", me.getId()))).getPerIdent());
		assertEquals("蓝海科技总部", ((TPerExpJobEntity) db.findFirst(Selector.from(TPerExpJobEntity.class)
				.where("per_addr_list_id", "=", me.getId()))).getPerJobUnitName());
		// my job's relation joins the 同事 relation group
		assertTrue(StringUtils.base64ToString(sp().getGroupData()).contains("[\"同事\",[\"科室\",\"项目组\"]]"));
		waitFor(() -> cardJson(db) != null && cardJson(db).getJsonBusiness().contains("张三"));
		assertTrue(cardJson(db).getJsonLife().contains("张三"));
		assertTrue(cardJson(db).getJsonWord().contains("张三"));
		assertTrue(cardJson(db).getJsonCustom().contains("张三"));

		// the backend holds the uploaded business card and profile
		SharePreferenceUtil sp = sp();
		waitFor(() -> backendCard(sp, 1).contains("张三"));
		assertTrue(backendCard(sp, 1).contains("蓝海科技"));
		waitFor(() -> call("user/retrieveall.do", "token", sp.getUserToken(), "userguid", sp.getGuid()).contains("110101198505200011"));
		String profile = call("user/retrieveall.do", "token", sp.getUserToken(), "userguid", sp.getGuid());
		assertTrue(profile.contains("蓝海科技"));
		org.json.JSONArray exps = new org.json.JSONObject(profile).getJSONArray("perexplist");
		assertTrue(StringUtils.base64ToString(exps.getJSONObject(1).getString("per_content_json")).contains("蓝海科技总部"));

		// the 收发 tab's business card preview shows the new unit name
		assertTrue(allTexts(tabs.getWindow().getDecorView()).contains("蓝海科技"));
	}

		/**
	 * 收发's add button opens a new card; saved, the page closes with 保存成功, the
	 * tab host turns to 名录 and the contact is listed there.
	 */
	@Test
	public void createANewContactCardThatThenShowsInTheDirectory() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("李");
		((EditText) root.findViewById(R.id.per_first_name)).setText("四");
		((EditText) root.findViewById(R.id.per_phone0)).setText("13900001111");
		click(root, "保存");
		waitFor(card::isFinishing);
		assertTrue(lastToast().contains("保存成功"));
		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "李四"));
		assertEquals("13900001111", saved.getPerPhone0());
		assertEquals(0, saved.getPerPrivate());

		returnResult(tabs, card);
		assertEquals(1, FramageMainTabActivity.mTabHost.getCurrentTab());
		waitFor(() -> true);
		assertTrue(listTexts(tabs).contains("李四"));
	}

	/** A new contact card whose save fails in the database (full): 保存失败, the page stays and no row is left. */
	@Test
	public void aNewContactCardWhoseSaveFailsIsToldAndLeavesNoRow() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		userDb().createTableIfNotExist(TPerConsumeEntity.class);
		userDb().getDatabase().execSQL("CREATE TRIGGER full BEFORE INSERT ON t_per_consume BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("李");
		click(root, "保存");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lastToast().contains("保存失败"));
		assertFalse(card.isFinishing());
		assertEquals(0, userDb().findAll(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "李")).size());
	}

	/** The card editor turned to landscape part-way is laid out again, and what was typed stays. */
	@Test
	public void aCardTurnedToLandscapeKeepsWhatWasTyped() throws Exception {
		register(PHONE, PASSWORD);
		logIn(PHONE, PASSWORD);
		ActivityController<NewCardActivity> card = Robolectric.buildActivity(NewCardActivity.class, nextStarted()).setup();
		((EditText) card.get().findViewById(R.id.per_last_name)).setText("李");
		Configuration land = new Configuration(card.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		card.configurationChange(land);
		assertEquals("李", ((EditText) card.get().findViewById(R.id.per_last_name)).getText().toString());
	}

	/** The save rules of a new contact card: a surname or nickname is needed, and a name with the same first phone is refused. */
	@Test
	public void newContactCardNeedsANameAndRefusesADuplicate() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		click(root, "保存");
		assertTrue(lastToast().contains("姓或昵称不能为空"));
		((EditText) root.findViewById(R.id.per_last_name)).setText("王");
		((EditText) root.findViewById(R.id.per_phone0)).setText("13900002222");
		click(root, "保存");
		waitFor(card::isFinishing);

		card = openNewCardFromReceiveTab(tabs);
		root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("王");
		((EditText) root.findViewById(R.id.per_phone0)).setText("13900002222");
		click(root, "保存");
		assertTrue(lastToast().contains("名录已存在"));
		assertFalse(card.isFinishing());
		assertEquals(1, userDb().findAll(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "王")).size());
	}

	/**
	 * A card another user sent me waits in 收发's pending list; tapped, it opens pre-filled
	 * (isMyself 2), is saved as a contact, and the row moves to 最近接收.
	 */
	@Test
	public void saveAReceivedCardAsAContactAndTheRowMovesToRecentlyReceived() throws Exception {
		String senderPhone = "13700007777";
		api("user/register.do", "userphone", senderPhone, "userpassword", "pw2", "checksmscode", "1", "invcode", "");
		org.json.JSONObject sender = api("user/login.do", "userphone", senderPhone, "userpassword", "pw2");
		String content = "{\"guid\":\"" + sender.getString("userguid") + "\",\"card_type\":1,\"per_addr_list\":{\"user_phone\":\""
				+ senderPhone + "\",\"per_last_name\":\"赵\",\"per_first_name\":\"六\",\"per_full_name\":\"赵六\",\"per_phone0\":\""
				+ senderPhone + "\",\"per_unit_name\":\"星河公司\"},\"per_privacy\":{},\"per_consume\":\"\",\"per_social_infor\":\"\"}";
		api("sendcard/insert.do", "token", sender.getString("token"), "userguid", sender.getString("userguid"),
				"sourceuserphone", senderPhone, "targetuserphone", PHONE, "cardcontentjson", StringUtils.stringToBase64(content));

		FramageMainTabActivity tabs = loggedInTabs();
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		waitFor(() -> true);
		View screen = tabs.getWindow().getDecorView();
		assertTrue(screen.findViewWithTag("4").performClick());
		waitFor(() -> allTexts(screen).contains("待收名片(1)") && !ShadowDialog.getLatestDialog().isShowing());
		ListView pending = shownListWith(tabs, "赵六");
		pending.performItemClick(null, 1, 0);
		lastRequest = nextStarted();
		assertEquals(2, lastRequest.getIntExtra("isMyself", 0));
		Activity card = launch(lastRequest);
		View root = card.getWindow().getDecorView();
		assertEquals("赵", ((EditText) root.findViewById(R.id.per_last_name)).getText().toString());
		click(root, "保存");
		waitFor(card::isFinishing);
		returnResult(tabs, card);

		DbUtils db = userDb();
		TPerAddrListEntity contact = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "赵六"));
		assertEquals("星河公司", contact.getPerUnitName());
		TSendCardEntity row = db.findFirst(Selector.from(TSendCardEntity.class));
		assertEquals(0, row.getType());
		assertEquals(contact.getId(), row.getPer_addr_list_id());
		assertTrue(allTexts(screen).contains("待收名片(0)"));
		assertTrue(allTexts(screen).contains("最近接收(1)"));
	}

	/**
	 * The 导师 page's 复制 opens CopyActivity for my own card, which lists its filled fields
	 * and experiences; the rows tapped (单位 and a job) are carried into a new card (isMyself 3),
	 * the others not.
	 */
	@Test
	public void copyChosenFieldsOfAContactIntoANewCard() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		DbUtils db = MyApplication.getMyApp().getDbUserUtil();
		TPerAddrListEntity colleague = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
		colleague.setPerUnitName("远航公司");
		colleague.setPerUnitTel("02188880000");
		db.update(colleague, "per_unit_name", "per_unit_tel");
		TPerExpJobEntity job = new TPerExpJobEntity();
		job.setPer_addr_list_id(colleague.getId());
		job.setPerJobUnitName("远航分部");
		job.setPerJobPosition("经理");
		job.setPerJobStartTime("2010/01/01");
		job.setPerJobEndTime("2015/01/01");
		db.saveBindingId(job);

		FramageMainTabActivity.mTabHost.setCurrentTab(3);
		waitFor(() -> true);
		FragmentPageTeacher teacher = (FragmentPageTeacher) tabs.getSupportFragmentManager().findFragmentByTag("导师");
		FragmentPageTeacher.JavaScriptObject bridge = (FragmentPageTeacher.JavaScriptObject) shadowOf(teacher.webView)
				.getJavascriptInterface("externalfun");
		bridge.queryInfo("onQuery"); // the page reads my card first
		waitFor(() -> true);
		bridge.goModule("copy");
		Activity copy = launch(nextStarted());
		View root = copy.getWindow().getDecorView();
		assertTrue(texts(root).contains("工作电话：02188880000"));
		click(root, "单位：远航公司");
		click(root, "远航分部经理(2010/01/01-2015/01/01)");
		click(root, "编辑");
		Intent intent = nextStarted();
		assertEquals(3, intent.getIntExtra("isMyself", 0));
		Activity card = launch(intent);
		View form = card.getWindow().getDecorView();
		assertEquals("远航公司", ((EditText) form.findViewById(R.id.per_unit_name)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.per_unit_tel)).getText().toString());
		((EditText) form.findViewById(R.id.per_last_name)).setText("孙");
		click(form, "保存");
		waitFor(card::isFinishing);
		TPerAddrListEntity copied = db.findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "孙"));
		assertEquals("远航公司", copied.getPerUnitName());
		assertEquals(0, copied.getPerPrivate());
		TPerExpJobEntity copiedJob = db.findFirst(Selector.from(TPerExpJobEntity.class)
				.where("per_addr_list_id", "=", copied.getId()));
		assertEquals("远航分部", copiedJob.getPerJobUnitName());
	}

	/**
	 * On my own card the portrait opens PhotoTypeActivity; 拍照 asks the host's camera
	 * app for a picture into the named file (the run supplies it), ClipImgActivity crops and saves
	 * it, the card shows it, and saving the card uploads it.
	 */
	@Test
	public void takeAPhotoCropItAndTheCardShowsAndUploadsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		loggedInTabs();
		Activity card = launch(new Intent(RuntimeEnvironment.getApplication(), NewCardActivity.class).putExtra("isMyself", 1));
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("周");
		ImageView portrait = (ImageView) root.findViewWithTag("imgPhoto");
		android.graphics.drawable.Drawable placeholder = portrait.getDrawable();
		assertTrue(portrait.performClick());
		Intent toType = nextStarted();
		Activity type = launch(toType);
		click(type.getWindow().getDecorView(), "拍照");
		Intent camera = nextStarted();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(shot, 400, 300);
		shadowOf(type).receiveResult(camera, Activity.RESULT_OK, null);

		Intent toClip = nextStarted();
		assertEquals(ClipImgActivity.class.getName(), toClip.getComponent().getClassName());
		Activity clip = launch(toClip);
		List<ImageView> images = new ArrayList<>();
		collect(clip.getWindow().getDecorView(), ImageView.class, images);
		for (ImageView image : images) {
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		assertTrue(clip.isFinishing());
		String saved = shadowOf(clip).getResultIntent().getStringExtra("path");
		assertTrue(new File(saved).length() > 0);
		shadowOf(type).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		assertTrue(type.isFinishing());
		shadowOf(card).receiveResult(toType, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		waitFor(() -> portrait.getDrawable() != placeholder);

		click(root, "保存");
		waitFor(card::isFinishing);
		SharePreferenceUtil sp = sp();
		String folder = MD5.GetMD5Code(sp.getGuid());
		String name = MD5.GetMD5Code(sp.getGuid() + "_wit_myself_portrait") + ".jpg";
		waitFor(() -> fetch(UIControlUtil.pathUserImg + folder + "/" + name) != null);
		assertEquals(new File(saved).length(), fetch(UIControlUtil.pathUserImg + folder + "/" + name).length);
	}

	/**
	 * 住址 opens WheelPopupAddress over the shipped address database;
	 * tapping a district cascades the street wheel, 确认 writes "P-C-D-S" to the field,
	 * and the card stores it with the detail.
	 */
	@Test
	public void pickAPostalAddressFromTheFourWheels() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("吴");
		click(root, "请选择"); // the first 请选择 is 住址
		View popup = latestPopup().getContentView();
		assertTrue(texts(popup).contains("北京市-市辖区-东城区-东华门街道"));
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		tapWheel(wheels.get(2), 3);
		assertTrue(texts(popup).contains("北京市-市辖区-朝阳区-建外街道"));
		tapWheel(wheels.get(3), 2);
		assertTrue(texts(popup).contains("北京市-市辖区-朝阳区-朝外街道"));
		click(popup, "确认");
		assertFalse(latestPopup().isShowing());
		assertTrue(texts(root).contains("北京市-市辖区-朝阳区-朝外街道"));
		((EditText) root.findViewById(R.id.per_address)).setText("中山路1号");
		click(root, "保存");
		waitFor(card::isFinishing);
		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "吴"));
		assertEquals("北京市-市辖区-朝阳区-朝外街道@@中山路1号", saved.getPerAddress());
	}

	/**
	 * On a new contact card the relation row opens WheelPopupWindowType; a group, a form in
	 * it and a favourite are added, 确认 writes them to the card, which stores them as per_group;
	 * the categories are kept in the prefs.
	 */
	@Test
	public void classifyAContactWithNewRelationGroupFormAndFavourite() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("郑");
		click(root, "请选择关系");
		View popup = latestPopup().getContentView();
		EditText name = editTexts(popup).get(1);
		click(popup, "+关系群");
		name.setText("球友群");
		click(popup, "新建");
		click(popup, "+关系组");
		name.setText("队友");
		click(popup, "新建");
		click(popup, "+收藏");
		name.setText("亲戚");
		click(popup, "新建");
		assertEquals("名称不能重复", ShadowToast.getTextOfLatestToast());
		name.setText("常联系");
		click(popup, "新建");
		assertTrue(texts(popup).contains("队友-球友群-常联系"));
		click(popup, "确认");
		assertTrue(texts(root).contains("队友-球友群"));
		assertTrue(texts(root).contains("常联系"));
		click(root, "保存");
		waitFor(card::isFinishing);

		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "郑"));
		assertEquals("队友-球友群-常联系", saved.getPerGroup());
		SharePreferenceUtil sp = sp();
		assertTrue(StringUtils.base64ToString(sp.getGroupData()).contains("[\"球友群\",[\"队友\"]]"));
		assertTrue(StringUtils.base64ToString(sp.getCateData()).contains("常联系"));
	}

	/**
	 * Relation batch set and rename: CheckListActivity's 批设 writes the chosen relation into
	 * per_group of every selected contact (appended to one already there); renaming a relation
	 * group (long press, 修改) rewrites it in those contacts.
	 */
	@Test
	public void batchSetRelationOnSelectedContactsAndRenameTheGroup() throws Exception {
		loggedInTabs();
		DbUtils db = userDb();
		TPerAddrListEntity a = new TPerAddrListEntity();
		a.setPerFullName("甲");
		db.saveBindingId(a);
		TPerAddrListEntity b = new TPerAddrListEntity();
		b.setPerFullName("乙");
		b.setPerGroup("邻居-老乡-同乡");
		db.saveBindingId(b);
		Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class)
				.putExtra("ids", "[" + a.getId() + "," + b.getId() + "]"));
		View root = list.getWindow().getDecorView();
		Thread.sleep(600); // the tool row's double-tap guard
		click(root, "批设");
		View popup = latestPopup().getContentView();
		assertTrue(texts(popup).contains("高中-同学-同学"));
		click(popup, "确认");
		assertEquals("高中-同学-同学", group(db, a));
		assertEquals("邻居-老乡-同乡,高中-同学-同学", group(db, b));

		Thread.sleep(600);
		click(root, "批设");
		popup = latestPopup().getContentView();
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		longPressWheel(wheels.get(1)); // the group wheel's 同学
		EditText rename = editTexts(popup).get(0);
		assertEquals("同学", rename.getText().toString());
		rename.setText("校友群");
		click(popup, "修改");
		// the popup renames on a thread of its own, one row after the other
		waitFor(() -> !group(db, a).contains("-同学-") && !group(db, b).contains("-同学-"));
		assertEquals("高中-校友群-同学", group(db, a));
		assertEquals("邻居-老乡-同乡,高中-校友群-同学", group(db, b));
		assertTrue(StringUtils.base64ToString(sp().getGroupData()).contains("[\"校友群\","));
	}

	/**
	 * 人脉距离 on a contact card opens NetworkDisTestActivity with the test page; OK asks the
	 * page for its value (P_V), the page's alert carries it back (the page is an outside site and
	 * this host has no JavaScript engine: the run plays the page's alert), and it lands in the card's
	 * distance field and is stored as per_range.
	 */
	@Test
	public void relationshipDistanceFromTheTestPageLandsInTheCard() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("冯");
		click(root, "人脉距离");
		Intent toTest = nextStarted();
		Activity test = launch(toTest);
		List<WebView> webs = new ArrayList<>();
		collect(test.getWindow().getDecorView(), WebView.class, webs);
		WebView page = webs.get(0);
		assertEquals("http://www.company.example/1/c/testkeepd.html", shadowOf(page).getLastLoadedUrl());
		click(test.getWindow().getDecorView(), "OK");
		assertEquals("javascript:P_V('KD_range')", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "35", null);
		assertTrue(test.isFinishing());
		shadowOf(card).receiveResult(toTest, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
		assertEquals("35", ((EditText) root.findViewById(R.id.per_contacts_km)).getText().toString());
		click(root, "保存");
		waitFor(card::isFinishing);
		assertEquals(35, ((TPerAddrListEntity) userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "冯"))).getPerRange());
	}

	/**
	 * On 收发 a tap on the business card preview opens BusinessCardUpdateActivity type 1;
	 * the rows tapped are included, the others left out; 保存 stores the card JSON, uploads it
	 * (user/qrcode.do, checked at the backend), and the preview reloads.
	 */
	@Test
	public void composeMyBusinessCardTemplateSavedUploadedAndPreviewReloads() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		waitFor(() -> true);
		ViewGroup preview = cardPreview(tabs, "#FFCCAA");
		View before = preview.getChildAt(0);
		Thread.sleep(600); // the preview's double-tap guard
		assertTrue(preview.performClick());
		lastRequest = nextStarted();
		assertEquals(1, lastRequest.getIntExtra("type", 0));
		Activity edit = launch(lastRequest);
		View root = edit.getWindow().getDecorView();
		assertTrue(texts(root).contains("性别：未知"));
		click(root, "首拨手机：" + PHONE);
		click(root, "保存");
		assertTrue(edit.isFinishing());

		String business = cardJson(userDb()).getJsonBusiness();
		org.json.JSONObject addr = new org.json.JSONObject(business).getJSONObject("per_addr_list");
		assertEquals(PHONE, addr.getString("per_phone0"));
		assertFalse(addr.has("per_sex"));
		SharePreferenceUtil sp = sp();
		waitFor(() -> backendCard(sp, 1).equals(business));

		returnResult(tabs, edit);
		assertTrue(preview.getChildAt(0) != before);
	}

	/** A card-type rule: a row tapped twice is left out again, and the custom card (type 4) keeps only what is chosen. */
	@Test
	public void aRowTappedTwiceIsLeftOutOfTheCustomCard() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		waitFor(() -> true);
		lastRequest = new Intent(tabs, BusinessCardUpdateActivity.class).putExtra("type", 4);
		Activity edit = launch(lastRequest);
		View root = edit.getWindow().getDecorView();
		assertTrue(texts(root).contains("编辑自定义名片"));
		click(root, "首拨手机：" + PHONE);
		click(root, "性别：未知");
		click(root, "性别：未知");
		click(root, "保存");
		org.json.JSONObject addr = new org.json.JSONObject(cardJson(userDb())
				.getJsonCustom()).getJSONObject("per_addr_list");
		assertEquals(PHONE, addr.getString("per_phone0"));
		assertFalse(addr.has("per_sex"));
	}

	/** A contact's plain address (no region, as imported from the phone) is kept when only its phone is changed. */
	@Test
	public void aPlainAddressWithoutARegionIsKeptOnSave() throws Exception {
		loggedInTabs();
		TPerAddrListEntity contact = new TPerAddrListEntity();
		contact.setPerLastName("蒋");
		contact.setPerFullName("蒋");
		contact.setPerAddress("洛阳市河南省铜驼街5号");
		contact.setPerUnitAddress("洛阳市西工区中州路9号");
		userDb().saveBindingId(contact);
		Activity card = launch(new Intent(RuntimeEnvironment.getApplication(), NewCardActivity.class)
				.putExtra("cardId", contact.getId()));
		((EditText) card.findViewById(R.id.per_phone0)).setText("13911112222");
		click(card.getWindow().getDecorView(), "保存");
		waitFor(card::isFinishing);
		TPerAddrListEntity saved = contact("蒋");
		assertEquals("13911112222", saved.getPerPhone0());
		assertEquals("洛阳市河南省铜驼街5号", saved.getPerAddress());
		assertEquals("洛阳市西工区中州路9号", saved.getPerUnitAddress());
	}

	/** What 添加信息 saves on my card shows in the template editor on return, and its 保存 keeps it. */
	@Test
	public void theTemplateEditorShowsWhatAddInfoSaved() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity edit = launch(new Intent(tabs, BusinessCardUpdateActivity.class).putExtra("type", 1));
		View root = edit.getWindow().getDecorView();
		click(root, "添加信息");
		Intent toCard = nextStarted();
		Activity card = launch(toCard);
		((EditText) card.findViewById(R.id.per_last_name)).setText("韩");
		((EditText) card.findViewById(R.id.per_unit_name)).setText("新港公司");
		click(card.getWindow().getDecorView(), "保存");
		waitFor(card::isFinishing);
		SharePreferenceUtil sp = sp();
		waitFor(() -> cardJson(userDb()) != null && cardJson(userDb()).getJsonBusiness().contains("新港公司")
				&& backendCard(sp, 1).contains("新港公司"));
		shadowOf(edit).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(texts(root).contains("新港公司"));
		click(root, "保存");
		String business = cardJson(userDb()).getJsonBusiness();
		assertEquals("新港公司", new org.json.JSONObject(business).getJSONObject("per_addr_list").getString("per_unit_name"));
		waitFor(() -> backendCard(sp, 1).equals(business));
	}

	/**
	 * A stored contact, opened from 名录 (isMyself 0 with its cardId): its
	 * address presets the four wheels; a new street is picked and the save updates the same row.
	 */
	@Test
	public void aContactOpenedFromTheDirectoryPresetsTheWheelsAndIsUpdated() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		DbUtils db = userDb();
		TPerAddrListEntity contact = new TPerAddrListEntity();
		contact.setPerLastName("褚");
		contact.setPerFullName("褚");
		contact.setPerPinyin("C");
		contact.setPerAddress("四川省-成都市-武侯区-浆洗街街道@@解放路8号");
		db.saveBindingId(contact);
		FragmentPageDirector.blImport = true; // as the app flags a contact change
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		FramageMainTabActivity.mTabHost.setCurrentTab(1);
		waitFor(() -> true);
		ListView directory = shownListWith(tabs, "褚");
		for (int i = 0; i < directory.getAdapter().getCount(); i++) {
			if (texts(directory.getAdapter().getView(i, null, directory)).contains("褚")) {
				Thread.sleep(600); // the list's double-tap guard
				directory.performItemClick(null, i, i);
			}
		}
		Intent open = nextStarted();
		assertEquals(contact.getId(), open.getIntExtra("cardId", 0));
		Activity card = launch(open);
		View root = card.getWindow().getDecorView();
		click(root, "四川省-成都市-武侯区-浆洗街街道");
		View popup = latestPopup().getContentView();
		assertTrue(texts(popup).contains("四川省-成都市-武侯区-浆洗街街道"));
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		tapWheel(wheels.get(3), 2);
		click(popup, "确认");
		click(root, "保存");
		waitFor(card::isFinishing);
		assertTrue(lastToast().contains("保存成功"));
		List<TPerAddrListEntity> rows = db.findAll(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "褚"));
		assertEquals(1, rows.size());
		assertEquals("四川省-成都市-武侯区-望江路街道@@解放路8号", rows.get(0).getPerAddress());
	}

	/**
	 * The photo chooser's other branches: 相册 hands the gallery's picture to the crop screen, which saves a
	 * square cut under the name the caller gave (my unit logo); a camera left without a picture
	 * closes the chooser with nothing to crop.
	 */
	@Test
	public void pickFromTheGalleryIsCroppedSquareAndACancelledCameraCropsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		loggedInTabs();
		Activity card = launch(new Intent(RuntimeEnvironment.getApplication(), NewCardActivity.class).putExtra("isMyself", 1));
		assertTrue(card.getWindow().getDecorView().findViewWithTag("imgUnit").performClick());
		Intent toType = nextStarted();
		Activity type = launch(toType);
		click(type.getWindow().getDecorView(), "相册");
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/pic.jpg");
		writeJpeg(picture, 300, 500);
		shadowOf(type).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent toClip = nextStarted();
		assertEquals(picture.getPath(), toClip.getStringExtra("filePath"));
		Activity clip = launch(toClip);
		List<ImageView> images = new ArrayList<>();
		collect(clip.getWindow().getDecorView(), ImageView.class, images);
		for (ImageView image : images) {
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		String saved = shadowOf(clip).getResultIntent().getStringExtra("path");
		SharePreferenceUtil sp = sp();
		assertTrue(saved.endsWith("/witcontact/" + sp.getGuid() + "/" + MD5.GetMD5Code(sp.getGuid() + "_wit_unit_portrait") + ".jpg"));
		java.awt.image.BufferedImage cut = javax.imageio.ImageIO.read(new File(saved));
		assertEquals(cut.getWidth(), cut.getHeight());

		Activity again = launch(toType);
		click(again.getWindow().getDecorView(), "拍照");
		Intent camera = nextStarted();
		shadowOf(again).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(again.isFinishing());
		assertEquals(null, nextStarted());
	}

	/** Deleting a relation group (long press, 删除) takes it out of the categories and out of the contacts' per_group, keeping their favourite. */
	@Test
	public void deletingARelationGroupClearsItFromTheContacts() throws Exception {
		loggedInTabs();
		DbUtils db = userDb();
		TPerAddrListEntity a = new TPerAddrListEntity();
		a.setPerFullName("丙");
		a.setPerGroup("高中-同学-同事");
		db.saveBindingId(a);
		Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class)
				.putExtra("ids", "[" + a.getId() + "]"));
		Thread.sleep(600); // the tool row's double-tap guard
		click(list.getWindow().getDecorView(), "批设");
		View popup = latestPopup().getContentView();
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		longPressWheel(wheels.get(1)); // the group wheel's 同学
		click(popup, "删除");
		waitFor(() -> "--同事".equals(group(db, a)));
		assertFalse(StringUtils.base64ToString(sp().getGroupData()).contains("[\"同学\","));
	}

	/** A relation form deleted in the card's popup is not written to the card, and the favourite stays. */
	@Test
	public void aDeletedRelationFormIsLeftOutOfTheCard() throws Exception {
		Activity card = openNewCardFromReceiveTab(loggedInTabs());
		View root = card.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.per_last_name)).setText("冯");
		click(root, "请选择关系");
		View popup = latestPopup().getContentView();
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		longPressWheel(wheels.get(0)); // the form wheel's 高中
		click(popup, "删除");
		assertTrue(texts(popup).contains("-同学-同学"));
		click(popup, "确认");
		click(root, "保存");
		waitFor(card::isFinishing);
		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "冯"));
		assertEquals("-同学-同学", saved.getPerGroup());
	}

	/** A relation group moved up (long press, 上移) takes its forms along and the new order is kept on 确认. */
	@Test
	public void movingARelationGroupUpKeepsItsFormsAndTheOrderOnConfirm() throws Exception {
		FramageMainTabActivity tabs = loggedInTabs();
		Activity card = openNewCardFromReceiveTab(tabs);
		click(card.getWindow().getDecorView(), "请选择关系");
		View popup = latestPopup().getContentView();
		List<WheelView> wheels = new ArrayList<>();
		collect(popup, WheelView.class, wheels);
		longPressWheel(wheels.get(1)); // the group wheel's 同学
		click(popup, "上移");
		tapWheel(wheels.get(0), 1); // back to the title: the first form of the selected group
		assertTrue(texts(popup).contains("小学-同学-同学"));
		click(popup, "确认");
		String groups = StringUtils.base64ToString(sp().getGroupData());
		assertTrue(groups, groups.indexOf("[\"同学\",[\"小学\"") < groups.indexOf("[\"老乡\",[\"邻居\""));
	}

	/** A new contact from a caller's number: TelInfoActivity's 保存新人脉 opens a new card with the number filled in, and it is saved with it. */
	@Test
	public void saveANewContactFromACallersNumber() throws Exception {
		loggedInTabs();
		Activity info = launch(new Intent(RuntimeEnvironment.getApplication(), TelInfoActivity.class)
				.putExtra("telnum", "13655556666").putExtra("name", "13655556666"));
		click(info.getWindow().getDecorView(), "保存新人脉");
		Activity card = launch(nextStarted());
		View root = card.getWindow().getDecorView();
		assertEquals("13655556666", ((EditText) root.findViewById(R.id.per_phone0)).getText().toString());
		((EditText) root.findViewById(R.id.per_last_name)).setText("卫");
		click(root, "保存");
		waitFor(card::isFinishing);
		assertEquals("13655556666", ((TPerAddrListEntity) userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "卫"))).getPerPhone0());
	}

	// helpers

	/** The clickable card preview of that colour on 收发. */
	private static ViewGroup cardPreview(Activity tabs, String color) {
		List<LinearLayout> all = new ArrayList<>();
		collect(tabs.getWindow().getDecorView(), LinearLayout.class, all);
		for (LinearLayout l : all) {
			if (l.hasOnClickListeners() && l.getBackground() instanceof android.graphics.drawable.ColorDrawable
					&& ((android.graphics.drawable.ColorDrawable) l.getBackground()).getColor() == android.graphics.Color.parseColor(color)) {
				return l;
			}
		}
		throw new AssertionError("no card preview " + color);
	}

	private static String group(DbUtils db, TPerAddrListEntity contact) {
		try {
			return db.findById(TPerAddrListEntity.class, contact.getId()).getPerGroup();
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	/** Holds a finger on the wheel's middle (current) row until the long press fires. */
	private static void longPressWheel(WheelView wheel) {
		tapWheel(wheel, wheel.getCurrentItem(), true);
	}

	private static List<EditText> editTexts(View root) {
		List<EditText> out = new ArrayList<>();
		collect(root, EditText.class, out);
		return out;
	}

	/** Taps the wheel's row of that index, as a finger would (the wheel is laid out first if the popup was not). */
	private static void tapWheel(WheelView wheel, int index) {
		tapWheel(wheel, index, false);
	}

	private static void tapWheel(WheelView wheel, int index, boolean hold) {
		if (wheel.getHeight() == 0) {
			ViewGroup.LayoutParams lp = wheel.getLayoutParams();
			wheel.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
			wheel.layout(0, 0, lp.width, lp.height);
		}
		int h = MyApplication.getMyApp().getCssManage().IM * 4;
		float y = (wheel.getHeight() - h) / 2f + (index - wheel.getCurrentItem()) * h + h / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		if (hold) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		}
		long up = android.os.SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, up, android.view.MotionEvent.ACTION_UP, 5, y, 0));
		waitFor(() -> true);
	}

	/**
	 * The host's media provider as far as Android's start of a camera intent uses it: for an app
	 * targeting SDK 22 the framework has the file named in EXTRA_OUTPUT scanned; this one answers
	 * with the file's own address, where the camera then writes.
	 */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** Writes a plain JPEG picture, as the camera app would. */
	private static void writeJpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.ORANGE);
		g.fillRect(0, 0, w / 2, h);
		g.dispose();
		javax.imageio.ImageIO.write(img, "jpg", file);
	}

	/** The bytes at that URL (through the backend), or null when there are none. */
	private static byte[] fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (c.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Intent lastRequest;

	/** Logged in on the tab host, the first-login card of my own left unopened. */
	private FramageMainTabActivity loggedInTabs() throws Exception {
		register(PHONE, PASSWORD);
		FramageMainTabActivity tabs = logIn(PHONE, PASSWORD);
		assertEquals(NewCardActivity.class.getName(), nextStarted().getComponent().getClassName());
		return tabs;
	}

	/** Turns to 收发 and taps the add button of its bottom bar. */
	private Activity openNewCardFromReceiveTab(FramageMainTabActivity tabs) throws Exception {
		FramageMainTabActivity.mTabHost.setCurrentTab(2);
		waitFor(() -> true);
		View add = tabs.getWindow().getDecorView().findViewWithTag("1");
		Thread.sleep(600); // the bar's double-tap guard
		assertTrue(add.performClick());
		lastRequest = nextStarted();
		assertEquals(NewCardActivity.class.getName(), lastRequest.getComponent().getClassName());
		return launch(lastRequest);
	}

	/** Hands the finished activity's result back to the activity that started it. */
	private void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(lastRequest, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		waitFor(() -> true);
	}

	/** The shown list whose adapter has a row with that text. */
	private static ListView shownListWith(Activity activity, String text) {
		List<ListView> lists = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), ListView.class, lists);
		for (ListView lv : lists) {
			for (int i = 0; lv.isShown() && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
					return lv;
				}
			}
		}
		throw new AssertionError("no list shows " + text);
	}

	/** The texts of the rows the 名录 list's adapter shows. */
	private static List<String> listTexts(Activity tabs) {
		List<ListView> lists = new ArrayList<>();
		collect(tabs.getWindow().getDecorView(), ListView.class, lists);
		List<String> out = new ArrayList<>();
		for (ListView lv : lists) {
			if (lv.isShown() && lv.getAdapter() != null) {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
				}
			}
		}
		return out;
	}

	private static TPerCardJsonEntity cardJson(DbUtils db) {
		try {
			return db.findFirst(Selector.from(TPerCardJsonEntity.class));
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	/** The decoded content of my card of that type as the backend's QR lookup answers it. */
	private String backendCard(SharePreferenceUtil sp, int type) {
		String reply = call("user/retrieveqrcode.do", "token", sp.getUserToken(), "userguid", sp.getGuid(),
				"cardclass", String.valueOf(type));
		try {
			org.json.JSONObject message = new org.json.JSONObject(reply).optJSONObject("message");
			return message == null ? "" : StringUtils.base64ToString(message.getString("content"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private String call(String endpoint, String... keyValues) {
		try {
			return api(endpoint, keyValues).toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Every text under a view, hidden ones included. */
	private static List<String> allTexts(View view) {
		List<TextView> views = new ArrayList<>();
		collect(view, TextView.class, views);
		List<String> out = new ArrayList<>();
		for (TextView tv : views) {
			out.add(tv.getText().toString().trim());
		}
		return out;
	}

	private static <T> void collect(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	/** Taps the text: the click goes to it or to the first clickable view around it. */
	private static void click(View root, String text) {
		View v = withText(root, text);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
		waitFor(() -> true);
	}

	/** The texts of the latest toast's view (MyToast shows a custom view). */
	private static List<String> lastToast() {
		assertNotNull(ShadowToast.getLatestToast());
		return texts(ShadowToast.getLatestToast().getView());
	}
}
