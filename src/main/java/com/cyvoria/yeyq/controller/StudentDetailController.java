/*
 * Loads one student's detail for the coach, shows it in StudentDetailActivity and handles that
 * screen's taps. Construction registers the click handler and posts the detail request. The
 * success callback passes the parsed record to initData, which fills the views and stores the
 * student id in user_id. The unbind tap reads that id, so it relies on initData having run, and a
 * successful unbind closes the activity. Network and parse failures end in a toast rather than an
 * exception.
 */
package com.cyvoria.yeyq.controller;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.CurrentActivity;
import com.cyvoria.yeyq.activity.StudentDetailActivity;
import com.cyvoria.yeyq.adapter.CurrentAdapter;
import com.cyvoria.yeyq.adapter.KaoShiAdapter;
import com.cyvoria.yeyq.bean.UserInfo;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class StudentDetailController implements View.OnClickListener {
    StudentDetailActivity mActivity;
    /**
     * Last record given to initData, whose user_info and px_sum members are JSON strings that are
     * parsed again there.
     */
    private UserInfo mUserInfo;

    public StudentDetailController(StudentDetailActivity activity) {
        this.mActivity = activity;
        mActivity.setOnClick(this);
        initView();

    }

    /**
     * Posts the encoded user id taken from the activity. The reply reaches initData only when it
     * decodes to JSON with resultCode 0; otherwise the server's resultInfo or the generic
     * no-network toast is shown.
     */
    public void initView() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", CommonUtil.encode(mActivity.getmUserId()));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_student_info", params, new XCallBack.MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.LogE(StudentDetailController.class, result);
                try {
                    // fromtoJson turns the raw reply into the JSON text parsed below, and an empty
                    // result is treated like a network failure.
                    String str = CommonUtil.fromtoJson(result);
                    LogUtil.LogE(StudentDetailController.class, str);
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject jsonObject = JSON.parseObject(str);
                        int code = jsonObject.getInteger("resultCode");
                        String msg = jsonObject.getString("resultInfo");
                        if (code == 0) {
                            // The data member is read as a string and bound to UserInfo in a
                            // second parse.
                            UserInfo info = JSONObject.parseObject(jsonObject.getString("data"), UserInfo.class);
                            initData(info);
                        } else {
                            CommonUtil.showToast(mActivity, msg);
                        }
                    } else {
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside initData also land here, so a failure while filling
                    // the views shows the no-network toast too.
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }
        });
    }

    /**
     * A null record is ignored. The nested user_info text supplies the profile fields and px_sum
     * the per-subject training counts, while the two lists feed the appointment and exam adapters.
     */
    public void initData(UserInfo info) {
        if (info != null) {
            mUserInfo = info;
            JSONObject userInfo = JSONObject.parseObject(mUserInfo.user_info);
            ImageLoader.getInstance().displayImage(userInfo.getString("head_pic"), mActivity.getmIvHead(), CommonUtil.headImage());
            mActivity.getmTvPhoneNum().setText(userInfo.getString("phone"));
            mActivity.getmTvAddress().setText(userInfo.getString("addr"));
            if (!TextUtils.isEmpty(userInfo.getString("pay_time"))) {
                // Only the text before the first space is shown, so a value of the form "A B"
                // displays as "A", and an empty value leaves the view unchanged.
                mActivity.getmTvBmTime().setText(userInfo.getString("pay_time").split(" ")[0]);
            }
            if (!TextUtils.isEmpty(userInfo.getString("model_time"))) {
                mActivity.getmTvMNTime().setText(userInfo.getString("model_time").split(" ")[0]);
            }
            // An is_active value of 1 hides the unbind control, and any other value shows it.
            if (userInfo.getInteger("is_active") == 1) {
                mActivity.getJiechu().setVisibility(View.GONE);
            } else {
                mActivity.getJiechu().setVisibility(View.VISIBLE);
            }
            // Saved for the unbind request in onClick.
            user_id = userInfo.getString("id");

            mActivity.getmTvName().setText(userInfo.getString("realname"));
            mActivity.getmTvClassName().setText(userInfo.getString("course_name"));
            // learn_drive_stage picks the progress image through selectKemu.
            selectKemu(userInfo.getInteger("learn_drive_stage"));
            mActivity.getmTvTitleBar().setText(userInfo.getString("realname"));

            JSONObject px_sum = JSONObject.parseObject(mUserInfo.px_sum);
            // The count is placed inside an HTML snippet so that Html.fromHtml renders it larger
            // and in the accent colour between the fixed words.
            String data_px = "科目二 <font color='#3fbeaf' ><big>" + px_sum.getString("kemu2") + "</big></font> 次";
            mActivity.getmTvClass2Num().setText(Html.fromHtml(data_px));
            String data_px3 = "科目三 <font color='#3fbeaf' ><big>" + px_sum.getString("kemu3") + "</big></font> 次";
            mActivity.getmTvClass3Num().setText(Html.fromHtml(data_px3));
            CurrentAdapter yuYueAdapter = new CurrentAdapter(mUserInfo.px_list, mActivity);
            mActivity.getmListYuYue().setAdapter(yuYueAdapter);
            // An empty appointment list turns the see-all view into a notice that can't be
            // clicked. With one or two entries the view is hidden, and from three entries up it is
            // shown.
            if (mUserInfo.px_list.size() == 0) {
                mActivity.getmTvSeeAll().setText("暂无预约信息");
                mActivity.getmTvSeeAll().setClickable(false);
            } else {
                if (mUserInfo.px_list.size() < 3) {
                    mActivity.getmTvSeeAll().setVisibility(View.GONE);
                } else {
                    mActivity.getmTvSeeAll().setVisibility(View.VISIBLE);
                }
            }
            KaoShiAdapter adapter = new KaoShiAdapter(mUserInfo.ks_list, mActivity);
            mActivity.getmListKs().setAdapter(adapter);
            // Only the empty case is handled here: both hint views are made visible, and nothing
            // in this method hides them when exams exist.
            if (mUserInfo.ks_list.size() == 0) {
                mActivity.getmTvKsTs().setVisibility(View.VISIBLE);
                mActivity.getmTs().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the back arrow and the title head image close the screen.
            case R.id.title_image_left_back:
            case R.id.title_iv_head:
                mActivity.finish();
                break;
            case R.id.jiechu:
                Map<String, Object> params = new HashMap<>();
                // Sends the coach id from the activity's mCoachInfo and the student id saved by
                // initData, both encoded. On resultCode 0 a toast shows and the screen closes;
                // otherwise the server message or the no-network toast appears.
                params.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
                params.put("user_id", CommonUtil.encode(user_id));
                XUtil.Post("http://appservice.example:8080/app//mobile/coach/RelieveBinding", params, new XCallBack.MyCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            String str = CommonUtil.fromtoJson(result);
                            LogUtil.LogE(StudentDetailController.class, str);
                            if (!TextUtils.isEmpty(str)) {
                                JSONObject jsonObject = JSON.parseObject(str);
                                int code = jsonObject.getInteger("resultCode");
                                String msg = jsonObject.getString("resultInfo");
                                if (code == 0) {
                                    CommonUtil.showToast(mActivity, "解除成功");
                                    mActivity.finish();
                                } else {
                                    CommonUtil.showToast(mActivity, msg);
                                }
                            } else {
                                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                            }
                        } catch (Exception e) {
                            CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                        }
                    }
                });
                break;
            case R.id.tv_phone:
                // Dials the trimmed number currently displayed, so it follows the phone text that
                // initData set.
                CommonUtil.callPhone(mActivity, mActivity.getmTvPhoneNum().getText().toString().trim());
                break;

            case R.id.all_stu_s:
                Bundle bundles = new Bundle();
                // The student's id is passed to CurrentActivity under the key "key".
                bundles.putString("key", mActivity.getmUserId());
                CommonUtil.openActicity(mActivity, CurrentActivity.class, bundles);



                break;
        }
    }


    /**
     * Null until initData runs, then set from the id member of user_info.
     */
    private String user_id;

    /**
     * Stages 1 to 4 each set their own background on the progress image, and any other value
     * leaves the current background in place.
     */
    public void selectKemu(int stage) {
        switch (stage) {
            case 1:
                mActivity.getmIvPro().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.icon_list1));
                break;
            case 2:
                mActivity.getmIvPro().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.icon_list2));
                break;
            case 3:
                mActivity.getmIvPro().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.icon_list3));
                break;
            case 4:
                mActivity.getmIvPro().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.icon_list4));
                break;
        }
    }

}
