/*
 * Draws a wheel picker by hand. On every draw it fetches item views from a WheelViewAdapter for
 * each visible slot, with convertView null. Each view is measured to the wheel's width and one
 * item height, then painted around the center slot. Drags call doScroll directly; flings start a
 * Scroller whose positions computeScroll feeds into doScroll frame by frame. doScroll keeps
 * scrollingOffset within half an item by stepping currentItem, so the selection changes during the
 * scroll. finishScrolling snaps the offset to 0 and notifies listeners.
 */
package com.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 显示若干项, 当前项居中; 上下拖动或快速滑动改变当前项
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private boolean drawShadows = true;

	/** 当前项相对居中位置的偏移 (px), 向下为正 */
	private float scrollingOffset = 0;
	private boolean isScrolling = false;
	/**
	 * Cached height of item 0; 0 means it must be measured again, and the adapter setter and data
	 * observer reset it.
	 */
	private int itemHeight = 0;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * The scroller's last Y; computeScroll passes only the change since then.
	 */
	private int lastFlingY;

	/** 用于生成子项布局参数的父控件 (不显示) */
	private final LinearLayout itemsParent;
	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clears the cached height so the next getItemHeight measures again from the new data.
			itemHeight = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops any running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// GestureDetector gives previous minus current, so negating makes a downward
				// finger move positive, matching scrollingOffset.
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastFlingY = 0;
				// The fling starts at 0 with wide bounds; computeScroll uses deltas from
				// lastFlingY, which is reset to 0 just above.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		// White fading from alpha 0xEE to transparent: the top shadow fades downward and the
		// bottom one upward.
		int[] colors = {0xEEFFFFFF, 0x00FFFFFF};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregisters the old adapter so its changes no longer reach this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Also wraps negative indexes: with count 10, index -3 gives ((-3 % 10) + 10) % 10
				// = 7.
				index = ((index % count) + count) % count;
			} else {
				// Clamps instead: with count 10, -3 becomes 0 and 12 becomes 9.
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// UNSPECIFIED lets item 0 take its natural height, and every row is drawn with that
			// height.
			View item = getItemsCount() > 0 ? viewAdapter.getItem(0, null, itemsParent) : null;
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			// Falls back to 40dp when there are no items or the item measured 0.
			if (itemHeight <= 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int count = getItemsCount();
		// Width comes from at most the first 50 items; wider items after those do not widen the
		// wheel.
		for (int i = 0; i < count && i < 50; i++) {
			View item = viewAdapter.getItem(i, null, itemsParent);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
			}
		}
		int width = maxWidth + getPaddingLeft() + getPaddingRight();
		// Example: 5 visible items of 40px give 200px plus vertical padding.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int width = getWidth();
		int height = getHeight();
		int h = getItemHeight();
		// Top of the center slot; slot i is drawn at centerTop + i × h + scrollingOffset.
		float centerTop = height / 2f - h / 2f;
		if (count > 0) {
			// Adds one slot beyond half on each side so partly visible rows appear while
			// scrolling: 5 visible items give half 3 and slots -3..3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				View item = viewAdapter.getItem(index, null, itemsParent);
				if (item == null) {
					continue;
				}
				// Measuring exactly width × h makes each item fill its slot whatever its natural
				// size.
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, h);
				canvas.save();
				canvas.translate(0, centerTop + i * h + scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// 选中项的上下分隔线
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
		if (drawShadows) {
			// The shadows cover the areas above and below the center slot.
			topShadow.setBounds(0, 0, width, (int) centerTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, (int) (centerTop + h), width, height);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// Stops the parent from taking over the vertical drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Ends the scroll only when no fling is running; a fling ends from computeScroll instead.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean moved = doScroll(y - lastFlingY);
			lastFlingY = y;
			// doScroll returns false at a non-cyclic end, which stops the fling at once.
			if (!moved) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				// Keeps frames coming until the scroller finishes.
				postInvalidate();
			}
		}
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			// Iterating a copy lets listeners add listeners during the callback.
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 移动 delta (px, 向下为正); 越过半项时改变当前项. 非循环时停在两端.
	 *
	 * @return 是否还能移动 (非循环且到了两端时为 false)
	 */
	private boolean doScroll(float delta) {
		int count = getItemsCount();
		int h = getItemHeight();
		if (count == 0) {
			return false;
		}
		boolean moved = true;
		// With h = 40, an offset growing to 25 passes 20: currentItem steps back one and the
		// offset becomes -15, so the picture stays in place while the item above becomes current.
		scrollingOffset += delta;
		while (scrollingOffset > h / 2f) {
			// At the first item of a non-cyclic list, the remaining offset is dropped and the
			// wheel stays pinned.
			if (!isCyclic && currentItem <= 0) {
				scrollingOffset = 0;
				moved = false;
				break;
			}
			currentItem = (currentItem - 1 + count) % count;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2f) {
			if (!isCyclic && currentItem >= count - 1) {
				scrollingOffset = 0;
				moved = false;
				break;
			}
			currentItem = (currentItem + 1) % count;
			scrollingOffset += h;
		}
		invalidate();
		return moved;
	}

	/**
	 * 停在当前项上并通知滚动结束
	 */
	private void finishScrolling() {
		// Snaps to the current item without animation.
		scrollingOffset = 0;
		invalidate();
		// The isScrolling guard makes finish callbacks fire once per start.
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
