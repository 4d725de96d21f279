/*
 * Handles the reply to the batch add-student request from MailListView.netWork. A network failure
 * shows a toast. Code 0 finishes all activities tracked by AppManager and then opens MainActivity.
 * Any other code shows resultInfo, and a null result from fromtoJson does nothing.
 */
package com.cyvoria.aview;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.MainActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.applation.AppManager;

class MailListCallback extends RequestCallBack<String> {
	final MailListView mailListView;

	MailListCallback(MailListView view) {
		super();
		mailListView = view;

	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		CommonUtil.showToast(mailListView.mActivity, "网络连接异常");
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String json = arg0.result;
		json = CommonUtil.fromtoJson(json);

		if (json != null) {
			JSONObject obj = JSON.parseObject(json, JSONObject.class);
			int code = obj.getInteger("resultCode");
			String msg = obj.getString("resultInfo");

			if (code == 0) {
				// The activities are finished first, and the view's activity is still passed as
				// the context for opening MainActivity.
				AppManager.getAppManager().finishAllActivity();
				CommonUtil.openActicity(mailListView.mActivity,
						MainActivity.class, null);
			} else {
				CommonUtil.showToast(mailListView.mActivity, msg);
			}
		}
	}
}
