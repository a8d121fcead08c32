package com.telrovan.witcontact;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.UIControlUtil;
import java.util.ArrayList;

public class FragmentPageReceive extends BaseFragment { 
	int indexCardType = 0; // 当前显示的名片序号
	TPerAddrListEntity perAddrEntity;
	TPerPrivacyEntity priEntity;
	TPerSocialInforEntity socEntity;
	TPerCardJsonEntity entityJson; 	// 存放显示策略
	LinearLayout linearLayoutLife;
	LinearLayout linearLayoutWord;
	LinearLayout linearLayoutCustom;
	AbsoluteLayout absCusTit;
	LinearLayout linLayoutCardBody; // 名片区载体
	ArrayList<View> arrCardViews; // 名片视图集合
	
	// 生活化名片
	private void loadLifeCardInfo() {
		try {
			if (linearLayoutLife != null) {
				// The container is created once. Later calls only clear its children, so the click
				// listener and background set below stay in place while the content is rebuilt.
				linearLayoutLife.removeAllViews();
			} else {
				linearLayoutLife = cssWit.listA(linLayoutCardBody, cssWit.CW, -1, 1); // 根据窗口大小计算
				linearLayoutLife.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) { // 防重复(手动不能连续点这个)
							// 打开单个名片修改画面
							Intent t = new Intent(FragmentPageReceive.this.mContext, BusinessCardUpdateActivity.class);
							// Each card pairs its type extra with its own request code: life 2/6,
							// word 3/7, custom 4/10. The result handling must use the same pairs.
							t.putExtra("type", 2); // 名片type(生活：2, 语气：3, 自由：4) 
	            			FragmentPageReceive.this.startActivityForResult(t, 6);
						}
					}
				});
				linearLayoutLife.setBackgroundColor(Color.parseColor("#FFBBBB"));
			}
			// This is a local that shadows the field absCusTit. Only loadCustomCard assigns the
			// field.
			AbsoluteLayout absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutLife.addView(absCusTit);
			
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M*6, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			// Each card shows a different portrait: life uses the life portrait, word the social
			// one, and custom the main one.
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPer_portrait_life(), perAddrEntity.getPerSex(), getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);
			
			// The height M*6+1 is the two M*3 text rows plus the 1-pixel divider below. It matches
			// the M*6 photo, so with M=10 that is 30+1+30 = 61 beside a 60-pixel photo.
			LinearLayout lay_company = cssWit.listA(absCusTit, cssWit.CW-9*M, M*6+1, 1);
			lay_company.setTag("CW-M9");
			TextView tvNname = cssWit.textFOnly(lay_company, cssWit.CW-9*M, M*3, cssWit.F4, "#222222", M, 0, 0, 0, 19);
			// The full name is preferred and the nickname is the fallback. The word card uses the
			// opposite order.
			String name = TextUtils.isEmpty(perAddrEntity.getPerFullName())?perAddrEntity.getPerNickName():perAddrEntity.getPerFullName();
			tvNname.setText(name);
			tvNname.setTag("CW-M9");
			
			// The BTN call with height 1 and a black colour draws the divider between the name and
			// the motto.
			cssWit.BTN(lay_company, cssWit.CW-9*M, 1, 1, "#000000", 0, 0, 0, 0).setTag("CW-M9");
			
			TextView tvMotto = cssWit.textFOnly(lay_company, cssWit.CW-9*M, M*3, cssWit.F3, "#999999", M, 0, 0, 0, 19);
			tvMotto.setText(socEntity.getPer_motto());
			tvMotto.setTag("CW-M9");
			
			cssWit.textF(absCusTit, -1, M/2, 0, "#000000", 0, 0, 0, 0, 17);
			if (priEntity!=null) {
				if (!TextUtils.isEmpty(priEntity.getPerOccupation())) {
					TextView tvOccupation = cssWit.textFOnly(absCusTit, cssWit.A11, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
					tvOccupation.setTag("A11");
					tvOccupation.setText("职业：" + priEntity.getPerOccupation());
				}
			}
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				TextView tvGivingField = cssWit.textFOnly(absCusTit, cssWit.A11, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
				tvGivingField.setTag("A11");
				tvGivingField.setText("奉献领域：" + socEntity.getPerGivingField());
			}
			LinearLayout lay_D = cssWit.listA(absCusTit, cssWit.A11, -2, 1);
			lay_D.setTag("A11");
			LinearLayout lay_hop = cssWit.listA(lay_D, cssWit.A11, -2, 0);
			lay_hop.setTag("A11");
			TextView tvhop = cssWit.textF(lay_hop, -2, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
			TextView tvhopVal = cssWit.textW(lay_hop, 0, -2, cssWit.F3, "#444444", 0, 0, 0, 0, 3, 1);
			tvhopVal.setSingleLine(false);
			tvhopVal.setEllipsize(TextUtils.TruncateAt.END);
			// Hobbies wrap to at most two lines and are cut with an ellipsis at the end.
			tvhopVal.setMaxLines(2);
			String strHopVal = "";
            if (socEntity!=null) {
    			if (!TextUtils.isEmpty(socEntity.getPerSportHobby())) {strHopVal += socEntity.getPerSportHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerEntHobby())) {strHopVal += ","+socEntity.getPerEntHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerCultureHobby())) {strHopVal += ","+socEntity.getPerCultureHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerReadHobby())) {strHopVal += ","+socEntity.getPerReadHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerTvHobby())) {strHopVal += ","+socEntity.getPerTvHobby();}
    			// 去掉爱好开头或结尾的,  如果趣味开头有, 自动去掉
				if (strHopVal.length() > 2) {
					String edgeChar = strHopVal.substring(0,1);
					if (edgeChar.equals(",")) {
						strHopVal = strHopVal.substring(1, strHopVal.length());
					}
					// 消除重复逗号
					strHopVal = strHopVal.replaceAll(",,", ",");
					// 如果趣味结尾有, 自动去掉
					edgeChar = strHopVal.substring(strHopVal.length()-1,strHopVal.length());
					if (edgeChar.equals(",")) {
						strHopVal = strHopVal.substring(0, strHopVal.length() - 1);
					}
				}
            }
            // The "爱好：" label is set only together with a value, so with no hobbies both views
            // stay empty.
            if (!strHopVal.equals("")) {
            	tvhop.setText("爱好：");
            	tvhopVal.setText(strHopVal);
            }
			LinearLayout lay_His = cssWit.listA(lay_D, cssWit.A11, -2, 0);
			lay_His.setTag("A11");
			// The unit and department row appears only when the life display strategy names
			// per_unit_name and the unit name is not empty.
			if (entityJson.getJsonLife().contains("per_unit_name")) {
				if (perAddrEntity!=null && !TextUtils.isEmpty(perAddrEntity.getPerUnitName())) {
					TextView tvUnit = cssWit.textF(lay_His, cssWit.A43, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 3);
					tvUnit.setTag("A43");
					tvUnit.setText(perAddrEntity.getPerUnitName());
					TextView tvPp = cssWit.textF(lay_His, cssWit.A41+M, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 5);
					tvPp.setTag("A41M");
					// Department and position share one view, separated by a single space.
					tvPp.setText(perAddrEntity.getPerDept()+" "+perAddrEntity.getPerPosition());
				}
			}
			// The layout call comes after every child of absCusTit has been added, and before the
			// business items are loaded.
			divAbso.divlayout(absCusTit, M, 0.0F, cssWit.CW);
			// The argument is the same card type that is sent to the edit screen.
			loadBusinessItems(2);
		} catch (Exception e) {}
	}
	
	// 语气化名片
	private void loadWordCardInfo() {
		try {
			if (linearLayoutWord != null) {
				linearLayoutWord.removeAllViews();
			} else {
				linearLayoutWord = cssWit.listA(linLayoutCardBody, -1, -1, 1); // 布置语气化名片区
				linearLayoutWord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) { // 防重复(手动不能连续点这个)
							// 打开单个名片修改画面
							Intent t = new Intent(FragmentPageReceive.this.mContext, BusinessCardUpdateActivity.class);
							t.putExtra("type", 3); // 名片type(生活：2, 语气：3, 自由：4) 
	            			FragmentPageReceive.this.startActivityForResult(t, 7);
						}
					}
				});
				linearLayoutWord.setBackgroundColor(Color.parseColor("#CCBBFF"));
			}
			// This row shows the contact purpose and stays empty when none is set.
			TextView tv_comp_name = cssWit.textFOnly(linearLayoutWord, cssWit.A11, M*4, cssWit.F4, "#000000", 0, 0, 0, 0, Gravity.TOP | Gravity.LEFT);
			tv_comp_name.setTag("A11");
			tv_comp_name.setPadding(M, M, M, M);
			
			LinearLayout lay_bb = cssWit.listA(linearLayoutWord, cssWit.CW, -2, 0);
			lay_bb.setTag("CW");
			lay_bb.setPadding(M, M, M, M);
			
			LinearLayout lay_company = cssWit.listA(lay_bb, cssWit.A53, -2, 1);
			lay_company.setTag("A53");
			TextView tvPalyHobby = cssWit.textFOnly(lay_company, cssWit.A53, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
			tvPalyHobby.setTag("A53M2");
			
			TextView tvWine = cssWit.textFOnly(lay_company, cssWit.A53, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
			tvWine.setTag("A53M2");
			TextView tvFxly = cssWit.textFOnly(lay_company, cssWit.A53, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
			tvFxly.setTag("A53M2");
			TextView tvHony = cssWit.textFOnly(lay_company, cssWit.A53, -2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
			tvHony.setTag("A53M2");
			tvHony.setSingleLine(false);
			tvHony.setEllipsize(TextUtils.TruncateAt.END);
			tvHony.setMaxLines(2);
			// 头像布局
			LinearLayout layPhoto = cssWit.listA(lay_bb, cssWit.A52, M*12, 1);
			layPhoto.setTag("A52M12");
			layPhoto.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			RoundImageView imgphoto = cssWit.RoundImg(layPhoto, M*8, M*8, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("M8");
			TextView tvFullName = cssWit.textFOnly(layPhoto, M*8, M*4, cssWit.F4, "#000000", 0, 0, 0, 0, 17);
			tvFullName.setTag("M8-4");
			// The word card prefers the nickname and falls back to the full name.
			if (!TextUtils.isEmpty(perAddrEntity.getPerNickName())) {
				tvFullName.setText(perAddrEntity.getPerNickName());
			} else {
				tvFullName.setText(perAddrEntity.getPerFullName());
			}
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPer_portrait_social(), perAddrEntity.getPerSex(), getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);

			if (!TextUtils.isEmpty(socEntity.getPerContactPurpose())) {
				tv_comp_name.setText(socEntity.getPerContactPurpose());
			}
			if (!TextUtils.isEmpty(socEntity.getPerEnneagram())) {
				tvPalyHobby.setText("九型：" + socEntity.getPerEnneagram());
			} else {
				// Rows with no value are set to GONE rather than left empty, so the remaining rows
				// close up without gaps.
				tvPalyHobby.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(socEntity.getPerCharacter())) {
				tvWine.setText("性格：" + socEntity.getPerCharacter());
			} else {
				tvWine.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				tvFxly.setText("奉献领域：" + socEntity.getPerGivingField());
			} else {
				tvFxly.setVisibility(View.GONE);
			}
			
			String strHopVal = "";
            if (socEntity!=null) {
    			if (!TextUtils.isEmpty(socEntity.getPerSportHobby())) {strHopVal += socEntity.getPerSportHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerEntHobby())) {strHopVal += ","+socEntity.getPerEntHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerCultureHobby())) {strHopVal += ","+socEntity.getPerCultureHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerReadHobby())) {strHopVal += ","+socEntity.getPerReadHobby();}
    			if (!TextUtils.isEmpty(socEntity.getPerTvHobby())) {strHopVal += ","+socEntity.getPerTvHobby();}
    			// 去掉爱好开头或结尾的,  如果趣味开头有, 自动去掉
				if (strHopVal.length() > 2) {
					String edgeChar = strHopVal.substring(0,1);
					if (edgeChar.equals(",")) {
						strHopVal = strHopVal.substring(1, strHopVal.length());
					}
					// 消除重复逗号
					strHopVal = strHopVal.replaceAll(",,", ",");
					// 如果趣味结尾有, 自动去掉
					edgeChar = strHopVal.substring(strHopVal.length()-1,strHopVal.length());
					if (edgeChar.equals(",")) {
						strHopVal = strHopVal.substring(0, strHopVal.length() - 1);
					}
				}
            }
            if (!strHopVal.equals("")) {
            	tvHony.setText("爱好："+strHopVal);
            }
			loadBusinessItems(3);
		} catch (Exception e) {}
	}
	
	// 自由化名片
	private void loadCustomCard() {
		try {
			if (linearLayoutCustom != null) {
				linearLayoutCustom.removeAllViews();
			} else {
				linearLayoutCustom = cssWit.listA(linLayoutCardBody, -1, -1, 1); // 布置自由化名片区
				linearLayoutCustom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) { // 防重复(手动不能连续点这个)
							Intent t = new Intent(FragmentPageReceive.this.mContext, BusinessCardUpdateActivity.class);
							t.putExtra("type", 4); // 名片type(生活：2, 语气：3, 自由：4) 
							FragmentPageReceive.this.startActivityForResult(t, 10);
						}
					}
				});
				linearLayoutCustom.setBackgroundColor(Color.parseColor("#ADD8E6"));
			}
			// Unlike the life card, this assigns the field absCusTit, so the field always refers
			// to the last custom-card layout built.
			absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutCustom.addView(absCusTit);
			
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M*6, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("M*6");
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPerPortrait(), perAddrEntity.getPerSex(), getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);
			
			LinearLayout lay_company = cssWit.listA(absCusTit, cssWit.CW-9*M, M*6+1, 1);
			lay_company.setTag("CW-M9");
			TextView tvNname = cssWit.textFOnly(lay_company, cssWit.CW-9*M, M*3, cssWit.F4, "#222222", M, 0, 0, 0, 19);
			String name = TextUtils.isEmpty(perAddrEntity.getPerFullName())?perAddrEntity.getPerNickName():perAddrEntity.getPerFullName();
			tvNname.setText(name);
			tvNname.setTag("CW-M9");
			
			cssWit.BTN(lay_company, cssWit.CW-9*M, 1, 1, "#000000", 0, 0, 0, 0).setTag("CW-M9");
			
			TextView tvMotto = cssWit.textFOnly(lay_company, cssWit.CW-9*M, M*3, cssWit.F3, "#999999", M, 0, 0, 0, 19);
			tvMotto.setText(socEntity.getPer_motto());
			tvMotto.setTag("CW-M9");
			
			if (!TextUtils.isEmpty(socEntity.getPerEnneagram())) {
				TextView tvOccupation = cssWit.textFOnly(absCusTit, cssWit.A11, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
				tvOccupation.setTag("A11");
				tvOccupation.setText("九型：" + socEntity.getPerEnneagram());
			}
			if (!TextUtils.isEmpty(socEntity.getPerCharacter())) {
				TextView tvCharacter = cssWit.textFOnly(absCusTit, cssWit.A11, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
				tvCharacter.setTag("A11");
				tvCharacter.setText("性格：" + socEntity.getPerCharacter());
			}
			if (!TextUtils.isEmpty(socEntity.getPerGivingField())) {
				TextView tvGivingField = cssWit.textFOnly(absCusTit, cssWit.A11, M*2, cssWit.F3, "#444444", 0, 0, 0, 0, 3);
				tvGivingField.setTag("A11");
				tvGivingField.setText("奉献领域：" + socEntity.getPerGivingField());
			}
			// The custom strategy is checked for emptiness before contains, while the life card
			// checks only contains.
			if (!TextUtils.isEmpty(entityJson.getJsonCustom()) && entityJson.getJsonCustom().contains("per_unit_name") ) {
				if (perAddrEntity!=null && !TextUtils.isEmpty(perAddrEntity.getPerUnitName())) {
					TextView tvUnit = cssWit.textF(absCusTit, cssWit.A43, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 3);
					tvUnit.setTag("A43");
					tvUnit.setText(perAddrEntity.getPerUnitName());
					TextView tvPp = cssWit.textF(absCusTit, cssWit.A41, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 5);
					tvPp.setTag("A41");
					tvPp.setText(perAddrEntity.getPerDept()+" "+perAddrEntity.getPerPosition());
				}
			}
			divAbso.divlayout(absCusTit, M, 0.0F, cssWit.CW);
			loadBusinessItems(4);
		} catch (Exception e) {}
	}
	
	// 显示当前页名片
	private void setCardsVisible() {
		// indexCardType is a position in arrCardViews. Exactly one view is shown when it is in
		// range, and every view is hidden when it is not.
		int index = 0;
		for (View view : arrCardViews) {
			if (indexCardType == index) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			index ++;
		}
	}

	// ------------   编辑名片方法   ------------------------------------------------------------------------
	private LinearLayout newLineaLayout(String tag, String value, int w, int type) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setTag(tag);
		// The width comes from the caller and the height is always cssWit.H.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, cssWit.H);
		layout.setLayoutParams(params);
		// The colour is ARGB, so alpha 0x30 (48 of 255, about 19%) gives a translucent black strip
		// behind the light text.
		layout.setBackgroundColor(Color.parseColor("#30000000"));
		TextView textview = cssWit.textW(layout, 0, cssWit.H, cssWit.F4, "#eeeeee", M, 0, M, 0, 19, 1);
		textview.setText(value);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}
}
