/*
 * Shows TUserInforEntity records as single-line rows holding each user's name. bindView reuses a
 * recycled row through the ViewHolder in its tag, and builds a new holder and row whenever that
 * holder's layoutVersion differs from the public xy. Changing xy therefore forces new rows on the
 * next bind.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.entity.TUserInforEntity;
import com.telrovan.witcontact.R;

import java.util.List;

public class UserSelectAdapter extends BaseListAdapter<TUserInforEntity> {

    public int xy = 0;


    public UserSelectAdapter(Context context, List<TUserInforEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // createViews ignores the convertView it is passed and always inflates a new row.
            convertView = createViews(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        if(holder.layoutVersion != xy){
            // A new holder is used here, so the stale holder stays with the row view being
            // discarded.
            holder = new ViewHolder();
            convertView = createViews(holder,convertView);
        }
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.select_list_item, null);
        // The name is read through getList() at every bind, so a recycled row never keeps an
        // earlier user's name.
        holder.tv_name.setText(getList().get(position).getUserName());
        return convertView;
    }

    private View createViews(ViewHolder holder,View convertView){
        holder.layoutVersion = xy;
        convertView = LayoutInflater.from(mContext). inflate(R.layout.list_item_base, null);
        LinearLayout _layout = (LinearLayout) convertView.findViewById(R.id.lin_layout);

        // The row height comes from cssWit.H, and the left indent is added afterwards as padding
        // of cssWit.IM * 4.
        holder.tv_name = cssWit.textF(_layout, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.H, cssWit.F4, "#454545", cssWit.IM, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        holder.tv_name.setPadding(cssWit.IM*4, 0, 0, 0);
        convertView.setTag(holder);

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        int layoutVersion = 0;
    }
}
