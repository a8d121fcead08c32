/*
 * Builds a profile-settings screen in code on top of a scrolling base layout. onCreate derives
 * per-user image file names from the stored guid, then builds the title bar and a body with
 * personal fields, a business-card block and a life-card block, in that order. The two sex buttons
 * share one small state machine kept in sexIndex. Avatar and logo taps open PhotoTypeActivity for
 * a result, passing the derived file name. onConfigurationChanged resizes only the title bar.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.CompSprAdapter;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCompSprView;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.WheelPopupAddress;
import com.telrovan.entity.FaceText;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.MD5;

import java.util.ArrayList;

/**
 * Most fields are assigned once while load() runs and are read later by click listeners and
 * onConfigurationChanged, so they must stay non-null after onCreate.
 */
public class MySelfActivity extends BaseActivity {
	
	LinearLayout linLayoutTit,layBody;
	AbsoluteLayout abaLayoutTitle, absLayoutEdit, absUnitInfo,absUnitPort;// 申明布局
	LinearLayout layUnit,layLifeTit;
	TextView tvReturn, tvTit, tvOk, tvBoy, tvGril;
	DeletableEditText etLastName, etFirstName, etEnglishName, etNickName;
	RoundImageView imgPhoto, imgLife, imgWord,imgLifePhoto;

	/* 商务名片 视图集*/
	ImageView imgLogo;// 公司名片的公司旗帜
	
	MyCompSprView spUnitName;
	ArrayList<FaceText> arrListComp;// 被搜索到的公司队列
	CompSprAdapter myCompAdapter;
	
	
	DeletableEditText etUnitsEnglishName;
	MySprinnerDownView sprUnitAddress;
	WheelPopupAddress wpUnitAddress;
	DeletableEditText etUnitAddressInfo;
	
	MySprinnerDownView sprIndustry, sprJobTitle, sprDepartmentName, sprJobName, sprMotto;
	/* 商务名片 视图集*/
	
	GradientDrawable mGradBoy, mGradGirl;
	DeletableEditText etBusinessName;
	DeletableEditText etUnitTel, etUnitFax, etUnitEmail, etUnitWeb;

	/**
	 * Start empty and are filled by loadPathMd5 before any photo listener can be clicked.
	 */
	String strMd5Guid = "";
	String strMd5Myself = "";
	String strMd5Life = "";
	String strMd5Word = "";
	String strMd5Unit = "";
	/**
	 * Sex selection state: 0 means neither button is highlighted, 1 means the boy button is
	 * highlighted and 2 means the girl button is highlighted.
	 */
	int sexIndex = 0;
	/**
	 * strDats and strPosits are parallel arrays of seven comma-separated lists; loadUnitPort reads
	 * the same index from both. split(",") keeps spaces typed after a comma, so entries such as
	 * the one after "团委," start with a space.
	 */
	String[] strDats = { "办公室,党政办,行政科,秘书科,机要科,督查科,法制科,信息科,财务科,人事处,外事办,综合科,政策研究科,监察室,后勤中心,老干部处,接待科,电子政务中心",
			"校办,党支部,工会,团委, 政教处,教务处,教导处,总务处,财务处,语文教研组,英语教研组,数学教研组, 科学教研组,音体美教研组,教科研处,信息技术处,保卫科,大队部,学生处",
			"ICU,急诊科,内科,心内科,肾内科,血液内科,呼吸内科,消化内科,神经内科,内分泌科,普外,骨科,心胸外科,泌尿外科,肝胆外科,神经外科,乳腺外科,整形美容科,麻醉科,妇产科,儿科,耳鼻喉科,眼科,口腔科,肿瘤科,皮肤科,传染科,中医科,检验科,影像科,药剂科,病理科,病案科,医教科,护理部,总务科,后勤处,人事科,财务科,院办",
			"办公室,信贷科,资金营运部,信贷审批部,风险管理部,业务部,公司业务部,个人业务部,国际业务部,合规部,计财部,保卫部,科技部,内审部,人事部,监察室,行政部,法务部,工会",
			"总经办,行政部,人事部,财务部,市场营销部,前厅部,客房部,餐饮部,娱乐部,保安部,采购部,后勤部,工程部,厨政部,服务部,公关部,研发部",
			"总经办,行政部,人事部,财务部,采购部,销售部,市场部,仓储部,物流部, 营运部",
			"总经办,行政部,人事部,财务部,信息部,采购部,市场部,销售部,外贸部,技术部,生产部,品质部,设备部,仓储部,物流部,后勤部,审计部,企划部,公关部,董事会,工会,党支部" },
			strPosits = { "办事员,科员,秘书,助理,副科长,科长,副处长,处长,副主任,主任,副局长,局长,副部长,部长,副书记,书记",
					"助教,教师,语文教师,英语教师,数学教师,科学教师,音乐教师,体育教师,美术教师,物理教师,化学教师,政治教师,班主任,主任,校长助理,副校长,校长",
					"医师,主治医师,副主任医师,主任医师,麻醉师,药剂师,化验师,技师,护工,护士,护士长,后勤,文员,出纳,保安,司机,科室主任,主任,科长,处长,副院长,院长,书记",
					"储蓄柜员,会计柜员,复核员,大堂经理,客户经理,出纳,会计,文员,司机,行长助理,保安,主任,副行长,行长",
					"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,大堂经理,领班,楼层服务员,接待员,话务员,司机,保安,礼宾员,门童",
					"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,文员,会计,售货员,出纳,搬运工,司机,保安",
					"董事长,总经理,经理,主任,部长,局长,处长,科长,队长,组长,助理,科员,办事员,院长,书记,主席,总监,监理,总编,主编,主治" };
	/**
	 * One shared array instance is passed to every list dropdown built in loadUnitPort and
	 * loadLifeView.
	 */
	int[] ids = new int[70];

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before load(), because loadTit and loadBody look up
		// linlayout_title and linlayout_body in this layout; before it, findViewById returns null
		// and the later calls throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);
		load();
	}

	/**
	 * 加载页面
	 */
	private void load() {
		/* 加载路径 */
		loadPathMd5();
		/* 加载标题区域视图 */
		loadTit();
		/* 加载内容区域视图 */
		loadBody();
	}

	/**
	 * 加载路径分类
	 */
	private void loadPathMd5() {
		// Each name is an MD5 of the guid plus a fixed suffix, with ".jpg" added. Each user
		// therefore gets the same four file names on every launch, one per image slot, and the
		// slots never collide because the suffixes differ. spUtil.getGuid() is read once per name.
		strMd5Guid = MD5.GetMD5Code(spUtil.getGuid());
		strMd5Myself = MD5.GetMD5Code(spUtil.getGuid() + "_wit_myself_portrait") + ".jpg";
		strMd5Life = MD5.GetMD5Code(spUtil.getGuid() + "_wit_life_portrait") + ".jpg";
		strMd5Word = MD5.GetMD5Code(spUtil.getGuid() + "_wit_word_portrait") + ".jpg";
		strMd5Unit = MD5.GetMD5Code(spUtil.getGuid() + "_wit_unit_portrait") + ".jpg";
	}

	/**
	 * 加载标题区域视图
	 */
	private void loadTit() {
		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		// Color.parseColor throws IllegalArgumentException if the stored background string is not
		// a valid colour, so the saved value must be in a form such as "#RRGGBB".
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);
		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		// The title takes the row width minus the two H-wide buttons on either side, so the three
		// add up to CW. For example, CW=720 and H=96 give a title 528 wide.
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0, Gravity.CENTER);
		tvTit.setText("我的信息设置");
		tvOk = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F5, "#FFFFFF", 0, 0, M, 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvOk.setText("OK");
		// Runs after all three title views exist, so the positioning pass sees the complete row.
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	/**
	 * 加载内容区域视图
	 */
	private void loadBody() {
		layBody = (LinearLayout) findViewById(R.id.linlayout_body);
		layBody.setBackgroundColor(Color.parseColor("#222222"));
		absLayoutEdit = new AbsoluteLayout(mContext);
		absLayoutEdit.setPadding(M, M, M, M);
		layBody.addView(absLayoutEdit);
		// The last and first name fields share one A1T2-wide row, half each. Integer division
		// drops an odd remainder: an A1T2 of 341 gives two fields of 170.
		int wn = cssWit.A1T2 / 2;
		int h = cssWit.H;
		// The last name is right-aligned and the first name left-aligned, so the two halves read
		// as one name joined at the middle.
		etLastName = cssWit.delEditText(absLayoutEdit, wn, h, cssWit.F4, "姓", "", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		etLastName.setTag("name");
		etLastName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		etFirstName = cssWit.delEditText(absLayoutEdit, wn, h, cssWit.F4, "名", "", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		etFirstName.setTag("name");
		etFirstName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		etEnglishName = cssWit.delEditText(absLayoutEdit, cssWit.A1T2, h, cssWit.F4, "english name", "", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		etEnglishName.setTag("A1T2");
		etNickName = cssWit.delEditText(absLayoutEdit, cssWit.A1T2, h, cssWit.F4, "昵称", "", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		etNickName.setTag("A1T2");
		LinearLayout laysex = cssWit.listA(absLayoutEdit, cssWit.A1T2, h, 0);
		laysex.setTag("laysex");
		// The "#00000000" background is fully transparent, so this label shows only its text.
		TextView tvsex = cssWit.BTN(laysex, cssWit.D31, h, cssWit.F4,"#00000000", 0, 0, 0, 0);
		tvsex.setTag("D31");
		tvsex.setText("性别:");
		// This overload takes no parent, so each spacer is added to its container explicitly on
		// the next lines.
		TextView tvM1 = cssWit.BTN(M, M, 0);
		tvM1.setTag("MM");
		laysex.addView(tvM1);
		tvGril = cssWit.BTN(laysex, cssWit.D31, h, cssWit.F4, "#999999", 0, 0, 0, 0);
		tvGril.setTag("D31");
		tvGril.setText("女");
		tvGril.setTextColor(Color.parseColor("#FF5177"));
		tvGril.setBackgroundResource(R.drawable.bg_sex_style);
		// The cast requires bg_sex_style to load as a GradientDrawable; the fill colour is then
		// changed in place to show selection.
		mGradGirl = (GradientDrawable) tvGril.getBackground();
		mGradGirl.setColor(Color.parseColor("#999999"));
		tvGril.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the girl button: 0 turns it on (state 2); 1 switches the highlight from
				// boy to girl (state 2); 2 turns it off (state 0). mGradBoy is assigned further
				// down in this method, before any click can arrive.
				if (sexIndex == 0) {
					mGradGirl.setColor(Color.parseColor("#FFFFBB"));
					sexIndex = 2;
				} else if (sexIndex == 1) {
					mGradGirl.setColor(Color.parseColor("#FFFFBB"));
					mGradBoy.setColor(Color.parseColor("#999999"));
					sexIndex = 2;
				} else if(sexIndex==2) {
					mGradGirl.setColor(Color.parseColor("#999999"));
					sexIndex = 0;
				}
			}
		});
		TextView tvM2 = cssWit.BTN(M, M, 0);
		tvM2.setTag("MM");
		laysex.addView(tvM2);
		tvBoy = cssWit.BTN(laysex, cssWit.D31, h, cssWit.F4, "#999999", 0, 0, 0, 0);
		tvBoy.setTag("D31");
		tvBoy.setText("男");
		tvBoy.setTextColor(Color.parseColor("#FF5177"));
		tvBoy.setBackgroundResource(R.drawable.bg_sex_style);
		mGradBoy = (GradientDrawable) tvBoy.getBackground();
		mGradBoy.setColor(Color.parseColor("#999999"));
		tvBoy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of the girl listener: 0 turns the boy button on (state 1); 1 turns it off
				// (state 0); 2 moves the highlight from girl to boy (state 1).
				if (sexIndex == 0) {
					mGradBoy.setColor(Color.parseColor("#FFFFBB"));
					sexIndex = 1;
				} else if (sexIndex == 1) {
					mGradBoy.setColor(Color.parseColor("#999999"));
					sexIndex = 0;
				} else if(sexIndex==2) {
					mGradBoy.setColor(Color.parseColor("#FFFFBB"));
					mGradGirl.setColor(Color.parseColor("#999999"));
					sexIndex = 1;
				}

			}
		});
		//添加说明
		TextView tvLogOne = cssWit.textF(absLayoutEdit, cssWit.A11, h, cssWit.F4, "#FFFFFF", 0, 0, 0, 0, Gravity.LEFT);
		tvLogOne.setTag("A11H");
		tvLogOne.setText("      提示：您可以添加多个头像，用于不同的名片或场合，头像更容易让人记住您并留下良好印象。"); 
		//头像
		LinearLayout layPhotos = cssWit.listA(absLayoutEdit, cssWit.A1T2, M*10, 0);
		// Three avatars sit side by side in one row; each opens the same picker and differs only
		// in its placeholder image and the file name it passes.
		imgPhoto = cssWit.RoundImg(layPhotos, M*10, M*10, 0, 0, 0, 0, ScaleType.FIT_CENTER);// 圆角视图
		imgPhoto.setTag("imgPhoto");
		imgPhoto.setImageResource(R.drawable.port01);
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoTypeActivity.class);
				// The picker receives the derived file name for this slot, so the photo it chooses
				// is tied to this user's portrait name.
				intent.putExtra("fileName", strMd5Myself);
				// All three avatars use request code 1 and differ only by the fileName extra; the
				// unit logo uses 2.
				startActivityForResult(intent, 1);// 跳转 开启activity 表示 从哪个页面跳到哪个页面
			}
		});
		
		imgLife = cssWit.RoundImg(layPhotos, M*10, M*10, M, 0, 0, 0, ScaleType.FIT_CENTER);// 圆角视图
		imgLife.setTag("imgPhoto");
		imgLife.setImageResource(R.drawable.port02);
		imgLife.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoTypeActivity.class);
				intent.putExtra("fileName", strMd5Life);
				startActivityForResult(intent, 1);// 跳转 开启activity 表示 从哪个页面跳到哪个页面
			}
		});		
		
		imgWord = cssWit.RoundImg(layPhotos, M*10, M*10, M, 0, 0, 0, ScaleType.FIT_CENTER);// 圆角视图
		imgWord.setTag("imgPhoto");
		imgWord.setImageResource(R.drawable.port03);
		imgWord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoTypeActivity.class);
				intent.putExtra("fileName", strMd5Word);
				startActivityForResult(intent, 1);// 跳转 开启activity 表示 从哪个页面跳到哪个页面
			}
		});		
		
		TextView textview = cssWit.BTN(absLayoutEdit, cssWit.B31, h, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
		textview.setTag("B31");// tag用于css识别，
		textview.setText("帐号手机");
		textview.setTextColor(Color.parseColor("#000000"));
		TextView tvM = cssWit.BTN(M, M, 0);
		tvM.setTag("MM");
		absLayoutEdit.addView(tvM);
		// The first phone field is prefilled with the login user and disabled, so it is shown but
		// cannot be edited.
		DeletableEditText etPhone0 = cssWit.delEditText(absLayoutEdit, cssWit.C31T2, h, cssWit.F4, "", spUtil.getLoginUser(), InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		etPhone0.setTag("A1T2");
		etPhone0.setEnabled(false);
		TextView tvT1 = cssWit.BTN(absLayoutEdit, cssWit.B31, h, cssWit.F4, "#DDFFBB", 0, 0, 0, 0);
		tvT1.setTag("B31");// tag用于css识别，
		tvT1.setText("第二手机");
		tvT1.setTextColor(Color.parseColor("#000000"));
		TextView tvM3 = cssWit.BTN(M, M, 0);
		tvM3.setTag("MM");
		absLayoutEdit.addView(tvM3);
		DeletableEditText etPhone1 = cssWit.delEditText(absLayoutEdit, cssWit.C31T2, h, cssWit.F4, "", "", InputType.TYPE_CLASS_PHONE, 0);
		etPhone1.setTag("A1T2");
		// An explicit id lets this field's content be saved and restored by the view system, which
		// the unnamed fields without ids cannot do.
		etPhone1.setId(R.id.per_phone1);
		// Placed after every child of absLayoutEdit is added, so the positioning covers the whole
		// edit block.
		divAbso.divlayout(absLayoutEdit, 0, M, cssWit.CW);// 重新定位高度
		
		/*加载商务名片模块*/
		TextView tvLogTwo = cssWit.textF(layBody, cssWit.A11, M*2, cssWit.F4, "#FFFFFF", M, 0, 0, 0, Gravity.LEFT);
		tvLogTwo.setTag("A11M2");
		tvLogTwo.setText("人脉开拓第一步：设置商务版名片");
		// A one-pixel-high divider across the full content width.
		cssWit.BTN(layBody, cssWit.CW, 1, 0, "#EEEEEE", 0, M, 0, M).setTag("line");
		TextView tvLogThree = cssWit.textF(layBody, cssWit.A11, M*5, cssWit.F4, "#FFFFFF", M, 0, 0, M, Gravity.LEFT);
		tvLogThree.setTag("A11M2");
		tvLogThree.setText("提示：商务版名片，突出您的公司形象、经营内容、联系方式、您的职务及职称，为您带来更多商业机会，建议采用值得信赖的正装头像。");
		
		// Continues building the body: business card, then the second hint and the life card, each
		// appended to layBody below the previous block.
		loadUnitViews();
		
	}

	
	/**
	 * 加载单位视图
	 */
	private void loadUnitViews() {
		layUnit = cssWit.listA(layBody, cssWit.CW, M*10+2, 0);//公司名片区
		layUnit.setPadding(M, M, M, M);
		layUnit.setBackgroundColor(Color.parseColor("#EEEEEE"));
		
		// Tapping the logo opens the same picker as the avatars, with the unit file name and
		// request code 2.
		imgLogo = cssWit.IMG(layUnit,M*8, M*8, 0, 0, M, 0, ScaleType.FIT_XY);//公司名片的公司旗帜
		imgLogo.setTag("imgUnit");
		imgLogo.setImageResource(R.drawable.complog);
		imgLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MySelfActivity.this, PhotoTypeActivity.class);
				intent.putExtra("fileName", strMd5Unit);
				startActivityForResult(intent, 2);// 跳转 开启activity 表示 从哪个页面跳到哪个页面
			}
		});
		
		// Height H*2+2 fits two H-tall inputs plus the two 1-pixel lines added below them.
		LinearLayout layUnitRight = cssWit.listW(layUnit, 0, cssWit.H*2+2, 1, 1);
		spUnitName = new  MyCompSprView(mContext, -1, cssWit.H, 0);
		layUnitRight.addView(spUnitName);
		spUnitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);// 字体大小以像素为单位
		spUnitName.setTextColor(Color.parseColor("#000000"));
		spUnitName.setTag("unit");// tag用于css识别，
		// The id lets setNextFocusDownId on the next line chain focus to the English-name field,
		// which carries per_unit_english_name.
		spUnitName.setId(R.id.per_unit_name);//设置id 重新获得表达焦点
		spUnitName.setNextFocusDownId(R.id.per_unit_english_name);
		spUnitName.setHint("请输入公司名称");
		spUnitName.setHintTextColor(Color.parseColor("#999999"));
		spUnitName.setSingleLine(true);//单行，换行后水平方向文本会滚动
		spUnitName.setBackgroundResource(R.drawable.et_style_four);
		//初始化音投处理的监听支持_模糊搜索
        arrListComp = new ArrayList<FaceText>();      
        // arrListComp is handed to the adapter as its data list and starts empty.
        myCompAdapter = new CompSprAdapter(mContext,arrListComp);
        spUnitName.setAdapter(myCompAdapter);
        spUnitName.setThreshold(1); //输入1个字母后就会提示    
		cssWit.BTN(layUnitRight, -1, 1, 0, "#999999", 0, 0, 0, 0).setTag("line");//线
		etUnitsEnglishName = cssWit.delEditText(layUnitRight, -1, cssWit.H, cssWit.F4,
				"Unit English Name", "", InputType.TYPE_CLASS_TEXT, 0);
		etUnitsEnglishName.setTag("unit");
		etUnitsEnglishName.setId(R.id.per_unit_english_name);
		etUnitsEnglishName.setNextFocusDownId(R.id.per_unit_short_name);
		etUnitsEnglishName.setBackgroundResource(R.drawable.et_style_four);
		cssWit.BTN(layUnitRight, -1, 1, 0, "#999999", 0, 0, 0, 0).setTag("line");//线
		
		loadUnitPort();
		
		loadUnitInfoView();
		
	}

	/**
	 * 加载单位视图-绝对布局
	 */
	private void loadUnitPort() {
		absUnitPort = new AbsoluteLayout(mContext);
		absUnitPort.setBackgroundColor(Color.parseColor("#EEEEEE"));
		absUnitPort.setPadding(M, 0, M, M);
		layBody.addView(absUnitPort);
		
		// Industry names are comma-separated.
		String[] sprIndustryItems = "公务,科教,医卫,金融,餐宿,商贸,服务,制造,IT,设计,传媒,娱乐,农业,矿业,材料,运输,建筑,工艺,维修,中介,家政,法务,军警,学生".split(",");
		sprIndustry = new MySprinnerDownView(this, absUnitPort, cssWit.A21T2, cssWit.H, sprIndustryItems, ids, true, 15, true);
		sprIndustry.setTag("A21T2");
		sprIndustry.setTextValue("请选择行业");
		sprIndustry.setBackgroundResource(R.drawable.bg_null);
		// These titles use the Chinese enumeration comma, so they are split on "、"; splitting on
		// "," would leave one long item.
		String[] sprJobTitleItems = "教授、副教授、高级讲师、讲师、特级教师、高级教师、一级教师、研究员、副研究员、教授级高工、高级工程师、工程师、主任医师、副主任医师、主治医师、主管护师、高级经济师、经济师、高级会计师、会计师"
				.split("、");
		sprJobTitle = new MySprinnerDownView(this, absUnitPort, cssWit.A21T2, cssWit.H, sprJobTitleItems, ids, true, 9, true);
		sprJobTitle.setTag("A21T2");
		sprJobTitle.setTextValue("请选择职称");
		sprJobTitle.setBackgroundResource(R.drawable.bg_null);
		// Two dividers in a row, one under each of the two dropdowns sharing the line above.
		cssWit.BTN(absUnitPort, cssWit.A21T2, 1, 0, "#999999", 0, 0, 0, 0).setTag("lineA21T2");
		cssWit.BTN(absUnitPort, cssWit.A21T2, 1, 0, "#999999", 0, 0, 0, 0).setTag("lineA21T2");// 2线
		
		// Index 6 is the last of the seven parallel lists, so the department and job dropdowns
		// show the final pair of strDats and strPosits.
		int sprDeptIndex = 6;// 调控部门和职位的数据
		String[] sprDepartmentNameItems = strDats[sprDeptIndex].split(",");
		sprDepartmentName = new MySprinnerDownView(this, absUnitPort, cssWit.A21T2, cssWit.H, sprDepartmentNameItems,
				ids, true, 13, true);
		sprDepartmentName.setTag("A21T2");
		sprDepartmentName.setTextValue("请选择部门");
		sprDepartmentName.setBackgroundResource(R.drawable.bg_null);
		String[] sprJobNameItems = strPosits[sprDeptIndex].split(",");
		sprJobName = new MySprinnerDownView(this, absUnitPort, cssWit.A21T2, cssWit.H, sprJobNameItems, ids, true, 14,
				true);
		sprJobName.setTag("A21T2");
		sprJobName.setTextValue("请选择职务");
		sprJobName.setBackgroundResource(R.drawable.bg_null);
		cssWit.BTN(absUnitPort, cssWit.A21T2, 1, 0, "#999999", 0, 0, 0, 0).setTag("lineA21T2");
		cssWit.BTN(absUnitPort, cssWit.A21T2, 1, 0, "#999999", 0, 0, 0, 0).setTag("lineA21T2");// 4线

		// The multi-line flag with the two calls below makes the business-info box wrap text over
		// its H*2 height instead of scrolling sideways.
		etBusinessName = cssWit.delEditText(absUnitPort, cssWit.A11, cssWit.H*2, cssWit.F4, "请输入商务信息", "",
				InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, false);
		etBusinessName.setTag("A11H2");
		etBusinessName.setId(R.id.per_memo);
		etBusinessName.setPadding(M,M, M, M);
		etBusinessName.setGravity(Gravity.LEFT | Gravity.TOP);//文字显示在左上
        etBusinessName.setSingleLine(false);//多行
        etBusinessName.setHorizontallyScrolling(false);//不水平滚动
		etBusinessName.setBackgroundResource(R.drawable.et_style_four);
		cssWit.BTN(absUnitPort, cssWit.A11, 1, 0, "#999999", 0, 0, 0, 0).setTag("lineA21T2");
		// Runs last, after the dropdowns, dividers and business box are added, so all of them are
		// positioned together.
		divAbso.divlayout(absUnitPort, M, 0, cssWit.CW);
		
	}

	
	/**
	 * 加载单位-绝对布局
	 */
	private void loadUnitInfoView() {
		/* 公司名片 */
		absUnitInfo = new AbsoluteLayout(getApplicationContext());
		layBody.addView(absUnitInfo);
		absUnitInfo.setPadding(M, M, M, M);
		//绝对布局
		etUnitTel = cssWit.delEditText(absUnitInfo, cssWit.A1T2, cssWit.H, cssWit.F4, "请输入工作电话号码", "", InputType.TYPE_CLASS_PHONE, 0,false);
		etUnitTel.setTag("A1T2");
		etUnitFax = cssWit.delEditText(absUnitInfo, cssWit.A1T2, cssWit.H, cssWit.F4, "请输入工作传真号码", "", InputType.TYPE_CLASS_PHONE, 0,false);
		etUnitFax.setTag("A1T2");
		etUnitEmail = cssWit.delEditText(absUnitInfo, cssWit.A11, cssWit.H, cssWit.F4, "请输入工作E-mail", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0,false);
		etUnitEmail.setTag("A11");
		etUnitWeb = cssWit.delEditText(absUnitInfo, cssWit.A11, cssWit.H, cssWit.F4, "请输入单位网址", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0,false);
		etUnitWeb.setTag("A11");
			
		// Built with no items and no id array, this dropdown only shows text; the region choice
		// comes from the wheel popup opened by the listener below.
		sprUnitAddress = new MySprinnerDownView(this, absUnitInfo, cssWit.A1T2, cssWit.H, null, null, false, 0, false);
		sprUnitAddress.setTag("A1T2");
		sprUnitAddress.setTextValue("请选择工作区域");
		sprUnitAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The popup is created on the first tap, seeded with the dropdown's current
					// text, and reused on later taps. Any exception while creating or showing it
					// is caught and ignored, which leaves the screen as it was.
					if (wpUnitAddress == null) {
						// 地址选择
						wpUnitAddress = new WheelPopupAddress(MySelfActivity.this, sprUnitAddress, sprUnitAddress.getTextValue());
					}
					// The popup is anchored to the view with id main and appears at the bottom,
					// centred horizontally.
					wpUnitAddress.showAtLocation((View)findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					closeKeyBoard();
				} catch (Exception wpe) {
				}
			}
		});		
		etUnitAddressInfo = cssWit.delEditText(absUnitInfo, cssWit.A1T2, cssWit.H, cssWit.F4, "请输入详细工作地址", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0,false);
		etUnitAddressInfo.setTag("A1T2");
		
		// Positions the contact and address fields once all of them are in absUnitInfo.
		divAbso.divlayout(absUnitInfo, M, M, cssWit.CW);
		/* 公司名片*/
		
		loadHintTwo();
	}
	
	/**
	 * Adds the second hint and divider below the business card, then builds the life card; it
	 * mirrors the business hint built at the end of loadBody.
	 */
	private void loadHintTwo() {
		
		TextView tvLogTwo = cssWit.textF(layBody, cssWit.A11, M*2, cssWit.F4, "#FFFFFF", M, 0, 0, 0, Gravity.LEFT);
		tvLogTwo.setTag("A11M2");
		tvLogTwo.setText("人脉开拓第二步：设置生活版名片");
		cssWit.BTN(layBody, cssWit.CW, 1, 0, "#EEEEEE", 0, M, 0, M).setTag("line");
		TextView tvLogThree = cssWit.textF(layBody, cssWit.A11, M*5, cssWit.F4, "#FFFFFF", M, 0, 0, M, Gravity.LEFT);
		tvLogThree.setTag("A11M2");
		tvLogThree.setText("提示：生活版名片，突出您的个人形象、兴趣爱好、性格特长、联系方式，为您带来更多的生活乐趣，建议采用最能反应您的气质品味的生活头像。");

		loadLifeView();

	}

	private void loadLifeView() {
		layLifeTit = cssWit.listA(layBody, cssWit.CW, M*10+2, 0);
		layLifeTit.setPadding(M, M, M, M);
		layLifeTit.setBackgroundColor(Color.parseColor("#EEEEEE"));
		
		// The life portrait reuses the port02 placeholder that also appears as the second avatar
		// in the edit block.
		imgLifePhoto = cssWit.RoundImg(layLifeTit, M*8, M*8, 0, 0, 0, 0, ScaleType.FIT_XY);// 圆角视图
		imgLifePhoto.setTag("M8");
		imgLifePhoto.setImageResource(R.drawable.port02);
	
		LinearLayout layUnitRight = cssWit.listW(layLifeTit, 0, cssWit.H*2+2, 1, 1);
		// Mottos are split on "##" because several of them contain commas and full stops.
		String[] sprMottoItems = "永不放弃##我永远是最棒的##成长比成功更重要##跟别人过不去就是跟自己过不去##人生没有彩排，每一天都是现场直播。##走自己的路，让别人去喊加油吧！##自得其乐，善于娱乐，知足常乐，助人为乐。##有志者，事竟成；苦心人，天不负。##精诚所至，金石为开。##从哪里跌倒，从哪里爬起。##路，是自己走出来的；机会是自己创造出来的。##人人为我，我为人人。##总想赢者必输，不怕输者必赢。##我们必须拿我们所有的，去换我们所没有的。".split("##");
		sprMotto = new MySprinnerDownView(this, layUnitRight, cssWit.A11, cssWit.H, sprMottoItems, ids, true, 16, true);
		sprMotto.setTag("A11");
		sprMotto.setTextValue("请选择座右铭");
		// Unlike the business dropdowns, the motto list is also given -1 as its select id.
		sprMotto.setSelectId(-1);
		
		cssWit.BTN(layUnitRight, -1, 1, 0, "#999999", 0, 0, 0, 0).setTag("line");//线
		DeletableEditText etLifeEnglishName = cssWit.delEditText(layUnitRight, -1, cssWit.H, cssWit.F4,
				"Unit English Name", "", InputType.TYPE_CLASS_TEXT, 0);
		etLifeEnglishName.setTag("unit");
		// NO_ID leaves this field without an id, so it does not share an id with the business-card
		// English-name field; its next focus still points to per_unit_short_name.
		etLifeEnglishName.setId(View.NO_ID);
		etLifeEnglishName.setNextFocusDownId(R.id.per_unit_short_name);
		etLifeEnglishName.setBackgroundResource(R.drawable.et_style_four);
		cssWit.BTN(layUnitRight, -1, 1, 0, "#999999", 0, 0, 0, 0).setTag("line");//线
		
		
	}

	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Metrics are refreshed first, so the widths and heights below are read from the new
		// values.
		cssWit.refCss();
		// M is reassigned before its first use below so that the return button's padding reflects
		// the new configuration.
		M = cssWit.IM;
		
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.getLayoutParams().width = cssWit.H;
		tvReturn.getLayoutParams().height = cssWit.H;
		// Applies the same CW - 2H split as loadTit, keeping the three title views at the full row
		// width.
		tvTit.getLayoutParams().width = cssWit.CW-cssWit.H*2;
		tvTit.getLayoutParams().height = cssWit.H;
		tvOk.getLayoutParams().width = cssWit.H;
		tvOk.getLayoutParams().height = cssWit.H;
		
		// Re-runs positioning only for the title bar; the body layouts keep the sizes they got
		// when they were built.
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}
	
}
