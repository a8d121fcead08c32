// Stands in for the SMS verification SDK's cn.smssdk.SMSSDK (a sign-in service). It sends no SMS and
// holds no code: the backend that answers user/resetpassword.do decides whether a code is right.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
	private SMSSDK() {
	}

	public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
	}

	/** Would ask the service to text a code to phone; here nothing is sent. */
	public static void getVerificationCode(String country, String phone) {
	}

	public static void unregisterAllEventHandler() {
	}
}
