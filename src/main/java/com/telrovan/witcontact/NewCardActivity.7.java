package com.telrovan.witcontact;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.WheelViewTime;
import com.telrovan.div.DivFLD;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.ui.base.BaseActivity;

/**
 * Builds the contact card form at runtime. Each section is an AbsoluteLayout whose children are
 * placed by divAbso/divFld.divlayout, and every child carries a tag string.
 */
public class NewCardActivity extends BaseActivity  {

    TPerConsumeEntity conEntity;
    AbsoluteLayout absOthersExp,absFlavor,absTobacco,absClothes;
    LinearLayout linLayoutIndividuality;
    MySprinnerDownView sprDress,sprPantss,sprShoes,sprTobacco;
    DeletableEditText etViewTobacco;
    int perId = -1, isMyself = 0;

    DivFLD divFld;
    int[] ids= new int[70];


    // 交际背景
    private void addOtherExperienceInfo(final TPerExpOtherEntity entity) {

        final LinearLayout linLay = new LinearLayout(this);
        // The remove handler below counts only children tagged "item", so this tag must stay
        // unique to experience rows.
        linLay.setTag("item");
        if (isMyself == 1) {
            // Five rows of height H with four M gaps, because the self card adds the
            // relation-category field as a fifth row. For example, H=40 and M=5 give 5*40+4*5=220.
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, (cssWit.H * 5 + (M * 4))));

        } else {
            // Four rows and three gaps without that field, so H=40 and M=5 give 175.
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, (cssWit.H * 4 + (M * 3))));
        }


        final AbsoluteLayout absO = new AbsoluteLayout(this);
        absO.setTag("absItem");

        // The items are split on the Chinese enumeration comma "、", giving seven choices.
        String[] sprItems = ("参军、下乡、支边、会议、考察、旅游、比赛").split("、");
        final MySprinnerDownView spr = new MySprinnerDownView(this, absO, cssWit.B51, cssWit.H, sprItems, ids, true, -1, true);
        spr.setTag("B51");
        spr.setId(R.id.otherTitle);
        spr.setTextValue("参军");
        spr.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

        // The M*4 taken off this field makes room for the M*3-wide remove button that follows it
        // in the same row.
        final DeletableEditText et = cssWit.delEditText(absO, cssWit.C51 - M * 4, cssWit.H, cssWit.F4, "请输入相关机构或场所", "", 1, 0);
        et.setTag("unitname");
        et.setId(R.id.otherValue);
        spr.setNextFocusaView(et);

        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, M * 2);
        tvSub.setTag("sub");
        tvSub.setId(R.id.otherSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absO.addView(linearLaySub);

        final DeletableEditText etOne = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "请输入承担的作用", "", 1, 0);
        etOne.setTag("A11");
        etOne.setId(R.id.otherHonor);

        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absO, cssWit.A52, cssWit.H, null, null, false, 0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.otherTimeBegin);
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // The "年/月/日" placeholder is turned into an empty string so the wheel opens
                // without a preset date.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null, (sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue()), 1, true);
                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeBegin.setWheelViewTime(wheelview);
            }
        });
        sprTimeBegin.setTextValue("年/月/日");

        TextView tvTo = cssWit.BTN(absO, cssWit.A51, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absO, cssWit.A52, cssWit.H, null, null, false, 0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.otherTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null, (sprTimeEnd.getTextValue().equals("年/月/日") ? "" : sprTimeEnd.getTextValue()), 1, true);
                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        final DeletableEditText etBusiness = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);

        DeletableEditText etform = null;
        if (isMyself == 1) {
            etform = cssWit.delEditText(absO, cssWit.A11, cssWit.H, cssWit.F4, "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.otherForm);

            // Relation categories are capped at 6 characters.
            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        }

        linLay.addView(absO);
        absOthersExp.addView(linLay);

        // The item is laid out first and the outer list after it, because the list's layout
        // depends on the item's size.
        divAbso.divlayout(absO, M, M, cssWit.CW);
        divFld.divlayout(absOthersExp, M, M, cssWit.CW);

        if (entity != null) {  // displayed
            spr.setTextValue(entity.getPerOtherExpType());
            et.setText(entity.getPerOtherExpUnit());
            etOne.setText(entity.getPerOtherExptWork());
            // The reverse of the placeholder mapping: an empty stored time shows "年/月/日". Both
            // stored times must be non-null here.
            sprTimeBegin.setTextValue(entity.getPerOtherExpStartTime().equals("") ? "年/月/日" : entity.getPerOtherExpStartTime());
            sprTimeEnd.setTextValue(entity.getPerOtherExpEndTime().equals("") ? "年/月/日" : entity.getPerOtherExpEndTime());
            etBusiness.setText(entity.getPerOtherExpHonor());
            if (etform != null) {
                etform.setText(entity.getPer_other_relation());
            }
        }

        // removes this item unless it is the last one left
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one experience item is always kept, so the section never ends up empty.
                // Children with other tags are not counted.
                int itemCount = 0;
                for (int i = 0; i < absOthersExp.getChildCount(); i++) {
                    View view = absOthersExp.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                if(itemCount>1) {
                    absOthersExp.removeView(linLay);
                    // Relayout after removal closes the gap the item leaves in the absolute
                    // layout.
                    divFld.divlayout(absOthersExp, M, M, cssWit.CW);
                }
            }
        });
    }



    // 衣着信息
    private void addCloceInfo(){

        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        absClothes = new AbsoluteLayout(mContext);
        absClothes.setPadding(M,M*2,M,M);
        absClothes.setBackgroundResource(R.drawable.bg_style_b);

        TextView tvA = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvA.setTag("B41");
        tvA.setText("衣服型码");
        tvA.setTextColor(R.color.black);
        tvA.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvA);

        int widthspr = (cssWit.C41 - M * 2);

        // The dress and pants spinners share this id array, which holds more ids than either list
        // has items.
        int[] idsDress = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        String[] sprItems = {"S(身高165)", "M(身高170，肩宽42，胸围94)", "L(身高175，肩宽43，胸围98)", "XL(身高180，肩宽46，胸围102)", "XXL(身高185，肩宽48，胸围106)"};

        sprDress = new MySprinnerDownView(this, absClothes, widthspr, cssWit.H, sprItems, idsDress, true, 0, false);
        sprDress.setTag("sprCloce");
        sprDress.setTextValue("请选择");

        TextView tvB = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvB.setTag("B41");
        tvB.setText("裤子型码");
        tvB.setTextColor(R.color.black);
        tvB.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvB);

        String[] sprDressItems = {"28(腰围70，裤长106)", "29(腰围74，裤长107)", "30(腰围78，裤长108)", "31(腰围80，裤长108)", "32(腰围84，裤长110)",
                "33(腰围88，裤长111)", "34(腰围90，裤长111)", "36(腰围94，裤长111)", "38(腰围98，裤长111)", "40(腰围100，裤长111)", "42(腰围104，裤长111)", "44(腰围106，裤长111)"};
        sprPantss = new MySprinnerDownView(this, absClothes, widthspr, cssWit.H, sprDressItems, idsDress, true, 0, false);
        sprPantss.setTag("sprCloce");
        sprPantss.setTextValue("请选择");

        TextView tvC = cssWit.BTN(cssWit.B41, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvC.setTag("B41");
        tvC.setText("鞋子型码");
        tvC.setTextColor(R.color.black);
        tvC.setBackgroundColor(Color.parseColor("#AACCFF"));
        absClothes.addView(tvC);

        int[] idsShoes = {1,2,3,4,5,6,7,8,9,10};
        String[] sprItemsC = {"39码(24.5)","39.5码(25)","40码(25.5)","41码(26)","42码(26.5)","42.5码(27)","43码(27.5)","43.5码(28)","44码(28.5)","45码(29)"};
        sprShoes = new MySprinnerDownView(this, absClothes, (cssWit.C41 - M * 2), cssWit.H, sprItemsC, idsShoes, true, 0, false);
        sprShoes.setTag("sprCloce");
        sprShoes.setTextValue("请选择");

        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        // The H/4 top margin lowers the body so the title, added after it and centered, sits over
        // its top edge. The body's M*2 top padding keeps the content below the title.
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absClothes.setLayoutParams(paramsBody);

        divAbso.divlayout(absClothes, M, M, cssWit.CW-M*2);
        relay.addView(absClothes);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("衣着信息");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        // Only perId 0 skips prefilling, and the default -1 does not. A missing conEntity also
        // leaves the defaults.
        if(perId!=0 && conEntity != null) {
            // A code of -1 means nothing was stored, so the spinner keeps "请选择".
            if(conEntity.getPerDressCode()!=-1) {
                sprDress.setSelectId(conEntity.getPerDressCode());
            }
            if(conEntity.getPerPantsCode()!=-1) {
                sprPantss.setSelectId(conEntity.getPerPantsCode());
            }
            if(conEntity.getPerShoesSize()!=-1) {
                sprShoes.setSelectId(conEntity.getPerShoesSize());
            }
        }
        linLayoutIndividuality.addView(relay);
    }


    @SuppressLint("NewApi")
    private TextView newTextView(int w, final String text , int colorbg) {
        final TextView tvA = cssWit.BTN(w, cssWit.H, cssWit.F4,0, 0, 0, 0);
        tvA.setText(text);
        tvA.setTextColor(R.color.black);
        tvA.setBackgroundColor(colorbg);
        tvA.setClickable(true);
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background colour is the selection state. #AACCFF means unselected and
                // #00CCFF means selected, so any code reading selections must compare these
                // colours. The cast holds because setBackgroundColor above gives the view a
                // ColorDrawable.
                ColorDrawable colorDrawable = (ColorDrawable) tvA.getBackground();
                int color = colorDrawable.getColor();
                if(color == Color.parseColor("#AACCFF")){//unselect
                    tvA.setBackgroundColor(Color.parseColor("#00CCFF"));
                }else{
                    tvA.setBackgroundColor(Color.parseColor("#AACCFF"));
                }
            }
        });
        return tvA;
    }

    // 口味
    private void addTasteInfo(){
        String[] strTastes = {"清淡", "酸", "甜", "苦", "辣", "咸", "麻", "油", "奶", "香", "咖喱", "薄荷", "芥末", "黑椒", "孜然", "烧烤", "糖醋", "泡椒", "草莓","抹茶","柠檬", "橘子", "番茄"};

        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        absFlavor = new AbsoluteLayout(mContext);
        absFlavor.setPadding(M,M*2,M,M);
        absFlavor.setBackgroundResource(R.drawable.bg_style_b);
        String text;
        int color;
        int itemW ;
        if(cssWit.CW < cssWit.CH){
            // Portrait fits 6 buttons per row with 7 M gaps. For example, A11=700 and M=10 give
            // (700-70)/6=105. Landscape fits 12 per row with 13 gaps.
            itemW = (cssWit.A11 - M*7)/6;
        }else{
            itemW = (cssWit.A11 - M*13)/12;
        }
        for(int i=0; i<strTastes.length;i++) {
            text = strTastes[i];
            color = Color.parseColor("#AACCFF");//blue
            if(perId!=0 && conEntity != null) {
                // This is a substring match on the stored flavor text, so a label shows as
                // selected wherever it appears inside that string. getPerFlavor must be non-null.
                if (conEntity.getPerFlavor().contains(text)) {
                    color = Color.parseColor("#00CCFF");
                }
            }
            final TextView tvA = newTextView(itemW, text,color);
            tvA.setTag("tvTaste");
            absFlavor.addView(tvA);
        }

        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absFlavor.setLayoutParams(paramsBody);

        divAbso.divlayout(absFlavor, M, M, cssWit.CW-M*2);
        relay.addView(absFlavor);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("口味");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        linLayoutIndividuality.addView(relay);

    }

    // 烟
    private void addSmokeInfo(){
        String[] strTastes = {"中华", "红双喜", "白沙", "利群", "云烟", "大红鹰", "芙蓉王", "玉溪", "黄鹤楼",};

        FrameLayout relay = new FrameLayout(mContext);
        relay.setTag("frame");
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(cssWit.CW,FrameLayout.LayoutParams.WRAP_CONTENT);
        relay.setLayoutParams(params);

        absTobacco = new AbsoluteLayout(mContext);
        absTobacco.setPadding(M,M*2,M,M);
        absTobacco.setBackgroundResource(R.drawable.bg_style_b);

        String[] sprItemsB = {"不抽烟", "偶尔抽", "4日抽1包", "2日抽1包", "1日抽1包","日抽1.5包", "日抽2包"};
        int[] idsTobacco = new int[7];
        // These ids line up by position with sprItemsB. Entry 0 ("不抽烟") keeps the array default of
        // 0, and the later ids are not in ascending order.
        idsTobacco[1] = 1;idsTobacco[2] = 41;idsTobacco[3] = 21;idsTobacco[4] = 11;idsTobacco[5] = 10;idsTobacco[6] = 12;
        sprTobacco = new MySprinnerDownView(this, absTobacco, cssWit.A52-M, cssWit.H, sprItemsB, idsTobacco, true, 0, false);
        sprTobacco.setTag("sprA52");
        sprTobacco.setTextValue("请选择");
        etViewTobacco = cssWit.delEditText(absTobacco, cssWit.A53-M, cssWit.H, cssWit.F4, "请输入或选择喜欢的品牌", "", 1, 0);
        etViewTobacco.setTag("etA53");
        String text;
        int color,itemW ;
        if(cssWit.CW < cssWit.CH){
            // Portrait fits 5 buttons per row with 6 M gaps, and landscape fits 10 with 11 gaps.
            itemW = (cssWit.A11 - M*6)/5;
        }else{
            itemW = (cssWit.A11 - M*11)/10;
        }

        for(int i=0; i<strTastes.length;i++) {
            text = strTastes[i];
            color = Color.parseColor("#AACCFF");//blue
            if(perId!=0 && conEntity != null) {
                // Brand buttons match anywhere in the whole cigarette string, including the
                // free-text part before "@#".
                if (conEntity.getPerCigarette().contains(text)) {
                    color = Color.parseColor("#00CCFF");
                }
            }

            final TextView tvA = newTextView(itemW, text,color);
            tvA.setTag("tvSmoke");
            absTobacco.addView(tvA);
        }

        if(perId!=0 && conEntity != null) {
            String strcig = conEntity.getPerCigarette();
            // Only the text before the first "@#" goes into the edit box. Without the marker the
            // box stays empty even when brands are stored. For example, "abc@#中华" fills the box
            // with "abc".
            if(strcig.contains("@#")){
                strcig = strcig.substring(0,strcig.indexOf("@#"));
                etViewTobacco.setText(strcig);
            }
            if(conEntity.getPerCigaretteNum()!=-1) {
                sprTobacco.setSelectId(conEntity.getPerCigaretteNum());
            }
        }

        FrameLayout.LayoutParams paramsBody =new FrameLayout.LayoutParams(cssWit.CW-M*2,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBody.setMargins(0,cssWit.H/4,0,0);
        absTobacco.setLayoutParams(paramsBody);

        divAbso.divlayout(absTobacco, M, M, cssWit.CW-M*2);
        relay.addView(absTobacco);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("烟");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.parseColor("#444444"));
        FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(paramsTitle);
        relay.addView(tvTitle);

        linLayoutIndividuality.addView(relay);

    }



}
