/*
 * Lists Train entries for the current coach and a single page key, fetched by POST from the
 * coach_train_arrange endpoint, with pull-to-refresh and an error layout for retries. The first
 * onCreateView inflates the layout, reads the page key from the arguments and calls initData,
 * which swaps in a freshly parsed mList and a new adapter. refreshView instead runs updateData,
 * which copies new infos onto rows whose date matches a returned entry. A scroll listener turns
 * the swipe layout on only while the list is scrolled fully to the top.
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

public class ExamList3Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owning activity, cast once in onCreateView; requests read mCoachInfo.id from it, and it
     * serves as context for toasts, the load animation and the adapter.
     */
    private MainActivity mActivity;
    /**
     * Cached root view; keeping it lets the fragment keep its list and adapter when its view is
     * destroyed and created again.
     */
    private View parentView;

    private SwipeRefreshLayout mRefresh;

    ListView mListView;
    LinearLayout mLinError;
    /**
     * Data behind the adapter. It is assigned only by initData's success path and edited row by
     * row in updateData, and is null before that.
     */
    private List<Train> mList;
    public int pronum = 0;
    /**
     * Bound to the list in initData; updateData uses it to redraw after changing rows.
     */
    YuYueAdapter adapter;
    /**
     * Page key taken from the "key" argument and sent as "page" with each request.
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
        // Guards one-time setup: the later calls skip inflation and the initial request and just
        // return the existing view.
        if (parentView == null) {
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_carlist, container, false);

            mRefresh = (SwipeRefreshLayout) parentView.findViewById(R.id.refrest_layout);
            // This fragment becomes the refresh listener, so a pull gesture ends up in onRefresh.
            CommonUtil.initSwipeLayout(mRefresh, this, 100);
            mListView = (ListView) parentView.findViewById(R.id.list_list);
            mLinError = (LinearLayout) parentView.findViewById(R.id.error_layout);
            // Requires arguments to have been set; a null bundle makes this call throw.
            mPage = getArguments().getString("key");
            // Starts the asynchronous first load; rows appear only after onSuccess sets the
            // adapter.
            initData(mPage);

            // Retry path: hides the error layout, shows the list again and reloads everything with
            // the same page key.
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

                // Refresh is allowed only when position 0 is the first visible row and its top is
                // exactly 0. Example: first visible position 1 gives false even if its top is 0,
                // so the gesture scrolls up instead of refreshing.
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Left false when the list has no children, so an empty list keeps the swipe
                    // layout disabled.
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
        // The cached view may still belong to a former container. Detaching it prevents the
        // IllegalStateException Android raises when a view that already has a parent is added to
        // another.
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
     * Picks up the current "key" argument, then patches existing rows through updateData instead
     * of rebuilding the list.
     */
    public void refreshView() {
        mPage = getArguments().getString("key");
        updateData(mPage);
    }

    /**
     * Updates existing rows only. It relies on mList and adapter from a prior initData;
     * without them the exception is caught and the error layout appears.
     */
    public void updateData(final String page) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("page", CommonUtil.encode(page));
        // Each request gets its own animation helper, closed by whichever callback runs.
        LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
        utils.showProcessAnimation();
        //调取网络
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_train_arrange", map,
                new XCallBack.MyCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Closing happens before the try block, so a parse failure does not leave
                        // the animation showing.
                        utils.closeProcessAnimation();
                        String json = CommonUtil.fromtoJson(result);
                        LogUtil.LogE(ExamListFragment.class, json);
                        try {
                            // Set before parsing on purpose; if anything below throws, the catch
                            // block shows the error layout again.
                            mLinError.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            JSONObject obj = JSON.parseObject(json, JSONObject.class);
                            // The "data" field is pulled out as a string and parsed a second time.
                            // Absent "data" or "elements" keys cause a later call to throw, which
                            // lands in the catch block.
                            JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                            List<Train> list = JSONArray.parseArray(data.getString("elements"), Train.class);
                            // No returned rows means no changes and no adapter notify.
                            if (list.size() != 0) {

                                // Each returned Train is checked against every existing row.
                                // Unmatched returned dates are ignored and unmatched rows keep
                                // their infos. Example: existing [A, B] with response [A] updates
                                // A and leaves B as it was.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < mList.size(); j++) {
                                        if (list.get(i).date.equals(mList.get(j).date)) {
                                            // Reference inequality, not content equality. Freshly
                                            // parsed infos are always new objects, so a matched
                                            // row is reassigned unless both sides are null.
                                            if (list.get(i).infos != mList.get(j).infos) {
                                                mList.get(j).infos = list.get(i).infos;
                                            }
                                        }
                                    }
                                }

                                // Redraws from the edited rows without rebinding the adapter.
                                adapter.notifyDataSetChanged();

                            }


                            LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));

                        } catch (Exception e) {

                            // Handles parse errors and null values alike: logs the message, shows
                            // a toast and switches to the retryable error layout.
                            LogUtil.LogE(ExamListFragment.class, page + "---ss---" + e.toString());
                            CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                            mLinError.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network failure shows the same toast and error view as a parse failure
                        // and closes the animation too.
                        super.onError(ex, isOnCallback);
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                        utils.closeProcessAnimation();
                        mLinError.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Posts coach_id and page, then replaces mList with the returned elements and binds a new
     * YuYueAdapter, so any earlier rows and in-place updates are discarded. An empty elements
     * array gives an empty list, not an error.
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
                        LogUtil.LogE(ExamList3Fragment.class, json);
                        try {
                            mLinError.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            JSONObject obj = JSON.parseObject(json, JSONObject.class);

                            JSONObject data = JSON.parseObject(obj.getString("data"), JSONObject.class);
                            // updateData later matches returned rows against this list by date.
                            mList = JSONArray.parseArray(data.getString("elements"), Train.class);
                            LogUtil.LogE(ExamList3Fragment.class, page + "---ss---" + mList.size());
                            // A fresh adapter is bound for each load rather than reusing the
                            // earlier one.
                            adapter = new YuYueAdapter(mList, mActivity);
                            mListView.setAdapter(adapter);

                            LogUtil.LogE(Class1FragmentController.class, obj.getString("data"));

                        } catch (Exception e) {

                            LogUtil.LogE(ExamList3Fragment.class, page + "---ss---" + e.toString());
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

        // Public trigger for a full reload with the stored page key.
        initData(mPage);
    }

    @Override
    public void onRefresh() {
        // Only starts the asynchronous request; the spinner is cleared immediately rather than
        // when data arrives, and the load animation covers the wait.
        initData(mPage);
        mRefresh.setRefreshing(false);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        // Lets callers reach the swipe layout, for example to change whether it is enabled or
        // refreshing.
        return mRefresh;
    }

}
