/*
 * Converts the data part of an API response into the caller's class, returning null instead of
 * throwing when input is missing or parsing fails.
 */
package com.cyvoria.yeyq.api.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvoria.yeyq.api.constants.ApiConstant;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.utils.LogUtil;

/**
 * 
 * ApiConvert
 */
public class ApiConvert {

    private static final String TAG = "api.ApiConvert";

    public static Object jsonToOutputDO(byte[] jsonData, ResponseTypeEnum responseType, Class<?> outClass) {
        Object outDo = null;
        String json = null;
        if (outClass != null && jsonData != null && jsonData.length != 0) {
            try {
                // Bytes are decoded as UTF-8 and then handled by the String overload.
                json = new String(jsonData, ApiConstant.CHARSET_UTF8);

                outDo = jsonToOutputDO(json, responseType, outClass);

            } catch (Throwable t) {
                LogUtil.LogE(ApiConvert.class, "[jsonToOutputDO]invoke JSON.parseObject error.");
            }
        } else {
            LogUtil.LogE(ApiConvert.class, "outClass is null or jsonData is blank.");
        }

        return outDo;
    }

    public static Object jsonToOutputDO(String json, ResponseTypeEnum responseType, Class<?> outClass) {
        // 非JSON类型时原样返回字符串
        Object outDo = json;
        if (outClass != null && !TextUtils.isEmpty(json)) {
            try {
                if (responseType != null && responseType.isJson()) {
                    if (responseType.isArray()) {
                        // Array responses give a List of outClass, and single objects give one
                        // outClass instance.
                        outDo = JSON.parseArray(json, outClass);
                    } else {
                        outDo = JSON.parseObject(json, outClass);
                    }
                }
            } catch (Throwable t) {
                LogUtil.LogE(ApiConvert.class, "[jsonToOutputDO]invoke JSON.parseObject error.");
                outDo = null;
            }
        } else {
            LogUtil.LogE(ApiConvert.class, "outClass is null or jsonData is blank.");
            // A null outClass discards the data even for STRING responses.
            outDo = null;
        }

        return outDo;
    }

}
