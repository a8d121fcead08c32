package com.telrovan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date-time text is always "yyyy-MM-dd HH:mm:ss", fixed width, so it also compares as text.
 */
public class TimeUtil {

	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The login token is renewed after a day. */
	private static final int TOKEN_HOURS = 24;

	public static String getDateTimeNow() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * Positive when a is later than b, 0 when equal, negative when earlier. Text that is not a
	 * date (e.g. "" for a token never stored) is compared as text, so "" is earlier than any date.
	 */
	public static int getCompareDate(String a, String b) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		try {
			return sdf.parse(a).compareTo(sdf.parse(b));
		} catch (ParseException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * The time the login token runs out: now plus the token's lifetime.
	 */
	public static String getTokeEndDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, TOKEN_HOURS);
		return new SimpleDateFormat(FORMAT).format(cal.getTime());
	}

	/**
	 * The expiry of a cipher: serverTime plus the period chosen in the spinner, index 0 to 5 =
	 * 限时一月, 一周, 一天, 5小时, 1小时, 15分钟. Unparsable server time counts from now.
	 */
	public static String getCipherOverTime(String serverTime, int index) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(serverTime));
		} catch (ParseException e) {
		}
		switch (index) {
		case 0:
			cal.add(Calendar.MONTH, 1);
			break;
		case 1:
			cal.add(Calendar.DAY_OF_MONTH, 7);
			break;
		case 2:
			cal.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case 3:
			cal.add(Calendar.HOUR_OF_DAY, 5);
			break;
		case 4:
			cal.add(Calendar.HOUR_OF_DAY, 1);
			break;
		default:
			cal.add(Calendar.MINUTE, 15);
			break;
		}
		return sdf.format(cal.getTime());
	}

	/**
	 * Parses text with the given pattern; null when it does not parse.
	 */
	public static Date stringToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
