/*
 * Shows contacts with a name, a phone number and a state icon, and lets a tap on either the row or
 * the icon flip that contact's state between 0 and 1. A flip is accepted only when the phone
 * number, with dashes and spaces removed, passes CommonUtil.isMobileNO; otherwise a toast is
 * shown. After a flip, the list is handed back to the activity's SourceDateList and the view is
 * redrawn. Section lookup compares the first character of each contact's sort letters with a
 * character code, so a caller can jump to the first contact under a letter.
 */
package com.cyvoria.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvoria.act.MailListActivity;
import com.cyvoria.bean.SortModel;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private MailListActivity mContext;
	
	public SortAdapter(MailListActivity mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list){
		// Stores the caller's list reference without copying, then redraws.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_mailist_lvitem, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_mailit_isgone);
			holder.tvPhone = (TextView) view.findViewById(R.id.tv_mailist_phone);
			holder.tvName = (TextView) view.findViewById(R.id.title);
			holder.rel = (RelativeLayout) view.findViewById(R.id.rl_mailist_isgon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvName.setText(this.list.get(position).getName());
		holder.tvPhone.setText(list.get(position).getPhone());
		// Only states 1 and 0 set an icon; any other value leaves a recycled row's previous icon
		// in place.
		if (list.get(position).getState() == 1) {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gou));
		}else if(list.get(position).getState() == 0){
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle));
		}
		holder.rel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleState(position, holder.image);
			}
		});
		holder.image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleState(position, holder.image);
			}
		});
		return view;
	}
	
	public void toggleState(int position,ImageView view){
		// Dashes and spaces are stripped only for this check; the stored phone number is left
		// unchanged.
		if (CommonUtil.isMobileNO(list.get(position).getPhone().replace("-", "")
				.replace(" ", ""))) {
			if (list.get(position).getState() == 1) {
				view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gou));
				// Writes the state field directly, and a change from 1 to 0 also asks the activity
				// to filter with an empty string.
				list.get(position).state=0;
				mContext.filterData("");
			}else if(list.get(position).getState() == 0){
				view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle));
				list.get(position).state=1;
			}
			// Hands this list back to the activity so both share the updated states.
			mContext.SourceDateList = list;
			notifyDataSetChanged();
		}else{
			CommonUtil.showToast(mContext, "电话号码格式不正确");
		}
		
	}

	static final class ViewHolder {
		ImageView image;
		TextView tvPhone;
		TextView tvName;
		RelativeLayout rel;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character as an int without upper-casing it; for example, 'A' gives
		// 65.
		return list.get(position).getSortLetters().charAt(0);
	}
	
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims the string, keeps one character and upper-cases it; a blank or empty string makes
		// substring throw.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

}
