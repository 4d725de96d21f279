/*
 * Shows an image for cropping through its own matrix. The image covers the centered square crop
 * area, can be pinch-zoomed between the cover scale and 4× that, and can be dragged. checkBorder
 * pulls it back whenever an edge would enter the square. The cover fit runs lazily in onDraw
 * whenever the drawable differs from the last fitted one, and a size change forces a refit. clip
 * renders the view to a bitmap and cuts out the same square that ClipImageBorderView computes from
 * horizontalPadding.
 */
package com.lantenex.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的裁剪图片：图片始终盖满中间的正方形裁剪区(左右留 horizontalPadding)，clip() 截取该区域
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private static final float MAX_TIMES = 4.0f;

	private int horizontalPadding;
	/**
	 * The cover scale set by fit, used as the lower zoom bound; the upper bound is initScale ×
	 * MAX_TIMES.
	 */
	private float initScale = 1.0f;
	private final Matrix scaleMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * The drawable last passed to fit; onDraw compares it by reference to detect a new image.
	 */
	private Drawable fitted;
	private int lastPointerCount;
	private float lastX;
	private float lastY;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	/** 裁剪区的边长 */
	private int side() {
		return getWidth() - 2 * horizontalPadding;
	}

	private int verticalPadding() {
		return (getHeight() - side()) / 2;
	}

	/** 新图片：缩放到刚好盖满裁剪区并居中 */
	private void fit(Drawable d) {
		fitted = d;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		int side = side();
		// The larger ratio makes the shorter image side equal the square. A 400×800 image with
		// side 1000 gives max(2.5, 1.25) = 2.5, so the image covers 1000×2000.
		initScale = Math.max(side * 1.0f / dw, side * 1.0f / dh);
		scaleMatrix.reset();
		// Centering first and then scaling about the view center keeps the image centered after
		// the scale.
		scaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(scaleMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clears fitted so the next draw fits again to the new size.
		fitted = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// The width check waits until layout, since side() depends on the width.
		if (d != null && d != fitted && getWidth() > 0) {
			fit(d);
		}
		super.onDraw(canvas);
	}

	private float getScale() {
		scaleMatrix.getValues(matrixValues);
		// MSCALE_X equals the zoom because the matrix only ever gets uniform scales and
		// translations.
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			scaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/** 移动图片，使其不露出裁剪区 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float left = horizontalPadding;
		float right = getWidth() - horizontalPadding;
		float top = verticalPadding();
		float bottom = getHeight() - verticalPadding();
		float deltaX = 0;
		float deltaY = 0;
		// Zoom never goes below initScale, so the image is never smaller than the square, and at
		// most one edge per axis can be inside it.
		if (rect.left > left) {
			deltaX = left - rect.left;
		} else if (rect.right < right) {
			deltaX = right - rect.right;
		}
		if (rect.top > top) {
			deltaY = top - rect.top;
		} else if (rect.bottom < bottom) {
			deltaY = bottom - rect.bottom;
		}
		scaleMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// Clamps the factor so the product lands exactly on a bound: at scale 2.5 with initScale
		// 2.5, a factor of 0.9 becomes 1.
		if (scale * factor < initScale) {
			factor = initScale / scale;
		} else if (scale * factor > initScale * MAX_TIMES) {
			factor = initScale * MAX_TIMES / scale;
		}
		scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(scaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector gets every event first; the move handling below still runs during a
		// pinch and pans by the fingers' centroid.
		scaleGestureDetector.onTouchEvent(event);
		// 多个手指时取中心点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// A finger landing or lifting moves the centroid, so the last position is reset to avoid a
		// jump.
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				scaleMatrix.postTranslate(x - lastX, y - lastY);
				checkBorder();
				setImageMatrix(scaleMatrix);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the count makes the next gesture start from its own first point.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 截取裁剪区内显示的图片
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Renders this view with its current matrix at its current size.
		draw(canvas);
		// Cuts the side×side square starting at (horizontalPadding, verticalPadding).
		return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding(), side(), side());
	}
}
