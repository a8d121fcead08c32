/*
 * Builds one tabbed Android fragment for a contact-card app: the user's own card in four layouts,
 * a QR code for each layout, an inbox and history of cards others sent, cipher-code card
 * exchanges, and local and cloud sync of the whole address book. A five-item toolbar swaps four
 * stacked middle views held in midArrViews, and the QR, inbox and sync views are built only on
 * first use. Requests go through xUtils HttpUtils; their callbacks and worker threads report to
 * mHandler by message code, while sendState, blIsGetingCards and isExporting keep a second run of
 * the same job from starting. configChange resizes views by reading their tags.
 */
package com.telrovan.witcontact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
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
import com.telrovan.custom.RoundImageView;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.custom.SysWindow;
import com.telrovan.custom.WheelPopupWindow;
import com.telrovan.custom.WheelPopupWindowType;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerExpEducationEntity;
import com.telrovan.entity.TPerExpJobEntity;
import com.telrovan.entity.TPerExpOtherEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.FileUtil;
import com.telrovan.util.FormFile;
import com.telrovan.util.GetContactsInfo;
import com.telrovan.util.MD5;
import com.telrovan.util.PinYin;
import com.telrovan.util.SocketHttpRequester;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.util.UIControlUtil;
import com.telrovan.zbar.CaptureActivity;
import com.telrovan.zbar.ImageUtils;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class FragmentPageReceive extends BaseFragment {

    /**
     * Inflated once and reused; onCreateView detaches it from any earlier parent before returning
     * it, because a view can belong to only one parent at a time and adding it again would throw.
     */
    private View rootView;// 缓存Fragment view

    public static String serviceTypesId = "";
    /**
     * Static, so the choice survives a new fragment instance. OnSendCardTitClick sets it from the
     * four type buttons in the inbox header, and OnClickJoinListen uses it to pick the card JSON
     * it sends, passing cipCardType + 1 as usercardtype, so index 2 sends 3.
     */
    public static int cipCardType = 0;
    /**
     * Assigned only by loadCustomCard; loadLifeCardInfo declares a local variable with the same
     * name, so the padding and layout pass configChange runs on absCusTit reaches the custom
     * card's title block alone.
     */
    AbsoluteLayout absCusTit;
    /**
     * Header block of the business card, rebuilt by loadBusinessCardInfo and resized by
     * configChange through the tags of its children.
     */
    AbsoluteLayout absLayout;
    AbsoluteLayout absLayoutQR;
    AbsoluteLayout absLayoutSend;
    AbsoluteLayout absLayoutSysWeb;
    /**
     * Adapter over arrList for the inbox. getSendCardAdapter leaves it null when arrList is empty,
     * and message 6 replaces it with a fresh instance after each download instead of notifying the
     * old one.
     */
    WaitCardAdapter cardAdapter;
    /**
     * Adapter over arrListHistory; while it is on listViewCol, row taps toggle selection for the
     * batch tools instead of opening a card.
     */
    WaitCardAdapter cardHistoryAdapter;
    /**
     * Adapter over arrListHis; loadCipherAdapter creates it on its first call and afterwards only
     * notifies it.
     */
    CipherHistoryAdapter cipherHisAdapter;
    TextView tvSendTit;
    TextView tvLatelyGetTit;
    TextView tvAddMe;
    /**
     * Shows clickNum on the selection bar; createMoreClickTool and the bar's buttons rewrite this
     * text after they change the count.
     */
    TextView tvClickNum;
    /**
     * Footer hint text, visible only while the inbox list is shown and hidden on the history tab.
     */
    TextView tvFoot;
    /**
     * "Add info" button below the cards; it opens NewCardActivity with isMyself 1 under request
     * code 1.
     */
    TextView tvLoadMore;
    /**
     * Holds TSendCardEntity rows whose t_type is neither 0 nor 3. saveCard moves a row to
     * arrListHistory by setting its t_type to 0.
     */
    List<TSendCardEntity> arrList;//待接收名片的集合
    /**
     * Rows with t_type 0. Position p in listViewCol maps to index p - 1 here, because the header
     * view takes position 0.
     */
    List<TSendCardEntity> arrListHistory;//最近接收名片的集合
    /**
     * Selection bar built by createMoreClickTool on the first history selection; it and
     * linlayListItemTool are shown alternately, never both.
     */
    HorizontalScrollView horScrollTool;
    /**
     * Shown QR image; setQrImg swaps in the cached bitmap for the current indexQR.
     */
    ImageView imageQR;
    ImageView imgViewFoot;
    /**
     * Forced to 0 when spUtil.getIsFullScreen() is true, so nothing is subtracted for a status
     * bar.
     */
    int statusBarHeight;
    /**
     * Height shared by each middle view: cssWit.CH minus statusBarHeight minus twice cssWit.H.
     * With CH 1280, a status bar of 50 and H 90 it is 1280 - 50 - 180 = 1050. configChange
     * recomputes it with the same formula.
     */
    int screenHeight;
    /**
     * Recipients box for sending a card: phone numbers or names chosen in SelectCardsActivity,
     * separated by ASCII or full-width commas.
     */
    DeletableEditText etPhone;
    /**
     * Code typed when creating a cipher, prefilled with the last four characters of the login and
     * limited to four characters.
     */
    DeletableEditText etCipher;
    /**
     * Code typed to join an existing cipher: digits only, at most eight characters.
     */
    DelEditText etCipherSend;
    // 名片视图集合
    ArrayList<View> arrCardViews;
    /**
     * One cached QR bitmap per card type, plus the logo stamped on each; every one is built on
     * first need and reused afterwards.
     */
    Bitmap bitmapCustom;
    Bitmap bitmapLog;
    Bitmap bitmapBuss;
    Bitmap bitmapLife;
    Bitmap bitmapWord;
    /**
     * The own card's detail rows, loaded by loadBusinessCardInfo and read by the other card
     * loaders and by loadBusinessItems. synCards reassigns these same fields for each contact it
     * uploads, with per_addr_list_id -1 marking a placeholder that has no local row.
     */
    TPerConsumeEntity conEntity;
    TPerPrivacyEntity priEntity;
    TPerSocialInforEntity socEntity;
    /**
     * Maps a JSON field key to its display label; loadBusinessItems builds it once from four pairs
     * of string arrays and shows only keys present in it.
     */
    JSONObject jsonTag;
    /**
     * Plain Gson created on first need by the tap, slide, scan and result handlers.
     */
    Gson gson;
    /**
     * 设置字段排除显示
     */
    Gson gsonExpose;//通过Gson库实现了各种数据结构和json之间的转换
    /**
     * Image parts for the current sendPer batch; sendPer replaces the list on each call and
     * putImageMySelf and putImageParams append to it.
     */
    ArrayList<FormFile> arrFiles;
    LinearLayout layout_show_all;
    /**
     * Its width is compared with cssWit.CW on reattach to tell whether sizes changed while the
     * fragment was away.
     */
    LinearLayout linLayCollect;
    /**
     * Parent of the four middle views; its height is screenHeight.
     */
    LinearLayout linLayMidBody;
    LinearLayout linLayoutBodyInfo;
    // 名片区载体
    LinearLayout linLayoutCardBody;
    /**
     * Inbox page holding listViewCol; index 2 in midArrViews.
     */
    LinearLayout linLayoutGetCardBody;
    /**
     * List header with the exchange-type buttons, the cipher input and history, and the
     * inbox/history tabs.
     */
    LinearLayout linLayoutGetCardHand;
    /**
     * Content of the QR scroll view, filled by createQRCodeViews.
     */
    LinearLayout linLayoutQRBody;
    /**
     * Bar with the two tabs, waiting cards and recent cards; its colour follows spUtil.getColorBg
     * and the toolBgColor broadcast.
     */
    LinearLayout linLayoutSendCardTit;
    LinearLayout linLayoutSysWebBody;
    /**
     * The four card containers are created once by their loaders and afterwards cleared and
     * refilled; arrCardViews lists them in indexCardType order: business, life, word, custom.
     */
    LinearLayout linearLayoutBuss;
    LinearLayout linearLayoutCustom;
    LinearLayout linearLayoutLife;
    LinearLayout linearLayoutWord;
    /**
     * Body of the help popup, kept in a field so the image click listener can change its gravity
     * between steps.
     */
    LinearLayout linlay;
    /**
     * Main toolbar with five items tagged "1" to "5".
     */
    LinearLayout linlayListItemTool;
    /**
     * Row inside horScrollTool holding the selection buttons, each tagged M6.
     */
    LinearLayout linlay_more;
    /**
     * Type buttons of the QR view and of the inbox header, kept so the chosen one can be coloured
     * red and the rest white.
     */
    List<View> listQRTit;
    List<View> listSendCardTit;
    // 进度条对话框
    CustomProgressDialog loadDialog;
    /**
     * Scroll view of the own-card page, index 1 in midArrViews and the only middle view visible at
     * start.
     */
    ScrollView scView;
    ScrollView scrollViewQr;
    /**
     * Last decoded group and category JSON received by sysGroupCataDown.
     */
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
    //获取自己的id
    int mySelfId = -1;//自己的Id
    /**
     * Current help image; configChange resizes it according to typeHelp.
     */
    ImageView imgHelp = null;
    /**
     * 显示帮助的步骤
     */
    int typeHelp = 0;
    /**
     * False until onActivityCreated has built the views once; afterwards a reattach only refreshes
     * adapters and, when needed, sizes.
     */
    boolean blFrist = false;
    /**
     * Other values used below: 4 for the cloud-down add, 5 for copying to phone contacts, 6 for
     * the upload add and the two-way sync, which share it. A button whose own job holds the state
     * re-shows the dialog; any other non-zero state gets a busy toast.
     */
    int sendState = 0;//同步状态：0空闲，1向下覆盖中，2向上覆盖中
    // 当前显示的名片序号
    // 名片索引
    int indexCardType = 0;
    boolean blSendCard = true;
    /**
     * Set from sprDataCipher's selected id just before the cipher end time is computed; 2 matches
     * the spinner's default selection.
     */
    int sprTimeIndex = 2;//名片有效期
    /**
     * Last cipher code: for a created cipher the typed code followed by the server's "secret"
     * part, for a joined one the code typed in etCipherSend.
     */
    String strCipher = "";
    /**
     * Card JSON about to be sent, picked from entityJson by indexCardType or cipCardType.
     */
    String strCardJson = "";
    /**
     * 缓存的验证码使用大小
     */
    int shureCodeSize = 0;
    /**
     * True while the received-card list (cardAdapter) is shown; false while the history list
     * (cardHistoryAdapter) is shown and rows toggle selection instead of opening a card.
     */
    //是否是收藏
    // 当前显示查看待收名片
    boolean blIsCollect = true;//是否收藏
    /**
     * True while the cipher history list is collapsed by the toggle button; new ciphers unhide the
     * list only when it is false.
     */
    boolean blCipherShour = false;//收费是否变化
    // 历史ID
    int cipHisIndex = 0;
    /**
     * Card type shown as QR, 0 to 3; setQrImg embeds indexQR + 1 as cardclass.
     */
    int indexQR = 0;
    /**
     * Index of the tapped or swiped row, already reduced by one for the list header; removeCard
     * and saveCard read it against arrList or arrListHistory depending on blIsCollect.
     */
    int indexCard = 0;
    /**
     * Contacts chosen in SelectCardsActivity (request 3), as JSON objects with per_full_name,
     * per_nick_name and user_phone. sendCards maps typed names back to phones through it, and a
     * successful send replaces it with an empty array.
     */
    private JSONArray arrResultContent;
    /**
     * Decoded JSON of the inbox card last opened or swiped; the save task on singleThreadExecutor
     * reads this field when it runs, not a copy taken at the swipe.
     */
    String strJsonCard = "";
    /**
     * The own contact row, per_private 1, loaded by loadBusinessCardInfo; the life, word and
     * custom loaders read it without reloading, so the business loader must run first.
     */
    TPerAddrListEntity perAddrEntity;
    /**
     * 手机要上传的集合和网上要下载的集合
     */
    List<TPerAddrListEntity> arrListPers;
    /**
     * Rows to upload one at a time in synCards: created after spUtil.getCardSynDateUp, with a
     * non-empty full name and per_private 0. cid is the index into it.
     */
    List<TPerAddrListEntity> arrListTperSyn;
    // 暗号数据
    List<TCipherEntity> arrListHis;
    // 存放显示策略
    TPerCardJsonEntity entityJson;
    /**
     * Cipher lifetime spinner; its selected id feeds TimeUtil.getCipherOverTime together with the
     * server time.
     */
    MySprinnerDownView sprDataCipher;

    /**
     * Received cards are saved as contacts on this single thread, so two quick swipes are saved
     * one after the other rather than at the same time.
     */
    ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor(); // 单线程执行
    /**
     * 是否有正在下载名片
     */
    // 是否正在获取名片信息，防止重复提交
    boolean blIsGetingCards = false;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    MyBroadcastReceiver receiver;
    /**
     * Cipher history list inside the inbox header; loadCipherAdapter sets its height explicitly
     * because it sits inside another list.
     */
    SlideCutListView listViewCipher;
    /**
     * Inbox and history list; the header view takes position 0, so data rows start at position 1.
     */
    SlideCutListView listViewCol;

    /**
     * 云端向下覆盖手机
     */
    private View.OnClickListener clickSysWebToMobile = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!ClickUtil.isFastClick()) { // 防止快速点击
                // Closes the confirmation window before any work starts, so it does not stay open
                // under the progress dialog.
                syswin.dismiss();
                try {
                    // State 0 starts a cloud-down overwrite; state 1 means one is already running,
                    // so only its dialog is shown again; any other value belongs to a different
                    // sync and gets a busy toast.
                    if (sendState == 0) {
                        imageLoader.clearMemoryCache(); //  清理图片内存缓存  图片仍然保留在硬盘的缓存  
                        imageLoader.clearDiskCache(); //  清理图片在硬盘的缓存
                        // Marked as running before the request goes out, so a second tap lands in
                        // the state-1 branch.
                        sendState = 1;
                        loadDialog.show();
                        loadDialog.setContent("正在向下覆盖");
                        // A maximum of 11 matches the progress messages: webToDown posts values 1
                        // to 10 through message 3 and downPhotoZip posts 11 when the image archive
                        // arrives.
                        loadDialog.setProgressBar(11);
                        // Type 2 asks for every server row from a fixed early date, and webToDown
                        // deletes the local contact tables before saving them.
                        synCardsWeb(2);//2,向下同步
                    } else if (sendState == 1) {
                        loadDialog.show();// 让加载层显示出来
                    } else {
                        ShowToast("云端向下覆盖中，请稍后再试");
                    }
                } catch (Exception e) {
                    // A failure before the request is sent frees sendState so the user can try
                    // again.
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
                    // Same state rule as the download listener, with 2 marking the upload.
                    if (sendState == 0) {
                        sendState = 2;
                        loadDialog.show();
                        loadDialog.setContent("正在向上覆盖");
                        loadDialog.setProgBarGone();//隐藏名片下载进度条
                        // token and userguid identify the user on every request in this class.
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("token",
                                spUtil.getUserToken());
                        params.addQueryStringParameter("userguid",
                                spUtil.getGuid());

                        JSONObject jsonObj = new JSONObject();
                        JSONObject objBody = new JSONObject();

                        // Group and category data live in preferences as Base64 JSON; both halves
                        // are decoded and sent as Base64 of {"list":{"group":[...],"cata":[...]}},
                        // the shape sysGroupCataDown reads back.
                        JSONArray jsonArrGroup = new JSONObject(
                                StringUtils.base64ToString(spUtil.getGroupData()))
                                .getJSONArray("group");
                        objBody.put("group", jsonArrGroup);

                        String str = StringUtils.base64ToString(spUtil.getCateData());
                        JSONArray jsonArrCata = new JSONObject(str)
                                .getJSONArray("cata");
                        objBody.put("cata", jsonArrCata);

                        jsonObj.put("list", objBody);

                        params.addBodyParameter("json",
                                StringUtils.stringToBase64(jsonObj.toString()));

                        HttpUtils http = new HttpUtils();
                        // Connection and read timeouts of 8000 ms each.
                        http.configTimeout(8000);
                        http.configSoTimeout(8000);
                        http.send(
                                HttpRequest.HttpMethod.POST,
                                UIControlUtil.webUrl + "userclass/insert.do",
                                params, new RequestCallBack<String>() {

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String msg) {
                                        // The failure text is upper-cased and matched: "TIMEOUT"
                                        // gives a slow-network toast, "APACHE" a network-error
                                        // toast, anything else a plain failure toast. The other
                                        // requests in this class use the same mapping.
                                        String strUp = msg.toUpperCase();
                                        if (strUp.contains("TIMEOUT"))
                                            ShowToast("网络太慢，请稍后再试");
                                        else if (strUp.contains("APACHE"))
                                            ShowToast("网络异常,请检查网络");
                                        else
                                            ShowToast("同步失败");
                                        // Frees sendState so another sync can start after the
                                        // failed upload.
                                        sendState = 0;
                                        loadDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> arg0) {
                                        // The uploads run on a new thread because sendPer posts
                                        // through SocketHttpRequester.post, which returns its
                                        // result directly and so blocks until each batch is
                                        // answered.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Reset before the batches; sendPer clears it when a
                                                    // batch fails, and the check below reads it once the
                                                    // last batch has returned.
                                                    blSend = true;
                                                    // Progress values 1 to 4 go to the handler as
                                                    // message 3, which moves the dialog's bar.
                                                    mHandler.obtainMessage(3, 1).sendToTarget();
                                                    // The second argument of orderBy is xUtils'
                                                    // descending flag, so the own card, per_private 1,
                                                    // is uploaded first.
                                                    arrListPers = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_private", true));
                                                    if (arrListPers != null && arrListPers.size() > 0) {//手机有名片时分页上传
                                                        mHandler.obtainMessage(3, 2).sendToTarget();

                                                        // Batches of 200: with 450 rows sendPer sends
                                                        // [0,200) as page 1, then recurses to [200,400) and
                                                        // [400,450) as page 2, and stops when end reaches
                                                        // the list size.
                                                        if (arrListPers.size() > 200) {
                                                            sendPage = 0;
                                                            sendPer(0, 200, 1);
                                                        } else {
                                                            // Up to 200 rows fit in one batch, so end equals the
                                                            // size and sendPer does not recurse.
                                                            sendPer(0, arrListPers.size(), 1);
                                                        }

                                                        mHandler.obtainMessage(3, 3).sendToTarget();
                                                        // Pushes the four own-card JSON texts to the server
                                                        // after the contacts.
                                                        sysCards();
                                                        mHandler.obtainMessage(3, 4).sendToTarget();
                                                        sendState = 0;
                                                        loadDialog.dismiss();
                                                        // Only a full success records both sync dates and
                                                        // logs in again, so loginForWeb can store the server
                                                        // ids the upload produced.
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
                                                    } else {
                                                        sendState = 0;
                                                        mHandler.obtainMessage(5, "没有新数据添加").sendToTarget();
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception, such as a failed database read,
                                                    // frees the state and reports failure.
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
                    // Catches errors while building the request, such as group data missing from
                    // preferences.
                    sendState = 0;
                    loadDialog.dismiss();
                    ShowToast("同步失败");
                }

            }

        }
    };
    /**
     * Count shown on the selection bar; the share button refuses more than 100 and fewer than 1,
     * and "add me" adds one for the user's own phone.
     */
    int clickNum = 0;
    /**
     * 选中的联系人名片的id
     *
     * Phones of the checked history entries; clickNum is kept equal to its size.
     */
    ArrayList<String> arrCheckId = new ArrayList<String>();
    /**
     * True while the "add me" button has put the login phone into arrCheckId; the button is red in
     * that state.
     */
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
    /**
     * Result of the last full upload; set true before the batches and cleared by sendPer on any
     * failed or thrown batch.
     */
    boolean blSend = true;

    /**
     * 数据发送页码
     */
    int sendPage = 0;
    /**
     * Number of contacts the last download returned; used in the result toasts.
     */
    int webSize = 0;
    /**
     * Uploads in a two-way sync that matched an existing server contact; subtracted in the final
     * toast so such a contact is not counted twice.
     */
    int webIsHave = 0;

    /**
     * 二维码名片的名片ID
     */
    // 联系人id
    int cid = 0;
    /**
     * Endpoint chosen per contact in synCards, insert or update; the second callback reads it,
     * which holds because synCards starts the next contact only from that callback.
     */
    String strWeb = "";
    /**
     * 是否正在导入
     */
    // 导出联系人标志
    boolean isExporting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status-bar height is read first so the full-screen check below can override it.
        statusBarHeight = UIControlUtil.getStatusHeight(getActivity());
        if (spUtil.getIsFullScreen())
            statusBarHeight = 0;
        screenHeight = cssWit.CH - statusBarHeight - cssWit.H * 2;
        // Inflated only on the first call; later calls reuse the cached view.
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
     * Bound to the looper of the thread that constructs the fragment, so worker threads and
     * request callbacks post here to change views. Codes: 1 import done, 2 import failed, 3
     * progress value, 5 toast text, 6 downloaded cards, 8 and 9 contact save result, 10 send
     * finished, 11 nothing to import, 12 to 15 rebuild one card, 16 progress maximum.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 导入完成
                    // Clears the import flag so the import button starts a new run instead of only
                    // re-showing the dialog.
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
                    // Read through toString, so both Integer and String payloads parse.
                    int value = Integer.parseInt(msg.obj.toString());
                    loadDialog.setProgBarValue(value);
                    break;
                case 5:// 提示同步结果
                    // Message 5 both closes the dialog and shows the text, so worker threads end
                    // their jobs through it.
                    loadDialog.dismiss();
                    ShowToast(msg.obj.toString());
                    break;
                case 6:
                    try {
                        // Merges the cards the worker fetched (msg.obj) into arrList on the UI
                        // thread, clears the downloading flag and builds a new adapter over
                        // arrList rather than notifying the old one.
                        blIsGetingCards = false;
                        if (msg.obj != null)
                            arrList.addAll(0, (List<TSendCardEntity>) msg.obj);
                        tvSendTit.setText("待收名片(" + arrList.size() + ")");
                        System.out.println("xxx");
                        cardAdapter = new WaitCardAdapter(mContext, arrList, loadDialog);
                        listViewCol.setAdapter(cardAdapter);

                        // Closes the fetching dialog only if it is still open.
                        if (loadDialog.isShowing())
                            loadDialog.dismiss();
                    } catch (Exception e) {
                    }

                    break;
                case 8:// 保存成功
                    try {
                        loadDialog.dismiss();
                        ShowToast("保存成功");
                        // obj is {"id": local contact id, "phone": its user phone}, built by the
                        // save task in MySlideListener.
                        JSONObject jsObj = new JSONObject(msg.obj.toString());
                        // Moves arrList[indexCard] into history with the new contact id before the
                        // lists are redrawn.
                        saveCard(jsObj.getInt("id"));
                        // The recent-contacts list keeps each phone once, newest first: an
                        // existing entry is removed and the phone is put at index 0, and when the
                        // size passes 100 the entry at index 100 is dropped, so at most 100
                        // remain.
                        ArrayList<String> arrLate = spUtil.getLateContent();
                        int indexl = arrLate.indexOf(jsObj.getString("phone"));
                        if (indexl >= 0)// 如果已经存在
                            arrLate.remove(indexl);
                        arrLate.add(0, jsObj.getString("phone"));
                        if (arrLate.size() > 100)
                            arrLate.remove(100);
                        spUtil.setLateContent(arrLate);
                        cardHistoryAdapter.notifyDataSetChanged();
                        cardAdapter.notifyDataSetChanged();
                        tvSendTit.setText("待收名片(" + arrList.size() + ")");
                        tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
                        // Undoes the setCanceledOnTouchOutside(false) set before the save started.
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
                // Reached after the invitation loop in sendCards; clears the recipients box and
                // the resolved contacts as a normal send does.
                case 10:// 发送成功
                    loadDialog.dismiss();
                    ShowToast("发送成功");
                    etPhone.setText("");
                    arrResultContent = new JSONArray();
                    break;
                case 11:
                    isExporting = false;
                    loadDialog.dismiss();
                    ShowToast("没有数据导入");
                    break;
                case 12:// 业务名片信息
                    // loadBusinessCardInfo reloads entityJson itself, so unlike cases 13 to 15 it
                    // needs no lookup first.
                    loadBusinessCardInfo();
                    break;
                case 13:// 生活名片详情
                    try {
                        // Reloads the card JSON row that sysDownCards has just written, because
                        // loadLifeCardInfo reads entityJson as it stands.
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
                    // Sets the bar's maximum; the values of message 3 are measured against it.
                    int proBmaxValue = Integer.parseInt(msg.obj.toString());
                    loadDialog.setProgressBar(proBmaxValue);
                    break;
            }
        }

        ;
    };

	/**
	 * 显示帮助图层，点击图片切换到下一张帮助图，最后一张点击后关闭
	 */
	private void loadHelpView(int type)
	{
		// Remembers the starting image so the click listener can step through the sequence.
		typeHelp=type;
		View v_menu=mLayoutInflater.inflate(R.layout.win_new_item, null);
		// Full-screen, non-focusable popup on a translucent black background; it stays until the
		// last image is tapped.
		final PopupWindow popWindowShow=new PopupWindow(v_menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popWindowShow.setFocusable(false);
		popWindowShow.setOutsideTouchable(false);
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		popWindowShow.setBackgroundDrawable(dw);
		linlay=(LinearLayout) v_menu.findViewById(R.id.linLayoutBody);
		// Type 2 comes from the inbox header and type 3 from the first visit of this page; any
		// other value leaves imgHelp as it was.
		if(type==2)
		{
			imgHelp=cssWit.IMG(linlay, cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT, 0, M*16, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c24);
		}else if(type==3)
		{
			linlay.setGravity(Gravity.RIGHT);
			imgHelp=cssWit.IMG(linlay, cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT, 0, M*13, 0, 0);
			imgHelp.setImageResource(R.drawable.helpimg_c23);
		}
		// Anchored at the top of the activity's R.id.main view.
		popWindowShow.showAtLocation((View)mContext.findViewById(R.id.main), Gravity.TOP, 0, 0);
		// Sequence: type 3 shows helpimg_c23, then img_help1 (typeHelp 1), then helpimg_c20 at the
		// bottom (typeHelp 4), then closes; type 2 shows helpimg_c24 and closes on the first tap.
		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(typeHelp==3)
				{
					linlay.setGravity(Gravity.RIGHT);
					imgHelp.setImageResource(R.drawable.img_help1);
					LinearLayout.LayoutParams paramsWH=new LinearLayout.LayoutParams(cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsWH.setMargins(0, M*13, 0, 0);
					imgHelp.setLayoutParams(paramsWH);
					typeHelp=1;
				}else if(typeHelp==1)
				{
					linlay.setGravity(Gravity.BOTTOM);
					imgHelp.setImageResource(R.drawable.helpimg_c20);
					imgHelp.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams paramsWH=new LinearLayout.LayoutParams(cssWit.CW, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsWH.setMargins(0, 0, 0, M*2);
					imgHelp.setLayoutParams(paramsWH);
					typeHelp=4;
				}else
				{
					popWindowShow.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a reattach the views already exist: sizes are redone only if the page width no longer
		// matches cssWit.CW, and the adapter in view plus the cipher adapter are refreshed.
		if(blFrist)
		{
			if(linLayCollect.getLayoutParams().width != cssWit.CW)
			{
				configChange();
			}
			if(!blIsCollect)
			{
				if(cardHistoryAdapter!=null)
				cardHistoryAdapter.notifyDataSetChanged();
			}else
			{
				if(cardAdapter!=null)
				cardAdapter.notifyDataSetChanged();
				
			}
			if(cipherHisAdapter!=null)
			cipherHisAdapter.notifyDataSetChanged();
			return;
		}
		// Shown once, because the preference flag is cleared right after.
		if (spUtil.getHelpGet()) {loadHelpView(3);spUtil.setHelpGet(false);}
		blFrist=true;
		// One dialog serves every job in this class; each job sets its text and progress-bar mode
		// before use.
		loadDialog = new CustomProgressDialog(mContext, "正在加载",R.anim.frame_meituan);
		gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		//加载广播
		receiver=new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("toolBgColor");filter.addAction("upBusinessCard");
		filter.addAction("refreshPage5");filter.addAction("upFullScreen");
		filter.addAction("refHisCard");
		mContext.registerReceiver(receiver, filter);
		
		linLayoutBodyInfo=(LinearLayout) mContext.findViewById(R.id.linlayout_body);
		linLayoutBodyInfo.setBackgroundColor(Color.parseColor("#444444"));
		// Middle area sized to screenHeight; the toolbar is added after it by createToolView.
		linLayMidBody=cssWit.listA(linLayoutBodyInfo, cssWit.CW, screenHeight, 1);
        //**************************************加载收藏部分****************************************************************
		{
			//加载我的收藏部分*****************************************************************************
			createLayoutCollect();
			
			// Added after the middle area, so the toolbar sits below it in linLayoutBodyInfo.
			createToolView();
		}
		
		//二维码的部分
		{
			// The QR page starts empty and hidden; createQRCodeViews fills it on the first tap of
			// toolbar item 2.
			scrollViewQr=new ScrollView(mContext);
			scrollViewQr.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW,screenHeight));
			scrollViewQr.setVisibility(View.GONE);
			linLayMidBody.addView(scrollViewQr);
		    linLayoutQRBody=cssWit.listA(scrollViewQr, cssWit.CW, screenHeight, 1);
		    
		    // The order of midArrViews is the index setMidViewsVisibility takes: 0 QR, 1 own
		    // cards, 2 inbox, 3 sync. Toolbar items 2 to 5 map to these in the same order.
		    midArrViews.add(scrollViewQr);
		    midArrViews.add(scView);
			
		    // The inbox and sync pages are created hidden and empty; createLayoutSend and
		    // createSysWebLayout fill them on first use.
		    linLayoutGetCardBody=cssWit.listA(linLayMidBody, cssWit.CW, screenHeight, 0);
		    linLayoutGetCardBody.setVisibility(View.GONE);
		    midArrViews.add(linLayoutGetCardBody);
		    
		    linLayoutSysWebBody=cssWit.listA(linLayMidBody, cssWit.CW, screenHeight, 1);
		    linLayoutSysWebBody.setVisibility(View.GONE);
		    midArrViews.add(linLayoutSysWebBody);
		}
		// Looks up the own contact id once the views exist.
		getMyselfId();
	}
	/**
	 * 获取自己的id
	 */
	private void getMyselfId()
	{
		// per_private 1 marks the user's own row. When there is none, getId on the null result
		// throws and mySelfId keeps -1.
		try {
			TPerAddrListEntity entityMyself=dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=",1));
			mySelfId=entityMyself.getId();
		} catch (Exception e) {
			
		}
	}
	/**
	 * 创建收藏布局
	 */
	private void createLayoutCollect()
	{
		// Page of the user's own cards; the scroll view lets the card stack grow beyond
		// screenHeight.
		scView=new ScrollView(mContext);
		scView.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW,screenHeight));
		linLayMidBody.addView(scView);
		linLayCollect=cssWit.listA(scView, cssWit.CW, screenHeight, 1);
		
		//发名片与暗号部分
		{
			// Top block with the send-card and cipher controls; its children are passed to
			// divAbso.divlayout once all of them are added.
			abslayBb=new AbsoluteLayout(mContext);
			linLayCollect.addView(abslayBb);
			abslayBb.setPadding(M, M, M, 0);
	
			LinearLayout layTel=cssWit.listA(abslayBb, cssWit.A43, cssWit.H, 0);
			// Tags name the cssWit width each view was given, such as "A43-H" for cssWit.A43 -
			// cssWit.H; configChange reads the tag to reapply the matching width.
			layTel.setTag("A43");
			etPhone=cssWit.delEditText(layTel, cssWit.A43-cssWit.H, cssWit.H, cssWit.F4, "输入对方手机号或选择对象", "", 1, 0, false);
			etPhone.setTag("A43-H");
			ImageView imgCheck=cssWit.IMG(layTel, cssWit.H, cssWit.H, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
			imgCheck.setTag("H");imgCheck.setImageResource(R.drawable.abm);
			
			// Opens contact selection with request 3; the result fills etPhone with names and
			// arrResultContent with the chosen contacts.
			imgCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastClick()){
						Intent t = new Intent(mContext, SelectCardsActivity.class);
			  			startActivityForResult(t, 3); 		
					}
				}
			});
			
			TextView tvRebate=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "#FF9900", 0, 0, 0, 0);
			tvRebate.setBackgroundResource(R.drawable.btn_style_b);
			tvRebate.setText("发名片");tvRebate.setTag("A41");
			// Sends with type 1, which adds "isCallBack" to the card so the receiver's
			// getCardListInfo stores it with card_type 1.
			tvRebate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastClick()){
						if (CommonUtils.isNetworkAvailable(mContext)) {						
							sendCards(1,etPhone.getTextValue(),0);
						}else {
							ShowToast("您处于离线状态，无法使用本功能");
						}
					}
				}
			});
			
			// Six lifetime labels; selection 2 is the one-day label, matching the default of
			// sprTimeIndex.
			String[] sprDataItems = {"限时一月","限时一周","限时一天","限时5小时","限时1小时","限时15分钟"};
			int[] sprDateId = {0,1,2,3,4,5,6,7,8,9,10};
			sprDataCipher=new MySprinnerDownView(mContext, abslayBb, cssWit.A21, cssWit.H,sprDataItems,sprDateId,true, -1, false);
			sprDataCipher.setTag("A21");
			sprDataCipher.setTextValue("限时一天");
			sprDataCipher.setSelectId(2);
			// The prefill is the last four characters of the login: a login ending in 4321
			// prefills "4321".
			String strC=spUtil.getLoginUser().substring(spUtil.getLoginUser().length()-4, spUtil.getLoginUser().length());
			etCipher=cssWit.delEditText(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "输入暗号", strC, 2, 2, false);
			etCipher.setTag("A41");
			// Four characters, the same length as the prefill.
			etCipher.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4)});//最大长度
			
			TextView tvSendCipher=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, "#FF9900", 0, 0, 0, 0);
			tvSendCipher.setTag("A41");
			tvSendCipher.setText("创建暗号");
			tvSendCipher.setOnClickListener(new SendCipherClickListen());
			
			TextView tvMsg=cssWit.textF(abslayBb, cssWit.A11, M*2, cssWit.F4, "#FFFFFF", 0, 0, 0, 0, 3);
			tvMsg.setText("请点击选择要交换的名片类型或修改名片");
			tvMsg.setTag("A11");
			
			// Button i sets indexCardType to i through OnclickListenerCardType, so this order must
			// match arrCardViews.
			String[] strCardType=new String[4];
			strCardType[0]="商务版";strCardType[1]="生活版";strCardType[2]="社交版";strCardType[3]="自定义";
			String[] strCardTypeColor=new String[4];
			strCardTypeColor[0]="#FFCCAA";strCardTypeColor[1]="#FFBBBB";strCardTypeColor[2]="#CCBBFF";strCardTypeColor[3]="#ADD8E6";
			
			for (int i = 0; i < strCardType.length; i++) {
				TextView tvBusiness=cssWit.BTN(abslayBb, cssWit.A41, cssWit.H, cssWit.F4, strCardTypeColor[i], 0, 0, 0, 0);
				tvBusiness.setTag("A41");
				tvBusiness.setText(strCardType[i]);
				tvBusiness.setOnClickListener(new OnclickListenerCardType(i));
			}
	
			// Called once all children exist; configChange calls it again after resizing them.
			divAbso.divlayout(abslayBb, M, M, cssWit.CW);
		}
		
		//加载商务、生活、社交、自定义名片模板部分
		{
			// Holds the four card containers, one visible at a time.
			linLayoutCardBody=cssWit.listA(linLayCollect,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// Business comes first: it loads perAddrEntity, priEntity, socEntity, conEntity and
			// entityJson, which the other three loaders read without reloading.
			loadBusinessCardInfo();loadLifeCardInfo();
			loadWordCardInfo();loadCustomCard();
			// Filled only once; the loaders keep reusing their containers, so the list stays valid
			// after rebuilds.
			if(arrCardViews==null){
				arrCardViews=new ArrayList<View>();
				arrCardViews.add(linearLayoutBuss);arrCardViews.add(linearLayoutLife);
				arrCardViews.add(linearLayoutWord);arrCardViews.add(linearLayoutCustom);
			}
			//设置名片类型
			setCardsVisible();
			
			// The result of request 1 reruns loadBusinessItems(1) in onActivityResult.
			tvLoadMore=cssWit.BTN(linLayoutCardBody, cssWit.A11, cssWit.H, cssWit.F4, spUtil.getColorBgTwo(), 
					M, M, 0, M);tvLoadMore.setText("添加信息");
			tvLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(mContext, NewCardActivity.class);
					intent.putExtra("isMyself", 1);
					startActivityForResult(intent,1);
				}
			});
		}
	}

	/**
	 * Type 1 comes from the send button and marks the card as asking for a reply; type 3 also sets
	 * arrList[index] to card_type 2 after a successful send.
	 */
	private void sendCards(final int type, final String strPhoneval, final int index) {
		try {
			closeKeyBoard();
			// The card row is reloaded so the check sees edits made in other screens.
			entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			// Checks run in order, a recipient, an edited card row, then non-empty JSON for the
			// selected type, and each failure ends with a toast and no request.
			if (strPhoneval.equals("")) {
				ShowToast("请先选择联系人");
			} else if (entityJson == null) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 0
					&& TextUtils.isEmpty(entityJson.getJsonBusiness())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 1
					&& TextUtils.isEmpty(entityJson.getJsonLife())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 2
					&& TextUtils.isEmpty(entityJson.getJsonWord())) {
				ShowToast("请先编辑名片后在发送");
			} else if (indexCardType == 3
					&& TextUtils.isEmpty(entityJson.getJsonCustom())) {
				ShowToast("请先编辑名片后在发送");
			} else {
				loadDialog.show();
				loadDialog.setProgBarGone();
				loadDialog.setContent("正在发送");
				// Name resolution and both requests are started from a worker thread; results come
				// back through the request callbacks and mHandler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String strPhone = "";
						try {
							// Full-width commas count as separators: "x，y" becomes "x,y".
							if (strPhoneval.contains("，")) {
								strPhone = strPhoneval.replaceAll("，", ",");
							} else {
								strPhone = strPhoneval;
							}
							String[] strTels = strPhone.split(",");
							String sendTel = "";
							for (String tel : strTels) {
								// Tokens that pass StringUtils.isMobileNO are kept as numbers;
								// others are looked up by full name or nickname in
								// arrResultContent, where the first match wins and a user_phone of
								// "0" means no number.
								if (StringUtils.isMobileNO(tel)) {
									sendTel += tel + ",";
								} else if (arrResultContent != null
										&& arrResultContent.length() > 0) {
									// resolve a name typed by the user to the phone number of a matching contact
									for (int i = 0; i < arrResultContent
											.length(); i++) {
										JSONObject obj = arrResultContent
												.getJSONObject(i);
										if (obj.getString("per_full_name")
												.equals(tel)
												|| obj.getString("per_nick_name")
														.equals(tel)) {
											if (!obj.getString("user_phone")
													.equals("0")) {
												sendTel += obj.getString("user_phone")
														+ ",";
											}
											break;
										}

									}
								}
							}
							// Drops the trailing comma, so "A,B," becomes "A,B". When no token
							// resolved at all, the user is asked for a number.
							if (!sendTel.equals("")) {
								sendTel = sendTel.substring(0,
										sendTel.length() - 1);
								// Only a list made of the user's own number alone is refused; a
								// list that also holds others is sent.
								if (sendTel.equals(spUtil
										.getLoginUser())) {
									mHandler.obtainMessage(5, "给自己发名片没意义")
											.sendToTarget();
									return;
								} else {
									if (indexCardType == 0) {
										strCardJson = entityJson
												.getJsonBusiness();
									} else if (indexCardType == 1) {
										strCardJson = entityJson.getJsonLife();
									} else if (indexCardType == 2) {
										strCardJson = entityJson.getJsonWord();
									} else if (indexCardType == 3) {
										strCardJson = entityJson.getJsonCustom();
									}
									if (!TextUtils.isEmpty(sendTel)) {
										JSONObject jsonSendCard = new JSONObject(strCardJson);
										// The receiver's getCardListInfo finds "isCallBack" in the
										// JSON text and stores the card with card_type 1.
										if(type == 1){
											jsonSendCard.put("isCallBack", 1);
										}
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("token",spUtil.getUserToken());
										params.addQueryStringParameter("userguid", spUtil.getGuid());
										params.addQueryStringParameter("sourceuserphone",spUtil.getLoginUser());
										params.addQueryStringParameter("targetuserphone", sendTel);
										// The card JSON travels Base64-encoded in the body; the
										// recipients go as one comma-separated query value.
										params.addBodyParameter("cardcontentjson", StringUtils.stringToBase64(jsonSendCard.toString()));
										HttpUtils http = new HttpUtils();
										http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "sendcard/insert.do", params,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														loadDialog.dismiss();
														try {
															JSONObject json = new JSONObject(responseInfo.result);
															// result >= 0 is the server's success code
															// throughout this class.
															if (json.getInt("result") >= 0) {
																ShowToast("发送成功");
																etPhone.setText("");
																arrResultContent = new JSONArray();
																if(type == 3){
																	arrList.get(index).setCard_type(2);
																	cardAdapter.notifyDataSetChanged();
																}
															} else {
																ShowToast("发送失败");
															}
														} catch (Exception e) {
															ShowToast("发送失败");
														}
													}

													@Override
													public void onFailure(HttpException error, String msg) {
														if (msg.toUpperCase().contains("TIMEOUT")) {
															mHandler.obtainMessage(5,"网速太慢，请稍后再试").sendToTarget();
														} else if (msg.toUpperCase().contains("APACHE")) { 
															mHandler.obtainMessage(5,"网络异常,请检查网络").sendToTarget();
														} else { 
															mHandler.obtainMessage(5,"发送失败").sendToTarget();
														}
													}
												});
									}

									// look up which recipients are not members yet and invite them by SMS
									RequestParams params = new RequestParams();
									// Runs right after the send is started, without waiting for
									// its answer: asks which recipients are not members yet.
									params.addQueryStringParameter("iphone",
											spUtil.getLoginUser());
									params.addQueryStringParameter(
											"userphones", sendTel);
									HttpUtils http = new HttpUtils();
									http.configTimeout(8000);
									http.configSoTimeout(8000);
									http.send(HttpRequest.HttpMethod.POST,
											UIControlUtil.webUrl
													+ "cached/getmembers.do",
											params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {

													try {
														JSONObject obj = new JSONObject(
																responseInfo.result);
														if (obj.getInt("result") >= 0) {
															// nonmemebers is a comma-separated list; each number
															// gets an invitation and, when the invitation
															// succeeds, an SMS.
															String strNoMember = obj
																	.getString("nonmemebers");
															if (!TextUtils
																	.isEmpty(strNoMember)) {
																// Invitations go out only when
																// CommonUtils.checkPhoneNet passes; otherwise the
																// lookup ends without any message.
																if (CommonUtils
																		.checkPhoneNet(mContext)) {
																	String myName = getMySelfName();
																	String[] strs = strNoMember
																			.split(",");
																	for (String str : strs) {
																		sendMsmWeb(
																				"",
																				str,
																				myName);
																	}
																	// Message 10 closes the dialog, shows success and
																	// clears the recipients box.
																	mHandler.sendEmptyMessage(10);
																	return;
																}
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											});
								}
							} else {
								mHandler.obtainMessage(5, "请输入手机号")
										.sendToTarget();
								return;
							}

						} catch (Exception e) {
						}
					}
				});
				thread.start();
			}
		} catch (Exception e) {
		}
	}

	private void sendMsmWeb(String strName, String strTel, String myName) {
		try {
			// Invitation code: the first six hex characters of the MD5 of the current time text.
			String strmd = MD5.GetMD5Code(TimeUtil.getDateTimeNow()).substring(
					0, 6);

			RequestParams reparams = new RequestParams();
			reparams.addQueryStringParameter("token", spUtil.getUserToken());
			reparams.addQueryStringParameter("userguid", spUtil.getGuid());
			reparams.addQueryStringParameter("userphone",
					spUtil.getLoginUser());
			// The server records the invitation first; the SMS goes out only when it answers
			// result >= 0, so the code in the text is the registered one.
			reparams.addQueryStringParameter("username", myName);
			reparams.addQueryStringParameter("invitationphone", strTel);
			// The caller in this class passes an empty name.
			reparams.addQueryStringParameter("invitationname", strName);
			reparams.addQueryStringParameter("invitationcode", strmd);
			HttpUtils httpre = new HttpUtils();
			httpre.send(HttpRequest.HttpMethod.POST,
					UIControlUtil.webUrl + "user/invitation.do", reparams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonbody = new JSONObject(
										responseInfo.result);
								int resultCode = jsonbody.getInt("result");
								if (resultCode >= 0) {
									// The SMS names the sender and carries the invitation code.
									String strBody = myName
											+ "要与你分享他的人脉关系，单击www.contactapp.example安装慧联系app即可实现。邀请码:"
											+ strmd;
									sendSMSPhone(strTel, strBody);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		} catch (Exception e) {

		}
	}

	private void sendSMSPhone(String telNum, String strMsg) {
		SmsManager smsManager = SmsManager.getDefault();
		// A single SMS holds 70 characters of UCS-2 text, which the Chinese body needs, so longer
		// text is split by divideMessage and each part is sent on its own.
		if (strMsg.length() > 70) {
			List<String> contents = smsManager.divideMessage(strMsg);
			for (String sms : contents) {
				smsManager.sendTextMessage(telNum, null, sms, null, null);
			}
		} else {
			smsManager.sendTextMessage(telNum, null, strMsg, null, null);
		}
		// One provider row records the whole text even when it went out in several parts.
		writeToDataBase(telNum, strMsg);
	}

	private void writeToDataBase(String phoneNumber, String smsContent) {
		// record the sent message in the SMS content provider
		ContentValues values = new ContentValues();
		values.put("address", phoneNumber);
		values.put("body", smsContent);
		// In the SMS provider's columns, type 2 is a sent message and read 1 marks it as read.
		values.put("type", "2");
		values.put("read", "1");
		mContext.getContentResolver()
				.insert(Uri.parse("content://sms/inbox"), values);
	}

	private String getMySelfName() {
		// Empty when there is no own row or its full name is empty; any lookup error is swallowed
		// and also yields "".
		String s = "";
		try {
			TPerAddrListEntity entity = dbUtils
					.findFirst(Selector.from(TPerAddrListEntity.class).where(
							"per_private", "=", 1));
			if (!entity.getPerFullName().equals("")) {
				s = entity.getPerFullName();
			}
		} catch (Exception e) {

		}
		return s;
	}

	private void loadBusinessCardInfo() {
		try {
			// The container is created and coloured once; later calls only clear it, so its place
			// in linLayoutCardBody and in arrCardViews stays the same.
			if (linearLayoutBuss != null) {
				linearLayoutBuss.removeAllViews();
			} else {
				linearLayoutBuss = cssWit.listA(linLayoutCardBody, cssWit.CW,-1,1);
				linearLayoutBuss.setBackgroundColor(Color.parseColor("#FFCCAA"));
			}
			// Loads the own row and its three detail rows into fields shared with the other
			// loaders and loadBusinessItems; an exception anywhere below stops the rest of the
			// rebuild through the catch at the end.
			perAddrEntity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("per_private", "=", 1));
			priEntity = dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			socEntity = dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id", "=", perAddrEntity.getId()));
			
			absLayout = new AbsoluteLayout(mContext);
			linearLayoutBuss.addView(absLayout);
			linearLayoutBuss.setFocusable(true);
			linearLayoutBuss.setClickable(true);
			// Tapping the card opens the business editor with request 5, whose result calls this
			// method again.
			linearLayoutBuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastClick()){
						Intent t = new Intent(mContext,BusinessCardUpdateActivity.class);
						t.putExtra("type", 1);
						startActivityForResult(t, 5);
					}
				}
			});

			absLayout.setPadding(M, M, M, M);
			ImageView imgLog = cssWit.IMG(absLayout, M * 4, M * 4, 0, 0, M, 0, ImageView.ScaleType.CENTER_CROP);
			imgLog.setTag("imglog");
			// An empty result from getImgBitmap makes the code read the stored value as a
			// phone-contacts id and load that contact's photo; a non-numeric value then throws and
			// ends the rebuild.
			String strLog = UIControlUtil.getImgBitmap(2, perAddrEntity.getPerUnitLog(),perAddrEntity.getPerSex(), getResources(),mContext);
			if(TextUtils.isEmpty(strLog)){
				Long pid = Long.parseLong(perAddrEntity.getPerUnitLog());  
		        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pid);  
		        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),uri);  
		        Bitmap bitmap =  BitmapFactory.decodeStream(input);
		        imgLog.setImageBitmap(bitmap);
			}else{
				imageLoader.displayImage(strLog, imgLog, options);
			}
			
			// Tags such as C61T2 repeat the cssWit width used, so configChange can resize this
			// block later.
			LinearLayout lay_company = cssWit.listA(absLayout, cssWit.C61T2, M * 4, 1);
			lay_company.setTag("C61T2");
			TextView tv_comp_name = cssWit.textFOnly(lay_company, cssWit.C51T2,M * 2, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.TOP|Gravity.LEFT);
			tv_comp_name.setTag("C51T2");
			tv_comp_name.setText(perAddrEntity.getPerUnitName() == null? "": perAddrEntity.getPerUnitName());
			TextView tv_comp_e_name = cssWit.textFOnly(lay_company, cssWit.C51T2,M * 2, cssWit.F3, "#978F88", 0, 0, 0, 0, Gravity.BOTTOM|Gravity.LEFT);
			tv_comp_e_name.setTag("C51T2");
			tv_comp_e_name.setText(perAddrEntity.getPerUnitEnglishName() == null? "": perAddrEntity.getPerUnitEnglishName());

			LinearLayout lay_depart = cssWit.listA(absLayout, cssWit.C31T2, M*6, 1);
			lay_depart.setTag("C31T2lay");
			TextView tv_depart_name = cssWit.textFOnly(lay_depart, cssWit.C31T2,M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv_depart_name.setTag("C31T2");
			// Department and position are shown only when at least one is non-empty, joined by two
			// spaces.
			if(!TextUtils.isEmpty(perAddrEntity.getPerDept()) || !TextUtils.isEmpty(perAddrEntity.getPerPosition())){
				tv_depart_name.setText(perAddrEntity.getPerDept()+"  "+perAddrEntity.getPerPosition());
			}
			TextView tv_post = cssWit.textFOnly(lay_depart, cssWit.C31T2,M * 3, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv_post.setTag("C31T2");
			// priEntity is null when the own card has no privacy row; the call then throws into
			// the catch below.
			if(!TextUtils.isEmpty(priEntity.getPerJobTitle())){
				tv_post.setText(priEntity.getPerJobTitle());
			}
			
			RoundImageView imgphoto = cssWit.RoundImg(absLayout, cssWit.B31, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			imgphoto.setTag("B31");
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPerPortrait(), perAddrEntity.getPerSex(), getResources(),mContext);
			if(TextUtils.isEmpty(strPhoto)){
				Long pid = Long.parseLong(perAddrEntity.getPerPortrait());  
		        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pid);  
		        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),uri);  
		        Bitmap bitmap =  BitmapFactory.decodeStream(input);
		        imgphoto.setImageBitmap(bitmap);
			}else{
				imageLoader.displayImage(strPhoto, imgphoto, options);
			}
			
			TextView tv_zym = cssWit.textF(absLayout, cssWit.C31, M * 4,cssWit.F4, "#978F88", 0, 0, 0, 0, Gravity.LEFT);
			tv_zym.setTag("C31");
			tv_zym.setMaxLines(2);
			tv_zym.setEllipsize(TextUtils.TruncateAt.END);
			if(TextUtils.isEmpty(perAddrEntity.getPerBusiInfo())){
				tv_zym.setText("");
			}else{
				tv_zym.setText("商务信息："+perAddrEntity.getPerBusiInfo());
			}

			TextView tv_name = cssWit.BTN(absLayout, cssWit.B31, cssWit.H,cssWit.F4, "#00000000", M, 0, 0, 0);
			tv_name.setTag("name");
			// Full name, falling back to the nickname when it is empty.
			tv_name.setText((TextUtils.isEmpty(perAddrEntity.getPerFullName())) ? perAddrEntity.getPerNickName(): perAddrEntity.getPerFullName());
			tv_name.setTextColor(Color.parseColor("#222222"));
			
			divAbso.divlayout(absLayout, M, M, cssWit.CW);
			// Reloaded here so loadBusinessItems(1) renders the latest business JSON.
			entityJson = dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			loadBusinessItems(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 生活化名片
	private void loadLifeCardInfo() {
		try {
			// Unlike the business card, the click listener is set only when the container is first
			// created; the editor opens with type 2 and request 6.
			if (linearLayoutLife != null) {
				linearLayoutLife.removeAllViews();
			} else {
				linearLayoutLife = cssWit.listA(linLayoutCardBody, cssWit.CW, -1, 1); // 根据窗口大小计算
				linearLayoutLife.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) { // 防重复(手动不能连续点这个)
							// 打开单个名片修改画面
							Intent t = new Intent(FragmentPageReceive.this.mContext, BusinessCardUpdateActivity.class);
							t.putExtra("type", 2); // 名片type(生活：2, 语气：3, 自由：4) 
	            			FragmentPageReceive.this.startActivityForResult(t, 6);
						}
					}
				});
				linearLayoutLife.setBackgroundColor(Color.parseColor("#FFBBBB"));
			}
			AbsoluteLayout absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutLife.addView(absCusTit);
			
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M*6, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			// The life card uses the life portrait field.
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPer_portrait_life(), perAddrEntity.getPerSex(), getResources(), mContext);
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
			
			cssWit.textF(absCusTit, -1, M/2, 0, "#000000", 0, 0, 0, 0, 17);
			// The occupation row appears only when a privacy row exists and holds an occupation.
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
			tvhopVal.setMaxLines(2);
			// Five hobby fields are joined with commas, then a leading comma is dropped, ",,"
			// becomes "," and a trailing comma is dropped: sport empty, ent "film" and read
			// "novels" give ",film,novels", then "film,novels". Text of two characters or fewer
			// skips the cleanup.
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
            	tvhop.setText("爱好：");
            	tvhopVal.setText(strHopVal);
            }
			LinearLayout lay_His = cssWit.listA(lay_D, cssWit.A11, -2, 0);
			lay_His.setTag("A11");
			// Unit name and department appear only when the saved life-card JSON text contains the
			// key per_unit_name.
			if (entityJson.getJsonLife().contains("per_unit_name")) {
				if (perAddrEntity!=null && !TextUtils.isEmpty(perAddrEntity.getPerUnitName())) {
					TextView tvUnit = cssWit.textF(lay_His, cssWit.A43, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 3);
					tvUnit.setTag("A43");
					tvUnit.setText(perAddrEntity.getPerUnitName());
					TextView tvPp = cssWit.textF(lay_His, cssWit.A41+M, M*2, cssWit.F3, "#006699", 0, 0, 0, 0, 5);
					tvPp.setTag("A41M");
					tvPp.setText(perAddrEntity.getPerDept()+" "+perAddrEntity.getPerPosition());
				}
			}
			divAbso.divlayout(absCusTit, M, 0.0F, cssWit.CW);
			// Adds the field rows and experience blocks for card type 2 below the header.
			loadBusinessItems(2);
		} catch (Exception e) {}
	}
	
	// 语气化名片
	private void loadWordCardInfo() {
		try {
			// Same create-once, clear-later pattern as the life card; the editor opens with type 3
			// and request 7.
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
			// Top line shows the contact purpose when it is set.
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
			// This card prefers the nickname; the other three prefer the full name.
			if (!TextUtils.isEmpty(perAddrEntity.getPerNickName())) {
				tvFullName.setText(perAddrEntity.getPerNickName());
			} else {
				tvFullName.setText(perAddrEntity.getPerFullName());
			}
			// The word card uses the social portrait field.
			String strPhoto = UIControlUtil.getImgBitmap(1, perAddrEntity.getPer_portrait_social(), perAddrEntity.getPerSex(), getResources(), mContext);
			imageLoader.displayImage(strPhoto, imgphoto, options);

			if (!TextUtils.isEmpty(socEntity.getPerContactPurpose())) {
				tv_comp_name.setText(socEntity.getPerContactPurpose());
			}
			// Rows without a value are set GONE, so the column closes up instead of leaving blank
			// lines.
			if (!TextUtils.isEmpty(socEntity.getPerEnneagram())) {
				tvPalyHobby.setText("九型：" + socEntity.getPerEnneagram());
			} else {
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
			
			// Same hobby join and cleanup as in loadLifeCardInfo.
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
			// Field rows and experience blocks for card type 3.
			loadBusinessItems(3);
		} catch (Exception e) {}
	}
	
	// 自由化名片
	private void loadCustomCard() {
		try {
			// Same create-once pattern; the editor opens with type 4 and request 10.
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
			// Assigns the absCusTit field, which configChange pads and lays out again.
			absCusTit = new AbsoluteLayout(mContext);
			absCusTit.setPadding(M, M, M, M);
			linearLayoutCustom.addView(absCusTit);
			
			RoundImageView imgphoto = cssWit.RoundImg(absCusTit, M*6, M*6, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER);
			// The tag "M*6" is matched literally by configChange, which resizes this image to M*6
			// square.
			imgphoto.setTag("M*6");
			// Uses the main portrait field, as the business card does.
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
			// Unit and department appear only when the custom-card JSON is non-empty and contains
			// per_unit_name.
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
			// Field rows and experience blocks for card type 4.
			loadBusinessItems(4);
		} catch (Exception e) {}
	}
	
	// 显示当前页名片
	private void setCardsVisible() {
		// Shows arrCardViews[indexCardType] and hides the rest, so indexCardType 2 leaves only the
		// word card visible.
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
		// The tag is the field key and the text holds label and value together; configChange
		// resizes these rows through their "abs" parent rather than by tag.
		layout.setTag(tag);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, cssWit.H);
		layout.setLayoutParams(params);
		// Translucent black row behind light text.
		layout.setBackgroundColor(Color.parseColor("#30000000"));
		TextView textview = cssWit.textW(layout, 0, cssWit.H, cssWit.F4, "#eeeeee", M, 0, M, 0, 19, 1);
		textview.setText(value);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}

	//接收=====================================================

	private void createLayoutSend(){
		// The header must exist before the list, because addHeaderView is called with it below.
		loadLayoutSendHand();

		listViewCol = new SlideCutListView(mContext);
		LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(
				cssWit.CW, LinearLayout.LayoutParams.FILL_PARENT);
		listViewCol.setLayoutParams(paramListView);
		// Header and footer are added before setAdapter, which older Android versions require for
		// ListView; the header shifts data positions by one.
		listViewCol.addHeaderView(linLayoutGetCardHand, null, true);
		linLayoutGetCardBody.addView(listViewCol);
	
		listViewCol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try{
					// Inbox mode opens the card; history mode toggles selection for the batch
					// tools.
					if(blIsCollect) {
							indexCard=position-1;
							if (gson == null)
								gson = new Gson();
							int perId=-1;
							// Card text is stored Base64-encoded; position - 1 skips the header.
							strJsonCard = StringUtils.base64ToString(arrList.get(position - 1).getCard_content_json());

							JSONObject jsonObj = new JSONObject(strJsonCard);
                       //判断名片是否已经存在
							if(strJsonCard.contains("user_phone")) {
								// A card whose contact phone already exists locally opens
								// MergeActivity with request 9, passing the local row and the new
								// data; a result code of 1 then removes the card.
								JSONObject jsonPer = new JSONObject(jsonObj.getString("per_addr_list"));
								if(!TextUtils.isEmpty(jsonPer.getString("user_phone"))) {
									TPerAddrListEntity entity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)
											.where("user_phone", "=", jsonPer.getString("user_phone")));
									if (entity != null) {
										perId=entity.getId();
										if (perId != -1) {
											Intent t = new Intent(mContext, MergeActivity.class);
											t.putExtra("isshare", true);
											t.putExtra("jsonMain", gson.toJson(entity));
											t.putExtra("jsonNew", jsonPer.toString());
											if (jsonObj.has("card_type"))
												t.putExtra("cardType", jsonObj.getInt("card_type"));
											startActivityForResult(t, 9);
										}
									}
								}
							}

						//=====================================================
						if(perId==-1) {
							// Otherwise the card opens in NewCardActivity as a new contact under
							// request 8; nid and index identify the inbox row, and the result
							// moves it to history.
							Intent t = new Intent(mContext, NewCardActivity.class);
							t.putExtra("isMyself", 2);
							t.putExtra("nid", arrList.get(position - 1).getId());//因为第1个为头部，所以要减去1
							t.putExtra("index", position - 1);
							t.putExtra("json", StringUtils.base64ToString(arrList.get(position - 1).getCard_content_json()));
							startActivityForResult(t, 8);
						}
					}else {
						// Selection lives on the entity as isSelected and, by phone, in
						// arrCheckId; clickNum follows both.
						if(arrListHistory.get(position-1).getIsSelected()==0) {
							arrListHistory.get(position-1).setIsSelected(1);
							arrCheckId.add(arrListHistory.get(position-1).getUser_phone());
							clickNum++;//改变点击次数
						} else {
							arrListHistory.get(position-1).setIsSelected(0);
							arrCheckId.remove(arrListHistory.get(position - 1).getUser_phone());
							clickNum--;//改变点击次数
						}
						cardHistoryAdapter.notifyDataSetChanged();
						// Shows the selection bar and refreshes its count.
						createMoreClickTool();
					}

	       		} catch(Exception e){
				}
			}
		});

		//获取当前listView的尾布局
		listViewCol.addFooterView(createFootListView(), null, false);
		// Type 2 tells MySlideListener these rows are received cards.
		listViewCol.setRemoveListener(new MySlideListener(2));//2为已收名片项
		// Loads both lists from the database; the inbox adapter is attached now and the history
		// adapter waits for the tab switch.
		getSendCardAdapter();
		listViewCol.setAdapter(cardAdapter);
		getSendHistoryAdapter();
	}

	private void loadLayoutSendHand() {
		// Vertical header: the absolute block with buttons, cipher input and history list, then
		// the tab bar.
		linLayoutGetCardHand = new LinearLayout(mContext);//头部布局
		linLayoutGetCardHand.setOrientation(LinearLayout.VERTICAL);

		absLayoutSend=new AbsoluteLayout(mContext);
		absLayoutSend.setPadding(M,M,M,M);
		linLayoutGetCardHand.addView(absLayoutSend);
		listSendCardTit=new ArrayList<>();
		TextView tvMsg= cssWit.textF(absLayoutSend, cssWit.A11, M * 2, cssWit.F4, "#FFFFFF", 0, 0, 0, 0, 3);
		tvMsg.setText("请选择要交换的名片类型");
		tvMsg.setTag("A11");

		String[] strCardType={"商务版","生活版","社交版","自定义"};
		String[] strCardTypeColor={"#FFCCAA","#FFBBBB","#CCBBFF","#ADD8E6"};

		// Button i sets cipCardType to i, choosing the card sent when joining a cipher.
		for(int i=0;i<strCardType.length;i++){
			TextView tvBusiness=cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,strCardTypeColor[i],0,0,0,0);
			tvBusiness.setTag("A41");
			tvBusiness.setText(strCardType[i]);
			listSendCardTit.add(tvBusiness);
			tvBusiness.setOnClickListener(new OnSendCardTitClick(i));
		}
		// Help type 2 is shown once; the preference flag is cleared right after.
		if(spUtil.getHelpSend()) {
			loadHelpView(2);
			spUtil.setHelpSend(false);
		}

		// Highlights the first type button.
		setListSendCardTitVisable(0);
		final TextView tvValidCode = cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,"#999999",0,0,0,0);
		tvValidCode.setTextColor(Color.parseColor("#EBEBEB"));
		tvValidCode.setTag("A41");
		tvValidCode.setText("收起列表");

		// Toggles the cipher list; expanding shows it only if the history has rows.
		tvValidCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(!blCipherShour){
						blCipherShour=true;
						listViewCipher.setVisibility(View.GONE);
						tvValidCode.setText("展开列表");
					} else {
						blCipherShour=false;
						if(arrListHis!=null&&arrListHis.size()>0){
							listViewCipher.setVisibility(View.VISIBLE);
						}
						tvValidCode.setText("收起列表");
					}
					// Lays the block out again after the list changes visibility, since it sits in
					// the same absolute layout.
					divAbso.divlayout(absLayoutSend,M,M,cssWit.CW);
				} catch (Exception ex){}
			}
		});

		etCipherSend =new DelEditText(mContext,cssWit.A21,cssWit.H,"输入暗号口令",0);
		// Digits only; the length filter below caps the code at eight characters.
		etCipherSend.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		etCipherSend.setTag("A21");
		etCipherSend.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		absLayoutSend.addView(etCipherSend);

		TextView tvSend =cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,"#FF9900",0,0,0,0);
		tvSend.setTag("A41");
		tvSend.setText("提交");
		tvSend.setOnClickListener(new OnClickJoinListen());

		listViewCipher=new SlideCutListView(mContext);
		listViewCipher.setDivider(null);
		// The divider drawable is removed and its height only spaces the rows.
		listViewCipher.setDividerHeight(M);

		loadCipherAdapter();
		listViewCipher.setAdapter(cipherHisAdapter);
		listViewCipher.setRemoveListener(new MySlideListener(1));//1表示暗号项
		absLayoutSend.addView(listViewCipher);

		listViewCipher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Remembered so the result of request 12 can update this row's refTime.
				cipHisIndex=position;
				TCipherEntity entity = arrListHis.get(position);
				Intent tt = new Intent(mContext, CipherActivity.class);
				tt.putExtra("strCipher", entity.gettCipher());
				tt.putExtra("strPwd", entity.gettPwd());
				tt.putExtra("refTime",entity.getGuid());
				boolean blIswork=CommonUtils.isNetworkAvailable(mContext);
				// blWeb is true only while the cipher's end time has not passed and the network is
				// up; CipherActivity receives it as an extra.
				int compareResult=TimeUtil.getCompareDate(entity.gettOverTime(),TimeUtil.getDateTimeNow());
				if (compareResult>=0 && blIswork) {
					tt.putExtra("blWeb", true);
				} else {
					tt.putExtra("blWeb", false);
				}
				startActivityForResult(tt, 12);
			}
		});

		// An empty history hides the list.
		if(arrListHis==null||arrListHis.size()==0){
			listViewCipher.setVisibility(View.GONE);
		}
		divAbso.divlayout(absLayoutSend,M,M,cssWit.CW);

		// Tab bar at the bottom of the header, coloured from spUtil.getColorBg.
		linLayoutSendCardTit=cssWit.listA(linLayoutGetCardHand,cssWit.CW,cssWit.H,0);
		linLayoutSendCardTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));

		tvLatelyGetTit = cssWit.BTN(linLayoutSendCardTit,cssWit.CW/2,cssWit.H,cssWit.F4,"#00000000",0,0,0,0);
		// Switches to history: highlights this tab, puts the history adapter on the list and hides
		// the refresh hint.
		tvLatelyGetTit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(blIsCollect){
					blIsCollect=false;
					tvLatelyGetTit.setBackgroundColor(Color.parseColor("#80eeeeee"));
					tvSendTit.setBackgroundColor(Color.parseColor("#00000000"));
					listViewCol.setAdapter(cardHistoryAdapter);
					imgViewFoot.setImageResource(R.drawable.help_c21);
					tvFoot.setVisibility(View.GONE);

					// Brings back the selection bar when items are still selected from an earlier
					// visit.
					if(horScrollTool!=null){
						if(clickNum>0) {
							horScrollTool.setVisibility(View.VISIBLE);
							linlayListItemTool.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		tvSendTit = cssWit.BTN(linLayoutSendCardTit,cssWit.CW/2,cssWit.H,cssWit.F4,"#80eeeeee",0,0,0,0);
		// Switches to the inbox; every tap, even on the tab already open, fetches new cards when
		// online, as the footer hint says.
		tvSendTit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blIsCollect){
					blIsCollect=true;
					tvSendTit.setBackgroundColor(Color.parseColor("#80eeeeee"));
					tvLatelyGetTit.setBackgroundColor(Color.parseColor("#00000000"));
					listViewCol.setAdapter(cardAdapter);
					imgViewFoot.setImageResource(R.drawable.help_c22);
					tvFoot.setVisibility(View.VISIBLE);
					if(horScrollTool!=null&&horScrollTool.getVisibility()==View.VISIBLE){
						horScrollTool.setVisibility(View.GONE);
						linlayListItemTool.setVisibility(View.VISIBLE);
					}
				}
				if(CommonUtils.isNetworkAvailable(mContext)) {
					getCardListInfo();
				}
			}
		});
	}

	private void loadCipherAdapter(){
		try{
			// The first call loads the history with t_over_time and the descending flag and
			// creates the adapter; later calls only notify it.
			if(arrListHis==null){
				arrListHis = dbUtils.findAll(Selector.from(TCipherEntity.class).orderBy("t_over_time",true));
				if(arrListHis==null){
					arrListHis=new ArrayList<>();
				}
				cipherHisAdapter=new CipherHistoryAdapter(mContext,arrListHis);
				listViewCipher.setAdapter(cipherHisAdapter);
			} else {
				cipherHisAdapter.notifyDataSetChanged();
			}
			// Explicit height for a list nested in another list: M*5 per row minus M, so three
			// rows give M*14.
			LinearLayout.LayoutParams paramL=new LinearLayout.LayoutParams(cssWit.A11,M*5*arrListHis.size()-M);
			listViewCipher.setLayoutParams(paramL);
		} catch(Exception e){}
	}

	private void setListSendCardTitVisable(int index){
		// The chosen button turns red and the others white.
		for(int i=0;i<listSendCardTit.size();i++){
			if(i==index){
				((TextView)listSendCardTit.get(i)).setTextColor(Color.parseColor("#FF5555"));
			} else{
				((TextView)listSendCardTit.get(i)).setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
	}

	private void createQRCodeViews(){
		try{
			// Built once, on the first tap of toolbar item 2 (blLoadQr).
			absLayoutQR=new AbsoluteLayout(mContext);
			absLayoutQR.setPadding(M,M,M,M);
			linLayoutQRBody.addView(absLayoutQR);

			listQRTit=new ArrayList<>();
			TextView tvMsg= cssWit.textF(absLayoutQR, cssWit.A11, M * 2, cssWit.F4, "#FFFFFF", 0, 0, 0, 0, 3);
			tvMsg.setText("点击切换要生成二维码的名片类型");
			tvMsg.setTag("A11");

			String[] strCardType={"商务版","生活版","社交版","自定义"};
			String[] strCardTypeColor={"#FFCCAA","#FFBBBB","#CCBBFF","#ADD8E6"};

			for(int i=0;i<strCardType.length;i++){
				TextView tvBusiness=cssWit.BTN(absLayoutQR,cssWit.A41,cssWit.H,cssWit.F4,strCardTypeColor[i],0,0,0,0);
				tvBusiness.setTag("A41");
				tvBusiness.setText(strCardType[i]);
				listQRTit.add(tvBusiness);
				tvBusiness.setOnClickListener(new OnQRTitClick(i));
			}
			setListQRTitVisable(0);
			LinearLayout linLayImg=cssWit.listA(absLayoutQR,cssWit.A11,M*34,1);//整体纵向并居中
			linLayImg.setTag("A11M30");
			linLayImg.setGravity(Gravity.CENTER);
			// A 25M square, the same size setQrImg builds the bitmap at.
			imageQR=cssWit.IMG(linLayImg,M*25,M*25,0,0,0,0,ImageView.ScaleType.FIT_XY);
			imageQR.setTag("imgQr");
			setQrImg();

			TextView tvSS =cssWit.BTN(linLayImg,M*28,cssWit.H,cssWit.F4,"#FF6501",0,M*5,0,0);
			tvSS.setTag("sys");
			tvSS.setText("单击扫描他人名片二维码");
			tvSS.setTextColor(Color.parseColor("#000000"));
			tvSS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastClick()) {
						if(CommonUtils.isNetworkAvailable(mContext)) {
							// Image caches are cleared before scanning; the scan result arrives as
							// request 4.
							imageLoader.clearMemoryCache();
							imageLoader.clearDiskCache();
							Intent t = new Intent(mContext,CaptureActivity.class);
							startActivityForResult(t, 4);
						} else
							ShowToast("您处于离线状态，无法使用本功能");
					}
				}
			});
			tvSS.setBackgroundResource(R.drawable.bg_style_rideo);
			// bg_style_rideo must be a shape drawable for this cast; otherwise the exception ends
			// this method through the catch.
			GradientDrawable mGrad = (GradientDrawable)tvSS.getBackground();
			mGrad.setColor(Color.parseColor("#FF6501"));

			divAbso.divlayout(absLayoutQR,M,M,cssWit.CW);
		}catch(Exception e){}
	}

	/**
	 * Each card type's QR bitmap is built once and cached in its own field. The payload is Base64
	 * of JSON with telrovan, userguid and cardclass, where cardclass = indexQR + 1. For example,
	 * type 2 gives cardclass 3.
	 */
	private void setQrImg(){
		try{
			if(imageQR!=null){
				JSONObject obj=new JSONObject();
				obj.put("telrovan","true");
				obj.put("userguid",spUtil.getGuid());
				// The logo is decoded once and stamped on all four QR codes.
				if(bitmapLog==null)
					bitmapLog=BitmapFactory.decodeResource(getResources(),R.drawable.img_logo);
				// Each branch builds its bitmap only while its field is null, so later switches
				// reuse it without encoding again.
				if(indexQR==0){
					if(bitmapBuss==null){
						obj.put("cardclass",1);
						Bitmap bitmap=ImageUtils.createQRImage(StringUtils.stringToBase64(obj.toString()), M * 25, M * 25);
						bitmapBuss = ImageUtils.addLogo(bitmap, bitmapLog);
					}
					imageQR.setImageBitmap(bitmapBuss);
				} else if(indexQR==1){
					if(bitmapLife==null){
						obj.put("cardclass",2);
						Bitmap bitmap=ImageUtils.createQRImage(StringUtils.stringToBase64(obj.toString()), M * 25, M * 25);
						bitmapLife = ImageUtils.addLogo(bitmap, bitmapLog);

					}
					imageQR.setImageBitmap(bitmapLife);
				} else if(indexQR==2){
					if(bitmapWord==null){
						obj.put("cardclass",3);
						Bitmap bitmap=ImageUtils.createQRImage(StringUtils.stringToBase64(obj.toString()), M * 25, M * 25);
						bitmapWord = ImageUtils.addLogo(bitmap, bitmapLog);
					}
					imageQR.setImageBitmap(bitmapWord);
				} else if(indexQR==3){
					if(bitmapCustom==null){
						obj.put("cardclass",4);
						Bitmap bitmap=ImageUtils.createQRImage(StringUtils.stringToBase64(obj.toString()), M * 25, M * 25);
						bitmapCustom = ImageUtils.addLogo(bitmap, bitmapLog);
					}
					imageQR.setImageBitmap(bitmapCustom);
				}
			}
		} catch(Exception e){}
	}
	//==============================

	private void setListQRTitVisable(int index) {
		for (int i = 0; i < listQRTit.size(); i++) {
			if (i == index) {
				((TextView) listQRTit.get(i)).setTextColor(Color
						.parseColor("#FF5555"));
			} else {
				((TextView) listQRTit.get(i)).setTextColor(Color
						.parseColor("#FFFFFF"));
			}
		}
	}

	// 删除名片
	private void removeCard() {
		// 当前是否选择待收名片列表
		try {
			// blIsCollect picks the list, and indexCard must point at the row in that list.
			int id = 0;
			if (blIsCollect) {
				id = arrList.get(indexCard).getId();
				arrList.remove(indexCard);
				cardAdapter.notifyDataSetChanged();
				tvSendTit.setText("待收名片(" + arrList.size() + ")");
			} else {
				id = arrListHistory.get(indexCard).getId();
				String userPhone = arrListHistory.get(indexCard).getUser_phone();
				arrListHistory.remove(indexCard);
				cardHistoryAdapter.notifyDataSetChanged();
				tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
				// Keeps the selection in step when a history row goes away.
				if (arrCheckId != null && arrCheckId.size() > 0) {
					arrCheckId.remove(userPhone);
					clickNum--;
					tvClickNum.setText("" + clickNum);
				}
			}
			// The database row is deleted by id after the list update; failures are only printed.
			dbUtils.delete(TSendCardEntity.class,
					WhereBuilder.b("id", "=", id));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 保存名片
	private void saveCard(int perid) {
		try {
			TSendCardEntity entity = new TSendCardEntity();
			// t_type 0 moves the row from the inbox query to the history query.
			entity.setType(0);
			entity.setUpdate_date(TimeUtil.getDateTimeNow());
			entity.setPer_addr_list_id(perid);
			// Only t_type, t_update_date and per_addr_list_id are written; the row is read from
			// arrList before it is removed below.
			dbUtils.update(entity,
					WhereBuilder.b("id", "=", arrList.get(indexCard).getId()),
					"t_type", "t_update_date", "per_addr_list_id");
			TSendCardEntity sendEntity = arrList.get(indexCard);
			sendEntity.setPer_addr_list_id(perid);
			sendEntity.setType(0);
			// The same entity object moves to the front of history.
			arrListHistory.add(0, sendEntity);
			arrList.remove(indexCard);
		} catch (Exception ex) {
		}
	}

	private String downPhoto(String strName) {
		// Returns the file name at once; the download finishes later, so the file may not exist
		// yet when the name is stored.
		String strReturn = "";
		try {
			if (!TextUtils.isEmpty(strName)) {
				// Files go to a folder named by the user guid under witcontact on external
				// storage, created when missing.
				String strPath = Environment.getExternalStorageDirectory()
						+ "/witcontact/" + spUtil.getGuid();
				File dir = new File(strPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Only values containing "/" are downloaded, and "a/b/p.jpg" is saved as p.jpg; a
				// bare name returns "".
				if (strName.contains("/")) {
					// 下载图片
					String fileName = strName.substring(
							strName.lastIndexOf("/") + 1, strName.length());
					strReturn = fileName;
					String downFilePath = strPath + "/" + fileName;
					HttpUtils utils = new HttpUtils();
					utils.download(strName, downFilePath,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									System.out.println("成功");
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									System.out.println("失败" + msg);
								}
							});

				}
			}
		} catch (Exception ex) {

		}
		return strReturn;
	}

	// 获取(接收)名片信息
	private void getCardListInfo() {
		// blIsGetingCards blocks a second fetch; message 6 or the failure paths clear it.
		if (!blIsGetingCards) {
			blIsGetingCards = true;
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			loadDialog.show();
			loadDialog.setContent("正在获取");
			loadDialog.setProgBarGone();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			params.addQueryStringParameter("targetuserphone",
					spUtil.getLoginUser());
			// Only cards sent after spUtil.getRecCardDate are returned, in one page of up to 1000.
			params.addQueryStringParameter("senddatetime",
					spUtil.getRecCardDate());
			params.addQueryStringParameter("page", "1");
			params.addQueryStringParameter("pagesize", "1000");
			HttpUtils http = new HttpUtils(8000);
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
					+ "sendcard/query.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {
							// Parsing, database writes and photo downloads run on a worker thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonResult = new JSONObject(
												responseInfo.result);
										// 获取成功
										if (jsonResult.getInt("result") >= 0) {
											//获取服务器时间
											HttpUtils httpreTime = new HttpUtils(
													8000);
											// Asks the server for its time and stores it as the
											// next cutoff; this runs alongside the parsing below
											// and does not wait for it.
											httpreTime
													.send(HttpRequest.HttpMethod.POST,
															UIControlUtil.webUrl
																	+ "var/getservertime.do",
															new RequestCallBack<String>() {
															
															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
																try{
																JSONObject objTime = new JSONObject(responseInfo.result);
																if (objTime.getInt("result")>=0)
																{
																	spUtil.setRecCardDate(objTime.getString("datetime"));
																}
																}catch(Exception ex){
																}
														
															}
															
															@Override
															public void onFailure(
																	HttpException error, String msg) {
															}
								
														});
											JSONArray jsonArrayCard = jsonResult
													.getJSONArray("list");
											// An empty list ends with the up-to-date toast and
											// clears the flag here, since message 6 is not sent on
											// that path.
											if (jsonArrayCard != null
													&& jsonArrayCard.length() > 0) {

												// Cards are gathered in this local list and merged into the
												// shown list on the UI thread by message 6.
												List<TSendCardEntity> arrNewCards = new ArrayList<TSendCardEntity>();
												for (int i = 0; i < jsonArrayCard
														.length(); i++) {
													// Each card has its own try, so one malformed card
													// is skipped and the rest are kept.
													try {
														JSONObject jsonCard = jsonArrayCard
																.getJSONObject(i);
														String card_json = jsonCard
																.getString("card_content_json");
														JSONObject jsonItem = new JSONObject(
																StringUtils
																		.base64ToString(card_json));
														JSONObject jsonAddr = new JSONObject(
																jsonItem.getString("per_addr_list"));
														String strJsonAddr = jsonAddr
																.toString();
														TSendCardEntity entity = new TSendCardEntity();
														// The second list line is chosen by card_type: 1
														// unit name, 2 motto, 3 contact purpose, 4 motto.
														// Types 2 and 3 also copy the life or social
														// portrait into per_portrait for the download below.
														if (jsonItem.toString()
																.contains(
																		"card_type")) { // 按名片类型(card_type)补充单位名称
															int cardType = jsonItem
																	.getInt("card_type");
															if (cardType == 1) {
																if (strJsonAddr
																		.contains("per_unit_name")) {
																	entity.settUnitName(jsonAddr
																			.getString("per_unit_name"));																	
																}																
															} else if (cardType == 2) {
																// These puts change only jsonAddr; the stored
																// card_content_json keeps the original text.
																jsonAddr.put(
																		"per_portrait",
																		jsonAddr.getString("per_portrait_life"));																
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_motto"));																	
																}
															} else if(cardType == 3) {
																jsonAddr.put(
																		"per_portrait",
																		jsonAddr.getString("per_portrait_social"));
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_contact_purpose")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_contact_purpose"));																	
																}
															}else if(cardType == 4) {
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	entity.settUnitName(jsonSoc
																			.getString("per_motto"));																	
																}
															}
															
														} else {
															// Cards without card_type use the unit name when
															// present and non-empty; else, when the contact text
															// mentions per_social_infor, the motto, or the
															// contact purpose when the motto is empty.
															if (strJsonAddr
																	.contains("per_unit_name")
																	&& !jsonAddr
																			.getString(
																					"per_unit_name")
																			.equals("")) {
																entity.settUnitName(jsonAddr
																		.getString("per_unit_name"));
															}else if (strJsonAddr
																	.contains("per_social_infor")) {	//无名片类型时，用个人生活信息补充单位名称
																JSONObject jsonSoc = new JSONObject(
																		jsonItem.getString("per_social_infor"));
																String strJsonSco = jsonSoc
																		.toString();
																if (strJsonSco
																		.contains("per_motto")) {
																	if (jsonSoc
																			.getString("per_motto")
																			.equals(""))//座右铭可能为空
																	{
																		if (strJsonSco
																				.contains("per_contact_purpose")) {
																			entity.settUnitName(jsonSoc
																					.getString("per_contact_purpose"));																																	
																		}
																	}else
																	{
																		entity.settUnitName(jsonSoc
																				.getString("per_motto"));																	
																	}
																}
															}															
														}
														
														// The name is the full name when non-empty, else the
														// nickname.
														if (strJsonAddr
																.contains("per_full_name")
																&& !jsonAddr
																		.getString(
																				"per_full_name")
																		.equals("")) {
															entity.settName(jsonAddr
																	.getString("per_full_name"));
														} else if (strJsonAddr
																.contains("per_nick_name")) {
															entity.settName(jsonAddr
																	.getString("per_nick_name"));
														}
														
														if (strJsonAddr
																.contains("user_phone")) {
															entity.settTel(jsonAddr
																	.getString("user_phone"));
														}
														// 标识是否回赠数据
														if (jsonItem.toString()
																.contains(
																		"isCallBack")) {
															// Checks run on the whole card text: "isCallBack"
															// gives type 1 with card_type 1, "shareName" gives
															// type 2 with the sharer's name in tPost, anything
															// else type 1 with card_type 0. Types 1 and 2 both
															// pass the inbox query.
															entity.setType(1);
															entity.setCard_type(1);
														} else if (jsonItem.toString()
																.contains(
																		"shareName")) {
															entity.setType(2);
															entity.settPost(jsonItem.getString("shareName"));
															
														} else {
															entity.setType(1);
															entity.setCard_type(0);
														}

														// Photo field priority: per_portrait, then
														// per_portrait_life, then per_portrait_social; only
														// the file name is stored.
														String strPhoto = "";
														if (jsonAddr.has("per_portrait"))
														{
														strPhoto = downPhoto(jsonAddr.getString("per_portrait"));
														}else if (jsonAddr.has("per_portrait_life")){
															strPhoto = downPhoto(jsonAddr.getString("per_portrait_life"));
														}else if (jsonAddr.has("per_portrait_social")){
															strPhoto = downPhoto(jsonAddr.getString("per_portrait_social"));
														}
														
														entity.settPhoto(strPhoto);
														// The unit logo is downloaded for later display, but
														// its name is not stored on the entity.
														if(strJsonAddr.contains("per_unit_log"))
														{
															downPhoto(jsonAddr
																.getString("per_unit_log"));
														}														
														entity.setUser_guid(spUtil
																.getGuid());
														// 增加json值
														entity.setCard_content_json(card_json);
														entity.setUpdate_date(TimeUtil
																.getDateTimeNow());
														// getString throws when the contact has no
														// user_phone, which skips this card through the
														// per-card catch.
														entity.setUser_phone(jsonAddr
																.getString("user_phone"));
														// saveBindingId writes the generated id into the
														// entity, so the row can be found by id later.
														dbUtils.saveBindingId(entity);
														arrNewCards.add(0, entity);																																					
													} catch (Exception e) {
													}
												}
												// Hands the new cards to the UI thread, which merges
												// them and clears blIsGetingCards.
												mHandler.obtainMessage(6, arrNewCards).sendToTarget();
											} else {
												mHandler.obtainMessage(5,
														"已为最新").sendToTarget();
												blIsGetingCards = false;
											}
										}
									} catch (Exception ex) {
										mHandler.obtainMessage(5, "已为最新")
												.sendToTarget();
										blIsGetingCards = false;
									}
								}
							}).start();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The flag and dialog are reset so the tab can be tapped again after a
							// failure.
							if (msg.toUpperCase().contains("TIMEOUT")) {
								ShowToast("网速太慢，请稍后再试");
							} else if (msg.toUpperCase().contains("APACHE")) {
								ShowToast("网络异常,请检查网络");
							}
							else
							{
							ShowToast("刷新失败");
							}
							loadDialog.dismiss();
							blIsGetingCards = false;
						}
					});
		} else {
			// 获取中。。。
			loadDialog.show();
		}
	}

	private void getSendCardAdapter() {
		try {
			// Inbox rows: every t_type except 0, which is history, and 3, newest id first.
			arrList = dbUtils.findAll(Selector.from(TSendCardEntity.class)
					.where("t_type", "<>", 0).and("t_type", "<>", 3)
					.orderBy("id", true));
			if (arrList == null) {
				arrList = new ArrayList<TSendCardEntity>();
			}
			tvSendTit.setText("待收名片(" + arrList.size() + ")");
			// No adapter is made for an empty inbox; message 6 creates one when cards arrive.
			if (arrList.size() > 0) {
				cardAdapter = new WaitCardAdapter(mContext, arrList,
						loadDialog);
			}
		} catch (Exception ex) {
		}
	}

	private void getSendHistoryAdapter() {
		try {
			// History rows have t_type 0, newest id first; the adapter is always created so the
			// tab switch has one to set.
			arrListHistory = dbUtils.findAll(Selector
					.from(TSendCardEntity.class).where("t_type", "=", 0)
					.orderBy("id", true));
			if (arrListHistory == null) {
				arrListHistory = new ArrayList<TSendCardEntity>();
			}
			tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");

			cardHistoryAdapter = new WaitCardAdapter(mContext, arrListHistory,
					loadDialog);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public AbsoluteLayout createFootListView() {
		// Footer with a centred hint image and text; the image changes with the tab.
		AbsoluteLayout abslaySearch = new AbsoluteLayout(mContext);
		LinearLayout lin = cssWit.listA(abslaySearch, -1, -2, 1);
		lin.setPadding(M, M, M, M);
		lin.setGravity(Gravity.CENTER);
		lin.setBackgroundColor(Color.parseColor("#CCCCCC"));
		imgViewFoot = cssWit.IMG(lin, -2, M * 4, 0, 0, 0, 0);
		imgViewFoot.setImageResource(R.drawable.help_ccc);
		tvFoot = cssWit.textF(lin, -2, -2, cssWit.F3, "#999999", 0,
				M * 2, 0, 0, Gravity.CENTER);
		tvFoot.setText("单击标签刷新数据");
		return abslaySearch;
	}

	// 创建同步信息布局
	private void createSysWebLayout() {
		absLayoutSysWeb = new AbsoluteLayout(mContext);
		linLayoutSysWebBody.addView(absLayoutSysWeb);
		absLayoutSysWeb.setPadding(M, M, M, M);
		linLayoutSysWebBody.setVisibility(View.GONE);
		// The button index is the type passed to addSysViewItem: 0 import phone contacts, 1 copy
		// to phone contacts, 2 overwrite local from cloud, 3 overwrite cloud from local, 4 add
		// from cloud, 5 add to cloud, 6 two-way add.
		String[] values = { "导入手机通讯录", "同步到手机通讯录", "云端向下覆盖", "向上覆盖云端", "云端向下添加", "向云端添加", "上下互增" };
		String[] colors = { "#993200", "#993200", "#FF6600", "#FF6600",
				"#FFDD76", "#FFDD76", "#99EFFF" };
		for (int i = 0; i < colors.length; i++) {
			addSysViewItem(values[i], colors[i], i);
		}

		cssWit.textF(absLayoutSysWeb, -2, -2, cssWit.F3, "#999999", 0, 0, 0, 0,
				3)
				.setText(
						"        请及时将信息同步到云端做备份，让您的其它设备也能使用最新的信息，或用于恢复信息");
		divAbso.divlayout(absLayoutSysWeb, M, M, cssWit.CW);

	}

	// 登陆系统以获取id
	private void loginForWeb() {
		RequestParams params = new RequestParams();
		// Logs in again with the stored phone and password to learn the server ids of the user's
		// own records.
		params.addQueryStringParameter("userphone", spUtil.getLoginUser());
		params.addBodyParameter("userpassword", spUtil.getUserPwd());
		HttpUtils http = new HttpUtils(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
				+ "user/login.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {

				// Stored on a worker thread because it reads and writes the main database.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int resultCode = obj.getInt("result");
							if (resultCode >= 0) {

								// The ids saved here are the ones synCards sends when it updates
								// the own card, and sysCards reads the card ids from the same kind
								// of record.
								TUserInforEntity userEntity = dbMainUtils.findFirst(Selector.from(
										TUserInforEntity.class).where(
										"user_guid", "=", spUtil.getGuid()));
								userEntity.setPer_addr_id(obj
										.getInt("peraddrid"));
								userEntity.setPer_privacy_id(obj
										.getInt("perprivacyid"));
								userEntity.setPer_consume_id(obj
										.getInt("perconsumeid"));
								
								userEntity.setPer_social_infor_id(obj
										.getInt("persocialinforid"));
								userEntity.setPer_expeducation_id(obj
										.getInt("perexpeducationid"));
								userEntity.setPer_expjob_id(obj
										.getInt("perexpjobid"));
								userEntity.setPer_expother_id(obj
										.getInt("perexpotherid"));

								dbMainUtils.saveOrUpdate(userEntity);
							}
						} catch (Exception ex) {
						}
					}
				}).start();

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	private void batchAddContact(List<TPerAddrListEntity> list) throws RemoteException, OperationApplicationException { 
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(); 
        // Counts every row, skipped or not, so the progress value tracks the position in the list.
        int index = 0;
        for (TPerAddrListEntity contact: list) {
        	
        	index=index+1;
        	if (contact.getPerPrivate()==1)//隐私名片，不导入手机通讯录
        		continue;
        	
        	mHandler.obtainMessage(3, index).sendToTarget();
    		
        	
            // For the second contact ops.size() is 3, so its name and phone rows point back at
            // operation 3; each contact adds exactly three operations.
            int rawContactInsertIndex = ops.size();//后续数据行通过该索引关联到新建的联系人
            // A null account type and name keep the contact on the device without any sync
            // account.
            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.RawContacts.CONTENT_URI) 
                    .withValue(RawContacts.ACCOUNT_TYPE, null) 
                    .withValue(RawContacts.ACCOUNT_NAME, null) 
                    .withYieldAllowed(true).build()); 

            // The back-reference fills RAW_CONTACT_ID with the id the insert above produces inside
            // the same batch.
            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.Data.CONTENT_URI) 
                    .withValueBackReference( 
                            ContactsContract.Data.RAW_CONTACT_ID, 
                            rawContactInsertIndex) 
                    .withValue(ContactsContract.Data.MIMETYPE, 
                            StructuredName.CONTENT_ITEM_TYPE) 
                    .withValue(StructuredName.DISPLAY_NAME, contact.getPerFullName()) 
                    .withYieldAllowed(true).build()); 

            // "0" is the no-number marker and is written as an empty number.
            ops.add(ContentProviderOperation.newInsert( 
                    ContactsContract.Data.CONTENT_URI) 
                    .withValueBackReference( 
                            ContactsContract.Data.RAW_CONTACT_ID, 
                            rawContactInsertIndex) 
                    .withValue(ContactsContract.Data.MIMETYPE, 
                            Phone.CONTENT_ITEM_TYPE) 
                    .withValue(Phone.NUMBER, contact.getUserphone().equals("0")?"":contact.getUserphone()) 
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .withValue(Data.DATA3, "")
                    .withYieldAllowed(true).build()); 
        } 
        if (ops != null) 
        { 
            // One applyBatch call inserts every contact together; the results are only logged.
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch( 
                    ContactsContract.AUTHORITY, ops); 
            if (results != null) 
            { 
                for (ContentProviderResult result : results) 
                    Log.e("URI:"+result.uri,"count:"+result.count); //输出批量操作结果
            } 
        } 
    } 

	private void addSysViewItem(String value, String strcolor, final int type) {
		int w;
		String strTag;
		// Types 0 to 5 use width A21 and the last button A11; the tag carries the same name for
		// configChange.
		if (type < 6) {
			w = cssWit.A21;
			strTag = "A21";
		} else {
			w = cssWit.A11;
			strTag = "A11";
		}
		TextView tv = cssWit.BTN(absLayoutSysWeb, w, cssWit.H, cssWit.F4,
				strcolor, 0, 0, 0, 0);
		tv.setTag(strTag);
		tv.setText(value);
		// White text on the four darker buttons, black on the rest.
		if (type < 4) {
			tv.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tv.setTextColor(Color.parseColor("#000000"));
		}
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastClick()) {
					// 双击事件

				} else {
					// 单击事件
					if (type != 0 && !CommonUtils.isNetworkAvailable(mContext)) {
						// Every action except the local import needs a network.
						ShowToast("您处于离线状态，无法使用本功能");
					} else if (type == 0) {
						// 导出
						if (spUtil
								.getAdministrator()
								.equals(spUtil
										.getLoginUser())) {
							// Import and copy-to-phone are open only when the login equals
							// spUtil.getAdministrator(); a tap while importing only re-shows the
							// dialog.
							if (!isExporting) {
								exportCards();
							} else {
								loadDialog.show();
							}

						} else {
							ShowToast("没有权限");
						}
					} else if (type == 1) {
						// 同步到手机
						// 暂定 同步到手机需要有网
						if (spUtil
								.getAdministrator()
								.equals(spUtil
										.getLoginUser())) {
							if (sendState == 0) {
								// 5 marks the copy-to-phone job.
								sendState = 5;
								loadDialog.show();
								loadDialog.setContent("正在同步到手机通讯录");
								loadDialog.setProgBarGone();
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// Own card first; rows whose number the phone contacts
											// already know are removed before the batch insert.
											List<TPerAddrListEntity> tempArr = dbUtils.findAll(Selector.from(TPerAddrListEntity.class).orderBy("per_private", true));
											for (int i = 0; i < tempArr.size(); i++) {
												TPerAddrListEntity entity = tempArr.get(i);
												// PhoneLookup matches the number against the phone's
												// contacts; any hit counts as already present.
												Cursor localCursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(String.valueOf(entity.getUserphone()))), new String[] { "_id" }, null, null, null);
												boolean exists = localCursor != null && localCursor.getCount() > 0;
												if (localCursor != null) {
													localCursor.close();
												}
												if (exists) {
													// Removing at i and stepping i back keeps the next
													// row from being skipped: in [A, B, C] with A found,
													// i becomes -1, then 0, which now holds B.
													tempArr.remove(i);
													i--;
												}
											}
											batchAddContact(tempArr);
											mHandler
													.obtainMessage(
															5,
															"同步完成")
													.sendToTarget();
											sendState = 0;
										} catch (Exception e) {
											System.out.println(e.getMessage());
											mHandler
													.obtainMessage(
															5,
															"同步失败")
													.sendToTarget();
											sendState = 0;
										}

									}
								}).start();
							} else if (sendState == 5) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} else {
							ShowToast("没有权限");
						}
					} else if (type == 2) {
						// Overwrites ask for confirmation in a SysWindow; the work starts in
						// clickSysWebToMobile.
						syswin = new SysWindow(mContext,
								"提示:\n  请谨慎使用覆盖，原数据会被新数据替代！",
								clickSysWebToMobile);
						syswin.showAtLocation((View)mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					} else if (type == 3) {
						// Same confirmation, leading to clickSysMobileToWeb.
						syswin = new SysWindow(mContext,
								"提示:\n  请谨慎使用覆盖，原数据会被新数据替代！",
								clickSysMobileToWeb);
						syswin.showAtLocation((View)mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					} else if (type == 4) {
						// 云端向下添加功能
						try {
							if (sendState == 0) {
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								// 4 marks the cloud-down add; webToDown with type 3 frees it.
								sendState = 4;
								loadDialog.show();
								loadDialog.setContent("云端向下添加中");
								loadDialog.setProgressBar(10);
								// Type 3 downloads rows newer than the last down sync, leaves out
								// the user's own card and merges by phone.
								synCardsWeb(3);
							} else if (sendState == 4) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							ShowToast("同步失败");
						}

					} else if (type == 5) {
						// 手机向上添加功能
						try {
							if (sendState == 0) {

								// 6 marks this upload; the two-way sync uses the same value.
								sendState = 6;
								loadDialog.show();
								loadDialog.setContent("向云端添加中");
								loadDialog.setProgressBar(10);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// cid restarts the synCards chain at the first row.
											cid = 0;
											arrListTperSyn = dbUtils
													.findAll(Selector
															.from(TPerAddrListEntity.class)
															.where("per_create_datetime",
																	">",
																	spUtil.getCardSynDateUp())
															.and("per_full_name",
																	"<>", "")
															.and("per_private",
																	"=", 0));
											if (arrListTperSyn.size() > 0) {
												// synCards only starts the first request; sysCards
												// and sysGroupCateUp run right away, while the
												// per-contact uploads go on in the callbacks.
												synCards(cid, 2);
												sysCards();
												sysGroupCateUp();
											} else {
												// Nothing new to upload ends the job here.
												sendState = 0;
												loadDialog.dismiss();
												mHandler.obtainMessage(
														5,
														"没有新数据添加")
														.sendToTarget();
											}

										} catch (Exception e) {
											sendState = 0;
											loadDialog.dismiss();
											mHandler.obtainMessage(
													5, "同步失败")
													.sendToTarget();
										}
									}
								}).start();

							} else if (sendState == 6) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							ShowToast("同步失败");
						}

					} else if (type == 6) {
						try {
							if (sendState == 0) {
								// 上下互增
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								sendState = 6;
								// Counts uploads that hit existing server contacts for the final
								// toast.
								webIsHave = 0;
								loadDialog.show();
								loadDialog.setContent("正在上下互增");
								// Maximum 11: webToDown posts steps 1 to 10 and synCards posts 11
								// when the last upload finishes.
								loadDialog.setProgressBar(11);
								// 手机向上添加功能
								cid = 0;
								// The upload list is read before the download starts; webToDown
								// hands it to synCards once the download is stored.
								arrListTperSyn = dbUtils
										.findAll(Selector
												.from(TPerAddrListEntity.class)
												.where("per_create_datetime",
														">",
														spUtil.getCardSynDateUp())
												.and("per_full_name", "<>", "")
												.and("per_private", "=", 0));
								// Type 1 downloads rows newer than the last down sync and then
								// uploads arrListTperSyn.
								synCardsWeb(1);

							} else if (sendState == 6) {
								loadDialog.show();
							} else {
								ShowToast("正在同步中请稍后再试");
							}
						} catch (Exception e) {
							sendState = 0;
							loadDialog.dismiss();
							ShowToast("同步失败");
						}

					}
				}
			}
		});
	}

	/**
	 * 创建工具栏
	 */
	private void createToolView() {
		// Toolbar below the middle area with five equal items.
		linlayListItemTool = cssWit.listA(
				linLayoutBodyInfo, cssWit.CW, cssWit.H,0);
		linlayListItemTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
		int[] srcIds = new int[] { R.drawable.add, R.drawable.fbb,	R.drawable.aas, R.drawable.aat, R.drawable.abf };
		// Items are numbered from 1 and tagged with that number; item 3, the own cards, starts
		// highlighted.
		int itemAdd = 1;
		for (int itemId : srcIds) {
			linlayListItemTool.addView(newTextViewTool(itemId, 5, itemAdd));
			itemAdd++;
		}

	}

	/**
	 * 点击后显示隐藏
	 */
	private void createMoreClickTool() {
		// Built on the first selection and kept; later calls only refresh the count and swap the
		// bars.
		if (horScrollTool == null) {
			horScrollTool = new HorizontalScrollView(mContext);
			horScrollTool.setBackgroundColor(Color.parseColor(spUtil.getColorBgTwo()));
			horScrollTool.setHorizontalScrollBarEnabled(false);
			linLayoutBodyInfo.addView(horScrollTool);
			horScrollTool.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H));
			linlay_more = cssWit.listA(horScrollTool,
					-2, cssWit.H,0);

			TextView tvAllClick = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvAllClick.setTag("M6");
			tvAllClick.setText("全选");
			tvAllClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Select-all rebuilds the selection from scratch so no phone appears twice.
					clickNum = 0;
					arrCheckId.clear();
					for (TSendCardEntity ent : arrListHistory) {
						ent.setIsSelected(1);
						arrCheckId.add(ent.getUser_phone());
						clickNum++;
					}
					cardHistoryAdapter.notifyDataSetChanged();
					tvClickNum.setText(clickNum + "");
				}
			});

			TextView tvCancel = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvCancel.setTag("M6");
			tvCancel.setText("取消");
			tvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears every selection and the "add me" flag and hides the bar.
					clickNum = 0;
					arrCheckId.clear();
					horScrollTool.setVisibility(View.GONE);
					linlayListItemTool.setVisibility(View.VISIBLE);
					tvAddMe.setTextColor(Color.parseColor("#ffffff"));
					blIsMysel = false;
					for(TSendCardEntity ent : arrListHistory){
						ent.setIsSelected(0);
					}
					cardHistoryAdapter.notifyDataSetChanged();
				}
			});

			tvClickNum = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvClickNum.setTag("M6");

			tvAddMe = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvAddMe.setTag("M6");
			tvAddMe.setText("加我");
			tvAddMe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Toggles the user's own phone into the selection, so batch actions also
						// cover the own card.
						if (blIsMysel) {
							tvAddMe.setTextColor(Color.parseColor("#ffffff"));
							blIsMysel = false;
							arrCheckId.remove(spUtil.getLoginUser());
							clickNum--;
						} else {
							tvAddMe.setTextColor(Color.parseColor("#DA251D"));
							blIsMysel = true;
							arrCheckId.add(spUtil.getLoginUser());
							clickNum++;
						}
						tvClickNum.setText(clickNum + "");
					} catch (Exception e) {
	
					}
				}
			});
			TextView tvForm = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvForm.setTag("M6");
			tvForm.setText("批设");
			tvForm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Batch setting works on local contact ids resolved from the selected phones.
					if (arrCheckId != null && arrCheckId.size() > 0) {
						popWindowForm = new WheelPopupWindowType(
								mContext, null, null,getIdForUserPhone());
						popWindowForm.showAtLocation(
								(View)mContext.findViewById(R.id.main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						ShowToast("请先选中");
					}
				}
			});
			// 加合并
			TextView tvMerge = cssWit.textF(linlay_more, M * 6, cssWit.H,
					cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvMerge.setTag("M6");
			tvMerge.setText("粘并");
			tvMerge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//至少两张名片才能合并
					if(arrCheckId.size()>1){
						FragmentPageDirector.blImport = true;
						Gson gson = new Gson();
						// MergeActivity gets the ids as JSON; its result arrives as request 13
						// with the removed ids.
						Intent t= new Intent(mContext,MergeActivity.class);
						t.putExtra("ids", gson.toJson(getIdForUserPhone()));
						startActivityForResult(t,13);	
					}else{
						ShowToast("至少选中2个");
					}
					
				}
			});
			
			TextView tvFx = cssWit.textF(linlay_more, M * 6, cssWit.H,cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvFx.setTag("M6");
			tvFx.setText("分享");
			tvFx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// At least 1 and at most 100 contacts per share.
					if(clickNum > 100){
						ShowToast("一次最多分享100个");
					}else if(clickNum<1){
						ShowToast("请先选中");
					}else{
						Gson gson = new Gson();
						Intent intent = new Intent(mContext, ShareCheckedActivity.class);
						intent.putExtra("ids", gson.toJson(getIdForUserPhone()));
						startActivityForResult(intent, 2);
					}	
				
				}
			});
			TextView tvDelAll = cssWit.textF(linlay_more, M * 6,
					cssWit.H, cssWit.F4, "#ffffff", 0, 0, 0, 0, Gravity.CENTER);
			tvDelAll.setTag("M6");
			tvDelAll.setText("删除");
			tvDelAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ClickUtil.isFastClick()) {
							// 双击事件

						} else {
							// 单击事件
							if (arrCheckId.size() > 0) {
								ArrayList<Integer> ids = new ArrayList<Integer>();
								// Walks the list and removes selected rows in place, stepping i
								// back after each removal: with b and c selected in [a, b, c, d],
								// index 1 is checked again after each removal and the list ends as
								// [a, d].
								for (int i = 0; i < arrListHistory.size(); i++) {
									TSendCardEntity ent = arrListHistory.get(i);
									if (ent.getIsSelected() == 1) {
										TSendCardEntity rec = ent;
										ids.add(rec.getId());
										arrCheckId
												.remove(rec.getUser_phone());
										clickNum--;
										arrListHistory.remove(i);
										i--;
									}
								}
								// All selected rows are deleted in one statement with an "in"
								// list.
								dbUtils.delete(TSendCardEntity.class,
										WhereBuilder.b("id", "in", ids));
								cardHistoryAdapter.notifyDataSetChanged();
								tvLatelyGetTit.setText("最近接收(" + arrListHistory.size() + ")");
								tvClickNum.setText(clickNum + "");
							} else {
								ShowToast("请先选中");
							}
						}
					} catch (Exception e) {
						
					}
				}
			});
		}

		// Count and visibility are refreshed on every call, not just the first.
		tvClickNum.setText(clickNum + "");
		horScrollTool.setVisibility(View.VISIBLE);
		linlayListItemTool.setVisibility(View.GONE);

	}
	/**
	 * 根据选中的号码获得名片id
	 */
	private ArrayList<Integer> getIdForUserPhone(){
		// Maps each selected phone to the id of its local contact; phones without a local row are
		// left out and the order follows the database result. Any error returns what was collected
		// so far.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			@SuppressWarnings("unchecked")
			List<TPerAddrListEntity> list = dbUtils.findAll(Selector
					.from(TPerAddrListEntity.class).where(
							"user_phone", "in", arrCheckId));
			for(int i=0;i<list.size();i++){
				ids.add(list.get(i).getId());
			}
			return ids;
		} catch (Exception e) {
			return ids;
		}	
	}

	/**
	 *1: new card 
	 *2:faster receive
	 *3:input receive
	 *4:send 
	 *5:sys websit 
	 */
	private void loadViewVisib(int index){
		// Highlights the toolbar item whose tag equals index; the item tags are the numbers 1 to 5
		// set in newTextViewTool.
		List<View> listToolLine=UIControlUtil.getAllChildViews(linlayListItemTool);
		for(View view:listToolLine){
			if(view.getTag()!=null){
				int intTag=Integer.valueOf(view.getTag().toString());
				if(intTag==index){
					view.setBackgroundColor(Color.parseColor("#80eeeeee"));
				}else{
					view.setBackgroundResource(R.drawable.bg_null);
				}
			}
		}
	}
	
	private LinearLayout newTextViewTool(int bg,int count,final int item){
		LinearLayout lay=new LinearLayout(mContext);
		// The tag is the item number as text, read back by loadViewVisib.
		lay.setTag(item+"");
		// Width is cssWit.CW / count; configChange uses CW / 5 for the same five items.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cssWit.CW/count, cssWit.H);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setClickable(true);
		if(item==3){lay.setBackgroundColor(Color.parseColor("#80eeeeee"));
		}else{lay.setBackgroundResource(R.drawable.bg_null);}
		
		RelativeLayout.LayoutParams paramsImg=new RelativeLayout.LayoutParams(M*2, M*2);
		paramsImg.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		ImageView imgTool=new ImageView(mContext);
		imgTool.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgTool.setBackgroundResource(bg);
		imgTool.setLayoutParams(paramsImg);
		lay.addView(imgTool);
		lay.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {				
				// Item 1 opens another screen, so the highlight stays where it was.
				if(item!=1){loadViewVisib(item);}
				switch (item) {
				case 1:
					if(!ClickUtil.isFastClick()){
						Intent intent =new Intent(mContext, NewCardActivity.class);
						// Started from the activity, so result 113 goes to the activity rather
						// than to this fragment's onActivityResult.
						mContext.startActivityForResult(intent, 113);
					}		
					break;
				case 2:
					// The QR page is built on first use.
					if(!blLoadQr){
						blLoadQr=true;
						createQRCodeViews();	
					}
					setMidViewsVisibility(0);
					break;			
				case 3:
					setMidViewsVisibility(1);
					break;
				case 4:
					if(!blLoadSend){
						// The first visit builds the inbox and fetches new cards once; later
						// visits only switch to it.
						blLoadSend=true;
						createLayoutSend();
						getCardListInfo();
					}
					// The card list is scrolled to the top only while its body is shown.
					if(linLayoutGetCardBody.getVisibility()==View.VISIBLE){
						listViewCol.setSelection(0);
					}				
					setMidViewsVisibility(2);
					break;
				case 5:
					// The sync page is built on first use.
					if(!blLoadSys){
						blLoadSys=true;
						createSysWebLayout();
					}
					setMidViewsVisibility(3);
					break;
				
				default:
					break;
				}
			}});
		return lay;
	}
	
	private void setMidViewsVisibility(int index){
		// Shows midArrViews[index] and hides the others, so index 2 shows the inbox.
		for(int i=0;i<midArrViews.size();i++){
			View view=midArrViews.get(i);
			if(i==index){
				view.setVisibility(View.VISIBLE);
				
			}else{
				if(view!=null){view.setVisibility(View.GONE);}
				
			}
		}
	}
	
	private void putImageMySelf(String strPath,String fileName){
		// Resolves an own-card image to a file: a path containing "witcontact/" is used as is, a
		// bare ".jpg" name is looked up in the user's folder on the SD path, and anything else
		// gives an empty path.
		if(!TextUtils.isEmpty(strPath)){
			String filePath="";
			if(strPath.contains("witcontact/")){
				filePath=strPath;
			}else if(strPath.contains(".jpg")){
				filePath=MyApplication.getMyApp().getSDPath()+"/witcontact/"+ spUtil.getGuid()+"/"+strPath;
			}
			File file=new File(filePath);
			// The upload name is the user guid plus a fixed suffix, so each of the four own images
			// always has the same server name.
			FormFile formF=new FormFile(spUtil.getGuid()+fileName, file, "images", "application/octet-stream");
			// Added only when the file stream opened.
			if(formF!=null&&formF.getInStream()!=null){
				arrFiles.add(formF);
			}
		}
	}
	
	private String putImageParams(String strPath){
		// Returns the name the upload will carry, or "" when the image is missing:
		// "/sdcard/x/p.jpg" gives p.jpg, and "p.jpg" is looked up in the user's folder.
		String strFileName="";
		try{
		if(!TextUtils.isEmpty(strPath)){
			if(strPath.contains("/")){
				strFileName=strPath.substring(strPath.lastIndexOf("/")+1, strPath.length());
				File file=new File(strPath);
				FormFile formF=new FormFile(strFileName, file, "images", "application/octet-stream");
				if(formF!=null&&formF.getInStream()!=null){
					arrFiles.add(formF);
				}else{
					strFileName="";
				}
			}else if(strPath.contains(".jpg")){
				strFileName=strPath;
				String path=MyApplication.getMyApp().getSDPath()+"/witcontact/"+spUtil.getGuid()+"/"+strPath;
				File file=new File(path);
				FormFile formF=new FormFile(strFileName, file, "images", "application/octet-stream");
				if(formF!=null&&formF.getInStream()!=null){
					arrFiles.add(formF);
				}else{
					strFileName="";
				}
			}
			
		}	
		}catch(Exception ex){
			
		}
		return strFileName;
	}
	
	private void sendPer(int start,int end,int page){
		try{
			// Counts calls, so after the first batch sendPage is 1 and the next batch starts at
			// 200.
			sendPage++;
			// Exposed-field Gson for the contact and its details; plain Gson for the experience
			// lists.
			Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			Gson gsonList=new Gson();
			JSONArray jsonArr=new JSONArray();		
			arrFiles=new ArrayList<FormFile>();
			for(int i=start;i<end;i++){
				TPerAddrListEntity entity=arrListPers.get(i);
				// The own card sends up to four images under fixed names and its fields are
				// rewritten to those names in memory; other contacts send portrait and unit logo
				// only.
				if(entity.getPerPrivate()==1){
					putImageMySelf(entity.getPerPortrait(),"_wit_myself_portrait.jpg");
					putImageMySelf(entity.getPerUnitLog(),"_wit_unit_portrait.jpg");
					putImageMySelf(entity.getPer_portrait_life(),"_wit_life_portrait.jpg");
					putImageMySelf(entity.getPer_portrait_social(),"_wit_word_portrait.jpg");
					
					entity.setPerPortrait(spUtil.getGuid()+"_wit_myself_portrait.jpg");
					entity.setPerUnitLog(spUtil.getGuid()+"_wit_unit_portrait.jpg");
					entity.setPer_portrait_life(spUtil.getGuid()+"_wit_life_portrait.jpg");
					entity.setPer_portrait_social(spUtil.getGuid()+"_wit_word_portrait.jpg");
				}else{
					String pathPor=putImageParams(entity.getPerPortrait());
					String pathUnit=putImageParams(entity.getPerUnitLog());
					entity.setPerPortrait(pathPor);
					entity.setPerUnitLog(pathUnit);
				}						
				// Missing detail rows become empty objects, so every contact carries the same
				// keys.
				TPerPrivacyEntity priEntity=dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id","=",entity.getId()));
				TPerSocialInforEntity socEntity=dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id","=",entity.getId()));			
				TPerConsumeEntity conEntity=dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpJobEntity> listJob=dbUtils.findAll(Selector.from(TPerExpJobEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpEducationEntity> listEducation=dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).where("per_addr_list_id","=",entity.getId()));
				List<TPerExpOtherEntity> listOther=dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).where("per_addr_list_id","=",entity.getId()));
				
				JSONObject jsonObj=new JSONObject();				
				JSONObject jsonPerObj=new JSONObject(gson.toJson(entity));
				jsonObj.put("perobjectjson", jsonPerObj);
				if(priEntity==null){priEntity=new TPerPrivacyEntity();}
				JSONObject jsonPri=new JSONObject(gson.toJson(priEntity));
				jsonPri.put("per_private", entity.getPerPrivate());
				jsonObj.put("perprivacyobjectjson", jsonPri);
				if(conEntity==null){conEntity=new TPerConsumeEntity();}
				JSONObject jsonCon=new JSONObject(gson.toJson(conEntity));
				jsonCon.put("per_private", entity.getPerPrivate());
				jsonObj.put("perconsumeobjectjson", jsonCon);
				if(socEntity==null){socEntity=new TPerSocialInforEntity();}
				JSONObject jsonSoc=new JSONObject(gson.toJson(socEntity));
				jsonSoc.put("per_private", entity.getPerPrivate());				
				jsonObj.put("persocialinforobjectjson", jsonSoc);
				// Experience lists go as Base64 JSON, or "" when there are none.
				if(listEducation!=null&&listEducation.size()>0){
					jsonObj.put("perexpeducationjson", StringUtils.stringToBase64(gsonList.toJson(listEducation)));
				}else{jsonObj.put("perexpeducationjson", "");}
				if(listJob!=null&&listJob.size()>0){
					jsonObj.put("perexpjobjson", StringUtils.stringToBase64(gsonList.toJson(listJob)));
				}else{jsonObj.put("perexpjobjson", "");}
				if(listOther!=null&&listOther.size()>0){
					jsonObj.put("perexpotherjson", StringUtils.stringToBase64(gsonList.toJson(listOther)));
				}else{jsonObj.put("perexpotherjson", "");}
				
				jsonArr.put(jsonObj);
			}
			JSONObject jsonPerObj=new JSONObject();
			jsonPerObj.put("pers", jsonArr);
			HashMap<String,String> mapParams=new HashMap<String, String>();
			mapParams.put("token", spUtil.getUserToken());
			mapParams.put("userguid", spUtil.getGuid());
			// page is 1 for the first batch and 2 for the rest.
			mapParams.put("page", page+"");
			mapParams.put("perjson", jsonPerObj.toString());
			// Multipart post of the batch JSON and images; returns only after the server answers.
			boolean bl=SocketHttpRequester.post(UIControlUtil.webUrl+"per/uploadperaddlist.do", mapParams, arrFiles);
			// On failure blSend is cleared and no later batch is sent. An exception is printed
			// and also clears blSend.
			if(bl){
				// upload the next batch of 200 cards
				if(end<arrListPers.size()){
					// The next start is sendPage * 200 and the end is capped at the list size:
					// with sendPage 2 and 450 rows the batch is [400, 450).
					int star=sendPage*200;
					sendPer(star, (sendPage+1)*200>arrListPers.size()?arrListPers.size():(sendPage+1)*200,2);
				}
			}else{
				blSend=false;
			}		
		}catch(Exception ex){
			blSend=false;
			System.out.println("error:"+ex.getMessage());
		}		
	}
	
	
	private void synCardsWeb(final int ttype){
		try{
			RequestParams params=new RequestParams();	
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			// The overwrite (type 2) asks for rows created after a fixed early date, in effect all
			// of them; the other modes ask for rows since the last down sync.
			if(ttype==2){
				params.addQueryStringParameter("percreatedatetime", "2000-01-01 12:00:00");
			}else{
				params.addQueryStringParameter("percreatedatetime", spUtil.getCardSynDateDown());
			}
			params.addQueryStringParameter("orderkey", "per_addr_list_id");
			// Ordered by per_addr_list_id, one page of up to 3000 rows.
			params.addQueryStringParameter("orderasc", "0");
			params.addQueryStringParameter("page", "1");
			params.addQueryStringParameter("pagesize", "3000");		
			HttpUtils http=new HttpUtils();
			http.configTimeout(8000);
			http.configSoTimeout(8000);
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"per/query.do", params, new RequestCallBack<String>(){
				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {				
					// webToDown writes many rows, so it runs on its own thread.
					new Thread(new Runnable() {
                        @Override
                        public void run() {
                        	webToDown(responseInfo.result, ttype);
                        }
		            }).start();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {	
					String strUp=msg.toUpperCase();
					if(strUp.contains("TIMEOUT")){
						ShowToast("网络太慢，请稍后再试");
					}else if(strUp.contains("APACHE")){
						ShowToast("网络异常,请检查网络");
					}else{
						ShowToast("同步失败");
					}
					// Frees sendState after a failed download.
					sendState=0;
					loadDialog.dismiss();
				}
			});		
		}catch(Exception e){		
			sendState=0;
			ShowToast("同步失败");
			loadDialog.dismiss();
		}	
	}
	
	private void sysGroupCataDown(){
		final RequestParams params=new RequestParams();	
		params.addQueryStringParameter("token", spUtil.getUserToken());
		params.addQueryStringParameter("userguid", spUtil.getGuid());	
		HttpUtils http=new HttpUtils();
		http.configTimeout(8000);
		http.configSoTimeout(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"userclass/query.do", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// The message is Base64 of {"list":{"group":[...],"cata":[...]}}; each half is
					// stored as its own Base64 JSON, the form clickSysMobileToWeb and exportCards
					// read.
					JSONObject obj=new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					int result=obj.getInt("result");
					if(result>=0){
						strJson=StringUtils.base64ToString(obj.getString("message"));
						JSONObject jsItem=new JSONObject(strJson).getJSONObject("list");
						JSONObject jsItemGroup=new JSONObject();
						JSONObject jsItemCata=new JSONObject();
						jsItemGroup.put("group", jsItem.getJSONArray("group"));
						jsItemCata.put("cata", jsItem.getJSONArray("cata"));

						spUtil.setGroupData(StringUtils.stringToBase64(jsItemGroup.toString()));
						spUtil.setCateData(StringUtils.stringToBase64(jsItemCata.toString()));
						// Broadcasts "upGroup" once both halves are stored.
						mContext.sendBroadcast(new Intent("upGroup"));
					}
				}catch(Exception ex){}			
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});		
	}
	private void sysGroupCateUp(){
		try{
			RequestParams params=new RequestParams();	
			params.addQueryStringParameter("token", spUtil.getUserToken());
			params.addQueryStringParameter("userguid", spUtil.getGuid());
			JSONObject jsonObj=new JSONObject();
			JSONObject objBody=new JSONObject();
			// Sends the stored group and category data in the same shape as the overwrite upload;
			// the null callback means the answer is not checked.
			String str =StringUtils.base64ToString(spUtil.getGroupData());
			JSONArray jsonArrGroup =new JSONObject(str).getJSONArray("group");
			objBody.put("group",jsonArrGroup);
			str =StringUtils.base64ToString(spUtil.getCateData());
			JSONArray jsonArrCata =new JSONObject(str).getJSONArray("cata");
			objBody.put("cata",jsonArrCata);
			jsonObj.put("list", objBody);
			params.addBodyParameter("json", StringUtils.stringToBase64(jsonObj.toString()));		
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"userclass/insert.do", params, null);	
		}catch(Exception ex){}				
	}

	/*** 
	 * @param strReturnJson
	 * @param ttype   1:同步；2：向下覆盖数据；3：向下添加数据
	 */
	private void webToDown(String strReturnJson,int ttype)
	{
		try {
			// Progress step 1 of the download.
			mHandler.obtainMessage(3,1).sendToTarget();
			webSize=0;
			Gson gson=new Gson();
			JSONObject json=new JSONObject(strReturnJson);
			// Server per_addr_list_id to local id, so detail rows from the server can be pointed
			// at the local contacts.
			HashMap<String,Integer> mapId=new HashMap<String, Integer>();  //现在与web端列表id对应
			List<TPerAddrListEntity> listPer=gson.fromJson(json.getString("peraddlist"), new TypeToken<List<TPerAddrListEntity>>(){}.getType());
			if(listPer!=null&&listPer.size()>0)
			{
				webSize=listPer.size();
				JSONArray perconsumelist=json.getJSONArray("perconsumelist");
				JSONArray perexplist=json.getJSONArray("perexplist");
				JSONArray perprivacylist=json.getJSONArray("perprivacylist");
				JSONArray persocialinforlist=json.getJSONArray("persocialinforlist");
				int removedIndex=-1;
				// The overwrite empties all seven contact tables before saving.
				if(ttype==2)
				{
					dbUtils.deleteAll(TPerAddrListEntity.class);
					dbUtils.deleteAll(TPerConsumeEntity.class);
					dbUtils.deleteAll(TPerPrivacyEntity.class);
					dbUtils.deleteAll(TPerSocialInforEntity.class);
					dbUtils.deleteAll(TPerExpEducationEntity.class);
					dbUtils.deleteAll(TPerExpJobEntity.class);
					dbUtils.deleteAll(TPerExpOtherEntity.class);
				}
				else if(ttype==3) //去除自己
				{
					// Adding from the cloud must not replace the user's own card, so the first
					// private row is removed and its position kept for expIndex; the loop breaks
					// right after the removal, before the iterator sees the changed list.
					int i=0;
					for (TPerAddrListEntity perEntity:listPer) {
						if(perEntity.getPerPrivate()==1)
						{
							listPer.remove(i);
							removedIndex=i;
							break;
						}
						i++;
					}
				}
				// The add and two-way modes write row by row inside one transaction; the overwrite
				// saves the whole list after the loop.
				if(ttype!=2)
				{
					dbUtils.getDatabase().beginTransaction();
				}
				int index=0;
				for (TPerAddrListEntity perEntity:listPer) {
					// perexplist holds three entries per person of the server's list, read in order
					// as education, job, other. For example, the person at index 2 reads entries 6,
					// 7 and 8. expIndex skips the entries of the own card removed above.
					int expIndex=(removedIndex!=-1&&index>=removedIndex)?index+1:index;
					// With the own card removed from server position 1, local index 1 reads
					// expIndex 2, that is entries 6 to 8.
					JSONObject objct1=perexplist.getJSONObject(expIndex*3);
					JSONObject objct2=perexplist.getJSONObject(expIndex*3+1);
					JSONObject objct3=perexplist.getJSONObject(expIndex*3+2);
					if(!TextUtils.isEmpty(perEntity.getPerFullName()))
					{
					// Pinyin initials and full pinyin of the name, and initials of the unit name,
					// are computed locally for each row.
					perEntity.setPerPinyin(PinYin.getPYFisrt(perEntity.getPerFullName()));
					perEntity.setPer_pinyin_all(PinYin.getPinYin(perEntity.getPerFullName()));   //全拼
					}
					if(!TextUtils.isEmpty(perEntity.getPerUnitName()))
					{
						perEntity.setPer_unit_py_short(PinYin.getPYFisrt(perEntity.getPerUnitName()));
					}
					perEntity.setPer_expeducation_id(objct1.getInt("per_exp_id"));
				    perEntity.setPer_expjob_id(objct2.getInt("per_exp_id"));
				    perEntity.setPer_expother_id(objct3.getInt("per_exp_id"));
				    
				    //判断是否有0的情况出现
				    if(perEntity.getPerPhone0()!=null&&perEntity.getPerPhone0().equals("0"))
				    {
				    	// "0" in a phone field means no number and is cleared.
				    	perEntity.setPerPhone0("");
				    }
				    if(perEntity.getPerPhone1()!=null&&perEntity.getPerPhone1().equals("0"))
				    {
				    	perEntity.setPerPhone1("");
				    }
				    if(perEntity.getPerPhone2()!=null&&perEntity.getPerPhone2().equals("0"))
				    {
				    	perEntity.setPerPhone2("");
				    }
				    if(ttype!=2)
				    {
				    	// An existing contact with the same phone and private flag keeps its local
				    	// id: its six detail tables are emptied for the fresh server data and the
				    	// row is updated. New contacts are inserted and get their id bound.
				    	int id=getCardIsExist(perEntity.getUserphone(), perEntity.getPerPrivate()+"");
				    	if(id!=-1)
				    	{
				    		perEntity.setId(id);
				    		dbUtils.delete(TPerConsumeEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerPrivacyEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerSocialInforEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpJobEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpEducationEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.delete(TPerExpOtherEntity.class,WhereBuilder.b("per_addr_list_id", "=", id));
				    		dbUtils.saveOrUpdate(perEntity);
				    	}
				    	else
				    	{
				    		dbUtils.saveBindingId(perEntity);
				    	}
				    }
				    index++;
				}
				if(ttype!=2)
				{
					dbUtils.getDatabase().setTransactionSuccessful();
					dbUtils.getDatabase().endTransaction();
				}
				else
				{
					dbUtils.saveBindingIdAll(listPer);
				}
				// Built after every row has its local id, on both paths.
				for (TPerAddrListEntity perEntity1:listPer) {
					//获取此时的id
					mapId.put(perEntity1.getPer_addr_list_id()+"", perEntity1.getId());
				}
					mHandler.obtainMessage(3,2).sendToTarget();
				
				//存储所有下载的数据
				List<TPerPrivacyEntity> listPriva = new ArrayList<TPerPrivacyEntity>();
				List<TPerSocialInforEntity> listSoc = new ArrayList<TPerSocialInforEntity>();
				List<TPerConsumeEntity> listCons = new ArrayList<TPerConsumeEntity>();
				List<TPerExpEducationEntity>listExpEduca=new ArrayList<TPerExpEducationEntity>();
				List<TPerExpJobEntity>listExpJob = new ArrayList<TPerExpJobEntity>();
				List<TPerExpOtherEntity>listExpOther = new ArrayList<TPerExpOtherEntity>();
				// Detail rows for contacts not in mapId are skipped; the rest are re-pointed to
				// local ids.
				for (int j = 0; j < perconsumelist.length(); j++) {
					JSONObject obj = perconsumelist.getJSONObject(j);
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerConsumeEntity consEntity = gson.fromJson(obj.toString(), TPerConsumeEntity.class);
					consEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					// The own card's consume row also gets stored display values for dress, pants
					// and shoe size.
					if(obj.toString().contains("per_private")&&obj.getInt("per_private")==1)
					{
						consEntity.setPer_dress_size_value(UIControlUtil.getDressValue(consEntity.getPerDressCode()));
						consEntity.setPer_pants_size_value(UIControlUtil.getPantsValue(consEntity.getPerPantsCode()));
						consEntity.setPer_shoes_size_value(UIControlUtil.getShoesValue(consEntity.getPerShoesSize()));
					}
					listCons.add(consEntity);
				}
				for (int j = 0; j < perprivacylist.length(); j++) {
					JSONObject obj = perprivacylist.getJSONObject(j);
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerPrivacyEntity privEntity = gson.fromJson(obj.toString(), TPerPrivacyEntity.class);
					privEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					listPriva.add(privEntity);
				}
				for (int j = 0; j < persocialinforlist.length(); j++) {
					JSONObject obj = persocialinforlist.getJSONObject(j);
					if (!mapId.containsKey(obj.getString("per_addr_list_id")))
						continue;
					TPerSocialInforEntity socEntity = gson.fromJson(obj.toString(), TPerSocialInforEntity.class);
					socEntity.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
					// The own card's social row also gets display values for children, zodiac,
					// constellation and marriage.
					if(obj.toString().contains("per_private")&&obj.getInt("per_private")==1)
					{
						socEntity.setPer_children_value(UIControlUtil.getSonValue(socEntity.getPer_children()));
						socEntity.setPer_zodiac_value(UIControlUtil.getZodiacValue(socEntity.getPerZodiac()));
						socEntity.setPer_constellation_value(UIControlUtil.getConstellationValue(socEntity.getPerConstellation()));
						socEntity.setPer_marriage_value(UIControlUtil.getMaryValue(socEntity.getPerMarriage()));
						
					}
					listSoc.add(socEntity);
				}
				// One try covers the whole experience loop, so an error drops the remaining
				// entries while the other details are still saved.
				try {
					for (int j = 0; j < perexplist.length(); j++) {
						JSONObject obj = perexplist.getJSONObject(j);
						if (!mapId.containsKey(obj.getString("per_addr_list_id")))
							continue;
						// per_exp_type 1 is education, 2 job, 3 other; the content is Base64 JSON
						// of a list.
						int type=obj.getInt("per_exp_type");					
						String strJson=StringUtils.base64ToString(obj.getString("per_content_json"));
						if(TextUtils.isEmpty(strJson)||strJson.equals("null"))  //为空时不处理
							continue;
						
						if(type==1)
						{
							List<TPerExpEducationEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpEducationEntity>>(){}.getType());
							for (TPerExpEducationEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpEduca.add(entityexp);
							}
						}
						else if(type==2)
						{
							List<TPerExpJobEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpJobEntity>>(){}.getType());
							for (TPerExpJobEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpJob.add(entityexp);
							}
						} 
						else if(type==3)
						{
							List<TPerExpOtherEntity>listEntity=gson.fromJson(strJson, new TypeToken<List<TPerExpOtherEntity>>(){}.getType());
							for (TPerExpOtherEntity entityexp : listEntity) {
								entityexp.setPer_addr_list_id(mapId.get(obj.getString("per_addr_list_id")));
								listExpOther.add(entityexp);
							}
						} 
					
							
					}
					
				} catch (Exception e) { }
				// Saves each kind in turn and reports progress steps 3 to 8.
				dbUtils.saveAll(listPriva);
				mHandler.obtainMessage(3,3).sendToTarget();
				dbUtils.saveAll(listSoc);
				mHandler.obtainMessage(3,4).sendToTarget();
				dbUtils.saveAll(listCons);
				mHandler.obtainMessage(3,5).sendToTarget();
				dbUtils.saveAll(listExpEduca);
				mHandler.obtainMessage(3,6).sendToTarget();
				dbUtils.saveAll(listExpJob);
				mHandler.obtainMessage(3,7).sendToTarget();
				dbUtils.saveAll(listExpOther);
				mHandler.obtainMessage(3,8).sendToTarget();
				// Both calls start requests and return at once; sysDownCards posts messages 12 to
				// 15 to rebuild each card when its reply is saved.
				sysGroupCataDown();
				mHandler.obtainMessage(3,9).sendToTarget();
				//处理名片夹
				sysDownCards(1);
				sysDownCards(2);
				sysDownCards(3);
				sysDownCards(4);
				mHandler.obtainMessage(3,10).sendToTarget();
			}
			// Overwrite and add finish here: sendState is freed and the down date is set.
			if(ttype==2||ttype==3)
			{
				FragmentPageDirector.blImport=true;
				sendState=0;
				spUtil.setCardSynDateDown(TimeUtil.getDateTimeNow());
				// The overwrite also sets the up date and fetches the image archive changed since
				// spUtil.getCoverDownDate, then reports the server row count.
				if(ttype==2)
				{
					spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
					downPhotoZip(spUtil.getCoverDownDate());
					FragmentPageDirector.blDown=true;
					mHandler.obtainMessage(5,"已向下覆盖"+webSize+"条").sendToTarget();
				}
				else if(ttype==3)
				{
					if(listPer==null||listPer.size()==0)
					{
						mHandler.obtainMessage(5,"本地已经是最新无需添加").sendToTarget();
					}
					else
					{
						spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
						downPhotoZip(spUtil.getCoverDownDate());
						mHandler.obtainMessage(5,"已向下同步"+listPer.size()+"条").sendToTarget();
					}
				}
			}
			else if(ttype==1)
			{
				// Two-way mode continues with the upload list the click handler prepared; synCards
				// finishes the job and sets both dates.
				if(arrListTperSyn.size()>0)   //处理同步上去的人员
				{
					synCards(cid,1);
				}
				else
				{ 
					sendState=0;
					loadDialog.dismiss();
					spUtil.setCardSynDateUp(TimeUtil.getDateTimeNow());
					spUtil.setCardSynDateDown(TimeUtil.getDateTimeNow());
					if(listPer.size()>0)
					{
						mHandler.obtainMessage(5,"已上下互增"+listPer.size()+"条").sendToTarget();
						FragmentPageDirector.blImport = true;
					}
					else
					{
						mHandler.obtainMessage(5,"已是最新无需同步").sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or saving ends here. It ends (rolls back) a transaction the
			// loop left open, resets sendState so a new sync can start and closes the dialog.
			try {
				if(dbUtils.getDatabase().inTransaction())
					dbUtils.getDatabase().endTransaction();
			} catch (Exception ex) {}
			sendState=0;
			loadDialog.dismiss();
			mHandler.obtainMessage(5,"同步失败").sendToTarget();
		}
	}
	
	/**
	 * 处理本地名片更新服务器的情况
	 */
	private void sysCards()
	{
		try {
			// The server card ids of the four layouts come from the user record in the main
			// database.
			TUserInforEntity userEntity=(TUserInforEntity)dbMainUtils.findFirst(Selector.from(TUserInforEntity.class).where("user_guid","=",spUtil.getGuid()));
			TPerCardJsonEntity cardEntity=(TPerCardJsonEntity)dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
			// Each non-empty layout is sent to usercard/update.do with its server id; only the
			// business request logs its result, the other three pass no callback.
			if(!TextUtils.isEmpty(cardEntity.getJsonBusiness()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_business_id()+""); 
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonBusiness()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,new RequestCallBack<String>(){
					   @Override
					   public void onFailure(HttpException arg0, String arg1) {
						System.out.println("名片同步失败"+arg1);
					   }
					   @Override
					   public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("名片同步成功"+arg0.result);
					   } 
				   });
			}
			if(!TextUtils.isEmpty(cardEntity.getJsonLife()))
			    {
					   HttpUtils http=new HttpUtils();
					   RequestParams params=new RequestParams();
					   params.addQueryStringParameter("token", spUtil.getUserToken());
					   params.addQueryStringParameter("userguid",spUtil.getGuid());
					   params.addQueryStringParameter("usercardid", userEntity.getCard_life_id()+""); 
					   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonLife()));
					   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
			    }
			if(!TextUtils.isEmpty(cardEntity.getJsonWord()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_word_id()+""); 
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonWord()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
		    }
			if(!TextUtils.isEmpty(cardEntity.getJsonCustom()))
			{
				   HttpUtils http=new HttpUtils();
				   RequestParams params=new RequestParams();
				   params.addQueryStringParameter("token", spUtil.getUserToken());
				   params.addQueryStringParameter("userguid",spUtil.getGuid());
				   params.addQueryStringParameter("usercardid", userEntity.getCard_myself_id()+""); 
				   params.addBodyParameter("usercontent", StringUtils.stringToBase64(cardEntity.getJsonCustom()));
				   http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/update.do",params,null);
		    }
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 下载名片数据
	 * @param ctype
	 */
	private void sysDownCards(final int ctype)
	{
		// ctype 1 to 4 picks the layout: business, life, word, custom. Each call requests one
		// layout and saves it in its own column.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("token", spUtil.getUserToken());
		params.addQueryStringParameter("userguid",spUtil.getGuid());
		params.addQueryStringParameter("usercardtype",ctype+"");
		HttpUtils httpPost=new HttpUtils(8000);
		httpPost.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"usercard/query.do",params,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//保存数据  
			   try {
				   JSONObject obj=new JSONObject(arg0.result);
					 //保存名片
					if(obj.getInt("result")>=0)
					{ 
					   String strCont=obj.getJSONObject("card").getString("user_content");
					   // With no row yet, a new one is saved with the user guid; otherwise only
					   // the one column is updated where guid matches.
					   TPerCardJsonEntity perentity=dbUtils.findFirst(TPerCardJsonEntity.class);
					   TPerCardJsonEntity entity=new TPerCardJsonEntity();
					   if(ctype==1)
					   {
						   entity.setJsonBusiness(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_business");
						   }
						 // Messages 12 to 15 rebuild the matching card view on the UI thread.
						 mHandler.sendEmptyMessage(12);
					   }
					   else if(ctype==2)
					   {
						   entity.setJsonLife(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_life");   
						   }
						 mHandler.sendEmptyMessage(13);
					   }
					   else if(ctype==3)
					   {
						   entity.setJsonWord(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_word");   
						   }
						 mHandler.sendEmptyMessage(14);
					   }
					   else if(ctype==4)
					   {
						   entity.setJsonCustom(StringUtils.base64ToString(strCont));
						   if(perentity==null)
						   {
							   entity.setGuid(spUtil.getGuid());
							   dbUtils.save(entity);	   
						   }
						   else
						   {
							   dbUtils.update(entity, WhereBuilder.b("guid", "=", spUtil.getGuid()), "t_per_json_custom");   
						   }
						 mHandler.sendEmptyMessage(15);
					   }
					}
				} catch (Exception e) {
				}			
			}
		});
	}

	/*
	 * Fragment that uploads local cards one at a time. The class fields it uses carry state between
	 * the asynchronous request callbacks.
	 */

	private int getCardIsExist(String phone, String private_code) {
		
		// Returns the local id of the row with this phone and private flag, or -1 for a null or
		// empty phone, no match or any error. The values are bound through SqlInfo, not pasted
		// into the SQL.
		int id = -1;
		if (phone == null ||(phone != null && phone.equals("")))
			return id;
		
		String sql = "select * from t_per_addr_list where user_phone=? and per_private=?";
		Cursor cur;
		try {
			cur = dbUtils.execQuery(new SqlInfo(sql, phone, private_code));
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				id = cur.getInt(cur.getColumnIndex("id"));
			}
			if (cur != null)
				cur.close();
		} catch (Exception e) {
		}
		
		return id;
	}
		
	//同步名片
	private void synCards(int n, final int type) {
		// Uploads arrListTperSyn[n] and, from the final callback, calls itself with cid + 1, so
		// contacts go one at a time in list order; type 1 is the two-way sync, 2 the plain upload.
		try {
			// Reloaded by id so the upload uses the current database row.
			final TPerAddrListEntity entity = dbUtils.findById(TPerAddrListEntity.class, arrListTperSyn.get(n).getId());
			
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("token", spUtil.getUserToken());
			param.addQueryStringParameter("userguid", spUtil.getGuid());
			param.addQueryStringParameter("perfullname", entity.getPerFullName());
			param.addQueryStringParameter("perphone0", entity.getPerPhone0());
			param.addQueryStringParameter("perphone1", entity.getPerPhone1());
			param.addQueryStringParameter("perphone2", entity.getPerPhone2());
			HttpUtils http = new HttpUtils();
			// checkper.do reports, by name and phones, whether the server already has this
			// contact, together with its server ids.
			http.send(HttpRequest.HttpMethod.POST,
					UIControlUtil.webUrl + "per/checkper.do", param,new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								priEntity = dbUtils.findFirst(Selector.from(TPerPrivacyEntity.class).where("per_addr_list_id", "=", entity.getId()));
								// Placeholders carry per_addr_list_id -1, which the insert
								// callback reads as no local row yet.
								if (priEntity == null) {
									priEntity = new TPerPrivacyEntity();
									priEntity.setPer_addr_list_id(-1);
								}
								socEntity = dbUtils.findFirst(Selector.from(TPerSocialInforEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (socEntity == null) {
									socEntity = new TPerSocialInforEntity();
									socEntity.setPer_addr_list_id(-1);
								}
								conEntity = dbUtils.findFirst(Selector.from(TPerConsumeEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (conEntity == null) {
									conEntity = new TPerConsumeEntity();
									conEntity.setPer_addr_list_id(-1);
								}	
								List<TPerExpJobEntity> listJob = dbUtils.findAll(Selector.from(TPerExpJobEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listJob == null)
									listJob = new ArrayList<TPerExpJobEntity>();
								List<TPerExpEducationEntity> listEducation = dbUtils.findAll(Selector.from(TPerExpEducationEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listEducation == null)
									listEducation = new ArrayList<TPerExpEducationEntity>();
								List<TPerExpOtherEntity> listOther = dbUtils.findAll(Selector.from(TPerExpOtherEntity.class).where("per_addr_list_id", "=", entity.getId()));
								if (listOther == null)
									listOther = new ArrayList<TPerExpOtherEntity>();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("token", spUtil.getUserToken());
								params.addQueryStringParameter("userguid", spUtil.getGuid());
								JSONObject jsonobj = new JSONObject(responseInfo.result);
								JSONArray jsonarr;
								TUserInforEntity userEntity;
								
								// No server match for a normal contact means insert; otherwise
								// update, counted in webIsHave. The own card is always updated,
								// using the ids stored by loginForWeb.
								if (jsonobj.getInt("count") == 0 && entity.getPerPrivate() == 0) {
									strWeb = "per/insert.do";
									params.addQueryStringParameter("perfullname", entity.getPerFullName());
									params.addQueryStringParameter("perphone0", entity.getPerPhone0());
									params.addQueryStringParameter("perphone1", entity.getPerPhone1());
									params.addQueryStringParameter("perphone2", entity.getPerPhone2());
								} else {
									webIsHave++;
									strWeb = "per/update.do";
									if(entity.getPerPrivate() == 0){
										jsonarr = jsonobj.getJSONArray("perotherexpid");
										params.addQueryStringParameter("perobjectid",jsonobj.getString("peraddrlistid"));
										params.addQueryStringParameter("perprivacyobjectid",jsonobj.getString("perprivacyid"));
										params.addQueryStringParameter("perconsumeobjectid",jsonobj.getString("consumeid"));
										params.addQueryStringParameter("persocialinforobjectid",jsonobj.getString("persocialinforid"));
										// perotherexpid holds three arrays, education, job and
										// other, and the first id of each is sent.
										params.addQueryStringParameter("perexpeducationid",jsonarr.getJSONArray(0).getString(0));
										params.addQueryStringParameter("perexpjobid",jsonarr.getJSONArray(1).getString(0));
										params.addQueryStringParameter("perexpotherid",jsonarr.getJSONArray(2).getString(0));
									}else{
										userEntity = dbUtils.findFirst(Selector.from(TUserInforEntity.class));
										params.addQueryStringParameter("perobjectid",userEntity.getPer_addr_id()+"");
										params.addQueryStringParameter("perprivacyobjectid",userEntity.getPer_privacy_id()+"");
										params.addQueryStringParameter("perconsumeobjectid",userEntity.getPer_consume_id()+"");
										params.addQueryStringParameter("persocialinforobjectid",userEntity.getPer_social_infor_id()+"");
										params.addQueryStringParameter("perexpeducationid",userEntity.getPer_expeducation_id()+"");
										params.addQueryStringParameter("perexpjobid",userEntity.getPer_expjob_id()+"");
										params.addQueryStringParameter("perexpotherid",userEntity.getPer_expother_id()+"");
									}
								}
								//上传名片上图片
								if (!TextUtils.isEmpty(entity.getPerPortrait()) 
										&& entity.getPerPortrait().contains("/")
										&& !entity.getPerPortrait().contains("http")) {
									// Local files, with a "/" and no "http", are attached and the
									// field is cut to the file name for the JSON; the database row
									// keeps its path, since the entity is not saved here.
									params.addBodyParameter("perportrait", 
											new File(entity.getPerPortrait()));
									String strPath = entity.getPerPortrait().substring(entity.getPerPortrait().lastIndexOf("/") + 1, entity.getPerPortrait().length());
									entity.setPerPortrait(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPer_portrait_life()) 
										&& entity.getPer_portrait_life().contains("/")
										&& !entity.getPer_portrait_life().contains("http")) {
									params.addBodyParameter("perportraitlife", 
											new File(entity.getPer_portrait_life()));
									String strPath = entity.getPer_portrait_life().substring(entity.getPer_portrait_life().lastIndexOf("/") + 1, entity.getPer_portrait_life().length());
									entity.setPer_portrait_life(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPer_portrait_social()) 
										&& entity.getPer_portrait_social().contains("/")
										&& !entity.getPer_portrait_social().contains("http")) {
									params.addBodyParameter("perportraitsocial", 
											new File(entity.getPer_portrait_social()));
									String strPath = entity.getPer_portrait_social().substring(entity.getPer_portrait_social().lastIndexOf("/") + 1, entity.getPer_portrait_social().length());
									entity.setPer_portrait_social(strPath);
								}
								if (!TextUtils.isEmpty(entity.getPerUnitLog()) 
										&& entity.getPerUnitLog().contains("/")
										&& !entity.getPerUnitLog().contains("http")) {
									params.addBodyParameter("perunitlog", 
											new File(entity.getPerUnitLog()));
									String strPath = entity.getPerUnitLog().substring(entity.getPerUnitLog().lastIndexOf("/") + 1, entity.getPerUnitLog().length());
									entity.setPerUnitLog(strPath);
								}
								Gson gson = new GsonBuilder()
										.excludeFieldsWithoutExposeAnnotation()
										.create();
								Gson gsonAll = new Gson();
								JSONObject jsonPri = new JSONObject(gson.toJson(priEntity));
								// Each detail object also carries the contact's private flag.
								jsonPri.put("per_private", entity.getPerPrivate());
								JSONObject jsonCon = new JSONObject(gson.toJson(conEntity));
								jsonCon.put("per_private", entity.getPerPrivate());
								JSONObject jsonSoc = new JSONObject(gson.toJson(socEntity));
								jsonSoc.put("per_private", entity.getPerPrivate());
								params.addBodyParameter("perobjectjson",
										gson.toJson(entity));
								params.addBodyParameter("perprivacyobjectjson", 
										jsonPri.toString());
								params.addBodyParameter("perconsumeobjectjson", 
										jsonCon.toString());
								params.addBodyParameter("persocialinforobjectjson", 
										jsonSoc.toString());
								params.addBodyParameter("perexpeducationjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listEducation)));
								params.addBodyParameter("perexpjobjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listJob)));
								params.addBodyParameter("perexpotherjson", 
										StringUtils.stringToBase64(gsonAll.toJson(listOther)));
								HttpUtils http = new HttpUtils();
								http.send(HttpRequest.HttpMethod.POST,
										UIControlUtil.webUrl + strWeb, 
										params,new RequestCallBack<String>() {

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												try {
													System.out.println(responseInfo.result);
													JSONObject jsonObj = new JSONObject(responseInfo.result);
													int resultCode = jsonObj.getInt("result");
													// After an insert, the returned server ids are
													// written back: person and experience ids on the
													// contact row, and privacy, social and consume ids
													// either on the existing detail row or on a new one.
													if(resultCode >= 0 && strWeb.equals("per/insert.do")){
														TPerAddrListEntity tperentity = new TPerAddrListEntity();
														tperentity.setId(entity.getId());
														tperentity.setPer_addr_list_id(jsonObj.getInt("peraddrid"));
														tperentity.setPer_expeducation_id(jsonObj.getInt("perexpeducationid"));
														tperentity.setPer_expjob_id(jsonObj.getInt("perexpjobid"));
														tperentity.setPer_expother_id(jsonObj.getInt("perexpotherid"));
														// Only the four named columns are updated.
														dbUtils.update(tperentity,"per_addr_list_id","per_expeducation_id","per_expjob_id","per_expother_id");
														
														TPerPrivacyEntity privacyEntity = new TPerPrivacyEntity();
														privacyEntity.setPer_privacy_id(jsonObj.getInt("perprivacyid"));
														if(priEntity != null && priEntity.getPer_addr_list_id() >= 0){
															privacyEntity.setId(priEntity.getId());
															dbUtils.update(privacyEntity,"per_privacy_id");
														}else{
															privacyEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(privacyEntity);
														}
														
														TPerSocialInforEntity socialInfoEntity = new TPerSocialInforEntity();
														socialInfoEntity.setPer_social_infor_id(jsonObj.getInt("persocialinforid"));
														if(socEntity != null && socEntity.getPer_addr_list_id() >= 0){
															socialInfoEntity.setId(socEntity.getId());
															dbUtils.update(socialInfoEntity,"per_social_infor_id");
														}else{
															socialInfoEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(socialInfoEntity);
														}
														
														TPerConsumeEntity consEntity = new TPerConsumeEntity();
														consEntity.setPer_consume_id(jsonObj.getInt("perconsumeid"));
														if(conEntity != null && conEntity.getPer_addr_list_id() >= 0){
															consEntity.setId(conEntity.getId());
															dbUtils.update(consEntity,"per_consume_id");
														}else{
															consEntity.setPer_addr_list_id(entity.getId());
															dbUtils.save(consEntity);
														}
													}
													// Moves to the next contact, or after the last one
													// ends the job: state freed, "exportCard" broadcast
													// and progress step 11.
													cid++;
													if (cid < arrListTperSyn.size()) {
														synCards(cid, type);
													} else {
														sendState = 0;
														loadDialog.dismiss();
														mContext.sendBroadcast(new Intent(
																"exportCard"));
														mHandler.obtainMessage(3,11).sendToTarget();
														if (type == 1) {
															spUtil.setCardSynDateUp(TimeUtil
																	.getDateTimeNow());
															spUtil.setCardSynDateDown(TimeUtil
																	.getDateTimeNow());
															// Two-way count: downloaded rows minus uploads that
															// matched server rows plus uploads, so 10
															// downloaded, 2 matches and 5 uploads report 13.
															mHandler.obtainMessage(5,
																			"已上下互增"+(webSize-webIsHave+arrListTperSyn.size())+"条")
																			.sendToTarget();
															FragmentPageDirector.blImport = true;
														} else {
															spUtil.setCardSynDateUp(TimeUtil
																	.getDateTimeNow());
															mHandler.obtainMessage(5,
																			"已向上同步"+arrListTperSyn.size()+"条")
																			.sendToTarget();
														}
													}
												} catch (Exception e1) {
													sendState = 0;
													loadDialog.dismiss();
													mHandler.obtainMessage(5,
																	"同步失败")
																	.sendToTarget();
												}
											}
											
											@Override
											public void onFailure(HttpException error,
													String msg) {
												// A failed upload stops the chain; the remaining
												// contacts are not sent.
												String strUp = msg.toUpperCase();
												if (strUp.contains("TIMEOUT")) {
													mHandler.obtainMessage(5,
																	"网络太慢，请稍后再试")
																	.sendToTarget();
												} else if (strUp.contains("APACHE")) {
													mHandler.obtainMessage(5,
																	"网络异常,请检查网络")
																	.sendToTarget();
												} else {
													mHandler.obtainMessage(5,
																	"同步失败")
																	.sendToTarget();
												}
												sendState = 0;
												loadDialog.dismiss();
											}
										});

							} catch (Exception e) {
								sendState = 0;
								loadDialog.dismiss();
								mHandler.obtainMessage(5, "同步失败").sendToTarget();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							String strUp = msg.toUpperCase();
							if (strUp.contains("TIMEOUT")) {
								mHandler.obtainMessage(5,
												"网络太慢，请稍后再试")
												.sendToTarget();
							} else if (strUp.contains("APACHE")) {
								mHandler.obtainMessage(5, "网络异常,请检查网络")
										.sendToTarget();
							} else {
								mHandler.obtainMessage(5, "同步失败")
										.sendToTarget();
							}
							sendState = 0;
							loadDialog.dismiss();
						}
					});
		} catch (Exception e) {
			sendState = 0;
			loadDialog.dismiss();
			mHandler.obtainMessage(5, "同步失败").sendToTarget();
		}

	}

        // 导入手机通讯录联系人
        private void exportCards() {
                // Marks the import as running, so the button only re-shows the dialog until
                // message 1, 2 or 11 clears it.
                isExporting = true;
                loadDialog.show();
                loadDialog.setProgBarGone();
                loadDialog.setContent("正在导入");
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                        // 添加群组
                                        JSONObject jsonGroup = new JSONObject(StringUtils.base64ToString(spUtil.getGroupData())); // 获取分组数据
                                        // Group data holds arrays of [name, [subgroups]]; the
                                        // phone's groups are added as subgroups of the "其它" entry,
                                        // which is created with one "未分类" subgroup when missing.
                                        JSONArray jsonArrGroup = jsonGroup.getJSONArray("group");
                                        JSONArray jsonItem = null;
                                        boolean blqt = false;
                                        if (jsonArrGroup.length() > 0) {
                                                for (int i = 0; i < jsonArrGroup.length(); i++) {
                                                        JSONArray itemArr = jsonArrGroup.getJSONArray(i);
                                                        if (itemArr.getString(0).equals("其它")) {
                                                                blqt = true;
                                                                jsonItem = jsonArrGroup.getJSONArray(i).getJSONArray(1);
                                                                break;
                                                        }
                                                }
                                        }
                                        if (!blqt) {
                                                JSONArray arrItem = new JSONArray();
                                                arrItem.put(0, "其它");
                                                JSONArray arr = new JSONArray();
                                                arr.put(0, "未分类");
                                                arrItem.put(1, arr);
                                                jsonArrGroup.put(arrItem);
                                                jsonItem = jsonArrGroup.getJSONArray(jsonArrGroup.length() - 1).getJSONArray(1);
                                        }

                                        // Each phone group title is added once; titles containing
                                        // FAMILY, FRIENDS, COWORKERS, FREQUENT CONTACTS or
                                        // FAVORITE, in any case, are mapped to Chinese names
                                        // first.
                                        Cursor cursorGroup = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
                                        while (cursorGroup.moveToNext()) {
                                                String groupName = cursorGroup.getString(cursorGroup.getColumnIndex(ContactsContract.Groups.TITLE));
                                                groupName = groupName.toUpperCase().contains("FAMILY") ? "家人" : groupName;
                                                groupName = groupName.toUpperCase().contains("FRIENDS") ? "好友" : groupName;
                                                groupName = groupName.toUpperCase().contains("COWORKERS") ? "同事" : groupName;
                                                groupName = groupName.toUpperCase().contains("FREQUENT CONTACTS") ? "经常联系" : groupName;
                                                groupName = groupName.toUpperCase().contains("FAVORITE") ? "收藏夹" : groupName;
                                                boolean bl = false;
                                                for (int i = 0; i < jsonItem.length(); i++) {
                                                        if (jsonItem.getString(i).equals(groupName)) {
                                                                bl = true;
                                                                break;
                                                        }
                                                }
                                                if (!bl)
                                                        jsonItem.put(groupName);
                                        }
                                        cursorGroup.close();

                                        JSONObject objGroup = new JSONObject();
                                        objGroup.put("group", jsonArrGroup);
                                        spUtil.setGroupData(StringUtils.stringToBase64(objGroup.toString())); // 保存分组数据

                                        final String[] RAW_PROJECTION = new String[] {
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                        };
                                        // Selects the membership rows of one group: DATA1 holds
                                        // the group id for the group_membership mime type.
                                        final String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1 + "=? and " + ContactsContract.Data.MIMETYPE
                                                        + "='vnd.android.cursor.item/group_membership'";

                                        HashMap<Integer, String> mapGroup = new HashMap<Integer, String>(); // 保存组信息
                                        HashMap<Integer, String> mapGroupCont = new HashMap<Integer, String>(); // 保存手机通讯录联系人所属组
                                        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
                                        while (cursor.moveToNext()) {
                                                int groupId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                                                String groupName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                                                groupName = groupName.toUpperCase().equals("FAMILY") ? "家人" : groupName;
                                                groupName = groupName.toUpperCase().equals("FRIENDS") ? "好友" : groupName;
                                                groupName = groupName.toUpperCase().equals("COWORKERS") ? "同事" : groupName;
                                                groupName = groupName.toUpperCase().equals("FREQUENT CONTACTS") ? "经常联系" : groupName;
                                                groupName = groupName.toUpperCase().contains("FAVORITE") ? "收藏夹" : groupName;
                                                mapGroup.put(groupId, groupName);
                                                // Maps each member's raw contact id to the group
                                                // name; a contact in several groups keeps the last
                                                // group read.
                                                Cursor cursorx = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, RAW_PROJECTION, RAW_CONTACTS_WHERE,
                                                                new String[] {
                                                                        groupId + ""
                                                                }, ContactsContract.Data.DATA1 + " asc");
                                                while (cursorx.moveToNext())
                                                        mapGroupCont.put(cursorx.getInt(0), groupName);
                                                cursorx.close();
                                        }
                                        cursor.close();

                                        // 读取手机通讯录联系人
                                        GetContactsInfo gest = new GetContactsInfo(mContext);
                                        // GetContactsInfo returns JSON with "size" and one object
                                        // per contact under "contact0", "contact1" and so on.
                                        String strCont = gest.getContactInfo();
                                        JSONObject json = new JSONObject(strCont);
                                        int size = json.getInt("size");
                                        if (size > 0) {
                                                List<TPerAddrListEntity> listPer = new ArrayList<TPerAddrListEntity>(); // 批量保存到本地数据库
                                                List<TPerAddrListEntity> listExpPer = dbUtils.findAll(TPerAddrListEntity.class); // 获取本地联系人数据
                                                for (int i = 0; i < size; i++) {
                                                        JSONObject jsonContact = json.getJSONObject("contact" + i);
                                                        String strJson = jsonContact.toString();
                                                        TPerAddrListEntity entity = new TPerAddrListEntity();
                                                        entity.setUserGuid(spUtil.getGuid());
                                                        entity.setPerGroup("");

                                                        if (strJson.contains("contanctId")) {
                                                                // The contact's group becomes "name-其它-" when it
                                                                // belongs to a phone group.
                                                                int cid = Integer.parseInt(jsonContact.getString("contanctId"));
                                                                if (mapGroupCont.containsKey(cid)) {
                                                                        entity.setPerGroup(mapGroupCont.get(cid) + "-其它-");
                                                                }
                                                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cid);
                                                                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
                                                                if (input != null) {
                                                                        // A contact photo is compressed into the user's
                                                                        // folder under a timestamp name, and only the name
                                                                        // is stored.
                                                                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                                                                        if (bitmap != null) {
                                                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
                                                                                String fileName = formatter.format(new Date()) + ".jpg";
                                                                                String filePath = MyApplication.getMyApp().getSDPath() + "/witcontact/" + MyApplication.getMyApp().getSpUtil().getGuid() + "/";
                                                                                CompreImgUtils.compressAndGenImage(bitmap, filePath + fileName, 10);
                                                                                entity.setPerPortrait(fileName);
                                                                        }
                                                                }

                                                        }

                                                        String strFirstName = "", strMidName = "", strLastName = "";
                                                        if (strJson.contains("firstName")) {
                                                                strFirstName = jsonContact.getString("firstName");
                                                        }
                                                        if (strJson.contains("middleName")) {
                                                                strMidName = jsonContact.getString("middleName");
                                                        }
                                                        if (strJson.contains("lastname")) {
                                                                strLastName = jsonContact.getString("lastname");
                                                        }
                                                        // Parts are joined without spaces; the first
                                                        // character becomes the last name and the rest the
                                                        // first name, so "ABC" gives last name "A" and first
                                                        // name "BC".
                                                        String strFullName = strFirstName + strMidName + strLastName;
                                                        if (!TextUtils.isEmpty(strFullName) && strFullName.length() > 0) {
                                                                entity.setPerLastName(strFullName.substring(0, 1));
                                                                entity.setPerFirstName(strFullName.substring(1, strFullName.length()));
                                                                entity.setPerPinyin(PinYin.getPYFisrt(strFullName));
                                                                entity.setPer_pinyin_all(PinYin.getPinYin(strFullName));
                                                                entity.setPerFullName(strFullName);
                                                        }
                                                        // The quoted key with colon keeps "mobile" from
                                                        // matching inside other keys, as "\"home\":" below
                                                        // keeps "home" from matching homeNum or homeCity.
                                                        if (strJson.contains("\"mobile\":")) {
                                                                entity.setPerPhone0(StringUtils.getTelPhone(jsonContact.getString("mobile")));
                                                        }
                                                        if (strJson.contains("jobMobile")) {
                                                                entity.setPerPhone1(StringUtils.getTelPhone(jsonContact.getString("jobMobile")));
                                                        }
                                                        if (strJson.contains("homeNum")) {
                                                                entity.setPerHomeTel(StringUtils.getTelPhone(jsonContact.getString("homeNum")));
                                                        }
                                                        if (strJson.contains("jobNum")) {
                                                                entity.setPerUnitTel(StringUtils.getTelPhone(jsonContact.getString("jobNum")));
                                                        }
                                                        if (strJson.contains("homeFax")) {
                                                                entity.setPerFax(jsonContact.getString("homeFax"));
                                                        }
                                                        if (strJson.contains("homeEmail")) {
                                                                entity.setPerEmail(jsonContact.getString("homeEmail"));
                                                        }
                                                        if (strJson.contains("jobEmail")) {
                                                                entity.setPerEmail2(jsonContact.getString("jobEmail"));
                                                        }
                                                        if (strJson.contains("remark")) { // 保存备注
                                                                entity.setPerMemo(jsonContact.getString("remark"));
                                                        }

                                                        if (strJson.contains("nickName")) {// 保存昵称
                                                                entity.setPerNickName(jsonContact.getString("nickName"));
                                                        }

                                                        if (strJson.contains("company")) {
                                                                String strComp = jsonContact.getString("company");
                                                                entity.setPerUnitName(strComp);
                                                                entity.setPer_unit_py_short(PinYin.getPYFisrt(strComp));
                                                                entity.setPer_unit_py(PinYin.getPinYin(strComp));
                                                        }
                                                        if (strJson.contains("department")) {
                                                                entity.setPerDept(jsonContact.getString("department"));
                                                        }
                                                        if (strJson.contains("jobTitle")) {
                                                                entity.setPerPosition(jsonContact.getString("jobTitle"));
                                                        }
                                                        if (strJson.contains("workPage")) {
                                                                entity.setPerWeb(jsonContact.getString("workPage"));
                                                        }
                                                        if (strJson.contains("\"home\":")) {
                                                                entity.setPerOtherUrl(jsonContact.getString("home"));
                                                        }
                                                        StringBuilder strAddressBuild = new StringBuilder();
                                                        if (strJson.contains("\"ciry\":")) {
                                                                strAddressBuild.append(jsonContact.getString("ciry"));
                                                        }
                                                        if (strJson.contains("\"state\":")) {
                                                                strAddressBuild.append(jsonContact.getString("state"));
                                                        }
                                                        if (strJson.contains("\"street\":")) {
                                                                strAddressBuild.append(jsonContact.getString("street"));
                                                        }
                                                        entity.setPerUnitAddress(strAddressBuild.toString());
                                                        StringBuilder strHomeAddressBuild = new StringBuilder();
                                                        if (strJson.contains("homeCity")) {
                                                                strHomeAddressBuild.append(jsonContact.getString("homeCity"));
                                                        }
                                                        if (strJson.contains("homeState")) {
                                                                strHomeAddressBuild.append(jsonContact.getString("homeState"));
                                                        }
                                                        if (strJson.contains("homeStreet")) {
                                                                strHomeAddressBuild.append(jsonContact.getString("homeStreet"));
                                                        }
                                                        // The user phone is the first non-empty of the three
                                                        // phone fields, else "0", the no-number marker that
                                                        // sendCards and batchAddContact also check.
                                                        if (!TextUtils.isEmpty(entity.getPerPhone0())) { // 手机
                                                                entity.setUserphone(entity.getPerPhone0());
                                                        } else if (!TextUtils.isEmpty(entity.getPerPhone1())) {
                                                                entity.setUserphone(entity.getPerPhone1());
                                                        } else if (!TextUtils.isEmpty(entity.getPerPhone2())) {
                                                                entity.setUserphone(entity.getPerPhone2());
                                                        } else {
                                                                entity.setUserphone("0");
                                                        }
                                                        entity.setPerAddress(strHomeAddressBuild.toString());
                                                        entity.setPerRange(100);
                                                        entity.setPer_create_datetime(TimeUtil.getDateTimeNow());
                                                        // With at least two local rows, a contact is skipped
                                                        // when one with the same full name and user phone
                                                        // exists; otherwise every contact with a name and a
                                                        // phone is added.
                                                        if (listExpPer != null && listExpPer.size() >= 2) { // 判断本地是否有联系人
                                                                if (!TextUtils.isEmpty(entity.getPerFullName()) && (!TextUtils.isEmpty(entity.getPerPhone0()) || !TextUtils.isEmpty(entity.getPerPhone1()))) {
                                                                        // 转义单引号，避免拼接SQL出错
                                                                        String strSql = String.format("select * from t_per_addr_list where per_full_name='%s' and user_phone='%s'",
                                                                                        entity.getPerFullName().replace("'", "''"), entity.getUserphone().replace("'", "''"));
                                                                        Cursor cur = dbUtils.execQuery(strSql);
                                                                        if (cur == null || cur.getCount() == 0) {
                                                                                listPer.add(entity);
                                                                        }
                                                                        if (cur != null) {
                                                                                cur.close();
                                                                        }
                                                                }

                                                        } else {
                                                                if (!TextUtils.isEmpty(entity.getPerFullName()) && (!TextUtils.isEmpty(entity.getPerPhone0()) || !TextUtils.isEmpty(entity.getPerPhone1()))) {
                                                                        listPer.add(entity);
                                                                }
                                                        }

                                                }
                                                if (listPer.size() > 0) {
                                                        // Ids are bound first so each new contact can get
                                                        // empty privacy, social and consume rows.
                                                        dbUtils.saveBindingIdAll(listPer);

                                                        List<TPerPrivacyEntity> listPriva = new ArrayList<TPerPrivacyEntity>();
                                                        List<TPerSocialInforEntity> listSoc = new ArrayList<TPerSocialInforEntity>();
                                                        List<TPerConsumeEntity> listCons = new ArrayList<TPerConsumeEntity>();
                                                        for (TPerAddrListEntity ent : listPer) {
                                                                TPerPrivacyEntity prive = new TPerPrivacyEntity();
                                                                prive.setPer_addr_list_id(ent.getId());
                                                                prive.setPer_user_guid(spUtil.getGuid());
                                                                listPriva.add(prive);
                                                                TPerSocialInforEntity soce = new TPerSocialInforEntity();
                                                                soce.setPer_addr_list_id(ent.getId());
                                                                soce.setPer_user_guid(spUtil.getGuid());
                                                                listSoc.add(soce);
                                                                TPerConsumeEntity conse = new TPerConsumeEntity();
                                                                conse.setPer_addr_list_id(ent.getId());
                                                                conse.setPer_user_guid(spUtil.getGuid());
                                                                listCons.add(conse);
                                                        }
                                                        dbUtils.saveAll(listPriva);
                                                        dbUtils.saveAll(listSoc);
                                                        dbUtils.saveAll(listCons);
                                                        mHandler.sendEmptyMessage(1);
                                                } else {
                                                        mHandler.sendEmptyMessage(11); // 没有新通讯录
                                                }
                                        } else {
                                                mHandler.sendEmptyMessage(11); // 没有新通讯录
                                        }
                                } catch (Exception e) {
                                        mHandler.sendEmptyMessage(2);
                                }
                        }
                }).start();
        }

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentResult) {
		// resultCode 0 is Activity.RESULT_CANCELED, so cancelled screens change nothing.
		if (resultCode!=0){
			String extrResult;
			switch (requestCode) {
				case 1:
					try{
						if (layout_show_all != null){
							layout_show_all.setVisibility(View.GONE);
						}
						// Request 1 comes from the add-info button and from the QR merge screen;
						// both refresh the business card's field rows.
						loadBusinessItems(1);
					}catch (Exception e){}
					break;
				case 3:
					try{
						extrResult = intentResult.getStringExtra("retJson");
						arrResultContent = new JSONArray(extrResult);
						String strName="";
						// Builds "name,name" from the chosen contacts, preferring full name, then
						// nickname, then phone, and skipping entries with an empty user_phone;
						// sendCards maps the names back to numbers.
						for (int i=0; i<arrResultContent.length();i++){
							org.json.JSONObject jsentry = arrResultContent.getJSONObject(i);
							if (i==arrResultContent.length()-1){
								if (!TextUtils.isEmpty(jsentry.getString("user_phone"))){
									if (!TextUtils.isEmpty(jsentry.getString("per_full_name"))){
										strName+=jsentry.getString("per_full_name");
									}else if (!TextUtils.isEmpty(jsentry.getString("per_nick_name"))){
										strName+=jsentry.getString("per_nick_name");
									}else{
										strName+=jsentry.getString("user_phone");
									}
								}
							}else {
								if (!TextUtils.isEmpty(jsentry.getString("user_phone"))){
									if (!TextUtils.isEmpty(jsentry.getString("per_full_name"))){
										strName+=jsentry.getString("per_full_name")+",";
									}else if (!TextUtils.isEmpty(jsentry.getString("per_nick_name"))){
										strName+=jsentry.getString("per_nick_name")+",";
									}else{
										strName+=jsentry.getString("user_phone")+",";
									}
								}
							}
						}
						etPhone.setText(strName);
						etPhone.setSelection(strName.length());
					}catch(Exception e){}

					break;
				case 4:
					try{
						String strcode = intentResult.getStringExtra("result");
						// A scanned plain web address is only shown as a toast. Any other code is
						// read as Base64-encoded JSON, and only JSON carrying a "telrovan" key
						// opens a card.
						if (strcode.indexOf("http://") == 0){
							ShowToast(strcode);
						}else {
							extrResult = StringUtils.base64ToString(strcode);
							JSONObject jsonScan = new JSONObject(extrResult);
							if (jsonScan.has("telrovan")){
								// The scanned JSON's user guid and card class fetch that person's
								// card.
								getQRWeb(jsonScan.getString("userguid"), jsonScan.getInt("cardclass"));
							}
						}
					}catch(Exception e){
						try{
							System.out.println(e.getMessage());
						}catch (Exception e1){}
					}
					break;
				case 5: //商务名片情况变更后
					try {
						loadBusinessCardInfo();
					} catch (Exception e) {
					}
					break;
				case 6: //生活名片情况变更后
					try {
						entityJson = (TPerCardJsonEntity)dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
						loadLifeCardInfo();
					} catch (Exception e) {
					}
					break;
				case 7: //词语名片变更后
					try {
						entityJson = (TPerCardJsonEntity)dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
						loadWordCardInfo();
					} catch (Exception e) {
					}
					break;
				case 8: //收藏名片
					try {
						intentResult.getIntExtra("index",0);
						int perid = intentResult.getIntExtra("per_id",0);
						// Moves the opened inbox card to history with the id of the contact
						// NewCardActivity saved.
						saveCard(perid);
						cardHistoryAdapter.notifyDataSetChanged();
						cardAdapter.notifyDataSetChanged();
						tvSendTit.setText("待收名片(" + arrList.size() + ")");
						tvLatelyGetTit.setText("最近接收(" + arrListHistory.size()+")");
						FragmentPageDirector.blImport=true;
					} catch (Exception e) {
					}
					break;
				case 9: //删除名片
					try {
						// MergeActivity answers 1 when the card was merged, and the inbox row is
						// then removed.
						if (resultCode==1){
							removeCard();
						}
					} catch (Exception e) {
					}
					break;
				case 10:
					try {
						entityJson = (TPerCardJsonEntity)dbUtils.findFirst(Selector.from(TPerCardJsonEntity.class));
						loadCustomCard();
					} catch (Exception e) {
					}
					break;
				case 12: // 历史密信查询得到结果后
					try {

						if (arrListHis!=null){
							// CipherActivity returns a new refTime for the cipher row that was
							// opened.
							arrListHis.get(cipHisIndex).setGuid(intentResult.getStringExtra("refTime"));
							cipherHisAdapter.notifyDataSetChanged();
						}
						if (arrListHistory != null){
							// ids lists TSendCardEntity ids of cards received through the cipher;
							// they are put at the top of history.
							String idresult = intentResult.getStringExtra("ids");
							if (idresult != null && !idresult.equals("")){
								if (gson == null){
									gson = new Gson();
								}
								java.lang.reflect.Type type = new TypeToken<java.util.ArrayList<Integer>>(){}.getType();
								java.util.ArrayList<Integer> array = (java.util.ArrayList<Integer>) gson.fromJson(intentResult.getStringExtra("ids"), type);
								if (array != null && array.size()>0){
									List<TSendCardEntity> tmlist = dbUtils.findAll(Selector.from(TSendCardEntity.class).where("id","in",array));
									for(TSendCardEntity ent: tmlist){
										arrListHistory.add(0,ent);
									}
									cardHistoryAdapter.notifyDataSetChanged();
									tvLatelyGetTit.setText("最近接收(" + arrListHistory.size()+")");
								}
							}
						}

					} catch (Exception e) {
					}
					break;
					// 删除名片后
				case 13:
					try {
						// delIds are contact ids removed by the merge; the first history row with
						// each id is dropped, the matching rows are deleted and the selection is
						// reset.
						String exDelIds = intentResult.getStringExtra("delIds");
						if (exDelIds  != null && !exDelIds.equals("")){
							if (gson == null) {
								gson = new Gson();
							}
							java.lang.reflect.Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
							ArrayList<Integer> delIds = gson.fromJson(exDelIds, type);
							for (int i=0; i<delIds.size();i++){
								for (int j=0; j<arrListHistory.size();j++){
									if (arrListHistory.get(j).getPer_addr_list_id() == delIds.get(i).intValue()){
										arrListHistory.remove(j);
										break;
									}
								}
							}
							cardHistoryAdapter.notifyDataSetChanged();
							tvLatelyGetTit.setText("最近接收(" + arrListHistory.size()+")");
							dbUtils.delete(TSendCardEntity.class, WhereBuilder.b("per_addr_list_id", "in", delIds));

							// 重置删除条件
							clickNum=0;
							arrCheckId.clear();
							// Request 13 comes only from the selection bar, so horScrollTool
							// exists here.
							horScrollTool.setVisibility(View.GONE);
							linlayListItemTool.setVisibility(View.VISIBLE);
							tvAddMe.setTextColor(Color.parseColor("#ffffff"));
							blIsMysel=false;
							for (TSendCardEntity ent: arrListHistory){
								ent.setIsSelected(0);
							}
							cardHistoryAdapter.notifyDataSetChanged();

						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		}
	}


	private void loadBusinessItems(int type)
	{
		try {			 
		 // Built on the first call: each tag array gives keys and the matching name array gives
		 // labels at the same index, so each pair of arrays must line up.
		 if(jsonTag==null)
		 {
			 jsonTag=new JSONObject();
			 String[] strnames=getResources().getStringArray(R.array.arrCardNames);
			 String[] strAddrTag=getResources().getStringArray(R.array.arrCardNamesTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
				String strTag= strAddrTag[j].toString();
				jsonTag.put(strTag, strnames[j]);
			}
			 strnames=getResources().getStringArray(R.array.arrPerPrivacy);
			 strAddrTag=getResources().getStringArray(R.array.arrPerPrivacyTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
				String strTag= strAddrTag[j].toString();
				jsonTag.put(strTag, strnames[j]);
			 }
			 
			 strnames=getResources().getStringArray(R.array.arrPerSocialInfo);
			 strAddrTag=getResources().getStringArray(R.array.arrPerSocialInfoTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
					String strTag= strAddrTag[j].toString();
					jsonTag.put(strTag, strnames[j]);
			 }
			 strnames=getResources().getStringArray(R.array.arrPerConsume);
			 strAddrTag=getResources().getStringArray(R.array.arrPerConsumeTag);
			 for (int j = 0; j < strAddrTag.length; j++) {
					String strTag= strAddrTag[j].toString();
					jsonTag.put(strTag, strnames[j]);
			 }
		 }
		 LinearLayout linearLayoutExp=null;
		 JSONObject jsonObj=null;
		 AbsoluteLayout absLayoutItem=null;
		 // The type picks the container; the "abs" block of field rows and the "lin" block of
		 // experience texts are found by tag, created the first time and cleared on later calls.
		 if(type==1)//1buss2life3word4custom
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutBuss.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutBuss.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutBuss.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutBuss.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 // No JSON for this type leaves both blocks empty.
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonBusiness())) return;
			 jsonObj=new JSONObject(entityJson.getJsonBusiness());
		 }
		 else if(type==2)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutLife.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutLife.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutLife.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutLife.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonLife())) return;
			 jsonObj=new JSONObject(entityJson.getJsonLife());
		 }
		 else if(type==3)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutWord.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutWord.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutWord.addView(absLayoutItem);
				 
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutWord.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonWord())) return;
			 jsonObj=new JSONObject(entityJson.getJsonWord());
		 }
		 else if(type==4)
		 {
			 absLayoutItem=(AbsoluteLayout)linearLayoutCustom.findViewWithTag("abs");
			 linearLayoutExp=(LinearLayout)linearLayoutCustom.findViewWithTag("lin");
			 if(absLayoutItem==null)
			 {
				 absLayoutItem=new AbsoluteLayout(mContext);
				 absLayoutItem.setTag("abs");
				 absLayoutItem.setPadding(M, 0, M, M);
				 linearLayoutCustom.addView(absLayoutItem);
				 linearLayoutExp=new LinearLayout(mContext);
				 linearLayoutExp.setTag("lin");
				 linearLayoutExp.setOrientation(android.widget.LinearLayout.VERTICAL);
				 linearLayoutCustom.addView(linearLayoutExp);
			 }
			 else	
			 {
				 absLayoutItem.removeAllViews();
				 linearLayoutExp.removeAllViews();
			 }
			 if(entityJson==null||TextUtils.isEmpty(entityJson.getJsonCustom())) return;
			 jsonObj=new JSONObject(entityJson.getJsonCustom()); 
		 }
		 StringBuilder strBuildStudy=null;
		 StringBuilder strBuildJob=null;
		 StringBuilder strBuildOther=null;
       	// Shows each per_addr_list key that has a label and a non-empty value.
       	if(jsonObj.has("per_addr_list") && !jsonObj.getString("per_addr_list").equals("")){
				try{  /*地址等*/
					JSONObject objItem=new JSONObject(jsonObj.getString("per_addr_list"));
					Iterator<String> it=objItem.keys();
					while(it.hasNext())
					{
						String itemkey=it.next();
						if(jsonTag.has(itemkey) && !TextUtils.isEmpty(objItem.getString(itemkey)))
						{
							String strVal=objItem.getString(itemkey);
							if(itemkey.equals("per_address")||itemkey.equals("per_unit_address"))
							{
								// address parts are joined by "@@"; a trailing "@@" means an empty last part
								if(strVal.contains("@@"))
								{
									// "A@@B@@C" becomes "A-B-C", while "A@@B@@" ends in "@@" and
									// becomes "AB".
									String val=strVal.substring(strVal.length()-2, strVal.length());
									if(val.equals("@@"))
									strVal=strVal.replace("@@", "");
									else strVal=strVal.replace("@@", "-");
								} 
							}
							else {
							if(itemkey.equals("per_sex"))
							{
								// Sex codes 0, 1 and 2 become the unknown, male and female labels.
								if(strVal.equals("0"))strVal="未知";
								else if(strVal.equals("1"))strVal="男";
								else if(strVal.equals("2"))strVal="女";
							}
							}
							LinearLayout lay = newLineaLayout(itemkey,jsonTag.getString(itemkey)+"："+strVal,cssWit.A1T2,1);			
							absLayoutItem.addView(lay);
						}
					}
				}
				catch(Exception e)
				{
					
				}
			}
			if(jsonObj.has("per_privacy") && !jsonObj.getString("per_privacy").equals("")){
				try{ /*隐私*/
				JSONObject jsonItem=new JSONObject(jsonObj.getString("per_privacy"));
				Iterator<String> itemkeys=jsonItem.keys();
				while(itemkeys.hasNext())
				{ 
					String itemkey=itemkeys.next();
					if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)))
					{
						// Business skips the job title and life skips the occupation, since their
						// headers already show them.
						if(type==1 && itemkey.equals("per_job_title"))
						{
							//空
						}
						else if(type==2 && itemkey.equals("per_occupation"))
						{
							//空
						}
						else {
						LinearLayout lay = newLineaLayout(itemkey,jsonTag.getString(itemkey)+"："+jsonItem.getString(itemkey),cssWit.A1T2,1);			
						absLayoutItem.addView(lay);
						}
					}
				}
			}
			catch(Exception e)
			{
				
			}
		  }
			 
	if(jsonObj.has("per_social_infor") && !jsonObj.getString("per_social_infor").equals("")){
				try{ /*个人社交*/
				JSONObject jsonItem=new JSONObject(jsonObj.getString("per_social_infor"));
				Iterator<String> itemkeys=jsonItem.keys();
				while(itemkeys.hasNext())
				{
					String itemkey=itemkeys.next();
					//个人社交
					if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)) && !jsonItem.getString(itemkey).equals("-1"))
					{
						// Each type skips the social fields its header already shows, and "-1"
						// values are never shown.
						if(type==2){
							if(itemkey.equals("per_motto")){
								//空的
							}
							else if (itemkey.equals("per_sport_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_ent_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_read_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_tv_hobby")) {
								//空的
							}
						   else {
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								// Coded fields take their value from the own socEntity row through
								// the UIControlUtil converters rather than from the JSON.
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								// A birthday "x@@y" shows the part after the first "@@", here y.
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							absLayoutItem.addView(lay);
						}
						}
						else if(type==3){
							if (itemkey.equals("per_contact_purpose")) {
								//空的
							}else if (itemkey.equals("per_enneagram")) {
								//空的
							}
							else if(itemkey.equals("per_character")){
								//空的
							}
							else if (itemkey.equals("per_giving_field")) {
								//空的
							}
							else if (itemkey.equals("per_sport_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_ent_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_read_hobby")) {
								//空的
							}
							else if (itemkey.equals("per_tv_hobby")) {
								//空的
							}
							else{
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							   absLayoutItem.addView(lay);
							   
						}
						}
						else if(type==4){
							if(itemkey.equals("per_enneagram")){
								//空的
							}
							else if (itemkey.equals("per_character")) {
								//空的
							}
							else if (itemkey.equals("per_giving_field")) {
								//空的
							}
							else if (itemkey.equals("per_motto")) {
								//空的
							}
							else{
							LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							   absLayoutItem.addView(lay);
							}
						}
						else {
						    LinearLayout lay;
							if (itemkey.equals("per_marriage")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getMaryValue(socEntity.getPerMarriage()),cssWit.A1T2,1);
								
							} else if (itemkey.equals("per_children")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getSonValue(socEntity.getPer_children()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_zodiac")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getZodiacValue(socEntity.getPerZodiac()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_constellation")) {
								lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getConstellationValue(socEntity.getPerConstellation()),cssWit.A1T2,1);
							} else if (itemkey.equals("per_birthday")) {
								String strval = socEntity.getPerBirthday();
								if (strval.contains("@@"))
									strval = strval.split("@@")[1];
							   lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strval,cssWit.A1T2,1);
							} else {
							 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
							}
							absLayoutItem.addView(lay);
						}
					}
				}
		  }
		catch(Exception e)
				{
					
				}
	}


if(jsonObj.has("per_consume") && !jsonObj.getString("per_consume").equals("")){
				try{ 
					String value=jsonObj.getString("per_consume");
					// "@#" separates parts inside consume values and becomes "," before the text
					// is parsed.
					if(value.contains("@#"))
					{
						value=value.replaceAll("@#", ",");
					}
				
					/*个人消费信息*/
				   JSONObject jsonItem=new JSONObject(value);
				   Iterator<String> itemkeys=jsonItem.keys();
				   while(itemkeys.hasNext())
				   {
				   String itemkey=itemkeys.next();
				   if(jsonTag.has(itemkey) && !TextUtils.isEmpty(jsonItem.getString(itemkey)))
				   {
					   /*处理消费标签显示*/
				   LinearLayout lay;
				   if (itemkey.equals("per_dress_size")) {
					// Size rows are skipped when the own consume row has no stored display value.
					if (conEntity.getPer_dress_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getDressValue(conEntity.getPerDressCode()),cssWit.A1T2,1);
					 }
				   } 
				   else if (itemkey.equals("per_pants_size")) {
					if (conEntity.getPer_pants_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getPantsValue(conEntity.getPerPantsCode()),cssWit.A1T2,1);
					}
				  } 
				 else if (itemkey.equals("per_shoes_size")) {
					if (conEntity.getPer_shoes_size_value().equals("")) {
						continue;
					} else {
						lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ UIControlUtil.getShoesValue(conEntity.getPerShoesSize()),cssWit.A1T2,1);
					}
				 }  
			     else if (itemkey.equals("per_tea"))  {
					// "@#@#" means all three tea parts are empty; "green@#@#black" shows
					// "green,black" after ",," is collapsed.
					if(conEntity.getPerTea().equals("@#@#"))
					{
						continue;
					}
                         String strTea = conEntity.getPerTea();
                         if (strTea.contains("@#")) {
                        	 strTea = strTea.replaceAll("@#", ",");
	                     }
                         if(strTea.contains(",,")){
                        	 strTea = strTea.replaceAll(",,", ",");
                         }
					lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ strTea,cssWit.A1T2,1);
				  } 
		        else {
					 lay = newLineaLayout(itemkey, jsonTag.getString(itemkey)+ "："+ jsonItem.getString(itemkey),cssWit.A1T2,1);
				   }	
					absLayoutItem.addView(lay);
				}
			}
		   }
			catch(Exception e)
		   {
						
		   } 
		}
		if (jsonObj.has("per_exp_education")) {
			    /*教育经历*/
				try {
					String value=jsonObj.getString("per_exp_education");
					JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
					strBuildStudy=new StringBuilder();
					for (int i = 0; i < jsonItem.length(); i++) {
						JSONObject objitem=jsonItem.getJSONObject(i);
						// Entries with an empty school are skipped; each kept one reads
						// "（start-end）school：dept class", and lines are joined by newlines.
						if(!objitem.has("per_school_name") || !TextUtils.isEmpty(objitem.getString("per_school_name")))
						{
							strBuildStudy.append("（");
							strBuildStudy.append(objitem.getString("per_school_start_time"));
							strBuildStudy.append("-");
							strBuildStudy.append(objitem.getString("per_school_end_time"));
							strBuildStudy.append("）");
							strBuildStudy.append(objitem.getString("per_school_name"));
							strBuildStudy.append("：");
							strBuildStudy.append(objitem.getString("per_school_dept"));
							strBuildStudy.append(objitem.getString("per_school_class"));
							if(i!=jsonItem.length()-1)
							{
								strBuildStudy.append("\n");
							}
						}
					}
				} 
				catch (Exception e) {
				}
			}
		 
		if (jsonObj.has("per_exp_job")) {
			/*工作经历*/
			try {
				String value=jsonObj.getString("per_exp_job");
				
		        strBuildJob=new StringBuilder();
				JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
				for (int i = 0; i < jsonItem.length(); i++) {
					JSONObject objitem=jsonItem.getJSONObject(i);
					// Same format for jobs: "（start-end）unit：position".
					if(!objitem.has("per_job_unit_name") || !TextUtils.isEmpty(objitem.getString("per_job_unit_name")))
					{
						strBuildJob.append("（");
						strBuildJob.append(objitem.getString("per_job_start_time"));
						strBuildJob.append("-");
						strBuildJob.append(objitem.getString("per_job_end_time"));
						strBuildJob.append("）");
						strBuildJob.append(objitem.getString("per_job_unit_name"));
						strBuildJob.append("：");
						strBuildJob.append(objitem.getString("per_job_position"));
						if(i!=jsonItem.length()-1)
						{
							strBuildJob.append("\n");
						}
					}
				}
			
			} 
			catch (Exception e) {
			}
		}
		if (jsonObj.has("per_exp_other")) {
			/*其他经历*/
			try {
				String value=jsonObj.getString("per_exp_other");
				strBuildOther=new StringBuilder();
				JSONArray jsonItem=new JSONArray(StringUtils.base64ToString(value));
				
				for (int i = 0; i < jsonItem.length(); i++) {
					JSONObject objitem=jsonItem.getJSONObject(i);
					// Same format for other experience: "（start-end）unit：work".
					if(!objitem.has("per_other_exp_unit") || !TextUtils.isEmpty(objitem.getString("per_other_exp_unit")))
					{
						strBuildOther.append("（");
						strBuildOther.append(objitem.getString("per_other_exp_start_time"));
						strBuildOther.append("-");
						strBuildOther.append(objitem.getString("per_other_exp_end_time"));
						strBuildOther.append("）");
						strBuildOther.append(objitem.getString("per_other_exp_unit"));
						strBuildOther.append("：");
						strBuildOther.append(objitem.getString("per_other_exp_work"));
						if(i!=jsonItem.length()-1)
						{
							strBuildOther.append("\n");
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
		// Each non-empty block gets a title and a text view, tagged CWT and CW for configChange.
		if(strBuildStudy!=null && !strBuildStudy.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("学习经历");
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildStudy.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
		if(strBuildJob!=null && !strBuildJob.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("工作经历");
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildJob.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
		if(strBuildOther!=null && !strBuildOther.toString().equals(""))
		{
			TextView tv_study_title = cssWit.BTN(cssWit.CW, -2 , cssWit.F4, 0, 0, 0, 0);
			tv_study_title.setTag("CWT");
			tv_study_title.setText("其他经历");
			tv_study_title.setBackgroundColor(Color.parseColor("#50000000"));
			tv_study_title.setGravity(Gravity.CENTER);
			tv_study_title.setPadding(0, M/2, 0, M/2);
			linearLayoutExp.addView(tv_study_title);
			TextView tv_study_msg=  newTextViewMsgMax();
			tv_study_msg.setTag("CW");
			tv_study_msg.setText(strBuildOther.toString());
			linearLayoutExp.addView(tv_study_msg);
		}
	    divAbso.divlayout(absLayoutItem, M, M,cssWit.CW);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
	}
	private TextView newTextViewMsgMax()
	{
		// Body text of one experience block; callers tag it CW.
		TextView tv_study_msg =cssWit.BTN(cssWit.CW, -2,cssWit.F4);
		tv_study_msg.setPadding(M, 0, M, M);
		tv_study_msg.setGravity(Gravity.LEFT);
		tv_study_msg.setBackgroundColor(Color.parseColor("#00000000"));
		tv_study_msg.setTextColor(R.color.black);
		return tv_study_msg;
	}

	private void downPhotoZip(final String strtime){
		RequestParams pm=new RequestParams();
		// Asks for images changed since strtime; on success the archive is downloaded and unpacked
		// into the user's folder.
		pm.addQueryStringParameter("userguid", spUtil.getGuid());
		pm.addQueryStringParameter("token", spUtil.getUserToken());
		pm.addQueryStringParameter("lastmodified", strtime);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"var/zipperimgstodate.do", pm, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try{
					JSONObject result=new JSONObject(arg0.result);
					int intresult=result.getInt("result");
					if(intresult>=0)
					{
						final String strPath=Environment.getExternalStorageDirectory()+"/witcontact/"+spUtil.getGuid();
						final String strNewPath=strPath+".zip";
						final File cacheDir=new File(strPath);
						if(!cacheDir.exists()){
							cacheDir.mkdirs();
						}
						// An old archive is deleted before the new download.
						File fileNew=new File(strNewPath);
						if(fileNew.exists()){
							fileNew.delete();
						}
						cacheDir.createNewFile();
						HttpUtils https=new HttpUtils();
						// The archive name is the MD5 of the user guid under
						// UIControlUtil.pathUserImg.
						https.download(UIControlUtil.pathUserImg+MD5.GetMD5Code(spUtil.getGuid())+".zip",strNewPath, new RequestCallBack<File>() {

					        @Override  
					        public void onLoading(long total, long current,  
					                boolean isUploading) {  
					            super.onLoading(total, current, isUploading);  
					            System.out.println("current:" + current + "/" + total);  

					        }  
					          
					        @Override  
					        public void onSuccess(ResponseInfo<File> responseInfo) {  
					           try{
					        	    // Progress step 11.
					        	    mHandler
									.obtainMessage(3, 11)
									.sendToTarget();
					        	    //解压
						        	FileUtil.UnZipFolder(strNewPath, strPath);
						        	Date nowTime=new Date();
						        	// Stores the current time in milliseconds as the next cutoff,
						        	// only after unzipping.
						        	spUtil.setCoverDownDate(nowTime.getTime()+"");
					           }catch(Exception e){}
					            
					        }  
					          
					        @Override  
					        public void onFailure(HttpException error, String msg) {  
					           
					        }            
									
				                });
						
					}
				}catch(Exception e){
					
				}
				
			}
			
		});
	}
	//获取二维码
	private void getQRWeb(String strGuid,int intType){
		loadDialog.show();
		loadDialog.setContent("正在获取二维码");
		// The user guid here is the scanned one, not the login's.
		RequestParams pms=new RequestParams();
		pms.addQueryStringParameter("token", spUtil.getUserToken());
		pms.addQueryStringParameter("userguid", strGuid);
		pms.addQueryStringParameter("cardclass", intType+"");
		HttpUtils http=new HttpUtils();
		http.configSoTimeout(8000);
		http.configTimeout(8000);
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl+"user/retrieveqrcode.do",pms, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadDialog.dismiss();
				if(arg1.toUpperCase().contains("TIMEOUT")){
					ShowToast("网速太慢，请稍后再试");
				}
				else if(arg1.toUpperCase().contains("APACHE"))
				{
					ShowToast("网络异常,请检查网络");
				}
				else{
					ShowToast("二维码获取失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try{
					JSONObject obj=new JSONObject(arg0.result);
					int intRusult=obj.getInt("result");
					if(intRusult>=0){
						// An empty message means the server has no card for that code.
						if(TextUtils.isEmpty(obj.getString("message"))){
							ShowToast("获取名片信息为空");
						}
						else{
							if(gson==null)
								gson=new Gson();
							String strJson=StringUtils.base64ToString(obj.getJSONObject("message").getString("content"));
							JSONObject jsonObj=new JSONObject(strJson);
							JSONObject jsonPer=new JSONObject(jsonObj.getString("per_addr_list"));
							// A contact with the same phone opens MergeActivity under request 1;
							// otherwise NewCardActivity opens without a result.
							TPerAddrListEntity entity=dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("user_phone","=", jsonPer.getString("user_phone")));
							if(entity!=null){
								Intent t=new Intent(mContext,MergeActivity.class);
								t.putExtra("isshare", true);
								t.putExtra("jsonMain", gson.toJson(entity));
								t.putExtra("jsonNew", jsonPer.toString());
								startActivityForResult(t, 1);
							}
							else{
								Intent t=new Intent(mContext,NewCardActivity.class);
								t.putExtra("isMyself", 2);
								t.putExtra("json", StringUtils.base64ToString(obj.getJSONObject("message").getString("content")));
								startActivity(t);
							}
							
						}
						loadDialog.dismiss();
					}
				}catch(Exception e){
					loadDialog.dismiss();
					ShowToast("二维码获取失败");
				}
			}
			
		});
	}
	
	private void configChange(){
		// Sizes are reloaded first, then stored sizes across this class are reapplied.
		cssWit.refCss();
		M=cssWit.IM;
		statusBarHeight=UIControlUtil.getStatusHeight(getActivity());
		if(spUtil.getIsFullScreen()){
			statusBarHeight=0;
		}
		// Same formula as onCreateView.
		screenHeight=cssWit.CH-statusBarHeight-cssWit.H*2;
		
		linLayMidBody.getLayoutParams().width=cssWit.CW;
		linLayMidBody.getLayoutParams().height=screenHeight;
		
		linLayCollect.getLayoutParams().width=cssWit.CW;
		linLayCollect.getLayoutParams().height=screenHeight;
		
		//TODO 更新发名片
		abslayBb.setPadding(M, M, M, 0);
			// Tags in abslayBb name the width: "A43-H" gets cssWit.A43 - cssWit.H, and the spinner
			// is also redrawn.
			List<View> listViews=	UIControlUtil.getAllChildViews(abslayBb);
			for(View view:listViews){
				if(view.getTag()!=null){
					String strTag=view.getTag().toString();
					if(strTag.equals("A21")){
						view.getLayoutParams().width=cssWit.A21;
						if(view instanceof MySprinnerDownView){
							((MySprinnerDownView)view).relCss(cssWit.A21, cssWit.H);
						}
					}else if(strTag.equals("A41")){
						view.getLayoutParams().width=cssWit.A41;
					}else if(strTag.equals("A43")){
						view.getLayoutParams().width=cssWit.A43;
					}else if(strTag.equals("A43-H")){
						view.getLayoutParams().width=cssWit.A43-cssWit.H;
					}else if(strTag.equals("A11")){
						view.getLayoutParams().width=cssWit.A11;
					}
				}
			}
			linearLayoutBuss.getLayoutParams().width=cssWit.CW;
			
			if(absLayout!=null){
				absLayout.setPadding(M, M, M, M);
				List<View> listViewsBuss=UIControlUtil.getAllChildViews(absLayout);
				for(View view:listViewsBuss){
					if(view.getTag()!=null)
					{
						String strTag=view.getTag().toString();
						if(strTag.equals("C61T2")){
							view.getLayoutParams().width=cssWit.C61T2;
							view.getLayoutParams().height=M*4;
						}
						else if(strTag.equals("C51T2")){
							view.getLayoutParams().width=cssWit.C51T2;
							view.getLayoutParams().height=M*2;
						}
						else if(strTag.equals("C31T2lay")){
							view.getLayoutParams().width=cssWit.C31T2;
							view.getLayoutParams().height=M*6;
						}else if(strTag.equals("C31T2")){
							view.getLayoutParams().width=cssWit.C31T2;
							view.getLayoutParams().height=M*3;
						}
						else if(strTag.equals("B31")){
							view.getLayoutParams().width=cssWit.B31;
							view.getLayoutParams().height=M*6;
							if(view instanceof RoundImageView){
								((RoundImageView)view).ref(cssWit.B31, M*6);
							}
						}
						else if(strTag.equals("imglog")){
							view.getLayoutParams().width=M*4;
							view.getLayoutParams().height=M*4;
						}
						else if(strTag.equals("name")){
							view.getLayoutParams().width=cssWit.B31;
							view.getLayoutParams().height=cssWit.H;
						}else if(strTag.equals("C31")){
							view.getLayoutParams().width=cssWit.C31;
							view.getLayoutParams().height=M*4;
						}
						
					}
				}
				divAbso.divlayout(absLayout, M, M, cssWit.CW);
			}
			
			// Each card container's children are resized by tag, then its "abs" rows all get A1T2,
			// the width newLineaLayout rows were made with.
			for(View viewLay:arrCardViews){
				viewLay.getLayoutParams().width=cssWit.CW;
				List<View> listViewsCustom=UIControlUtil.getAllChildViews(viewLay);
				for(View view:listViewsCustom){
					if(view.getTag()!=null)
					{
						String strTag=view.getTag().toString();
						if(strTag.equals("A11"))
							view.getLayoutParams().width=cssWit.A11;
						else if(strTag.equals("CW-M9")){
							view.getLayoutParams().width=cssWit.CW-M*9;
						}
						else if(strTag.equals("CW")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("A53")){
							view.getLayoutParams().width=cssWit.A53;
						}
						else if(strTag.equals("A53M2")){
							view.getLayoutParams().width=cssWit.A53;
						}else if(strTag.equals("A52M12")){
							view.getLayoutParams().width=cssWit.A52;
							view.getLayoutParams().height=M*12;
						}
						else if(strTag.equals("M8-4")){
							view.getLayoutParams().width=M*8;
							view.getLayoutParams().height=M*4;
						}else if(strTag.equals("A43")){
							view.getLayoutParams().width=cssWit.A43;
						}
						else if(strTag.equals("A41M")){
							view.getLayoutParams().width=cssWit.A41+M;
						}
						else if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("M8")){
							view.getLayoutParams().width=M*8;
							view.getLayoutParams().height=M*8;
							((RoundImageView)view).ref(M*8, M*8);
						}
						else if(strTag.equals("M*6")){
							view.getLayoutParams().width=M*6;
							view.getLayoutParams().height=M*6;
							((RoundImageView)view).ref(M*6, M*6);
						}
					}
					
				}
				
				if(absCusTit!=null){
					absCusTit.setPadding(M, M, M, M);
					divAbso.divlayout(absCusTit, M, 0, cssWit.CW);
				}
				
				AbsoluteLayout absLayoutItem=(AbsoluteLayout)viewLay.findViewWithTag("abs");
				if(absLayoutItem!=null){
					for(int i=0;i<absLayoutItem.getChildCount();i++){
						absLayoutItem.getChildAt(i).getLayoutParams().width=cssWit.A1T2;
					}
					divAbso.divlayout(absLayoutItem, M, M, cssWit.CW);
				}
				
				LinearLayout linearLayoutExp=(LinearLayout)viewLay.findViewWithTag("lin");
				if(linearLayoutExp!=null){
					List<View> lvExp=UIControlUtil.getAllChildViews(linearLayoutExp);
					for(View view:lvExp){
						if(view.getTag()!=null){
							String strTag=view.getTag().toString();
							if(strTag.equals("CWT")){
								view.getLayoutParams().width=cssWit.CW;
								view.setPadding(0, M/2, 0, M/2);
							}
							else if(strTag.equals("CW"))
							{
								view.getLayoutParams().width=cssWit.CW;
							}
						}
					}
				}
			}
			
			if(layout_show_all!=null){
				for(int i=0;i<layout_show_all.getChildCount();i++){
					View view=layout_show_all.getChildAt(i);
					if(view.getTag()!=null){
						view.getLayoutParams().width=cssWit.CW;
					}
				}
			}
			//TODO 更新发送界面
			abslayBb.setPadding(M, M, M,0);
			divAbso.divlayout(abslayBb,M, M, cssWit.CW);
			// Only pages already built are touched; the load flags say which exist.
			if(blLoadSend){
				List<View> lvssend=UIControlUtil.getAllChildViews(absLayoutSend);
				for(View view:lvssend){
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("A43")){
							view.getLayoutParams().width=cssWit.A43;
						}
						else if(strTag.equals("CW")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("lv")){
							view.getLayoutParams().width=cssWit.CW;
						}
						else if(strTag.equals("shurcode")){
							view.getLayoutParams().width=cssWit.A11;
						}
						else if(strTag.equals("A21")){
							view.getLayoutParams().width=cssWit.A21-1;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				listViewCipher.getLayoutParams().width=cssWit.A11;
				absLayoutSend.setPadding(M, M, M, M);
				divAbso.divlayout(absLayoutSend, M, M, cssWit.CW);
				listViewCol.getLayoutParams().width=cssWit.CW;
			}
			if(blLoadQr){
				//TODO 更新二维码界面
				linLayoutQRBody.getLayoutParams().width=cssWit.CW;
				linLayoutQRBody.getLayoutParams().height=screenHeight;
				absLayoutQR.setPadding(M, M, M, M);
				List<View> arrQR=UIControlUtil.getAllChildViews(linLayoutQRBody);
				for (View view:arrQR) {
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("layTit")){
							view.getLayoutParams().width=cssWit.CW;
						}else if(strTag.equals("A41")){
							view.getLayoutParams().width=cssWit.A41;
						}
						else if(strTag.equals("A11M30")){
							view.getLayoutParams().width=cssWit.A11;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				divAbso.divlayout(absLayoutQR, M, M, cssWit.CW);
			}
			//TODO 更新系统网站
			if(linLayoutSysWebBody!=null){
				linLayoutSysWebBody.getLayoutParams().width=cssWit.CW;
				linLayoutSysWebBody.getLayoutParams().height=screenHeight;
			}
			if(blLoadSys){
				absLayoutSysWeb.setPadding(M, M, M, M);
				List<View> arrsys=UIControlUtil.getAllChildViews(absLayoutSysWeb);
				for(View view:arrsys){
					if(view.getTag()!=null){
						String strTag=view.getTag().toString();
						if(strTag.equals("A21")){
							view.getLayoutParams().width=cssWit.A21;
						}
						else if(strTag.equals("A11")){
							view.getLayoutParams().width=cssWit.A11;
						}
					}
				}
				divAbso.divlayout(absLayoutSysWeb, M, M, cssWit.CW);
			}
		if(linlayListItemTool!=null)
		{
			linlayListItemTool.getLayoutParams().width=cssWit.CW;
			linlayListItemTool.getLayoutParams().height=cssWit.H;
		}
		int i=0;
			// Five items get CW / 5 each, matching newTextViewTool.
			for(i=0;i<linlayListItemTool.getChildCount();i++){
				linlayListItemTool.getChildAt(i).getLayoutParams().width=cssWit.CW/5;
				linlayListItemTool.getChildAt(i).getLayoutParams().height=cssWit.H;
			}
		if(popWindow!=null){
			popWindow.refWinCss();
		}
		if(scView!=null){
			scView.getLayoutParams().width=cssWit.CW;
			scView.getLayoutParams().height=screenHeight;
		}
		
		if(scrollViewQr!=null){
			scrollViewQr.getLayoutParams().width=cssWit.CW;
			scrollViewQr.getLayoutParams().height=screenHeight;
			linLayoutQRBody.getLayoutParams().width=cssWit.CW;
		}
		
		if(linLayoutGetCardBody!=null){
			linLayoutGetCardBody.getLayoutParams().width=cssWit.CW;		
			linLayoutGetCardBody.getLayoutParams().height=screenHeight;
		}
		if(linLayoutSendCardTit!=null){
			linLayoutSendCardTit.getLayoutParams().width=cssWit.CW;
			tvSendTit.getLayoutParams().width=cssWit.CW/2;
			tvLatelyGetTit.getLayoutParams().width=cssWit.CW/2;
		}
		if(tvLoadMore!=null){
			tvLoadMore.getLayoutParams().width=cssWit.A11;
		}
		if(syswin!=null && syswin.isShowing()){
			syswin.refCss();	
		}
		if(horScrollTool!=null){
			horScrollTool.setLayoutParams(new LinearLayout.LayoutParams(cssWit.CW, cssWit.H));
			linlay_more.getLayoutParams().height=cssWit.H;
			for(i=0;i<linlay_more.getChildCount();i++){
				View view=linlay_more.getChildAt(i);
				if(view.getTag()!=null)
				{
					view.getLayoutParams().height=cssWit.H;
					if(view.getTag().toString().equals("M6")){
						view.getLayoutParams().width=M*6;
					}
				}
			}
			
		}
		// typeHelp 1 gets CW - M*4; the other help images fill CW.
		if(imgHelp!=null){
			if(typeHelp==1){
				imgHelp.getLayoutParams().width=cssWit.CW-M*4;
			}else if(typeHelp==2)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}else if(typeHelp==3)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}else if(typeHelp==4)
			{
				imgHelp.getLayoutParams().width=cssWit.CW;
			}
		}
	}
       	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Rotation and similar changes resize in place instead of rebuilding the views.
		configChange();
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Matches the registration in onActivityCreated and is skipped when that never ran.
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}


    /**
     * Handles the five actions registered in onActivityCreated: colour change, card change, page
     * reset, full-screen toggle and removal of history entries.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if ("toolBgColor".equals(intent.getAction())) {
                    // New colours from preferences, applied only to views that exist.
                    if (linlayListItemTool != null) {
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
                    // Business is rebuilt first so entityJson and the own detail rows are fresh
                    // for the other three.
                    loadBusinessCardInfo();
                    //加载生活名片
                    loadLifeCardInfo();
                    //加载单位名片
                    loadWordCardInfo();
                    //加载自定义名片
                    loadCustomCard();
                    setCardsVisible();


                } else if ("refreshPage5".equals(intent.getAction())) {
                    //刷新页面
                    clickNum = 0;
                    // Resets the page: own-card view, top of scroll, business card, no selection.
                    arrCheckId.clear();
                    loadViewVisib(3);
                    setMidViewsVisibility(1);
                    scView.fullScroll(ScrollView.FOCUS_UP);
                    indexCardType = 0;
                    setCardsVisible();
                    if (horScrollTool != null) {
                        horScrollTool.setVisibility(View.GONE);
                        linlayListItemTool.setVisibility(View.VISIBLE);
                        arrCheckId.clear();
                        clickNum = 0;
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
                    // A full-screen change alters the available height, so every size is redone.
                    configChange();
                } else if ("refHisCard".equals(intent.getAction())) {
                    try {
                        if (arrListHistory != null && arrListHistory.size() > 0) {
                            if (cardHistoryAdapter != null) {

                                // Either one phone or a JSON list of phones; matching history rows
                                // and selections are removed, with clickNum kept in step.
                                String strphone = intent.getStringExtra("userPhone");
                                if (!TextUtils.isEmpty(strphone)) {
                                    for (int i = 0; i < arrListHistory.size(); i++) {
                                        if (strphone.equals(arrListHistory.get(i).getUser_phone())) {
                                            arrListHistory.remove(i);
                                            break;
                                        }
                                    }

                                    //判断选中
                                    if (arrCheckId != null && arrCheckId.size() > 0) {
                                        if (arrCheckId.contains(strphone)) {
                                            arrCheckId.remove(strphone);
                                            clickNum--;
                                            tvClickNum.setText(clickNum + "");
                                        }
                                    }

                                } else {
                                    String strPhones = intent.getStringExtra("userPhones");
                                    if (!TextUtils.isEmpty(strPhones)) {
                                        List<String> arr = gson.fromJson(strPhones, new TypeToken<List<String>>() {
                                        }.getType());
                                        if (arr != null && arr.size() > 0) {
                                            for (int i = 0; i < arrListHistory.size(); i++) {
                                                if (arr.contains(arrListHistory.get(i).getUser_phone())) {

                                                    // i-- keeps the next row from being skipped after a
                                                    // removal.
                                                    arrListHistory.remove(i);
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
         * 1 for the cipher list, 2 for the inbox and history list.
         */
        private int myType;

        public MySlideListener(int type) {
            this.myType = type;
        }

        @Override
        public void removeItem(SlideCutListView.RemoveDirection direction, int position, int leg) {
            try {
                // A slide of at least cssWit.H one way deletes, at least cssWit.H the other way
                // opens; shorter slides do nothing.
                if (leg >= cssWit.H) {
                    //删除
                    if (myType == 1) {
                        // Deletes the cipher row and the received cards whose user_guid column
                        // holds this cipher text.
                        dbUtils.delete(TCipherEntity.class, WhereBuilder.b("id", "=", arrListHis.get(position).getId()));
                        dbUtils.delete(TSendCardEntity.class, WhereBuilder.b("user_guid", "=", arrListHis.get(position).gettCipher()));

                        arrListHis.remove(position);
                        loadCipherAdapter();
                        if (arrListHis.size() == 0) {
                            listViewCipher.setVisibility(View.GONE);
                        }
                        divAbso.divlayout(absLayoutSend, M, M,
                                cssWit.CW);
                    } else if (myType == 2) {
                        // The card list has a header, so the row is position - 1.
                        indexCard = position - 1;
                        removeCard();
                    }
                } else if (leg <= -cssWit.H) {
                    // In history, the slide opens the contact in tab 1 by id, or says the contact
                    // was deleted.
                    if (!blIsCollect) {
                        //去联系人列表
                        TPerAddrListEntity ent = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class).where("user_phone", "=",
                                arrListHistory.get(position - 1).getUser_phone()));
                        if (ent != null) {
                            FragmentPageDirector.telPerId = ent.getId();
                            FramageMainTabActivity.mTabHost.setCurrentTab(1);
                        } else {
                            ShowToast("联系人已被删除无法查看");
                        }
                    } else {
                        // In the inbox, the slide saves the card directly unless a contact with
                        // that phone exists, which opens MergeActivity as a tap does.
                        indexCard = position - 1;
                        if (gson == null) {
                            gson = new Gson();
                        }
                        int perId = -1;
                        strJsonCard = StringUtils.base64ToString(arrList.get(indexCard).getCard_content_json());
                        JSONObject jsonObj = new JSONObject(strJsonCard);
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
                                        startActivityForResult(t, 9);
                                    }
                                }
                            }
                        }

                        if (perId == -1) {
                            //保存新联系人
                            loadDialog.show();
                            loadDialog.setProgBarGone();
                            loadDialog.setContent("正在保存");
                            // The dialog cannot be dismissed by touch until message 8 or 9
                            // arrives.
                            loadDialog.setCanceledOnTouchOutside(false);
                            singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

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
                                            // card_type 2 and 3 use the life or social portrait as
                                            // the main portrait; a shared card without
                                            // per_portrait takes whichever of those exists.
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
                                        tperAddListEntity.setUserGuid(spUtil.getGuid());
                                        tperAddListEntity.setPerRange(100);
                                        // Received cards are stored as normal contacts with range
                                        // 100, and pinyin comes from the full name or else the
                                        // nickname.
                                        tperAddListEntity.setPerPrivate(0);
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

                                        // Only file names are kept, matching how downPhoto stored
                                        // the downloaded images.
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

                                        // The id is bound so the detail rows below can point at
                                        // this contact.
                                        dbUtils.saveBindingId(tperAddListEntity);

                                        //个人隐私管理表
                                        TPerPrivacyEntity priEntity = null;

                                        // Each detail kind has its own try, so one bad part does
                                        // not stop the others.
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
                                        try {

                                            if (strJsonCard.contains("per_exp_education")) {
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
                                        // Message 8 carries the new contact's id and phone for
                                        // saveCard and the recent list.
                                        mHandler.obtainMessage(8, jsobj.toString()).sendToTarget();
                                    } catch (Exception e1) {

                                        mHandler.sendEmptyMessage(9);
                                    }

                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
                loadDialog.dismiss();
            }
        }
    }

	/**
	 * 名片类型按钮的点击事件
	 *
	 * Stores the chosen card type and then refreshes which cards are visible.
	 */
	private class OnclickListenerCardType implements View.OnClickListener {

		private int index;

		public OnclickListenerCardType(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			indexCardType = index;
			setCardsVisible();
		}

	}
	private class OnClickJoinListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// Steps: network, a code and a business card; then retrievesecretgroup.do checks
				// the code, and if it exists and end_datetime is still ahead, joinsecret.do adds
				// this user's card with type cipCardType + 1.
				if (!ClickUtil.isFastClick()) {
					// 验证是否有输入
					entityJson = (TPerCardJsonEntity) dbUtils
							.findFirst(Selector.from(TPerCardJsonEntity.class));
					if (!(CommonUtils.isNetworkAvailable(mContext))) {
						ShowToast("您处于离线状态，无法使用本功能");
					} else if (TextUtils.isEmpty(etCipherSend
							.getEditTextValue())) {
						ShowToast("请先输入暗号口令");
					} else if (entityJson == null
							|| TextUtils
									.isEmpty(entityJson.getJsonBusiness())) {
						ShowToast("请先编辑名片");
					} else {
						// 开启进度等待框
						loadDialog.show();
						loadDialog.setContent("正在加入");
						loadDialog.setProgBarGone();
						// 验证暗号是否有误且没过有效期
						RequestParams paramsadd = new RequestParams();
						paramsadd.addQueryStringParameter("token", spUtil.getUserToken());
						paramsadd.addQueryStringParameter("userguid", spUtil.getGuid());
						paramsadd.addQueryStringParameter("secretsignal",
								etCipherSend.getEditTextValue());
						HttpUtils httpadd = new HttpUtils();
						httpadd.configTimeout(8000);
						httpadd.configSoTimeout(8000);
						httpadd.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl
								+ "sendsecretcard/retrievesecretgroup.do",
								paramsadd, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String msg) {
										loadDialog.dismiss();
										if (msg.toUpperCase().contains(
												"TIMEOUT"))
											ShowToast("网速太慢，请稍后再试");
										else if (msg.toUpperCase().contains(
												"APACHE"))
											ShowToast("网络异常,请检查网络");
										else
											ShowToast("提交失败");

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										try {
											JSONObject jsonObj = new JSONObject(
													arg0.result);
											if (jsonObj.getInt("result") >= 0
													&& !jsonObj.getString(
															"message").equals(
															"null")) {
												String strEndDate = jsonObj
														.getJSONObject("message")
														.getString(
																"end_datetime");
												// Must be strictly later than now; a code ending now
												// counts as expired.
												if (TimeUtil
														.getCompareDate(
																strEndDate,
																TimeUtil.getDateTimeNow()) > 0) {
													// 加入组
													strCipher = etCipherSend
															.getEditTextValue();
													RequestParams paramsadd = new RequestParams();
													paramsadd
															.addQueryStringParameter(
																	"token",
																	spUtil.getUserToken());
													paramsadd
															.addQueryStringParameter(
																	"userguid",
																	spUtil.getGuid());
													paramsadd
															.addQueryStringParameter(
																	"secretsignal",
																	etCipherSend
																			.getEditTextValue());
													paramsadd
															.addQueryStringParameter(
																	"usercardtype",
																	(cipCardType + 1)
																			+ "");
													// 获取名片数据
													if (cipCardType == 0) {
														strCardJson = entityJson
																.getJsonBusiness();
													} else if (cipCardType == 1) {
														strCardJson = entityJson
																.getJsonLife();
													} else if (cipCardType == 2) {
														strCardJson = entityJson
																.getJsonWord();
													} else if (cipCardType == 3) {
														strCardJson = entityJson
																.getJsonCustom();
													}
													if (TextUtils
															.isEmpty(strCardJson)) {
														loadDialog.dismiss();
														ShowToast("请先编辑名片");
													} else {
														// 名片数据以Base64编码提交
														paramsadd
																.addQueryStringParameter(
																		"cardcontentjson",
																		StringUtils
																				.stringToBase64(strCardJson));
														HttpUtils httpadd = new HttpUtils();
														httpadd.send(
																HttpRequest.HttpMethod.POST,
																UIControlUtil.webUrl
																		+ "sendsecretcard/joinsecret.do",
																paramsadd,
																new RequestCallBack<String>() {

																	@Override
																	public void onFailure(
																			HttpException arg0,
																			String msg) {
																		loadDialog
																				.dismiss();
																		if (msg.toUpperCase()
																				.contains(
																						"TIMEOUT"))
																			ShowToast("网速太慢，请稍后再试");
																		else if (msg.toUpperCase()
																				.contains(
																						"APACHE"))
																			ShowToast("网络异常,请检查网络");
																		else
																			ShowToast("提交失败");
																	}

																	@Override
																	public void onSuccess(
																			ResponseInfo<String> arg0) {
																		loadDialog
																				.dismiss();
																		try {
																			JSONObject jsonObj = new JSONObject(
																					arg0.result);
																			if (jsonObj
																					.getInt("result") >= 0) {
																				// 添加历史列表
																				Intent intent = new Intent(
																						mContext,
																						CipherActivity.class);
																				intent.putExtra(
																						"strCipher",
																						strCipher);
																				// A code already in history reuses that row and its
																				// refTime; otherwise a new row with cip_type 1 and
																				// an empty guid is saved at the top.
																				TCipherEntity cipEntity = (TCipherEntity) dbUtils
																						.findFirst(Selector
																								.from(TCipherEntity.class)
																								.where("t_cipher",
																										"=",
																										strCipher));
																				if (cipEntity != null) {
																					// Finds the row's position so the result of request
																					// 12 updates the right one.
																					int indexCip = 0;
																					for (TCipherEntity ety : arrListHis) {
																						if (ety.gettCipher()
																								.equals(strCipher)) {
																							cipHisIndex = indexCip;
																							break;
																						}
																						indexCip++;
																					}

																					intent.putExtra(
																							"refTime",
																							cipEntity
																									.getGuid());
																				} else {
																					TCipherEntity entity = new TCipherEntity();
																					entity.setGuid("");
																					entity.settCipher(strCipher);
																					entity.settOverTime(strEndDate);
																					entity.setCip_type(1);
																					// 数据库中添加
																					dbUtils.saveBindingId(entity);
																					cipHisIndex = 0;
																					arrListHis
																							.add(0,
																									entity);
																					cipherHisAdapter
																							.notifyDataSetChanged();
																					loadCipherAdapter();
																				if (!blCipherShour)
																						listViewCipher
																								.setVisibility(View.VISIBLE);
																					divAbso.divlayout(
																							absLayoutSend,
																							M,
																							M,
																							cssWit.CW);
																					intent.putExtra(
																							"refTime",
																							"");
																				}
																				startActivityForResult(
																						intent,
																						12);
																				// Clears the code box after CipherActivity opens.
																				etCipherSend
																						.setEditTextValue("");
																			} else
																				ShowToast("暗号或口令有误");
																		} catch (Exception e) {
																			loadDialog
																					.dismiss();
																		}
																	}
																});

													}
												} else {
													loadDialog.dismiss();
													ShowToast("暗号已过期");
												}
											} else {
												loadDialog.dismiss();
												ShowToast("暗号错误");
											}
										} catch (Exception e) {
											loadDialog.dismiss();
											System.err.println(e.getMessage());
										}
									}
								});
					}

				}
			} catch (Exception e1) {
				loadDialog.dismiss();
				System.out.println(e1.getMessage());
			}
		}

	}

	/**
	 * Inbox header type button: sets the static cipCardType and recolours the four buttons.
	 */
	class OnSendCardTitClick implements View.OnClickListener {

		private int index;

		public OnSendCardTitClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			cipCardType = index;
			setListSendCardTitVisable(cipCardType);
		}
	}
	
	/**
	 * QR type button: stores the type, recolours the buttons and shows its cached or newly built
	 * QR image.
	 */
	class OnQRTitClick implements View.OnClickListener {

		private int index;

		public OnQRTitClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			indexQR = index;
			setListQRTitVisable(index);
			setQrImg();
		}
	}


	/**
	 * Create-cipher button: validates, reads the server time, creates the code with an end time,
	 * joins the user's own card and opens CipherActivity.
	 */
	private class SendCipherClickListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!ClickUtil.isFastClick()) {// 防止连续多次点击
				if (!CommonUtils.isNetworkAvailable(mContext)) {
					ShowToast("您处于离线状态，无法使用本功能");
				} else if (TextUtils.isEmpty(etCipher.getText().toString())) {
					ShowToast("请输入暗号");
				} else {
					try {
						entityJson = (TPerCardJsonEntity) dbUtils
								.findFirst(Selector
										.from(TPerCardJsonEntity.class));
						if (entityJson == null) {
							ShowToast("请先编辑名片");
						} else {
							if (indexCardType == 0
									&& TextUtils.isEmpty(entityJson
											.getJsonBusiness())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 1
									&& TextUtils.isEmpty(entityJson
											.getJsonLife())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 2
									&& TextUtils
											.isEmpty(entityJson.getJsonWord())) {
								ShowToast("请先编辑名片");
							} else if (indexCardType == 3
									&& TextUtils.isEmpty(entityJson
											.getJsonCustom())) {
								ShowToast("请先编辑名片");
							} else {
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								loadDialog.show();
								loadDialog.setContent("正在提交");
								loadDialog.setProgBarGone();
								HttpUtils httpreTime = new HttpUtils();
								httpreTime.configSoTimeout(8000);
								httpreTime.configTimeout(8000);
								httpreTime.send(
										HttpRequest.HttpMethod.POST,
										UIControlUtil.webUrl
												+ "var/getservertime.do",
										new RequestCallBack<String>() {
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												try {
													JSONObject jsonObj = new JSONObject(
															responseInfo.result);
													if (jsonObj.getInt("result") >= 0) {
														String strTime = jsonObj
																.getString("datetime");
														// The end time is computed from the server's clock
														// and the selected lifetime, not from the phone's
														// clock.
														sprTimeIndex = sprDataCipher
																.getSelectId();// 超时时间
														String strEndTime = TimeUtil
																.getCipherOverTime(
																		strTime,
																		sprTimeIndex);
														RequestParams params = new RequestParams();
														params.addQueryStringParameter(
																"token",
																spUtil.getUserToken());
														params.addQueryStringParameter(
																"userguid",
																spUtil.getGuid());
														params.addQueryStringParameter(
																"secretsignal",
																etCipher.getText()
																		.toString());
														params.addQueryStringParameter(
																"enddatetime",
																strEndTime);
														HttpUtils http = new HttpUtils();
														http.send(
																HttpRequest.HttpMethod.POST,
																UIControlUtil.webUrl
																		+ "sendsecretcard/createsecret.do",
																params,
																new RequestCallBack<String>() {
																	@Override
																	public void onSuccess(
																			ResponseInfo<String> responseInfo) {
																		try {
																			JSONObject obj = new JSONObject(
																					responseInfo.result);
																			if (obj.getInt("result") >= 0) {
																				// The stored code is the typed text followed by the
																				// server's "secret", so typed "1234" with secret
																				// "xy" becomes "1234xy".
																				strCipher = etCipher
																						.getText()
																						.toString()
																						+ obj.getString("secret");// 原暗号+随机暗号
																				TCipherEntity entity = new TCipherEntity();
																				// The server time serves as this row's guid.
																				entity.setGuid(strTime); // 用时间唯一标记
																				entity.settCipher(strCipher);
																				entity.settOverTime(strEndTime);
																				// cip_type 0 marks a created code, 1 a joined one.
																				entity.setCip_type(0);
																				dbUtils.saveBindingId(entity);
																				if (arrListHis != null) {
																					arrListHis.add(
																							0,
																							entity);// 把数据加入第一位
																					cipherHisAdapter
																							.notifyDataSetChanged();// 重新加载
																					loadCipherAdapter();

																					if (!blCipherShour) {// 如果之前没有数据
																						listViewCipher
																								.setVisibility(View.VISIBLE);
																					}
																					divAbso.divlayout(
																							absLayoutSend,
																							M,
																							M,
																							cssWit.CW);
																				}
																				RequestParams paramsadd = new RequestParams();
																				paramsadd
																						.addQueryStringParameter(
																								"token",
																								spUtil.getUserToken());
																				paramsadd
																						.addQueryStringParameter(
																								"userguid",
																								spUtil.getGuid());
																				paramsadd
																						.addQueryStringParameter(
																								"secretsignal",
																								strCipher);
																				// The creator joins with the card chosen by
																				// indexCardType, not cipCardType.
																				paramsadd
																						.addQueryStringParameter(
																								"usercardtype",
																								String.valueOf(indexCardType + 1));
																				if (indexCardType == 0) {
																					strCardJson = entityJson
																							.getJsonBusiness();
																				} else if (indexCardType == 1) {
																					strCardJson = entityJson
																							.getJsonLife();
																				} else if (indexCardType == 2) {
																					strCardJson = entityJson
																							.getJsonWord();
																				} else if (indexCardType == 3) {
																					strCardJson = entityJson
																							.getJsonCustom();
																				}
																				if (TextUtils
																						.isEmpty(strCardJson)) {
																					ShowToast("请先编辑名片");
																				} else {
																					// 转Base64
																					// 转码后提交
																					paramsadd
																							.addQueryStringParameter(
																									"cardcontentjson",
																									StringUtils
																											.stringToBase64(strCardJson));
																					HttpUtils httpadd = new HttpUtils();
																					httpadd.send(
																							HttpRequest.HttpMethod.POST,
																							UIControlUtil.webUrl
																									+ "sendsecretcard/joinsecret.do",
																							paramsadd,
																							new RequestCallBack<String>() {
																								@Override
																								public void onFailure(
																										HttpException arg0,
																										String arg1) {
																									loadDialog
																											.dismiss();
																									ShowToast("提交失败");
																								}

																								@Override
																								public void onSuccess(
																										ResponseInfo<String> arg0) {
																									loadDialog
																											.dismiss();
																									try {
																										JSONObject json = new JSONObject(
																												arg0.result);
																										if (json.getInt("result") >= 0) {
																											Intent intent = new Intent(
																													mContext,
																													CipherActivity.class);
																											intent.putExtra(
																													"strCipher",
																													strCipher);
																											intent.putExtra(
																													"refTime",
																													"");
																											// The new row sits at index 0 of the history.
																											cipHisIndex = 0; // 初始化为0
																											startActivityForResult(
																													intent,
																													12);
																										}
																									} catch (Exception ex) {
																									}
																								}
																							});
																				}
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}

																	@Override
																	public void onFailure(
																			HttpException error,
																			String msg) {
																		loadDialog
																				.dismiss();
																		if (msg.toUpperCase()
																				.contains(
																						"TIMEOUT")) {
																			ShowToast(
																					"网速太慢，请稍后再试");
																		} else if (msg.toUpperCase()
																				.contains(
																						"APACHE")) {
																			ShowToast(
																					"网络异常,请检查网络");
																		} else {
																			ShowToast("创建暗号失败");
																		}
																	}
																});
													} else {
														loadDialog.dismiss();
														ShowToast("创建暗号失败");
													}
												} catch (Exception e) {
													loadDialog.dismiss();
													ShowToast("创建暗号失败");
												}
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String msg) {
												loadDialog.dismiss();
												if (msg.toUpperCase().contains(
														"TIMEOUT")) {
													ShowToast("网速太慢，请稍后再试");
												} else if (msg.toUpperCase()
														.contains("APACHE")) {
													ShowToast("网络异常,请检查网络");
												} else {
													ShowToast("创建暗号失败");
												}
											}
										});

							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
	}

}
