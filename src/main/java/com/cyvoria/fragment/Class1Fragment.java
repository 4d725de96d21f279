/*
 * Hosts a pull-to-refresh list screen in a MainActivity and exposes its widgets to a
 * FragmentClass1 helper. The first onCreateView inflates xlistview_main, looks up the list, the
 * add area and the add icon, and then builds FragmentClass1 with this fragment. Later calls reuse
 * that view. The getters and setOnClick read fields that only that first call fills, so they must
 * run after it. A refresh flag is kept here through setRefresh and isRefresh.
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
import com.cyvoria.aview.FragmentClass1;

public class Class1Fragment extends Fragment {

	private View parentView;
	private MainActivity mActivity;
	public View getParentView() {
		return parentView;
	}

	public MainActivity getmActivity() {
		return mActivity;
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

	public FragmentClass1 getmView() {
		return mView;
	}


	public boolean isRefresh() {
		return isRefresh;
	}

	public boolean wasResumed() {
		return resumed;
	}

	FragmentClass1 mView;

	/* 成员控件 */
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	LinearLayout mLinISAdd;
	private ImageView mIvAddStu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Guarding on parentView keeps the widget lookups and the helper object to one instance
		// each, even when the fragment's view is requested again.
		if (parentView == null) {
			// The cast needs the host to be MainActivity; any other host activity throws
			// ClassCastException here.
			mActivity = (MainActivity) getActivity();
			// 视图只创建一次，之后重复使用，避免view重复
			parentView = inflater.inflate(R.layout.xlistview_main, container,
					false);
			mPullToRefreshListView = (PullToRefreshListView) parentView
					.findViewById(R.id.pull_refresh_list);
			// BOTH enables refreshing from a pull at the top and from a pull at the bottom of the
			// list.
			mPullToRefreshListView.setMode(Mode.BOTH);
			mListView = mPullToRefreshListView.getRefreshableView();
			mLinISAdd = (LinearLayout) parentView.findViewById(R.id.add);
			mIvAddStu = (ImageView) parentView.findViewById(R.id.iv_add_stu);

			// Built last, after every widget field is assigned, so getters called from its
			// constructor already return the looked-up widgets.
			mView = new FragmentClass1(this);

		}

		// 已有父容器时先移除，避免重复添加
		ViewGroup parent = (ViewGroup) parentView.getParent();

		if (parent != null) {
			parent.removeView(parentView);
		}
		// fragment创建视图
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Throws NullPointerException if called before the first onCreateView, because mIvAddStu is
	 * still null then.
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
