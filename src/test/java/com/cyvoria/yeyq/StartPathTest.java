/*
 * Checks where the splash screen leads once its 3000 ms delay has run out, depending on whether
 * the guide has been seen and whether a coach is logged in. It also checks that the main screen in
 * the other activity package finds the logged-in coach.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cyvoria.yeyq.activity.GuidePageActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.SplashActivity;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	private final AppHost host = new AppHost();

	@Before public void setUp() throws Exception { host.start(); }
	@After public void tearDown() { host.stop(); }

	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the clock 3000 ms lets the splash timer fire.
		AppHost.advance(3000);
		GuidePageActivity guide = AppHost.follow(splash, GuidePageActivity.class);
		assertTrue(splash.isFinishing());
		ViewPager vp = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, vp.getAdapter().getCount());
		// Jumping to the last of the 4 pages without animation lets the tap reach that page's view
		// right after idling.
		vp.setCurrentItem(3, false);
		AppHost.idle();
		// Tapping the last page opens login and stores "is_fast" as true, so later starts skip the
		// guide.
		vp.getChildAt(vp.getChildCount() - 1).performClick();
		AppHost.follow(guide, LoginActivity.class);
		assertTrue(SharedPreferencesUtil.getInstance().getBoolean("is_fast", false));
	}

	@Test
	public void laterRunWithoutLoginOpensLogin() throws Exception {
		SharedPreferencesUtil.getInstance().putBoolean("is_fast", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.advance(3000);
		AppHost.follow(splash, LoginActivity.class);
	}

	@Test
	public void laterRunAfterLoginOpensMain() throws Exception {
		SharedPreferencesUtil.getInstance().putBoolean("is_fast", true);
		host.loginAsCoach();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.advance(3000);
		AppHost.follow(splash, MainActivity.class);
	}

	@Test
	public void olderMainScreenFindsTheCoachOfTheLogin() throws Exception {
		// The static coach info is cleared first, so the older screen has to take the coach from
		// the login itself.
		com.cyvoria.act.BaseActivity.mCoachInfo = null;
		host.loginAsCoach();
		com.cyvoria.act.MainActivity older =
				Robolectric.buildActivity(com.cyvoria.act.MainActivity.class).setup().get();
		// The title of the second stage tab, shown with its count in brackets, proves that the
		// student lists have loaded.
		AppHost.waitFor(() -> AppHost.texts(older).toString().contains("科二\n("));
		// the first stage list gives a student's remark room in the row
		AppHost.waitFor(() -> AppHost.find(older.getWindow().getDecorView(), "咨询过C2价格") != null);
		// A width above 0 means the remark view was given room in its row.
		assertTrue(AppHost.find(older.getWindow().getDecorView(), "咨询过C2价格").getWidth() > 0);
		assertEquals(AppHost.COACH_PHONE, com.cyvoria.act.BaseActivity.mCoachInfo.getCoachPhone());
	}
}
