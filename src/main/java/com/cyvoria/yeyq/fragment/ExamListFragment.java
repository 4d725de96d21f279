/*
 * Lists a coach's training arrangements for the page named by the "key" argument, with
 * pull-to-refresh and an error layout that retries on tap. The view is built once and cached, and
 * the first load runs inside that one-time setup. initData fetches and rebuilds the whole list
 * with a new adapter. updateData, reached through refreshView, fetches the same data and writes
 * new infos into rows that match by date. Both requests post the coach id from MainActivity
 * together with the page. Both show a loading animation until their callback runs, and both switch
 * to the error layout on failure.
 */
package com.cyvoria.yeyq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.adapter.YuYueAdapter;
import com.cyvoria.yeyq.bean.Train;
import com.cyvoria.yeyq.controller.Class1FragmentController;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh listener, so a swipe on mRefresh calls onRefresh below.
 */
public class ExamListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View parentView;
    private MainActivity mActivity;
    private SwipeRefreshLayout mRefresh;
    ListView mListView;
    LinearLayout mLinError;
    /**
     * Null before the first successful initData; updateData reads it, so a merge attempted before
     * then ends in the catch branch.
     */
    private List<Train> mList;
    YuYueAdapter adapter;
    /**
     * Holds the arguments' "key"; every request sends it as the page.
     */
    String mPage;
    public int pronum = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires views. Later calls return the same view, so the
        // list keeps its adapter and no new load starts.
        if (parentView == null) {
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_carlist, container, false);
            mRefresh = (SwipeRefreshLayout) parentView.findViewById(R.id.refrest_layout);
            CommonUtil.initSwipeLayout(mRefresh, this, 100);
            mListView = (ListView) parentView.findViewById(R.id.list_list);
            mLinError = (LinearLayout) parentView.findViewById(R.id.error_layout);
            // Needs arguments containing "key"; if no bundle was set, getArguments returns null
            // and this throws.
            mPage = getArguments().getString("key");
            initData(mPage);
            // Retry path: hides the error layout and reloads from scratch.
            mLinError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initData(mPage);
                }
            });

            // Pull-to-refresh is allowed only when the list sits exactly at its top, so a downward
            // drag in mid-list scrolls the rows instead of refreshing.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean enable = false;
                    // Row 0 visible with its top at 0 enables the refresh. Row 0 visible but
                    // offset to -12 px disables it. An empty list keeps it disabled.
                    if (mListView != null && mListView.getChildCount() > 0) {
                        // check if the first item of the list is visible
                        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                        // check if the top of the first item is visible
                        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                        // enabling or disabling the refresh layout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    // Logs the computed state on every scroll callback at debug level.
                    LogUtil.LogD(ExamListFragment.class, "dingzuoqiang-->" + enable);
                    mRefresh.setEnabled(enable);
                }
            });
        }

        // Detaches the cached view from any earlier parent; returning a view that still has a
        // parent makes the framework throw when it adds the view.
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null) {
            parent.removeView(parentView);
        }
        return parentView;
    }

    public void updateData(final String page) {
        Map<String, Object> map = new HashMap<>();
        // mActivity comes from the one-time setup; the coach id and page are encoded before
        // posting.
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        // A fresh animation per call; both callbacks close it.
        final LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                utils.closeProcessAnimation();
                // The response is converted by CommonUtil.fromtoJson, then read as data ->
                // elements -> list of Train.
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(ExamListFragment.class, json);
                try {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    JSONObject obj = JSON.parseObject(json, JSONObject.class);
                    JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                    List<Train> list = JSONArray.parseArray(data.getString("elements"), Train.class);
                    // If the reply has no rows, the current list is left untouched and not
                    // redrawn.
                    if (list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Incoming entries replace infos only on rows with an equal date. New
                            // dates are not added, and rows without a match are left as they were.
                            // mList and adapter must exist from a prior initData; otherwise
                            // the catch shows the error layout.
                            for (int j = 0; j < mList.size(); j++) {
                                if (list.get(i).date.equals(mList.get(j).date)) {
                                    if (list.get(i).infos != mList.get(j).infos) {
                                        mList.get(j).infos = list.get(i).infos;
                                    }
                                }
                            }
                        }
                        // The adapter still wraps the same mList, so notifying it shows the merged
                        // infos.
                        adapter.notifyDataSetChanged();
                    }
                    LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));
                } catch (Exception e) {
                    LogUtil.LogE(ExamListFragment.class, page + "---ss---" + e.toString());
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    mLinError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            // Failure path: the toast, the closed animation and the error layout replace the list
            // until the user taps to retry.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                utils.closeProcessAnimation();
                mLinError.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unlike setData or onRefresh, this keeps existing rows and only updates their infos.
     */
    public void refreshView() {
        mPage = getArguments().getString("key");
        updateData(mPage);
    }

    /**
     * This replaces mList with the server result and sets a new adapter for it.
     */
    public void initData(final String page) {
        Map<String, Object> map = new HashMap<>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        final LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                utils.closeProcessAnimation();
                String json = CommonUtil.fromtoJson(result);
                // The parse below expects an object whose "data" holds an "elements" array; a
                // missing level throws into the catch.
                LogUtil.LogE(ExamListFragment.class, json);
                try {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    JSONObject obj = JSON.parseObject(json, JSONObject.class);
                    JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                    mList = JSONArray.parseArray(data.getString("elements"), Train.class);
                    LogUtil.LogE(ExamListFragment.class, page + "---ss---" + mList.size());
                    // A new adapter each load, so scroll position and any adapter state from the
                    // last list are not kept.
                    adapter = new YuYueAdapter(mList, mActivity);
                    mListView.setAdapter(adapter);
                    LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));
                } catch (Exception e) {
                    LogUtil.LogE(ExamListFragment.class, page + "---ss---" + e.toString());
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    mLinError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                utils.closeProcessAnimation();
                mLinError.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 重置数据
     */
    public void setData() {
        initData(mPage);
    }

    @Override
    public void onRefresh() {
        // Starts a full reload and clears the swipe spinner at once, without waiting for the
        // reply; the loading animation covers the wait.
        initData(mPage);
        mRefresh.setRefreshing(false);
    }

    /**
     * Lets other code reach the swipe layout, for example to change whether refreshing is allowed.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return mRefresh;
    }
}
