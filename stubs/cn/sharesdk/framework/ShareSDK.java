// Stand-in for ShareSDK (not served on Maven Central): hands out the platforms; WeChat is the only one the app names.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return null;
	}

	// Event statistics went to the maker's servers: nothing to record here.
	public static void logDemoEvent(int event, Platform platform) {
	}
}
