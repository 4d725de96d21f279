/*
 * Stacks a zoomable image view under a crop-frame view, both filling this layout. It forwards the
 * image setters and clip requests to the image view, so callers deal with a single widget.
 */
package com.lantenex.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView imageView;
	private ClipImageBorderView borderView;
	private int horizontalPadding = 0;
	
	public ClipImageLayout(Context context,AttributeSet attr){
		super(context, attr);
		
		imageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(imageView, lp);
		// Added second, so the border draws on top of the image.
		addView(borderView, lp);

		// padding is given in dp, convert it to pixels
		horizontalPadding= (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		
		// The padding was converted from dp to pixels above; with the field's initial value of 0,
		// both children get 0.
		imageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
		
	}
	
	public Bitmap getClipBitmap()
	{
		return imageView.clip();
	}

	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// Only updates this field; the child views keep the value handed to them in the
		// constructor.
		this.horizontalPadding = mHorizontalPadding;
	}

	public void setImageBitmap(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}
	
	public void setImageURI(Uri uri){
		imageView.setImageURI(uri);
	}
	
	public void setImageDrawable(Drawable drawable){
		imageView.setImageDrawable(drawable);
	}
}
