package com.telrovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.witcontact.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The rules the own utility classes carry, as the app's code uses them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The cipher spinner's six periods (限时一月, 一周, 一天, 5小时, 1小时, 15分钟) counted from the
	 * server's time, and the comparisons the cipher join, cipher list and token renewal make.
	 */
	@Test
	public void cipherExpiryAndDateComparison() {
		String server = "2026-01-31 22:30:00";
		assertEquals("2026-02-28 22:30:00", TimeUtil.getCipherOverTime(server, 0));
		assertEquals("2026-02-07 22:30:00", TimeUtil.getCipherOverTime(server, 1));
		assertEquals("2026-02-01 22:30:00", TimeUtil.getCipherOverTime(server, 2));
		assertEquals("2026-02-01 03:30:00", TimeUtil.getCipherOverTime(server, 3));
		assertEquals("2026-01-31 23:30:00", TimeUtil.getCipherOverTime(server, 4));
		assertEquals("2026-01-31 22:45:00", TimeUtil.getCipherOverTime(server, 5));

		// a cipher made now is open (joined, list opens online); one made yesterday for a day is not
		String now = TimeUtil.getDateTimeNow();
		assertTrue(TimeUtil.getCompareDate(TimeUtil.getCipherOverTime(now, 5), TimeUtil.getDateTimeNow()) > 0);
		assertTrue(TimeUtil.getCompareDate("2026-02-01 22:29:59", TimeUtil.getCipherOverTime("2026-01-31 22:30:00", 2)) < 0);
		assertEquals(0, TimeUtil.getCompareDate(server, "2026-01-31 22:30:00"));
		assertTrue(TimeUtil.getCompareDate("2026-01-01 00:00:00", "2025-12-31 23:59:59") > 0);
		// the token: fresh after login, renewed when none was ever stored
		assertTrue(TimeUtil.getCompareDate(TimeUtil.getTokeEndDate(), TimeUtil.getDateTimeNow()) > 0);
		assertTrue(TimeUtil.getCompareDate("", TimeUtil.getDateTimeNow()) < 0);
	}

	/** A card JSON with Chinese text through the Base64 the app and its server exchange. */
	@Test
	public void cardJsonWithChineseSurvivesBase64BothWays() throws Exception {
		TPerAddrListEntity card = new TPerAddrListEntity();
		card.setPerFullName("张三丰");
		card.setPerUnitName("武当派·太极门");
		card.setUserphone("13911112222");
		String json = new Gson().toJson(card);

		String sent = StringUtils.stringToBase64(json);
		// the standard alphabet over UTF-8 on one line, as the server reads it
		assertEquals(java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), sent);
		TPerAddrListEntity back = new Gson().fromJson(StringUtils.base64ToString(sent), TPerAddrListEntity.class);
		assertEquals("张三丰", back.getPerFullName());
		assertEquals("武当派·太极门", back.getPerUnitName());
		// an answer wrapped in lines reads the same
		String wrapped = java.util.Base64.getMimeEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(json, StringUtils.base64ToString(wrapped));
		// the group list the app ships in Base64 reads back as JSON
		SharePreferenceUtil sp = MyApplication.getMyApp().getSpUtil();
		String groups = StringUtils.base64ToString(sp.getGroupData());
		assertTrue(new JSONObject(groups).getJSONArray("group").toString().contains("亲戚"));
	}

	/** The initials stored in per_pinyin, by which the 名录 list and the picker sort. */
	@Test
	public void pinyinInitialsSortNames() {
		assertEquals("zsf", PinYin.getPYFisrt("张三丰"));
		assertEquals("lb", PinYin.getPYFisrt("吕布"));
		assertEquals("oynn", PinYin.getPYFisrt("欧阳娜娜"));
		assertEquals("Tom", PinYin.getPYFisrt("Tom"));
		assertEquals("zhangsanfeng", PinYin.getPinYin("张三丰"));
	}
}
