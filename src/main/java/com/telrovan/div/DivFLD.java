/*
 * Same row flow as DivFL, but children are visited from last to first, so the last child lands
 * top-left; each keeps its size and gets new absolute x and y.
 */
package com.telrovan.div;

import android.view.View;
import android.widget.AbsoluteLayout;

public class DivFLD {
	//FLD (REVERSE FL)
	/*FLD 逆转元素顺序，从左到右按行排列，MH/MV为横，竖向间距，EX/EY为元素相对XY坐标，*/
		public void divlayout(AbsoluteLayout layout, float MH, float MV,float PW){		
			int index;
			float EX = 0;
			float EY = 0;		
			float LH = 0;
			AbsoluteLayout panel = layout;
			float PWP = PW - panel.getPaddingLeft() - panel.getPaddingRight();			 
			for(index = panel.getChildCount() -1 ;index >=0;index --){			
				if(panel.getChildAt(index).getVisibility() == View.VISIBLE){			
					float EW = panel.getChildAt(index).getLayoutParams().width;
					float EH = panel.getChildAt(index).getLayoutParams().height;
					// On wrap the next row starts below the tallest child of the row just
					// finished.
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
