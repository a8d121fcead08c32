package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.PopupWindow;

import com.lidroid.xutils.db.sqlite.Selector;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The 云端同步 panel of the 收发 tab (FragmentPageReceive), reached as a user reaches it:
 * register, log in as the device's first account (the administrator), tab 收发, the sync icon.
 */
public class SyncJobsTest extends AppTestBase {

	private static final String PHONE = "13800138000";
	private static final String PWD = "pw1234";
	private static final String OTHER = "13600136000";

	private Activity main;

	// import from the phone (rows through DbUtils, the contacts JSON keys)
	@Test
	public void importPhoneContactsStoresTheirFieldsAndSkipsKnownOnes() throws Exception {
		long zsf = addPhoneContact("张", "三丰", "+86 139-1111-2222", "zsf@example.com", "武当派");
		addPhoneData(zsf, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "13911113333", Phone.TYPE, "" + Phone.TYPE_WORK_MOBILE);
		addPhoneData(zsf, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "020-88889999", Phone.TYPE, "" + Phone.TYPE_HOME);
		addPhoneData(zsf, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "zsf@wudang.example", Email.TYPE, "" + Email.TYPE_WORK);
		addPhoneData(zsf, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, "真人");
		addPhoneData(zsf, Note.CONTENT_ITEM_TYPE, Note.NOTE, "太极");
		addPhoneData(zsf, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, "" + StructuredPostal.TYPE_WORK,
				StructuredPostal.CITY, "十堰", StructuredPostal.REGION, "湖北", StructuredPostal.STREET, "武当山");
		addPhoneData(zsf, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, "" + StructuredPostal.TYPE_HOME,
				StructuredPostal.CITY, "宝鸡", StructuredPostal.STREET, "金台观");
		addPhoneContact("李", "四", "13933334444", null, null);
		addToPhoneGroup(zsf, "Family");
		View panel = openSyncPage();

		press(panel, "导入手机通讯录");
		waitToast("导入完成");

		TPerAddrListEntity zhang = contact("张三丰");
		assertEquals("张", zhang.getPerLastName());
		assertEquals("三丰", zhang.getPerFirstName());
		assertEquals("13911112222", zhang.getPerPhone0());
		assertEquals("13911112222", zhang.getUserphone());
		assertEquals("13911113333", zhang.getPerPhone1());
		assertEquals("02088889999", zhang.getPerHomeTel());
		assertEquals("zsf@example.com", zhang.getPerEmail());
		assertEquals("zsf@wudang.example", zhang.getPerEmail2());
		assertEquals("真人", zhang.getPerNickName());
		assertEquals("太极", zhang.getPerMemo());
		assertEquals("十堰湖北武当山", zhang.getPerUnitAddress());
		assertEquals("宝鸡金台观", zhang.getPerAddress());
		assertEquals("武当派", zhang.getPerUnitName());
		assertEquals("zsf", zhang.getPerPinyin());
		assertEquals("家人-其它-", zhang.getPerGroup());
		assertTrue(groups().contains("[\"其它\",[\"未分类\",\"家人\"]]"));
		assertEquals("13933334444", contact("李四").getUserphone());

		press(panel, "导入手机通讯录");
		waitToast("没有数据导入");
		assertEquals(2, userDb().findAll(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 0)).size());
	}

	// export to the phone
	@Test
	public void exportPutsTheAppsContactsBackIntoThePhone() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", null, null);
		long li = addPhoneContact("李", "四", "13933334444", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		resolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, li), null, null);

		press(panel, "同步到手机通讯录");
		waitToast("同步完成");

		assertEquals(1, phoneRows(Phone.NUMBER + "=?", "13933334444"));
		assertEquals(1, phoneRows(StructuredName.DISPLAY_NAME + "=?", "李四"));
		assertEquals(1, phoneRows(Phone.NUMBER + "=?", "13911112222"));
		assertEquals(0, phoneRows(Phone.NUMBER + "=?", PHONE));
	}

	// export: a contact the phone keeps under a formatted form of its number is not added again
	@Test
	public void exportSkipsContactsThePhoneKeepsWithAFormattedNumber() throws Exception {
		addPhoneContact("张", "三丰", "139 1111 2222", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");

		press(panel, "同步到手机通讯录");
		waitToast("同步完成");
		assertEquals(1, phoneRows(Data.MIMETYPE + "=?", Phone.CONTENT_ITEM_TYPE));
	}

	// overwrite the cloud, then the device (upload and download of contacts)
	@Test
	public void overwriteUpThenOverwriteDownOnASecondDevice() throws Exception {
		long zsf = addPhoneContact("张", "三丰", "13911112222", "zsf@example.com", "武当派");
		addPhoneContactPhoto(zsf);
		addToPhoneGroup(zsf, "Family");
		addPhoneContact("李", "四", "13933334444", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		String photo = contact("张三丰").getPerPortrait();
		assertTrue(photoFile(photo).isFile());

		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖3条");

		// a second device: this one's data cleared as 系统 → 清除数据 does, its photos gone, and a
		// contact and a group of its own that the cloud does not have
		clearUserData();
		deleteTree(photoFile(photo).getParentFile());
		resolver().delete(Groups.CONTENT_URI, null, null);
		addToPhoneGroup(addPhoneContact("王", "五", "13955556666", null, null), "Friends");
		panel = syncPanel(logIn(PHONE, PWD));
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		assertNotNull(contact("王五"));
		assertTrue(groups().contains("好友"));

		press(panel, "云端向下覆盖");
		waitToast("已向下覆盖3条");
		TPerAddrListEntity zhang = contact("张三丰");
		assertEquals("13911112222", zhang.getUserphone());
		assertEquals("zsf@example.com", zhang.getPerEmail());
		assertEquals("武当派", zhang.getPerUnitName());
		assertEquals(photo, zhang.getPerPortrait());
		assertNotNull(contact("李四"));
		assertEquals(null, userDb().findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", "王五")));
		assertEquals(3, userDb().findAll(TPerAddrListEntity.class).size());
		waitFor(() -> photoFile(photo).isFile() && !groups().contains("好友"));
		assertTrue(groups().contains("家人"));
	}

	// overwrite the cloud: a failed upload (the server answers 500, or the connection is cut off) is told as
	// a failure, keeps the sync date and does not spoil the next overwrite
	@Test
	public void anOverwriteUpAfterAFailedOneSucceeds() throws Exception {
		View panel = openSyncPage();
		String up = sp().getCardSynDateUp();
		HttpServer server = (HttpServer) field(backend, "server");
		String path = new URL(UIControlUtil.webUrl).getPath() + "per/uploadperaddlist.do";
		HttpContext refusing = refuse("per/uploadperaddlist.do");
		press(panel, "向上覆盖云端");
		waitToast("同步失败，请重新同步");

		server.removeContext(refusing);
		HttpContext cutOff = server.createContext(path, x -> {
			x.getRequestBody().readAllBytes();
			x.close();
		});
		ShadowToast.reset();
		press(panel, "向上覆盖云端");
		waitToast("同步失败，请重新同步");
		assertEquals(up, sp().getCardSynDateUp());

		server.removeContext(cutOff);
		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖1条");
	}

	// add from the cloud
	@Test
	public void cloudAddBringsOnlyWhatChangedAndKeepsLocalContacts() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", "zsf@example.com", null);
		addPhoneContact("李", "四", "13933334444", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖3条");

		// a second device that holds 张三丰 without his e-mail, and 王五 of its own
		clearUserData();
		resolver().delete(Data.CONTENT_URI, Data.MIMETYPE + "=?", new String[] { Email.CONTENT_ITEM_TYPE });
		addPhoneContact("王", "五", "13955556666", null, null);
		panel = syncPanel(logIn(PHONE, PWD));
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		int zhangId = contact("张三丰").getId();

		press(panel, "云端向下添加");
		waitToast("已向下同步2条");
		assertEquals(zhangId, contact("张三丰").getId());
		assertEquals("zsf@example.com", contact("张三丰").getPerEmail());
		assertNotNull(contact("李四"));
		assertNotNull(contact("王五"));
		assertEquals(4, userDb().findAll(TPerAddrListEntity.class).size());

		press(panel, "云端向下添加");
		waitToast("本地已经是最新无需添加");
	}

	// add to the cloud
	@Test
	public void cloudAddSendsNewContactsInsertingOrUpdating() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖2条");
		press(panel, "向云端添加");
		waitToast("没有新数据添加");

		// a second device: 张三丰 (known to the cloud) and 王五 (not) are new there
		clearUserData();
		addPhoneContact("王", "五", "13955556666", "ww@example.com", null);
		panel = syncPanel(logIn(PHONE, PWD));
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		press(panel, "向云端添加");
		waitToast("已向上同步2条");
		assertTrue(contact("王五").getPer_addr_list_id() > 0);

		press(panel, "云端向下覆盖");
		waitToast("已向下覆盖3条");
		assertEquals("ww@example.com", contact("王五").getPerEmail());
		assertNotNull(contact("张三丰"));
	}

	// two-way merge
	@Test
	public void twoWayMergeBringsDownAndSendsUp() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", "zsf@example.com", null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖2条");

		// a second device holding 张三丰 (without e-mail) and 王五
		clearUserData();
		resolver().delete(Data.CONTENT_URI, Data.MIMETYPE + "=?", new String[] { Email.CONTENT_ITEM_TYPE });
		addPhoneContact("王", "五", "13955556666", null, null);
		panel = syncPanel(logIn(PHONE, PWD));
		press(panel, "导入手机通讯录");
		waitToast("导入完成");

		press(panel, "上下互增");
		waitToast("已上下互增3条");
		assertEquals("zsf@example.com", contact("张三丰").getPerEmail());
		assertTrue(contact("王五").getPer_addr_list_id() > 0);
		assertEquals(3, userDb().findAll(TPerAddrListEntity.class).size());

		press(panel, "上下互增");
		waitToast("已是最新无需同步");

		// 张三丰, changed on both sides, ends the same in the cloud, as a third device brings it down
		clearUserData();
		panel = syncPanel(logIn(PHONE, PWD));
		press(panel, "云端向下覆盖");
		waitToast("已向下覆盖3条");
		assertEquals("zsf@example.com", contact("张三丰").getPerEmail());
	}

	// rule of import and export: the phone's contacts are the administrator's (the first account)
	@Test
	public void onlyTheAdministratorImportsOrExports() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", null, null);
		openSyncPage();
		register(OTHER, PWD);
		Activity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		click(withText(settings.getWindow().getDecorView(), "换人"));
		View panel = syncPanel(logIn(OTHER, PWD));

		press(panel, "导入手机通讯录");
		waitToast("没有权限");
		press(panel, "同步到手机通讯录");
		waitToast("没有权限");
		assertEquals(1, userDb().findAll(TPerAddrListEntity.class).size());
	}

	// rule of the cloud syncs: offline only the import runs
	@Test
	public void offlineTheCloudButtonsRefuseAndTheImportRuns() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", null, null);
		View panel = openSyncPage();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		tap(panel, "云端向下覆盖");
		waitToast("您处于离线状态，无法使用本功能");
		tap(panel, "上下互增");
		waitToast("您处于离线状态，无法使用本功能");
		press(panel, "导入手机通讯录");
		waitToast("导入完成");
	}

	// the device-overwrite warning: cancelling it (a tap on the wrong button undone) keeps the contacts;
	// confirming replaces them with the cloud's
	@Test
	public void cancellingTheOverwriteWarningKeepsTheContacts() throws Exception {
		addPhoneContact("张", "三丰", "13911112222", null, null);
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");

		tap(panel, "云端向下覆盖");
		assertFalse(answerWarning("取消").isShowing());
		Thread.sleep(1000);
		waitFor(() -> true);
		assertTrue(toasts().isEmpty());
		assertNotNull(contact("张三丰"));

		tap(panel, "云端向下覆盖");
		answerWarning("确定");
		waitToast("已向下覆盖1条");
		assertEquals(1, userDb().findAll(TPerAddrListEntity.class).size());
	}

	// error path of the cloud syncs: a failed request is told and leaves the buttons free
	@Test
	public void aFailedSyncIsToldAndFreesTheButtons() throws Exception {
		View panel = openSyncPage();
		backend.stop();

		press(panel, "云端向下添加");
		waitToast("同步失败");
		press(panel, "上下互增");
		waitToast("同步失败");
	}

	// overwrite the cloud in batches of 200: every contact reaches the cloud
	@Test
	public void overwriteUpSendsMoreThan200ContactsInBatches() throws Exception {
		for (int i = 0; i < 250; i++) {
			addPhoneContact("赵", "一" + i, String.valueOf(13700000000L + i), null, null);
		}
		View panel = openSyncPage();
		press(panel, "导入手机通讯录");
		waitToast("导入完成");

		press(panel, "向上覆盖云端");
		waitToast("已向上覆盖251条");
		press(panel, "云端向下覆盖");
		waitToast("已向下覆盖251条");
		assertEquals(251, userDb().findAll(TPerAddrListEntity.class).size());
	}

	// ---------------------------------------------------------------- helpers

	/** Registers and logs in as the administrator, opens tab 收发 and its sync icon; the panel. */
	private View openSyncPage() throws Exception {
		register(PHONE, PWD);
		main = logIn(PHONE, PWD);
		return syncPanel(main);
	}

	private static View syncPanel(Activity main) {
		tab(2);
		View root = main.getWindow().getDecorView();
		View tool = root.findViewWithTag("5");
		assertNotNull(tool);
		tool.performClick();
		return (View) withText(root, "导入手机通讯录").getParent();
	}

	/** Clears this user's data as 系统设置 → 清除数据 does, confirmed in its SysWindow. */
	private static void clearUserData() {
		Activity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
		click(withText(settings.getWindow().getDecorView(), "清除数据"));
		PopupWindow pop = latestPopup();
		click(withText(pop.getContentView(), "确定"));
		assertTrue(settings.isFinishing());
	}

	/** Where the app keeps a contact's photo of the logged-in user. */
	private static File photoFile(String name) {
		return new File(MyApplication.getMyApp().getSDPath() + "/witcontact/" + sp().getGuid() + "/" + name);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		assertTrue(f.delete());
	}

	/** Taps a sync button; the overwrite buttons ask first in a SysWindow, which is confirmed. */
	private static void press(View panel, String label) {
		tap(panel, label);
		if (label.contains("覆盖")) {
			answerWarning("确定");
		}
	}

	/** Taps a sync button, nothing more. */
	private static void tap(View panel, String label) {
		ShadowToast.reset();
		click(withText(panel, label));
	}

	/** Answers the SysWindow warning shown last. */
	private static PopupWindow answerWarning(String button) {
		PopupWindow pop = latestPopup();
		assertTrue(pop.isShowing());
		click(withText(pop.getContentView(), button));
		return pop;
	}

	private static void waitToast(String text) {
		try {
			waitFor(() -> toasts().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no toast " + text + " in " + toasts());
		}
	}

	/** The user's groups as the app keeps them (JSON, in the prefs as Base64). */
	private static String groups() {
		return StringUtils.base64ToString(sp().getGroupData());
	}

	/** The phone's data rows matching a selection. */
	private static int phoneRows(String where, String arg) {
		try (Cursor c = resolver().query(Data.CONTENT_URI, null, where, new String[] { arg }, null)) {
			return c.getCount();
		}
	}

	/** Adds a data row (mimetype and column/value pairs) to a phone contact. */
	private static void addPhoneData(long rawId, String mimetype, String... pairs) {
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, rawId);
		row.put(Data.MIMETYPE, mimetype);
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		resolver().insert(Data.CONTENT_URI, row);
	}

	/** Gives a phone contact a photo, as the phone stores one (a small PNG in data15). */
	private static void addPhoneContactPhoto(long rawId) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, rawId);
		row.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		row.put(Photo.PHOTO, png.toByteArray());
		resolver().insert(Data.CONTENT_URI, row);
	}
}
