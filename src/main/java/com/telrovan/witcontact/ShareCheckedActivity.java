/*
 * Lets the user share stored contact cards with other phone numbers and choose which parts of each
 * card to send. On creation it reads a JSON array of card ids from the "ids" extra, loads those
 * rows from the local database and shows them in a list that can be swiped. Recipients come from
 * SelectCardsActivity or from typed phone numbers, and six checkboxes choose the content
 * categories. Tapping share validates the input, asks the server for its time and, on success,
 * starts a worker thread. That thread calls shareCard, which posts one card per request and
 * recurses by shareIndex. The counters then go to mHandler, which reports on the main thread.
 */
package com.telrovan.witcontact;

import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.DistanceAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MyCheckBox;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.SlideCutListView.RemoveDirection;
import com.telrovan.custom.SlideCutListView.RemoveListener;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.FormFile;
import com.telrovan.util.SocketHttpRequester;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCheckedActivity extends BaseActivity
{
	/**
	 * Raw JSON array text of card ids taken from the launching intent; getListShareAdapter parses
	 * it, so it must be set before loadViews runs.
	 */
	String strIds="";
	/**
	 * Copied from checkboxes 0 to 5 in MyShareClick just before the upload starts; shareCard reads
	 * them for every card, so all cards share one selection.
	 */
	boolean shareContact,shareUnit,sharePersonal,shareConsume,shareExperience,shareMemo;
	ScrollView scrollView;
	LinearLayout linLayToBody;
	LinearLayout linLayoutTit;//标题根背景
	AbsoluteLayout absLayout,absLayoutTit;//标题本体背景
	SlideCutListView listViewCome;
	SlideCutListView lv_con;
	/**
	 * Phone numbers typed by hand; onActivityResult case 1 uses them to rebuild the custom rows
	 * after arrTo is replaced by the picker's result.
	 */
	ArrayList<String> arrCustomList=new ArrayList<String>();
	DeletableEditText etPerson;
	DbUtils dbUtils;
	Gson gson;
	Gson gsonList;
	ArrayList<FormFile> arrFiles;
	CustomProgressDialog loadDialog;
	/**
	 * Comma-joined recipient phones built in MyShareClick; each card request sends this whole
	 * string, so every card goes to every recipient.
	 */
	StringBuilder strPhones=null;
	/**
	 * Recipients; rows whose userGuid is "zdy" were typed by hand rather than picked.
	 */
	ArrayList<TPerAddrListEntity> arrTo=new ArrayList<TPerAddrListEntity>();
	/**
	 * Cards to send; shareCard walks it by shareIndex, and the slide listener and picker result
	 * replace or shrink it.
	 */
	List<TPerAddrListEntity> arrShareList=null;
	/**
	 * Reset on the worker thread before the first shareCard call; successSize and failSize decide
	 * which mHandler message is sent at the end.
	 */
	int successSize,shareIndex=0,failSize;
	/**
	 * Filled once from the row with per_private = 1 and kept for later shares while it is
	 * non-empty.
	 */
	String strShareName="";
	DistanceAdapter adapterShare,adapterTo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		dbUtils=MyApplication.getMyApp().getDbUserUtil();
		strIds=getIntent().getStringExtra("ids");
		
		createTitleViews();
		loadViews();
	}
	
	/**
	 * 标题栏
	 */
	private void createTitleViews()
	{
		//标题背景设置
		linLayoutTit=(LinearLayout)findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
		
		//标题布局
		absLayoutTit=new AbsoluteLayout(mContext);
		// Tags set on title views are matched again in onConfigurationChanged to resize them, so a
		// new title view needs a tag there too.
		absLayoutTit.setTag("abstit");
		
		//左按钮
		TextView tvReturn=cssWit.BTN(absLayoutTit, M*6, cssWit.H
				, cssWit.F4, "#50000000", 0, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setBackgroundColor(Color.parseColor("#50000000"));
		tvReturn.setText("取消");
		tvReturn.setOnClickListener(returnListener);
		
		//中部按钮
		LinearLayout linLayTit=cssWit.listA(absLayoutTit, cssWit.CW-M*12
				, cssWit.H,0);
		linLayTit.setTag("laytit");
		linLayTit.setGravity(Gravity.CENTER);
		linLayTit.setClickable(true);
		
		//纯文本
		TextView tvTit=cssWit.textF(linLayTit
				, ViewGroup.LayoutParams.WRAP_CONTENT, cssWit.H
				, cssWit.F4, "#eeeeee", 0, 0, 0, 0, Gravity.CENTER);
		tvTit.setTag("title");
		tvTit.setText("分享");
		
		//纯图
		ImageView img=cssWit.IMG(linLayTit, M*3, M*2, M, 0, 0, 0, ScaleType.FIT_XY);
		img.setTag("M3-2");
		img.setImageResource(R.drawable.closein);
		// The arrow scrolls the body down past the card list to the checkbox area, using
		// MyTitDownClick's offset.
		img.setOnClickListener(new MyTitDownClick());
		
		//右按钮
		TextView tvOk=cssWit.BTN(absLayoutTit, M*6, cssWit.H
				, cssWit.F4, "#50000000", 0, 0, 0, 0);
		tvOk.setTag("btn");
		tvOk.setText("分享");
		tvOk.setOnClickListener(new MyShareClick());
		
		linLayoutTit.addView(absLayoutTit);
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);
	}
	
	private void loadViews()
	{
		LinearLayout framLay=(LinearLayout)findViewById(R.id.layout_body);
		framLay.setTag("framlay");
		
		framLay.setBackgroundColor(Color.parseColor("#444444"));
		
		//自适应
		scrollView=new ScrollView(mContext);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Lets the body fill the scroll area even when the content is shorter than the screen.
		scrollView.setFillViewport(true);
		framLay.addView(scrollView);
		
		linLayToBody=cssWit.listA(scrollView, LinearLayout.LayoutParams.MATCH_PARENT
				, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		
		listViewCome=new SlideCutListView(mContext);
		listViewCome.setScrollView(scrollView);
		
		linLayToBody.addView(listViewCome);
		listViewCome.setVerticalScrollBarEnabled(false);//取消滚动条
		
		// Must run before setAdapter because it creates adapterShare; if parsing or the query
		// fails, the exception is swallowed and adapterShare stays null.
		getListShareAdapter();
		listViewCome.setAdapter(adapterShare);
		
		// Type 2 makes the listener remove from arrShareList and resize listViewCome.
		listViewCome.setRemoveListener(new MySlideListener(2));

		// The list sits inside the ScrollView, so it gets a fixed height: M*6 per row plus 1 for
		// each divider between rows. With M = 10 and 3 cards that is 180 + 2 = 182.
		LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				M*6*arrShareList.size()+arrShareList.size()-1);
		listViewCome.setLayoutParams(paramL);
		
		cssWit.BTN(linLayToBody, -1, 1, 0, "#868586", 0, 0, 0, 0);
		
		//添加分享名片按钮
		TextView tvAddItem=cssWit.BTN(linLayToBody, cssWit.CW, M*4, cssWit.F6, "#FFCDAB", 0, 0, 0, 0);
		tvAddItem.setTag("addsour");
		
		tvAddItem.setTextColor(Color.parseColor("#000000"));
		tvAddItem.setText("＋");
		tvAddItem.setOnClickListener(new MyAddSourseClick());
		
		TextView tvcheck=cssWit.BTN(linLayToBody, cssWit.CW, cssWit.H, cssWit.F4, "#989899", 0, 0, 0, 0);
		tvcheck.setTag("cw");
		tvcheck.setText("选择想要分享的内容");
		
		absLayout=new AbsoluteLayout(mContext);
		 
		linLayToBody.addView(absLayout);
		absLayout.setPadding(M, M, M, M);
		
		// The index order must match the ids read in MyShareClick: 0 contact, 1 unit, 2 personal,
		// 3 consume, 4 experience, 5 memo and privacy.
		String[] strcont=new String[6];
		strcont[0]="匿名";
		strcont[1]="单位";
		strcont[2]="个人";
		strcont[3]="个性";
		strcont[4]="经历";
		strcont[5]="隐私";
		for(int i=0;i<strcont.length;i++)
		{
			MyCheckBox cboxpwd;
			// The first three boxes are built with true and the rest with false; box 0 is disabled
			// so the user cannot change it.
			if(i<3)
			{
				cboxpwd = new MyCheckBox(absLayout,mContext,cssWit.D31, cssWit.H, strcont[i],true,2);
				if(i==0)
					cboxpwd.setEnabled(false);
			}else
			{
				cboxpwd = new MyCheckBox(absLayout,mContext,cssWit.D31, cssWit.H, strcont[i],false,2);
			}
			
			// MyShareClick finds each box with absLayout.findViewById(i), so these ids must stay 0
			// to 5 and unique within absLayout.
			cboxpwd.setId(i);
			// The "A21" tag makes onConfigurationChanged resize the box and call its refCss.
			cboxpwd.setTag("A21");
		}
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
		
		LinearLayout linLayCheck=cssWit.listA(linLayToBody, cssWit.CW, cssWit.H, 0);
		linLayCheck.setTag("linCheck");
		
		//图片
		ImageView imgAdd=cssWit.IMG(linLayCheck, cssWit.H,
				cssWit.H, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
		imgAdd.setTag("HH");
		imgAdd.setImageResource(R.drawable.abp);
		imgAdd.setBackgroundColor(Color.parseColor("#00CCFF"));
		// Adds the typed phone number as a custom recipient row.
		imgAdd.setOnClickListener(new MyAddEntityItemClick());
		
		etPerson=cssWit.delEditText(linLayCheck,
				cssWit.CW-cssWit.H*2, cssWit.H, cssWit.F4, 
				"请输入分享人手机号码", "", 3, 0);
		etPerson.setTag("person");
		// The focus handler covers the first tap, which only gives focus, and the click handler
		// covers taps while already focused; both scroll the field into view.
		etPerson.setOnFocusChangeListener(new MyEditFocus());
		etPerson.setOnClickListener(new MyEditClick());
		
		ImageView imgCheck=cssWit.IMG(linLayCheck, cssWit.H,
				cssWit.H, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
		imgCheck.setTag("HH");
		imgCheck.setImageResource(R.drawable.abm);
		// Opens the card picker with request code 1 so the result fills the recipient list.
		imgCheck.setOnClickListener(new MyCheckShareItem());
		
		lv_con=new SlideCutListView(mContext);
		lv_con.setScrollView(scrollView);
		
		lv_con.setDivider(new ColorDrawable(Color.GRAY));
		lv_con.setDividerHeight(1);
		
		// Type 1 makes the listener remove from arrTo and resize lv_con; lv_con has no adapter
		// until the first recipient is added or picked.
		lv_con.setRemoveListener(new MySlideListener(1));
		linLayToBody.addView(lv_con);
	}
	
	/**
	 * Reloads arrShareList from the database using the ids in strIds and marks each row with
	 * is_del 2, as onActivityResult case 2 also does. Any failure is swallowed silently.
	 */
	private void getListShareAdapter()
	{
		try
		{
			if(arrShareList==null)
			{
				arrShareList =new ArrayList<TPerAddrListEntity>();
			}else
			{
				arrShareList.clear();
			}
			
			
			// For example, "[3,7]" gives intids {3,7} and a query for id in (3,7); ids with no row
			// are simply missing from the result.
			JSONArray arr=new JSONArray(strIds);
			int[] intids=new int[arr.length()];
			for(int i=0;i<intids.length;i++)
			{
				intids[i]=arr.getInt(i);
			}
			arrShareList= dbUtils.findAll(Selector.from(TPerAddrListEntity.class)
					.where("id", "in", intids));
			for(TPerAddrListEntity entity:arrShareList)
			{
				entity.setIs_del(2);
			}
			// The adapter is created only on the first call; later calls only notify it.
			if(adapterShare ==null)
			{
				adapterShare = new DistanceAdapter(mContext, arrShareList,4,false);
			}else
			{
				adapterShare.notifyDataSetChanged();
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * 分享
	 */
	private void shareCard()
	{
		// Runs on the worker thread. It builds one JSON payload for arrShareList[shareIndex],
		// posts it synchronously, then calls itself for the next index. An exception at any step
		// sends message 3 and ends the chain, so the remaining cards are not sent.
		try
		{
			// A new list for each card, so a request carries only that card's images;
			// putImageParams appends to it and needs it to exist first.
			arrFiles=new ArrayList<FormFile>();
			TPerAddrListEntity entity= arrShareList.get(shareIndex);
			
			String pathPor=putImageParams(entity.getPerPortrait());
			String pathUnit=putImageParams(entity.getPerUnitLog());
			
			// The bare file names returned by putImageParams are kept in pathPor and pathUnit, and
			// the entity in arrShareList keeps its original paths. The emptiness checks below use
			// these names, so a picture that could not be attached is sent as "".
			
			int id=entity.getId();
			// The three related rows are looked up by the card id whatever the flags are; only the
			// flag blocks below read them.
			TPerPrivacyEntity priEntity=dbUtils.findFirst(
					Selector.from(TPerPrivacyEntity.class)
					.where("per_addr_list_id", "=", id));
			
			TPerSocialInforEntity socEntity=dbUtils.findFirst(
					Selector.from(TPerSocialInforEntity.class)
					.where("per_addr_list_id", "=", id));
			
			TPerConsumeEntity conEntity=dbUtils.findFirst(
					Selector.from(TPerConsumeEntity.class)
					.where("per_addr_list_id", "=", id));
			
			//最终json结果
			JSONObject objInfo=new JSONObject();
			objInfo.put("shareName", strShareName);
			objInfo.put("guid", spUtil.getGuid());
			//个人
			JSONObject objPerAddr=new JSONObject();
			// The card owner's phone is sent whatever the flags are.
			objPerAddr.put("user_phone", entity.getUserphone());
			
			//内容
			JSONObject objPrivacy=new JSONObject();
			
			JSONObject objScoal=new JSONObject();
			
			// Contact also fills the whole social info object, so objScoal stays empty unless this
			// box is checked.
			if(shareContact)
			{
				objPerAddr.put("per_tel", entity.getPerTel());
				objPerAddr.put("per_email", entity.getPerEmail());
				objPerAddr.put("per_qq", entity.getPerQq());
				objPerAddr.put("per_webchat",entity.getPerWebchat());
				
				// The social portrait goes out here only without the personal box; whether any is
				// sent depends on per_portrait_life being non-empty.
				if(!sharePersonal)//只分享联系方式
				{
					//正在使用的生活照
					if(!TextUtils.isEmpty(entity.getPer_portrait_life()))
					{
						// For the user's own card (per_private 1) the file name is fixed and built
						// from the guid. With guid g it becomes pathUserImg +
						// "g/g_wit_word_portrait.jpg".
						if(entity.getPerPrivate()==1)//本人个人照片 必须是 life
						{
							objPerAddr.put("per_portrait_social", UIControlUtil.pathUserImg
									+spUtil.getGuid()+"/"+spUtil.getGuid()+"_wit_word_portrait.jpg");
						}else
						{
							objPerAddr.put("per_portrait_social", UIControlUtil.pathUserImg
									+spUtil.getGuid()+"/"+entity.getPer_portrait_social());
						}
					}else
					{
						objPerAddr.put("per_portrait_social","");
					}
				}
				
				objPerAddr.put("per_nick_name",entity.getPerNickName());
				objScoal.put("per_contact_purpose",socEntity.getPerContactPurpose());
				objScoal.put("per_birthday",socEntity.getPerBirthday());
				objScoal.put("per_zodiac",socEntity.getPerZodiac());
				objScoal.put("per_constellation",socEntity.getPerConstellation());
				objScoal.put("per_marriage",socEntity.getPerMarriage());
				objScoal.put("per_children",socEntity.getPer_children());
				objScoal.put("per_giving_field",socEntity.getPerGivingField());
				objScoal.put("per_enneagram",socEntity.getPerEnneagram());
				objScoal.put("per_character",socEntity.getPerCharacter());
				objScoal.put("per_sport_hobby",socEntity.getPerSportHobby());
				objScoal.put("per_ent_hobby",socEntity.getPerEntHobby());
				objScoal.put("per_leisure_hobby",socEntity.getPerLeisureHobby());
				objScoal.put("per_culture_hobby",socEntity.getPerCultureHobby());
				objScoal.put("per_read_hobby",socEntity.getPerReadHobby());
				objScoal.put("per_read_time",socEntity.getPer_read_time());
				objScoal.put("per_tv_hobby",socEntity.getPerTvHobby());
				objScoal.put("per_tv_time",socEntity.getPer_tv_time());
			}
			
			// Unit adds company fields, the logo and life photo URLs, and possibly a privacy
			// object holding only the job title.
			if(shareUnit)
			{
				objPerAddr.put("per_unit_pinyin", entity.getPer_unit_py());
				objPerAddr.put("per_unit_name",entity.getPerUnitName());
				objPerAddr.put("per_unit_english_name", entity.getPerUnitEnglishName());
				objPerAddr.put("per_unit_short_name", entity.getPer_unit_short_name());
				// The logo URL points into the sender's guid folder; for the user's own card the
				// name is fixed, otherwise it is the uploaded file name.
				if(!TextUtils.isEmpty(pathUnit))//单位logo的条件
				{
					if(entity.getPerPrivate()==1)//本人单位logo
					{
						objPerAddr.put("per_unit_log", UIControlUtil.pathUserImg
								+spUtil.getGuid()+"/"+spUtil.getGuid()+"_wit_unit_portrait.jpg");
					}else
					{
						objPerAddr.put("per_unit_log", UIControlUtil.pathUserImg
								+spUtil.getGuid()+"/"+pathUnit);
					}
				}else
				{
					objPerAddr.put("per_unit_log", "");
				}
				
				//正在使用的单位照
				if(!TextUtils.isEmpty(entity.getPer_portrait_life()))
				{
					if(entity.getPerPrivate()==1)//本人单位照片，必须是 life
					{
						objPerAddr.put("per_portrait_life", UIControlUtil.pathUserImg
										+spUtil.getGuid()+"/"+spUtil.getGuid()+"_wit_life_portrait.jpg");
					}else
					{
						objPerAddr.put("per_portrait_life", UIControlUtil.pathUserImg
								+spUtil.getGuid()+"/"+entity.getPer_portrait_life());
					}
				}else
				{
					objPerAddr.put("per_portrait_life","");
				}
				
				objPerAddr.put("per_dept",entity.getPerDept());
				objPerAddr.put("per_position", entity.getPerPosition());
				objPerAddr.put("per_unit_tel", entity.getPerUnitTel());
				objPerAddr.put("per_fax", entity.getPerFax());
				objPerAddr.put("per_email2", entity.getPerEmail2());
				objPerAddr.put("per_industry",entity.getPerIndustry());
				objPerAddr.put("per_busi_info",entity.getPerBusiInfo());
				objPerAddr.put("per_yellow_page",entity.getPerYellowPage());
				objPerAddr.put("per_web",entity.getPerWeb());
				objPerAddr.put("per_unit_address",entity.getPerUnitAddress());
				
				
				// Without the memo box, privacy carries only the job title; with it, the memo
				// block below writes the full object under the same "per_privacy" key.
				if(!shareMemo)//没有分享隐私
				{
					objPrivacy= new JSONObject();
					objPrivacy.put("per_job_title",priEntity.getPerJobTitle());
					
					objInfo.put("per_privacy", objPrivacy);
				}
			}
			
			if(sharePersonal)
			{
				objPerAddr.put("per_last_name",entity.getPerLastName());
				objPerAddr.put("per_first_name", entity.getPerFirstName());
				objPerAddr.put("per_full_name", entity.getPerFullName());
				objPerAddr.put("per_pinyin",entity.getPerPinyin());
				objPerAddr.put("per_english_name", entity.getPerEnglishName());
				// pathPor is empty when no portrait could be attached, and then an empty
				// per_portrait is sent.
				if(!TextUtils.isEmpty(pathPor))
				{
					if(entity.getPerPrivate()==1)//本人个人照片 必须是 myself
					{
						objPerAddr.put("per_portrait",UIControlUtil.pathUserImg
								+spUtil.getGuid()+"/"+spUtil.getGuid()+"_wit_myself_portrait.jpg");
					}else
					{
						objPerAddr.put("per_portrait",UIControlUtil.pathUserImg
								+spUtil.getGuid()+"/"+pathPor);
					}
				}else
				{
					objPerAddr.put("per_portrait","");
				}
				
				objPerAddr.put("per_sex",entity.getPerSex());
				objPerAddr.put("per_phone0",entity.getPerPhone0());
				objPerAddr.put("per_phone1",entity.getPerPhone1());
				objPerAddr.put("per_phone2",entity.getPerPhone2());
				objPerAddr.put("per_home_tel", entity.getPerHomeTel());
				objPerAddr.put("per_stage",entity.getPerStage());
				objPerAddr.put("per_address",entity.getPerAddress());
				objPerAddr.put("per_other_url",entity.getPerOtherUrl());
			}
			
			if(shareConsume)
			{
				// gson keeps only @Expose fields, so unannotated consume fields are left out.
				objInfo.put("per_consume", new JSONObject(gson.toJson(conEntity)));
			}
			
			// The three experience lists use gsonList, which keeps all fields, and each JSON
			// string is passed through StringUtils.stringToBase64 on its own.
			if(shareExperience)
			{
				List<TPerExpJobEntity> listJob=dbUtils.findAll(Selector.from(TPerExpJobEntity.class)
						.where("per_addr_list_id", "=",id));
				objInfo.put("per_exp_job", StringUtils.stringToBase64(gsonList.toJson(listJob)));
				
				List<TPerExpEducationEntity> listEducation=dbUtils.findAll(
						Selector.from(TPerExpEducationEntity.class)
						.where("per_addr_list_id", "=", entity.getId()));
				objInfo.put("per_exp_education", StringUtils.stringToBase64(gsonList.toJson(listEducation)));
				
				
				List<TPerExpOtherEntity> listOther=dbUtils.findAll(Selector.from(TPerExpOtherEntity.class)
						.where("per_addr_list_id", "=",entity.getId()));
				objInfo.put("per_exp_other", StringUtils.stringToBase64(gsonList.toJson(listOther)));
			}
			
			if(shareMemo)
			{
				// Replaces any job-title-only object from the unit block. The job title is removed
				// unless unit is also checked, so it is shared only together with unit data.
				objPrivacy= new JSONObject(gson.toJson(priEntity));
				if(!shareUnit)//不是同时选择单位
				{
					objPrivacy.remove("per_job_title");
				}
				
				objPerAddr.put("per_memo",entity.getPerMemo());
				objInfo.put("per_privacy", objPrivacy);
			}
			
			//本人信息
			objInfo.put("per_addr_list", objPerAddr);
			// Always present; it is an empty object when the contact box is off.
			objInfo.put("per_social_infor", objScoal);
			
			HashMap<String,String> mapParams=new HashMap<String,String>();
			mapParams.put("token", spUtil.getUserToken());
			mapParams.put("userguid", spUtil.getGuid());
			mapParams.put("sourceuserphone",spUtil.getLoginUser());
			mapParams.put("targetuserphone",strPhones.toString());
			// The whole payload is passed through StringUtils.stringToBase64 again, on top of the
			// separate encoding of the experience lists.
			mapParams.put("cardcontentjson",StringUtils.stringToBase64(objInfo.toString()));
			
			// A blocking call, which is why shareCard runs off the main thread; the boolean result
			// only moves the counters.
			boolean success = SocketHttpRequester.post(UIControlUtil.webUrl+"sendcard/insert.do",
					mapParams,arrFiles);
			if(success)
			{
				successSize++;
			}else
			{
				failSize++;
			}
			
			// With 3 cards the chain runs for index 0, 1 and 2; after the third post shareIndex is
			// 3, and the else branch reports. Each card adds one level of recursion.
			shareIndex++;
			
			if(arrShareList.size()>shareIndex)
			{
				shareCard();
			}
			else
			{
				loadDialog.dismiss();
				
				// Message 1 only if no card failed; otherwise message 2 shows both counts.
				if(failSize==0)
				{
					mHandler.sendEmptyMessage(1);
				}else
				{
					mHandler.sendEmptyMessage(2);
				}
			}
		} catch (Exception e)
		{
			mHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Scrolls the typed-number field into view: list height + M*8 + 1, plus M*11 when cssWit.CH
	 * exceeds cssWit.CW, otherwise M*6. With height 182 and M = 10 that is 182 + 80 + 1 + 110 =
	 * 373.
	 */
	private void scroToEdit()
	{
		int y=0;
		if(cssWit.CH>cssWit.CW)
		{
			y= listViewCome.getLayoutParams().height+M*8+1+M*11;
		}else
		{
			y= listViewCome.getLayoutParams().height+M*8+1+M*6;
		}
		scrollView.scrollTo(0, y);
	}
	
	
	/**
	 * 文件上传
	 */
	private String putImageParams(String strPath)
	{
		String strFileName="";
		
		try
		{
			if (!TextUtils.isEmpty(strPath))
			{
				FormFile formF;
				File file;
				
				if (strPath.contains("/"))
				{
					// For example, "/sdcard/a/b.jpg" gives "b.jpg".
					strFileName = strPath.substring(
							strPath.lastIndexOf("/") + 1,strPath.length());

					file = new File(strPath);
					formF = new FormFile(strFileName, file, "images",
							"application/octet-stream");

					// Attached only when the FormFile has an input stream; otherwise the name is
					// cleared so the payload gets "".
					if (formF != null && formF.getInStream() != null)
					{
						arrFiles.add(formF);
					} else
					{
						strFileName = "";
					}
				} else if (strPath.contains(".jpg"))
				{
					strFileName = strPath;
					String path = MyApplication.getMyApp().getSDPath()
							+ "/witcontact/"+spUtil.getGuid()+"/" + strPath;

					file = new File(path);
					formF = new FormFile(strFileName, file, "images",
							"application/octet-stream");
					if (formF != null && formF.getInStream() != null)
					{
						arrFiles.add(formF);
					} else
					{
						strFileName = "";
					}
				} else//链接手机图片
				{
					// For example, "42" becomes the Contacts URI ending in /42, whose photo stream
					// is decoded; a null bitmap leaves the name "".
					int cid = Integer.parseInt(strPath);

					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
							cid);

					InputStream input = Contacts.openContactPhotoInputStream(
							mContext.getContentResolver(), uri);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					if (bitmap != null)
					{
						String strFile = Environment
								.getExternalStorageDirectory()
								+ "/witcontact/photos/";
						File dir = new File(strFile);
						if (!dir.exists())
						{
							dir.mkdirs();
						}

						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMdd_HHmmssSSS");
						// The millisecond timestamp keeps names from repeating between calls.
						String name = formatter.format(new Date()) + ".jpg";
						String filePath = strFile + name;
						CompreImgUtils.compressAndGenImage(bitmap, filePath, 10);

						file = new File(filePath);
						formF = new FormFile(name, file, "images",
								"application/octet-stream");
						if (formF != null && formF.getInStream() != null)
						{
							arrFiles.add(formF);
							// The name is set only after the file is attached, so a failed
							// attachment returns "".
							strFileName = name;
						}
					}
				}
			}
		} catch (Exception e)
		{
		}

		return strFileName;
	}
	
	class MyTitDownClick implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Scrolls to the card list height + M*4 + 1, just below the list.
			int y= listViewCome.getLayoutParams().height+M*4+1;
			scrollView.scrollTo(0, y);
		}
	}
	
	class MySlideListener implements RemoveListener
	{
		private int myType;//等于1 lvcon 等于2 为 listViewCome

		public MySlideListener(int type)
		{
			myType=type;
		}
		
		@Override
		public void removeItem(RemoveDirection direction, int position,int leg)
		{
			try
			{
				if(leg>=cssWit.H)
				{
					if(myType==1)
					{
						TPerAddrListEntity entity= arrTo.get(position);
						// Removing a typed recipient also drops the first matching number from
						// arrCustomList, so it is not re-added on the next picker result.
						if(entity.getUserGuid().equals("zdy"))//自定义
						{
							arrCustomList.remove(entity.getPerUnitName());
						}
						
						arrTo.remove(position);
						adapterTo.notifyDataSetChanged();
						
						int height=0;
						// Height is kept at 0 for an empty list because the row formula would give
						// -1, which equals LayoutParams.MATCH_PARENT.
						if(arrTo.size()>0)
							height=M*6*arrTo.size()+arrTo.size()-1;
						
						LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(
								cssWit.CW, 
								height);
						lv_con.setLayoutParams(paramL);
						
						divAbso.divlayout(absLayout, M, M, cssWit.CW);
					}else
					{
						arrShareList.remove(position);
						adapterShare.notifyDataSetChanged();

						int height=0;
						if(arrShareList.size()>0)
							height= M*6*arrShareList.size()+arrShareList.size()-1;
						
						LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(
								cssWit.CW, 
								height);
						
						listViewCome.setLayoutParams(paramL);
					}
				} 
			} catch (Exception e)
			{
			}
		}
	}
	
	//添加联系人
	class MyAddEntityItemClick implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// The typed value must be non-empty and pass StringUtils.isMobileNO. Duplicates are
			// not checked, so the same number can be added twice and is recorded twice.
			if(TextUtils.isEmpty(etPerson.getTextValue()))
			{
				ShowToast("分享人手机号码不能为空");
			}
			else if(!StringUtils.isMobileNO(etPerson.getTextValue()))
			{
				ShowToast("请输入正确的手机号");
			}
			else
			{
				// Custom rows use the phone as both unit name and userphone and carry the "zdy"
				// marker that the other handlers test.
				TPerAddrListEntity entity=new TPerAddrListEntity();
				entity.setPerFullName("未知");
				entity.setPerUnitName(etPerson.getTextValue());
				entity.setUserphone(etPerson.getTextValue());
				entity.setUserGuid("zdy");
				
				arrTo.add(0,entity);
				arrCustomList.add(etPerson.getTextValue());
				
				// The recipient adapter is created and attached on the first addition only; later
				// additions just notify it.
				if(adapterTo ==null)
				{
					adapterTo = new DistanceAdapter(mContext,
							arrTo,4,false);
					lv_con.setAdapter(adapterTo);
				}else
				{
					adapterTo.notifyDataSetChanged();
				}
					
				LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(
						cssWit.CW, 
						M*6*arrTo.size()+arrTo.size()-1);
				lv_con.setLayoutParams(paramL);
				
				etPerson.setText("");
				closeKeyBoard();
			}
		}
	}
	
	//选择朋友
	class MyCheckShareItem implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Sends only the ids of picked recipients; typed rows are left out because
			// onActivityResult rebuilds them from arrCustomList.
			Gson gson=new Gson();
			ArrayList<Integer> arrCheck=new ArrayList<Integer>();
			if(arrTo!=null)
			{
				for(TPerAddrListEntity entity:arrTo)
				{
					//选择名片用
					if(!entity.getUserGuid().equals("zdy"))
						arrCheck.add(entity.getId());
				}
			}
			
			Intent intent=new Intent(mContext,SelectCardsActivity.class);
			intent.putExtra("checkIds", gson.toJson(arrCheck));
			startActivityForResult(intent, 1);
		}
	}
	
	class MyEditFocus implements OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View view, boolean b)
		{
			if(b)
			{
				scroToEdit();
			}
		}
	}
	
	class MyEditClick implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			scroToEdit();
		}
	}
	
	class MyShareClick implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Checks run in order: network, cards, recipients, sharing with oneself, then the
			// content boxes. The self-share check catches only the case of one card and one
			// recipient with the same phone.
			if(!CommonUtils.isNetworkAvailable(mContext))
			{
				ShowToast("您处于离线状态，无法使用本功能");
				return;
			}
			if(arrShareList==null||arrShareList.size()==0)
			{
				ShowToast("请先选择分享数据");
				return;
			}
			if(arrTo==null||arrTo.size()==0)
			{
				ShowToast("请先选择分享人");
				return;
			}
			if(arrShareList.size()==1&&arrTo.size()==1&&arrShareList.get(0).getUserphone()
					.equals(arrTo.get(0).getUserphone()))
			{
				ShowToast("自己分享给自己没意义");
				return;
			}
			
			strPhones=new StringBuilder();
			// The last phone gets no comma, so recipients "A" and "B" give "A,B".
			int index=0;
			for(TPerAddrListEntity entity:arrTo)//to为客户，source为自己
			{
				if(index==arrTo.size()-1)
				{
					strPhones.append(entity.getUserphone());
				}else
				{
					strPhones.append(entity.getUserphone()+",");
				}
				index++;
			}
	
			shareContact=((MyCheckBox)absLayout.findViewById(0)).getChecked();
			shareUnit=((MyCheckBox)absLayout.findViewById(1)).getChecked();
			sharePersonal=((MyCheckBox)absLayout.findViewById(2)).getChecked();
			shareConsume=((MyCheckBox)absLayout.findViewById(3)).getChecked();
			shareExperience=((MyCheckBox)absLayout.findViewById(4)).getChecked();
			shareMemo=((MyCheckBox)absLayout.findViewById(5)).getChecked();
			
			//至少选一种
			if(!shareContact
					&&!shareUnit
					&&!sharePersonal
					&&!shareConsume
					&&!shareExperience
					&&!shareMemo)
			{
				ShowToast("请先选择分享的内容");
				return;
			}
			
			// The dialog is created once and reused for later shares.
			if(loadDialog == null){
				
				loadDialog = new CustomProgressDialog(ShareCheckedActivity.this,"正在分享中",R.anim.frame_meituan);
				
			}
			loadDialog.show();
			
			// A server-time request with 8-second timeouts acts as a reachability check; its
			// response body is not read.
			HttpUtils httpreTime = new HttpUtils();
			httpreTime.configSoTimeout(8000);
			httpreTime.configTimeout(8000);
			
			httpreTime.send(HttpRequest.HttpMethod.POST,
					UIControlUtil.webUrl + "var/getservertime.do",
					new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					 try
					 {
						 //耗时操作
						 new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								 try
								 {
									 // Counters and the index are reset before each run, so a
									 // second share starts from the first card.
									 shareIndex=0;
									 successSize=0;
									 failSize=0;

									 // The sender name comes from the card with per_private = 1.
									 if(strShareName.equals(""))
									 {
										 TPerAddrListEntity entityMyself=dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)
												 											.where("per_private", "=", 1));
										 strShareName=entityMyself.getPerFullName();
									 }
									 
									 // Both serializers must exist before shareCard: gson keeps
									 // only @Expose fields and gsonList keeps all fields.
									 if(gson==null)
									 {
										 gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
									 }
									 if(gsonList==null)
									 {
										 gsonList=new Gson();
									 }
		
									 shareCard();
								 } catch (Exception e)
								 {
								 }
							}
						}).start();
					 } catch (Exception e)
					 {
					 }
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					// The toast is chosen by substrings of the uppercased message; for example,
					// "Read timeout" gives the slow-network toast.
					if(msg.toUpperCase().contains("TIMEOUT"))
					{
						ShowToast("网速太慢，请稍后再试");
					}else if(msg.toUpperCase().contains("APACHE"))
					{
						ShowToast("网络异常,请检查网络");
					}
					else{
						ShowToast("分享失败");
					}
					loadDialog.dismiss();
				}
			});
		}
	}
	
	//添加分享内容
	class MyAddSourseClick implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			try
			{
				// Passes the ids of the current cards so the picker can show them as selected;
				// request code 2 routes the result to the card list.
				Gson gson=new Gson();
				ArrayList<Integer> arrCheck=new ArrayList<Integer>();
				if(arrShareList!=null)
				{
					for(TPerAddrListEntity entity:arrShareList)
					{
						arrCheck.add(entity.getId());
					}
				}
				
				Intent intent=new Intent(mContext,SelectCardsActivity.class);
				intent.putExtra("checkIds", gson.toJson(arrCheck));
				startActivityForResult(intent, 2);
			} catch (Exception e)
			{
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is handled, and retJson is read from the
		// returned intent.
		if (resultCode!=RESULT_CANCELED)
		{
			try
			{
				Gson gson=new Gson();
				String retJson=data.getStringExtra("retJson");
				// A null intent or bad JSON throws inside the try and is swallowed, leaving the
				// lists as they were.
				switch (requestCode)
				{
					case 1://要分享的人
						arrTo=gson.fromJson(retJson,new 
								TypeToken<List<TPerAddrListEntity>>() {}.getType());

						// Each typed number is inserted at index 0, so their order is reversed:
						// arrCustomList ["A","B"] puts B first, then A, above the picked rows.
						for(String val:arrCustomList)
						{
							TPerAddrListEntity entity=new TPerAddrListEntity();
							entity.setPerFullName("未知");
							entity.setPerUnitName(val);
							entity.setUserphone(val);
							entity.setUserGuid("zdy");
							arrTo.add(0,entity);
						}
						
						// A new adapter is built because arrTo now refers to a different list
						// object.
						adapterTo = new DistanceAdapter(mContext,arrTo,4,false);
						lv_con.setAdapter(adapterTo);
							
						LinearLayout.LayoutParams paramL = new LinearLayout.LayoutParams(
								cssWit.CW, 
								M*6*arrTo.size()+arrTo.size()-1);
						lv_con.setLayoutParams(paramL);
						
						divAbso.divlayout(absLayout, M, M, cssWit.CW);
					break;
					
					case 2://要分享的名片
						arrShareList=gson.fromJson(retJson,new 
								TypeToken<List<TPerAddrListEntity>>() {}.getType());
						
						for(TPerAddrListEntity entity:arrShareList)
						{
							entity.setIs_del(2);
						}
						
						adapterShare = new DistanceAdapter(mContext,arrShareList,4,false);
						listViewCome.setAdapter(adapterShare);
							
						// paramL, declared in case 1, is reused here because both cases share one
						// switch block.
						paramL = new LinearLayout.LayoutParams(
								cssWit.CW, 
								M*6*arrShareList.size()+arrShareList.size()-1);
						listViewCome.setLayoutParams(paramL);
						break;
				}
			} catch (Exception e)
			{
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Recomputes sizes after a configuration change: cssWit is refreshed and M is reassigned
		// from cssWit.IM, then tagged views get new sizes and are laid out again.
		super.onConfigurationChanged(newConfig);
		
		//公共css，主布局适配
		cssWit.refCss();
		
		//本体为线性单位
		M=cssWit.IM;
		
		List<View> arrTit= UIControlUtil.getAllChildViews(absLayoutTit);
		for(View v:arrTit)
		{
			if(v.getTag()!=null)
			{
				String strTag=v.getTag().toString();
				// Every tagged title view first gets height cssWit.H; "M3-2" then overrides both
				// width and height.
				v.getLayoutParams().height=cssWit.H;//标题栏统一为 H
				if(strTag.equals("btn"))
				{
					v.getLayoutParams().width=M*6;
				}else if(strTag.equals("laytit"))
				{
					v.getLayoutParams().width=cssWit.CW-M*12;
				}else if(strTag.equals("M3-2"))
				{
					v.getLayoutParams().width=M*3;
					v.getLayoutParams().height=M*2;
				}
			}
		}
		
		divAbso.divlayout(absLayoutTit, 0,0, cssWit.CW);

		List<View> views= UIControlUtil.getAllChildViews(linLayToBody);
		for(View v:views)
		{
			if(v.getTag()!=null)
			{
				String strTag=v.getTag().toString();
				
				if(strTag.equals("addsour")||strTag.equals("cw")
						||strTag.equals("linCheck"))
				{
					v.getLayoutParams().height=cssWit.H;
					v.getLayoutParams().width=cssWit.CW;
				}else if(strTag.equals("person"))
				{
					v.getLayoutParams().height=cssWit.H;
					v.getLayoutParams().width=cssWit.CW-cssWit.H*2;
				}else if(strTag.equals("A21"))
				{
					v.getLayoutParams().width = cssWit.D31;
					v.getLayoutParams().height=cssWit.H;
					if(v instanceof MyCheckBox)
						((MyCheckBox)v).refCss(cssWit.D31, cssWit.H);
				}else if(strTag.equals("HH"))
				{
					v.getLayoutParams().height=cssWit.H;
					v.getLayoutParams().width=cssWit.H;
				}
			}
		}
			
		absLayout.setPadding(M, M, M, M);
		divAbso.divlayout(absLayout, M, M, cssWit.CW);
		
		// Only the widths of the two lists are updated here; their heights stay as last set.
		lv_con.getLayoutParams().width=cssWit.CW;
		listViewCome.getLayoutParams().width=cssWit.CW;

	}
	
	/**
	 * Created with no Looper argument during construction, so it runs messages on the main thread
	 * even though shareCard sends them from the worker.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			//关闭loading 窗口
			loadDialog.dismiss();
			
			switch (msg.what)
			{
				case 1:
					// Message 1 broadcasts "showMsg", sets result 1 and closes the screen; message
					// 2 shows counts such as 2 succeeded and 1 failed; message 3 shows a generic
					// failure.
					sendBroadcast(new Intent("showMsg").putExtra("msg", "分享成功"));
					setResult(1);
					finish();
				break;
				case 2:
					ShowToast(successSize+"个分享成功,"+failSize+"个分享失败");
				break;
				case 3:
					ShowToast("分享失败");
				break;
			}
		}
	};
}
