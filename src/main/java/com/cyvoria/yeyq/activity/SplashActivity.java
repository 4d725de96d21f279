/*
 * Launch screen that waits 3000 ms after initView and then routes the user: to the guide page on
 * first start, otherwise to MainActivity or LoginActivity depending on the stored login state.
 */
package com.cyvoria.yeyq.activity;

import android.os.Bundle;
import android.os.Handler;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

public class SplashActivity extends BaseActivity {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sp);

	}
	
	@Override
	public void initView() {
		new Handler().postDelayed(new Loading(), 3000);
	}
	
	class Loading implements Runnable {

		@Override
		public void run() {
			//判断是否已经登陆
			Boolean state = SharedPreferencesUtil.getInstance().getBoolean("login_state", false);
			// "is_fast" is stored only after the guide opens, so later starts skip straight to the
			// login_state check.
			if (!SharedPreferencesUtil.getInstance().getBoolean("is_fast", false)) {
				//进入欢迎界面
				CommonUtil.openActicity(SplashActivity.this, GuidePageActivity.class, null, true);
				SharedPreferencesUtil.getInstance().putBoolean("is_fast", true);
			} else if(state) {
				//进入主界面
				CommonUtil.openActicity(SplashActivity.this, MainActivity.class, null);
				finish();
			} else {
				//进入登陆
				CommonUtil.openActicity(SplashActivity.this, LoginActivity.class, null,true);
			}
		}

	
	}
}
