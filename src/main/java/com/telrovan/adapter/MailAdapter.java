/*
 * Lists MailEntity titles, one left-aligned, vertically centred text per row inflated from
 * list_item_base. bindView rebuilds a row whenever its holder's layoutVersion differs from the
 * public xy, so changing xy recreates each row on its next bind.
 */
package com.telrovan.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.entity.MailEntity;
import com.telrovan.witcontact.R;

public class MailAdapter extends BaseListAdapter<MailEntity> {
	int margin;
	public int xy;

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.createViews(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The same holder object is refilled by createViews, which records the current xy so later
		// binds reuse the new view.
		if (viewHolder.layoutVersion != xy) {
			convertView = this.createViews(viewHolder);
		}
		// 数据绑定
		MailEntity entity = (MailEntity) getItem(position);
		viewHolder.tvTit.setText(entity.getmTitle());

		return convertView;
	}

	/**
	 * The holder is set as the new root's tag so the next recycle of this row finds it.
	 */
	private View createViews(ViewHolder viewHolder) {
		viewHolder.layoutVersion = xy;
		View holder = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base, null);
		LinearLayout linbody = (LinearLayout) holder
				.findViewById(R.id.lin_layout);
		linbody.setPadding(margin, margin, margin, margin);
		linbody.setBackgroundResource(R.drawable.listitem_selector);
		viewHolder.tvTit = cssWit.textW(linbody,
				0,
				LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4,
				"#222222", 0, 0, 0, 0,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		holder.setTag(viewHolder);
		return holder;
	}

	protected MailAdapter() {
		super(null, null);
	}

	private class ViewHolder {
		int layoutVersion = 0;
		TextView tvTit;
	}
}
