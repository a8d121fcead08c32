package com.telrovan.witcontact;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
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
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewCardActivity extends BaseActivity {

	String pathPhoto;
	String pathLife;
    String pathWord;
	String pathLogo;

	/**
	 * Static, so one value is shared by every instance of this activity, and a later instance
	 * overwrites what an earlier one set.
	 */
	public static MySprinnerDownView sprDepartmentName;
	public static MySprinnerDownView sprJobName;
	public static String formValue = "";
	
	WheelPopupAddress wpUnitAddress;
	WheelPopupAddress wpAddress;
	WheelViewTime wpBirthday;

	AbsoluteLayout absCharacter;
	AbsoluteLayout absClothes;
	AbsoluteLayout absDepartMentInfo;
	AbsoluteLayout absDepartTitInfo;
	AbsoluteLayout absEntertainHobby;
	AbsoluteLayout absFlavor;
	AbsoluteLayout absLayoutAboutInfo;
	AbsoluteLayout absLayoutEdit;
	AbsoluteLayout absLayoutTit;
	AbsoluteLayout absLayoutTitt;
	AbsoluteLayout absLayoutUnit;
	AbsoluteLayout absMove;
	AbsoluteLayout absOhterTitInfo;
	AbsoluteLayout absOthersExp;
	AbsoluteLayout absRead;
	AbsoluteLayout absSportsHobby;
	AbsoluteLayout absTea;
	AbsoluteLayout absTeachExperienceInfo;
	AbsoluteLayout absTeachTitInfo;
	AbsoluteLayout absTobacco;
	AbsoluteLayout absWine;
	AbsoluteLayout abslay;
	ArrayList<FaceText> arrListComp;
	TPerConsumeEntity conEntity;
	DbUtils dbUtils;
	DivFLD divFld;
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
	LinearLayout layoutEditBody;
	LinearLayout linLayout;
	LinearLayout linLayoutExperience;
	LinearLayout linLayoutIndividuality;
	LinearLayout linlayoutTitle;
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;
	ArrayList<View> listPage;
	CustomProgressDialog loadDialog;
	GradientDrawable mGradBoy;
	GradientDrawable mGradGirl;
	CompSprAdapter myCompAdapter;
	WheelPopupWindowType popWindow;
	TPerPrivacyEntity priEntity;
	ScrollView scrollviewOne;
	TPerSocialInforEntity socEntity;
	MyCompSprView spUnitName;
	MySprinnerDownView sprAddress;
	MySprinnerDownView sprBankName;
	MySprinnerDownView sprBarthday;
	MySprinnerDownView sprConstellation;
	MySprinnerDownView sprDress;
	MySprinnerDownView sprEducation;
	MySprinnerDownView sprEnneagram;
	MySprinnerDownView sprField;
	MySprinnerDownView sprIndustry;
	MySprinnerDownView sprJob;
	MySprinnerDownView sprJobTitle;
	MySprinnerDownView sprMary;
	MySprinnerDownView sprMotto;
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
	TPerAddrListEntity tperAddListEntity;
	TextView tvBoy;
	TextView tvCollection;
	TextView tvGril;
	TextView tvGroup;
	TextView tvLine;
	TextView tvReturn;
	View vMenu;
	private ViewPager vPager;
	int titleType = 0;
	/**
	 * -1 until a card id is assigned; this value is sent unchanged as perId in the updateCard
	 * broadcast.
	 */
	int perId = -1;
	int nId = -1;
	/**
	 * Fixed at 70 slots.
	 */
	int[] ids = new int[70];

	int isMyself = 0;
	ArrayList<TextView> arrListTitleItems;

	String strJsonCard = "";
    String strMd5Guid = "";
	String strMd5Myself = "",strMd5Life = "",strMd5Word = "", strMd5Unit = "";

	// what 0: save finished, close the page and notify listeners; what 1: business card changed
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The dialog is dismissed before finish() so it is not left attached to a closing
				// window.
				case 0:
					loadDialog.dismiss();
					finish();
					ShowToast("保存成功");
					// msg.obj must hold a decimal integer as text: a null obj or text such as
					// "12a" throws here, after the page has already been finished. The new id goes
					// out as newPid next to the old perId.
					sendBroadcast(new Intent("updateCard").putExtra("perId",perId).putExtra("newPid",Integer.parseInt(msg.obj.toString())));
					break;
				case 1:
					sendBroadcast(new Intent("upBusinessCard"));
					break;
			}
		}
	};

	ImageView imgHelp = null;
	int typeHelp = 0;
	/**
	 * Department lists, one comma-separated string per unit type. Entry i pairs with strPosits[i],
	 * so both arrays hold 7 entries in the same order.
	 */
	String strDats[] = { "办公室,党政办,行政科,秘书科,机要科,督查科,法制科,信息科,财务科,人事处,外事办,综合科,政策研究科,监察室,后勤中心,老干部处,接待科,电子政务中心",
			"校办,党支部,工会,团委, 政教处,教务处,教导处,总务处,财务处,语文教研组,英语教研组,数学教研组, 科学教研组,音体美教研组,教科研处,信息技术处,保卫科,大队部,学生处",
			"ICU,急诊科,内科,心内科,肾内科,血液内科,呼吸内科,消化内科,神经内科,内分泌科,普外,骨科,心胸外科,泌尿外科,肝胆外科,神经外科,乳腺外科,整形美容科,麻醉科,妇产科,儿科,耳鼻喉科,眼科,口腔科,肿瘤科,皮肤科,传染科,中医科,检验科,影像科,药剂科,病理科,病案科,医教科,护理部,总务科,后勤处,人事科,财务科,院办",
			"办公室,信贷科,资金营运部,信贷审批部,风险管理部,业务部,公司业务部,个人业务部,国际业务部,合规部,计财部,保卫部,科技部,内审部,人事部,监察室,行政部,法务部,工会",
			"总经办,行政部,人事部,财务部,市场营销部,前厅部,客房部,餐饮部,娱乐部,保安部,采购部,后勤部,工程部,厨政部,服务部,公关部,研发部",
			"总经办,行政部,人事部,财务部,采购部,销售部,市场部,仓储部,物流部, 营运部",
			"总经办,行政部,人事部,财务部,信息部,采购部,市场部,销售部,外贸部,技术部,生产部,品质部,设备部,仓储部,物流部,后勤部,审计部,企划部,公关部,董事会,工会,党支部" };
	/**
	 * Position lists, indexed in step with strDats.
	 */
	String strPosits[] = { "办事员,科员,秘书,助理,副科长,科长,副处长,处长,副主任,主任,副局长,局长,副部长,部长,副书记,书记",
			"助教,教师,语文教师,英语教师,数学教师,科学教师,音乐教师,体育教师,美术教师,物理教师,化学教师,政治教师,班主任,主任,校长助理,副校长,校长",
			"医师,主治医师,副主任医师,主任医师,麻醉师,药剂师,化验师,技师,护工,护士,护士长,后勤,文员,出纳,保安,司机,科室主任,主任,科长,处长,副院长,院长,书记",
			"储蓄柜员,会计柜员,复核员,大堂经理,客户经理,出纳,会计,文员,司机,行长助理,保安,主任,副行长,行长",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,大堂经理,领班,楼层服务员,接待员,话务员,司机,保安,礼宾员,门童",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,文员,会计,售货员,出纳,搬运工,司机,保安",
			"董事长,总经理,经理,主任,部长,局长,处长,科长,队长,组长,助理,科员,办事员,院长,书记,主席,总监,监理,总编,主编,主治" };
	/**
	 * Unit-type suffixes, indexed in step with strTrantE.
	 */
	String strTrant[] = "检测中心,股份有限公司,有限公司,保险公司,证券公司,广告公司,展览公司,航空公司,进出口公司,公司,银行,医院,诊所,学院,研究所,大学,中学,小学,集团,贸易,信息科技,电气,科技,服务,安装,运输,出租车,五金,投资,信托"
			.split(",");
	/**
	 * Split on "@" rather than "," because one entry, "Co.,Ltd", contains a comma. Entry i is the
	 * English form of strTrant[i]; both arrays hold 30 entries and must keep the same order.
	 */
	String strTrantE[] = "Inspection&Test Center@ plc.@ Co.,Ltd@ Insurance Agency@ Securities Agency@ AdvertisingAgency@ ExhibitionAgency@ Air Line@ Import and Export Corp@ company@ bank@ Hospital@ Clinic@ College@ Insstitute@ University@ Middle School@ Primary School@ group@ Trade@ IT@ electric@ Technology@ Service@ Installing@Transportation@ Taxi@ Hardware@ Investment@ Trust"
			.split("@");

	JSONArray jsonArrGroup = null;

    private UnderlinePageIndicator indicator;
}
