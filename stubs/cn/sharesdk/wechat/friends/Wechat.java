// Stand-in for ShareSDK (not served on Maven Central): WeChat sign-in; the account comes from the system properties wechat.openid, wechat.unionid, wechat.name, wechat.icon.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> readUser(PlatformDb db) throws Throwable {
		String openid = System.getProperty("wechat.openid");
		if (openid == null || openid.length() == 0) {
			// no WeChat account on this device: the same answer as a phone without the WeChat client
			throw new WechatClientNotExistException();
		}
		db.put("openid", openid);
		db.put("unionid", System.getProperty("wechat.unionid"));
		db.put("nickname", System.getProperty("wechat.name"));
		db.put("icon", System.getProperty("wechat.icon"));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", db.get("openid"));
		res.put("unionid", db.get("unionid"));
		res.put("nickname", db.get("nickname"));
		res.put("headimgurl", db.get("icon"));
		return res;
	}
}
