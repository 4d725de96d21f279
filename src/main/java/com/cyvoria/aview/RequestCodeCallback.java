/*
 * Handles the reply to LoginView.requestCode. Code 0 starts the countdown through
 * LoginView.btnCode and shows resultInfo. Any other code only shows resultInfo. A network failure
 * shows a toast, and a null result from fromtoJson does nothing.
 */
package com.cyvoria.aview;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.utils.CommonUtil;

class RequestCodeCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final LoginView loginView;

	RequestCodeCallback(LoginView view) {
		super();
		loginView = view;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		CommonUtil.showToast(loginView.mActivity, "网络请求失败");
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String json = response.result;
		json = CommonUtil.fromtoJson(json);
		if (json != null) {
			JSONObject jsonObject = JSON.parseObject(json, JSONObject.class);
			int code = jsonObject.getInteger("resultCode");
			String msg = jsonObject.getString("resultInfo");

			if (code == 0) {
				// The countdown starts only after the server confirms, so a rejected request
				// leaves the code button clickable.
				loginView.btnCode();
				CommonUtil.showToast(loginView.mActivity, msg);
			} else {
				CommonUtil.showToast(loginView.mActivity, msg);
			}
		}
	}
}
