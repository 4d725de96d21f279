// Stand-in for ShareSDK (not served on Maven Central): the screen WeChat opens in the app; it hands WeChat's request
// (intent extra "_wxapi_command_type": 3 get-message, 4 show-message with "_wxappextendobject_extInfo") to the handler, then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int command = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
		if (command == 3) {
			onGetMessageFromWXReq(new WXMediaMessage());
		} else if (command == 4) {
			WXMediaMessage msg = new WXMediaMessage();
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
			msg.mediaObject = obj;
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
