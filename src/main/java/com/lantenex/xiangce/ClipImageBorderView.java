/*
 * Draws an overlay that darkens everything outside a centered square and outlines the square in
 * white. The square's side is the width minus twice horizontalPadding. verticalPadding is
 * recomputed on each draw, so the square follows the view's size. The mask is four rectangles:
 * full-height left and right strips, plus top and bottom strips between them.
 */
package com.lantenex.xiangce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框：正方形框(左右留 horizontalPadding)以外的区域加半透明遮罩，框画白色边线
 */
public class ClipImageBorderView extends View {
	private int horizontalPadding;
	private int verticalPadding;
	private int borderWidth = 1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		super(context);
		// Converts 1dp to pixels, truncated, e.g. 3px at density 3.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
				getResources().getDisplayMetrics());
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int side = width - 2 * horizontalPadding;
		// Example: 1080×1920 with padding 40 gives side 1000 and verticalPadding 460.
		verticalPadding = (height - side) / 2;

		// 框外的遮罩
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, horizontalPadding, height, paint);
		canvas.drawRect(width - horizontalPadding, 0, width, height, paint);
		// Top and bottom strips span only between the side strips, so no area is darkened twice.
		canvas.drawRect(horizontalPadding, 0, width - horizontalPadding, verticalPadding, paint);
		canvas.drawRect(horizontalPadding, height - verticalPadding, width - horizontalPadding, height, paint);

		// 框
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalPadding, width - horizontalPadding, height - verticalPadding,
				paint);
	}
}
