/*
 * Exam arrangement screen with a header add button, a month label with left and right arrows, a
 * KCalendar, a list and a swipe-refresh layout. The view is built once and an
 * ExamFragmentController is created over it, reaching the widgets through the getters. setOnClick
 * lets one listener serve the add button and both arrows. The list reloads by cleanList then
 * setDate with the calendar's month and year, either on pull-to-refresh or on resume when the
 * static AddExamController.EXAMLIST flag is set.
 */
package com.cyvoria.yeyq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.controller.AddExamController;
import com.cyvoria.yeyq.controller.ExamFragmentController;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.widget.KCalendar;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

/**
 *  @Description:教练安排考试类
 */
public class ExamFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    //*****************************视图*************************
    /**
     * 根View
     */
    private View parentView;

    /**
     * 标题
     */
    protected TextView mTvTitle;

    /**
     * 标题布局->右边的文字布局
     */
    protected TextView mTvRightTitle;

    /**
     * 标题布局->右边的按钮布局
     */
    protected ImageView mBtnNext;

    /**
     * 标题布局->左边图片布局
     */
    protected RelativeLayout mLayoutBack;

    /**
     * 显示日期的文字
     */
    private TextView mTvDate;

    /**
     * 左箭头和右箭头
     */
    private ImageView mIvLift,mIvRight;

    /**
     * 列表视图
     */
    private ListViewForScrollView mListView;

    /**
     * 自定义日历控件
     */
    private KCalendar mCalendar;
    private SwipeRefreshLayout mRefresh;

    //*****************************控制层*************************
    /**
     * 控制层
     */
    ExamFragmentController mController;

    //*****************************变量*************************

    private  MainActivity mActivity;

    //******************************方法***************************

    public void setOnClick(View.OnClickListener onClickListener){
        // The three views are bound in onCreateView, so this must only be called after it has run.
        mBtnNext.setOnClickListener(onClickListener);
        mIvLift.setOnClickListener(onClickListener);
        mIvRight.setOnClickListener(onClickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and controller are reused on later calls rather than rebuilt, so
        // widgets keep their state across view recreation.
        if (parentView == null) {
            mActivity=(MainActivity)getActivity();
            parentView=inflater.inflate(R.layout.fragment_exam, container, false);
            mTvTitle=(TextView)parentView.findViewById(R.id.title_text);
            mTvTitle.setText("考试安排");
            mTvRightTitle =(TextView)parentView.findViewById(R.id.title_right_text);
            mBtnNext=(ImageView)parentView.findViewById(R.id.image_title_right_car);
            mBtnNext.setVisibility(View.VISIBLE);
            mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.add_exam_image));
            mLayoutBack=(RelativeLayout)parentView.findViewById(R.id.title_image_left_back);
            mLayoutBack.setVisibility(View.GONE);
            mTvDate=(TextView)parentView.findViewById(R.id.title_calendar_month);
            mIvLift=(ImageView)parentView.findViewById(R.id.iv_lift);
            mIvRight=(ImageView)parentView.findViewById(R.id.iv_right);
            mListView=(ListViewForScrollView) parentView.findViewById(R.id.class_list);
            mCalendar=(KCalendar)parentView.findViewById(R.id.popupwindow_calendar);
            mRefresh = (SwipeRefreshLayout) parentView.findViewById(R.id.swrefresh);
            // This fragment is passed as the OnRefreshListener, so pulling the list calls
            // onRefresh below.
            CommonUtil.initSwipeLayout(mRefresh, this, 200);
            mController=new ExamFragmentController(this);
        }
        // Detach the reused view from an earlier container before returning it, since a view that
        // already has a parent cannot be added again.
        ViewGroup viewGroup = (ViewGroup) parentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(parentView);
        }
        return parentView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The flag is static, so it is shared by all instances; clearing it after the reload makes
        // each setting of the flag cause one reload.
        if(AddExamController.EXAMLIST){
            mController.cleanList();
            // cleanList runs before setDate, which is passed the calendar's current month first
            // and its year second.
            mController.setDate(getmCalendar().getCalendarMonth(),getmCalendar().getCalendarYear());
            AddExamController.EXAMLIST=false;
        }
    }
    public MainActivity getmActivity() {
        return mActivity;
    }

    public View getParentView() {
        return parentView;
    }

    public TextView getmTvTitle() {
        return mTvTitle;
    }

    public ImageView getmBtnNext() {
        return mBtnNext;
    }

    public TextView getmTvRightTitle() {
        return mTvRightTitle;
    }

    public RelativeLayout getmLayoutBack() {
        return mLayoutBack;
    }

    public TextView getmTvDate() {
        return mTvDate;
    }

    public ImageView getmIvLift() {
        return mIvLift;
    }

    public ImageView getmIvRight() {
        return mIvRight;
    }

    public ListViewForScrollView getmListView() {
        return mListView;
    }

    public KCalendar getmCalendar() {
        return mCalendar;
    }

    @Override
    public void onRefresh() {
        // The spinner is dismissed at once, before any data arrives; then the same reload as
        // onResume runs without reading or changing EXAMLIST.
        mRefresh.setRefreshing(false);
        mController.cleanList();
        mController.setDate(getmCalendar().getCalendarMonth(),getmCalendar().getCalendarYear());
    }
}
