/*
 * Routes taps on the message-sending screen: back closes it, and confirm logs an analytics event
 * and asks the activity to send.
 */
package com.cyvoria.aview;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvoria.R;
import com.cyvoria.act.SendToActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 发送短信提示框页面
 */
public class SendToView implements OnClickListener {
	private SendToActivity mActivity;// 目标对象

	// 初始化
	public SendToView(SendToActivity mactivity) {
		mActivity = mactivity;
		mActivity.setOnClick(this);
	}

	/**
	 * 点击回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			mActivity.finish();
			break;
		case R.id.tv_right:
			MobclickAgent.onEvent(mActivity,"SMS_AddSMS_Next");//确认发送
			// Sending is left to the activity; this view does not close the screen.
			mActivity.send();
			break;		
		}
	}
}
