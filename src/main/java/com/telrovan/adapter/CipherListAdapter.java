/*
 * Shows sent business cards (TSendCardEntity) as rows built on list_item_base_scr, with an action
 * strip and a contact row in one frame. bindView reuses the ViewHolder from a recycled row's tag,
 * or builds a row in createViews. It then fills name, post, position and unit name. The avatar
 * path comes from UIControlUtil; without a photo, the sex it is given is read from the card's
 * base64-encoded JSON content.
 */
package com.telrovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adapter.base.BaseListAdapter;
import com.telrovan.custom.RoundImageView;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description：名片列表适配器
 * 
 */
public class CipherListAdapter extends BaseListAdapter<TSendCardEntity> {
	public int xy = 0;
	int innerMargin = cssWit.IM;
	public CipherListAdapter(Context mContext, List<TSendCardEntity> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TSendCardEntity entity = getList().get(position);
		// Stays 0 when a photo is present, when per_sex is absent or when the JSON cannot be
		// parsed.
		int perSex=0;
		// 显示图片
		String strImg = entity.gettPhoto();
		if (TextUtils.isEmpty(strImg)) {
			try {
				// Decodes the base64 content and reads only its per_addr_list object; a missing
				// per_addr_list key throws JSONException, which is the only exception caught.
				JSONObject cardDataObj=new JSONObject(StringUtils.base64ToString(entity.getCard_content_json())).getJSONObject("per_addr_list");
				if(cardDataObj.has("per_sex")){ 
				perSex=cardDataObj.getInt("per_sex");}
			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}
		// Runs for every row, so the loader always receives a path built from the photo string and
		// sex.
		strImg = UIControlUtil.getImgBitmap(1, strImg, perSex , mContext.getResources(),mContext);
		imageLoader.displayImage(strImg, viewHolder.imgSelf,options);
		//姓名
		viewHolder.tvUserName.setText(entity.gettName());
		//职位
		viewHolder.tvPost.setText(entity.gettPost());
		//部门
		viewHolder.tvDepartMent.setText(entity.gettPosition());
		//单位名称
		viewHolder.tvUnitName.setText(entity.gettUnitName());		
		//编辑
		if (entity.isIsMyself()) {
			viewHolder.tvInfo.setText("不滑动");
		}else{
			viewHolder.tvInfo.setText("保存");
		}		
		return convertView;
	}

	private View createViews(ViewHolder viewHolder) {
		viewHolder.xy = xy;
		View myView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base_scr, null);
		viewHolder.farmbody = (FrameLayout) myView.findViewById(R.id.lin_layout);
		// 编辑
		viewHolder.linBag = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, innerMargin*6, 0);
		viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
		//编辑
		viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 6,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		viewHolder.tvInfo.setTag("hz");
		viewHolder.tvInfo.setText("保存");
		viewHolder.tvLLL = cssWit.textW(viewHolder.linBag, 0, LayoutParams.FILL_PARENT,cssWit.F4,"#222222", 0, 0, 0, 0,Gravity.LEFT,1);
		//删除
		viewHolder.tvTel = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 6,
				cssWit.F4, "#FE0002", 0, 0, 0, 0);
		viewHolder.tvTel.setText("删除");
		viewHolder.linbody = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, innerMargin*6, 0);
		viewHolder.linbody.setTag("linBag");
		//联系人信息Lay
		viewHolder.linLay = cssWit.listA(viewHolder.linbody, LayoutParams.FILL_PARENT, innerMargin*6,0);
		viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
		//联系人头像
		viewHolder.imgSelf = cssWit.RoundImg(viewHolder.linLay, innerMargin * 4, innerMargin * 4,
				innerMargin, innerMargin, innerMargin, innerMargin, ImageView.ScaleType.CENTER_CROP);
		//中间
		viewHolder.layLeft =cssWit.listA(viewHolder.linLay, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		//上
		viewHolder.layTop = cssWit.listA(viewHolder.layLeft, LayoutParams.FILL_PARENT, innerMargin*3,0);
		// The int cast truncates: innerMargin 10 gives 7, and 15 gives 10 rather than 10.5.
		viewHolder.layTop.setPadding(0, (int) (innerMargin * 0.7), 0, 0);
		//姓名
		viewHolder.tvUserName = cssWit.textW(viewHolder.layTop, 0, LayoutParams.FILL_PARENT, cssWit.F4,"#222222", 0,0, innerMargin, 0,Gravity.LEFT, 1);
		
		//部门
		viewHolder.tvDepartMent=cssWit.textFOnly(viewHolder.layTop, innerMargin*8, LayoutParams.WRAP_CONTENT, cssWit.F3,
				"#999999", 0, 0, innerMargin, 0, Gravity.LEFT);
		//职位
		viewHolder.tvPost=cssWit.textFOnly(viewHolder.layTop, innerMargin*8, LayoutParams.WRAP_CONTENT, cssWit.F3,"#999999", 0,
				0, innerMargin, 0, Gravity.LEFT);
		//下
		viewHolder.layDown = cssWit.listA(viewHolder.layLeft, LayoutParams.FILL_PARENT, innerMargin*3,0);
		// Bottom gravity plus a bottom padding of innerMargin*0.6 (6 at 10) keeps the unit name
		// near the bottom of the lower half.
		viewHolder.layDown.setGravity(Gravity.BOTTOM);
		viewHolder.layDown.setPadding(0, 0, 0,(int) (innerMargin* 0.6));
		viewHolder.tvUnitName = cssWit.textW(viewHolder.layDown, 0,LayoutParams.WRAP_CONTENT,cssWit.F3,"#999999", 0, 0, innerMargin, 0, Gravity.LEFT, 1);
		
		
		// The tag is what bindView casts back to ViewHolder when a row is recycled.
		myView.setTag(viewHolder);
		return myView;
	}

	private class ViewHolder {
		// 层叠布局
		FrameLayout farmbody;
		// 编辑项Lay
		LinearLayout linBag;
		//中间Lay
		LinearLayout layLeft;		
		// 上
		LinearLayout layTop;
		// 下
		LinearLayout layDown; 
		// 编辑
		TextView tvInfo;
		// 删除
		TextView tvTel;
		TextView tvLLL;
		
		// 联系人项Lay
		LinearLayout linLay;
		// 联系人头像
		RoundImageView imgSelf;
		// 联系人姓名
		TextView tvUserName;
		//部门
		TextView tvDepartMent;
		//职位
		TextView  tvPost;		
		// 单位名称
		TextView tvUnitName;
		
		int xy = 0;
		LinearLayout linbody;
	}
}
