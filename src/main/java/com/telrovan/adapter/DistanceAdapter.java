/*
 * Shows TPerAddrListEntity items as rows with a front panel (avatar, name, a detail line, unit
 * name) over a back strip holding two labelled buttons. bindView takes a recycled row's ViewHolder
 * from its tag or builds a new tree with createViews, then fills it according to type. Avatars
 * come first from the string UIControlUtil.getImgBitmap returns. Next comes the device contact
 * photo, when the raw portrait parses as a contact id. Last comes the image loader, with a
 * built-in drawable chosen by sex.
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

public class DistanceAdapter extends BaseListAdapter<TPerAddrListEntity> {
	/**
	 * Base unit for every size in createViews, copied from cssWit.IM in the constructor: buttons
	 * are margin*8 by margin*6 and the avatar margin*4 square, so margin 10 gives 80x60 buttons
	 * and a 40x40 avatar.
	 */
	int margin;
	/**
	 * Picks the bindView branch: 4 and 1 each have their own field mapping and any other value
	 * takes the third; 1 also selects the full-name-then-nickname rule for tvUserName.
	 */
	private int type = 1;

	private boolean isCipher = false;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源
	 * @param type
	 *            列表类型
	 */
	public DistanceAdapter(Context context, List<TPerAddrListEntity> list,
			int type, boolean isCipher) {
		super(context, list);
		this.type = type;
		this.margin = cssWit.IM;

		this.isCipher = isCipher;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		TPerAddrListEntity entity = list.get(position);
		ViewHolder viewHolder;
		// Only a null convertView is inflated; a recycled one must already carry the ViewHolder
		// tag that createViews sets last.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createViews(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (type == 4) {
			viewHolder.tvInfo.setText("无需回赠");
			viewHolder.tvTel.setText("取消");
			viewHolder.tvTel.setBackgroundColor(Color.parseColor("#FE0002"));
			viewHolder.tvRange.setText(entity.getPerPosition());
			viewHolder.tvRange.setTextColor(Color.parseColor("#999999"));
			viewHolder.tvDepartMent.setText(entity.getPerDept());
		} else if (type == 1) {
			viewHolder.tvRange.setText(String.valueOf(entity.getPerRange()));
			viewHolder.tvRange.setTextColor(Color.parseColor("#FF0000"));
			viewHolder.tvDepartMent.setText(entity.getPerPosition());
			viewHolder.tvDepartMent.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvRange.setText(entity.getPerNickName());
			viewHolder.tvRange.setTextColor(Color.parseColor("#999999"));
			viewHolder.tvDepartMent.setVisibility(View.GONE);
		}

		// Front panel colour follows getIs_del: 1, 0 and 2 each get a colour, and any other value
		// sets nothing, so a recycled row keeps the colour of the item it showed before.
		if (entity.getIs_del() == 1) {
			viewHolder.linLay.setBackgroundColor(Color.parseColor("#FFDD77"));
		} else if (entity.getIs_del() == 0) {
			viewHolder.linLay.setBackgroundColor(Color.parseColor("#eeeeee"));
		} else if (entity.getIs_del() == 2) {
			viewHolder.linLay.setBackgroundColor(Color.parseColor("#FFCDAB"));
		}

		Bitmap bitmap = null;
		String strImg = entity.getPerPortrait();
		strImg = UIControlUtil.getImgBitmap(1, strImg, entity.getPerSex(),
				mContext.getResources(), mContext);
		if (TextUtils.isEmpty(strImg)
				&& !TextUtils.isEmpty(entity.getPerPortrait())) {
			// The raw portrait is read as a contacts row id: "42" gives Contacts.CONTENT_URI with
			// 42 appended, and its photo stream is decoded into bitmap. A non-numeric value or any
			// failure while opening or decoding is caught and ignored, leaving bitmap null so the
			// loader path runs.
			try {
				Long pid = Long.parseLong(entity.getPerPortrait());
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, pid);
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(
								mContext.getContentResolver(), uri);
				if (input != null) {
					try {
						bitmap = BitmapFactory.decodeStream(input);
					} finally {
						input.close();
					}
				}
			} catch (Exception e) {
			}

		}
		if (bitmap != null) {
			viewHolder.imgSelf.setImageBitmap(bitmap);
		} else {
			if (strImg.equals("")) {
				if (entity.getPerSex() == 0) {
					strImg = "drawable://" + R.drawable.bgmy;
				} else if (entity.getPerSex() == 1) {
					strImg = "drawable://" + R.drawable.bgboy;
				} else if (entity.getPerSex() == 2) {
					strImg = "drawable://" + R.drawable.bggirl;
				}
			}
			imageLoader.displayImage(strImg, viewHolder.imgSelf, options);
		}

		// Type 1 prefers the full name, then the nickname, then an empty string; other types show
		// only the full name, with null shown as empty.
		if (type == 1) {
			viewHolder.tvUserName
					.setText(TextUtils.isEmpty(entity.getPerFullName()) ? (TextUtils
							.isEmpty(entity.getPerNickName()) ? "" : entity
							.getPerNickName()) : entity.getPerFullName());
		} else {
			viewHolder
					.tvUserName
					.setText(entity.getPerFullName() == null ? "" : entity
							.getPerFullName());
		}

		viewHolder.tvUnitName.setText(entity.getPerUnitName());

		return convertView;
	}

	/**
	 * Builds one row and records its views in the holder, attaching the holder as the root's tag
	 * at the end so bindView can recycle it. In the lin_layout frame, linBag with tvInfo, tvLLL
	 * and tvTel is handed to cssWit.listA before linbody, the front panel that holds linLay.
	 */
	private android.view.View createViews(ViewHolder viewHolder) {
		viewHolder.myView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_base_scr, null);
		viewHolder.farmbody = (FrameLayout) viewHolder.myView
				.findViewById(R.id.lin_layout);
		viewHolder.linBag = cssWit.listA(viewHolder.farmbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
		viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag, margin * 8,
				margin * 6, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		viewHolder.tvInfo.setTag("hz");
		viewHolder.tvInfo.setText("详情");
		viewHolder.tvLLL = cssWit.textW(viewHolder.linBag,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT, 1);
		viewHolder.tvLLL.setTag("line");
		viewHolder.tvTel = cssWit.BTN(viewHolder.linBag, margin * 8,
				margin * 6, cssWit.F4, "#FFBBBB", 0, 0, 0, 0);
		viewHolder.tvTel.setText("电话");

		viewHolder.linbody = cssWit.listA(viewHolder.farmbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		viewHolder.linbody.setTag("linBag");

		viewHolder.linLay = cssWit.listA(viewHolder.linbody,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		viewHolder.linLay.setBackgroundResource(R.drawable.listitem_selector);

		viewHolder.imgSelf = cssWit.RoundImg(viewHolder.linLay, margin * 4,
				margin * 4, margin, margin, margin, margin,
				ImageView.ScaleType.CENTER_CROP);

		viewHolder.layLeft = cssWit.listA(viewHolder.linLay,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.VERTICAL);
		viewHolder.layTop = cssWit.listA(viewHolder.layLeft,
				LayoutParams.MATCH_PARENT, margin * 3, LinearLayout.HORIZONTAL);
		// Paddings are truncated fractions of margin: with margin 15 this top padding is (int)
		// 10.5 = 10, and layDown's bottom padding is (int) 9.0 = 9.
		viewHolder.layTop.setPadding(0, (int) (margin * 0.7), 0, 0);
		viewHolder.tvUserName = cssWit.textW(viewHolder.layTop,
				0, LayoutParams.MATCH_PARENT,
				cssWit.F4, "#222222", 0, 0, margin, 0, Gravity.LEFT, 1);
		viewHolder.tvDepartMent = cssWit.textFOnly(viewHolder.layTop, margin
				* 6, LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", 0,
				0, 0, 0, Gravity.LEFT);
		viewHolder.tvRange = cssWit.textFOnly(viewHolder.layTop, margin * 6,
				LayoutParams.WRAP_CONTENT, cssWit.F3, "#FF0000", 0, 0,
				0, 0, Gravity.LEFT);

		viewHolder.layDown = cssWit.listA(viewHolder.layLeft,
				LayoutParams.MATCH_PARENT, margin * 3, LinearLayout.HORIZONTAL);
		viewHolder.layDown.setGravity(Gravity.BOTTOM);
		viewHolder.layDown.setPadding(0, 0, 0, (int) (margin * 0.6));
		viewHolder.tvUnitName = cssWit.textW(viewHolder.layDown,
				0, LayoutParams.WRAP_CONTENT,
				cssWit.F3, "#999999", 0, 0, margin, 0, Gravity.LEFT, 1);
		viewHolder.myView.setTag(viewHolder);
		return viewHolder.myView;
	}

	private class ViewHolder {
		android.widget.FrameLayout farmbody;
		android.widget.LinearLayout linBag;
		TextView tvInfo;
		TextView tvTel;
		TextView tvLLL;
		android.widget.LinearLayout linbody;

		android.view.View myView;
		android.widget.LinearLayout linLay;
		RoundImageView imgSelf;
		android.widget.LinearLayout layLeft;
		android.widget.LinearLayout layTop;
		TextView tvUserName;
		TextView tvDepartMent;
		TextView tvRange;
		android.widget.LinearLayout layDown;
		TextView tvUnitName;
	}
}
