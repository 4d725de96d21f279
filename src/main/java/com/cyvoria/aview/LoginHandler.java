/*
 * Receives message 1, which LoginTimerTask posts, and restyles the login button. The button gets
 * the selected drawable when the phone passes CommonUtil.isMobileNO and the code has at least four
 * characters; otherwise it gets the unselected drawable. Because this is a Handler, the check runs
 * on its looper's thread rather than on the timer thread.
 */
package com.cyvoria.aview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;

class LoginHandler extends Handler {
	final LoginView loginView;

	LoginHandler(LoginView view) {
		super();
		loginView = view;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:

			// With a valid phone number, "123" keeps the button unselected and "1234" selects it;
			// messages with other what values are ignored.
			if (CommonUtil.isMobileNO(loginView.mActivity.getmEtPhome()
					.getText().toString())
					&& loginView.mActivity.getmEtCode().getText().toString()
							.length() >= 4) {

				loginView.mActivity
						.getmBtnLogin()
						.setBackground(
								loginView.mActivity.getResources().getDrawable(
										R.drawable.btn_selected));

			} else {

				loginView.mActivity
						.getmBtnLogin()
						.setBackground(
								loginView.mActivity.getResources().getDrawable(
										R.drawable.btn_unselected));

			}
			break;
		}
	}
}
