/*
 * Gives list adapters a shared base. Count and items are read straight from the list passed in,
 * which is held by reference and not copied. Each row view comes from the subclass's bindView. The
 * inflater, settings, layout helper, image loader and display options built in the constructor are
 * fields that subclasses use while binding rows.
 */
package com.telrovan.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrovan.div.CSSwit;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.List;

/**
 * Base of the list adapters: rows are the items of list, built by the subclass in bindView.
 * The shared settings, layout metrics and image loader come from MyApplication.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected CSSwit cssWit;
	protected SharePreferenceUtil spUtil;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
		if (context != null) {
			// Left null when no context is given, so a subclass cannot inflate rows in that case.
			mInflater = LayoutInflater.from(context);
		}
		cssWit = MyApplication.getMyApp().getCssManage();
		spUtil = MyApplication.getMyApp().getSpUtil();
		imageLoader = ImageLoader.getInstance();
		// Shared by every row: an image that fails to load shows the aq7 drawable, and loaded
		// images are cached in memory and on disk with their EXIF data taken into account.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.aq7).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	public void ShowToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
