/*
 * Shows one page of a coach's training arrangements in a list that can be pulled down to refresh.
 * onCreateView inflates and wires the view once, reads the page from the "key" argument and calls
 * initData, which posts the coach id and page and, on success, replaces mList and installs a new
 * YuYueAdapter. updateData sends the same request but only copies infos onto rows already in mList
 * that have an equal date, so it relies on an earlier successful initData. A network or parsing
 * failure hides the list behind an error layout, and tapping that layout retries initData.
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
 * Implements OnRefreshListener so the fragment itself can be handed to CommonUtil.initSwipeLayout
 * as the pull-down callback.
 */
public class ExamList4Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View parentView;
    private MainActivity mActivity;
    private SwipeRefreshLayout mRefresh;
    ListView mListView;
    LinearLayout mLinError;
    /**
     * Stays null until the first initData succeeds; initData replaces it wholesale, while
     * updateData edits its rows in place.
     */
    private List<Train> mList;
    YuYueAdapter adapter;
    /**
     * Page key from the arguments, sent as the "page" parameter; set in onCreateView and set again
     * in refreshView.
     */
    String mPage;
    public int pronum = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so wiring and the first initData run only once per fragment
        // instance, not each time the view is recreated.
        if (parentView == null) {
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_carlist, container, false);
            mRefresh = (SwipeRefreshLayout) parentView.findViewById(R.id.refrest_layout);
            CommonUtil.initSwipeLayout(mRefresh, this, 100);
            mListView = (ListView) parentView.findViewById(R.id.list_list);
            mLinError = (LinearLayout) parentView.findViewById(R.id.error_layout);
            // The fragment must be created with an arguments bundle; without one, getArguments
            // returns null and this line throws.
            mPage = getArguments().getString("key");
            initData(mPage);
            // Tapping the error layout shows the list again and repeats the full load for the same
            // page.
            mLinError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initData(mPage);
                }
            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean enable = false;
                    // With no rows, enable stays false and pull-to-refresh is off. With row 0
                    // first and its top at 0 it turns on; scrolled down by 5 px (top -5), it turns
                    // off, so the gesture only fires at the very top.
                    if (mListView != null && mListView.getChildCount() > 0) {
                        // check if the first item of the list is visible
                        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                        // check if the top of the first item is visible
                        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                        // enabling or disabling the refresh layout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    mRefresh.setEnabled(enable);
                }
            });
        }

        // The cached view may still belong to the previous container, and the framework throws if
        // a view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null) {
            parent.removeView(parentView);
        }
        return parentView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-reads the page key, then merges into the current rows rather than rebuilding the list.
     */
    public void refreshView() {
        mPage = getArguments().getString("key");
        updateData(mPage);
    }

    public void updateData(final String page) {
        Map<String, Object> map = new HashMap<>();
        // Requires the hosting MainActivity to have mCoachInfo set; both values pass through
        // CommonUtil.encode before posting.
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        // Each request gets its own loading animation, closed in both onSuccess and onError.
        final LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                utils.closeProcessAnimation();
                // The raw response goes through CommonUtil.fromtoJson, then is read as an object
                // whose "data" holds an "elements" array of Train.
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(ExamListFragment.class, json);
                // Any exception thrown while parsing or merging lands in the catch, which swaps
                // the list for the error layout.
                try {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    JSONObject obj = JSON.parseObject(json, JSONObject.class);
                    JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                    List<Train> list = JSONArray.parseArray(data.getString("elements"), Train.class);
                    // An empty result changes nothing and triggers no redraw.
                    if (list.size() != 0) {
                        // Each incoming row is compared with every current row by date. If mList
                        // has dates A, B, C and the reply has B and D, only B's infos are
                        // replaced; D is dropped and A and C keep their data.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (list.get(i).date.equals(mList.get(j).date)) {
                                    if (list.get(i).infos != mList.get(j).infos) {
                                        mList.get(j).infos = list.get(i).infos;
                                    }
                                }
                            }
                        }
                        // Redraws through the existing adapter, which holds the same mList that
                        // was edited in place.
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
     * Full load, used by onCreateView, the error tap, setData and onRefresh; each success builds a
     * new adapter over a new list.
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
                LogUtil.LogE(ExamList4Fragment.class, json);
                try {
                    mLinError.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    JSONObject obj = JSON.parseObject(json, JSONObject.class);
                    JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                    // Replaces the list reference; the adapter built next is the only one that
                    // sees the new list.
                    mList = JSONArray.parseArray(data.getString("elements"), Train.class);
                    LogUtil.LogE(ExamList4Fragment.class, page + "---ss---" + mList.size());
                    adapter = new YuYueAdapter(mList, mActivity);
                    mListView.setAdapter(adapter);
                    LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));
                } catch (Exception e) {
                    LogUtil.LogE(ExamList4Fragment.class, page + "---ss---" + e.toString());
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    mLinError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            // Transport failure: the animation is closed and the error layout is shown in place of
            // the list.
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
        // The swipe spinner is cleared as soon as the request starts; progress is then shown by
        // the loading animation in initData.
        initData(mPage);
        mRefresh.setRefreshing(false);
    }

    /**
     * Exposes the swipe layout so callers outside the fragment can reach the refresh control.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return mRefresh;
    }
}
