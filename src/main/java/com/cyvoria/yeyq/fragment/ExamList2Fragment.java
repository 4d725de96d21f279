/*
 * Shows a pull-to-refresh list of Train rows for the current coach and one page key, loaded by
 * POST from the coach_train_arrange endpoint. onCreateView builds the view once, reads the page
 * key from the arguments and calls initData, which replaces mList and binds a new adapter from the
 * parsed response. updateData sends the same request but only copies fresh infos into existing
 * rows that share a date, so it works on the state a prior initData left behind. Every request
 * path switches between the list and an error layout whose tap runs initData again, and the scroll
 * listener enables swipe refresh only when the list is at its very top.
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

public class ExamList2Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owning activity, cast in onCreateView; it supplies mCoachInfo.id for each request and the
     * context for toasts, the load animation and the adapter.
     */
    private MainActivity mActivity;
    /**
     * Root view kept across onCreateView calls, so the list, adapter and rows survive when the
     * fragment's view is recreated.
     */
    private View parentView;

    private SwipeRefreshLayout mRefresh;

    ListView mListView;
    LinearLayout mLinError;
    /**
     * Rows behind the adapter: initData replaces the whole list and updateData edits entries in
     * place. It is null until the first successful initData response.
     */
    private List<Train> mList;
    public int pronum = 0;
    /**
     * Built by initData around mList; updateData calls notifyDataSetChanged on it after editing
     * rows.
     */
    YuYueAdapter adapter;
    /**
     * Page key read from the arguments under "key" and sent as the page parameter of each request.
     */
    String mPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are inflated and the first load starts only on the first call; later calls fall
        // through and return the cached parentView.
        if (parentView == null) {
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_carlist, container, false);

            mRefresh = (SwipeRefreshLayout) parentView.findViewById(R.id.refrest_layout);
            // Registers this fragment as the refresh listener, so a pull gesture calls onRefresh.
            CommonUtil.initSwipeLayout(mRefresh, this, 100);
            mListView = (ListView) parentView.findViewById(R.id.list_list);
            mLinError = (LinearLayout) parentView.findViewById(R.id.error_layout);
            // Needs an arguments bundle; if none was set, getArguments() returns null and this
            // line throws.
            mPage = getArguments().getString("key");
            // The request is asynchronous, so the list stays empty until onSuccess binds the
            // adapter.
            initData(mPage);

            // Tapping the error layout swaps back to the list and repeats the full load with the
            // same page key.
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
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                // Enables pull-to-refresh only when item 0 is the first visible row and its top
                // edge sits at 0. Example: first visible position 0 with top at -20 px (partly
                // scrolled) gives false, so a downward drag scrolls the list instead of
                // refreshing.
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Stays false when the list has no child views, which keeps the layout
                    // disabled until rows are drawn.
                    boolean enable = false;
                    //判断listview是否向上滑动到顶端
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
        // A reused parentView may still be attached to the previous container. Removing it first
        // avoids the IllegalStateException Android throws when a view that already has a parent is
        // added again.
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
     * Re-reads the page key and runs the in-place update rather than a full reload.
     */
    public void refreshView() {
        mPage = getArguments().getString("key");
        updateData(mPage);
    }

    /**
     * Uses the same request as initData but keeps the current rows: for each returned Train, every
     * row in mList with an equal date takes its infos. With no earlier successful initData, mList
     * or adapter is null, the exception is caught, and the error layout is shown.
     */
    public void updateData(final String page) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        // A new animation helper per request; both callbacks close this same instance.
        LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        //调取网络
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map,
                new XCallBack.MyCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Closed before parsing, so the animation ends whether parsing succeeds or
                        // the catch block runs.
                        utils.closeProcessAnimation();
                        String json = CommonUtil.fromtoJson(result);
                        LogUtil.LogE(ExamListFragment.class, json);
                        try {
                            // Shown before parsing; the catch block reverses this if any later
                            // step throws.
                            mLinError.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            JSONObject obj = JSON.parseObject(json, JSONObject.class);
                            // "data" is read as a string and parsed again as an object. A missing
                            // "data" or "elements" key makes a later call throw, and the catch
                            // block turns that into the error view.
                            JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                            List<Train> list = JSONArray.parseArray(data.getString("elements"), Train.class);
                            // An empty elements array leaves every row unchanged and skips the
                            // notify.
                            if (list.size() != 0) {

                                // Scans every pair, so the cost grows with returned rows times
                                // existing rows. Returned dates with no match are not added.
                                // Example: mList dates [A, B] and response [B, C] replace only B's
                                // infos; C is dropped and A keeps its old infos.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < mList.size(); j++) {
                                        if (list.get(i).date.equals(mList.get(j).date)) {
                                            // Compares references, not contents. The list was just
                                            // parsed, so its infos are new objects and a matched
                                            // row takes them unless both values are null.
                                            if (list.get(i).infos != mList.get(j).infos) {
                                                mList.get(j).infos = list.get(i).infos;
                                            }
                                        }
                                    }
                                }

                                // Redraws from the edited mList; the adapter object itself is
                                // kept.
                                adapter.notifyDataSetChanged();

                            }


                            LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));

                        } catch (Exception e) {

                            // Reached on parse failures and null fields. It shows a toast and the
                            // error layout, whose tap retries with initData.
                            LogUtil.LogE(ExamListFragment.class, page + "---ss---" + e.toString());
                            CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                            mLinError.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network failure gets the same toast and error view as a parse failure,
                        // and the animation is closed here as well.
                        super.onError(ex, isOnCallback);
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                        utils.closeProcessAnimation();
                        mLinError.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Full load: posts coach_id and page, replaces mList with the parsed elements, and binds a new
     * YuYueAdapter, discarding what the list showed. An empty elements array gives an empty list,
     * not the error view.
     */
    public void initData(final String page) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        //调取网络
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map,
                new XCallBack.MyCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        utils.closeProcessAnimation();
                        String json = CommonUtil.fromtoJson(result);
                        LogUtil.LogE(ExamList2Fragment.class, json);
                        try {
                            mLinError.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            JSONObject obj = JSON.parseObject(json, JSONObject.class);
                            JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                            // This list is what updateData later matches against by date.
                            mList = JSONArray.parseArray(data.getString("elements"), Train.class);
                            LogUtil.LogE(ExamList2Fragment.class, page + "---ss---" + mList.size());
                            // A new adapter is bound on every load instead of notifying the
                            // previous one.
                            adapter = new YuYueAdapter(mList, mActivity);
                            mListView.setAdapter(adapter);

                            LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));

                        } catch (Exception e) {

                            LogUtil.LogE(ExamList2Fragment.class, page + "---ss---" + e.toString());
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

    public void setData() {

        // Public full reload with the stored page key; unlike the error-layout tap, it leaves view
        // visibility to the callbacks.
        initData(mPage);
    }

    @Override
    public void onRefresh() {
        initData(mPage);
        // The request is asynchronous, so the swipe spinner stops at once instead of when the
        // response arrives; the load animation shows progress instead.
        mRefresh.setRefreshing(false);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        // Lets callers reach the layout, for example to change its enabled or refreshing state.
        return mRefresh;
    }

}
