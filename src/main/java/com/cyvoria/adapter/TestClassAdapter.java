/*
 * Lists classes for StudentInfoActivity using the same row layout as the read-only class list, but
 * with the delete icon active. A tap removes that class from the shared list and passes the
 * shortened list, with the flag 1, to the activity's getmView().notif, then redraws this list.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.cyvoria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.act.StudentInfoActivity;
import com.cyvoria.bean.ClassBean;
import com.cyvoria.yeyq.R;

import java.util.List;

public class TestClassAdapter extends BaseAdapter {

	/**
	 * Public and changed in place by the delete handler, so anyone holding the same list reference
	 * sees removals.
	 */
	public List<ClassBean> mList;
	public StudentInfoActivity mContext;

	public TestClassAdapter(List<ClassBean> mList, StudentInfoActivity mContext) {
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
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_activity_futuerclass_lvitem, null);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_activity_futuercl_lvitem_date);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_activity_futuercl_lvitem_type);
			holder.del = (ImageView) convertView
					.findViewById(R.id.iv_activity_futuercl_lvitem_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.date.setText(mList.get(position).classTime);
		holder.type.setText(mList.get(position).classname);

		// Rebound on every call so a recycled row deletes the class it currently shows.
		holder.del.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Removes by object, so the first entry equal to the item at this position is
				// taken out.
				mList.remove(mList.get(position));
				// The activity is notified before this adapter redraws, and both work on the same
				// list reference.
				mContext.getmView().notif(mList,1);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView type;
		ImageView del;
	}

}
