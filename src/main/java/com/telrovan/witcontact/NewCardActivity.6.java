package com.telrovan.witcontact;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.WheelViewTime;
import com.telrovan.div.DivFLD;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.ui.base.BaseActivity;

/**
 * 新建联系人
 */
public class NewCardActivity extends BaseActivity {
    /**
     * Each container holds one LinearLayout per experience row, and each row wraps an
     * AbsoluteLayout of fields.
     */
    AbsoluteLayout absDepartMentInfo, absTeachExperienceInfo;
    /**
     * A value of 1 adds the relation-category field to each experience row and makes the row one
     * line taller.
     */
    int isMyself = 0;
    int[] ids = new int[70];
    DivFLD divFld;

    /**
     * 增加部门或单位信息
     */
    private void addDepartMentInfo(TPerExpJobEntity entity) {

        final LinearLayout linLay = new LinearLayout(this);
        // The remove handlers count children by this tag, so other children of the container must
        // not use it.
        linLay.setTag("item");
        if (isMyself == 1) {
            // The own card has one more line for the relation category. Five lines of height H
            // with four gaps of M give H*5 + M*4, against H*4 + M*3 for four lines.
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 5 + M * 4));
        } else {
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 4 + M * 3));
        }

        final AbsoluteLayout absD = new AbsoluteLayout(this);
        absD.setTag("absItem");
        String value = "创业、在职、兼职、调岗、离职、挂职、退休、留职、返聘、实习";
        // Splitting on "、" gives ten job types. The default set below must be one of them.
        String[] sprItems = value.split("、");
        final MySprinnerDownView sprType = new MySprinnerDownView(this, absD, cssWit.B51, cssWit.H, sprItems
                , ids, true, -1, true);
        sprType.setTag("B51");
        sprType.setId(R.id.departmentTitle);
        sprType.setTextValue("在职");
        sprType.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

        DeletableEditText ettwo = cssWit.delEditText(absD, cssWit.C51
                        - M * 4, cssWit.H, cssWit.F4, "输入单位名称", "", 1, 0);
        ettwo.setTag("unitname");
        ettwo.setId(R.id.unitName);
        // Focus moves from the type dropdown straight to the unit name field.
        sprType.setNextFocusaView(ettwo);

        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(
                M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        // The remove button is an M*3 square, centered in a container M*3 wide and one line (H)
        // high.
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, 0);
        tvSub.setTag("sub");
        tvSub.setId(R.id.tvDepartMentSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absD.addView(linearLaySub);

        final DeletableEditText et = cssWit.delEditText(absD, cssWit.A21, cssWit.H, cssWit.F4,
                "输入部门", "", 1, 0);
        et.setTag("A21");
        et.setId(R.id.departmentValue);

        final DeletableEditText etOne = cssWit.delEditText(absD, cssWit.A21, cssWit.H, cssWit.F4,
                "输入职务", "", 1, 0);
        etOne.setTag("A21");
        etOne.setId(R.id.depJob);

        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absD, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.depTimeBegin);
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null,
                        sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue(), 1, true);
                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeBegin.setWheelViewTime(wheelview);
                closeKeyBoard();
            }
        });
        // All click handlers and the entity fill compare against this exact placeholder text, so
        // changing it means changing every comparison.
        sprTimeBegin.setTextValue("年/月/日");

        TextView tvTo = cssWit
                .BTN(cssWit.A51, cssWit.H, cssWit.F4, 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");
        tvTo.setBackgroundColor(Color.parseColor("#00CCFF"));
        absD.addView(tvTo);

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absD, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.depTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = "";
                // The end picker opens at the end date if one is set. Otherwise it opens at the
                // begin date, so the end date starts near the start. The placeholder "年/月/日"
                // counts as unset.
                if (!TextUtils.isEmpty(sprTimeEnd.getTextValue()) && !sprTimeEnd.getTextValue().equals("年/月/日")) {
                    value = sprTimeEnd.getTextValue();
                } else if (!TextUtils.isEmpty(sprTimeBegin.getTextValue()) && !sprTimeBegin.getTextValue().equals("年/月/日")) {
                    value = sprTimeBegin.getTextValue();
                }
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null, value,
                        1, true);

                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
                closeKeyBoard();
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        final DeletableEditText etBusiness = cssWit.delEditText(absD, cssWit.A11, cssWit.H, cssWit.F4,
                "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);
        final DeletableEditText etform;
        if (isMyself == 1) {
            etform = cssWit.delEditText(absD, cssWit.A11, cssWit.H, cssWit.F4,
                    "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.depForm);
            // Category names are capped at 6 characters.
            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else {
            // Without the own card there is no category field, so the entity fill below checks for
            // null.
            etform = null;
        }
        tvSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int itemCount = 0;
                // Only rows tagged "item" are counted, so the spacer and other children of the
                // container do not count as entries. Removal happens only while at least two rows
                // exist, so the last row can never be deleted.
                for (int i = 0; i < absDepartMentInfo.getChildCount(); i++) {
                    View view = absDepartMentInfo.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                if (itemCount > 1) {
                    absDepartMentInfo.removeView(linLay);
                    // The remaining rows are laid out again so they close the gap left by the
                    // removed row.
                    divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);
                }
            }
        });
        // Entity values overwrite the defaults set above, so an edited row shows stored data
        // instead of "在职" and the placeholders.
        if (entity != null) {
            sprType.setTextValue(entity.getPerJobType());
            ettwo.setText(entity.getPerJobUnitName());
            et.setText(entity.getPerJobDept());
            etOne.setText(entity.getPerJobPosition());
            // Start and end times must be non-null, because equals is called on them. An empty
            // string shows the placeholder instead.
            sprTimeBegin.setTextValue(entity.getPerJobStartTime().equals("") ?
                    "年/月/日" : entity.getPerJobStartTime());
            sprTimeEnd.setTextValue(entity.getPerJobEndTime().equals("") ?
                    "年/月/日" : entity.getPerJobEndTime());
            etBusiness.setText(entity.getPerJobHonor());
            if (etform != null) {
                etform.setText(entity.getPer_job_relation());
            }
        }
        // The row is attached to the container before both layout passes run, so the container
        // pass already includes the new row.
        linLay.addView(absD);
        absDepartMentInfo.addView(linLay);
        divAbso.divlayout(absD, M, M, cssWit.CW);
        divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);

    }

    /**
     * 增加教育经历信息
     *
     * @param entity 教育经历实体
     */
    private void addTeachExperienceInfo(TPerExpEducationEntity entity) {
        final LinearLayout linLay = new LinearLayout(this);
        linLay.setTag("item");
        if (isMyself == 1)
            linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 5 + M * 4));
        else
          linLay.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H * 4 + M * 3));
        final AbsoluteLayout absT = new AbsoluteLayout(this);
        absT.setTag("absItem");

        String value = "小学、初中、高中、大学、读研、读博、培训";
        // Splitting on "、" gives seven education types, and the default "小学" is the first.
        String[] sprItems = value.split("、");

        final MySprinnerDownView spr = new MySprinnerDownView(this, absT, cssWit.B51, cssWit.H, sprItems
                , ids, true, -1, true);
        spr.setTag("B51");
        spr.setId(R.id.teacherTitle);
        spr.setTextValue("小学");
        spr.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        DeletableEditText et = cssWit.delEditText(absT, cssWit.C51
                        - M * 4, cssWit.H, cssWit.F4, "请输入学校名称", "", 1, 0);
        et.setTag("unitname");
        et.setId(R.id.teacherSchool);
        spr.setNextFocusaView(et);

        LinearLayout linearLaySub = new LinearLayout(mContext);
        linearLaySub.setTag("lin");
        LinearLayout.LayoutParams paramSub = new LinearLayout.LayoutParams(
                M * 3, cssWit.H);
        linearLaySub.setLayoutParams(paramSub);
        linearLaySub.setGravity(Gravity.CENTER);
        // Same M*3 square remove button as the job row, centered in its M*3 by H container.
        final TextView tvSub = cssWit.BTN(M * 3, M * 3, M * 2);
        tvSub.setTag("sub");
        tvSub.setId(R.id.tvTeachSub);
        tvSub.setBackgroundResource(R.drawable.aax);
        tvSub.setClickable(true);
        linearLaySub.addView(tvSub);
        absT.addView(linearLaySub);

        DeletableEditText etOne = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入院系", "", 1, 2);
        etOne.setTag("A31");
        etOne.setId(R.id.teacherTheFaculty);

        DeletableEditText etTwo = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入班级", "", 1, 2);
        etTwo.setTag("A31");
        etTwo.setId(R.id.teacherClass);

        DeletableEditText etThree = cssWit.delEditText(absT, cssWit.A31,
                cssWit.H, cssWit.F4, "输入职务", "", 1, 2);
        etThree.setTag("A31");
        etThree.setId(R.id.teacherJob);

        final MySprinnerDownView sprTimeBegin = new MySprinnerDownView(this, absT, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeBegin.setTag("A52");
        sprTimeBegin.setId(R.id.teacherTimeBegin);
        sprTimeBegin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyBoard();
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeBegin, null, null,
                        sprTimeBegin.getTextValue().equals("年/月/日") ? "" : sprTimeBegin.getTextValue(), 1, true);
                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeBegin.setWheelViewTime(wheelview);
            }
        });
        sprTimeBegin.setTextValue("年/月/日");

        TextView tvTo = cssWit
                .BTN(absT, cssWit.A51, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        tvTo.setTag("A51");
        tvTo.setText("到");

        final MySprinnerDownView sprTimeEnd = new MySprinnerDownView(this, absT, cssWit.A52, cssWit.H, null, null, false,
                0, false);
        sprTimeEnd.setTag("A52");
        sprTimeEnd.setId(R.id.teacherTimeEnd);
        sprTimeEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // Unlike the job row, the education end picker does not fall back to the begin
                // date. It opens empty when the end is still the placeholder.
                WheelViewTime wheelview = new WheelViewTime(NewCardActivity.this, sprTimeEnd, null, null,
                        sprTimeEnd.getTextValue().equals("年/月/日") ? "" : sprTimeEnd.getTextValue(), 1, true);
                wheelview.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                sprTimeEnd.setWheelViewTime(wheelview);
            }
        });
        sprTimeEnd.setTextValue("年/月/日");

        DeletableEditText etBusiness = cssWit.delEditText(absT, cssWit.A11, cssWit.H, cssWit.F4,
                "请输入成绩和荣誉", "", 1, 0);
        etBusiness.setTag("A11");
        etBusiness.setId(R.id.depBusiness);
        final DeletableEditText etform;
        if (isMyself == 1) {
            etform = cssWit.delEditText(absT, cssWit.A11, cssWit.H, cssWit.F4,
                    "为该经历添加新的人际关系分类", "", 1, 0);
            etform.setTag("A11");
            etform.setId(R.id.teacherForm);
            etform.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else {
            etform= null;
        }
        linLay.addView(absT);
        absTeachExperienceInfo.addView(linLay);
        divAbso.divlayout(absT, M, M, cssWit.CW);
        divFld.divlayout(absTeachExperienceInfo, M, M, cssWit.CW);
        // Unlike the job row, the stored values are filled in after the layout passes.
        if (entity != null) {//强制显示数据
            spr.setTextValue(entity.getPerEducationType());
            et.setText(entity.getPerSchoolName());
            etOne.setText(entity.getPerSchoolDept());
            etTwo.setText(entity.getPerSchoolClass());
            etThree.setText(entity.getPerSchoolPosition());
            sprTimeBegin.setTextValue(entity.getPerSchoolStartTime().equals("") ?
                    "年/月/日" : entity.getPerSchoolStartTime());
            sprTimeEnd.setTextValue(entity.getPerSchoolEndTime().equals("") ?
                    "年/月/日" : entity.getPerSchoolEndTime());
            etBusiness.setText(entity.getPerSchoolHonor());
            if (etform != null) {
                etform.setText(entity.getPer_school_relation());
            }
        }
        tvSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only rows tagged "item" are counted, and a row is removed only while two or more
                // exist, so at least one education row always stays.
                int itemCount = 0;
                for (int i = 0; i < absTeachExperienceInfo.getChildCount(); i++) {
                    View view = absTeachExperienceInfo.getChildAt(i);
                    if (view.getTag() != null && view.getTag().equals("item")) {
                        itemCount++;
                    }
                }
                if (itemCount > 1) {
                    absTeachExperienceInfo.removeView(linLay);
                    divFld.divlayout(absTeachExperienceInfo, M, M,
                            cssWit.CW);
                }
            }
        });

    }
}
