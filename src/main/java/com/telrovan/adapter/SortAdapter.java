/*
 * Adapts a list of address-book entries (TPerAddrListEntity) to a list view with letter section
 * headers, in one of two display modes fixed at construction: mode 1 shows a person with a round
 * portrait, and any other mode shows a unit with its logo. Each entry's section key is the first
 * character of its pinyin in mode 1 or its unit pinyin short form otherwise, and an empty key
 * counts as '#'. getView shows a row's header only at the first position holding that key, so
 * entries that share a key must be contiguous for each group to get one header. Each row stacks a
 * button strip and a foreground panel inside a FrameLayout, and the foreground's color follows the
 * entry's is_del value.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrovan.custom.RoundImageView;
import com.telrovan.div.CSSwit;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.io.InputStream;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    public Boolean bl_del = false;
    private List<TPerAddrListEntity> list = null;
    private Context mContext;
    /**
     * Shared loader instance; the options below show drawable aq7 for an empty URI or a failed
     * load, cache in memory and on disk, and decode as RGB_565.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    protected SharePreferenceUtil spUtil;
    protected CSSwit cssWit;
    private int margin;

    /**
     * Replaced by the constructor's _displayType; every mode check tests for 1, so any other value
     * takes the unit branch.
     */
    private int myType = 2;//1个人，2单位
    /**
     * Copied into each new holder's layoutVersion by createViews.
     */
    public int xy = 0;

    /**
     * The list is stored as given, not copied, and getCount reads its size on each call, so
     * changes to that list appear at the next redraw.
     */
    public SortAdapter(Context mContext, List<TPerAddrListEntity> list, int _displayType) {
        this.mContext = mContext;
        this.list = list;
        this.myType = _displayType;

        cssWit = MyApplication.getMyApp().getCssManage();
        spUtil = MyApplication.getMyApp().getSpUtil();
        imageLoader =  ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aq7)
                .showImageOnFail(R.drawable.aq7)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        margin = cssWit.IM;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id names a row slot, not an entry.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = createViews(viewHolder);
        } else {
            // A recycled row carries the holder that createViews set as its tag.
            viewHolder = (ViewHolder) view.getTag();
        }
        final TPerAddrListEntity mContent = list.get(position);
        // The foreground color is chosen by is_del: 1, 0 and 2 each get their own color.
        if(mContent.getIs_del() == 1){
            viewHolder.linbodyShow.setBackgroundColor(Color.parseColor("#FFDD77"));
        }else if(mContent.getIs_del() == 0){
            viewHolder.linbodyShow.setBackgroundColor(Color.parseColor("#eeeeee"));
        }else if(mContent.getIs_del() == 2){
            viewHolder.linbodyShow.setBackgroundColor(Color.parseColor("#FFCDAB"));
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with keys "Li", "Liu", "Wang": position 1 has section 'L' (76),
            // getPositionForSection(76) returns 0, so its header is hidden; position 2 has section
            // 'W' (87) and is the first match, so its header shows.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            if(myType == 1) {
                // The header shows the whole key string rather than its first character, and "#"
                // when the key is empty.
                viewHolder.tvLetter.setText(mContent.getPerPinyin().equals("") ? "#" : mContent.getPerPinyin());
            }else{
                viewHolder.tvLetter.setText(mContent.getPer_unit_py_short().equals("") ? "#" : mContent.getPer_unit_py_short());
            }

        } else {
            // GONE rather than INVISIBLE, so a recycled row that once headed a section takes no
            // header space.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // These two are filled in both modes but are visible only in person mode.
        viewHolder.tvUserPost.setText(mContent.getPerDept());
        viewHolder.tvUserDepart.setText(mContent.getPerPosition());

        // bitmap stays null unless a system contact photo is actually decoded below.
        String strImg;
        Bitmap bitmap = null;
        if(myType == 1){
            strImg = mContent.getPerPortrait();
            // If getImgBitmap yields nothing while a portrait value exists, that value is treated
            // as a system contact id.
            strImg = UIControlUtil.getImgBitmap(1, strImg, mContent.getPerSex(), mContext.getResources(), mContext);
            if(TextUtils.isEmpty(strImg) && !TextUtils.isEmpty(mContent.getPerPortrait())){
                try {
                    // parseLong throws on a non-numeric value; the catch then leaves bitmap null,
                    // so the image loader path below is used.
                    Long pId = Long.parseLong(mContent.getPerPortrait());
                    //联系人图标
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pId);
                    // The contacts provider returns a null stream when the contact has no photo,
                    // which also leaves bitmap null.
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
                    if (input != null) {
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                    }
                }catch (Exception e){

                }
            }

            // A decoded contact photo is set directly and does not pass through the image loader
            // or its caches.
            if(bitmap != null){
                viewHolder.imgSelf.setImageBitmap(bitmap);
            }else{
                if(strImg.equals("")){
                    if(mContent.getPerSex() == 0){
                        strImg = "drawable://" + R.drawable.bgmy;
                    }else if(mContent.getPerSex() == 1){
                        strImg = "drawable://" + R.drawable.bgboy;
                    }else if(mContent.getPerSex() == 2){
                        strImg = "drawable://" + R.drawable.bggirl;
                    }
                }
                imageLoader.displayImage(strImg, viewHolder.imgSelf, options);
            }
            // Every row holds both image views, and visibility picks the round portrait in person
            // mode.
            viewHolder.imgSelf.setVisibility(View.VISIBLE);
            viewHolder.imgLog.setVisibility(View.GONE);
            //个人
            if(mContent.getPerPrivate()==1){

                // For the owner's own card (perPrivate 1) with neither a full name nor a nickname,
                // the label "自己" is shown; otherwise the full name wins, then the nickname, then
                // an empty string.
                if(TextUtils.isEmpty(mContent.getPerFullName()) && TextUtils.isEmpty(mContent.getPerNickName())){
                    viewHolder.tvUserName.setText("自己");
                }else{
                    viewHolder.tvUserName.setText(TextUtils.isEmpty(mContent.getPerFullName()) ? (TextUtils.isEmpty(mContent.getPerNickName()) ? "" : mContent.getPerNickName()) : mContent.getPerFullName());
                }
            }else{
                viewHolder.tvUserName.setText(TextUtils.isEmpty(mContent.getPerFullName()) ? (TextUtils.isEmpty(mContent.getPerNickName()) ? "" : mContent.getPerNickName()) : mContent.getPerFullName());
            }

            // The name size is set on every bind because unit mode sizes the same view with F3.
            viewHolder.tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
            viewHolder.tvUnitName.setText(mContent.getPerUnitName());

            // All four visibilities are set on every bind, so the row shows only the person-mode
            // fields whatever it showed before.
            viewHolder.tvUserPost.setVisibility(View.VISIBLE);
            viewHolder.tvUserDepart.setVisibility(View.VISIBLE);
            viewHolder.tvUnitPost.setVisibility(View.GONE);
            viewHolder.tvUnitDepartMent.setVisibility(View.GONE);
        }else {

            // In unit mode the logo goes through getImgBitmap with type 2 and then the image
            // loader; the unit name becomes the headline and the department and position move to
            // the lower line.
            strImg = mContent.getPerUnitLog();
            strImg = UIControlUtil.getImgBitmap(2, strImg, mContent.getPerSex(), mContext.getResources(), mContext);
            imageLoader.displayImage(strImg, viewHolder.imgLog, options);
            viewHolder.imgLog.setVisibility(View.VISIBLE);
            viewHolder.imgSelf.setVisibility(View.GONE);
            viewHolder.tvUserName.setText(mContent.getPerUnitName());
            viewHolder.tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F3);
            viewHolder.tvUnitName.setText(mContent.getPerDept());
            viewHolder.tvUnitDepartMent.setText(mContent.getPerPosition());

            //个人
            if(mContent.getPerPrivate()==1){

                // Same name rule as person mode, but the name is written into tvUnitPost on the
                // lower line.
                if(TextUtils.isEmpty(mContent.getPerFullName()) && TextUtils.isEmpty(mContent.getPerNickName())){
                    viewHolder.tvUnitPost.setText("自己");
                }else{
                    viewHolder.tvUnitPost.setText(TextUtils.isEmpty(mContent.getPerFullName()) ? (TextUtils.isEmpty(mContent.getPerNickName()) ? "" : mContent.getPerNickName()) : mContent.getPerFullName());
                }
            }else{
                viewHolder.tvUnitPost.setText(TextUtils.isEmpty(mContent.getPerFullName()) ? (TextUtils.isEmpty(mContent.getPerNickName()) ? "" : mContent.getPerNickName()) : mContent.getPerFullName());
            }

            // These visibilities mirror the person branch, leaving only the unit-mode fields on
            // screen.
            viewHolder.tvUserPost.setVisibility(View.GONE);
            viewHolder.tvUserDepart.setVisibility(View.GONE);
            viewHolder.tvUnitPost.setVisibility(View.VISIBLE);
            viewHolder.tvUnitDepartMent.setVisibility(View.VISIBLE);
        }

        return view;
    }
    /**
     * Builds the full row tree in code inside the inflated lin_layout, records xy in the holder
     * and sets the holder as the row's tag for getView to reuse.
     */
    private View createViews(ViewHolder viewHolder){
        viewHolder.layoutVersion = xy;
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base, null);
        viewHolder.linbody = (LinearLayout) convertView.findViewById(R.id.lin_layout);

        // The section header is the first child of linbody, so it sits above the rest of the row
        // and collapses when hidden.
        viewHolder.tvLetter = cssWit.textF(viewHolder.linbody, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#454545", margin, 0, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        viewHolder.tvLetter.setBackgroundColor(Color.parseColor("#E0E0E0"));
        // The button strip and the foreground panel are both added to this frame so they occupy
        // the same area.
        viewHolder.frameLayout = new FrameLayout(mContext);
        viewHolder.linbody.addView(viewHolder.frameLayout);
        // 第一层 多布局中第一个布局为下层
        viewHolder.linBag = cssWit.listA(viewHolder.frameLayout, LinearLayout.LayoutParams.MATCH_PARENT, margin * 6, 0);
        viewHolder.linBag.setBackgroundColor(Color.parseColor("#444444"));
        // The two margin * 8 wide buttons sit at the ends of the strip with tvLine between them.
        viewHolder.tvInfo = cssWit.BTN(viewHolder.linBag, margin * 8, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
        viewHolder.tvInfo.setText("详情");
        viewHolder.tvLine = cssWit.textW(viewHolder.linBag, 0, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT, 1);
        viewHolder.tvTel = cssWit.BTN(viewHolder.linBag, margin * 8, LinearLayout.LayoutParams.MATCH_PARENT, cssWit.F4, "#FFBBBB", 0, 0, 0, 0);
        viewHolder.tvTel.setText("电话");

        viewHolder.linbodyDown = cssWit.listA(viewHolder.frameLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        viewHolder.linbodyDown.setTag("linBag");
        //添加前景视图
        viewHolder.linbodyShow = cssWit.listA(viewHolder.linbodyDown, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // The starting color matches is_del 0; getView sets it again on each bind.
        viewHolder.linbodyShow.setBackgroundColor(Color.parseColor("#eeeeee"));
        //通讯录头像图标
        viewHolder.imgLog = cssWit.IMG(viewHolder.linbodyShow, margin * 4, margin * 4, margin, margin, margin, margin, ImageView.ScaleType.CENTER_CROP);
        viewHolder.imgSelf = cssWit.RoundImg(viewHolder.linbodyShow, margin * 4, margin * 4, margin, margin, margin, margin, ImageView.ScaleType.CENTER_CROP);
        //通讯录列表布局
        viewHolder.layLeft = cssWit.listA(viewHolder.linbodyShow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Both text lines are margin * 3 tall; the top line's padding pushes its text down by 0.7
        // margin and the bottom line's padding lifts its text by 0.6 margin, truncated to int, so
        // a margin of 20 gives 14 and 12 pixels.
        viewHolder.layTop = cssWit.listA(viewHolder.layLeft, LinearLayout.LayoutParams.MATCH_PARENT, margin * 3, 0);
        viewHolder.layTop.setPadding(0, (int) (margin * 0.7), 0, 0);
        viewHolder.tvUserName = cssWit.textW(viewHolder.layTop, 0, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#222222", 0, 0, 0, 0, Gravity.LEFT, 1);
        //单位部门
        viewHolder.tvUserPost = cssWit.textFOnly(viewHolder.layTop, margin * 8, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", 0, 0, 0, 0, Gravity.LEFT);

        viewHolder.tvUserDepart = cssWit.textFOnly(viewHolder.layTop, margin * 8, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", 0, 0, 0, 0, Gravity.LEFT);

        viewHolder.layDown = cssWit.listA(viewHolder.layLeft, LinearLayout.LayoutParams.MATCH_PARENT, margin * 3, 0);
        viewHolder.layDown.setGravity(Gravity.BOTTOM);
        viewHolder.layDown.setPadding(0, 0, 0, (int) (margin * 0.6));
        //单位名称
        viewHolder.tvUnitName = cssWit.textW(viewHolder.layDown, 0, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", 0, 0, 0, 0, Gravity.LEFT, 1);

        viewHolder.tvUnitDepartMent = cssWit.textW(viewHolder.layDown, 0, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F3, "#999999", margin, 0, 0, 0, Gravity.LEFT, 1);

        viewHolder.tvUnitPost = cssWit.textW(viewHolder.layDown, 0, LinearLayout.LayoutParams.WRAP_CONTENT, cssWit.F4, "#006699", margin, 0, 0, 0, Gravity.LEFT, 1);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {

        if(myType == 1) {
            return list.get(position).getPerPinyin().equals("") ? (int) "#".charAt(0) : list.get(position).getPerPinyin().charAt(0);
        }else{
            return list.get(position).getPer_unit_py_short().equals("") ? (int)"#".charAt(0) : (int)list.get(position).getPer_unit_py_short().charAt(0);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        String sortStr;
        for (int i = 0; i < getCount(); i++) {
            if(myType == 1) {
                if (list.get(i).getPerPinyin().equals("")) {
                    sortStr = "#";
                } else {
                    sortStr = list.get(i).getPerPinyin();
                }
            }else{
                if (list.get(i).getPer_unit_py_short().equals("")) {
                    sortStr = "#";
                }else{
                    sortStr = list.get(i).getPer_unit_py_short();
                }
            }

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds every view of one row so getView can update it without looking the views up again.
     */
    class ViewHolder {
        LinearLayout linbody;
        LinearLayout linbodyShow;
        LinearLayout linbodyDown;
        LinearLayout layTop;
        LinearLayout layDown;
        LinearLayout layLeft;
        LinearLayout linBag;
        FrameLayout frameLayout;
        TextView tvLetter;
        RoundImageView imgSelf;
        ImageView imgLog;
        TextView tvUserName;
        TextView tvUnitName;
        TextView tvUserPost;
        TextView tvUserDepart;
        TextView tvUnitPost;
        TextView tvUnitDepartMent;
        TextView tvTel;
        TextView tvLine;
        TextView tvInfo;
        int layoutVersion = 0;
    }

}
