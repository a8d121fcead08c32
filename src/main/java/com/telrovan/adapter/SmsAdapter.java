/*
 * Renders SMS records (TSmsEntity) as list rows built in code inside the shared list_item_base
 * layout: a top line with address, person and date, and a lower line with the message body.
 * bindView reuses a recycled row through the ViewHolder kept in its tag, but rebuilds the row
 * whenever the holder's layoutVersion differs from the adapter's public xy. A caller can therefore
 * force fresh row layouts by changing xy before the list redraws.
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
import com.telrovan.entity.TSmsEntity;
import com.telrovan.witcontact.R;

import java.util.List;

public class SmsAdapter extends BaseListAdapter<TSmsEntity> {

    /**
     * Layout version the rows are built against; createViews copies it into each holder and
     * bindView compares the two.
     */
    public int xy = 0;
    /**
     * Padding and line-height unit read from cssWit.IM when the adapter is created; each text line
     * is margin * 2 tall.
     */
    int margin = cssWit.IM;

    public SmsAdapter(Context context, List<TSmsEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = createViews(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A holder built under an older xy is refilled by createViews with new views, and the new
        // row replaces the recycled one that is returned.
        if(viewHolder.layoutVersion != xy){
            convertView = createViews(viewHolder);
        }
        // Every text field is written on each call because a recycled row still shows the previous
        // item's values.
        TSmsEntity sms = list.get(position);
        viewHolder.tvName.setText(sms.getPerson());
        viewHolder.tvTel.setText(sms.getAddress());
        viewHolder.tvDate.setText(sms.getDate());
        viewHolder.tvBody.setText(sms.getBody());
        return convertView;
    }

    /**
     * Inflates a fresh row, records the current xy in the holder and stores the holder as the
     * row's tag, which bindView reads back when the row is recycled.
     */
    private View createViews(ViewHolder viewHolder){

        viewHolder.layoutVersion = xy;
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base, null);
        LinearLayout _layout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
        _layout.setPadding(margin, margin, margin, margin);
        _layout.setBackgroundResource(R.drawable.listitem_selector);

        LinearLayout linbodyTop = cssWit.listA(_layout, LinearLayout.LayoutParams.MATCH_PARENT, margin *2, 0);
        // Children are added in this order, so the address comes before the name and date in the
        // top line even though bindView fills the name first.
        viewHolder.tvTel = cssWit.textF(linbodyTop, cssWit.A31, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        viewHolder.tvName = cssWit.textW(linbodyTop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
        viewHolder.tvDate = cssWit.textF(linbodyTop, cssWit.A31, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout linBodyDown = cssWit.listA(_layout, LinearLayout.LayoutParams.MATCH_PARENT, margin *2, 0);
        viewHolder.tvBody = cssWit.textW(linBodyDown, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#999999", 0, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);

        convertView.setTag(viewHolder);

        return convertView;
    }

    /**
     * Caches one row's text views together with the xy value the row was built with.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvTel;
        TextView tvDate;
        TextView tvBody;
        int layoutVersion = 0;
    }
}
