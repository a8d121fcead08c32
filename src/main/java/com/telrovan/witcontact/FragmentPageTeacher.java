/*
 * Hosts a WebView that shows a bundled HTML page for the user's own contact card and gives it a
 * JavaScript bridge named "externalfun". Through the bridge the page loads the record flagged
 * per_private = 1 with its related rows and stored group/category data, writes edits back, saves
 * group/category changes and opens other screens. queryInfo sets mainId, which updateInfo and the
 * "copy" action then use, so the page must query before it edits. Results go back by calling a
 * named JavaScript function, posted to the WebView's thread, and a "refweb" broadcast reloads the
 * page.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageTeacher extends BaseFragment {
	/**
	 * Inflated once and kept for the fragment's lifetime, so a recreated view hierarchy reuses the
	 * same layout.
	 */
	private View rootView;
	LinearLayout linlayoutBody;
	WebView webView;
	/**
	 * Id of the self record, set only by queryInfo; until then it is 0, and updates and the copy
	 * screen use that value.
	 */
	int mainId;
	MyBroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_base, null);
		}

		// A cached view may still sit in the old container, and adding a view that already has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs once per fragment instance; a second onActivityCreated would otherwise
		// register another receiver and add a second WebView.
		if (!blFrist) {

			blFrist = true;
			receiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("refweb");
			mContext.registerReceiver(receiver, filter);
			// The container is looked up through mContext rather than rootView.
			linlayoutBody = (LinearLayout) mContext
					.findViewById(R.id.linlayout_body);
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			webView = new WebView(mContext);
			linlayoutBody.addView(webView);
			webView.setLayoutParams(parm);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			// Fully transparent, so the layout behind the page shows through.
			webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

			webView.loadUrl("file:///android_asset/wit/c/c7.html");

			webView.addJavascriptInterface(new JavaScriptObject(),
					"externalfun");

			// Bundled asset pages and the service host load inside the WebView, while any other
			// URL goes to an ACTION_VIEW intent. True is returned in both cases because the first
			// branch loads the URL itself. If no app can handle the intent, the exception is
			// caught and nothing opens.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					if (url.startsWith("file:///android_asset/")
							|| "www.contacts.example".equals(uri.getHost())) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
						}
					}
					return true;
				}
			});
		}

	}


	Gson gson = new Gson();
	Gson gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
			.create();

	class JavaScriptObject {
		@JavascriptInterface
		public void updateInfo(final String strjson, final String fun) {
			try {
				JSONObject obj = new JSONObject(strjson);

				TPerAddrListEntity entity = gson.fromJson(
						obj.getString("per_addr_list"),
						TPerAddrListEntity.class);
				// The full name joins last and first name with no separator, e.g. "Li" + "Ming"
				// gives "LiMing". Both pinyin columns are rebuilt from it so they stay in step
				// with the name.
				entity.setPerFullName(entity.getPerLastName() + entity.getPerFirstName());
				entity.setPerPinyin(PinYin.getPYFisrt(entity.getPerFullName()));
				entity.setPer_pinyin_all(PinYin.getPinYin(entity.getPerFullName()));
				// Only the named columns are written, on the row whose id equals mainId.
				dbUtils.update(entity,
						WhereBuilder.b("id", "=", mainId),
						"per_last_name", "per_first_name", "per_full_name",
						"per_pinyin", "per_pinyin_all", "per_unit_name",
						"per_dept", "per_position");

				TPerPrivacyEntity perPri = gson.fromJson(
						obj.getString("per_privacy"),
						TPerPrivacyEntity.class);
				// Child rows are matched by their per_addr_list_id link to the self record.
				dbUtils.update(perPri,
						WhereBuilder.b("per_addr_list_id", "=", mainId),
						"per_occupation");
				TPerSocialInforEntity perSoc = gson.fromJson(
						obj.getString("per_social_infor"),
						TPerSocialInforEntity.class);
				dbUtils.update(perSoc,
						WhereBuilder.b("per_addr_list_id", "=", mainId),
						"per_motto", "per_contact_purpose", "per_giving_field");
				FragmentPageDirector.blImport = true;
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:" + fun + "();");
					}
				});
			} catch (Exception e) {

			}
		}

		/**
		 * Kept as fields so the posted Runnable can read them after queryInfo returns.
		 */
		JSONObject jsonObj;
		JSONObject jsonList;

		@JavascriptInterface
		public void queryInfo(final String fun) {
			try {
				// If no row has per_private = 1, this is null and getId throws. The catch then
				// ends the call with no callback and mainId unchanged.
				TPerAddrListEntity entityMyself = dbUtils
						.findFirst(Selector.from(TPerAddrListEntity.class)
								.where("per_private", "=", 1));
				
				mainId = entityMyself.getId();
				TPerPrivacyEntity priEntity = dbUtils.findFirst(Selector
						.from(TPerPrivacyEntity.class)
						.where("per_addr_list_id", "=", entityMyself.getId()));
				TPerSocialInforEntity socEntity = dbUtils.findFirst(Selector
						.from(TPerSocialInforEntity.class)
						.where("per_addr_list_id", "=", entityMyself.getId()));
				TPerConsumeEntity conEntity = dbUtils.findFirst(Selector
						.from(TPerConsumeEntity.class)
						.where("per_addr_list_id", "=", entityMyself.getId()));
				List<TPerExpEducationEntity> listEducation = dbUtils
						.findAll(Selector.from(TPerExpEducationEntity.class)
								.where("per_addr_list_id", "=",
										entityMyself.getId()));
				List<TPerExpJobEntity> listJob = dbUtils
						.findAll(Selector
								.from(TPerExpJobEntity.class)
								.where("per_addr_list_id", "=",
										entityMyself.getId()));
				List<TPerExpOtherEntity> listOther = dbUtils
						.findAll(Selector.from(TPerExpOtherEntity.class)
								.where("per_addr_list_id", "=",
										entityMyself.getId()));

				// Gson turns a null record into "null", which JSONObject cannot parse, so a
				// missing consume, privacy or social row also aborts the call.
				jsonObj = new JSONObject();
				jsonObj.put("per_addr_list",
						new JSONObject(gsonExpose.toJson(entityMyself)));
				jsonObj.put("per_consume",
						new JSONObject(gsonExpose.toJson(conEntity)));
				jsonObj.put("per_privacy",
						new JSONObject(gsonExpose.toJson(priEntity)));
				jsonObj.put("per_social_infor",
						new JSONObject(gsonExpose.toJson(socEntity)));
				// Non-empty lists are sent as Base64-encoded JSON array text; a null or empty list
				// becomes an empty string.
				if (listEducation != null && listEducation.size() > 0) {
					jsonObj.put(
							"per_exp_education",
							StringUtils.stringToBase64(gson.toJson(
									listEducation).toString()));
				} else {
					jsonObj.put("per_exp_education", "");
				}
				if (listJob != null && listJob.size() > 0) {
					jsonObj.put("per_exp_job", StringUtils.stringToBase64(gson
							.toJson(listJob).toString()));
				} else {
					jsonObj.put("per_exp_job", "");
				}
				if (listOther != null && listOther.size() > 0) {
					jsonObj.put("per_exp_other", StringUtils.stringToBase64(gson
							.toJson(listOther).toString()));
				} else {
					jsonObj.put("per_exp_other", "");
				}
				JSONObject jsonObjClass = new JSONObject();
				JSONObject objBody = new JSONObject();
				// Group and category data are stored Base64 encoded. Their arrays are combined as
				// {"list":{"group":[...],"cata":[...]}}, encoded again and wrapped as
				// {"list":{"json":"..."}}.
				JSONObject jsonGroup = new JSONObject(
						StringUtils.base64ToString(spUtil.getGroupData()));
				JSONArray jsonArrGroup = jsonGroup.getJSONArray("group");
				objBody.put("group", jsonArrGroup);
				String str = StringUtils.base64ToString(spUtil.getCateData());
				JSONObject jsonObjCata = new JSONObject(str);
				JSONArray jsonArrCata = jsonObjCata.getJSONArray("cata");
				objBody.put("cata", jsonArrCata);
				jsonObjClass.put("list", objBody);

				jsonList = new JSONObject();
				JSONObject json = new JSONObject();
				json.put("json",
						StringUtils.stringToBase64(jsonObjClass.toString()));
				jsonList.put("list", json);
				webView.post(new Runnable() {

					@Override
					public void run() {
						// Both payloads are passed as quoted JavaScript string literals, so quotes
						// and line breaks inside the JSON do not break the call.
						webView.loadUrl("javascript:" + fun + "("
								+ JSONObject.quote(jsonObj.toString()) + ","
								+ JSONObject.quote(jsonList.toString()) + ");");
					}

				});

			} catch (Exception e) {

			}

		}

		@JavascriptInterface
		public void inportInfo() {

		}

		@JavascriptInterface
		public void goModule(String str) {
			// "person" opens the card screen for the self record with request code 1. "bz" and
			// unmatched values do nothing.
			if (str.equals("person")) {
				Intent intent = new Intent(mContext, NewCardActivity.class);
				intent.putExtra("isMyself", 1);
				startActivityForResult(intent, 1);

			} else if (str.equals("ps")) {
				mContext.sendBroadcast(new Intent("ps"));
			} else if (str.equals("cata")) {
				mContext.sendBroadcast(new Intent("groupFav"));
			} else if (str.equals("share")) {
				Intent intent = new Intent(mContext,
						ShareCheckedActivity.class);
				startActivity(intent);
			} else if (str.equals("copy")) {
				Intent intent = new Intent(mContext,
						CopyActivity.class);
				// Passes mainId, which is 0 if the page has not queried yet.
				intent.putExtra("perId", mainId);
				startActivity(intent);
			} else if (str.equals("bz")) {

			} else if (str.equals("recommend")) {
				Intent intent = new Intent(mContext, RecommendActivity.class);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void updateClass(final String json, final String fun) {
			try {
				String strJson = StringUtils.base64ToString(json);
				JSONObject jsItem = new JSONObject(strJson);
				JSONObject jsItemGroup = new JSONObject();
				JSONObject jsItemCata = new JSONObject();
				jsItem = jsItem.getJSONObject("list");
				jsItemGroup.put("group", jsItem.getJSONArray("group"));
				jsItemCata.put("cata", jsItem.getJSONArray("cata"));
				spUtil.setGroupData(StringUtils.stringToBase64(jsItemGroup
						.toString()));
				spUtil.setCateData(StringUtils.stringToBase64(jsItemCata
						.toString()));
				mContext.sendBroadcast(new Intent("upGroup"));
				System.out.println(json);
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:" + fun + "();");
					}

				});

			} catch (Exception e) {

			}
		}

		@JavascriptInterface
		public void getUser(final String fun) {

			// Only pages loaded from the service host receive the user token
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Read inside the posted Runnable so the WebView is accessed on its own
					// thread; before any page loads it is null and no callback runs.
					String strUrl = webView.getOriginalUrl();
					if (strUrl == null) {
						return;
					}
					Uri uri = Uri.parse(strUrl);
					// Scheme and host must match exactly, so an https page or a different host
					// gets no call.
					if (uri.getScheme() != null && uri.getHost() != null
							&& (uri.getScheme() + "://" + uri.getHost()).equals(
							"http://www.contacts.example")) {
						webView.loadUrl("javascript:" + fun + "('"
								+ spUtil.getUserToken() + "');");
					}
				}

			});
		}
	}

	@Override
	public void onDestroy() {
		// Non-null only if setup ran, which is the only case in which it was registered.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Set in onActivityCreated and never cleared, so setup happens at most once per instance.
	 */
	boolean blFrist = false;
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the current page, so its scripts start again and can query fresh data.
			if (intent != null && "refweb".equals(intent.getAction())) {
				webView.reload();
			}

		}

	}
}
