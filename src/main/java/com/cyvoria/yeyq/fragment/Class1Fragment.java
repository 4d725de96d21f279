/*
 * A student-list page. It builds its view once, reads its key argument and calls stuNum(false) on
 * the StudentFragment tagged "2". It limits pull-to-refresh to when the list is scrolled to the
 * top, and hands loading to a Class1FragmentController, which reaches the widgets and key through
 * the getters.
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
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.controller.Class1FragmentController;

/**
 * 学员Fragment
 */
public class Class1Fragment extends Fragment {

	private View parentView;
	private MainActivity mActivity;
	private ListView mPullRefreshListView;


	private Class1FragmentController mController;
	private LinearLayout mLinError;
	private TextView mTvError;
	/**
	 * Empty until onCreateView copies the "key" argument.
	 */
	private String mTag = "";
	private SwipeRefreshLayout mSwRefresh;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (parentView == null) {
			// Requires arguments carrying "key"; a fragment created without setArguments fails
			// here.
			mTag = this.getArguments().getString("key");
			mActivity = (MainActivity) getActivity();
			// The fragment tagged "2" in the activity's manager must exist and be a
			// StudentFragment, or this cast or the call below throws.
			StudentFragment studentFragment = (StudentFragment) mActivity.getSupportFragmentManager()
					.findFragmentByTag("2");
			studentFragment.stuNum(false);
			parentView = inflater.inflate(R.layout.fragment_liststu, container,
					false);
			mPullRefreshListView = (ListView) parentView
					.findViewById(R.id.refresh_list);
			mLinError = (LinearLayout) parentView
					.findViewById(R.id.error_layout);
			mTvError = (TextView) parentView.findViewById(R.id.error_tv);
			mSwRefresh = (SwipeRefreshLayout) parentView
					.findViewById(R.id.swrefresh);
			// 仅在列表滚动到顶部时允许下拉刷新
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Refresh is enabled only when item 0 is the first visible row and its
							// top edge sits at 0; with the list scrolled by 10 px the top is -10
							// and refresh stays off. An empty list has no children, so refresh
							// stays off too.
							boolean enable = false;
							if (mPullRefreshListView != null && mPullRefreshListView.getChildCount() > 0) {
								boolean firstItemVisible = mPullRefreshListView.getFirstVisiblePosition() == 0;
								boolean topOfFirstItemVisible = mPullRefreshListView.getChildAt(0).getTop() == 0;
								enable = firstItemVisible && topOfFirstItemVisible;
							}
							mSwRefresh.setEnabled(enable);
						}
					});
			// Created after every widget is looked up, so the getters it may use return bound
			// views.
			mController = new Class1FragmentController(this);
		}
		ViewGroup viewGroup = (ViewGroup) parentView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(parentView);
		}
		return parentView;
	}

	/**
	 * Delegates to the controller, which exists only after onCreateView.
	 */
	public void refreshView() {
		mController.initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public SwipeRefreshLayout getmSwRefresh() {
		return mSwRefresh;
	}

	public TextView getmTvError() {
		return mTvError;
	}

	public ListView getmPullRefreshListView() {
		return mPullRefreshListView;
	}

	public Class1FragmentController getmController() {
		return mController;
	}

	public LinearLayout getmLinError() {
		return mLinError;
	}

	public String getmTag() {
		return mTag;
	}

	public MainActivity getmActivity() {
		return mActivity;
	}

	public View getParentView() {
		return parentView;
	}

	/**
	 * Returns the same list as getmPullRefreshListView.
	 */
	public ListView getmListView() {
		return mPullRefreshListView;
	}
}
