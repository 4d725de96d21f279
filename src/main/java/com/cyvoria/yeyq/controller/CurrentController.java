/*
 * Fetches a list of PeiXun records for the current user from the coach service and shows them in
 * the activity's list view, with a loading animation while the request runs. The constructor hands
 * the activity's click handling to this controller and starts the request at once. The response
 * callback builds a CurrentAdapter on success or shows a toast on any failure. Only the left back
 * button in the title is handled, and it closes the activity.
 */
package com.cyvoria.yeyq.controller;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.CurrentActivity;
import com.cyvoria.yeyq.adapter.CurrentAdapter;
import com.cyvoria.yeyq.bean.PeiXun;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentController implements View.OnClickListener{

    CurrentActivity mActivity;

    LoadAnimationUtils animationUtils;

    public CurrentController(CurrentActivity activity) {
        this.mActivity = activity;

        // Registers this controller as the click listener before the request starts, so the back
        // button is wired while the list is still loading.
        this.mActivity.setOnClick(this);

        // Must exist before initView runs, because initView shows this animation straight away.
        animationUtils = new LoadAnimationUtils(mActivity);

        initView();
    }

    public void initView(){
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", CommonUtil.encode(mActivity.getmUserId()));
        animationUtils.showProcessAnimation();
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/yuyuelist", map, new XCallBack.MyCallBack<String>(){
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                animationUtils.closeProcessAnimation();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The animation is closed on both the error and the success paths, and here before
                // parsing, so a parse failure never leaves it on screen.
                animationUtils.closeProcessAnimation();
                try {
                    String info = CommonUtil.fromtoJson(result);
                    LogUtil.LogE(StudentDetailController.class, info);
                    if(!TextUtils.isEmpty(info)){
                        JSONObject jsonObject = JSON.parseObject(info);

                        // getInteger returns an Integer; if resultCode is missing, unboxing it to
                        // int throws, and the catch below turns that into the generic network
                        // toast.
                        int resultCode = jsonObject.getInteger("resultCode");
                        String resultInfo = jsonObject.getString("resultInfo");

                        if(resultCode == 0){
                            List<PeiXun> list = JSONArray.parseArray(jsonObject.getString("data"), PeiXun.class);

                            // Each successful response builds a new adapter and sets it on the
                            // list view, instead of updating the previous one.
                            CurrentAdapter adapter = new CurrentAdapter(list, mActivity);
                            mActivity.getmListView().setAdapter(adapter);
                        }else{
                            CommonUtil.showToast(mActivity, resultInfo);
                        }

                    }else{
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    }

                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
        }
    }
}
