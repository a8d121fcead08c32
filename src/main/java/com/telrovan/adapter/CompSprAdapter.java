/*
 * Shows FaceText entries as single-line rows and offers a prefix filter over them. bindView reuses
 * a recycled row through the ViewHolder in its tag, or builds one in createViews when there is
 * none. It builds again when the holder's xy no longer equals the adapter's xy. ArrayFilter
 * collects the entries whose text starts with the lowercased query into FilterResults.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.entity.FaceText;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.List;

public class CompSprAdapter extends BaseListAdapter<FaceText> implements Filterable{
	public int xy = 0;
	private ArrayFilter mFilter;
	public CompSprAdapter(Context mContext, List<FaceText> list) {
		super(mContext, list);	
	}
	@Override
    public Filter getFilter() {
        // Created on first request; later calls return the same instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
	
	private View createViews(ViewHolder viewHolder, View view) {
		viewHolder.xy = xy;
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base, null);
		itemView.setBackgroundColor(Color.parseColor("#999999"));
		LinearLayout linbody = (LinearLayout) itemView.findViewById(R.id.lin_layout);

		viewHolder.tv_name = cssWit.textF(linbody, LayoutParams.FILL_PARENT, cssWit.H, cssWit.F4,
				"#FFFFFF", cssWit.IM, 0, 0, 0,Gravity.CENTER_VERTICAL
				                | Gravity.LEFT);
		// Indents the text by cssWit.IM inside a row of height cssWit.H.
		viewHolder.tv_name.setPadding(cssWit.IM, 0, 0, 0);
	    
	    itemView.setTag(viewHolder);
		return itemView;
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder, convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For example, rows built while xy was 0 are rebuilt once after xy is set to 1, since
		// createViews copies the new value into the fresh holder.
		if (viewHolder.xy != this.xy) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder, convertView);
		}
		if (convertView == null) {
		convertView = mInflater.inflate(R.layout.select_list_item, null);}
		
		viewHolder.tv_name.setText(getList().get(position).text);
		return convertView;
	}



	class ViewHolder {		
		TextView tv_name;  
	    int xy = 0;
	}
	
	
	private class ArrayFilter extends Filter {
		@Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the list itself, not a copy, with its size as the
            // count.
            if (prefix == null || prefix.length() == 0) {
                List<FaceText> list = getList();
                results.values = list;
                results.count = list.size();
            } else {
                // Only the query is lowercased; each entry's text is compared as stored, and null
                // entries or entries with null text are skipped.
                String prefixString = prefix.toString().toLowerCase();

                final List<FaceText> unfilteredValues = getList();
                int count = unfilteredValues.size();

                // Sized to the full list, which is the largest possible number of matches.
                ArrayList<FaceText> newValues = new ArrayList<FaceText>(count);

                for (int i = 0; i < count; i++) {
                	FaceText pc = unfilteredValues.get(i);
                    if (pc != null&&pc.text!=null) {
                     
                        if (pc.text.startsWith(prefixString)) {
                            newValues.add(pc);
                        } 
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {             
        }
    }
}
