package com.telrovan.witcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

/**
 * Page of received cards: the recent history list, swipe actions to delete, merge or save a card
 * as a contact, and broadcast-driven refreshes.
 */
public class FragmentPageReceive extends BaseFragment {

    SlideCutListView listViewCipher;
    WaitCardAdapter cardHistoryAdapter;

    List<TSendCardEntity> arrListHistory;
    List<TCipherEntity> arrListHis;

    LinearLayout linlayListItemTool;
    HorizontalScrollView horScrollTool;
    TextView tvClickNum, tvLoadMore, tvAddMe, tvLatelyGetTit;
    LinearLayout linLayoutSendCardTit;
    ScrollView scView;
    AbsoluteLayout absLayoutSend;

    int indexCardType = 0;
    List<TSendCardEntity> arrList;

    TPerPrivacyEntity priEntity;
    TPerSocialInforEntity socEntity;
    TPerConsumeEntity conEntity;
    Gson gson;
    CustomProgressDialog loadDialog;
    boolean blIsCollect = true;
    int indexCard = 0;
    String strJsonCard = "";
    /**
     * Single worker, so contact saves run in order and off the UI thread.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    int clickNum = 0;
    /**
     * Phones of the checked history entries; clickNum is kept equal to its size.
     */
    ArrayList<String> arrCheckId = new ArrayList<>();
    boolean blIsMysel = false;


    /**
     * Handles the page's broadcast actions: theme colors, card reload, page refresh, full-screen
     * change and removal of received cards by phone.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if ("toolBgColor".equals(intent.getAction())) {
                    if (linlayListItemTool != null) {
                        // The stored colors go through Color.parseColor, which accepts forms such
                        // as "#RRGGBB" and throws on anything else.
                        linlayListItemTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
                    }
                    if (tvLoadMore != null) {
                        tvLoadMore.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
                    }
                    if (linLayoutSendCardTit != null) {
                        linLayoutSendCardTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));
                    }
                    if (horScrollTool != null) {
                        horScrollTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
                    }

                } else if ("upBusinessCard".equals(intent.getAction())) {
                    loadBusinessCardInfo();
                    //加载生活名片
                    loadLifeCardInfo();
                    //加载单位名片
                    loadWordCardInfo();
                    //加载自定义名片
                    loadCustomCard();
                    // Visibility is set last, after all four card kinds have been reloaded.
                    setCardsVisible();


                } else if ("refreshPage5".equals(intent.getAction())) {
                    //刷新页面
                    clickNum = 0;
                    arrCheckId.clear();
                    loadViewVisib(3);
                    setMidViewsVisibility(1);
                    // Scroll back to the top on refresh.
                    scView.fullScroll(ScrollView.FOCUS_UP);
                    indexCardType = 0;
                    setCardsVisible();
                    // Refresh goes back to the normal tool row: the multi-select bar is hidden and
                    // the selection state is reset.
                    if (horScrollTool != null) {
                        horScrollTool.setVisibility(View.GONE);
                        linlayListItemTool.setVisibility(View.VISIBLE);
                        arrCheckId.clear();
                        clickNum = 0;
                        // Every history entry's selection flag is cleared so the rebuilt rows show
                        // no checks.
                        for (TSendCardEntity ent : arrListHistory) {
                            ent.setIsSelected(0);
                        }
                        cardHistoryAdapter.notifyDataSetChanged();
                    }

                    if (tvAddMe != null) {
                        tvAddMe.setTextColor(Color.parseColor("#ffffff"));
                        blIsMysel = false;
                    }

                } else if ("upFullScreen".equals(intent.getAction())) {
                    configChange();
                } else if ("refHisCard".equals(intent.getAction())) {
                    try {
                        // With an empty history or no adapter, nothing is removed and the title
                        // count is not refreshed.
                        if (arrListHistory != null && arrListHistory.size() > 0) {
                            if (cardHistoryAdapter != null) {

                                String strphone = intent.getStringExtra("userPhone");
                                if (!TextUtils.isEmpty(strphone)) {
                                    for (int i = 0; i < arrListHistory.size(); i++) {
                                        if (strphone.equals(arrListHistory.get(i).getUser_phone())) {
                                            arrListHistory.remove(i);
                                            // Only the first entry with this phone is removed.
                                            break;
                                        }
                                    }

                                    //判断选中
                                    if (arrCheckId != null && arrCheckId.size() > 0) {
                                        // clickNum drops only when the phone was actually checked,
                                        // so it keeps matching the size of arrCheckId.
                                        if (arrCheckId.contains(strphone)) {
                                            arrCheckId.remove(strphone);
                                            clickNum--;
                                            tvClickNum.setText(clickNum + "");
                                        }
                                    }

                                } else {
                                    String strPhones = intent.getStringExtra("userPhones");
                                    if (!TextUtils.isEmpty(strPhones)) {
                                        // userPhones is a JSON array of phone strings. Malformed
                                        // JSON throws and is swallowed below, leaving the list
                                        // unchanged.
                                        List<String> arr = gson.fromJson(strPhones, new TypeToken<List<String>>() {
                                        }.getType());
                                        if (arr != null && arr.size() > 0) {
                                            for (int i = 0; i < arrListHistory.size(); i++) {
                                                if (arr.contains(arrListHistory.get(i).getUser_phone())) {

                                                    arrListHistory.remove(i);
                                                    // Step back one index after removing, because the
                                                    // next entry has shifted into slot i; without this,
                                                    // two adjacent matches would leave the second one in
                                                    // the list.
                                                    i--;
                                                }
                                            }

                                            //判断选中
                                            if (arrCheckId != null && arrCheckId.size() > 0) {
                                                for (String str : arr) {
                                                    if (arrCheckId.contains(str)) {
                                                        arrCheckId.remove(str);
                                                        clickNum--;
                                                    }
                                                }
                                                tvClickNum.setText(clickNum + "");
                                            }
                                        }
                                    }
                                }
                                cardHistoryAdapter.notifyDataSetChanged();
                                tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

            }

        }

    }


    /**
     * 滑动监听回调方法（MySlideListener）
     */
    private class MySlideListener implements SlideCutListView.RemoveListener {

        /**
         * 1 means the swipe came from the cipher list, 2 from the card list.
         */
        private int myType;

        public MySlideListener(int type) {
            this.myType = type;
        }

        @Override
        public void removeItem(SlideCutListView.RemoveDirection direction, int position, int leg) {
            try {
                // Only a swipe of at least cssWit.H in either direction acts. A positive distance
                // deletes, a negative one opens or saves the contact, and anything in between is
                // ignored.
                if (leg >= cssWit.H) {
                    //删除
                    if (myType == 1) {
                        // Both deletes read arrListHis.get(position) before the removal below;
                        // removing first would shift the list and delete rows belonging to the
                        // next entry.
                        dbUtils.delete(TCipherEntity.class, WhereBuilder.b("id", "=", arrListHis.get(position).getId()));
                        dbUtils.delete(TSendCardEntity.class, WhereBuilder.b("user_guid", "=", arrListHis.get(position).gettCipher()));

                        arrListHis.remove(position);
                        // Rebuild the adapter from the shortened list; when it becomes empty, the
                        // whole list view is hidden.
                        loadCipherAdapter();
                        if (arrListHis.size() == 0) {
                            listViewCipher.setVisibility(View.GONE);
                        }
                        // Re-lay out the container after the list height changes.
                        divAbso.divlayout(absLayoutSend, M, M,
                                cssWit.CW);
                    } else if (myType == 2) {
                        // The swipe position is one ahead of the data index, so position 1 maps to
                        // entry 0 of the list.
                        indexCard = position - 1;
                        removeCard();
                    }
                } else if (leg <= -cssWit.H) {
                    // When blIsCollect is false, the swipe opens the existing contact in tab 1
                    // instead of saving the card.
                    if (!blIsCollect) {
                        //去联系人列表
                        TPerAddrListEntity ent = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("user_phone", "=",
                                arrListHistory.get(position - 1).getUser_phone()));
                        if (ent != null) {
                            // telPerId is set before the tab switch so the contact page can find
                            // the person when it opens.
                            FragmentPageDirector.telPerId = ent.getId();
                            FramageMainTabActivity.mTabHost.setCurrentTab(1);
                        } else {
                            ShowToast("联系人已被删除无法查看");
                        }
                    } else {
                        indexCard = position - 1;
                        if (gson == null) {
                            gson = new Gson();
                        }
                        int perId = -1;
                        // Card content is stored as base64-encoded JSON.
                        strJsonCard = StringUtils.base64ToString(arrList.get(indexCard).getCard_content_json());
                        JSONObject jsonObj = new JSONObject(strJsonCard);
                        // This is a plain text search of the whole card, so the key may match
                        // anywhere. A card without per_addr_list then throws, and the outer catch
                        // dismisses the dialog.
                        if (strJsonCard.contains("user_phone")) {
                            JSONObject jsonPer = new JSONObject(jsonObj.getString("per_addr_list"));
                            if (!TextUtils.isEmpty(jsonPer.getString("user_phone"))) {
                                 TPerAddrListEntity entity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)

                                        .where("user_phone", "=", jsonPer.getString("user_phone")));

                                if (entity != null) {
                                    perId = entity.getId();

                                    if (perId != -1) {
                                        Intent t = new Intent(mContext,
                                                MergeActivity.class);
                                        t.putExtra("isshare", true);
                                        t.putExtra("jsonMain", gson.toJson(entity));
                                        t.putExtra("jsonNew", jsonPer.toString());
                                        if (jsonObj.has("card_type")) {
                                            t.putExtra("cardType", jsonObj.getInt("card_type"));
                                        }
                                        // Request code 9 identifies the merge result when it comes
                                        // back.
                                        startActivityForResult(t, 9);
                                    }
                                }
                            }
                        }

                        // The new contact is saved only when no stored contact matched the card's
                        // phone; a match goes to MergeActivity instead.
                        if (perId == -1) {
                            //保存新联系人
                            loadDialog.show();
                            loadDialog.setProgBarGone();
                            loadDialog.setContent("正在保存");
                            loadDialog.setCanceledOnTouchOutside(false);
                            // The single-thread executor runs saves one at a time in the order
                            // they were queued, so two quick swipes never write contacts at the
                            // same moment.
                            singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // strJsonCard is a field and is read when the task runs,
                                        // not when it was queued.
                                        JSONObject jsonObj = new JSONObject(strJsonCard);


                                        TPerAddrListEntity tperAddListEntity;
                                        if (strJsonCard.contains("per_addr_list")) {
                                            tperAddListEntity = gson.fromJson(jsonObj.getString("per_addr_list")
                                                    , TPerAddrListEntity.class);
                                        } else {
                                            tperAddListEntity = new TPerAddrListEntity();
                                        }

                                        //名片类型（1：商务 2：生活 3：社交）
                                        if (strJsonCard.contains("card_type")) {
                                            // Card type 2 takes the life portrait and type 3 the
                                            // social one; any other type keeps per_portrait as
                                            // parsed.
                                            int cardType = jsonObj.getInt("card_type");
                                            if (cardType == 2) {
                                                tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_life());
                                            } else if (cardType == 3) {
                                                tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_social());
                                            }
                                        } else if (strJsonCard.contains("shareName")) {
                                            JSONObject jsonPer = new JSONObject(jsonObj.getString("per_addr_list"));
                                            if (!jsonPer.has("per_portrait")) {
                                                if (jsonPer.has("per_portrait_life")) {
                                                    tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_life());
                                                } else if (jsonPer.has("per_portrait_social")) {
                                                    tperAddListEntity.setPerPortrait(tperAddListEntity.getPer_portrait_social());
                                                }
                                            }
                                        }
                                        // Owner, range and private flag are set after parsing, so
                                        // they override whatever the card carried.
                                        tperAddListEntity.setUserGuid(spUtil.getGuid());
                                        tperAddListEntity.setPerRange(100);
                                        tperAddListEntity.setPerPrivate(0);
                                        // The pinyin comes from the full name, otherwise from the
                                        // nickname. When both are empty, the parsed pinyin fields
                                        // stay as they came.
                                        if (!TextUtils.isEmpty(tperAddListEntity.getPerFullName())) {
                                            tperAddListEntity.setPerPinyin(PinYin.getPYFisrt(tperAddListEntity.getPerFullName()));

                                            tperAddListEntity.setPer_pinyin_all(PinYin.getPinYin(tperAddListEntity.getPerFullName()));
                                        } else if (!TextUtils.isEmpty(tperAddListEntity.getPerNickName())) {
                                            tperAddListEntity.setPerPinyin(PinYin.getPYFisrt(tperAddListEntity.getPerNickName()));

                                            tperAddListEntity.setPer_pinyin_all(PinYin.getPinYin(tperAddListEntity.getPerNickName()));
                                        }

                                        //单位简称
                                        tperAddListEntity.setPer_unit_py_short(PinYin.getPYFisrt(tperAddListEntity.getPerUnitName()));
                                        String fileName;

                                        // Only the file name after the last slash is stored, e.g.
                                        // "img/u/12.jpg" becomes "12.jpg"; a value ending in "/"
                                        // becomes empty.
                                        if (!TextUtils.isEmpty(tperAddListEntity.getPerPortrait()) && tperAddListEntity.getPerPortrait().contains("/")) {
                                            fileName = tperAddListEntity.getPerPortrait().substring(tperAddListEntity.getPerPortrait().lastIndexOf("/") + 1,
                                                    tperAddListEntity.getPerPortrait().length());
                                            tperAddListEntity.setPerPortrait(fileName);
                                        }
                                        if (!TextUtils.isEmpty(tperAddListEntity.getPerUnitLog()) && tperAddListEntity.getPerUnitLog().contains("/")) {
                                            fileName = tperAddListEntity.getPerUnitLog().substring(tperAddListEntity.getPerUnitLog().lastIndexOf("/") + 1,
                                                    tperAddListEntity.getPerUnitLog().length());
                                            tperAddListEntity.setPerUnitLog(fileName);
                                        }


                                        tperAddListEntity.setPer_create_datetime(TimeUtil.getDateTimeNow());

                                        // saveBindingId writes the generated row id back into the
                                        // entity, so it must run before any child row is built:
                                        // every save below takes getId() as its per_addr_list_id.
                                        dbUtils.saveBindingId(tperAddListEntity);

                                        //个人隐私管理表
                                        TPerPrivacyEntity priEntity = null;

                                        // Each related table has its own try, so a bad section is
                                        // skipped without stopping the others. When a section is
                                        // absent, an empty row is still saved and linked to the
                                        // new contact.
                                        try {
                                            if (strJsonCard.contains("per_privacy")) {
                                                priEntity = gson.fromJson(jsonObj.getString("per_privacy"), TPerPrivacyEntity.class);
                                            }

                                            if (priEntity == null) {
                                                priEntity = new TPerPrivacyEntity();
                                            }
                                            priEntity.setPer_user_guid(spUtil.getGuid());
                                            priEntity.setPer_addr_list_id(tperAddListEntity.getId());
                                            dbUtils.save(priEntity);
                                        } catch (Exception e1) {

                                        }


                                        //声明个人社交信息对象
                                        TPerSocialInforEntity socEntity = null;
                                        try {

                                            if (strJsonCard.contains("per_social_infor")) {
                                                socEntity = gson.fromJson(jsonObj.getString("per_social_infor"), TPerSocialInforEntity.class);
                                            }
                                            if (socEntity == null) {
                                                socEntity = new TPerSocialInforEntity();
                                            }
                                            socEntity.setPer_user_guid(spUtil.getGuid());
                                            socEntity.setPer_addr_list_id(tperAddListEntity.getId());
                                            dbUtils.save(socEntity);
                                        } catch (Exception e1) {

                                        }


                                        //个人消耗主题表
                                        TPerConsumeEntity conEntity = null;
                                        try {

                                            if (strJsonCard.contains("per_consume")) {
                                                conEntity = gson.fromJson(jsonObj.getString("per_consume"), TPerConsumeEntity.class);
                                            }
                                            if (conEntity == null) {
                                                conEntity = new TPerConsumeEntity();
                                            }
                                            conEntity.setPer_user_guid(spUtil.getGuid());
                                            conEntity.setPer_addr_list_id(tperAddListEntity.getId());
                                            dbUtils.save(conEntity);
                                        } catch (Exception e1) {

                                        }
                                        // The three experience lists share one try, so a parse
                                        // failure in education also skips job and other.
                                        try {

                                            if (strJsonCard.contains("per_exp_education")) {
                                                // Experience sections are base64 text inside the
                                                // card JSON and are decoded before Gson reads them.
                                                String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_education"));
                                                List<TPerExpEducationEntity> listEducation = gson.fromJson(strExp,
                                                        new TypeToken<List<TPerExpEducationEntity>>() {
                                                        }.getType());

                                                if (listEducation != null && listEducation.size() > 0) {
                                                    for (TPerExpEducationEntity entity : listEducation) {
                                                        entity.setPer_addr_list_id(tperAddListEntity.getId());
                                                        entity.setPer_user_guid(spUtil.getGuid());
                                                        dbUtils.save(entity);
                                                    }
                                                }
                                            }
                                            if (strJsonCard.contains("per_exp_job")) {
                                                String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_job"));
                                                List<TPerExpJobEntity> listJob = gson.fromJson(strExp,
                                                        new TypeToken<List<TPerExpJobEntity>>() {
                                                        }.getType());

                                                if (listJob != null && listJob.size() > 0) {
                                                    for (TPerExpJobEntity entity : listJob) {
                                                        entity.setPer_addr_list_id(tperAddListEntity.getId());
                                                        entity.setPer_user_guid(spUtil.getGuid());
                                                        dbUtils.save(entity);
                                                    }
                                                }
                                            }
                                            if (strJsonCard.contains("per_exp_other")) {
                                                String strExp = StringUtils.base64ToString(jsonObj.getString("per_exp_other"));
                                                List<TPerExpOtherEntity> listOther = gson.fromJson(strExp,
                                                        new TypeToken<List<TPerExpOtherEntity>>() {
                                                        }.getType());

                                                if (listOther != null && listOther.size() > 0) {
                                                    for (TPerExpOtherEntity entity : listOther) {
                                                        entity.setPer_addr_list_id(tperAddListEntity.getId());
                                                        entity.setPer_user_guid(spUtil.getGuid());
                                                        dbUtils.save(entity);
                                                    }
                                                }
                                            }
                                        } catch (Exception e1) {

                                        }


                                        JSONObject jsobj = new JSONObject();
                                        jsobj.put("id", tperAddListEntity.getId());
                                        jsobj.put("phone", tperAddListEntity.getUserphone());
                                        // Message 8 carries a JSON string with the new row id and
                                        // phone.
                                        mHandler.obtainMessage(8, jsobj.toString()).sendToTarget();
                                    } catch (Exception e1) {

                                        // Any failure before message 8 sends 9 instead, even if
                                        // the contact row was already written.
                                        mHandler.sendEmptyMessage(9);
                                    }

                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in swipe handling ends here and only closes the progress dialog.
                loadDialog.dismiss();
            }
        }
    }

}
