package com.cyvoria.aview;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.utils.CommonUtil;

class MingpianCallback extends d<String> {
    final MingpianView mingpianView;

    MingpianCallback(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onSuccess(h<String> arg0) {
        String json = (String) arg0.a;
        json = CommonUtil.fromtoJson(json);
        if (json != null) {
            System.out.println(json);
            JSONObject obj = (JSONObject) JSON.parseObject(json, JSONObject.class);
            int code = obj.getInteger("resultCode").intValue();
            String msg = obj.getString("resultInfo");
            if (code == 0) {
                obj = (JSONObject) JSON.parseObject(obj.getString("data"), JSONObject.class);
                String title = obj.getString("title");
                String comment = obj.getString("msg");
                this.mingpianView.mActivity.setShareTitle(title);
                this.mingpianView.mActivity.setShareComment(comment);
            }
        }
    }

    public void onFailure(b arg0, String arg1) {
        CommonUtil.showToast(this.mingpianView.mActivity, "网络异常");
    }
}
