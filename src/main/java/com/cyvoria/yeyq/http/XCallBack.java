/*
 * Gives a default xUtils CommonCallback whose success, error and cancel hooks only log through
 * LogUtil, so callers subclass it and override just the hooks they need.
 */
package com.cyvoria.yeyq.http;

import com.cyvoria.yeyq.utils.LogUtil;

import org.xutils.common.Callback;

/**
 * xUtils3 请求回调的基类
 */
public class XCallBack {

	/**
	 * 默认实现的回调, 子类按需覆盖并调用 super
	 */
	public static class MyCallBack<T> implements Callback.CommonCallback<T> {

		@Override
		public void onSuccess(T result) {
			LogUtil.LogD(XCallBack.class, "onSuccess: " + result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			LogUtil.LogException(XCallBack.class, ex);
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			LogUtil.LogD(XCallBack.class, "onCancelled");
		}

		@Override
		public void onFinished() {
		}
	}
}
