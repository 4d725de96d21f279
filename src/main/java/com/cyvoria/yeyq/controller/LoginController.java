/*
 * Drives the phone-and-SMS-code login screen: it registers itself as the click handler and as a
 * text watcher on the phone field, checks the input, and posts either a code request or a login
 * request. A code request disables the code view until the server replies; success starts a
 * 60-second countdown that keeps it disabled and re-enables it at the end, while each failure path
 * re-enables it at once. A login reply either stores the token and user info and opens the main
 * screen, or opens registration with the phone number, depending on resultCode.
 */
package com.cyvoria.yeyq.controller;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.RegisterFirstActivity;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginController  implements  View.OnClickListener {

	LoginActivity mActivity;
	/**
	 * Latest phone text, set in onTextChanged, which the framework calls before afterTextChanged
	 * reads its length.
	 */
	private CharSequence phoneText;
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			phoneText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters switch the code view to the login_yes color and any other
			// length to login_no; the number format is only checked on click.
			if (phoneText.length() == 11) {
				mActivity.getmTvCode().setTextColor(mActivity.getResources().getColor(R.color.login_yes));

			} else {
				mActivity.getmTvCode().setTextColor(mActivity.getResources().getColor(R.color.login_no));
			}
		}
	};

	public LoginController(LoginActivity activity){
		mActivity = activity;
		// Both listeners are attached here, so the activity must already return its views from
		// these getters when this controller is constructed.
		mActivity.setOnClick(this);
		mActivity.getmEtPhome().addTextChangedListener(watcher);
	}
	@Override
	public void onClick(View v) {
		String phoneStr = mActivity.getmEtPhome().getText().toString();
		String codeStr = mActivity.getmEtCode().getText().toString();
		switch (v.getId()){
			/*获取验证码*/
			case R.id.requese_code:
				requestCodesend(phoneStr);
				break;
			case R.id.btn_login:
				loginsend(phoneStr,codeStr);
				break;

		}
	}

	/**
	 * Checks the phone format first, then that the code is non-empty, and only then sends the
	 * login request; each failed check shows its own toast instead.
	 */
	public void loginsend(String phone,String code){
		if (CommonUtil.isMobileNO(phone)) {
			if (!TextUtils.isEmpty(code)) {
				login(phone, code);

			} else {
				CommonUtil.showToast(mActivity, "短信验证码不能为空");
			}
		} else {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码");
		}

	}

	/**
	 * 发送请求验证码按键事件
	 */
	public void requestCodesend(String phone){
		if (CommonUtil.isMobileNO(phone)) {
			// Disabled before the request so repeated taps cannot send a second request;
			// requestCode re-enables it on each failure path, and the countdown keeps it disabled
			// on success.
			mActivity.getmTvCode().setClickable(false);
			/*发送请求验证码请求api*/
			requestCode(phone);
		} else {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码");
		}
	}

	public void btnCode() {
		// 60,000 ms in total with a 1,000 ms tick, so the view counts down about once per second
		// before onFinish restores it.
		countDownTimer = new MyCountDownTimer(60 * 1000, 1000);
		countDownTimer.start();
	}

	private MyCountDownTimer countDownTimer;

	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mActivity.getmTvCode().setClickable(true);
			mActivity.getmTvCode().setText("重新获取");
			mActivity.getmTvCode().setTextColor(mActivity.getResources().getColor(R.color.login_code_text_yes));
		}

		@Override
		public void onTick(long arg0) {
			// Stops the timer once the activity is closing, so later ticks do not update its
			// views.
			if (mActivity.isFinishing()) {
				cancel();
				return;
			}
			mActivity.getmTvCode().setTextColor(mActivity.getResources().getColor(R.color.login_code_text_yes));
			mActivity.getmTvCode().setClickable(false);
			// Remaining milliseconds are truncated to whole seconds: 45,300 ms shows "45S".
			mActivity.getmTvCode().setText(arg0 / 1000 + "S");
		}

	}

	private void requestCode(String phone){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("phone", CommonUtil.encode(phone));
		map.put("client",CommonUtil.encode("2"));
		map.put("module", CommonUtil.encode("Android"));
		XUtil.Post("http://appservice.example:8080/app//mobile/common/verifycode", map, new XCallBack.MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String json = CommonUtil.fromtoJson(result);
				// A null conversion result re-enables the view without showing a toast.
				if(json != null){
					try {
						JSONObject object = JSON.parseObject(json,JSONObject.class);
						int code = object.getInteger("resultCode");
						String resultInfo = object.getString("resultInfo");
						// resultCode 0 means the code was sent: the server's resultInfo is shown
						// and the countdown begins; other codes and parse failures show the
						// generic network toast.
						if(code==0){
							btnCode();
							CommonUtil.showToast(mActivity, resultInfo);
						}else{
							mActivity.getmTvCode().setClickable(true);
							CommonUtil.showToast(mActivity,R.string.toast_nohttp);
						}
					}catch (Exception e){
						mActivity.getmTvCode().setClickable(true);
						CommonUtil.showToast(mActivity,R.string.toast_nohttp);
					}
				}else{
					mActivity.getmTvCode().setClickable(true);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mActivity.getmTvCode().setClickable(true);
				CommonUtil.showToast(mActivity, R.string.toast_nohttp);
			}

		});
	}

	private void login(final String phone,String code){
		Map<String , Object > map = new HashMap<String, Object>();
		map.put("phone", CommonUtil.encode(phone));
		map.put("verify_code",CommonUtil.encode(code));
		map.put("usertype", CommonUtil.encode("2"));
		map.put("phone_type", CommonUtil.encode("1"));
		LogUtil.LogE(LoginController.class, CommonUtil.encode("1"));
		map.put("token", CommonUtil.encode("abv"));
		final LoadAnimationUtils utils = new LoadAnimationUtils(mActivity);
		utils.showProcessAnimation();
		XUtil.Post("http://appservice.example:8080/app//mobile/common/login", map, new XCallBack.MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				utils.closeProcessAnimation();
				String json = CommonUtil.fromtoJson(result);
				try{
					/*解析和保存数据操作*/
					JSONObject object = JSON.parseObject(json,JSONObject.class);
					// Three outcomes: 0 saves the session and opens MainActivity, 1 opens
					// RegisterFirstActivity with the phone in a bundle under "phone", and any
					// other code shows the server's resultInfo.
					int  code = object.getInteger("resultCode");
					String resultInfo = object.getString("resultInfo");
					if(code==0){
						JSONObject jsonData = JSON.parseObject(object.getString("data"),JSONObject.class);
						String token = jsonData.getString("token");
						/*存取用户信息*/
						SharedPreferencesUtil.getInstance().putString("token", token);
						// Three preference entries are written in turn: the token, the raw
						// userInfo string from data, and login_state set to true.
						SharedPreferencesUtil.getInstance().putString("user_info", jsonData.getString("userInfo"));
						SharedPreferencesUtil.getInstance().putBoolean("login_state", true);
						/*打开主界面*/
						CommonUtil.openActicity(mActivity, MainActivity.class, null, true);
					}else if(code ==1) {
						Bundle bundle = new Bundle();
						bundle.putString("phone",phone);
						/*打开注册信息收集界面*/
						CommonUtil.openActicity(mActivity, RegisterFirstActivity.class, bundle);

					}else{
						CommonUtil.showToast(mActivity, resultInfo);
					}
				}catch(Exception e){
					CommonUtil.showToast(mActivity, R.string.toast_nohttp);
					utils.closeProcessAnimation();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				utils.closeProcessAnimation();
				CommonUtil.showToast(mActivity, R.string.toast_nohttp);
			}

		});

	}
}
