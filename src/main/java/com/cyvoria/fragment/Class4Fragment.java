/*
 * Presents a pull-to-refresh list page inside a MainActivity and lets a FragmentClass4 helper
 * reach its widgets through getters. The first onCreateView inflates xlistview_main, finds the add
 * area, the refreshable list and the add icon, and then constructs FragmentClass4 with this
 * fragment. Later calls hand back the cached view after detaching it from any old parent. Unlike
 * the other list fragments, no onResume is overridden, so the Fragment default runs. The widgets
 * and setOnClick need that first onCreateView to have run, and setRefresh and isRefresh keep a
 * refresh flag.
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
import com.cyvoria.aview.FragmentClass4;

public class Class4Fragment extends Fragment {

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

	public FragmentClass4 getmView() {
		return mView;
	}

	public boolean isRefresh() {
		return isRefresh;
	}
	public boolean wasResumed() {
		return resumed;
	}

	FragmentClass4 mView;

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
		// Only the first view request inflates and builds the helper; every later request reuses
		// those objects.
		if (parentView == null) {
			// The host must be MainActivity, or this cast throws ClassCastException.
			mActivity = (MainActivity) getActivity();

			// 视图只创建一次，之后重复使用，避免view重复
			parentView = inflater.inflate(R.layout.xlistview_main, container,
					false);
			mLinISAdd = (LinearLayout) parentView.findViewById(R.id.add);		
			mPullToRefreshListView = (PullToRefreshListView) parentView
					.findViewById(R.id.pull_refresh_list);
			// BOTH makes pulls at the top and at the bottom of the list both trigger a refresh.
			mPullToRefreshListView.setMode(Mode.BOTH);
			mListView = mPullToRefreshListView.getRefreshableView();
			mIvAddStu = (ImageView) parentView.findViewById(R.id.iv_add_stu);

			// Created only after every widget field is assigned, so the helper's constructor can
			// read them through the getters.
			mView = new FragmentClass4(this);

		}
		// 已有父容器时先移除，避免重复添加
		ViewGroup parent = (ViewGroup) parentView.getParent();

		// A view accepts only one parent, so the reused view is removed from its previous
		// container before being returned.
		if (parent != null) {
			parent.removeView(parentView);
		}
		// fragment创建视图
		return parentView;
	}

	/**
	 * Throws NullPointerException if called before the first onCreateView, since mIvAddStu is
	 * assigned there.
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
