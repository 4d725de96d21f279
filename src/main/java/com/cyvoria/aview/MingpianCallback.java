/*
 * Handles the reply to MingpianView.shareMesg. On code 0 it parses the nested "data" object and
 * gives its title and msg to the activity as the share title and the share comment. Other codes
 * are ignored without a message. A network failure shows a toast, and the decoded JSON is printed
 * to standard output.
 */
package com.cyvoria.aview;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.utils.CommonUtil;

class MingpianCallback extends RequestCallBack<String> {
    final MingpianView mingpianView;

    MingpianCallback(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onSuccess(ResponseInfo<String> arg0) {
        String json = arg0.result;
        json = CommonUtil.fromtoJson(json);
        if (json != null) {
            System.out.println(json);
            JSONObject obj = JSON.parseObject(json, JSONObject.class);
            int code = obj.getInteger("resultCode").intValue();
            String msg = obj.getString("resultInfo");
            if (code == 0) {
                // obj is reassigned to the inner data object; the comment text is that object's
                // "msg", not the outer resultInfo.
                obj = JSON.parseObject(obj.getString("data"), JSONObject.class);
                String title = obj.getString("title");
                String comment = obj.getString("msg");
                this.mingpianView.mActivity.setShareTitle(title);
                this.mingpianView.mActivity.setShareComment(comment);
            }
        }
    }

    public void onFailure(HttpException arg0, String arg1) {
        CommonUtil.showToast(this.mingpianView.mActivity, "网络异常");
    }
}
