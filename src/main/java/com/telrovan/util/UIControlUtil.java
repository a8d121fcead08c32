/*
 * Turns stored profile codes and image references into display strings and loadable image URIs,
 * and offers a few view and screen helpers for activities. The image helpers build a per-user
 * cache path from MyApplication's SD path plus the user's GUID under "witcontact", then prefer a
 * cached local file, fall back to the remote URL, and finally fall back to a drawable resource
 * URI. The code-to-text helpers index fixed label arrays, some 0-based, some 1-based and some
 * through a parallel code table. All methods are static and keep no state between calls.
 */
package com.telrovan.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UIControlUtil {

	/**
	 * Reads the internal dimension resource id for the status bar height by reflection, then
	 * converts it to pixels through the given context's resources; any failure along the way is
	 * caught and -1 is returned.
	 */
	public static int getStatusHeight(Context my) {
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = my.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static String webUrl = "http://203.0.113.10/mavenwitlinkweb/";
	public static String webBgUrl = "http://203.0.113.10/mavenwitbrowser/";

	/**
	 * Both image paths are concatenated once, when the class is initialized, so reassigning webUrl
	 * later does not change them.
	 */
	public static String pathUserImg = webUrl + "source/images/userimg/";
	public static String pathUnitLogImg = webUrl + "source/images/unitlogimg/";

	// 测试链接地址
	public static String webTest = "http://192.168.10.22:8080/mavenwitlinkweb/";

	/**
	 * 遍历view中的所有子View,把它们放在一个List里
	 */
	public static List<View> getAllChildViews(View view) {

		// Collects descendants depth first in pre-order: each child is added before its own
		// subtree, and a view that is not a ViewGroup yields an empty list.
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				// 再次 调用本身（递归）
				allchildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allchildren;
	}

	public static String getImgBitmap(int idType, String strUrl, int iSex, Resources res, Context mContext) {

		String strReturn = "";

		if (!TextUtils.isEmpty(strUrl)) {
			if (strUrl.contains("http")) {
				String strLast = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());
				String strPath = MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/" + strLast;
				File myCaptureFile = new File(strPath);

				if (myCaptureFile.exists()) {
					strReturn = "file://" + MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/" + strLast;
				} else {
					strReturn = strUrl;
				}
			} else {
				// A value with a slash but no "http" is treated as an absolute local path.
				if (strUrl.contains("/")) {
					strReturn = "file://" + strUrl;
				} else {
					// A bare name without ".jpg" or ".png" matches no branch, so the result stays
					// an empty string.
					if (strUrl.contains(".jpg") || strUrl.contains(".png")) {
						String strPath = MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/" + strUrl;
						File myCaptureFile = new File(strPath);
						if (myCaptureFile.exists()) {
							strReturn = "file://" + strPath;
						} else {
							// With idType 1 and an iSex other than 0, 1 or 2, no placeholder is
							// chosen and the empty string is returned.
							if (idType == 1) {
								if (iSex == 0) {
									strReturn = "drawable://" + R.drawable.bgmy;
								} else if (iSex == 1) {
									strReturn = "drawable://" + R.drawable.bgboy;
								} else if (iSex == 2) {
									strReturn = "drawable://" + R.drawable.bggirl;
								}
							} else {
								strReturn = "drawable://" + R.drawable.logo;
							}
						}
					}
				}
			}
		} else {
			if (idType == 1) {
				if (iSex == 0) {
					strReturn = "drawable://" + R.drawable.bgmy;
				} else if (iSex == 1) {
					strReturn = "drawable://" + R.drawable.bgboy;
				} else if (iSex == 2) {
					strReturn = "drawable://" + R.drawable.bggirl;
				}
			} else {
				strReturn = "drawable://" + R.drawable.logo;
			}
		}

		return strReturn;
	}

	/**
	 * Works like the web branch of getImgBitmap, but returns only the bare file name when the
	 * cached copy exists, not a file URI; empty input gives "".
	 */
	public static String getImageWebOrHere(String strUrl) {
		String strReturn = "";

		if (!TextUtils.isEmpty(strUrl)) {
			if (strUrl.contains("http")) {
				String strLast = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());
				String strPath = MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/" + strLast;
				File myCaptureFile = new File(strPath);

				if (myCaptureFile.exists()) {
					strReturn = strLast;
				} else {
					strReturn = strUrl;
				}
			} else {
				strReturn = strUrl;
			}
		}
		return strReturn;
	}

	/**
	 * Codes are 0-based indexes into the twelve labels; -1 gives "", and any other value outside 0
	 * to 11 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getZodiacValue(int idZodiac) {
		String strZodiacValue = "";
		String lsZodiac[] = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
		if (idZodiac != -1)
			strZodiacValue = lsZodiac[idZodiac];
		return strZodiacValue;
	}

	public static String getConstellationValue(int idConstellation) {
		String strReturn = "";
		String lsConstellation[] = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
		if (idConstellation != -1)
			strReturn = lsConstellation[idConstellation];
		return strReturn;
	}

	public static String getMaryValue(int idMary) {
		String strMary = "";

		String lsMary[] = { "未婚", "恋爱中", "已婚", "离异", "丧偶" };
		if (idMary != -1)
			strMary = lsMary[idMary];

		return strMary;
	}

	public static String getSonValue(int iSon) {
		String strSon = "";
		String lsSon[] = { "无子女", "一子", "一女", "一子一女", "两子", "两女", "多个子女" };
		if (iSon != -1)
			strSon = lsSon[iSon];

		return strSon;
	}

	public static String getDressValue(int iDress) {
		String strSon = "";
		String lsSon[] = { "S(身高165)", "M(身高170，肩宽42，胸围94)", "L(身高175，肩宽43，胸围98)", "XL(身高180，肩宽46，胸围102)", "XXL(身高185，肩宽48，胸围106)" };
		// The dress, pants and shoe codes are 1-based: iDress 1 gives the "S" label at index 0,
		// and 0 or any negative value gives "".
		if (iDress - 1 > -1)
			strSon = lsSon[iDress - 1];

		return strSon;
	}

	public static String getPantsValue(int iPants) {
		String strSon = "";
		String lsSon[] = { "28(腰围70，裤长106)", "29(腰围74，裤长107)", "30(腰围78，裤长108)", "31(腰围80，裤长108)", "32(腰围84，裤长110)", "33(腰围88，裤长111)", "34(腰围90，裤长111)", "36(腰围94，裤长111)", "38(腰围98，裤长111)", "40(腰围100，裤长111)", "42(腰围104，裤长111)", "44(腰围106，裤长111)" };
		if (iPants - 1 > -1)
			strSon = lsSon[iPants - 1];

		return strSon;
	}

	public static String getShoesValue(int iShoe) {
		String strSon = "";
		String lsSon[] = { "39码(24.5)", "39.5码(25)", "40码(25.5)", "41码(26)", "42码(26.5)", "42.5码(27)", "43码(27.5)", "43.5码(28)", "44码(28.5)", "45码(29)" };
		if (iShoe - 1 > -1)
			strSon = lsSon[iShoe - 1];

		return strSon;
	}

	public static String getSmokingValue(int iSmoking) {
		String lsSmoking[] = { "不抽烟", "偶尔抽", "4日抽1包", "2日抽1包", "1日抽1包", "日抽1.5包", "日抽2包" };
		// Each code matches the label at the same position, so code 21 gives the fourth label; a
		// code not in the table returns "".
		int idSmokings[] = { 0, 1, 41, 21, 11, 10, 12 };

		// 按编号查找对应的文字，找不到返回空串
		for (int i = 0; i < idSmokings.length; i++) {
			if (iSmoking == idSmokings[i]) {
				return lsSmoking[i];
			}
		}
		return "";
	}

	public static String getWineValue(int iWine) {
		String strReturn = "";
		String lsWine[] = { "不喝酒", "酒量差", "酒量一般", "酒量好", "酒量很好" };
		// Wine codes are 0-based; any negative value, not just -1, returns "".
		if (iWine > -1)
			strReturn = lsWine[iWine];
		return strReturn;
	}

	// 阅读爱好
	public static String getReadHobbyValue(int idSpr) {
		String strReturn = "";
		try {
			if (idSpr != -1) {
				String lsRead[] = { "很少看", "每周1小时", "每周2小时", "每周4小时", "每天1小时", "每天2小时", "每天4小时", "每天8小时" };
				int idReads[] = { 1, 301, 61, 63, 11, 12, 4, 8 };

				// iReads starts at 0, so a code not found in idReads yields the first label; for
				// example 63 matches position 3, while an unknown 99 gives "很少看".
				int iReads = 0;
				for (int i = 0; i < idReads.length; i++) {
					if (idSpr == idReads[i]) {
						iReads = i;
						break;
					}
				}
				strReturn = lsRead[iReads];
			}
		} catch (Exception e) {

		}
		return strReturn;
	}

	// 影视爱好
	public static String getTvHobbyValue(int idSpr) {
		String strReturn = "";
		try {
			if (idSpr != -1) {
				// Uses the same code table as the reading helper, so the same code picks the label
				// at the same position here.
				String lsRead[] = { "很少看", "每月1场", "每周1场", "每周3场", "每天1场", "每天2场", "每天4小时", "每天8小时" };
				int idReads[] = { 1, 301, 61, 63, 11, 12, 4, 8 };

				int iReads = 0;
				for (int i = 0; i < idReads.length; i++) {
					if (idSpr == idReads[i]) {
						iReads = i;
						break;
					}
				}
				strReturn = lsRead[iReads];
			}
		} catch (Exception e) {

		}
		return strReturn;
	}

	@SuppressLint("InlinedApi")
	public static void setScreenType(Activity my, int iType, boolean blSrc) {

		int id = 0;

		// An iType outside 0 to 3 leaves id at 0 and passes that value to setRequestedOrientation
		// unchanged.
		if (iType == 0) {
			// 强制竖屏
			id = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (iType == 1) {
			// 横屏
			id = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (iType == 2) {
			// 反向竖屏
			id = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if (iType == 3) {
			// 反向横屏
			id = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}

		my.setRequestedOrientation(id);
		// When blSrc is true, the fixed orientation just set is replaced by sensor-driven
		// rotation, so iType only applies while blSrc is false.
		if (blSrc) {
			// 根据传感器在四个方向上自动旋转
			my.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}

}
