/*
 * Lists cipher codes with their expiry time, using a plain BaseAdapter over the list passed in.
 * getView reuses a recycled row through the ViewHolder in its tag, or builds one in createViews.
 * It rebuilds the row when the holder's xy differs from the adapter's xy. It then shows the
 * expiry, reformatted with a suffix, and the cipher text.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.entity.TCipherEntity;
import com.telrovan.util.TimeUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * Description：密番历史列表
 * 
 */
public class CipherHistoryAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	Context mContext;
	List<TCipherEntity> myList;
	public int xy = 0;
	SimpleDateFormat sdfDhm;
	CSSwit cssWit;
	int innerMargin;

	public CipherHistoryAdapter(Context mContext, List<TCipherEntity> list) {
		this.mContext = mContext;
		// The shared CSSwit supplies every size in createViews; with innerMargin 10 the buttons
		// are 80 by 40.
		cssWit = MyApplication.getMyApp().getCssManage();
		innerMargin = cssWit.IM;
		this.myList = list;
		// Output pattern only; input times are parsed with yyyy-MM-dd HH:mm:ss, so year and
		// seconds are dropped on screen.
		sdfDhm = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// On a mismatch a fresh row is built into the same holder and returned in place of the
		// recycled one.
		if (viewHolder.xy != this.xy) {
			convertView = createViews(viewHolder);
		}	
		
		TCipherEntity entity = myList.get(position);		
		// 失效时间
		viewHolder.tvDate.setText(
				sdfDhm.format(TimeUtil.stringToDate(entity.gettOverTime(),"yyyy-MM-dd HH:mm:ss"))+"失效");
		// 名片密番
		viewHolder.tvCipherNum.setText(entity.gettCipher());
		return convertView;
	}

	/**
	 * 
	 * 方法描述：创建列表项视图
	 * 
	 * @param viewHolder
	 * @return 列表项视图
	 */
	private View createViews(ViewHolder viewHolder) {		
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base_scr, null);
		viewHolder.farmbody = (FrameLayout) convertView.findViewById(R.id.lin_layout);
		// 底层
		viewHolder.farmbody.setBackgroundColor(Color.parseColor("#00000000"));
		// 编辑
		viewHolder.linBag = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
		// 编辑
		viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 4,
				cssWit.F4, "#00000000", 0, 0, 0, 0);
		viewHolder.tvInfo.setTag("hz");
		viewHolder.tvInfo.setText("无需回赠");
		viewHolder.tvLLL = cssWit.textW(viewHolder.linBag, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
				cssWit.F4,"#222222", 0, 0, 0, 0, Gravity.LEFT, 1);
		// 删除
		viewHolder.tvTel = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 4,
				cssWit.F4, "#FE0002", 0, 0, 0, 0);
		viewHolder.tvTel.setText("删除");
		// linbody and linLay are fixed at innerMargin*4, the same height as the buttons in linBag,
		// so both layers line up.
		viewHolder.linbody = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, innerMargin*4, 0);
		viewHolder.linbody.setTag("linBag");
		//联系人信息Lay
		viewHolder.linLay = cssWit.listA(viewHolder.linbody, LayoutParams.FILL_PARENT, innerMargin*4,0);
		viewHolder.linLay.setBackgroundColor(Color.parseColor("#999999"));
		// Centres the date and cipher vertically inside the fixed-height row.
		viewHolder.linLay.setGravity(Gravity.CENTER_VERTICAL);
		// 失效时间
		viewHolder.tvDate = cssWit.textW(viewHolder.linLay, 0, LayoutParams.WRAP_CONTENT,
				cssWit.F4,"#FFFFFF", innerMargin, 0, 0, 0, Gravity.LEFT, 1);
		// 密番
		viewHolder.tvCipherNum = cssWit.textW(viewHolder.linLay, 0, LayoutParams.WRAP_CONTENT,
				cssWit.F4,"#FFFFFF", 0, 0, innerMargin, 0, Gravity.RIGHT, 1);
		// bindView-style reuse depends on this tag: getView casts it back to ViewHolder for
		// recycled rows.
		convertView.setTag(viewHolder);
		return convertView;
	}

	class ViewHolder {
		// 层叠布局
		FrameLayout farmbody;
		// 编辑项Lay
		LinearLayout linBag;
		// 编辑
		TextView tvInfo;
		// 删除
		TextView tvTel;
		TextView tvLLL;
		// 联系人项Lay
		LinearLayout linLay;
		// 失效时间
		TextView tvDate;
		// 密番
		TextView tvCipherNum;
		int xy = 0;
		// 联系人项Lay
		LinearLayout linbody;
	}
}
