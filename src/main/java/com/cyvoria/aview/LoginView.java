/*
 * Controller for the login screen. It registers itself as the activity's click listener and starts
 * a background timer that polls the input fields through LoginTimerTask and LoginHandler. Tapping
 * the code button validates the phone and posts a verification-code request; on success
 * RequestCodeCallback starts the 60-second countdown. Tapping login validates the phone and the
 * code and posts the login request, which LoginCallback handles. mActivity and handler are
 * package-visible so those helper classes can reach them.
 */
package com.cyvoria.aview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginView implements View.OnClickListener {

	LoginActivity mActivity;
	private MyCountDownTimer mc;
	/**
	 * Timer(true) runs its thread as a daemon; the polling task stops itself once the activity is
	 * finishing.
	 */
	private Timer timer = new Timer(true);
	private TimerTask task = new LoginTimerTask(this);
	/**
	 * Built with the no-arg Handler constructor, so it binds to the looper of the thread that
	 * constructs this view; that thread must have a looper.
	 */
	Handler handler = new LoginHandler(this);

	public LoginView(LoginActivity activity) {
		mActivity = activity;
		mActivity.setOnClick(this);
		// poll the input fields every 500 ms to refresh the login button state
		timer.schedule(task, 500, 500);

	}

	/**
	 * Each call creates a new countdown of 60 000 ms ticking every 1000 ms and stores it in mc,
	 * replacing any earlier one.
	 */
	public void btnCode() {
		mc = new MyCountDownTimer(this, 1000 * 60, 1000);
		mc.start();
	}

	public MyCountDownTimer getMc() {
		return mc;
	}

	public LoginActivity getmActivity() {
		return mActivity;
	}

	public void login(String phone, String verify_code) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		// A cache expiry of 0 keeps this client from answering the request from its HTTP cache.
		client.configCurrentHttpCacheExpiry(0);

		// Every parameter passes through CommonUtil.encode; usertype is always the fixed value
		// "2".
		params.addBodyParameter("phone", CommonUtil.encode(phone));
		params.addBodyParameter("verify_code", CommonUtil.encode(verify_code));
		params.addBodyParameter("usertype", CommonUtil.encode("2"));

		client.send(HttpMethod.POST, "http://appservice.example:8080/app//mobile/common/login", params,
				new LoginCallback(this));
	}

	/**
	 * The phone is checked first; the code is only checked for being empty, so a two-character
	 * code is still sent even though the handler leaves the button unselected.
	 */
	public void loginsend(String cellphone, String cellphonecode) {
		if (!CommonUtil.isMobileNO(cellphone)) {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码");
			return;
		} else if (!TextUtils.isEmpty(cellphonecode)) {
			this.login(cellphone, cellphonecode);
		} else {
			CommonUtil.showToast(mActivity, "短信验证码不能为空");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			String phone = mActivity.getmEtPhome().getText().toString();
			requestCodesend(phone);
			break;
		case R.id.btn_login:
			String sendphone = mActivity.getmEtPhome().getText().toString();
			String sendcode = mActivity.getmEtCode().getText().toString();
			loginsend(sendphone, sendcode);
			break;
		}
	}

	/**
	 * Both client and module are sent as the fixed value "2"; LoginView handles the reply through
	 * RequestCodeCallback.
	 */
	public void requestCode(String phone) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);

		params.addBodyParameter("phone", CommonUtil.encode(phone));
		params.addBodyParameter("client", CommonUtil.encode("2"));
		
		params.addBodyParameter("module", CommonUtil.encode("2"));

		client.send(HttpMethod.POST, "http://appservice.example:8080/app/mobile/common/verifycode",
				params, new RequestCodeCallback(this));
	}

	public void requestCodesend(String phone) {
		if (!CommonUtil.isMobileNO(phone)) {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码");
			return;
		} else {
			requestCode(phone);
		}

	}

}
