/*
 * Logging entry points that take a class and a message; every method body is empty, so calls
 * produce no output and TAG is never read.
 */
package com.cyvoria.yeyq.utils;

/**
 * 
 * 打印日志的工具类 
 *
 */
public class LogUtil {


	private static final String TAG = "COACH";

	public static void LogD(Class classz, String str) {
	}

	public static void LogI(Class classz, String str) {
	}

	public static void LogE(Class classz, String str) {
	}

	public static void LogV(Class classz, String str) {
	}

	public static void LogException(Class c, Throwable e){
	}

}
