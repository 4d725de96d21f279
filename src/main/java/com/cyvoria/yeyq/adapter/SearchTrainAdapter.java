package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

import java.util.List;

/**
 * 选择练车学员Adapter：按班级分组，每组的学员由TrainSearchStuAdapter显示（勾选回调SearchRTrainActivity）
 */
public class SearchTrainAdapter extends BaseAdapter {
    private List<StuClassBean> mList;
    private Context mContext;

    public SearchTrainAdapter(List<StuClassBean> mList, Context mContext) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_total_stu, null);
            mHolder.mTvClass = (TextView) convertView.findViewById(R.id.tv_class_name);
            mHolder.mListView = (ListViewForScrollView) convertView.findViewById(R.id.listview);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 班级名称
        mHolder.mTvClass.setText(mList.get(position).course_name);
        // 该班级的学员
        mHolder.mListView.setAdapter(new TrainSearchStuAdapter(mList.get(position).user_infos, mContext));
        return convertView;
    }

    class ViewHolder {
        TextView mTvClass;
        ListViewForScrollView mListView;
    }
}
