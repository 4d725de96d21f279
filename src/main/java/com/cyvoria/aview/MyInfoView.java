/*
 * Handles taps on the coach profile screen and saves or uploads the result. Most taps log an
 * analytics event and then open a picker for a result, show a photo-source dialog, or log out.
 * Edits live in the static MyInfoActivity.mCoachInfo. When back is pressed, saveCoachInfo posts
 * the whole profile only if the activity reports changes, then caches the server's copy. upPhoto
 * uploads a chosen head picture and patches only the picture field of the cached profile.
 */
package com.cyvoria.aview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.CityActivity;
import com.cyvoria.act.InputTextActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.act.MyInfoActivity;
import com.cyvoria.act.SelectCarActivity;
import com.cyvoria.bean.CoachInfo;
import com.cyvoria.utils.CameraImageUtils;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.Constans;
import com.umeng.analytics.MobclickAgent;
import com.cyvoria.R;

import java.io.File;

public class MyInfoView implements OnClickListener {
	MyInfoActivity mActivity;

	/**
	 * Registers this object through the activity's setOnClick, so the screen's clicks are routed
	 * to onClick below.
	 */
	public MyInfoView(MyInfoActivity mactivity) {
		mActivity = mactivity;
		mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		// Back goes through saveCoachInfo, which finishes the activity itself, either right away
		// or after the request returns.
		case R.id.layout_back:
			saveCoachInfo();
			break;
		case R.id.coach_head:
			MobclickAgent.onEvent(mActivity, "Account_Head");//添加头像
			selectUserImge();
			break;
		case R.id.modify_jx:
			MobclickAgent.onEvent(mActivity, "Account_School");//添加驾校
			in = new Intent(mActivity, CityActivity.class);
			// Each picker uses its own request code (100 name, 101 school, 103 car types), so the
			// returned results can be told apart.
			mActivity.startActivityForResult(in, 101);
			break;
		case R.id.modify_name:
			MobclickAgent.onEvent(mActivity, "Account_Name");//添加姓名
			in = new Intent(mActivity, InputTextActivity.class);
			// The input screen gets a title and the current name as starting text; reading
			// getCoachName needs mCoachInfo to be non-null.
			in.putExtra("title", "姓名");
			in.putExtra("txt", MyInfoActivity.mCoachInfo.getCoachName());
			mActivity.startActivityForResult(in, 100);
			break;
		case R.id.modify_cartype:
			MobclickAgent.onEvent(mActivity, "Account_Models");//添加车型
			in = new Intent(mActivity, SelectCarActivity.class);
			mActivity.startActivityForResult(in, 103);
			break;
		case R.id.modify_info:
			MobclickAgent.onEvent(mActivity, "Account_SignOut");//退出登录
			// Logout writes empty strings to the token, cached profile and login flag. SplashView
			// only auto-logs in when the flag equals "true", so the next launch goes to the login
			// screen.
			SharedPreferencesUtil
					.getInstance(mActivity).putString(
							Constans.COACH_TOKEN, "");
			SharedPreferencesUtil
					.getInstance(mActivity).putString(
							Constans.COACH_INFO, "");
			SharedPreferencesUtil
					.getInstance(mActivity).putString(
							Constans.IS_LOGIN, "");
			MyInfoActivity.mCoachInfo=null;
			AppManager.getAppManager().finishAllActivity();
			CommonUtil.openActicity(mActivity, LoginActivity.class, null);
			break;
		}
	}

	/**
	 * Without changes this only finishes the screen. Otherwise it posts every profile field and
	 * finishes only once the response arrives, so the screen stays open while the request runs.
	 */
	public void saveCoachInfo() {
		if (!mActivity.isModifyed()) {
			mActivity.finish();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			// A cache expiry of 0 keeps a cached response from being reused for this POST.
			httpUtils.configCurrentHttpCacheExpiry(0);
			// Each value passes through CommonUtil.encode. The full profile is sent, not just the
			// field that changed.
			requestParams.addBodyParameter("token", CommonUtil.encode(MyInfoActivity.Token));
			requestParams.addBodyParameter("phone",
					CommonUtil.encode(MyInfoActivity.mCoachInfo.getCoachPhone()));
			requestParams.addBodyParameter("name",
					CommonUtil.encode(MyInfoActivity.mCoachInfo.getCoachName()));			
			requestParams.addBodyParameter("jxid",
					CommonUtil.encode(MyInfoActivity.mCoachInfo.getJxId()));
			requestParams.addBodyParameter("jxname",
					CommonUtil.encode(MyInfoActivity.mCoachInfo.getJxName()));					
			requestParams.addBodyParameter("car",
					CommonUtil.encode(MyInfoActivity.mCoachInfo.getCoachType()));
			com.lidroid.xutils.http.callback.RequestCallBack<String> requestCallBack = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String s) {
					CommonUtil.showToast(mActivity, "网络连接异常");
					// A failed request still closes the screen; the edits then remain only in the
					// static mCoachInfo.
					mActivity.finish();
				}

				@Override
				public void onSuccess(ResponseInfo<String> t) {
					// When fromtoJson returns null the whole branch is skipped and the screen
					// simply closes.
					String content = CommonUtil.fromtoJson(t.result);
					if (content != null) {
						JSONObject json = JSON.parseObject(content, JSONObject.class);
						int resultCode = json.getInteger("resultCode");
						json.getString("resultInfo");
						// On code 0 the returned data replaces both the cached string and the
						// static CoachInfo, so the server's copy wins over local edits.
						if (resultCode == 0) {
							String data = json.getString("data");
							SharedPreferencesUtil.getInstance(mActivity).putString(Constans.COACH_INFO, data);
							MyInfoActivity.mCoachInfo = JSONObject.parseObject(data,
									CoachInfo.class);
						} else {
							CommonUtil.showToast(mActivity, json.getString("resultInfo"));
							// On any other code the message is shown and this return keeps the
							// screen open, so pressing back again retries the save.
							return;
						}
					}
					mActivity.finish();

				}

			};
			httpUtils.send(HttpMethod.POST, "http://appservice.example:8080/coachapp//mobile/coach/modifycoach", requestParams,
					requestCallBack);
		}
	}

	public void selectUserImge() {
		new AlertDialog.Builder(mActivity)
				.setItems(
						new String[] { "拍照", "从相册上传" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Option 0 is the camera entry and any other index opens the local
								// image picker.
								if (which == 0) {
									CameraImageUtils
											.openCameraImage(mActivity);
								} else {
									CameraImageUtils
											.openLocalImage(mActivity);
								}
							}
						}).show();
	}


	/**
	 * Posts the file at path as the headpic parameter, along with the token and phone, with a 5000
	 * ms timeout. Unlike saveCoachInfo it never finishes the activity, and failures only show a
	 * toast.
	 */
	public void upPhoto(final String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(5000);
		RequestParams requestParams = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(0);
		requestParams.addBodyParameter("token", CommonUtil.encode(MyInfoActivity.Token));
		requestParams.addBodyParameter("phone",
				CommonUtil.encode(MyInfoActivity.mCoachInfo.getCoachPhone()));
		requestParams.addBodyParameter("headpic", new File(path));
		com.lidroid.xutils.http.callback.RequestCallBack<String> requestCallBack = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				CommonUtil.showToast(mActivity, "网络连接异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> t) {
				String content = CommonUtil.fromtoJson(t.result);
				if (content != null) {
					JSONObject json = JSON.parseObject(content, JSONObject.class);
					int resultCode = json.getInteger("resultCode");
					json.getString("resultInfo");
					if (resultCode == 0) {
						String data = json.getString("data");
						// The returned data becomes the head picture value, and the whole profile
						// is re-serialised into the cache so the stored copy matches the one in
						// memory.
						MyInfoActivity.mCoachInfo.setHeadPic(data);
						SharedPreferencesUtil
								.getInstance(mActivity).putString(
										Constans.COACH_INFO,
										JSONObject.toJSONString(MyInfoActivity.mCoachInfo));
					}
				}

			}

		};
		httpUtils.send(HttpMethod.POST, "http://appservice.example:8080/coachapp//mobile/coach/upheadpic", requestParams,
				requestCallBack);
	}
}
