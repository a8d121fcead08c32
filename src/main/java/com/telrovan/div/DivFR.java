/*
 * Places the visible children of an AbsoluteLayout in rows that fill from the right edge leftward,
 * keeping each child's size.
 */
package com.telrovan.div;

import android.view.View;
import android.widget.AbsoluteLayout;

public class DivFR {
//FR: rows filled from the right edge towards the left
public void divlayout(AbsoluteLayout layout, float MH, float MV,float PW){		
  int index;
  float EX = 0;
  float EY = 0;		
  float LH = 0;
  AbsoluteLayout panel = layout;
  float PWP = PW - panel.getPaddingLeft() - panel.getPaddingRight();
  // Starting one spacing past the edge makes the first child flush right: with PWP = 300, MH = 10
  // and EW = 100, x is 200, then 90, and the third wraps to x = 200 on the next row.
  EX = PWP + MH;
  for(index = 0;index <panel.getChildCount();index ++){			
  	if(panel.getChildAt(index).getVisibility() == View.VISIBLE){			
  		float EW = panel.getChildAt(index).getLayoutParams().width;
  		float EH = panel.getChildAt(index).getLayoutParams().height;				
  		if((EX - EW - MH) < 0){					
  			EX = PWP - EW;
  			EY = EY + LH + MV;
  			LH = EH;
  		}else{

  			EX = EX - EW - MH;
  			LH = Math.max(LH,EH);
  		}
  		AbsoluteLayout.LayoutParams textviewparams = new AbsoluteLayout.LayoutParams((int)EW,(int)EH,(int)EX,(int)EY);
  		panel.getChildAt(index).setLayoutParams(textviewparams);									
  		
  	}
  }
}
}
