package com.cyvoria.aview;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class FragmentZiXun$1 implements OnRefreshListener2<ListView> {

	final FragmentZiXun owner;

	FragmentZiXun$1(FragmentZiXun owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.owner.mFragment.setRefresh(true);
		this.owner.mPage = 1;

		String label = DateUtils.formatDateTime(this.owner.mActivity, System.currentTimeMillis(), 524305);

		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		this.owner.listPager(this.owner.mPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.owner.mFragment.setRefresh(false);
		this.owner.mPage = (this.owner.mPage + 1);

		String label = DateUtils.formatDateTime(this.owner.mActivity, System.currentTimeMillis(), 524305);

		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		this.owner.listPager(this.owner.mPage);
	}
}
