package com.telrovan.witcontact;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.CipherHistoryAdapter;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DelEditText;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.SysWindow;
import com.telrovan.custom.WheelPopupWindow;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.FormFile;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the card-receiving page and for overwriting cards between phone and cloud in either
 * direction. The root view is inflated once and reused across onCreateView calls.
 */
public class FragmentPageReceive extends BaseFragment  {

    private View rootView;// 缓存Fragment view

    public static String serviceTypesId = "";
    public static int cipCardType = 0;
    AbsoluteLayout absCusTit;
    AbsoluteLayout absLayout;
    AbsoluteLayout absLayoutQR;
    AbsoluteLayout absLayoutSend;
    AbsoluteLayout absLayoutSysWeb;
    WaitCardAdapter cardAdapter;
    WaitCardAdapter cardHistoryAdapter;
    CipherHistoryAdapter cipherHisAdapter;
    TextView tvSendTit;
    TextView tvLatelyGetTit;
    TextView tvAddMe;
    TextView tvClickNum;
    TextView tvFoot;
    TextView tvLoadMore;
    List<TSendCardEntity> arrList;//待接收名片的集合
    List<TSendCardEntity> arrListHistory;//最近接收名片的集合
    HorizontalScrollView horScrollTool;
    ImageView imageQR;
    ImageView imgViewFoot;
    int statusBarHeight;
    int screenHeight;
    DeletableEditText etPhone;
    DeletableEditText etCipher;
    DelEditText etCipherSend;
    ArrayList<View> arrCardViews;
    Bitmap bitmapCustom;
    Bitmap bitmapLog;
    Bitmap bitmapBuss;
    Bitmap bitmapLife;
    Bitmap bitmapWord;
    TPerConsumeEntity conEntity;
    TPerPrivacyEntity priEntity;
    TPerSocialInforEntity socEntity;
    JSONObject jsonTag;
    Gson gson;
    Gson gsonExpose;//通过Gson库实现了各种数据结构和json之间的转换
    ArrayList<FormFile> arrFiles;
    LinearLayout layout_show_all;
    LinearLayout linLayCollect;
    LinearLayout linLayMidBody;
    LinearLayout linLayoutBodyInfo;
    LinearLayout linLayoutCardBody;
    LinearLayout linLayoutGetCardBody;
    LinearLayout linLayoutGetCardHand;
    LinearLayout linLayoutQRBody;
    LinearLayout linLayoutSendCardTit;
    LinearLayout linLayoutSysWebBody;
    LinearLayout linearLayoutBuss;
    LinearLayout linearLayoutCustom;
    LinearLayout linearLayoutLife;
    LinearLayout linearLayoutWord;
    LinearLayout linlay;
    LinearLayout linlayListItemTool;
    LinearLayout linlay_more;
    List<View> listQRTit;
    List<View> listSendCardTit;
    CustomProgressDialog loadDialog;
    ScrollView scView;
    ScrollView scrollViewQr;
    String strJson;
    WheelPopupWindowType popWindowForm;
    WheelPopupWindow popWindow;
    /**
     * 同步窗口
     */
    SysWindow syswin;
    /**
     * 空白对象
     */
    AbsoluteLayout abslayBb;
    /**
     * 名片数据集合
     */
    ArrayList<View> midArrViews = new ArrayList<View>();
    int mySelfId = -1;//自己的Id
    ImageView imgHelp = null;
    /**
     * 显示帮助的步骤
     */
    int typeHelp = 0;
    boolean blFrist = false;
    int sendState = 0;//同步状态：0空闲，1向下覆盖中，2向上覆盖中
    int indexCardType = 0;
    boolean blSendCard = true;
    int sprTimeIndex = 2;//名片有效期
    String strCipher = "";
    String strCardJson = "";
    /**
     * 缓存的验证码使用大小
     */
    int shureCodeSize = 0;
    boolean blIsCollect = true;//是否收藏
    boolean blCipherShour = false;//收费是否变化
    int cipHisIndex = 0;
    int indexQR = 0;
    int indexCard = 0;
    private JSONArray arrResultContent;
    String strJsonCard = "";
    TPerAddrListEntity perAddrEntity;
    /**
     * 手机要上传的集合和网上要下载的集合
     */
    List<TPerAddrListEntity> arrListPers;
    List<TPerAddrListEntity> arrListTperSyn;
    List<TCipherEntity> arrListHis;
    TPerCardJsonEntity entityJson;
    MySprinnerDownView sprDataCipher;

    ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor(); // 单线程执行
    /**
     * 是否有正在下载名片
     */
    boolean blIsGetingCards = false;
    MyBroadcastReceiver receiver;
    SlideCutListView listViewCipher;
    SlideCutListView listViewCol;

    /**
     * 云端向下覆盖手机
     */
    private View.OnClickListener clickSysWebToMobile = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!ClickUtil.isFastClick()) { // 防止快速点击
                syswin.dismiss();
                try {
                    // Only the idle state starts a download. A second tap during a download just
                    // shows the dialog again, and a tap during an upload is refused, so the two
                    // directions never run at once.
                    if (sendState == 0) {
                        imageLoader.clearMemoryCache(); //  清理图片内存缓存  图片仍然保留在硬盘的缓存  
                        imageLoader.clearDiskCache(); //  清理图片在硬盘的缓存
                        // The state is set before the request starts, so a tap that arrives in the
                        // meantime sees a busy state.
                        sendState = 1;
                        loadDialog.show();
                        loadDialog.setContent("正在向下覆盖");
                        // 11 becomes the progress bar maximum, the same call that case 16 makes
                        // from a message.
                        loadDialog.setProgressBar(11);
                        synCardsWeb(2);//2,向下同步
                    } else if (sendState == 1) {
                        loadDialog.show();// 让加载层显示出来
                    } else {
                        ShowToast("云端向下覆盖中，请稍后再试");
                    }
                } catch (Exception e) {
                    // Any exception while starting puts the state back to idle. Otherwise every
                    // later tap would be refused as busy.
                    sendState = 0;
                    loadDialog.dismiss();
                    ShowToast("同步失败");
                }
            }
        }
    };

    /**
     * 手机向上覆盖云端
     */
    private View.OnClickListener clickSysMobileToWeb = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View arg0) {
            if (!ClickUtil.isFastClick()) { // 防止快速点击
                syswin.dismiss();
                try {
                    // Same guard as the download: only idle starts an upload, and a repeat tap
                    // during an upload shows the dialog again.
                    if (sendState == 0) {
                        sendState = 2;
                        loadDialog.show();
                        loadDialog.setContent("正在向上覆盖");
                        loadDialog.setProgBarGone();//隐藏名片下载进度条
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("token",
                                spUtil.getUserToken());
                        params.addQueryStringParameter("userguid",
                                spUtil.getGuid());

                        JSONObject jsonObj = new JSONObject();
                        JSONObject objBody = new JSONObject();

                        // Group and category data are stored Base64-encoded and are decoded and
                        // parsed here. A missing "group" or "cata" key throws, and the outer catch
                        // turns that into 同步失败 with the state reset.
                        JSONArray jsonArrGroup = new JSONObject(
                                StringUtils.base64ToString(spUtil.getGroupData()))
                                .getJSONArray("group");
                        objBody.put("group", jsonArrGroup);

                        String str = StringUtils.base64ToString(spUtil.getCateData());
                        JSONArray jsonArrCata = new JSONObject(str)
                                .getJSONArray("cata");
                        objBody.put("cata", jsonArrCata);

                        // Request body shape: {"list":{"group":[...],"cata":[...]}}. It is sent
                        // Base64-encoded as the "json" form field.
                        jsonObj.put("list", objBody);

                        params.addBodyParameter("json",
                                StringUtils.stringToBase64(jsonObj.toString()));

                        HttpUtils http = new HttpUtils();
                        // 8000 ms for both connecting and socket reads.
                        http.configTimeout(8000);
                        http.configSoTimeout(8000);
                        http.send(
                                HttpRequest.HttpMethod.POST,
                                UIControlUtil.webUrl + "userclass/insert.do",
                                params, new RequestCallBack<String>() {

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String msg) {
                                        // The failure text is matched case-insensitively. Text
                                        // containing "timeout" reports a slow network, and text
                                        // mentioning Apache reports a network error.
                                        String strUp = msg.toUpperCase();
                                        if (strUp.contains("TIMEOUT"))
                                            ShowToast("网络太慢，请稍后再试");
                                        else if (strUp.contains("APACHE"))
                                            ShowToast("网络异常,请检查网络");
                                        else
                                            ShowToast("同步失败");
                                        // Failure goes back to idle so the user can tap again.
                                        sendState = 0;
                                        loadDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> arg0) {
                                        // The card query and page uploads run on a separate
                                        // thread. Progress reaches the dialog through mHandler:
                                        // each what=3 message sets the bar to step 1, 2, 3 or 4.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mHandler.obtainMessage(3, 1).sendToTarget();
                                                    // Loads every local card, ordered by per_private
                                                    // descending.
                                                    arrListPers = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_private", true));
                                                    if (arrListPers != null && arrListPers.size() > 0) {//手机有名片时分页上传
                                                        mHandler.obtainMessage(3, 2).sendToTarget();

                                                        // Uploads are paged at 200. With 450 cards the first
                                                        // call is sendPer(0, 200, 1), and sendPage is reset
                                                        // to 0 first. With 150 cards the only call is
                                                        // sendPer(0, 150, 1).
                                                        if (arrListPers.size() > 200) {
                                                            sendPage = 0;
                                                            sendPer(0, 200, 1);
                                                        } else {
                                                            sendPer(0, arrListPers.size(), 1);
                                                        }

                                                        mHandler.obtainMessage(3, 3).sendToTarget();
                                                        sysCards();
                                                        mHandler.obtainMessage(3, 4).sendToTarget();
                                                        sendState = 0;
                                                        loadDialog.dismiss();
                                                        // blSend carries the outcome of the uploads. Only on
                                                        // success are the up and down sync times both set to
                                                        // the same moment and loginForWeb called.
                                                        if (blSend) {
                                                            mHandler.obtainMessage(5, "已向上覆盖" + arrListPers.size() + "条").sendToTarget();
                                                            String strTime = TimeUtil
                                                                    .getDateTimeNow();
                                                            spUtil.setCardSynDateUp(strTime);
                                                            spUtil.setCardSynDateDown(strTime);
                                                            loginForWeb();
                                                        } else {
                                                            mHandler.obtainMessage(5, "同步失败，请重新同步").sendToTarget();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Any failure in the worker puts the state back to
                                                    // idle and reports 同步失败 through the handler.
                                                    sendState = 0;
                                                    loadDialog.dismiss();
                                                    mHandler.obtainMessage(5, "同步失败").sendToTarget();
                                                }
                                            }
                                        });
                                        thread.start();
                                    }
                                });
                    } else if (sendState == 2) {
                        loadDialog.show();// 让加载层显示出来
                    } else {
                        ShowToast("向上覆盖云端中，请稍后再试");
                    }
                } catch (Exception e) {
                    sendState = 0;
                    loadDialog.dismiss();
                    ShowToast("同步失败");
                }

            }

        }
    };
    int clickNum = 0;
    /**
     * 选中的联系人名片的id
     */
    ArrayList<String> arrCheckId = new ArrayList<String>();
    boolean blIsMysel = false;
    /**
     * 二维码是否下载
     */
    boolean blLoadQr = false;
    /**
     * 发送是否下载
     */
    boolean blLoadSend = false;
    /**
     * 云端同步是否下载
     */
    boolean blLoadSys = false;
    boolean blSend = true;

    /**
     * 数据发送页码
     */
    int sendPage = 0;
    int webSize = 0;
    int webIsHave = 0;

    /**
     * 二维码名片的名片ID
     */
    int cid = 0;
    String strWeb = "";
    /**
     * 是否正在导入
     */
    boolean isExporting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusBarHeight = UIControlUtil.getStatusHeight(getActivity());
        // In full screen there is no status bar, so nothing is subtracted for it.
        if (spUtil.getIsFullScreen())
            statusBarHeight = 0;
        screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_base, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. Worker threads send what, plus obj, here to update the dialog
     * and show toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 导入完成
                    // Cases 1, 2 and 11 each end an import, so each clears isExporting to allow
                    // the next one.
                    isExporting = false;
                    loadDialog.dismiss();
                    ShowToast("导入完成");
                    FragmentPageDirector.blImport = true;
                    break;
                case 2:// 导入失败
                    isExporting = false;
                    loadDialog.dismiss();
                    ShowToast("导入失败");
                    break;
                case 3:// 进度条数值
                    // msg.obj is turned into an int through toString, so it may be an Integer or a
                    // numeric String. Anything else throws NumberFormatException here, which this
                    // case does not catch.
                    int value = Integer.parseInt(msg.obj.toString());
                    loadDialog.setProgBarValue(value);
                    break;
                case 5:// 提示同步结果
                    loadDialog.dismiss();
                    ShowToast(msg.obj.toString());
                    break;
                case 6:
                    try {
                        // Clears the downloading flag and builds a new adapter over the current
                        // arrList rather than notifying the old one.
                        blIsGetingCards = false;
                        tvSendTit.setText("待收名片(" + arrList.size() + ")");
                        System.out.println("xxx");
                        cardAdapter = new WaitCardAdapter(mContext, arrList, loadDialog);
                        listViewCol.setAdapter(cardAdapter);

                        if (loadDialog.isShowing())
                            loadDialog.dismiss();
                    } catch (Exception e) {
                    }

                    break;
                case 8:// 保存成功
                    try {
                        loadDialog.dismiss();
                        ShowToast("保存成功");
                        JSONObject jsObj = new JSONObject(msg.obj.toString());
                        saveCard(jsObj.getInt("id"));
                        ArrayList<String> arrLate = spUtil.getLateContent();
                        // The saved phone moves to the front of the recent list, and any earlier
                        // copy is dropped so it appears once.
                        int indexl = arrLate.indexOf(jsObj.getString("phone"));
                        if (indexl >= 0)// 如果已经存在
                            arrLate.remove(indexl);
                        arrLate.add(0, jsObj.getString("phone"));
                        // Caps the list at 100. Adding to a full list gives 101 entries, and
                        // removing index 100 drops the oldest. One removal is enough because each
                        // message adds one entry.
                        if (arrLate.size() > 100)
                            arrLate.remove(100);
                        spUtil.setLateContent(arrLate);
                        cardHistoryAdapter.notifyDataSetChanged();
                        cardAdapter.notifyDataSetChanged();
                        tvSendTit.setText("待收名片(" + arrList.size() + ")");
                        tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
                        loadDialog.setCanceledOnTouchOutside(true);
                        FragmentPageDirector.blImport = true;
                    } catch (Exception e) {
                    }
                    break;
                case 9:// 保存失败
                    loadDialog.dismiss();
                    ShowToast("保存失败");
                    loadDialog.setCanceledOnTouchOutside(true);
                    break;
                case 10:// 发送成功
                    loadDialog.dismiss();
                    ShowToast("发送成功");
                    etPhone.setText("");
                    // After a send, the phone field is cleared and a new, empty result array is
                    // started.
                    arrResultContent = new JSONArray();
                    break;
                case 11:
                    isExporting = false;
                    loadDialog.dismiss();
                    ShowToast("没有数据导入");
                    break;
                case 12:// 业务名片信息
                    loadBusinessCardInfo();
                    break;
                case 13:// 生活名片详情
                    try {
                        // Cases 13 to 15 re-read the first stored card JSON row before rendering,
                        // so they show what the database holds at that moment. If the read throws,
                        // the exception is swallowed and nothing is rendered.
                        entityJson = dbUtils
                                .findFirst(Selector
                                        .from(TPerCardJsonEntity.class));
                        loadLifeCardInfo();
                    } catch (Exception e) {
                    }
                    break;
                case 14:// 文字名片详情
                    try {
                        entityJson = dbUtils
                                .findFirst(Selector
                                        .from(TPerCardJsonEntity.class));
                        loadWordCardInfo();
                    } catch (Exception e) {

                    }
                    break;
                case 15:// 自定义名片信息
                    try {
                        entityJson = dbUtils
                                .findFirst(Selector
                                        .from(TPerCardJsonEntity.class));
                        loadCustomCard();
                    } catch (Exception e) {
                    }
                    break;
                case 16:// 进度条最大值
                    int proBmaxValue = Integer.parseInt(msg.obj.toString());
                    loadDialog.setProgressBar(proBmaxValue);
                    break;
            }
        }

        ;
    };


}
