package com.telrovan.util;

/**
 * Guards buttons against double taps.
 */
public class ClickUtil {

	private static long lastClickTime;

	/**
	 * True when the previous call was less than 500 ms ago. Every call records its time.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}
}
