/*
 * Offers two ways to get an image, taking a photo with the camera or picking one from the gallery.
 * Either way the chosen file goes to ClipImgActivity for cropping. Request code 1 is the gallery
 * pick, 2 the camera capture and 3 the crop. When the crop returns, the image loader caches are
 * cleared and the cropped path goes back to the caller as "filePath" with result code 1. Any
 * cancelled step, or a touch released outside the central band, finishes the screen.
 */
package com.telrovan.witcontact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.ui.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoTypeActivity extends BaseActivity {
	LinearLayout linLayoutBody;
	/**
	 * Optional name or path from the caller; its last path segment becomes the photo's file name.
	 */
	String fileName = "";
	/**
	 * Full path the camera writes to; saved in onSaveInstanceState so it survives the activity
	 * being recreated while the camera app is in front.
	 */
	String taskPhotoPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_take_photo_type);
		
		fileName = getIntent().getStringExtra("fileName");
		if (savedInstanceState != null) {
			taskPhotoPath = savedInstanceState.getString("taskPhotoPath", taskPhotoPath);
		}
		linLayoutBody = (LinearLayout)findViewById(R.id.linlayout_body);
		
		// Width leaves a margin of M*6 in total, and the height H*2+1 fits two H-high buttons plus
		// the 1-pixel divider between them.
		int laywidth = cssWit.CW - M * 6;
		//设置高度
		LinearLayout.LayoutParams param = 
				new LinearLayout.LayoutParams(laywidth, cssWit.H * 2 + 1);
		linLayoutBody.setLayoutParams(param);
		
		TextView tvPhoto = cssWit.BTN(laywidth, cssWit.H, cssWit.F4, 0, 0, 0, 0);
		tvPhoto.setBackgroundResource(R.drawable.btn_win_style);
		tvPhoto.setText("拍照");
		tvPhoto.setClickable(true);
		
		//点击事件
		tvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePhoto();
			}
		});
		linLayoutBody.addView(tvPhoto);
		
		//分割
		TextView tvDir = cssWit.BTN(laywidth, 1, cssWit.F4, 0, 0, 0, 0);
		tvDir.setBackgroundColor(Color.parseColor("#2B63A5"));
		linLayoutBody.addView(tvDir);
		
		TextView tvImgs = cssWit.BTN(laywidth, cssWit.H, cssWit.F4, 0, 0, 0, 0);
		tvImgs.setBackgroundResource(R.drawable.btn_win_style);
		tvImgs.setText("相册");
		tvImgs.setClickable(true);
		
		//点击事件
		tvImgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
	            /* 取得相片后返回本画面 */
	            startActivityForResult(intent, 1);
			}
		});
		linLayoutBody.addView(tvImgs);
	}
	
	protected void doTakePhoto() {
		String sdPath;
		String state = Environment.getExternalStorageState();
		// Only a mounted external storage is used; otherwise the user gets a toast and no capture
		// starts.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory() + "";
		} else {
			ShowToast("没有储存卡");  
			return;
		}
		try {
			String name = null;
			if (!TextUtils.isEmpty(fileName)) {
				// Keeps the text after the last slash, so "a/b/c.jpg" becomes "c.jpg".
				if (fileName.contains("/")) {
					name = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
				} else {
					name = fileName;
				}
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
	        	// 获取当前时间进行格式化
	            String date = formatter.format(new Date());
	            // Without a given name, the file is named after the current time down to
	            // milliseconds, plus ".jpg".
	            name = date + ".jpg";
			}
			
			// Photos go into a per-user folder under witcontact, keyed by the stored guid; mkdirs
			// creates any missing levels.
			String strFile = sdPath + "/witcontact/" + spUtil.getGuid() + "/";
			File dir = new File(strFile);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			taskPhotoPath = strFile + name;
			
			Intent intentTakePhoto = new Intent("android.media.action.IMAGE_CAPTURE"); 
			//拍照后照片的保存位置
			Uri u = Uri.fromFile(new File(strFile, name)); 
			intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, u); 
			startActivityForResult(intentTakePhoto, 2);
		} catch (ActivityNotFoundException e) {
			ShowToast("没有找到储存目录");  
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled request, whether gallery, camera or crop, closes this screen without
		// returning a result.
		if (resultCode == RESULT_CANCELED) {
			finish();
			return;
		}
		switch (requestCode) {
		case 1:// 相册
			Uri uri = data.getData();
			String filePath = null;
			// A content Uri with an authority is resolved to a file path through the MediaStore
			// DATA column; a Uri without one is read as a plain file path.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					// A null cursor ends handling here, so no crop starts and the screen stays
					// open.
					return;
				}
				cursor.moveToFirst();
				filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
			} else {
				filePath = uri.getPath();
			}
			
			Intent intent = new Intent(PhotoTypeActivity.this, ClipImgActivity.class);
			intent.putExtra("filePath", filePath);
			intent.putExtra("fileName", fileName);
			startActivityForResult(intent, 3);
			break;
		case 2:// 拍照结果
			Intent intentPhoto = new Intent(PhotoTypeActivity.this, ClipImgActivity.class);
			// For a camera shot, both extras point to the captured file, so the crop can write
			// back to the same path.
			intentPhoto.putExtra("fileName", taskPhotoPath);
			intentPhoto.putExtra("filePath", taskPhotoPath);
			startActivityForResult(intentPhoto, 3);
			break;
		default:
			break;
		// This case is still reached by its own label even though it comes after default.
		case 3://裁剪图片返回
			//清除imgloadercache
			imageLoader.clearMemoryCache();
			// Both caches are cleared so that views showing this path reload the newly cropped
			// image instead of a cached copy.
			imageLoader.clearDiskCache();
			//放回path
			String strpath = data.getStringExtra("path");
			Intent intentReturn = new Intent();
			intentReturn.putExtra("filePath", strpath);
			//设置返回数据  
			setResult(1, intentReturn);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Keeps a band of H above and below the vertical centre; with CH = 1000 and H = 100 the
        // band runs from y 400 to 600.
        int h1 = cssWit.CH / 2 - cssWit.H;
        int h2 = cssWit.CH / 2 + cssWit.H;
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release outside that band, for example at y = 300, closes the screen like a tap
            // outside a dialog.
            if (y < h1 || y > h2) {
            	finish();
            }
        }
        // Returns true for every event, so the activity consumes all touches that reach it.
        return true;
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("taskPhotoPath", taskPhotoPath);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
}
