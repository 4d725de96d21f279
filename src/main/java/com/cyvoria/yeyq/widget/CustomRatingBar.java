/*
 * Draws five grey stars side by side and fills them left to right in proportion to the rating, so
 * 3.5 shows three full stars and half of the fourth. Star size and spacing are fixed in the
 * constructor at 16dp and 4dp; onMeasure sizes the view to fit them plus padding, and setRating
 * clamps to 0 to 5 before redrawing.
 */
package com.cyvoria.yeyq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级评分显示: 5颗星, 按评分填充 (可显示小数部分)
 */
public class CustomRatingBar extends View {

	private static final int STAR_COUNT = 5;

	private float rating = 0;
	private final float starSize;
	private final float starSpacing;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	private int fillColor = Color.parseColor("#FF9933");
	private int emptyColor = Color.parseColor("#DDDDDD");

	public CustomRatingBar(Context context) {
		this(context, null);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		starSize = 16 * density;
		starSpacing = 4 * density;
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 设置评分 (0 ~ 5)
	 */
	public void setRating(float rating) {
		if (rating < 0) {
			rating = 0;
		} else if (rating > STAR_COUNT) {
			rating = STAR_COUNT;
		}
		this.rating = rating;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five stars plus four gaps: at density 2, 5 × 32 + 4 × 8 = 192 px before padding;
		// resolveSize lets an exact or smaller parent size win.
		int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = getPaddingTop();
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * (starSize + starSpacing);
			buildStar(left, top);
			paint.setColor(emptyColor);
			canvas.drawPath(starPath, paint);
			// Star i gets rating minus i, capped at 1: rating 3.5 gives 1 for stars 0 to 2, 0.5
			// for star 3 and nothing for star 4.
			float fill = rating - i;
			if (fill > 0) {
				if (fill > 1) {
					fill = 1;
				}
				canvas.save();
				// Clipping to the left fraction of the star's box paints the fill colour over part
				// of the grey star; save and restore keep the clip from reaching the next star.
				canvas.clipRect(left, top, left + starSize * fill, top + starSize);
				paint.setColor(fillColor);
				canvas.drawPath(starPath, paint);
				canvas.restore();
			}
		}
	}

	private void buildStar(float left, float top) {
		starPath.reset();
		float cx = left + starSize / 2;
		float cy = top + starSize / 2;
		float outer = starSize / 2;
		// Ten points alternate outer and inner radius every 36 degrees, starting straight up at
		// -90 degrees, giving five tips; the 0.4 ratio sets how thin the arms are.
		float inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = (i % 2 == 0) ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
