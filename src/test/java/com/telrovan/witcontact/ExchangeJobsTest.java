package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.sun.net.httpserver.HttpContext;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.util.StringUtils;
import com.telrovan.zbar.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/** Tab 收发 (FragmentPageReceive): exchanging cards between two users of the backend. */
public class ExchangeJobsTest extends AppTestBase {

	static final String ALICE = "13800000001";
	static final String BOB = "13900000002";
	static final String STRANGER = "13700000003";
	static final String CAROL = "13600000004";
	static final String PWD = "secret1";

	/**
	 * Alice
	 * sends her card to Bob and to a phone that is no member; the stranger is invited (backend
	 * record and SMS), Bob finds the card in 待收名片 and sends his back (请回赠 → 已回赠), which
	 * then waits in Alice's pending cards.
	 */
	@Test
	public void aCardSentToAPhoneArrivesInItsPendingCardsAndIsReturned() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		hint(tab, "输入对方手机号或选择对象").setText(BOB + "，" + STRANGER);
		click(text(tab, "发名片"));
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals("", hint(tab, "输入对方手机号或选择对象").getText().toString());
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertEquals(STRANGER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("邀请码"));
		assertEquals(STRANGER, stored("invitations").get(0).get("invitationphone").getAsString());

		tabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(tabs);
		click(tool(bobTab, 4));
		waitFor(() -> texts(bobTab).contains("待收名片(1)"));
		List<String> seen = texts(bobTab);
		assertTrue(seen.toString(), seen.contains("张三") && seen.contains("请回赠"));
		TSendCardEntity stored = userDb().findFirst(TSendCardEntity.class);
		assertEquals(ALICE, stored.getUser_phone());
		assertEquals(1, stored.getCard_type());

		click(text(bobTab, "请回赠"));
		waitFor(() -> texts(bobTab).contains("已回赠"));
		assertEquals(2, userDb().findFirst(TSendCardEntity.class).getCard_type());

		tabs = logIn(switchUser(tabs), ALICE);
		View aliceTab = openReceiveTab(tabs);
		click(tool(aliceTab, 4));
		waitFor(() -> texts(aliceTab).contains("待收名片(1)"));
		assertTrue(texts(aliceTab).contains("李四"));
	}

	/** Checks before sending: no number typed, then a number but no card composed yet. */
	@Test
	public void sendingNeedsANumberAndAComposedCard() throws Exception {
		register(ALICE, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		assertEquals(NewCardActivity.class.getName(), nextStarted().getComponent().getClassName());
		View tab = openReceiveTab(tabs);
		click(text(tab, "发名片"));
		assertEquals("请先选择联系人", toast());
		hint(tab, "输入对方手机号或选择对象").setText(BOB);
		click(text(tab, "发名片"));
		assertEquals("请先编辑名片后在发送", toast());
	}

	/** Pending cards with nothing sent to my number: "已为最新", an empty pending list. */
	@Test
	public void noPendingCardsIsUpToDate() throws Exception {
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), BOB);
		View tab = openReceiveTab(tabs);
		click(tool(tab, 4));
		waitFor(() -> "已为最新".equals(toast()));
		assertTrue(texts(tab).contains("待收名片(0)"));
	}

	/**
	 * Alice creates a cipher
	 * group from her default code, valid for a day; CipherActivity shows the full code. Bob joins
	 * with that full code, finds it in his cipher history, sees Alice's card in the group and
	 * saves all of it (全存) into his contacts.
	 */
	@Test
	public void aCipherGroupIsCreatedJoinedAndItsCardsSaved() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		assertEquals(ALICE.substring(7), hint(tab, "输入暗号").getText().toString());
		assertTrue(texts(tab).contains("限时一天"));
		click(text(tab, "创建暗号"));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(CipherActivity.class.getName(), started[0].getComponent().getClassName());
		String code = started[0].getStringExtra("strCipher");
		assertTrue(code, code.matches(ALICE.substring(7) + "\\d{4}"));
		Activity cipher = launch(started[0]);
		waitFor(() -> texts(cipher.getWindow().getDecorView()).contains(code));

		tabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(tabs);
		click(tool(bobTab, 4));
		hint(bobTab, "输入暗号口令").setText(code);
		click(text(bobTab, "提交"));
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(CipherActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(code, started[0].getStringExtra("strCipher"));
		assertEquals(code, userDb().findFirst(TCipherEntity.class).gettCipher());
		assertTrue(texts(bobTab).contains(code));

		Activity group = launch(started[0]);
		View groupView = group.getWindow().getDecorView();
		waitFor(() -> texts(groupView).contains("张三"));
		click(text(groupView, "全存"));
		waitFor(() -> "保存成功".equals(toast()));
		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE));
		assertNotNull(saved);
		assertEquals("张三", saved.getPerFullName());
	}

	/** A group created while its owner's joining fails: the user is told, and no group screen opens. */
	@Test
	public void aFailedJoinAfterCreatingACipherGroupIsTold() throws Exception {
		register(ALICE, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		refuse("sendsecretcard/joinsecret.do");
		ShadowToast.reset();
		click(text(tab, "创建暗号"));
		waitFor(() -> "提交失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted());
	}

	/** Checks on joining: a code no group has is "暗号错误"; a group past its end is "暗号已过期". */
	@Test
	public void joiningAnUnknownOrExpiredCodeIsRefused() throws Exception {
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), BOB);
		composeMyCard("李", "四");
		View tab = openReceiveTab(tabs);
		click(tool(tab, 4));
		hint(tab, "输入暗号口令").setText("12345678");
		click(text(tab, "提交"));
		waitFor(() -> "暗号错误".equals(toast()));

		JSONObject created = api("sendsecretcard/createsecret.do", "token", sp().getUserToken(),
				"userguid", sp().getGuid(), "secretsignal", "9999",
				"enddatetime", FORMAT.format(new java.util.Date(System.currentTimeMillis() + 2000)));
		Thread.sleep(3000);
		hint(tab, "输入暗号口令").setText("9999" + created.getString("secret"));
		click(text(tab, "提交"));
		waitFor(() -> "暗号已过期".equals(toast()));
		assertEquals(null, nextStarted());
		assertEquals(0, userDb().findAll(TCipherEntity.class).size());
	}

	/**
	 * Alice's QR page shows her business card's code with
	 * the logo in the middle; Bob scans it (CaptureActivity; the camera app's picture is that QR
	 * image), the app fetches Alice's card from the backend and opens it to be saved.
	 */
	@Test
	public void aScannedQrCodeOpensItsOwnersCard() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		click(tool(tab, 2));
		ImageView qr = (ImageView) find(tab, v -> "imgQr".equals(v.getTag()));
		Bitmap aliceQr = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		assertTrue("the logo's colour in the middle", hasColour(aliceQr, 0xFF039EA1));
		click(text(tab, "生活版"));
		assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap() != aliceQr);

		tabs = logIn(switchUser(tabs), BOB);
		nextStarted();
		View bobTab = openReceiveTab(tabs);
		click(tool(bobTab, 2));
		click(text(bobTab, "单击扫描他人名片二维码"));
		Intent scan = nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		Activity capture = launch(scan);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		while (nextStarted() != null) {
			// at times the host refuses the first camera start (its photo file); CaptureActivity then starts it again
		}
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", aliceQr));
		assertTrue(capture.isFinishing());
		Intent result = shadowOf(capture).getResultIntent();
		JSONObject payload = new JSONObject(StringUtils.base64ToString(result.getStringExtra("result")));
		assertEquals(1, payload.getInt("cardclass"));

		shadowOf(tabs).receiveResult(scan, shadowOf(capture).getResultCode(), result);
		Intent[] card = new Intent[1];
		waitFor(() -> (card[0] = nextStarted()) != null);
		assertEquals(NewCardActivity.class.getName(), card[0].getComponent().getClassName());
		assertEquals(2, card[0].getIntExtra("isMyself", 0));
		JSONObject person = new JSONObject(new JSONObject(card[0].getStringExtra("json")).getString("per_addr_list"));
		assertEquals(ALICE, person.getString("user_phone"));
	}

	/**
	 * Bob saves the card Alice sent him (tap → card editor → 保存); it moves
	 * from 待收名片 to 最近接收 and into his contacts. He selects it there and shares it with Carol
	 * (after the checks: no recipient, a wrong number, Alice's own card to Alice), who finds it in
	 * her pending cards under 分享者.
	 */
	@Test
	public void aSavedCardMovesToRecentAndIsSharedWithAnotherUser() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		register(CAROL, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		hint(tab, "输入对方手机号或选择对象").setText(BOB);
		click(text(tab, "发名片"));
		waitFor(() -> "发送成功".equals(toast()));

		FramageMainTabActivity bobTabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(bobTabs);
		click(tool(bobTab, 4));
		waitFor(() -> texts(bobTab).contains("待收名片(1)"));
		ListView list = (ListView) find(bobTab, v -> v instanceof ListView && v.isShown() && ((ListView) v).getHeaderViewsCount() == 1);
		shadowOf(list).performItemClick(1);
		Intent edit = nextStarted();
		assertEquals(NewCardActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("isMyself", 0));
		Activity editor = launch(edit);
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(bobTabs).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> true);
		assertTrue(texts(bobTab).toString(), texts(bobTab).contains("待收名片(0)") && texts(bobTab).contains("最近接收(1)"));
		TPerAddrListEntity saved = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE));
		assertEquals("张三", saved.getPerFullName());

		click(text(bobTab, "最近接收(1)"));
		shadowOf(list).performItemClick(1);
		assertTrue(texts(bobTab).containsAll(List.of("全选", "取消", "1", "加我", "批设", "粘并", "分享", "删除")));
		click(text(bobTab, "分享"));
		Intent shareIntent = nextStarted();
		assertEquals(ShareCheckedActivity.class.getName(), shareIntent.getComponent().getClassName());
		assertEquals("[" + saved.getId() + "]", shareIntent.getStringExtra("ids"));
		Activity share = launch(shareIntent);
		View shareView = share.getWindow().getDecorView();
		assertTrue(texts(shareView).contains("张三"));
		View shareButton = find(shareView, v -> v instanceof TextView && v.hasOnClickListeners() && "分享".equals(((TextView) v).getText().toString()));
		click(shareButton);
		assertEquals("请先选择分享人", toast());
		hint(shareView, "请输入分享人手机号码").setText("1234");
		click(find(shareView, v -> "HH".equals(v.getTag())));
		assertEquals("请输入正确的手机号", toast());
		hint(shareView, "请输入分享人手机号码").setText(ALICE);
		click(find(shareView, v -> "HH".equals(v.getTag())));
		click(shareButton);
		assertEquals("自己分享给自己没意义", toast());
		ListView receivers = (ListView) find(shareView, v -> v instanceof ListView && texts(v).contains(ALICE));
		swipeLeft(receivers, 0);
		assertEquals(0, receivers.getAdapter().getCount());
		hint(shareView, "请输入分享人手机号码").setText(CAROL);
		click(find(shareView, v -> "HH".equals(v.getTag())));
		click(shareButton);
		waitFor(share::isFinishing);

		FramageMainTabActivity carolTabs = logIn(switchUser(bobTabs), CAROL);
		nextStarted();
		View carolTab = openReceiveTab(carolTabs);
		click(tool(carolTab, 4));
		waitFor(() -> texts(carolTab).contains("待收名片(1)"));
		assertTrue(texts(carolTab).toString(), texts(carolTab).containsAll(List.of("张三", "分享者")));
		TSendCardEntity got = userDb().findFirst(TSendCardEntity.class);
		assertEquals(2, got.getType());
		assertEquals("李四", got.gettPost());
	}

	/**
	 * A received card against a contact: Bob saves Alice's first card under
	 * another given name; her second card finds that contact, so MergeActivity opens; Bob picks
	 * her name from the received card and merges (粘并) it into his contact, and the pending card
	 * goes.
	 */
	@Test
	public void aPendingCardOfAKnownContactIsMergedIntoIt() throws Exception {
		FramageMainTabActivity tabs = aliceSendsBobTwoCards();

		FramageMainTabActivity bobTabs = logIn(switchUser(tabs), BOB);
		nextStarted();
		View bobTab = openReceiveTab(bobTabs);
		click(tool(bobTab, 4));
		waitFor(() -> texts(bobTab).contains("待收名片(2)"));
		ListView list = (ListView) find(bobTab, v -> v instanceof ListView && v.isShown() && ((ListView) v).getHeaderViewsCount() == 1);
		shadowOf(list).performItemClick(1);
		Intent edit = nextStarted();
		Activity editor = launch(edit);
		hint(editor.getWindow().getDecorView(), "名").setText("三哥");
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(bobTabs).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> texts(bobTab).contains("待收名片(1)"));
		Selector alice = Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE);
		assertEquals("张三哥", userDb().<TPerAddrListEntity>findFirst(alice).getPerFullName());

		shadowOf(list).performItemClick(1);
		Intent mergeIntent = nextStarted();
		assertEquals(MergeActivity.class.getName(), mergeIntent.getComponent().getClassName());
		assertTrue(mergeIntent.getBooleanExtra("isshare", false));
		Activity merge = launch(mergeIntent);
		View mergeView = merge.getWindow().getDecorView();
		List<View> names = findAll(mergeView, v -> "left0".equals(v.getTag()));
		assertEquals("张三哥", ((TextView) names.get(0)).getText().toString());
		assertEquals("张三", ((TextView) names.get(1)).getText().toString());
		click(names.get(1));
		click(text(mergeView, "粘并"));
		assertTrue(merge.isFinishing());
		assertEquals("张三", userDb().<TPerAddrListEntity>findFirst(alice).getPerFullName());
		shadowOf(bobTabs).receiveResult(mergeIntent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
		waitFor(() -> true);
		assertTrue(texts(bobTab).contains("待收名片(0)"));
		assertEquals(1, userDb().findAll(alice).size());
	}

	/**
	 * Of two cards from Alice, Bob swipes one away and saves the
	 * other. In 最近接收 he selects it, adds himself (加我), opens 批设, and merges it with his own
	 * card (粘并 → MergeActivity with both contact ids), where his own card cannot be deleted;
	 * then he selects all and deletes the records, keeping the contact.
	 */
	@Test
	public void recentCardsAreSelectedMergedAndDeleted() throws Exception {
		FramageMainTabActivity tabs = aliceSendsBobTwoCards();

		FramageMainTabActivity bobTabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(bobTabs);
		click(tool(bobTab, 4));
		waitFor(() -> texts(bobTab).contains("待收名片(2)"));
		ListView list = (ListView) find(bobTab, v -> v instanceof ListView && v.isShown() && ((ListView) v).getHeaderViewsCount() == 1);
		swipeLeft(list, 1);
		assertTrue(texts(bobTab).contains("待收名片(1)"));
		assertEquals(1, userDb().findAll(TSendCardEntity.class).size());
		shadowOf(list).performItemClick(1);
		Intent edit = nextStarted();
		Activity editor = launch(edit);
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(bobTabs).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> texts(bobTab).contains("最近接收(1)"));
		TPerAddrListEntity alice = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE));
		TPerAddrListEntity me = userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));

		click(text(bobTab, "最近接收(1)"));
		shadowOf(list).performItemClick(1);
		click(text(bobTab, "加我"));
		assertTrue(texts(bobTab).contains("2"));
		click(text(bobTab, "批设"));
		assertTrue(latestPopup() instanceof WheelPopupWindowType);
		latestPopup().dismiss();
		click(text(bobTab, "粘并"));
		Intent mergeIntent = nextStarted();
		assertEquals(MergeActivity.class.getName(), mergeIntent.getComponent().getClassName());
		assertEquals(Set.of(alice.getId(), me.getId()), new HashSet<>(new Gson().<List<Integer>>fromJson(
				mergeIntent.getStringExtra("ids"), new TypeToken<List<Integer>>() {}.getType())));
		Activity merge = launch(mergeIntent);
		View mergeView = merge.getWindow().getDecorView();
		List<String> names = new ArrayList<>();
		for (View v : findAll(mergeView, v -> "left0".equals(v.getTag()))) {
			names.add(((TextView) v).getText().toString());
		}
		assertEquals(Set.of("张三", "李四"), new HashSet<>(names));
		List<View> deletes = findAll(mergeView, v -> v instanceof TextView && "删除".equals(((TextView) v).getText().toString()));
		click(deletes.get(names.indexOf("李四")));
		assertEquals("自己的信息无法删除", toast());
		click(text(mergeView, "退出"));
		shadowOf(bobTabs).receiveResult(mergeIntent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
		waitFor(() -> true);
		assertTrue(texts(bobTab).contains("最近接收(1)"));
		assertTrue(texts(bobTab).toString(), !texts(bobTab).contains("全选"));

		shadowOf(list).performItemClick(1);
		click(text(bobTab, "全选"));
		click(text(bobTab, "删除"));
		assertTrue(texts(bobTab).contains("最近接收(0)"));
		assertEquals(0, userDb().findAll(TSendCardEntity.class).size());
		assertNotNull(userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE)));
	}

	/**
	 * In the group Alice created, Bob's own card needs no saving; he saves Alice's card
	 * (tap → card editor → 保存); on 退出 it is among his recent cards. Alice reopens the group
	 * from her cipher history, which fetches Bob's card, and swipes it away.
	 */
	@Test
	public void theCardsOfACipherGroupAreSavedOrDeletedOneByOne() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		click(text(tab, "创建暗号"));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		String code = started[0].getStringExtra("strCipher");
		Activity aliceGroup = launch(started[0]);
		waitFor(() -> texts(aliceGroup.getWindow().getDecorView()).contains("张三"));
		click(text(aliceGroup.getWindow().getDecorView(), "退出"));
		shadowOf(tabs).receiveResult(started[0], shadowOf(aliceGroup).getResultCode(), shadowOf(aliceGroup).getResultIntent());

		FramageMainTabActivity bobTabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(bobTabs);
		click(tool(bobTab, 4));
		hint(bobTab, "输入暗号口令").setText(code);
		click(text(bobTab, "提交"));
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent join = started[0];
		Activity group = launch(join);
		View groupView = group.getWindow().getDecorView();
		waitFor(() -> texts(groupView).containsAll(List.of("张三", "李四")));
		ListView members = (ListView) find(groupView, v -> v instanceof ListView);
		shadowOf(members).performItemClick(rowOf(members, "李四"));
		assertEquals("自己不需保存", toast());
		shadowOf(members).performItemClick(rowOf(members, "张三"));
		Intent edit = nextStarted();
		assertEquals(2, edit.getIntExtra("isMyself", 0));
		Activity editor = launch(edit);
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(group).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> !texts(groupView).contains("张三"));
		click(text(groupView, "退出"));
		shadowOf(bobTabs).receiveResult(join, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		waitFor(() -> true);
		assertTrue(texts(bobTab).contains("最近接收(1)"));
		assertNotNull(userDb().findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE)));

		FramageMainTabActivity aliceTabs = logIn(switchUser(bobTabs), ALICE);
		View aliceTab = openReceiveTab(aliceTabs);
		click(tool(aliceTab, 4));
		ListView history = (ListView) find(aliceTab, v -> v instanceof ListView && v.isShown() && ((ListView) v).getHeaderViewsCount() == 0);
		shadowOf(history).performItemClick(rowOf(history, code));
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertTrue(started[0].getBooleanExtra("blWeb", false));
		Activity again = launch(started[0]);
		View againView = again.getWindow().getDecorView();
		waitFor(() -> texts(againView).contains("李四"));
		ListView aliceMembers = (ListView) find(againView, v -> v instanceof ListView);
		Selector bobsCard = Selector.from(TSendCardEntity.class).where("user_guid", "=", code).and("user_phone", "=", BOB);
		assertNotNull(userDb().findFirst(bobsCard));
		swipeLeft(aliceMembers, rowOf(aliceMembers, "李四"));
		assertTrue(!texts(againView).contains("李四"));
		assertNull(userDb().findFirst(bobsCard));
	}

	/** The validity period: "限时1小时" picked in the spinner gives a group ending an hour after the server time. */
	@Test
	public void aCipherGroupEndsAfterTheChosenPeriod() throws Exception {
		register(ALICE, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		click(find(tab, v -> v instanceof MySprinnerDownView && v.isShown()));
		View popup = latestPopup().getContentView();
		click(text(popup, "限时1小时"));
		assertTrue(texts(tab).contains("限时1小时"));
		long before = serverTime();
		click(text(tab, "创建暗号"));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		JSONObject group = api("sendsecretcard/retrievesecretgroup.do", "token", sp().getUserToken(),
				"userguid", sp().getGuid(), "secretsignal", started[0].getStringExtra("strCipher"));
		long end = FORMAT.parse(group.getJSONObject("message").getString("end_datetime")).getTime();
		assertTrue(end - before >= 3600_000L && end - serverTime() <= 3600_000L);
	}

	/**
	 * Sending to a picked recipient: the picker (SelectCardsActivity) puts the chosen contact's
	 * name in the field, and 发名片 resolves it to the number; picking oneself is refused.
	 */
	@Test
	public void aPickedRecipientIsResolvedAndMyselfIsRefused() throws Exception {
		register(ALICE, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		click(find(tab, v -> v instanceof ImageView && "H".equals(v.getTag()) && v.isShown()));
		Intent pick = nextStarted();
		assertEquals(SelectCardsActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = launch(pick);
		ListView people = (ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
		shadowOf(people).performItemClick(rowOf(people, "张三"));
		click(text(picker.getWindow().getDecorView(), "OK"));
		shadowOf(tabs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> true);
		assertEquals("张三", hint(tab, "输入对方手机号或选择对象").getText().toString());
		click(text(tab, "发名片"));
		waitFor(() -> "给自己发名片没意义".equals(toast()));
	}

	/**
	 * A cipher list: Bob already has Alice as a contact (saved from her card
	 * under another given name); saving all of a cipher group she is in (全存) opens MergeActivity
	 * for the duplicate, where he merges her name into his contact; the group's copy goes.
	 */
	@Test
	public void savingAllOfACipherGroupMergesAKnownContact() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		hint(tab, "输入对方手机号或选择对象").setText(BOB);
		click(text(tab, "发名片"));
		waitFor(() -> "发送成功".equals(toast()));
		click(text(tab, "创建暗号"));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		String code = started[0].getStringExtra("strCipher");

		FramageMainTabActivity bobTabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(bobTabs);
		click(tool(bobTab, 4));
		waitFor(() -> texts(bobTab).contains("待收名片(1)"));
		ListView list = (ListView) find(bobTab, v -> v instanceof ListView && v.isShown() && ((ListView) v).getHeaderViewsCount() == 1);
		shadowOf(list).performItemClick(1);
		Intent edit = nextStarted();
		Activity editor = launch(edit);
		hint(editor.getWindow().getDecorView(), "名").setText("三哥");
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(bobTabs).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> texts(bobTab).contains("最近接收(1)"));

		hint(bobTab, "输入暗号口令").setText(code);
		click(text(bobTab, "提交"));
		waitFor(() -> (started[0] = nextStarted()) != null);
		Activity group = launch(started[0]);
		View groupView = group.getWindow().getDecorView();
		waitFor(() -> texts(groupView).contains("张三"));
		click(text(groupView, "全存"));
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent mergeIntent = started[0];
		assertEquals(MergeActivity.class.getName(), mergeIntent.getComponent().getClassName());
		assertTrue(mergeIntent.getBooleanExtra("iscipher", false));
		Activity merge = launch(mergeIntent);
		View mergeView = merge.getWindow().getDecorView();
		List<View> names = findAll(mergeView, v -> "left0".equals(v.getTag()));
		assertEquals("张三哥", ((TextView) names.get(0)).getText().toString());
		assertEquals("张三", ((TextView) names.get(1)).getText().toString());
		click(names.get(1));
		click(text(mergeView, "粘并"));
		assertTrue(merge.isFinishing());
		shadowOf(group).receiveResult(mergeIntent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
		waitFor(() -> true);
		assertTrue(!texts(groupView).contains("张三"));
		List<TPerAddrListEntity> alice = userDb().findAll(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE));
		assertEquals(1, alice.size());
		assertEquals("张三", alice.get(0).getPerFullName());
		assertNull(userDb().findFirst(
				Selector.from(TSendCardEntity.class).where("user_guid", "=", code).and("user_phone", "=", ALICE)));
	}

	/**
	 * 全存 stores a business card (its social and consume parts empty) whole, with those
	 * rows; the card leaves the group and, on 退出, is among the recent cards.
	 */
	@Test
	public void savingAllOfACipherGroupStoresABusinessCardWhole() throws Exception {
		Activity group = bobOpensAlicesGroup();
		View groupView = group.getWindow().getDecorView();
		click(text(groupView, "全存"));
		waitFor(() -> "保存成功".equals(toast()) && !texts(groupView).contains("张三"));
		int alice = userDb().<TPerAddrListEntity>findFirst(
				Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE)).getId();
		assertNotNull(userDb().findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", alice)));
		assertNotNull(userDb().findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id", "=", alice)));
		click(text(groupView, "退出"));
		shadowOf(bobsTabs).receiveResult(joinIntent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		waitFor(() -> texts(bobsTabs.getWindow().getDecorView()).contains("最近接收(1)"));
	}

	/** 附近: the loading dialog closes once the server has answered the providers' query. */
	@Test
	public void theNearbyScreenClosesItsDialogOnTheServersAnswer() throws Exception {
		register(ALICE, PWD);
		logIn(new Intent(), ALICE);
		Robolectric.buildActivity(NearbyActivity.class,
				new Intent().putExtra("latitude", 30.25).putExtra("longitude", 120.17)).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(texts(loading.getWindow().getDecorView()).contains("正在加载中"));
		waitFor(() -> !loading.isShowing());
	}

	/** 全存 when the database fails (full): 保存失败, the dialog closes, the card stays and no contact is left. */
	@Test
	public void aCipherCardWhoseSaveFailsIsToldAndLeavesNoContact() throws Exception {
		Activity group = bobOpensAlicesGroup();
		View groupView = group.getWindow().getDecorView();
		userDb().getDatabase().execSQL("CREATE TRIGGER full BEFORE INSERT ON t_per_consume BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
		click(text(groupView, "全存"));
		waitFor(() -> "保存失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(groupView).contains("张三"));
		assertNull(userDb().findFirst(Selector.from(TPerAddrListEntity.class).where("user_phone", "=", ALICE)));
	}

	/**
	 * A group opened again while the server's refresh fails lists the cards stored before; a card
	 * without a phone, joined by another user and refreshed in, opens as a new card.
	 */
	@Test
	public void aCipherGroupListsItsStoredCardsAndOpensACardWithoutAPhone() throws Exception {
		bobOpensAlicesGroup();
		String code = joinIntent.getStringExtra("strCipher");
		register(CAROL, PWD);
		JSONObject carol = api("user/login.do", "userphone", CAROL, "userpassword", PWD);
		JSONObject card = new JSONObject().put("per_addr_list", new JSONObject().put("per_full_name", "王五"));
		api("sendsecretcard/joinsecret.do", "token", carol.getString("token"), "userguid", carol.getString("userguid"),
				"secretsignal", code, "usercardtype", "1", "cardcontentjson", StringUtils.stringToBase64(card.toString()));
		HttpContext failing = refuse("sendsecretcard/flushsecret.do");
		View again = launch(joinIntent).getWindow().getDecorView();
		waitFor(() -> texts(again).containsAll(List.of("张三", "李四")));

		failing.getServer().removeContext(failing);
		click(text(again, code));
		waitFor(() -> texts(again).contains("王五"));
		ListView members = (ListView) find(again, v -> v instanceof ListView);
		shadowOf(members).performItemClick(rowOf(members, "王五"));
		Intent edit = nextStarted();
		assertEquals(NewCardActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("isMyself", 0));
	}

	/**
	 * A number typed, then a contact picked (SelectCardsActivity): the shared card reaches
	 * both.
	 */
	@Test
	public void aTypedRecipientIsKeptWhenAContactIsPicked() throws Exception {
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), BOB);
		composeMyCard("李", "四");
		DirectorJobsTest.addContact("张三", ALICE);
		Activity share = launch(new Intent(tabs, ShareCheckedActivity.class).putExtra("ids", "[" + contact("李四").getId() + "]"));
		View shareView = share.getWindow().getDecorView();
		hint(shareView, "请输入分享人手机号码").setText(CAROL);
		List<View> icons = findAll(shareView, v -> "HH".equals(v.getTag()));
		click(icons.get(0));
		click(icons.get(1));
		Intent pick = nextStarted();
		Activity picker = launch(pick);
		ListView people = (ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
		shadowOf(people).performItemClick(rowOf(people, "张三"));
		click(text(picker.getWindow().getDecorView(), "OK"));
		shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		click(find(shareView, v -> v instanceof TextView && v.hasOnClickListeners() && "分享".equals(((TextView) v).getText().toString())));
		waitFor(share::isFinishing);
		for (String phone : List.of(CAROL, ALICE)) {
			assertEquals(phone, 1, api("sendcard/query.do", "token", sp().getUserToken(), "userguid", sp().getGuid(),
					"targetuserphone", phone).getJSONArray("list").length());
		}
	}

	/**
	 * The cipher group shows a card's avatar by its sex (男); the card saved from it
	 * (tap, card editor, 保存) is kept Base64-encoded as the other paths keep it, so 最近接收 shows it too.
	 */
	@Test
	public void aCardSavedFromACipherGroupShowsItsAvatarInRecent() throws Exception {
		Activity group = bobOpensAlicesGroup();
		ListView members = (ListView) find(group.getWindow().getDecorView(), v -> v instanceof ListView);
		ImageView inGroup = (ImageView) find(members.getChildAt(rowOf(members, "张三") - members.getFirstVisiblePosition()),
				v -> v instanceof RoundImageView);
		waitFor(() -> inGroup.getDrawable() instanceof BitmapDrawable);
		assertTrue("bgboy's blue in the group", hasColour(((BitmapDrawable) inGroup.getDrawable()).getBitmap(), 0xFF64B5F6));
		shadowOf(members).performItemClick(rowOf(members, "张三"));
		Intent edit = nextStarted();
		Activity editor = launch(edit);
		click(text(editor.getWindow().getDecorView(), "保存"));
		waitFor(editor::isFinishing);
		shadowOf(group).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		click(text(group.getWindow().getDecorView(), "退出"));
		shadowOf(bobsTabs).receiveResult(joinIntent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		View bobTab = bobsTabs.getWindow().getDecorView();
		waitFor(() -> texts(bobTab).contains("最近接收(1)"));
		click(text(bobTab, "最近接收(1)"));
		ImageView avatar = (ImageView) find(bobTab, v -> v instanceof RoundImageView && v.isShown());
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertTrue("bgboy's blue", hasColour(((BitmapDrawable) avatar.getDrawable()).getBitmap(), 0xFF64B5F6));
	}

	// ---- helpers ----

	/** A slow swipe to the left over that row of a SlideCutListView (the row's content moves left by 60% of the list). */
	static void swipeLeft(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() * 0.8f;
		float to = list.getWidth() * 0.2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_MOVE, to, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, android.view.MotionEvent.ACTION_UP, to, y, 0));
		waitFor(() -> true);
	}

	/** Whether the middle fifth of the image has a pixel of that colour. */
	static boolean hasColour(Bitmap image, int colour) {
		int w = image.getWidth(), h = image.getHeight();
		for (int y = h * 2 / 5; y < h * 3 / 5; y++) {
			for (int x = w * 2 / 5; x < w * 3 / 5; x++) {
				if (image.getPixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	/** The position of the list row showing that text. */
	static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The tab screen's bottom-bar button of that position (1 add, 2 QR, 3 send/cipher, 4 receive, 5 sync). */
	static View tool(View root, int item) {
		return find(root, v -> v instanceof android.widget.LinearLayout && String.valueOf(item).equals(v.getTag()) && v.isClickable());
	}

	/** Alice and Bob are registered; Alice, logged in with her card composed, sends Bob two cards. */
	FramageMainTabActivity aliceSendsBobTwoCards() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		View tab = openReceiveTab(tabs);
		for (int i = 0; i < 2; i++) {
			hint(tab, "输入对方手机号或选择对象").setText(BOB);
			click(text(tab, "发名片"));
			waitFor(() -> "发送成功".equals(toast()));
			ShadowToast.reset();
		}
		return tabs;
	}

	FramageMainTabActivity bobsTabs;
	Intent joinIntent;

	/**
	 * Alice creates a cipher group, her card in it marked 男 (as her device sends it with a 性别
	 * row); Bob, his card composed, joins it from his tab screen (bobsTabs, joinIntent) and opens it.
	 */
	Activity bobOpensAlicesGroup() throws Exception {
		register(ALICE, PWD);
		register(BOB, PWD);
		FramageMainTabActivity tabs = logIn(new Intent(), ALICE);
		composeMyCard("张", "三");
		click(text(openReceiveTab(tabs), "创建暗号"));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		String code = started[0].getStringExtra("strCipher");
		JSONObject card = new JSONObject(userDb().<TPerCardJsonEntity>findFirst(Selector.from(TPerCardJsonEntity.class)).getJsonBusiness());
		card.getJSONObject("per_addr_list").put("per_sex", 1);
		api("sendsecretcard/joinsecret.do", "token", sp().getUserToken(), "userguid", sp().getGuid(), "secretsignal", code,
				"usercardtype", "1", "cardcontentjson", StringUtils.stringToBase64(card.toString()));

		bobsTabs = logIn(switchUser(tabs), BOB);
		composeMyCard("李", "四");
		View bobTab = openReceiveTab(bobsTabs);
		click(tool(bobTab, 4));
		hint(bobTab, "输入暗号口令").setText(code);
		click(text(bobTab, "提交"));
		waitFor(() -> (started[0] = nextStarted()) != null);
		joinIntent = started[0];
		Activity group = launch(joinIntent);
		waitFor(() -> texts(group.getWindow().getDecorView()).containsAll(List.of("张三", "李四")));
		return group;
	}

	/** Composes my own card in the editor the tab screen opens on a first login: surname, name, 保存. */
	void composeMyCard(String surname, String name) throws Exception {
		Intent edit = nextStarted();
		assertEquals(NewCardActivity.class.getName(), edit.getComponent().getClassName());
		Activity editor = launch(edit);
		View root = editor.getWindow().getDecorView();
		hint(root, "姓").setText(surname);
		hint(root, "名").setText(name);
		click(text(root, "保存"));
		waitFor(editor::isFinishing);
	}

	/** 换人 in the user settings the logo opens: the tab screen closes and the login screen comes. */
	Intent switchUser(FramageMainTabActivity tabs) throws Exception {
		click(tabs.imgView);
		Activity settings = launch(nextStarted());
		click(text(settings.getWindow().getDecorView(), "换人"));
		waitFor(() -> true);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		return login;
	}

	static final java.text.SimpleDateFormat FORMAT = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** The backend's clock, as the app reads it. */
	static long serverTime() throws Exception {
		return FORMAT.parse(api("var/getservertime.do").getString("datetime")).getTime();
	}

	/** Logs the phone in through LoginActivity (started with that intent) and opens the tab screen it starts. */
	FramageMainTabActivity logIn(Intent intent, String phone) throws Exception {
		FramageMainTabActivity tabs = logIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), phone, PWD);
		waitFor(() -> true);
		return tabs;
	}

	View openReceiveTab(FramageMainTabActivity tabs) throws Exception {
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		click(host.getTabWidget().getChildAt(2));
		waitFor(() -> true);
		return tabs.getWindow().getDecorView();
	}
}
