/*
 * Binds StudentS entries to avatar cells in a grid. Universal Image Loader loads head_pic into the
 * image view using CommonUtil.roundImage() display options, and user_name goes into the text view.
 * Cells are recycled through a ViewHolder kept in each cell's tag.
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
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 学员头像Adapter（练车时段、考试）
 */
public class GridTainAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount and getView read it on every call, so changes show after the
     * grid is told the data changed.
     */
    private List<StudentS> mList;
    private Context mContext;

    public GridTainAdapter(List<StudentS> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
            // Inflated with no parent, so the grid supplies the cell's layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_student, null);
            mHolder.mIvHead = (ImageView) convertView.findViewById(R.id.head);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mHolder);
        } else {
            // A recycled cell reuses its cached views, and both the image and the name are set
            // again below for the new position.
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 头像
        ImageLoader.getInstance().displayImage(mList.get(position).head_pic, mHolder.mIvHead, CommonUtil.roundImage());
        // 姓名
        mHolder.mTvName.setText(mList.get(position).user_name);
        return convertView;
    }

    class ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
    }
}
