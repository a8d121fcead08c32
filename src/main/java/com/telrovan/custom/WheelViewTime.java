/*
 * Builds a full-screen popup whose bottom panel holds a title row and three wheels. The title row
 * shows the chosen date and a confirm button. The wheels pick year, month and day. Each wheel
 * change runs onChanged, which rebuilds the day list when the year or month moves and then
 * rewrites the title. The title is what confirm copies. The picked ids are also turned into zodiac
 * and constellation indexes.
 */
package com.telrovan.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.util.UIControlUtil;
import com.telrovan.wheel.ArrayWheelAdapter;
import com.telrovan.wheel.OnWheelChangedListener;
import com.telrovan.wheel.OnWheelClickedListener;
import com.telrovan.wheel.WheelView;
import com.telrovan.witcontact.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期选择：年、月、日三个滚轮。
 * The chosen date is shown as "yyyy/MM/dd". On 确认 it becomes the target's text. With blRange
 * false (a birthday) the target also gets the date value "<type>@@<text>", where type is the
 * calendar type the caller passes (1 = 公历), and the zodiac and constellation dropdowns, when
 * given, are set from the date. With blRange true (a start or end of an experience) only the
 * text is written and the years reach ten years ahead.
 * The value passed in presets the wheels: its first three numbers (after "@@" if it has one)
 * are read as year, month and day. Without a value a birthday opens on 1990/01/01 and an
 * experience date on today.
 */
public class WheelViewTime extends PopupWindow implements OnWheelChangedListener, OnWheelClickedListener {

	/**
	 * This is the first year on the year wheel, so a year's index on that wheel is the year minus
	 * 1900.
	 */
	private static final int START_YEAR = 1900;
	/** 各月中星座交替的日期，从一月起 */
	private static final int[] CONSTELLATION_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	Activity mContext;
	CSSwit cssWit;
	/**
	 * Title height, padding and wheel item height are all multiples of this unit.
	 */
	int baseUnit;
	int itemHeight;
	int calendarType;
	/**
	 * True for an experience date and false for a birthday. It decides the default date, the year
	 * range, and whether confirm fills the zodiac and constellation.
	 */
	boolean blRange;
	private RelativeLayout mMenuView;
	LinearLayout layoutBody;
	TextView tvTitle;
	WheelView wvYear;
	WheelView wvMonth;
	WheelView wvDay;
	ArrayList<TWheelEntity> listYear;
	ArrayList<TWheelEntity> listMonth;
	ArrayList<TWheelEntity> listDay;

	public WheelViewTime(Activity context, final MySprinnerDownView sprView,
			final MySprinnerDownView sprZodiac, final MySprinnerDownView sprConstellation,
			String value, int type, boolean flag) {
		super(context);
		mContext = context;
		calendarType = type;
		blRange = flag;
		cssWit = MyApplication.getMyApp().getCssManage();
		baseUnit = cssWit.IM;
		itemHeight = baseUnit * 4;

		// 默认日期
		Calendar now = Calendar.getInstance();
		int year = blRange ? now.get(Calendar.YEAR) : 1990;
		int month = blRange ? now.get(Calendar.MONTH) + 1 : 1;
		int day = blRange ? now.get(Calendar.DAY_OF_MONTH) : 1;
		// The last year offered is this year for a birthday and ten years on for an experience
		// date; a preset beyond it is ignored.
		int endYear = now.get(Calendar.YEAR) + (blRange ? 10 : 0);
		if (!TextUtils.isEmpty(value)) {
			// Example: "1@@1985/7/3" yields 1985, 7 and 3. Only the text after @@ is read, so the
			// calendar type before it is not taken as the year.
			String strDate = value.contains("@@") ? value.substring(value.indexOf("@@") + 2) : value;
			Matcher matcher = Pattern.compile("\\d+").matcher(strDate);
			int[] nums = new int[3];
			int n = 0;
			while (n < 3 && matcher.find()) {
				nums[n++] = Integer.parseInt(matcher.group());
			}
			// All three numbers must be found and in range, otherwise the defaults stay. Here the
			// day is checked only against 31; it is clamped to the month when the day wheel is
			// set.
			if (n == 3 && nums[0] >= START_YEAR && nums[0] <= endYear && nums[1] >= 1 && nums[1] <= 12
					&& nums[2] >= 1 && nums[2] <= 31) {
				year = nums[0];
				month = nums[1];
				day = nums[2];
			}
		}

		mMenuView = new RelativeLayout(context);
		layoutBody = new LinearLayout(context);
		layoutBody.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cssWit.CW, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mMenuView.addView(layoutBody, param);

		LinearLayout linLayTit = cssWit.listA(layoutBody, cssWit.CW, baseUnit * 6, 0);
		// Tags mark the views whose widths refWinCss resets: lay rows get CW, wheels get a third
		// of it, and A54 and A51 get their own widths.
		linLayTit.setTag("lay");
		linLayTit.setPadding(baseUnit, baseUnit, baseUnit, baseUnit);
		linLayTit.setBackgroundColor(Color.parseColor("#444444"));

		tvTitle = cssWit.BTN(linLayTit, cssWit.A54, cssWit.H, cssWit.F4, "#FFFFFF", 0, 0, 0, 0);
		tvTitle.setTag("A54");
		tvTitle.setTextColor(Color.parseColor("#222222"));
		// A transparent spacer one unit wide sits between the title and the confirm button; it is
		// untagged, so its width stays fixed.
		cssWit.BTN(linLayTit, baseUnit, cssWit.H, cssWit.F4, "#00000000", 0, 0, 0, 0);
		TextView tvOk = cssWit.BTN(linLayTit, cssWit.A51, cssWit.H, cssWit.F4, "#FFAA66", 0, 0, 0, 0);
		tvOk.setTag("A51");
		tvOk.setText("确认");
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strDate = tvTitle.getText().toString();
				sprView.setTextValue(strDate);
				if (!blRange) {
					sprView.setDateValue(calendarType + "@@" + strDate);
					// Reads entity ids, not wheel indexes, so these are the real year, the month
					// from 1 to 12, and the day.
					int selYear = getSelected(listYear, wvYear);
					int selMonth = getSelected(listMonth, wvMonth);
					int selDay = getSelected(listDay, wvDay);
					if (sprZodiac != null) {
						// 1900 年是鼠年
						int zodiac = (selYear - 4) % 12;
						sprZodiac.setSelectId(zodiac);
						sprZodiac.setTextValue(UIControlUtil.getZodiacValue(zodiac));
					}
					if (sprConstellation != null) {
						// A day before the month's change day takes the previous index. Month 1,
						// day 1 gives 0 because 1 < 20. Month 3, day 25 gives 3. Month 12, day 25
						// gives 12 % 12 = 0.
						int constellation = (selDay < CONSTELLATION_DAYS[selMonth - 1] ? selMonth - 1 : selMonth) % 12;
						sprConstellation.setSelectId(constellation);
						sprConstellation.setTextValue(UIControlUtil.getConstellationValue(constellation));
					}
				}
				dismiss();
			}
		});

		int collHeight = baseUnit * 28;
		int itemW = cssWit.CW / 3;
		LinearLayout linLayWv = cssWit.listA(layoutBody, cssWit.CW, collHeight, 0);
		linLayWv.setTag("lay");
		linLayWv.setBackgroundColor(Color.parseColor("#FFFFFF"));

		listYear = new ArrayList<TWheelEntity>();
		for (int i = START_YEAR; i <= endYear; i++) {
			listYear.add(newEntity(i, i + "年"));
		}
		listMonth = new ArrayList<TWheelEntity>();
		for (int i = 1; i <= 12; i++) {
			listMonth.add(newEntity(i, i + "月"));
		}
		wvYear = newWheel(linLayWv, itemW, collHeight, listYear);
		wvMonth = newWheel(linLayWv, itemW, collHeight, listMonth);
		// The day wheel starts without an adapter; updateDays below creates listDay and its
		// adapter from the chosen year and month.
		wvDay = newWheel(linLayWv, itemW, collHeight, null);
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month - 1);
		updateDays();
		// Clamps a preset day to the month: day 31 in a 28-day month selects index 27, the 28th.
		wvDay.setCurrentItem(Math.min(day, listDay.size()) - 1);
		// Listeners are added only after the wheels are preset, so the setCurrentItem calls above
		// cannot reach onChanged.
		wvYear.addChangingListener(this);
		wvMonth.addChangingListener(this);
		wvDay.addChangingListener(this);
		// This must follow updateDays, since the title reads listDay.
		updateTitle();

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击选择框以外的区域关闭
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < layoutBody.getTop()) {
					dismiss();
				}
				// Every touch on the backdrop is consumed.
				return true;
			}
		});
	}

	private TWheelEntity newEntity(int id, String value) {
		TWheelEntity entity = new TWheelEntity();
		entity.setId(id);
		entity.setValue(value);
		return entity;
	}

	private WheelView newWheel(LinearLayout parent, int w, int h, ArrayList<TWheelEntity> list) {
		WheelView wheel = new WheelView(mContext);
		wheel.setTag("wheel");
		wheel.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		wheel.addClickingListener(this);
		if (list != null) {
			wheel.setViewAdapter(newAdapter(list));
		}
		parent.addView(wheel);
		return wheel;
	}

	private ArrayWheelAdapter<String> newAdapter(ArrayList<TWheelEntity> list) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, list);
		adapter.setTextSize(cssWit.F4);
		adapter.setTextHeight(itemHeight);
		return adapter;
	}

	private int getSelected(List<TWheelEntity> list, WheelView wheel) {
		return list.get(wheel.getCurrentItem()).getId();
	}

	/**
	 * 按所选年月重建日的列表，已选的日超出时退到月末
	 */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// clear removes the current time, so only the year, the 0-based month (hence minus 1) and
		// day 1 are set before the month length is read.
		cal.set(getSelected(listYear, wvYear), getSelected(listMonth, wvMonth) - 1, 1);
		// Example: a leap-year February gives 29, and any other February gives 28.
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// When the length is unchanged, the list and adapter are kept and the day wheel is left as
		// it is.
		if (listDay != null && listDay.size() == days) {
			return;
		}
		listDay = new ArrayList<TWheelEntity>();
		for (int i = 1; i <= days; i++) {
			listDay.add(newEntity(i, i + "日"));
		}
		wvDay.setViewAdapter(newAdapter(listDay));
	}

	private void updateTitle() {
		tvTitle.setText(String.format("%04d/%02d/%02d", getSelected(listYear, wvYear),
				getSelected(listMonth, wvMonth), getSelected(listDay, wvDay)));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the year and month wheels change the month length, so a day change just rewrites
		// the title.
		if (wheel != wvDay) {
			updateDays();
		}
		updateTitle();
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex);
	}

	/**
	 * 屏幕旋转后按新的宽度重新布局
	 */
	public void refWinCss() {
		// CW is read again here, so it must already hold the new width when this runs.
		layoutBody.getLayoutParams().width = cssWit.CW;
		int itemW = cssWit.CW / 3;
		List<View> views = UIControlUtil.getAllChildViews(layoutBody);
		for (View view : views) {
			if (view.getTag() != null) {
				String strTag = view.getTag().toString();
				if (strTag.equals("lay")) {
					view.getLayoutParams().width = cssWit.CW;
				} else if (strTag.equals("wheel")) {
					view.getLayoutParams().width = itemW;
				} else if (strTag.equals("A54")) {
					view.getLayoutParams().width = cssWit.A54;
				} else if (strTag.equals("A51")) {
					view.getLayoutParams().width = cssWit.A51;
				}
			}
		}
		// One requestLayout on the panel re-measures all the resized children.
		layoutBody.requestLayout();
	}
}
