/*
 * Keeps TotalStuAdapter's class grouping but shows each class's students through DetailStuAdapter
 * in mode 1 instead of 0, and sets no item click listener, so taps do not open the student detail
 * screen.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;

import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

import java.util.List;

/**
 * 练车学员Adapter：按班级分组，每组的学员由DetailStuAdapter显示（选择模式，勾选回调AddTrainActivity）
 */
public class TrainAdapter extends TotalStuAdapter {

    public TrainAdapter(List<StuClassBean> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    protected void bindStudents(ListViewForScrollView listView, int position) {
        // 该班级的学员，1:添加学员
        listView.setAdapter(new DetailStuAdapter(mList.get(position).user_infos, mContext, 1));
    }
}
