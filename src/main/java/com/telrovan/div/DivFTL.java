/*
 * Places the visible children of an AbsoluteLayout in columns, top to bottom, moving right to a
 * new column when the next child would pass the usable height.
 */
package com.telrovan.div;

import android.view.View;
import android.widget.AbsoluteLayout;

public class DivFTL {
	//FTL FLEX TOP LEFT
	/*从上到下按列排列，超出高度换列，MH/MV为横，竖向间距，EX/EY为元素相对XY坐标，*/
		public void divlayout(AbsoluteLayout layout, float MH, float MV,float PH){		
			int index;
			float EX = 0;
			float EY = 0;		
			float LH = 0;
			AbsoluteLayout panel = layout;
			float PHP = PH - panel.getPaddingTop() - panel.getPaddingBottom();	
			for(index = 0;index <panel.getChildCount();index ++){			
				if(panel.getChildAt(index).getVisibility() == View.VISIBLE){			
					float EW = panel.getChildAt(index).getLayoutParams().width;
					float EH = panel.getChildAt(index).getLayoutParams().height;
					// Unlike the row layouts, the trailing gap MV counts toward the fit; LH here
					// tracks the widest child of the column, which sets the next column's x.
					if((EY + EH + MV) > PHP){
						EY = 0;
						EX = EX + LH + MH;
						LH = EW;
					}else{
						LH = Math.max(LH,EW);
					}					
					AbsoluteLayout.LayoutParams textviewparams = new AbsoluteLayout.LayoutParams((int)EW,(int)EH,(int)EX,(int)EY);
					panel.getChildAt(index).setLayoutParams(textviewparams);									
					EY = EY + EH + MV;					
				}
			}					
		}
	}
