/*
 * Routes taps on the new-message screen. Back closes it; selecting a contact logs an analytics
 * event, opens the recipient screen and closes this one.
 */
package com.cyvoria.aview;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvoria.act.NewMsgActivity;
import com.cyvoria.act.SendToActivity;
import com.umeng.analytics.MobclickAgent;
import com.cyvoria.R;

public class NewMsgView implements OnClickListener {
	private NewMsgActivity mActivity;

	public NewMsgView(NewMsgActivity mactivity) {
		mActivity = mactivity;
		mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.layout_back:
			mActivity.finish();
			break;
		case R.id.select_contact:
			MobclickAgent.onEvent(mActivity,"SMS_AddSMS");//新建短信
			in = new Intent(mActivity, SendToActivity.class);
			mActivity.startActivity(in);
			// Finishing here keeps the new-message screen off the back stack.
			mActivity.finish();
			break;

		default:
			break;
		}
	}
}
