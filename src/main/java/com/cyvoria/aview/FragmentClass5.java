package com.cyvoria.aview;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.cyvoria.R;
import com.cyvoria.act.MailListActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.adapter.FragmentStuAdapter;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.fragment.Class5Fragment;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentClass5 implements View.OnClickListener {

	Class5Fragment mFragment;

	List<StudentInfo> mList = new ArrayList<StudentInfo>();
	FragmentStuAdapter mAdapter;

	MainActivity mActivity;

	public FragmentClass5(Class5Fragment mFragment) {
		this.mFragment = mFragment;
		mActivity = (MainActivity) this.mFragment.getActivity();
		this.mFragment.setOnClick(this);
		initView();
	}

	public void initView() {
		listPager(mPage);
		mAdapter = new FragmentStuAdapter(mFragment, mList, 5);
		mFragment.getmListView().setAdapter(mAdapter);
		mFragment.getmPullToRefreshListView().setOnRefreshListener(new FragmentClass5$1(this));
		mFragment.getmPullToRefreshListView().setOnItemClickListener(new FragmentClass5$2(this));
	}

	public List<String> list(int number) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < number; i++) {
			list.add("测试" + i);
		}
		return list;
	}

	int mPage = 1;

	public void listPager(final int page) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(MainActivity.Token));
		params.addBodyParameter("coachid", CommonUtil.encode(MainActivity.mCoachInfo
				.getId()));
		params.addBodyParameter("page", CommonUtil.encode(page + ""));
		params.addBodyParameter("size", CommonUtil.encode("10"));
		params.addBodyParameter("stage", CommonUtil.encode("5"));

		client.send(HttpMethod.POST, "http://appservice.drivingapp.example:8080/service//mobile/coach/liststudent",
				params, new FragmentClass5$3(this, page));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_titile_rig_txt:
			Bundle bundle = new Bundle();
			bundle.putInt("class_type", 5);
			CommonUtil.openActicity(mActivity, MailListActivity.class, bundle);
			break;

		default:
			break;
		}
	}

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
}
