package com.cyvoria.yeyq;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.cyvoria.yeyq.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the server stand-in, then the launcher activity under Robolectric,
 * printing each screen as it opens. On the guide it pages to the end and taps, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost().start();
		System.out.println("server stand-in on 127.0.0.1:" + host.server.port());
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println(AppHost.describe(screen));
		AppHost.advance(3000);
		screen = AppHost.follow(screen, null);
		System.out.println(AppHost.describe(screen));
		ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			AppHost.idle();
			guide.getChildAt(guide.getChildCount() - 1).performClick();
			screen = AppHost.follow(screen, null);
			System.out.println(AppHost.describe(screen));
		}
		host.stop();
	}
}
