/*
 * Gives background tasks a loading indicator: the view is shown on the UI thread before the work
 * starts and hidden once the result is delivered. A null view is allowed and skips both steps.
 */
package com.cyvoria.utils;

import android.os.AsyncTask;
import android.view.View;

import com.cyvoria.widget.LoadingView;

/**
 * 后台任务基类：执行期间显示加载视图，结束后隐藏
 */
public abstract class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {
	private LoadingView mLoadingView;

	public AsyncTaskBase(LoadingView loadingView) {
		this.mLoadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
}
