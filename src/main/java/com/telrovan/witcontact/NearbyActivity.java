/*
 * Shows a "nearby" screen: a title bar, a row of four coloured sort buttons, and a list filled
 * through NearbyAdapter. The latitude and longitude come from the starting Intent. onCreate builds
 * the views first and then posts a paged query with the user token, guid, service label id and
 * coordinates, showing a progress dialog until the response or a failure arrives. The response
 * handling only checks for a negative result code, and the list keeps the ten entries built
 * locally in loadBodyViews. On a configuration change, sizes are re-read from cssWit and the title
 * and sort-button views are resized and laid out again.
 */
package com.telrovan.witcontact;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.adapter.NearbyAdapter;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.entity.TNearbyEntity;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.UIControlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearbyActivity extends BaseActivity {
	LinearLayout linearBody;
	ListView listview;
	NearbyAdapter nearbyAdapter;
	/**
	 * Backing list shared with nearbyAdapter; the adapter reads it, so the list's contents decide
	 * what the ListView shows.
	 */
	ArrayList<TNearbyEntity> arrayListNearby;
	/**
	 * Shown when the request starts; dismissed in both onSuccess and onFailure so it does not stay
	 * on screen.
	 */
	CustomProgressDialog loadDialog;
	//记录定位的 经纬度
	double dLatitude, dLongitude;
	
	AbsoluteLayout abslayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		
		// Both coordinates default to 0 when the starting Intent has no such extras, and the
		// request then sends "0.0".
		dLatitude = getIntent().getDoubleExtra("latitude", 0);
		dLongitude = getIntent().getDoubleExtra("longitude", 0);
		
		loadDialog = new CustomProgressDialog(this,"正在加载中",R.anim.frame_meituan);
		
		createTitleView("退出", "收藏", "附近", returnListener, returnListener);
		
		loadBodyViews();
		
		getNearbyAdapter();
	}
	
	private void loadBodyViews() {
		linearBody = (LinearLayout)findViewById(R.id.linlayout_body);
		
		abslayList = new AbsoluteLayout(mContext);
		// Side padding uses the margin unit M, which onConfigurationChanged refreshes from
		// cssWit.IM.
		abslayList.setPadding(M, 0, M, 0);
		//排序的字段
		String[] strItem = new String[]{"距离排序","费用排序","评价排序","综合排序"};
		// Colours line up by index with strItem, so both arrays must keep the same length and
		// order.
		String[] strColors = new String[]{"#669900","#0077CC","#FFAA66","#552277"};
		for(int i = 0;i < strItem.length;i++){
			TextView tvSend = cssWit.BTN(cssWit.A41, cssWit.H, cssWit.F4, 0, 0, 0, 0);
			// The tag marks these views as sort buttons, so onConfigurationChanged picks them out
			// by their non-null tag.
			tvSend.setTag("A41");
			tvSend.setText(strItem[i]);
			tvSend.setBackgroundColor(Color.parseColor(strColors[i]));
			// The index passed in matches the button's position in strItem, from 0 for distance to
			// 3 for combined.
			tvSend.setOnClickListener(new OnTextClick(i));
			abslayList.addView(tvSend);
		}
		// Positions the added buttons inside the absolute layout at offset M, wrapping to the
		// content width cssWit.CW.
		divAbso.divlayout(abslayList, M, M, cssWit.CW);
		linearBody.addView(abslayList);
		
		listview = new ListView(mContext);
		linearBody.addView(listview);
		
		//test data
		arrayListNearby = new ArrayList<TNearbyEntity>();
		// Fills the adapter with ten fixed entries whose names end in 0 to 9.
		for(int i = 0;i < 10;i ++){
			TNearbyEntity entity = new TNearbyEntity();
			entity.settPhotoPath("");
			entity.settName("李某某" + i);
			entity.settEvaluation("☆☆☆☆");
			entity.settMoney("￥258.5/H");
			entity.settDistance("201.5KM");
			entity.settServicee("服务：保洁、病人护理、儿童照看");
			arrayListNearby.add(entity);
		}
		nearbyAdapter = new NearbyAdapter(NearbyActivity.this, arrayListNearby);
		listview.setAdapter(nearbyAdapter);
	}
	
	private void getNearbyAdapter() {
		loadDialog.show();
		
		RequestParams params = new RequestParams();    
		params.addQueryStringParameter("token", spUtil.getUserToken());
		params.addQueryStringParameter("userguid", spUtil.getGuid());
		//标签id
		params.addQueryStringParameter("labelid", FragmentPageReceive.serviceTypesId);
		//经度
		params.addQueryStringParameter("longitude", dLongitude + "");
		//纬度
		params.addQueryStringParameter("latitude", dLatitude + "");
		//分页
		params.addQueryStringParameter("page", "1");
		//分页查询条数
		params.addQueryStringParameter("pagesize", "100");
		HttpUtils http = new HttpUtils();  
		// The query string carries page 1 with pagesize 100, so only the first 100 results are
		// requested.
		http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "distance/query.do",
				params,
		    new RequestCallBack<String>() {    
		        @Override    public void onStart() {    }    

		        @Override    public void onLoading(long total, long current, boolean isUploading) {       
		        	
		        }    

		        @Override    public void onSuccess(ResponseInfo<String> responseInfo) {    
		        	loadDialog.dismiss();
		        	try {
			    		JSONObject obj = new JSONObject(responseInfo.result);
			    		
			    		int resultCode = obj.getInt("result");
			    		// A negative "result" is treated as an error, and its "message" field is
			    		// shown as a toast.
			    		if(resultCode<0){
			    			loadDialog.dismiss();
			    			ShowToast(obj.getString("message"));
			    		}
					} catch (Exception e) {
					}
		        }    
		        
		        @Override    
		        public void onFailure(HttpException error, String msg) {           
		        	loadDialog.dismiss();
		        	ShowToast(msg);
		        }
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// refCss has to run first so that IM, H, A41 and CW hold the new screen metrics before any
		// size is computed.
		cssWit.refCss();
		M = cssWit.IM;
		
		//重设标题
		List<View> lvTit = UIControlUtil.getAllChildViews(absLayoutTit);
		for (View view : lvTit) {
			if (view.getTag() != null){
				String strTag = view.getTag().toString();
				view.getLayoutParams().height = cssWit.H;
				
				// Title views tagged "btn" get width IM*6 and the one tagged "title" gets CW -
				// M*12; untagged title views are skipped.
				if (strTag.equals("btn")) {
					view.getLayoutParams().width = cssWit.IM * 6;
				} 
				else if (strTag.equals("title")){
					view.getLayoutParams().width = cssWit.CW - M * 12;
				}
			}
		};
		
		divAbso.divlayout(absLayoutTit, 0, 0, cssWit.CW);
		
		//4个模块
		List<View> listviews = UIControlUtil.getAllChildViews(abslayList);
		for (View view : listviews) {
			if (view.getTag() != null){
					// Every tagged child of the sort row gets the new A41 width and H height, then
					// the row is laid out again.
					view.getLayoutParams().height = cssWit.H;
					view.getLayoutParams().width = cssWit.A41;
			}
		};
		divAbso.divlayout(abslayList, M, M, cssWit.CW);
		
	}
	
	/**
	 * 用以控件的监听事件
	 *
	 */
	class OnTextClick implements View.OnClickListener {
        /**
         * Position of the clicked sort button, fixed when the listener is created.
         */
        private int index = 0;

        public OnTextClick(int index) {
            this.index = index;

        }

        @Override
        public void onClick(View v) {
            switch (index) {
            case 0://距离排序
            	
            	break;
            case 1://费用排序
            	
            	break;
            case 2://评价排序
            	
            	break;
            case 3://综合排序
            	
            	break;
            }
        }
    }
}
