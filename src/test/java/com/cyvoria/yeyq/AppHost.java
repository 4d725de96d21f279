package com.cyvoria.yeyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wheelview.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Plays the host's part for tests and the start command: the server stand-in, intents, the main looper. */
public class AppHost {
	public StubServer server;

	public AppHost start() throws Exception {
		resetSingletons();
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) server.stop();
	}

	/** The app keeps singletons in static fields; each Robolectric test has a new Application. */
	static void resetSingletons() throws Exception {
		Field f = com.cyvoria.yeyq.utils.SharedPreferencesUtil.class.getDeclaredField("sharedUtil");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.call()) return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The popup window shown last. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** A finger drags the wheel up until it moves on by one item. */
	public static void swipeUp(WheelView w) {
		int item = w.getCurrentItem();
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		float y = 400;
		while (w.getCurrentItem() == item && y > 0) {
			t += 200;
			y -= 5;
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		t += 1000;
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a new toast (texts may repeat, so the count is compared). */
	public static String nextToast(final int before) throws Exception {
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		Class<?> cls = Class.forName(next.getComponent().getClassName());
		if (expected != null && cls != expected)
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + cls.getSimpleName());
		return Robolectric.buildActivity((Class<T>) cls, next).setup().get();
	}

	public static final String COACH_PHONE = "13800000000";

	/** Logs in as the seeded coach through the login screen and returns the main screen it opens. */
	public com.cyvoria.yeyq.activity.MainActivity loginAsCoach() throws Exception {
		final com.cyvoria.yeyq.activity.LoginActivity login =
				Robolectric.buildActivity(com.cyvoria.yeyq.activity.LoginActivity.class).setup().get();
		login.getmEtPhome().setText(COACH_PHONE);
		login.findViewById(R.id.requese_code).performClick();
		waitFor(() -> server.lastCode(COACH_PHONE) != null);
		login.getmEtCode().setText(server.lastCode(COACH_PHONE));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		com.cyvoria.yeyq.activity.MainActivity main = follow(login, com.cyvoria.yeyq.activity.MainActivity.class);
		idle();
		return main;
	}

	/** The visible texts of a screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The first view under v that shows this text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	public static String describe(Activity a) {
		return a.getClass().getSimpleName() + ": " + texts(a);
	}
}
