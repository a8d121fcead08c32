/*
 * Builds an editor for one of four card kinds, chosen by the "type" extra (1 to 4), from the
 * user's own contact row and its privacy, social, consumption and experience rows, all read
 * through xUtils DbUtils. It lets the user pick which fields the card shares. loadBusinessCardInfo
 * draws a header for the kind, four AbsoluteLayout sections of tappable rows and up to three
 * experience blocks; a row counts as chosen while its background is #00CCFF and unchosen at
 * #BBBBBB. loadNoView then recolours the rows from the JSON last saved for this kind. On save, the
 * chosen rows plus fixed per-kind fields are gathered into one JSON object per section, stored in
 * a TPerCardJsonEntity row and posted to the server from a background thread. The tags set while
 * building serve as JSON keys for saving and restoring and as size keys for rotation, so all three
 * uses must stay in step.
 */
package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.MD5;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields filled while the card is built are read later by the save listener, by loadNoView and by
 * onConfigurationChanged. The whole screen is therefore rebuilt, never patched, whenever the
 * underlying rows change.
 */
@SuppressLint("NewApi")
public class BusinessCardUpdateActivity extends BaseActivity {

	/**
	 * Values 1, 2, 3 and 4 choose the business, life, social and custom titles in onCreate. Any
	 * other value, including the default 0, gets an empty title, no header, and none of the
	 * per-kind row filters.
	 */
	int typeTit;// 名片标题类型
	String strTit = "";
	/**
	 * linLayoutBody is the screen's scroll body that the card and the add button go into.
	 * linearLayoutBuss is the card itself, and linLayoutFrame is the one-time help overlay.
	 */
	LinearLayout linLayoutBody, linearLayoutBuss, linLayoutFrame;
	/**
	 * Header layouts (absLayout for kind 1) and the four field sections in save order: contact
	 * items, privacy, social, consumption. The save listener tells the sections apart by reference
	 * identity.
	 */
	AbsoluteLayout absLayoutItem, absLayoutPrivacy, absLayoutSocail,
			absLayoutConsume, absLayout;
	ImageView imgHelp;
	/**
	 * Rows for the user's own record and its linked privacy, social and consumption data. They are
	 * loaded once per build and read again when saving, so the JSON reflects the database at build
	 * time.
	 */
	TPerAddrListEntity entity;
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerConsumeEntity conEntity;
	DbUtils dbUtils;
	CustomProgressDialog loadDialog;
	/**
	 * The single stored row holding the last saved JSON for every card kind. Whether it is null
	 * decides the default colour of new rows.
	 */
	TPerCardJsonEntity entityJson;
	/**
	 * Image paths sent with a save. The guid's MD5 names a folder, and each picture is the MD5 of
	 * the guid plus a fixed suffix with ".jpg" appended.
	 */
	String strMd5Guid = "", strMd5Myself = "", strMd5Life = "",
			strMd5Word = "", strMd5Unit = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_base_fram);
		// The per-user database handle shared with the rest of the app; every query in this screen
		// goes through it.
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		loadDialog = new CustomProgressDialog(BusinessCardUpdateActivity.this,
				"正在加载中", R.anim.frame_meituan);
		linLayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linLayoutFrame = (LinearLayout) findViewById(R.id.linlayout_frame);
		// Must be read before createTitleView and loadBusinessCardInfo, because both the title and
		// the header layout branch on it.
		typeTit = this.getIntent().getIntExtra("type", 0);
		if (typeTit == 1) {
			strTit = "编辑商务名片";
		} else if (typeTit == 2) {
			strTit = "编辑生活名片";
		} else if (typeTit == 3) {
			strTit = "编辑社交名片";
		} else if (typeTit == 4) {
			strTit = "编辑自定义名片";
		}
		createTitleView("返回", "保存", strTit, returnListener,
				new saveClickListner());
		// loadBusinessCardInfo must run before loadNoView, because loadNoView looks rows up by tag
		// inside the sections built here; run the other way round, no saved choice would be
		// restored.
		loadBusinessCardInfo();
		loadNoView();
		// The help overlay appears only the first time; clearing the flag right after showing it
		// keeps it from coming back on later visits.
		if (spUtil.getHelpEditCard()) {
			loadFrameView();
			spUtil.setHelpEditCard(false);
		}
		// These names are used only by the save listener, so computing them after the views are
		// built is enough; they change only if the stored guid changes.
		strMd5Guid = MD5.GetMD5Code(spUtil.getGuid());
		strMd5Myself = MD5.GetMD5Code(spUtil.getGuid() + "_wit_myself_portrait")
				+ ".jpg";
		strMd5Life = MD5.GetMD5Code(spUtil.getGuid() + "_wit_life_portrait")
				+ ".jpg";
		strMd5Word = MD5.GetMD5Code(spUtil.getGuid() + "_wit_word_portrait")
				+ ".jpg";
		strMd5Unit = MD5.GetMD5Code(spUtil.getGuid() + "_wit_unit_portrait")
				+ ".jpg";
	}

	/**
	 * Shows the overlay and makes it focusable and clickable so that taps do not reach the card
	 * underneath. Tapping the help image hides the overlay again.
	 */
	private void loadFrameView() {
		linLayoutFrame.setVisibility(View.VISIBLE);
		linLayoutFrame.setFocusable(true);
		linLayoutFrame.setClickable(true);
		// The width CW - 4M is re-applied in onConfigurationChanged, which is why imgHelp is kept
		// in a field.
		imgHelp = cssWit.IMG(linLayoutFrame, cssWit.CW - M * 4, -2,
				M * 2, M * 14, 0, 0);
		imgHelp.setImageResource(R.drawable.helpimg_c21);
		imgHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				linLayoutFrame.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * tvLoadMore and layout_show_all are kept as fields so that rotation can resize them after the
	 * build.
	 */
	TextView tvLoadMore;
	LinearLayout layout_show_all;
	/**
	 * The full experience lists stay in fields because a save sends every entry, including those
	 * left out of the on-screen text for having no unit or school name.
	 */
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;

	/**
	 * Reads the user's own rows and builds the card top to bottom: coloured container, kind
	 * header, four field sections, experience blocks, then the add button. Each section lists only
	 * non-empty values, as "label：value" rows tagged with the matching entry of a resource tag
	 * array.
	 */
	private void loadBusinessCardInfo() {
		try {
			// The user's own row is the one with per_private = 1. The three linked rows are found
			// by its id. If any of them is missing, findFirst returns null and the first getter on
			// it throws into the outer catch, leaving the card built only up to that point.
			entity = (TPerAddrListEntity) dbUtils
					.findFirst(Selector.from(TPerAddrListEntity.class)
							.where("per_private", "=", 1));
			priEntity = (TPerPrivacyEntity) dbUtils.findFirst(Selector
					.from(TPerPrivacyEntity.class).where(
							"per_addr_list_id", "=", entity.getId()));
			socEntity = (TPerSocialInforEntity) dbUtils
					.findFirst(Selector.from(TPerSocialInforEntity.class)
							.where("per_addr_list_id", "=", entity.getId()));
			conEntity = (TPerConsumeEntity) dbUtils.findFirst(Selector
					.from(TPerConsumeEntity.class).where(
							"per_addr_list_id", "=", entity.getId()));
			// The card container. Header, sections and experience blocks are all added to it, and
			// onConfigurationChanged resets its width.
			linearLayoutBuss = cssWit.listA(linLayoutBody, cssWit.CW,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// Must be read before any row is created, because newLineaLayout and the experience
			// blocks choose their starting colour from whether a saved card exists.
			entityJson = (TPerCardJsonEntity) dbUtils
					.findFirst(Selector.from(TPerCardJsonEntity.class));
			// Each kind gets its own background colour and header builder; an unknown kind gets
			// neither.
			if (typeTit == 1) {
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#FFCCAA"));
				loadBussCardTitView();
			} else if (typeTit == 2) {
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#FFBBBB"));
				loadLifeCardTitView();
			} else if (typeTit == 3) {
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#CCBBFF"));
				loadWordCardTitView();
			} else if (typeTit == 4) {
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#ADD8E6"));
				loadCustomCard();
			}

			// First section: contact items. Its rows are later scanned by the save listener and
			// written under "per_addr_list".
			absLayoutItem = new AbsoluteLayout(mContext);
			absLayoutItem.setPadding(M, M, M, 0);
			// 替换单位
			if ((entity != null && (typeTit == 2 || typeTit == 4))
					&& !TextUtils.isEmpty(entity.getPerUnitName())) {
				// Only kinds 2 and 4 get this unit row, since the kind 1 header already shows the
				// unit. Its tag "per_unit_name" matches the key the save writes, so loadNoView can
				// re-mark it. Its first child holds text without "：", which is how the save
				// listener recognises it.
				lay_His_Unit = cssWit.listA(absLayoutItem, cssWit.A1T2,
						cssWit.H, 0);
				lay_His_Unit.setBackgroundColor(Color.parseColor("#BBBBBB"));
				lay_His_Unit.setTag("per_unit_name");
				lay_His_Unit.setGravity(Gravity.CENTER_VERTICAL);
				lay_His_Unit.setPadding(M, 0, M, 0);
				TextView tvUnit = cssWit.textW(lay_His_Unit, 0, M * 2,
						cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT, 3);
				tvUnit.setText(entity.getPerUnitName());
				TextView tvPp = cssWit.textW(lay_His_Unit, 0, M * 2,
						cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.RIGHT, 1);
				// Department and position share one right-aligned text, separated by a space.
				tvPp.setText(entity.getPerDept() + " " + entity.getPerPosition());

				// Tapping flips the row between chosen (#00CCFF) and unchosen (#BBBBBB). It starts
				// unchosen, and only loadNoView or a tap can mark it.
				lay_His_Unit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) lay_His_Unit
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							lay_His_Unit.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							lay_His_Unit.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
			}

			String strSex = "";
			// Stored sex codes: 0 unknown, 1 male, 2 female. Any other code leaves the value
			// empty, so no sex row is shown.
			if (entity.getPerSex() == 0) {
				strSex = "未知";
			} else if (entity.getPerSex() == 1) {
				strSex = "男";
			} else if (entity.getPerSex() == 2) {
				strSex = "女";
			}

			String[] strnames = this.getResources().getStringArray(
					R.array.arrCardNames);
			String[] strAddrTag = this.getResources().getStringArray(
					R.array.arrCardNamesTag);
			// The values must sit in the same order as the entries of arrCardNames and
			// arrCardNamesTag. The loop runs over the names array, so that array may hold at most
			// 18 entries; a longer one throws ArrayIndexOutOfBoundsException into the outer catch.
			String[] strValues = new String[18];
			strValues[0] = strSex;
			strValues[1] = nullToString(entity.getPerPhone0());
			strValues[2] = nullToString(entity.getPerPhone1());
			strValues[3] = nullToString(entity.getPerPhone2());
			strValues[4] = nullToString(entity.getPerHomeTel());
			strValues[5] = nullToString(entity.getPerUnitTel());
			strValues[6] = nullToString(entity.getPerFax());
			strValues[7] = nullToString(entity.getPerEmail());
			strValues[8] = nullToString(entity.getPerEmail2());
			strValues[9] = nullToString(entity.getPerQq());
			strValues[10] = nullToString(entity.getPerWebchat());
			strValues[11] = nullToString(entity.getPerStage());
			strValues[12] = nullToString(entity.getPerOtherUrl());
			// Stored addresses use "@@" between parts; they are shown with "-" instead, so "A@@B"
			// appears as "A-B".
			strValues[13] = nullToString(entity.getPerAddress()).replace("@@",
					"-");
			strValues[14] = nullToString(entity.getPerUnitAddress()).replace(
					"@@", "-");
			strValues[15] = nullToString(entity.getPerYellowPage());
			strValues[16] = nullToString(entity.getPerWeb());
			strValues[17] = nullToString(entity.getPerIndustry());
			LinearLayout lay = null;
			// Only non-empty values get a row, which means row positions vary while tags do not.
			// The full-width colon in the text is the separator the save listener splits on.
			for (int i = 0; i < strnames.length; i++) {
				if (!strValues[i].equals("")) {
					lay = newLineaLayout(strAddrTag[i], strnames[i] + "："
							+ strValues[i], R.drawable.aah, cssWit.A1T2, 1);
					absLayoutItem.addView(lay);
				}
			}
			// Runs once every row is added, with the same arguments that onConfigurationChanged
			// reuses after resizing the rows.
			divAbso.divlayout(absLayoutItem, M, M, cssWit.CW);
			linearLayoutBuss.addView(absLayoutItem);

			absLayoutPrivacy = new AbsoluteLayout(mContext);
			absLayoutPrivacy.setPadding(M, M, M, 0);
			String[] strPrivacy = this.getResources().getStringArray(
					R.array.arrPerPrivacy);
			String[] strPrivacyTag = this.getResources().getStringArray(
					R.array.arrPerPrivacyTag);
			// Fifteen values in the order of arrPerPrivacy and arrPerPrivacyTag; the same length
			// rule as the contact items applies.
			String[] strPrivacyValues = new String[15];
			strPrivacyValues[0] = nullToString(priEntity.getPerIdent());
			strPrivacyValues[1] = nullToString(priEntity.getPerCountry());
			strPrivacyValues[2] = nullToString(priEntity.getPerAncestral());
			strPrivacyValues[3] = nullToString(priEntity.getPerCensusAddr());
			strPrivacyValues[4] = nullToString(priEntity.getPerNation());
			strPrivacyValues[5] = nullToString(priEntity.getPerFaith());
			strPrivacyValues[6] = nullToString(priEntity.getPerParty());
			strPrivacyValues[7] = nullToString(priEntity.getPerPartyPosition());
			strPrivacyValues[8] = nullToString(priEntity.getPerEducation());
			strPrivacyValues[9] = nullToString(priEntity.getPerJobTitle());
			strPrivacyValues[10] = nullToString(priEntity.getPerOccupation());
			strPrivacyValues[11] = nullToString(priEntity.getPerSpeciality());
			strPrivacyValues[12] = nullToString(priEntity.getPerBankName());
			strPrivacyValues[13] = nullToString(priEntity.getPerBankCount());
			strPrivacyValues[14] = nullToString(priEntity.getPerAlipay());
			for (int i = 0; i < strPrivacy.length; i++) {
				// Kind 1 drops the 职称 (job title) row because its header shows the title and the
				// save always sends per_job_title. Kind 2 drops 职业 (occupation) for the same
				// reason. Every other kind keeps all rows. Empty values are skipped in every case.
				if ((typeTit == 1 ? !strPrivacy[i].equals("职称") : typeTit != 2
						|| !strPrivacy[i].equals("职业"))
						&& !strPrivacyValues[i].equals("")) {
					lay = newLineaLayout(strPrivacyTag[i], strPrivacy[i] + "："
							+ strPrivacyValues[i], R.drawable.aah, cssWit.A1T2,
							1);
					absLayoutPrivacy.addView(lay);
				}
			}
			divAbso.divlayout(absLayoutPrivacy, M, M, cssWit.CW);
			linearLayoutBuss.addView(absLayoutPrivacy);

			absLayoutSocail = new AbsoluteLayout(mContext);
			absLayoutSocail.setPadding(M, M, M, 0);
			String[] strSocial = this.getResources().getStringArray(
					R.array.arrPerSocialInfo);
			String[] strSocialTag = this.getResources().getStringArray(
					R.array.arrPerSocialInfoTag);
			String strBriday = "";
			// When the stored birthday contains "@@", only the part after the first "@@" is shown,
			// so "A@@B" becomes "B"; a value without the separator is shown as it is.
			if (!TextUtils.isEmpty(socEntity.getPerBirthday())) {
				strBriday = socEntity.getPerBirthday();
				if (strBriday.contains("@@")) {
					strBriday = strBriday.split("@@")[1];
				}
			}
			// Fifteen values in the order of arrPerSocialInfo. Index 6 takes the birthday already
			// trimmed above instead of the raw field.
			String[] strSocialValues = new String[15];
			strSocialValues[0] = nullToString(socEntity.getPer_motto());
			strSocialValues[1] = nullToString(socEntity.getPerContactPurpose());
			strSocialValues[2] = nullToString(socEntity.getPerGivingField());
			strSocialValues[3] = nullToString(socEntity.getPer_marriage_value());
			strSocialValues[4] = nullToString(socEntity.getPer_children_value());
			strSocialValues[5] = nullToString(socEntity.getPer_birth_date());
			strSocialValues[6] = strBriday;
			strSocialValues[7] = nullToString(socEntity.getPer_zodiac_value());
			strSocialValues[8] = nullToString(socEntity
					.getPer_constellation_value());
			strSocialValues[9] = nullToString(socEntity.getPerEnneagram());
			strSocialValues[10] = nullToString(socEntity.getPerCharacter());
			strSocialValues[11] = nullToString(socEntity.getPerSportHobby());
			strSocialValues[12] = nullToString(socEntity.getPerEntHobby());
			strSocialValues[13] = nullToString(socEntity.getPerReadHobby());
			strSocialValues[14] = nullToString(socEntity.getPerTvHobby());
			for (int i = 0; i < strSocial.length; i++) {
				// Because && binds tighter than ||, kind 4's row is shown when typeTit is not 4 or
				// when none of its four excluded labels match. Kind 2 hides motto, hobby and
				// giving-field rows, and kind 3 hides purpose, enneagram, character, giving field
				// and hobbies; their headers show these fields and the save sends them as fixed
				// fields. Kind 1 shows all rows.
				if ((typeTit == 2 ? !strSocial[i].equals("座右铭")
						&& !strSocial[i].contains("爱好")
						&& !strSocial[i].contains("奉献领域") : typeTit == 3 ? !strSocial[i]
						.equals("交友目的")
						&& !strSocial[i].equals("九型人格")
						&& !strSocial[i].equals("性格")
						&& !strSocial[i].equals("奉献领域")
						&& !strSocial[i].contains("爱好") : typeTit != 4
						|| !strSocial[i].equals("九型人格")
						&& !strSocial[i].equals("性格")
						&& !strSocial[i].equals("奉献领域")
						&& !strSocial[i].equals("座右铭"))
						&& !strSocialValues[i].equals("")) {
					lay = newLineaLayout(strSocialTag[i], strSocial[i] + "："
							+ strSocialValues[i], R.drawable.aah, cssWit.A1T2,
							1);
					absLayoutSocail.addView(lay);
				}
			}
			divAbso.divlayout(absLayoutSocail, M, M, cssWit.CW);
			linearLayoutBuss.addView(absLayoutSocail);

			// Set when any consumption text exists. It decides only whether the section gets top
			// padding, so an empty section takes no vertical space.
			boolean blConHas = false;
			absLayoutConsume = new AbsoluteLayout(mContext);
			String[] strConsume = this.getResources().getStringArray(
					R.array.arrPerConsume);
			String[] strConsumeTag = this.getResources().getStringArray(
					R.array.arrPerConsumeTag);
			String strCig = "";
			// The cigarette text is the count value and a comma, followed by the stored list with
			// "@#" turned into commas. For example, count "10" with list "a@#b" gives "10,a,b";
			// with no count it gives "a,b".
			if (conEntity.getPerCigarette() != null) {
				if (!TextUtils.isEmpty(conEntity.getPer_cigarette_num_value())) {
					blConHas = true;
					strCig = strCig + conEntity.getPer_cigarette_num_value()
							+ ",";
				}
				strCig = strCig
						+ conEntity.getPerCigarette().replace("@#", ",");
			}
			String strWin = "";
			if (conEntity.getPerWine() != null) {
				if (!TextUtils.isEmpty(conEntity.getPer_wine_num_value())) {
					blConHas = true;
					strWin = strWin + conEntity.getPer_wine_num_value() + ",";
				}
				strWin = strWin + conEntity.getPerWine().replace("@#", ",");
			}
			String strTea = "";
			// The value "@#@#" is treated as no tea. Otherwise "@#" becomes "," and a doubled
			// comma is collapsed once, so "a@#@#b" gives "a,,b" and then "a,b".
			if (conEntity.getPerTea() != null
					&& !conEntity.getPerTea().equals("@#@#")) {
				blConHas = true;
				strTea = conEntity.getPerTea();
				if (strTea.contains("@#")) {
					strTea = strTea.replaceAll("@#", ",");
				}
				if (strTea.contains(",,")) {
					strTea = strTea.replaceAll(",,", ",");
				}
			}
			// Twelve values in the order of arrPerConsume. Sizes come from the display-value
			// getters, while the save listener sends the raw size fields for these labels.
			String[] strConsumeValues = new String[12];
			strConsumeValues[0] = nullToString(conEntity
					.getPer_dress_size_value());
			strConsumeValues[1] = nullToString(conEntity
					.getPer_pants_size_value());
			strConsumeValues[2] = nullToString(conEntity
					.getPer_shoes_size_value());
			strConsumeValues[3] = nullToString(strCig);
			strConsumeValues[4] = nullToString(strWin);
			strConsumeValues[5] = nullToString(strTea);
			strConsumeValues[6] = nullToString(conEntity.getPerFlavor());
			strConsumeValues[7] = nullToString(conEntity.getPerCuisines());
			strConsumeValues[8] = nullToString(conEntity.getPerFood());
			strConsumeValues[9] = nullToString(conEntity.getPerSnacks());
			strConsumeValues[10] = nullToString(conEntity.getPerToys());
			strConsumeValues[11] = nullToString(conEntity.getPerPet());
			for (int i = 0; i < strConsume.length; i++) {
				if (!strConsumeValues[i].equals("")) {
					lay = newLineaLayout(strConsumeTag[i], strConsume[i] + "："
							+ strConsumeValues[i], R.drawable.aah, cssWit.A1T2,
							1);
					absLayoutConsume.addView(lay);
					blConHas = true;
				}
			}
			// Without top padding, an empty consumption section adds no gap above the experience
			// blocks.
			if (blConHas) {
				absLayoutConsume.setPadding(M, M, M, 0);
			} else {
				absLayoutConsume.setPadding(M, 0, M, 0);
			}
			divAbso.divlayout(absLayoutConsume, M, M, cssWit.CW);
			linearLayoutBuss.addView(absLayoutConsume);

			// Experience rows linked to the user's id. They are used both for the display text
			// and, later, for the full JSON arrays the save sends.
			listJob = dbUtils.findAll(Selector
					.from(TPerExpJobEntity.class).where(
							"per_addr_list_id", "=", entity.getId()));
			listEducation = dbUtils.findAll(Selector
					.from(TPerExpEducationEntity.class).where(
							"per_addr_list_id", "=", entity.getId()));
			listOther = dbUtils.findAll(Selector
					.from(TPerExpOtherEntity.class).where(
							"per_addr_list_id", "=", entity.getId()));
			StringBuilder strBuildJob = new StringBuilder();
			StringBuilder strBuildStudy = new StringBuilder();
			StringBuilder strBuildOther = new StringBuilder();
			// Each entry with a unit name becomes "unitposition(start-end);" plus a newline.
			// Entries with an empty unit name are left out of the text only.
			if (listJob != null && listJob.size() > 0) {
				for (TPerExpJobEntity eItem : listJob) {
					if (!TextUtils.isEmpty(eItem.getPerJobUnitName())) {
						strBuildJob.append(eItem.getPerJobUnitName());
						strBuildJob.append(eItem.getPerJobPosition());
						strBuildJob.append("(");
						strBuildJob.append(eItem.getPerJobStartTime());
						strBuildJob.append("-");
						strBuildJob.append(eItem.getPerJobEndTime());
						strBuildJob.append(");\n");
					}
				}
			}
			if (listEducation != null && listEducation.size() > 0) {
				for (TPerExpEducationEntity eItem : listEducation) {
					if (!TextUtils.isEmpty(eItem.getPerSchoolName())) {
						strBuildStudy.append(eItem.getPerSchoolName());
						strBuildStudy.append(eItem.getPerSchoolDept());
						strBuildStudy.append(eItem.getPerSchoolClass());
						strBuildStudy.append("(");
						strBuildStudy.append(eItem.getPerSchoolStartTime());
						strBuildStudy.append("-");
						strBuildStudy.append(eItem.getPerSchoolEndTime());
						strBuildStudy.append(");\n");
					}
				}
			}
			if (listOther != null && listOther.size() > 0) {
				for (TPerExpOtherEntity eItem : listOther) {
					if (!TextUtils.isEmpty(eItem.getPerOtherExpUnit())) {
						strBuildOther.append(eItem.getPerOtherExpUnit());
						strBuildOther.append(eItem.getPerOtherExptWork());
						strBuildOther.append("(");
						strBuildOther.append(eItem.getPerOtherExpStartTime());
						strBuildOther.append("-");
						strBuildOther.append(eItem.getPerOtherExpEndTime());
						strBuildOther.append(");\n");
					}
				}
			}
			// Holds the title button and message view of each experience kind that has text.
			// Rotation resizes children tagged "CWT" and "CW" here.
			layout_show_all = new LinearLayout(mContext);
			layout_show_all.setPadding(0, M, 0, 0);
			layout_show_all.setOrientation(LinearLayout.VERTICAL);
			if (!TextUtils.isEmpty(strBuildStudy.toString())) {
				// Removes the final ";\n", so "X(2010-2012);\n" ends as "X(2010-2012)". This is
				// only reached when the text is non-empty, so the length is always at least 2.
				strBuildStudy.replace(strBuildStudy.length() - 2,
						strBuildStudy.length(), "");
				// The title is tagged "CWT" and the message "CW"; these are the tags
				// onConfigurationChanged looks for inside layout_show_all.
				TextView tv_study_title = cssWit.BTN(layout_show_all, cssWit.CW,
						-2, cssWit.F4, "#50000000", 0, 0, 0, 0);
				tv_study_title.setTag("CWT");
				tv_study_title.setPadding(0, M / 2, 0, M / 2);
				tv_study_title.setText("学习经历");

				// The field is set here, so the save listener and loadNoView see a study block
				// only when this text exists; otherwise the field stays null and both skip it.
				tv_study_msg = newTextViewMsgMax();
				tv_study_msg.setTag("CW");
				tv_study_msg.setText(strBuildStudy.toString());
				// With a saved card the block starts unchosen (#BBBBBB). Without one it keeps the
				// transparent background from newTextViewMsgMax, which also counts as unchosen, so
				// experience blocks are never chosen by default.
				if (entityJson != null) {
					tv_study_msg.setBackgroundColor(Color.parseColor("#BBBBBB"));
				}
				layout_show_all.addView(tv_study_msg);
				// Tapping either the title or the message flips the message's colour, because the
				// save listener checks only the message view.
				tv_study_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_study_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_study_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_study_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
				tv_study_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_study_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_study_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_study_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
			}

			// Job experience follows the same pattern as study: trim the final ";\n", add a titled
			// block, and start it unchosen.
			if (!TextUtils.isEmpty(strBuildJob.toString())) {
				strBuildJob.replace(strBuildJob.length() - 2,
						strBuildJob.length(), "");
				TextView tv_job_title = cssWit.BTN(layout_show_all, cssWit.CW,
						-2, cssWit.F4, "#50000000", 0, 0, 0, 0);
				tv_job_title.setTag("CWT");
				tv_job_title.setPadding(0, M / 2, 0, M / 2);
				tv_job_title.setText("工作经历");

				// Stored in the field that the save listener compares by identity to decide which
				// list to serialise.
				tv_job_msg = newTextViewMsgMax();
				tv_job_msg.setTag("CW");
				tv_job_msg.setText(strBuildJob.toString());
				if (entityJson != null) {
					tv_job_msg.setBackgroundColor(Color.parseColor("#BBBBBB"));
				}
				layout_show_all.addView(tv_job_msg);
				tv_job_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_job_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_job_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_job_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
				tv_job_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_job_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_job_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_job_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
			}

			// Other experience follows the same pattern, using the unit and work text of each
			// entry.
			if (!TextUtils.isEmpty(strBuildOther.toString())) {
				strBuildOther.replace(strBuildOther.length() - 2,
						strBuildOther.length(), "");
				TextView tv_other_title = cssWit.BTN(layout_show_all, cssWit.CW,
						-2, cssWit.F4, "#50000000", 0, 0, 0, 0);
				tv_other_title.setTag("CWT");
				tv_other_title.setPadding(0, M / 2, 0, M / 2);
				tv_other_title.setText("其他经历");

				// Same identity rule as the job block: the save listener sends listOther only when
				// this exact view is chosen.
				tv_other_msg = newTextViewMsgMax();
				tv_other_msg.setTag("CW");
				tv_other_msg.setText(strBuildOther.toString());
				if (entityJson != null) {
					tv_other_msg.setBackgroundColor(Color.parseColor("#BBBBBB"));
				}
				layout_show_all.addView(tv_other_msg);
				tv_other_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_other_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_other_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_other_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
				tv_other_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorDrawable colorDrawable = (ColorDrawable) tv_other_msg
								.getBackground();
						int color = colorDrawable.getColor(); // 获取当前背景颜色值
						if (color == Color.parseColor("#00CCFF")) {
							tv_other_msg.setBackgroundColor(Color
									.parseColor("#BBBBBB"));
						} else {
							tv_other_msg.setBackgroundColor(Color
									.parseColor("#00CCFF"));
						}
					}
				});
			}
			// Added last, so experience blocks appear after the four field sections.
			linearLayoutBuss.addView(layout_show_all);
			// Placed in linLayoutBody rather than in the card container, so it sits below the
			// card. It is recreated on each rebuild because onActivityResult clears the body
			// first.
			tvLoadMore = cssWit.BTN(linLayoutBody, cssWit.A11, cssWit.H,
					cssWit.F4, spUtil.getColorBgTwo(), M, M, 0,
					M);
			tvLoadMore.setText("添加信息");
			tvLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the editor for the user's own record with request code 1. Any
					// non-cancelled result makes onActivityResult rebuild this screen.
					Intent intent = new Intent(BusinessCardUpdateActivity.this,
							NewCardActivity.class);
					intent.putExtra("isMyself", 1);
					BusinessCardUpdateActivity.this.startActivityForResult(
							intent, 1);
				}
			});
		} catch (Exception e) {
			// A failure anywhere stops the build at that step. Views already added stay on screen,
			// and fields not yet assigned stay null or keep their previous values.
			e.printStackTrace();
		}
	}

	// 添加信息 returns from my saved card: the rows are built again from the stored data.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			// loadBusinessCardInfo appends to linLayoutBody, so the old views must be removed
			// first or the card would appear twice. loadNoView then restores the saved choices on
			// the fresh rows.
			linLayoutBody.removeAllViews();
			loadBusinessCardInfo();
			loadNoView();
		}
	}

	/**
	 * Kept as a field because its click listener refers to it. It is assigned only for kinds 2 and
	 * 4 when a unit name exists.
	 */
	LinearLayout lay_His_Unit;

	// 商务名片
	private void loadBussCardTitView() {
		// The kind 1 header. Every child that rotation must resize carries a tag that
		// onConfigurationChanged matches by name.
		absLayout = new AbsoluteLayout(mContext);
		absLayout.setPadding(M, M, M, M);
		// 公司logo
		ImageView imgLog = cssWit.IMG(absLayout, M * 4, M * 4, 0,
				0, M, 0, ImageView.ScaleType.CENTER_CROP);
		imgLog.setTag("imglog");
		// When the helper returns an empty path, the stored logo value is treated as a contact id
		// and the photo is read from the contacts provider.
		String strLog = UIControlUtil.getImgBitmap(2, entity.getPerUnitLog(),
				entity.getPerSex(), this.getResources(), this);
		if (TextUtils.isEmpty(strLog)) {
			// A non-numeric stored value throws NumberFormatException. This method has no catch,
			// so the exception ends the whole build in loadBusinessCardInfo's catch.
			Long pid = Long.parseLong(entity.getPerUnitLog());
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, pid);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(
							mContext.getContentResolver(), uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			imgLog.setImageBitmap(bitmap);
		} else {
			imageLoader.displayImage(strLog, imgLog, options);
		}
		// The company name and English name stack in a column, tagged "C61T2" and "C51T2" for
		// rotation.
		LinearLayout lay_company = cssWit.listA(absLayout, cssWit.C61T2,
				M * 4, 1);
		lay_company.setTag("C61T2");
		TextView tv_comp_name = cssWit
				.textFOnly(lay_company, cssWit.C51T2, M * 2, cssWit.F4,
						"#222222", 0, 0, 0, 0, Gravity.LEFT
								| Gravity.TOP);
		tv_comp_name.setTag("C51T2");
		tv_comp_name.setText(entity.getPerUnitName() == null ? "" : entity
				.getPerUnitName());
		TextView tv_comp_e_name = cssWit.textFOnly(lay_company, cssWit.C51T2,
				M * 2, cssWit.F3, "#978F88", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.BOTTOM);
		tv_comp_e_name.setTag("C51T2");
		tv_comp_e_name
				.setText(entity.getPerUnitEnglishName() == null ? ""
						: entity.getPerUnitEnglishName());
		LinearLayout lay_depart = cssWit.listA(absLayout, cssWit.C31T2,
				M * 6, 1);
		lay_depart.setTag("C31T2lay");
		TextView tv_depart_name = cssWit.textFOnly(lay_depart, cssWit.C31T2,
				M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
		tv_depart_name.setTag("C31T2");
		// The department and position line is filled only when at least one of the two is
		// non-empty.
		if (!TextUtils.isEmpty(entity.getPerDept())
				|| !TextUtils.isEmpty(entity.getPerPosition())) {
			tv_depart_name.setText(entity.getPerDept() + "  "
					+ entity.getPerPosition());
		}
		TextView tv_post = cssWit.textFOnly(lay_depart, cssWit.C31T2,
				M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
		tv_post.setTag("C31T2");
		// The job title appears in the header, which is why kind 1 hides that privacy row and the
		// save adds per_job_title unconditionally.
		if (!TextUtils.isEmpty(priEntity.getPerJobTitle()))
			tv_post.setText(priEntity.getPerJobTitle());
		RoundImageView imgphoto = cssWit.RoundImg(absLayout, cssWit.B31,
				M * 6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
		imgphoto.setTag("B31");
		String strPhoto = UIControlUtil.getImgBitmap(1,
				entity.getPerPortrait(), entity.getPerSex(),
				this.getResources(), this);

		if (TextUtils.isEmpty(strPhoto)) {
			// The same contact-id fallback as the logo, and the same NumberFormatException outcome
			// when the stored value is not a number.
			Long pid = Long.parseLong(entity.getPerPortrait());
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, pid);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(
							mContext.getContentResolver(), uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input);// 图片
			imgphoto.setImageBitmap(bitmap);
		} else {
			imageLoader.displayImage(strPhoto, imgphoto, options);
		}
		// The business info line is limited to two lines with an ellipsis at the end.
		TextView tv_zym = cssWit.textF(absLayout, cssWit.C31, M * 4,
				cssWit.F4, "#978F88", 0, 0, 0, 0, Gravity.LEFT);
		tv_zym.setTag("C31");
		tv_zym.setMaxLines(2);
		tv_zym.setEllipsize(TextUtils.TruncateAt.END);
		if (TextUtils.isEmpty(entity.getPerBusiInfo())) {
			tv_zym.setText("");
		} else {
			tv_zym.setText("商务信息:" + entity.getPerBusiInfo());
		}
		// White name text on a translucent bar, tagged "name" so that rotation gives it width B31
		// and height H.
		TextView tv_name = cssWit.BTN(absLayout, cssWit.B31, cssWit.H,
				cssWit.F4, "#50000000", M, 0, 0, 0);
		tv_name.setTag("name");
		tv_name.setText(entity.getPerFullName() == null ? "" : entity
				.getPerFullName());
		tv_name.setTextColor(Color.parseColor("#FFFFFF"));
		LinearLayout lay_img_log = new LinearLayout(mContext);
		LinearLayout.LayoutParams params_img_log = new LinearLayout.LayoutParams(
				M * 4, M * 5);
		lay_img_log.setLayoutParams(params_img_log);
		ImageView imglog = cssWit.IMG(lay_img_log, M * 4,
				M * 4, 0, 0, 0, 0, ImageView.ScaleType.CENTER_CROP);
		if (!TextUtils.isEmpty(entity.getPerUnitLog())) {
			imglog.setImageBitmap(CompreImgUtils.getimage(entity
					.getPerUnitLog()));
		} else {
			imglog.setImageResource(R.drawable.aaq);
		}
		// Lays out the header once all children exist. Rotation repeats this call after resizing
		// with cssWit.M, which equals the refreshed M.
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
		linearLayoutBuss.addView(absLayout);
	}

	// 生活名片
	private void loadLifeCardTitView() {
		// The life header: photo, name, motto, occupation, giving field and hobbies. Any exception
		// is swallowed here, so a failure leaves the header partly built while
		// loadBusinessCardInfo carries on with the sections.
		try {
			// This local variable is separate from the field absCusTit that loadCustomCard fills,
			// so onConfigurationChanged's absCusTit step relayouts only the custom header, not
			// this one.
			AbsoluteLayout absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutBuss.addView(absCusTit);
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M * 6,
					M * 6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("M*6");
			// Uses the life portrait, and unlike kind 1 has no fallback to a contacts photo.
			String strPhoto = UIControlUtil.getImgBitmap(1,
					entity.getPer_portrait_life(), entity.getPerSex(),
					this.getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);

			LinearLayout lay_company = cssWit.listA(absCusTit, cssWit.CW
					- M * 9, M * 6 + 1, 1);
			lay_company.setTag("CW-M9");
			TextView tvNname = cssWit.textFOnly(lay_company, cssWit.CW
					- M * 9, M * 3, cssWit.F4, "#222222",
					M, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvNname.setText(entity.getPerFullName() == null ? "" : entity
					.getPerFullName());
			tvNname.setTag("CW-M9");
			// A 1-pixel black bar between the name and the motto, tagged so that rotation keeps it
			// at width CW - 9M.
			TextView tv_comp_blank1 = cssWit.BTN(lay_company, cssWit.CW
					- M * 9, 1, 1, "#000000", 0, 0, 0, 0);
			tv_comp_blank1.setTag("CW-M9");
			TextView tvMotto = cssWit.textFOnly(lay_company, cssWit.CW
					- M * 9, M * 3, cssWit.F3, "#999999",
					M, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvMotto.setText(socEntity.getPer_motto());
			tvMotto.setTag("CW-M9");
			// A full-width, half-margin spacer placed before the optional lines below.
			cssWit.textF(absCusTit, -1, M / 2,
					0, "#000000", 0, 0, 0, 0, Gravity.CENTER);
			// 职业、奉献领域
			if (priEntity != null
					&& !TextUtils.isEmpty(priEntity.getPerOccupation())) {
				// Occupation is shown here, which matches kind 2 hiding the 职业 privacy row and the
				// save sending per_occupation.
				TextView tvEnneagram = cssWit.textFOnly(absCusTit, cssWit.A11,
						M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
						Gravity.LEFT);
				tvEnneagram.setTag("A11");
				tvEnneagram.setText("职业：" + priEntity.getPerOccupation());
			}
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				TextView tvGivingField = cssWit.textFOnly(absCusTit,
						cssWit.A11, M * 2, cssWit.F3, "#444444", 0, 0,
						0, 0, Gravity.LEFT);
				tvGivingField.setTag("A11");
				tvGivingField.setText("奉献领域：" + socEntity.getPerGivingField());
			}
			LinearLayout lay_D = cssWit.listA(absCusTit, cssWit.A11,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lay_D.setTag("A11");
			LinearLayout lay_hop = cssWit.listA(lay_D, cssWit.A11,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			lay_hop.setTag("A11");
			TextView tvhop = cssWit.textF(lay_hop,
					LinearLayout.LayoutParams.WRAP_CONTENT, M * 2,
					cssWit.F3, "#444444", 0, 0, 0, 0, Gravity.LEFT);
			TextView tvhopVal = cssWit.textW(lay_hop, 0,
					LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3,
					"#444444", 0, 0, 0, 0, Gravity.LEFT, 1);
			tvhopVal.setSingleLine(false);
			tvhopVal.setMaxLines(2);
			tvhopVal.setEllipsize(TextUtils.TruncateAt.END);
			// Hobbies are joined in a fixed order: sport, entertainment, culture, reading, TV.
			// Each hobby after the first gets a leading comma, so the text starts with a comma
			// when the sport hobby is empty.
			String strHopVal = "";
			if (socEntity != null) {
				if (!TextUtils.isEmpty(socEntity.getPerSportHobby())) {
					strHopVal = strHopVal + socEntity.getPerSportHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerEntHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerEntHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerCultureHobby())) {
					strHopVal = strHopVal + ","
							+ socEntity.getPerCultureHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerReadHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerReadHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerTvHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerTvHobby();
				}
			}
			// The "爱好：" label is set only when some hobby exists, so an empty row takes no text.
			if (!strHopVal.equals("")) {
				tvhop.setText("爱好：");
				tvhopVal.setText(strHopVal);
			}
			// The top gap is 0 here, unlike the field sections, since the header already has
			// padding M.
			divAbso.divlayout(absCusTit, M, 0, cssWit.CW);
		} catch (Exception e) {
		}
	}

	// 社交名片
	private void loadWordCardTitView() {
		// The social header: contact purpose on top, then a row with a column of enneagram,
		// character, giving field and hobbies, and a photo with a name to the right. Exceptions
		// are swallowed, leaving the header partly built.
		try {
			TextView tv_comp_name = cssWit.textFOnly(linearLayoutBuss,
					cssWit.A11, M * 4, cssWit.F4, "#000000", 0, 0, 0, 0,
					Gravity.LEFT | Gravity.TOP);
			tv_comp_name.setTag("A11");
			tv_comp_name.setPadding(M, M, M, M);

			LinearLayout lay_bb = cssWit.listA(linearLayoutBuss, cssWit.CW,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			lay_bb.setTag("CW");
			lay_bb.setPadding(M, M, M, M);
			LinearLayout lay_company = cssWit.listA(lay_bb, cssWit.A53,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lay_company.setTag("A53");
			TextView tvPalyHobby = cssWit.textFOnly(lay_company, cssWit.A53,
					M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
					Gravity.LEFT);
			tvPalyHobby.setTag("A53M2");
			TextView tvWine = cssWit.textFOnly(lay_company, cssWit.A53,
					M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
					Gravity.LEFT);
			tvWine.setTag("A53M2");
			TextView tvFxly = cssWit.textFOnly(lay_company, cssWit.A53,
					M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
					Gravity.LEFT);
			tvFxly.setTag("A53M2");
			TextView tvHony = cssWit.textFOnly(lay_company, cssWit.A53,
					LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3,
					"#444444", 0, 0, 0, 0, Gravity.LEFT);
			tvHony.setTag("A53M2");
			tvHony.setSingleLine(false);
			tvHony.setEllipsize(TextUtils.TruncateAt.END);
			tvHony.setMaxLines(2);

			LinearLayout layPhoto = cssWit.listA(lay_bb, cssWit.A52,
					M * 12, 1);
			layPhoto.setTag("A52M12");
			layPhoto.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			RoundImageView imgphoto = cssWit.RoundImg(layPhoto, M * 8,
					M * 8, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("M8");
			TextView tvFullName = cssWit.textFOnly(layPhoto, M * 8,
					M * 4, cssWit.F4, "#444444", 0, 0, 0, 0,
					Gravity.CENTER);
			tvFullName.setTag("M8-4");
			// The nickname is preferred over the full name, the same choice the save makes for
			// per_nick_name on kind 3.
			if (!TextUtils.isEmpty(entity.getPerNickName())) {
				tvFullName.setText(entity.getPerNickName());
			} else {
				tvFullName.setText(entity.getPerFullName());
			}
			String strPhoto = UIControlUtil.getImgBitmap(1,
					entity.getPer_portrait_social(), entity.getPerSex(),
					this.getResources(), this);
			imageLoader.displayImage(strPhoto, imgphoto, options);
			// 交友目的：
			if (!TextUtils.isEmpty(socEntity.getPerContactPurpose())) {
				tv_comp_name.setText(socEntity.getPerContactPurpose());
			}
			// 九型人格：
			if (!TextUtils.isEmpty(socEntity.getPerEnneagram())) {
				tvPalyHobby.setText("九型：" + socEntity.getPerEnneagram());
			} else {
				tvPalyHobby.setVisibility(View.GONE);
			}
			// 性格
			if (!TextUtils.isEmpty(socEntity.getPerCharacter())) {
				tvWine.setText("性格：" + socEntity.getPerCharacter());
			} else {
				tvWine.setVisibility(View.GONE);
			}
			// 奉献领域：
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				tvFxly.setText("奉献领域：" + socEntity.getPerGivingField());
			} else {
				tvFxly.setVisibility(View.GONE);
			}
			// 爱好
			String strHopVal = "";
			if (socEntity != null) {
				if (!TextUtils.isEmpty(socEntity.getPerSportHobby())) {
					strHopVal = strHopVal + socEntity.getPerSportHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerEntHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerEntHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerCultureHobby())) {
					strHopVal = strHopVal + ","
							+ socEntity.getPerCultureHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerReadHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerReadHobby();
				}
				if (!TextUtils.isEmpty(socEntity.getPerTvHobby())) {
					strHopVal = strHopVal + "," + socEntity.getPerTvHobby();
				}
				// Tidies commas only when the text is longer than 2 characters: one leading comma
				// is removed, ",," is collapsed, and one trailing comma is removed. For example,
				// an empty sport hobby with entertainment "music" gives ",music", which becomes
				// "music".
				if (strHopVal.length() > 2) {
					String str = strHopVal.substring(0, 1);
					if (str.equals(","))
						strHopVal = strHopVal
								.substring(1, strHopVal.length());
					strHopVal = strHopVal.replaceAll(",,", ",");
					str = strHopVal.substring(strHopVal.length() - 1,
							strHopVal.length());
					if (str.equals(","))
						strHopVal = strHopVal.substring(0,
								strHopVal.length() - 1);
				}
			}
			if (!strHopVal.equals("")) {
				tvHony.setText("爱好：" + strHopVal);
			}
		} catch (Exception e) {
		}
	}

	AbsoluteLayout absCusTit;

	// 自定义名片
	private void loadCustomCard() {
		try {
			// Assigned to the field so that onConfigurationChanged can pad and relayout this
			// header; this is the only place the field is set.
			absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutBuss.addView(absCusTit);
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M * 6,
					M * 6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("M*6");
			// Uses the general portrait, the same one the save sends as per_portrait for kind 4.
			String strPhoto = UIControlUtil.getImgBitmap(1,
					entity.getPerPortrait(), entity.getPerSex(),
					this.getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);

			LinearLayout lay_company = cssWit.listA(absCusTit, cssWit.CW
					- M * 9, M * 6 + 1, 1);
			lay_company.setTag("CW-M9");
			TextView tvNname = cssWit.textFOnly(lay_company, cssWit.CW
					- M * 9, M * 3, cssWit.F4, "#222222",
					M, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvNname.setText(entity.getPerFullName() == null ? "" : entity
					.getPerFullName());
			tvNname.setTag("CW-M9");
			TextView tv_comp_blank1 = cssWit.BTN(lay_company, cssWit.CW
					- M * 9, 1, 1, "#000000", 0, 0, 0, 0);
			tv_comp_blank1.setTag("CW-M9");
			TextView tvMotto = cssWit.textFOnly(lay_company, cssWit.CW
					- M * 9, M * 3, cssWit.F3, "#999999",
					M, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvMotto.setText(socEntity.getPer_motto());
			tvMotto.setTag("CW-M9");

			// Enneagram, character and giving field appear here only when non-empty, matching the
			// rows kind 4 hides and the fixed fields its save sends.
			if (!TextUtils.isEmpty(socEntity.getPerEnneagram())) {
				TextView tvEnneagram = cssWit.textFOnly(absCusTit, cssWit.A11,
						M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
						Gravity.LEFT);
				tvEnneagram.setTag("A11");
				tvEnneagram.setText("九型：" + socEntity.getPerEnneagram());
			}
			if (!TextUtils.isEmpty(socEntity.getPerCharacter())) {
				TextView tvCharacter = cssWit.textFOnly(absCusTit, cssWit.A11,
						M * 2, cssWit.F3, "#444444", 0, 0, 0, 0,
						Gravity.LEFT);
				tvCharacter.setTag("A11");
				tvCharacter.setText("性格：" + socEntity.getPerCharacter());
			}
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				TextView tvGivingField = cssWit.textFOnly(absCusTit,
						cssWit.A11, M * 2, cssWit.F3, "#444444", 0, 0,
						0, 0, Gravity.LEFT);
				tvGivingField.setTag("A11");
				tvGivingField.setText("奉献领域：" + socEntity.getPerGivingField());
			}
			divAbso.divlayout(absCusTit, M, 0, cssWit.CW);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one tappable field row: a LinearLayout tagged with the JSON key, holding a single
	 * TextView with "label：value". The save listener reads child 0's text and the tag, and
	 * loadNoView finds the row by that tag. The parameters imgone and type do not change the
	 * result.
	 */
	private LinearLayout newLineaLayout(String tag, String value, int imgone,
			int w, int type) {
		// 布局
		final LinearLayout layout = new LinearLayout(mContext);
		layout.setTag(tag);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				cssWit.H);
		layout.setLayoutParams(params);
		layout.setPadding(M, 0, M, 0);
		// With no saved card every new row starts chosen, so a first save shares everything
		// visible. Once a card exists, rows start unchosen and loadNoView marks the saved ones.
		if (entityJson != null) {
			layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
		} else {
			layout.setBackgroundColor(Color.parseColor("#00CCFF"));
		}
		TextView textview = cssWit.textF(layout, -1, cssWit.H, cssWit.F4,
				"#222222", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textview.setText(value);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setClickable(true);
		// The ColorDrawable cast holds because this row's background is only ever set through
		// setBackgroundColor. Any other background type would make the cast throw.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ColorDrawable colorDrawable = (ColorDrawable) layout
						.getBackground();
				int color = colorDrawable.getColor(); // 获取当前背景颜色值
				if (color == Color.parseColor("#00CCFF")) {
					layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
				} else {
					layout.setBackgroundColor(Color.parseColor("#00CCFF"));
				}
			}
		});
		return layout;
	}

	/**
	 * 展示消息
	 * 
	 */
	TextView tv_study_msg, tv_job_msg, tv_other_msg;

	/**
	 * Returns a new full-width message view. The local name shadows the field, so calling this
	 * never changes the field by itself; the caller assigns the result.
	 */
	private TextView newTextViewMsgMax() {
		TextView tv_study_msg = new TextView(mContext);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_study_msg.setLayoutParams(pm);
		tv_study_msg.setPadding(M, 0, M, M);
		tv_study_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tv_study_msg.setGravity(Gravity.LEFT);
		tv_study_msg.setTextColor(getResources().getColor(R.color.black));
		// A transparent ColorDrawable lets click handlers and the save listener cast the
		// background, and counts as unchosen because it is not #00CCFF.
		tv_study_msg.setBackgroundColor(Color.parseColor("#00000000"));
		return tv_study_msg;
	}

	/**
	 * Collects the chosen rows of each section into a JSON object, adds fixed fields for the card
	 * kind and the chosen experience arrays, then stores, uploads and closes. Any exception is
	 * swallowed, leaving the screen open with nothing stored.
	 */
	class saveClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("guid", spUtil.getGuid());
				jsonObj.put("card_type", typeTit);
				// The sections are compared by reference below to pick the JSON key and fixed
				// fields for each one. A section that was never built would be null and fail the
				// cast into the catch.
				List<View> absList = new ArrayList<View>();
				absList.add(absLayoutItem);
				absList.add(absLayoutPrivacy);
				absList.add(absLayoutSocail);
				absList.add(absLayoutConsume);
				for (int i = 0; i < absList.size(); i++) {
					JSONObject jsonObjAddr = new JSONObject();
					AbsoluteLayout absitem = (AbsoluteLayout) absList.get(i);
					// Every LinearLayout returned for the section is examined. Only chosen ones
					// contribute, and each contributes through its first child's text.
					List<View> list = UIControlUtil.getAllChildViews(absitem);
					for (View view : list) {
						if (view instanceof LinearLayout) {
							ColorDrawable colorDrawable = (ColorDrawable) view
									.getBackground();
							int color = colorDrawable.getColor(); // 获取当前背景颜色值
							// Rows with any other colour, grey or transparent, are left out of the
							// JSON.
							if (color == Color.parseColor("#00CCFF")) {// 如果同意
								View viewchild = ((ViewGroup) view)
										.getChildAt(0);
								String strValue = ((TextView) viewchild)
										.getText().toString();
								// Only the unit row's text lacks the full-width colon, so this
								// branch sends the whole unit group from the entity instead of a
								// single value.
								if (!strValue.contains("：")) {
									jsonObjAddr.put("per_unit_name",
											nullToString(entity.getPerUnitName()));
									jsonObjAddr
											.put("per_unit_english_name",
													nullToString(entity
															.getPerUnitEnglishName()));
									jsonObjAddr
											.put("per_unit_short_name",
													nullToString(entity
															.getPer_unit_short_name()));
									jsonObjAddr
											.put("per_unit_pinyin",
													nullToString(entity
															.getPer_unit_py()));
									jsonObjAddr.put("per_dept",
											nullToString(entity.getPerDept()));
									jsonObjAddr
											.put("per_position",
													nullToString(entity
															.getPerPosition()));
									// The logo goes out as the server image path built from the
									// guid MD5 and the unit file name, not as the locally stored
									// value.
									jsonObjAddr.put("per_unit_log",
											UIControlUtil.pathUserImg
													+ strMd5Guid + "/"
													+ strMd5Unit);
									jsonObjAddr
											.put("per_unit_address",
													nullToString(entity
															.getPerUnitAddress()));
									jsonObjAddr
											.put("per_industry",
													nullToString(entity
															.getPerIndustry()));
									jsonObjAddr
											.put("per_busi_info",
													nullToString(entity
															.getPerBusiInfo()));
									jsonObjAddr.put("per_web",
											nullToString(entity.getPerWeb()));
								} else {
									// The label is the text before the first "："; for example,
									// "性别：男" gives "性别".
									String strTit = strValue.substring(0,
											strValue.indexOf("："));
									// These labels must match the resource array entries exactly.
									// For them the stored raw field is sent instead of the shown
									// text, for example per_sex gets the numeric code rather than
									// "男". Cigarettes, wine, reading and TV each send two fields.
									if (strTit.equals("性别")) {
										jsonObjAddr.put("per_sex",
												entity.getPerSex());
									} else if (strTit.equals("婚姻状况")) {
										jsonObjAddr.put("per_marriage",
												socEntity.getPerMarriage());
									} else if (strTit.equals("子女")) {
										jsonObjAddr.put("per_children",
												socEntity.getPer_children());
									} else if (strTit.equals("生肖")) {
										jsonObjAddr.put("per_zodiac",
												socEntity.getPerZodiac());
									} else if (strTit.equals("星座")) {
										jsonObjAddr
												.put("per_constellation",
														socEntity
																.getPerConstellation());
									} else if (strTit.equals("衣服尺寸")) {
										jsonObjAddr.put("per_dress_size",
												conEntity.getPerDressCode());
									} else if (strTit.equals("裤子尺寸")) {
										jsonObjAddr.put("per_pants_size",
												conEntity.getPerPantsCode());
									} else if (strTit.equals("鞋码")) {
										jsonObjAddr.put("per_shoes_size",
												conEntity.getPerShoesSize());
									} else if (strTit.equals("香烟")) {
										jsonObjAddr.put("per_cigarette_num",
												conEntity.getPerCigaretteNum());
										jsonObjAddr.put("per_cigarette",
												conEntity.getPerCigarette());
									} else if (strTit.equals("酒")) {
										jsonObjAddr.put("per_wine_num",
												conEntity.getPerWineNum());
										jsonObjAddr.put("per_wine",
												conEntity.getPerWine());
									} else if (strTit.equals("茶饮")) {
										jsonObjAddr.put("per_tea",
												conEntity.getPerTea());
									} else if (strTit.equals("阅读爱好")) {
										jsonObjAddr.put("per_read_time",
												socEntity.getPer_read_time());
										jsonObjAddr.put("per_read_hobby",
												socEntity.getPerReadHobby());
									} else if (strTit.equals("影视爱好")) {
										jsonObjAddr.put("per_tv_time",
												socEntity.getPer_tv_time());
										jsonObjAddr.put("per_tv_hobby",
												socEntity.getPerTvHobby());
									} else if (strTit.equals("住址")) {
										jsonObjAddr.put("per_address",
												entity.getPerAddress());
									} else if (strTit.equals("单位地址")) {
										jsonObjAddr.put("per_unit_address",
												entity.getPerUnitAddress());
									} else {
										// Any other row sends the text after the colon under its
										// tag, so a row tagged k with text "label：123" adds k →
										// "123".
										strValue = strValue.substring(strValue
												.indexOf("：") + 1,
												strValue.length());
										jsonObjAddr.put(view.getTag()
												.toString(), strValue);
									}
								}
							}
						}
					}
					// After its rows, each section gets fixed fields for the card kind: the fields
					// shown in that kind's header, whether or not a row was chosen.
					if (absitem == absLayoutItem) {
						jsonObjAddr.put("user_phone", spUtil.getLoginUser());
						if (typeTit == 1) {
							jsonObjAddr.put("per_full_name", nullToString(entity
									.getPerFullName()));
							// Without a local portrait an empty string is sent, so the server gets
							// no image path for kind 1.
							if (!TextUtils.isEmpty(entity.getPerPortrait())) {
								jsonObjAddr.put("per_portrait",
										UIControlUtil.pathUserImg + strMd5Guid
												+ "/" + strMd5Myself);
							} else {
								jsonObjAddr.put("per_portrait", "");
							}
							// Kind 1 computes pinyin from the full name, while kind 2 sends the
							// stored per_pinyin value.
							jsonObjAddr
									.put("per_pinyin", nullToString(PinYin
											.getPinYin(entity.getPerFullName())));
							jsonObjAddr
									.put("per_last_name",
											nullToString(entity.getPerLastName()));
							jsonObjAddr.put("per_first_name", nullToString(entity
									.getPerFirstName()));
							jsonObjAddr.put("per_english_name", nullToString(entity
									.getPerEnglishName()));
							jsonObjAddr.put("per_busi_info", nullToString(entity
									.getPerBusiInfo()));

							jsonObjAddr.put("per_unit_name",
									nullToString(entity.getPerUnitName()));
							jsonObjAddr.put("per_unit_english_name",
									nullToString(entity.getPerUnitEnglishName()));
							jsonObjAddr.put("per_unit_short_name",
									nullToString(entity.getPer_unit_short_name()));
							jsonObjAddr.put("per_unit_pinyin",
									nullToString(entity.getPer_unit_py()));
							jsonObjAddr.put("per_dept",
									nullToString(entity.getPerDept()));
							jsonObjAddr.put("per_position",
									nullToString(entity.getPerPosition()));

							// The unit group is always sent for kind 1, because its header always
							// shows the company.
							jsonObjAddr.put("per_unit_log",
									UIControlUtil.pathUserImg + strMd5Guid
											+ "/" + strMd5Unit);
						} else if (typeTit == 2) {
							jsonObjAddr.put("per_pinyin", nullToString(entity
									.getPerPinyin()));
							jsonObjAddr.put("per_english_name", nullToString(entity
									.getPerEnglishName()));
							jsonObjAddr.put("per_full_name", nullToString(entity
									.getPerFullName()));
							jsonObjAddr.put("per_last_name", nullToString(entity
									.getPerLastName()));
							jsonObjAddr.put("per_first_name", nullToString(entity
									.getPerFirstName()));
							jsonObjAddr.put("per_portrait_life",
									UIControlUtil.pathUserImg + strMd5Guid
											+ "/" + strMd5Life);
						} else if (typeTit == 3) {
							if (!TextUtils.isEmpty(entity.getPerNickName())) {
								jsonObjAddr.put("per_nick_name",
										entity.getPerNickName());
							} else {
								jsonObjAddr.put("per_nick_name",
										nullToString(entity.getPerFullName()));
							}
							jsonObjAddr.put("per_portrait_social",
									UIControlUtil.pathUserImg + strMd5Guid
											+ "/" + strMd5Word);
						} else if (typeTit == 4) {
							jsonObjAddr.put("per_full_name", nullToString(entity
									.getPerFullName()));
							jsonObjAddr.put("per_last_name", nullToString(entity
									.getPerLastName()));
							jsonObjAddr.put("per_first_name", nullToString(entity
									.getPerFirstName()));
							jsonObjAddr.put("per_english_name", nullToString(entity
									.getPerEnglishName()));
							jsonObjAddr.put("per_portrait",
									UIControlUtil.pathUserImg + strMd5Guid
											+ "/" + strMd5Myself);
						}
						// Each section object is stored even when it is empty and prints as "{}";
						// loadNoView skips that value.
						jsonObj.put("per_addr_list", jsonObjAddr);
					} else if (absitem == absLayoutPrivacy) {
						// Matches the privacy rows hidden for each kind: job title for kind 1,
						// occupation for kind 2. Other kinds add nothing fixed here.
						if (typeTit == 1) {
							jsonObjAddr.put("per_job_title",
									priEntity.getPerJobTitle());
						} else if (typeTit == 2) {
							jsonObjAddr.put("per_occupation", nullToString(priEntity
									.getPerOccupation()));
						}
						jsonObj.put("per_privacy", jsonObjAddr);
					} else if (absitem == absLayoutSocail) {
						// For each kind, these are the social fields its header shows or its
						// filter hides. For kind 3, per_giving_field is written twice with the
						// same value.
						if (typeTit == 2) {
							jsonObjAddr.put("per_motto", nullToString(socEntity
									.getPer_motto()));
							jsonObjAddr.put("per_sport_hobby",
									nullToString(socEntity.getPerSportHobby()));
							jsonObjAddr.put("per_ent_hobby",
									nullToString(socEntity.getPerEntHobby()));
							jsonObjAddr.put("per_read_time",
									socEntity.getPer_read_time());
							jsonObjAddr
									.put("per_tv_time", socEntity.getPer_tv_time());
							jsonObjAddr.put("per_read_hobby",
									nullToString(socEntity.getPerReadHobby()));
							jsonObjAddr.put("per_tv_hobby",
									nullToString(socEntity.getPerTvHobby()));
							jsonObjAddr.put("per_giving_field",
									nullToString(socEntity.getPerGivingField()));
						} else if (typeTit == 3) {
							jsonObjAddr.put("per_contact_purpose",
									nullToString(socEntity.getPerContactPurpose()));
							jsonObjAddr.put("per_giving_field",
									nullToString(socEntity.getPerGivingField()));
							jsonObjAddr.put("per_enneagram",
									nullToString(socEntity.getPerEnneagram()));
							jsonObjAddr.put("per_character",
									nullToString(socEntity.getPerCharacter()));
							jsonObjAddr.put("per_sport_hobby",
									nullToString(socEntity.getPerSportHobby()));
							jsonObjAddr.put("per_ent_hobby",
									nullToString(socEntity.getPerEntHobby()));
							jsonObjAddr.put("per_read_time",
									socEntity.getPer_read_time());
							jsonObjAddr
									.put("per_tv_time", socEntity.getPer_tv_time());
							jsonObjAddr.put("per_read_hobby",
									nullToString(socEntity.getPerReadHobby()));
							jsonObjAddr.put("per_tv_hobby",
									nullToString(socEntity.getPerTvHobby()));
							jsonObjAddr.put("per_giving_field",
									nullToString(socEntity.getPerGivingField()));
						} else if (typeTit == 4) {
							jsonObjAddr.put("per_enneagram",
									nullToString(socEntity.getPerEnneagram()));
							jsonObjAddr.put("per_character",
									nullToString(socEntity.getPerCharacter()));
							jsonObjAddr.put("per_giving_field",
									nullToString(socEntity.getPerGivingField()));
							jsonObjAddr.put("per_motto",
									nullToString(socEntity.getPer_motto()));
						}
						jsonObj.put("per_social_infor", jsonObjAddr);
					} else if (absitem == absLayoutConsume) {
						// The consumption section has no fixed fields; only chosen rows go into
						// it.
						jsonObj.put("per_consume", jsonObjAddr);
					}
				}
				// Only blocks that were built are checked; a null field means that kind had no
				// displayable text.
				List<TextView> tvList = new ArrayList<TextView>();
				if (tv_study_msg != null) {
					tvList.add(tv_study_msg);
				}
				if (tv_job_msg != null) {
					tvList.add(tv_job_msg);
				}
				if (tv_other_msg != null) {
					tvList.add(tv_other_msg);
				}
				for (int i = 0; i < tvList.size(); i++) {
					TextView tvItem = tvList.get(i);
					ColorDrawable colorDrawable = (ColorDrawable) tvItem
							.getBackground();
					int color = colorDrawable.getColor(); // 获取当前背景颜色值
					// A chosen block sends its whole list, including entries hidden from the text,
					// as a JSON array encoded to Base64 under its own key.
					if (color == Color.parseColor("#00CCFF")) {
						JSONArray jsonArray = new JSONArray();
						if (tvItem == tv_study_msg) {
							JSONObject jsonItem = null;
							for (TPerExpEducationEntity eItem : listEducation) {
								jsonItem = new JSONObject();
								jsonItem.put("per_education_type",
										eItem.getPerEducationType());
								jsonItem.put("per_school_name",
										eItem.getPerSchoolName());
								jsonItem.put("per_school_dept",
										eItem.getPerSchoolDept());
								jsonItem.put("per_school_class",
										eItem.getPerSchoolClass());
								jsonItem.put("per_school_position",
										eItem.getPerSchoolPosition());
								jsonItem.put("per_school_start_time",
										eItem.getPerSchoolStartTime());
								jsonItem.put("per_school_end_time",
										eItem.getPerSchoolEndTime());
								jsonItem.put("per_school_honor",
										eItem.getPerSchoolHonor());
								jsonArray.put(jsonItem);
							}
							jsonObj.put("per_exp_education", StringUtils
									.stringToBase64(jsonArray.toString()));
						} else if (tvItem == tv_job_msg) {
							JSONObject jsonItem = null;
							for (TPerExpJobEntity eItem : listJob) {
								jsonItem = new JSONObject();
								jsonItem.put("per_job_type", eItem.getPerJobType());
								jsonItem.put("per_job_unit_name",
										eItem.getPerJobUnitName());
								jsonItem.put("per_job_dept", eItem.getPerJobDept());
								jsonItem.put("per_job_position",
										eItem.getPerJobPosition());
								jsonItem.put("per_job_start_time",
										eItem.getPerJobStartTime());
								jsonItem.put("per_job_end_time",
										eItem.getPerJobEndTime());
								jsonItem.put("per_job_honor", eItem.getPerJobHonor());
								jsonArray.put(jsonItem);
							}
							jsonObj.put("per_exp_job", StringUtils
									.stringToBase64(jsonArray.toString()));
						} else if (tvItem == tv_other_msg) {
							JSONObject jsonItem = null;
							for (TPerExpOtherEntity eItem : listOther) {
								jsonItem = new JSONObject();
								jsonItem.put("per_other_exp_type",
										eItem.getPerOtherExpType());
								jsonItem.put("per_other_exp_unit",
										eItem.getPerOtherExpUnit());
								jsonItem.put("per_other_exp_work",
										eItem.getPerOtherExptWork());
								jsonItem.put("per_other_exp_start_time",
										eItem.getPerOtherExpStartTime());
								jsonItem.put("per_other_exp_end_time",
										eItem.getPerOtherExpEndTime());
								jsonItem.put("per_other_exp_honor",
										eItem.getPerOtherExpHonor());
								jsonArray.put(jsonItem);
							}
							jsonObj.put("per_exp_other", StringUtils
									.stringToBase64(jsonArray.toString()));
						}
					}
				}
				// A single stored row keeps the JSON of all four kinds. Creating it here only
				// fills the guid, so the other kinds' JSON stays empty until they are saved.
				if (entityJson == null) {
					entityJson = new TPerCardJsonEntity();
					entityJson.setGuid(spUtil.getGuid());
				}
				if (typeTit == 1) {
					entityJson.setJsonBusiness(jsonObj.toString());
				} else if (typeTit == 2) {
					entityJson.setJsonLife(jsonObj.toString());
				} else if (typeTit == 3) {
					entityJson.setJsonWord(jsonObj.toString());
				} else if (typeTit == 4) {
					entityJson.setJsonCustom(jsonObj.toString());
				}
				// Stored before the upload starts, so the local choices survive even if the
				// request fails.
				dbUtils.saveOrUpdate(entityJson);
				uploadCard(jsonObj.toString());
				// Result code 1, which callers can treat as "saved"; finishing here means the
				// editor closes only on a successful run through the try block.
				BusinessCardUpdateActivity.this.setResult(1);
				BusinessCardUpdateActivity.this.finish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Turns null, or any value containing the prompt "请选择", into "". This keeps unselected pickers
	 * from producing rows or JSON text.
	 */
	private String nullToString(String str) {
		if (str == null || str.contains("请选择")) {
			return "";
		}
		return str;
	}

	// 按已保存的名片内容标记选中项
	private void loadNoView() {
		// Restores the saved choices by finding, for each key of each saved section, the view with
		// that tag in the matching section and marking it #00CCFF. It must run after the sections
		// exist; keys with no matching tag are simply skipped.
		try {
			// Read again so that a rebuild after onActivityResult sees the latest stored row.
			entityJson = (TPerCardJsonEntity) dbUtils
					.findFirst(Selector.from(TPerCardJsonEntity.class));
			if (entityJson != null) {
				JSONObject jsonObj = null;
				if (typeTit == 1) {
					if (!TextUtils.isEmpty(entityJson.getJsonBusiness()))
						jsonObj = new JSONObject(entityJson.getJsonBusiness());
				} else if (typeTit == 2) {
					if (!TextUtils.isEmpty(entityJson.getJsonLife()))
						jsonObj = new JSONObject(entityJson.getJsonLife());
				} else if (typeTit == 3) {
					if (!TextUtils.isEmpty(entityJson.getJsonWord()))
						jsonObj = new JSONObject(entityJson.getJsonWord());
				} else if (typeTit == 4) {
					if (!TextUtils.isEmpty(entityJson.getJsonCustom()))
						jsonObj = new JSONObject(entityJson.getJsonCustom());
				}
				if (jsonObj != null) {
					String key;
					for (Iterator<String> it = jsonObj.keys(); it.hasNext();) {
						key = it.next(); // 获得key
						String value = jsonObj.getString(key);
						// Skips empty values and the "{}" written for sections with nothing
						// chosen.
						if (!TextUtils.isEmpty(value) && !value.equals("{}")) {
							if (key.equals("per_addr_list")) {
								// Each section is parsed in its own try block, so one malformed
								// section does not stop the others from being restored.
								try {
									JSONObject jsonItem = new JSONObject(value);
									for (Iterator<String> itemkeys = jsonItem
											.keys(); itemkeys.hasNext();) {
										String itemkey = itemkeys.next();
										View viewItem = absLayoutItem
												.findViewWithTag(itemkey);
										if (viewItem != null) {
											viewItem.setBackgroundColor(Color
													.parseColor("#00CCFF"));
										}
									}
								} catch (Exception e1) {
								}
							} else if (key.equals("per_privacy")) {
								try {
									JSONObject jsonItem = new JSONObject(value);
									for (Iterator<String> itemkeys = jsonItem
											.keys(); itemkeys.hasNext();) {
										String itemkey = itemkeys.next();
										View viewItem = absLayoutPrivacy
												.findViewWithTag(itemkey);
										if (viewItem != null) {
											viewItem.setBackgroundColor(Color
													.parseColor("#00CCFF"));
										}
									}
								} catch (Exception e1) {
								}
							} else if (key.equals("per_social_infor")) {
								try {
									JSONObject jsonItem = new JSONObject(value);
									for (Iterator<String> itemkeys = jsonItem
											.keys(); itemkeys.hasNext();) {
										String itemkey = itemkeys.next();
										View viewItem = absLayoutSocail
												.findViewWithTag(itemkey);
										if (viewItem != null) {
											viewItem.setBackgroundColor(Color
													.parseColor("#00CCFF"));
										}
									}
								} catch (Exception e1) {
								}
							} else if (key.equals("per_consume")) {
								try {
									JSONObject jsonItem = new JSONObject(value);
									for (Iterator<String> itemkeys = jsonItem
											.keys(); itemkeys.hasNext();) {
										String itemkey = itemkeys.next();
										View viewItem = absLayoutConsume
												.findViewWithTag(itemkey);
										if (viewItem != null) {
											viewItem.setBackgroundColor(Color
													.parseColor("#00CCFF"));
										}
									}
								} catch (Exception e1) {
								}
							} else if (key.equals("per_exp_education")) {
								// For the experience keys only their presence matters. The Base64
								// content is not read, and a block is re-marked only when it was
								// built in this run.
								if (tv_study_msg != null) {
									tv_study_msg.setBackgroundColor(Color
											.parseColor("#00CCFF"));
								}
							} else if (key.equals("per_exp_job")) {
								if (tv_job_msg != null) {
									tv_job_msg.setBackgroundColor(Color
											.parseColor("#00CCFF"));
								}
							} else if (key.equals("per_exp_other")) {
								if (tv_other_msg != null) {
									tv_other_msg.setBackgroundColor(Color
											.parseColor("#00CCFF"));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the card JSON, encoded to Base64, to the server's "user/qrcode.do" endpoint with the
	 * token, user guid and card kind as query parameters. The outcome is only printed; nothing is
	 * retried or shown to the user.
	 */
	private void uploadCard(final String strContent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams pms = new RequestParams();
				pms.addQueryStringParameter("token", spUtil.getUserToken());
				pms.addQueryStringParameter("userguid", spUtil.getGuid());
				pms.addQueryStringParameter("cardclass", typeTit + "");
				// The whole content is encoded again, so experience arrays inside it are Base64
				// within Base64.
				pms.addBodyParameter("content", StringUtils
						.stringToBase64(strContent));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						UIControlUtil.webUrl + "user/qrcode.do", pms,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								System.out.println(arg1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								System.out.println(arg0.result);
							}

						});
			}
		}).start();
	}

	/**
	 * Android calls this instead of recreating the activity only for the configuration changes the
	 * activity declares it handles. Here it resizes every tagged view from the refreshed cssWit
	 * metrics and relayouts each AbsoluteLayout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);// 重写该消息用于屏幕旋转时调用
		// M must be refreshed before any size below is computed, since almost every width and
		// height is a multiple of it.
		cssWit.refCss();
		M = cssWit.IM;
		// The title bar inherited from BaseActivity: buttons tagged "btn" get width 6M, the title
		// gets the remaining CW - 12M, and all tagged children get height H.
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				view.getLayoutParams().height = cssWit.H;
				if (strTag.equals("btn")) {
					view.getLayoutParams().width = M * 6;
				} else if (strTag.equals("title")) {
					view.getLayoutParams().width = cssWit.CW - M * 12;
				}
			}
		}
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);

		if (linearLayoutBuss != null) {
			linearLayoutBuss.getLayoutParams().width = cssWit.CW;
		}
		// The kind 1 header is resized by its own tag set; all other kinds scan every tagged
		// descendant of the card container.
		if (typeTit == 1) {
			List<View> listViewsBuss = UIControlUtil.getAllChildViews(absLayout);
			for (View view : listViewsBuss) {
				if (view.getTag() != null) {
					String strTag = view.getTag().toString();
					if (strTag.equals("C61T2")) {
						view.getLayoutParams().width = cssWit.C61T2;
						view.getLayoutParams().height = M * 4;
					} else if (strTag.equals("C51T2")) {
						view.getLayoutParams().width = cssWit.C51T2;
						view.getLayoutParams().height = M * 2;
					} else if (strTag.equals("C31T2lay")) {
						view.getLayoutParams().width = cssWit.C31T2;
						view.getLayoutParams().height = M * 6;
					} else if (strTag.equals("C31T2")) {
						view.getLayoutParams().width = cssWit.C31T2;
						view.getLayoutParams().height = M * 3;
					} else if (strTag.equals("B31")) {
						view.getLayoutParams().width = cssWit.B31;
						view.getLayoutParams().height = M * 6;
					} else if (strTag.equals("imglog")) {
						view.getLayoutParams().width = M * 4;
						view.getLayoutParams().height = M * 4;
					} else if (strTag.equals("name")) {
						view.getLayoutParams().width = cssWit.B31;
						view.getLayoutParams().height = cssWit.H;
					} else if (strTag.equals("C31")) {
						view.getLayoutParams().width = cssWit.C31;
						view.getLayoutParams().height = M * 4;
					}
				}
			}
			absLayout.setPadding(M, M, M, M);
			divAbso.divlayout(absLayout, cssWit.M, cssWit.M, cssWit.CW);
		} else {
			// Walks the whole card, so any view tagged "CW", "A11" and so on is resized, including
			// the experience messages inside it.
			List<View> listViewsLife = UIControlUtil.getAllChildViews(linearLayoutBuss);
			for (View view : listViewsLife) {
				if (view.getTag() != null) {
					String strTag = view.getTag().toString();
					if (strTag.equals("A11")) {
						view.getLayoutParams().width = cssWit.A11;
					} else if (strTag.equals("CW")) {
						view.getLayoutParams().width = cssWit.CW;
						view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
					} else if (strTag.equals("A53")) {
						view.getLayoutParams().width = cssWit.A53;
					} else if (strTag.equals("A53M2")) {
						view.getLayoutParams().width = cssWit.A53;
					} else if (strTag.equals("A52M12")) {
						view.getLayoutParams().width = cssWit.A52;
						view.getLayoutParams().height = M * 12;
					} else if (strTag.equals("CW-M9")) {
						view.getLayoutParams().width = cssWit.CW - M * 9;
					} else if (strTag.equals("A43")) {
						view.getLayoutParams().width = cssWit.A43;
					} else if (strTag.equals("A41M")) {
						view.getLayoutParams().width = cssWit.A41 + M;
					} else if (strTag.equals("A41")) {
						view.getLayoutParams().width = cssWit.A41;
					} else if (strTag.equals("M*6")) {// 生活名片头像，自定义名片头像
						view.getLayoutParams().width = M * 6;
						view.getLayoutParams().height = M * 6;
						((RoundImageView) view).ref(M * 6, M * 6);
					}
				}
			}
		}
		// Every row in the four sections uses width A1T2 and height H, matching how newLineaLayout
		// and the unit row build them. A section the build never reached is skipped.
		if (absLayoutItem != null) {
			for (int i = 0; i < absLayoutItem.getChildCount(); i++) {
				absLayoutItem.getChildAt(i).getLayoutParams().width = cssWit.A1T2;
				absLayoutItem.getChildAt(i).getLayoutParams().height = cssWit.H;
			}
			divAbso.divlayout(absLayoutItem, M, M, cssWit.CW);
		}
		if (absLayoutPrivacy != null) {
			for (int i = 0; i < absLayoutPrivacy.getChildCount(); i++) {
				absLayoutPrivacy.getChildAt(i).getLayoutParams().width = cssWit.A1T2;
				absLayoutPrivacy.getChildAt(i).getLayoutParams().height = cssWit.H;
			}
			divAbso.divlayout(absLayoutPrivacy, M, M, cssWit.CW);
		}
		if (absLayoutSocail != null) {
			for (int i = 0; i < absLayoutSocail.getChildCount(); i++) {
				absLayoutSocail.getChildAt(i).getLayoutParams().width = cssWit.A1T2;
				absLayoutSocail.getChildAt(i).getLayoutParams().height = cssWit.H;
			}
			divAbso.divlayout(absLayoutSocail, M, M, cssWit.CW);
		}
		if (absLayoutConsume != null) {
			for (int i = 0; i < absLayoutConsume.getChildCount(); i++) {
				absLayoutConsume.getChildAt(i).getLayoutParams().width = cssWit.A1T2;
				absLayoutConsume.getChildAt(i).getLayoutParams().height = cssWit.H;
			}
			divAbso.divlayout(absLayoutConsume, M, M, cssWit.CW);
		}
		// Non-null only after a custom card was built, because the life header keeps its layout in
		// a local variable.
		if (absCusTit != null) {
			absCusTit.setPadding(M, M, M, M);
			divAbso.divlayout(absCusTit, M, 0, cssWit.CW);
		}
		// The experience titles get back their half-margin padding along with the new width,
		// matching how they were built.
		if (layout_show_all != null) {
			layout_show_all.getLayoutParams().width = cssWit.CW;
			List<View> lvExp = UIControlUtil.getAllChildViews(layout_show_all);
			for (View view : lvExp) {
				if (view.getTag() != null) {
					String strTag = view.getTag().toString();
					if (strTag.equals("CWT")) {
						view.getLayoutParams().width = cssWit.CW;
						view.setPadding(0, M / 2, 0, M / 2);
					} else if (strTag.equals("CW")) {
						view.getLayoutParams().width = cssWit.CW;
					}
				}
			}
		}
		// These checks cover a build that stopped before reaching the button, and a help overlay
		// that was never shown.
		if (tvLoadMore != null) {
			tvLoadMore.getLayoutParams().width = cssWit.A11;
		}
		if (imgHelp != null) {
			imgHelp.getLayoutParams().width = cssWit.CW - M * 4;
		}
	}
}
