package com.telrovan.witcontact;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telrovan.adapter.CipherHistoryAdapter;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {
	private JSONArray arrResultContent; 
	DeletableEditText etPhone;
	
	HorizontalScrollView horScrollTool;
	LinearLayout linlayListItemTool;
	LinearLayout layout_show_all;
	CipherHistoryAdapter cipherHisAdapter;
	int cipHisIndex=0;
	List<TCipherEntity> arrListHis;
	WaitCardAdapter cardAdapter;
	WaitCardAdapter cardHistoryAdapter;
	TPerCardJsonEntity entityJson;
	Gson gson;
	int clickNum = 0;

	TextView tvSendTit;
	TextView tvLatelyGetTit;
	TextView tvAddMe;
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentResult) {
		// Android reports a cancelled activity as result code 0, so only cancellations are
		// ignored; any other code (OK or a custom value) is handled.
		if (resultCode!=0){
			String extrResult;
			switch (requestCode) {
				case 1:
					try{
						if (layout_show_all != null){
							layout_show_all.setVisibility(View.GONE);
						}
						loadBusinessItems(1);
					}catch (Exception e){}
					break;
				case 3:
					try{
						// If any entry lacks one of the keys read below, getString throws and the
						// catch leaves the field unchanged.
						extrResult = intentResult.getStringExtra("retJson");
						arrResultContent = new JSONArray(extrResult);
						String strName="";
						// Builds a display list joined by commas, such as "Li,Wang,13800000000".
						// Each name is the full name, else the nick name, else the phone. Entries
						// with an empty phone are skipped, and only the last entry gets no
						// trailing comma.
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
						// Reloads the first stored card JSON row so the rebuild below uses the
						// edited data, not the copy held in memory.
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
						// Case 9 deletes only on result code 1; other non-cancel codes do nothing.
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
							// cipHisIndex picks which history row receives the returned "refTime"
							// value.
							arrListHis.get(cipHisIndex).setGuid(intentResult.getStringExtra("refTime"));
							cipherHisAdapter.notifyDataSetChanged();
						}
						if (arrListHistory != null){
							String idresult = intentResult.getStringExtra("ids");
							if (idresult != null && !idresult.equals("")){
								if (gson == null){
									gson = new Gson();
								}
								// A TypeToken keeps the generic element type, which Gson cannot
								// recover from ArrayList.class alone.
								java.lang.reflect.Type type = new TypeToken<java.util.ArrayList<Integer>>(){}.getType();
								java.util.ArrayList<Integer> array = (java.util.ArrayList<Integer>) gson.fromJson(intentResult.getStringExtra("ids"), type);
								if (array != null && array.size()>0){
									List<TSendCardEntity> tmlist = dbUtils.findAll(Selector.from(TSendCardEntity.class).where("id","in",array));
									for(TSendCardEntity ent: tmlist){
										// Inserting each row at index 0 puts the new cards at the
										// top. Their order is reversed: rows A, B end up as B, A.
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
										// Stop after the first match, so each id removes at most
										// one row and the removal does not shift the scan.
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
	List<TSendCardEntity> arrList;
	List<TSendCardEntity> arrListHistory;
	ArrayList<String> arrCheckId = new ArrayList<String>();
	boolean blIsMysel = false;

}
