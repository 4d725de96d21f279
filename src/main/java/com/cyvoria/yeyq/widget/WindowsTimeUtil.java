/*
 * Builds a popup with year, month, day and morning/afternoon wheels for picking a date and writes
 * the pick into two TextViews. createTimePopupWindow sets up and presets the wheels, dims the
 * activity, and on OK checks the pick against fromDate and today before writing it and dismissing.
 * Every finished wheel scroll calls initDay, which rebuilds the day wheel for the chosen year and
 * month. That listener reads the year, month, day and mActivity fields, so createTimePopupWindow
 * must have set them first.
 */
package com.cyvoria.yeyq.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.utils.LogUtil;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;
import com.wheelview.adapter.ArrayWheelAdapter;
import com.wheelview.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WindowsTimeUtil {
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView halfDay;
	private TextView mTv;
	String y, m, d, night;
	Activity mActivity;

	/**
	 * Dates after fromDate are accepted. sData or eData, when only one of them is given, preselects
	 * the wheels.
	 */
	public PopupWindow createTimePopupWindow(final Activity activity, final TextView textView, final TextView time, final String fromDate, String sData, String eData) {
		mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.windows_time, null);
		TextView cancel = (TextView) view.findViewById(R.id.clean);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		mTv = textView;

		// 获取当前的年份，月份，天数。
		Calendar c = Calendar.getInstance();
		final int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);

		year = (WheelView) view.findViewById(R.id.year);
		// Year item i stands for year 2016 + i, which is why every conversion adds or subtracts
		// 2016.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity, 2016, 2100);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);//不循环
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		// Month item 0 is January; values are shown as two digits.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel is first sized for the current month.
		initDay(curYear, curMonth, activity);
		day.addScrollingListener(scrollListener);
		day.setCyclic(false);

		halfDay = (WheelView) view.findViewById(R.id.time);
		String[] halfDays = {"上午", "下午"};
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(activity, halfDays);
		halfDay.setViewAdapter(arrayWheelAdapter);
		halfDay.setCyclic(false);
		halfDay.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		halfDay.setVisibleItems(7);
		Calendar cLocation = Calendar.getInstance();
		// With neither date the wheels show today; with only one, they show that date. With both
		// given, no branch runs and the wheels keep their positions.
		if (TextUtils.isEmpty(sData) && TextUtils.isEmpty(eData)) {
			year.setCurrentItem(curYear - 2016);
			month.setCurrentItem(curMonth - 1);
			day.setCurrentItem(curDate - 1);
		} else if (!TextUtils.isEmpty(sData) && TextUtils.isEmpty(eData)) {

			cLocation.setTime(DateTools.string2date(sData));
			int presetYear = cLocation.get(Calendar.YEAR);
			int presetMonth = cLocation.get(Calendar.MONTH) + 1;
			int presetDate = cLocation.get(Calendar.DATE);
			// For example, 5 March 2018 gives items 2, 2 and 4.
			year.setCurrentItem(presetYear - 2016);
			month.setCurrentItem(presetMonth - 1);
			day.setCurrentItem(presetDate - 1);

		} else if (TextUtils.isEmpty(sData) && !TextUtils.isEmpty(eData)) {

			cLocation.setTime(DateTools.string2date(eData));
			int presetYear = cLocation.get(Calendar.YEAR);
			int presetMonth = cLocation.get(Calendar.MONTH) + 1;
			int presetDate = cLocation.get(Calendar.DATE);
			year.setCurrentItem(presetYear - 2016);
			month.setCurrentItem(presetMonth - 1);
			day.setCurrentItem(presetDate - 1);
		}

		// The half-day wheel always starts on morning.
		halfDay.setCurrentItem(0);

		// Hides the soft keyboard, but only when the decor view already exists.
		View decorView = activity.getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}

		// Full screen width, content height, focusable.
		final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);

		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Dims the activity to 40% opacity; the dismiss listener restores 1, so every way of
		// closing brings it back.
		params.alpha = 0.4f;
		activity.getWindow().setAttributes(params);

		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable lets outside taps and Back dismiss the popup on older Android
		// versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				String halfDayText;
				// Wheel items are turned back into 1-based month and day and a full year.
				int ms = month.getCurrentItem() + 1;
				int ds = day.getCurrentItem() + 1;
				y = year.getCurrentItem() + 2016 + "";
				int halfDayIndex = halfDay.getCurrentItem();

				if (halfDayIndex == 0) {
					halfDayText = "上午";
				} else {
					halfDayText = "下午";
				}

				// Zero padding gives newDate the yyyy-MM-dd form, for example 2018-03-07.
				if (ms <= 9) {
					m = "0" + ms;
				} else {
					m = ms + "";
				}
				if (ds <= 9) {
					d = "0" + ds;
				} else {
					d = ds + "";
				}
				Date nowdate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				String newDate = y + "-" + m + "-" + d;
				// When DateTools.compare_date returns 1 for fromDate against the pick, the pick is
				// refused and the popup stays open.
				if (DateTools.compare_date(fromDate, newDate) == 1) {
					CommonUtil.showToast(activity, "考试结束时间要大于开始时间哦~");
				} else {
					GregorianCalendar ca = new GregorianCalendar();

					if (TextUtils.isEmpty(y) || TextUtils.isEmpty(m) || TextUtils.isEmpty(d)) {
						CommonUtil.showToast(activity, "请选择时间");
					} else {
						// For today's date, the choice is rejected when the chosen half is not after
						// Calendar.AM_PM (0 morning, 1 afternoon, the same order as the halfDay
						// items).
						if (newDate.equals(sdf.format(nowdate))) {    //当前日期等于系统时间

							// For example, at 3 pm AM_PM is 1, so both items are refused; in the
							// morning only afternoon passes.
							if (ca.get(Calendar.AM_PM) >= halfDay.getCurrentItem()) {
								CommonUtil.showToast(activity, "时间要往前看哦！！");

							} else {

								// The first view gets "MM月dd日  half"; the second gets
								// "yyyy-MM-dd:half".
								textView.setText(m + "月" + d + "日  " + halfDayText);
								time.setText(y + "-" + m + "-" + d + ":" + halfDayText);
								mPopupWindow.dismiss();
							}

						} else {
							// Other dates are refused when they fall before today; later dates are
							// accepted.
							if (compare_date(newDate)) {
								CommonUtil.showToast(activity, "时间要往前看哦！！");
							} else {

								textView.setText(m + "月" + d + "日  " + halfDayText);
								time.setText(y + "-" + m + "-" + d + ":" + halfDayText);
								mPopupWindow.dismiss();
							}
						}
					}
				}
			}
		});
		return mPopupWindow;
	}

	public String getDate() {
		// Always returns an empty string, regardless of the pick.
		return "";
	}

	// 根据年份cYear和月份cMonth来初始化日数リスト。
	private void initDay(int cYear, int cMonth, Activity activity) {
		LogUtil.LogE(WindowsTimeUtil.class, cYear + "--" + cMonth);
		// Shows days 1 through the month's length, in two digits.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 1,
				getDay(cYear, cMonth), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		// a day past the new month's end moves back to its last day
		day.setCurrentItem(Math.min(day.getCurrentItem(), getDay(cYear, cMonth) - 1));
	}

	/**
	 * Months 1, 3, 5, 7, 8, 10 and 12 give 31 days, other months 30. February gives 29 when the
	 * year divides by 4, so (2020, 2) gives 29 and (2018, 2) gives 28.
	 */
	private int getDay(int cYear, int cMonth) {
		int day = 30;
		boolean leapYear = false;
		switch (cYear % 4) {
			case 0:
				leapYear = true;
				break;
			default:
				leapYear = false;
				break;
		}
		switch (cMonth) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = leapYear ? 29 : 28;
				break;
			default:
				day = 30;
				break;
		}
		return day;
	}

	/**
	 * 判断yyyy-MM-dd格式的日期是否早于今天（当天返回false）
	 */
	public static boolean compare_date(String date) {

		boolean before = false;
		Date nowdate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Today's string returns false without parsing. A parse failure also returns false. A null
		// date throws NullPointerException here.
		if (!date.equals(sdf.format(nowdate))) {
			try {
				// The parsed value is midnight of date, so any earlier day is before now.
				boolean flag = sdf.parse(date).before(nowdate);
				// Prints the result to standard output.
				System.out.println(flag);
				before = flag;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return before;
	}

	/**
	 * All four wheels share this listener, so scrolling even the day or half-day wheel rebuilds
	 * the day wheel.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// For example, year item 4 and month item 1 give initDay(2020, 2), a 29-day wheel.
			initDay(year.getCurrentItem() + 2016, month.getCurrentItem() + 1, mActivity);

		}
	};

}
