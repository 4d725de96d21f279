/*
 * Robolectric tests of WeChat sign-in, driven by the stub Wechat platform, which reads its account
 * from system properties. account() sets those properties, and tapWechat() opens the login screen,
 * taps the WeChat button and waits for the next screen, because the platform answers on a
 * background thread. A bound account goes straight to the main screen. A new one goes through
 * phone binding with a server-sent code first.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvoria.act.BindingActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
	private final AppHost host = new AppHost();

	@Before public void setUp() throws Exception { host.start(); }

	@After public void tearDown() {
		host.stop();
		// Clearing all four keys matters: a test that sets no account must find wechat.openid
		// unset, which the stub reports as a missing WeChat client.
		for (String k : new String[] {"openid", "unionid", "name", "icon"}) System.clearProperty("wechat." + k);
	}

	@Test
	public void boundAccountSignsIn() throws Exception {
		account("o_wx_coach_c1001", "u_wx_coach_c1001");
		MainActivity main = AppHost.follow(tapWechat(), MainActivity.class);
		assertEquals("c1001", main.mCoachInfo.id);
		assertTrue(SharedPreferencesUtil.getInstance().getBoolean("login_state", false));
		// Sign-in leaves a non-empty token as well as the login flag.
		assertTrue(SharedPreferencesUtil.getInstance().getString("token", "").length() > 0);
	}

	@Test
	public void newAccountBindsThePhoneThenSignsIn() throws Exception {
		account("o_wx_new", "u_wx_new");
		LoginActivity login = tapWechat();
		// The binding screen gets the WeChat openid as an extra.
		Intent next = shadowOf(login).peekNextStartedActivity();
		assertEquals("o_wx_new", next.getStringExtra("openid"));
		final BindingActivity bind = AppHost.follow(login, BindingActivity.class);
		bind.getmEtPhone().setText(AppHost.COACH_PHONE);
		int toasts = ShadowToast.shownToastCount();
		bind.getmTvCode().performClick();
		assertEquals("验证码已发送", AppHost.nextToast(toasts));
		// Sending a code starts a 60-second countdown on the button.
		assertEquals("验证码发送中(60)", bind.getmTvCode().getText().toString());
		String code = host.server.lastCode(AppHost.COACH_PHONE);
		// Picks a code sure to differ from the server's, so the wrong-code path is hit first.
		bind.getmEtCode().setText("000000".equals(code) ? "111111" : "000000");
		toasts = ShadowToast.shownToastCount();
		bind.getmBtnLogin().performClick();
		assertEquals("验证码错误", AppHost.nextToast(toasts));
		bind.getmEtCode().setText(code);
		bind.getmBtnLogin().performClick();
		// Binding and sign-in answer asynchronously, so the test waits for the next screen to
		// start.
		AppHost.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		MainActivity main = AppHost.follow(bind, MainActivity.class);
		assertEquals("c1001", main.mCoachInfo.id);
		assertTrue(SharedPreferencesUtil.getInstance().getBoolean("login_state", false));
		// the account is bound now: the next WeChat sign-in goes straight in
		AppHost.follow(tapWechat(), MainActivity.class);
	}

	@Test
	public void withoutWechatAsksToInstallIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.img_wxlogin).performClick();
		// No account properties are set, so the platform reports a missing client and the app
		// toasts the install hint.
		AppHost.waitFor(() -> "请安装微信客户端".equals(AppHost.lastToast()));
		// Nothing starts, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private static void account(String openid, String unionid) {
		System.setProperty("wechat.openid", openid);
		System.setProperty("wechat.unionid", unionid);
		System.setProperty("wechat.name", "建国微信");
		System.setProperty("wechat.icon", "http://wx.example/head.png");
	}

	/** Opens the login screen, taps the WeChat button and waits until the screen opens the next one. */
	private static LoginActivity tapWechat() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.img_wxlogin).performClick();
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}
}
