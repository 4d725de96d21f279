/*
 * Wraps a list as a wheel adapter and colors each row by comparing its text with the selected
 * string: a matching row gets the highlight color and every other row is grey.
 */
package com.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

/**
 * 列表数据的滚轮适配器: 与 selected 相同的项以主题色显示
 */
public class CuctomArrayWheelAdapter<T> extends ArrayWheelAdapter<T> {

	private String selected;

	@SuppressWarnings("unchecked")
	public CuctomArrayWheelAdapter(Context context, List<T> items, String selected) {
		super(context, (T[]) items.toArray());
		this.selected = selected;
	}

	@Override
	protected void configureTextView(TextView view, int index) {
		// With selected null no row matches, so every row is grey; the comparison uses the text
		// from getItemText, not the item object itself.
		if (selected != null && selected.equals(getItemText(index).toString())) {
			view.setTextColor(Color.parseColor("#3fbeaf"));
		} else {
			view.setTextColor(Color.parseColor("#999999"));
		}
	}
}
