/*
 * Loads the coach's students, grouped by class for the fragment's subject tag, into a
 * swipe-to-refresh list. It switches to an error panel when the request fails or returns no
 * students. The constructor sets up the swipe layout and adapter and sends the first request.
 * Tapping the error panel retries, and pulling to refresh reloads and calls stuNum on the fragment
 * tagged "2". mList is shared with the adapter, so notifyList edits it in place.
 */
package com.cyvoria.yeyq.controller;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.adapter.TotalStuAdapter;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.fragment.Class1Fragment;
import com.cyvoria.yeyq.fragment.StudentFragment;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Class1FragmentController implements SwipeRefreshLayout.OnRefreshListener {

    private Class1Fragment              mFragment;
    private MainActivity                mActivity;
    /**
     * While true, the next result replaces mList instead of being appended; the non-null path of
     * notifyList never clears it.
     */
    private boolean                     isRefresh   = true;
    private int                         mPage       = 1;
    private TotalStuAdapter             mAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private List<StuClassBean>          mList       = new ArrayList<StuClassBean>();
    LoadAnimationUtils mAnimation;
    public int proNum=0;

    public Class1FragmentController(Class1Fragment fragment) {
        mFragment = fragment;
        mActivity = (MainActivity) mFragment.getActivity();
        mAnimation=new LoadAnimationUtils(mActivity);
        initView();
    }

    public void initView() {
        CommonUtil.initSwipeLayout(mFragment.getmSwRefresh(), this, 100);
        mAdapter = new TotalStuAdapter(mList, mActivity);
        mFragment.getmListView().setAdapter(mAdapter);
        initData();

        // The error panel doubles as a retry button: it hides itself, shows the list and requests
        // again.
        mFragment.getmLinError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.getmListView().setVisibility(View.VISIBLE);
                mFragment.getmLinError().setVisibility(View.GONE);
                initData();
            }
        });

    }

    /**
     * 班级
     */
    public void initData() {
        String url = "http://appservice.coach.example:8080/app//mobile/coach/coach_student_grid";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        // The subject is the fragment's tag, so each fragment instance lists students for one
        // subject.
        map.put("subject",CommonUtil.encode(mFragment.getmTag()));
        mAnimation.showProcessAnimation();
        XUtil.Post(url, map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mAnimation.closeProcessAnimation();
                // The list is shown again first, so a success after an earlier failure restores it
                // before parsing.
                mFragment.getmListView().setVisibility(View.VISIBLE);
                mFragment.getmLinError().setVisibility(View.GONE);
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(Class1FragmentController.class, json);
                try {
                    JSONObject object = JSON.parseObject(json, JSONObject.class);
                    int code = object.getInteger("resultCode");
                    String resultInfo = object.getString("resultInfo");
                    // A non-zero resultCode leaves the current list and visibility unchanged and
                    // shows no message.
                    if (code == 0) {
                        List<StuClassBean> list = JSONArray.parseArray(
                                object.getString("data"), StuClassBean.class);
                        // An empty data array shows the error panel with "暂无学员" in place of an
                        // empty list.
                        if (list.size() == 0) {
                            mFragment.getmListView().setVisibility(View.GONE);
                            mFragment.getmLinError().setVisibility(View.VISIBLE);
                            mFragment.getmTvError().setText("暂无学员");
                        }else {
                            mFragment.getmListView().setVisibility(View.VISIBLE);
                            mFragment.getmLinError().setVisibility(View.GONE);
                            notifyList(list);
                        }
                        LogUtil.LogE(Class1FragmentController.class,
                                object.getString("data"));
                    }
                } catch (Exception e) {
                    // A parse failure is handled like a network failure: toast plus error panel.
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    mFragment.getmListView().setVisibility(View.GONE);
                    mFragment.getmLinError().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                mAnimation.closeProcessAnimation();
                mFragment.getmListView().setVisibility(View.GONE);
                mFragment.getmLinError().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When isRefresh is true the list is cleared before appending, so each load replaces the shown
     * rows; the adapter is then told to redraw.
     */
    public void notifyList(List<StuClassBean> list) {
        if(list!=null) {
            if (isRefresh) {
                mList.clear();
            }
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }else {
            if (isRefresh) {
                mList.clear();
                isRefresh = false;
            }
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        initData();
        // The fragment tagged "2" must exist and be a StudentFragment, otherwise the cast or the
        // stuNum call throws.
        StudentFragment studentFragment=(StudentFragment)mActivity.getSupportFragmentManager().findFragmentByTag("2");
        studentFragment.stuNum(false);
        // The swipe spinner stops at once; the request's own progress animation shows the load.
        mFragment.getmSwRefresh().setRefreshing(false);
    }


}
