/*
 * Builds a dial pad popup anchored to the bottom of the screen. It has a number display with a
 * clear icon, twelve key cells that append their label, and a row of three cells for a prefixed
 * call, a plain call and backspace. The cells sit in one AbsoluteLayout, sized from the shared
 * CSSwit metrics and then handed to DivFL.divlayout. The text in tvNum is the only shared state:
 * the keys, backspace and setTelNum write it, the watcher mirrors it into the clear icon, and the
 * call cells read it. refCss resizes the tagged cells when the CSSwit width changes.
 */
package com.telrovan.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.R;

import java.util.List;

public class TakeTelNumPopupWindow extends PopupWindow {

	private View mMenuView;
	Activity mContext;

	AbsoluteLayout abslay;
	CSSwit cssWit;
	DivFL div;
	TextView tvNum;
	ImageView imgDelNum;

	/**
	 * Copy of cssWit.IM taken at construction. Every size below is a multiple of it, and refCss
	 * reuses this copy rather than reading IM again.
	 */
	int baseUnit;

	@SuppressWarnings({ "deprecation", "serial" })
	public TakeTelNumPopupWindow(Activity context) {

		super(context);

		mContext = context;
		cssWit = MyApplication.getMyApp().getCssManage();

		div = new DivFL();
		baseUnit = cssWit.IM;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);

		RelativeLayout layout = (RelativeLayout) mMenuView
				.findViewById(R.id.layout);

		// The pad is CW wide and pinned to the bottom of the inflated RelativeLayout, so the area
		// above it is what the touch listener on mMenuView treats as outside.
		abslay = new AbsoluteLayout(context);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				cssWit.CW, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		abslay.setLayoutParams(param);
		abslay.setBackgroundColor(Color.parseColor("#444444"));
		layout.addView(abslay);

		// The display and the clear icon share one row. With CW 720 and IM 20 the display is 720 -
		// 80 = 640 wide and the icon is 80, which fills the width. refCss looks for the cw tag to
		// redo this subtraction.
		tvNum = cssWit.BTN(abslay, cssWit.CW - baseUnit * 4,
				baseUnit * 5, cssWit.F6, "#EEFFCC", 0, 0, 0, 0);
		tvNum.setTag("cw");
		tvNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvNum.setPadding(baseUnit, baseUnit, baseUnit, baseUnit);
		tvNum.setTextColor(Color.parseColor("#000000"));
		tvNum.setSingleLine(true);
		// afterTextChanged runs on every setText, including the clears from the icon and from the
		// long press, so the clear icon shows only while there is text. It uses imgDelNum, which
		// is assigned just below; no text is set before then.
		tvNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					imgDelNum.setImageResource(R.drawable.del);
				} else
					imgDelNum.setImageResource(R.drawable.bg_null);

			}
		});

		imgDelNum = cssWit.IMG(abslay, baseUnit * 4, baseUnit * 5, 0, 0, 0, 0);
		// The M4 tag matches no branch in refCss, so this icon keeps its width of four units on
		// resize.
		imgDelNum.setTag("M4");
		imgDelNum.setBackgroundColor(Color.parseColor("#EEFFCC"));
		imgDelNum.setImageResource(R.drawable.bg_null);
		imgDelNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTelNum("");
			}
		});

		// Twelve keys in phone-pad order. Each key's label is also the character it appends, so *
		// and # enter the number as typed.
		String[] strs = new String[] { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "*", "0", "#" };
		for (int i = 0; i < strs.length; i++) {
			final TextView tv = cssWit.textF(abslay, cssWit.CW / 3,
					cssWit.H, baseUnit * 3, "#FFFFFF", 0, 0, 0, 0,
					Gravity.CENTER);
			tv.setTag("A31");
			tv.setText(strs[i]);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strv = tvNum.getText().toString();
					tvNum.setText(strv + tv.getText().toString());
				}
			});

			// Returning false leaves the event to the view, so the click listener above still
			// appends the character. Only DOWN and UP change the colour.
			tv.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					int action = ev.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						tv.setTextColor(Color.parseColor("#DD4D40"));
						break;
					case MotionEvent.ACTION_UP:
						tv.setTextColor(Color.parseColor("#FFFFFF"));
						break;
					}
					return false;
				}
			});

		}

		// The three action cells are each a third of CW and share the A31 tag with the keys, so
		// refCss resizes them together.
		int layW = cssWit.CW / 3;
		LinearLayout linip = cssWit.listA(abslay, layW, cssWit.H + baseUnit * 2, 0);
		linip.setTag("A31");
		linip.setPadding(0, baseUnit, 0, 0);
		linip.setGravity(Gravity.CENTER);
		
		ImageView imgip = cssWit.IMG(linip, baseUnit * 3, baseUnit * 3, 0, 0, 0, 0, ScaleType.FIT_XY);
		imgip.setTag("img");
		imgip.setImageResource(R.drawable.call);
		
		TextView tvip = cssWit.textF(linip, LayoutParams.WRAP_CONTENT, cssWit.H + baseUnit * 2 , cssWit.F4, "#FFFFFF", 0, 0, 0, 0, Gravity.BOTTOM);
		tvip.setText("IP");

		linip.setClickable(true);
		// Does nothing when the number is empty. Otherwise the fixed digits 17951 go in front of
		// the encoded number. Uri.encode percent-encodes characters such as #, which would
		// otherwise start a URI fragment. ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		linip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tvNum.getText().toString().equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ "17951" + Uri.encode(tvNum.getText().toString())));
					mContext.startActivity(intent);
				}
			}
		});

		LinearLayout linOne = cssWit.listA(abslay, layW, cssWit.H + baseUnit * 2, 0);
		linOne.setTag("A31");
		linOne.setBackgroundColor(Color.parseColor("#00CC00"));
		linOne.setGravity(Gravity.CENTER);

		ImageView imgOne = cssWit.IMG(linOne, baseUnit * 3, baseUnit * 3, 0, 0, 0, 0, ScaleType.FIT_XY);
		imgOne.setTag("img");
		imgOne.setImageResource(R.drawable.call);

		// Same as the cell above, but with the number alone after tel:.
		linOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tvNum.getText().toString().equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ Uri.encode(tvNum.getText().toString())));
					mContext.startActivity(intent);
				}
			}
		});

		LinearLayout linDel = cssWit.listA(abslay, layW, cssWit.H + baseUnit * 2, 0);
		linDel.setTag("A31");
		linDel.setGravity(Gravity.CENTER);

		ImageView imgDel = cssWit.IMG(linDel, baseUnit * 5, baseUnit * 3, 0, 0, 0, 0, ScaleType.FIT_XY);
		imgDel.setTag("img");
		imgDel.setImageResource(R.drawable.backdel);

		// Removes the last character. The empty check keeps substring from getting an end index of
		// -1.
		linDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String strv = tvNum.getText().toString();
				if (!strv.equals("")) {
					tvNum.setText(strv.substring(0, strv.length() - 1));
				}
			}
		});

		// Returning true consumes the long press, so the click that would remove one more
		// character does not also run.
		linDel.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				tvNum.setText("");
				return true;
			}
		});

		div.divlayout(abslay, 0, baseUnit, cssWit.CW);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black drawn as the popup background.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch positions are in mMenuView coordinates, and a release above CH - 6*H -
				// 7*IM counts as outside the pad. With CH 1280, H 80 and IM 20 the line is at 1280
				// - 480 - 140 = 660, so lifting at y 500 dismisses and lifting at y 700 does not.
				// Returning true consumes every touch on this view.
				int height = cssWit.CH - cssWit.H * 6 - baseUnit * 7;
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}

		});

	}

	/**
	 * Replaces the whole number, and the watcher then updates the clear icon. Passing "" is how
	 * the clear icon empties it.
	 */
	public void setTelNum(String strNum) {
		tvNum.setText(strNum);
	}

	/**
	 * Call after cssWit.CW changes. It sets the container to the new CW, gives the cw display CW -
	 * 4*baseUnit and each A31 view CW/3, then runs divlayout again with the new width. Untagged
	 * views and views with other tags keep their size.
	 */
	public void refCss() {
		abslay.getLayoutParams().width = cssWit.CW;
		int w2 = cssWit.CW;

		List<View> views = UIControlUtil.getAllChildViews(abslay);
		for (View view : views) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("cw")) {
					view.getLayoutParams().width = w2 - baseUnit * 4;
				} else if (strTag.equals("A31")) {
					view.getLayoutParams().width = w2 / 3;
				}
			}
		}

		div.divlayout(abslay, 0, baseUnit, cssWit.CW);
	}

}
