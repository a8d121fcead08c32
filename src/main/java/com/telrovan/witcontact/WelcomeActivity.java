/*
 * Shows a five-page intro pager. Pages 0–3 are full-screen images, each with a clear tap area that
 * moves to the next page. Page 4 holds a welcome text, a contacts-import checkbox and
 * login/register buttons. At start a background thread scans received SMS for an invitation code;
 * the register button passes it on. Reaching the last page locks swiping, and both buttons save
 * the checkbox state, open the next screen and finish.
 */
package com.telrovan.witcontact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrovan.custom.MyCheckBox;
import com.telrovan.custom.NoScrollViewPager;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {
	DivFL divAbso;
	CSSwit cssWit;
	SharePreferenceUtil spUtil;
	Context mContext;
	ArrayList<View> listPage;
	NoScrollViewPager vPager;
	LayoutInflater mLayoutInflater;
	int margin;
	LinearLayout layBody;
	int statusBarHeight;
	/**
	 * Indexed by page type; only 0–3 are read, because type 4 builds its own page without an
	 * image.
	 */
	Integer[] imgSours={
			R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4,R.drawable.img_bg_null
	};
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	MyCheckBox cbOne;
	/**
	 * Written by the SMS scan thread and read when register is tapped; it stays "" if the scan
	 * finds nothing, fails or hasn't finished yet.
	 */
	String strCode="";
	@Override  
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mContext=this;
        cssWit=MyApplication.getMyApp().getCssManage();
        spUtil=MyApplication.getMyApp().getSpUtil();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        divAbso=new DivFL();
        margin=cssWit.IM;
        mLayoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        layBody = (LinearLayout) findViewById(R.id.linlayout_body);
        statusBarHeight = UIControlUtil.getStatusHeight(this);//状态栏的高度
        // The scan starts before the views are built and runs alongside them.
        getInvitationCode();
        loadViews();
	}
	
	private void loadViews() {        
		vPager=new NoScrollViewPager(this);
		layBody.addView(vPager);
		// Pager height is the screen height minus the status bar, e.g. 1280-50=1230.
		vPager.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.CH-statusBarHeight));
        listPage= new ArrayList<View>();                  
        // All five pages are built up front and kept in listPage; the adapter only adds and
        // removes these same views.
        for(int i=0;i<5;i++){
    	   listPage.add(loadPageItems(i));
        } 
        vPager.setAdapter(new MyPageAdapter());
        vPager.setOnPageChangeListener(new MyListener());
     }
	
	/**
	 * 引导页面item
	 */
	private View loadPageItems(final int type){
		View view = mLayoutInflater.inflate(R.layout.wel_page_item, null);
		LinearLayout layoutEditBody = (LinearLayout) view.findViewById(R.id.linlayout_body);
		if(type==4){//最后一个
			 TextView tvTit=cssWit.BTN(layoutEditBody, cssWit.CW, cssWit.H, cssWit.F5, "#774411", 0, 0, 0, 0);
			 tvTit.setText("您已安装成功!");
			 LinearLayout linMsg=cssWit.listA(layoutEditBody, cssWit.CW, margin*18, 0);
			 linMsg.setBackgroundColor(Color.parseColor("#FFFFFF"));
             TextView tvMsg=cssWit.textF(linMsg, cssWit.A11, margin*18, cssWit.F4,"#000000", 0, 0, 0, 0, Gravity.LEFT);
			 tvMsg.setText("        "+"若您是第一次使用,请选择在后台导入手机通讯录,如果您没有注册过示例系列产品,请单击注册，注册后请点击主菜单“我的”键,进入我的信息设置界面；或单击“单位”模块标签,先设置工作单位的信息。");
			 tvMsg.setLineSpacing(1.25f, 1.3f);
			 tvMsg.setPadding(margin, margin, margin, margin);
			 AbsoluteLayout absLay=new AbsoluteLayout(mContext);
			 layoutEditBody.addView(absLay);
			 absLay.setPadding(margin, margin, margin, margin);
			 cbOne=new MyCheckBox(absLay, mContext, cssWit.A11,cssWit.H,"在后台导入通讯录",true,3);
			 cbOne.setTag("one");
			 TextView btn_login=cssWit.BTN(absLay, cssWit.A21, cssWit.H, cssWit.F4, "#01FF00", margin, margin, 0, 0);
			 btn_login.setText("直接登录");
			 btn_login.setTextColor(Color.parseColor("#000000"));
			 btn_login.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View view) {
					 spUtil.setIsExportContent(cbOne.getChecked());
					 Intent intent=new Intent(WelcomeActivity.this,LoginActivity.class);
					 startActivity(intent);
					 finish();
				 }
			 });
			 
			 TextView btn_reg=cssWit.BTN(absLay, cssWit.A21, cssWit.H, cssWit.F4, "#02FFFF", margin, margin, 0, 0);
			 btn_reg.setText("注        册");
			 btn_reg.setTextColor(Color.parseColor("#000000"));
			 btn_reg.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View view) {
					 spUtil.setIsExportContent(cbOne.getChecked());
					 Intent intent=new Intent(WelcomeActivity.this,RegistrationActivity.class);
					 intent.putExtra("invCode",strCode);
					 intent.putExtra("isLogin", false);
					 startActivity(intent);
					 finish();
				 }
			 });
			 divAbso.divlayout(absLay, margin, margin, cssWit.CW);
			 // This block fills the height left over after margin*35.
			 LinearLayout linDown=cssWit.listA(layoutEditBody, -1, cssWit.CH-margin*35, 1);
			 linDown.setBackgroundResource(R.drawable.ade);
			 TextView tvT=cssWit.textF(linDown, cssWit.CW, -2, cssWit.F4, "#FF0000", margin, margin*2, margin, 0, Gravity.LEFT);
			 tvT.setText("        我们致力于创造一个真诚、友善、安全、高效的互联网空间！" +
					 "塑造以“主动、关爱、付出、接纳”为核心理念的新型人脉关系。" +
					 "感受彼此心跳，感受移动互联网带来的全选体验，从您的指尖开始。");
		}else{
			FrameLayout framLayBody=new FrameLayout(mContext);
			framLayBody.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.CH-statusBarHeight));
			layoutEditBody.addView(framLayBody);
			ImageView img=cssWit.IMG(framLayBody,cssWit.CW,cssWit.CH-statusBarHeight,0,0, 0, 0, ScaleType.FIT_XY);
			LinearLayout linbtn=cssWit.listA(framLayBody, cssWit.CW,cssWit.CH-statusBarHeight,1);
			// The clear tap area sits CH-margin*20 from the top, near the bottom, e.g. CH 1280 and
			// margin 16 give 960.
			TextView tvBegin = cssWit.BTN(linbtn, cssWit.CW,cssWit.H*2, 0, "#00000000", 0, cssWit.CH-margin*20, 0, 0);
			tvBegin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// For types 0–3 this moves to page type+1.
						switch (type) {
						case 0:
							vPager.setCurrentItem(1);
							break;
						case 1:
							vPager.setCurrentItem(2);
							break;
						case 2:
							vPager.setCurrentItem(3);
							break;
						case 3:
							vPager.setCurrentItem(4);
							break;
						default:
							break;
						}
				    } 						 
			 });
			 imageLoader.displayImage("drawable://"+imgSours[type], img, options);
		}
        return view;
    }
	
	/**
	 * 获取邀请码
	 */
	private void getInvitationCode() {
		new Thread(new Runnable() {
		@Override
		public void run() {
        try {
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = Uri.parse("content://sms/");
			String[] projection = new String[] { "body","date", "type"};
			// Sorted newest first, so the first match is the most recent message.
			Cursor cur = cr.query(uri, projection, null, null, "date desc");
			int intType ;
			String strbody;
				while (cur.moveToNext()) {
					intType = cur.getInt(cur.getColumnIndex("type"));
					// Type 1 is the SMS provider's code for received messages.
					if (intType == 1) {
						strbody = cur.getString(cur.getColumnIndex("body"));
						if(!TextUtils.isEmpty(strbody) && strbody.contains("邀请码:")) {
							// Keeps everything after the body's first ':' to its end, e.g.
							// "x邀请码:123" gives "123".
							strCode=strbody.substring(strbody.indexOf(":")+1,strbody.length());
							break;
						}
				    }
			    }
				cur.close();
		} catch (Exception e) {}
		
	  }
	  }).start();
	}
	

	  class MyListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int postion) {
				// Once the last page is shown, swiping is turned off, so the page can only be left
				// through its buttons.
				if(postion==4){
				  vPager.setNoScroll(true);
			  }
		}
   } 
   
   class MyPageAdapter extends PagerAdapter
   {
	  @Override
	  public int getCount() { 
		
		  return listPage.size();
	  }
	                     
	  @Override
	  public boolean isViewFromObject(View arg0, Object arg1) {
		     // Each page object is the view itself, so identity comparison is enough.
		     return arg0 == arg1;
	  }

	  @Override
	  public int getItemPosition(Object object) {
		 return super.getItemPosition(object);
	  }
	  
	  @Override
	  public void destroyItem(View container, int position, Object object) {
		   ((ViewPager)container).removeView(listPage.get(position));
	  }
	  @Override
	  public Object instantiateItem(View container, int position) {
	    ((ViewPager)container).addView(listPage.get(position));
		return listPage.get(position);                  
      }
	    
   }
}
