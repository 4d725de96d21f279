/*
 * Waits three seconds after the splash screen is built, then picks the next screen from stored
 * flags. It shows the guide on first launch, and otherwise either the login screen or an automatic
 * login. The automatic login posts the cached phone and token; on an accepted reply it opens the
 * main screen and stores the new token and profile, and rejection codes go to login. Every screen
 * change passes true as the last argument to openActicity.
 */
package com.cyvoria.aview;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.activity.GuidePageActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.SplashActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

public class SplashView {
	SplashActivity mActivity;
	public SplashView(SplashActivity activity) {
		mActivity=activity;
		// The Handler is bound to the constructing thread's looper, so the check runs there after
		// 3000 ms and holds the activity until then.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// 首次启动进引导页，已登录则自动登录
				if("".equals(SharedPreferencesUtil.getInstance(mActivity).
						getString(Constans.IS_FIRST_APP, ""))){
					CommonUtil.openActicity(mActivity, 
							GuidePageActivity.class, null,true);
				}else{
					// Only the exact string "true" counts as logged in. The profile screen's
					// logout writes an empty value, which ends up in the else branch.
					if("true".equals(SharedPreferencesUtil.getInstance(mActivity).
							getString(Constans.IS_LOGIN, ""))){
						// Even when flagged as logged in, a null static profile leaves no phone to
						// send, so the user logs in by hand.
						if(SplashActivity.mCoachInfo==null){
							CommonUtil.openActicity(mActivity, 
									LoginActivity.class, null,true);
						}else{
							login();
						}
				    }else{
				    	CommonUtil.openActicity(mActivity, LoginActivity.class, null,true);	
				    }
				}
			}
		}, 3000);
	}
	
	public void login(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(0);
		requestParams.addBodyParameter("phone", CommonUtil.encode(SplashActivity.mCoachInfo.getCoachPhone()));
		requestParams.addBodyParameter("token", CommonUtil.encode(SplashActivity.Token));
		requestParams.addBodyParameter("usertype", CommonUtil.encode("2"));
		com.lidroid.xutils.http.callback.RequestCallBack<String> requestCallBack = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure still opens the main screen, leaving the previously stored
				// token and profile in place.
				CommonUtil.showToast(mActivity, "网络请求失败");
				CommonUtil.openActicity(mActivity,
						MainActivity.class, null,true);				
			}

			@Override
			public void onSuccess(ResponseInfo<String> t) {
				String content = CommonUtil.fromtoJson(t.result);
				if (content != null) {
					JSONObject json = JSON.parseObject(content, JSONObject.class);
					int resultCode = json.getInteger("resultCode");
					json.getString("resultInfo");
					// Codes 0 and 1 are handled the same way: the reply's data holds token and
					// userInfo, which overwrite the stored values just after the main screen is
					// opened.
					if (resultCode == 0) {
						String data = json.getString("data");
						JSONObject userDataJson = JSON.parseObject(data,
								JSONObject.class);
						String token = userDataJson.getString("token");
						String coachInfo = userDataJson.getString("userInfo");
						CommonUtil.openActicity(mActivity, MainActivity.class, null,true);
						SharedPreferencesUtil
						.getInstance(mActivity)
						.putString(
								Constans.COACH_TOKEN,
								token);
						SharedPreferencesUtil
							.getInstance(mActivity)
							.putString(
									Constans.COACH_INFO,
								coachInfo);
					} else if (resultCode == 1) {
						String data = json.getString("data");
						JSONObject userDataJson = JSON.parseObject(data,
								JSONObject.class);
						String token = userDataJson.getString("token");
						String coachInfo = userDataJson.getString("userInfo");
						CommonUtil.openActicity(mActivity, MainActivity.class, null,true);
						SharedPreferencesUtil
						.getInstance(mActivity)
						.putString(
								Constans.COACH_TOKEN,
								token);
			            SharedPreferencesUtil
						.getInstance(mActivity)
						.putString(
								Constans.COACH_INFO,
								coachInfo);
					} else if (resultCode == 3) {
						CommonUtil.openActicity(mActivity, LoginActivity.class, null,true);
					} else {
						CommonUtil.openActicity(mActivity, LoginActivity.class, null,true);
					}
				} else {
					CommonUtil.showToast(mActivity, "网络请求失败");
					CommonUtil.openActicity(mActivity,
							MainActivity.class, null,true);
				}
			}
		};
		httpUtils.send(HttpMethod.POST,
				"http://appservice.example:8080/coachapp//mobile/common/login", requestParams, requestCallBack);
	}
}
