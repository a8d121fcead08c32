/*
 * Shows the image whose path arrives in the intent inside a clipping layout, with a confirm button
 * laid over its top right. Tapping the button compresses the clipped bitmap to a file and returns
 * that file's path to the caller as result code 1. The target name comes from the intent's
 * fileName extra, or from a timestamp when that extra is empty. A name without a slash is stored
 * under the app's per-user folder, and a name containing a slash is used as the full path.
 */
package com.telrovan.witcontact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrovan.custom.ClipImageLayout;
import com.telrovan.div.CSSwit;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.SharePreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClipImgActivity extends Activity {
	
	ClipImageLayout mClipImageLayout;
	/**
	 * Set once in onCreate from the "filePath" extra and read by loadViews to decode the source
	 * image.
	 */
	String path="";
	SharePreferenceUtil spUtil;
	CSSwit cssWit;
	LinearLayout linLayoutBody;
	/**
	 * Target file name from the intent; null or empty makes the confirm handler generate a
	 * timestamp name.
	 */
	String fileName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		path = getIntent().getStringExtra("filePath");
		fileName = getIntent().getStringExtra("fileName");
		cssWit = MyApplication.getMyApp().getCssManage();
		spUtil = MyApplication.getMyApp().getSpUtil();
		linLayoutBody =(LinearLayout) findViewById(R.id.linlayout_body);
		loadViews();
	}

	private void loadViews() {
		
		FrameLayout frameLayout = new FrameLayout(this);
		linLayoutBody.addView(frameLayout);
		
		mClipImageLayout = new ClipImageLayout(this);
		frameLayout.addView(mClipImageLayout);
		// A non-zero reported rotation routes decoding through roundImg, and zero uses getimage.
		int degree = CompreImgUtils.readPictureDegree(path);
		Bitmap bitmap;
		if(degree!=0) 
			bitmap = CompreImgUtils.roundImg(path);//根据图片的旋转角度角度，旋转图片
		else 
			bitmap = CompreImgUtils.getimage(path);
		mClipImageLayout.setImageBg(bitmap);
		mClipImageLayout.setHorizontalPadding(20);
		
		// The bar is added to the FrameLayout after the clip layout, so it is drawn on top of the
		// image rather than beside it.
		LinearLayout linTop = cssWit.listA(frameLayout, LinearLayout.LayoutParams.MATCH_PARENT, 
				cssWit.IM * 5, 0);
		linTop.setGravity(Gravity.RIGHT );
		ImageView imgBtn=cssWit.IMG(linTop, cssWit.IM * 5, 
				cssWit.IM * 5, 0, 0, 0, 0, ImageView.ScaleType.FIT_XY);
		imgBtn.setImageResource(R.drawable.abl);
		
		// 设置确定按钮事件监听
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//获取剪切框的位图
					Bitmap bitmap = mClipImageLayout.clip();
					String fileName1 = ClipImgActivity.this.fileName;
					// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
					if (TextUtils.isEmpty(ClipImgActivity.this.fileName)) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
						// The pattern includes milliseconds, so two saves within the same second
						// still get distinct names.
						fileName1 = formatter.format(new Date()) +".jpg";
					}
					String saveFilePath = fileName1;
					// A name such as "a.jpg" becomes <SD path>/witcontact/<guid>/a.jpg, while a
					// value containing "/" is written exactly where it points.
					if (!fileName1.contains("/")) {
						saveFilePath = MyApplication.getMyApp().getSDPath() + "/witcontact/" + 
								spUtil.getGuid() + "/";
						File dir = new File(saveFilePath);
						if (!dir.exists()) {
							// mkdirs also creates any missing parent folders of the per-user
							// directory.
							dir.mkdirs();
						}
						saveFilePath += fileName1;
					}
					//将位图保存成压缩图片
					CompreImgUtils.compressAndGenImage(bitmap, saveFilePath, 10);
					Intent intent = new Intent();
					intent.putExtra("path", saveFilePath);
					// The caller receives code 1 and reads the saved location from the "path"
					// extra.
					setResult(1, intent);
					finish();
				} catch(Exception e) {
					System.out.println(e.getMessage());
				}
			}
		});
	}
}
