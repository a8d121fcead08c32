package com.telrovan.witcontact;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCompSprView;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for creating or editing one address-list entry. Saving reads the whole form, writes the
 * main row, its three experience tables and its privacy, social and consume rows. For the user's
 * own card it also rebuilds and uploads the four card JSON strings.
 */
public class NewCardActivity extends BaseActivity {
	// 名片可编辑
	AbsoluteLayout absLayoutEdit;
	LinearLayout linlayoutTitle;
	AbsoluteLayout abslay;
	// 标识行业
	MySprinnerDownView sprIndustry;
	// 地址、常驻家乡
	MySprinnerDownView sprAddress, sprUnitAddress;
	// 输入框
	DeletableEditText etUnitShorName, etUnitsEnglishName, etContactsKm,
			etBusinessName, etRemake, etIdCard, etStrong, etRegisteredAddress,
			etAncestral, etAddress, etUnitAddress, etCall, etName,
			etEnglishName, etSurName;
	/**
	 * These two are static, so their values stay in the class after this activity finishes.
	 */
	public static MySprinnerDownView sprDepartmentName, sprJobName;
	MySprinnerDownView sprPartisanJob, sprReligion, sprPartisan, sprJobTitle,
			sprJob, sprEducation, sprNationality, sprNation;
	// 描述标题txt
	TextView tvReturn;
	ArrayList<TextView> arrListTitleItems;

	// 银行、阿里
	MySprinnerDownView sprBankName;
	DeletableEditText etBankCount, etAlipay;
	// 照片、图片
	String pathPhoto, pathLife, pathLogo, pathWord;
	// 单位拼音、介绍人
	DeletableEditText etUnitShorPY, etPerson;
	MySprinnerDownView sprBarthday, sprConstellation, sprMotto,
			sprEnneagram, sprMary, sprPurpose, sprField, sprZodiac, sprScene,
			sprDress, sprShoes, sprTobacco, sprWine, sprPantss, sprTea;
	DeletableEditText etViewTobacco, etViewWine, etViewTea;
	// 喜好性状
	AbsoluteLayout absCharacter, absSportsHobby, absEntertainHobby, absRead,
			absMove, absFlavor, absTea, absTobacco, absWine;
	// 阅读、观影、口味、爱好
	MySprinnerDownView sprRead, sprSon, sprMove;
	// 新增进修
	AbsoluteLayout absTeachExperienceInfo,
	// 从业履历
	absDepartMentInfo, absOthersExp;

	// 总存放fomValue
	public static String formValue = "";

	TPerAddrListEntity tperAddListEntity;

	TPerPrivacyEntity priEntity;

	TPerSocialInforEntity socEntity;

	TPerConsumeEntity conEntity;

	CustomProgressDialog loadDialog;

	DbUtils dbUtils;
	MyCompSprView spUnitName;

	/**
	 * Any value above 0 is the id of an existing row, and saving updates that row. Otherwise a new
	 * row is inserted. The duplicate check before saving runs only when this is exactly 0, not at
	 * -1.
	 */
	int perId = -1;
	/**
	 * -1 means no send record is tied to this save. Any other value is the id of the
	 * TSendCardEntity row re-pointed at the saved entry.
	 */
	int nId = -1;
	/**
	 * 1 marks the user's own card: private flag, relation groups, card JSON rebuild and upload. 2
	 * forces fresh privacy, social and consume rows even when an existing entry is updated. 0
	 * enables the duplicate-name check.
	 */
	int isMyself = 0;
	/**
	 * Each MD5 string names a file under UIControlUtil.pathUserImg + strMd5Guid + "/". That path
	 * goes into the card JSON instead of the local image path.
	 */
	String strMd5Guid = "";
	String strMd5Myself = "";
	String strMd5Life = "";
	String strMd5Word = "";
	String strMd5Unit = "";
	/**
	 * Sent whole as the "group" value of the stored group data once any relation text was
	 * collected on the user's own card.
	 */
	JSONArray jsonArrGroup = null;

	/**
	 * Builds the title bar in this order: return button, the four section titles, then the save
	 * button. The bar is then laid out at full width and added to linlayoutTitle.
	 */
	private void createTitle() {
		abslay = new AbsoluteLayout(mContext);
		tvReturn = cssWit.BTN(M * 6, cssWit.H, cssWit.F4, 0, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setBackgroundColor(Color.parseColor("#50000000"));
		tvReturn.setText("返回");
		tvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		abslay.addView(tvReturn);
		// 标题
		arrListTitleItems = new ArrayList<TextView>();
		// split does not trim, so the third title keeps the space that follows its separator. Each
		// title's index is passed on with it.
		String[] strItems = "联络、简介、 经历、个性".split("、");
		for (int i = 0; i < strItems.length; i++) {
			TextView tv = newTitleItem(strItems[i], i);
			tv.setTag("tv");
			abslay.addView(tv);
			arrListTitleItems.add(tv);
		}
		// 添加保存按钮
		TextView tvOk = cssWit.BTN(M * 6, cssWit.H, cssWit.F4, 0, 0, 0, 0);
		tvOk.setTag("btn");
		tvOk.setBackgroundColor(Color.parseColor("#50000000"));
		tvOk.setText("保存");
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A surname or a nickname is required. A given name alone is not enough.
				if (TextUtils.isEmpty(etSurName.getTextValue())
						&& TextUtils.isEmpty(etCall.getTextValue())) {
					ShowToast("姓或昵称不能为空");
				} else {
					// The phone field is found by id inside the edit layout, and only phone0 is
					// compared by the duplicate check.
					DeletableEditText etPhone = (DeletableEditText) absLayoutEdit.findViewById(R.id.per_phone0);
					// Duplicates are checked only for a new entry (perId exactly 0) that is not
					// the user's own card, and only when both surname and phone0 are filled in.
					if (isMyself == 0 && perId == 0 && !TextUtils.isEmpty(etSurName.getTextValue()) && !TextUtils.isEmpty(etPhone.getTextValue())) {
						try {
							// Matches on surname + given name, the same concatenation stored as
							// per_full_name below. A given name alone cannot cause a match.
							TPerAddrListEntity ent= dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", etSurName.getTextValue()+etName.getTextValue()).and("per_phone0", "=", etPhone.getTextValue()));
							if (ent != null) {
								ShowToast("名录已存在");
								return;
							}
						} catch (DbException e) {
							// A query failure is only logged, and the save goes ahead as if no
							// duplicate existed.
							e.printStackTrace();
						}
					}
					// The dialog is shown on the UI thread before the worker starts.
					loadDialog.show();
					// 启动线程,避免不响应
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Any exception below ends the whole save silently. Rows already
							// written stay written, and the handler messages and uploads after the
							// failing step are not sent.
							try {
								TPerAddrListEntity entity = new TPerAddrListEntity();
								TPerPrivacyEntity tperPriacyEntity = new TPerPrivacyEntity();
								TPerSocialInforEntity tperSocialEntity = new TPerSocialInforEntity();
								TPerConsumeEntity consumeEntity = new TPerConsumeEntity();
								// When editing, the ids of the loaded rows are copied onto fresh
								// entities, so the update calls below hit the same rows. The
								// stored user phone is carried over as well.
								if (tperAddListEntity != null) {
									entity.setUserphone(tperAddListEntity
											.getUserphone());
									entity.setPer_addr_list_id(tperAddListEntity
											.getPer_addr_list_id());
									entity.setPer_expeducation_id(
											tperAddListEntity
											.getPer_expeducation_id());
									entity.setPer_expjob_id(tperAddListEntity
											.getPer_expjob_id());
									entity.setPer_expother_id(tperAddListEntity
											.getPer_expother_id());
									if (priEntity != null) {
										tperPriacyEntity
										.setPer_privacy_id(priEntity
												.getPer_privacy_id());
									}
									if (socEntity != null) {
										tperSocialEntity
										.setPer_social_infor_id(socEntity
												.getPer_social_infor_id());
									}
									if (conEntity != null) {
										consumeEntity
										.setPer_consume_id(conEntity
												.getPer_consume_id());
									}
								}
								// guid
								entity.setUserGuid(spUtil.getGuid());
								// The group value comes from the static formValue, not from a view
								// in this layout.
								entity.setPerGroup(formValue);
								// 个人头像
								if (!TextUtils.isEmpty(pathPhoto)) {
									entity.setPerPortrait(UIControlUtil.getImageWebOrHere(pathPhoto));
								}
								// 企业图标
								if (!TextUtils.isEmpty(pathLogo)) {
									entity.setPerUnitLog(UIControlUtil.getImageWebOrHere(pathLogo));
								}
								entity.setPerLastName(etSurName.getText().toString());
								// 名
								entity.setPerFirstName(etName.getText().toString());
								// 姓名
								String strFullName = etSurName.getText().toString()
										+ etName.getText().toString();
								entity.setPerFullName(strFullName);
								// 姓名首拼音
								entity.setPerPinyin(PinYin.getPYFisrt(strFullName));
								// 全拼音
								entity.setPer_pinyin_all(PinYin.getPinYin(strFullName));

								// 英文名
								entity.setPerEnglishName(etEnglishName.getText().toString());
								// The form has no sex field. A new entry gets 0, and an edit keeps
								// the loaded value.
								if (tperAddListEntity == null) {
									// 性别
									entity.setPerSex(0);
								} else {
									entity.setPerSex(tperAddListEntity.getPerSex());
								}
								// 昵称
								entity.setPerNickName(etCall.getText().toString());
								// 处理姓为空的删选问题
								if (strFullName.equals("")) {
									// With no surname or given name, the initials come from the
									// nickname, so the entry can still be filtered by initial.
									entity.setPerPinyin(PinYin.getPYFisrt(etCall.getText().toString()));
								}
								if (!TextUtils.isEmpty(etContactsKm.getText().toString())) {
									// A non-numeric value throws here, and the outer catch then
									// drops the whole save. Example: "25" stores 25, and an empty
									// field stores 100.
									entity.setPerRange(Integer.parseInt(etContactsKm.getText().toString()));
								} else {
									entity.setPerRange(100);
								}
								// Walks every descendant of the edit layout and maps the known ids
								// to phone, mail and web fields. A matched id on a view that is
								// not a DeletableEditText stores "". If an id occurs twice, the
								// later view wins.
								for (View view : UIControlUtil
										.getAllChildViews(absLayoutEdit)) {
									int vid = view.getId();
									String strValue = "";
									if (view instanceof DeletableEditText) {
										strValue = ((DeletableEditText)view).getText().toString();
									}
									switch (vid) {
									case R.id.per_phone0:
										entity.setPerPhone0(strValue);
										break;
									case R.id.per_phone1:
										entity.setPerPhone1(strValue);
										break;
									case R.id.per_phone2:
										entity.setPerPhone2(strValue);
										break;
									case R.id.per_home_tel:
										entity.setPerHomeTel(strValue);
										break;
									case R.id.per_unit_tel:// 单位电话
										entity.setPerUnitTel(strValue);
										break;
									case R.id.per_fax:
										entity.setPerFax(strValue);
										break;
									case R.id.per_email:
										entity.setPerEmail(strValue);
										break;
									case R.id.per_email2:
										entity.setPerEmail2(strValue);
										break;
									case R.id.per_qq:
										entity.setPerQq(strValue);
										break;
									case R.id.per_webchat:
										entity.setPerWebchat(strValue);
										break;
									case R.id.per_web:
										entity.setPerWeb(strValue);
										break;
									case R.id.per_stage:
										entity.setPerStage(strValue);
										break;
									case R.id.per_other_url:
										entity.setPerOtherUrl(strValue);
										break;
									}
								}

								// 详细地址
								if (!sprAddress.getTextValue().equals("请选择")
										|| !TextUtils.isEmpty(etAddress
												.getTextValue())) {
									// Stored as region + "@@" + detail. Example: region "A" with
									// detail "B" gives "A@@B". When the region is still "请选择", the
									// value is "" even if a detail was typed.
									entity.setPerAddress(sprAddress
											.getTextValue().equals("请选择") ? ""
													: sprAddress.getTextValue()
													+ "@@"
													+ etAddress.getTextValue());
								}
								// 单位地址
								if (!sprUnitAddress.getTextValue()
										.equals("请选择")
										|| !TextUtils.isEmpty(etUnitAddress
												.getTextValue())) {
									// Same "@@" format and the same rule as the home address.
									entity.setPerUnitAddress(sprUnitAddress
											.getTextValue().equals("请选择") ? ""
													: sprUnitAddress
													.getTextValue()
													+ "@@"
													+ etUnitAddress
													.getTextValue());
								}
								// 单位名称
								entity.setPerUnitName(spUnitName.getTextValue());
								// The short unit pinyin is always derived from the unit name. The
								// full unit pinyin below is set only when typed.
								entity.setPer_unit_py_short(PinYin.getPYFisrt(spUnitName.getTextValue()));
								// 单位简称
								entity.setPer_unit_short_name(etUnitShorName.getTextValue());
								// Introducer and meeting scene belong to other people's entries
								// and are never set on the user's own card.
								if (isMyself != 1) {
									entity.setPer_introducer(etPerson.getTextValue());
									entity.setPer_scene(sprScene.getTextValue()
											.equals("请选择") ? ""
													: sprScene.getTextValue());
								}
								// Left as the new entity holds it when the field is empty.
								if (!TextUtils.isEmpty(etUnitShorPY
										.getTextValue())) {

									entity.setPer_unit_py(etUnitShorPY
											.getTextValue());
								}
								// 单位英文全称
								entity.setPerUnitEnglishName(etUnitsEnglishName
										.getText().toString());

								// 部门
								entity.setPerDept(sprDepartmentName
										.getTextValue().equals("请选择部门") ? ""
												: sprDepartmentName.getTextValue());
								// 职务
								entity.setPerPosition(sprJobName.getTextValue()
										.equals("请选择职务") ? "" : sprJobName
												.getTextValue());
								// 经营范围
								entity.setPerBusiInfo(etBusinessName.getText()
										.toString());
								// 备注,说明
								entity.setPerMemo(etRemake.getText().toString());
								// Only the user's own card is marked private.
								entity.setPerPrivate(isMyself == 1 ? 1 : 0);
								entity.setPerEnglishName(etEnglishName.getText().toString());
								// 行业
								entity.setPerIndustry(sprIndustry
										.getTextValue().equals("请选择行业") ? ""
												: sprIndustry.getTextValue());
								// 创建时间
								entity.setPer_create_datetime(TimeUtil
										.getDateTimeNow());
								// 昵称
								entity.setPerNickName(etCall.getText().toString());
								if (!TextUtils.isEmpty(pathLife)) {
									entity.setPer_portrait_life(pathLife);
								}
								if (!TextUtils.isEmpty(pathWord)) {
									entity.setPer_portrait_social(pathWord);
								}
								// 用户手机号不是11位时取第一个非空号码
								if (entity.getUserphone().length() != 11) {
									if (!TextUtils.isEmpty(entity.getPerPhone0())) {
										entity.setUserphone(entity.getPerPhone0());
									} else if (!TextUtils.isEmpty(entity.getPerPhone1())) {
										entity.setUserphone(entity.getPerPhone1());
									} else if (!TextUtils.isEmpty(entity.getPerPhone2())) {
										entity.setUserphone(entity.getPerPhone2());
									} else {
										// With all three phones empty, the field becomes "0".
										entity.setUserphone("0");
									}
								}
								// The main row must be saved first, because every child row below
								// takes its per_addr_list_id from this value.
								int perAddrListId = 0;
								// 判断是否为新增
								if (perId > 0) {
									perAddrListId = perId;
									entity.setId(perId);
									// The update writes every column of the entity, so fields the
									// form does not set are written with whatever the fresh entity
									// holds.
									dbUtils.update(entity);
									// All job, education and other experience rows of this entry
									// are deleted here, because the loops below insert them again
									// from the form. Skipping this step would duplicate them on
									// every edit.
									dbUtils.delete(TPerExpJobEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									dbUtils.delete(TPerExpEducationEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									dbUtils.delete(TPerExpOtherEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									// Result 200 marks an edit and 113 marks a new entry. Both are
									// replaced by result 1 when a send record is involved.
									setResult(200);
								} else {
									// saveBindingId fills in the generated id, which is read on
									// the next line.
									dbUtils.saveBindingId(entity);
									perAddrListId = entity.getId();
									setResult(113);
								}

								tperPriacyEntity.setPer_user_guid(spUtil
										.getGuid());
								// 身份证
								tperPriacyEntity.setPerIdent(etIdCard.getText()
										.toString());
								// 国籍
								tperPriacyEntity.setPerCountry(sprNationality
										.getTextValue().equals("请选择国籍") ? ""
												: sprNationality.getTextValue());
								// 祖籍
								tperPriacyEntity.setPerAncestral(etAncestral
										.getText().toString());
								// 户籍地址（常驻地）
								tperPriacyEntity
										.setPerCensusAddr(etRegisteredAddress
												.getText().toString());
								// 民族
								tperPriacyEntity.setPerNation(sprNation
										.getTextValue().equals("请选择民族") ? ""
												: sprNation.getTextValue());
								// 信仰
								tperPriacyEntity.setPerFaith(sprReligion
										.getTextValue().equals("请选择信仰") ? ""
												: sprReligion.getTextValue());
								// 党派
								tperPriacyEntity.setPerParty(sprPartisan
										.getTextValue().equals("请选择党派") ? ""
												: sprPartisan.getTextValue());
								// 党内职务
								tperPriacyEntity.setPerPartyPosition(sprPartisanJob
										.getTextValue().equals("请选择党内职务") ? ""
												: sprPartisanJob.getTextValue());
								// 学历
								tperPriacyEntity.setPerEducation(sprEducation
										.getTextValue().equals("请选择学历") ? ""
												: sprEducation.getTextValue());
								// 职业
								tperPriacyEntity.setPerOccupation(sprJob.getTextValue()
										.equals("请选择职业") ? "" : sprJob.getTextValue());
								// 职称
								tperPriacyEntity.setPerJobTitle(sprJobTitle
										.getTextValue().equals("请选择职称") ? ""
												: sprJobTitle.getTextValue());
								// 专长
								tperPriacyEntity.setPerSpeciality(etStrong
										.getText().toString());
								// 开户行
								tperPriacyEntity.setPerBankName(sprBankName
										.getTextValue().equals("选择开户行") ? ""
												: sprBankName.getTextValue());
								// 账号
								tperPriacyEntity.setPerBankCount(etBankCount
										.getText().toString());
								// 支付宝
								tperPriacyEntity.setPerAlipay(etAlipay.getText()
										.toString());
								// 外键
								tperPriacyEntity
										.setPer_addr_list_id(perAddrListId);

								// 从业履历
								List<TPerExpJobEntity> listExpJob = new ArrayList<TPerExpJobEntity>();
								// json列表
								ArrayList<String> arrJobJson = new ArrayList<String>();
								// The job block is read in view order. A title view starts a new
								// item and the fields after it fill that item. An item is saved
								// when the next title appears, and the last one after the loop.
								TPerExpJobEntity expJobItem = null;
								List<View> listDeparts = UIControlUtil
										.getAllChildViews(absDepartMentInfo);
								for (View layItem : listDeparts) {
									switch (layItem.getId()) {
									// Each block must start with its title view. A field met
									// before any title dereferences a null item.
									case R.id.departmentTitle:
										// 添加前面一条数据
										if (expJobItem != null) {
											// The relation text is collected only when non-empty,
											// and only for items actually saved.
											listExpJob.add(expJobItem);
											dbUtils.saveBindingId(expJobItem);
											if (!TextUtils.isEmpty(expJobItem
													.getPer_job_relation())) {
												arrJobJson.add(expJobItem.getPer_job_relation());
											}
										}
										expJobItem = new TPerExpJobEntity();
										// 职业履历标题
										expJobItem
										.setPerJobType(((MySprinnerDownView) layItem)
												.getTextValue());
										// 外键id
										expJobItem
										.setPer_addr_list_id(perAddrListId);
										expJobItem.setPer_user_guid(spUtil
												.getGuid());
										break;
									// Each id must sit on the view type it is cast to here. A
									// mismatch throws, and the outer catch ends the save.
									case R.id.unitName:
										// 单位名称
										expJobItem
										.setPerJobUnitName(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.departmentValue:
										// 部门
										expJobItem
										.setPerJobDept(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.depJob:
										// 担任职务
										expJobItem
										.setPerJobPosition(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.depTimeBegin:
										// 工作时期从
										String str = ((MySprinnerDownView) layItem)
												.getTextValue();
										// The placeholder "年/月/日" means no date was picked and is
										// stored as "".
										if (str.equals("年/月/日")) {
											str = "";
										}
										expJobItem.setPerJobStartTime(str);
										break;
									case R.id.depTimeEnd:
										// 工作时期到
										String strend = ((MySprinnerDownView) layItem)
												.getTextValue();
										if (strend.equals("年/月/日")) {
											strend = "";
										}
										expJobItem.setPerJobEndTime(strend);
										break;
									case R.id.depBusiness:
										// 任职期间业绩成就
										expJobItem
										.setPerJobHonor(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.depForm:
										// 关系形成
										expJobItem.setPer_job_relation(
												((DeletableEditText) layItem).getText().toString().trim());
										break;
									}
								}
								// 添加最后一条数据
								if (expJobItem != null) {
									listExpJob.add(expJobItem);
									dbUtils.saveBindingId(expJobItem);
									if (!TextUtils.isEmpty(expJobItem
											.getPer_job_relation())) {
										arrJobJson.add(expJobItem
												.getPer_job_relation());
									}
								}
								// 保存我的关系分组
								if (isMyself == 1) {
									// Job relations of the user's own card go into the "同事" group.
									// Education goes to "同学" and other experience to "其他".
									if (arrJobJson.size() > 0) {
										saveGropJson("同事", arrJobJson);
									}
								}
								// 新增办学进修
								List<TPerExpEducationEntity> listExpEducation = new ArrayList<TPerExpEducationEntity>();
								// json列表
								ArrayList<String> arrTeacherJson = new ArrayList<String>();
								TPerExpEducationEntity expEducaItem = null;
								List<View> listTeachs = UIControlUtil
										.getAllChildViews(absTeachExperienceInfo);
								for (View layItem : listTeachs) {
									switch (layItem.getId()) {
									case R.id.teacherTitle:
										// 添加前面一条数据
										if (expEducaItem != null) {
											listExpEducation.add(expEducaItem);
											dbUtils.saveBindingId(expEducaItem);
											if (!TextUtils.isEmpty(expEducaItem
													.getPer_school_relation())) {
												arrTeacherJson.add(expEducaItem
														.getPer_school_relation());
											}
										}
										expEducaItem = new TPerExpEducationEntity();
										// 教育经历标题
										expEducaItem.setPerEducationType((((MySprinnerDownView) layItem)
												.getTextValue()));
										// 外键id
										expEducaItem.setPer_addr_list_id(perAddrListId);
										expEducaItem.setPer_user_guid(spUtil.getGuid());
										break;
									case R.id.teacherSchool:
										// 学校名称
										expEducaItem.setPerSchoolName(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.teacherTheFaculty:
										// 系/院/所/科
										expEducaItem
										.setPerSchoolDept(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.teacherClass:
										// 班/团队
										expEducaItem
										.setPerSchoolClass(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.teacherJob:
										// 担任职务
										expEducaItem
										.setPerSchoolPosition(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.teacherTimeBegin:
										// 起始时间
										String str = ((MySprinnerDownView) layItem)
												.getTextValue();
										if (str.equals("年/月/日")) {
											str = "";
										}
										expEducaItem.setPerSchoolStartTime(str);
										break;
									case R.id.teacherTimeEnd:
										// 终止时间
										String strend = ((MySprinnerDownView) layItem)
												.getTextValue();
										if (strend.equals("年/月/日")) {
											strend = "";
										}
										expEducaItem.setPerSchoolEndTime(strend);
										break;
									// The education block reuses the id depBusiness for its honor
									// field, so it also appears as a case in the job and other
									// loops.
									case R.id.depBusiness:
										// 在校期间业绩成就
										expEducaItem
										.setPerSchoolHonor(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.teacherForm:
										// 关系形成
										expEducaItem.setPer_school_relation(
												((DeletableEditText) layItem)
												.getText().toString().trim());
										break;
									}
								}
								// 添加
								if (expEducaItem != null) {
									listExpEducation.add(expEducaItem);
									dbUtils.saveBindingId(expEducaItem);
									if (!TextUtils.isEmpty(expEducaItem
											.getPer_school_relation())) {
										arrTeacherJson.add(expEducaItem
												.getPer_school_relation());
									}
								}
								if (isMyself == 1) {
									if (arrTeacherJson.size() > 0) {
										saveGropJson("同学", arrTeacherJson);
									}
								}
								// 其他经历
								List<TPerExpOtherEntity> listExpOther = new ArrayList<TPerExpOtherEntity>();
								// json列表
								ArrayList<String> arrOtherJson = new ArrayList<String>();
								TPerExpOtherEntity expOtherItem = null;
								List<View> listOthers = UIControlUtil
										.getAllChildViews(absOthersExp);
								for (View layItem : listOthers) {
									switch (layItem.getId()) {
									// This case comes first in the switch, but it still needs an
									// item started by an earlier otherTitle view.
									case R.id.depBusiness:
										// 别人评价
										expOtherItem.setPerOtherExpHonor(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.otherTitle:
										// 添加前面一条数据
										if (expOtherItem != null) {
											listExpOther.add(expOtherItem);
											dbUtils.saveBindingId(expOtherItem);
											if (!TextUtils.isEmpty(expOtherItem.getPer_other_relation())) {
												arrOtherJson.add(expOtherItem.getPer_other_relation());
											}
										}
										expOtherItem = new TPerExpOtherEntity();
										// 互动经历标题
										expOtherItem
										.setPerOtherExpType(((MySprinnerDownView) layItem)
												.getTextValue());
										// 外键id
										expOtherItem.setPer_addr_list_id(perAddrListId);
										expOtherItem.setPer_user_guid(spUtil.getGuid());
										break;
									case R.id.otherValue:
										// 名称
										expOtherItem.setPerOtherExpUnit(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.otherTimeBegin:
										// 起始时间
										String str = ((MySprinnerDownView) layItem)
												.getTextValue();
										if (str.equals("年/月/日")) {
											str = "";
										}
										expOtherItem.setPerOtherExpStartTime(str);
										break;
									case R.id.otherTimeEnd:
										// 终止时间
										String strend = ((MySprinnerDownView) layItem)
												.getTextValue();
										if (strend.equals("年/月/日")) {
											strend = "";
										}
										expOtherItem.setPerOtherExpEndTime(strend);
										break;
									case R.id.otherHonor:
										// 个人成果
										expOtherItem.setPerOtherExptWork(((DeletableEditText) layItem)
												.getText().toString());
										break;
									case R.id.otherForm:
										// 关系形成
										expOtherItem.setPer_other_relation(
												((DeletableEditText) layItem)
												.getText().toString().trim());
										break;
									}
								}
								// 添加
								if (expOtherItem != null) {
									listExpOther.add(expOtherItem);
									dbUtils.saveBindingId(expOtherItem);
									if (!TextUtils.isEmpty(expOtherItem.getPer_other_relation())) {
										arrOtherJson.add(expOtherItem.getPer_other_relation());
									}
								}
								if (isMyself == 1) {
									if (arrOtherJson.size() > 0) {
										saveGropJson("其他", arrOtherJson);
									}
								}
								// 保存关系json
								if (isMyself == 1) {
									if (arrTeacherJson.size() > 0
											|| arrJobJson.size() > 0
											|| arrOtherJson.size() > 0) {
										// Runs once after all three groups are processed, and only
										// if at least one relation string was collected.
										try {
											JSONObject obj = new JSONObject();
											obj.put("group", jsonArrGroup);
											// The group data is stored as Base64 of {"group":
											// jsonArrGroup}. A failure here is ignored and the
											// save continues.
											spUtil.setGroupData(StringUtils.stringToBase64(obj.toString()));
											// Receivers of this change must register for the same
											// "upGroup" action string.
											sendBroadcast(new Intent("upGroup"));
										} catch (Exception e) {
										}
									}
								}
								// 消费信息
								consumeEntity.setPer_user_guid(spUtil.getGuid());
								// 衣服
								consumeEntity.setPerDressCode(sprDress
										.getSelectId());
								// Each consume choice is stored twice: the spinner's select id as
								// a code and its text as a value. The "请选择" placeholder becomes
								// "".
								consumeEntity.setPer_dress_size_value(sprDress
										.getTextValue().equals("请选择") ? ""
												: sprDress.getTextValue());
								// 裤子
								consumeEntity.setPerPantsCode(sprPantss
										.getSelectId());
								consumeEntity.setPer_pants_size_value(sprPantss
										.getTextValue().equals("请选择") ? ""
												: sprPantss.getTextValue());
								// 鞋子
								consumeEntity.setPerShoesSize(sprShoes
										.getSelectId());
								consumeEntity.setPer_shoes_size_value(sprShoes
										.getTextValue().equals("请选择") ? ""
												: sprShoes.getTextValue());
								// 口味
								String strFlavor = getAbsItems(absFlavor);
								consumeEntity.setPerFlavor(strFlavor);
								// 抽烟
								consumeEntity.setPerCigaretteNum(sprTobacco
										.getSelectId());
								consumeEntity.setPer_cigarette_num_value(sprTobacco
										.getTextValue());
								// Tobacco is stored as typed text + "@#" + the selected items.
								// Example: typed "x" with items "y" gives "x@#y", and nothing
								// typed gives "@#y".
								String strTobacco;
								if (!TextUtils.isEmpty(etViewTobacco.getText()
										.toString())) {
									strTobacco = etViewTobacco.getText()
											.toString() + "@#";
								} else {
									strTobacco = "@#";
								}
								strTobacco += getAbsItems(absTobacco);
								consumeEntity.setPerCigarette(strTobacco);
								// 喝酒
								consumeEntity.setPerWineNum(sprWine
										.getSelectId());
								consumeEntity.setPer_wine_num_value(sprWine
										.getTextValue());
								String strWine;
								if (!etViewWine.getText().toString()
										.equals("")) {
									strWine = etViewWine.getText().toString()
											+ "@#";
								} else {
									strWine = "@#";
								}
								strWine += getAbsItems(absWine);
								consumeEntity.setPerWine(strWine);
								// 茶
								String strTeaA;
								// Tea always has three "@#"-separated parts: spinner text, typed
								// text, selected items. Example: nothing chosen gives "@#@#".
								if (sprTea.getTextValue().equals("请选择")) {
									strTeaA = "";
								} else {
									strTeaA = sprTea.getTextValue();
								}
								String strTeaB = etViewTea.getTextValue();
								String strTeaC = getAbsItems(absTea);
								consumeEntity.setPerTea(strTeaA + "@#" + strTeaB
										+ "@#" + strTeaC);
								consumeEntity.setPer_addr_list_id(perAddrListId);
								// 社交信息
								tperSocialEntity.setPer_user_guid(spUtil.getGuid());// user_guid
								// 生日
								tperSocialEntity.setPerBirthday(sprBarthday
										.getDateValue());
								tperSocialEntity.setPerZodiac(sprZodiac
										.getSelectId());
								tperSocialEntity.setPer_zodiac_value(sprZodiac
										.getTextValue().equals("请选择生肖") ? ""
												: sprZodiac.getTextValue());
								tperSocialEntity.setPerConstellation(sprConstellation
										.getSelectId());
								tperSocialEntity.setPer_constellation_value(sprConstellation
										.getTextValue().equals("请选择星座") ? ""
												: sprConstellation.getTextValue());
								// 人生座右铭
								tperSocialEntity.setPer_motto(sprMotto.getTextValue()
										.equals("请选择座右铭") ? "" : sprMotto.getTextValue());
								tperSocialEntity
								.setPerContactPurpose(sprPurpose.getTextValue()
										.equals("请选择交友目的") ? "" : sprPurpose
												.getTextValue());
								tperSocialEntity.setPerGivingField(sprField
										.getTextValue().equals("请选择奉献领域") ? ""
												: sprField.getTextValue());
								tperSocialEntity.setPerMarriage(sprMary
										.getSelectId());
								tperSocialEntity.setPer_marriage_value(sprMary
										.getTextValue().equals("请选择") ? ""
												: sprMary.getTextValue());
								tperSocialEntity.setPer_children(sprSon
										.getSelectId());
								tperSocialEntity.setPer_children_value(sprSon
										.getTextValue().equals("请选择") ? ""
												: sprSon.getTextValue());
								tperSocialEntity.setPerEnneagram(sprEnneagram
										.getTextValue().equals("请选择") ? ""
												: sprEnneagram.getTextValue());
								// 个性爱好
								tperSocialEntity
								.setPerCharacter(getAbsItems(absCharacter));
								tperSocialEntity
								.setPerSportHobby(getAbsItems(absSportsHobby));
								tperSocialEntity
								.setPerEntHobby(getAbsItems(absEntertainHobby));
								// 阅读
								tperSocialEntity
								.setPer_read_time(sprRead.getSelectId());
								tperSocialEntity.setPer_read_time_value(sprRead
										.getTextValue().equals("请选择") ? ""
												: sprRead.getTextValue());
								tperSocialEntity.setPerReadHobby(getAbsItems(absRead));
								// 观影
								tperSocialEntity.setPer_tv_time(sprMove.getSelectId());
								tperSocialEntity
								.setPer_tv_time_value(sprMove.getTextValue()
										.equals("请选择") ? "" : sprMove
												.getTextValue());
								tperSocialEntity
								.setPerTvHobby(getAbsItems(absMove));
								// 外键id
								tperSocialEntity
								.setPer_addr_list_id(perAddrListId);

								// When editing, existing privacy, consume and social rows are
								// updated through their copied ids, and missing ones are inserted.
								// For a new entry, or when isMyself is 2, all three rows are
								// always inserted.
								if (perId > 0 && isMyself != 2) {
									if (priEntity != null) {
										tperPriacyEntity
										.setId(priEntity.getId());
										dbUtils.update(tperPriacyEntity);
									} else {
										dbUtils.saveBindingId(tperPriacyEntity);
									}
									if (conEntity != null) {
										consumeEntity.setId(conEntity.getId());
										dbUtils.update(consumeEntity);
									} else {
										dbUtils.saveBindingId(consumeEntity);
									}
									if (socEntity != null) {
										tperSocialEntity.setId(socEntity.getId());
										dbUtils.update(tperSocialEntity);
									} else {
										dbUtils.saveBindingId(tperSocialEntity);
									}

								} else {
									dbUtils.saveBindingId(tperPriacyEntity);
									dbUtils.saveBindingId(consumeEntity);
									dbUtils.saveBindingId(tperSocialEntity);
								}
								// 在收件箱转发保存后返回选中项
								if (nId != -1) {
									// 设置
									TSendCardEntity sendEntity = new TSendCardEntity();
									// Only the three listed columns of send record nId are
									// changed.
									sendEntity.setType(0);
									sendEntity.setUpdate_date(TimeUtil.getDateTimeNow());
									sendEntity.setPer_addr_list_id(perAddrListId);
									dbUtils.update(
											sendEntity,
											WhereBuilder.b("id", "=", nId),
											"t_type", "t_update_date",
											"per_addr_list_id");

									// 返回选择和主页
									Intent tnt = new Intent();
									// Result 1 carries the incoming "index" extra and the saved
									// id. It replaces the 200 or 113 set earlier.
									tnt.putExtra("index",
											getIntent().getIntExtra("index", 0));
									tnt.putExtra("per_id", perAddrListId);
									setResult(1, tnt);
								}

								// Sent before the card JSON rebuild, so whatever message 0
								// triggers runs while the uploads below are still pending.
								mHandler.obtainMessage(0, perAddrListId).sendToTarget();
								// 触发重建卡片json数据任务
								if (isMyself == 1) {
									// Each card string stays "" if its builder throws. That empty
									// value is still stored and uploaded.
									String strBuss = "";
									String strLife = "";
									String strWord = "";
									String strCustom = "";
									// Takes the first stored card JSON row with no filter. The
									// update further down selects by guid.
									TPerCardJsonEntity entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
									// A stored card is merged through updateCards. Otherwise it is
									// built from the form values just saved.
									if (entityJson != null && !TextUtils.isEmpty(entityJson.getJsonBusiness())) {
										try {
											strBuss = updateCards(1, entityJson.getJsonBusiness(), entity,tperPriacyEntity, tperSocialEntity, consumeEntity,listExpEducation, listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// When the stored business JSON is empty, entityJson
											// is replaced by a blank object. The life, word and
											// custom cards below are then also rebuilt from
											// scratch, and entityJson is never null at the final
											// update.
											entityJson = new TPerCardJsonEntity();
											JSONObject jsonObjAddr = new JSONObject();
											jsonObjAddr.put("user_phone", spUtil.getLoginUser());
											jsonObjAddr.put("per_last_name",nullToString(entity.getPerLastName()));
											jsonObjAddr.put("per_first_name",nullToString(entity.getPerFirstName()));
											jsonObjAddr.put("per_full_name",nullToString(entity.getPerFullName()));
											jsonObjAddr.put("per_english_name", nullToString(entity.getPerEnglishName()));

											if (TextUtils.isEmpty(entity
													.getPerPortrait())) {
												jsonObjAddr.put(
														"per_portrait", "");
											} else {
												jsonObjAddr.put("per_portrait",
														UIControlUtil.pathUserImg+ strMd5Guid+ "/"+ strMd5Myself);
											}
											jsonObjAddr.put("per_phone0",nullToString(entity.getPerPhone0()));
											jsonObjAddr.put("per_phone1",nullToString(entity.getPerPhone1()));
											jsonObjAddr.put("per_unit_pinyin", nullToString(entity.getPer_unit_py()));
											jsonObjAddr.put("per_unit_name",nullToString(entity.getPerUnitName()));
											jsonObjAddr.put("per_unit_short_name", nullToString(entity.getPer_unit_short_name()));
											jsonObjAddr.put("per_unit_english_name",nullToString(entity.getPerUnitEnglishName()));
											if (TextUtils.isEmpty(entity.getPerUnitLog())) {
												jsonObjAddr.put("per_unit_log", "");
											} else {
												jsonObjAddr.put("per_unit_log", UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Unit);
											}
											jsonObjAddr.put("per_dept", nullToString(entity.getPerDept()));
											jsonObjAddr.put("per_position", nullToString(entity.getPerPosition()));
											jsonObjAddr.put("per_unit_tel",nullToString(entity.getPerUnitTel()));
											jsonObjAddr.put("per_fax", nullToString(entity.getPerFax()));
											jsonObjAddr.put("per_email2",nullToString(entity.getPerEmail2()));
											jsonObjAddr.put("per_industry",nullToString(entity.getPerIndustry()));
											jsonObjAddr.put("per_busi_info",nullToString(entity.getPerBusiInfo()));
											jsonObjAddr.put("per_web",nullToString(entity.getPerWeb()));
											jsonObjAddr.put("per_unit_address",nullToString(entity.getPerUnitAddress()));
											// 隐私信息
											JSONObject jsonObjAddrPri = new JSONObject();
											// 职称
											jsonObjAddrPri.put("per_job_title", tperPriacyEntity.getPerJobTitle());

											JSONObject jsonObj = new JSONObject();
											jsonObj.put("guid", spUtil.getGuid());
											// card_type 1 is the business card, 2 the life card, 3
											// the word card and 4 the custom card. The same
											// numbers are passed to updateCards and uploadCard.
											jsonObj.put("card_type", 1);
											jsonObj.put("per_addr_list",jsonObjAddr);
											jsonObj.put("per_privacy",jsonObjAddrPri);
											jsonObj.put("per_consume", "");
											jsonObj.put("per_social_infor", "");
											strBuss = jsonObj.toString();
										} catch (Exception e) {
										}
									}

									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonLife())) {
										try {
											strLife = updateCards(2,entityJson.getJsonLife(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											JSONObject jsonPerAddLife = new JSONObject();
											jsonPerAddLife.put("user_phone",spUtil.getLoginUser());
											jsonPerAddLife.put("per_last_name",nullToString(entity.getPerLastName()));
											jsonPerAddLife.put("per_first_name",nullToString(entity.getPerFirstName()));
											jsonPerAddLife.put("per_full_name",nullToString(entity.getPerFullName()));
											jsonPerAddLife.put("per_english_name",nullToString(entity.getPerEnglishName()));
											jsonPerAddLife.put("per_phone0",nullToString(entity.getPerPhone0()));
											jsonPerAddLife.put("per_phone1",nullToString(entity.getPerPhone1()));
											jsonPerAddLife.put("per_phone2",nullToString(entity.getPerPhone2()));
											if (TextUtils.isEmpty(entity.getPer_portrait_life())) {
												jsonPerAddLife.put("per_portrait_life", "");
											} else {
												jsonPerAddLife.put("per_portrait_life",UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Life);
											}
											jsonPerAddLife.put("per_email",nullToString(entity.getPerEmail()));
											jsonPerAddLife.put("per_qq",nullToString(entity.getPerQq()));
											jsonPerAddLife.put("per_webchat", nullToString(entity.getPerWebchat()));
											jsonPerAddLife.put("per_stage",nullToString(entity.getPerStage()));
											jsonPerAddLife.put("per_home_tel", nullToString(entity.getPerHomeTel()));
											jsonPerAddLife.put("per_address", nullToString(entity.getPerAddress()));
											jsonPerAddLife.put("per_unit_name",nullToString(entity.getPerUnitName()));
											jsonPerAddLife.put("per_unit_english_name",nullToString(entity.getPerUnitEnglishName()));
											jsonPerAddLife.put("per_unit_short_name",nullToString(entity.getPer_unit_short_name()));
											jsonPerAddLife.put("per_unit_pinyin",nullToString(entity.getPer_unit_py()));
											jsonPerAddLife.put("per_dept",nullToString(entity.getPerDept()));
											jsonPerAddLife.put("per_position",nullToString(entity.getPerPosition()));
											jsonPerAddLife.put("per_unit_log",UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Unit);
											jsonPerAddLife.put("per_unit_address",nullToString(entity.getPerUnitAddress()));
											jsonPerAddLife.put("per_busi_info",nullToString(entity.getPerBusiInfo()));
											jsonPerAddLife.put("per_web",nullToString(entity.getPerWeb()));
											// 隐私信息
											JSONObject jsonPrivacyLife = new JSONObject();
											jsonPrivacyLife.put("per_ident",nullToString(tperPriacyEntity.getPerIdent()));
											jsonPrivacyLife.put("per_bank_name",nullToString(tperPriacyEntity.getPerBankName()));
											jsonPrivacyLife.put("per_bank_count",nullToString(tperPriacyEntity.getPerBankCount()));
											jsonPrivacyLife.put("per_alipay", nullToString(tperPriacyEntity.getPerAlipay()));
											jsonPrivacyLife.put("per_country",nullToString(tperPriacyEntity.getPerCountry()));
											jsonPrivacyLife.put("per_ancestral",nullToString(tperPriacyEntity.getPerAncestral()));
											jsonPrivacyLife.put("per_census_addr",nullToString(tperPriacyEntity.getPerCensusAddr()));
											jsonPrivacyLife.put("per_nation",nullToString(tperPriacyEntity.getPerNation()));
											jsonPrivacyLife.put("per_faith", nullToString(tperPriacyEntity.getPerFaith()));
											jsonPrivacyLife.put("per_party",nullToString(tperPriacyEntity.getPerParty()));
											jsonPrivacyLife.put("per_party_position",nullToString(tperPriacyEntity.getPerPartyPosition()));
											jsonPrivacyLife.put("per_occupation", nullToString(tperPriacyEntity.getPerOccupation()));

											// 日常消费
											JSONObject jsonConsLife = new JSONObject();
											// A select code of -1 is left out of the JSON instead
											// of being written as a number.
											if (consumeEntity.getPerDressCode() != -1) {
												jsonConsLife.put("per_dress_size",consumeEntity.getPerDressCode());
											}
											if (consumeEntity.getPerPantsCode() != -1) {
												jsonConsLife.put("per_pants_size",consumeEntity.getPerPantsCode());
											}
											if (consumeEntity.getPerShoesSize() != -1) {
												jsonConsLife.put("per_shoes_size",consumeEntity.getPerShoesSize());
											}
											if (consumeEntity.getPerCigaretteNum() != -1) {

												jsonConsLife.put("per_cigarette_num",consumeEntity.getPerCigaretteNum());
											}
											jsonConsLife.put("per_cigarette",nullToString(consumeEntity	.getPerCigarette()));
											jsonConsLife.put("per_wine",nullToString(consumeEntity.getPerWine()));

											if (consumeEntity.getPerWineNum() != -1) {
												jsonConsLife.put("per_wine_num", consumeEntity.getPerWineNum());
											}
											jsonConsLife.put("per_tea",nullToString(consumeEntity.getPerTea()));
											jsonConsLife.put("per_flavor", nullToString(consumeEntity.getPerFlavor()));

											// 社交
											JSONObject jsonSocLife = new JSONObject();
											jsonSocLife.put("per_motto",nullToString(tperSocialEntity.getPer_motto()));
											if (tperSocialEntity.getPerZodiac() != -1) {

												jsonSocLife.put("per_zodiac",tperSocialEntity.getPerZodiac());
											}
											jsonSocLife.put("per_enneagram",nullToString(tperSocialEntity.getPerEnneagram()));
											jsonSocLife.put("per_character", nullToString(tperSocialEntity.getPerCharacter()));
											if (tperSocialEntity.getPerMarriage() != -1) {
												jsonSocLife.put("per_marriage",	tperSocialEntity.getPerMarriage());
											}
											if (tperSocialEntity.getPer_children() != -1) {
												jsonSocLife.put("per_children",tperSocialEntity.getPer_children());
											}
											jsonSocLife.put("per_giving_field",nullToString(tperSocialEntity.getPerGivingField()));
											jsonSocLife.put("per_contact_purpose",nullToString(tperSocialEntity.getPerContactPurpose()));
											jsonSocLife.put("per_sport_hobby",nullToString(tperSocialEntity.getPerSportHobby()));
											jsonSocLife.put("per_ent_hobby",nullToString(tperSocialEntity.getPerEntHobby()));
											jsonSocLife.put("per_read_hobby",nullToString(tperSocialEntity.getPerReadHobby()));

											JSONObject jsonObjLife = new JSONObject();
											jsonObjLife.put("guid", spUtil.getGuid());
											jsonObjLife.put("card_type", 2);
											jsonObjLife.put("per_addr_list",jsonPerAddLife);
											jsonObjLife.put("per_privacy",jsonPrivacyLife);
											jsonObjLife.put("per_consume",jsonConsLife);
											jsonObjLife.put("per_social_infor",jsonSocLife);
											strLife = jsonObjLife.toString();
										} catch (Exception e) {
										}
									}

									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonWord())) {
										try {
											strWord = updateCards(3,entityJson.getJsonWord(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											JSONObject jsonPerAddWord = new JSONObject();
											jsonPerAddWord.put("user_phone",spUtil.getLoginUser());
											if (TextUtils.isEmpty(entity.getPer_portrait_social())) {
												jsonPerAddWord.put("per_portrait_social", "");
											} else {
												jsonPerAddWord.put("per_portrait_social",UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Word);
											}
											jsonPerAddWord.put("per_email",nullToString(entity.getPerEmail()));
											jsonPerAddWord.put("per_qq",nullToString(entity.getPerQq()));
											jsonPerAddWord.put("per_webchat",nullToString(entity.getPerWebchat()));
											jsonPerAddWord.put("per_stage",nullToString(entity.getPerStage()));

											// The word card falls back to the full name when there
											// is no nickname.
											if (!TextUtils.isEmpty(entity.getPerNickName())) {
												jsonPerAddWord.put("per_nick_name", entity.getPerNickName());
											} else {
												jsonPerAddWord.put("per_nick_name", nullToString(entity.getPerFullName()));
											}

											// Industry is written only when it holds a real
											// choice.
											if (!TextUtils.isEmpty(entity.getPerIndustry())&& !entity.getPerIndustry().equals("请选择")) {
												jsonPerAddWord.put("per_industry", entity.getPerIndustry());
											}

											// 隐私信息
											JSONObject jsonPrivacyWord = new JSONObject();
											jsonPrivacyWord.put("per_country",nullToString(tperPriacyEntity.getPerCountry()));
											jsonPrivacyWord.put("per_census_addr",nullToString(tperPriacyEntity.getPerCensusAddr()));
											jsonPrivacyWord.put("per_ancestral",nullToString(tperPriacyEntity.getPerAncestral()));
											jsonPrivacyWord.put("per_nation",nullToString(tperPriacyEntity.getPerNation()));
											jsonPrivacyWord.put("per_faith",nullToString(tperPriacyEntity.getPerFaith()));
											jsonPrivacyWord.put("per_party",nullToString(tperPriacyEntity.getPerParty()));
											jsonPrivacyWord.put("per_education",nullToString(tperPriacyEntity.getPerEducation()));
											jsonPrivacyWord.put("per_occupation",nullToString(tperPriacyEntity.getPerOccupation()));
											jsonPrivacyWord.put("per_speciality",nullToString(tperPriacyEntity.getPerSpeciality()));

											// 日常消费
											JSONObject jsonConsWord = new JSONObject();
											if (consumeEntity.getPerCigaretteNum() != -1) {
												jsonConsWord.put("per_cigarette_num",consumeEntity.getPerCigaretteNum());
											}
											if (!TextUtils.isEmpty(consumeEntity.getPerCigarette())) {
												jsonConsWord.put("per_cigarette",consumeEntity.getPerCigarette());
											}
											if (!TextUtils.isEmpty(consumeEntity.getPerWine())) {
												jsonConsWord.put("per_wine",consumeEntity.getPerWine());
											}
											if (consumeEntity.getPerWineNum() != -1) {
												jsonConsWord.put("per_wine_num",consumeEntity.getPerWineNum());
											}
											if (!TextUtils.isEmpty(consumeEntity.getPerTea())) {
												jsonConsWord.put("per_tea",consumeEntity.getPerTea());
											}
											if (!TextUtils.isEmpty(consumeEntity.getPerFlavor())) {
												jsonConsWord.put("per_flavor", consumeEntity.getPerFlavor());
											}

											// 社交
											JSONObject jsonSocWord = new JSONObject();
											if (tperSocialEntity.getPerConstellation() != -1) {
												jsonSocWord.put("per_constellation",tperSocialEntity.getPerConstellation());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerEnneagram())) {
												jsonSocWord.put("per_enneagram",tperSocialEntity.getPerEnneagram());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerCharacter())) {
												jsonSocWord.put("per_character",tperSocialEntity.getPerCharacter());
											}
											if (tperSocialEntity.getPerMarriage() != -1) {
												jsonSocWord.put("per_marriage",tperSocialEntity.getPerMarriage());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerGivingField())) {
												jsonSocWord.put("per_giving_field",tperSocialEntity.getPerGivingField());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerContactPurpose())) {
												jsonSocWord.put("per_contact_purpose",tperSocialEntity.getPerContactPurpose());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerSportHobby())) {
												jsonSocWord.put("per_sport_hobby",tperSocialEntity.getPerSportHobby());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerEntHobby())) {
												jsonSocWord.put("per_ent_hobby",tperSocialEntity.getPerEntHobby());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerLeisureHobby())) {
												jsonSocWord.put("per_leisure_hobby",tperSocialEntity.getPerLeisureHobby());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerCultureHobby())) {
												jsonSocWord.put("per_culture_hobby",tperSocialEntity.getPerCultureHobby());
											}
											if (tperSocialEntity.getPer_read_time() != -1) {
												jsonSocWord.put("per_read_time",tperSocialEntity.getPer_read_time());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerReadHobby())) {
												jsonSocWord.put("per_read_hobby",tperSocialEntity.getPerReadHobby());
											}
											if (tperSocialEntity.getPer_tv_time() != -1) {
												jsonSocWord.put("per_tv_time",tperSocialEntity.getPer_tv_time());
											}
											if (!TextUtils.isEmpty(tperSocialEntity.getPerTvHobby())) {
												jsonSocWord.put("per_tv_hobby",tperSocialEntity.getPerTvHobby());
											}

											JSONObject jsonObjWord = new JSONObject();
											jsonObjWord.put("guid", spUtil.getGuid());
											jsonObjWord.put("card_type", 3);
											jsonObjWord.put("per_addr_list",jsonPerAddWord);
											jsonObjWord.put("per_privacy",jsonPrivacyWord);
											jsonObjWord.put("per_consume",jsonConsWord);
											jsonObjWord.put("per_social_infor",jsonSocWord);
											strWord = jsonObjWord.toString();
										} catch (Exception e) {
										}
									}

									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonCustom())) {
										try {
											strCustom = updateCards(4,entityJson.getJsonCustom(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// This Gson instance writes only fields marked
											// @Expose.
											Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
											JSONObject jsonObjCustom = new JSONObject();
											// Built from the loaded tperAddListEntity, not from
											// the entity just saved. Gson turns null into "null",
											// which JSONObject rejects, so without a loaded entry
											// the custom card stays "".
											JSONObject objPer = new JSONObject(gson.toJson(tperAddListEntity));
											// 头像
											if (TextUtils.isEmpty(entity.getPerPortrait())) {
												objPer.put("per_portrait", "");
											} else {
												objPer.put("per_portrait",UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Myself);
											}
											// 单位log
											if (TextUtils.isEmpty(entity.getPerUnitLog())) {
												objPer.put("per_unit_log", "");
											} else {
												objPer.put("per_unit_log",UIControlUtil.pathUserImg + strMd5Guid + "/"+ strMd5Unit);
											}
											jsonObjCustom.put("guid", spUtil.getGuid());
											jsonObjCustom.put("card_type", 4);
											jsonObjCustom.put("per_addr_list",objPer);
											jsonObjCustom.put("per_privacy",new JSONObject(gson.toJson(tperPriacyEntity)));
											jsonObjCustom.put("per_consume",new JSONObject(gson.toJson(consumeEntity)));
											jsonObjCustom.put("per_social_infor",new JSONObject(gson.toJson(tperSocialEntity)));
											// 其他三表
											if (listExpEducation != null && listExpEducation.size() > 0) {
												JSONArray jsonArray = new JSONArray();
												for (TPerExpEducationEntity eItem : listExpEducation) {
													JSONObject jsonItem = new JSONObject();
													jsonItem.put("per_education_type",eItem.getPerEducationType());
													jsonItem.put("per_school_name",eItem.getPerSchoolName());
													jsonItem.put("per_school_dept",eItem.getPerSchoolDept());
													jsonItem.put("per_school_class",eItem.getPerSchoolClass());
													jsonItem.put("per_school_position",eItem.getPerSchoolPosition());
													jsonItem.put("per_school_start_time",eItem.getPerSchoolStartTime());
													jsonItem.put("per_school_end_time",eItem.getPerSchoolEndTime());
													jsonItem.put("per_school_honor",eItem.getPerSchoolHonor());
													jsonArray.put(jsonItem);
												}
												// Each experience list goes into the card as a
												// Base64 string of its JSON array, not as a nested
												// array. It is added only when the list is
												// non-empty.
												jsonObjCustom.put("per_exp_education",StringUtils.stringToBase64(jsonArray.toString()));
											}

											if (listExpJob != null&& listExpJob.size() > 0) {
												JSONArray jsonArray = new JSONArray();
												for (TPerExpJobEntity eItem : listExpJob) {
													JSONObject jsonItem = new JSONObject();
													jsonItem.put("per_job_type",eItem.getPerJobType());
													jsonItem.put("per_job_unit_name",eItem.getPerJobUnitName());
													jsonItem.put("per_job_dept",eItem.getPerJobDept());
													jsonItem.put("per_job_position",eItem.getPerJobPosition());
													jsonItem.put("per_job_start_time",eItem.getPerJobStartTime());
													jsonItem.put("per_job_end_time",eItem.getPerJobEndTime());
													jsonItem.put("per_job_honor",eItem.getPerJobHonor());
													jsonArray.put(jsonItem);
												}
												jsonObjCustom.put("per_exp_job",StringUtils.stringToBase64(jsonArray.toString()));
											}

											if (listExpOther != null&& listExpOther.size() > 0) {
												JSONArray jsonArray = new JSONArray();
												for (TPerExpOtherEntity eItem : listExpOther) {
													JSONObject jsonItem = new JSONObject();
													jsonItem.put("per_other_exp_type",eItem.getPerOtherExpType());
													jsonItem.put("per_other_exp_unit",eItem.getPerOtherExpUnit());
													jsonItem.put("per_other_exp_work",eItem.getPerOtherExptWork());
													jsonItem.put("per_other_exp_start_time", eItem.getPerOtherExpStartTime());
													jsonItem.put("per_other_exp_end_time", eItem.getPerOtherExpEndTime());
													jsonItem.put("per_other_exp_honor", eItem.getPerOtherExpHonor());
													jsonArray.put(jsonItem);
												}
												jsonObjCustom.put("per_exp_other",StringUtils.stringToBase64(jsonArray.toString()));
											}
											strCustom = jsonObjCustom.toString();
											
										} catch (Exception e) {
										}
									}
									// 保存数据库
									entityJson.setJsonBusiness(strBuss);
									// All four strings are written, including empty ones from a
									// failed builder.
									entityJson.setJsonLife(strLife);
									entityJson.setJsonWord(strWord);
									entityJson.setJsonCustom(strCustom);
									// Updates only the four JSON columns of the row whose guid
									// matches. If no such row exists, nothing is written.
									dbUtils.update(
											entityJson,
											WhereBuilder.b("guid", "=",spUtil.getGuid()),
											"t_per_json_business",
											"t_per_json_life", "t_per_json_word",
											"t_per_json_custom");
									// Sent only after the card JSON columns are written.
									mHandler.sendEmptyMessage(1);
									// Every card type is uploaded even when its string is empty.
									uploadCard("1", strBuss);
									uploadCard("2", strLife);
									uploadCard("3", strWord);
									uploadCard("4", strCustom);
									// The user's full record is uploaded after the cards, using
									// the same entity objects that were saved above.
									uploadMyselfInfo(entity, tperPriacyEntity,
											tperSocialEntity, consumeEntity,
											listExpEducation, listExpJob,
											listExpOther);
								}
							} catch (Exception e) {
							}
						}
					}).start();
				}
			}
		});
		abslay.addView(tvOk);
		divAbso.divlayout(abslay, 0, 0, cssWit.CW);
		linlayoutTitle.addView(abslay);
	}
}
