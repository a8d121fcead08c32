package com.telrovan.witcontact;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.UnderlinePageIndicator;
import com.telrovan.custom.WheelPopupAddress;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.custom.WheelViewTime;
import com.telrovan.div.DivFLD;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.UIControlUtil;
import java.util.List;

import org.json.JSONArray;

/**
 * Form screen for a new card. Every size comes from cssWit and M, so the whole layout is
 * recomputed in onConfigurationChanged rather than being fixed in XML.
 */
public class NewCardActivity extends BaseActivity {
    TextView tvCollection, tvGroup, tvLine;
    RoundImageView imgWord, imgLife, imgPhoto;
    ImageView imgLogo;
    AbsoluteLayout absRead, absMove, absOhterTitInfo, absTeachTitInfo, absDepartTitInfo, absCharacter, absEntertainHobby, absSportsHobby,
            absOthersExp, absTeachExperienceInfo, absDepartMentInfo, absTea, absWine, absTobacco, absFlavor, absClothes, abslay,
            absLayoutTitt, absLayoutAboutInfo, absLayoutUnit, absLayoutEdit, absLayoutTit;
    LinearLayout linLayoutIndividuality, linLayoutExperience, linlayoutTitle;
    private UnderlinePageIndicator indicator;
    DivFLD divFld;
    DeletableEditText etPerson, etContactsKm;
    WheelPopupWindowType popWindow;
    WheelViewTime wpBirthday;
    WheelPopupAddress wpAddress, wpUnitAddress;
    String pathPhoto, pathLogo, pathLife, pathWord;
    /**
     * 1 selects the layout for one's own card: taller experience items, the C52 personal fields
     * and the life/word images. Any other value selects the contact layout with the
     * collection/group bar.
     */
    int isMyself = 0;
    ImageView imgHelp = null;
    /**
     * Only the value 2 changes anything: it insets the help image by M on each side.
     */
    int typeHelp = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel is skipped; every other result code, including custom ones, is handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    pathPhoto = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathPhoto, imgPhoto, options);
                    break;
                case 2:
                    pathLogo = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathLogo, imgLogo, options);
                    break;
                case 3:
                    pathLife = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathLife, imgLife, options);
                    break;
                case 4:
                    pathWord = data.getStringExtra("filePath");
                    imageLoader.displayImage("file://" + pathWord, imgWord, options);
                    break;
                // The result is a JSON array of people, and their per_full_name values are joined
                // with commas and no trailing comma. For example, names "A" and "B" become "A,B".
                case 5:
                    try {
                        String json = data.getStringExtra("retJson");
                        JSONArray arrResult = new JSONArray(json);
                        StringBuilder strName = new StringBuilder();
                        for (int i = 0; i < arrResult.length(); i++) {
                            if (i == arrResult.length() - 1) {
                                strName.append(arrResult.getJSONObject(i).getString("per_full_name"));
                            } else {
                                strName.append(arrResult.getJSONObject(i).getString("per_full_name") + ",");
                            }
                        }
                        // The text is set only after the whole array has been read, so a bad entry
                        // anywhere leaves the field untouched instead of half-filled.
                        etPerson.setText(strName.toString());
                        // Puts the cursor at the end of the joined names.
                        etPerson.setSelection(strName.length());
                    } catch (Exception e) {
                        // a malformed result leaves the field unchanged
                    }
                    break;
                // The range picker returns its value already formatted for display under the
                // "range" extra.
                case 111:
                    etContactsKm.setText(data.getStringExtra("range"));
                    break;
            }
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This must run first: every width, height and M below is read from the refreshed cssWit.
        cssWit.refCss();
        M = cssWit.IM;

        linlayoutTitle.getLayoutParams().width = cssWit.CW;
        linlayoutTitle.getLayoutParams().height = cssWit.H;
        // Every child of abslay must be a TextView with a non-null tag, because the cast and
        // getTag().toString() are unchecked. Children tagged "btn" are M*6 wide and the rest split
        // CW - M*12 four ways. For example, CW=720 and M=10 give (720-120)/4 = 150.
        for (int i = 0; i < abslay.getChildCount(); i++) {
            TextView view = (TextView) abslay.getChildAt(i);
            if (view.getTag().toString().equals("btn")) {
                view.getLayoutParams().width = M * 6;
            } else {
                view.getLayoutParams().width = (cssWit.CW - M * 12) / 4;
            }
            view.getLayoutParams().height = cssWit.H;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        }
        // The indicator spans the same CW - M*12 as the four non-button children together.
        indicator.getLayoutParams().width = cssWit.CW - M * 12;

        // The square image is two rows high. widthLay is the space left beside it after an M gap:
        // A1T2=400, H=60 and M=10 give 400-120-10 = 270.
        int widthImg = cssWit.H * 2;
        int widthLay = cssWit.A1T2 - widthImg - M;
        int widthUnitLay = cssWit.A11 - widthImg - M;
        // Two name fields share widthLay around a 2 px divider, so 270 gives 134 each. Odd
        // remainders are dropped, so 271 also gives 134.
        int wsname = (widthLay - 2) / 2;
        // Three "wwss" cells fit in A1T2 after six M gaps. Each "wsex" cell is half of one cell
        // less an M gap.
        int wwss = (cssWit.A1T2 - M * 6) / 3;
        int wsex = (wwss - M) / 2;

        absLayoutTit.getLayoutParams().width = widthLay;
        absLayoutTit.getLayoutParams().height = widthImg;

        absLayoutEdit.setPadding(M, M, M, M);
        // Only tagged views are resized, and a tag not listed here keeps its previous size. Tags
        // are case-sensitive.
        List<View> views = UIControlUtil.getAllChildViews(absLayoutEdit);
        for (View view : views) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                if (strTag.equals("C31T2")) {
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                } else if (strTag.equals("C31")) {
                    view.getLayoutParams().width = cssWit.C31;
                } else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                } else if (strTag.equals("imgUnit")) {
                    view.getLayoutParams().width = widthImg;
                    view.getLayoutParams().height = widthImg;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("unit")) {
                    view.getLayoutParams().width = widthUnitLay;
                } else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21, cssWit.H);
                    }
                } else if (strTag.equals("A11H2")) {
                    view.getLayoutParams().width = cssWit.A11;
                    view.getLayoutParams().height = cssWit.H*2;
                }
                else if (strTag.equals("layImg")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                    view.getLayoutParams().height = widthImg;
                }
                else if (strTag.equals("imgPhoto")) {
                    view.getLayoutParams().width = widthImg;
                    view.getLayoutParams().height = widthImg;
                    ((RoundImageView) view).ref(widthImg, widthImg);
                } else if (strTag.equals("MH")) {
                    view.getLayoutParams().width = M;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("wline")) {
                    view.getLayoutParams().width = widthLay;
                    view.getLayoutParams().height = 2;
                } else if (strTag.equals("engname")) {
                    // This spans both name fields plus the 2 px divider: 134*2+2 = 270.
                    view.getLayoutParams().width = wsname * 2 + 2;
                } else if (strTag.equals("surname")) {
                    view.getLayoutParams().width = wsname;
                } else if (strTag.equals("laysex")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                } else if (strTag.equals("wsex")) {
                    view.getLayoutParams().width = wsex;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("wwss")) {
                    view.getLayoutParams().width = wwss;
                    view.getLayoutParams().height = cssWit.H;
                } else if (strTag.equals("A1T2")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                } else if (strTag.equals("A21T2")) {
                    view.getLayoutParams().width = cssWit.A21T2;
                } else if (strTag.equals("2H")) {
                    view.getLayoutParams().width = 2;
                    view.getLayoutParams().height = cssWit.H;
                }
            }
        }

        absLayoutUnit.getLayoutParams().width = widthUnitLay;
        absLayoutUnit.getLayoutParams().height = widthImg;

        // The layout passes come after the loop so they place children at their new sizes.
        divAbso.divlayout(abslay, 0, 0, cssWit.CW);
        divAbso.divlayout(absLayoutTit, 0, 0, widthLay);
        divAbso.divlayout(absLayoutUnit, M, 0, widthLay);

        divAbso.divlayout(absLayoutEdit, M, M, cssWit.CW);

        absLayoutAboutInfo.setPadding(M, M, M, M);
        List<View> viewsJJ = UIControlUtil.getAllChildViews(absLayoutAboutInfo);
        for (View view : viewsJJ) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // Every tagged view here gets height H first. Only the width depends on the tag.
                view.getLayoutParams().height = cssWit.H;
                if (strTag.equals("C31T2")) {
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                } else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.B31, cssWit.H);
                    }
                } else if (strTag.equals("A21T2")) {
                    view.getLayoutParams().width = cssWit.A21T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21T2, cssWit.H);
                    }
                } else if (strTag.equals("A1T2-H")) {
                    view.getLayoutParams().width = cssWit.A1T2 - cssWit.H;
                } else if (strTag.equals("HH")) {
                    view.getLayoutParams().width = cssWit.H;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("A1T2")) {
                    view.getLayoutParams().width = cssWit.A1T2;
                }
            }
        }
        divAbso.divlayout(absLayoutAboutInfo, M, M, cssWit.CW);


        linLayoutExperience.setPadding(M, M, M, M);
        List<View> listDepar = UIControlUtil.getAllChildViews(linLayoutExperience);
        for (View view : listDepar) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // This default height H is overridden below for "item", "tit", "add" and "sub".
                view.getLayoutParams().height = cssWit.H;
                if (strTag.equals("item")) {
                    view.getLayoutParams().width = cssWit.CW;
                    // Own card: five rows and four gaps. Otherwise four rows and three gaps. H=60
                    // and M=10 give 340 or 270.
                    if(isMyself==1){
                        view.getLayoutParams().height = cssWit.H*5+M*4;
                    }
                    else{
                        view.getLayoutParams().height = cssWit.H*4+M*3;
                    }
                } else if (strTag.equals("tit")) {
                    view.getLayoutParams().width = cssWit.CW - M * 6;
                    view.getLayoutParams().height = M * 3;
                } else if (strTag.equals("add")) {
                    view.getLayoutParams().width = M * 3;
                    view.getLayoutParams().height = M * 3;
                }
                else if (strTag.equals("B51")) {
                    // Any view tagged "B51" in this section must be a MySprinnerDownView, because
                    // the cast is unchecked.
                    view.getLayoutParams().width = cssWit.B51;
                    ((MySprinnerDownView) view).relCss(cssWit.B51, cssWit.H);
                } else if (strTag.equals("unitname")) {
                    view.getLayoutParams().width = cssWit.C51-M*4;
                } else if (strTag.equals("lin")) {
                    view.getLayoutParams().width = M * 3;
                }
                 else if (strTag.equals("sub")) {
                    view.getLayoutParams().width = M * 3;
                    view.getLayoutParams().height = M * 3;
                } else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                } else if (strTag.equals("A52")) {
                    view.getLayoutParams().width = cssWit.A52;
                    if (view instanceof MySprinnerDownView) {
                        MySprinnerDownView sprView = (MySprinnerDownView) view;
                        sprView.relCss(cssWit.A52, cssWit.H);

                        // The date wheel is refreshed only if the spinner has already created it.
                        if (sprView.getWheelViewTime() != null) {
                            sprView.getWheelViewTime().refWinCss();
                        }
                    }
                } else if (strTag.equals("A51")) {
                    view.getLayoutParams().width = cssWit.A51;
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                } else if (strTag.equals("A31")) {
                    view.getLayoutParams().width = cssWit.A31;
                }
            }
        }
        // This must stay after the loop above, which also gives "absItem" views height H. The item
        // height is set here, and each item is then laid out with its children already resized.
        // The tag is compared as an object, so it must be the String "absItem".
        for (View view : listDepar) {
            if (view.getTag() != null) {
                if (view.getTag().equals("absItem")) {
                    AbsoluteLayout absLay = (AbsoluteLayout) view;
                    view.getLayoutParams().width = cssWit.CW;
                    if(isMyself==1){
                        view.getLayoutParams().height = cssWit.H*5+M*4;
                    }
                    else{
                        view.getLayoutParams().height = cssWit.H*4+M*3;
                    }
                    divAbso.divlayout(absLay, M, M, cssWit.CW);
                }
            }
        }

        divAbso.divlayout(absDepartTitInfo, M, M, cssWit.CW);
        absTeachTitInfo.setPadding(0, M, 0, 0);
        divAbso.divlayout(absTeachTitInfo, M, M, cssWit.CW);
        absOhterTitInfo.setPadding(0, M, 0, 0);
        divAbso.divlayout(absOhterTitInfo, M, M, cssWit.CW);

        // The experience lists use divFld, while the title rows above use divAbso.
        divFld.divlayout(absDepartMentInfo, M, M, cssWit.CW);
        divFld.divlayout(absTeachExperienceInfo, M, M, cssWit.CW);
        divFld.divlayout(absOthersExp, M, M, cssWit.CW);


        linLayoutIndividuality.setPadding(M, M, M, M);
        List<View> listgx = UIControlUtil.getAllChildViews(linLayoutIndividuality);
        for (View view : listgx) {
            if (view.getTag() != null) {
                String strTag = view.getTag().toString();
                // "imgphoto" here is lower-case and distinct from "imgPhoto" in the edit block.
                // The image is a B51 square.
                if (strTag.equals("imgphoto")) {
                    view.getLayoutParams().width = cssWit.B51;
                    view.getLayoutParams().height = cssWit.B51;
                }
                else if(strTag.equals("lay")){
                    if(isMyself==1){
                        view.getLayoutParams().width =cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                }
                else if(strTag.equals("call")){
                    if(isMyself == 1){
                        view.getLayoutParams().width = cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                }
                else if (strTag.equals("barthday")) {
                    if(isMyself==1){
                        view.getLayoutParams().width = cssWit.C52;
                    }
                    else{
                        view.getLayoutParams().width = cssWit.A11;
                    }
                    if (view instanceof MySprinnerDownView) {
                        if(isMyself==1){
                            ((MySprinnerDownView) view).relCss(cssWit.C52, M * 3);
                        }
                        else{
                            ((MySprinnerDownView) view).relCss(cssWit.A11, M * 3);
                        }
                    }
                }
                else if (strTag.equals("A21")) {
                    view.getLayoutParams().width = cssWit.A21;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A21, cssWit.H);
                    }
                } else if (strTag.equals("A11")) {
                    view.getLayoutParams().width = cssWit.A11;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.A11, cssWit.H);
                    }
                }else if(strTag.equals("B51")){
                    view.getLayoutParams().width = cssWit.B51;
                }
                else if(strTag.equals("C51T2")){
                    view.getLayoutParams().width = cssWit.C51T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C51T2, cssWit.H);
                    }
                }
                else if (strTag.equals("B31")) {
                    view.getLayoutParams().width = cssWit.B31;
                }else if(strTag.equals("C31T2")){
                    view.getLayoutParams().width = cssWit.C31T2;
                    if (view instanceof MySprinnerDownView) {
                        ((MySprinnerDownView) view).relCss(cssWit.C31T2, cssWit.H);
                    }
                }else if(strTag.equals("frame")){
                    view.getLayoutParams().width = cssWit.CW;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(strTag.equals("B41")){
                    view.getLayoutParams().width = cssWit.B41;
                }else if(strTag.equals("sprCloce")){
                    // Views tagged "sprCloce" or "sprA52" must be MySprinnerDownView, because the
                    // casts are unchecked.
                    view.getLayoutParams().width = cssWit.C41-M*2;
                    ((MySprinnerDownView) view).relCss(cssWit.C41-M*2, cssWit.H);
                }else if(strTag.equals("tvTaste")){
                    // Six items per row in portrait and twelve in landscape, with one M gap more
                    // than items. For example, A11=700 and M=10 give (700-70)/6 = 105 in portrait.
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 7) / 6;
                    else
                        itemW = (cssWit.A11 - M * 13) / 12;
                    view.getLayoutParams().width = itemW;

                }else if(strTag.equals("sprA52")){
                    view.getLayoutParams().width = cssWit.A52-M;
                    ((MySprinnerDownView) view).relCss(cssWit.A52-M,cssWit.H);
                }else if(strTag.equals("etA53")){
                    view.getLayoutParams().width = cssWit.A53-M;
                }else if(strTag.equals("tvSmoke")){
                    // Five items per row in portrait and ten in landscape, gaps counted the same
                    // way.
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 6) / 5;
                    else
                        itemW = (cssWit.A11 - M * 11) / 10;
                    view.getLayoutParams().width = itemW;
                }else if(strTag.equals("tvWine")){
                    // Four items per row in portrait and eight in landscape, gaps counted the same
                    // way.
                    int itemW;
                    if (cssWit.CW < cssWit.CH)
                        itemW = (cssWit.A11 - M * 5) / 4;
                    else
                        itemW = (cssWit.A11 - M * 9) / 8;
                    view.getLayoutParams().width = itemW;
                }else if(strTag.equals("tvMove")){
                    view.getLayoutParams().width = cssWit.B41+M;
                }
            }
        }
        if(isMyself == 1){
            imgLife.ref(cssWit.B51,cssWit.B51);
            imgWord.ref(cssWit.B51,cssWit.B51);
        }else{
            // Integer division leaves CW slightly short: CW=720 gives 239 + 480 = 719, and CW=721
            // also gives 719.
            tvCollection.getLayoutParams().width = cssWit.CW/3-1;
            tvCollection.getLayoutParams().height = cssWit.H;
            tvCollection.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

            tvGroup.getLayoutParams().width = cssWit.CW/3*2;
            tvGroup.getLayoutParams().height = cssWit.H;
            tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);

            tvLine.getLayoutParams().height = cssWit.H;
        }
        divAbso.divlayout(absLayoutTitt, M, M, cssWit.CW);
        // Each choice panel is inset by M on both sides, with a double top padding. Its children
        // are laid out within that narrower CW - M*2.
        absClothes.setPadding(M,M*2,M,M);
        absClothes.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absClothes, M, M, cssWit.CW-M*2);

        absFlavor.setPadding(M,M*2,M,M);
        absFlavor.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absFlavor, M, M, cssWit.CW-M*2);

        absTobacco.setPadding(M,M*2,M,M);
        absTobacco.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absTobacco, M, M, cssWit.CW-M*2);

        absWine.setPadding(M,M*2,M,M);
        absWine.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absWine, M, M, cssWit.CW-M*2);

        absTea.setPadding(M,M*2,M,M);
        absTea.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absTea, M, M, cssWit.CW-M*2);

        absCharacter.setPadding(M,M*2,M,M);
        absCharacter.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absCharacter, M, M, cssWit.CW-M*2);

        absSportsHobby.setPadding(M,M*2,M,M);
        absSportsHobby.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absSportsHobby, M, M, cssWit.CW-M*2);

        absEntertainHobby.setPadding(M,M*2,M,M);
        absEntertainHobby.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absEntertainHobby, M, M, cssWit.CW-M*2);

        absRead.setPadding(M,M*2,M,M);
        absRead.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absRead, M, M, cssWit.CW-M*2);

        absMove.setPadding(M,M*2,M,M);
        absMove.getLayoutParams().width = cssWit.CW-M*2;
        divAbso.divlayout(absMove, M, M, cssWit.CW-M*2);

        // Popups are refreshed only if they have already been created.
        if (popWindow != null) {
            popWindow.refWinCss();
        }
        if (wpAddress != null) {
            wpAddress.refWinCss();
        }
        if (wpBirthday != null) {
            wpBirthday.refWinCss();
        }
        if (wpUnitAddress != null) {
            wpUnitAddress.refWinCss();
        }
        if(imgHelp!=null){
            if(typeHelp == 2){
                // Help type 2 is inset by M on each side. Every other type spans the full CW.
                imgHelp.getLayoutParams().width =  cssWit.CW-M*2;
            }
            else{
                imgHelp.getLayoutParams().width = cssWit.CW;
            }
        }
    }
}
