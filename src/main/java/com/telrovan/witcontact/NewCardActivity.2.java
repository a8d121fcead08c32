package com.telrovan.witcontact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.UnderlinePageIndicator;
import com.telrovan.div.DivFLD;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.MD5;
import com.telrovan.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "unchecked"})
public class NewCardActivity extends BaseActivity{

	// Shared across instances. It is cleared when another person's card is opened without an id.
	public static String formValue="";
	DbUtils dbUtils;
	DivFLD divFld;
	TPerAddrListEntity tperAddListEntity;
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerConsumeEntity conEntity;
	List<TPerExpEducationEntity> listEducation;
	List<TPerExpJobEntity> listJob;
	List<TPerExpOtherEntity> listOther;
	LinearLayout linLayout,
	 linlayoutTitle;
	View vMenu;
	
	private UnderlinePageIndicator indicator;
	ArrayList<View> listPage;//存放几个页面
	private ViewPager vPager;
	CustomProgressDialog loadDialog;
	Gson gsonExpose;
	int perId = -1;
	int nId = -1;
	/**
	 * 1:编辑自己
	 * 0:编辑他人
	 * 2:保存自己
	 * 3：保存他人
	 * */
	int isMyself = 0;
	int[] ids=new int[70];
	ScrollView scrollviewOne;
	AbsoluteLayout absLayoutEdit;
	/**
	 * 保存自己时传过来的json值 
	 * */
	String strJsonCard = "";   
	
	
	String strMd5Guid="";
	String strMd5Myself="";
	String strMd5Life="";
	String strMd5Word="";
	String strMd5Unit="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card);
        spUtil.setDateLastRemember("");
        dbUtils = MyApplication.getMyApp().getDbUserUtil();
        loadDialog = new CustomProgressDialog(this, "正在保存中", R.anim.frame_meituan);//加载等待框
        // This instance reads and writes only fields marked with @Expose.
        gsonExpose = new GsonBuilder() 
	        .excludeFieldsWithoutExposeAnnotation()
	        .create();
        divFld = new DivFLD();
        vMenu = mLayoutInflater.inflate(R.layout.win_meun, null);
        
        // After this loop every entry holds its own index, 0 to 69.
        for(int i=0;i<70;i++){
	    	   ids[i]=i;
        }
        
        isMyself = getIntent().getIntExtra("isMyself", 0);
        if(isMyself==1){//编辑自己,获得自己的联系人信息
        	try{
	    		perId = getIntent().getIntExtra("cardId", -1);
	        	// -1 means no card id was passed, so the user's own private row is loaded.
	        	if(perId==-1)
	    			 tperAddListEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).
	    			            		where("per_private", "=",1));
	    		else
	    			 tperAddListEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).
    			            		where("id", "=",perId));
    		    if(tperAddListEntity!=null)
    		    {
    		    	// Reassigned from the stored row so the child queries below use the real id,
    		    	// even when it was found by per_private.
    		    	perId = tperAddListEntity.getId();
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
    		    	this.tperAddListEntity = new TPerAddrListEntity();
    		    	this.tperAddListEntity.setPerPrivate(1);
    		    	this.tperAddListEntity.setPerPhone0(spUtil.getLoginUser());
    		    }
    		    
    		    // Portrait file names are the MD5 of the guid plus a fixed suffix, with ".jpg"
    		    // appended.
    		    strMd5Guid=MD5.GetMD5Code(spUtil.getGuid());
        		strMd5Myself=MD5.GetMD5Code(spUtil.getGuid()+"_wit_myself_portrait")+".jpg";
        		strMd5Life=MD5.GetMD5Code(spUtil.getGuid()+"_wit_life_portrait")+".jpg";
        		strMd5Word=MD5.GetMD5Code(spUtil.getGuid()+"_wit_word_portrait")+".jpg";
        		strMd5Unit=MD5.GetMD5Code(spUtil.getGuid()+"_wit_unit_portrait")+".jpg";
    		    
    		    
	    	} catch (DbException e) {
				
			}
        }else if(isMyself==0){//显示他人的基本信息
        	 // The default here is 0, not -1. 0 means no card, so formValue is cleared and every
        	 // entity stays null.
        	 perId = getIntent().getIntExtra("cardId", 0);
             if (perId != 0) {
            	try {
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
        		Gson gson = new Gson();
	            nId = getIntent().getIntExtra("nid", -1);
	            strJsonCard = getIntent().getStringExtra("json");
	            JSONObject jsonObj = new JSONObject(strJsonCard);
	            if(jsonObj.has("per_addr_list")){
	            	tperAddListEntity = gson.fromJson(jsonObj
							.getString("per_addr_list"), TPerAddrListEntity.class);
	            }else{
	            	tperAddListEntity = new TPerAddrListEntity();
	            }
	            
	            if(jsonObj.has("card_type"))
	            {
		            int cardType = jsonObj.getInt("card_type");
		            // Card type 2 shows the life portrait and type 3 the social one; any other
		            // type keeps per_portrait as parsed.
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
	            
	            // A card saved in this mode always belongs to the current user, with range 100.
	            tperAddListEntity.setUserGuid(spUtil.getGuid());
	            tperAddListEntity.setPerRange(100);
	            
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
	            	// In this mode the experience sections are Base64 text holding a JSON array,
	            	// unlike the plain arrays read in mode 3. An empty array leaves the list null,
	            	// not empty.
	            	String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_education"));
	            	JSONArray jsonarrEduca = new JSONArray(strExp);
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
				// Whatever parsed before the failure is kept, and the card entity is never left
				// null.
				if(tperAddListEntity==null)
	            {
					tperAddListEntity = new TPerAddrListEntity();
	            }
			}
			
		}else if(isMyself == 3){//保存他人的名片
			try {	
        		Gson gson = new Gson();
				String strJson = getIntent().getStringExtra("jsonEntity");
				JSONObject objentity = new JSONObject(strJson);
				tperAddListEntity = gson.fromJson(objentity.getString("per_addr_list"),
						TPerAddrListEntity.class);
				// Cards saved for others get range 100 and are marked not private. Here the lists
				// are plain JSON arrays.
				tperAddListEntity.setPerRange(100);
				tperAddListEntity.setPerPrivate(0);
				listEducation = gson.fromJson(objentity.getString("per_exp_education"), 
						new TypeToken<List<TPerExpEducationEntity>>(){}.getType());
				listJob = gson.fromJson(objentity.getString("per_exp_job"), 
						new TypeToken<List<TPerExpJobEntity>>(){}.getType());
				listOther = gson.fromJson(objentity.getString("per_exp_other"), 
						new TypeToken<List<TPerExpOtherEntity>>(){}.getType());
				
			} catch (Exception e) {
				
			}
		}
        
        linLayout = (LinearLayout)findViewById(R.id.main);
        linlayoutTitle = (LinearLayout)findViewById(R.id.linlayout_title);
        linlayoutTitle.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));//改变背景色
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(cssWit.CW, cssWit.H);
        linlayoutTitle.setLayoutParams(par);
        
        createTitle();//title
        
        vPager = (ViewPager) findViewById(R.id.vPager);
		listPage = new ArrayList<View>();
		// All four pages are built once here and reused by the adapter.
		for (int i = 0; i < 4; i++) {
			listPage.add(loadPageItems(i));
		}
        
		vPager.setAdapter(new MyPageAdapter());
		
		// The underline spans the content width less M*12 and is 2 pixels high.
		LinearLayout.LayoutParams paramPageInd = new LinearLayout.LayoutParams(cssWit.CW - M*12, 2);
		
		indicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
		indicator.setLayoutParams(paramPageInd);
		indicator.setSelectedColor(Color.parseColor("#FF0001"));
		indicator.setViewPager(vPager);
		indicator.setFades(false);
		indicator.setOnPageChangeListener(new MyPageListener());
		// Placed after the pages are built, since scrollviewOne is not set earlier in onCreate.
		DeletableEditText.scrollview = scrollviewOne;
		
    };
    
    int typeHelp=0;
    ImageView imgHelp=null;
    // 显示帮助图层，类型1点击后接着显示类型3
    private void loadHelpView(final int type){
    	typeHelp=type;
    	View v_menu = mLayoutInflater.inflate(R.layout.win_new_item, null);
		// -1 makes the overlay fill both dimensions. Only a click on the help image closes it,
		// since outside touches are ignored.
		final PopupWindow popWindowShow = new PopupWindow(v_menu,-1, -1, true);
		
		popWindowShow.setFocusable(false);
		popWindowShow.setOutsideTouchable(false);//设置点击屏幕其它地方不能取消PopView显示
		
		// Alpha 176 of 255 dims the screen behind the help image.
		ColorDrawable dw = new ColorDrawable(Color.argb(176, 0, 0, 0));
		popWindowShow.setBackgroundDrawable(dw);
		
		LinearLayout linlay = (LinearLayout)v_menu.findViewById(R.id.linLayoutBody);
		
		if(type==1)
		{
			imgHelp = cssWit.IMG(linlay, cssWit.CW, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
					, 0, M * 8, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c14);
		}else if(type==2)
		{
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
			// Scrolls so the unit phone field sits M*7 above its current screen spot. For example,
			// screen y 900, scrollY 200 and M 10 give scrollTo(0, 1030).
			scrollviewOne.scrollTo(0, position[1]+y-M*7);
		}
		
		
		
		popWindowShow.showAtLocation(
				findViewById(R.id.main), Gravity.TOP, 0, 0);
		
		imgHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindowShow.dismiss();
				// Type 1 chains into type 3 once dismissed. Other types end here.
				if(type==1)
				{
					loadHelpView(3);
				}
			}
		});
    }
    
    
    
	class MyPageAdapter extends PagerAdapter {

	    @Override
	    public int getCount() {
	        return listPage.size();
	    }

	    /**
	     * Identity works because instantiateItem returns the page view itself.
	     */
	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        return arg0 == arg1;
	    }
	    @Override
	    public int getItemPosition(Object object) {
	        return super.getItemPosition(object);
	    }

	   /**
	    * Only detaches the view. listPage keeps it, so the same instance is re-added on
	    * instantiateItem.
	    */
	   @Override
	    public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView(listPage.get(position));
	    }

	   @Override
	    public Object instantiateItem(View container, int position) {
	        ((ViewPager) container).addView(listPage.get(position));
	        return listPage.get(position);
	    }
	}
    
    
}
