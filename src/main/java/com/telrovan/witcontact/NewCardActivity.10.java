package com.telrovan.witcontact;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.ui.base.BaseActivity;
import java.util.ArrayList;

public class NewCardActivity extends BaseActivity{

    int titleType = 0; 
	ArrayList<TextView> arrListTitleItems;
	ArrayList<View> listPage;
    ScrollView svTwo, svThree, svFour;
    ScrollView scrollviewOne;
    
	int isMyself = 0;/*定义变量，确认从哪里进入到当前的页面。0--创建新名片，1--查看自己新版名片*/

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus){
			
			boolean isFirst = spUtil.getIsFirstGroupFiv();
			if(isFirst){
				if(isMyself != 1){
					// The flag is cleared only when isMyself is not 1, so viewing one's own card
					// leaves the first-run help pending for the card-creation screen.
					spUtil.setIsFirstGroupFiv(false);
					loadHelpView(1);
				}
			}
		}
	}
	
	class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			
			return listPage.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
		
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewPager) container).removeView(listPage.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager) container).addView(listPage.get(position));
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return listPage.get(position);
		}
	}

	class MyPageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Runs on every scroll state change, including idle.
			closeKeyBoard();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			
			titleType = pos;
			// highlight the title of the selected page
			for(int x = 0; x < arrListTitleItems.size(); x++){
				TextView tvv = arrListTitleItems .get(x);
				if(x == pos){
					tvv.setTextColor(Color.parseColor("#FF0001"));		      				
				}else{
					tvv.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
			
			// point the edit text at the scroll view of the selected page
			if(pos == 0){
				// DeletableEditText.scrollview is static and shared, so it is reassigned on every
				// page change; positions above 3 keep the previous page's scroll view.
				DeletableEditText.scrollview = scrollviewOne;
			}
			else if(pos == 1){
				DeletableEditText.scrollview = svTwo;
			}else if(pos == 2){
				DeletableEditText.scrollview = svThree;
				boolean isFirst = spUtil.getIsFirstHisAdd();
				// Shows the help on page 2 once.
				if(isFirst){
					loadHelpView(2);
					spUtil.setIsFirstHisAdd(false);
				}
			}else if(pos == 3){
				DeletableEditText.scrollview = svFour;
			}
			
		}
	}
	
}
