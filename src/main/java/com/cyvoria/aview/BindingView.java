/*
 * Handles the clicks on the phone-binding screen. It requests an SMS code for the typed phone
 * number, logs in with that phone and code plus the activity's unionid and openid, and then posts
 * the name, phone and head image to update the profile. Each click passes through a validating
 * method (requestCodesend or loginsend) before the matching network call, and the xUtils callback
 * handles the reply. A successful code request starts a 60-second countdown that locks the code
 * button. A successful login stores the token and user info in SharedPreferences before calling
 * updateCoachInfo, which reads that token back.
 */
package com.cyvoria.aview;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.BindingActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.R;

public class BindingView implements View.OnClickListener{
    /**
     * Replaced by a new countdown on every successful code request; it is null until the first
     * one.
     */
    private MyCountDownTimer timer ;
	BindingActivity mActivity ;
	public BindingView(BindingActivity activity) {
		mActivity = activity ;
		// Registers this object as the screen's click listener, so onClick receives the back,
		// get-code and login taps and dispatches them by view id.
		mActivity.setOnClick(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			mActivity.finish();
			break;
		case R.id.tv_binding_getcode:
			requestCodesend(mActivity.getmEtPhone().getText().toString()) ;
			break;
		case R.id.btn_binding_login:
			loginsend(mActivity.getmEtPhone().getText().toString(),mActivity.getmEtCode().getText().toString());
			break;			

		default:
			break;
		}
	}
	
	public void loginsend(String phone , String code){
		// The phone is checked before the code, so an invalid phone shows the phone message even
		// when the code is also empty.
		if (CommonUtil.isMobileNO(phone)) {
			if (!TextUtils.isEmpty(code)) {
				login(phone, code);
			}else {
				CommonUtil.showToast(mActivity, "短信验证码不能为空");
			}
			
		}else {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码");
		}
		
	}
	
	public void login(String phone ,String code ){
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams(); 
		// An expiry of 0 stops xUtils from answering a repeated POST from its cache, so every tap
		// reaches the server.
		client.configCurrentHttpCacheExpiry(0);
		// Every body value, including the fixed usertype "2", goes through CommonUtil.encode
		// before sending.
		String newPhone = CommonUtil.encode(phone) ; 
		params.addBodyParameter("unionid", CommonUtil.encode(mActivity.getUnionid()));
		params.addBodyParameter("verify_code", CommonUtil.encode(code));
		params.addBodyParameter("openid", CommonUtil.encode(mActivity.getOpenId()));
		params.addBodyParameter("usertype", CommonUtil.encode("2"));
		params.addBodyParameter("phone", newPhone);
		
		client.send(HttpMethod.POST, "http://server.example:8080/app//mobile/common/wxlogin", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// When fromtoJson gives null, the reply is dropped without any toast.
				String json = CommonUtil.fromtoJson(arg0.result) ; 
				if (json != null) {
					JSONObject json2 = JSON.parseObject(json, JSONObject.class) ; 
					int resultCode = json2.getInteger("resultCode") ;
					String resultInfo = json2.getString("resultInfo") ;
					// A resultCode of 0 means success; any other value shows the server's
					// resultInfo to the user.
					if (resultCode == 0 ) {
						JSONObject json3 = JSON.parseObject(json2.getString("data"),JSONObject.class) ; 
						String token = json3.getString("token");
						String userInfo= json3.getString("userInfo") ; 
						// A tag of 0 opens MingpianView; any other tag opens MainActivity with the
						// extra true argument.
						if (mActivity.getTag() == 0) {
							CommonUtil.openActicity(mActivity, MingpianView.class, null);	
						}else {
							CommonUtil.openActicity(mActivity, MainActivity.class, null,true);	
						}
						
						//下方用本地配置文件记录Token
						SharedPreferencesUtil.getInstance(mActivity).putString(Constans.COACH_TOKEN,token);
						SharedPreferencesUtil.getInstance(mActivity).putString("user_info", userInfo);
						CommonUtil.showToast(mActivity, resultInfo);
						SharedPreferencesUtil.getInstance(mActivity).putBoolean("login_state", true) ;//判断是否登录
						
						// Must run after the token is stored above, because updateCoachInfo reads
						// COACH_TOKEN from preferences and falls back to "" when it is absent.
						updateCoachInfo() ;
					
					}else {
						CommonUtil.showToast(mActivity, resultInfo);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonUtil.showToast(mActivity, "网络请求失败");
				
			}
		});
	}
	
	/**
	 * 跟据绑定添加教练信息
	 */
	public void updateCoachInfo(){
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams(); 
		client.configCurrentHttpCacheExpiry(0);	
		params.addBodyParameter("token", CommonUtil.encode(SharedPreferencesUtil.getInstance(mActivity).getString(Constans.COACH_TOKEN, ""))) ;
		params.addBodyParameter("name", CommonUtil.encode(mActivity.getmName()));
		// The phone is read from the edit text again at send time, not taken from the argument of
		// login.
		params.addBodyParameter("phone", CommonUtil.encode(mActivity.getmEtPhone().getText().toString()));
		params.addBodyParameter("head", CommonUtil.encode(mActivity.getImageUrl()));
		
		client.send(HttpMethod.POST, "http://server.example:8080/app//mobile/coach/modifycoach", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = CommonUtil.fromtoJson(arg0.result) ; 
				if (json != null) {
					System.out.println("绑定添加信息————"+json);
					JSONObject json2 = JSON.parseObject(json, JSONObject.class) ; 
					int resultCode = json2.getInteger("resultCode") ;
					String resultInfo = json2.getString("resultInfo") ;
					if (resultCode == 0 ) {
						// On success this overwrites the user_info written during login with the
						// server's updated data.
						SharedPreferencesUtil.getInstance(mActivity).putString("user_info", json2.getString("data"));
					}else {
						CommonUtil.showToast(mActivity, resultInfo);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonUtil.showToast(mActivity, "网络请求失败");
				
			}
		});
	}

	
	public void requestCodesend(String phone){
		// Uses the same phone check as loginsend, so the code request is never sent for a number
		// that fails isMobileNO.
		if (CommonUtil.isMobileNO(phone)) {
			requestCode(phone) ; 
		}else {
			CommonUtil.showToast(mActivity, "请输入正确的手机号码") ; 
		}
		
	}
	
	/**
	 * 请求验证码
	 */
	public void requestCode(String phone){
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams(); 
		client.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("phone", CommonUtil.encode(phone));
		// Both client and module are fixed to "2" for this code request.
		params.addBodyParameter("client", CommonUtil.encode("2"));
		params.addBodyParameter("module", CommonUtil.encode("2"));
		
		client.send(HttpMethod.POST, "http://server.example:8080/app/mobile/common/verifycode",params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = CommonUtil.fromtoJson(arg0.result) ; 
				if (json != null) {
					JSONObject json2 = JSON.parseObject(json, JSONObject.class) ; 
					int resultCode = json2.getInteger("resultCode") ;
					String resultInfo = json2.getString("resultInfo") ;
					if (resultCode == 0 ) {
						// The countdown starts only when resultCode is 0; both branches toast
						// resultInfo.
						btnCode() ;
						CommonUtil.showToast(mActivity, resultInfo) ; 
					}else {
						CommonUtil.showToast(mActivity, resultInfo) ; 
					}
				
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonUtil.showToast(mActivity, "网络请求失败") ; 
			}
		});
		
	}
	 /***
     * 验证码倒计时
     */
    public void btnCode() {
    	// Runs 60 000 ms with a tick every 1000 ms, so the label counts down from about 59 to 0
    	// before onFinish runs.
    	timer = new MyCountDownTimer( 60 * 1000, 1000);
    	timer.start();
    }
    
	   /**
     * 验证码获取倒计时
     */
    class MyCountDownTimer extends CountDownTimer
    {
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
 
        @Override
        public void onFinish()
        {
        	// Runs after the full 60 s. It makes the code button clickable again and restores its
        	// orange background and its retry text.
        	mActivity.getmTvCode().setBackgroundColor(R.color.thirdwidew);
        	mActivity.getmTvCode().setBackgroundResource(R.drawable.shap_orange_4);
        	mActivity.getmTvCode().setClickable(true);
        	mActivity.getmTvCode().setText("重新获取验证码");
        }
 
        @Override
        public void onTick(long millisUntilFinished)
        {
        	// Disables the button on every tick so no second code request can start during the
        	// countdown.
        	mActivity.getmTvCode().setClickable(false); 
        	mActivity.getmTvCode().setBackgroundResource(R.drawable.shap_orange_code);
        	// Integer division drops the remainder, so 45 999 ms left shows as 45.
        	mActivity.getmTvCode().setText("验证码发送中(" + millisUntilFinished / 1000 + ")");
                           
        }
    }
}
