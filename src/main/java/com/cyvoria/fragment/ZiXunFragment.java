/*
 * Holds the consultation page of the pager: it inflates a pull-to-refresh list layout once and
 * passes itself to a new FragmentZiXun. The getters expose its views and its activity to callers.
 * isRefresh is only stored here, and callers set and read it through setRefresh and isRefresh.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.cyvoria.R;
import com.cyvoria.act.MainActivity;
import com.cyvoria.aview.FragmentZiXun;

public class ZiXunFragment extends Fragment {

	private View parentView;
	private ImageView mIvAddStu;
	private MainActivity mActivity;
	FragmentZiXun mView;
	/**
	 * 下拉刷新列表，加载更多使用
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * PullToRefreshListView装载的List
	 */
	private ListView mListView;

	private boolean isRefresh = false;
	LinearLayout mLinISAdd;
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
	
	public FragmentZiXun getmView() {
		return mView;
	}
	
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public boolean isRefresh() {
		return isRefresh;
	}
	
	public boolean wasResumed() {
		return resumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created once and then reused, so FragmentZiXun is built only once per
		// fragment instance.
		if (parentView == null) {
			mActivity = (MainActivity) getActivity();
			parentView = inflater.inflate(R.layout.fragmentzixun, container,
					false);

			mLinISAdd = (LinearLayout) parentView.findViewById(R.id.linlistadd);

			mPullToRefreshListView = (PullToRefreshListView) parentView
					.findViewById(R.id.pull);
			// Mode.BOTH turns on both pull-down and pull-up gestures on the list.
			mPullToRefreshListView.setMode(Mode.BOTH);
			mListView = mPullToRefreshListView.getRefreshableView();

			mIvAddStu = (ImageView) parentView.findViewById(R.id.ivaddstu);

			// Built last, so every view getter already returns its view when FragmentZiXun
			// receives this fragment.
			mView=new FragmentZiXun(this);

		}
		// The cached view is detached from a previous parent before it is returned, because adding
		// a view that still has a parent throws.
		ViewGroup p = (ViewGroup) parentView.getParent();
		if (p != null) {
			p.removeView(parentView);
		}
		return parentView;
	}

	boolean resumed = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * mIvAddStu is assigned in onCreateView, so this must be called after the view exists.
	 */
	public void setOnClick(View.OnClickListener onClick) {
		mIvAddStu.setOnClickListener(onClick);
	}

}
