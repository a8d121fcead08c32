/*
 * Shows received cards as list rows, each with an avatar, a name, a unit name and an action label
 * whose text and colour depend on the entry's type and card_type. bindView reuses or rebuilds a
 * row through createViews, fills it from the TSendCardEntity at that position, and attaches a
 * sendClick listener holding that entry's values. For a card still awaiting a return, a tap on the
 * label leads to sendCards. sendCards loads the user's own card record from the local database and
 * posts it to the server. On success it marks the entry as returned in both the list and the
 * database, while the progress dialog and database handle are shared by all rows.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.FragmentPageReceive;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's controls are created in code by cssWit helpers inside an inflated frame and cached in
 * a ViewHolder kept as the row's tag.
 */
public class WaitCardAdapter extends BaseListAdapter<TSendCardEntity> {

    /**
     * loadDialog is shown while a return is being sent and dismissed when the request ends, so it
     * must stay usable for as long as this adapter is.
     */
    public WaitCardAdapter(Context context, List<TSendCardEntity> list,
                           CustomProgressDialog loadDialog) {
        super(context, list);
        myLoadDialog = loadDialog;

        dbUtils = MyApplication.getMyApp().getDbUserUtil();
    }

    @Override
    public View bindView(final int position, View converView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (converView == null) {
            viewHolder = new ViewHolder();
            converView = createViews(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        // A holder built while the adapter's xy had another value is discarded and the row
        // rebuilt, so changing xy gives every recycled row fresh controls on its next bind.
        if (viewHolder.xy != xy) {
            converView = createViews(viewHolder);
        }
        TSendCardEntity myEntity = getList().get(position);
        // Only 1 and 0 set a colour; any other value leaves the background the reused row already
        // had.
        if (myEntity.getIsSelected() == 1) {
            viewHolder.linLay.setBackgroundColor(Color.parseColor("#FFDD77"));
        } else if (myEntity.getIsSelected() == 0) {
            viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        // c_sex stays 0 when the content has no per_sex, lacks per_addr_list or is not valid JSON,
        // since the JSONException is caught and only printed.
        int c_sex = 0;

        String strImg = myEntity.gettPhoto();
        try {
            // card_content_json holds Base64 text, which is decoded to a JSON string before
            // parsing; per_sex is read from the nested per_addr_list object.
            JSONObject jsonCard = new JSONObject(StringUtils.base64ToString(myEntity.getCard_content_json()));

            JSONObject objper = jsonCard.getJSONObject("per_addr_list");
            if (objper.has("per_sex")) {
                c_sex = objper.getInt("per_sex");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        strImg = UIControlUtil.getImgBitmap(1, strImg, c_sex, mContext.getResources(), mContext);
        imageLoader.displayImage(strImg, viewHolder.imgSelf, options);
        viewHolder.tvUserName.setText(myEntity.gettName());
        viewHolder.tvUnitName.setText(myEntity.gettUnitName());
        // The background is cast to GradientDrawable, so the drawable given to tvAccept in
        // createViews has to stay a shape; colour and text size are reset here so a row recycled
        // from a type 2 entry loses its grey style.
        GradientDrawable mGrad = (GradientDrawable) viewHolder.tvAccept.getBackground();
        mGrad.setColor(Color.parseColor("#FFFF54"));
        viewHolder.tvAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
        // Type 2 rows show a title above tPost on a grey background in white text; other types
        // choose by card_type: 0 hides the label, 1 asks for a return in red, anything else shows
        // it as already returned in grey.
        if (myEntity.getType() == 2) {

            viewHolder.tvAccept.setVisibility(View.VISIBLE);
            viewHolder.tvAccept.setText(myEntity.gettPost());
            viewHolder.tvAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F3);
            mGrad.setColor(Color.parseColor("#999999"));
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText("分享者");
            viewHolder.tvAccept.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
            if (myEntity.getCard_type() == 0) {
                viewHolder.tvAccept.setVisibility(View.GONE);

            } else if (myEntity.getCard_type() == 1) {
                viewHolder.tvAccept.setVisibility(View.VISIBLE);
                viewHolder.tvAccept.setText("请回赠");
                viewHolder.tvAccept.setClickable(true);
                viewHolder.tvAccept.setTextColor(Color.parseColor("#FF0000"));

            } else {
                viewHolder.tvAccept.setVisibility(View.VISIBLE);
                viewHolder.tvAccept.setText("已回赠");
                viewHolder.tvAccept.setTextColor(Color.parseColor("#999999"));
            }
        }
        // This runs after the branches above, so for type 0 the action label is hidden whatever
        // card_type says.
        if (myEntity.getType() == 0) {
            viewHolder.tvInfo.setText("详情");
            viewHolder.tvAccept.setVisibility(View.GONE);
        } else {
            viewHolder.tvInfo.setText("保存");
        }
        // A new listener replaces the previous one on each bind and copies type, card_type, phone
        // and position now. Example: type 1 with card_type 1 shows the red return label. A tap
        // reaches sendCards, and after success card_type becomes 2, so the rebind shows the grey
        // returned label.
        viewHolder.tvAccept.setOnClickListener(new sendClick(myEntity.getType(), myEntity.getCard_type(), myEntity.gettTel(), position));

        return converView;
    }
    // 以下为页面控件的创建以及相应事件的设置

    private View createViews(ViewHolder viewHolder) {
        // Stamping the current xy lets bindView tell later whether this holder is stale.
        viewHolder.xy = xy;
        // Inflating with a null parent means layout params declared on the item's root are not
        // applied.
        View converView = LayoutInflater.from(mContext).inflate(
                R.layout.list_item_base_scr, null);

        viewHolder.farmbody = (FrameLayout) converView.findViewById(R.id.lin_layout);
        // linBag is added to the frame before linbody and holds the info button, a zero-width text
        // and the clear button; linbody then holds the visible row.
        viewHolder.linBag = cssWit.listA(viewHolder.farmbody, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
        viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag, baseUnit * 8, baseUnit * 6, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        viewHolder.tvInfo.setTag("hz");
        viewHolder.tvInfo.setText("保存");

        viewHolder.tvLLL = cssWit.textW(viewHolder.linBag, 0, ViewGroup.LayoutParams.MATCH_PARENT, cssWit.F4, "#222222", 0, 0, 0, 0, 3, 1);

        viewHolder.tvTel = cssWit.BTN(viewHolder.linBag, baseUnit * 8, baseUnit * 6, cssWit.F4, "#FE0002", 0, 0, 0, 0);
        viewHolder.tvTel.setText("清除");

        viewHolder.linbody = cssWit.listA(viewHolder.farmbody, FrameLayout.LayoutParams.MATCH_PARENT, baseUnit * 6, 0);
        viewHolder.linbody.setTag("linBag");
        // linLay is the part whose background bindView switches by isSelected; sizes are multiples
        // of baseUnit, giving a row height of baseUnit * 6.
        viewHolder.linLay = cssWit.listA(viewHolder.linbody, FrameLayout.LayoutParams.MATCH_PARENT, baseUnit * 6, 0);
        viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
        viewHolder.linLay.setPadding(baseUnit, baseUnit, baseUnit, baseUnit);
        viewHolder.imgSelf = cssWit.RoundImg(viewHolder.linLay, baseUnit * 4, baseUnit * 4, 0, 0, baseUnit, 0, ImageView.ScaleType.CENTER_CROP);

        // layLeft is created with zero width between the avatar and layRight and stacks the name
        // over the unit name.
        viewHolder.layLeft = cssWit.listW(viewHolder.linLay, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1);
        viewHolder.tvUserName = cssWit.textW(viewHolder.layLeft, ViewGroup.LayoutParams.WRAP_CONTENT, 0, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT | Gravity.TOP, 1);
        viewHolder.tvUserName.setIncludeFontPadding(false);
        viewHolder.tvUnitName = cssWit.textW(viewHolder.layLeft, ViewGroup.LayoutParams.WRAP_CONTENT, 0, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT, 1);

        viewHolder.layRight = cssWit.listA(viewHolder.linLay, baseUnit * 8, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        viewHolder.layRight.setGravity(Gravity.CENTER);
        viewHolder.tvTitle = cssWit.textFOnly(viewHolder.layRight, baseUnit * 8, ViewGroup.LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", 0, 0, 0, 4, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        viewHolder.tvTitle.setIncludeFontPadding(false);
        // tvAccept starts with red text on the bg_style_rideo_true background; bindView sets its
        // colour, size and text again for each entry.
        viewHolder.tvAccept = cssWit.BTN(viewHolder.layRight, baseUnit * 8, ViewGroup.LayoutParams.WRAP_CONTENT, cssWit.F4, "#999999", 0, 0, 0, 0);
        viewHolder.tvAccept.setTextColor(Color.parseColor("#FF0000"));
        viewHolder.tvAccept.setBackgroundResource(R.drawable.bg_style_rideo_true);
        viewHolder.tvAccept.setPadding(1, 1, 1, 1);
        converView.setTag(viewHolder);
        return converView;
    }

    /**
     * Holds the controls made by createViews plus the xy value they were built under.
     */
    class ViewHolder {

        int xy = 0;
        FrameLayout farmbody;
        LinearLayout linBag;
        LinearLayout linbody, linLay, layRight, layLeft;
        RoundImageView imgSelf;
        TextView tvUserName, tvTitle, tvUnitName, tvInfo, tvAccept, tvLLL, tvTel;

    }

    /**
     * Being public, this can be changed from outside; bindView compares it with each holder's xy
     * and rebuilds rows that differ.
     */
    public int xy = 0;
    /**
     * Read from cssWit.IM when the adapter is created; it sizes every control.
     */
    int baseUnit = cssWit.IM;
    CustomProgressDialog myLoadDialog;
    DbUtils dbUtils;
    /**
     * Keeps the last card record found by sendCards; it is set only when a record exists.
     */
    TPerCardJsonEntity entityJson;

    /**
     * Only type 1 entries act on a tap; for other types onClick does nothing.
     */
    class sendClick implements View.OnClickListener {
        int type, cardType, myIndex;
        String strTel;


        public sendClick(int t, int delType, String tTel, int i) {
            type = t;
            cardType = delType;
            strTel = tTel;
            myIndex = i;
        }

        @Override
        public void onClick(View v) {
            if (type == 1) {
                // A tap that ClickUtil.isFastClick reports as fast is ignored, and the network
                // check stops the request from being built while offline.
                if (!ClickUtil.isFastClick()) {
                    if (CommonUtils.isNetworkAvailable(mContext)) {
                        sendCards(cardType, strTel, myIndex);
                    } else {
                        ShowToast("您处于离线状态，无法使用本功能");
                    }
                }
            }


        }

    }

    /**
     * Only cardType 1, the awaiting-return state, sends anything; other values return without
     * effect.
     */
    private void sendCards(int cardType, String sendTel, final int index) {
        if (cardType == 1) {
            try {
                // The card content below is read from a fresh lookup of the user's record, so a card
                // edited since the last send goes out as it is now; the lookup also decides whether
                // the user has a record at all.
                TPerCardJsonEntity myJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class).where("guid", "=", spUtil.getGuid()));
                String myCtStr = "";
                if (myJson == null) {
                    ShowToast("请先编辑个人信息");
                } else {
                    entityJson = myJson;
                    // FragmentPageReceive.cipCardType picks which of the user's four card JSON
                    // strings to send; a value outside 0 to 3, or an empty string for the chosen
                    // one, ends at the edit-card prompt below.
                    if (FragmentPageReceive.cipCardType == 0) {
                        myCtStr = entityJson.getJsonBusiness();
                    } else if (FragmentPageReceive.cipCardType == 1) {
                        myCtStr = entityJson.getJsonLife();
                    } else if (FragmentPageReceive.cipCardType == 2) {
                        myCtStr = entityJson.getJsonWord();
                    } else if (FragmentPageReceive.cipCardType == 3) {
                        myCtStr = entityJson.getJsonCustom();
                    }

                    if (!TextUtils.isEmpty(myCtStr)) {
                        myLoadDialog.show();
                        myLoadDialog.setContent("正在回赠");
                        // Every value, including the Base64-encoded card content, goes as a
                        // query-string parameter although the request is a POST.
                        RequestParams parm = new RequestParams();
                        parm.addQueryStringParameter("token",
                                spUtil.getUserToken());
                        parm.addQueryStringParameter("userguid",
                                spUtil.getGuid());
                        parm.addQueryStringParameter("sourceuserphone",
                                spUtil.getLoginUser());
                        parm.addQueryStringParameter("targetuserphone",
                                sendTel);
                        parm.addQueryStringParameter("cardcontentjson",
                                StringUtils.stringToBase64(myCtStr));


                        HttpUtils httpUtils = new HttpUtils();
                        // Both the connection and socket read time out after 8000 ms; a timeout
                        // then reaches onFailure, where a message containing TIMEOUT gets the
                        // slow-network toast.
                        httpUtils.configSoTimeout(8000);
                        httpUtils.configTimeout(8000);
                        httpUtils.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
                                + "sendcard/insert.do", parm,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // The dialog is closed before parsing so it goes away
                                        // whatever the response holds.
                                        myLoadDialog.dismiss();
                                        try {
                                            JSONObject myJson = new JSONObject(
                                                    responseInfo.result);
                                            // A result of 0 or above counts as success; a missing
                                            // result key or a non-JSON body throws and shows the
                                            // same failure toast as a negative result.
                                            if (myJson.getInt("result") >= 0) {
                                                ShowToast("发送成功");
                                                // The in-memory entry changes first and the list is
                                                // refreshed, so the row switches to the returned
                                                // label at once. The database then gets card_type 2
                                                // by id, writing only that column from a blank
                                                // entity. An exception from that update shows the
                                                // failure toast although the row has already
                                                // changed.
                                                getList().get(index).setCard_type(2);
                                                notifyDataSetChanged();
                                                TSendCardEntity myCardE = new TSendCardEntity();
                                                myCardE.setCard_type(2);
                                                dbUtils.update(myCardE, WhereBuilder.b("id", "=", getList().get(index).getId()), "card_type");

                                            } else {
                                                ShowToast("发送失败");
                                            }
                                        } catch (Exception e) {
                                            ShowToast("发送失败");
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // The message is matched case-insensitively: TIMEOUT and
                                        // APACHE each get their own toast, anything else the
                                        // generic failure text.
                                        if (msg.toUpperCase().contains("TIMEOUT")) {
                                            ShowToast("网速太慢，请稍后再试");
                                        } else if (msg.toUpperCase().contains("APACHE")) {
                                            ShowToast("网络异常,请检查网络");
                                        } else {
                                            ShowToast("发送失败");
                                        }
                                        myLoadDialog.dismiss();
                                    }
                                });
                    } else {

                        ShowToast("请先编辑名片");
                    }

                }
            } catch (Exception e) {
            }
        }
    }
}
