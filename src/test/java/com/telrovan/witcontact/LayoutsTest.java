package com.telrovan.witcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telrovan.custom.UnderlinePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Each layout family inflates on the screen that uses it, opened the way its caller opens it. */
public class LayoutsTest extends AppTestBase {

	@Test
	public void everyLayoutFamilyInflatesOnItsScreen() throws Exception {
		// activity_welcome: the launcher, which routes a first run to the intro pages
		Activity main = Robolectric.buildActivity(WitcontactMainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
		// activity_base with wel_page_item pages
		Activity welcome = launch(startedFor(WelcomeActivity.class));
		assertNotNull(welcome.findViewById(R.id.linlayout_title));
		ViewPager intro = find(welcome.findViewById(R.id.linlayout_body), v -> v instanceof ViewPager);
		assertEquals(5, intro.getAdapter().getCount());

		// activity_login
		register("13800000009", "pw1234");
		Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertTrue(login.findViewById(R.id.main) instanceof LinearLayout);
		assertTrue(login.findViewById(R.id.img_bg) instanceof ImageView);
		assertTrue(login.findViewById(R.id.lay_error).getParent() instanceof RelativeLayout);
		assertTrue(texts(login.findViewById(R.id.linlayout_body)).containsAll(List.of("注册", "登录")));

		// activity_fragment_tab with tab_item_view indicators and the 名录 tab
		Activity tabs = logIn(login, "13800000009", "pw1234");
		List<String> tabTexts = texts(FramageMainTabActivity.mTabHost.getTabWidget());
		assertEquals(List.of("联系", "名录", "收发", "导师"), tabTexts);
		assertTrue(((ViewGroup) tabs.findViewById(R.id.realtabcontent)).getChildCount() > 0);
		// fragment_2: the 联系 tab (the first account is the administrator)
		FramageMainTabActivity.mTabHost.getTabWidget().getChildAt(0).performClick();
		waitFor(() -> tabs.findViewById(R.id.linlay_body) != null);
		assertTrue(((ViewGroup) tabs.findViewById(R.id.linlay_body)).getChildCount() > 0);

		// activity_new_card with four tab_page_item pages: the own card editor of a first login
		Activity card = launch(startedFor(NewCardActivity.class));
		assertTrue(card.findViewById(R.id.indicator) instanceof UnderlinePageIndicator);
		assertEquals(4, ((ViewPager) card.findViewById(R.id.vPager)).getAdapter().getCount());
		assertTrue(card.findViewById(R.id.scroll_view) instanceof ScrollView);

		// activity_base_scroll: the header logo's settings menu
		Intent settings = new Intent(tabs, UserSettingActivity.class);
		Activity menu = launch(settings);
		assertTrue(menu.findViewById(R.id.linlayout_body).getParent() instanceof ScrollView);
		assertTrue(texts(menu.findViewById(R.id.linlayout_body)).containsAll(List.of("首页", "皮肤", "退出")));

		// activity_base_fram: a card template editor as 收发 opens it
		Activity template = launch(new Intent(tabs, BusinessCardUpdateActivity.class).putExtra("type", 1));
		assertTrue(template.findViewById(R.id.linlayout_frame) instanceof LinearLayout); // the help overlay
		assertTrue(((ViewGroup) template.findViewById(R.id.linlayout_body)).getChildCount() > 0);

		// activity_share: sharing as the 导师 page opens it
		Activity share = launch(new Intent(tabs, ShareCheckedActivity.class));
		assertTrue(((ViewGroup) share.findViewById(R.id.layout_body)).getChildCount() > 0);

		// activity_take_photo_type: the camera or album chooser of the card editor
		Activity photo = launch(new Intent(card, PhotoTypeActivity.class).putExtra("fileName", "portrait"));
		assertTrue(texts(photo.findViewById(R.id.linlayout_body)).containsAll(List.of("拍照", "相册")));
	}
}
