/*
 * Lists TPerReadCallEntity call records. Each row has a front panel with telephone and date on the
 * upper row and name and duration on the lower, over a back strip with two labelled buttons.
 * bindView takes the holder from a recycled row's tag or builds the tree with createViews, then
 * copies the record's four strings into the panel.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.entity.TPerReadCallEntity;
import com.telrovan.witcontact.R;

import java.util.List;

public class ReadCallAdapter extends BaseListAdapter<TPerReadCallEntity> {
	public int xy = 0;
	int margin;

	public ReadCallAdapter(Context context, List<TPerReadCallEntity> list) {
		super(context, list);

		// All sizes in createViews derive from margin: buttons are margin*8 by margin*6 and each
		// text row margin*2 tall, so margin 10 gives 80x60 buttons and rows 20 high inside padding
		// of 10.
		margin = cssWit.IM;

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only a null convertView is inflated; a recycled one must carry the ViewHolder tag that
		// createViews sets last.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TPerReadCallEntity entity = list.get(position);

		// 赋值
		viewHolder.tvName.setText(entity.getName());
		viewHolder.tvTel.setText(entity.getTelNum());
		viewHolder.tvDate.setText(entity.getDate());
		viewHolder.tvLong.setText(entity.getDuration());
		return convertView;
	}

	/**
	 * The back strip linBag (tvInfo, tvLLL, tvTelLef) is handed to the lin_layout frame before
	 * linbody, the front panel. linbody holds the vertical linLay with its grey background and
	 * margin padding.
	 */
	private android.view.View createViews(ViewHolder viewHolder) {
		viewHolder.layoutVersion = xy;
		viewHolder.myView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base_scr, null);
		viewHolder.farmbody = (FrameLayout) viewHolder.myView
				.findViewById(R.id.lin_layout);
		viewHolder.linBag = cssWit.listA(viewHolder.farmbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
		viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag, margin * 8,
				margin * 6, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		viewHolder.tvInfo.setText("详情");
		viewHolder.tvLLL = cssWit.textW(viewHolder.linBag,
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT, 1);

		viewHolder.tvTelLef = cssWit.BTN(viewHolder.linBag, margin * 8, margin
				* 6, cssWit.F4, "#FFBBBB", 0, 0, 0, 0);
		viewHolder.tvTelLef.setText("电话");

		viewHolder.linbody = cssWit.listA(viewHolder.farmbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		viewHolder.linbody.setTag("linBag");
		viewHolder.linLay = cssWit.listA(viewHolder.linbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.VERTICAL);
		viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
		viewHolder.linLay.setPadding(margin, margin, margin, margin);
		// Upper row: tvTel and tvDate share layTop, both width 0 with the same trailing 1 and grey
		// text.
		viewHolder.layTop = cssWit.listA(viewHolder.linLay,
				LayoutParams.MATCH_PARENT, margin * 2, LinearLayout.HORIZONTAL);
		viewHolder.tvTel = cssWit.textW(viewHolder.layTop,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER, 1);
		viewHolder.tvDate = cssWit.textW(viewHolder.layTop,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER, 1);

		// Lower row holds name and duration in dark text; tvTel above is the bound number,
		// separate from the tvTelLef button label on the back strip.
		viewHolder.linLayDown = cssWit.listA(viewHolder.linLay,
				LayoutParams.MATCH_PARENT, margin * 2, LinearLayout.HORIZONTAL);
		viewHolder.tvName = cssWit.textW(viewHolder.linLayDown,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER, 1);
		viewHolder.tvLong = cssWit.textW(viewHolder.linLayDown,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT
						| Gravity.CENTER, 1);

		viewHolder.myView.setTag(viewHolder);
		return viewHolder.myView;
	}

	/**
	 * Caches one row's views; layoutVersion records xy at build time.
	 */
	private class ViewHolder {
		int layoutVersion = 0;
		android.widget.FrameLayout farmbody;
		android.widget.LinearLayout linBag;
		TextView tvInfo;

		TextView tvTel;
		TextView tvLLL;
		TextView tvTelLef;
		android.widget.LinearLayout linbody;

		android.view.View myView;
		android.widget.LinearLayout linLay;
		android.widget.LinearLayout linLayDown;
		android.widget.LinearLayout layTop;

		TextView tvName;
		TextView tvLong;
		TextView tvDate;
	}

}
