package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.telrovan.adapter.CompSprAdapter;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCompSprView;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.WheelPopupAddress;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.custom.WheelViewTime;
import com.telrovan.entity.FaceText;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.PinYin;
import com.telrovan.util.UIControlUtil;
import java.util.ArrayList;
import java.util.List;

public class NewCardActivity extends BaseActivity {
	/**
	 * Static, so these hold the dropdowns of the most recently built page 0, shared by every
	 * instance of this activity.
	 */
	public static MySprinnerDownView sprDepartmentName, sprJobName;
	/**
	 * Static; after page 0 is built with a loaded card, it holds that card's perGroup value.
	 */
	public static String formValue = "";

	DbUtils dbUtils;

	// 页面布局
	LinearLayout linLayout, layoutEditBody, linLayoutExperience,
			linLayoutIndividuality;
	AbsoluteLayout absDepartMentInfo, absDepartTitInfo, absLayoutAboutInfo,
			absLayoutEdit, absLayoutTit, absLayoutTitt, absLayoutUnit,
			absOhterTitInfo, absOthersExp, absTeachExperienceInfo,
			absTeachTitInfo;
	ScrollView scrollviewOne, svTwo, svThree, svFour;
	TextView tvGroup, tvLine, tvCollection, tvGril, tvBoy;
	MyCompSprView spUnitName;
	ImageView imgLogo;
	RoundImageView imgPhoto, imgLife, imgWord;
	DeletableEditText etAddress, etAlipay, etAncestral, etBankCount,
			etBusinessName, etCall, etContactsKm, etEnglishName, etIdCard,
			etName, etPerson, etRegisteredAddress, etRemake, etStrong,
			etSurName, etUnitAddress, etUnitShorName, etUnitShorPY,
			etUnitsEnglishName;
	MySprinnerDownView sprPurpose, sprField, sprZodiac, sprConstellation;
	MySprinnerDownView sprBankName, sprNation, sprIndustry;
	MySprinnerDownView sprAddress, sprBarthday, sprEducation, sprEnneagram,
			sprJob, sprJobTitle, sprMary, sprMotto, sprNationality,
			sprPartisan, sprPartisanJob, sprReligion, sprScene, sprSon,
			sprUnitAddress;
	ArrayList<FaceText> arrListComp;
	CompSprAdapter myCompAdapter;
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;
	GradientDrawable mGradBoy, mGradGirl;
	String pathLife, pathLogo, pathPhoto, pathWord;
	WheelPopupWindowType popWindow;
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerAddrListEntity tperAddListEntity;
	WheelPopupAddress wpAddress, wpUnitAddress;
	WheelViewTime wpBirthday;
	/**
	 * perId 0 means a new card: nothing is loaded and only the phone number from the intent is
	 * filled in. isMyself == 1 means the user's own card: the relation row, distance editing,
	 * scene and introducer are left out, and the life and social photos are added.
	 */
	int perId = -1, isMyself = 0;
	int[] ids = new int[70];
	/**
	 * Used as the "fileName" extra for the photo pickers in own-card mode; other cards use the
	 * path fields.
	 */
	String strMd5Myself = "", strMd5Life = "", strMd5Word = "",
			strMd5Unit = "";

	/**
	 * Builds one tab page: 0 contact and unit details, 1 personal background, 2 experience, 3
	 * personality. Any other type returns the inflated page with an empty body. layoutEditBody is
	 * reassigned on each call, so afterwards it refers to the last page built. Each page fills its
	 * fields from the loaded entities only when perId is not 0.
	 */
	@SuppressLint("NewApi")
	private View loadPageItems(int type) {
		View view = mLayoutInflater.inflate(R.layout.tab_page_item, null);
		layoutEditBody = (LinearLayout) view.findViewById(R.id.linlayout_body);
		switch (type) {
		case 0:
			scrollviewOne = (ScrollView) view.findViewById(R.id.scroll_view);
			// Returning false lets the ScrollView still scroll; the touch only hides the keyboard
			// first.
			scrollviewOne.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			// The relation and collection row is left out when editing one's own card.
			if (isMyself != 1) {
				LinearLayout linColl = new LinearLayout(mContext);
				// The row splits the content width 2:1, and the 1-pixel divider is taken from the
				// collection button. CW = 300 gives 200 + 1 + 99.
				int tvW = cssWit.CW / 3;
				tvGroup = cssWit.BTN(tvW * 2, cssWit.H, cssWit.F4);
				tvGroup.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tvGroup.setTextColor(Color.parseColor("#000000"));
				tvGroup.setText("请选择关系");
				linColl.addView(tvGroup);
				tvLine = cssWit.BTN(1, cssWit.H, 0);
				tvLine.setBackgroundColor(Color.parseColor("#A9A9A9"));
				linColl.addView(tvLine);
				tvCollection = cssWit.BTN(tvW - 1, cssWit.H, cssWit.F4);
				tvCollection.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tvCollection.setTextColor(Color.parseColor("#000000"));
				tvCollection.setText("未收藏");
				linColl.addView(tvCollection);
				linColl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						closeKeyBoard();
						popWindow = new WheelPopupWindowType(
								NewCardActivity.this, tvCollection, tvGroup,
								null);
						popWindow.showAtLocation(linLayout, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				layoutEditBody.addView(linColl);
			}
			// 放置图片和姓名+英文名
			absLayoutEdit = new AbsoluteLayout(mContext);
			absLayoutEdit.setPadding(M, M, M, M);
			int widthImg = cssWit.H * 2;
			// The name column takes what is left of the row after the photo and an M-wide gap.
			int widthLay = cssWit.A1T2 - widthImg - M;
			LinearLayout layImg = cssWit.listA(absLayoutEdit, cssWit.A1T2,
					widthImg, 0);
			layImg.setTag("layImg");
			imgPhoto = cssWit.RoundImg(layImg, widthImg, widthImg, 0, 0, 0, 0,
					ImageView.ScaleType.FIT_CENTER);
			imgPhoto.setTag("imgPhoto");
			imgPhoto.setImageResource(R.drawable.abd);
			imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PhotoTypeActivity.class);
					// The own card passes the MD5-based file name; other cards pass the stored
					// portrait path. Request codes 1 to 4 tell the four photo results apart:
					// portrait, logo, life photo and social photo.
					if (isMyself == 1)
						intent.putExtra("fileName", strMd5Myself);
					else
						intent.putExtra("fileName", pathPhoto);
					startActivityForResult(intent, 1);
				}
			});
			TextView textMH = cssWit.textF(layImg, M, cssWit.H, 0,
					"#000000", 0, 0, 0, 0, 3);
			textMH.setTag("MH");
			absLayoutTit = new AbsoluteLayout(mContext);
			layImg.addView(absLayoutTit);
			absLayoutTit.setLayoutParams(new LinearLayout.LayoutParams(
					widthLay, widthImg));
			// Surname and given name share the column minus the 2-pixel divider between them.
			// widthLay = 402 gives two fields of 200.
			int wsname = (widthLay - 2) / 2;
			etSurName = cssWit.delEditText(absLayoutTit, wsname, cssWit.H,
					cssWit.F4, "姓", "", InputType.TYPE_CLASS_TEXT, 2);
			etSurName.setTag("surname");
			etSurName.setId(R.id.per_last_name);
			etSurName.setNextFocusDownId(R.id.per_first_name);
			etSurName.setGravity(Gravity.CENTER);
			cssWit.BTN(absLayoutTit, 2, cssWit.H, 0, "#999999", 0, 0, 0, 0)
					.setTag("2H");
			etName = cssWit.delEditText(absLayoutTit, wsname, cssWit.H,
					cssWit.F4, "名", "", InputType.TYPE_CLASS_TEXT, 2, true);
			etName.setTag("surname");
			etName.setId(R.id.per_first_name);
			etName.setNextFocusDownId(R.id.per_english_name);
			etName.setGravity(Gravity.CENTER);
			cssWit.BTN(absLayoutTit, widthLay, 2, 0, "#999999", 0, 0, 0, 0)
					.setTag("wline");
			etEnglishName = cssWit.delEditText(absLayoutTit, widthLay, cssWit.H,
					cssWit.F4, "English Name", "",
					InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0, true);
			etEnglishName.setTag("engname");
			etEnglishName.setId(R.id.per_english_name);
			// On the own card the distance field is disabled, so focus goes straight to the first
			// mobile.
			if (isMyself == 1)
				etEnglishName.setNextFocusDownId(R.id.per_phone0);
			else
				etEnglishName.setNextFocusDownId(R.id.per_contacts_km);
			divAbso.divlayout(absLayoutTit, 0, 0, widthLay);
			LinearLayout laysex = cssWit.listA(absLayoutEdit, cssWit.A1T2,
					cssWit.H, 0);
			laysex.setTag("laysex");
			TextView tvsex = cssWit.BTN(laysex, (M * 5), cssWit.H,
					cssWit.F4, "#00000000", 0, 0, 0, 0);
			tvsex.setTag("M5H");
			tvsex.setText("性别:");
			TextView textMH1 = cssWit.textF(laysex, M, cssWit.H, 0,
					"#000000", 0, 0, 0, 0, 3);
			textMH1.setTag("MH");
			// wwss is a third of the row after six M of spacing. Each sex button takes half of
			// wwss minus an M gap.
			int wwss = (cssWit.A1T2 - M * 6) / 3;
			int wsex = (wwss - M) / 2;
			tvGril = cssWit.BTN(laysex, wsex, cssWit.H, cssWit.F4, "#999999", 0,
					0, 0, 0);
			tvGril.setTag("wsex");
			tvGril.setText("女");
			tvGril.setTextColor(Color.parseColor("#FF5177"));
			tvGril.setBackgroundResource(R.drawable.bg_sex_style);
			mGradGirl = (GradientDrawable) tvGril.getBackground();
			mGradGirl.setColor(Color.parseColor("#999999"));
			tvGril.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sex codes are 0 unknown, 1 male, 2 female. Tapping 女 moves 0 or 1 to 2, and
					// greys 男 when coming from 1. It moves 2 back to 0, so a second tap clears the
					// choice. Any other stored code is left as it is. The entity is created here
					// on the first tap when no card is loaded.
					if (tperAddListEntity == null)
						tperAddListEntity = new TPerAddrListEntity();
					int sex = tperAddListEntity.getPerSex();
					if (sex == 0) {
						mGradGirl.setColor(Color.parseColor("#FFFFBB"));
						tperAddListEntity.setPerSex(2);
						tperAddListEntity.setPer_sex_value("女");
					} else if (sex == 1) {
						mGradGirl.setColor(Color.parseColor("#FFFFBB"));
						mGradBoy.setColor(Color.parseColor("#999999"));
						tperAddListEntity.setPerSex(2);
						tperAddListEntity.setPer_sex_value("女");
					} else if (sex == 2) {
						mGradGirl.setColor(Color.parseColor("#999999"));
						tperAddListEntity.setPerSex(0);
						tperAddListEntity.setPer_sex_value("未知");
					}
				}
			});
			tvBoy = cssWit.BTN(laysex, wsex, cssWit.H, cssWit.F4, "#999999", 0,
					0, 0, 0);
			tvBoy.setTag("wsex");
			tvBoy.setText("男");
			tvBoy.setTextColor(Color.parseColor("#FF5177"));
			tvBoy.setBackgroundResource(R.drawable.bg_sex_style);
			mGradBoy = (GradientDrawable) tvBoy.getBackground();
			mGradBoy.setColor(Color.parseColor("#999999"));
			tvBoy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Mirror of the 女 handler. 0 or 2 goes to 1, greying 女 when coming from 2, and
					// 1 goes back to 0.
					if (tperAddListEntity == null)
						tperAddListEntity = new TPerAddrListEntity();
					int sex = tperAddListEntity.getPerSex();
					if (sex == 0) {
						mGradBoy.setColor(Color.parseColor("#FFFFBB"));
						tperAddListEntity.setPerSex(1);
						tperAddListEntity.setPer_sex_value("男");
					} else if (sex == 1) {
						mGradBoy.setColor(Color.parseColor("#999999"));
						tperAddListEntity.setPerSex(0);
						tperAddListEntity.setPer_sex_value("未知");
					} else if (sex == 2) {
						mGradBoy.setColor(Color.parseColor("#FFFFBB"));
						mGradGirl.setColor(Color.parseColor("#999999"));
						tperAddListEntity.setPerSex(1);
						tperAddListEntity.setPer_sex_value("男");
					}
				}
			});
			TextView textMH2 = cssWit.textF(laysex, M, cssWit.H, 0,
					"#000000", 0, 0, 0, 0, 3);
			textMH2.setTag("MH");
			TextView tvFar = cssWit.BTN(laysex, wwss, cssWit.H, cssWit.F4,
					"#FFCCAA", 0, 0, 0, 0);
			tvFar.setTag("wwss");
			tvFar.setText("人脉距离");
			tvFar.setTextColor(Color.parseColor("#000000"));
			if (isMyself != 1)
				tvFar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						redictToActivity(NetworkDisTestActivity.class, 111);
					}
				});
			etContactsKm = cssWit.delEditText(laysex, wwss, cssWit.H,
					cssWit.F4, "", "100", InputType.TYPE_CLASS_NUMBER, 2);
			etContactsKm.setTag("wwss");
			etContactsKm.setId(R.id.per_contacts_km);
			etContactsKm.setGravity(Gravity.CENTER);
			if (isMyself != 1) {
				etContactsKm.setEnabled(true);
				etContactsKm.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the distance between 1 and 120. A value above 120 is reset to 100,
						// not to 120, and a value below 1 becomes 1. Setting the text runs this
						// watcher again, and it stops there because the new value is in range.
						// Text that is not a whole number, or is too large for an int, makes
						// parseInt throw and is left as typed.
						try {
							if (!TextUtils.isEmpty(s.toString())) {
								int num = Integer.parseInt(s.toString());
								if (num > 120) {
									etContactsKm.setText("100");
									etContactsKm.setSelection(etContactsKm
											.getTextValue().length());
								} else if (num < 1) {
									etContactsKm.setText("1");
								}
							}
						} catch (Exception e) {

						}
					}
				});
			} else
				etContactsKm.setEnabled(false);
			String[] texts = { "首拨手机", "手机", "备用手机", "家庭电话", "工作电话", "传真",
					"E-mail", "工作E-mail", "QQ", "微信", "驿站", "其它链接" };
			int[] idPhones = { R.id.per_phone0, R.id.per_phone1,
					R.id.per_phone2, R.id.per_home_tel, R.id.per_unit_tel,
					R.id.per_fax, R.id.per_email, R.id.per_email2, R.id.per_qq,
					R.id.per_webchat, R.id.per_stage, R.id.per_other_url,
					R.id.per_address };
			int color = Color.parseColor("#FFAADD");
			String[] hints = { "请输入号码", "请输入号码", "请输入号码", "请输入号码", "请输入号码",
					"请输入号码", "请输入E-mail", "请输入E-mail", "请输入QQ", "请输入微信号",
					"请输入驿站", "请输入其它链接" };
			for (int i = 0; i < texts.length; i++) {
				String strText = texts[i];
				String strHint = hints[i];
				int id = idPhones[i];
				// idPhones holds one more id than texts, so idPhones[i + 1] is valid for every i,
				// and the last field (i = 11, other link) passes focus to R.id.per_address.
				// Without the trailing id the last pass would throw
				// ArrayIndexOutOfBoundsException.
				int nextId = idPhones[i + 1];
				color = Color.parseColor("#FFAADD");
				int inputType = InputType.TYPE_CLASS_TEXT;
				// Fields 0 to 5 are phone numbers and 6 to 7 e-mails. Field 8 (QQ) uses the phone
				// keypad, field 9 (WeChat) plain text, and fields 10 to 11 URIs.
				if (i < 6) {
					color = Color.parseColor("#99EEFF");
					inputType = InputType.TYPE_CLASS_PHONE;
				} else if (i < 8)
					inputType = InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				else if (i == 8)
					inputType = InputType.TYPE_CLASS_PHONE;
				else if (i == 10 || i == 11)
					inputType = InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_URI;
				String edText = "";
				// This runs for every perId other than 0, including the default -1, and reads
				// tperAddListEntity without a null check. The entity must therefore be loaded
				// before this page is built whenever perId is not 0.
				if (perId != 0) {
					switch (i) {
					// A stored "0" in the three mobile fields means no number and is shown empty.
					case 0:
						if (tperAddListEntity.getPerPhone0().equals("0"))
							edText = "";
						else
							edText = tperAddListEntity.getPerPhone0();
						break;
					case 1:
						if (tperAddListEntity.getPerPhone1().equals("0"))
							edText = "";
						else
							edText = tperAddListEntity.getPerPhone1();
						break;
					case 2:
						if (tperAddListEntity.getPerPhone2().equals("0"))
							edText = "";
						else
							edText = tperAddListEntity.getPerPhone2();
						break;
					case 3:
						edText = tperAddListEntity.getPerHomeTel();
						break;
					case 4:
						edText = tperAddListEntity.getPerUnitTel();
						break;
					case 5:
						edText = tperAddListEntity.getPerFax();
						break;
					case 6:
						edText = tperAddListEntity.getPerEmail();
						break;
					case 7:
						edText = tperAddListEntity.getPerEmail2();
						break;
					case 8:
						edText = tperAddListEntity.getPerQq();
						break;
					case 9:
						edText = tperAddListEntity.getPerWebchat();
						break;
					case 10:
						edText = tperAddListEntity.getPerStage();
						break;
					case 11:
						edText = tperAddListEntity.getPerOtherUrl();
						break;
					}
				}
				newEditItems(id, nextId, strText, strHint, color, inputType,
						edText, cssWit.C31T2, "C31T2", true);
			}
			TextView textview = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			textview.setTag("B31");
			textview.setText("住址");
			textview.setTextColor(Color.parseColor("#000000"));
			sprAddress = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, null, null, false, 0, false);
			sprAddress.setTag("C31T2");
			sprAddress.setTextValue("请选择");
			sprAddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The popup is built once from the text at the first open and is reused
					// afterwards.
					if (wpAddress == null)
						wpAddress = new WheelPopupAddress(NewCardActivity.this,
								sprAddress, sprAddress.getTextValue());
					wpAddress.showAtLocation(linLayout, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					closeKeyBoard();
				}
			});
			etAddress = cssWit.delEditText(absLayoutEdit, cssWit.A1T2,
					cssWit.H, cssWit.F4, "请输入详细住址", "", InputType.TYPE_CLASS_TEXT,
					0);
			etAddress.setTag("A1T2");
			etAddress.setId(R.id.per_address);
			etAddress.setNextFocusDownId(R.id.per_unit_name);
			// 放置商标和公司名称
			imgLogo = cssWit.IMG(absLayoutEdit, widthImg, widthImg, 0, 0, 0, 0,
					ScaleType.FIT_XY);
			imgLogo.setTag("imgUnit");
			imgLogo.setImageResource(R.drawable.abk);
			imgLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewCardActivity.this,
							PhotoTypeActivity.class);
					if (isMyself == 1)
						intent.putExtra("fileName", strMd5Unit);
					else
						intent.putExtra("fileName", pathLogo);
					startActivityForResult(intent, 2);
				}
			});
			int widthUnitLay = cssWit.A11 - widthImg - M;
			absLayoutUnit = new AbsoluteLayout(mContext);
			absLayoutUnit.setLayoutParams(new LinearLayout.LayoutParams(
					widthUnitLay, widthImg));
			spUnitName = new MyCompSprView(mContext, widthUnitLay, cssWit.H, 0);
			absLayoutUnit.addView(spUnitName);
			spUnitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
			spUnitName.setTextColor(Color.parseColor("#000000"));
			spUnitName.setTag("unit");
			spUnitName.setId(R.id.per_unit_name);
			spUnitName.setNextFocusDownId(R.id.per_unit_english_name);
			spUnitName.setHint("请输入公司名称");
			spUnitName.setHintTextColor(Color.parseColor("#999999"));
			spUnitName.setSingleLine(true);
			spUnitName.setBackgroundResource(R.drawable.bg_et_style_one);
			arrListComp = new ArrayList<FaceText>();
			myCompAdapter = new CompSprAdapter(mContext, arrListComp);
			spUnitName.setAdapter(myCompAdapter);
			// Suggestions appear from the first typed character.
			spUnitName.setThreshold(1);
			spUnitName
			.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					String val = ((FaceText) ((Adapter) parent
							.getAdapter()).getItem(position)).text;
					spUnitName.setText(val);
					// Picking a suggestion fills the short name (the first 6 characters, so a
					// 9-character name gives its first 6) and its initials only while those fields
					// are empty, so text already typed is kept. These fields are created further
					// down, but the callback only runs after the page is built.
					if (etUnitShorName.getTextValue().equals("")) {
						if (val.length() > 6)
							etUnitShorName.setText(val.substring(0,
									6));
						else
							etUnitShorName.setText(val);
					}
					if (etUnitShorPY.getTextValue().equals(""))
						etUnitShorPY
								.setText(PinYin
										.getPYFisrt(etUnitShorName
												.getTextValue()));
				}
			});
			spUnitName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						if (s.toString().equals("")) {
							if (arrListComp != null) {
								arrListComp.clear();
								myCompAdapter.notifyDataSetChanged();
							}
						}
						// Substring match: the typed text is wrapped in % for LIKE, and distinct
						// keeps each unit name once. The suggestion list is replaced only when at
						// least one name matches; otherwise the previous suggestions stay. Any
						// database error is ignored.
						List<DbModel> arr = dbUtils.findDbModelAll(Selector
								.from(TPerAddrListEntity.class)
								.select("distinct per_unit_name")
								.where("per_unit_name", "like",
										"%" + s.toString() + "%"));
						if (arr != null && arr.size() > 0) {
							if (arrListComp == null) {
								arrListComp = new ArrayList<FaceText>();
							} else {
								arrListComp.clear();
							}
							for (int i = 0; i < arr.size(); i++) {
								FaceText e = new FaceText(i, arr.get(i)
										.getString("per_unit_name"));
								arrListComp.add(e);
							}
							if (myCompAdapter == null) {
								myCompAdapter = new CompSprAdapter(
										mContext, arrListComp);
								spUnitName.setAdapter(myCompAdapter);
							} else {
								myCompAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {

					}
				}
			});
			spUnitName
					.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							try {
								if (!hasFocus) {
									String val = spUnitName.getTextValue();
									// 英文处理，切割部门
									String strEnglish = "";
									String StrEnglishTop = val;
									int n = 0;
									// strTrant and strTrantE are parallel arrays. Each match found
									// in the remaining head cuts the head at that position and
									// puts the paired English word in front of the suffix built so
									// far. Later entries are therefore searched only in the text
									// before earlier matches. The English suffixes end up in the
									// order their source text appears in the name.
									for (int i = 0; i < strTrant.length; i++) {
										n = StrEnglishTop
												.indexOf(strTrant[i]);
										if (n >= 0) {
											strEnglish = strTrantE[i]
													+ strEnglish;
											StrEnglishTop = StrEnglishTop
													.substring(0, n);
										}
									}
									// 调用转化拼音方法
									if (strEnglish.equals(""))
										etUnitsEnglishName
												.setText(PinYin
														.getEnglishName(val));
									else
										etUnitsEnglishName
												.setText(PinYin
														.getEnglishName(StrEnglishTop)
														+ " " + strEnglish);
									// Unlike picking a suggestion, leaving the field always
									// overwrites the short name (first 6 characters) and its
									// uppercased pinyin initials, replacing anything typed there
									// by hand.
									if (val.length() > 6)
										etUnitShorName.setText(val
												.substring(0, 6));
									else
										etUnitShorName.setText(val);
									etUnitShorPY
											.setText(PinYin
													.getPYFisrt(
															etUnitShorName
																	.getTextValue())
													.toUpperCase());
								}
							} catch (Exception e) {

							}
						}
					});
			etUnitsEnglishName = cssWit.delEditText(absLayoutUnit, widthUnitLay,
					cssWit.H, cssWit.F4, "Unit English Name", "",
					InputType.TYPE_CLASS_TEXT, 0);
			etUnitsEnglishName.setTag("unit");
			etUnitsEnglishName.setId(R.id.per_unit_english_name);
			etUnitsEnglishName.setNextFocusDownId(R.id.per_unit_short_name);
			etUnitsEnglishName
					.setBackgroundResource(R.drawable.bg_et_style_one);
			divAbso.divlayout(absLayoutUnit, M, 0, widthLay);
			absLayoutEdit.addView(absLayoutUnit);
			// 公司简称和拼音
			etUnitShorName = cssWit.delEditText(absLayoutEdit, cssWit.A21T2,
					cssWit.H, cssWit.F4, "请输入单位简称", "",
					InputType.TYPE_CLASS_TEXT, 0);
			etUnitShorName.setTag("A21T2");
			etUnitShorName.setId(R.id.per_unit_short_name);
			etUnitShorName.setNextFocusDownId(R.id.per_unit_short_py);
			etUnitShorPY = cssWit.delEditText(absLayoutEdit, cssWit.A21T2,
					cssWit.H, cssWit.F4, "请输入单位简拼", "",
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
			etUnitShorPY.setTag("A21T2");
			etUnitShorPY.setId(R.id.per_unit_short_py);
			etUnitShorPY.setNextFocusDownId(R.id.per_web);

			TextView tvIndustry = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			tvIndustry.setTag("B31");
			tvIndustry.setTextColor(Color.parseColor("#000000"));
			tvIndustry.setText("行业");
			String[] sprIndustryItems = "公务,科教,医卫,金融,餐宿,商贸,服务,制造,IT,设计,传媒,娱乐,农业,矿业,材料,运输,建筑,工艺,维修,中介,家政,法务,军警,学生"
					.split(",");
			sprIndustry = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, sprIndustryItems, ids, true, 15,
					true);
			sprIndustry.setTag("C31T2");
			sprIndustry.setTextValue("请选择行业");

			// 部门职务赋初值
			int sprDeptIndex = 6;
			if (tperAddListEntity != null) {
				if (!TextUtils.isEmpty(tperAddListEntity.getPerIndustry())) {
					if (tperAddListEntity.getPerIndustry().equals("公务"))
						sprDeptIndex = 0;
					else if (tperAddListEntity.getPerIndustry().equals("科教"))
						sprDeptIndex = 1;
					else if (tperAddListEntity.getPerIndustry().equals("医卫"))
						sprDeptIndex = 2;
					else if (tperAddListEntity.getPerIndustry().equals("金融"))
						sprDeptIndex = 3;
					else if (tperAddListEntity.getPerIndustry().equals("餐宿"))
						sprDeptIndex = 4;
					else if (tperAddListEntity.getPerIndustry().equals("商贸"))
						sprDeptIndex = 5;
				}
			}
			String[] sprDepartmentNameItems = strDats[sprDeptIndex].split(",");
			sprDepartmentName = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.A21, cssWit.H, sprDepartmentNameItems, ids, true,
					13, true);
			sprDepartmentName.setTag("A21");
			sprDepartmentName.setTextValue("请选择部门");

			String[] sprJobNameItems = strPosits[sprDeptIndex].split(",");
			sprJobName = new MySprinnerDownView(this, absLayoutEdit, cssWit.A21,
					cssWit.H, sprJobNameItems, ids, true, 14, true);
			sprJobName.setTag("A21");
			sprJobName.setTextValue("请选择职务");
			String[] strUntis = { "网址" };
			String[] strUnitMsg = { "请输入单位网址" };
			int[] idsunit = { R.id.per_web };
			for (int i = 0; i < strUntis.length; i++) {
				String strText = strUntis[i];
				String strHint = strUnitMsg[i];
				int id = idsunit[i];
				int nextId = R.id.per_unit_address;
				color = Color.parseColor("#99EEFF");
				int inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI;
				String edText = "";
				if (perId != 0) {
					switch (i) {
					case 0:
						edText = tperAddListEntity.getPerWeb();
						break;
					}
				}
				newEditItems(id, nextId, strText, strHint, color, inputType,
						edText, cssWit.C31, "C31", false);
			}

			TextView tvUnitAddress = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			tvUnitAddress.setTag("B31");
			tvUnitAddress.setTextColor(Color.parseColor("#000000"));
			tvUnitAddress.setText("工作地址");
			sprUnitAddress = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, null, null, false, 0, false);
			sprUnitAddress.setTag("C31T2");
			sprUnitAddress.setTextValue("请选择");
			sprUnitAddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (wpUnitAddress == null)
							wpUnitAddress = new WheelPopupAddress(
									NewCardActivity.this, sprUnitAddress,
									sprUnitAddress.getTextValue());
						wpUnitAddress.showAtLocation(linLayout,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
								0, 0);
						closeKeyBoard();
					} catch (Exception e) {

					}
				}
			});
			etUnitAddress = cssWit.delEditText(absLayoutEdit, cssWit.A1T2,
					cssWit.H, cssWit.F4, "请输入详细地址", "",
					InputType.TYPE_CLASS_TEXT, 0, false);
			etUnitAddress.setTag("A1T2");
			etUnitAddress.setId(R.id.per_unit_address);
			etUnitAddress.setNextFocusDownId(R.id.per_memo);
			// 描述
			etBusinessName = cssWit.delEditText(absLayoutEdit, cssWit.A11,
					cssWit.H * 2, cssWit.F4, "请输入商务信息", "",
					InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, false);
			etBusinessName.setTag("A11H2");
			etBusinessName.setId(R.id.per_memo);
			etBusinessName.setPadding(M, M, M, M);
			etBusinessName.setGravity(Gravity.LEFT | Gravity.TOP);
			etBusinessName.setSingleLine(false);
			etBusinessName.setHorizontallyScrolling(false);
			TextView tvMsgLin = cssWit.textF(absLayoutEdit, cssWit.A11,
					cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLin.setTag("A11");
			tvMsgLin.setText("左滑进入下一页");
			divAbso.divlayout(absLayoutEdit, M, M, cssWit.CW);
			layoutEditBody.addView(absLayoutEdit);
			if (perId != 0) {
				formValue = tperAddListEntity.getPerGroup();
				// tvGroup and tvCollection exist only when isMyself != 1. This branch requires
				// isMyself == 0, so it never reaches them when they were not created.
				if (isMyself == 0 && !TextUtils.isEmpty(formValue)) {
					String strGroup = formValue;
					if (formValue.contains(","))
						strGroup = formValue.split(",")[0];
					// perGroup may hold several comma-separated groups, and only the first is
					// shown. The -1 limit keeps empty parts, so exactly three '-'-separated parts
					// are required. "a-b-c" shows "a-b" as the relation and "c" as the collection
					// state; any other shape leaves the defaults.
					String[] sg = strGroup.split("-", -1);
					if (sg.length == 3) {
						tvGroup.setText(sg[0] + "-" + sg[1]);
						tvCollection.setText(sg[2]);
					}
				}
				etEnglishName.setText(tperAddListEntity.getPerEnglishName());
				if (!TextUtils.isEmpty(tperAddListEntity.getPerLastName())) {
					etSurName.setText(tperAddListEntity.getPerLastName());
					etName.setText(tperAddListEntity.getPerFirstName());
				} else if (!TextUtils.isEmpty(tperAddListEntity
						.getPerFullName())) {
					// Without a separate last name, the first character of the full name becomes
					// the surname and the rest the given name. A three-character name splits 1 +
					// 2; a one-character name leaves the given name empty.
					etSurName.setText(tperAddListEntity.getPerFullName()
							.substring(0, 1));
					etName.setText(tperAddListEntity.getPerFullName()
							.substring(1, tperAddListEntity.getPerFullName()
									.length()));
				}
				if (tperAddListEntity.getPerSex() == 1) {
					GradientDrawable mGrad = (GradientDrawable) tvBoy
							.getBackground();
					mGrad.setColor(Color.parseColor("#FFFFBB"));
				} else if (tperAddListEntity.getPerSex() == 2) {
					GradientDrawable mGrad = (GradientDrawable) tvGril
							.getBackground();
					mGrad.setColor(Color.parseColor("#FFFFBB"));
				}
				try {
					pathPhoto = tperAddListEntity.getPerPortrait();
					String strPhoto = UIControlUtil.getImgBitmap(1, pathPhoto,
							tperAddListEntity.getPerSex(), getResources(), this);
					// An empty result from getImgBitmap means pathPhoto is read as a system
					// contact id. A non-numeric path throws in parseLong, and the default image
					// stays. A contact with no photo gives a null stream, decodeStream returns
					// null, and the default also stays.
					if (TextUtils.isEmpty(strPhoto)) {
						Long pid = Long.parseLong(pathPhoto);
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, pid);
						Bitmap bitmap = BitmapFactory
								.decodeStream(ContactsContract.Contacts
										.openContactPhotoInputStream(mContext
												.getContentResolver(), uri));
						if (bitmap != null)
							imgPhoto.setImageBitmap(bitmap);
					} else
						imageLoader.displayImage(strPhoto, imgPhoto, options);
				} catch (Exception error) {
				}
				etContactsKm.setText(tperAddListEntity.getPerRange() + "");
				// 加载商标
				pathLogo = tperAddListEntity.getPerUnitLog();
				String strLogo = UIControlUtil.getImgBitmap(2, pathLogo, 0,
						getResources(), this);
				imageLoader.displayImage(strLogo, imgLogo, options);
				spUnitName.setText(tperAddListEntity.getPerUnitName());
				etUnitsEnglishName.setText(tperAddListEntity
						.getPerUnitEnglishName());
				etUnitShorName.setText(tperAddListEntity.getPer_unit_short_name());
				etUnitShorPY.setText(tperAddListEntity.getPer_unit_py());
				if (!TextUtils.isEmpty(tperAddListEntity.getPerDept()))
					sprDepartmentName
							.setTextValue(tperAddListEntity.getPerDept());
				else
					sprDepartmentName.setTextValue("请选择部门");
				if (!TextUtils.isEmpty(tperAddListEntity.getPerPosition()))
					sprJobName.setTextValue(tperAddListEntity.getPerPosition());
				else
					sprJobName.setTextValue("请选择职务");
				etBusinessName.setText(tperAddListEntity.getPerBusiInfo());
				if (!TextUtils.isEmpty(tperAddListEntity.getPerIndustry()))
					sprIndustry.setTextValue(tperAddListEntity.getPerIndustry());
				else
					sprIndustry.setTextValue("请选择行业");
				String strAddress = tperAddListEntity.getPerAddress();
				if (!TextUtils.isEmpty(strAddress)
						&& strAddress.contains("@@")) {
					// Addresses are stored as "region@@detail". The -1 limit keeps a trailing
					// empty detail, so "X@@" still gives two parts and stra[1] exists. Without
					// "@@", the whole string goes into the detail field and the region keeps
					// "请选择".
					String[] stra = strAddress.split("@@", -1);
					sprAddress.setTextValue(stra[0]);
					etAddress.setText(stra[1]);
				} else
					etAddress.setText(strAddress);
				String strUnitAddress = tperAddListEntity.getPerUnitAddress();
				if (!TextUtils.isEmpty(strUnitAddress)
						&& strUnitAddress.contains("@@")) {
					String[] stra = strUnitAddress.split("@@", -1);
					sprUnitAddress.setTextValue(stra[0]);
					etUnitAddress.setText(stra[1]);
				} else
					etUnitAddress.setText(strUnitAddress);
			} else {
				// A new card (perId == 0) loads nothing and only prefills the first mobile field
				// from the "telNum" extra. That field is found by the id the phone loop above gave
				// it.
				DeletableEditText dAbso_e = (DeletableEditText) absLayoutEdit
						.findViewById(R.id.per_phone0);
				dAbso_e.setText(getIntent().getStringExtra("telNum"));
			}
			break;
		case 1:
			svTwo = (ScrollView) view.findViewById(R.id.scroll_view);
			svTwo.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			absLayoutAboutInfo = new AbsoluteLayout(mContext);
			absLayoutAboutInfo.setPadding(M, M, M, M);
			// 获取身份证
			etIdCard = cssWit.delEditText(absLayoutAboutInfo, cssWit.C31T2,
					cssWit.H, cssWit.F4, "输入身份证或护照号码", "",
					InputType.TYPE_CLASS_TEXT, 0);
			etIdCard.setTag("C31T2");
			String[] sprNationalityItems = "中国、美国、英国、泰国、加拿大、法国、印尼、澳大利亚、德国、马来西亚、新西兰、意大利、缅甸、秘鲁、俄罗斯、菲律宾、日本、西班牙、新加波、巴西、荷兰"
					.split("、");
			sprNationality = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.B31, cssWit.H, sprNationalityItems, ids, true, 12,
					true);
			sprNationality.setTag("B31");
			sprNationality.setTextValue("请选择国籍");
			etAncestral = cssWit.delEditText(absLayoutAboutInfo, cssWit.B31,
					cssWit.H, cssWit.F4, "输入祖籍", "", InputType.TYPE_CLASS_TEXT, 2);
			etAncestral.setTag("B31");
			etRegisteredAddress = cssWit.delEditText(absLayoutAboutInfo,
					cssWit.C31T2, cssWit.H, cssWit.F4, "输入户口地址", "",
					InputType.TYPE_CLASS_TEXT, 0);
			etRegisteredAddress.setTag("C31T2");
			String[] sprNationItems = { "未知", "汉族", "壮族", "满族", "回族", "苗族",
					"维吾尔族", "土家族", "彝族", "蒙古族", "藏族", "布依族", "侗族", "瑶族",
					"朝鲜族", "白族", "哈尼族", "哈萨克族", "黎族", "傣族", "畲族", "傈僳族",
					"仡佬族", "东乡族", "高山族", "拉祜族", "水族", "佤族", "纳西族", "羌族",
					"土族", "仫佬族", "锡伯族", "柯尔克孜族", "达斡尔族", "景颇族", "毛南族",
					"撒拉族", "布朗族", "塔吉克族", "阿昌族", "普米族", "鄂温克族", "怒族",
					"京族", "基诺族", "德昂族", "保安族", "俄罗斯族", "裕固族", "乌孜别克族",
					"门巴族", "鄂伦春族", "独龙族", "塔塔尔族", "赫哲族", "珞巴族", "其他" };
			sprNation = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprNationItems, ids, true, 2, true);
			sprNation.setTag("A21T2");
			sprNation.setTextValue("请选择民族");
			String[] sprReligionItems = { "无信仰", "佛教", "道教", "基督教", "天主教",
					"东正教", "伊斯兰教", "犹太教", "其它" };
			sprReligion = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprReligionItems, ids, true, 3,
					true);
			sprReligion.setTag("A21T2");
			sprReligion.setTextValue("请选择信仰");
			String[] sprPartisanItems = { "无党派", "共产党", "民革", "民盟", "民建",
					"民进", "农工党", "致公党", "九三学社", "台盟", "其它" };
			sprPartisan = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprPartisanItems, ids, true, 4,
					true);
			sprPartisan.setTag("A21T2");
			sprPartisan.setTextValue("请选择党派");
			String[] sprPartisanJobItems = ("预备党员、党员、支部委员、支部常委、支部书记、支部副书记、"
					+ "党组成员、党组书记、党组副书记、纪检委员、纪委书记、纪委副书记").split("、");
			sprPartisanJob = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprPartisanJobItems, ids, true, 7,
					true);
			sprPartisanJob.setTag("A21T2");
			sprPartisanJob.setTextValue("请选择党内职务");
			String[] sprEducationItems = { "无", "小学", "初中", "高中", "中专", "大专",
					"本科", "学士", "硕士", "博士" };
			sprEducation = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprEducationItems, ids, true, 8,
					true);
			sprEducation.setTag("A21T2");
			sprEducation.setTextValue("请选择学历");
			String[] sprJobTitleItems = ("教授、副教授、高级讲师、讲师、特级教师、高级教师、一级教师、研究员、"
					+ "副研究员、教授级高工、高级工程师、工程师、主任医师、副主任医师、主治医师、主管护师、"
					+ "高级经济师、经济师、高级会计师、会计师").split("、");
			sprJobTitle = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.A21T2, cssWit.H, sprJobTitleItems, ids, true, 9, true);
			sprJobTitle.setTag("A21T2");
			sprJobTitle.setTextValue("请选择职称");

			String[] sprJobItems = ("失业、自由职业、家庭主妇、农民、学生、教师、医师、公务员、企业管理"
					+ "、操作员、技术员、销售员、会计、检验员、服务员、设计师、程序员、记者"
					+ "、编辑、演员、司机、军警、保安、保姆").split("、");
			sprJob = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.B31, cssWit.H, sprJobItems, ids, true, 10, true);
			sprJob.setTag("B31");
			sprJob.setTextValue("请选择职业");
			// 特长
			etStrong = cssWit.delEditText(absLayoutAboutInfo, cssWit.C31T2,
					cssWit.H, cssWit.F4, "请输入特长", "", InputType.TYPE_CLASS_TEXT, 0);
			etStrong.setTag("C31T2");
			String[] sprBankNameItems = "中行、工行、农行、建行、交行、兴业、民生、广发、中兴、招商、华夏、浦发、光大、平安"
					.split("、");
			sprBankName = new MySprinnerDownView(this, absLayoutAboutInfo,
					cssWit.B31, cssWit.H, sprBankNameItems, ids, true, 11, true);
			sprBankName.setTag("B31");
			sprBankName.setTextValue("选择开户行");
			etBankCount = cssWit.delEditText(absLayoutAboutInfo, cssWit.C31T2,
					cssWit.H, cssWit.F4, "请输入银行卡号", "", InputType.TYPE_CLASS_NUMBER,
					0);
			etBankCount.setTag("C31T2");
			TextView tvAlipay = cssWit.BTN(absLayoutAboutInfo, cssWit.B31,
					cssWit.H, cssWit.F4, "#55FF55", 0, 0, 0, 0);
			tvAlipay.setTag("B31");
			tvAlipay.setTextColor(Color.parseColor("#222222"));
			tvAlipay.setText("支付宝账号");
			// 支付宝账号
			etAlipay = cssWit.delEditText(absLayoutAboutInfo, cssWit.C31T2,
					cssWit.H, cssWit.F4, "请输入支付宝账号", "",
					InputType.TYPE_CLASS_TEXT, 0);
			etAlipay.setTag("C31T2");
			if (isMyself != 1) {
				TextView tvScene = cssWit.BTN(absLayoutAboutInfo, cssWit.B31,
						cssWit.H, cssWit.F4, "#55FF55", 0, 0, 0, 0);
				tvScene.setTag("B31");
				tvScene.setTextColor(Color.parseColor("#222222"));
				tvScene.setText("认识途径");
				String[] sprSceneItems = { "经人介绍", "学习培训", "共同工作", "业务过程",
						"聚会聚餐", "文体娱乐", "旅途偶遇", "网络", "其它" };
				sprScene = new MySprinnerDownView(this, absLayoutAboutInfo,
						cssWit.C31T2, cssWit.H, sprSceneItems, ids, true, 0,
						true);
				sprScene.setTag("C31T2");
				sprScene.setTextValue("请选择");
				LinearLayout layPerson = cssWit.listA(absLayoutAboutInfo,
						cssWit.A1T2, cssWit.H, 0);
				layPerson.setTag("A1T2");
				etPerson = cssWit.delEditText(layPerson, cssWit.A1T2
						- cssWit.H, cssWit.H, cssWit.F4, "请选择或输入介绍人", "",
						InputType.TYPE_CLASS_TEXT, 0);
				etPerson.setTag("A1T2-H");
				etPerson.setSingleLine(false);
				etPerson.setMinHeight(cssWit.H);
				ImageView imgCheck = cssWit.IMG(layPerson, cssWit.H, cssWit.H,
						0, 0, 0, 0, ScaleType.FIT_XY);
				imgCheck.setTag("HH");
				imgCheck.setImageResource(R.drawable.abm);
				imgCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 5 marks the introducer picked from the card list.
						redictToActivity(SelectCardsActivity.class, 5);
					}
				});
			}
			// 描述
			etRemake = cssWit.delEditText(absLayoutAboutInfo, cssWit.A11,
					cssWit.H, cssWit.F4, "请输入其它", "", InputType.TYPE_CLASS_TEXT, 0);
			etRemake.setTag("A11");
			layoutEditBody.addView(absLayoutAboutInfo);
			TextView tvMsgLinTwo = cssWit.textF(absLayoutAboutInfo, cssWit.A11,
					cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLinTwo.setTag("A11");
			tvMsgLinTwo.setText("左滑进入下一页，右滑进入上一页");
			divAbso.divlayout(absLayoutAboutInfo, M, M, cssWit.CW);
			if (perId != 0) {
				if (priEntity != null) {
					etIdCard.setText(priEntity.getPerIdent());
					etAncestral.setText(priEntity.getPerAncestral());
					etRegisteredAddress
							.setText(priEntity.getPerCensusAddr());
					if (TextUtils.isEmpty(priEntity.getPerCountry()))
						sprNationality.setTextValue("请选择国籍");
					else
						sprNationality.setTextValue(priEntity.getPerCountry());
					if (TextUtils.isEmpty(priEntity.getPerNation()))
						sprNation.setTextValue("请选择民族");
					else
						sprNation.setTextValue(priEntity.getPerNation());
					if (TextUtils.isEmpty(priEntity.getPerFaith()))
						sprReligion.setTextValue("请选择信仰");
					else
						sprReligion.setTextValue(priEntity.getPerFaith());
					if (TextUtils.isEmpty(priEntity.getPerParty()))
						sprPartisan.setTextValue("请选择党派");
					else
						sprPartisan.setTextValue(priEntity.getPerParty());
					if (TextUtils.isEmpty(priEntity.getPerPartyPosition()))
						sprPartisanJob.setTextValue("请选择党内职务");
					else
						sprPartisanJob.setTextValue(priEntity
								.getPerPartyPosition());
					if (TextUtils.isEmpty(priEntity.getPerEducation()))
						sprEducation.setTextValue("请选择学历");
					else
						sprEducation.setTextValue(priEntity.getPerEducation());
					if (TextUtils.isEmpty(priEntity.getPerJobTitle()))
						sprJobTitle.setTextValue("请选择职称");
					else
						sprJobTitle.setTextValue(priEntity.getPerJobTitle());
					if (TextUtils.isEmpty(priEntity.getPerOccupation()))
						sprJob.setTextValue("请选择职业");
					else
						sprJob.setTextValue(priEntity.getPerOccupation());
					if (TextUtils.isEmpty(priEntity.getPerBankName()))
						sprBankName.setTextValue("选择开户行");
					else
						sprBankName.setTextValue(priEntity.getPerBankName());
					// The scene and introducer views exist only when isMyself != 1. This block,
					// like the memo below, also reads tperAddListEntity, and it runs only when
					// priEntity is not null.
					if (isMyself != 1) {
						if (TextUtils.isEmpty(tperAddListEntity.getPer_scene()))
							sprScene.setTextValue("请选择");
						else
							sprScene.setTextValue(tperAddListEntity
									.getPer_scene());
						etPerson.setText(tperAddListEntity
								.getPer_introducer());
					}
					etStrong.setText(priEntity.getPerSpeciality());
					etBankCount.setText(priEntity.getPerBankCount());
					etAlipay.setText(priEntity.getPerAlipay());
					if (!TextUtils.isEmpty(tperAddListEntity.getPerMemo()))
						etRemake.setText(tperAddListEntity.getPerMemo());
				}
			}
			break;
		case 2:
			// 经历
			svThree = (ScrollView) view.findViewById(R.id.scroll_view);
			svThree.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			linLayoutExperience = new LinearLayout(mContext);
			linLayoutExperience
					.setPadding(M, M, M, M);
			linLayoutExperience.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			linLayoutExperience.setLayoutParams(ppp);
			// 教育经历
			absTeachTitInfo = new AbsoluteLayout(mContext);
			TextView tvTeachTitle = cssWit.textF(absTeachTitInfo, cssWit.CW
					- M * 6, M * 3, cssWit.F5, "#ffffff", 0, 0,
					0, 0, Gravity.LEFT);
			tvTeachTitle.setTag("tit");
			tvTeachTitle.setText("教育经历:");
			TextView tvTeachAdd = cssWit.BTN(M * 3, M * 3, 0);
			tvTeachAdd.setTag("add");
			tvTeachAdd.setBackgroundResource(R.drawable.ae0);
			tvTeachAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addTeachExperienceInfo(null);
				}
			});
			absTeachTitInfo.addView(tvTeachAdd);
			divAbso.divlayout(absTeachTitInfo, M, M, cssWit.CW);
			linLayoutExperience.addView(absTeachTitInfo);
			// 教育经历明细
			absTeachExperienceInfo = new AbsoluteLayout(mContext);
			absTeachExperienceInfo.setId(R.id.teacherLayout);
			absTeachExperienceInfo.setPadding(0, M, 0, 0);
			// With saved entries, one block is added per entry; otherwise one empty block is
			// shown. The add buttons append further empty blocks.
			if (perId != 0 && listEducation != null && listEducation.size() > 0) {
				for (TPerExpEducationEntity entity : listEducation) {
					addTeachExperienceInfo(entity);
				}
			} else {
				addTeachExperienceInfo(null);
			}
			linLayoutExperience.addView(absTeachExperienceInfo);
			// 工作经历
			absDepartTitInfo = new AbsoluteLayout(mContext);
			absDepartTitInfo.setPadding(0, M, 0, 0);
			TextView tvTitle = cssWit.textF(absDepartTitInfo, cssWit.CW
					- M * 6, M * 3, cssWit.F5, "#ffffff", 0, 0,
					0, 0, Gravity.LEFT);
			tvTitle.setTag("tit");
			tvTitle.setText("工作经历:");
			TextView tvAdd = cssWit.BTN(M * 3, M * 3, 0);
			tvAdd.setTag("add");
			tvAdd.setBackgroundResource(R.drawable.ae0);
			tvAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addDepartMentInfo(null);
				}
			});
			absDepartTitInfo.addView(tvAdd);
			divAbso.divlayout(absDepartTitInfo, M, M, cssWit.CW);
			linLayoutExperience.addView(absDepartTitInfo);
			// 工作经历明细
			absDepartMentInfo = new AbsoluteLayout(mContext);
			absDepartMentInfo.setId(R.id.departmentLayout);
			absDepartMentInfo.setPadding(0, M, 0, 0);
			if (perId != 0 && listJob != null && listJob.size() > 0) {
				for (TPerExpJobEntity entity : listJob) {
					addDepartMentInfo(entity);
				}
			} else {
				addDepartMentInfo(null);
			}
			linLayoutExperience.addView(absDepartMentInfo);
			// 其它经历
			absOhterTitInfo = new AbsoluteLayout(mContext);
			absOhterTitInfo.setPadding(0, M, 0, 0);
			TextView tvOtherTitle = cssWit.textF(absOhterTitInfo, cssWit.CW
					- M * 6, M * 3, cssWit.F5, "#ffffff", 0, 0,
					0, 0, Gravity.LEFT);
			tvOtherTitle.setTag("tit");
			tvOtherTitle.setText("其他经历:");
			TextView tvOtherAdd = cssWit.BTN(M * 3, M * 3, 0);
			tvOtherAdd.setTag("add");
			tvOtherAdd.setBackgroundResource(R.drawable.ae0);
			tvOtherAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addOtherExperienceInfo(null);
				}
			});
			absOhterTitInfo.addView(tvOtherAdd);
			divAbso.divlayout(absOhterTitInfo, M, M, cssWit.CW);
			linLayoutExperience.addView(absOhterTitInfo);
			// 其它经历明细
			absOthersExp = new AbsoluteLayout(mContext);
			absOthersExp.setId(R.id.otherLayout);
			absOthersExp.setPadding(0, M, 0, 0);
			if (perId != 0 && listOther != null && listOther.size() > 0) {
				for (TPerExpOtherEntity entity : listOther) {
					addOtherExperienceInfo(entity);
				}
			} else {
				addOtherExperienceInfo(null);
			}
			linLayoutExperience.addView(absOthersExp);
			// 下划 TextView
			TextView tvMsgLinExp = cssWit.textF(linLayoutExperience,
					cssWit.A11, cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLinExp.setTag("A11");
			tvMsgLinExp.setText("左滑进入下一页，右滑进入上一页");
			layoutEditBody.addView(linLayoutExperience);
			break;
		case 3:
			// 个性
			svFour = (ScrollView) view.findViewById(R.id.scroll_view);
			svFour.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			linLayoutIndividuality = new LinearLayout(mContext);
			linLayoutIndividuality.setPadding(M, M, M, M);
			linLayoutIndividuality.setOrientation(LinearLayout.VERTICAL);
			absLayoutTitt = new AbsoluteLayout(mContext);
			// This local hides the linLayout field for the rest of case 3. The field is the anchor
			// for the popups on page 0; the birthday popup here anchors on R.id.main instead.
			LinearLayout linLayout;
			// The own card adds the life and social photos and narrows the nickname and birthday
			// column to C52 beside them. Other cards get the full A11 width.
			if (isMyself == 1) {
				imgLife = cssWit.RoundImg(absLayoutTitt, cssWit.B51,
						cssWit.B51, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
				imgLife.setTag("imgphoto");
				String strLife = "drawable://2130837532";
				imageLoader.displayImage(strLife, imgLife, options);
				imgLife.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCardActivity.this,
								PhotoTypeActivity.class);
						intent.putExtra("fileName", strMd5Life);
						startActivityForResult(intent, 3);
					}
				});
				imgWord = cssWit.RoundImg(absLayoutTitt, cssWit.B51,
						cssWit.B51, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
				imgWord.setTag("imgphoto");
				String strWord = "drawable://2130837532";
				imageLoader.displayImage(strWord, imgWord, options);
				imgWord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCardActivity.this,
								PhotoTypeActivity.class);
						intent.putExtra("fileName", strMd5Word);
						startActivityForResult(intent, 4);
					}
				});
				// The column height M * 8 is split into M * 4 - 1 for the nickname, a 1-pixel
				// spacer and M * 4 for the birthday. With M = 10 this gives 39 + 1 + 40 = 80.
				linLayout = cssWit.listA(absLayoutTitt, cssWit.C52,
						M * 8, 1);
				etCall = cssWit.delEditText(linLayout, cssWit.C52, M * 4
						- 1, cssWit.F4, "昵称或称呼", "", InputType.TYPE_CLASS_TEXT, 0);
				cssWit.BTN(linLayout, cssWit.C52, 1, 0, "#00000000", 0, 0, 0,
						0);
				sprBarthday = new MySprinnerDownView(this, linLayout,
						cssWit.C52, M * 4, null, null, false, 0, false);
			} else {
				linLayout = cssWit.listA(absLayoutTitt, cssWit.A11, M
						* 8, 1);
				etCall = cssWit.delEditText(linLayout, cssWit.A11, M * 4
						- 1, cssWit.F4, "昵称或称呼", "", InputType.TYPE_CLASS_TEXT, 0);
				cssWit.BTN(linLayout, cssWit.A11, 1, 0, "#00000000", 0, 0, 0, 0);
				sprBarthday = new MySprinnerDownView(this, linLayout,
						cssWit.A11, M * 4, null, null, false, 0, false);
			}
			linLayout.setTag("lay");
			etCall.setBackgroundResource(R.drawable.bg_et_style_two);
			etCall.setPadding(M, 0, 0, 0);
			etCall.setTag("call");
			cssWit.BTN(linLayout, -1, 1, 1, "#00000000", 0, 0, 0, 0);// 下划TextView
			String[] sprZodiacItems = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊",
					"猴", "鸡", "狗", "猪" };
			String[] sprConstellationItem = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
					"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
					"射手座" };
			sprBarthday.setTag("barthday");
			sprBarthday.setTextValue("请选择生日");

			sprBarthday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeKeyBoard();
					// The picker is built once, on the first tap, from the date value at that
					// moment, and is reused afterwards. It is handed the zodiac and constellation
					// dropdowns; these are created below but exist before any tap.
					if (wpBirthday == null)
						wpBirthday = new WheelViewTime(NewCardActivity.this,
								sprBarthday, sprZodiac, sprConstellation,
								sprBarthday.getDateValue(), 1, false);
					wpBirthday.showAtLocation(
							findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			sprZodiac = new MySprinnerDownView(this, absLayoutTitt, cssWit.A21,
					cssWit.H, sprZodiacItems, ids, true, 5, false);
			sprZodiac.setTag("A21");
			sprZodiac.setTextValue("请选择生肖");
			sprZodiac.setSelectId(-1);
			sprConstellation = new MySprinnerDownView(this, absLayoutTitt,
					cssWit.A21, cssWit.H, sprConstellationItem, ids, true, 6,
					false);
			sprConstellation.setTag("A21");
			sprConstellation.setTextValue("请选择星座");
			sprConstellation.setSelectId(-1);
			// Mottos are split on "##" because several contain commas. Each list uses a separator
			// that never appears inside its items: ",", "、", "，" or "##".
			String[] sprMottoItems = ("永不放弃##我永远是最棒的##成长比成功更重要##跟别人过不去就是跟自己过不去"
					+ "##人生没有彩排，每一天都是现场直播。##走自己的路，让别人去喊加油吧！##自得其乐，善于娱乐"
					+ "，知足常乐，助人为乐。##有志者，事竟成；苦心人，天不负。##精诚所至，金石为开。"
					+ "##从哪里跌倒，从哪里爬起。##路，是自己走出来的；机会是自己创造出来的。##人人为我，"
					+ "我为人人。##总想赢者必输，不怕输者必赢。##我们必须拿我们所有的，去换我们所没有的。")
					.split("##");
			sprMotto = new MySprinnerDownView(this, absLayoutTitt, cssWit.A11,
					cssWit.H, sprMottoItems, ids, true, 16, true);
			sprMotto.setTag("A11");
			sprMotto.setTextValue("请选择座右铭");
			sprMotto.setSelectId(-1);
			String[] purposeItems = ("情感交流，头脑风暴，寻找玩友，寻求商业合作，寻找潜在伴侣，发挥个人能力，"
					+ "打发时间，开拓信息来源，交流知识，寻找红颜蓝颜，寻求相互支持，排解空虚").split("，");
			sprPurpose = new MySprinnerDownView(this, absLayoutTitt, cssWit.A11,
					cssWit.H, purposeItems, ids, true, 17, true);
			sprPurpose.setTag("A11");
			sprPurpose.setTextValue("请选择交友目的");
			sprPurpose.setSelectId(-1);
			// 奉献领域
			String[] fieldItems = "倾听与安慰，献计献策，调节矛盾，回应点拨，照看小孩，辅导作业，照看老人，照看宠物，安装电器家具，陪逛街购物，自驾友情接送，陪同应酬接待，陪同锻炼运动，健康资讯，法律顾问，做义工，指导做菜，介绍对象，出借婚车"
					.split("，");
			sprField = new MySprinnerDownView(this, absLayoutTitt, cssWit.A11,
					cssWit.H, fieldItems, ids, true, 18, true);
			sprField.setTag("A11");
			sprField.setTextValue("请选择奉献领域");
			sprField.setSelectId(-1);
			TextView tvMary = cssWit.BTN(absLayoutTitt, cssWit.B31, cssWit.H,
					cssWit.F4, "#FFCCAA", 0, 0, 0, 0);
			tvMary.setTag("B31");
			tvMary.setText("婚姻");
			tvMary.setTextColor(Color.parseColor("#222222"));
			String[] sprMaryItems = { "未婚", "恋爱中", "已婚", "离异", "丧偶" };
			sprMary = new MySprinnerDownView(this, absLayoutTitt, cssWit.C31T2,
					cssWit.H, sprMaryItems, ids, true, 0, false);
			sprMary.setTag("C31T2");
			sprMary.setTextValue("请选择");
			TextView tvSon = cssWit.BTN(absLayoutTitt, cssWit.B31, cssWit.H,
					cssWit.F4, "#FFCCAA", 0, 0, 0, 0);
			tvSon.setTag("B31");
			tvSon.setText("子女");
			tvSon.setTextColor(Color.parseColor("#222222"));
			String[] sprSonItems = { "无子女", "一子", "一女", "一子一女", "两子", "两女",
					"多个子女" };
			sprSon = new MySprinnerDownView(this, absLayoutTitt, cssWit.C31T2,
					cssWit.H, sprSonItems, ids, true, 0, false);
			sprSon.setTag("C31T2");
			sprSon.setTextValue("请选择");
			TextView tvEnneagram = cssWit.BTN(absLayoutTitt, cssWit.B31,
					cssWit.H, cssWit.F4, "#FFCCAA", 0, 0, 0, 0);
			tvEnneagram.setTag("B31");
			tvEnneagram.setText("九型人格");
			tvEnneagram.setTextColor(Color.parseColor("#222222"));
			String[] sprEnneagramItems = { "1号完美主义", "2号爱心使者", "3号成就者",
					"4号艺术型", "5号智慧型", "6号忠诚型", "7号快乐主义", "8号领袖型", "9号和平型" };
			sprEnneagram = new MySprinnerDownView(this, absLayoutTitt,
					cssWit.C31T2, cssWit.H, sprEnneagramItems, ids, true, 0,
					false);
			sprEnneagram.setTag("C31T2");
			sprEnneagram.setTextValue("请选择");
			divAbso.divlayout(absLayoutTitt, M, M, cssWit.CW);
			linLayoutIndividuality.addView(absLayoutTitt);
			// The call order sets the vertical order of these sections.
			addCloceInfo();// 穿衣风格
			addTasteInfo();// 口味选择
			addSmokeInfo();// 抽烟情况
			addWineInfo();// 喝酒情况
			addTeaInfo();// 喝茶情况
			addCharacterInfo();// 性格特征
			// 户外运动
			addSportsHobbyInfo();
			// 休闲娱乐
			addRecreationHobbyInfo();
			// 文化休闲
			addReadHobbyInfo();
			// 运动健身
			addMoveHobbyInfo();
			AbsoluteLayout absLayoutTime = new AbsoluteLayout(mContext);
			absLayoutTime.setPadding(0, M, 0, 0);
			divAbso.divlayout(absLayoutTime, M, M, cssWit.CW);
			linLayoutIndividuality.addView(absLayoutTime);
			TextView tvMsgLinSelf = cssWit.textF(linLayoutIndividuality,
					cssWit.A11, cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLinSelf.setTag("A11");
			tvMsgLinSelf.setText("右滑进入上一页");
			layoutEditBody.addView(linLayoutIndividuality);

			if (perId != 0) {
				// imgLife and imgWord exist only in own-card mode, so their images are loaded only
				// then.
				if (isMyself == 1) {
					pathLife = tperAddListEntity.getPer_portrait_life();
					String strImgLife = UIControlUtil.getImgBitmap(1,
							pathLife, tperAddListEntity.getPerSex(),
							getResources(), this);
					imageLoader.displayImage(strImgLife, imgLife, options);
					pathWord = tperAddListEntity.getPer_portrait_social();
					String strImgWord = UIControlUtil.getImgBitmap(1, pathWord,
							tperAddListEntity.getPerSex(), getResources(), this);
					imageLoader.displayImage(strImgWord, imgWord, options);
				}
				if (!TextUtils.isEmpty(tperAddListEntity.getPerNickName()))
					etCall.setText(tperAddListEntity.getPerNickName());
				if (socEntity != null) {
					// -1 means no saved choice, matching the setSelectId(-1) defaults above, so
					// the placeholders stay.
					if (socEntity.getPerZodiac() != -1)
						sprZodiac.setSelectId(socEntity.getPerZodiac());
					if (socEntity.getPerConstellation() != -1)
						sprConstellation.setSelectId(socEntity
								.getPerConstellation());
					String strBirthday = socEntity.getPerBirthday();
					if (!TextUtils.isEmpty(strBirthday)) {
						sprBarthday.setDateValue(strBirthday);
						// The full stored birthday goes to the date picker. When it contains "@@",
						// only the part after it is shown as text.
						if (strBirthday.contains("@@")) {
							String[] val = strBirthday.split("@@");
							sprBarthday.setTextValue(val[1]);
						} else
							sprBarthday.setTextValue(strBirthday);
					}
					if (!TextUtils.isEmpty(socEntity.getPer_motto()))
						sprMotto.setTextValue(socEntity.getPer_motto());
					if (!TextUtils.isEmpty(socEntity.getPerContactPurpose()))
						sprPurpose.setTextValue(socEntity
								.getPerContactPurpose());
					if (!TextUtils.isEmpty(socEntity.getPerGivingField()))
						sprField
								.setTextValue(socEntity.getPerGivingField());
					// Marriage and children are stored as numbers; -1 leaves the placeholder.
					if (socEntity.getPerMarriage() != -1)
						sprMary.setSelectId(socEntity.getPerMarriage());
					if (socEntity.getPer_children() != -1)
						sprSon.setSelectId(socEntity.getPer_children());
					if (!TextUtils.isEmpty(socEntity.getPerEnneagram()))
						sprEnneagram.setTextValue(socEntity.getPerEnneagram());
				}
			}
			break;
		}
		return view;
	}

}
