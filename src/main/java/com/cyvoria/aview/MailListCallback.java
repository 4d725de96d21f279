package com.cyvoria.aview;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.MainActivity;
import com.cyvoria.utils.CommonUtil;
import com.cyvoria.yeyq.AppManager;

class MailListCallback extends d<String> {
	final MailListView mailListView;

	MailListCallback(MailListView view) {
		super();
		mailListView = view;

	}

	@Override
	public void onFailure(b arg0, String arg1) {
		CommonUtil.showToast(mailListView.mActivity, "网络连接异常");
	}

	@Override
	public void onSuccess(h<String> arg0) {
		String json = arg0.a;
		json = CommonUtil.fromtoJson(json);

		if (json != null) {
			JSONObject obj = JSON.parseObject(json, JSONObject.class);
			int code = obj.getInteger("resultCode");
			String msg = obj.getString("resultInfo");

			if (code == 0) {
				AppManager.getAppManager().finishAllActivity();
				CommonUtil.openActicity(mailListView.mActivity,
						MainActivity.class, null);
			} else {
				CommonUtil.showToast(mailListView.mActivity, msg);
			}
		}
	}
}
