package com.telrovan.witcontact;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.SysWindow;
import com.telrovan.custom.WheelPopupWindow;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.FileUtil;
import com.telrovan.util.MD5;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {
	
	ScrollView scView;
	AbsoluteLayout abslayBb;
	LinearLayout linearLayoutBuss;
	AbsoluteLayout absLayout;
	LinearLayout linLayMidBody;
	AbsoluteLayout absCusTit;
	
	SlideCutListView listViewCipher;
	WheelPopupWindow popWindow;
	AbsoluteLayout absLayoutSend;
	
	LinearLayout linLayoutQRBody;
	ScrollView scrollViewQr;
	AbsoluteLayout absLayoutQR;
	
	LinearLayout linLayoutSysWebBody;
	AbsoluteLayout absLayoutSysWeb;
	
	CustomProgressDialog loadDialog;
	
	Gson gson;
	String strJson;
	
	ImageView imgHelp=null;
	int typeHelp=0;
	
	boolean blLoadQr=false;
	boolean blLoadSend=false;
	boolean blLoadSys=false;
	
	private void downPhotoZip(final String strtime){
		RequestParams pm=new RequestParams();
		pm.addQueryStringParameter("userguid", spUtil.getGuid());
		pm.addQueryStringParameter("token", spUtil.getUserToken());
		pm.addQueryStringParameter("lastmodified", strtime);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"var/zipperimgstodate.do", pm, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try{
					JSONObject result=new JSONObject(arg0.result);
					int intresult=result.getInt("result");
					if(intresult>=0)
					{
						final String strPath=Environment.getExternalStorageDirectory()+"/witcontact/"+spUtil.getGuid();
						final String strNewPath=strPath+".zip";
						final File cacheDir=new File(strPath);
						if(!cacheDir.exists()){
							cacheDir.mkdirs();
						}
						File fileNew=new File(strNewPath);
						if(fileNew.exists()){
							fileNew.delete();
						}
						cacheDir.createNewFile();
						HttpUtils https=new HttpUtils();
						https.download(UIControlUtil.pathUserImg+MD5.GetMD5Code(spUtil.getGuid())+".zip",strNewPath, new RequestCallBack<File>() {

					        @Override  
					        public void onLoading(long total, long current,  
					                boolean isUploading) {  
					            super.onLoading(total, current, isUploading);  
					            System.out.println("current:" + current + "/" + total);  

					        }  
					          
					        @Override  
					        public void onSuccess(ResponseInfo<File> responseInfo) {  
					           try{
					        	    mHandler
									.obtainMessage(3, 11)
									.sendToTarget();
					        	    //解压
						        	FileUtil.UnZipFolder(strNewPath, strPath);
						        	Date nowTime=new Date();
						        	spUtil.setCoverDownDate(nowTime.getTime()+"");
					           }catch(Exception e){}
					            
					        }  
					          
					        @Override  
					        public void onFailure(HttpException error, String msg) {  
					           
					        }            
									
				                });
						
					}
				}catch(Exception e){
					
				}
				
			}
			
		});
	}
	//获取二维码
	private void getQRWeb(String strGuid,int intType){
		loadDialog.show();
		loadDialog.setContent("正在获取二维码");
		RequestParams pms=new RequestParams();
		pms.addQueryStringParameter("token", spUtil.getUserToken());
		pms.addQueryStringParameter("userguid", strGuid);
		pms.addQueryStringParameter("cardclass", intType+"");
		HttpUtils http=new HttpUtils();
		http.configSoTimeout(8000);
		http.configTimeout(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"user/retrieveqrcode.do",pms, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadDialog.dismiss();
				if(arg1.toUpperCase().contains("TIMEOUT")){
					ShowToast("网速太慢，请稍后再试");
				}
				else if(arg1.toUpperCase().contains("APACHE"))
				{
					ShowToast("网络异常,请检查网络");
				}
				else{
					ShowToast("二维码获取失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try{
					JSONObject obj=new JSONObject(arg0.result);
					int intRusult=obj.getInt("result");
					if(intRusult>=0){
						if(TextUtils.isEmpty(obj.getString("message"))){
							ShowToast("获取名片信息为空");
						}
						else{
							if(gson==null)
								gson=new Gson();
							String strJson=StringUtils.base64ToString(obj.getJSONObject("message").getString("content"));
							JSONObject jsonObj=new JSONObject(strJson);
							JSONObject jsonPer=new JSONObject(jsonObj.getString("per_addr_list"));
							TPerAddrListEntity entity=dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("user_phone","=", jsonPer.getString("user_phone")));
							if(entity!=null){
								Intent t=new Intent(mContext,MergeActivity.class);
								t.putExtra("isshare", true);
								t.putExtra("jsonMain", gson.toJson(entity));
								t.putExtra("jsonNew", jsonPer.toString());
								startActivityForResult(t, 1);
							}
							else{
								Intent t=new Intent(mContext,NewCardActivity.class);
								t.putExtra("isMyself", 2);
								t.putExtra("json", StringUtils.base64ToString(obj.getJSONObject("message").getString("content")));
								startActivity(t);
							}
							
						}
						loadDialog.dismiss();
					}
				}catch(Exception e){
					loadDialog.dismiss();
					ShowToast("二维码获取失败");
				}
			}
			
		});
	}
	
	ArrayList<View> arrCardViews;
	LinearLayout layout_show_all;
	
	int statusBarHeight;
	int screenHeight;
	
	private void configChange(){
		cssWit.refCss();
		M=cssWit.IM;
		statusBarHeight=UIControlUtil.getStatusHeight(getActivity());
		if(spUtil.getIsFullScreen()){
			statusBarHeight=0;
		}
		screenHeight=cssWit.CH-statusBarHeight-cssWit.H*2;
		
		linLayMidBody.getLayoutParams().width=cssWit.CW;
		linLayMidBody.getLayoutParams().height=screenHeight;
		
		linLayCollect.getLayoutParams().width=cssWit.CW;
		linLayCollect.getLayoutParams().height=screenHeight;
		
		//TODO 更新发名片
		abslayBb.setPadding(M, M, M, 0);
			List<View> listViews=	UIControlUtil.getAllChildViews(abslayBb);
			for(View view:listViews){
				if(view.getTag()!=null){
					String strTag=view.getTag().toString();
					if(strTag.equals("A21")){
						view.getLayoutParams().width=cssWit.A21;
						if(view instanceof MySprinnerDownView){
							((MySprinnerDownView)view).relCss(cssWit.A21, cssWit.H);
						}
					}else if(strTag.equals("A41")){
						view.getLayoutParams().width=cssWit.A41;
					}else if(strTag.equals("A43")){
						view.getLayoutParams().width=cssWit.A43;
					}else if(strTag.equals("A43-H")){
						view.getLayoutParams().width=cssWit.A43-cssWit.H;
					}else if(strTag.equals("A11")){
						view.getLayoutParams().width=cssWit.A11;
					}
				}
			}
			linearLayoutBuss.getLayoutParams().width=cssWit.CW;
			
			if(absLayout!=null){
				absLayout.setPadding(M, M, M, M);
				List<View> listViewsBuss=UIControlUtil.getAllChildViews(absLayout);
				for(View view:listViewsBuss){
					if(view.getTag()!=null)
					{
						String strTag=view.getTag().toString();
						if(strTag.equals("C61T2")){
							view.getLayoutParams().width=cssWit.C61T2;
							view.getLayoutParams().height=M*4;
						}
						else if(strTag.equals("C51T2")){
							view.getLayoutParams().width=cssWit.C51T2;
							view.getLayoutParams().height=M*2;
						}
						else if(strTag.equals("C31T2lay")){
							view.getLayoutParams().width=cssWit.C31T2;
							view.getLayoutParams().height=M*6;
						}else if(strTag.equals("C31T2")){
							view.getLayoutParams().width=cssWit.C31T2;
							view.getLayoutParams().height=M*3;
						}
						else if(strTag.equals("B31")){
							view.getLayoutParams().width=cssWit.B31;
							view.getLayoutParams().height=M*6;
							if(view instanceof RoundImageView){
								((RoundImageView)view).ref(cssWit.B31, M*6);
							}
						}
						else if(strTag.equals("imglog")){
							view.getLayoutParams().width=M*4;
							view.getLayoutParams().height=M*4;
						}
						else if(strTag.equals("name")){
							view.getLayoutParams().width=cssWit.B31;
							view.getLayoutParams().height=cssWit.H;
						}else if(strTag.equals("C31")){
							view.getLayoutParams().width=cssWit.C31;
							view.getLayoutParams().height=M*4;
						}
						
					}
				}
				divAbso.divlayout(absLayout, M, M, cssWit.CW);
			}
			
			for(View viewLay:arrCardViews){
				viewLay.getLayoutParams().width=cssWit.CW;
				List<View> listViewsCustom=(List<View>)UIControlUtil.getAllChildViews(viewLay);
				for(View view:listViewsCustom){
					if(view.getTag()!=null)
					{
						String strTag=view.getTag().toString();
						if(strTag.equals("A11"))
							view.getLayoutParams().width=cssWit.A11;
						else if(strTag.equals("CW-M9")){
							view.getLayoutParams().width=cssWit.CW-M*9;
						}
						else if(strTag.equals("CW")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("A53")){
							view.getLayoutParams().width=cssWit.A53;
						}
						else if(strTag.equals("A53M2")){
							view.getLayoutParams().width=cssWit.A53;
						}else if(strTag.equals("A52M12")){
							view.getLayoutParams().width=cssWit.A52;
							view.getLayoutParams().height=M*12;
						}
						else if(strTag.equals("M8-4")){
							view.getLayoutParams().width=M*8;
							view.getLayoutParams().height=M*4;
						}else if(strTag.equals("A43")){
							view.getLayoutParams().width=cssWit.A43;
						}
						else if(strTag.equals("A41M")){
							view.getLayoutParams().width=cssWit.A41+M;
						}
						else if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("M8")){
							view.getLayoutParams().width=M*8;
							view.getLayoutParams().height=M*8;
							((RoundImageView)view).ref(M*8, M*8);
						}
						else if(strTag.equals("M*6")){
							view.getLayoutParams().width=M*6;
							view.getLayoutParams().height=M*6;
							((RoundImageView)view).ref(M*6, M*6);
						}
					}
					
				}
				
				if(absCusTit!=null){
					absCusTit.setPadding(M, M, M, M);
					divAbso.divlayout(absCusTit, M, 0, cssWit.CW);
				}
				
				AbsoluteLayout absLayoutItem=(AbsoluteLayout)viewLay.findViewWithTag("abs");
				if(absLayoutItem!=null){
					for(int i=0;i<absLayoutItem.getChildCount();i++){
						absLayoutItem.getChildAt(i).getLayoutParams().width=cssWit.A1T2;
					}
					divAbso.divlayout(absLayoutItem, M, M, cssWit.CW);
				}
				
				LinearLayout linearLayoutExp=(LinearLayout)viewLay.findViewWithTag("lin");
				if(linearLayoutExp!=null){
					List<View> lvExp=UIControlUtil.getAllChildViews(linearLayoutExp);
					for(View view:lvExp){
						if(view.getTag()!=null){
							String strTag=view.getTag().toString();
							if(strTag.equals("CWT")){
								view.getLayoutParams().width=cssWit.CW;
								view.setPadding(0, M/2, 0, M/2);
							}
							else if(strTag.equals("CW"))
							{
								view.getLayoutParams().width=cssWit.CW;
							}
						}
					}
				}
			}
			
			if(layout_show_all!=null){
				for(int i=0;i<layout_show_all.getChildCount();i++){
					View view=layout_show_all.getChildAt(i);
					if(view.getTag()!=null){
						view.getLayoutParams().width=cssWit.CW;
					}
				}
			}
			//TODO 更新发送界面
			abslayBb.setPadding(M, M, M,0);
			divAbso.divlayout(abslayBb,M, M, cssWit.CW);
			if(blLoadSend){
				List<View> lvssend=UIControlUtil.getAllChildViews(absLayoutSend);
				for(View view:lvssend){
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("A43")){
							view.getLayoutParams().width=cssWit.A43;
						}
						else if(strTag.equals("CW")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("lv")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("shurcode")){
							view.getLayoutParams().width=cssWit.A11;
						}
						else if(strTag.equals("A21")){
							view.getLayoutParams().width=cssWit.A21-1;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				listViewCipher.getLayoutParams().width=cssWit.A11;
				absLayoutSend.setPadding(M, M, M, M);
				divAbso.divlayout(absLayoutSend, M, M, cssWit.CW);
				listViewCol.getLayoutParams().width=cssWit.CW;
			}
			if(blLoadQr){
				//TODO 更新二维码界面
				linLayoutQRBody.getLayoutParams().width=cssWit.CW;
				linLayoutQRBody.getLayoutParams().height=screenHeight;
				absLayoutQR.setPadding(M, M, M, M);
				List<View> arrQR=UIControlUtil.getAllChildViews(linLayoutQRBody);
				for (View view:arrQR) {
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("layTit")){
							view.getLayoutParams().width=cssWit.CW;
						}else if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("A11M30")){
							view.getLayoutParams().width=cssWit.A11;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				divAbso.divlayout(absLayoutQR, M, M, cssWit.CW);
			}
			//TODO 更新系统网站
			if(linLayoutSysWebBody!=null){
				linLayoutSysWebBody.getLayoutParams().width=cssWit.CW;
				linLayoutSysWebBody.getLayoutParams().height=screenHeight;
			}
			if(blLoadSys){
				absLayoutSysWeb.setPadding(M, M, M, M);
				List<View> arrsys=UIControlUtil.getAllChildViews(absLayoutSysWeb);
				for(View view:arrsys){
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("A21")){
							view.getLayoutParams().width=cssWit.A21;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				divAbso.divlayout(absLayoutSysWeb, M, M, cssWit.CW);
			}
		if(linlayListItemTool!=null)
		{
			linlayListItemTool.getLayoutParams().width=cssWit.CW;
			linlayListItemTool.getLayoutParams().height=cssWit.H;
		}
		int i=0;
			for(i=0;i<linlayListItemTool.getChildCount();i++){
				linlayListItemTool.getChildAt(i).getLayoutParams().width=cssWit.CW/5;
				linlayListItemTool.getChildAt(i).getLayoutParams().height=cssWit.H;
			}
		if(popWindow!=null){
			popWindow.refWinCss();
		}
		if(scView!=null){
			scView.getLayoutParams().width=cssWit.CW;
			scView.getLayoutParams().height=screenHeight;
		}
		
		if(scrollViewQr!=null){
			scrollViewQr.getLayoutParams().width=cssWit.CW;
			scrollViewQr.getLayoutParams().height=screenHeight;
			linLayoutQRBody.getLayoutParams().width=cssWit.CW;
		}
		
		if(linLayoutGetCardBody!=null){
			linLayoutGetCardBody.getLayoutParams().width=cssWit.CW;		
			linLayoutGetCardBody.getLayoutParams().height=screenHeight;
		}
		if(linLayoutSendCardTit!=null){
			linLayoutSendCardTit.getLayoutParams().width=cssWit.CW;
			tvSendTit.getLayoutParams().width=cssWit.CW/2;
			tvLatelyGetTit.getLayoutParams().width=cssWit.CW/2;
		}
		if(tvLoadMore!=null){
			tvLoadMore.getLayoutParams().width=cssWit.A11;
		}
		if(syswin!=null && syswin.isShowing()){
			syswin.refCss();	
		}
		if(horScrollTool!=null){
			horScrollTool.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H));
			linlay_more.getLayoutParams().height=cssWit.H;
			for(i=0;i<linlay_more.getChildCount();i++){
				View view=linlay_more.getChildAt(i);
				if(view.getTag()!=null)
				{
					view.getLayoutParams().height=cssWit.H;
					if(view.getTag().toString().equals("M6")){
						view.getLayoutParams().width=M*6;
					}
				}
			}
			
		}
		if(imgHelp!=null){
			if(typeHelp==1){
				imgHelp.getLayoutParams().width=cssWit.CW-M*4;
			}else if(typeHelp==2)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}else if(typeHelp==3)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}else if(typeHelp==4)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}
		}
	}
       	
	HorizontalScrollView horScrollTool;
	LinearLayout linlay_more;
	
	LinearLayout linlayListItemTool;
	SlideCutListView listViewCol;
	TextView tvSendTit;
	TextView tvLatelyGetTit;
	TextView tvLoadMore;
	LinearLayout linLayoutSendCardTit;
	
	LinearLayout linLayoutGetCardBody;
	LinearLayout linLayCollect;
	
	SysWindow syswin;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		configChange();
	}
}
