/*
 * Countdown used after a verification code has been requested. Each tick disables the code button,
 * gives it the unselected drawable and shows the remaining seconds. On finish it restores the
 * button's normal background, makes it clickable and shows the retry label.
 */
package com.cyvoria.aview;

import android.os.CountDownTimer;

import com.cyvoria.yeyq.R;

class MyCountDownTimer extends CountDownTimer {
	final LoginView loginView;

	public MyCountDownTimer(LoginView view, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		loginView = view;
	}

	@Override
	public void onFinish() {

		loginView.mActivity.getmTvCode().setBackgroundColor(R.color.bg_color);
		loginView.mActivity.getmTvCode().setBackgroundResource(
				R.drawable.btn_code_shap);
		loginView.mActivity.getmTvCode().setClickable(true);

		loginView.mActivity.getmTvCode().setText("重新获取验证码");

	}

	@Override
	public void onTick(long millisUntilFinished) {

		loginView.mActivity.getmTvCode().setClickable(false);
		loginView.mActivity.getmTvCode().setBackgroundResource(
				R.drawable.btn_unselected);
		// The seconds come from integer division, so 59 400 ms remaining shows 59.
		loginView.mActivity.getmTvCode().setText(
				"验证码发送中(" + millisUntilFinished / 1000 + ")");

	}
}
