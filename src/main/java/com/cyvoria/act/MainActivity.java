/*
 * Serves as the app's main screen: three fragments sit in a FragmentTabHost and are switched by a
 * radio group, pressing back twice within three seconds exits, and an update check runs at most
 * once per calendar day. It also runs the ShareSDK WeChat login. wxLogin() starts authorization,
 * and the outcome comes back through onComplete, onError or onCancel. Each of these forwards a
 * Message to handleMessage for a toast. On completion, the WeChat user data is also POSTed to the
 * server, which replies with coach data that is stored before the next activity opens.
 */
package com.cyvoria.act;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.fragment.CardFragment;
import com.cyvoria.fragment.FirstFragment;
import com.cyvoria.fragment.MyFragment;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.utils.UpdateMeagerUtil;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.Constans;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {
	
	/**
	 * Checked button decides which tab is shown; see the listener in initView.
	 */
	private RadioGroup mRgGroup;

	/**
	 * 操作动作 第三方回调用
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	/**
	 * Order matters: index i becomes tab tag "i", which the radio listener's indices 0 to 2 and
	 * the saved "tab" value rely on.
	 */
	private final Class[] fragments = { FirstFragment.class,
			CardFragment.class, MyFragment.class };

	FragmentTabHost mTabHost;

	/**
	 * True for 3000 ms after the first back press; a second press inside that window exits the
	 * app.
	 */
	boolean mExitFlag;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release, so one physical press runs this logic once. Example: presses
		// at 0 s and 2 s exit; presses at 0 s and 4 s show the toast twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (mExitFlag == true) {
				AppManager.getAppManager().AppExit(this);
			} else {
				CommonUtil.showToast(this, "再次点击退出");
				mExitFlag = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mExitFlag = false;
					}
				}, 3000);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the outcome set by the listener callbacks: 1 means complete, 2 error, 3
		// cancel; msg.what is not checked.
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			// In the error case obj is the Throwable that onError stored, so its simple class name
			// tells whether WeChat is missing or unsupported.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			}

		}
			break;
		case 3: {
			Toast.makeText(this, "取消·····", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	@Override
	public void initView() {
		mRgGroup = (RadioGroup) findViewById(R.id.rg_main_group);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; tab content is placed in fl_main_container.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.fl_main_container);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tag and indicator are both the index string; for example, CardFragment gets tag "1".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}

		mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_main_first:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.rb_main_card:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.rb_main_my:
					mTabHost.setCurrentTab(2);
					// Only the third tab records the "My" analytics event.
					MobclickAgent.onEvent(MainActivity.this, "My");
					break;

				default:
					break;
				}
			}
		});
		// Starts on the first tab regardless of which radio button is checked.
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel becomes outcome 3 and is handed to handleMessage through UIHandler rather than
		// shown here.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		if (platform.getName().equals(Wechat.NAME)) {

		}
		UIHandler.sendMessage(msg, this);
		System.out.println(res);
		platform.getDb();// 获取数平台数据DB
		// 通过DB获取各种数据
		String name = platform.getDb().getUserName();
		String head = platform.getDb().getUserIcon();
		String openid = platform.getDb().get("openid");
		String unionid = platform.getDb().get("unionid");
		wxLogin(openid, name, head, unionid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before wxLogin() asks ShareSDK for the WeChat platform.
		ShareSDK.initSDK(this);
		if (savedInstanceState != null) {
			// Restores the tag saved under "tab" in onSaveInstanceState.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		/**
		 * 自动检测更新版本
		 */
		if (SharedPreferencesUtil
				.getInstance(this)
				.getString(Constans.SP_UPDATE_TIME, "")
				.equals(DateTools.date2String(new Date(),
						"yyyy-MM-dd"))) {
			// Stored date equals today's yyyy-MM-dd text, so later launches on the same day only
			// log.
			LogUtil.LogE(getClass(), "SpInfo.KEY_UPDATE 今天已经检查更新");
		} else {
			// Date is written before the check starts, so the check is not retried that day even
			// if it fails.
			SharedPreferencesUtil.getInstance(this).putString(
					Constans.SP_UPDATE_TIME,
					DateTools.date2String(new Date(),
							"yyyy-MM-dd"));
			new UpdateMeagerUtil(this).checkNewVersion(false);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj holds the Throwable, which handleMessage case 2
		// inspects.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library can track time spent on this screen.
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onSaveInstanceState(Bundle bundle) {
		// Any exception is printed and swallowed, so the "tab" entry may be absent on restore.
		try {
			super.onSaveInstanceState(bundle);
			bundle.putString("tab", mTabHost.getCurrentTabTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信授权登陆
	 */
	public void wxLogin() {
		// showUser(null) starts WeChat authorization; results arrive later on this activity's
		// listener methods.
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(this);
		wx.showUser(null);

	}

	/**
	 * 请求微信登陆
	 * 
	 * @param openid
	 * @param name
	 * @param head
	 * @param unionid
	 */
	public void wxLogin(String openid, String name, String head, String unionid) {

		// Token and mCoachInfo are inherited fields; each value is passed through
		// CommonUtil.encode before being added to the body.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Expiry 0 keeps xUtils from answering this request from its cache.
		http.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("openid", CommonUtil.encode(openid));
		params.addBodyParameter("unionid", CommonUtil.encode(unionid));
		params.addBodyParameter("head", CommonUtil.encode(head));
		params.addBodyParameter("name", CommonUtil.encode(name));
		params.addBodyParameter("token", CommonUtil.encode(Token));
		params.addBodyParameter("phone", CommonUtil.encode(mCoachInfo.getCoachPhone()));

		String url = "http://appservice.example:8080/service/mobile/coach/modifycoach";

		com.lidroid.xutils.http.callback.RequestCallBack<String> callback = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				CommonUtil.showToast(MainActivity.this, "网络连接异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// When fromtoJson returns null, the response is ignored without any message.
				String result = CommonUtil.fromtoJson(responseInfo.result);
				if (result != null) {
					System.out.println(result);
					JSONObject jsonObject = JSON.parseObject(result,
							JSONObject.class);
					int resultcode = jsonObject.getInteger("resultCode");
					String resultinfo = jsonObject.getString("resultInfo");
					// resultCode 0 means success: the "data" string is stored under COACH_INFO and
					// MingpianActivity opens; otherwise the server's resultInfo is shown.
					if (resultcode == 0) {
						String coachInfo = jsonObject.getString("data");
						SharedPreferencesUtil.getInstance(MainActivity.this)
								.putString(Constans.COACH_INFO, coachInfo);
						CommonUtil.openActicity(MainActivity.this,
								MingpianActivity.class, null);
					} else {
						CommonUtil.showToast(MainActivity.this, resultinfo);
					}
				}
			}
		};
		// Sent asynchronously, so this method returns before either callback runs.
		http.send(HttpMethod.POST, url, params, callback);

	}

}
