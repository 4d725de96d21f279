/*
 * Shared constants: folder names combined into the image cache path, a debug flag, key strings,
 * and a mutable static Uri that any class can read or replace.
 */
package com.cyvoria.yeyq;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Constans {
	/** 应用名称 */
	public static final String APP_NAME = "DrivingApp/";
	public static final String IMAGEDIR_NAME = "images/";// 图片文件夹
	public static final String IMAGECACHEDIR_NAME = "cache/";// 图片缓存文件夹

	/** 是否是调试模式 */
	public static boolean DEBUG = true;
	/**
	 * Evaluated once when the class loads; with an external storage path of /storage/emulated/0 it
	 * becomes /storage/emulated/0/DrivingApp/images/cache/.
	 */
	public static final String IMAGE_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ APP_NAME
			+ IMAGEDIR_NAME + IMAGECACHEDIR_NAME;// 图片缓存路径
	/** 保存时间的sp */
	public static String SP_UPDATE_TIME = "SP_UPDATE_TIME";
	public static String IS_FIRST_APP = "IS_FIRST_APP";
	public static String IS_LOGIN = "IS_LOGIN";
	public static String CITY = "city";
	public static String COACH_TOKEN = "token";
	public static String COACH_INFO = "user_info";
	/** 拍照图片的Uri */
	public static Uri uri;

}
