package com.cyvoria.aview;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.List;

class FragmentZiXun$3 extends RequestCallBack<String> {

	final FragmentZiXun owner;

	FragmentZiXun$3(FragmentZiXun owner, int page) {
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
			String json = CommonUtil.fromtoJson(t.result);
			if (null == json) {
				return;
			}
			System.out.println("咨询--" + json);
			JSONObject jsonObject = (JSONObject) JSON.parseObject(
					json, JSONObject.class);
			int resultCode = jsonObject.getInteger(
					"resultCode").intValue();

			jsonObject.getString("resultInfo");
			if (0 == resultCode) {
				String list = jsonObject.getString("data");

				List mListData = JSONArray.parseArray(
						list, StudentInfo.class);

				if (1 == this.page) {
					if ((null != mListData) && (mListData.size() > 0)) {
						this.owner.mFragment.getmLinISAdd().setVisibility(8);

						this.owner.mFragment.getmListView().setVisibility(0);

						this.owner.mFragment.getmPullToRefreshListView().setVisibility(0);

						this.owner.notifyPull(mListData);
					} else {
						this.owner.mFragment.getmPullToRefreshListView().setVisibility(0);

						this.owner.mFragment.getmLinISAdd().setVisibility(0);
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
