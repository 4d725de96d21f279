/*
 * Turns a raw xUtils string response into a parsed result. The outer envelope is read for
 * resultCode, resultInfo and data, and the message is toasted when a Context was given. The data
 * is then converted by ApiConvert using the response type and target class set through the chained
 * setters, which must be called before the response arrives.
 */
package com.cyvoria.yeyq.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.api.util.ApiConvert;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import org.xutils.common.Callback;

/**
 * 处理UI交互的Callback, callback在控制回调执行的线程上调用<br>
 */
public abstract class ApiUiCallback extends XCallBack.MyCallBack<String> {
  
    protected Context mContext = null;

    /**
     * Both stay null unless set; when outClass is null, the converted object handed to subclasses
     * is always null.
     */
    private ResponseTypeEnum responseTypeEnum = null;
    private Class<?> outClass = null;
    private String reqContent;

    public ApiUiCallback() {
    	   mContext = null;
    }
    
    
    public ApiUiCallback(Context mContext) {
        this.mContext = mContext;
    }

    public ApiUiCallback setResponseTypeEnum(ResponseTypeEnum responseTypeEnum) {
        this.responseTypeEnum = responseTypeEnum;
        return this;
    }

    public ApiUiCallback setOutClass(Class<?> outClass) {
        this.outClass = outClass;
        return this;
    }

    public ApiUiCallback setReqContent(String content) {
        this.reqContent = content;
        return this;
    }

    public String getReqContent() {
        return this.reqContent;
    }

    @Override
    public void onSuccess(String result) {
		super.onSuccess(result);
        
    
    
    String jsonString = CommonUtil.fromtoJson(result);
    
    LogUtil.LogE(ApiUiCallback.class, "ApiUiCallback--->onSuccess");
    if (jsonString != null) {
        // Runs only when CommonUtil.fromtoJson yields non-null text; otherwise no callback beyond
        // the superclass one is made.
        JSONObject jsonObj = JSON.parseObject(jsonString, JSONObject.class);// 解析服务器响应的外层封装
        int code = jsonObj.getInteger("resultCode");
        String mesg = jsonObj.getString("resultInfo");
        String jsonData = jsonObj.getString("data");
    if (mContext != null) {
        // The server message is shown for every parsed response, whatever its resultCode.
        CommonUtil.showToast(mContext, mesg);
    	}
        onSuccess(jsonData, code, mesg, ApiConvert.jsonToOutputDO(jsonData, responseTypeEnum, outClass));
    } // end if
    
    }

 
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
		super.onError(ex, isOnCallback);
        LogUtil.LogE(ApiUiCallback.class, "ApiUiCallback--->onFailure");
		if (mContext != null) {
    		 CommonUtil.showToast(mContext,"请求失败");
    	}
    }
    
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    	super.onCancelled(cex);
    }
    
    @Override
    public void onFinished() {
    	super.onFinished();
    }
    

    /**
     * Subclasses override this to receive the raw data string, the result code, the message and
     * the object converted from data.
     */
    public void onSuccess(String data, int code, String mesg, Object outObj) {
        // override me when you need
    }

	
 }
