package com.cyvoria.aview;

import android.view.View;
import android.view.View.OnClickListener;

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
		case 2131034370:
			mActivity.finish();
			break;
		case 2131034374:
			MobclickAgent.onEvent(mActivity,"SMS_AddSMS_Next");//确认发送
			mActivity.send();
			break;		
		}
	}
}
