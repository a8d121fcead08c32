/*
 * Shows a list of strings as centred button cells, one per row, highlighting the row at selIndex.
 * The constructor's type picks the palette: type 1 uses darker greys for container and cell than
 * any other type. bindView rebuilds a row when its holder's layoutVersion differs from the public
 * xy. setSelectIndex redraws the list so the highlight moves.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.witcontact.R;

import java.util.List;

public class RelationAdapter extends BaseListAdapter<String> {
	/**
	 * -1 highlights no row, since positions start at 0.
	 */
	int selIndex = -1;
	int type = 1;
	public int xy = 0;

	public RelationAdapter(Context context, List<String> list,
			int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder, convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A fresh holder is made here, so the old one stays with the view being dropped.
		if (viewHolder.layoutVersion != xy) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder, convertView);
		}

		viewHolder.tvName.setText(getList().get(position));

		// In type 1 an unselected cell matches the #333333 container and the selected one is
		// #444444; other types shift both one step lighter, to #444444 and #666666.
		if (type == 1) {
			if (selIndex == position) {
				viewHolder.tvName
				.setBackgroundColor(Color.parseColor("#444444"));
			} else {
				viewHolder.tvName
						.setBackgroundColor(Color.parseColor("#333333"));
			}
		} else {
			if (selIndex == position) {
				viewHolder.tvName
						.setBackgroundColor(Color.parseColor("#666666"));
			} else {
				viewHolder.tvName
						.setBackgroundColor(Color.parseColor("#444444"));
			}
		}

		return convertView;
	}

	public void setSelectIndex(int ind) {
		selIndex = ind;
		notifyDataSetChanged();
	}

	public int getSelectIndex() {
		return selIndex;
	}

	private View createViews(ViewHolder viewHolder, View convertView) {
		viewHolder.layoutVersion = xy;
		android.view.View holder = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base, null);

		android.widget.LinearLayout linbody = (LinearLayout) holder
				.findViewById(R.id.lin_layout);
		if (type == 1) {
			linbody.setBackgroundColor(Color.parseColor("#333333"));
		} else {
			linbody.setBackgroundColor(Color.parseColor("#444444"));
		}

		// The wrapper is cssWit.IM taller than the cssWit.H button and centres it; the button's
		// initial #333333 is replaced on every bind.
		android.widget.LinearLayout linLay = cssWit.listA(linbody, cssWit.B51,
				cssWit.H + cssWit.IM,
				android.widget.LinearLayout.HORIZONTAL);
		linLay.setGravity(Gravity.CENTER);
		viewHolder.tvName = cssWit.BTN(linLay, cssWit.B51,
				cssWit.H, cssWit.F4, "#333333", 0,
				cssWit.IM / 2, 0, cssWit.IM / 2);

		holder.setTag(viewHolder);
		return holder;
	}

	class ViewHolder {
		int layoutVersion = 0;
		TextView tvName;
	}
}
