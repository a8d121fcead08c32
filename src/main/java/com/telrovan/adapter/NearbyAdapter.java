/*
 * Shows TNearbyEntity items in rows inflated from list_nearby_item: a photo plus name, evaluation,
 * money, distance and service texts. Each bind reapplies padding, photo size and text sizes from
 * cssWit before copying the entity's strings, so a recycled row always gets the current sizes.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.adapter.base.ViewHolder;
import com.telrovan.entity.TNearbyEntity;
import com.telrovan.witcontact.R;

import java.util.List;

public class NearbyAdapter extends BaseListAdapter<TNearbyEntity>{

	public NearbyAdapter(Context context, List<TNearbyEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.list_nearby_item,null);
		}
		// The (int) casts drop any fraction of cssWit.M, so 12.8 would become 12 pixels of padding
		// on every side.
		convertView.setPadding((int)cssWit.M, (int)cssWit.M, (int)cssWit.M, (int)cssWit.M);
        ImageView img_photo=ViewHolder.get(convertView, R.id.img_photo);
        // The photo is a cssWit.H square, vertically centred in the RelativeLayout, with cssWit.M
        // as its right margin.
        RelativeLayout.LayoutParams paramimg=new RelativeLayout.LayoutParams(cssWit.H,cssWit.H);
        paramimg.setMargins(0,0,(int)cssWit.M,0);
        paramimg.addRule(RelativeLayout.CENTER_VERTICAL);
        img_photo.setLayoutParams(paramimg);
        TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_evaluation=ViewHolder.get(convertView, R.id.tv_evaluation);
        TextView tv_money=ViewHolder.get(convertView, R.id.tv_money);
        TextView tv_distance=ViewHolder.get(convertView, R.id.tv_distance);
        TextView tv_servicee= ViewHolder.get(convertView, R.id.tv_servicee);
        TNearbyEntity entity =getList().get(position);
        tv_name.setText(entity.gettName());
        tv_evaluation.setText(entity.gettEvaluation());
        tv_money.setText(entity.gettMoney());
        tv_distance.setText(entity.gettDistance());
        tv_servicee.setText(entity.gettServicee());

        // COMPLEX_UNIT_PX treats the cssWit sizes as raw pixels, so the system font scale is not
        // applied; the name uses F4 and the other four texts F3.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssWit.F4);
        tv_evaluation.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F3);
        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssWit.F3);
        tv_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssWit.F3);
        tv_servicee.setTextSize(TypedValue.COMPLEX_UNIT_PX,cssWit.F3);

        tv_evaluation.setPadding(0,0,(int)cssWit.M,0);
        tv_money.setPadding(0,0,(int)cssWit.M,0);
		return convertView;
	}

}
