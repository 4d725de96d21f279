/*
 * Handles the server reply to the login request that LoginView.login sends. A network failure only
 * shows a toast. On success the body goes through CommonUtil.fromtoJson and is parsed as JSON, and
 * the code branches on resultCode. Codes 0 and 1 open MainActivity, store the token, the user info
 * and a login flag in shared preferences, and show resultInfo. Any other code only shows
 * resultInfo.
 */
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
	/**
	 * The owning login view; its mActivity is the context for every toast, screen switch and
	 * preference write in this callback.
	 */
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
	public void onSuccess(ResponseInfo<String> response) {
		String json = response.result;
		// If fromtoJson returns null, nothing further happens and no toast is shown.
		json = CommonUtil.fromtoJson(json);
		if (json != null) {
			JSONObject jsonObject = JSON.parseObject(json, JSONObject.class);
			int code = jsonObject.getInteger("resultCode");
			String msg = jsonObject.getString("resultInfo");

			// Codes 0 and 1 run the same steps: both read token and userInfo from the nested
			// "data" string and store them.
			if (code == 0) {
				JSONObject data = JSON.parseObject(jsonObject.getString("data"),
						JSONObject.class);
				String token = data.getString("token");
				String coach= data.getString("userInfo");
				// MainActivity is opened before the preferences are written; the trailing true is
				// passed through to openActicity.
				CommonUtil.openActicity(loginView.mActivity, MainActivity.class, null, true);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_TOKEN, token);
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.COACH_INFO, coach);
				CommonUtil.showToast(loginView.mActivity, msg);
				// The flag is stored as the string "true" and is written after the token and the
				// user info.
				SharedPreferencesUtil.getInstance(loginView.mActivity)
						.putString(Constans.IS_LOGIN, "true");
			} else if (code == 1){
				JSONObject data = JSON.parseObject(jsonObject.getString("data"),
						JSONObject.class);
				String token = data.getString("token");
				String coach= data.getString("userInfo");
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
