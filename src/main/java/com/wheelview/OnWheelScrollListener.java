package com.wheelview;

/**
 * 滚轮滚动的监听
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束 (已停在某一项上)
	 */
	void onScrollingFinished(WheelView wheel);
}
