/*
 * Derives pixel sizes from the display's width and height, using M, one sixty-fourth of the longer
 * side, as the base unit for margins, fonts and column widths. The constructor runs refCss once,
 * and each later call recomputes every size. Factory methods build views sized with these values;
 * most add the view to the given parent, the overloads without one return it unattached.
 */
package com.telrovan.div;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.RoundImageView;
import com.telrovan.witcontact.WitcontactMainActivity;

public class CSSwit {

	public int A41;
	public int A43;
	public int A51;
	public int A52;
	public int A53;
	public int A54;
	public int D21;
	public int D31;
	public int D41;
	public int D51;
	public int C52T2;
	public String colorbutton="#888888";
	private Context mycontext;
	/**
	 * Computes all sizes immediately, so the public fields are filled as soon as the object
	 * exists.
	 */
	public CSSwit(Context context){
		mycontext = context;
		this.refCss();
	}
	public void refCss() {
		DisplayMetrics dm = mycontext.getResources().getDisplayMetrics();
		 CW = dm.widthPixels;
		 CH = dm.heightPixels;
		 CWH = (float) CW /  CH;
		 // Math.max of two ints divided by 64 is integer division before widening to float: for
		 // 1080 x 1920, M = 1920 / 64 = 30.0, the value used in the examples below.
		 M = Math.max(CW, CH) / 64;
		
		 // Portrait and near-square screens both get 4M; only a screen at least 1.4 times wider
		 // than tall gets 3.6M.
		 HA = (int) (CW < CH * 0.7 ? M * 4 : 
			CW < CH * 1.4 ? M * 4 : M * 3.6);
		 // The cast applies to M, not the product, so H is always a whole multiple of 4.
		 H = (int) M * 4;
		 // Aspect below 0.7 gives 4 (1080 / 1920 = 0.5625), below 1 gives 6, square or wider gives
		 // 8.
		 NB = CWH < 0.7 ? 4 :
			        CWH < 1 ? 6 : 8 ;
		 IM = (int) ( M);
		 IM2 = (int) ( M * 0.5);
		 // Font sizes run from 1.2M to 2.2M in steps of 0.2M; with M = 30, F4 = 48 pixels.
		 F2 = (int) ( M * 1.2);
		 F3 = (int) ( M * 1.4);
		 F4 = (int) ( M * 1.6);
		 F5 = (int) ( M * 1.8);
		 F6 = (int) ( M * 2);
		 F7 = (int) ( M * 2.2);
		 // Each A value is a share of the width minus margins: A21 = 540 - 45 = 495, A31 =
		 // (int)(359.64 - 39.9) = 319, and A32 takes the rest of the row after A31 and three
		 // margins, 1080 - 319 - 90 = 671.
		 A11 = (int) (CW - M * 2);
		 A21 = (int) (CW * 0.5 - M * 1.5);
		 A31 = (int) (CW * 0.333 - M * 1.33);
		 A32 = (int) (CW - A31 - M * 3);
		 // A43 likewise fills the row beside A41: 232 and 758 on the sample screen.
		 A41 = (int) (CW * 0.25 - M * 1.25);
		 A43 = (int) ( CW - A41 - M * 3);
		 // With M = 30, A51 = 180 and A54 = 810, so the two plus three margins fill the 1080 row
		 // exactly.
		 A51 = (int) (CW * 0.2 - M * 1.2);
		 A52 = (int) (CW * 0.4 - M * 1.4);
		 A53 = (int) (CW * 0.6 - M * 1.6);
		 A54 = (int) (CW * 0.8 - M * 1.8);
		
		 // T2 variants use the full width in portrait but half of it in landscape; A1T2 = 1020 on
		 // the sample screen.
		 A1T2 = (int) (CW < CH ? CW - M * 2 :
			        CW * 0.5 - M * 1.5);
		 A21T2 = (int) (CW < CH ? (CW - M * 3) / 2 :
			        (CW - M * 5) / 4);
		 
		 // With NB = 4, B21 = 1050 / 2 - 30 = 495, B41 = 232 and B51 = 1050 / 5 - 30 = 180.
		 B21 = (int) ((CW - M) / (NB * 0.5) - M);
		 B31 = (int) ((CW - M) / (NB * 0.5 + 1) - M);
		 B41 = (int) ((CW - M) / (NB ) - M);
		 B51 = (int) ((CW - M) / (NB +1) - M);
		 B52 = (int) ((CW - M) * 2 / (NB +1) - M);
		 B53 = (int) ((CW - M) * 3 / (NB +1) - M);
		 B51 = (int) ((CW - M) / (NB +1) - M);
		 
		 // Portrait gives 36M, 1080 for M = 30; landscape gives the width left after 36M.
		 C10 = (int) (CW < CH ? M * 36 : CW - M * 36);
		
		 // Each C value fills the row beside the matching B value: C21 = 1080 - 495 - 90 = 495.
		 C21 = (int) (CW - B21 - M * 3);
		 C31 = (int) (CW - B31 - M * 3);
		 C41 = (int) (CW - B41 - M * 3);
		 C51 = (int) (CW - B51 - M * 3);
		 C52 = (int) (CW - B52 - M * 3);
		 C53 = (int) (CW - B53 - M * 3);
		 
		 // In landscape these fill half the width beside the B value, with 2.5M of margin instead
		 // of 3M.
		 C51T2 = (int) (CW < CH ? CW - B51 - M * 3 : CW * 0.5 - B51 - M * 2.5);
		 C61T2 = (int) (CW < CH ? CW - M * 7 : CW * 0.5 - M * 6.5);
		 C52T2 = (int) (CW < CH ? CW - B52 - M * 3 : CW * 0.5 - B52 - M * 2.5);
		 C41T2 = (int) (CW < CH ? CW - B41 - M * 3 : CW * 0.5 - B41 - M * 2.5);
		 C31T2 = (int) (CW < CH ? CW - B31 - M * 3 : CW * 0.5 - B31 - M * 2.5);
		 C21T2 = (int) (CW < CH ? CW - M * 2: (CW - M * 3) / 2);
	
		 // Fits as many columns as have at least 7M each, then spreads the width over them:
		 // floor(1050 / 210) = 5, so D51 = (int)(210 - 30 - 0.5) = 179.
		 D51 = (int) ((CW - M) / Math.floor((CW - M) / (M * 7)) - M - 0.5);
		 D41 = (int) ((CW - M) / Math.floor((CW - M) / (M * 8)) - M - 0.5);
		 D31 = (int) ((CW - M) / Math.floor((CW - M) / (M * 10)) - M - 0.5);
		 D21 = (int) ((CW - M) / Math.floor((CW - M) / (M * 14)) - M - 0.5);
		// Runs last, so every value above was derived from the full display height; only CH itself
		// is reduced, by 4 times IM.
		if(WitcontactMainActivity.isMZ){
			CH = CH - IM * 4;
		}
	}
	 
	 public int NB ;
	 public int CW;
	 public int CH;
	 public float CWH;
	 public float M;
	 /**
	  * Reassigned by every factory method, so it holds the layout params of the most recently
	  * built view.
	  */
	 public LinearLayout.LayoutParams paramsWH;
	 public int HA;
	 public int H;
	 public int IM;
	 public int IM2;
	 public int F2;
	 public int F3;
	 public int F4;
	 public int F5;
	 public int F6;
	 public int F7;
	 public int A11;
	 public int A21;
	 
	 
	 public int A31;
	 public int A32;
	 public int A1T2;
	 public int A21T2;
	
	 public int B21;
	 public int B31;
	 public int B41;
	 public int B51;
	 public int B52;
	 public int B53;
	 public int C10;
	 public int C21;
	 public int C21T2;
 	 public int C31;
 	 public int C31T2;
	 public int C41;
	 public int C41T2;
	 public int C51;
	 public int C51T2;
	 public int C52;
	 public int C53;
	 public int C61T2;
	
	/**
	 * Adds the view only when vp is not null; bgc must be a string Color.parseColor accepts, or it
	 * throws IllegalArgumentException.
	 */
	public TextView BTN(ViewGroup vp,int W,int H,int Tsize,String bgc,int left,int top,int right,int bottom){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left,top,right,bottom);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor("#eeeeee"));
    	textview.setBackgroundColor(Color.parseColor(bgc));
    	textview.setGravity(Gravity.CENTER);
    	if(vp!= null) vp.addView(textview);
    	return textview;
    }	
	/**
	 * vp must not be null, as the view is added to it before returning.
	 */
	public ImageView IMG(ViewGroup vp,int W,int H,int left,int top,int right,int bottom,ImageView.ScaleType stype){
    	ImageView imageview = new ImageView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left, top, right, bottom);
    	imageview.setLayoutParams(paramsWH);
    	imageview.setScaleType(stype);
    	vp.addView(imageview);
    	return imageview;
    }
	public ImageView IMG(ViewGroup vp,int W,int H,int left,int top,int right,int bottom){
    	ImageView imageview = new ImageView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left, top, right, bottom);
    	imageview.setLayoutParams(paramsWH);
    	vp.addView(imageview);
    	return imageview;
    }
	//ROUND IMAGE
	public RoundImageView RoundImg(ViewGroup vp,int W,int H,int left,int top,int right,int bottom,ImageView.ScaleType stype){
		RoundImageView imageview = new RoundImageView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left, top, right, bottom);
    	imageview.setLayoutParams(paramsWH);
    	imageview.setScaleType(stype);
    	vp.addView(imageview);
    	return imageview;
    }

	/**
	 * The four edge values become padding, not margins, and the background is set fully
	 * transparent.
	 */
	public TextView textF(ViewGroup vp,int W,int H,int Tsize,String color,int left,int top,int right,int bottom,int grav){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor(color));
    	textview.setGravity(grav);
    	textview.setPadding(left, top, right, bottom);
    	textview.setBackgroundColor(Color.parseColor("#00000000"));
    	vp.addView(textview);
    	return textview;
    }
	//SHOW ONLY ONE ROW TEXT
	public TextView textFOnly(ViewGroup vp,int W,int H,int Tsize,String color,int left,int top,int right,int bottom,int grav){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor(color));
    	textview.setGravity(grav);
    	textview.setPadding(left, top, right, bottom);
    	textview.setSingleLine(true);
    	textview.setEllipsize(TruncateAt.END);
    	vp.addView(textview);
    	return textview;
    }
	//SHOW ONLY ONE ROW TEXT
		public TextView textW(ViewGroup vp,int W,int H,int Tsize,String color,int left,int top,int right,int bottom,int grav,int weight){
	    	TextView textview = new TextView(mycontext);
	    	paramsWH = new LinearLayout.LayoutParams(W,H);
	    	paramsWH.weight = weight;
	    	textview.setLayoutParams(paramsWH);
	    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
	    	textview.setTextColor(Color.parseColor(color));
	    	textview.setGravity(grav);
	    	textview.setPadding(left, top, right, bottom);
	    	textview.setSingleLine(true);
	    	textview.setEllipsize(TruncateAt.END);
	    	vp.addView(textview);
	    	return textview;
	    }
	public LinearLayout listA(ViewGroup vp,int W,int H,int ORIENT){
		LinearLayout layout = new LinearLayout(mycontext);    	
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	layout.setLayoutParams(paramsWH);
    	layout.setOrientation(ORIENT);
    	vp.addView(layout);
    	return layout;
    }
	//WEIGHT FOR LINEARLAYOUT
	public LinearLayout listW(ViewGroup vp,int W,int H,int ORIENT,int weight){
		LinearLayout layout = new LinearLayout(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.weight = weight;
    	layout.setLayoutParams(paramsWH);
    	layout.setOrientation(ORIENT);
    	vp.addView(layout);
    	return layout;
    }
	public LinearLayout listA(ViewGroup vp,int W,int H,int ORIENT,int left,int top,int right,int bottom){
		LinearLayout layout = new LinearLayout(mycontext);    	
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left, top, right, bottom);
    	layout.setLayoutParams(paramsWH);
    	layout.setOrientation(ORIENT);
    	vp.addView(layout);
    	return layout;
    }
    /**
     * photoType 0 pads IM on the left and half of IM on the right, 2 pads IM on both sides, and
     * any other value keeps the view's own padding.
     */
    public DeletableEditText delEditText(ViewGroup vp, int W, int H, int tsize,
			String hint, String value, int inputType,int photoType,boolean blIsScroll) {

		DeletableEditText delText = new DeletableEditText(mycontext, W, H,
				photoType,blIsScroll);
		if (photoType == 0) {
			delText.setPadding(this.IM, 0, this.IM / 2, 0);
		} else if (photoType == 2) {
			delText.setPadding(this.IM, 0, this.IM, 0);
		}
		delText.setGravity(Gravity.CENTER_VERTICAL);
		delText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		delText.setTextColor(Color.parseColor("#222222"));
		delText.setText(value);
		delText.setHint(hint);
		delText.setHintTextColor(Color.parseColor("#999999"));
		delText.setInputType(inputType);
		vp.addView(delText);
		return delText;
	}
    
	/**
	 * Same as the overload above with blIsScroll fixed to true.
	 */
	public DeletableEditText delEditText(ViewGroup vp, int W, int H, int tsize,
			String hint, String value, int inputType,int photoType) {

		DeletableEditText delText = new DeletableEditText(mycontext, W, H,
				photoType,true);
		if (photoType == 0) {
			delText.setPadding(this.IM, 0, this.IM / 2, 0);
		} else if (photoType == 2) {
			delText.setPadding(this.IM, 0, this.IM, 0);
		}
		delText.setGravity(Gravity.CENTER_VERTICAL);
		delText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		delText.setTextColor(Color.parseColor("#222222"));
		delText.setText(value);
		delText.setHint(hint);
		delText.setHintTextColor(Color.parseColor("#999999"));
	
		delText.setInputType(inputType);
		
		vp.addView(delText);
		return delText;
	}
    /**
     * Unlike the first BTN, the view is not attached to a parent; the caller must add it.
     */
    public TextView BTN(int W,int H,int Tsize,int left,int top,int right,int bottom){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left,top,right,bottom);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor("#ffffff"));
    	textview.setBackgroundColor(Color.parseColor("#888888"));
    	textview.setGravity(Gravity.CENTER);
    	return textview;
    }
    public TextView BTN(int W,int H,int Tsize){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor("#ffffff"));
    	textview.setGravity(Gravity.CENTER);
    	return textview;
    }   
	public ImageView IMG(int W,int H,int left,int top,int right,int bottom){
    	ImageView imageview = new ImageView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	paramsWH.setMargins(left, top, right, bottom);
    	imageview.setLayoutParams(paramsWH);
    	return imageview;
    }
    /**
     * Left-aligned text with the edge values as padding, returned without a parent.
     */
    public TextView textF(int W,int H,int Tsize,int left,int top,int right,int bottom){
    	TextView textview = new TextView(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	textview.setLayoutParams(paramsWH);
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tsize);
    	textview.setTextColor(Color.parseColor("#444488"));
    	textview.setGravity(Gravity.LEFT);
    	textview.setPadding(left, top, right, bottom);
    	return textview;
    } 
  
    /**
     * The only factory here that makes its layout clickable and focusable; it is not attached to a
     * parent.
     */
    public LinearLayout listA(int W,int H,int ORIENT){
    	LinearLayout layout = new LinearLayout(mycontext);
    	paramsWH = new LinearLayout.LayoutParams(W,H);
    	layout.setLayoutParams(paramsWH);
    	layout.setOrientation(ORIENT);
    	layout.setClickable(true);
    	layout.setFocusable(true);
    	return layout;
    }
    
}
