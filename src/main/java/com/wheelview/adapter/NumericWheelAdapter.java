/*
 * Turns an inclusive integer range into the string items of an array wheel adapter, each
 * optionally run through a format string. An optional unit label is appended only when a row's
 * text is read, so changing the label needs no rebuild of the items.
 */
package com.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * 数字范围的滚轮适配器, 可设置格式 (如 "%02d") 与单位文字 (如 "年")
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, buildItems(minValue, maxValue, format));
	}

	private static String[] buildItems(int minValue, int maxValue, String format) {
		// The range is inclusive: min 1 and max 12 give 12 items, and a max below the min gives an
		// empty array instead of a negative size.
		int count = Math.max(0, maxValue - minValue + 1);
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			int value = minValue + i;
			// With format "%02d" the value 5 becomes "05"; with no format it stays "5".
			items[i] = format != null ? String.format(Locale.CHINA, format, value) : Integer.toString(value);
		}
		return items;
	}

	/**
	 * 设置单位文字, 显示在数字之后
	 */
	public void setLabel(String label) {
		this.label = label;
		// Notifying makes the wheel read the item texts again, so the new label shows.
		notifyDataChangedEvent();
	}

	@Override
	protected CharSequence getItemText(int index) {
		CharSequence text = super.getItemText(index);
		return label == null ? text : text + label;
	}
}
