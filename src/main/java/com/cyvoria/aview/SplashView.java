package com.cyvoria.aview;

import android.os.Handler;

import com.a.a.a_2;
import com.a.a.b.b;
import com.a.a.c.b.d;
import com.a.a.c.f;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.DuidePageActivity;
import com.cyvoria.act.LoginActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.SplashActivity;
import com.cyvoria.utils.CommonUtil;
import com.cyvoria.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

public class SplashView {
	SplashActivity mActivity;
	public SplashView(SplashActivity activity) {
		mActivity=activity;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// 首次启动进引导页，已登录则自动登录
				if("".equals(SharedPreferencesUtil.getInstance(mActivity).
						getString(Constans.IS_FIRST_APP, ""))){
					CommonUtil.openActicity(mActivity, 
							DuidePageActivity.class, null,true);
				}else{
					if("true".equals(SharedPreferencesUtil.getInstance(mActivity).
							getString(Constans.IS_LOGIN, ""))){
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
		a_2 httpUtils = new a_2();
		f requestParams = new f();
		httpUtils.b(0);
		requestParams.a("phone", CommonUtil.encode(SplashActivity.mCoachInfo.getCoachPhone()));
		requestParams.a("token", CommonUtil.encode(SplashActivity.Token));
		requestParams.a("usertype", CommonUtil.encode("2"));
		com.a.a.c.a.d<String> requestCallBack = new com.a.a.c.a.d<String>() {

			@Override
			public void onFailure(b e, String s) {
				CommonUtil.showToast(mActivity, "网络请求失败");
				CommonUtil.openActicity(mActivity,
						MainActivity.class, null,true);				
			}

			@Override
			public void onSuccess(h<String> t) {
				String obj = CommonUtil.fromtoJson(t.a);
				if (obj != null) {
					JSONObject json = JSON.parseObject(obj, JSONObject.class);
					int resultCode = json.getInteger("resultCode");
					json.getString("resultInfo");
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
				}
			}
		};
		httpUtils.a(d.POST,
				"http://appservice.example:8080/coachapp//mobile/common/login", requestParams, requestCallBack);
	}
}
