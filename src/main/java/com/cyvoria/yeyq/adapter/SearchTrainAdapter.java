/*
 * Keeps TotalStuAdapter's class grouping but fills each class's inner list with a
 * TrainSearchStuAdapter over that class's students, and sets none of the parent's click-to-detail
 * listener.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;

import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

import java.util.List;

/**
 * 选择练车学员Adapter：按班级分组，每组的学员由TrainSearchStuAdapter显示（勾选回调SearchRTrainActivity）
 */
public class SearchTrainAdapter extends TotalStuAdapter {

    public SearchTrainAdapter(List<StuClassBean> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    protected void bindStudents(ListViewForScrollView listView, int position) {
        // 该班级的学员
        listView.setAdapter(new TrainSearchStuAdapter(mList.get(position).user_infos, mContext));
    }
}
