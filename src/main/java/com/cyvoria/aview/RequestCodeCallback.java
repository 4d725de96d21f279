package com.cyvoria.aview;

import com.a.a.b.b;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.utils.CommonUtil;

class RequestCodeCallback extends com.a.a.c.a.d<String> {
	final LoginView loginView;

	RequestCodeCallback(LoginView view) {
		super();
		loginView = view;
	}

	@Override
	public void onFailure(b arg0, String arg1) {
		CommonUtil.showToast(loginView.mActivity, "网络请求失败");
	}

	@Override
	public void onSuccess(h<String> obj) {
		String json = obj.a;
		json = CommonUtil.fromtoJson(json);
		if (json != null) {
			JSONObject obj1 = JSON.parseObject(json, JSONObject.class);
			int code = obj1.getInteger("resultCode");
			String msg = obj1.getString("resultInfo");

			if (code == 0) {
				loginView.btnCode();
				CommonUtil.showToast(loginView.mActivity, msg);
			} else {
				CommonUtil.showToast(loginView.mActivity, msg);
			}
		}
	}
}
