/*
 * A popup with two linked wheels: choosing on the right wheel reloads the left wheel with label
 * rows whose label_type equals that entry's id, and the current left entry's text and id go to the
 * title view and typeId. refWinCss sizes tagged child views from CSSwit and flows them with DivFL,
 * and it sets itemHeight, which updateLefts uses for row height.
 */
package com.telrovan.custom;

import android.app.Activity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.entity.TLabelEntity;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.util.UIControlUtil;
import com.telrovan.wheel.ArrayWheelAdapter;
import com.telrovan.wheel.OnWheelChangedListener;
import com.telrovan.wheel.OnWheelClickedListener;
import com.telrovan.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelPopupWindow extends PopupWindow implements OnWheelChangedListener,OnWheelClickedListener{
	TextView tvTitle;
	Activity context;	
	AbsoluteLayout abslay;
	DivFL div;
	CSSwit cssWit;	
	WheelView wheelviewRight;
	WheelView wheelviewLeft;	
	String typeId;	
	ArrayList<TWheelEntity> arrRight;
	ArrayList<TWheelEntity> arrLeft;	
	int itemHeight;	
	DbUtils dbUtils;
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == wheelviewRight){
			updateLefts();			
		}	
		if(arrLeft.size()>0){
			tvTitle.setText(arrLeft.get(wheelviewLeft.getCurrentItem()).getValue());
			typeId = arrLeft.get(wheelviewLeft.getCurrentItem()).getId()+"";
		}	
	}	

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex);
	}
	/**
	 * Reads the right wheel's position, takes that entry's id and queries TLabelEntity rows with a
	 * matching label_type; each row becomes a TWheelEntity in a fresh arrLeft. Any exception is
	 * caught and ignored.
	 */
	private void updateLefts() { 
		try{			
			int pCurrent = wheelviewRight.getCurrentItem();
			int cid = arrRight.get(pCurrent).getId();			
			List<TLabelEntity> tlabels = dbUtils.findAll(Selector.from(TLabelEntity.class).where("label_type", "=",cid));
			arrLeft = new ArrayList<TWheelEntity>();
			for(TLabelEntity tlabel:tlabels){
				TWheelEntity entity = new TWheelEntity();
				entity.setValue(tlabel.getLabelName());
				entity.setId(tlabel.getId());
				arrLeft.add(entity);
			}
			
			ArrayWheelAdapter<String> wheeladapter = new ArrayWheelAdapter(context, arrLeft);
			wheeladapter.setTextSize(cssWit.F4);
			wheeladapter.setTextHeight(itemHeight);
			wheelviewLeft.setViewAdapter(wheeladapter);	 	
			// With four or more entries the left wheel starts on the fourth one, index 3.
			if(arrLeft.size()>3) wheelviewLeft.setCurrentItem(3);
		}catch(Exception e){		
		}
 	}
	/**
	 * The cast applies to M before multiplying; with M = 30 and H = 120, winHeight = 960,
	 * collHeight = 960 - 120 - 60 = 780 and itemHeight = 780 / 7 = 111.
	 */
	public void refWinCss() {
		int winHeight = (int) cssWit.M * 32;
		int M = (int) cssWit.M;
		int collHeight = winHeight - cssWit.H - 2 * M;		
		this.itemHeight = (winHeight - cssWit.H - 2 * M) / 7;		
		abslay.getLayoutParams().width = cssWit.CW;
		abslay.getLayoutParams().height = winHeight;		 
		List<View> listViewGroupNew = UIControlUtil.getAllChildViews(abslay);
		for (View view : listViewGroupNew) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();				
				// Every tagged view gets height H first; the A32 and A31 branches then replace it
				// with collHeight.
				view.getLayoutParams().height = cssWit.H;
				if (strTag.equals("A54")) {
					view.getLayoutParams().width = cssWit.A54;					
				} else if (strTag.equals("A51")) {
					view.getLayoutParams().width = cssWit.A51;
				}else if (strTag.equals("A32")) {					
					view.getLayoutParams().width = cssWit.A32;
					view.getLayoutParams().height = collHeight;
				}else if (strTag.equals("A31")) {
					view.getLayoutParams().width = cssWit.A31;
					view.getLayoutParams().height = collHeight;
				}	
			}
		}
		div.divlayout(abslay, M, M, cssWit.CW);
		
	}
	
	 
}
