/*
 * Collects static helpers used across the app: Base64 coding of request and response text, phone
 * and path checks, toasts, activity and call intents, screen metrics and dp conversion, version
 * and device info, image path lookup from a Uri, Universal-Image-Loader display options and
 * swipe-refresh setup. The two options fields are built once when the class loads, by the builder
 * methods further down. getVersionCode and getVersionName share getPackageInfo.
 */
package com.cyvoria.yeyq.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.cyvoria.yeyq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtil {

	/** 圆形图片的显示配置 */
	public static DisplayImageOptions optionsRound = roundImage();
	/** 头像的显示配置 */
	public static DisplayImageOptions headOptionss = headImage();

	/**
	 * 请求参数编码: UTF-8 字节的 Base64 (标准字母表, 不换行)
	 */
	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		try {
			// "ab" becomes the bytes 61 62 and encodes to "YWI="; NO_WRAP keeps long values on one
			// line.
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 服务器返回内容解码: Base64 解码后按 UTF-8 转成字符串; 为空或无法解码时返回 null
	 */
	public static String fromtoJson(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		try {
			// Any failure, such as text that is not valid Base64, ends in null, so callers must
			// check for null before parsing.
			return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9: "13812345678"
		// matches, "12812345678" and "1381234567" do not.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 是否为网络路径 (http/https)
	 */
	public static boolean isNetWorkPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		String p = path.toLowerCase(Locale.US);
		return p.startsWith("http://") || p.startsWith("https://");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开Activity, bundle 作为 extras
	 */
	public static void openActicity(Context context, Class<?> cls, Bundle bundle) {
		openActicity(context, cls, bundle, false);
	}

	/**
	 * 打开Activity, bundle 作为 extras; finish 为 true 时关闭当前Activity
	 */
	public static void openActicity(Context context, Class<?> cls, Bundle bundle, boolean finish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// The current activity is finished only after the new one has been started, and only when
		// the context really is an Activity.
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Returns the same value as getScreenHeight.
	 */
	public static int getScreenHight(Context context) {
		return getScreenHeight(context);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
		// 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_CALL places the call at once instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static String date2String(Date date, String pattern) {
		return DateTools.date2String(date, pattern);
	}

	/**
	 * 设备信息: 品牌 型号, Android 版本, 应用版本
	 */
	public static String getDeviceInfo(Context context) {
		return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ ", V" + getVersionName(context);
	}

	/**
	 * 由 Uri 取得图片的本地路径 (content:// 查询 MediaStore, file:// 取路径)
	 */
	public static String getImagePathFromUri(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated like a file Uri and its path returned as is.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String path = null;
			Cursor cursor = null;
			try {
				// Only the DATA column is requested; it holds the file path when the provider
				// fills it.
				cursor = activity.getContentResolver().query(uri,
						new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex gives -1 when the provider has no such column, leaving the
					// result null.
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				LogUtil.LogException(CommonUtil.class, e);
			} finally {
				// Closed in finally so the cursor is released even when the query or read throws.
				if (cursor != null) {
					cursor.close();
				}
			}
			return path;
		}
		// Any other scheme, such as http, gives null.
		return null;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 and "" stand for an unreadable package; a comparison against this 0 treats any
		// positive server code as newer.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 头像的显示配置 (圆角, 内存与磁盘缓存)
	 */
	public static DisplayImageOptions headImage() {
		// The 20 given to RoundedBitmapDisplayer is a corner radius in pixels, not dp.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	/**
	 * 圆形图片的显示配置
	 */
	public static DisplayImageOptions roundImage() {
		// CircleBitmapDisplayer crops to a circle; both option sets cache in memory and on disk
		// and honour EXIF rotation.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 初始化下拉刷新: 监听、进度颜色与触发距离 (dp)
	 */
	public static void initSwipeLayout(SwipeRefreshLayout swipeLayout,
			SwipeRefreshLayout.OnRefreshListener listener, int distance) {
		swipeLayout.setOnRefreshListener(listener);
		swipeLayout.setColorSchemeResources(R.color.app_style);
		// distance is taken in dp and converted here: 64 on a density 2 screen becomes 128 px.
		swipeLayout.setDistanceToTriggerSync(dip2px(swipeLayout.getContext(), distance));
	}
}
