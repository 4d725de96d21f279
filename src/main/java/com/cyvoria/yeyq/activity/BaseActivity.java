/*
 * Base for the app's screens: each is locked to portrait, has no window title, is registered with
 * AppManager, and gets a translucent status bar tinted in the app color. Its setContentView binds
 * the shared title-bar views, loads the cached coach info and token from SharedPreferences and
 * then calls initView. As a result, a subclass's initView runs inside setContentView, before the
 * rest of that subclass's onCreate. onResume reloads the cached values, and both onResume and
 * onPause report to MobclickAgent. Subclasses extend setOnClick to add their own views.
 */
package com.cyvoria.yeyq.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.bean.CoachInfo;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseActivity extends FragmentActivity {
	protected TextView mTvTitle;
	protected TextView mTvRightTitle;
	protected RelativeLayout mLayoutBack;
	protected ImageView mBtnNext;

	/**
	 * Parsed from the "user_info" preference as JSON; it stays null until a non-empty value is
	 * stored.
	 */
	public CoachInfo mCoachInfo = null;
	/**
	 * Taken from the "token" preference; an empty stored value never clears a token already
	 * loaded.
	 */
	public String Token = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before any content is set, which holds because subclasses call setContentView
		// only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.app_style);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public TextView getmTvTitle() {
		return mTvTitle;
	}

	public ImageView getmBtnNext() {
		return mBtnNext;
	}

	public TextView getmTvRightTitle() {
		return mTvRightTitle;
	}

	public RelativeLayout getmLayoutBack() {
		return mLayoutBack;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each of these is null when the layout lacks that id, which is why setOnClick checks each
		// one.
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvRightTitle = (TextView) findViewById(R.id.title_right_text);
		mBtnNext = (ImageView) findViewById(R.id.image_title_right_car);
		mLayoutBack = (RelativeLayout) findViewById(R.id.title_image_left_back);
		String json = SharedPreferencesUtil.getInstance()
				.getString("user_info", "");
		if (!TextUtils.isEmpty(json)) {
			mCoachInfo = JSONObject.parseObject(json, CoachInfo.class);
		}
		String token = SharedPreferencesUtil.getInstance()
				.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			Token = token;
		}
		// Called last so that initView can use the header views, mCoachInfo and Token.
		initView();

	}

	public void setOnClick(View.OnClickListener lis) {
		if (mBtnNext != null) {
			mBtnNext.setOnClickListener(lis);
		}
		if (mLayoutBack != null) {
			mLayoutBack.setOnClickListener(lis);
		}
		if (mTvRightTitle != null) {
			mTvRightTitle.setOnClickListener(lis);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reread on every resume so that values saved by another screen are picked up.
		String json = SharedPreferencesUtil.getInstance()
				.getString("user_info", "");
		if (!TextUtils.isEmpty(json)) {
			mCoachInfo = JSONObject.parseObject(json, CoachInfo.class);
		}
		String token = SharedPreferencesUtil.getInstance()
				.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			Token = token;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets portrait again in case the orientation was changed while the screen was shown.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Below API 23 this does nothing. Otherwise it asks only when the permission is not yet
	 * granted, using request code 0, and the answer arrives through onRequestPermissionsResult.
	 */
	public void requestPermission(String permission) {
		// Android 6.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				String[] permissions = { permission };
				ActivityCompat.requestPermissions(this, permissions, 0);
			}
		}
	}

	public abstract void initView();

}
