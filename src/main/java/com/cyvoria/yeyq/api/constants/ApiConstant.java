/*
 * Charset names used when turning response bytes into strings.
 */
package com.cyvoria.yeyq.api.constants;

/**
 * 
 * 用于http api的常量
 */
public class ApiConstant {

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String DEFUALT_CHARSET = "UTF-8";

}
