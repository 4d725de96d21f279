/*
 * Tells ApiConvert whether response data is JSON and, if so, whether it is one object or an array.
 */
package com.cyvoria.yeyq.api.constants;

/**
 * 响应类型
 * 
 */
public enum ResponseTypeEnum {

    JSON_ORIGINAL_RESULT_BEAN("json_orig_result", true, false),   // 原生数据格式
    /**
     * Shares its type string with the bean form, so only isArray tells them apart.
     */
    JSON_ORIGINAL_RESULT_ARRAY("json_orig_result", true, true),
    STRING("string", false, false);// string类型

    private String rtType;
    private boolean isJson;
    private boolean isArray;

    private ResponseTypeEnum(String type, boolean isJson, boolean isArray) {
        this.rtType = type;
        this.isJson = isJson;
        this.isArray = isArray;
    }

    public String getRtType() {
        return rtType;
    }

    public boolean isArray() {
        return isArray;
    }

    public boolean isJson() {
        return isJson;
    }

}
