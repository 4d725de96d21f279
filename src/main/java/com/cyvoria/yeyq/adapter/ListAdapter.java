/*
 * Shows a list of KsAddress labels with a divider under each row, and an icon on each row whose
 * state is nonzero. The list is read live by reference, so changes the caller makes to state show
 * up after the view is notified.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.KsAddress;

import java.util.List;

/**
 * 选择列表Adapter
 */
public class ListAdapter extends BaseAdapter {

    private List<KsAddress> mList;
    private Context mContext;

    /**
     * The list is stored by reference, so getView reads each element's current label and state.
     */
    public ListAdapter(List<KsAddress> list, Context context) {
        this.mList = list;
        this.mContext = context;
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
        ViewHolder mHolder;
        // Views are looked up only when a row is first inflated. Recycled rows fetch the cached
        // holder from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_item, null);
            mHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_class_name);
            mHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.iamge_icon);
            mHolder.mTopLine = convertView.findViewById(R.id.vv);
            mHolder.mBottomLine = convertView.findViewById(R.id.bootm_bg);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Only the last row swaps its top divider for the bottom one.
        if (position == mList.size() - 1) {
            mHolder.mTopLine.setVisibility(View.GONE);
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTopLine.setVisibility(View.VISIBLE);
            mHolder.mBottomLine.setVisibility(View.GONE);
        }

        mHolder.mTvTag.setText(mList.get(position).label);
        // A state of 0 hides the icon, and any other value shows it. Both cases are set so that
        // recycled rows are updated correctly.
        if (mList.get(position).state == 0) {
            mHolder.mIvIcon.setVisibility(View.GONE);
        } else {
            mHolder.mIvIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvTag;
        ImageView mIvIcon;
        View mTopLine;
        View mBottomLine;
    }
}
