/*
 * Robolectric tests of the SMS-code login screen; each test starts AppHost, which points HTTP at a
 * StubServer, and stops it afterwards. requestCode is the shared first step: it types a phone,
 * waits for the 验证码已发送 toast and reads back the code the server issued, so a test can type it or
 * deliberately mistype it.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.RegisterFirstActivity;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final AppHost host = new AppHost();

	@Before public void setUp() throws Exception { host.start(); }
	@After public void tearDown() { host.stop(); }

	@Test
	public void knownCoachLogsInWithIssuedCode() throws Exception {
		MainActivity main = host.loginAsCoach();
		assertTrue(SharedPreferencesUtil.getInstance().getBoolean("login_state", false));
		assertFalse(SharedPreferencesUtil.getInstance().getString("token", "").isEmpty());
		// The main screen carries the seeded coach's id taken from the login answer.
		assertEquals("c1001", main.mCoachInfo.id);
	}

	@Test
	public void wrongCodeShowsServersMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(login, AppHost.COACH_PHONE);
		// Picks a code sure to differ from the issued one: if the server issued 000000 the test
		// types 111111, otherwise 000000.
		login.getmEtCode().setText("000000".equals(code) ? "111111" : "000000");
		int toasts = ShadowToast.shownToastCount();
		login.getmBtnLogin().performClick();
		assertEquals("验证码错误", AppHost.nextToast(toasts));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void codeButtonCountsDownAndBadPhoneIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits, one fewer than COACH_PHONE, so the app refuses it itself and no code is
		// recorded for it, which lastCode confirms.
		login.getmEtPhome().setText("1380000000");
		login.getmTvCode().performClick();
		assertEquals("请输入正确的手机号码", AppHost.lastToast());
		assertNull(host.server.lastCode("1380000000"));
		requestCode(login, AppHost.COACH_PHONE);
		assertEquals("60S", login.getmTvCode().getText().toString());
		assertFalse(login.getmTvCode().isClickable());
		// The countdown runs on the main looper: 30 seconds of looper time after 60S shows 30S,
		// and 30 more reach the end, where the button reads 重新获取 and can be tapped again.
		AppHost.advance(30000);
		assertEquals("30S", login.getmTvCode().getText().toString());
		AppHost.advance(30000);
		assertEquals("重新获取", login.getmTvCode().getText().toString());
		assertTrue(login.getmTvCode().isClickable());
		// Any new toast is accepted here; the check is only that the button stays clickable after
		// the failed request.
		host.server.stop(); // a request that fails leaves the button to try again
		int toasts = ShadowToast.shownToastCount();
		login.getmTvCode().performClick();
		AppHost.nextToast(toasts);
		assertTrue(login.getmTvCode().isClickable());
	}

	@Test
	public void emptyCodeIsRefusedAndPhoneWithoutCoachGoesToRegistration() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(login, "13900001111");
		// The code field is still empty at this point, so login is refused with a toast before any
		// request.
		login.getmBtnLogin().performClick();
		assertEquals("短信验证码不能为空", AppHost.lastToast());
		login.getmEtCode().setText(code);
		login.getmBtnLogin().performClick();
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		RegisterFirstActivity first = AppHost.follow(login, RegisterFirstActivity.class);
		assertTrue(AppHost.texts(first).contains("13900001111"));
		// Login state stays false because the phone led to registration, not to the main screen.
		assertFalse(SharedPreferencesUtil.getInstance().getBoolean("login_state", false));
	}

	/** Types the phone, taps the code button and waits for the answer's toast; returns the code the stand-in issued. */
	private String requestCode(LoginActivity login, String phone) throws Exception {
		login.getmEtPhome().setText(phone);
		int toasts = ShadowToast.shownToastCount();
		login.getmTvCode().performClick();
		assertEquals("验证码已发送", AppHost.nextToast(toasts));
		// Read after the toast, so the server has already recorded the code for this phone.
		return host.server.lastCode(phone);
	}
}
