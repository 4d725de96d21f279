/*
 * Drives the settings screen hosted by MainActivity. It registers itself as the fragment's click
 * handler and copies the coach profile held by the activity into the fragment's views. Taps then
 * open screens, start an update, dial a number or log out. initView can be called again to refresh
 * the views, and a cached head URL keeps it from reloading an unchanged picture. unread is a
 * separate server call that only sets the unread-comment badge.
 */
package com.cyvoria.yeyq.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.CommentActivity;
import com.cyvoria.yeyq.activity.FeedBackActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.PersonalDataActivity;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.bean.UpdateInfo;
import com.cyvoria.yeyq.fragment.SettingFrgment;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.ApkDownloadTools;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.ImageLoaderUtils;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingFragmentController2 implements View.OnClickListener {
    SettingFrgment mFragment;
    MainActivity mActivity;
    PopupWindow mCameraPop;
    /**
     * URL of the last head picture handed to the image loader, compared in initView so a refresh
     * with the same profile skips a second load.
     */
    String coachHead = "";
    /**
     * Created on the first update tap and reused for later taps.
     */
    private ApkDownloadTools apkDownloadTools = null;

    public SettingFragmentController2(SettingFrgment settingFrgment) {
        this.mFragment = settingFrgment;
        // The cast means this controller works only when the fragment's activity is a
        // MainActivity, and every refresh reads the coach profile from its mCoachInfo.
        this.mActivity = (MainActivity) mFragment.getActivity();
        // Click wiring comes before initView, and initView swallows its own errors, so
        // construction finishes even when the profile is incomplete.
        mFragment.setOnClick(this);
        initView();
    }

    public void initView() {
        // All steps below share one try block with an empty catch: an exception at any step leaves
        // the later views untouched and shows nothing to the user.
        try {
            mFragment.getmTvName().setText(mActivity.mCoachInfo.coachName);
            mFragment.getmTvTel().setText(mActivity.mCoachInfo.coachPhone);
            mFragment.getmTvStuNum().setText(mActivity.mCoachInfo.onxl_student);
            mFragment.getmTvPass2().setText(mActivity.mCoachInfo.kemu2);
            mFragment.getmTvPass3().setText(mActivity.mCoachInfo.kemu3);
            // isSelfRun selects the badge: 1, 0 and 2 each have their own drawable, and any other
            // value hides the badge view.
            if (mActivity.mCoachInfo.isSelfRun == 1) {//自营
                mFragment.getmIvCoachType().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_zhiy));
            } else if (mActivity.mCoachInfo.isSelfRun == 0) {//普通
                mFragment.getmIvCoachType().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.putong));
            } else if (mActivity.mCoachInfo.isSelfRun == 2) {//加盟
                mFragment.getmIvCoachType().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_jiam));
            } else {

                mFragment.getmIvCoachType().setVisibility(View.GONE);
            }
            // Loads the picture only when the URL differs from the one cached in coachHead, then
            // remembers the new URL.
            if (!coachHead.equals(mActivity.mCoachInfo.headPic)) {
                coachHead = mActivity.mCoachInfo.headPic;
                ImageLoaderUtils.loadImageFromWeb(mActivity.mCoachInfo.headPic, mFragment.getmIvHead(), CommonUtil.headImage());
            }

            // The newest version info is kept as a JSON string in preferences, and a null parse
            // result leads to the else branch.
            String versionInfo = SharedPreferencesUtil.getInstance().getString(SharedPreferencesUtil.NEW_VERSION_INFO, "");
                UpdateInfo updateInfo = JSONObject.parseObject(versionInfo, UpdateInfo.class);
                // A stored VersionCode of 12 against an installed 10 takes the first branch, while
                // an equal or lower code shows "V" plus the installed version name.
                if (updateInfo != null && updateInfo.VersionCode > CommonUtil.getVersionCode(mActivity)) {
                    mFragment.getTvVersion().setText("发现新版本");
                    mFragment.getImvVersion().setVisibility(View.VISIBLE);
                    mFragment.getTvVersion().setTextColor(mActivity.getResources().getColor(R.color.app_style));
                } else {
                    mFragment.getTvVersion().setText("V" + CommonUtil.getVersionName(mActivity));
                    mFragment.getImvVersion().setVisibility(View.GONE);
                    mFragment.getTvVersion().setTextColor(mActivity.getResources().getColor(R.color.color_999999));

                }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_head:
                // The popup is built anew on each tap and kept in mCameraPop, and the name view
                // only supplies the window it attaches to, pinned to the bottom edge.
                mCameraPop = SelectPicturePopupWindowUtils.showSelectPicturePopupWindow(mActivity);
                mCameraPop.showAtLocation(mFragment.getmTvName(), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.lay_user_info:
                Bundle bundle = new Bundle();
                // The coach's phone number is passed under the key "phone".
                bundle.putString("phone", mActivity.mCoachInfo.coachPhone);
                CommonUtil.openActicity(mActivity, PersonalDataActivity.class, bundle);

                break;

            case R.id.rel_comment:
                CommonUtil.openActicity(mActivity, CommentActivity.class, null);
                break;


            case R.id.tv_tel://拨打校长电话
                // An empty schoolmaster number shows a toast instead of dialing, and any exception
                // here is dropped.
                try {
                    if (TextUtils.isEmpty(mActivity.mCoachInfo.schoolmaster)) {
                        CommonUtil.showToast(mActivity, "暂无校长电话");
                    } else {
                        CommonUtil.callPhone(mActivity, mActivity.mCoachInfo.schoolmaster);

                    }
                } catch (Exception e) {

                }
                break;

            case R.id.tv_feed:
                CommonUtil.openActicity(mActivity, FeedBackActivity.class, null);
                break;
            case R.id.lay_version:
                // Repeats the newer-version test at tap time, so a stored record that is absent,
                // empty or not newer than the installed code does nothing.
                String versionInfo = SharedPreferencesUtil.getInstance().getString(SharedPreferencesUtil.NEW_VERSION_INFO, "");
                if (!TextUtils.isEmpty(versionInfo)) {
                    UpdateInfo updateInfo = JSONObject.parseObject(versionInfo, UpdateInfo.class);
                    if (updateInfo != null) {
                        if (updateInfo.VersionCode > CommonUtil.getVersionCode(mActivity)) {
                            if (apkDownloadTools == null) {
                                apkDownloadTools = new ApkDownloadTools(mActivity);
                            }
                            // Both settings are applied on every tap because the instance is
                            // reused.
                            apkDownloadTools.setShowToash(false);
                            apkDownloadTools.setUpdateInfo(updateInfo, false);
                        }
                    }
                }
                break;
            case R.id.login_out:
                // The token, stored user info and login flag are cleared before the activities
                // close, so the login screen starts with no saved session.
                SharedPreferencesUtil.getInstance().putString("token", "");
                SharedPreferencesUtil.getInstance().putString("user_info", "");
                SharedPreferencesUtil.getInstance().putBoolean("login_state", false);
                AppManager.getAppManager().finishAllActivity();
                CommonUtil.openActicity(mActivity, LoginActivity.class, null, true);
                break;


        }


    }

    /**
     * Posts the encoded coach id and shows the number of unread comments as a badge.
     */
    public void unread() {
        Map<String, Object> params = new HashMap<>();
        params.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/countCoachCommentIsRead", params, new XCallBack.MyCallBack<String>() {
            // Errors only reach the base callback, so the badge keeps its current state.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw reply goes through fromtoJson first, and only its output is parsed as
                // JSON.
                String str = CommonUtil.fromtoJson(result);
                try {
                    JSONObject jsonObject = JSON.parseObject(str, JSONObject.class);
                    int code = jsonObject.getInteger("resultCode");
                    // Only resultCode 0 touches the badge, and other codes or any parse error
                    // leave it unchanged.
                    if (code == 0) {
                        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                        int number = data.getInteger("countComment_isnot_read");
                        // Zero hides the badge, and counts above 99 are capped in the text, so 150
                        // shows as "99+" while 7 shows as "7".
                        if (number != 0) {
                            mFragment.getmTvNumber().setVisibility(View.VISIBLE);
                            if (number > 99) {
                                mFragment.getmTvNumber().setText("99+");
                            } else {
                                mFragment.getmTvNumber().setText("" + number);
                            }

                        } else {
                            mFragment.getmTvNumber().setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

}
