/*
 * Draws COUNT dots evenly around a circle. While the view is visible it redraws itself every 100
 * ms and advances step each time, so the brightest dot moves one place per frame.
 */
package com.cyvoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈动画：一圈渐隐的小圆点
 */
public class LoadingView extends View {
	private static final int COUNT = 8;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int step = 0;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Each dot's radius is a fifth of the ring radius, and dot centres sit one dot radius
		// inside the ring, so the dots stay within the view.
		float dot = radius / 5f;
		for (int i = 0; i < COUNT; i++) {
			double angle = 2 * Math.PI * i / COUNT;
			// Opacity rises from 1/8 to full around the ring. With step 2, dot 2 gets 255*1/8=31,
			// and dot 1 gets 255*8/8=255.
			int alpha = 255 * ((i - step + COUNT) % COUNT + 1) / COUNT;
			// The alpha is shifted into the top byte over a fixed RGB value.
			paint.setColor(0x3399ff | (alpha << 24));
			canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dot),
					cy + (float) Math.sin(angle) * (radius - dot), dot, paint);
		}
		// Once the view is not visible, no next frame is scheduled, so the animation loop stops.
		if (getVisibility() == View.VISIBLE) {
			step = (step + 1) % COUNT;
			postInvalidateDelayed(100);
		}
	}
}
