/*
 * Binds phone contacts (TPerAddrListEntity) to rows built in code on top of list_item_base_scr.
 * bindView takes the ViewHolder from a recycled row's tag, or calls createViews to add an action
 * strip and a contact row to the layout's frame. It then fills department, name, unit and position
 * text, and picks an avatar. The avatar is a photo from the system contacts provider when the
 * portrait value is a contact id; otherwise the image loader gets the path that UIControlUtil
 * builds.
 */
package com.telrovan.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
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
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.R;

import java.io.InputStream;
import java.util.List;

/**
 * 
 * Description：手机通讯录联系人列表
 * 
 */
public class CheckListAdapter extends BaseListAdapter<TPerAddrListEntity> {
	public int xy = 0;
	/**
	 * Field initializers run after super(mContext, list) returns, so cssWit is read only then;
	 * every size in createViews is a multiple of this value, e.g. 80 by 60 for the buttons when it
	 * is 10.
	 */
	int innerMargin = cssWit.IM;

	public CheckListAdapter(Context mContext, List<TPerAddrListEntity> list) {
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
		TPerAddrListEntity entity = list.get(position);
		// 右侧范围
		viewHolder.tvRange.setText(entity.getPerDept());
		// tvRange is created red in createViews, but this call turns it grey on every bind, so
		// grey is what the row shows.
		viewHolder.tvRange.setTextColor(Color.parseColor("#999999"));
		// 显示图片
		String strImg = entity.getPerPortrait();
		Bitmap bm = null;
		strImg = UIControlUtil.getImgBitmap(1, strImg, entity.getPerSex(),
				mContext.getResources(), mContext);
		// An empty path from UIControlUtil with a non-empty portrait means the portrait is treated
		// as a contact id rather than an image path.
		if (TextUtils.isEmpty(strImg)
				&& !TextUtils.isEmpty(entity.getPerPortrait())) {
			try {
				// A value such as 42 becomes the URI of contact 42 under
				// ContactsContract.Contacts.CONTENT_URI; a non-numeric value throws here and
				// leaves bm null.
				Long pid = Long.parseLong(entity.getPerPortrait());
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, pid);
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(
								mContext.getContentResolver(), uri);
				// A contact without a photo yields a null stream, and decodeStream then returns
				// null, which sends the row to the image loader.
				bm = BitmapFactory.decodeStream(input);
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {

			}
		}
		// Exactly one branch sets the avatar on each bind, so a recycled row never keeps the
		// previous contact's picture.
		if (bm != null) {
			viewHolder.imgSelf.setImageBitmap(bm);
		} else {
			imageLoader.displayImage(strImg, viewHolder.imgSelf, options);
		}
		// 姓名
		viewHolder.tvUserName.setText(entity.getPerFullName());
		// 单位名称
		viewHolder.tvUnitName.setText(entity.getPerUnitName());
		// 部门名称
		viewHolder.tvDepartMent.setText(entity.getPerPosition());
		return convertView;
	}

	/**
	 * Builds the frame's two layers in order: linBag with the info button, a middle text view and
	 * the delete button, then linbody holding avatar, a name row and a unit row.
	 */
	private View createViews(ViewHolder viewHolder) {		
		viewHolder.xy = xy;
		viewHolder.myView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base_scr, null);
		viewHolder.farmbody = (FrameLayout) viewHolder.myView.findViewById(R.id.lin_layout);
		// 编辑
		viewHolder.linBag = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
		//编辑
		viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 6,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		// These tags are plain strings; anything that finds views by tag must use the same values.
		viewHolder.tvInfo.setTag("hz");
		viewHolder.tvInfo.setText("无需回赠");
		viewHolder.tvLLL = cssWit.textW(viewHolder.linBag, 0, LayoutParams.FILL_PARENT,cssWit.F4,"#222222", 0, 0, 0, 0,Gravity.LEFT,1);
		//删除
		viewHolder.tvTel = cssWit.BTN(viewHolder.linBag,
				innerMargin * 8, innerMargin * 6,
				cssWit.F4, "#FE0002", 0, 0, 0, 0);
		viewHolder.tvTel.setText("删除");
				
				
		viewHolder.linbody = cssWit.listA(viewHolder.farmbody, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		viewHolder.linbody.setTag("linBag");
		//联系人信息Lay
		viewHolder.linLay = cssWit.listA(viewHolder.linbody, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0);
		viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
		// 联系人头像
		viewHolder.imgSelf = cssWit.RoundImg(viewHolder.linLay,
				innerMargin * 4, innerMargin * 4, innerMargin, innerMargin,
				innerMargin, innerMargin, ImageView.ScaleType.CENTER_CROP);
		//中间
		viewHolder.layLeft =cssWit.listA(viewHolder.linLay, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);		
		//上
		viewHolder.layTop = cssWit.listA(viewHolder.layLeft, LayoutParams.FILL_PARENT, innerMargin*3,0);
		// 联系人姓名
		viewHolder.tvUserName = cssWit.textW(viewHolder.layTop, 0, LayoutParams.FILL_PARENT,cssWit.F4,"#222222", 0,(int)(innerMargin*0.7),innerMargin, 0, Gravity.LEFT,1);
		//部门
		viewHolder.tvDepartMent = cssWit.textFOnly(viewHolder.layTop, innerMargin*8, LayoutParams.WRAP_CONTENT, cssWit.F3,
				"#999999",0, 0, innerMargin, 0, Gravity.RIGHT);
		
		// 关系
		viewHolder.tvRange = cssWit.textFOnly(viewHolder.layTop, innerMargin * 8,LayoutParams.WRAP_CONTENT, cssWit.F3,
				"#FF0000",0, innerMargin, innerMargin, 0, Gravity.RIGHT);
		//单位
		viewHolder.layDown = cssWit.listA(viewHolder.layLeft, LayoutParams.FILL_PARENT, innerMargin*3,0);	
		viewHolder.tvUnitName = cssWit.textW(viewHolder.layDown, 0, LayoutParams.WRAP_CONTENT,cssWit.F3,"#999999", 0,(int)(innerMargin*0.4), innerMargin, 0, Gravity.LEFT,1);
		
		
		// The holder stored as the root's tag is what bindView reads back from a recycled
		// convertView.
		viewHolder.myView.setTag(viewHolder);
		return viewHolder.myView;
	}

	private class ViewHolder {
		// 层叠布局
		FrameLayout farmbody;
		// 编辑项Lay
		LinearLayout linBag;
		// 编辑
		TextView tvInfo;
		// 删除
		TextView tvTel;
		TextView tvLLL;
		// 联系人项Lay
		LinearLayout linLay;
		// 联系人头像
		RoundImageView imgSelf;
		//中间Lay
		LinearLayout layLeft;
		
		// 联系人姓名
		TextView tvUserName;
		//部门
		TextView  tvDepartMent;
		// 关系
		TextView tvRange;
		// 单位名称
		TextView tvUnitName;
		View myView;
		int xy = 0;
		// 联系人项Lay
		LinearLayout linbody;
		LinearLayout layTop;
		LinearLayout layDown;
	}
}
