/*
 * Fetches the coach's stage-2 students page by page over POST and feeds them into the
 * pull-to-refresh list of Class2Fragment. Construction registers this object as the fragment's
 * click handler and runs initView. initView requests page 1, binds a FragmentStuAdapter (type 2)
 * to mList and installs refresh and item-click listeners. The response callback and notifyPull
 * both modify mList, which the adapter displays. mPage and the fragment's refresh flag together
 * decide whether a reply replaces the rows or is appended to them.
 */
package com.cyvoria.aview;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.cyvoria.R;
import com.cyvoria.act.MailListActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.StuDetailActiviy;
import com.cyvoria.adapter.FragmentStuAdapter;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.fragment.Class2Fragment;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentClass2 implements View.OnClickListener {
	Class2Fragment mFragment;
	MainActivity mActivity;
	/**
	 * Rows shown by mAdapter. The same instance is cleared and appended to, never swapped, while
	 * the adapter is bound.
	 */
	List<StudentInfo> mList = new ArrayList<StudentInfo>();
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	int mPage = 1;
	FragmentStuAdapter mAdapter;

	public FragmentClass2(Class2Fragment mFragment) {
		super();
		this.mFragment = mFragment;
		// The host activity must be a MainActivity for this cast to succeed.
		mActivity = (MainActivity) mFragment.getActivity();
		mFragment.setOnClick(this);
		initView();
	}

	public void initView() {
		// The reply arrives asynchronously, after the adapter below has been created and set.
		listPager(mPage);
		mAdapter = new FragmentStuAdapter(mFragment, mList, 2);
		mFragment.getmListView().setAdapter(mAdapter);

		mFragment.getmPullToRefreshListView().setOnRefreshListener(
				new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
						// The refresh flag tells notifyPull to drop the current rows before adding
						// the new first page.
						mFragment.setRefresh(true);
						mPage = 1;
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						listPager(mPage);
					}

					@Override
					public void onPullUpToRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
						mFragment.setRefresh(false);
						// Requests the page after the last one loaded. If page 1 is shown, mPage
						// goes to 2 and its rows are appended.
						mPage++;
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						listPager(mPage);

					}
				});

		mFragment.getmPullToRefreshListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mList != null && mList.size() != 0) {
							Bundle bundle = new Bundle();
							// The click position counts one row more than mList does, hence the
							// minus one: position 2 opens mList.get(1).
							bundle.putSerializable("stud", mList.get(position - 1));
							CommonUtil.openActicity(mActivity,
									StuDetailActiviy.class, bundle);
						}

					}
				});
	}

	/**
	 * Posts the token, coach id, page, size 10 and stage 2, all encoded by CommonUtil.encode. The
	 * reply then updates the list. The final page lets the callback separate the first page from
	 * later ones.
	 */
	public void listPager(final int page) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(MainActivity.Token));
		params.addBodyParameter("coachid",
				CommonUtil.encode(MainActivity.mCoachInfo.getId()));

		params.addBodyParameter("page", CommonUtil.encode(page + ""));
		params.addBodyParameter("size", CommonUtil.encode("10"));
		params.addBodyParameter("stage", CommonUtil.encode("2"));
		client.send(HttpMethod.POST,
				"http://appservice.example:8080/app//mobile/coach/liststudent", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String msg) {

						CommonUtil.showToast(mActivity, "网络连接异常");

						// Ending the refresh here lets the user retry with another pull.
						mFragment.getmPullToRefreshListView().onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							// When CommonUtil.fromtoJson returns null, the reply is dropped
							// without further handling.
							String str = CommonUtil.fromtoJson(response.result);
							if (str != null) {
								System.out.println("科目2--- " + str);
								JSONObject jo = JSON.parseObject(str,
										JSONObject.class);
								int resultCode = jo.getInteger("resultCode");
								jo.getString("resultInfo");
								if (resultCode == 0) {
									List<StudentInfo> list = JSONArray
											.parseArray(jo.getString("data"),
													StudentInfo.class);
									// On page 1, any rows hide mLinISAdd and show the list. No
									// rows show mLinISAdd and empty mList directly, bypassing
									// notifyPull.
									if (page == 1) {
										if (list != null && list.size() > 0) {
											mFragment.getmLinISAdd()
													.setVisibility(View.GONE);
											mFragment.getmListView()
													.setVisibility(
															View.VISIBLE);
											mFragment.getmPullToRefreshListView()
													.setVisibility(
															View.VISIBLE);
											notifyPull(list);

										} else {
											mFragment.getmPullToRefreshListView()
													.setVisibility(
															View.VISIBLE);
											mFragment.getmLinISAdd()
													.setVisibility(
															View.VISIBLE);
											mList.clear();
											mAdapter.notifyDataSetChanged();
											mFragment
													.getmPullToRefreshListView()
													.onRefreshComplete();
										}

									} else {
										notifyPull(list);
									}

								} else {
									CommonUtil.showToast(mActivity, jo.getString("resultInfo"));
									mFragment.getmPullToRefreshListView().onRefreshComplete();
									// When the server rejects page n above 1, mPage returns to n-1
									// so the next pull-up retries page n.
									if (page > 1) {
										mPage = page - 1;
									}
								}
							}

						} catch (Exception e) {
							// Parsing failures, such as a missing resultCode unboxing to int, are
							// reported with the same toast as a network error.
							CommonUtil.showToast(mActivity, "网络连接异常");
							mFragment.getmPullToRefreshListView().onRefreshComplete();
						}
					}

				});

	}

	/**
	 * Applies a page to mList. A pending refresh first clears the rows and resets the flag. A
	 * non-null page is then appended, and a null page only triggers a redraw. The refresh
	 * indicator is stopped at the end.
	 */
	public void notifyPull(List<StudentInfo> list) {
		if (list != null) {
			if (mFragment.isRefresh()) {
				mList.clear();
				mFragment.setRefresh(false);
			}
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			mFragment.getmPullToRefreshListView().onRefreshComplete();

		} else {
			if (mFragment.isRefresh()) {
				mList.clear();
				mFragment.setRefresh(false);
			}
			mAdapter.notifyDataSetChanged();
			mFragment.getmPullToRefreshListView().onRefreshComplete();

		}

		mFragment.getmPullToRefreshListView().onRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_student:

			Bundle bundle = new Bundle();
			// The add button starts MailListActivity with class_type 2.
			bundle.putInt("class_type", 2);
			CommonUtil.openActicity(mActivity, MailListActivity.class, bundle);
			break;

		default:
			break;
		}

	}

}
