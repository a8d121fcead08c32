/*
 * Edits one contact card on four swipeable pages (contact, profile, experience, personality) and
 * saves it to the local database. onCreate chooses a mode from the "isMyself" extra, loads or
 * parses the card's entities, then builds all four pages at once through loadPageItems, which
 * reads those entities to pre-fill the widgets. The save button made in createTitle reads every
 * widget back on a worker thread. It writes the main row plus the privacy, social, consume and
 * experience rows in one transaction and reports the outcome to mHandler. For the user's own card
 * it then rebuilds four card JSON strings, stores them and uploads them. onConfigurationChanged
 * re-sizes views by the string tags set while building, so those tags carry meaning.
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
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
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
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.CompSprAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCompSprView;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.UnderlinePageIndicator;
import com.telrovan.custom.WheelPopupAddress;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.custom.WheelViewTime;
import com.telrovan.div.DivFLD;
import com.telrovan.entity.FaceText;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.MD5;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deprecation covers, among others, AbsoluteLayout, which every form section in this activity is
 * built on, and the View-based PagerAdapter callbacks in MyPageAdapter.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class NewCardActivity extends BaseActivity {

	// 照片、图片
	String pathPhoto;
	// Life and social photo paths are set from the stored row only for the user's own card, or by
	// picker results 3 and 4. At save each one is copied into the row only when non-empty, so an
	// empty value leaves that field at the fresh entity's default.
	String pathLife;
    String pathWord;
	// Logo path comes from per_unit_log when page 0 is pre-filled, or from picker result 2. At
	// save it goes through UIControlUtil.getImageWebOrHere, and only when non-empty.
	String pathLogo;

	/**
	 * Static, so one value is shared by every instance of this activity, and a later instance
	 * overwrites what an earlier one set.
	 *
	 * Static, so these hold the dropdowns of the most recently built page 0, shared by every
	 * instance of this activity.
	 *
	 * These two are static, so their values stay in the class after this activity finishes.
	 */
	public static MySprinnerDownView sprDepartmentName;
	// The item list is picked once from strPosits, using the industry stored on the card when page
	// 0 is built. Choosing another industry afterwards does not swap the department or position
	// lists.
	public static MySprinnerDownView sprJobName;
	/**
	 * Static; after page 0 is built with a loaded card, it holds that card's perGroup value.
	 */
	// Shared across instances. It is cleared when another person's card is opened without an id.
	// 总存放fomValue
	public static String formValue = "";
	
	// The two address wheels and the birthday wheel are created on first tap and then reused.
	// onConfigurationChanged refreshes each one only when it is non-null, so a wheel that was
	// never opened is never touched.
	WheelPopupAddress wpUnitAddress;
	WheelPopupAddress wpAddress;
	WheelViewTime wpBirthday;

	// 喜好性状
	//个性信息
	AbsoluteLayout absCharacter;
	// absClothes holds three size dropdowns that save reads through getSelectId. The chip
	// containers declared near it (flavor, tobacco, wine, tea, character, hobbies, reading,
	// viewing) are read by getAbsItems instead.
	AbsoluteLayout absClothes;
	/**
	 * Each container holds one LinearLayout per experience row, and each row wraps an
	 * AbsoluteLayout of fields.
	 */
	// 从业履历
	AbsoluteLayout absDepartMentInfo;
	// The three title layouts (job, education, other) each hold a section caption and an add
	// button. The matching detail containers hold one row per experience, and save walks them to
	// rebuild the rows.
	AbsoluteLayout absDepartTitInfo;
	//娱乐爱好
	AbsoluteLayout absEntertainHobby;
	AbsoluteLayout absFlavor;
	// Page 1 form. Its children carry width tags such as "C31T2", "B31" and "A21T2", which
	// onConfigurationChanged maps back to sizes.
	AbsoluteLayout absLayoutAboutInfo;
	// 名片可编辑
	AbsoluteLayout absLayoutEdit;
	// Holds the surname, given-name and English-name fields beside the portrait. It is widthLay
	// wide and widthImg high, and both values are recomputed on rotation.
	AbsoluteLayout absLayoutTit;
	// Top block of page 3: nickname, birthday, zodiac, constellation, motto, purpose, giving
	// field, marriage, children and enneagram.
	AbsoluteLayout absLayoutTitt;
	// Holds the company-name autocomplete and the unit English-name field next to the logo. Its
	// width is widthUnitLay, which is A11 − 2H − M.
	AbsoluteLayout absLayoutUnit;
	AbsoluteLayout absMove;
	AbsoluteLayout absOhterTitInfo;
	AbsoluteLayout absOthersExp;
	//阅读习惯
	AbsoluteLayout absRead;
	//运动爱好
	AbsoluteLayout absSportsHobby;
	//喝茶信息
	AbsoluteLayout absTea;
	// 新增进修
	AbsoluteLayout absTeachExperienceInfo;
	AbsoluteLayout absTeachTitInfo;
	AbsoluteLayout absTobacco;
	//喝酒信息
	AbsoluteLayout absWine;
	// Title bar: back button, four page titles and save button. The buttons are tagged "btn" and
	// the titles "tv", and rotation code uses the tag to give each its width.
	AbsoluteLayout abslay;
	// Suggestion list for spUnitName. It is cleared and refilled in place on each text change, so
	// myCompAdapter only needs to be notified.
	ArrayList<FaceText> arrListComp;
	TPerConsumeEntity conEntity;
	DbUtils dbUtils;
	// Used on the three experience containers after a row is added or removed, and again on
	// rotation. divAbso is used on the single AbsoluteLayouts.
	DivFLD divFld;
	// 输入框
	DeletableEditText etAddress;
	DeletableEditText etAlipay;
	DeletableEditText etAncestral;
	DeletableEditText etBankCount;
	DeletableEditText etBusinessName;
	DeletableEditText etCall;
	DeletableEditText etContactsKm;
	DeletableEditText etEnglishName;
	DeletableEditText etIdCard;
	DeletableEditText etName;
	// 单位拼音、介绍人
	DeletableEditText etPerson;
	DeletableEditText etRegisteredAddress;
	DeletableEditText etRemake;
	DeletableEditText etStrong;
	DeletableEditText etSurName;
	DeletableEditText etUnitAddress;
	DeletableEditText etUnitShorName;
	DeletableEditText etUnitShorPY;
	DeletableEditText etUnitsEnglishName;
	DeletableEditText etViewTea;
	DeletableEditText etViewTobacco;
	DeletableEditText etViewWine;
	Gson gsonExpose;
	RoundImageView imgLife;
	ImageView imgLogo;
	RoundImageView imgPhoto;
	RoundImageView imgWord;
	// 页面布局
	LinearLayout layoutEditBody;
	LinearLayout linLayout;
	LinearLayout linLayoutExperience;
	LinearLayout linLayoutIndividuality;
	LinearLayout linlayoutTitle;
	// Experience rows loaded or parsed in onCreate. They are used only to build page 2; after
	// that, the row widgets are what save reads.
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;
	//存放几个页面
	ArrayList<View> listPage;
	// Shown on the UI thread before the save thread starts, and dismissed by mHandler on message 0
	// or 2.
	CustomProgressDialog loadDialog;
	// Backgrounds of the two sex buttons. "#FFFFBB" marks the chosen one and "#999999" the other,
	// and the click handlers recolour both as perSex changes.
	GradientDrawable mGradBoy;
	GradientDrawable mGradGirl;
	// Adapter over arrListComp. It is created while page 0 is built, and the text watcher only
	// creates a new one if it is null.
	CompSprAdapter myCompAdapter;
	// Relation and collection chooser. A new one is built on every tap of the bar, and rotation
	// refreshes the latest one.
	WheelPopupWindowType popWindow;
	// Privacy, social and consume rows loaded with the card. Save does not write these objects; it
	// copies their ids into fresh entities so that the update hits the same rows.
	TPerPrivacyEntity priEntity;
	// Scroll views of the four pages. MyPageListener stores the visible one in
	// DeletableEditText.scrollview, and a touch on any of them closes the keyboard.
	ScrollView scrollviewOne;
	TPerSocialInforEntity socEntity;
	MyCompSprView spUnitName;
	// 地址、常驻家乡
	MySprinnerDownView sprAddress;
	// 银行、阿里
	MySprinnerDownView sprBankName;
	MySprinnerDownView sprBarthday;
	MySprinnerDownView sprConstellation;
	MySprinnerDownView sprDress;
	MySprinnerDownView sprEducation;
	MySprinnerDownView sprEnneagram;
	MySprinnerDownView sprField;
	// 标识行业
	MySprinnerDownView sprIndustry;
	MySprinnerDownView sprJob;
	MySprinnerDownView sprJobTitle;
	MySprinnerDownView sprMary;
	MySprinnerDownView sprMotto;
	// 阅读、观影、口味、爱好
	//看电影习惯
	MySprinnerDownView sprMove;
	MySprinnerDownView sprNation;
	MySprinnerDownView sprNationality;
	MySprinnerDownView sprPantss;
	MySprinnerDownView sprPartisan;
	MySprinnerDownView sprPartisanJob;
	MySprinnerDownView sprPurpose;
	MySprinnerDownView sprRead;
	MySprinnerDownView sprReligion;
	MySprinnerDownView sprScene;
	MySprinnerDownView sprShoes;
	MySprinnerDownView sprSon;
	MySprinnerDownView sprTea;
	MySprinnerDownView sprTobacco;
	MySprinnerDownView sprUnitAddress;
	MySprinnerDownView sprWine;
	MySprinnerDownView sprZodiac;
	ScrollView svFour;
	ScrollView svThree;
	ScrollView svTwo;
	// Main row of the card being edited. The sex buttons create it if it is null, and save copies
	// only ids and the user phone from it. It is also what perSex is read from at save.
	TPerAddrListEntity tperAddListEntity;
	TextView tvBoy;
	TextView tvCollection;
	TextView tvGril;
	TextView tvGroup;
	TextView tvLine;
	// 描述标题txt
	TextView tvReturn;
	View vMenu;
	private ViewPager vPager;
	// Index (0 to 3) of the selected page, set both by title clicks and by page changes.
	int titleType = 0;
	/**
	 * -1 until a card id is assigned; this value is sent unchanged as perId in the updateCard
	 * broadcast.
	 *
	 * perId 0 means a new card: nothing is loaded and only the phone number from the intent is
	 * filled in. isMyself == 1 means the user's own card: the relation row, distance editing,
	 * scene and introducer are left out, and the life and social photos are added.
	 *
	 * Any value above 0 is the id of an existing row, and saving updates that row. Otherwise a new
	 * row is inserted. The duplicate check before saving runs only when this is exactly 0, not at
	 * -1.
	 *
	 * Pre-fill from the entities runs for any value but 0, as long as the entity is non-null.
	 * onCreate sets perId before any section is built; modes 2 and 3 keep the initial -1, so
	 * the entities parsed from their JSON are pre-filled too.
	 */
	int perId = -1;
	// Send-card row id, read from "nid" only in mode 2. When it is not -1, save updates that row
	// with the new card id and returns "index" and "per_id" with result code 1.
	int nId = -1;
	/**
	 * Fixed at 70 slots.
	 *
	 * onCreate fills entry i with i (0 to 69) before any page is built. The tea spinner takes
	 * this array as its id list, so tea restores its choice by text rather than by id.
	 */
	int[] ids = new int[70];

	/**
	 * 1:编辑自己
	 * 0:编辑他人
	 * 2:保存自己
	 * 3：保存他人
	 *
	 * 1 marks the user's own card: private flag, relation groups, card JSON rebuild and upload. 2
	 * forces fresh privacy, social and consume rows even when an existing entry is updated. 0
	 * enables the duplicate-name check.
	 *
	 * A value of 1 adds the relation-category field to each experience row and makes the row one
	 * line taller.
	 *
	 * 1 selects the layout for one's own card: taller experience items, the C52 personal fields
	 * and the life/word images. Any other value selects the contact layout with the
	 * collection/group bar.
	 */
	/*定义变量，确认从哪里进入到当前的页面。0--创建新名片或编辑他人名片，1--编辑自己名片，2--保存自己的名片，3--保存他人的名片*/
	int isMyself = 0;
	// Page title views in page order. Index i matches ViewPager page i, and the selected title is
	// drawn in "#FF0001".
	ArrayList<TextView> arrListTitleItems;

	/**
	 * 保存自己时传过来的json值
	 */
	String strJsonCard = "";
    // MD5 of the user guid. It is the folder segment in image URLs built as pathUserImg +
    // strMd5Guid + "/" + file name, for example in updateCards and the fresh card JSON.
    String strMd5Guid = "";
	/**
	 * Used as the "fileName" extra for the photo pickers in own-card mode; other cards use the
	 * path fields.
	 */
	//个人头像的md5
	//生活图片的md5
	//工作图片的md5
	//单位logo的md5
	String strMd5Myself = "",strMd5Life = "",strMd5Word = "", strMd5Unit = "";

	// what 0: save finished, close the page and notify listeners; what 1: business card changed;
	// what 2: save failed
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. The messages come from the save worker, which may not touch
			// views itself.
			switch (msg.what) {
				case 0:
					// The dialog is dismissed before finish() so it is not left showing over a
					// closing activity.
					loadDialog.dismiss();
					finish();
					ShowToast("保存成功");
					// msg.obj is the boxed perAddrListId. Receivers get both perId, the id this
					// page opened with (0 or -1 for a new card), and newPid, the row id actually
					// written, so a new card can be told apart from an update.
					sendBroadcast(new Intent("updateCard").putExtra("perId",perId).putExtra("newPid",Integer.parseInt(msg.obj.toString())));
					break;
				case 1:
					// Sent by the worker after the own-card JSON strings are stored, before the
					// uploads start.
					sendBroadcast(new Intent("upBusinessCard"));
					break;
				case 2:
					loadDialog.dismiss();
					// Sent only when the worker's exception arrived while the transaction was
					// still open, so the page stays open for another try.
					ShowToast("保存失败");
					break;
			}
		}
	};

	// The help image currently on screen. Rotation resizes it according to typeHelp.
	ImageView imgHelp = null;
	int typeHelp = 0;
	// Department lists, one comma-separated string per entry. Entries 0 to 5 follow the industries
	// 公务, 科教, 医卫, 金融, 餐宿 and 商贸 in the page-0 mapping, and entry 6 is used for every other
	// industry.
	String strDats[] = { "办公室,党政办,行政科,秘书科,机要科,督查科,法制科,信息科,财务科,人事处,外事办,综合科,政策研究科,监察室,后勤中心,老干部处,接待科,电子政务中心",
			"校办,党支部,工会,团委, 政教处,教务处,教导处,总务处,财务处,语文教研组,英语教研组,数学教研组, 科学教研组,音体美教研组,教科研处,信息技术处,保卫科,大队部,学生处",
			"ICU,急诊科,内科,心内科,肾内科,血液内科,呼吸内科,消化内科,神经内科,内分泌科,普外,骨科,心胸外科,泌尿外科,肝胆外科,神经外科,乳腺外科,整形美容科,麻醉科,妇产科,儿科,耳鼻喉科,眼科,口腔科,肿瘤科,皮肤科,传染科,中医科,检验科,影像科,药剂科,病理科,病案科,医教科,护理部,总务科,后勤处,人事科,财务科,院办",
			"办公室,信贷科,资金营运部,信贷审批部,风险管理部,业务部,公司业务部,个人业务部,国际业务部,合规部,计财部,保卫部,科技部,内审部,人事部,监察室,行政部,法务部,工会",
			"总经办,行政部,人事部,财务部,市场营销部,前厅部,客房部,餐饮部,娱乐部,保安部,采购部,后勤部,工程部,厨政部,服务部,公关部,研发部",
			"总经办,行政部,人事部,财务部,采购部,销售部,市场部,仓储部,物流部, 营运部",
			"总经办,行政部,人事部,财务部,信息部,采购部,市场部,销售部,外贸部,技术部,生产部,品质部,设备部,仓储部,物流部,后勤部,审计部,企划部,公关部,董事会,工会,党支部" };
	// Position lists, indexed the same way as strDats, so the department and position dropdowns
	// always come from the same entry.
	String strPosits[] = { "办事员,科员,秘书,助理,副科长,科长,副处长,处长,副主任,主任,副局长,局长,副部长,部长,副书记,书记",
			"助教,教师,语文教师,英语教师,数学教师,科学教师,音乐教师,体育教师,美术教师,物理教师,化学教师,政治教师,班主任,主任,校长助理,副校长,校长",
			"医师,主治医师,副主任医师,主任医师,麻醉师,药剂师,化验师,技师,护工,护士,护士长,后勤,文员,出纳,保安,司机,科室主任,主任,科长,处长,副院长,院长,书记",
			"储蓄柜员,会计柜员,复核员,大堂经理,客户经理,出纳,会计,文员,司机,行长助理,保安,主任,副行长,行长",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,大堂经理,领班,楼层服务员,接待员,话务员,司机,保安,礼宾员,门童",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,文员,会计,售货员,出纳,搬运工,司机,保安",
			"董事长,总经理,经理,主任,部长,局长,处长,科长,队长,组长,助理,科员,办事员,院长,书记,主席,总监,监理,总编,主编,主治" };
	// Company-name suffixes, searched in this order. 股份有限公司 comes before 有限公司, which comes before
	// 公司, so the longer form is cut off first and the shorter one no longer matches the remainder.
	String strTrant[] = "检测中心,股份有限公司,有限公司,保险公司,证券公司,广告公司,展览公司,航空公司,进出口公司,公司,银行,医院,诊所,学院,研究所,大学,中学,小学,集团,贸易,信息科技,电气,科技,服务,安装,运输,出租车,五金,投资,信托"
			.split(",");
	// Split on "@", so every entry after the first keeps its leading space. For example index 2 is
	// " Co.,Ltd", which pairs with 有限公司 at the same index in strTrant.
	String strTrantE[] = "Inspection&Test Center@ plc.@ Co.,Ltd@ Insurance Agency@ Securities Agency@ AdvertisingAgency@ ExhibitionAgency@ Air Line@ Import and Export Corp@ company@ bank@ Hospital@ Clinic@ College@ Insstitute@ University@ Middle School@ Primary School@ group@ Trade@ IT@ electric@ Technology@ Service@ Installing@Transportation@ Taxi@ Hardware@ Investment@ Trust"
			.split("@");

	// Relation groups, decoded from spUtil on the first saveGropJson call and then reused. They
	// are changed in place and written back base64-encoded after an own-card save.
	JSONArray jsonArrGroup = null;

    // Underline under the title bar. Title clicks move the pager through it, and page changes are
    // observed through it.
    private UnderlinePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card);
        spUtil.setDateLastRemember("");
        // User-scoped database used by every load and save in this activity. The only exception is
        // the user-info lookup in uploadMyselfInfo, which uses dbMainUtils.
        dbUtils = MyApplication.getMyApp().getDbUserUtil();
        loadDialog = new CustomProgressDialog(this, "正在保存中", R.anim.frame_meituan);//加载等待框
        gsonExpose = new GsonBuilder() 
	        .excludeFieldsWithoutExposeAnnotation()
	        .create();
        divFld = new DivFLD();
        vMenu = mLayoutInflater.inflate(R.layout.win_meun, null);
        
        for(int i=0;i<70;i++){
	    	   ids[i]=i;
        }
        
        // Read once. The value decides which source fills the entities below and which widgets the
        // pages get.
        isMyself = getIntent().getIntExtra("isMyself", 0);
        if(isMyself==1){//编辑自己,获得自己的联系人信息
        	// Database errors are swallowed. The pages are then built from whatever was loaded
        	// before the error.
        	try{
	    		// Without a cardId, the user's own row is found by per_private = 1 instead of by
	    		// id.
	    		perId = getIntent().getIntExtra("cardId", -1);
	        	if(perId==-1)
	    			 tperAddListEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).
	    			            		where("per_private", "=",1));
	    		else
	    			 tperAddListEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).
    			            		where("id", "=",perId));
    		    // When a row is found, every related table is loaded by its id. The list results
    		    // are checked for null and size when page 2 is built.
    		    if(tperAddListEntity!=null)
    		    {
    		    	// perId takes the stored row id, which is above 0, so save updates this row
    		    	// instead of inserting.
    		    	perId = tperAddListEntity.getId();
    		    	// Each related table links back through per_addr_list_id, the id of the main
    		    	// row.
    		    	priEntity =  dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    	socEntity =  dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    	conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    	listJob = dbUtils.findAll(Selector.from(TPerExpJobEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    	listEducation = dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    	listOther = dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).
    			            		where("per_addr_list_id", "=",perId));
    		    }else{
    		    	// No own row exists yet, so a fresh private entity is made with the login
    		    	// phone as its first number. perId keeps the value read above, so without a
    		    	// cardId save inserts.
    		    	this.tperAddListEntity = new TPerAddrListEntity();
    		    	this.tperAddListEntity.setPerPrivate(1);
    		    	this.tperAddListEntity.setPerPhone0(spUtil.getLoginUser());
    		    }
    		    
    		    // The four image file names come from the guid plus a fixed suffix, so every save
    		    // and upload of the own card reuses the same names: MD5(guid +
    		    // "_wit_myself_portrait") + ".jpg" for the portrait, and likewise for life, word
    		    // and unit.
    		    strMd5Guid=MD5.GetMD5Code(spUtil.getGuid());
        		strMd5Myself=MD5.GetMD5Code(spUtil.getGuid()+"_wit_myself_portrait")+".jpg";
        		strMd5Life=MD5.GetMD5Code(spUtil.getGuid()+"_wit_life_portrait")+".jpg";
        		strMd5Word=MD5.GetMD5Code(spUtil.getGuid()+"_wit_word_portrait")+".jpg";
        		strMd5Unit=MD5.GetMD5Code(spUtil.getGuid()+"_wit_unit_portrait")+".jpg";
    		    
    		    
	    	} catch (DbException e) {
				
			}
        }else if(isMyself==0){//显示他人的基本信息
        	 // Defaults to 0 here, unlike mode 1, so a missing cardId means a brand-new card and
        	 // nothing is loaded.
        	 perId = getIntent().getIntExtra("cardId", 0);
             // Any non-zero id loads the row and its related tables. Errors are swallowed, leaving
             // the fields that failed null.
             if (perId != 0) {
            	try {
					// The main row is found by primary key, then each related table by the foreign
					// key per_addr_list_id.
					tperAddListEntity = dbUtils.findById(TPerAddrListEntity.class, perId); 
					priEntity = dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).
			            		where("per_addr_list_id", "=",perId));
			    	socEntity = dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).
			            		where("per_addr_list_id", "=",perId));
			    	listJob = dbUtils.findAll(Selector.from(TPerExpJobEntity.class).
			            		where("per_addr_list_id", "=",perId));
			    	listEducation = dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).
			            		where("per_addr_list_id", "=",perId));
			    	listOther = dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).
			            		where("per_addr_list_id", "=",perId));
			    	conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).
			            		where("per_addr_list_id", "=",perId));
				} catch (Exception e) {
				}
             	 
             } else{
            	 formValue="";
             }
		}else if(isMyself == 2){//保存自己的名片
        	try {	
        		// Plain Gson here, not the @Expose-only instance, so every field present in the
        		// JSON is mapped.
        		Gson gson = new Gson();
	            // Set only in this mode. A value other than -1 makes save update that send-card
	            // row.
	            nId = getIntent().getIntExtra("nid", -1);
	            // The "json" extra holds a whole card: per_addr_list plus optional privacy, social
	            // and consume objects and base64-encoded experience arrays. A parse failure jumps
	            // to the catch below.
	            strJsonCard = getIntent().getStringExtra("json");
	            JSONObject jsonObj = new JSONObject(strJsonCard);
	            // A card without per_addr_list starts from an empty entity.
	            if(jsonObj.has("per_addr_list")){
	            	tperAddListEntity = gson.fromJson(jsonObj
							.getString("per_addr_list"), TPerAddrListEntity.class);
	            }else{
	            	tperAddListEntity = new TPerAddrListEntity();
	            }
	            
	            // The card's own portrait field is replaced by the photo that matches its type:
	            // card_type 2 uses the life photo, 3 uses the social photo, and any other type
	            // keeps per_portrait.
	            if(jsonObj.has("card_type"))
	            {
		            int cardType = jsonObj.getInt("card_type");
		            if(cardType == 2)
		            {
		            	tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_life());
		            }
		            else if(cardType == 3)
		            {
		            	tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_social());
		            }
	            }
	            else if(jsonObj.has("shareName"))
	            {
	            	// A shared card without card_type: only when per_portrait is absent does it
	            	// fall back to the life photo, and then to the social photo.
	            	JSONObject jsonPer = new JSONObject(jsonObj.getString("per_addr_list"));
	            	if(!jsonPer.has("per_portrait"))
	            	{
	            		if(jsonPer.has("per_portrait_life"))
			            {
			            	tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_life());
			            }
			            else if(jsonPer.has("per_portrait_social"))
			            {
			            	tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_social());
			            }
	            	}
	            }
	            
	            // The card is re-owned by the current user and its distance reset to 100 before
	            // anything is shown or saved.
	            tperAddListEntity.setUserGuid(spUtil.getGuid());
	            tperAddListEntity.setPerRange(100);
	            
	            // Each related object is optional. When one is absent its field stays null, and
	            // page pre-fill skips it.
	            if(jsonObj.has("per_privacy")){
	            	priEntity = gson.fromJson(jsonObj
							.getString("per_privacy"), TPerPrivacyEntity.class);
	            }
	            
	            if(jsonObj.has("per_social_infor")){
	            	socEntity = gson.fromJson(jsonObj
							.getString("per_social_infor"), TPerSocialInforEntity.class);
	            }
	            
	            if(jsonObj.has("per_consume")){
	            	conEntity = gson.fromJson(jsonObj
							.getString("per_consume"), TPerConsumeEntity.class);
	            }
	            
	            if(jsonObj.has("per_exp_education")){
	            	// Experience arrays arrive base64-encoded, and each element is mapped with
	            	// Gson. An empty array leaves the list null, so page 2 shows one blank row for
	            	// that section.
	            	String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_education"));
	            	JSONArray jsonarrEduca = new JSONArray(strExp);
	            	// Same null and size guard for each of the three arrays.
	            	if(jsonarrEduca!=null&&jsonarrEduca.length()>0)
	            	{
	            		listEducation = new ArrayList<TPerExpEducationEntity>();
	            		for (int i = 0; i < jsonarrEduca.length(); i++) {
	            			TPerExpEducationEntity itemEntity = gson.fromJson(jsonarrEduca.
	            					getJSONObject(i).toString(), TPerExpEducationEntity.class);
	            			listEducation.add(itemEntity);
	            		}
		            	
	            	}
	            }
	            
	            if(jsonObj.has("per_exp_job")){
	            	// Job experience, decoded the same way as education.
	            	String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_job"));
	            	JSONArray jsonarrJob = new JSONArray(strExp);
	            	if(jsonarrJob!=null&&jsonarrJob.length()>0)
	            	{
	            		listJob = new ArrayList<TPerExpJobEntity>();
	            		for (int i = 0; i < jsonarrJob.length(); i++) {
	            			TPerExpJobEntity itemEntity = gson.fromJson(jsonarrJob.
	            					getJSONObject(i).toString(), TPerExpJobEntity.class);
	            			listJob.add(itemEntity);
	            		}
		            	
	            	}
	            }
	            
	            if(jsonObj.has("per_exp_other")){
	            	// Other experience, decoded the same way.
	            	String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_other"));
	            	JSONArray jsonarrOther = new JSONArray(strExp);
	            	if(jsonarrOther!=null&&jsonarrOther.length()>0)
	            	{
	            		listOther = new ArrayList<TPerExpOtherEntity>();
	            		for (int i = 0; i < jsonarrOther.length(); i++) {
	            			TPerExpOtherEntity itemEntity = gson.fromJson(jsonarrOther.
	            					getJSONObject(i).toString(), TPerExpOtherEntity.class);
	            			listOther.add(itemEntity);
	            		}
		            	
	            	}
	            }
	            
			} catch (Exception e) {
				// Whatever failed, page 0 needs a main row, so an empty one is created here.
				// Entities parsed before the failure are kept.
				if(tperAddListEntity==null)
	            {
					tperAddListEntity = new TPerAddrListEntity();
	            }
			}
			
		}else if(isMyself == 3){//保存他人的名片
			try {	
        		Gson gson = new Gson();
				// Mode 3 carries the experience lists as plain JSON arrays, read directly with
				// TypeToken and not base64-decoded.
				String strJson = getIntent().getStringExtra("jsonEntity");
				JSONObject objentity = new JSONObject(strJson);
				tperAddListEntity = gson.fromJson(objentity.getString("per_addr_list"),
						TPerAddrListEntity.class);
				// Saved as someone else's card: not private, distance 100.
				tperAddListEntity.setPerRange(100);
				tperAddListEntity.setPerPrivate(0);
				// A missing key throws and ends the parsing, so later lists stay null and their
				// sections start with one blank row.
				listEducation = gson.fromJson(objentity.getString("per_exp_education"), 
						new TypeToken<List<TPerExpEducationEntity>>(){}.getType());
				listJob = gson.fromJson(objentity.getString("per_exp_job"), 
						new TypeToken<List<TPerExpJobEntity>>(){}.getType());
				listOther = gson.fromJson(objentity.getString("per_exp_other"), 
						new TypeToken<List<TPerExpOtherEntity>>(){}.getType());
				
			} catch (Exception e) {
				
			}
		}
        
        // Root layout, used as the anchor for the address, relation and birthday popups.
        linLayout = (LinearLayout)findViewById(R.id.main);
        linlayoutTitle = (LinearLayout)findViewById(R.id.linlayout_title);
        // The title colour comes from the user's colour setting, parsed as a colour string.
        linlayoutTitle.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));//改变背景色
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(cssWit.CW, cssWit.H);
        linlayoutTitle.setLayoutParams(par);
        
        // createTitle runs before the pages exist. Its save listener only reads page widgets when
        // tapped, and by then all four pages are built.
        createTitle();//title
        
        vPager = (ViewPager) findViewById(R.id.vPager);
		listPage = new ArrayList<View>();
		// All four pages are built now and kept in listPage, so every widget that save reads
		// exists even if its page was never shown. Page 0 is built first and sets scrollviewOne,
		// which is used at the end of onCreate.
		for (int i = 0; i < 4; i++) {
			listPage.add(loadPageItems(i));
		}
        
		// The adapter only attaches and detaches the prebuilt views in listPage.
		vPager.setAdapter(new MyPageAdapter());
		
		// The indicator is as wide as the four title items together. With CW 720 and M 12 that is
		// 720 − 144 = 576, the room left after the two 6M buttons.
		LinearLayout.LayoutParams paramPageInd = new LinearLayout.LayoutParams(cssWit.CW - M*12, 2);
		
		indicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
		indicator.setLayoutParams(paramPageInd);
		// Same red as the selected title text.
		indicator.setSelectedColor(Color.parseColor("#FF0001"));
		indicator.setViewPager(vPager);
		indicator.setFades(false);
		// The page listener is set on the indicator, not on the pager.
		indicator.setOnPageChangeListener(new MyPageListener());
		// Page 0 is shown first, so its scroll view starts as the one used by DeletableEditText.
		DeletableEditText.scrollview = scrollviewOne;
		
    };
    
    // 显示帮助图层，类型1点击后接着显示类型3
    private void loadHelpView(final int type){
    	// Stored so onConfigurationChanged can pick the overlay width: CW − 2M for type 2, CW for
    	// the others.
    	typeHelp=type;
    	View v_menu = mLayoutInflater.inflate(R.layout.win_new_item, null);
		// -1 by -1 is MATCH_PARENT both ways, so the dim layer covers the whole window.
		final PopupWindow popWindowShow = new PopupWindow(v_menu,-1, -1, true);
		
		// Not focusable and not closed by outside taps, so the image click below is the only way
		// to close the overlay.
		popWindowShow.setFocusable(false);
		popWindowShow.setOutsideTouchable(false);//设置点击屏幕其它地方不能取消PopView显示
		
		// Black at alpha 176 of 255 behind the help image.
		ColorDrawable dw = new ColorDrawable(Color.argb(176, 0, 0, 0));
		popWindowShow.setBackgroundDrawable(dw);
		
		LinearLayout linlay = (LinearLayout)v_menu.findViewById(R.id.linLayoutBody);
		
		// Types 1 and 3 are full width from the top. Type 2 is aligned right with a 2M right
		// margin and stretched by FIT_XY.
		if(type==1)
		{
			imgHelp = cssWit.IMG(linlay, cssWit.CW, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 0, M * 8, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c14);
		}else if(type==2)
		{
			// Right gravity on the body puts the narrower type-2 image against the right edge.
			linlay.setGravity(Gravity.RIGHT);
			imgHelp = cssWit.IMG(linlay, cssWit.CW-M*2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 0, M * 8,M * 2, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c11);
			imgHelp.setScaleType(ImageView.ScaleType.FIT_XY);
		}else if(type==3)
		{
			linlay.setGravity(Gravity.LEFT);
			imgHelp = cssWit.IMG(linlay, cssWit.CW, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 0, M * 9, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c15);
			//默认滚动到联系电话
			int y = scrollviewOne.getScrollY();
			int position[]=new int[2];
			absLayoutEdit.findViewById(R.id.per_unit_tel)
				.getLocationOnScreen(position);
			// Scrolls page 0 by the work phone's screen y minus 7M. For example, with scrollY 200,
			// the field at screen y 900 and M 10, the new scroll is 1030, which brings the field
			// up to about 7M below where the scroll view starts.
			scrollviewOne.scrollTo(0, position[1]+y-M*7);
		}
		
		
		
		// Shown at the top of the root view, covering the whole window.
		popWindowShow.showAtLocation(
				(View)findViewById(R.id.main), Gravity.TOP, 0, 0);
		
		// Tapping the image closes the overlay. A type-1 overlay then opens type 3 straight away,
		// so the two show in sequence.
		imgHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindowShow.dismiss();
				if(type==1)
				{
					loadHelpView(3);
				}
			}
		});
    }
    
    
    
	// Serves the prebuilt views in listPage. Pages are never inflated here, only attached and
	// detached, so widget state lives on between swipes.
	class MyPageAdapter extends PagerAdapter {

	    @Override
	    public int getCount() {
	        return listPage.size();
	    }

	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        // instantiateItem returns the view itself, so the key and the view are the same
	        // object.
	        return arg0 == arg1;
	    }
	    @Override
	    public int getItemPosition(Object object) {
	        // The base class returns POSITION_UNCHANGED, so pages are never rebuilt; listPage does
	        // not change after onCreate anyway.
	        return super.getItemPosition(object);
	    }

	   /**
	    * Detaches the same view instance. It stays in listPage for later reuse.
	    */
	   @Override
	    public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView(listPage.get(position));
	    }

	   /**
	    * Re-attaches the stored page view and returns it as its own key.
	    */
	   @Override
	    public Object instantiateItem(View container, int position) {
	        ((ViewPager) container).addView(listPage.get(position));
	        // Same instance as the one added, which isViewFromObject relies on.
	        return listPage.get(position);
	    }
	}

	// Builds page 'type' (0 contact, 1 profile, 2 experience, 3 personality) and pre-fills it when
	// perId is not 0. Each call inflates a fresh tab_page_item and points layoutEditBody at its
	// body, so that field refers only to the latest page. The widgets made here are instance
	// fields read later by save and by rotation code, so the build order must stay the same.
	@SuppressLint("NewApi")
	private View loadPageItems(int type) {
		// A new copy of the same page shell for each type; only the content differs.
		View view = mLayoutInflater.inflate(R.layout.tab_page_item, null);
		// Everything built for this page is added into this body.
		layoutEditBody = (LinearLayout) view.findViewById(R.id.linlayout_body);
		switch (type) {
		case 0:
			// Keeps this page's scroll view, which MyPageListener and the work-phone focus scroll
			// use.
			scrollviewOne = (ScrollView) view.findViewById(R.id.scroll_view);
			// Any touch hides the keyboard. Returning false lets the scroll view still handle the
			// touch.
			scrollviewOne.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			// The own card has no relation/collection bar, so tvGroup, tvLine and tvCollection
			// stay null for it. Later code checks isMyself before using them.
			if (isMyself != 1) {
				LinearLayout linColl = new LinearLayout(mContext);
				// The bar is split 2:1: the group label is 2 × (CW / 3), then a 1px divider, then
				// the collection label at CW / 3 − 1.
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
				// Tapping anywhere on the bar opens a new chooser, which receives both labels.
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
				// Added before absLayoutEdit, so the bar sits above the portrait and name.
				layoutEditBody.addView(linColl);
			}
			// 放置图片和姓名+英文名
			absLayoutEdit = new AbsoluteLayout(mContext);
			absLayoutEdit.setPadding(M, M, M, M);
			// The portrait is a 2H square. The name block gets the rest of the A1T2 row minus one
			// M gap, for example 600 − 120 − 10 = 470.
			int widthImg = cssWit.H * 2;
			int widthLay = cssWit.A1T2 - widthImg - M;
			LinearLayout layImg = cssWit.listA(absLayoutEdit, cssWit.A1T2,
					widthImg, 0);
			layImg.setTag("layImg");
			// Round portrait, initially the default image. Pre-fill or a picker result replaces
			// it.
			imgPhoto = cssWit.RoundImg(layImg, widthImg, widthImg, 0, 0, 0, 0,
					ImageView.ScaleType.FIT_CENTER);
			imgPhoto.setTag("imgPhoto");
			imgPhoto.setImageResource(R.drawable.abd);
			// For the own card the picker gets the fixed MD5 file name, for other cards the
			// current path. The result comes back as request 1.
			imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PhotoTypeActivity.class);
					// Own-card photos use fixed names so that uploads and card JSON can point to
					// stable URLs.
					if (isMyself == 1)
						intent.putExtra("fileName", strMd5Myself);
					else
						intent.putExtra("fileName", pathPhoto);
					startActivityForResult(intent, 1);
				}
			});
			// Spacer M wide, tagged "MH" so rotation can size it.
			TextView textMH = cssWit.textF(layImg, M, cssWit.H, 0,
					"#000000", 0, 0, 0, 0, 3);
			textMH.setTag("MH");
			// Name block; it is added into layImg beside the portrait.
			absLayoutTit = new AbsoluteLayout(mContext);
			layImg.addView(absLayoutTit);
			absLayoutTit.setLayoutParams(new LinearLayout.LayoutParams(
					widthLay, widthImg));
			// The two name fields share the block width minus a 2px divider: (widthLay − 2) / 2,
			// so 470 gives 234 each.
			int wsname = (widthLay - 2) / 2;
			etSurName = cssWit.delEditText(absLayoutTit, wsname, cssWit.H,
					cssWit.F4, "姓", "", InputType.TYPE_CLASS_TEXT, 2);
			etSurName.setTag("surname");
			// View ids drive next-focus order. Save also finds some fields by id, and the help
			// overlay scrolls to the work phone by its id.
			etSurName.setId(R.id.per_last_name);
			// Surname goes to given name, then to English name.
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
			// The own card skips to the first phone. Others go to the distance field, which is
			// editable only for them.
			if (isMyself == 1)
				etEnglishName.setNextFocusDownId(R.id.per_phone0);
			else
				etEnglishName.setNextFocusDownId(R.id.per_contacts_km);
			// Called after all three name fields and the divider lines are added.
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
			// wwss is a third of the row after six M gaps, and each sex button is half of wwss
			// minus M. With A1T2 600 and M 10: wwss = 180 and wsex = 85.
			int wwss = (cssWit.A1T2 - M * 6) / 3;
			// Two sex buttons plus one M gap fill one wwss slot.
			int wsex = (wwss - M) / 2;
			tvGril = cssWit.BTN(laysex, wsex, cssWit.H, cssWit.F4, "#999999", 0,
					0, 0, 0);
			tvGril.setTag("wsex");
			tvGril.setText("女");
			tvGril.setTextColor(Color.parseColor("#FF5177"));
			tvGril.setBackgroundResource(R.drawable.bg_sex_style);
			// The background is a GradientDrawable from bg_sex_style, so its fill colour can be
			// changed directly.
			mGradGirl = (GradientDrawable) tvGril.getBackground();
			mGradGirl.setColor(Color.parseColor("#999999"));
			// The girl button cycles perSex: 0 → 2, 1 → 2 (boy cleared), 2 → 0. per_sex_value
			// follows as 女, 女 or 未知. The entity is created if missing so the choice reaches save.
			tvGril.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (tperAddListEntity == null)
						tperAddListEntity = new TPerAddrListEntity();
					// perSex is the only sex state. The colours only show it, and save reads it
					// from tperAddListEntity.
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
			// Boy button, built the same way as the girl button.
			tvBoy = cssWit.BTN(laysex, wsex, cssWit.H, cssWit.F4, "#999999", 0,
					0, 0, 0);
			tvBoy.setTag("wsex");
			tvBoy.setText("男");
			tvBoy.setTextColor(Color.parseColor("#FF5177"));
			tvBoy.setBackgroundResource(R.drawable.bg_sex_style);
			mGradBoy = (GradientDrawable) tvBoy.getBackground();
			mGradBoy.setColor(Color.parseColor("#999999"));
			// Mirrors the girl button: 0 → 1, 2 → 1 (girl cleared), 1 → 0, with per_sex_value 男, 男
			// or 未知.
			tvBoy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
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
			// Only other cards can open the distance test. Its result comes back as request 111
			// with a "range" extra.
			if (isMyself != 1)
				tvFar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						redictToActivity(NetworkDisTestActivity.class, 111);
					}
				});
			// Defaults to "100", the same value save uses when the field is empty.
			etContactsKm = cssWit.delEditText(laysex, wwss, cssWit.H,
					cssWit.F4, "", "100", InputType.TYPE_CLASS_NUMBER, 2);
			etContactsKm.setTag("wwss");
			etContactsKm.setId(R.id.per_contacts_km);
			etContactsKm.setGravity(Gravity.CENTER);
			// Editable only for other cards. The own card shows the value but cannot change it.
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

					// Clamps the typed distance. Above 120 resets to 100 and below 1 becomes 1, so
					// "130" turns into "100" and "0" into "1", while 1 to 120 stay. Text that is
					// not a number is ignored by the catch.
					@Override
					public void afterTextChanged(Editable s) {
						try {
							// An empty field is left alone, so the user can clear it and type
							// again.
							if (!TextUtils.isEmpty(s.toString())) {
								// setText inside this callback runs the watcher again, but the
								// clamped value is in range, so the second pass changes nothing.
								int num = Integer.parseInt(s.toString());
								// The cut-off (120) and the reset value (100) differ: any value
								// over the limit falls back to the default.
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
			// Twelve labelled fields. texts, hints and idPhones share the same indexes.
			String[] texts = { "首拨手机", "手机", "备用手机", "家庭电话", "工作电话", "传真",
					"E-mail", "工作E-mail", "QQ", "微信", "驿站", "其它链接" };
			// Thirteen ids for twelve fields. The extra per_address entry lets idPhones[i + 1]
			// give the last field (other link) a next-focus target without reading past the end.
			int[] idPhones = { R.id.per_phone0, R.id.per_phone1,
					R.id.per_phone2, R.id.per_home_tel, R.id.per_unit_tel,
					R.id.per_fax, R.id.per_email, R.id.per_email2, R.id.per_qq,
					R.id.per_webchat, R.id.per_stage, R.id.per_other_url,
					R.id.per_address };
			// Default label colour; the loop resets it on each pass.
			int color = Color.parseColor("#FFAADD");
			String[] hints = { "请输入号码", "请输入号码", "请输入号码", "请输入号码", "请输入号码",
					"请输入号码", "请输入E-mail", "请输入E-mail", "请输入QQ", "请输入微信号",
					"请输入驿站", "请输入其它链接" };
			// Each pass appends one label and one field to absLayoutEdit, in this order.
			for (int i = 0; i < texts.length; i++) {
				String strText = texts[i];
				String strHint = hints[i];
				int id = idPhones[i];
				// Each field's next focus is the following id, so the IME "next" key walks the
				// list.
				int nextId = idPhones[i + 1];
				color = Color.parseColor("#FFAADD");
				int inputType = InputType.TYPE_CLASS_TEXT;
				// Indexes 0 to 5 are phone numbers (blue label, phone keyboard), 6 and 7 email, 8
				// phone keyboard, 10 and 11 URI. Index 9 keeps plain text and the pink label.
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
				// Every card except a brand-new one pre-fills from the main row.
				if (perId != 0) {
					switch (i) {
					case 0:
						// A stored "0" in the first three phones shows as empty. "0" is the
						// user-phone placeholder save writes when no number exists.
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
				// The field is C31T2 wide, tagged so rotation can resize it, and scroll-aware
				// (last argument true).
				newEditItems(id, nextId, strText, strHint, color, inputType,
						edText, cssWit.C31T2, "C31T2", true);
			}
			// Address label, same width and height as the phone labels.
			TextView textview = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			textview.setTag("B31");
			textview.setText("住址");
			textview.setTextColor(Color.parseColor("#000000"));
			// Region picker. The text "请选择" means nothing chosen, and save checks for it to decide
			// how to store the address.
			sprAddress = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, null, null, false, 0, false);
			sprAddress.setTag("C31T2");
			sprAddress.setTextValue("请选择");
			// Hides the keyboard only after the wheel is shown.
			sprAddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The wheel is made on first tap with the current text and sprAddress, then
					// reused.
					if (wpAddress == null)
						wpAddress = new WheelPopupAddress(NewCardActivity.this,
								sprAddress, sprAddress.getTextValue());
					wpAddress.showAtLocation(linLayout, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					closeKeyBoard();
				}
			});
			// Detail address. Its next focus is the company name.
			etAddress = cssWit.delEditText(absLayoutEdit, cssWit.A1T2,
					cssWit.H, cssWit.F4, "请输入详细住址", "", InputType.TYPE_CLASS_TEXT,
					0);
			etAddress.setTag("A1T2");
			etAddress.setId(R.id.per_address);
			etAddress.setNextFocusDownId(R.id.per_unit_name);
			// 放置商标和公司名称
			imgLogo = cssWit.IMG(absLayoutEdit, widthImg, widthImg, 0, 0, 0, 0,
					ScaleType.FIT_XY);
			// Logo picker; the result comes back as request 2.
			imgLogo.setTag("imgUnit");
			imgLogo.setImageResource(R.drawable.abk);
			// Uses strMd5Unit for the own card, otherwise the current logo path.
			imgLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewCardActivity.this,
							PhotoTypeActivity.class);
					// Same rule as the portrait: fixed file name for the own card, current path
					// for others.
					if (isMyself == 1)
						intent.putExtra("fileName", strMd5Unit);
					else
						intent.putExtra("fileName", pathLogo);
					startActivityForResult(intent, 2);
				}
			});
			// The unit block is the full A11 width minus the logo and one M gap, for example 600 −
			// 120 − 10 = 470.
			int widthUnitLay = cssWit.A11 - widthImg - M;
			absLayoutUnit = new AbsoluteLayout(mContext);
			absLayoutUnit.setLayoutParams(new LinearLayout.LayoutParams(
					widthUnitLay, widthImg));
			// Company-name autocomplete. Its suggestions are distinct names already stored in the
			// database.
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
			// Starts empty; the text watcher fills it.
			arrListComp = new ArrayList<FaceText>();
			myCompAdapter = new CompSprAdapter(mContext, arrListComp);
			spUnitName.setAdapter(myCompAdapter);
			// Suggestions appear after one typed character.
			spUnitName.setThreshold(1);
			spUnitName
			.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					// The chosen suggestion's text replaces the field.
					String val = ((FaceText) ((Adapter) parent
							.getAdapter()).getItem(position)).text;
					spUnitName.setText(val);
					// Picking a suggestion fills the short name (first 6 characters) and the short
					// pinyin only when they are empty. Leaving the field, below, overwrites them
					// instead. A 9-character name gives its first 6.
					if (etUnitShorName.getTextValue().equals("")) {
						if (val.length() > 6)
							etUnitShorName.setText(val.substring(0,
									6));
						else
							etUnitShorName.setText(val);
					}
					// The short pinyin uses the short name just set, not the full name.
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
						// An empty text first clears the list. The query below with "%%" then
						// matches every stored name, so the list refills with all of them.
						if (s.toString().equals("")) {
							if (arrListComp != null) {
								arrListComp.clear();
								myCompAdapter.notifyDataSetChanged();
							}
						}
						// Every change re-queries distinct per_unit_name LIKE %text%. Errors are
						// ignored, and the old list stays.
						List<DbModel> arr = dbUtils.findDbModelAll(Selector
								.from(TPerAddrListEntity.class)
								.select("distinct per_unit_name")
								.where("per_unit_name", "like",
										"%" + s.toString() + "%"));
						// No match leaves the previous suggestions in place.
						if (arr != null && arr.size() > 0) {
							if (arrListComp == null) {
								arrListComp = new ArrayList<FaceText>();
							} else {
								arrListComp.clear();
							}
							// FaceText ids are positions in this result.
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
			// Leaving the name field regenerates the English name, short name and short pinyin
			// from it, overwriting what was there.
			spUnitName
					.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							try {
								// Runs only on focus loss, not on gain.
								if (!hasFocus) {
									String val = spUnitName.getTextValue();
									// 英文处理，切割部门
									String strEnglish = "";
									// StrEnglishTop is the part of the name still left after known
									// suffixes are cut off.
									String StrEnglishTop = val;
									int n = 0;
									// Suffixes are peeled in strTrant order. For "X有限公司": 有限公司 is
									// found at index 1, strEnglish becomes " Co.,Ltd" and the
									// remainder "X"; 公司 then no longer matches. Any later match is
									// put in front of strEnglish. With no match, the whole name is
									// converted. Otherwise the result is the remainder's English
									// name plus " " plus the suffixes, which gives two spaces
									// before Co.,Ltd here.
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
									// Short name is the first 6 characters, for example "ABCDEFGH"
									// → "ABCDEF". The pinyin is then taken from it and
									// upper-cased.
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
			// Unit English name, the target of the automatic conversion above.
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
			// Short name; its next field is the short pinyin.
			etUnitShorName.setTag("A21T2");
			etUnitShorName.setId(R.id.per_unit_short_name);
			etUnitShorName.setNextFocusDownId(R.id.per_unit_short_py);
			// Uses the email input variation, so the keyboard offers letters without
			// auto-capitalising.
			etUnitShorPY = cssWit.delEditText(absLayoutEdit, cssWit.A21T2,
					cssWit.H, cssWit.F4, "请输入单位简拼", "",
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
			etUnitShorPY.setTag("A21T2");
			etUnitShorPY.setId(R.id.per_unit_short_py);
			// Next focus jumps to the web field built after the dropdowns.
			etUnitShorPY.setNextFocusDownId(R.id.per_web);

			// Industry label, followed by its dropdown.
			TextView tvIndustry = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			tvIndustry.setTag("B31");
			tvIndustry.setTextColor(Color.parseColor("#000000"));
			tvIndustry.setText("行业");
			// 24 industries. Only the first six have their own department and position lists.
			String[] sprIndustryItems = "公务,科教,医卫,金融,餐宿,商贸,服务,制造,IT,设计,传媒,娱乐,农业,矿业,材料,运输,建筑,工艺,维修,中介,家政,法务,军警,学生"
					.split(",");
			// ids is the shared 0 to 69 array, so an item's select id is its position.
			sprIndustry = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, sprIndustryItems, ids, true, 15,
					true);
			sprIndustry.setTag("C31T2");
			sprIndustry.setTextValue("请选择行业");

			// 部门职务赋初值
			int sprDeptIndex = 6;
			// The department and position lists are chosen from the stored industry: 公务 to 商贸 give
			// 0 to 5, and anything else, including empty or a new card, gives 6. For example 医卫
			// picks strDats[2] and strPosits[2].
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
			// The lists are picked once, right here, from the index worked out above.
			String[] sprDepartmentNameItems = strDats[sprDeptIndex].split(",");
			// Assigned to the static field, so each newly built page 0 replaces the previous one.
			sprDepartmentName = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.A21, cssWit.H, sprDepartmentNameItems, ids, true,
					13, true);
			sprDepartmentName.setTag("A21");
			sprDepartmentName.setTextValue("请选择部门");

			// Position list from the same index, so department and position always belong to one
			// industry group.
			String[] sprJobNameItems = strPosits[sprDeptIndex].split(",");
			sprJobName = new MySprinnerDownView(this, absLayoutEdit, cssWit.A21,
					cssWit.H, sprJobNameItems, ids, true, 14, true);
			sprJobName.setTag("A21");
			sprJobName.setTextValue("请选择职务");
			// One field (web). Its next focus is fixed to the unit address.
			String[] strUntis = { "网址" };
			String[] strUnitMsg = { "请输入单位网址" };
			int[] idsunit = { R.id.per_web };
			for (int i = 0; i < strUntis.length; i++) {
				String strText = strUntis[i];
				String strHint = strUnitMsg[i];
				int id = idsunit[i];
				// The single field's next focus is the work address, not an index from an array.
				int nextId = R.id.per_unit_address;
				color = Color.parseColor("#99EEFF");
				int inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI;
				String edText = "";
				// Same pre-fill rule as the phone fields.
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

			// Work-address label and region picker, handled the same way as the home address.
			TextView tvUnitAddress = cssWit.BTN(absLayoutEdit, cssWit.B31,
					cssWit.H, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
			tvUnitAddress.setTag("B31");
			tvUnitAddress.setTextColor(Color.parseColor("#000000"));
			tvUnitAddress.setText("工作地址");
			// "请选择" means no region, and save checks for it.
			sprUnitAddress = new MySprinnerDownView(this, absLayoutEdit,
					cssWit.C31T2, cssWit.H, null, null, false, 0, false);
			sprUnitAddress.setTag("C31T2");
			sprUnitAddress.setTextValue("请选择");
			sprUnitAddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The wheel is created on first tap and reused. Errors while showing it
						// are ignored.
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
			// Detail work address. Its next focus is the business text.
			etUnitAddress = cssWit.delEditText(absLayoutEdit, cssWit.A1T2,
					cssWit.H, cssWit.F4, "请输入详细地址", "",
					InputType.TYPE_CLASS_TEXT, 0, false);
			etUnitAddress.setTag("A1T2");
			etUnitAddress.setId(R.id.per_unit_address);
			// Next focus goes to the multi-line business field.
			etUnitAddress.setNextFocusDownId(R.id.per_memo);
			// 描述
			etBusinessName = cssWit.delEditText(absLayoutEdit, cssWit.A11,
					cssWit.H * 2, cssWit.F4, "请输入商务信息", "",
					InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, false);
			// 2H high, multi-line with wrapping, text starting at the top left.
			etBusinessName.setTag("A11H2");
			etBusinessName.setId(R.id.per_memo);
			etBusinessName.setPadding(M, M, M, M);
			etBusinessName.setGravity(Gravity.LEFT | Gravity.TOP);
			// Single-line mode off and horizontal scrolling off, so long text wraps inside the 2H
			// box.
			etBusinessName.setSingleLine(false);
			etBusinessName.setHorizontallyScrolling(false);
			// Swipe hint line at the bottom of page 0.
			TextView tvMsgLin = cssWit.textF(absLayoutEdit, cssWit.A11,
					cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLin.setTag("A11");
			tvMsgLin.setText("左滑进入下一页");
			// Called after every page-0 child has been added.
			divAbso.divlayout(absLayoutEdit, M, M, cssWit.CW);
			layoutEditBody.addView(absLayoutEdit);
			// Pre-fill runs for any card except a brand-new one. A new card only receives the
			// phone from the intent, in the else branch.
			if (perId != 0) {
				// The card's group string also goes into the static formValue, which save writes
				// back unchanged as per_group.
				formValue = tperAddListEntity.getPerGroup();
				// Only other people's cards have the bar that shows the group.
				if (isMyself == 0 && !TextUtils.isEmpty(formValue)) {
					String strGroup = formValue;
					// Only the first comma-separated group is shown.
					if (formValue.contains(","))
						strGroup = formValue.split(",")[0];
					// The group must split on "-" into exactly three parts. The first two show as
					// the relation and the third as the collection label, so "a-b-c,d-e-f" shows
					// "a-b" and "c". Limit -1 keeps empty parts, so "a-b-" still counts as three.
					String[] sg = strGroup.split("-", -1);
					if (sg.length == 3) {
						tvGroup.setText(sg[0] + "-" + sg[1]);
						tvCollection.setText(sg[2]);
					}
				}
				etEnglishName.setText(tperAddListEntity.getPerEnglishName());
				// A stored surname wins. Otherwise the full name is split after its first
				// character, so "ABC" gives surname "A" and given name "BC".
				if (!TextUtils.isEmpty(tperAddListEntity.getPerLastName())) {
					etSurName.setText(tperAddListEntity.getPerLastName());
					etName.setText(tperAddListEntity.getPerFirstName());
				} else if (!TextUtils.isEmpty(tperAddListEntity
						.getPerFullName())) {
					etSurName.setText(tperAddListEntity.getPerFullName()
							.substring(0, 1));
					etName.setText(tperAddListEntity.getPerFullName()
							.substring(1, tperAddListEntity.getPerFullName()
									.length()));
				}
				// Only the colour is restored here. perSex itself stays on tperAddListEntity,
				// where the sex buttons and save read it.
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
					// pathPhoto starts as the stored portrait, so save keeps it when no new photo
					// is picked.
					pathPhoto = tperAddListEntity.getPerPortrait();
					// Section 1 of getImgBitmap, with the card's sex passed in.
					String strPhoto = UIControlUtil.getImgBitmap(1, pathPhoto,
							tperAddListEntity.getPerSex(), getResources(), this);
					// An empty result means the value is treated as a numeric system contact id,
					// and that contact's photo is decoded from the contacts provider.
					if (TextUtils.isEmpty(strPhoto)) {
						// A non-numeric value throws here. The catch leaves the default image.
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
				// The stored distance overwrites the default "100". The watcher above clamps it.
				etContactsKm.setText(tperAddListEntity.getPerRange() + "");
				// 加载商标
				pathLogo = tperAddListEntity.getPerUnitLog();
				// Section 2 of getImgBitmap, sex 0; the result is handed straight to the image
				// loader.
				String strLogo = UIControlUtil.getImgBitmap(2, pathLogo, 0,
						getResources(), this);
				imageLoader.displayImage(strLogo, imgLogo, options);
				// Company fields are restored as plain text. Setting spUnitName's text also fires
				// its watcher, which queries suggestions.
				spUnitName.setText(tperAddListEntity.getPerUnitName());
				etUnitsEnglishName.setText(tperAddListEntity
						.getPerUnitEnglishName());
				etUnitShorName.setText(tperAddListEntity.getPer_unit_short_name());
				etUnitShorPY.setText(tperAddListEntity.getPer_unit_py());
				// Empty stored values show the placeholder text, which save maps back to "".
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
				// Stored addresses are region + "@@" + detail. The split uses limit -1, so "A@@"
				// still gives two parts. Without "@@", the whole value is the detail.
				String strAddress = tperAddListEntity.getPerAddress();
				// Only a value that contains "@@" fills the region picker.
				if (!TextUtils.isEmpty(strAddress)
						&& strAddress.contains("@@")) {
					String[] stra = strAddress.split("@@", -1);
					sprAddress.setTextValue(stra[0]);
					etAddress.setText(stra[1]);
				} else
					etAddress.setText(strAddress);
				// Work address, same rule as the home address.
				String strUnitAddress = tperAddListEntity.getPerUnitAddress();
				if (!TextUtils.isEmpty(strUnitAddress)
						&& strUnitAddress.contains("@@")) {
					String[] stra = strUnitAddress.split("@@", -1);
					sprUnitAddress.setTextValue(stra[0]);
					etUnitAddress.setText(stra[1]);
				} else
					etUnitAddress.setText(strUnitAddress);
			} else {
				// New card: only the first phone is filled, from the "telNum" extra.
				DeletableEditText dAbso_e = (DeletableEditText) absLayoutEdit
						.findViewById(R.id.per_phone0);
				dAbso_e.setText(getIntent().getStringExtra("telNum"));
			}
			break;
		case 1:
			// Page 1: identity, party, education, occupation, bank and acquaintance details.
			svTwo = (ScrollView) view.findViewById(R.id.scroll_view);
			svTwo.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			// Page 1 form; every field below is added to it in order.
			absLayoutAboutInfo = new AbsoluteLayout(mContext);
			absLayoutAboutInfo.setPadding(M, M, M, M);
			// 获取身份证
			etIdCard = cssWit.delEditText(absLayoutAboutInfo, cssWit.C31T2,
					cssWit.H, cssWit.F4, "输入身份证或护照号码", "",
					InputType.TYPE_CLASS_TEXT, 0);
			// ID field, tagged C31T2 for rotation.
			etIdCard.setTag("C31T2");
			// Items are split on "、".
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
			// 58 entries, starting with 未知 and ending with 其他.
			String[] sprNationItems = { "未知", "汉族", "壮族", "满族", "回族", "苗族",
					"维吾尔族", "土家族", "彝族", "蒙古族", "藏族", "布依族", "侗族", "瑶族",
					"朝鲜族", "白族", "哈尼族", "哈萨克族", "黎族", "傣族", "畲族", "傈僳族",
					"仡佬族", "东乡族", "高山族", "拉祜族", "水族", "佤族", "纳西族", "羌族",
					"土族", "仫佬族", "锡伯族", "柯尔克孜族", "达斡尔族", "景颇族", "毛南族",
					"撒拉族", "布朗族", "塔吉克族", "阿昌族", "普米族", "鄂温克族", "怒族",
					"京族", "基诺族", "德昂族", "保安族", "俄罗斯族", "裕固族", "乌孜别克族",
					"门巴族", "鄂伦春族", "独龙族", "塔塔尔族", "赫哲族", "珞巴族", "其他" };
			// Each dropdown gets the shared ids array, so its select id is the item position.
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
			// Scene and introducer exist only for other people's cards. Save and pre-fill check
			// the same condition before touching them.
			if (isMyself != 1) {
				TextView tvScene = cssWit.BTN(absLayoutAboutInfo, cssWit.B31,
						cssWit.H, cssWit.F4, "#55FF55", 0, 0, 0, 0);
				tvScene.setTag("B31");
				tvScene.setTextColor(Color.parseColor("#222222"));
				tvScene.setText("认识途径");
				String[] sprSceneItems = { "经人介绍", "学习培训", "共同工作", "业务过程",
						"聚会聚餐", "文体娱乐", "旅途偶遇", "网络", "其它" };
				// "请选择" means no scene, and save stores it as "".
				sprScene = new MySprinnerDownView(this, absLayoutAboutInfo,
						cssWit.C31T2, cssWit.H, sprSceneItems, ids, true, 0,
						true);
				sprScene.setTag("C31T2");
				sprScene.setTextValue("请选择");
				// Row that holds the introducer field and a picker button.
				LinearLayout layPerson = cssWit.listA(absLayoutAboutInfo,
						cssWit.A1T2, cssWit.H, 0);
				layPerson.setTag("A1T2");
				// The introducer is free text, or filled from SelectCardsActivity (request 5) with
				// full names joined by commas.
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
				// Opens the card picker. Its JSON result is turned into names in onActivityResult.
				imgCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						redictToActivity(SelectCardsActivity.class, 5);
					}
				});
			}
			// 描述
			etRemake = cssWit.delEditText(absLayoutAboutInfo, cssWit.A11,
					cssWit.H, cssWit.F4, "请输入其它", "", InputType.TYPE_CLASS_TEXT, 0);
			// Memo field; save writes it as per_memo on the main row.
			etRemake.setTag("A11");
			// Added before the hint line and layout call, which work on this form.
			layoutEditBody.addView(absLayoutAboutInfo);
			TextView tvMsgLinTwo = cssWit.textF(absLayoutAboutInfo, cssWit.A11,
					cssWit.H, cssWit.F3, "#eeeeee", 0, 0, 0, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			tvMsgLinTwo.setTag("A11");
			tvMsgLinTwo.setText("左滑进入下一页，右滑进入上一页");
			// Called after all page-1 children are added.
			divAbso.divlayout(absLayoutAboutInfo, M, M, cssWit.CW);
			// All page-1 pre-fill, including scene, introducer and memo from the main row, runs
			// only when a privacy row exists.
			if (perId != 0) {
				// Without a privacy row, every page-1 field keeps its placeholder.
				if (priEntity != null) {
					etIdCard.setText(priEntity.getPerIdent());
					etAncestral.setText(priEntity.getPerAncestral());
					etRegisteredAddress
							.setText(priEntity.getPerCensusAddr());
					// An empty stored value shows the placeholder. Save maps each placeholder back
					// to "".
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
					// Scene and introducer come from the main row, not the privacy row, but are
					// restored inside this privacy block.
					if (isMyself != 1) {
						if (TextUtils.isEmpty(tperAddListEntity.getPer_scene()))
							sprScene.setTextValue("请选择");
						else
							sprScene.setTextValue(tperAddListEntity
									.getPer_scene());
						etPerson.setText(tperAddListEntity
								.getPer_introducer());
					}
					// Free-text fields are copied as stored.
					etStrong.setText(priEntity.getPerSpeciality());
					etBankCount.setText(priEntity.getPerBankCount());
					etAlipay.setText(priEntity.getPerAlipay());
					// The memo is restored only when non-empty.
					if (!TextUtils.isEmpty(tperAddListEntity.getPerMemo()))
						etRemake.setText(tperAddListEntity.getPerMemo());
				}
			}
			break;
		case 2:
			// 经历
			svThree = (ScrollView) view.findViewById(R.id.scroll_view);
			// Page 2: education, job and other experience, each a title bar plus a container of
			// rows.
			svThree.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			// Vertical stack: title, rows, title, rows, title, rows, hint.
			linLayoutExperience = new LinearLayout(mContext);
			linLayoutExperience
					.setPadding(M, M, M, M);
			linLayoutExperience.setOrientation(LinearLayout.VERTICAL);
			// Fills the page body in both directions.
			LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			linLayoutExperience.setLayoutParams(ppp);
			// 教育经历
			absTeachTitInfo = new AbsoluteLayout(mContext);
			// Section caption, CW − 6M wide and 3M high, tagged "tit".
			TextView tvTeachTitle = cssWit.textF(absTeachTitInfo, cssWit.CW
					- M * 6, M * 3, cssWit.F5, "#ffffff", 0, 0,
					0, 0, Gravity.LEFT);
			tvTeachTitle.setTag("tit");
			tvTeachTitle.setText("教育经历:");
			TextView tvTeachAdd = cssWit.BTN(M * 3, M * 3, 0);
			tvTeachAdd.setTag("add");
			tvTeachAdd.setBackgroundResource(R.drawable.ae0);
			// Adds an empty row to the education container.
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
			// Container ids are fixed. Save walks their descendants to rebuild rows, so each row's
			// field ids must stay unique to its section.
			absTeachExperienceInfo.setId(R.id.teacherLayout);
			absTeachExperienceInfo.setPadding(0, M, 0, 0);
			// Stored rows each get a row. Otherwise one empty row, so a section never starts
			// empty.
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
			// The top padding separates the job caption from the education rows above.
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
			// Job rows go here. The save walk starts a new job entity at each departmentTitle
			// inside it.
			absDepartMentInfo.setId(R.id.departmentLayout);
			absDepartMentInfo.setPadding(0, M, 0, 0);
			// Same rule as education: stored rows or one blank row.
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
			// Other-experience rows go here.
			absOthersExp.setId(R.id.otherLayout);
			absOthersExp.setPadding(0, M, 0, 0);
			// Same rule: stored rows or one blank row.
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
			// Added after every section so the page order is fixed.
			layoutEditBody.addView(linLayoutExperience);
			break;
		case 3:
			// 个性
			svFour = (ScrollView) view.findViewById(R.id.scroll_view);
			// Page 3: personal details, sizes, tastes, habits and hobbies.
			svFour.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					closeKeyBoard();
					return false;
				}
			});
			// Vertical stack of the page-3 sections.
			linLayoutIndividuality = new LinearLayout(mContext);
			linLayoutIndividuality.setPadding(M, M, M, M);
			linLayoutIndividuality.setOrientation(LinearLayout.VERTICAL);
			absLayoutTitt = new AbsoluteLayout(mContext);
			// Local column for nickname and birthday; it hides the activity's root field of the
			// same name.
			LinearLayout linLayout;
			// Own card: life and social photos take two B51 squares, and the nickname/birthday
			// column narrows to C52. Others get a full-width A11 column.
			if (isMyself == 1) {
				imgLife = cssWit.RoundImg(absLayoutTitt, cssWit.B51,
						cssWit.B51, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
				imgLife.setTag("imgphoto");
				// Default image, loaded through the image loader from a drawable URI.
				String strLife = "drawable://" + R.drawable.bgmy;
				imageLoader.displayImage(strLife, imgLife, options);
				// Life photo picker with the fixed life file name; the result comes back as
				// request 3.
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
				String strWord = "drawable://" + R.drawable.bgmy;
				imageLoader.displayImage(strWord, imgWord, options);
				// Social photo picker with the fixed word file name; the result comes back as
				// request 4.
				imgWord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCardActivity.this,
								PhotoTypeActivity.class);
						intent.putExtra("fileName", strMd5Word);
						startActivityForResult(intent, 4);
					}
				});
				// The column is 8M high: nickname 4M − 1, a 1px line, then birthday 4M.
				linLayout = cssWit.listA(absLayoutTitt, cssWit.C52,
						M * 8, 1);
				// Nickname. Save accepts it in place of a surname.
				etCall = cssWit.delEditText(linLayout, cssWit.C52, M * 4
						- 1, cssWit.F4, "昵称或称呼", "", InputType.TYPE_CLASS_TEXT, 0);
				cssWit.BTN(linLayout, cssWit.C52, 1, 0, "#00000000", 0, 0, 0,
						0);
				sprBarthday = new MySprinnerDownView(this, linLayout,
						cssWit.C52, M * 4, null, null, false, 0, false);
			} else {
				// Same column at full width for other cards.
				linLayout = cssWit.listA(absLayoutTitt, cssWit.A11, M
						* 8, 1);
				etCall = cssWit.delEditText(linLayout, cssWit.A11, M * 4
						- 1, cssWit.F4, "昵称或称呼", "", InputType.TYPE_CLASS_TEXT, 0);
				cssWit.BTN(linLayout, cssWit.A11, 1, 0, "#00000000", 0, 0, 0, 0);
				sprBarthday = new MySprinnerDownView(this, linLayout,
						cssWit.A11, M * 4, null, null, false, 0, false);
			}
			// Tags "lay", "call" and "barthday" let rotation pick C52 or A11 by mode.
			linLayout.setTag("lay");
			etCall.setBackgroundResource(R.drawable.bg_et_style_two);
			etCall.setPadding(M, 0, 0, 0);
			etCall.setTag("call");
			// 1px line after the birthday.
			cssWit.BTN(linLayout, -1, 1, 1, "#00000000", 0, 0, 0, 0);// 下划TextView
			// Zodiac and constellation items; their select ids are positions in the shared ids
			// array.
			String[] sprZodiacItems = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊",
					"猴", "鸡", "狗", "猪" };
			String[] sprConstellationItem = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
					"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
					"射手座" };
			// Save reads this dropdown's date value, not its label.
			sprBarthday.setTag("barthday");
			sprBarthday.setTextValue("请选择生日");

			// The birthday wheel is created once, seeded with the stored date value, and given the
			// zodiac and constellation dropdowns built a few lines below. The listener only runs
			// on tap, and by then they exist.
			sprBarthday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeKeyBoard();
					// The wheel is kept in wpBirthday so rotation can refresh it.
					if (wpBirthday == null)
						wpBirthday = new WheelViewTime(NewCardActivity.this,
								sprBarthday, sprZodiac, sprConstellation,
								sprBarthday.getDateValue(), 1, false);
					wpBirthday.showAtLocation(
							(View)findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// Zodiac dropdown. Its select id is written as per_zodiac at save.
			sprZodiac = new MySprinnerDownView(this, absLayoutTitt, cssWit.A21,
					cssWit.H, sprZodiacItems, ids, true, 5, false);
			sprZodiac.setTag("A21");
			sprZodiac.setTextValue("请选择生肖");
			// -1 is the value pre-fill treats as "no stored choice", so a fresh card starts
			// unselected.
			sprZodiac.setSelectId(-1);
			sprConstellation = new MySprinnerDownView(this, absLayoutTitt,
					cssWit.A21, cssWit.H, sprConstellationItem, ids, true, 6,
					false);
			sprConstellation.setTag("A21");
			sprConstellation.setTextValue("请选择星座");
			sprConstellation.setSelectId(-1);
			// Mottos are split on "##" because several contain Chinese commas.
			String[] sprMottoItems = ("永不放弃##我永远是最棒的##成长比成功更重要##跟别人过不去就是跟自己过不去"
					+ "##人生没有彩排，每一天都是现场直播。##走自己的路，让别人去喊加油吧！##自得其乐，善于娱乐"
					+ "，知足常乐，助人为乐。##有志者，事竟成；苦心人，天不负。##精诚所至，金石为开。"
					+ "##从哪里跌倒，从哪里爬起。##路，是自己走出来的；机会是自己创造出来的。##人人为我，"
					+ "我为人人。##总想赢者必输，不怕输者必赢。##我们必须拿我们所有的，去换我们所没有的。")
					.split("##");
			// Placeholder 请选择座右铭 maps to "" at save.
			sprMotto = new MySprinnerDownView(this, absLayoutTitt, cssWit.A11,
					cssWit.H, sprMottoItems, ids, true, 16, true);
			sprMotto.setTag("A11");
			sprMotto.setTextValue("请选择座右铭");
			sprMotto.setSelectId(-1);
			// Purpose items are split on the Chinese comma.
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
			// Giving-field items are split on the Chinese comma.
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
			// Marriage is restored by select id; the placeholder maps to "".
			String[] sprMaryItems = { "未婚", "恋爱中", "已婚", "离异", "丧偶" };
			// Label plus dropdown pairs for marriage, children and enneagram.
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
			// Called after all top-block children are added.
			divAbso.divlayout(absLayoutTitt, M, M, cssWit.CW);
			// Top block first, then the sections below in call order.
			linLayoutIndividuality.addView(absLayoutTitt);
			// The order of these calls is the order of the sections on the page.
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
			// Empty padded block before the hint line.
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

			// Pre-fill for any card except a new one.
			if (perId != 0) {
				if (isMyself == 1) {
					// Life and social photos are reloaded only for the own card. pathLife and
					// pathWord keep the stored values, so save keeps them when no new photo is
					// picked.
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
				// An empty nickname leaves the hint showing.
				if (!TextUtils.isEmpty(tperAddListEntity.getPerNickName()))
					etCall.setText(tperAddListEntity.getPerNickName());
				// Social pre-fill needs a loaded or parsed social row.
				if (socEntity != null) {
					// -1 means no stored choice, and the dropdown stays unselected.
					if (socEntity.getPerZodiac() != -1)
						sprZodiac.setSelectId(socEntity.getPerZodiac());
					if (socEntity.getPerConstellation() != -1)
						sprConstellation.setSelectId(socEntity
								.getPerConstellation());
					// A birthday may be "date@@label". The whole string becomes the date value and
					// only the part after "@@" is shown, so "X@@Y" shows "Y".
					String strBirthday = socEntity.getPerBirthday();
					// An empty birthday keeps the placeholder.
					if (!TextUtils.isEmpty(strBirthday)) {
						sprBarthday.setDateValue(strBirthday);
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
					// Marriage and children are restored by select id, the others by text.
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


	// Builds the title bar: a back button, four page titles and the save button, which holds the
	// whole save process.
	private void createTitle() {
		abslay = new AbsoluteLayout(mContext);
		// Back closes the editor without saving.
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
		// Four titles, one per page, in page order.
		String[] strItems = "联络、简介、 经历、个性".split("、");
		for (int i = 0; i < strItems.length; i++) {
			// Title i switches to page i.
			TextView tv = newTitleItem(strItems[i], i);
			tv.setTag("tv");
			abslay.addView(tv);
			arrListTitleItems.add(tv);
		}
		// 添加保存按钮
		TextView tvOk = cssWit.BTN(M * 6, cssWit.H, cssWit.F4, 0, 0, 0, 0);
		// Tagged "btn", so rotation gives it 6M.
		tvOk.setTag("btn");
		tvOk.setBackgroundColor(Color.parseColor("#50000000"));
		tvOk.setText("保存");
		// Save: validate on the UI thread, then do every database and network step on a new
		// thread.
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A card needs a surname or a nickname. A given name alone is not enough.
				if (TextUtils.isEmpty(etSurName.getTextValue())
						&& TextUtils.isEmpty(etCall.getTextValue())) {
					ShowToast("姓或昵称不能为空");
				} else {
					// The first phone is found by id inside page 0.
					DeletableEditText etPhone = (DeletableEditText) absLayoutEdit.findViewById(R.id.per_phone0);
					// Duplicate check only for a new card of someone else that has a surname and a
					// first phone. The same full name (surname + given name) and the same
					// per_phone0 stops the save. A database error skips the check.
					if (isMyself == 0 && perId == 0 && !TextUtils.isEmpty(etSurName.getTextValue()) && !TextUtils.isEmpty(etPhone.getTextValue())) {
						try {
							// Full name is compared as surname + given name with no separator, the
							// same way save builds it.
							TPerAddrListEntity ent= dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_full_name", "=", etSurName.getTextValue()+etName.getTextValue()).and("per_phone0", "=", etPhone.getTextValue()));
							if (ent != null) {
								ShowToast("名录已存在");
								return;
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					// The dialog appears on the UI thread. The worker reaches the UI only through
					// mHandler, apart from setResult and sendBroadcast.
					loadDialog.show();
					// 启动线程,避免不响应
					new Thread(new Runnable() {
						// The worker thread keeps the UI responsive during the many writes.
						@Override
						public void run() {
							// The contact's rows are written in one transaction. An exception
							// before message 0 rolls them back and ends the save with message 2;
							// one after it leaves the rest of the card rebuild and uploads unsent.
							try {
								// One transaction covers every row this card writes.
								dbUtils.getDatabase().beginTransaction();
								// Fresh entities are filled from the widgets. Only ids and a few
								// server-side fields are copied from the loaded ones, so nothing
								// else from before reaches the database.
								TPerAddrListEntity entity = new TPerAddrListEntity();
								TPerPrivacyEntity tperPriacyEntity = new TPerPrivacyEntity();
								TPerSocialInforEntity tperSocialEntity = new TPerSocialInforEntity();
								TPerConsumeEntity consumeEntity = new TPerConsumeEntity();
								// Copied: the user phone and the per_addr_list, education, job and
								// other ids of the loaded card.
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
									// The privacy, social and consume ids are copied only when
									// those rows were loaded.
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
								// formValue is static, so the page 0 built most recently decides
								// this value.
								entity.setPerGroup(formValue);
								// 个人头像
								if (!TextUtils.isEmpty(pathPhoto)) {
									// Only a non-empty path is converted and stored; empty leaves
									// the entity default.
									entity.setPerPortrait(UIControlUtil.getImageWebOrHere(pathPhoto));
								}
								// 企业图标
								if (!TextUtils.isEmpty(pathLogo)) {
									// The logo follows the same rule.
									entity.setPerUnitLog(UIControlUtil.getImageWebOrHere(pathLogo));
								}
								// Names are read from the fields as typed.
								entity.setPerLastName(etSurName.getText().toString());
								// 名
								entity.setPerFirstName(etName.getText().toString());
								// 姓名
								String strFullName = etSurName.getText().toString()
										+ etName.getText().toString();
								// Full name is surname + given name with no separator. Both pinyin
								// forms are derived from it.
								entity.setPerFullName(strFullName);
								// 姓名首拼音
								entity.setPerPinyin(PinYin.getPYFisrt(strFullName));
								// 全拼音
								entity.setPer_pinyin_all(PinYin.getPinYin(strFullName));

								// 英文名
								entity.setPerEnglishName(etEnglishName.getText().toString());
								// Sex comes from the entity the sex buttons changed, not from any
								// widget.
								if (tperAddListEntity == null) {
									// 性别
									entity.setPerSex(0);
								} else {
									// 0, 1 or 2, as cycled by the buttons.
									entity.setPerSex(tperAddListEntity.getPerSex());
								}
								// 昵称
								entity.setPerNickName(etCall.getText().toString());
								// 处理姓为空的删选问题
								if (strFullName.equals("")) {
									// With no name at all, the nickname's getPYFisrt value takes
									// the place of the name's.
									entity.setPerPinyin(PinYin.getPYFisrt(etCall.getText().toString()));
								}
								// An empty distance saves as 100.
								if (!TextUtils.isEmpty(etContactsKm.getText().toString())) {
									entity.setPerRange(Integer.parseInt(etContactsKm.getText().toString()));
								} else {
									entity.setPerRange(100);
								}
								// Phone, email, chat and web fields are matched by view id among
								// page 0's child views, so the ids set while building decide which
								// column each value goes to.
								for (View view : UIControlUtil
										.getAllChildViews(absLayoutEdit)) {
									int vid = view.getId();
									String strValue = "";
									// Non-edit views give "", but only edit fields carry these
									// ids.
									if (view instanceof DeletableEditText) {
										strValue = ((DeletableEditText)view).getText().toString();
									}
									// Views with other ids are ignored.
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
									// detail alone is stored, as the loader reads it back.
									entity.setPerAddress(sprAddress
											.getTextValue().equals("请选择") ? etAddress.getTextValue()
													: sprAddress.getTextValue()
													+ "@@"
													+ etAddress.getTextValue());
								}
								// 单位地址
								if (!sprUnitAddress.getTextValue()
										.equals("请选择")
										|| !TextUtils.isEmpty(etUnitAddress
												.getTextValue())) {
									// Same region@@detail rule as the home address above.
									entity.setPerUnitAddress(sprUnitAddress
											.getTextValue().equals("请选择") ? etUnitAddress.getTextValue()
													: sprUnitAddress
													.getTextValue()
													+ "@@"
													+ etUnitAddress
													.getTextValue());
								}
								// 单位名称
								entity.setPerUnitName(spUnitName.getTextValue());
								// getPYFisrt of the full unit name, kept apart from the
								// user-edited per_unit_py, which is saved only when non-empty.
								entity.setPer_unit_py_short(PinYin.getPYFisrt(spUnitName.getTextValue()));
								// 单位简称
								entity.setPer_unit_short_name(etUnitShorName.getTextValue());
								// Scene and introducer exist only on other cards, so the own card
								// leaves them unset.
								if (isMyself != 1) {
									entity.setPer_introducer(etPerson.getTextValue());
									// The "请选择" placeholder is saved as "".
									entity.setPer_scene(sprScene.getTextValue()
											.equals("请选择") ? ""
													: sprScene.getTextValue());
								}
								// An empty short pinyin leaves per_unit_py at its default.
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
								// Private only for the own card.
								entity.setPerPrivate(isMyself == 1 ? 1 : 0);
								// Same value as set earlier, written again.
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
								// Life and social photos only overwrite when a path exists, so the
								// loaded ones persist.
								if (!TextUtils.isEmpty(pathLife)) {
									entity.setPer_portrait_life(pathLife);
								}
								// Same rule for the social photo.
								if (!TextUtils.isEmpty(pathWord)) {
									entity.setPer_portrait_social(pathWord);
								}
								// 用户手机号不是11位时取第一个非空号码
								if (entity.getUserphone().length() != 11) {
									// A user phone of exactly 11 characters is kept. Otherwise the
									// first non-empty of phone0, phone1 and phone2 is used, else
									// "0". For example, a user phone of "" with phone0 empty and
									// phone1 "X" gives "X".
									if (!TextUtils.isEmpty(entity.getPerPhone0())) {
										entity.setUserphone(entity.getPerPhone0());
									} else if (!TextUtils.isEmpty(entity.getPerPhone1())) {
										entity.setUserphone(entity.getPerPhone1());
									} else if (!TextUtils.isEmpty(entity.getPerPhone2())) {
										entity.setUserphone(entity.getPerPhone2());
									} else {
										entity.setUserphone("0");
									}
								}
								// Id of the main row, used as the foreign key of every row below.
								int perAddrListId = 0;
								// 判断是否为新增
								if (perId > 0) {
									// Existing row: it keeps its id and is updated in place.
									perAddrListId = perId;
									entity.setId(perId);
									// Updates the existing main row with the values just read.
									dbUtils.update(entity);
									// All its experience rows are deleted, since they are
									// re-inserted below from the widgets. This keeps removed rows
									// from surviving.
									dbUtils.delete(TPerExpJobEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									dbUtils.delete(TPerExpEducationEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									dbUtils.delete(TPerExpOtherEntity.class,
											WhereBuilder.b("per_addr_list_id",
													"=", perId));
									// Result 200 marks an update.
									setResult(200);
								} else {
									// saveBindingId inserts the row and writes the new id back
									// into entity, which the next line reads.
									dbUtils.saveBindingId(entity);
									// The new id becomes the foreign key for the related rows.
									perAddrListId = entity.getId();
									// Result 113 marks an insert.
									setResult(113);
								}

								// Privacy fields. Every dropdown placeholder is saved as "".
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
								// Job rows are rebuilt by walking the job container's child views
								// in the order returned. Each departmentTitle dropdown closes the
								// previous entity (saving it) and starts a new one, and the
								// following field ids fill it. This relies on each row's title
								// coming before its fields.
								TPerExpJobEntity expJobItem = null;
								// The walk covers every job row at once, so fields are told apart
								// by id only.
								List<View> listDeparts = UIControlUtil
										.getAllChildViews(absDepartMentInfo);
								// Views with ids not listed are skipped.
								for (View layItem : listDeparts) {
									switch (layItem.getId()) {
									// Start of a row.
									case R.id.departmentTitle:
										// 添加前面一条数据
										if (expJobItem != null) {
											// The previous row is saved once the next title is
											// reached.
											listExpJob.add(expJobItem);
											// Relation texts are collected into arrJobJson for the
											// own card's group list.
											dbUtils.saveBindingId(expJobItem);
											if (!TextUtils.isEmpty(expJobItem
													.getPer_job_relation())) {
												arrJobJson.add(expJobItem.getPer_job_relation());
											}
										}
										// The job type is the dropdown's shown text.
										expJobItem = new TPerExpJobEntity();
										// 职业履历标题
										expJobItem
										.setPerJobType(((MySprinnerDownView) layItem)
												.getTextValue());
										// 外键id
										expJobItem
										.setPer_addr_list_id(perAddrListId);
										// Each row carries the user guid and the main row id.
										expJobItem.setPer_user_guid(spUtil
												.getGuid());
										break;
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
										// The "年/月/日" placeholder means no date and is stored as
										// "".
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
									// The loop saves only when it meets the next title, so the
									// last row is saved here.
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
									// Only non-empty relation texts from the own card reach the 同事
									// group.
									if (arrJobJson.size() > 0) {
										saveGropJson("同事", arrJobJson);
									}
								}
								// 新增办学进修
								List<TPerExpEducationEntity> listExpEducation = new ArrayList<TPerExpEducationEntity>();
								// json列表
								ArrayList<String> arrTeacherJson = new ArrayList<String>();
								// Education rows are rebuilt by the same walk, started by
								// teacherTitle.
								TPerExpEducationEntity expEducaItem = null;
								// Only the education container is walked, so depBusiness, which
								// job and other rows use too, means the school honour here.
								List<View> listTeachs = UIControlUtil
										.getAllChildViews(absTeachExperienceInfo);
								// Each field id fills the current education entity.
								for (View layItem : listTeachs) {
									// Views with ids not listed are skipped.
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
										// New entity for each title.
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
									// Honour of the current education row.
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
									// Saves the last education row.
									listExpEducation.add(expEducaItem);
									dbUtils.saveBindingId(expEducaItem);
									if (!TextUtils.isEmpty(expEducaItem
											.getPer_school_relation())) {
										arrTeacherJson.add(expEducaItem
												.getPer_school_relation());
									}
								}
								// The own card adds its education relations to the 同学 group.
								if (isMyself == 1) {
									if (arrTeacherJson.size() > 0) {
										saveGropJson("同学", arrTeacherJson);
									}
								}
								// 其他经历
								List<TPerExpOtherEntity> listExpOther = new ArrayList<TPerExpOtherEntity>();
								// json列表
								ArrayList<String> arrOtherJson = new ArrayList<String>();
								// Other rows are rebuilt by the same walk, started by otherTitle.
								TPerExpOtherEntity expOtherItem = null;
								List<View> listOthers = UIControlUtil
										.getAllChildViews(absOthersExp);
								// Each row's title is created before its fields, so expOtherItem
								// is set by the time depBusiness and the other fields appear.
								for (View layItem : listOthers) {
									// Views with ids not listed are skipped.
									switch (layItem.getId()) {
									// Others' evaluation of the current row.
									case R.id.depBusiness:
										// 别人评价
										expOtherItem.setPerOtherExpHonor(((DeletableEditText) layItem)
												.getText().toString());
										break;
									// Start of an other-experience row; the previous row is saved
									// first.
									case R.id.otherTitle:
										// 添加前面一条数据
										if (expOtherItem != null) {
											listExpOther.add(expOtherItem);
											dbUtils.saveBindingId(expOtherItem);
											if (!TextUtils.isEmpty(expOtherItem.getPer_other_relation())) {
												arrOtherJson.add(expOtherItem.getPer_other_relation());
											}
										}
										// Type, foreign key and guid as for the other sections.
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
									// Saves the last other-experience row.
									listExpOther.add(expOtherItem);
									dbUtils.saveBindingId(expOtherItem);
									if (!TextUtils.isEmpty(expOtherItem.getPer_other_relation())) {
										arrOtherJson.add(expOtherItem.getPer_other_relation());
									}
								}
								// The own card adds these relations to the 其他 group.
								if (isMyself == 1) {
									if (arrOtherJson.size() > 0) {
										saveGropJson("其他", arrOtherJson);
									}
								}
								// 保存关系json
								if (isMyself == 1) {
									// Writes the updated group array back, base64-encoded, as
									// {"group": [...]}, and sends "upGroup". This happens only
									// when some relation text was entered.
									if (arrTeacherJson.size() > 0
											|| arrJobJson.size() > 0
											|| arrOtherJson.size() > 0) {
										try {
											// Wraps the array in an object under "group".
											JSONObject obj = new JSONObject();
											obj.put("group", jsonArrGroup);
											// Stored base64-encoded, the same form saveGropJson
											// decodes.
											spUtil.setGroupData(StringUtils.stringToBase64(obj.toString()));
											// Listeners reload the groups.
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
								// Each size stores both the select id and the shown text; the
								// "请选择" placeholder becomes "".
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
								// Flavor chips joined by commas, for example "甜,辣".
								consumeEntity.setPerFlavor(strFlavor);
								// 抽烟
								consumeEntity.setPerCigaretteNum(sprTobacco
										.getSelectId());
								consumeEntity.setPer_cigarette_num_value(sprTobacco
										.getTextValue());
								// Tobacco string: brand text, "@#", then the chosen chips, for
								// example "X@#中华,玉溪". With no brand it starts with "@#".
								// addSmokeInfo splits it back at the first "@#".
								String strTobacco;
								// The text before "@#" is exactly what the user typed.
								if (!TextUtils.isEmpty(etViewTobacco.getText()
										.toString())) {
									strTobacco = etViewTobacco.getText()
											.toString() + "@#";
								} else {
									strTobacco = "@#";
								}
								// Chips follow the separator.
								strTobacco += getAbsItems(absTobacco);
								consumeEntity.setPerCigarette(strTobacco);
								// 喝酒
								consumeEntity.setPerWineNum(sprWine
										.getSelectId());
								consumeEntity.setPer_wine_num_value(sprWine
										.getTextValue());
								// Wine uses the same brand@#chips format.
								String strWine;
								if (!etViewWine.getText().toString()
										.equals("")) {
									strWine = etViewWine.getText().toString()
											+ "@#";
								} else {
									strWine = "@#";
								}
								// Chosen wine chips follow the separator.
								strWine += getAbsItems(absWine);
								consumeEntity.setPerWine(strWine);
								// 茶
								String strTeaA;
								// The tea string always has three parts joined by "@#": dropdown
								// text (empty for the placeholder), brand text and chips. For
								// example "绿茶@#@#龙井" has an empty brand. addTeaInfo reads three
								// parts, or two-part values.
								if (sprTea.getTextValue().equals("请选择")) {
									strTeaA = "";
								} else {
									strTeaA = sprTea.getTextValue();
								}
								// The brand part may be empty; it still keeps its slot.
								String strTeaB = etViewTea.getTextValue();
								String strTeaC = getAbsItems(absTea);
								// Order: dropdown, brand, chips.
								consumeEntity.setPerTea(strTeaA + "@#" + strTeaB
										+ "@#" + strTeaC);
								// Foreign key to the main row.
								consumeEntity.setPer_addr_list_id(perAddrListId);
								// 社交信息
								tperSocialEntity.setPer_user_guid(spUtil.getGuid());// user_guid
								// 生日
								tperSocialEntity.setPerBirthday(sprBarthday
										.getDateValue());
								// The birthday saves the date value, not the shown label.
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
								// Marriage stores the select id plus text; the placeholder becomes
								// "".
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
								// Hobby chips use the same comma-joined form as flavor.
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

								// Existing card outside mode 2: privacy, consume and social rows
								// are updated by their loaded local ids when they exist, and
								// inserted otherwise. Mode 2 and new cards always insert fresh
								// rows.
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
									// Type 0, updated now, pointing at the card just saved.
									sendEntity.setType(0);
									sendEntity.setUpdate_date(TimeUtil.getDateTimeNow());
									sendEntity.setPer_addr_list_id(perAddrListId);
									// Only the three named columns change on the send-card row
									// with id nId.
									dbUtils.update(
											sendEntity,
											WhereBuilder.b("id", "=", nId),
											"t_type", "t_update_date",
											"per_addr_list_id");

									// 返回选择和主页
									Intent tnt = new Intent();
									// Echoes the caller's "index" so it can reselect its item.
									tnt.putExtra("index",
											getIntent().getIntExtra("index", 0));
									tnt.putExtra("per_id", perAddrListId);
									// Result code 1 with the new id replaces the 200 or 113 set
									// earlier.
									setResult(1, tnt);
								}

								// Commit. The transaction is marked successful and ended before
								// message 0, because the handler finishes the activity while this
								// thread carries on.
								dbUtils.getDatabase().setTransactionSuccessful();
								dbUtils.getDatabase().endTransaction();
								// Message 0 closes the page now. The own-card JSON rebuild and the
								// uploads below keep running on this thread after the activity has
								// finished.
								mHandler.obtainMessage(0, perAddrListId).sendToTarget();
								// 触发重建卡片json数据任务
								if (isMyself == 1) {
									// One string per card type: business 1, life 2, word 3, custom
									// 4.
									String strBuss = "";
									String strLife = "";
									String strWord = "";
									String strCustom = "";
									// The stored row of card JSON strings. For each type an
									// existing string is merged with updateCards; otherwise a
									// fresh one is built.
									TPerCardJsonEntity entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
									// An existing business string keeps its field set and only
									// takes new values.
									if (entityJson != null && !TextUtils.isEmpty(entityJson.getJsonBusiness())) {
										try {
											// A merge failure leaves strBuss as "".
											strBuss = updateCards(1, entityJson.getJsonBusiness(), entity,tperPriacyEntity, tperSocialEntity, consumeEntity,listExpEducation, listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// Fresh business card (type 1): main-row basics, unit
											// data and job title only, with empty consume and
											// social parts.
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
												// The image URL is built from the guid folder and
												// the fixed file name, not from the local path.
												jsonObjAddr.put("per_portrait",
														UIControlUtil.pathUserImg+ strMd5Guid+ "/"+ strMd5Myself);
											}
											jsonObjAddr.put("per_phone0",nullToString(entity.getPerPhone0()));
											jsonObjAddr.put("per_phone1",nullToString(entity.getPerPhone1()));
											jsonObjAddr.put("per_unit_pinyin", nullToString(entity.getPer_unit_py()));
											jsonObjAddr.put("per_unit_name",nullToString(entity.getPerUnitName()));
											jsonObjAddr.put("per_unit_short_name", nullToString(entity.getPer_unit_short_name()));
											jsonObjAddr.put("per_unit_english_name",nullToString(entity.getPerUnitEnglishName()));
											// An empty logo is written as "".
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

											// Envelope shared by all four cards: guid, card_type
											// and the four sections.
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("guid", spUtil.getGuid());
											// card_type tells the reader which photo belongs to
											// this card, as onCreate's mode 2 does.
											jsonObj.put("card_type", 1);
											jsonObj.put("per_addr_list",jsonObjAddr);
											jsonObj.put("per_privacy",jsonObjAddrPri);
											// Business cards carry empty consume and social
											// sections.
											jsonObj.put("per_consume", "");
											jsonObj.put("per_social_infor", "");
											strBuss = jsonObj.toString();
										} catch (Exception e) {
										}
									}

									// Life card (type 2): contact, privacy, consume and social
									// fields.
									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonLife())) {
										try {
											strLife = updateCards(2,entityJson.getJsonLife(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// Fresh life card, used when no stored life string
											// exists.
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
											// The logo URL is written here without the empty check
											// used for the other images.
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
											// -1 select ids are left out of the JSON instead of
											// being written.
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
											// Strings use nullToString so a missing value becomes
											// "".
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

											// Life card envelope.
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

									// Social/work card (type 3). A fresh one writes only non-empty
									// values, and the nickname falls back to the full name.
									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonWord())) {
										try {
											strWord = updateCards(3,entityJson.getJsonWord(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// Fresh word card when no stored one exists.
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

											// Nickname, or the full name when the nickname is
											// empty.
											if (!TextUtils.isEmpty(entity.getPerNickName())) {
												jsonPerAddWord.put("per_nick_name", entity.getPerNickName());
											} else {
												jsonPerAddWord.put("per_nick_name", nullToString(entity.getPerFullName()));
											}

											// A placeholder or empty industry is left out.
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
											// Consume values are written only when present.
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

											// Word card envelope.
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

									// Custom card (type 4). A fresh one is a full @Expose dump of
									// all four rows plus base64 experience arrays.
									if (entityJson != null&& !TextUtils.isEmpty(entityJson.getJsonCustom())) {
										try {
											strCustom = updateCards(4,entityJson.getJsonCustom(), entity,tperPriacyEntity, tperSocialEntity,consumeEntity, listExpEducation,listExpJob, listExpOther);
										} catch (Exception e) {
										}
									} else {
										try {
											// The @Expose-only Gson limits which fields appear.
											Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
											JSONObject jsonObjCustom = new JSONObject();
											// Built from the entity just saved.
											JSONObject objPer = new JSONObject(gson.toJson(entity));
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
												// Each education row becomes a JSON object with
												// fixed key names; the array is then base64-encoded.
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
												// Base64, matching how mode 2 decodes
												// per_exp_education.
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
											// Saved as the custom card string.
											strCustom = jsonObjCustom.toString();
											
										} catch (Exception e) {
										}
									}
									// 保存数据库
									entityJson.setJsonBusiness(strBuss);
									// All four strings are written to the row of this guid, and
									// only those four columns.
									entityJson.setJsonLife(strLife);
									entityJson.setJsonWord(strWord);
									entityJson.setJsonCustom(strCustom);
									// A row that does not match this guid is not touched.
									dbUtils.update(
											entityJson,
											WhereBuilder.b("guid", "=",spUtil.getGuid()),
											"t_per_json_business",
											"t_per_json_life", "t_per_json_word",
											"t_per_json_custom");
									// Tells listeners the card changed; it is handled on the main
									// thread.
									mHandler.sendEmptyMessage(1);
									// Each card is uploaded separately as card class 1 to 4, and
									// failures are ignored.
									uploadCard("1", strBuss);
									uploadCard("2", strLife);
									uploadCard("3", strWord);
									uploadCard("4", strCustom);
									// Called last because it rewrites the entity's image fields to
									// MD5 file names.
									uploadMyselfInfo(entity, tperPriacyEntity,
											tperSocialEntity, consumeEntity,
											listExpEducation, listExpJob,
											listExpOther);
								}
							} catch (Exception e) {
								// Only an exception before the commit finds the transaction open.
								// It is rolled back by ending without success, and the user sees
								// message 2.
								if (dbUtils.getDatabase().inTransaction()) {
									dbUtils.getDatabase().endTransaction();
									mHandler.sendEmptyMessage(2);
								}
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

    /**
     * 上传用户信息
     * @param entity
     */
    private void uploadMyselfInfo(TPerAddrListEntity entity,TPerPrivacyEntity tperPriacyEntity,TPerSocialInforEntity tperSocialEntity,TPerConsumeEntity consumeEntity,
    		List<TPerExpEducationEntity> listExpEducation,List<TPerExpJobEntity> listExpJob,List<TPerExpOtherEntity> listExpOther) {
        // Any error, including a missing user-info row, silently skips the upload.
        try {
            // Runs only for the own card.
            if (isMyself == 1) {
            	// The user-info row comes from the main database by login name. It supplies the
            	// remote ids of each table, sent as query parameters.
            	TUserInforEntity userEntity=(TUserInforEntity) dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_name","=",spUtil.getLoginUser()));
                // Token and guid identify the user on every request.
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("token", spUtil.getUserToken());
                params.addQueryStringParameter("userguid", spUtil.getGuid());//用户uuid
                // The remote ids are sent as strings through + "".
                params.addQueryStringParameter("perobjectid", userEntity.getPer_addr_id() + "");
                params.addQueryStringParameter("perprivacyobjectid", userEntity.getPer_privacy_id() + "");
                params.addQueryStringParameter("perconsumeobjectid", userEntity.getPer_consume_id() + "");
                params.addQueryStringParameter("persocialinforobjectid",userEntity.getPer_social_infor_id() + "");
                
                // Experience table ids travel the same way.
                params.addQueryStringParameter("perexpeducationid",userEntity.getPer_expeducation_id() + "");
                params.addQueryStringParameter("perexpjobid",userEntity.getPer_expjob_id() + "");
                params.addQueryStringParameter("perexpotherid",userEntity.getPer_expother_id() + "");

                // Relative image names are resolved under <SD path>/witcontact/<guid>/.
                String strPath=MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/";
                
                // Portrait: any value without "http" is uploaded. Afterwards the entity carries
                // only the MD5 file name, which is what the JSON below sends.
                if(!TextUtils.isEmpty(entity.getPerPortrait()) && !entity.getPerPortrait().contains("http")){//判断用户头像是否上传,"/"说明是本地地址
                    // A value containing "/" is used as an absolute path.
                    if(!TextUtils.isEmpty(entity.getPerPortrait()) && entity.getPerPortrait().contains("/") && !entity.getPerPortrait().contains("http")){//如果是绝对路径
                        params.addBodyParameter("perportrait", new File(entity.getPerPortrait()));
                    }else{
                        // Otherwise it is a file name under strPath.
                        params.addBodyParameter("perportrait", new File(strPath+entity.getPerPortrait()));//相对路径
                    }
                    
                    //修改地址为md5值后的地址
                    entity.setPerPortrait(strMd5Myself);
                }
                
                // Life, social and logo images are uploaded only when they are local absolute
                // paths, and are then renamed to their MD5 names.
                if(!TextUtils.isEmpty(entity.getPer_portrait_life()) && entity.getPer_portrait_life().contains("/") && !entity.getPer_portrait_life().contains("http")){//如果是绝对路径
                    params.addBodyParameter("perportraitlife", new File(entity.getPer_portrait_life()));
                    //修改地址为md5值后的地址
                    entity.setPer_portrait_life(strMd5Life);
                }
                
                // Social photo, same rule.
                if(!TextUtils.isEmpty(entity.getPer_portrait_social()) && entity.getPer_portrait_social().contains("/") && !entity.getPer_portrait_social().contains("http")){//如果是绝对路径
                    params.addBodyParameter("perportraitsocial", new File(entity.getPer_portrait_social()));
                    //修改地址为md5值后的地址
                    entity.setPer_portrait_social(strMd5Word);
                }
                
                // Logo, same rule.
                if(!TextUtils.isEmpty(entity.getPerUnitLog()) && entity.getPerUnitLog().contains("/") && !entity.getPerUnitLog().contains("http")){//判断用户Logo是否上传
                    params.addBodyParameter("perunitlog", new File(entity.getPerUnitLog()));
                    //修改地址为md5值后的地址
                    entity.setPerUnitLog(strMd5Unit);
                }
                // gson sends only @Expose fields for the rows; gsonAll sends every field of the
                // experience lists.
                Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                Gson gsonAll=new Gson();
                // Each related row becomes a JSON object so fields can be added.
                JSONObject jsonPri=new JSONObject(gson.toJson(tperPriacyEntity));
                // Each related JSON gets the main row's per_private, so all four share one privacy
                // flag.
                jsonPri.put("per_private", entity.getPerPrivate());//修改同一权限
                JSONObject jsonCon=new JSONObject(gson.toJson(consumeEntity));
                jsonCon.put("per_private", entity.getPerPrivate());//修改同一权限
                JSONObject jsonSoc=new JSONObject(gson.toJson(tperSocialEntity));
                jsonSoc.put("per_private", entity.getPerPrivate());//修改同一权限
                
                // The entity now holds the MD5 names set above.
                params.addBodyParameter("perobjectjson", gson.toJson(entity));
                params.addBodyParameter("perprivacyobjectjson", jsonPri.toString());
                params.addBodyParameter("perconsumeobjectjson", jsonCon.toString());
                params.addBodyParameter("persocialinforobjectjson", jsonSoc.toString());

                // Experience lists are base64-encoded Gson arrays.
                params.addBodyParameter("perexpeducationjson", StringUtils.stringToBase64(gsonAll.toJson(listExpEducation)));
                params.addBodyParameter("perexpjobjson", StringUtils.stringToBase64(gsonAll.toJson(listExpJob)));
                params.addBodyParameter("perexpotherjson", StringUtils.stringToBase64(gsonAll.toJson(listExpOther)));
                
                // New HttpUtils for each call.
                HttpUtils http = new HttpUtils();
                // POST to per/update.do; the result is only printed.
                http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "per/update.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                            	System.out.println(arg0.result);
                            }
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                            	System.out.println(arg1);
                            }
                        });
            }
        } catch (Exception e) {
        }

    }
    
// Uploads one card's JSON, base64-encoded, as card class cardType. Success and failure are both
// ignored.
private void uploadCard(String cardType,String strContent){
    	
			RequestParams pms = new RequestParams();
			pms.addQueryStringParameter("token", spUtil.getUserToken());
			pms.addQueryStringParameter("userguid", spUtil.getGuid());
			pms.addQueryStringParameter("cardclass", cardType);
			// An empty string is encoded and sent as well.
			pms.addBodyParameter("content", StringUtils.stringToBase64(strContent));
			
            HttpUtils http = new HttpUtils();
            // POST to user/qrcode.do with the token and guid as query parameters.
            http.send(HttpRequest.HttpMethod.POST,UIControlUtil.webUrl + "user/qrcode.do",pms,new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                        }
                    });
		

    }
		    
    /**
     * 保存分组数据
     * @param arr
     */
    private void saveGropJson(String type,ArrayList<String> arr){
    	// Each group entry is [name, [values]]. Only the first entry whose name equals type
    	// changes, and only values not already in it are appended. For example ["同事", ["a"]] with
    	// arr ["a", "b"] becomes ["同事", ["a", "b"]]. A type with no entry is not added. Errors
    	// stop the merge where it was.
    	try {
			// The group data is decoded from spUtil only on the first call and then kept.
			if(jsonArrGroup==null){
				JSONObject jsonobj=new JSONObject(StringUtils.base64ToString(spUtil.getGroupData()));//初始化分组
				jsonArrGroup=jsonobj.getJSONArray("group");
			}
			// Linear search over the groups.
			for(int i=0;i<jsonArrGroup.length();i++){
				JSONArray itemArr=jsonArrGroup.getJSONArray(i);
				// Only an exact name match counts.
				if(itemArr.getString(0).equals(type)){
					
					// Each value is checked against the entry's current list, so duplicates inside
					// arr are also added only once.
					for(String strvalue:arr){
						boolean bl=false;
						JSONArray jr=itemArr.getJSONArray(1);
						for(int j=0;j<jr.length();j++){
							if(strvalue.equals(jr.getString(j))){
								bl=true;
								break;
							}
						}
						// Not found, so it is appended.
						if(!bl){
							itemArr.getJSONArray(1).put(strvalue);
						}
					}
					
					// Only the first matching entry changes.
					break;
				}
			}
			
    	} catch (Exception e) {
		}
    }
    
    /**
     * 修改名片json
     * @param type
     * @param strJson
     * @param entity
     * @param perEty
     * @param socEty
     * @param conEty
     * @param listEducation
     * @param listJob
     * @param listOther
     * @return
     */
    @SuppressWarnings("unchecked")
	private String updateCards(int type, String strJson,TPerAddrListEntity entity,TPerPrivacyEntity perEty,TPerSocialInforEntity socEty,TPerConsumeEntity conEty,
    		List<TPerExpEducationEntity> listEducation,List<TPerExpJobEntity> listJob,List<TPerExpOtherEntity> listOther) {
		// The result starts with guid and card_type. Only the keys handled below are copied from
		// strJson, so any other top-level key is dropped, and empty or "{}" values are dropped
		// too.
		JSONObject jsonObjReturn = new JSONObject();
		try {
			// guid and type are always rewritten.
			jsonObjReturn.put("guid", spUtil.getGuid());
			jsonObjReturn.put("card_type", type);
			
			// Plain Gson, so the entity JSON holds every non-null field. Gson leaves null fields
			// out by default, so a null entity field keeps the stored value below.
			Gson gson=new Gson();

			
			// One JSON per row. A stored key changes only when the same name appears here.
			JSONObject jsonPer=new JSONObject(gson.toJson(entity));
			JSONObject jsonPrivacy=new JSONObject(gson.toJson(perEty));
			JSONObject jsonSoc=new JSONObject(gson.toJson(socEty));
			JSONObject jsonCon=new JSONObject(gson.toJson(conEty));
			
			
			// Stored card JSON. Its keys decide which fields the result holds.
			JSONObject jsonObj = new JSONObject(strJson);
			Iterator<String> it = jsonObj.keys(); // 遍历jsonObject数据
			while (it.hasNext()) {
				String key = String.valueOf(it.next());// 获得key
				String value = jsonObj.getString(key);// 获得值
				
				// An empty or "{}" section is left out of the result.
				if (value.equals("") || value.equals("{}")) {//如果为空，退出本次循环
					continue;
				}
				
				// The stored field set is kept. For each key in the stored per_addr_list that the
				// entity also has, the entity's value replaces it. Image keys get the server URL
				// built from the MD5 names, or "" when the entity field is empty. Keys the entity
				// lacks keep their stored value.
				if (key.equals("per_addr_list")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							// Keys the entity lacks stay as stored.
							if (jsonPer.has(itemkey)) {
								// Images map to fixed URLs, never to local paths.
								if (itemkey.equals("per_portrait")) {//个人头像
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Myself);
									}
								}else if (itemkey.equals("per_unit_log")) {//个人logo
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Unit);
									}
								}else if (itemkey.equals("per_portrait_life")) {//生活照
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Life);
									}
								}else if (itemkey.equals("per_portrait_social")) {//工作照
									if(TextUtils.isEmpty(jsonPer.get(itemkey).toString())){
										jsonItem.put(itemkey, "");
									}else{
										jsonItem.put(itemkey,UIControlUtil.pathUserImg+strMd5Guid+"/"+strMd5Word);
									}
								}else {
									// Every other key takes the entity's value.
									jsonItem.put(itemkey,jsonPer.get(itemkey));//正常
								}
								
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_addr_list", jsonItem);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}

				} else if (key.equals("per_privacy")) {
					// Privacy, social and consume sections merge the same way, without the image
					// cases.
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							// Only keys present on both sides change.
							if (jsonPrivacy.has(itemkey)) {
								jsonItem.put(itemkey,jsonPrivacy.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_privacy", jsonItem);
					} catch (Exception e) {
					}
				} else if (key.equals("per_social_infor")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							if (jsonSoc.has(itemkey)) {
								jsonItem.put(itemkey,jsonSoc.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_social_infor", jsonItem);
					} catch (Exception e) {
					}
				} else if (key.equals("per_consume")) {
					try {
						JSONObject jsonItem = new JSONObject(value);
						Iterator<String> itemkeys = jsonItem.keys(); // 遍历jsonObject数据
						while (itemkeys.hasNext()) {
							String itemkey = String.valueOf(itemkeys.next());
							if (jsonCon.has(itemkey)) {
								jsonItem.put(itemkey,jsonCon.get(itemkey));
							}
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_consume", jsonItem);
					} catch (Exception e) {
					}
				}
				else if(key.equals("per_exp_education")){//教育经历
					// Experience sections are rebuilt in full from the saved lists, not merged,
					// and re-encoded as base64.
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpEducationEntity eItem:listEducation){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_education_type", eItem.getPerEducationType());
							jsonItem.put("per_school_name", eItem.getPerSchoolName());
							jsonItem.put("per_school_dept", eItem.getPerSchoolDept());
							jsonItem.put("per_school_class", eItem.getPerSchoolClass());
							jsonItem.put("per_school_position", eItem.getPerSchoolPosition());
							jsonItem.put("per_school_start_time", eItem.getPerSchoolStartTime());
							jsonItem.put("per_school_end_time", eItem.getPerSchoolEndTime());
							jsonItem.put("per_school_honor", eItem.getPerSchoolHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_education", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}
				else if(key.equals("per_exp_job")){//工作经历
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpJobEntity eItem:listJob){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_job_type", eItem.getPerJobType());
							jsonItem.put("per_job_unit_name", eItem.getPerJobUnitName());
							jsonItem.put("per_job_dept", eItem.getPerJobDept());
							jsonItem.put("per_job_position", eItem.getPerJobPosition());
							jsonItem.put("per_job_start_time", eItem.getPerJobStartTime());
							jsonItem.put("per_job_end_time", eItem.getPerJobEndTime());
							jsonItem.put("per_job_honor", eItem.getPerJobHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_job", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}else if(key.equals("per_exp_other")){//其他经历
					try {
						JSONArray jsonArray=new JSONArray();
						for(TPerExpOtherEntity eItem:listOther){
							JSONObject jsonItem=new JSONObject();
							jsonItem.put("per_other_exp_type", eItem.getPerOtherExpType());
							jsonItem.put("per_other_exp_unit", eItem.getPerOtherExpUnit());
							jsonItem.put("per_other_exp_work", eItem.getPerOtherExptWork());
							jsonItem.put("per_other_exp_start_time", eItem.getPerOtherExpStartTime());
							jsonItem.put("per_other_exp_end_time", eItem.getPerOtherExpEndTime());
							jsonItem.put("per_other_exp_honor", eItem.getPerOtherExpHonor());
							jsonArray.put(jsonItem);
						}
						// 将更改后的json修改插入
						jsonObjReturn.put("per_exp_other", StringUtils.stringToBase64(jsonArray.toString()));
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		// After an outer error, whatever was built so far is returned.
		return jsonObjReturn.toString();
	}
    
    // Maps null to "" so JSON fields are always strings.
    private String nullToString(String str){
    	if(str==null){
    		return "";
    	}else{
    		return str;
    	}
    }
    
	// Collects, in child order, the text of chip TextViews (not edit fields) whose background is
	// the selected "#00CCFF", joined with commas. With 甜 and 辣 chosen the result is "甜,辣"; with
	// none it is "". Each such child must have a ColorDrawable background.
	@SuppressLint("NewApi")
	private String  getAbsItems(AbsoluteLayout view){
		String str="";
		for(int i=0;i<view.getChildCount();i++){	
			View viewItem=view.getChildAt(i);
			// Edit fields are skipped even though they are TextViews.
			if(!(viewItem instanceof DeletableEditText) && viewItem instanceof TextView){
				// The background colour is the chip's only selection state.
				ColorDrawable colorDrawable=  (ColorDrawable)viewItem.getBackground();
				int color=colorDrawable.getColor();
				// "#00CCFF" is the on colour set by newTextView.
				if(color==Color.parseColor("#00CCFF")){
					str+=((TextView)viewItem).getText().toString()+",";
				}
			}
		}
		// Removes the trailing comma: "甜,辣," becomes "甜,辣".
		if(!str.equals("")){
			str=str.substring(0, str.length()-1);
		}
		return str;
	}
	
    // Title item of width (CW − 12M)/4. The page-0 title starts red. A tap recolours every title
    // and moves the pager through the indicator.
    private TextView newTitleItem(String text,final int type){
    	// Four of these plus two 6M buttons fill CW.
    	TextView textview=cssWit.BTN((cssWit.CW-M*12)/4, cssWit.H, cssWit.F4);
    	textview.setText(text);
    	// Page 0 starts selected.
    	if(type==0){
    		textview.setTextColor(Color.parseColor("#FF0001"));
    	}
    	textview.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			
    			// Keeps titleType in step with the page shown.
    			titleType=type;
    			
				for(int i=0;i<arrListTitleItems.size();i++){
					TextView tvv=arrListTitleItems.get(i);
					if(i==type){
						tvv.setTextColor(Color.parseColor("#FF0001"));
					}else{
						tvv.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
				// The indicator moves the pager, so swipe and tap stay in step.
				indicator.setCurrentItem(type);
			}
		});
    	return textview;
    }
    
	// Appends a coloured B31 label and a field editWidth wide to absLayoutEdit. The field gets the
	// id save uses to choose its column, and nextId for IME navigation.
	private void newEditItems(int id,int nextId,String text,String strHint,int color,int inputType,String etText,int editWidth,String tag,boolean blIsScroll){
		
		// The label colour is passed in by the caller.
		TextView textview=cssWit.BTN(cssWit.B31,cssWit.H,cssWit.F4,0,0,0,0);
		textview.setTag("B31");
		textview.setText(text);
		textview.setBackgroundColor(color);
		textview.setTextColor(Color.parseColor("#000000"));
		// The label goes before its field.
		absLayoutEdit.addView(textview);
			
		// etText is the pre-fill value, or "" for a new card.
		DeletableEditText edittext=cssWit.delEditText(absLayoutEdit,editWidth, cssWit.H, cssWit.F4,strHint,etText,inputType,0,blIsScroll);
		edittext.setId(id);
		edittext.setTag(tag);
		edittext.setNextFocusDownId(nextId);
		// The work-phone field also scrolls page 0 when it gains focus.
		if(id==R.id.per_unit_tel){
			edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==true){
						// Scrolls by the field's screen y minus 13M. For example, with scrollY
						// 200, screen y 1000 and M 10, the new scroll is 1070.
						int y=scrollviewOne.getScrollY();
						int[] position = new int [2];
						v.getLocationOnScreen(position);
						// Only on gaining focus.
						scrollviewOne.scrollTo(0, position[1]+y-M*13);
					}
				}
			});
		}
	}

	/*
	 * 新建联系人
	 */

    /**
     * 增加部门或单位信息
     */
    private void addDepartMentInfo(TPerExpJobEntity entity) {

        // One job row. Its layout holds all fields, and the remove button deletes this row's
        // layout.
        final LinearLayout linLay = new LinearLayout(this);
        linLay.setTag("item");
        // Own-card rows are one line taller for the relation field: 5H + 4M instead of 4H + 3M.
        // With H 60 and M 10 that is 340 against 270.
        if (isMyself == 1) {
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 5 + M * 4));
        } else {
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 4 + M * 3));
        }

        // Row fields go into absD in visual order, and save relies on that order when walking the
        // rows.
        final AbsoluteLayout absD = new AbsoluteLayout(this);
        absD.setTag("absItem");
        // Job type options, split on "、".
        String value = "创业、在职、兼职、调岗、离职、挂职、退休、留职、返聘、实习";
        String[] sprItems = value.split("、");
        // The job type dropdown starts at 在职. Its id marks the start of a row in the save walk.
        final MySprinnerDownView sprType = new MySprinnerDownView(this, absD, cssWit.B51, cssWit.H, sprItems
                , ids, true, -1, true);
        sprType.setTag("B51");
        sprType.setId(R.id.departmentTitle);
        // Default type for a new row.
        sprType.setTextValue("在职");
        sprType.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

        // Unit name, C51 − 4M wide to leave room for the remove button.
        DeletableEditText ettwo = cssWit.delEditText(absD, cssWit.C51
                        - M * 4, cssWit.H, cssWit.F4, "输入单位名称", "", 1, 0);
        ettwo.setTag("unitname");
        ettwo.setId(R.id.unitName);
        // The dropdown hands focus to the unit name.
        sprType.setNextFocusaView(ettwo);

        // Holder that centres the remove button in an H-high slot.
        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(
                M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        // The remove button. Its click handler is attached below, once the row layout exists.
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, 0);
        tvSub.setTag("sub");
        tvSub.setId(R.id.tvDepartMentSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absD.addView(linearLaySub);

        // Department and position fields, A21 each.
        final DeletableEditText et = cssWit.delEditText(absD, cssWit.A21, cssWit.H, cssWit.F4,
                "输入部门", "", 1, 0);
        et.setTag("A21");
        et.setId(R.id.departmentValue);

        final DeletableEditText etOne = cssWit.delEditText(absD, cssWit.A21, cssWit.H, cssWit.F4,
                "输入职务", "", 1, 0);
        etOne.setTag("A21");
        etOne.setId(R.id.depJob);

        // Date dropdowns show "年/月/日" until a date is picked; save maps that back to "".
        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absD, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.depTimeBegin);
        // The start-date wheel begins from the current date, or empty.
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new wheel on each tap, seeded with the current date or "". It is stored on the
                // dropdown so rotation can refresh it.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null,
                        sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue(), 1, true);
                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Kept for onConfigurationChanged.
                sprTimeBegin.setWheelViewTime(wheelview);
                closeKeyBoard();
            }
        });
        // Placeholder until a date is picked or pre-filled.
        sprTimeBegin.setTextValue("年/月/日");

        // "到" label between the two dates.
        TextView tvTo = cssWit
                .BTN(cssWit.A51, cssWit.H, cssWit.F4, 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");
        tvTo.setBackgroundColor(Color.parseColor("#00CCFF"));
        absD.addView(tvTo);

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absD, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.depTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The end-date wheel starts from the end date, else from the start date, else
                // empty.
                String value = "";
                if (!TextUtils.isEmpty(sprTimeEnd.getTextValue()) && !sprTimeEnd.getTextValue().equals("年/月/日")) {
                    value = sprTimeEnd.getTextValue();
                } else if (!TextUtils.isEmpty(sprTimeBegin.getTextValue()) && !sprTimeBegin.getTextValue().equals("年/月/日")) {
                    value = sprTimeBegin.getTextValue();
                }
                // Seeded with the value worked out above.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null, value,
                        1, true);

                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
                closeKeyBoard();
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        // Honours text. The id depBusiness is shared with the other sections' honour fields.
        final DeletableEditText etBusiness = cssWit.delEditText(absD, cssWit.A11, cssWit.H, cssWit.F4,
                "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);
        final DeletableEditText etform;
        // The relation field exists only on the own card, which is why its rows are taller.
        if (isMyself == 1) {
            etform = cssWit.delEditText(absD, cssWit.A11, cssWit.H, cssWit.F4,
                    "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.depForm);
            // The relation category is limited to 6 characters.
            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else {
            etform = null;
        }
        // Removes this row only while more than one "item" row exists, so the section keeps at
        // least one. The remaining rows are then laid out again.
        tvSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int itemCount = 0;
                for (int i = 0; i < absDepartMentInfo.getChildCount(); i++) {
                    View view = absDepartMentInfo.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                // A single remaining row stays.
                if (itemCount > 1) {
                    absDepartMentInfo.removeView(linLay);
                    divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);
                }
            }
        });
        // Pre-fill from the stored row. Empty dates show the placeholder.
        if (entity != null) {
            sprType.setTextValue(entity.getPerJobType());
            ettwo.setText(entity.getPerJobUnitName());
            et.setText(entity.getPerJobDept());
            etOne.setText(entity.getPerJobPosition());
            // A stored "" start date becomes "年/月/日".
            sprTimeBegin.setTextValue(entity.getPerJobStartTime().equals("") ?
                    "年/月/日" : entity.getPerJobStartTime());
            sprTimeEnd.setTextValue(entity.getPerJobEndTime().equals("") ?
                    "年/月/日" : entity.getPerJobEndTime());
            etBusiness.setText(entity.getPerJobHonor());
            if (etform != null) {
                etform.setText(entity.getPer_job_relation());
            }
        }
        // The row layout is attached to its container.
        linLay.addView(absD);
        absDepartMentInfo.addView(linLay);
        // Lays out the row's fields after the row is attached.
        divAbso.divlayout(absD, M, M, cssWit.CW);
        // Then lays out the container with the new row.
        divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);

    }

    /**
     * 增加教育经历信息
     *
     * @param entity 教育经历实体
     */
    private void addTeachExperienceInfo(TPerExpEducationEntity entity) {
        // One education row, built like a job row.
        final LinearLayout linLay = new LinearLayout(this);
        linLay.setTag("item");
        // Taller for the own card's relation field.
        if (isMyself == 1)
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 5 + M * 4));
        else
          linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 4 + M * 3));
        final AbsoluteLayout absT = new AbsoluteLayout(this);
        absT.setTag("absItem");

        String value = "小学、初中、高中、大学、读研、读博、培训";
        String[] sprItems = value.split("、");

        // Education type dropdown. Its id starts a row in the save walk.
        final MySprinnerDownView spr = new MySprinnerDownView(this, absT, cssWit.B51, cssWit.H, sprItems
                , ids, true, -1, true);
        spr.setTag("B51");
        spr.setId(R.id.teacherTitle);
        spr.setTextValue("小学");
        spr.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        DeletableEditText et = cssWit.delEditText(absT, cssWit.C51
                        - M * 4, cssWit.H, cssWit.F4, "请输入学校名称", "", 1, 0);
        et.setTag("unitname");
        et.setId(R.id.teacherSchool);
        spr.setNextFocusaView(et);

        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(
                M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        // Remove button for this row.
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, M * 2);
        tvSub.setTag("sub");
        tvSub.setId(R.id.tvTeachSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absT.addView(linearLaySub);

        // Faculty, class and position fields, A31 each.
        DeletableEditText etOne = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入院系", "", 1, 2);
        etOne.setTag("A31");
        etOne.setId(R.id.teacherTheFaculty);

        DeletableEditText etTwo = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入班级", "", 1, 2);
        etTwo.setTag("A31");
        etTwo.setId(R.id.teacherClass);

        DeletableEditText etThree = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入职务", "", 1, 2);
        etThree.setTag("A31");
        etThree.setId(R.id.teacherJob);

        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absT, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.teacherTimeBegin);
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // A new wheel on each tap, seeded with the current value or "".
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null,
                        sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue(), 1, true);
                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeBegin.setWheelViewTime(wheelview);
            }
        });
        // Placeholder until a date is chosen.
        sprTimeBegin.setTextValue("年/月/日");

        TextView tvTo = cssWit
                .BTN(absT, cssWit.A51, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absT, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.teacherTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // The end-date wheel uses only its own value, unlike the job rows.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null,
                        sprTimeEnd.getTextValue().equals("年/月/日") ? "" : sprTimeEnd.getTextValue(), 1, true);
                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        DeletableEditText etBusiness = cssWit.delEditText(absT, cssWit.A11, cssWit.H, cssWit.F4,
                "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);
        final DeletableEditText etform;
        // The relation field exists only on the own card and holds up to 6 characters.
        if (isMyself == 1) {
            etform = cssWit.delEditText(absT, cssWit.A11, cssWit.H, cssWit.F4,
                    "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.teacherForm);
            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else {
            etform= null;
        }
        // The row is attached and laid out before pre-fill here.
        linLay.addView(absT);
        absTeachExperienceInfo.addView(linLay);
        divAbso.divlayout(absT, M, M, cssWit.CW);
        divFld.divlayout(absTeachExperienceInfo, M, M, cssWit.CW);
        // Pre-fill after layout. Empty dates show the placeholder.
        if (entity != null) {//强制显示数据
            spr.setTextValue(entity.getPerEducationType());
            et.setText(entity.getPerSchoolName());
            etOne.setText(entity.getPerSchoolDept());
            etTwo.setText(entity.getPerSchoolClass());
            etThree.setText(entity.getPerSchoolPosition());
            // A stored "" date becomes "年/月/日".
            sprTimeBegin.setTextValue(entity.getPerSchoolStartTime().equals("") ?
                    "年/月/日" : entity.getPerSchoolStartTime());
            sprTimeEnd.setTextValue(entity.getPerSchoolEndTime().equals("") ?
                    "年/月/日" : entity.getPerSchoolEndTime());
            etBusiness.setText(entity.getPerSchoolHonor());
            if (etform != null) {
                etform.setText(entity.getPer_school_relation());
            }
        }
        // Same keep-at-least-one rule as the job rows.
        tvSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int itemCount = 0;
                for (int i = 0; i < absTeachExperienceInfo.getChildCount(); i++) {
                    View view = absTeachExperienceInfo.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                // A single remaining row stays.
                if (itemCount > 1) {
                    absTeachExperienceInfo.removeView(linLay);
                    divFld.divlayout(absTeachExperienceInfo, M, M,
                            cssWit.CW);
                }
            }
        });

    }


    // 交际背景
    private void addOtherExperienceInfo(final TPerExpOtherEntity entity) {

        // One other-experience row, built like the other two kinds.
        final LinearLayout linLay = new LinearLayout(this);
        linLay.setTag("item");
        // Taller for the own card's relation field.
        if (isMyself == 1) {
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, (cssWit.H * 5 + (M * 4))));

        } else {
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, (cssWit.H * 4 + (M * 3))));
        }


        final AbsoluteLayout absO = new AbsoluteLayout(this);
        absO.setTag("absItem");

        String[] sprItems = ("参军、下乡、支边、会议、考察、旅游、比赛").split("、");
        // Other type dropdown. Its id starts a row in the save walk.
        final MySprinnerDownView spr = new MySprinnerDownView(this, absO, cssWit.B51, cssWit.H, sprItems, ids, true, -1, true);
        spr.setTag("B51");
        spr.setId(R.id.otherTitle);
        spr.setTextValue("参军");
        spr.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

        // Place or organisation name.
        final DeletableEditText et = cssWit.delEditText(absO, cssWit.C51 - M * 4, cssWit.H, cssWit.F4, "请输入相关机构或场所", "", 1, 0);
        et.setTag("unitname");
        et.setId(R.id.otherValue);
        spr.setNextFocusaView(et);

        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, M * 2);
        tvSub.setTag("sub");
        tvSub.setId(R.id.otherSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absO.addView(linearLaySub);

        // Role text, saved as per_other_exp_work.
        final DeletableEditText etOne = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "请输入承担的作用", "", 1, 0);
        etOne.setTag("A11");
        etOne.setId(R.id.otherHonor);

        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absO, cssWit.A52, cssWit.H, null, null, false, 0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.otherTimeBegin);
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // A new wheel on each tap.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null, (sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue()), 1, true);
                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeBegin.setWheelViewTime(wheelview);
            }
        });
        sprTimeBegin.setTextValue("年/月/日");

        TextView tvTo = cssWit.BTN(absO, cssWit.A51, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absO, cssWit.A52, cssWit.H, null, null, false, 0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.otherTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null, (sprTimeEnd.getTextValue().equals("年/月/日") ? "" : sprTimeEnd.getTextValue()), 1, true);
                wheelview.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        final DeletableEditText etBusiness = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);

        // Relation field, own card only, up to 6 characters.
        DeletableEditText etform = null;
        if (isMyself == 1) {
            etform = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.otherForm);

            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        }

        // Attached and laid out before pre-fill.
        linLay.addView(absO);
        absOthersExp.addView(linLay);

        divAbso.divlayout(absO, M, M, cssWit.CW);
        divFld.divlayout(absOthersExp, M, M, cssWit.CW);

        // Pre-fill from the stored row.
        if (entity != null) {  // displayed
            spr.setTextValue(entity.getPerOtherExpType());
            et.setText(entity.getPerOtherExpUnit());
            etOne.setText(entity.getPerOtherExptWork());
            // Empty dates show the placeholder.
            sprTimeBegin.setTextValue(entity.getPerOtherExpStartTime().equals("") ? "年/月/日" : entity.getPerOtherExpStartTime());
            sprTimeEnd.setTextValue(entity.getPerOtherExpEndTime().equals("") ? "年/月/日" : entity.getPerOtherExpEndTime());
            etBusiness.setText(entity.getPerOtherExpHonor());
            if (etform != null) {
                etform.setText(entity.getPer_other_relation());
            }
        }

        // removes this item unless it is the last one left
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemCount = 0;
                for (int i = 0; i < absOthersExp.getChildCount(); i++) {
                    View view = absOthersExp.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                // A single remaining row stays.
                if(itemCount>1) {
                    absOthersExp.removeView(linLay);
                    divFld.divlayout(absOthersExp, M, M, cssWit.CW);
                }
            }
        });
    }



    // 衣着信息
    private void addCloceInfo(){

        // The FrameLayout tagged "frame" holds the bordered body and a title label centred over
        // it.
        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        // Clothes body, read by getSelectId at save.
        absClothes = new AbsoluteLayout(mContext);
        // Extra top padding keeps the fields clear of the title label.
        absClothes.setPadding(M,M*2,M,M);
        absClothes.setBackgroundResource(R.drawable.bg_style_b);

        // Label for the dress dropdown, B41 wide.
        TextView tvA = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvA.setTag("B41");
        tvA.setText("衣服型码");
        tvA.setTextColor(R.color.black);
        tvA.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvA);

        // Dropdown width C41 − 2M, the same for all three.
        int widthspr = (cssWit.C41 - M * 2);

        // Select ids 1 to 18 are shared by the dress and pants lists, so an item's select id is
        // its position plus one.
        int[] idsDress = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        String[] sprItems = {"S(身高165)", "M(身高170，肩宽42，胸围94)", "L(身高175，肩宽43，胸围98)", "XL(身高180，肩宽46，胸围102)", "XXL(身高185，肩宽48，胸围106)"};

        // 5 dress sizes.
        sprDress = new MySprinnerDownView(this, absClothes, widthspr, cssWit.H, sprItems, idsDress, true, 0, false);
        sprDress.setTag("sprCloce");
        sprDress.setTextValue("请选择");

        TextView tvB = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvB.setTag("B41");
        tvB.setText("裤子型码");
        tvB.setTextColor(R.color.black);
        tvB.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvB);

        // 12 pants sizes, using the same id array.
        String[] sprDressItems = {"28(腰围70，裤长106)", "29(腰围74，裤长107)", "30(腰围78，裤长108)", "31(腰围80，裤长108)", "32(腰围84，裤长110)",
                "33(腰围88，裤长111)", "34(腰围90，裤长111)", "36(腰围94，裤长111)", "38(腰围98，裤长111)", "40(腰围100，裤长111)", "42(腰围104，裤长111)", "44(腰围106，裤长111)"};
        sprPantss = new MySprinnerDownView(this, absClothes, widthspr, cssWit.H, sprDressItems, idsDress, true, 0, false);
        sprPantss.setTag("sprCloce");
        sprPantss.setTextValue("请选择");

        TextView tvC = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvC.setTag("B41");
        tvC.setText("鞋子型码");
        tvC.setTextColor(R.color.black);
        tvC.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvC);

        // Shoe ids 1 to 10, one per size.
        int[] idsShoes = {1,2,3,4,5,6,7,8,9,10};
        String[] sprItemsC = {"39码(24.5)","39.5码(25)","40码(25.5)","41码(26)","42码(26.5)","42.5码(27)","43码(27.5)","43.5码(28)","44码(28.5)","45码(29)"};
        // 10 shoe sizes.
        sprShoes = new MySprinnerDownView(this, absClothes, (cssWit.C41 - M * 2), cssWit.H, sprItemsC, idsShoes, true, 0, false);
        sprShoes.setTag("sprCloce");
        sprShoes.setTextValue("请选择");

        // The body's top margin is H/4.
        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Offsets the body below the title label.
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absClothes.setLayoutParams(paramsBody);

        // Called after all clothes children are added.
        divAbso.divlayout(absClothes, M, M, cssWit.CW-M*2);
        relay.addView(absClothes);
        // Section title, drawn on top of the body.
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("衣着信息");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        // The title is centred horizontally at the top of the frame.
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        // Stored sizes are restored by select id; -1 means none.
        if(perId!=0 && conEntity != null) {
            if(conEntity.getPerDressCode()!=-1) {
                sprDress.setSelectId(conEntity.getPerDressCode());
            }
            if(conEntity.getPerPantsCode()!=-1) {
                sprPantss.setSelectId(conEntity.getPerPantsCode());
            }
            if(conEntity.getPerShoesSize()!=-1) {
                sprShoes.setSelectId(conEntity.getPerShoesSize());
            }
        }
        linLayoutIndividuality.addView(relay);
    }


    // Chip that toggles between "#AACCFF" (off) and "#00CCFF" (on) on each tap. getAbsItems reads
    // the on colour at save, so the colour is the chip's only state.
    @SuppressLint("NewApi")
    private TextView newTextView(int w, final String text , int colorbg) {
        final TextView tvA = cssWit.BTN(w, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvA.setText(text);
        tvA.setTextColor(R.color.black);
        tvA.setBackgroundColor(colorbg);
        // Clickable so taps reach the toggle.
        tvA.setClickable(true);
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current colour decides the new one.
                ColorDrawable colorDrawable = (ColorDrawable) tvA.getBackground();
                int color = colorDrawable.getColor();
                // Off becomes on, and anything else becomes off.
                if(color == Color.parseColor("#AACCFF")){//unselect
                    tvA.setBackgroundColor(Color.parseColor("#00CCFF"));
                }else{
                    tvA.setBackgroundColor(Color.parseColor("#AACCFF"));
                }
            }
        });
        return tvA;
    }

    // 口味
    private void addTasteInfo(){
        // Flavor chips, in display order.
        String[] strTastes = {"清淡", "酸", "甜", "苦", "辣", "咸", "麻", "油", "奶", "香", "咖喱", "薄荷", "芥末", "黑椒", "孜然", "烧烤", "糖醋", "泡椒", "草莓","抹茶","柠檬", "橘子", "番茄"};

        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        // Flavor body, read by getAbsItems.
        absFlavor = new AbsoluteLayout(mContext);
        absFlavor.setPadding(M,M*2,M,M);
        absFlavor.setBackgroundResource(R.drawable.bg_style_b);
        String text;
        int color;
        int itemW ;
        // When CW < CH six chips fit per row, otherwise twelve: (A11 − 7M)/6 or (A11 − 13M)/12.
        // With A11 600 and M 10 the first gives 88.
        if(cssWit.CW < cssWit.CH){
            itemW = (cssWit.A11 - M*7)/6;
        }else{
            itemW = (cssWit.A11 - M*13)/12;
        }
        // Each chip starts on or off from the stored value.
        for(int i=0; i<strTastes.length;i++) {
            text = strTastes[i];
            color = Color.parseColor("#AACCFF");//blue
            // A chip starts on when its text occurs anywhere in the stored comma list, since this
            // is a substring check.
            if(perId!=0 && conEntity != null) {
                if (conEntity.getPerFlavor().contains(text)) {
                    color = Color.parseColor("#00CCFF");
                }
            }
            // Tag "tvTaste" gives it the six-or-twelve width on rotation.
            final TextView tvA = newTextView(itemW, text,color);
            tvA.setTag("tvTaste");
            absFlavor.addView(tvA);
        }

        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absFlavor.setLayoutParams(paramsBody);

        divAbso.divlayout(absFlavor, M, M, cssWit.CW-M*2);
        relay.addView(absFlavor);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("口味");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        linLayoutIndividuality.addView(relay);

    }

    // 烟
    private void addSmokeInfo(){
        // Tobacco brand chips.
        String[] strTastes = {"中华", "红双喜", "白沙", "利群", "云烟", "大红鹰", "芙蓉王", "玉溪", "黄鹤楼",};

        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        absTobacco = new AbsoluteLayout(mContext);
        absTobacco.setPadding(M,M*2,M,M);
        absTobacco.setBackgroundResource(R.drawable.bg_style_b);

        // Tobacco amount options.
        String[] sprItemsB = {"不抽烟", "偶尔抽", "4日抽1包", "2日抽1包", "1日抽1包","日抽1.5包", "日抽2包"};
        // Index 0 (不抽烟) keeps select id 0. The other entries take the ids set on the next line.
        int[] idsTobacco = new int[7];
        idsTobacco[1] = 1;idsTobacco[2] = 41;idsTobacco[3] = 21;idsTobacco[4] = 11;idsTobacco[5] = 10;idsTobacco[6] = 12;
        // A52 − M wide, next to the brand field.
        sprTobacco = new MySprinnerDownView(this, absTobacco, cssWit.A52-M, cssWit.H, sprItemsB, idsTobacco, true, 0, false);
        sprTobacco.setTag("sprA52");
        sprTobacco.setTextValue("请选择");
        // Brand text, saved before "@#".
        etViewTobacco = cssWit.delEditText(absTobacco, cssWit.A53-M, cssWit.H, cssWit.F4, "请输入或选择喜欢的品牌", "", 1, 0);
        etViewTobacco.setTag("etA53");
        String text;
        int color,itemW ;
        // When CW < CH five chips per row, otherwise ten.
        if(cssWit.CW < cssWit.CH){
            itemW = (cssWit.A11 - M*6)/5;
        }else{
            itemW = (cssWit.A11 - M*11)/10;
        }

        for(int i=0; i<strTastes.length;i++) {
            text = strTastes[i];
            color = Color.parseColor("#AACCFF");//blue
            // Chips are matched against the whole stored string, brand text included.
            if(perId!=0 && conEntity != null) {
                if (conEntity.getPerCigarette().contains(text)) {
                    color = Color.parseColor("#00CCFF");
                }
            }

            final TextView tvA = newTextView(itemW, text,color);
            tvA.setTag("tvSmoke");
            absTobacco.addView(tvA);
        }

        // The brand text is everything before the first "@#". A value without "@#" leaves the
        // field empty.
        if(perId!=0 && conEntity != null) {
            String strcig = conEntity.getPerCigarette();
            // For example "X@#中华" gives the brand "X".
            if(strcig.contains("@#")){
                strcig = strcig.substring(0,strcig.indexOf("@#"));
                etViewTobacco.setText(strcig);
            }
            if(conEntity.getPerCigaretteNum()!=-1) {
                sprTobacco.setSelectId(conEntity.getPerCigaretteNum());
            }
        }

        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absTobacco.setLayoutParams(paramsBody);

        divAbso.divlayout(absTobacco, M, M, cssWit.CW-M*2);
        relay.addView(absTobacco);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("烟");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        linLayoutIndividuality.addView(relay);

    }


	//添加酒信息
	private void addWineInfo() {

		// Wine brand chips.
		String[] strTastes={"王朝干红", "长城干红", "卡斯特", "拉菲", "青啤", "哈啤",
                "雪花", "双鹿", "雁荡山", "二锅头", "五粮液", "茅台", "古井贡"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absWine=new AbsoluteLayout(mContext);
		absWine.setPadding(M, M*2, M, M);
		absWine.setBackgroundResource(R.drawable.bg_style_b);
		
		String[] sprItemsB={"不喝酒","酒量差", "酒量一般", "酒量好", "酒量很好"};
		// Wine amount ids 0 to 4, one per option.
		int[] idsWine={0,1,2,3,4};
		// Same layout as tobacco.
		sprWine=new MySprinnerDownView(this,absWine,cssWit.A52-M,cssWit.H,sprItemsB,idsWine,true,0,false);
		
		sprWine.setTag("sprA52");
		sprWine.setTextValue("请选择");
		
		etViewWine=cssWit.delEditText(absWine, cssWit.A53-M, cssWit.H, cssWit.F4, 
				                     "请输入或选择喜欢的品牌", "",1,0);
		etViewWine.setTag("etA53");
		
		int itemW;
		// When CW < CH four chips per row, otherwise eight.
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			// On when the stored wine string contains the chip text.
			if(perId != 0 && conEntity !=null && conEntity.getPerWine().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text,color);
			tvA.setTag("tvWine");
			absWine.addView(tvA);
		}
		
		// Brand before the first "@#", and the amount by select id.
		if(perId != 0 && conEntity !=null){
			String strWin=conEntity.getPerWine();
			// A value without "@#" leaves the brand empty.
			if(strWin.contains("@#")){
				strWin=strWin.substring(0, strWin.indexOf("@#"));
				etViewWine.setText(strWin);
			}
			if(conEntity.getPerWineNum()!=-1){
				sprWine.setSelectId(conEntity.getPerWineNum());
			}
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absWine.setLayoutParams(paramsBody);
		divAbso.divlayout(absWine, M, M, cssWit.CW-M*2);
		relay.addView(absWine);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("酒");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	
	//添加茶信息
	private void addTeaInfo() {
		// Tea and drink chips.
		String[] strTastes={"龙井", "铁观音", "普洱", "雀巢", "蓝山", "苹果汁", "橙汁"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absTea=new AbsoluteLayout(mContext);
		absTea.setPadding(M, M*2, M, M);
		absTea.setBackgroundResource(R.drawable.bg_style_b);
		
		// Stored tea parts, or null for a new card.
		String[] str=null;
		if(perId != 0 && conEntity !=null){
			// Split with limit -1 keeps empty parts, so "@#@#" gives three empty strings.
			str=conEntity.getPerTea().split("@#",-1);
		}
		
		String[] sprItemsB={"白开水","绿茶","红茶","白茶", "黑茶", "黄茶", "花茶", "乌龙茶", "咖啡", "饮料"};
		// Tea dropdown uses the shared ids array and is restored by text.
		sprTea=new MySprinnerDownView(this,absTea,cssWit.A52-M,cssWit.H,sprItemsB,ids,true,0,false);
		
		sprTea.setTag("sprA52");
		
		// The dropdown is restored only from a three-part value. An empty first part shows the
		// placeholder.
		if(str!=null&&str.length==3){
			sprTea.setTextValue(str[0].equals("")?"请选择":str[0]);
		}else{
			sprTea.setTextValue("请选择");
		}
		etViewTea=cssWit.delEditText(absTea, cssWit.A53-M, cssWit.H, cssWit.F4, 
				                    "请输入或选择喜欢的品牌", "", 1,0);
		etViewTea.setTag("etA53");
		
		int itemW;
		// When CW < CH four chips per row, otherwise eight.
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		// Brand is part 1 of a three-part value, or part 0 of a two-part one.
		if(str!=null){
			if(str.length==3){
				etViewTea.setText(str[1]);
			}else if(str.length==2){
				etViewTea.setText(str[0]);
			}
		}
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			// Chips come from part 2 of three, or part 1 of two.
			if(str!=null){
				if(str.length==3){
					if(str[2].contains(text)){
						color=Color.parseColor("#00CCFF");
					}
				}else if(str.length==2){
					if(str[1].contains(text)){
						color=Color.parseColor("#00CCFF");
					}
				}
			}
			TextView tvA=newTextView(itemW, text,color);
			tvA.setTag("tvWine");
			absTea.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absTea.setLayoutParams(paramsBody);
		divAbso.divlayout(absTea, M, M, cssWit.CW-M*2);
		relay.addView(absTea);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("茶饮");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	
	//添加个性信息
	private void addCharacterInfo() {
		// Character chips, saved as per_character.
		String[] strTastes={"三分钟热度", "幽默", "粗枝大叶", "乐观", "完美主义", "低调", "自信", "善良", "阳光", 
				           "直率", "执着", "体贴", "八卦", "内敛", "温柔", "张扬", "萌", "纯真", "梦幻", "纠结"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absCharacter=new AbsoluteLayout(mContext);
		absCharacter.setPadding(M, M*2, M, M);
		absCharacter.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		// When CW < CH four per row, otherwise eight.
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			// On when the stored text contains the chip text.
			if(perId != 0 && socEntity !=null && socEntity.getPerCharacter().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absCharacter.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absCharacter.setLayoutParams(paramsBody);
		divAbso.divlayout(absCharacter, M, M, cssWit.CW-M*2);
		relay.addView(absCharacter);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("性格");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
//运动爱好
	private void addSportsHobbyInfo() {
		// Sport chips, saved as per_sport_hobby.
		String strs[]={"器械健身", "游泳", "跑步", "登山", "自行车", "武术", "羽毛球", "乒乓球","网球","足球"
				,"篮球","排球","高尔夫","棒球"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absSportsHobby=new AbsoluteLayout(mContext);
		absSportsHobby.setPadding(M, M*2, M, M);
		absSportsHobby.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strs){
			int color=Color.parseColor("#AACCFF");
			// Same substring rule.
			if(perId != 0 && socEntity !=null && socEntity.getPerSportHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absSportsHobby.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absSportsHobby.setLayoutParams(paramsBody);
		divAbso.divlayout(absSportsHobby, M, M, cssWit.CW-M*2);
		relay.addView(absSportsHobby);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("运动爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	//娱乐爱好
	private void addRecreationHobbyInfo() {
		// Entertainment chips, saved as per_ent_hobby.
		String strs[]={"唱歌", "跳舞", "泡吧", "打牌", "麻将", "电玩", "围棋", "象棋", "国际象棋"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absEntertainHobby=new AbsoluteLayout(mContext);
		absEntertainHobby.setPadding(M, M*2, M, M);
		absEntertainHobby.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strs){
			int color=Color.parseColor("#AACCFF");
			// Same substring rule.
			if(perId != 0 && socEntity !=null && socEntity.getPerEntHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absEntertainHobby.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absEntertainHobby.setLayoutParams(paramsBody);
		divAbso.divlayout(absEntertainHobby, M, M, cssWit.CW-M*2);
		relay.addView(absEntertainHobby);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("娱乐爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	//添加阅读习惯
	private void addReadHobbyInfo() {
		// Reading chips, saved as per_read_hobby.
		String[] strs={"小说","新闻","搞笑","理科","专业"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absRead=new AbsoluteLayout(mContext);
		absRead.setPadding(M, M*2, M, M);
		absRead.setBackgroundResource(R.drawable.bg_style_b);
		
		//读书习惯
		String[] sprItemsB={"很少看","每周1小时","每周2小时","每周4小时","每天1小时","每天2小时","每天4小时","每天8小时"};
		// Select ids for the reading options, used as stored.
		int[] sprIds={1,301,61,63,11,12,4,8};
		sprRead=new MySprinnerDownView(this,absRead,cssWit.A52-M,cssWit.H,sprItemsB,sprIds,true,0,false);
		sprRead.setTag("sprA52");
		sprRead.setTextValue("请选择");
		// The reading time is restored by select id; -1 means none.
		if(perId != 0 && socEntity !=null && socEntity.getPer_read_time() !=-1){
			sprRead.setSelectId(socEntity.getPer_read_time());
		}
		
		for(String text : strs){
			int color = Color.parseColor("#AACCFF");
			// Same substring rule.
			if(perId != 0 && socEntity !=null && socEntity.getPerReadHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			// Width B51 − M/2.
			TextView tvA=newTextView(cssWit.B51-M/2, text, color);
			tvA.setTag("tvSmoke");
			absRead.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absRead.setLayoutParams(paramsBody);
		divAbso.divlayout(absRead, M, M, cssWit.CW-M*2);
		relay.addView(absRead);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("阅读爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
//添加看电影习惯
	private void addMoveHobbyInfo() {
		// Viewing chips, saved as per_tv_hobby.
		String[] strs={"电影","连续剧","娱乐节目","新闻","无选择"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absMove=new AbsoluteLayout(mContext);
		absMove.setPadding(M, M*2, M, M);
		absMove.setBackgroundResource(R.drawable.bg_style_b);
		
		// Viewing amount options; they share their select ids with reading.
		String[] sprItemsB={"很少看","每月1场","每周1场","每周3场","每天1场","每天2场","每天4小时","每天8小时"};
		int[] sprIds={1,301,61,63,11,12,4,8};
		sprMove=new MySprinnerDownView(this,absMove,cssWit.A52-M,cssWit.H,sprItemsB,sprIds,true,0,false);
		sprMove.setTag("sprA52");
		sprMove.setTextValue("请选择");
		// The viewing time is restored by select id.
		if(perId != 0 && socEntity !=null && socEntity.getPer_tv_time() !=-1){
			sprMove.setSelectId(socEntity.getPer_tv_time());
		}
		
		for(String text : strs){
			int color = Color.parseColor("#AACCFF");
			if(perId != 0 && socEntity !=null && socEntity.getPerTvHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			// Width B41 + M.
			TextView tvA=newTextView(cssWit.B41+M, text, color);
			tvA.setTag("tvMove");
			absMove.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absMove.setLayoutParams(paramsBody);
		divAbso.divlayout(absMove, M, M, cssWit.CW-M*2);
		relay.addView(absMove);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("影视爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}


    // Handles the picker, introducer and distance results. Canceled results are ignored.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 portrait, 2 logo, 3 life photo, 4 social photo, 5 introducer, 111
        // distance.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Photo requests each store the raw path for save and show it.
                case 1:
                    pathPhoto = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathPhoto, imgPhoto, options);
                    break;
                case 2:
                    pathLogo = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathLogo, imgLogo, options);
                    break;
                case 3:
                    pathLife = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathLife, imgLife, options);
                    break;
                case 4:
                    pathWord = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathWord, imgWord, options);
                    break;
                // Introducer picked from cards.
                case 5:
                    try {
                        // Joins the chosen cards' full names with commas and no trailing comma, so
                        // two cards give "A,B". A malformed result changes nothing.
                        String json = data.getStringExtra("retJson");
                        JSONArray arrResult = new JSONArray(json);
                        StringBuilder strName = new StringBuilder();
                        // The last name gets no comma.
                        for (int i = 0; i < arrResult.length(); i++) {
                            if (i == arrResult.length() - 1) {
                                strName.append(arrResult.getJSONObject(i).getString("per_full_name"));
                            } else {
                                strName.append(arrResult.getJSONObject(i).getString("per_full_name") + ",");
                            }
                        }
                        etPerson.setText(strName.toString());
                        // The cursor goes to the end of the names.
                        etPerson.setSelection(strName.length());
                    } catch (Exception e) {
                        // a malformed result leaves the field unchanged
                    }
                    break;
                // Distance from the test page. The watcher clamps it.
                case 111:
                    etContactsKm.setText(data.getStringExtra("range"));
                    break;
            }
        }
    }



    // Rotation: recomputes the size table and re-applies sizes to every view built in onCreate,
    // matching them by tag.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the size table before any size is read.
        cssWit.refCss();
        // M takes the refreshed value, used by every formula below.
        M = cssWit.IM;

        // Title bar resized first.
        linlayoutTitle.getLayoutParams().width = cssWit.CW;
        linlayoutTitle.getLayoutParams().height = cssWit.H;
        // Title children are all TextViews: "btn" ones get 6M, and the four titles (CW − 12M)/4.
        for (int i = 0; i < abslay.getChildCount(); i++) {
            TextView view = (TextView) abslay.getChildAt(i);
            // Tag "btn" marks the back and save buttons.
            if (view.getTag().toString().equals("btn")) {
                view.getLayoutParams().width = M * 6;
            } else {
                view.getLayoutParams().width = (cssWit.CW - M * 12) / 4;
            }
            view.getLayoutParams().height = cssWit.H;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        }
        // Indicator width matches the four titles again.
        indicator.getLayoutParams().width = cssWit.CW - M * 12;

        // Same formulas as when page 0 was built.
        int widthImg = cssWit.H * 2;
        int widthLay = cssWit.A1T2 - widthImg - M;
        int widthUnitLay = cssWit.A11 - widthImg - M;
        int wsname = (widthLay - 2) / 2;
        int wwss = (cssWit.A1T2 - M * 6) / 3;
        int wsex = (wwss - M) / 2;

        // Name block.
        absLayoutTit.getLayoutParams().width = widthLay;
        absLayoutTit.getLayoutParams().height = widthImg;

        // Page 0 sizes, by tag.
        absLayoutEdit.setPadding(M, M, M, M);
        // Every tagged view in page 0 is resized by its tag.
        List<View> views = UIControlUtil.getAllChildViews(absLayoutEdit);
        for (View view : views) {
            // Untagged views keep their size.
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // Dropdowns also get relCss with the new width and H.
                if (strTag.equals("C31T2")) {
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                } else if (strTag.equals("C31")) {
                    view.getLayoutParams().width = cssWit.C31;
                } else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                } else if (strTag.equals("imgUnit")) {
                    // Logo square.
                    view.getLayoutParams().width = widthImg;
                    view.getLayoutParams().height = widthImg;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("unit")) {
                    view.getLayoutParams().width = widthUnitLay;
                } else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21, cssWit.H);
                    }
                } else if (strTag.equals("A11H2")) {
                    view.getLayoutParams().width = cssWit.A11;
                    view.getLayoutParams().height = cssWit.H*2;
                }
                else if (strTag.equals("layImg")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                    view.getLayoutParams().height = widthImg;
                }
                else if (strTag.equals("imgPhoto")) {
                    // Portrait square, refreshed through ref.
                    view.getLayoutParams().width = widthImg;
                    view.getLayoutParams().height = widthImg;
                    ((RoundImageView) view).ref(widthImg, widthImg);
                } else if (strTag.equals("MH")) {
                    view.getLayoutParams().width = M;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("wline")) {
                    view.getLayoutParams().width = widthLay;
                    view.getLayoutParams().height = 2;
                } else if (strTag.equals("engname")) {
                    // "engname" spans both name fields plus the divider: 2 × wsname + 2.
                    view.getLayoutParams().width = wsname * 2 + 2;
                } else if (strTag.equals("surname")) {
                    view.getLayoutParams().width = wsname;
                } else if (strTag.equals("laysex")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                } else if (strTag.equals("wsex")) {
                    view.getLayoutParams().width = wsex;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("wwss")) {
                    view.getLayoutParams().width = wwss;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("A1T2")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                } else if (strTag.equals("A21T2")) {
                    view.getLayoutParams().width = cssWit.A21T2;
                } else if (strTag.equals("2H")) {
                    view.getLayoutParams().width = 2;
                    view.getLayoutParams().height = cssWit.H;
                }
            }
        }

        // Unit block.
        absLayoutUnit.getLayoutParams().width = widthUnitLay;
        absLayoutUnit.getLayoutParams().height = widthImg;

        // Title bar, name block, unit block and page 0 are laid out again with the new sizes.
        divAbso.divlayout(abslay, 0, 0, cssWit.CW);
        divAbso.divlayout(absLayoutTit, 0, 0, widthLay);
        divAbso.divlayout(absLayoutUnit, M, 0, widthLay);

        divAbso.divlayout(absLayoutEdit, M, M, cssWit.CW);

        // Page 1 sizes.
        absLayoutAboutInfo.setPadding(M, M, M, M);
        List<View> viewsJJ = UIControlUtil.getAllChildViews(absLayoutAboutInfo);
        for (View view : viewsJJ) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // Every tagged page-1 view gets height H first; the tags then set widths.
                view.getLayoutParams().height = cssWit.H;
                if (strTag.equals("C31T2")) {
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                } else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.B31, cssWit.H);
                    }
                } else if (strTag.equals("A21T2")) {
                    view.getLayoutParams().width = cssWit.A21T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21T2, cssWit.H);
                    }
                } else if (strTag.equals("A1T2-H")) {
                    // Introducer field leaves room for its H-wide button.
                    view.getLayoutParams().width = cssWit.A1T2 - cssWit.H;
                } else if (strTag.equals("HH")) {
                    view.getLayoutParams().width = cssWit.H;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("A1T2")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                }
            }
        }
        // Page 1 laid out again.
        divAbso.divlayout(absLayoutAboutInfo, M, M, cssWit.CW);


        // Page 2 sizes.
        linLayoutExperience.setPadding(M, M, M, M);
        List<View> listDepar = UIControlUtil.getAllChildViews(linLayoutExperience);
        for (View view : listDepar) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // Height H is applied to every tagged view first; rows, captions and buttons then
                // override it.
                view.getLayoutParams().height = cssWit.H;
                // Row height depends on the mode, as in the builders.
                if (strTag.equals("item")) {
                    view.getLayoutParams().width = cssWit.CW;
                    if(isMyself==1){
                        view.getLayoutParams().height = cssWit.H*5+M*4;
                    }
                    else{
                        view.getLayoutParams().height = cssWit.H*4+M*3;
                    }
                } else if (strTag.equals("tit")) {
                    view.getLayoutParams().width = cssWit.CW - M * 6;
                    view.getLayoutParams().height = M * 3;
                } else if (strTag.equals("add")) {
                    view.getLayoutParams().width = M * 3;
                    view.getLayoutParams().height = M * 3;
                }
                else if (strTag.equals("B51")) {
                    view.getLayoutParams().width = cssWit.B51;
                    ((MySprinnerDownView) view).relCss(cssWit.B51, cssWit.H);
                } else if (strTag.equals("unitname")) {
                    view.getLayoutParams().width = cssWit.C51-M*4;
                } else if (strTag.equals("lin")) {
                    view.getLayoutParams().width = M * 3;
                }
                 else if (strTag.equals("sub")) {
                    view.getLayoutParams().width = M * 3;
                    view.getLayoutParams().height = M * 3;
                } else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                } else if (strTag.equals("A52")) {
                    view.getLayoutParams().width = cssWit.A52;
                    if (view instanceof MySprinnerDownView) {
                        MySprinnerDownView sprView = (MySprinnerDownView) view;
                        sprView.relCss(cssWit.A52, cssWit.H);

                        // Open date wheels are refreshed as well.
                        if (sprView.getWheelViewTime() != null) {
                            sprView.getWheelViewTime().refWinCss();
                        }
                    }
                } else if (strTag.equals("A51")) {
                    view.getLayoutParams().width = cssWit.A51;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("A31")) {
                    view.getLayoutParams().width = cssWit.A31;
                }
            }
        }
        // Second pass lays out each row again once all its children have new sizes.
        for (View view : listDepar) {
            if (view.getTag() != null) {
                if (view.getTag().equals("absItem")) {
                    AbsoluteLayout absLay = (AbsoluteLayout) view;
                    view.getLayoutParams().width = cssWit.CW;
                    if(isMyself==1){
                        view.getLayoutParams().height = cssWit.H*5+M*4;
                    }
                    else{
                        view.getLayoutParams().height = cssWit.H*4+M*3;
                    }
                    // Each row's fields are laid out again at CW.
                    divAbso.divlayout(absLay, M, M, cssWit.CW);
                }
            }
        }

        // Section captions laid out again.
        divAbso.divlayout(absDepartTitInfo, M, M, cssWit.CW);
        absTeachTitInfo.setPadding(0, M, 0, 0);
        divAbso.divlayout(absTeachTitInfo, M, M, cssWit.CW);
        absOhterTitInfo.setPadding(0, M, 0, 0);
        divAbso.divlayout(absOhterTitInfo, M, M, cssWit.CW);

        // Containers last, after their rows.
        divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);
        divFld.divlayout(absTeachExperienceInfo, M, M, cssWit.CW);
        divFld.divlayout(absOthersExp, M, M, cssWit.CW);


        // Page 3 sizes.
        linLayoutIndividuality.setPadding(M, M, M, M);
        List<View> listgx = UIControlUtil.getAllChildViews(linLayoutIndividuality);
        for (View view : listgx) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                if (strTag.equals("imgphoto")) {
                    view.getLayoutParams().width = cssWit.B51;
                    view.getLayoutParams().height = cssWit.B51;
                }
                else if(strTag.equals("lay")){
                    // Width by mode: C52 for the own card, otherwise A11.
                    if(isMyself==1){
                        view.getLayoutParams().width =cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                }
                else if(strTag.equals("call")){
                    if(isMyself == 1){
                        view.getLayoutParams().width = cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                }
                else if (strTag.equals("barthday")) {
                    // Birthday dropdown by mode.
                    if(isMyself==1){
                        view.getLayoutParams().width = cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                    // The dropdown height is refreshed to 3M.
                    if (view instanceof MySprinnerDownView) {
                        if(isMyself==1){
                            ((MySprinnerDownView) view).relCss(cssWit.C52, M * 3);
                        }
                        else{
                            ((MySprinnerDownView) view).relCss(cssWit.A11, M * 3);
                        }
                    }
                }
                else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21, cssWit.H);
                    }
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A11, cssWit.H);
                    }
                }else if(strTag.equals("B51")){
                    view.getLayoutParams().width = cssWit.B51;
                }
                else if(strTag.equals("C51T2")){
                    view.getLayoutParams().width = cssWit.C51T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C51T2, cssWit.H);
                    }
                }
                else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                }else if(strTag.equals("C31T2")){
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                }else if(strTag.equals("frame")){
                    // Section frames keep wrap-content height.
                    view.getLayoutParams().width = cssWit.CW;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(strTag.equals("B41")){
                    view.getLayoutParams().width = cssWit.B41;
                }else if(strTag.equals("sprCloce")){
                    // Clothes dropdowns.
                    view.getLayoutParams().width = cssWit.C41-M*2;
                    ((MySprinnerDownView) view).relCss(cssWit.C41-M*2, cssWit.H);
                }else if(strTag.equals("tvTaste")){
                    // Chip widths use the same formulas as the builders.
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 7) / 6;
                    else
                        itemW = (cssWit.A11 - M * 13) / 12;
                    view.getLayoutParams().width = itemW;

                }else if(strTag.equals("sprA52")){
                    view.getLayoutParams().width = cssWit.A52-M;
                    ((MySprinnerDownView) view).relCss(cssWit.A52-M,cssWit.H);
                }else if(strTag.equals("etA53")){
                    view.getLayoutParams().width = cssWit.A53-M;
                }else if(strTag.equals("tvSmoke")){
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 6) / 5;
                    else
                        itemW = (cssWit.A11 - M * 11) / 10;
                    view.getLayoutParams().width = itemW;
                }else if(strTag.equals("tvWine")){
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 5) / 4;
                    else
                        itemW = (cssWit.A11 - M * 9) / 8;
                    view.getLayoutParams().width = itemW;
                }else if(strTag.equals("tvMove")){
                    view.getLayoutParams().width = cssWit.B41+M;
                }
            }
        }
        // Own card refreshes the two photos, others the relation bar.
        if(isMyself == 1){
            imgLife.ref(cssWit.B51,cssWit.B51);
            imgWord.ref(cssWit.B51,cssWit.B51);
        }else{
            // Relation bar split again: CW/3 − 1 and 2 × (CW / 3).
            tvCollection.getLayoutParams().width = cssWit.CW/3-1;
            tvCollection.getLayoutParams().height = cssWit.H;
            tvCollection.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

            // Group label 2 × (CW / 3).
            tvGroup.getLayoutParams().width = cssWit.CW/3*2;
            tvGroup.getLayoutParams().height = cssWit.H;
            tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

            tvLine.getLayoutParams().height = cssWit.H;
        }
        // Each page-3 section body is padded and laid out again.
        divAbso.divlayout(absLayoutTitt, M, M, cssWit.CW);
        // Clothes body.
        absClothes.setPadding(M,M*2,M,M);
        absClothes.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absClothes, M, M, cssWit.CW-M*2);

        absFlavor.setPadding(M,M*2,M,M);
        absFlavor.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absFlavor, M, M, cssWit.CW-M*2);

        absTobacco.setPadding(M,M*2,M,M);
        absTobacco.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absTobacco, M, M, cssWit.CW-M*2);

        absWine.setPadding(M,M*2,M,M);
        absWine.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absWine, M, M, cssWit.CW-M*2);

        absTea.setPadding(M,M*2,M,M);
        absTea.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absTea, M, M, cssWit.CW-M*2);

        absCharacter.setPadding(M,M*2,M,M);
        absCharacter.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absCharacter, M, M, cssWit.CW-M*2);

        absSportsHobby.setPadding(M,M*2,M,M);
        absSportsHobby.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absSportsHobby, M, M, cssWit.CW-M*2);

        absEntertainHobby.setPadding(M,M*2,M,M);
        absEntertainHobby.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absEntertainHobby, M, M, cssWit.CW-M*2);

        absRead.setPadding(M,M*2,M,M);
        absRead.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absRead, M, M, cssWit.CW-M*2);

        absMove.setPadding(M,M*2,M,M);
        absMove.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absMove, M, M, cssWit.CW-M*2);

        // Open or cached popups are refreshed if they exist.
        if (popWindow != null) {
            popWindow.refWinCss();
        }
        if (wpAddress != null) {
            wpAddress.refWinCss();
        }
        if (wpBirthday != null) {
            wpBirthday.refWinCss();
        }
        if (wpUnitAddress != null) {
            wpUnitAddress.refWinCss();
        }
        // The help overlay's width follows typeHelp.
        if(imgHelp!=null){
            if(typeHelp == 2){
                imgHelp.getLayoutParams().width =  cssWit.CW-M*2;
            }
            else{
                imgHelp.getLayoutParams().width = cssWit.CW;
            }
        }
    }

	// Shows the first-time help for other cards.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		// Only on gaining focus.
		if(hasFocus){
			
			// One-time flag.
			boolean isFirst = spUtil.getIsFirstGroupFiv();
			if(isFirst){
				// The own card never shows this help.
				if(isMyself != 1){
					// The flag is cleared before showing, so the help appears once.
					spUtil.setIsFirstGroupFiv(false);
					loadHelpView(1);
				}
			}
		}
	}
	
	// Keeps the titles and editor scrolling in step with the pager.
	class MyPageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any scroll state change hides the keyboard.
			closeKeyBoard();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Page change from a swipe or a title tap.
		 */
		@Override
		public void onPageSelected(int pos) {
			
			// Same colouring as a title tap.
			titleType = pos;
			// highlight the title of the selected page
			for(int x = 0; x < arrListTitleItems.size(); x++){
				TextView tvv = arrListTitleItems .get(x);
				if(x == pos){
					tvv.setTextColor(Color.parseColor("#FF0001"));		      				
				}else{
					tvv.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
			
			// point the edit text at the scroll view of the selected page
			if(pos == 0){
				DeletableEditText.scrollview = scrollviewOne;
			}
			else if(pos == 1){
				DeletableEditText.scrollview = svTwo;
			}else if(pos == 2){
				DeletableEditText.scrollview = svThree;
				// The experience page shows its help the first time only.
				boolean isFirst = spUtil.getIsFirstHisAdd();
				if(isFirst){
					loadHelpView(2);
					// Cleared after showing.
					spUtil.setIsFirstHisAdd(false);
				}
			}else if(pos == 3){
				DeletableEditText.scrollview = svFour;
			}
			
		}
	}

}
