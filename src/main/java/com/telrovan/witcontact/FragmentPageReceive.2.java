package com.telrovan.witcontact;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.adapter.CipherHistoryAdapter;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import java.util.ArrayList;

public class FragmentPageReceive extends BaseFragment{
	LinearLayout linearLayoutBuss;
	LinearLayout linearLayoutLife;
	LinearLayout linearLayoutWord;
	LinearLayout linearLayoutCustom;
	LinearLayout linLayoutBodyInfo,linLayMidBody,linLayoutQRBody,linLayoutGetCardBody
	,linLayoutSysWebBody,linLayCollect,linLayoutCardBody;
	
	//是否是收藏
	boolean blIsCollect=true;
	int screenHeight;
	
	ScrollView scView,scrollViewQr;
	WaitCardAdapter cardAdapter,cardHistoryAdapter;
	CustomProgressDialog loadDialog;
	MyBroadcastReceiver receiver;
	
	CipherHistoryAdapter cipherHisAdapter;
	AbsoluteLayout abslayBb;
	MySprinnerDownView sprDataCipher;
	DeletableEditText etPhone,etCipher;
	TextView tvLoadMore;
	ArrayList<View> arrCardViews,midArrViews=new ArrayList<View>();
	//获取自己的id
	int mySelfId=-1;
	
	/**
	 * 设置字段排除显示
	 */
	Gson gsonExpose;
	ImageView imgHelp=null;
	int typeHelp=0;
	LinearLayout linlay;
	
	/**
	 * 名片类型按钮的点击事件
	 */
	private class OnclickListenerCardType implements View.OnClickListener
	{
		private int index;
		public OnclickListenerCardType(int index)
		{
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			indexCardType=index;
			setCardsVisible();
		}
	}
	
	/**
	 * 显示帮助图层，点击图片切换到下一张帮助图，最后一张点击后关闭
	 */
	private void loadHelpView(int type)
	{
		typeHelp=type;
		View v_menu=mLayoutInflater.inflate(R.layout.win_new_item, null);
		final PopupWindow popWindowShow=new PopupWindow(v_menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		// The window is not focusable and ignores outside touches, so tapping the image is the
		// only way shown here to close it.
		popWindowShow.setFocusable(false);
		popWindowShow.setOutsideTouchable(false);
		// Translucent black dims the page behind the help image.
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		popWindowShow.setBackgroundDrawable(dw);
		linlay=(LinearLayout) v_menu.findViewById(R.id.linLayoutBody);
		if(type==2)
		{
			imgHelp=cssWit.IMG(linlay, cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT, 0, M*16, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c24);
		}else if(type==3)
		{
			linlay.setGravity(Gravity.RIGHT);
			imgHelp=cssWit.IMG(linlay, cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT, 0, M*13, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c23);
		}
		popWindowShow.showAtLocation(mContext.findViewById(R.id.main), Gravity.TOP, 0, 0);
		// With type 3, the taps go helpimg_c23, then img_help1, then helpimg_c20, and the next tap
		// closes the layer. With type 2, the first tap closes it, because typeHelp 2 falls to the
		// last branch.
		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(typeHelp==3)
				{
					linlay.setGravity(Gravity.RIGHT);
					imgHelp.setImageResource(R.drawable.img_help1);
					LinearLayout.LayoutParams paramsWH=new LinearLayout.LayoutParams(cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsWH.setMargins(0, M*13, 0, 0);
					imgHelp.setLayoutParams(paramsWH);
					typeHelp=1;
				}else if(typeHelp==1)
				{
					linlay.setGravity(Gravity.BOTTOM);
					imgHelp.setImageResource(R.drawable.helpimg_c20);
					imgHelp.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams paramsWH=new LinearLayout.LayoutParams(cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsWH.setMargins(0, 0, 0, M*2);
					imgHelp.setLayoutParams(paramsWH);
					typeHelp=4;
				}else
				{
					popWindowShow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Stays true once the views and the receiver have been built, so later calls skip the build.
	 */
	boolean blFrist=false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(blFrist)
		{
			// On a later call the views already exist, so only the layout is redone if the content
			// width has changed, and the adapters are refreshed. Rebuilding would add a second set
			// of views and register the receiver twice.
			if(linLayCollect.getLayoutParams().width != cssWit.CW)
			{
				configChange();
			}
			if(!blIsCollect)
			{
				if(cardHistoryAdapter!=null)
				cardHistoryAdapter.notifyDataSetChanged();
			}else
			{
				if(cardAdapter!=null)
				cardAdapter.notifyDataSetChanged();
				
			}
			if(cipherHisAdapter!=null)
			cipherHisAdapter.notifyDataSetChanged();
			return;
		}
		// The help layer is shown once, and the flag is cleared straight away so it never returns.
		if (spUtil.getHelpGet()) {loadHelpView(3);spUtil.setHelpGet(false);}
		blFrist=true;
		loadDialog = new CustomProgressDialog(mContext, "正在加载",R.anim.frame_meituan);
		gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		//加载广播
		receiver=new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("toolBgColor");filter.addAction("upBusinessCard");
		filter.addAction("refreshPage5");filter.addAction("upFullScreen");
		filter.addAction("refHisCard");
		mContext.registerReceiver(receiver, filter);
		
		linLayoutBodyInfo=(LinearLayout) mContext.findViewById(R.id.linlayout_body);
		linLayoutBodyInfo.setBackgroundColor(Color.parseColor("#444444"));
		linLayMidBody=cssWit.listA(linLayoutBodyInfo, cssWit.CW, screenHeight, 1);
        //**************************************加载收藏部分****************************************************************
		{
			//加载我的收藏部分*****************************************************************************
			createLayoutCollect();
			
			createToolView();
		}
		
		//二维码的部分
		{
			scrollViewQr=new ScrollView(mContext);
			scrollViewQr.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW,screenHeight));
			scrollViewQr.setVisibility(View.GONE);
			linLayMidBody.addView(scrollViewQr);
		    linLayoutQRBody=cssWit.listA(scrollViewQr, cssWit.CW, screenHeight, 1);
		    
		    // The order of this list is scrollViewQr, scView, the get-card body, then the system
		    // web body. scView is only set by createLayoutCollect, so that call must come first.
		    midArrViews.add(scrollViewQr);
		    midArrViews.add(scView);
			
		    linLayoutGetCardBody=cssWit.listA(linLayMidBody, cssWit.CW, screenHeight, 0);
		    linLayoutGetCardBody.setVisibility(View.GONE);
		    midArrViews.add(linLayoutGetCardBody);
		    
		    linLayoutSysWebBody=cssWit.listA(linLayMidBody, cssWit.CW, screenHeight, 1);
		    linLayoutSysWebBody.setVisibility(View.GONE);
		    midArrViews.add(linLayoutSysWebBody);
		}
		getMyselfId();
	}
	/**
	 * 获取自己的id
	 */
	private void getMyselfId()
	{
		try {
			// Any exception, including one from an empty result, is swallowed, and mySelfId stays
			// -1.
			TPerAddrListEntity entityMyself=dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=",1));
			mySelfId=entityMyself.getId();
		} catch (Exception e) {
			
		}
	}
	/**
	 * 创建收藏布局
	 */
	private void createLayoutCollect()
	{
		scView=new ScrollView(mContext);
		scView.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW,screenHeight));
		linLayMidBody.addView(scView);
		linLayCollect=cssWit.listA(scView, cssWit.CW, screenHeight, 1);
		
		//发名片与暗号部分
		{
			abslayBb=new AbsoluteLayout(mContext);
			linLayCollect.addView(abslayBb);
			abslayBb.setPadding(M, M, M, 0);
	
			LinearLayout layTel=cssWit.listA(abslayBb, cssWit.A43, cssWit.H, 0);
			// Each child's tag holds the width token it was created with. For example, etPhone is
			// created with width A43-H and tagged "A43-H".
			layTel.setTag("A43");
			etPhone=cssWit.delEditText(layTel, cssWit.A43-cssWit.H, cssWit.H, cssWit.F4, "输入对方手机号或选择对象", "", 1, 0, false);
			etPhone.setTag("A43-H");
			ImageView imgCheck=cssWit.IMG(layTel, cssWit.H, cssWit.H, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
			imgCheck.setTag("H");imgCheck.setImageResource(R.drawable.abm);
			
			imgCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fast repeated taps are ignored, so the picker is not opened twice. Request
					// code 3 identifies its result.
					if(!ClickUtil.isFastClick()){
						Intent t = new Intent(mContext, SelectCardsActivity.class);
			  			startActivityForResult(t, 3); 		
					}
				}
			});
			
			TextView tvRebate=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "#FF9900", 0, 0, 0, 0);
			tvRebate.setBackgroundResource(R.drawable.btn_style_b);
			tvRebate.setText("发名片");tvRebate.setTag("A41");
			tvRebate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastClick()){
						// sendCards is only called when the network is available.
						if (CommonUtils.isNetworkAvailable(mContext)) {						
							sendCards(1,etPhone.getTextValue(),0);
						}else {
							ShowToast("您处于离线状态，无法使用本功能");
						}
					}
				}
			});
			
			String[] sprDataItems = {"限时一月","限时一周","限时一天","限时5小时","限时1小时","限时15分钟"};
			int[] sprDateId = {0,1,2,3,4,5,6,7,8,9,10};
			sprDataCipher=new MySprinnerDownView(mContext, abslayBb, cssWit.A21, cssWit.H,sprDataItems,sprDateId,true, -1, false);
			sprDataCipher.setTag("A21");
			sprDataCipher.setTextValue("限时一天");
			// Index 2 is "限时一天" in sprDataItems, so the selected id matches the text shown.
			sprDataCipher.setSelectId(2);
			// The default cipher is the last 4 characters of the login user. This requires a login
			// user of at least 4 characters, or substring throws.
			String strC=spUtil.getLoginUser().substring(spUtil.getLoginUser().length()-4, spUtil.getLoginUser().length());
			etCipher=cssWit.delEditText(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "输入暗号", strC, 2, 2, false);
			etCipher.setTag("A41");
			// Four characters is the most allowed, the same length as the default taken from the
			// login user.
			etCipher.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4)});//最大长度
			
			TextView tvSendCipher=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "#FF9900", 0, 0, 0, 0);
			tvSendCipher.setTag("A41");
			tvSendCipher.setText("创建暗号");
			tvSendCipher.setOnClickListener(new SendCipherClickListen());
			
			TextView tvMsg=cssWit.textF(abslayBb, cssWit.A11, M*2, cssWit.F4, "#FFFFFF", 0, 0, 0, 0, 3);
			tvMsg.setText("请点击选择要交换的名片类型或修改名片");
			tvMsg.setTag("A11");
			
			String[] strCardType=new String[4];
			strCardType[0]="商务版";strCardType[1]="生活版";strCardType[2]="社交版";strCardType[3]="自定义";
			String[] strCardTypeColor=new String[4];
			strCardTypeColor[0]="#FFCCAA";strCardTypeColor[1]="#FFBBBB";strCardTypeColor[2]="#CCBBFF";strCardTypeColor[3]="#ADD8E6";
			
			for (int i = 0; i < strCardType.length; i++) {
				TextView tvBusiness=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, strCardTypeColor[i], 0, 0, 0, 0);
				tvBusiness.setTag("A41");
				tvBusiness.setText(strCardType[i]);
				// The index is the position in strCardType: 0 商务版, 1 生活版, 2 社交版, 3 自定义.
				tvBusiness.setOnClickListener(new OnclickListenerCardType(i));
			}
	
			// This runs only after every child has been added to abslayBb.
			divAbso.divlayout(abslayBb, M, M, cssWit.CW);
		}
		
		//加载商务、生活、社交、自定义名片模板部分
		{
			linLayoutCardBody=cssWit.listA(linLayCollect,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1);
			loadBusinessCardInfo();loadLifeCardInfo();
			loadWordCardInfo();loadCustomCard();
			// The list order must match the card-type index that the buttons pass to
			// setCardsVisible.
			if(arrCardViews==null){
				arrCardViews=new ArrayList<View>();
				arrCardViews.add(linearLayoutBuss);arrCardViews.add(linearLayoutLife);
				arrCardViews.add(linearLayoutWord);arrCardViews.add(linearLayoutCustom);
			}
			//设置名片类型
			setCardsVisible();
			
			tvLoadMore=cssWit.BTN(linLayoutCardBody, cssWit.A11, cssWit.H, cssWit.F4, spUtil.getColorBgTwo(), 
					M, M, 0, M);tvLoadMore.setText("添加信息");
			tvLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(mContext, NewCardActivity.class);
					intent.putExtra("isMyself", 1);
					startActivityForResult(intent,1);
				}
			});
		}
	}
}
