/*
 * Builds a feedback screen entirely in code: a title bar with back and OK buttons, a five-star
 * rating row, two multiline text fields, an image picker with a preview, and a thank-you note.
 * Tapping a star stores the rating in starIndex and redraws the row. Picking an image goes out
 * through ACTION_PICK and returns in onActivityResult, which resolves a file path, loads the
 * bitmap and shows the preview. OK packs the texts and rating into Base64 JSON, adds the bitmap
 * when one exists, and POSTs to feedback/create.do. Tags A11, A52 and A53 let
 * onConfigurationChanged reassign widths after cssWit.refCss.
 */
package com.telrovan.witcontact;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrovan.custom.CustomProgressDialog;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.ui.base.BaseActivity;
import com.telrovan.util.ClickUtil;
import com.telrovan.util.CompreImgUtils;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{

	AbsoluteLayout abaLayoutTitle, absBody;

	TextView tvReturn, tvTit, tvOk;

	DeletableEditText etShore, etNo;

	ImageView imgPhoto;

	ArrayList<ImageView> arrImgs;

	/**
	 * Defaults to 3 to match the three stars drawn filled in createBodyViews, so an untouched
	 * rating is sent as 3.
	 */
	int starIndex = 3;

	/**
	 * Stays null until an image is picked; OkOnClick adds the image parameter only when it is
	 * non-null.
	 */
	Bitmap bitmap;

	LinearLayout linImg;

	LinearLayout linLayoutTit;
	
	/** 加载对话框 */
	CustomProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_scroll);

		// Created once and reused: shown before the POST and dismissed in both HTTP callbacks and
		// in the outer catch.
		loadDialog = new CustomProgressDialog(FeedBackActivity.this, "正在提交", R.anim.frame_meituan);

		createTitleView();
		createBodyViews();

	}

	private void createTitleView() {

		linLayoutTit = (LinearLayout) findViewById(R.id.linlayout_title);
		linLayoutTit.setBackgroundColor(Color.parseColor(spUtil.getColorBg()));

		abaLayoutTitle = new AbsoluteLayout(mContext);
		linLayoutTit.addView(abaLayoutTitle);

		tvReturn = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F7, "#FFFFFF", 0, 0, 0, 0, Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		tvReturn.setPadding(M, 0, 0, 0);
		tvReturn.setTag("btn");
		tvReturn.setText("<");
		tvReturn.setOnClickListener(returnListener);
		
		tvTit = cssWit.textF(abaLayoutTitle, cssWit.CW - cssWit.H * 2, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0, Gravity.CENTER);
		tvTit.setText("意见反馈");

		tvOk = cssWit.textF(abaLayoutTitle, cssWit.H, cssWit.H, cssWit.F5, "#FFFFFF", 0, 0, M, 0, Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		tvOk.setText("OK");
		tvOk.setOnClickListener(new OkOnClick());

		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);
	}

	private void createBodyViews() {

		linlayoutBody = (LinearLayout) findViewById(R.id.linlayout_body);
		linlayoutBody.setPadding(M, M, M, M);
		linlayoutBody.setBackgroundColor(Color.parseColor("#888888"));
		absBody = new AbsoluteLayout(mContext);
		linlayoutBody.addView(absBody);

		// The string tags set on body views are read back by onConfigurationChanged to pick each
		// view's new width.
		TextView tvTit = cssWit.BTN(absBody, cssWit.A52, cssWit.H, cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvTit.setTag("A52");
		tvTit.setText("APP评价");

		LinearLayout linStar = cssWit.listA(absBody, cssWit.A53, cssWit.H, 0);
		linStar.setTag("A53");
		linStar.setBackgroundColor(Color.parseColor("#eeeeee"));
		linStar.setGravity(Gravity.CENTER);
		arrImgs = new ArrayList<ImageView>();

		// Five stars, the first three filled and the rest outlined, matching the default starIndex
		// of 3. Each listener keeps its own index i.
		for ( int i = 0; i < 5; i++ ) {
			ImageView img = cssWit.IMG(linStar, 3 * M, 3 * M, 0, 0, M / 2, 0);

			if ( i < 3 ) {
				img.setImageResource(R.drawable.img_star);
			} else {
				img.setImageResource(R.drawable.img_star2);
			}
			img.setTag("img" + i);
			arrImgs.add(img);

			img.setOnClickListener(new ImgOnClick(i));
		}

		etShore = cssWit.delEditText(absBody, cssWit.A11, M * 15, cssWit.F4, "值得肯定的是:", "", 1, 0, false);
		etShore.setTag("A11");
		etShore.setSingleLine(false);
		etShore.setGravity(Gravity.TOP | Gravity.LEFT);
		etShore.setPadding(M, M, M, M);

		etNo = cssWit.delEditText(absBody, cssWit.A11, M * 15, cssWit.F4, "值得改进的是:", "", 1, 0, false);
		etNo.setTag("A11");
		etNo.setSingleLine(false);
		etNo.setGravity(Gravity.TOP | Gravity.LEFT);
		etNo.setPadding(M, M, M, M);

		TextView tvImg = cssWit.BTN(absBody, cssWit.A11, cssWit.H, cssWit.F4, "#eeeeee", 0, 0, 0, 0);
		tvImg.setTag("A11");
		tvImg.setTextColor(Color.parseColor("#000000"));
		tvImg.setText("上传故障截图");
		tvImg.setOnClickListener(new TakeImgClick());

		linImg = cssWit.listA(absBody, cssWit.A11, M * 20, 1);
		linImg.setGravity(Gravity.CENTER);
		linImg.setTag("A11");
		imgPhoto = cssWit.IMG(linImg, M * 20, M * 20, 0, 0, 0, 0);
		// The preview row stays hidden until onActivityResult loads a picked image.
		linImg.setVisibility(View.GONE);

		TextView tvMsg = cssWit.textF(absBody, cssWit.A11, LayoutParams.WRAP_CONTENT, cssWit.F4, "#ffffff", 0, 0, 0, 0,
				Gravity.LEFT);
		tvMsg.setTag("A11");
		tvMsg.setText("       您的反馈是我们最大的动力，我们将持续改进以感谢您的宝贵的建议，再次向您致以真挚的感谢!");

		divAbso.divlayout(absBody, M, M, cssWit.CW);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_CANCELED comes when no image was picked, and data may then be null.
		if ( resultCode == RESULT_CANCELED )
			return;

		// 1 is the request code that TakeImgClick passes to startActivityForResult.
		if ( requestCode != 1 ) {
			return;
		}

		Uri uri = data.getData();
		String imagePath = "";
		// A content URI has an authority, so its file path is read from the MediaStore DATA
		// column; a URI without one is treated as a file path and used directly.
		if ( !TextUtils.isEmpty(uri.getAuthority()) ) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if ( null == cursor ) {
				return;
			}
			cursor.moveToFirst();
			imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		else {
			imagePath = uri.getPath();
		}
		
		// A non-zero rotation reading sends the path through roundImg, otherwise through getimage.
		int degree = CompreImgUtils.readPictureDegree(imagePath);		
		if ( degree != 0 ) {
			bitmap = CompreImgUtils.roundImg(imagePath);			
		} else {
			bitmap = CompreImgUtils.getimage(imagePath);
		}

		linImg.setVisibility(View.VISIBLE);
		imgPhoto.setImageBitmap(bitmap);
		

		// Layout is run again because the preview row has just become visible.
		divAbso.divlayout(absBody, M, M, cssWit.CW);
	}

	class TakeImgClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			
		}
	}

	class ImgOnClick implements OnClickListener {

		private int myIndex;

		public ImgOnClick(int index) {

			myIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Tapping the fourth star (myIndex 3) sets starIndex to 4, fills images 0 to 3 and
			// outlines image 4.
			starIndex = myIndex + 1;

			int i = 0;

			for ( ImageView img : arrImgs ) {
				if ( myIndex >= i ) {
					img.setImageResource(R.drawable.img_star);
				} else {
					img.setImageResource(R.drawable.img_star2);
				}
				i++;
			}
		}
	}

	class OkOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// When ClickUtil.isFastClick reports true, the tap is dropped without sending
			// anything.
			if ( ClickUtil.isFastClick() )
				return;

			try {
				// The name is "32100_" plus the current milliseconds. The same value goes into the
				// JSON and into the imagename query parameter.
				String strImgName = "32100_" + System.currentTimeMillis();

				JSONObject obj = new JSONObject();

				obj.put("imagename", strImgName);
				obj.put("appr", etShore.getTextValue());
				obj.put("impro", etNo.getTextValue());
				obj.put("star", starIndex);

				//封装参数  
			    RequestParams params = new RequestParams();
			    params.addQueryStringParameter("token", spUtil.getUserToken());  
			    params.addQueryStringParameter("userguid", spUtil.getGuid());  
			    params.addQueryStringParameter("imagename", strImgName);  
			    params.addQueryStringParameter("appnumber", "32100");
			    // The whole feedback JSON is Base64-encoded into a single query parameter. The
			    // picture, when present, is sent separately as a Base64 body parameter.
			    params.addQueryStringParameter("feedbackcontent", StringUtils.stringToBase64(obj.toString()));  
			    if(bitmap!=null){
					params.addBodyParameter("imagebase64",CompreImgUtils.bitmapToBase64(bitmap));
				}

				loadDialog.show();
				// 8000 is passed to the xUtils HttpUtils constructor as the connection timeout in
				// milliseconds.
				HttpUtils http = new HttpUtils(8000);
				http.send(HttpRequest.HttpMethod.POST, UIControlUtil.webUrl + "feedback/create.do",params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception, String msg) {

								loadDialog.dismiss();
								// The failure message text picks the toast: "TIMEOUT" shows the
								// slow-network text, "APACHE" the network-error text, and anything
								// else the generic failure.
								if(msg.toUpperCase().contains("TIMEOUT")){
									ShowToast("网速太慢，请稍后再试");									
								}else if(msg.toUpperCase().contains("APACHE")){
									ShowToast("网络异常,请检查网络");									
								}else
									ShowToast("提交失败");
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								loadDialog.dismiss();

								try {

									JSONObject jsonObject = new JSONObject(responseInfo.result);

									int resultCode = jsonObject.getInt("result");

									// Any non-negative result counts as success. The caller gets
									// result code 1, the screen closes, and a "showMsg" broadcast
									// carries the success text. Responses that fail to parse are
									// silently ignored.
									if ( resultCode >= 0 ) {
										setResult(1);
										finish();
										sendBroadcast(new Intent("showMsg").putExtra("msg", "提交成功"));										
									}else {
										ShowToast("提交失败");
									}

								} catch (Exception e) {
								}

							}
						});
			} catch ( Exception e ) {
				// Reached if building the JSON or the request throws. The dialog may not be
				// showing yet, and dismissing it just keeps its state consistent.
				loadDialog.dismiss();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		cssWit.refCss();

		// The title's width is recomputed from the refreshed cssWit.CW, since refCss may change it
		// after rotation.
		tvTit.getLayoutParams().width = cssWit.CW - M * 8;
		
		divAbso.divlayout(abaLayoutTitle, 0, 0, cssWit.CW);

		// Walks every descendant of the body and resets the width of each tagged A11, A52 or A53
		// view. Untagged views and the "img" star tags keep their sizes.
		List<View> views = UIControlUtil.getAllChildViews(absBody);

		for (View view : views) {

			if ( view.getTag() != null ) {
				String strTag = view.getTag().toString();

				if ( strTag.equals("A11") ) {
					view.getLayoutParams().width = cssWit.A11;
				}else if(strTag.equals("A52")){
					view.getLayoutParams().width = cssWit.A52;
				}
				else if(strTag.equals("A53")){
					view.getLayoutParams().width = cssWit.A53;
				}
			}

		}
		// Layout runs last so the new widths take effect together.
		divAbso.divlayout(absBody, M, M, cssWit.CW);
	}
}
