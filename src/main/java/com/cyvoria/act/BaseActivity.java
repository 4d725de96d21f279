/*
 * Common base for the app's screens. onCreate removes the window title and registers the activity
 * with AppManager. The overridden setContentView then binds the shared title-bar views, calls the
 * subclass's initView, and loads the login token and coach profile from shared preferences into
 * static fields. Subclasses therefore call super.onCreate, then setContentView, then setOnClick.
 */
package com.cyvoria.act;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvoria.bean.CoachInfo;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.Constans;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
    protected RelativeLayout mLayoutBack;
    protected ImageView mImgNext;
    protected TextView mTvTitle;
    protected TextView mTvRightTitle;
    protected ImageView mBtnNext;
    /**
     * Static, so every screen shares one value; initDate replaces it whenever a non-empty token is
     * stored.
     */
    public static String Token;
    /**
     * Parsed from stored JSON only while still null, so later initDate calls keep an existing
     * object.
     */
    public static CoachInfo mCoachInfo;

    public RelativeLayout getmLayoutBack() {
        return mLayoutBack;
    }

    public TextView getmTvRightTitle() {
        return mTvRightTitle;
    }


    public TextView getmTvTitle() {
        return mTvTitle;
    }


    public abstract void initView();

    public void initDate() {
        String token = SharedPreferencesUtil.getInstance(BaseActivity.this)
                .getString(Constans.COACH_TOKEN, "");
        if (!"".equals(token)) {
            Token = token;
        }
        if (BaseActivity.mCoachInfo == null) {
            String info = SharedPreferencesUtil.getInstance(BaseActivity.this)
                    .getString(Constans.COACH_INFO, "");
            if (!"".equals(info)) {
                BaseActivity.mCoachInfo = JSONObject.parseObject(info,
                        CoachInfo.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before content is set, which is why subclasses
        // call setContentView after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // Every resume forces portrait, whatever orientation was requested before.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MobclickAgent.onResume(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        mTvTitle = (TextView) super.findViewById(R.id.tv_title);
        mTvRightTitle = (TextView) super.findViewById(R.id.tv_right);
        mBtnNext = (ImageView) super.findViewById(R.id.btn_next);
        mLayoutBack = (RelativeLayout) super.findViewById(R.id.layout_back);

        // initView runs inside setContentView, so any field a subclass's initView reads, such as
        // an Intent extra, must be set before the subclass calls setContentView.
        initView();
        initDate();
    }

    public void setOnClick(View.OnClickListener listener) {

        // Each view is checked because findViewById returns null when the current layout lacks
        // that view.
        if (mImgNext != null) {
            mImgNext.setOnClickListener(listener);
        }
        if (mBtnNext != null) {
            mBtnNext.setOnClickListener(listener);
        }
        if (mLayoutBack != null) {
            mLayoutBack.setOnClickListener(listener);
        }
        if (mTvRightTitle != null) {
            mTvRightTitle.setOnClickListener(listener);
        }
        if (mImgNext != null) {
            mImgNext.setOnClickListener(listener);
        }

    }

}
