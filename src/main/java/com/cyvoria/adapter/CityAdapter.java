/*
 * Feeds a list view with City entries, showing each one's regionName in the platform's single-line
 * list item. Rows are recycled: a new row is inflated only when no convertView is offered, and its
 * TextView is cached in a ViewHolder stored as the row's tag.
 */
package com.cyvoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so the caller's list is what getCount and getView read on every call.
	 */
	public List<City> mList;
	public Context mContext;

	public CityAdapter(List<City> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change whenever entries are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(mList.get(position).regionName);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
