/*
 * Manages a pull-to-refresh list page in a MainActivity and shares its widgets with a
 * FragmentClass3 helper. The first onCreateView inflates xlistview_main, finds the add area, the
 * list wrapper, its inner ListView and the add icon, and then creates FragmentClass3 with this
 * fragment. The same view is reused on later calls after being detached from any earlier parent.
 * Getters and setOnClick only return or use widgets once that first call has run, and the refresh
 * flag is kept through setRefresh and isRefresh.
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
import com.cyvoria.aview.FragmentClass3;

public class Class3Fragment extends Fragment {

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

	public FragmentClass3 getmView() {
		return mView;
	}

	public boolean isRefresh() {
		return isRefresh;
	}
	public boolean wasResumed() {
		return resumed;
	}

	FragmentClass3 mView;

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
		// Checking parentView keeps inflation, widget lookups and the helper to one instance each
		// for the life of this fragment object.
		if (parentView == null) {
			// Requires a MainActivity host; any other activity makes this cast throw
			// ClassCastException.
			mActivity = (MainActivity) getActivity();
			// 视图只创建一次，之后重复使用，避免view重复
			parentView = inflater.inflate(R.layout.xlistview_main, container,
					false);
			mLinISAdd = (LinearLayout) parentView.findViewById(R.id.add);
			mPullToRefreshListView = (PullToRefreshListView) parentView
					.findViewById(R.id.pull_refresh_list);
			// BOTH lets both a pull-down at the top and a pull-up at the bottom start a refresh.
			mPullToRefreshListView.setMode(Mode.BOTH);
			mListView = mPullToRefreshListView.getRefreshableView();
			mIvAddStu = (ImageView) parentView.findViewById(R.id.iv_add_stu);
			// Constructed after every widget is assigned, so its constructor reads assigned fields
			// through the getters.
			mView = new FragmentClass3(this);

		}
		// 已有父容器时先移除，避免重复添加
		ViewGroup parent = (ViewGroup) parentView.getParent();

		// Detaching first avoids the IllegalStateException thrown when a view that already has a
		// parent is added to another container.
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
	 * Only valid after the first onCreateView; earlier, mIvAddStu is null and this throws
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
