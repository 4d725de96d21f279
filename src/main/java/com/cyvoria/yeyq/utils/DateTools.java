/*
 * Converts between yyyy-MM-dd text, Date and other patterns, compares dates, lists the days of a
 * range and shows a date picker that writes its choice back as yyyy-MM-dd. Each parse and format
 * builds a new SimpleDateFormat with Locale.CHINA, so no formatter is shared between calls. Parse
 * failures become null, 0, "" or the original text instead of exceptions.
 */
package com.cyvoria.yeyq.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateTools {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 毫秒时间转成 yyyy-MM-dd
	 */
	public static String formatDate(long time) {
		return date2String(new Date(time), DATE_PATTERN);
	}

	/**
	 * yyyy-MM-dd 转成 Date, 无法解析时返回 null
	 */
	public static Date string2date(String date) {
		try {
			// Text after the date, such as a time, is ignored; a null string also lands in the
			// catch and gives null.
			return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期: date1 在后返回 1, 在前返回 -1, 相同返回 0
	 */
	public static int compare_date(String date1, String date2) {
		Date d1 = string2date(date1);
		Date d2 = string2date(date2);
		// If either side cannot be parsed the two count as equal.
		if (d1 == null || d2 == null) {
			return 0;
		}
		if (d1.getTime() > d2.getTime()) {
			return 1;
		} else if (d1.getTime() < d2.getTime()) {
			return -1;
		}
		return 0;
	}

	/**
	 * yyyy-MM-dd 转成星期, 如 "周一"
	 */
	public static String data2week(String date) {
		Date d = string2date(date);
		if (d == null) {
			return "";
		}
		String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
		// from 周日.
		return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 开始与结束日期之间 (含两端) 的每一天
	 */
	public static List<Date> dateSplit(Date start, Date end) {
		List<Date> list = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		// Each entry keeps start's time of day, so the last day is included only if that time is
		// not after end: start at 10:00 with end at 00:00 of a later day leaves that day out, and
		// an end before start gives an empty list.
		while (!calendar.getTime().after(end)) {
			list.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * 日期格式转换, 无法解析时返回原字符串
	 */
	public static String getDateFormat(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
			return date2String(d, toPattern);
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 去掉年份: "yyyy-MM-dd..." 转成 "MM-dd..." (日期之后的内容原样保留); 无法解析时返回原字符串
	 */
	public static String updateDate(String date) {
		if (date == null) {
			return null;
		}
		ParsePosition position = new ParsePosition(0);
		// ParsePosition records where the date stopped, so the rest is kept: text in yyyy-MM-dd
		// HH:mm form becomes MM-dd HH:mm.
		Date d = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date, position);
		if (d == null) {
			return date;
		}
		return date2String(d, "MM-dd") + date.substring(position.getIndex());
	}

	/**
	 * 选择日期: 以 date (yyyy-MM-dd) 为初值弹出日期对话框, 选定后以 yyyy-MM-dd 写入 textView
	 */
	public static void GetTime(Activity activity, String date, final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		// Null or unparseable text leaves the picker on today.
		Date d = string2date(date);
		if (d != null) {
			calendar.setTime(d);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so it passes straight in; the
				// current time of day is kept, but the pattern drops it.
				c.set(year, monthOfYear, dayOfMonth);
				textView.setText(date2String(c.getTime(), DATE_PATTERN));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
