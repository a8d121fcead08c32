package com.telrovan.witcontact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telrovan.adapter.CipherHistoryAdapter;
import com.telrovan.adapter.WaitCardAdapter;
import com.telrovan.custom.DelEditText;
import com.telrovan.custom.SlideCutListView;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.ui.base.BaseFragment;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CommonUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.TimeUtil;
import com.telrovan.zbar.CaptureActivity;
import com.telrovan.zbar.ImageUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class FragmentPageReceive extends BaseFragment {
	//接收=====================================================
	List<TSendCardEntity> arrList;
	List<TSendCardEntity> arrListHistory;
	List<TCipherEntity> arrListHis;
	SlideCutListView listViewCol,listViewCipher;
	AbsoluteLayout absLayoutQR;
	ImageView imageQR;
	ImageView imgViewFoot;
	TextView tvFoot;
	AbsoluteLayout absLayoutSend;
	LinearLayout linLayoutSendCardTit,linLayoutQRBody,
			linLayoutGetCardHand,linLayoutGetCardBody;
	LinearLayout linlayListItemTool;
	HorizontalScrollView horScrollTool;
	DelEditText etCipherSend;
	WaitCardAdapter cardAdapter;
	WaitCardAdapter cardHistoryAdapter;
	TextView tvLatelyGetTit ,tvSendTit;
	CipherHistoryAdapter cipherHisAdapter;
	List<View> listQRTit,listSendCardTit;
	Bitmap bitmapBuss,bitmapCustom,bitmapLife,bitmapLog,bitmapWord;
	Gson gson;
	/**
	 * True while the received-card list (cardAdapter) is shown; false while the history list
	 * (cardHistoryAdapter) is shown and rows toggle selection instead of opening a card.
	 */
	boolean blIsCollect =true;//是否收藏
	/**
	 * True means the cipher history list is collapsed by the user.
	 */
	boolean blCipherShour=false;
	int cipHisIndex=0;
	int indexQR=0,indexCard=0;
	String strJsonCard="";
	/**
	 * Count of selected history rows; kept in step with arrCheckId, which holds their phone
	 * numbers.
	 */
	int clickNum=0;
	ArrayList<String> arrCheckId=new ArrayList<>();

	private void createLayoutSend(){
		loadLayoutSendHand();

		listViewCol = new SlideCutListView(mContext);
		LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(
				cssWit.CW, LinearLayout.LayoutParams.FILL_PARENT);
		listViewCol.setLayoutParams(paramListView);
		listViewCol.addHeaderView(linLayoutGetCardHand, null, true);
		linLayoutGetCardBody.addView(listViewCol);
	
		listViewCol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try{
					if(blIsCollect) {
							// The list has a header view at position 0, so data rows start at
							// position 1 and every lookup into arrList or arrListHistory subtracts
							// 1.
							indexCard=position-1;
							if (gson == null)
								gson = new Gson();
							int perId=-1;
							// The card content is Base64-encoded JSON; it is decoded once here and
							// reused below.
							strJsonCard = StringUtils.base64ToString(arrList.get(position - 1).getCard_content_json());

							JSONObject jsonObj = new JSONObject(strJsonCard);
                       //判断名片是否已经存在
							if(strJsonCard.contains("user_phone")) {
								JSONObject jsonPer = new JSONObject(jsonObj.getString("per_addr_list"));
								if(!TextUtils.isEmpty(jsonPer.getString("user_phone"))) {
									TPerAddrListEntity entity = dbUtils.findFirst(Selector.from(TPerAddrListEntity.class)
											.where("user_phone", "=", jsonPer.getString("user_phone")));
									if (entity != null) {
										perId=entity.getId();
										// When a local contact has the same phone, the card goes
										// to MergeActivity (request 9). Otherwise perId stays -1
										// and the new-card screen opens below (request 8).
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
							Intent t = new Intent(mContext, NewCardActivity.class);
							t.putExtra("isMyself", 2);
							t.putExtra("nid", arrList.get(position - 1).getId());//因为第1个为头部，所以要减去1
							t.putExtra("index", position - 1);
							t.putExtra("json", StringUtils.base64ToString(arrList.get(position - 1).getCard_content_json()));
							startActivityForResult(t, 8);
						}
					}else {
						// Each tap flips the row's flag, adds or removes its phone number, and
						// moves clickNum up or down by one. remove() drops only the first matching
						// number.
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
						createMoreClickTool();
					}

	       		} catch(Exception e){
				}
			}
		});

		//获取当前listView的尾布局
		listViewCol.addFooterView(createFootListView(), null, false);
		// The footer is added as non-selectable, so taps on it do not reach the item listener.
		listViewCol.setRemoveListener(new MySlideListener(2));//2为已收名片项
		// Both adapters are built here, but only cardAdapter is attached. The history adapter is
		// attached when the user switches tabs.
		getSendCardAdapter();
		listViewCol.setAdapter(cardAdapter);
		getSendHistoryAdapter();
	}

	private void loadLayoutSendHand() {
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

		for(int i=0;i<strCardType.length;i++){
			TextView tvBusiness=cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,strCardTypeColor[i],0,0,0,0);
			tvBusiness.setTag("A41");
			tvBusiness.setText(strCardType[i]);
			listSendCardTit.add(tvBusiness);
			tvBusiness.setOnClickListener(new OnSendCardTitClick(i));
		}
		// The help overlay is shown only once; the flag is cleared right after.
		if(spUtil.getHelpSend()) {
			loadHelpView(2);
			spUtil.setHelpSend(false);
		}

		// Highlights the first card type so the highlight starts in step with the first entry.
		setListSendCardTitVisable(0);
		final TextView tvValidCode = cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,"#999999",0,0,0,0);
		tvValidCode.setTextColor(Color.parseColor("#EBEBEB"));
		tvValidCode.setTag("A41");
		tvValidCode.setText("收起列表");

		tvValidCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Expanding shows the list again only if there is history, so an empty list
					// stays hidden.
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
					// The absolute layout has to be laid out again after a child changes
					// visibility, or the rows below keep their old positions.
					divAbso.divlayout(absLayoutSend,M,M,cssWit.CW);
				} catch (Exception ex){}
			}
		});

		etCipherSend =new DelEditText(mContext,cssWit.A21,cssWit.H,"输入暗号口令",0);
		etCipherSend.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		etCipherSend.setTag("A21");
		// The cipher code is numeric and at most 8 characters.
		etCipherSend.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		absLayoutSend.addView(etCipherSend);

		TextView tvSend =cssWit.BTN(absLayoutSend,cssWit.A41,cssWit.H,cssWit.F4,"#FF9900",0,0,0,0);
		tvSend.setTag("A41");
		tvSend.setText("提交");
		tvSend.setOnClickListener(new OnClickJoinListen());

		listViewCipher=new SlideCutListView(mContext);
		listViewCipher.setDivider(null);
		listViewCipher.setDividerHeight(M);

		// listViewCipher must exist before this call, because loadCipherAdapter sets its adapter
		// and size.
		loadCipherAdapter();
		listViewCipher.setAdapter(cipherHisAdapter);
		listViewCipher.setRemoveListener(new MySlideListener(1));//1表示暗号项
		absLayoutSend.addView(listViewCipher);

		listViewCipher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The cipher list has no header, so position indexes arrListHis directly.
				cipHisIndex=position;
				TCipherEntity entity = arrListHis.get(position);
				Intent tt = new Intent(mContext, CipherActivity.class);
				tt.putExtra("strCipher", entity.gettCipher());
				tt.putExtra("strPwd", entity.gettPwd());
				tt.putExtra("refTime",entity.getGuid());
				boolean blIswork=CommonUtils.isNetworkAvailable(mContext);
				int compareResult=TimeUtil.getCompareDate(entity.gettOverTime(),TimeUtil.getDateTimeNow());
				// Online mode is passed only when the network is up and getCompareDate(overTime,
				// now) is zero or more.
				if (compareResult>=0 && blIswork) {
					tt.putExtra("blWeb", true);
				} else {
					tt.putExtra("blWeb", false);
				}
				startActivityForResult(tt, 12);
			}
		});

		if(arrListHis==null||arrListHis.size()==0){
			listViewCipher.setVisibility(View.GONE);
		}
		divAbso.divlayout(absLayoutSend,M,M,cssWit.CW);

		linLayoutSendCardTit=cssWit.listA(linLayoutGetCardHand,cssWit.CW,cssWit.H,0);
		linLayoutSendCardTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));

		tvLatelyGetTit = cssWit.BTN(linLayoutSendCardTit,cssWit.CW/2,cssWit.H,cssWit.F4,"#00000000",0,0,0,0);
		tvLatelyGetTit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to history restores the multi-select toolbar if rows are still
				// selected.
				if(blIsCollect){
					blIsCollect=false;
					tvLatelyGetTit.setBackgroundColor(Color.parseColor("#80eeeeee"));
					tvSendTit.setBackgroundColor(Color.parseColor("#00000000"));
					listViewCol.setAdapter(cardHistoryAdapter);
					imgViewFoot.setImageResource(R.drawable.help_c21);
					tvFoot.setVisibility(View.GONE);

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
				// This refreshes from the server on every tap while online, even when this tab is
				// already active.
				if(CommonUtils.isNetworkAvailable(mContext)) {
					getCardListInfo();
				}
			}
		});
	}

	private void loadCipherAdapter(){
		try{
			if(arrListHis==null){
				// History is read from the database only once, ordered by t_over_time descending.
				// Later calls only notify the adapter.
				arrListHis = dbUtils.findAll(Selector.from(TCipherEntity.class).orderBy("t_over_time",true));
				if(arrListHis==null){
					arrListHis=new ArrayList<>();
				}
				cipherHisAdapter=new CipherHistoryAdapter(mContext,arrListHis);
				listViewCipher.setAdapter(cipherHisAdapter);
			} else {
				cipherHisAdapter.notifyDataSetChanged();
			}
			// Each row takes M*5 of height, less one trailing divider of M. For example, 3 items
			// with M=10 gives 5*10*3-10 = 140.
			LinearLayout.LayoutParams paramL=new LinearLayout.LayoutParams(cssWit.A11,M*5*arrListHis.size()-M);
			listViewCipher.setLayoutParams(paramL);
		} catch(Exception e){}
	}

	/**
	 * The selected card type is drawn red and all others white.
	 */
	private void setListSendCardTitVisable(int index){
		for(int i=0;i<listSendCardTit.size();i++){
			if(i==index){
				((TextView)listSendCardTit.get(i)).setTextColor(Color.parseColor("#FF5555"));
			} else{
				((TextView)listSendCardTit.get(i)).setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
	}

	class OnQRTitClick implements View.OnClickListener{
		private int index;
		public OnQRTitClick(int i){
			index=i;
		}

		@Override
		public void onClick(View v) {
			// indexQR is set first because setQrImg reads this field, not the argument.
			indexQR=index;
			setListQRTitVisable(index);
			setQrImg();
		}
	}

	class OnSendCardTitClick implements View.OnClickListener{
		private int index;
		public OnSendCardTitClick(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			cipCardType=index;
			setListSendCardTitVisable(cipCardType);
		}
	}

	private void createQRCodeViews(){
		try{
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
					// Repeated fast taps are ignored. Image caches are cleared before the scanner
					// opens.
					if(!ClickUtil.isFastClick()) {
						if(CommonUtils.isNetworkAvailable(mContext)) {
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
			// This cast requires the bg_style_rideo background to be a GradientDrawable.
			GradientDrawable mGrad = (GradientDrawable)tvSS.getBackground();
			mGrad.setColor(Color.parseColor("#FF6501"));

			// Runs after all children are added so that it positions every one of them.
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
				// The logo is decoded once and shared by all four QR images.
				if(bitmapLog==null)
					bitmapLog=BitmapFactory.decodeResource(getResources(),R.drawable.img_logo);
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

}
