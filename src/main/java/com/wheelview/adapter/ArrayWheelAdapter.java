/*
 * Adapts a fixed array for WheelView: each index becomes a single-line, centered, 18sp TextView
 * showing the element's toString. Subclasses can override getItemText and configureTextView to
 * change text or style. Calling notifyDataChangedEvent makes registered wheels measure and redraw
 * again; WheelView registers its own observer. A null array counts as zero items.
 */
package com.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组数据的滚轮适配器: 每项显示为一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	protected Context context;
	private T[] items;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 某项显示的文字
	 */
	protected CharSequence getItemText(int index) {
		T item = items[index];
		// A null element shows as an empty string.
		return item == null ? "" : item.toString();
	}

	/**
	 * 某项文字的样式
	 */
	protected void configureTextView(TextView view, int index) {
		view.setTextColor(Color.parseColor("#333333"));
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, which WheelView skips.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Reuses convertView when it is a TextView; WheelView always passes null, so each call
		// there creates a new view.
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		view.setText(getItemText(index));
		configureTextView(view, index);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		view.setText("");
		return view;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 数据或样式改变, 通知滚轮刷新
	 */
	protected void notifyDataChangedEvent() {
		// Calls onChanged on each registered observer in registration order.
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	private TextView createTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setMaxLines(1);
		// 8dp padding on every side adds to the measured height that WheelView caches as item
		// height, e.g. 16px above and below at density 2.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
