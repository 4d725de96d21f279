/*
 * Builds a month calendar in code: a Sunday-first week header and a 6×7 grid of cells, each a
 * FrameLayout holding a centered day TextView. showCalendar fills dates with yyyy-MM-dd strings
 * for 42 consecutive days, then refresh repaints every cell from dates plus the mark and
 * background maps. Every method that changes those maps calls refresh at once. lastMonth and
 * nextMonth move by one month and then notify the date-changed listener; showCalendar alone does
 * not notify.
 */
package com.cyvoria.yeyq.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历: 星期标题 + 6行7列的日期格 (含上月末与下月初的日期).
 * 日期格式为 yyyy-MM-dd, 月份为 1~12.
 */
public class KCalendar extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_OTHER_MONTH = Color.parseColor("#BBBBBB");
	private static final int COLOR_TODAY = Color.parseColor("#3fbeaf");

	private int calendarYear;
	private int calendarMonth;

	/**
	 * Filled by showCalendar and read by refresh and by cell clicks; all three arrays share the
	 * same [row][col] indexing.
	 */
	private final String[][] dates = new String[ROWS][COLS];
	private final FrameLayout[][] cells = new FrameLayout[ROWS][COLS];
	private final TextView[][] dayViews = new TextView[ROWS][COLS];

	/** 标记: 日期 -> 图片资源 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	/** 标记上的文字是否为白色 */
	private final Map<String, Boolean> markLightText = new HashMap<String, Boolean>();
	/** 日期背景: 日期 -> 图片资源 */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	/** 之后添加的标记上文字是否为白色 */
	private boolean whiteMarkText = false;

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initViews(context);
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private void initViews(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout weekRow = new LinearLayout(context);
		weekRow.setOrientation(HORIZONTAL);
		for (int col = 0; col < COLS; col++) {
			TextView week = new TextView(context);
			week.setText(WEEKS[col]);
			week.setGravity(Gravity.CENTER);
			week.setTextColor(Color.parseColor("#999999"));
			week.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			weekRow.addView(week, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (28 * density)));

		int daySize = (int) (32 * density);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			for (int col = 0; col < COLS; col++) {
				FrameLayout cell = new FrameLayout(context);
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				cell.addView(day, new FrameLayout.LayoutParams(daySize, daySize, Gravity.CENTER));
				// The listener reads dates[r][c] at click time, so it reports the date of the
				// month currently shown.
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				cells[row][col] = cell;
				dayViews[row][col] = day;
				rowLayout.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// Height 0 with weight 1 makes the six rows split the height below the 28dp header
			// equally.
			addView(rowLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * 显示某年某月 (month 为 1~12)
	 */
	public void showCalendar(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so the calendar lands exactly on day 1. Month - 1
		// is needed because Calendar months are 0-based.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Reading back normalizes out-of-range input: showCalendar(y, 13) shows January of y + 1.
		calendarYear = calendar.get(Calendar.YEAR);
		calendarMonth = calendar.get(Calendar.MONTH) + 1;
		// 第一格为本月1日所在星期的星期日
		calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// A fixed locale keeps the strings identical to the map keys whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				dates[row][col] = format.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		refresh();
	}

	private void refresh() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
		// Gives the shown month's prefix, e.g. "0987-03" for year 987, month 3; dates without this
		// prefix are greyed.
		String monthPrefix = String.format(Locale.CHINA, "%04d-%02d", calendarYear, calendarMonth);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = dates[row][col];
				TextView day = dayViews[row][col];
				// substring(8) is the dd part, and parseInt drops the leading zero, so "05" shows
				// as "5".
				day.setText(String.valueOf(Integer.parseInt(date.substring(8))));
				Integer mark = marks.get(date);
				// The mark goes on the 32dp day square, while the background from dayBgColors
				// covers the whole cell.
				if (mark != null) {
					day.setBackgroundResource(mark);
				} else {
					day.setBackgroundDrawable(null);
				}
				// Colors follow a priority order: white on a marked day flagged light, then grey
				// for other months, then the today color, else the normal color. A marked today
				// with white text therefore shows white.
				if (mark != null && Boolean.TRUE.equals(markLightText.get(date))) {
					day.setTextColor(Color.WHITE);
				} else if (!date.startsWith(monthPrefix)) {
					day.setTextColor(COLOR_OTHER_MONTH);
				} else if (date.equals(today)) {
					day.setTextColor(COLOR_TODAY);
				} else {
					day.setTextColor(COLOR_TEXT);
				}
				Integer bg = dayBgColors.get(date);
				if (bg != null) {
					cells[row][col].setBackgroundResource(bg);
				} else {
					cells[row][col].setBackgroundDrawable(null);
				}
			}
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 某格的日期 (yyyy-MM-dd)
	 */
	public String getDate(int row, int col) {
		return dates[row][col];
	}

	public boolean hasMarked(String date) {
		return marks.containsKey(date);
	}

	/**
	 * 在日期上加标记
	 */
	public void addMarks(String date, int resId) {
		// Re-adding a date overwrites both its resource and its text flag.
		marks.put(date, resId);
		markLightText.put(date, whiteMarkText);
		refresh();
	}

	public void removeAllMarks() {
		marks.clear();
		markLightText.clear();
		refresh();
	}

	/**
	 * 设置日期格的背景
	 */
	public void setCalendarDayBgColor(String date, int resId) {
		dayBgColors.put(date, resId);
		refresh();
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		refresh();
	}

	/**
	 * 之后添加的标记上文字是否用白色 (深色标记用 true)
	 */
	public void setWhiteMarkText(boolean whiteMarkText) {
		this.whiteMarkText = whiteMarkText;
	}

	/** 上一月 */
	public void lastMonth() {
		// Wraps the year: January goes back to December of the previous year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		// Notifies after showCalendar, so the listener receives the new year and month.
		notifyDateChanged();
	}

	/** 下一月 */
	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		notifyDateChanged();
	}

	private void notifyDateChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
