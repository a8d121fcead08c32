/*
 * Backs a draggable grid of text cells whose data is a list of maps, each read through its "value"
 * key. getView builds a fresh cell on every call and colours it as selected (selIndex) or plain
 * (bgItem). It also hides the cell at mHidePosition. Through the DragGridBaseAdapter methods, a
 * caller can hide a cell, move an item and get the backing list itself.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.custom.DragGridBaseAdapter;
import com.telrovan.div.CSSwit;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private Context mContext;

	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so nothing is hidden until setHideItem is called.
	 */
	private int mHidePosition = -1;
	int selIndex = -1;
	public int xy = 0;
	/**
	 * Must hold a colour string that Color.parseColor accepts, such as "#RRGGBB", before an
	 * unselected cell is drawn.
	 */
	private String bgItem = "";
	protected CSSwit cssWit;

	public DragAdapter(Context context, ArrayList<HashMap<String, Object>> list,
			String bgItem) {
		this.mContext = context;
		this.bgItem = bgItem;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		cssWit = MyApplication.getMyApp().getCssManage();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelIndex(int ind) {
		selIndex = ind;
	}

	public int getSelIndex() {
		return selIndex;
	}

	public void setItemBg(String bg) {
		bgItem = bg;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> itemHashMap = list.get(position);

		// A new holder and view are made on each call, ignoring convertView, so the INVISIBLE set
		// for the hidden position never carries over to another position.
		ViewHolder viewHolder = new ViewHolder();

		 View holder = createView(viewHolder, convertView);

		viewHolder.tvItem.setText(itemHashMap.get("value").toString());

		if (selIndex == position) {
			viewHolder.tvItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewHolder.tvItem.setTextColor(Color.parseColor("#EE0000"));
		} else {
			viewHolder.tvItem.setBackgroundColor(Color.parseColor(bgItem));
			viewHolder.tvItem.setTextColor(Color.parseColor("#FFFFFF"));
		}

		// change the item view state if drag
		if (position == mHidePosition) {
			holder.setVisibility(View.INVISIBLE);
		}

		return holder;
	}

	private View createView(ViewHolder viewHolder, View view) {
		viewHolder.layoutVersion = xy;
		View holder = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base, null);

		LinearLayout linbody = (LinearLayout) holder
				.findViewById(R.id.lin_layout);
		
		viewHolder.tvItem = cssWit.BTN(linbody,cssWit.IM *6, 
				cssWit.H, cssWit.F4,
				"#C17E49", 0, 0, 0, 0);
		
		holder.setTag(viewHolder);
		return holder;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves an item by adjacent swaps: [A,B,C,D] moving 0 to 2 becomes [B,A,C,D] then
		// [B,C,A,D]. Then set stores the saved item at newPosition. getItemId returns the
		// position, so ids follow the new order.
		HashMap<String, Object> temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<HashMap<String, Object>> getArrList() {
		return this.list;
	}

	class ViewHolder {
		int layoutVersion = 0;
		TextView tvItem;
	}

}
