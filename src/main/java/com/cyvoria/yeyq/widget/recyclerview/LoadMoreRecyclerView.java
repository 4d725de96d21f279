/*
 * Calls a LoadMoreListener when scrolling shows the last adapter item. Three flags gate the call:
 * auto-load must be enabled (off by default), mHasMore must be true, and no load may be running.
 * After onLoadMore, the caller must call notifyMoreFinish to clear mLoadingMore, or no later load
 * fires.
 */
package com.cyvoria.yeyq.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑到底部自动加载更多的 RecyclerView (默认纵向列表)
 */
public class LoadMoreRecyclerView extends RecyclerView {

	/** 加载更多的监听 */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	private LoadMoreListener mListener;
	/** 是否允许自动加载更多 */
	private boolean mAutoLoadMoreEnable = false;
	/** 是否还有更多数据 */
	private boolean mHasMore = true;
	/** 是否正在加载 */
	private boolean mLoadingMore = false;

	public LoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Keeps a layout manager the super constructor already set, such as one from XML
		// attributes; otherwise it uses a vertical linear list.
		if (getLayoutManager() == null) {
			setLayoutManager(new LinearLayoutManager(context));
		}
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				checkLoadMore();
			}
		});
	}

	public void setAutoLoadMoreEnable(boolean enable) {
		mAutoLoadMoreEnable = enable;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		mListener = listener;
	}

	/**
	 * 加载结束
	 *
	 * @param hasMore 是否还可以继续加载
	 */
	public void notifyMoreFinish(boolean hasMore) {
		mLoadingMore = false;
		mHasMore = hasMore;
	}

	private void checkLoadMore() {
		// Runs on every scroll callback; any failed gate stops it before the adapter is touched.
		if (!mAutoLoadMoreEnable || !mHasMore || mLoadingMore || mListener == null) {
			return;
		}
		Adapter adapter = getAdapter();
		LayoutManager layoutManager = getLayoutManager();
		if (adapter == null || !(layoutManager instanceof LinearLayoutManager)) {
			return;
		}
		int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		int count = adapter.getItemCount();
		// count > 0 keeps an empty list from triggering. With 20 items, a last visible position of
		// 19 fires the load.
		if (count > 0 && lastVisible >= count - 1) {
			// The flag is set before the callback, so scroll events during onLoadMore cannot fire
			// it twice.
			mLoadingMore = true;
			mListener.onLoadMore();
		}
	}
}
