/*
 * Lists students grouped by class: each row shows a class name and an embedded
 * ListViewForScrollView whose adapter is rebuilt on every getView through bindStudents. The base
 * bindStudents shows students in mode 0 and opens StudentDetailActivity with the tapped student's
 * id. Subclasses override only bindStudents to change the inner adapter and its behaviour, sharing
 * mList and mContext as protected state.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.StudentDetailActivity;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

import java.util.List;

/**
 * 学员列表Adapter：按班级分组，每组的学员由DetailStuAdapter显示
 */
public class TotalStuAdapter extends BaseAdapter {
    /**
     * One entry per class; getCount, getItem and the inner student lists all read it by the same
     * position.
     */
    protected List<StuClassBean> mList;
    protected Context mContext;

    public TotalStuAdapter(List<StuClassBean> mList, Context mContext) {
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
        // The position doubles as the id, so ids do not stay attached to a class when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with no parent, so the root layout parameters written in item_total_stu are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_total_stu, null);
            mHolder.mTvClass = (TextView) convertView.findViewById(R.id.tv_class_name);
            mHolder.mListView = (ListViewForScrollView) convertView.findViewById(R.id.listview);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 班级名称
        mHolder.mTvClass.setText(mList.get(position).course_name);
        // Runs for new and recycled rows alike, so a reused row gets a fresh inner adapter for its
        // new class instead of keeping the previous class's students.
        bindStudents(mHolder.mListView, position);
        return convertView;
    }

    /**
     * 该班级的学员，0:查看学员，点击进入学员详情
     */
    protected void bindStudents(ListViewForScrollView listView, final int position) {
        listView.setAdapter(new DetailStuAdapter(mList.get(position).user_infos, mContext, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int studentPosition, long id) {
                // 学员详情
                Bundle bundle = new Bundle();
                // The final outer position picks the class and studentPosition the row inside it;
                // tapping the third student of the class at position 2 reads
                // mList.get(2).user_infos.get(2).id.
                bundle.putString("userid", mList.get(position).user_infos.get(studentPosition).id);
                CommonUtil.openActicity(mContext, StudentDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Kept in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mTvClass;
        ListViewForScrollView mListView;
    }
}
