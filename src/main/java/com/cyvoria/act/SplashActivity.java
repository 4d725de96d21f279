/*
 * Shows the splash layout, hands this activity to a new SplashView, and refreshes Umeng's online
 * configuration through MobclickAgent.
 */
package com.cyvoria.act;

import android.os.Bundle;

import com.cyvoria.R;
import com.cyvoria.aview.SplashView;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

	SplashView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view);
		mView=new SplashView(this);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	public void initView() {
		
	}


}
