// Stand-in for ShareSDK (not served on Maven Central): a sign-in platform whose showUser answers on a background thread.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	/** The action code ShareSDK passes to the listener for showUser. */
	private static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	/** Reads the signed-in account into the db and returns the user's fields, or throws when the client is missing. */
	protected abstract HashMap<String, Object> readUser(PlatformDb db) throws Throwable;

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res;
				try {
					res = readUser(db);
				} catch (Throwable t) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFOR, t);
					}
					return;
				}
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}, "ShareSDK").start();
	}

	public static class ShareParams {
	}
}
