/*
 * Shows each Exam as one item_dateexam row whose text is the subject followed by the size of its
 * students list, with the second text view cleared. Rows are reused through a ViewHolder kept in
 * the view's tag. The last row swaps its top divider for a bottom one.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.Exam;

import java.util.List;

public class DateExamAdapter extends BaseAdapter {

	private List<Exam> mList;
	private Context mContext;

	public DateExamAdapter(List<Exam> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler mHolder;
		if (convertView == null) {
			mHolder = new ViewHoler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dateexam, null);
			mHolder.mTvClass = (TextView) convertView
					.findViewById(R.id.item_class);
			mHolder.mtvNum = (TextView) convertView
					.findViewById(R.id.item_num);
			mHolder.mTopLine = convertView.findViewById(R.id.vv);
			mHolder.mBottomLine = convertView.findViewById(R.id.bootm_bg);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHoler) convertView.getTag();
		}

		// The last row shows mBottomLine instead of mTopLine. Both are set on every bind because rows are
		// recycled.
		if (position == mList.size() - 1) {
			mHolder.mTopLine.setVisibility(View.GONE);
			mHolder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			mHolder.mTopLine.setVisibility(View.VISIBLE);
			mHolder.mBottomLine.setVisibility(View.GONE);
		}
		
		// For an exam with subject S and 12 students, the text reads "S   共12人". The students list
		// must be non-null for every exam.
		mHolder.mTvClass.setText(mList.get(position).subject+"   共"+mList.get(position).students.size()+"人");
		// Cleared on every bind, so a reused row never keeps text set elsewhere.
		mHolder.mtvNum.setText("");
		return convertView;
	}

	class ViewHoler {
		TextView mTvClass;
		TextView mtvNum;
		View mTopLine;
		View mBottomLine;
	}
	
}
