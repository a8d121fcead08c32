package com.telrovan.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin through pinyin4j: lower case, no tones, ü as v. A character with several
 * readings takes its first. Characters that are not Chinese are kept as they are.
 */
public class PinYin {

	/**
	 * 首字母, e.g. 张三 gives "zs".
	 */
	public static String getPYFisrt(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py == null ? c : py.charAt(0));
		}
		return sb.toString();
	}

	/**
	 * 全拼, e.g. 张三 gives "zhangsan".
	 */
	public static String getPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py == null ? String.valueOf(c) : py);
		}
		return sb.toString();
	}

	/**
	 * 英文名 of a unit: the pinyin of each Chinese character as a word, e.g. 北京恒通 gives
	 * "bei jing heng tong".
	 */
	public static String getEnglishName(String str) {
		StringBuilder sb = new StringBuilder();
		boolean lastPy = false;
		for (char c : str.toCharArray()) {
			String py = toPinyin(c);
			if (py != null) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(py);
			} else {
				if (lastPy) {
					sb.append(' ');
				}
				sb.append(c);
			}
			lastPy = py != null;
		}
		return sb.toString();
	}

	private static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return arr == null || arr.length == 0 ? null : arr[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
