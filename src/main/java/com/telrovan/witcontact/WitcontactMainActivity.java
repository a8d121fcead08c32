/*
 * Startup activity that picks the next screen on every launch and then finishes itself. onCreate
 * takes shared helpers from MyApplication and starts a background-image refresh. On the first run
 * it creates six database tables, imports the device address book on a worker thread and opens the
 * welcome screen; on later runs it may check for a newer package over Wi-Fi, then opens the tab
 * screen or the login screen. The update path is updateVersion, then downloadPackage, then message
 * 10 on handler, which checks the saved package before asking the system to install it. The
 * downloader and handler share savefolder and the fixed file name witcontact.apk.
 */
package com.telrovan.witcontact;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.div.CSSwit;
import com.telrovan.entity.TLabelEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.GetContactsInfo;
import com.telrovan.util.PinYin;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WitcontactMainActivity extends Activity {
	/**
	 * Set to true in onCreate when isFlyme succeeds and never reset here, so once true it stays
	 * true for the rest of the process.
	 */
	public static boolean isMZ = false;

	/** 下载包安装路径 */
	private String savefolder = "/sdcard/";

	/**
	 * Built on the main thread, so the worker threads in updateVersion and downloadPackage post
	 * here to act on the UI thread. Message 1 means no newer version and removes any leftover
	 * package. Message 10 means a download finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				File ApkFile = new File(savefolder, "witcontact.apk");
				if (ApkFile.exists()) {
					ApkFile.delete();
				}
				break;
			case 10:
				// 安装应用
				File downloaded = new File(savefolder, "witcontact.apk");
				// Launches the installer only when isPackageOfThisApp accepts the file; a rejected
				// file is deleted and nothing is started.
				if (!isPackageOfThisApp(downloaded)) {
					downloaded.delete();
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(downloaded),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			}
		}

	};

	CSSwit cssWit;
	DbUtils dbMainUtils;
	SharePreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the initial savefolder value with the app's private files directory before any
		// download can start, so both the downloader and handler build the package path from here.
		savefolder = getFilesDir().getAbsolutePath();
		setContentView(R.layout.activity_welcome);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String name = bundle.getString("json");
			if (name != null) {
				Toast.makeText(getApplicationContext(), "name:" + name,
						Toast.LENGTH_SHORT).show();
			}
		}

		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();

		if (Intent.ACTION_VIEW.equals(action)) {

			Uri uri = i_getvalue.getData();

			if (uri != null) {
				String val = uri.getQueryParameter("json");
				if (val != null && !val.equals("")) {
					Toast.makeText(getApplicationContext(), "data:" + val,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
		if (isFlyme()) {
			isMZ = true;
		}

		cssWit = MyApplication.getMyApp().getCssManage();
		cssWit.refCss();

		spUtil = MyApplication.getMyApp().getSpUtil();
		dbMainUtils = MyApplication.getMyApp().getDbMainUtil();

		getSysBackground();

		// getRotation returns one of the Surface rotation constants, 0 to 3, which is stored as
		// the screen type.
		if (spUtil.getIsSroMyself()) {
			int displayOrientation = getWindowManager().getDefaultDisplay()
					.getRotation();
			spUtil.setScreenType(displayOrientation);
		}

		// The first-run flag is cleared before setup, so a failure in table creation or import is
		// not retried on the next launch.
		if (spUtil.isFirstLoad()) {// 第一次加载
			spUtil.setFirstLoad(false);

			try {
				// A DbException stops at the failing table and skips the later ones, but execution
				// still goes on to the import and the welcome screen.
				dbMainUtils.createTableIfNotExist(TUserInforEntity.class);
				dbMainUtils.createTableIfNotExist(TPerAddrListEntity.class);
				dbMainUtils.createTableIfNotExist(TLabelEntity.class);
				dbMainUtils.createTableIfNotExist(TPerPrivacyEntity.class);
				dbMainUtils.createTableIfNotExist(TPerSocialInforEntity.class);
				dbMainUtils.createTableIfNotExist(TPerConsumeEntity.class);

			} catch (DbException e) {
				e.printStackTrace();
			}

			// exportCards only starts a thread and returns at once, so finish() below does not
			// wait for the import to complete.
			exportCards();

			// 进入到欢迎页面
			redictToActivity(WelcomeActivity.class);
			finish();
		} else {
			// The version check needs both the user setting and a current Wi-Fi connection.
			if (spUtil.getIsWifiUpVersion() && CommonUtils.isWifi(this)) {
				updateVersion();
			}

			// A user who is logged in and not cancelled goes to the tab screen with isBD set;
			// getDbUserUtil is called only for its effect, and its result is ignored.
			if (spUtil.getIsLoginSelf() && !spUtil.getIsCancellation()) {
				MyApplication.getMyApp().getDbUserUtil();

				// 已登录跳转
				Intent intent = new Intent(this, FramageMainTabActivity.class);
				intent.putExtra("isBD", true);
				startActivity(intent);
			} else {
				redictToActivity(LoginActivity.class);
			}
			finish();
		}
	}

	/**
	 * Posts fixed token and user values plus the last refresh time to ad/retrieve.do with an 8000
	 * ms timeout. When result is zero or more, the first message entry with ad_type 1 is
	 * downloaded as loginbg.wt, and the refresh time is saved even if no entry matched. Any parse
	 * error is swallowed and leaves the saved time unchanged.
	 */
	private void getSysBackground() {
		// 更新背景图
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", "1");
		params.addQueryStringParameter("userguid", "1");
		params.addQueryStringParameter("apptype", "2");
		params.addQueryStringParameter("datetime", spUtil.getUpBgData());
		HttpUtils http = new HttpUtils(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webBgUrl
				+ "ad/retrieve.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.getInt("result") >= 0) {
						JSONArray arr = obj.getJSONArray("message");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject objItem = arr.getJSONObject(i);
							if (objItem.getInt("ad_type") == 1) {
								downPhoto(objItem.getString("ad_url"),
										"loginbg.wt");
								// Only the first matching entry is downloaded.
								break;
							}
						}
						spUtil.setUpBgData(TimeUtil.getDateTimeNow());
					}

				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(HttpException error, String message) {
				System.out.println(message);
			}

		});
	}

	/**
	 * 下载图片函数
	 * 
	 * @param img_url
	 * @param img_id
	 */
	private void downPhoto(final String img_url, final String img_id) {
		// Creates witcontact/bgimgs on external storage if needed, then passes the download to
		// HttpUtils with a null callback, so neither success nor failure is reported. Each refresh
		// targets the same file name given by img_id.
		try {
			// 需要下载的路径
			String path = img_url;
			// 创建SD卡对应路径的目录

			String strPath = Environment.getExternalStorageDirectory()
					+ "/witcontact/bgimgs";
			File dir = new File(strPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 下载后图片路径
			String downFilePath = strPath + "/" + img_id;
			new HttpUtils().download(path, downFilePath, null);

		} catch (Exception ex) {

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// The module extra is only printed; the new intent has no other effect.
		String module = intent.getStringExtra("module");
		System.out.println(module);

	}

	/**
	 * Reads the archive's package info with signatures. It returns false when the file cannot be
	 * parsed, when the package name differs from this app's, or on any exception. When the archive
	 * reports signatures, they must equal the installed app's signature array element by element
	 * and in order. When it reports none, only the package name is checked.
	 */
	private boolean isPackageOfThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			if (archive.signatures != null) {
				PackageInfo own = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				return Arrays.equals(own.signatures, archive.signatures);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean isFlyme() {
		try {
			// Look up Build.hasSmartBar
			final Method method = Build.class.getMethod("hasSmartBar");
			return method != null;
		} catch (final Exception e) {
			return false;
		}
	}

	/** 跳转到指定页面 */
	private void redictToActivity(Class<?> targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
	}

	/**
	 * The installed versionCode is read on the calling thread before the worker starts. The
	 * response body must be a bare integer. For example, with installed version 12, a body of "13"
	 * starts a download and "12" sends message 1. A non-numeric body or a failed request does
	 * nothing.
	 */
	private void updateVersion() {
		final int version = getVersion();
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						"http://app-host.example/version/witcontact.html",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								try {
									int ver = Integer.parseInt(arg0.result);
									// 如果服务器端有新的版本，则进行更新
									if (ver > version) {
										downloadPackage("http://app-host.example/down/witcontact.apk");
									} else {

										handler.sendEmptyMessage(1);

									}

								} catch (Exception ex)

								{
								}

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

						});

			}
		}).start();
	}

	/**
	 * Streams the package on its own thread into savefolder/witcontact.apk through a 512-byte
	 * buffer, deleting any old file first. When read returns 0 or less, the file is closed, made
	 * readable by all so the system installer can read it from the private directory, and message
	 * 10 is posted. On an IOException only a stack trace is printed and no message is sent, so
	 * nothing is installed.
	 */
	public void downloadPackage(final String weburl) {

		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(weburl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					conn.getContentLength();
					InputStream is = conn.getInputStream();

					File ApkFile = new File(savefolder, "witcontact.apk");
					if (ApkFile.exists()) {
						ApkFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[512];
					while (true) {
						int numread = is.read(buf);
						if (numread <= 0) {
							// 下载完成通知安装
							fos.close();
							ApkFile.setReadable(true, false);
							is.close();
							handler.sendEmptyMessage(10);
							break;
						}
						count += numread;
						fos.write(buf, 0, numread);

					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start(); // 启动线程
	}

	/**
	 * 获取当前应用的版本号
	 * 
	 * @return
	 */
	public int getVersion() {
		// Stays 0 when the lookup fails, so any positive server version would then trigger a
		// download.
		int i = 0;
		try {

			// 获取packagemanager的实例
			PackageManager manager = this.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			i = info.versionCode;

		} catch (Exception e) {
			e.printStackTrace();


		}
		return i;
	}

	private void exportCards() {
		// Runs the address-book import off the main thread. It first maps each group membership to
		// its group title, then reads all contacts as JSON from GetContactsInfo, turns each into a
		// TPerAddrListEntity, drops duplicates and saves the list in one call.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					String[] RAW_PROJECTION = new String[] { ContactsContract.Data.RAW_CONTACT_ID // 0
					};
					// The group id is bound through the placeholder, and the membership MIME type
					// is inlined as a literal.
					String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1 + "=?" + " and "
							+ ContactsContract.Data.MIMETYPE + "='"
							+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";

					// 获取分群到GID
					HashMap<Integer, String> mapGroup = new HashMap<Integer, String>();
					HashMap<Integer, String> mapGroupCont = new HashMap<Integer, String>();

					Cursor cursor = getContentResolver().query(
							ContactsContract.Groups.CONTENT_URI, null, null, null, null);

					while (cursor.moveToNext()) {
						int groupId = cursor.getInt(cursor
								.getColumnIndex(ContactsContract.Groups._ID));

						String strGroup = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Groups.TITLE));
						// The checks run in order, and each replaced title no longer holds English
						// text, so the first match wins. For example, "Family Friends" becomes
						// "家人" and is not changed by the FRIENDS check.
						strGroup = strGroup.toUpperCase().contains("FAMILY") ? "家人" : strGroup;
						strGroup = strGroup.toUpperCase().contains("FRIENDS") ? "好友" : strGroup;
						strGroup = strGroup.toUpperCase().contains("COWORKERS") ? "同事" : strGroup;
						strGroup = strGroup.toUpperCase().contains("FREQUENT CONTACTS") ? "经常联系" : strGroup;
						strGroup = strGroup.toUpperCase().contains("FAVORITE") ? "收藏夹" : strGroup;
						mapGroup.put(groupId, strGroup);

						Cursor cursora = getContentResolver().query(
								ContactsContract.Data.CONTENT_URI, RAW_PROJECTION,
								RAW_CONTACTS_WHERE,
								new String[] { groupId + "" }, "data1 asc");
						while (cursora.moveToNext()) {
							// Keyed by raw contact id; a later put for the same id overwrites, so
							// a contact in several groups keeps the title of the group visited
							// last.
							mapGroupCont.put(cursora.getInt(0), strGroup);

						}
						cursora.close();

					}
					cursor.close();

					GetContactsInfo cont = new GetContactsInfo(
							WitcontactMainActivity.this);// 这里必须传入上下文
					String strCont = cont.getContactInfo();

					JSONObject json = new JSONObject(strCont);
					int size = json.getInt("size");

					List<TPerAddrListEntity> listPer = new ArrayList<TPerAddrListEntity>();

					for (int i = 0; i < size; i++) {
						try {
							// Contacts are stored under keys "contact0" to "contact" plus size
							// minus one. An exception for one contact is caught below and only
							// that contact is skipped.
							JSONObject jsonContact = json.getJSONObject("contact"
									+ i);
							String strJson = jsonContact.toString();

							TPerAddrListEntity entity = new TPerAddrListEntity();

							entity.setUserGuid("111111");
							entity.setPerGroup("");

							// Key presence is tested by substring search on the serialized object,
							// so the text also matches inside values. If getString then finds no
							// such key it throws, and the contact is dropped.
							if (strJson.contains("contanctId")) {
								int cid = Integer.parseInt(jsonContact
										.getString("contanctId"));

								// 设置分群
								if (mapGroupCont.containsKey(cid)) {
									// The group title gets the suffix "-其它-"; a contact with no
									// membership keeps the empty group set above.
									entity.setPerGroup(mapGroupCont.get(cid)
											+ "-其它-");
								}

								Uri uri = ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										cid);
								// A photo that decodes is compressed by CompreImgUtils with the
								// value 10 into a timestamp-named .jpg under witcontact/export,
								// and that path is stored as the portrait.
								InputStream input = ContactsContract.Contacts
										.openContactPhotoInputStream(
												getContentResolver(), uri);
								if (input != null) {
									Bitmap bitmap = BitmapFactory
											.decodeStream(input);
									if (bitmap != null) {
										SimpleDateFormat formatter = new SimpleDateFormat(
												"yyyyMMdd_HHmmssSSS");
										String fileName = formatter.format(new Date()) + ".jpg";
										String filePath = MyApplication.getMyApp()
												.getSDPath()
												+ "/witcontact/export/";

										CompreImgUtils
												.compressAndGenImage(bitmap, filePath + fileName, 10);
										entity.setPerPortrait(filePath
												+ fileName);

									}
								}

							}

							String strFirstName = "";
							String strMidName = "";
							String strLastName = "";

							if (strJson.contains("firstName")) {
								strFirstName = jsonContact
										.getString("firstName");
							}

							if (strJson.contains("middleName")) {
								strMidName = jsonContact.getString("middleName");
							}

							if (strJson.contains("lastname")) {
								strLastName = jsonContact.getString("lastname");
							}

							// The parts are joined with no separators; the first character becomes
							// the last name and the rest the first name. For example, "张三丰" gives
							// last name "张" and first name "三丰".
							String strFullName = strFirstName + strMidName
									+ strLastName;
							if (!TextUtils.isEmpty(strFullName)
									&& strFullName.length() > 0) {
								entity.setPerLastName(strFullName.substring(0, 1));
								entity.setPerFirstName(strFullName.substring(1,
										strFullName.length()));

								entity.setPerPinyin(PinYin
										.getPYFisrt(strFullName));
								entity.setPer_pinyin_all(PinYin
										.getPinYin(strFullName));
								entity.setPerFullName(strFullName);

							}

							// The quotes and colon match the key token itself, not the word
							// appearing inside other text.
							if (strJson.contains("\"mobile\":")) {
								entity.setPerPhone0(StringUtils
										.getTelPhone(jsonContact
												.getString("mobile")));
							}

							if (strJson.contains("jobMobile")) {
								entity.setPerPhone1(StringUtils
										.getTelPhone(jsonContact
												.getString("jobMobile")));
							}

							if (strJson.contains("homeNum")) {
								entity.setPerHomeTel(StringUtils
										.getTelPhone(jsonContact
												.getString("homeNum")));
							}

							if (strJson.contains("jobNum")) {
								entity.setPerUnitTel(StringUtils
										.getTelPhone(jsonContact
												.getString("jobNum")));
							}

							if (strJson.contains("homeFax")) {
								entity.setPerFax(jsonContact
										.getString("homeFax"));
							}

							if (strJson.contains("homeEmail")) {
								entity.setPerEmail(jsonContact
										.getString("homeEmail"));
							}

							if (strJson.contains("jobEmail")) {
								entity.setPerEmail2(jsonContact
										.getString("jobEmail"));
							}

							if (strJson.contains("remark")) {
								entity.setPerMemo(jsonContact
										.getString("remark"));
							}

							if (strJson.contains("nickName")) {
								entity.setPerNickName(jsonContact
										.getString("nickName"));
							}

							if (strJson.contains("company")) {
								String strComp = jsonContact
										.getString("company");
								entity.setPerUnitName(strComp);

								entity.setPer_unit_py_short(PinYin
										.getPYFisrt(strComp));
								entity.setPer_unit_py(PinYin.getPinYin(strComp));

							}

							if (strJson.contains("department")) {
								entity.setPerDept(jsonContact
										.getString("department"));
							}

							if (strJson.contains("jobTitle")) {
								entity.setPerPosition(jsonContact
										.getString("jobTitle"));
							}

							if (strJson.contains("workPage")) {
								entity.setPerWeb(jsonContact
										.getString("workPage"));
							}

							// The quoted form keeps keys such as homeNum or homeEmail, which start
							// with "home", from matching.
							if (strJson.contains("\"home\":")) {
								entity.setPerOtherUrl(jsonContact
										.getString("home"));
							}

							// The work address is the city, state and street values joined with no
							// separators, each added only when present.
							StringBuilder strAddressBuild = new StringBuilder();

							if (strJson.contains("\"ciry\":")) {
								strAddressBuild.append(jsonContact
										.getString("ciry"));
							}

							if (strJson.contains("\"state\":")) {
								strAddressBuild.append(jsonContact
										.getString("state"));
							}

							if (strJson.contains("\"street\":")) {
								strAddressBuild.append(jsonContact
										.getString("street"));
							}

							entity.setPerUnitAddress(strAddressBuild.toString());

							StringBuilder strHomeAddressBuild = new StringBuilder();
							if (strJson.contains("homeCity")) {
								strHomeAddressBuild.append(jsonContact
										.getString("homeCity"));
							}

							if (strJson.contains("homeState")) {
								strHomeAddressBuild.append(jsonContact
										.getString("homeState"));
							}

							if (strJson.contains("homeStreet")) {
								strHomeAddressBuild.append(jsonContact
										.getString("homeStreet"));
							}

							// The contact phone is the first non-empty of phone0, phone1 and
							// phone2, or "0" when all are empty.
							if (!TextUtils.isEmpty(entity.getPerPhone0())) {
								entity.setUserphone(entity.getPerPhone0());

							} else if (!TextUtils.isEmpty(entity
									.getPerPhone1())) {
								entity.setUserphone(entity.getPerPhone1());
							} else if (!TextUtils.isEmpty(entity
									.getPerPhone2())) {
								entity.setUserphone(entity.getPerPhone2());
							} else {
								entity.setUserphone("0");
							}

							entity.setPerAddress(strHomeAddressBuild.toString());
							entity.setPerRange(100);
							entity.setPer_create_datetime(TimeUtil
									.getDateTimeNow());
							// A contact is kept only if it has a full name and a mobile or job
							// phone. A later contact with the same full name and contact phone as
							// a kept one is dropped; for example, a second "李四" with the same
							// number is skipped, but one with a different number is kept.
							if (!TextUtils.isEmpty(entity.getPerFullName())
									&& (!TextUtils.isEmpty(entity
											.getPerPhone0()) || !TextUtils
											.isEmpty(entity.getPerPhone1()))) {
								boolean bl = false;
								for (TPerAddrListEntity en : listPer) {
									if (en.getPerFullName().equals(
											entity.getPerFullName())
											&& en.getUserphone().equals(
													entity.getUserphone())) {
										bl = true;
										break;
									}
								}
								if (!bl)
									listPer.add(entity);
							}
						} catch (Exception ex) {

						}
					}
					// All kept contacts are saved in one call after the loop. An exception outside
					// the per-contact catch, such as one from the group queries or the JSON parse,
					// ends the whole import and only its message is printed.
					dbMainUtils.saveBindingIdAll(listPer);
				} catch (Exception e) {
					System.out.println(e.getMessage());

				}

			}
		}).start();
	}

}
