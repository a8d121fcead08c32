/*
 * Stores app settings and per-account state in one private Android SharedPreferences file, with a
 * getter, a setter and often a remover for each setting. Most keys are the current GUID followed
 * by a suffix, so each account keeps its own values, while flags such as the admin name or the
 * WiFi update flag use plain keys shared by every account. Every setter writes through one Editor
 * made in the constructor and commits at once, and getters read straight from the preferences with
 * a fixed default. Because getGuid is read at call time, setGuid has to run before an account's
 * prefixed values are read or written.
 */
package com.telrovan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The annotation turns off the lint check that expects edit() to be followed by commit or apply in
 * the same scope; here the Editor lives in a field and each setter commits it.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

    /**
     * Handle to the named preferences file; getters read from it, so a value is visible here as
     * soon as a setter's commit has returned.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * One Editor is shared by every setter and remover. Each of them stages a single change and
     * commits it straight away, so no staged edit is left waiting for some later call to flush it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Key names, or key suffixes when joined after a GUID. Changing a value here leaves data
     * already stored under the old name unread on devices that have it.
     */
    private String SHARED_KEY_NOTIFY = "shared_key_notify";
    private String SHARED_KEY_VOICE = "shared_key_sound";
    private String SHARED_KEY_VIBRATE = "shared_key_vibrate";
    private String SHARED_KEY_FIRST = "shared_key_first";
    private String SHARED_KEY_GUID = "shared_key_guid";
    private String SHARED_KEY_LOGIN_USER="Shared_key_login_user";
    private String SHARED_KEY_USER_PWD = "shared_key_user_pwd";
    private String SHARED_KEY_USER_TOKEN = "shared_key_user_token";
    private String SHARED_KEY_SECURITY = "shared_key_security";
    private String SHARED_KEY_TEL = "shared_key_tel";
    private String SHARED_KEY_UPDATE = "shared_key_update";
    private String SHARED_KEY_COLOR = "shared_key_color";
    private String SHARED_KEY_BG_COLOR_TWO = "shared_key_bg_color_two";
    private String SHARED_KEY_BUSINESS_CARD_ID = "shared_key_business_card_id";
    private String SHARED_KEY_REMEMBER_PWD = "shared_key_remember_pwd";
    private String SHARED_KEY_REMEMBER_USER = "shared_key_remember_user";
    private String SHARED_KEY_LOGIN_SELF = "shared_key_login_self";
    private String SHARED_KEY_SYN_DATE = "shared_key_syn_date";
    private String SHARED_KEY_REC_CARD_DATE = "shared_key_rec_card_date";
    private String SHARED_KEY_SCREEN_TYPE = "shared_key_screen_type";
    private String SHARED_KEY_IS_FULL_SCREEN = "shared_key_is_full_screen";
    private String SHARED_KEY_HOME_PAGE = "shared_key_home_page";
    private String SHARED_KEY_LAST_EXIT = "shared_key_last_exit";
    private String SHARED_KEY_LEFT_RIGHT_HAND = "shared_key_left_right_hand";
    private String SHARED_KEY_TEL_SYN_DATE = "shared_key_tel_syn_date";
    private String SHARED_KEY_CARD_SYN_DATE = "shared_key_card_syn_date";
    private String SHARED_KEY_IS_EXPORT_CARD = "shared_key_is_export_card";
    private String SHARED_KEY_TEL_SMS_HISTORY = "shared_key_tel_sms_history";

    /**
     * Opens or creates the preferences file called name in private mode. Instances made with the
     * same name in one process share the same underlying preferences object and data.
     */
    public SharePreferenceUtil(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // The Editor is made once; its staged changes reach mSharedPreferences only when commit is
        // called.
        editor = mSharedPreferences.edit();
    }

    /** ------------------------------以下是对SharedPreferences中的相关配置的操作----------------------------------------- */

    /**
     * 判断是否是第一次登录
     */
    public boolean isFirstLoad() {
        // Plain key with no GUID prefix; this reports true until false has been stored with
        // setFirstLoad.
        return mSharedPreferences.getBoolean(SHARED_KEY_FIRST, true);
    }

    /**
     * 设置是否是第一次登录
     */
    public void setFirstLoad(boolean isFirst) {
        editor.putBoolean(SHARED_KEY_FIRST, isFirst);
        // commit writes to disk before returning, and its success flag is ignored here; apply
        // would do the write in the background instead.
        editor.commit();
    }

    /**
     * 获取GUID
     */
    public String getGuid() {
        // Nearly every per-account key below puts this value in front of its suffix, so whatever
        // is stored here decides which account's settings are read or written.
        return mSharedPreferences.getString(SHARED_KEY_GUID, "");
    }

    /**
     * 设置GUID
     */
    public void setGuid(String guid) {
        // A new GUID switches all prefixed getters to that account's keys at once; values saved
        // under the old GUID stay in the file until removed with that GUID.
        editor.putString(SHARED_KEY_GUID, guid);
        editor.commit();
    }
    /**
     * 获取用户名
     */
    public String getLoginUser() {
        // Login name, password and token use plain keys, so the file holds one copy of each for
        // all accounts.
        return mSharedPreferences.getString(SHARED_KEY_LOGIN_USER, "");
    }

    /**
     * 设置用户名
     */
    public void setLoginUser(String name) {
        editor.putString(SHARED_KEY_LOGIN_USER, name);
        editor.commit();
    }

    /**
     * 获取用户密码
     */
    public String getUserPwd() {
        return mSharedPreferences.getString(SHARED_KEY_USER_PWD, "");
    }

    /**
     * 设置用户密码
     */
    public void setUserPwd(String pwd) {
        editor.putString(SHARED_KEY_USER_PWD, pwd);
        editor.commit();
    }

    /**
     * 获取用户token
     */
    public String getUserToken() {
        return mSharedPreferences.getString(SHARED_KEY_USER_TOKEN, "");
    }

    /**
     * 设置用户TOKEN
     */
    public void setUserToken(String token) {
        editor.putString(SHARED_KEY_USER_TOKEN, token);
        editor.commit();
    }

    /**
     * 删除用户电话数据
     */
    public void removeUserTel(String guid) {
        // Removers take the GUID as a parameter instead of reading the current one, so a caller
        // can clear another account's entry. The key is built as guid followed by the suffix, the
        // same shape the setters use.
        editor.remove(guid + SHARED_KEY_TEL);
        editor.commit();
    }

    /**
     * 删除更新数据
     */
    public void removeUpdate(String guid) {
        editor.remove(guid + SHARED_KEY_UPDATE);
        editor.commit();
    }

    /**
     * 获取背景颜色
     */
    public String getColorBg() {
        // The key is the current GUID plus the suffix; for GUID "abc" it reads
        // "abcshared_key_color". When nothing is stored, the literal default color string is
        // returned.
        return mSharedPreferences
                .getString(getGuid() + SHARED_KEY_COLOR, "#039EA1");
    }

    /**
     * 设置背景色
     */
    public void setColorBg(String vlaue) {
        // Stored under the GUID current at call time; calling this before setGuid stores it under
        // a different key than later reads will use.
        editor.putString(getGuid() + SHARED_KEY_COLOR, vlaue);
        editor.commit();
    }

    /**
     * 删除背景颜色
     */
    public void removeColorBg(String guid) {
        // After removal, getColorBg returns its default again for that GUID.
        editor.remove(guid + SHARED_KEY_COLOR);
        editor.commit();
    }

    /**
     * 获取第二个背景颜色
     */
    public String getColorBgTwo() {
        // Same per-account scheme as getColorBg, with its own default literal.
        return mSharedPreferences.getString(getGuid() + SHARED_KEY_BG_COLOR_TWO, "#86D9D3");
    }

    /**
     * 设置背景第二个色
     */
    public void setColorBgTwo(String value) {
        editor.putString(getGuid() + SHARED_KEY_BG_COLOR_TWO, value);
        editor.commit();
    }

    /**
     * 删除背景颜色第二个颜
     */
    public void removeColorBgTwo(String guid) {
        editor.remove(guid + SHARED_KEY_BG_COLOR_TWO);
        editor.commit();
    }

    /**
     * 获取是否记忆密码
     */
    public boolean getIsRememberPwd() {
        // Defaults to true, so an account that never saved this choice is treated as remembering
        // the password.
        return mSharedPreferences.getBoolean(getGuid()
                + SHARED_KEY_REMEMBER_PWD, true);
    }

    /**
     * 设置记忆密码
     */
    public void setIsRememberPwd(boolean value) {
        editor.putBoolean(getGuid() + SHARED_KEY_REMEMBER_PWD, value);
        editor.commit();
    }

    /**
     * 删除记忆密码
     */
    public void removeIsRememberPwd(String guid) {
        editor.remove(guid + SHARED_KEY_REMEMBER_PWD);
        editor.commit();
    }

    /**
     * 获取是否记忆用户
     */
    public boolean getIsRememberUser() {
        // Also defaults to true when the current account has no stored value.
        return mSharedPreferences.getBoolean(getGuid()
                + SHARED_KEY_REMEMBER_USER, true);
    }

    /**
     * 设置记忆用户
     */
    public void setIsRememberUser(boolean value) {
        editor.putBoolean(getGuid() + SHARED_KEY_REMEMBER_USER, value);
        editor.commit();
    }

    /**
     * 删除记忆用户
     */
    public void removeIsRememberUser(String guid) {
        editor.remove(guid + SHARED_KEY_REMEMBER_USER);
        editor.commit();
    }

    /**
     * 获取登录用户是否本人
     */
    public boolean getIsLoginSelf() {
        // Defaults to false unless true has been stored for the current GUID.
        return mSharedPreferences.getBoolean(getGuid() + SHARED_KEY_LOGIN_SELF, false);
    }

    /**
     * 设置登录用户是否本人
     */
    public void setIsLoginSelf(boolean value) {
        editor.putBoolean(getGuid() + SHARED_KEY_LOGIN_SELF, value);
        editor.commit();
    }

    /**
     * 删除登录用户是否本人
     */
    public void removeIsLoginSelf(String guid) {
        editor.remove(guid + SHARED_KEY_LOGIN_SELF);
        editor.commit();
    }

    /**
     * 删除最爱同步时间
     */
    public void removeFavoritesSynDate(String guid) {
        // Builds guid plus the sync-date suffix, the same per-account key shape used elsewhere.
        editor.remove(guid + SHARED_KEY_SYN_DATE);
        editor.commit();
    }

    /**
     * 设置接收备份数据时间
     */
    public void setRecCardDate(String data) {
        // Android treats putString with a null value like remove, so the getter then falls back to
        // its default.
        editor.putString(getGuid() + SHARED_KEY_REC_CARD_DATE, data);
        editor.commit();
    }

    /**
     * 获取接收备份数据时间
     */
    public String getRecCardDate() {
        // With nothing stored, a fixed timestamp string is returned, so callers get a non-null
        // value on first use.
        return mSharedPreferences.getString(getGuid() + SHARED_KEY_REC_CARD_DATE, "2000-01-01 12:00:00");
    }

    /**
     * 删除接收备份数据时间
     */
    public void removeRecCardDate(String guid) {
        editor.remove(guid + SHARED_KEY_REC_CARD_DATE);
        editor.commit();
    }

    /**
     * 设置屏幕模式
     */
    public void setScreenType(int type) {
        editor.putInt(getGuid() + SHARED_KEY_SCREEN_TYPE, type);
        editor.commit();
    }

    /**
     * 获取屏幕模式
     */
    public int getScreenType() {
        // Per-account int, 0 by default; the meaning of the values is left to callers.
        return mSharedPreferences.getInt(getGuid() + SHARED_KEY_SCREEN_TYPE,
                0);
    }

    /**
     * 删除屏幕模式
     */
    public void removeScreenType(String guid) {
        editor.remove(guid + SHARED_KEY_SCREEN_TYPE);
        editor.commit();
    }

    /**
     * 设置全屏显示
     */
    public void setIsFullScreen(boolean value) {
        editor.putBoolean(getGuid() + SHARED_KEY_IS_FULL_SCREEN, value);
        editor.commit();
    }

    /**
     * 获取全屏显示
     */
    public boolean getIsFullScreen() {
        return mSharedPreferences.getBoolean(
                getGuid() + SHARED_KEY_IS_FULL_SCREEN, false);
    }

    /**
     * 删除全屏显示
     */
    public void removeIsFullScreen(String guid) {
        editor.remove(guid + SHARED_KEY_IS_FULL_SCREEN);
        editor.commit();
    }

    /**
     * 设置首页
     */
    public void setHomePage(int id) {
        editor.putInt(getGuid() + SHARED_KEY_HOME_PAGE, id);
        editor.commit();
    }

    /**
     * 获取首页
     */
    public int getHomePage() {
        // Falls back to 2 when the current account has none stored.
        return mSharedPreferences.getInt(getGuid() + SHARED_KEY_HOME_PAGE, 2);
    }

    /**
     * 删除首页
     */
    public void removeHomePage(String guid) {
        editor.remove(guid + SHARED_KEY_HOME_PAGE);
        editor.commit();
    }


    /**
     * 设置退出状态
     */
    public void setLastExit(int ltype) {
        editor.putInt(getGuid() + SHARED_KEY_LAST_EXIT, ltype);
        editor.commit();
    }

    /**
     * 获取退出状态
     */
    public int getLastExit() {
        // Falls back to 1 when the current account has none stored.
        return mSharedPreferences.getInt(getGuid() + SHARED_KEY_LAST_EXIT, 1);
    }

    /**
     * 删除退出状态
     */
    public void removeLastExit(String guid) {
        editor.remove(guid + SHARED_KEY_LAST_EXIT);
        editor.commit();
    }

    /**
     * 设置惯用手
     */
    public void setLeftRightHand(int type) {
        editor.putInt(getGuid() + SHARED_KEY_LEFT_RIGHT_HAND, type);
        editor.commit();
    }

    /**
     * 获取惯用手
     */
    public int getLeftRightHand() {
        // Falls back to 2 when the current account has none stored.
        return mSharedPreferences.getInt(getGuid() + SHARED_KEY_LEFT_RIGHT_HAND, 2);
    }

    /**
     * 删除惯用手
     */
    public void removeLeftRightHand(String guid) {
        editor.remove(guid + SHARED_KEY_LEFT_RIGHT_HAND);
        editor.commit();
    }

    /**
     * 设置卡夹更新记录的同步时间
     */
    public void setCardSynDateUp(String date) {
        // The suffix is a literal rather than a field, so the getter and remover have to repeat
        // exactly the same text to hit the same key.
        editor.putString(getGuid() + "_syn_date_up", date);
        editor.commit();
    }

    /**
     * 获是卡夹更新记录的同步时间
     */
    public String getCardSynDateUp() {
        // Fixed timestamp default until a date has been stored for this account.
        return mSharedPreferences.getString(getGuid() + "_syn_date_up", "2000-01-01 12:00:00");
    }

    /**
     * 删除卡夹更新记录的同步时间
     */
    public void removeCardSynDateUp(String guid) {
        editor.remove(guid + "_syn_date_up");
        editor.commit();
    }

    /**
     * 设置卡夹下载记录的接收时间
     */
    public void setCardSynDateDown(String date) {
        // Stored separately from the upload time, so each direction keeps its own sync point.
        editor.putString(getGuid() + "_syn_date_down", date);
        editor.commit();
    }

    /**
     * 获取卡夹下载记录的接收时间
     */
    public String getCardSynDateDown() {
        // Uses the same fixed timestamp default as getCardSynDateUp.
        return mSharedPreferences.getString(getGuid() + "_syn_date_down", "2000-01-01 12:00:00");
    }

    /**
     * 删除卡夹下载记录的接收时间
     */
    public void removeCardSynDateDown(String guid) {
        editor.remove(guid + "_syn_date_down");
        editor.commit();
    }

    /**
     * 自定义群组排序
     */
    public void setContentSortList(ArrayList<String> arr) {
        // Gson turns the list into a JSON array, for example ["a","","b"], and that text is stored
        // under the per-account key with order and blank entries kept.
        Gson gson = new Gson();
        String strArr = gson.toJson(arr);
        editor.putString(getGuid() + "_sort_list", strArr);
        editor.commit();
    }

    /**
     * 删除自定义群组
     */
    public void removeContentSortList(String guid) {
        editor.remove(guid + "_sort_list");
        editor.commit();
    }

    /**
     * 获取自定义群组
     */
    public ArrayList<String> getContentSortList() {
        Gson gson = new Gson();
        // The JSON text, or an empty string when nothing was stored for this account.
        String strArr = mSharedPreferences.getString(getGuid() + "_sort_list", "");
        ArrayList<String> arrReturn;
        if(!strArr.equals("")) {
            // The anonymous TypeToken subclass carries the generic type ArrayList<String>, so Gson
            // builds a list of strings rather than a raw list.
            arrReturn = gson.fromJson(strArr, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            // The default is 100 empty strings rather than an empty list, so callers that index
            // positions 0 to 99 get blanks instead of an IndexOutOfBoundsException.
            arrReturn = new ArrayList<String>();
            for(int i=0; i < 100; i++) {
                arrReturn.add("");
            }
        }
        return arrReturn;
    }

    /**
     * 设置最近用过
     */
    public void setLateContent(ArrayList<String> arr) {
        Gson gson = new Gson();
        // Serialized the same way as setContentSortList, under its own per-account suffix.
        String strArr = gson.toJson(arr);
        editor.putString(getGuid() + "_late_list", strArr);
        editor.commit();
    }

    /**
     * 删除最近用过
     */
    public void removeLateContent(String guid) {
        editor.remove(guid + "_late_list");
        editor.commit();
    }

    /**
     * 获取最近用过
     */
    public ArrayList<String> getLateContent() {
        Gson gson = new Gson();
        String strArr = mSharedPreferences.getString(getGuid() + "_late_list", "");
        ArrayList<String> arrReturn;
        if(!strArr.equals("")) {
            // Parsed back with the same TypeToken pattern as getContentSortList.
            arrReturn = gson.fromJson(strArr, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            // Unlike getContentSortList, the default here is an empty list of size 0.
            arrReturn = new ArrayList<String>();
        }
        return arrReturn;
    }

    /**
     * 设置分类数据
     */
    public void setCateData(String strcate) {
        // TextUtils.isEmpty is true for both null and "", so such calls store nothing and keep the
        // earlier value; removeCateData is the way to clear it.
        if(!TextUtils.isEmpty(strcate)) {
            editor.putString(getGuid() + "_cate_data", strcate);
            editor.commit();
        }
    }

    /**
     * 获取分类数据
     */
    public String getCateData() {
        // Default text returned unchanged when the current account has no stored category data;
        // this method does no decoding or parsing.
        String  defaultCateData = "ewogICAgImNhdGEiOiBbCiAgICAgICAgIuS6suaImiIsCiAgICAgICAgIuWQjOS5oSIsCiAgICAgICAgIuWQjOWtpiIsCiAgICAgICAgIuWQjOS6iyIsCiAgICAgICAgIuaci+WPiyIKICAgIF0KfQ==";
        return mSharedPreferences.getString(getGuid() + "_cate_data", defaultCateData);
    }

    /**
     * 删除分类数据
     */
    public void removeCateData(String guid) {
        // After removal, getCateData returns the built-in default again for that GUID.
        editor.remove(guid + "_cate_data");
        editor.commit();
    }

    /**
     * 设置群组数据
     */
    public void setGroupData(String strcate) {
        // Same empty-input rule as setCateData: null or "" leaves the stored value as it was.
        if(!TextUtils.isEmpty(strcate)) {
            editor.putString(getGuid() + "_group_data", strcate);
            editor.commit();
        }
    }

    /**
     * 获取群组数据
     */
    public String getGroupData() {
        // Default text returned unchanged when the current account has no stored group data; no
        // parsing happens here.
        String defaultGroupData = "eyJncm91cCI6IFtbIuS6suaImiIsWyLlrrblsZ4iLCAi5Lqy5bGeIiwgIuaXj+S6siIsICLooajkurIiLCAi5ae75LqyIiwgIuS6suWutiIsICLlrpfkurIiLCAi6L+c5LqyIl1dLCBbIuiAgeS5oSIsWyLpgrvlsYUiLCAi5ZCM5p2RIiwgIuWQjOS5oSIsICLlkIzljr8iLCAi5ZCM5biCIiwgIuWQjOecgSJdXSxbIuWQjOWtpiIsWyLlsI/lraYiLCAi5Yid5LitIiwgIumrmOS4rSIsICLlpKflraYiLCAi6ICB5biIIiwgIuagoeWPiyJdXSwgWyLlkIzkuosiLFsi56eR5a6kIl1dLFsi5a6i5oi3IixbIum7hOmHkSIsICLmma7pgJoiLCAi5r2c5ZyoIl1dLCBbIuS+m+W6lOWVhiIsWyLmnI3liqEiLCAi6K6+5aSHIiwgIuS4u+adkCIsICLpm7bmmJ8iLCAi54mp5rWBIiwgIuWAmemAiSJdXSwgWyLooYzkuJoiLFsi6aKG5a+8IiwgIuiAgeadvyIsICLkurrmiY0iXV0sIFsi5pS/5bqcIixbIuecgemDqCIsICLlnLDluIIiLCAi5Yy65Y6/IiwgIuS5oemVhyJdXSxbIuaci+WPiyIsWyLnn6Xlt7EiLCAi5ZCM5YWaIiwgIuaVmeWPiyIsICLlkIzooYwiLCAi5ZCM6LajIiwgIueQg+WPiyIsICLniYzlj4siLCAi572R5Y+LIl1dLFsi5pyN5YqhIixbIuWutuaUvyIsICLmlZnogrIiLCAi5YGl5bq3IiwgIueUn+a0uyIsICLotK3niakiLCAi5aix5LmQIl1dLFsi54ix5Lq6IixbIuWQjOS6iyIsICLlkIzlraYiLCAi5pyL5Y+LIl1dLFsi5a2p5a2QIixbIuiAgeW4iCIsICLlkIzlraYiXV0sIFsi5YW25a6DIixbIuacquWIhuexuyJdXV19";
        return mSharedPreferences.getString(getGuid() + "_group_data", defaultGroupData);
    }

    /**
     * 删除群组数据
     */
    public void removeGroupData(String guid) {
        editor.remove(guid + "_group_data");
        editor.commit();
    }

    /**
     * 是否是正常登录用户
     */
    public void setIsRegistra(boolean value) {
        // Plain key, so the flag is shared by every account in the file.
        editor.putBoolean("is_registra", value);
        editor.commit();
    }

    /**
     * 设置登录成功后管理员
     */
    public void setAdministrator(String name){
        // Plain key shared by all accounts; getAdministrator returns an empty string until this
        // has been called.
        editor.putString("admin_user", name);
        editor.commit();
    }

    /**
     * 登录成功后管理员
     */
    public String getAdministrator() {
        return mSharedPreferences.getString("admin_user", "");
    }


    /**
     * 是否取消注册标识
     */
    public void setIsCancellation(boolean value) {
        // Plain key; getIsCancellation reads it with a default of false.
        editor.putBoolean("is_cancellation", value);
        editor.commit();
    }

    /**
     * 获取取消注册标识
     */
    public boolean getIsCancellation(){
        return mSharedPreferences.getBoolean("is_cancellation", false);
    }

    /**
     * 记录搜索的最近日期
     */
    public void setDateLastRemember(String val){
        // Per-account string whose getter defaults to an empty string.
        editor.putString(getGuid() + "_date_last", val);
        editor.commit();
    }

    /**
     * 获取搜索的最近日期
     */
    public String getDateLastRemember() {
        return mSharedPreferences.getString(getGuid() + "_date_last", "");
    }

    /**
     * 清空最近日期
     */
    public void removeDateLastRemember(String guid) {
        editor.remove(guid + "_date_last");
        editor.commit();
    }

    /**
     * Stores the last selected position for the current GUID; the getter falls back to 2 when none
     * has been stored.
     */
    public void setSelectPerLastIndex(int index){
        editor.putInt(getGuid() + "_sel_per_last_index", index);
        editor.commit();
    }

    /**
     * 获取选择人员或群组上次的位置
     */
    public int getSelectPerLastIndex() {
        return mSharedPreferences.getInt(getGuid() + "_sel_per_last_index", 2);
    }

    /**
     * 清空上次位置
     */
    public void removeSelectPerLastIndex(String guid) {
        editor.remove(guid + "_sel_per_last_index");
        editor.commit();
    }

    /**
     * 设置是否成功导出属性
     */
    public void setIsExportContent(boolean value) {
        // Plain key shared by all accounts, with a getter default of false.
        editor.putBoolean("is_export_content", value);
        editor.commit();
    }

    /**
     * 获取是否成功导出属性
     */
    public boolean getIsExportContent(){
        return mSharedPreferences.getBoolean("is_export_content", false);
    }

    /**
     * 记录封面的下载时间
     */
    public void setCoverDownDate(String val){
        editor.putString(getGuid() + "_cover_down_date", val);
        editor.commit();
    }

    /**
     * 获取封面的下载时间
     */
    public String getCoverDownDate() {
        // The default is the text "0", unlike the empty default of getDateLastRemember.
        return mSharedPreferences.getString(getGuid() + "_cover_down_date", "0");
    }

    /**
     * 清空封面的下载时间
     */
    public void removeCoverDownDate(String guid) {
        editor.remove(guid + "_cover_down_date");
        editor.commit();
    }
    /**
     * 清空封面的上传时间
     */
    public void removeCoverUpDate(String guid) {
        // Clears guid followed by "_cover_up_date", built the same way as the other per-account
        // keys.
        editor.remove(guid + "_cover_up_date");
        editor.commit();
    }

    /**
     * 是否在WiFi下自动更新版本
     */
    public void setIsWifiUpVersion(boolean value) {
        // Plain key shared by all accounts.
        editor.putBoolean("wifi_up_version", value);
        editor.commit();
    }

    /**
     * 获是否在WiFi下自动更新版本属性
     */
    public boolean getIsWifiUpVersion(){
        // Defaults to true until false has been stored.
        return mSharedPreferences.getBoolean("wifi_up_version", true);
    }

    /**
     * 是否由本应用处理通讯录读取
     */
    public void setIsTelTelrovanHandle(boolean value) {
        editor.putBoolean("tel_telrovan_handle", value);
        editor.commit();
    }

    /**
     * 是否由本应用处理通讯录读取属性
     */
    public boolean getIsTelTelrovanHandle(){
        // Defaults to false until true has been stored.
        return mSharedPreferences.getBoolean("tel_telrovan_handle", false);
    }

    /**
     * 是滚动本人名片
     */
    public void setIsSroMyself(boolean value) {
        editor.putBoolean("scro_myself", value);
        editor.commit();
    }

    /**
     * 是滚动本人名片属性
     */
    public boolean getIsSroMyself(){
        // Plain key, default false.
        return mSharedPreferences.getBoolean("scro_myself", false);
    }

    /**
     * 添加帮：获取最新名片
     */
    public void setHelpGet(boolean value) {
        // Help flags are per account and default to true, so each account reads them as true until
        // it stores false.
        editor.putBoolean(getGuid()+"_help_get", value);
        editor.commit();
    }

    public boolean getHelpGet(){
        return mSharedPreferences.getBoolean(getGuid()+"_help_get", true);
    }

    /**
     * 添加帮：给亲友发一张名片
     */
    public void setHelpSend(boolean value) {
        editor.putBoolean(getGuid()+"_help_send", value);
        editor.commit();
    }

    public boolean getHelpSend(){
        return mSharedPreferences.getBoolean(getGuid()+"_help_send", true);
    }

    /**
     * 添加帮：编辑名片
     */
    public void setHelpEditCard(boolean value) {
        editor.putBoolean(getGuid()+"_help_edit_card", value);
        editor.commit();
    }

    public boolean getHelpEditCard(){
        return mSharedPreferences.getBoolean(getGuid()+"_help_edit_card", true);
    }

    /**
     * 用户第一次登录
     */
    public void setIsUserFirstLogin(boolean value){
        // Per-account flag, unlike the plain isFirstLoad key.
        editor.putBoolean(getGuid() + "_is_login_first", value);
        editor.commit();
    }

    /**
     * 用户第一次登录
     */
    public boolean getIsUserFirstLogin() {
        // Defaults to false here, while isFirstLoad defaults to true, so the two flags can
        // disagree for a new account.
        return mSharedPreferences.getBoolean(getGuid() + "_is_login_first", false);
    }

    /**
     * 设置获取Token时间
     */
    public void setTokeDate(String strTime){
        // Per-account string, so each GUID keeps its own token time even though the token itself
        // uses a plain key.
        editor.putString(getGuid() + "_toke_date", strTime);
        editor.commit();
    }

    /**
     * 获取Token时间
     */
    public String getTokeDate() {
        // Empty string when no time has been stored for the current account.
        return mSharedPreferences.getString(getGuid() + "_toke_date", "");
    }
    /**
     * 设置是否第一次添加历史记录
     */
    public void setIsFirstHisAdd(boolean value){
        editor.putBoolean(getGuid() + "_is_first_his_add", value);
        editor.commit();
    }

    /**
     * 获取是否第一次添加历史记录
     */
    public boolean getIsFirstHisAdd() {
        // The first-time flags below all default to true until the current account stores false.
        return mSharedPreferences.getBoolean(getGuid() + "_is_first_his_add", true);
    }

    /**
     * 设置是否第一次载入信息
     */
    public void setIsFirstLoadInfo(boolean value){
        editor.putBoolean(getGuid() + "_is_first_load_info", value);
        editor.commit();
    }

    /**
     * 获取是否第一次载入信息
     */
    public boolean getIsFirstLoadInfo() {
        return mSharedPreferences.getBoolean(getGuid() + "_is_first_load_info", true);
    }

    /**
     * 设置是否第一次复制
     */
    public void setIsFirstCopy(boolean value){
        editor.putBoolean(getGuid() + "_is_first_copy", value);
        editor.commit();
    }

    /**
     * 获取是否第一次复制
     */
    public boolean getIsFirstCopy() {
        return mSharedPreferences.getBoolean(getGuid() + "_is_first_copy", true);
    }

    /**
     * 设置是否第一次群组发文
     */
    public void setIsFirstGroupFiv(boolean value){
        editor.putBoolean(getGuid() + "_is_first_group_fiv", value);
        editor.commit();
    }

    /**
     * 获取是否第一次群组发文
     */
    public boolean getIsFirstGroupFiv() {
        return mSharedPreferences.getBoolean(getGuid() + "_is_first_group_fiv", true);
    }
    /**
     * 设置WiFi下载背景图片信息
     */
    public void setUpBgData(String data) {
        // Plain key shared by all accounts, not prefixed by the GUID.
        editor.putString("ref_bg_imgs", data);
        editor.commit();
    }

    public String getUpBgData(){
        // Returns a fixed timestamp-like default when nothing has been stored.
        return mSharedPreferences.getString("ref_bg_imgs", "2000-11-11 11:11");
    }
}
