/*
 * A tappable row that shows the chosen text with an arrow image and opens a MySelectViewWindow
 * list when clicked. The constructor pairs each entry of strItem with the id at the same index in
 * ids to build a list of TWheelEntity objects, styles the row and adds it to vp. On click it dims
 * the activity window, hides the soft keyboard, shows the popup at the bottom of R.id.main, and
 * tells the popup which text is currently shown. setSelectId and setTextValue keep the shown text
 * and the background in step with the selection. For types 13 and 14 the popup is rebuilt on every
 * click; for other types it is built once, in the constructor.
 */
package com.telrovan.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.ArrayList;

//下拉选择控件
@SuppressLint({ "ResourceAsColor", "ViewConstructor" })
public class MySprinnerDownView extends LinearLayout {

	// Handed to the popup on each click, but only when it has been set.
	View nextFocusaView;
	WheelViewTime wheelView;
	// Passed to the popup; the values 13 and 14 also make the popup be rebuilt on every click.
	int winType=0;
	// Only stored and returned through setDateValue and getDateValue; nothing else in this class
	// reads it.
	private String strLunar="";
	Activity aContext;
	CSSwit cssManager;
	TextView textView;
	ImageView imageview;
	ArrayList<TWheelEntity> arrItems;
	// Stays null when isClick is false, so getSelectId needs a clickable row.
	MySelectViewWindow selWid;
	// Kept so that setSprItems can pair new strings with the same ids by index; it must be at
	// least as long as any strItem array.
	int[] myIds;
	public MySprinnerDownView(Activity context,ViewGroup vp, int w,int h,
			String[] strItem,int[] ids,boolean isClick,final int type,final boolean blCustom) {
		super(context);
         aContext=context;
         winType=type;
         myIds=ids;
         cssManager = MyApplication.getMyApp().getCssManage();
        
         // With a null strItem, arrItems stays null, the popup receives null, and setSelectId
         // finds nothing to show.
         if(strItem!=null){
     	arrItems = new ArrayList<TWheelEntity>();
     	// Pairing is by index: strItem {"A","B"} with ids {3,7} gives the entities (3,"A") and
     	// (7,"B").
     	for(int i=0;i<strItem.length;i++){
    		 TWheelEntity model=new TWheelEntity();
    		 model.setId(ids[i]);
    		 model.setValue(strItem[i]);
    		 arrItems.add(model);
    	 }
         }
        
         setGravity(Gravity.CENTER_VERTICAL);
         // Starts with the placeholder background; setTextValue switches it once a real value is
         // shown.
         setBackgroundResource(R.drawable.bg_select_style_b);
         // The text takes w minus cssManager.IM*2 and the image below takes cssManager.IM*2, so
         // together they fill the width w.
         this.textView = cssManager.textF(this,w-cssManager.IM*2,h, 
        		 cssManager.F4, "#222222", cssManager.IM, 0, 0, 0,Gravity.CENTER_VERTICAL|Gravity.LEFT);
         this.textView.setSingleLine(true);
         
         
         this.imageview = cssManager.IMG(this, cssManager.IM*2, cssManager.IM*4, 0, 0, 0, 0, ImageView.ScaleType.CENTER_CROP);
         this.imageview.setBackgroundResource(R.drawable.select3);
         
         LayoutParams layaa = new LayoutParams(w,h);
          this.setLayoutParams(layaa);
         // The row adds itself to vp here, so the caller must not add it again.
         vp.addView(this);
         if(isClick){
         // Types 13 and 14 are built in the click handler instead, which gives them a fresh popup
         // each time.
         if(type!=14&&type!=13){
         selWid=new MySelectViewWindow(aContext, arrItems,this, winType, blCustom);
         }
         this.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
        	  // Sets the activity window's alpha to 0.6 to dim it behind the popup.
        	  WindowManager.LayoutParams lp = aContext.getWindow().getAttributes();
  	        lp.alpha = 0.6f;
  	        aContext.getWindow().setAttributes(lp);
  	                 if(type==14||type==13){
  	                 selWid=new MySelectViewWindow(aContext, arrItems,MySprinnerDownView.this, winType, blCustom);
  	                 }
        	  // The keyboard is hidden before the popup slides up from the bottom.
        	  InputMethodManager im = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        	  View focusView = aContext.getCurrentFocus();
        	  if(focusView!=null){
        	  im.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	  }
        	  selWid.showAtLocation((View)aContext.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        	  // Text containing the placeholder "请选择" is sent as an empty string, so the popup
        	  // preselects nothing.
        	  selWid.setSelectBg(textView.getText().toString().contains("请选择")?"":textView.getText().toString());
        	  if(nextFocusaView!=null){
        	  selWid.setNextFocusaView(nextFocusaView);
        	  }
          }
         });
         }
         
	}
	// Passes the id to the popup first, then shows the value of the first entity with that id; if
	// no entity matches, the text stays as it was.
	public void setSelectId(int id){
		if(selWid!=null){
		selWid.setSelectId(id);
		}
		if (arrItems!=null&&arrItems.size()>0) {
			for (TWheelEntity em : arrItems) {
				if(id==em.getId()){
					this.setTextValue(em.getValue());
					break;
				}
			}
		}
	}
	public int getSelectId(){
		return selWid.getSelectId();
	}
	// The value must not be null. An empty value, or one containing "选择" or "年/月", counts as a
	// placeholder and gets bg_select_style_b; any other value, such as "北京", gets bg_select_style.
	public void setTextValue(String value){
		this.textView.setText(value);
		if(value.equals("")||value.contains("选择")||value.contains("年/月")){
			setBackgroundResource(R.drawable.bg_select_style_b);
		}else {
			setBackgroundResource(R.drawable.bg_select_style);
		}
		
	}
	public String getTextValue(){
		return textView.getText().toString();
	}
	public TextView getTextView(){
		return this.textView;
	}
	public void setNextFocusaView(View view){
		nextFocusaView=view;
	}
	public void setWheelViewTime(WheelViewTime view){
		wheelView=view;
	}
	public WheelViewTime getWheelViewTime(){
		return wheelView;
	}
	
	public void setDateValue(String val){
		strLunar=val;
		
	}
	public String getDateValue(){
		return strLunar;
	}
   // Replaces only arrItems, taking the ids from the constructor's array by position; a null array
   // leaves the list unchanged.
   public void setSprItems(String[] strItem){
    	if(strItem!=null){
    		arrItems = new ArrayList<TWheelEntity>();
    		for(int i=0;i<strItem.length;i++){
    			TWheelEntity model=new TWheelEntity();
    			model.setId(myIds[i]);
    			model.setValue(strItem[i]);
    			arrItems.add(model);
    		}
    	}
    }
   // Resizes only the text area and lets the popup redo its own sizing; the row's own layout
   // params and the image are left untouched.
   public void relCss(int w,int h){
       this.textView.getLayoutParams().width = w-cssManager.IM*2;
       this.textView.getLayoutParams().height = h;
       if(selWid!=null){
       selWid.refWinCss();
       }
   }
}
