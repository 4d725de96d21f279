/*
 * Lists Course entries by label, recycling rows through a ViewHolder kept in each row's tag. The
 * last row swaps its top divider for a bottom one, so the list ends with a closing line. The icon
 * view is hidden on every row.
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
import com.cyvoria.yeyq.bean.Course;

import java.util.List;

/**
 * 添加学员时选择课程的Adapter
 */
public class AddStuClassAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; size and entries are read on every call, so changes to it show only after
     * the list view is told the data changed.
     */
    private List<Course> mList;

    public AddStuClassAdapter(Context context, List<Course> list) {
        this.mContext = context;
        this.mList = list;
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
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with no parent, so the list supplies the row's layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_item, null);
            mHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_class_name);
            mHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.iamge_icon);
            mHolder.mTopLine = convertView.findViewById(R.id.vv);
            mHolder.mBottomLine = convertView.findViewById(R.id.bootm_bg);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both dividers, so a recycled row that was once last gets the right
        // lines back. With three courses, only position 2 shows the bottom line.
        if (position == mList.size() - 1) {
            mHolder.mTopLine.setVisibility(View.GONE);
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTopLine.setVisibility(View.VISIBLE);
            mHolder.mBottomLine.setVisibility(View.GONE);
        }

        // 课程名称
        mHolder.mTvTag.setText(mList.get(position).label);
        // Hidden on every bind, so the icon never shows on a recycled row.
        mHolder.mIvIcon.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView mTvTag;
        ImageView mIvIcon;
        View mTopLine;
        View mBottomLine;
    }
}
