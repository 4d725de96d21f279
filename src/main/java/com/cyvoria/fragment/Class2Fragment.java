/*
 * Drives one pull-to-refresh list page for a MainActivity and gives a FragmentClass2 helper access
 * to its widgets. On the first onCreateView it inflates xlistview_main, finds the add area, the
 * refreshable list and the add icon, and then constructs FragmentClass2 with this fragment. Every
 * later call returns the cached view after detaching it from any old parent. Widget getters and
 * setOnClick depend on that first call having run, and the refresh flag lives here behind
 * setRefresh and isRefresh.
 */
package com.cyvoria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvoria.R;
import com.cyvoria.act.MainActivity;
import com.cyvoria.aview.FragmentClass2;

public class Class2Fragment extends Fragment {

	private MainActivity mActivity;
	public MainActivity getmActivity() {
		return mActivity;
	}

	public View getParentView() {
		return parentView;
	}

	public ImageView getmIvAddStu() {
		return mIvAddStu;
	}

	public LinearLayout getmLinISAdd() {
		return mLinISAdd;
	}

	public ListView getmListView() {
		return mListView;
	}

	public PullToRefreshListView getmPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	public FragmentClass2 getmView() {
		return mView;
	}
	public boolean isRefresh() {
		return isRefresh;
	}
	public boolean wasResumed() {
		return resumed;
	}

	FragmentClass2 mView;

	/* 成员控件 */
	private View parentView;
	 private ListView mListView;
	 private PullToRefreshListView mPullToRefreshListView;

	LinearLayout mLinISAdd;
	private ImageView mIvAddStu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null check makes inflation, lookups and helper creation happen once per fragment
		// instance, not once per view request.
		if (parentView == null) {
			// getActivity is cast to MainActivity, so a different host activity causes
			// ClassCastException.
			mActivity = (MainActivity) getActivity();

			// 视图只创建一次，之后重复使用，避免view重复
			parentView = inflater.inflate(R.layout.xlistview_main, container,
					false);

			mLinISAdd = (LinearLayout) parentView.findViewById(R.id.add);
			mPullToRefreshListView = (PullToRefreshListView) parentView
					.findViewById(R.id.pull_refresh_list);

			// Mode BOTH accepts pulls from the top and from the bottom as refresh gestures.
			mPullToRefreshListView.setMode(Mode.BOTH);
			// The inner ListView is taken from the pull-to-refresh wrapper, so getmListView and
			// getmPullToRefreshListView refer to the same list.
			mListView = mPullToRefreshListView.getRefreshableView();
			mIvAddStu = (ImageView) parentView.findViewById(R.id.iv_add_stu);
			// Created after all widget fields are set, so the helper can read them through the
			// getters during construction.
			mView = new FragmentClass2(this);

		}
		// 已有父容器时先移除，避免重复添加
		ViewGroup parent = (ViewGroup) parentView.getParent();

		// A view may have only one parent; the cached view is detached here before the container
		// adds it again.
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
	 * Requires a prior onCreateView; before it mIvAddStu is null and this throws
	 * NullPointerException.
	 */
	public void setOnClick(View.OnClickListener l) {
		mIvAddStu.setOnClickListener(l);
	}

	private boolean isRefresh = false;

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	boolean resumed = false;

}
