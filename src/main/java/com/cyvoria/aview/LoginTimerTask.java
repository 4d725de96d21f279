/*
 * Each time the timer fires, posts message 1 to the login view's handler so the button state is
 * rechecked, and cancels itself once the login activity is finishing.
 */
package com.cyvoria.aview;

import android.os.Message;

import java.util.TimerTask;

class LoginTimerTask extends TimerTask {
	final LoginView loginView;

	LoginTimerTask(LoginView view) {
		super();
		loginView = view;
	}

	@Override
	public void run() {
		// the polling ends with the login screen
		if (loginView.getmActivity().isFinishing()) {
			cancel();
			return;
		}
		Message message = new Message();
		message.what = 1;
		loginView.handler.sendMessage(message);
	}
}
