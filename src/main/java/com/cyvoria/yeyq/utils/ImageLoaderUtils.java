/*
 * Thin wrappers over the shared Universal-Image-Loader instance for showing web or local images
 * with given display options, optionally with a loading listener.
 */
package com.cyvoria.yeyq.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载工具类 (Universal-Image-Loader)
 */
public class ImageLoaderUtils {

	/**
	 * 加载网络图片
	 */
	public static void loadImageFromWeb(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 加载网络图片, 带加载监听
	 */
	public static void loadImageFromWeb(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	/**
	 * 加载本地 (SD卡) 图片
	 */
	public static void loadImageFromSdCard(String path, ImageView imageView, DisplayImageOptions options) {
		String uri = TextUtils.isEmpty(path) ? null : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
