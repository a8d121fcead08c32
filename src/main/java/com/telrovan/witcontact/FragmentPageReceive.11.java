package com.telrovan.witcontact;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerPrivacyEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.GetContactsInfo;
import com.telrovan.util.PinYin;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {
        CustomProgressDialog loadDialog; // 进度条对话框
        String strJson;
        int cid = 0; // 联系人id
        boolean isExporting = false; // 导出联系人标志

        // 导入手机通讯录联系人
        private void exportCards() {
                // The dialog is shown on the calling thread before the work starts. All results
                // are reported from the worker thread only through mHandler: 1 means new contacts
                // were saved, 11 means there was nothing new, and 2 means the import failed.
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
                                        JSONArray jsonArrGroup = jsonGroup.getJSONArray("group");
                                        JSONArray jsonItem = null;
                                        boolean blqt = false;
                                        if (jsonArrGroup.length() > 0) {
                                                for (int i = 0; i < jsonArrGroup.length(); i++) {
                                                        JSONArray itemArr = jsonArrGroup.getJSONArray(i);
                                                        // Looks for the top-level "其它" entry. Its second
                                                        // element is the sub-group list that phone group
                                                        // names are added to.
                                                        if (itemArr.getString(0).equals("其它")) {
                                                                blqt = true;
                                                                jsonItem = jsonArrGroup.getJSONArray(i).getJSONArray(1);
                                                                break;
                                                        }
                                                }
                                        }
                                        // If there is no "其它" entry, one is appended with "未分类" as
                                        // its only sub-group, so jsonItem is never null below.
                                        if (!blqt) {
                                                JSONArray arrItem = new JSONArray();
                                                arrItem.put(0, "其它");
                                                JSONArray arr = new JSONArray();
                                                arr.put(0, "未分类");
                                                arrItem.put(1, arr);
                                                jsonArrGroup.put(arrItem);
                                                jsonItem = jsonArrGroup.getJSONArray(jsonArrGroup.length() - 1).getJSONArray(1);
                                        }

                                        Cursor cursorGroup = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
                                        while (cursorGroup.moveToNext()) {
                                                String groupName = cursorGroup.getString(cursorGroup.getColumnIndex(ContactsContract.Groups.TITLE));
                                                // Each line tests the value left by the line before.
                                                // Once a title has been replaced by its Chinese
                                                // name, the later English checks no longer match, so
                                                // the first hit wins.
                                                groupName = groupName.toUpperCase().contains("FAMILY") ? "家人" : groupName;
                                                groupName = groupName.toUpperCase().contains("FRIENDS") ? "好友" : groupName;
                                                groupName = groupName.toUpperCase().contains("COWORKERS") ? "同事" : groupName;
                                                groupName = groupName.toUpperCase().contains("FREQUENT CONTACTS") ? "经常联系" : groupName;
                                                groupName = groupName.toUpperCase().contains("FAVORITE") ? "收藏夹" : groupName;
                                                boolean bl = false;
                                                // Names already in the list are skipped, so running
                                                // the import again adds no duplicate sub-groups.
                                                for (int i = 0; i < jsonItem.length(); i++) {
                                                        if (jsonItem.getString(i).equals(groupName)) {
                                                                bl = true;
                                                                break;
                                                        }
                                                }
                                                if (!bl)
                                                        jsonItem.put(groupName);
                                        }

                                        JSONObject objGroup = new JSONObject();
                                        objGroup.put("group", jsonArrGroup);
                                        // Saved before any contact is read, so the new group names
                                        // persist even if the contact import later fails.
                                        spUtil.setGroupData(StringUtils.stringToBase64(objGroup.toString())); // 保存分组数据

                                        final String[] RAW_PROJECTION = new String[] {
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                        };
                                        final String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1 + "=? and " + ContactsContract.Data.MIMETYPE
                                                        + "='vnd.android.cursor.item/group_membership'";

                                        HashMap<Integer, String> mapGroup = new HashMap<Integer, String>(); // 保存组信息
                                        HashMap<Integer, String> mapGroupCont = new HashMap<Integer, String>(); // 保存手机通讯录联系人所属组
                                        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
                                        while (cursor.moveToNext()) {
                                                int groupId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                                                String groupName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                                                // This pass compares with equals, except FAVORITE,
                                                // so a title that only contains one of these words
                                                // keeps its own text here. The earlier pass may have
                                                // stored it under the Chinese name.
                                                groupName = groupName.toUpperCase().equals("FAMILY") ? "家人" : groupName;
                                                groupName = groupName.toUpperCase().equals("FRIENDS") ? "好友" : groupName;
                                                groupName = groupName.toUpperCase().equals("COWORKERS") ? "同事" : groupName;
                                                groupName = groupName.toUpperCase().equals("FREQUENT CONTACTS") ? "经常联系" : groupName;
                                                groupName = groupName.toUpperCase().contains("FAVORITE") ? "收藏夹" : groupName;
                                                mapGroup.put(groupId, groupName);
                                                Cursor cursorx = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, RAW_PROJECTION, RAW_CONTACTS_WHERE,
                                                                new String[] {
                                                                        groupId + ""
                                                                }, ContactsContract.Data.DATA1 + " asc");
                                                // Keyed by raw contact id. A contact in several
                                                // groups keeps only the group of the last matching
                                                // row read.
                                                while (cursorx.moveToNext())
                                                        mapGroupCont.put(cursorx.getInt(0), groupName);
                                        }

                                        // 读取手机通讯录联系人
                                        GetContactsInfo gest = new GetContactsInfo(mContext);
                                        String strCont = gest.getContactInfo();
                                        JSONObject json = new JSONObject(strCont);
                                        int size = json.getInt("size");
                                        // A size of zero reports "nothing new" without touching
                                        // the database.
                                        if (size > 0) {
                                                List<TPerAddrListEntity> listPer = new ArrayList<TPerAddrListEntity>(); // 批量保存到本地数据库
                                                // Loaded once before the loop. Only its size is
                                                // used, to decide whether duplicate checks are
                                                // needed.
                                                List<TPerAddrListEntity> listExpPer = dbUtils.findAll(TPerAddrListEntity.class); // 获取本地联系人数据
                                                for (int i = 0; i < size; i++) {
                                                        JSONObject jsonContact = json.getJSONObject("contact" + i);
                                                        // This local shadows the field strJson. It is used
                                                        // only for the key checks below.
                                                        String strJson = jsonContact.toString();
                                                        TPerAddrListEntity entity = new TPerAddrListEntity();
                                                        entity.setUserGuid(spUtil.getGuid());
                                                        entity.setPerGroup("");

                                                        // Without a "contanctId" key the contact gets no
                                                        // group and no portrait.
                                                        if (strJson.contains("contanctId")) {
                                                                // Declared locally, so the field cid is left
                                                                // unchanged by the import.
                                                                int cid = Integer.parseInt(jsonContact.getString("contanctId"));
                                                                if (mapGroupCont.containsKey(cid)) {
                                                                        // Stored as the group name followed by "-其它-", for
                                                                        // example "家人-其它-".
                                                                        entity.setPerGroup(mapGroupCont.get(cid) + "-其它-");
                                                                }
                                                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cid);
                                                                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
                                                                // No photo, or one that cannot be decoded, leaves
                                                                // the portrait unset. Only the file name is stored
                                                                // on the entity, not the folder.
                                                                if (input != null) {
                                                                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                                                                        if (bitmap != null) {
                                                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
                                                                                // The name uses the current time down to
                                                                                // milliseconds, with the folder given by the current
                                                                                // user's guid.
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
                                                        // Parts are joined in first, middle, last order with
                                                        // no separator. The first character is then stored
                                                        // as the surname and the rest as the given name, so
                                                        // "张三丰" gives last name "张" and first name "三丰".
                                                        String strFullName = strFirstName + strMidName + strLastName;
                                                        if (!TextUtils.isEmpty(strFullName) && strFullName.length() > 0) {
                                                                entity.setPerLastName(strFullName.substring(0, 1));
                                                                entity.setPerFirstName(strFullName.substring(1, strFullName.length()));
                                                                entity.setPerPinyin(PinYin.getPYFisrt(strFullName));
                                                                entity.setPer_pinyin_all(PinYin.getPinYin(strFullName));
                                                                entity.setPerFullName(strFullName);
                                                        }
                                                        // Key checks search the whole contact JSON text, so
                                                        // keys that are prefixes of longer keys are matched
                                                        // with their quotes and colon: plain "mobile" would
                                                        // also hit "jobMobile", and "home" would hit
                                                        // "homeNum" or "homeCity".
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
                                                                // When present, the department replaces the company
                                                                // name set just above. The company pinyin fields
                                                                // keep the company value.
                                                                entity.setPerUnitName(jsonContact.getString("department"));
                                                        }
                                                        if (strJson.contains("jobTitle")) {
                                                                entity.setPerWebchat(jsonContact.getString("jobTitle"));
                                                        }
                                                        if (strJson.contains("workPage")) {
                                                                entity.setPerWeb(jsonContact.getString("workPage"));
                                                        }
                                                        if (strJson.contains("\"home\":")) {
                                                                entity.setPerOtherUrl(jsonContact.getString("home"));
                                                        }
                                                        StringBuilder strAddressBuild = new StringBuilder();
                                                        // Quoted for the same reason: a plain "state" would
                                                        // also match inside "homeState", which would put
                                                        // home parts into the unit address.
                                                        if (strJson.contains("\"ciry\":")) {
                                                                strAddressBuild.append(jsonContact.getString("ciry"));
                                                        }
                                                        if (strJson.contains("\"state\":")) {
                                                                strAddressBuild.append(jsonContact.getString("state"));
                                                        }
                                                        if (strJson.contains("\"street\":")) {
                                                                strAddressBuild.append(jsonContact.getString("street"));
                                                        }
                                                        // Set even when empty, so the unit address is never
                                                        // left null.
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
                                                        // User phone prefers the mobile, then the job
                                                        // mobile, then phone 2, and otherwise falls back to
                                                        // "0".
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
                                                        // The duplicate check against the local table runs
                                                        // only when it already holds two or more rows. With
                                                        // zero or one row, every contact with a name and a
                                                        // phone is queued. Contacts in the same batch are
                                                        // never compared with each other.
                                                        if (listExpPer != null && listExpPer.size() >= 2) { // 判断本地是否有联系人
                                                                // Only contacts with a full name and either a mobile
                                                                // or a job mobile are kept. So the "0" fallback for
                                                                // user phone above is never saved through this path.
                                                                if (!TextUtils.isEmpty(entity.getPerFullName()) && (!TextUtils.isEmpty(entity.getPerPhone0()) || !TextUtils.isEmpty(entity.getPerPhone1()))) {
                                                                        // 转义单引号，避免拼接SQL出错
                                                                        String strSql = String.format("select * from t_per_addr_list where per_full_name='%s' and user_phone='%s'",
                                                                                        entity.getPerFullName().replace("'", "''"), entity.getUserphone().replace("'", "''"));
                                                                        Cursor cur = dbUtils.execQuery(strSql);
                                                                        // A null cursor counts the same as no match, so the
                                                                        // contact is queued.
                                                                        if (cur == null || cur.getCount() == 0) {
                                                                                listPer.add(entity);
                                                                        }
                                                                }

                                                        } else {
                                                                if (!TextUtils.isEmpty(entity.getPerFullName()) && (!TextUtils.isEmpty(entity.getPerPhone0()) || !TextUtils.isEmpty(entity.getPerPhone1()))) {
                                                                        listPer.add(entity);
                                                                }
                                                        }

                                                }
                                                // When no contact passes the filters, nothing is
                                                // written and message 11 is sent.
                                                if (listPer.size() > 0) {
                                                        // Must run before the loop below, which reads each
                                                        // entity's id to link the privacy, social and
                                                        // consume rows to it.
                                                        dbUtils.saveBindingIdAll(listPer);

                                                        List<TPerPrivacyEntity> listPriva = new ArrayList<TPerPrivacyEntity>();
                                                        List<TPerSocialInforEntity> listSoc = new ArrayList<TPerSocialInforEntity>();
                                                        List<TPerConsumeEntity> listCons = new ArrayList<TPerConsumeEntity>();
                                                        // Each saved contact gets exactly one empty privacy,
                                                        // social and consume row, all tied to the same user
                                                        // guid.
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
}
