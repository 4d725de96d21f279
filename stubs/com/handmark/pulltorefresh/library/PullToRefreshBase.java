// Stand-in for Android-PullToRefresh (not served on Maven Central): a wrapper that turns a pull past the top or bottom of its view into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	protected final LoadingLayout mLoadingLayout;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayout;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mLoadingLayout.setVisibility(View.GONE);
	}

	private boolean canPullDown(float dy) {
		return dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart();
	}

	private boolean canPullUp(float dy) {
		return dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			return canPullDown(dy) || canPullUp(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener != null) {
			float dy = ev.getY() - mDownY;
			if (canPullDown(dy)) {
				mRefreshing = true;
				mLoadingLayout.setVisibility(View.VISIBLE);
				mOnRefreshListener.onPullDownToRefresh(this);
			} else if (canPullUp(dy)) {
				mRefreshing = true;
				// No footer shows for a pull-up in this stub, unlike the library, which shows its
				// end loading layout while refreshing.
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
		return true;
	}

	/** The pull header: shows "正在加载..." and the last-updated label while a pull-down refresh runs. */
	protected static class LoadingLayout extends TextView implements ILoadingLayout {

		LoadingLayout(Context context) {
			super(context);
			setText("正在加载...");
			setGravity(android.view.Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(View.GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			setText("正在加载...\n" + label);
		}
	}
}
