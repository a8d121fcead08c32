package com.telrovan.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Cached findViewById for list rows: the views found in a row are kept in a SparseArray in the
 * row's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <V extends View> V get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (V) child;
	}
}
