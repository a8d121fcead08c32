package com.telrovan.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Text helpers. The Base64 here is the standard alphabet over UTF-8, the same the server uses:
 * encoded in one line, decoded leniently (line breaks and other stray characters are skipped).
 */
public class StringUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String stringToBase64(String str) {
		return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String base64ToString(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT), UTF8);
	}

	/**
	 * 验证手机号码: 11 digits, 1 then 3-9.
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * Normalises a number read from the phone: spaces and dashes removed, and a leading +86 or
	 * 0086 dropped, e.g. "+86 138-0013-8000" gives "13800138000".
	 */
	public static String getTelPhone(String tel) {
		String str = tel.replace(" ", "").replace("-", "");
		if (str.startsWith("+86")) {
			str = str.substring(3);
		} else if (str.startsWith("0086")) {
			str = str.substring(4);
		}
		return str;
	}
}
