/*
 * Shows a paged, pull-to-refresh list of stage-4 students inside a Class4Fragment, loaded ten at a
 * time from the coach student-list service. The constructor makes this object the fragment's click
 * handler, sends the first page request and attaches the adapter and list listeners. Pull-down
 * resets mPage to 1 and sets the fragment's refresh flag, so the next result replaces mList.
 * Pull-up raises mPage, so the next result is appended. ListCallBack parses each response and
 * passes it to notifyPull, which changes mList in place, the same list the adapter was built on.
 */
package com.cyvoria.aview;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.R;
import com.cyvoria.act.MailListActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.StuDetailActiviy;
import com.cyvoria.adapter.FragmentStuAdapter;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.fragment.Class4Fragment;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class FragmentClass4 implements View.OnClickListener {

	/**
	 * Supplies the views and the refresh flag; it must already be attached when this object is
	 * built, because its activity is cast to MainActivity.
	 */
	Class4Fragment mFragment;

	/**
	 * Shared with mAdapter and only changed in place, so notifyDataSetChanged is enough for the
	 * adapter to see new rows.
	 */
	List<StudentInfo> mList = new ArrayList<StudentInfo>();
	FragmentStuAdapter mAdapter;

	MainActivity mActivity;

	public FragmentClass4(Class4Fragment mFragment) {
		this.mFragment = mFragment;
		mActivity = (MainActivity) this.mFragment.getActivity();
		this.mFragment.setOnClick(this);
		initView();
	}

	public void initView() {
		// listPager only sends the request; ListCallBack later uses mAdapter, which is assigned on
		// the next line.
		listPager(mPage);
		// The 4 matches the stage sent in listPager and the class_type handed to MailListActivity.
		mAdapter = new FragmentStuAdapter(mFragment, mList, 4);
		mFragment.getmListView().setAdapter(mAdapter);
		mFragment.getmPullToRefreshListView().setOnRefreshListener(new RefreshListener(this));
		mFragment.getmPullToRefreshListView().setOnItemClickListener(new StudentClickListener(this));
	}

	/**
	 * Builds placeholder labels: number 3 gives three strings ending in 0, 1 and 2, and zero or
	 * less gives an empty list.
	 */
	public List<String> list(int number) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < number; i++) {
			list.add("测试" + i);
		}
		return list;
	}

	/**
	 * Last page asked for: it starts at 1, pull-down resets it to 1, pull-up raises it, and
	 * ListCallBack lowers it after a server error.
	 */
	int mPage = 1;

	public void listPager(final int page) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);

		// Each body value goes through CommonUtil.encode; the token and coach id come from
		// MainActivity's static fields, which must be set before the first request.
		params.addBodyParameter("token", CommonUtil.encode(MainActivity.Token));
		params.addBodyParameter("coachid", CommonUtil.encode(MainActivity.mCoachInfo
				.getId()));
		params.addBodyParameter("page", CommonUtil.encode(page + ""));
		params.addBodyParameter("size", CommonUtil.encode("10"));
		params.addBodyParameter("stage", CommonUtil.encode("4"));

		// The page is handed to the callback now, so the response is handled against the page it
		// requested even if mPage changes in the meantime.
		client.send(HttpMethod.POST, "http://appservice.drivingapp.example:8080/service//mobile/coach/liststudent",
				params, new ListCallBack(this, page));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_titile_rig_txt:
			Bundle bundle = new Bundle();
			bundle.putInt("class_type", 4);
			CommonUtil.openActicity(mActivity, MailListActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * With the refresh flag set (after a pull-down), mList is cleared and the flag dropped before
	 * new rows are added, so page 1 replaces the old rows; otherwise rows are appended. A null
	 * page adds nothing, but the adapter is still notified and the pull indicator is stopped.
	 */
	public void notifyPull(List<StudentInfo> mListData) {
		if (null != mListData) {
			if (mFragment.isRefresh()) {
				mList.clear();
				mFragment.setRefresh(false);
			}
			mList.addAll(mListData);
			mAdapter.notifyDataSetChanged();
			mFragment.getmPullToRefreshListView()
					.onRefreshComplete();
		} else {
			if (mFragment.isRefresh()) {
				mList.clear();
				mFragment.setRefresh(false);
			}
			mAdapter.notifyDataSetChanged();
			mFragment.getmPullToRefreshListView()
					.onRefreshComplete();
		}
		mFragment.getmPullToRefreshListView()
				.onRefreshComplete();
	}

	static class RefreshListener implements OnRefreshListener2<ListView> {

		final FragmentClass4 owner;

		RefreshListener(FragmentClass4 owner) {
			this.owner = owner;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			this.owner.mFragment.setRefresh(true);
			this.owner.mPage = 1;

			String label = DateUtils.formatDateTime(this.owner.mActivity, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			this.owner.listPager(this.owner.mPage);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Dropping the flag makes the result append: with mPage at 2 this asks for page 3 and
			// adds its rows after the twenty already shown.
			this.owner.mFragment.setRefresh(false);
			this.owner.mPage = (this.owner.mPage + 1);

			String label = DateUtils.formatDateTime(this.owner.mActivity, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			this.owner.listPager(this.owner.mPage);
		}
	}

	static class StudentClickListener implements AdapterView.OnItemClickListener {

		final FragmentClass4 owner;

		StudentClickListener(FragmentClass4 owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps while mList is empty. The first row arrives as position 1 and maps to
			// mList index 0.
			if ((null != this.owner.mList) && (0 != this.owner.mList.size())) {
				Bundle bundle = new Bundle();
				// position counts the list header
				bundle.putSerializable("stud", this.owner.mList.get(position - 1));
				CommonUtil.openActicity(this.owner.mActivity, StuDetailActiviy.class, bundle);
			}
		}
	}

	static class ListCallBack extends RequestCallBack<String> {

		final FragmentClass4 owner;

		ListCallBack(FragmentClass4 owner, int page) {
			this.owner = owner;
			this.page = page;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtil.showToast(this.owner.mActivity, "网络连接异常");

			this.owner.mFragment.getmPullToRefreshListView().onRefreshComplete();
		}

		@Override
		public void onSuccess(ResponseInfo<String> t) {
			try {
				// A null result from CommonUtil.fromtoJson ends the callback with no change to the
				// list.
				String json = CommonUtil.fromtoJson(t.result);
				if (null == json) {
					return;
				}
				System.out.println("科目4 --- " + json);
				JSONObject jsonObject = JSON.parseObject(
						json, JSONObject.class);
				// A body without resultCode makes getInteger return null, so intValue throws and
				// the catch below shows the network toast.
				int resultCode = jsonObject.getInteger(
						"resultCode").intValue();

				jsonObject.getString("resultInfo");
				if (0 == resultCode) {
					String list = jsonObject.getString("data");

					List<StudentInfo> mListData = JSONArray.parseArray(
							list, StudentInfo.class);

					// On page 1, an empty or null data array shows the mLinISAdd view and clears
					// mList directly instead of calling notifyPull.
					if (1 == this.page) {
						if ((null != mListData) && (mListData.size() > 0)) {
							this.owner.mFragment.getmLinISAdd().setVisibility(View.GONE);

							this.owner.mFragment.getmListView().setVisibility(View.VISIBLE);

							this.owner.mFragment.getmPullToRefreshListView().setVisibility(View.VISIBLE);

							this.owner.notifyPull(mListData);
						} else {
							this.owner.mFragment.getmPullToRefreshListView().setVisibility(View.VISIBLE);

							this.owner.mFragment.getmLinISAdd().setVisibility(View.VISIBLE);
							this.owner.mList.clear();
							this.owner.mAdapter.notifyDataSetChanged();

							this.owner.mFragment.getmPullToRefreshListView().onRefreshComplete();
						}
					} else {
						this.owner.notifyPull(mListData);
					}
				} else {
					CommonUtil.showToast(this.owner.mActivity, jsonObject.getString("resultInfo"));
					this.owner.mFragment.getmPullToRefreshListView().onRefreshComplete();
					// After a rejected request for page 3, mPage goes back to 2, so the next
					// pull-up asks for page 3 again; a rejected page 1 leaves mPage as it is.
					if (this.page > 1) {
						this.owner.mPage = this.page - 1;
					}
				}
			} catch (Exception e) {
				CommonUtil.showToast(this.owner.mActivity, "网络连接异常");
				this.owner.mFragment.getmPullToRefreshListView().onRefreshComplete();
			}
		}

		private final int page;
	}
}
