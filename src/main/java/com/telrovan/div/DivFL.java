/*
 * Places the visible children of an AbsoluteLayout in rows by replacing each child's layout params
 * with computed x and y, keeping its width and height.
 */
package com.telrovan.div;

import android.view.View;
import android.widget.AbsoluteLayout;

public class DivFL {
	//FL FLEX WRAP
	/*从左到右按行排列，超出宽度换行，MH/MV为横，竖向间距，EX/EY为元素相对XY坐标，*/
	public void divlayout(AbsoluteLayout layout, float MH, float MV,float PW){		
		int index;
		float EX = 0;
		float EY = 0;		
		float LH = 0;
		AbsoluteLayout panel = layout;
		float PWP = PW - panel.getPaddingLeft() - panel.getPaddingRight();			 
		for(index = 0;index <panel.getChildCount();index ++){			
			if(panel.getChildAt(index).getVisibility() == View.VISIBLE){			
				float EW = panel.getChildAt(index).getLayoutParams().width;
				float EH = panel.getChildAt(index).getLayoutParams().height;
				// Trailing spacing is not counted, so a child whose right edge lands exactly on
				// the usable width still fits; a new row starts below the tallest child so far.
				if((EX + EW) > PWP){
					EX = 0;
					EY = EY + LH + MV;
					LH = EH;
				}else{
					LH = Math.max(LH,EH);
				}					
				AbsoluteLayout.LayoutParams textviewparams = new AbsoluteLayout.LayoutParams((int)EW,(int)EH,(int)EX,(int)EY);
				panel.getChildAt(index).setLayoutParams(textviewparams);									
				EX = EX + EW + MH;					
			}
		}					
	}
}
