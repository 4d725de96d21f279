package com.cyvoria.aview;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.MainActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

class LoginCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final LoginView loginView;

	LoginCallback(LoginView view) {
		super();
		loginView = view;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		CommonUtil.showToast(loginView.mActivity, "网络请求失败");
	}

	@Override
	public void onSuccess(ResponseInfo<String> obj) {
		String json = obj.result;
		json = CommonUtil.fromtoJson(json);
		if (json != null) {
			JSONObject obj1 = JSON.parseObject(json, JSONObject.class);
			int code = obj1.getInteger("resultCode");
			String msg = obj1.getString("resultInfo");

			if (code == 0) {
				JSONObject obj2 = JSON.parseObject(obj1.getString("data"),
						JSONObject.class);
				String token = obj2.getString("token");
				String coach= obj2.getString("userInfo");
				CommonUtil.openActicity(loginView.mActivity, MainActivity.class, null, true);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_TOKEN, token);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_INFO, coach);
				CommonUtil.showToast(loginView.mActivity, msg);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.IS_LOGIN, "true");
			} else if (code == 1){
				JSONObject obj2 = JSON.parseObject(obj1.getString("data"),
						JSONObject.class);
				String token = obj2.getString("token");
				String coach= obj2.getString("userInfo");
				CommonUtil.openActicity(loginView.mActivity, MainActivity.class, null, true);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_TOKEN, token);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_INFO, coach);
				CommonUtil.showToast(loginView.mActivity, msg);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.IS_LOGIN, "true");
			}
			
			else {
				CommonUtil.showToast(loginView.mActivity, msg);
			}
		}
	}
}
