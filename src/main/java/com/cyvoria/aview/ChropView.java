/*
 * Provides a crop overlay: it dims everything outside the rectangle dst, outlines dst in red, and
 * lets touches drag any one edge or move the whole rectangle. dst is created on the first draw as
 * a centered 400×400 square, and touches are ignored until then. getBitmap cuts the activity's
 * image to dst, using view coordinates directly as image pixels, so setAct must be called before
 * it.
 */
package com.cyvoria.aview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvoria.act.ChropActivity;

public class ChropView extends View {
	private ChropActivity act;
	private Paint paint = new Paint();
	private Rect dst;
	private int ox, oy;
	/**
	 * Which part the current gesture grabbed: 0 left edge, 1 right, 2 top, 3 bottom, 4 interior.
	 * ACTION_DOWN sets at most one of them.
	 */
	boolean[] flag=new boolean[5];
	Bitmap bitmap;
	public Bitmap getBitmap(){
		// Clamps dst in place to the image bounds before cropping, so the view's rectangle also
		// shrinks to match.
		dst.intersect(0, 0, act.getImage().getWidth(), act.getImage().getHeight());
		return Bitmap.createBitmap(act.getImage(), dst.left, dst.top, dst.right-dst.left, dst.bottom-dst.top);
		
	}
	public void setBitmap(Bitmap b){
		this.bitmap=b;
	}
	public ChropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChropView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// On a 1080×1920 view this gives left 340, top 760, right 740, bottom 1160.
		if (dst == null)
			dst = new Rect((getWidth() - 400) / 2, (getHeight() - 400) / 2,
					(getWidth() - 400) / 2 + 400, (getHeight()-400)/2+400);
		paint.setColor(0x80000000);
		paint.setStyle(Paint.Style.FILL);

		// The four translucent rectangles cover the full-width band above dst, the strips left and
		// right of it, and the full-width band below it.
		canvas.drawRect(0, 0, getWidth(), dst.top, paint);
		canvas.drawRect(0, dst.top, dst.left, dst.bottom, paint);
		canvas.drawRect(dst.right, dst.top, getWidth(), dst.bottom, paint);
		canvas.drawRect(0, dst.bottom, getWidth(), getHeight(), paint);

		paint.setColor(0xffff0000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(dst, paint);
	}

	public void setAct(ChropActivity act) {
		this.act = act;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the first draw there is no rectangle, so this asks for a redraw and returns
		// false, leaving the gesture unconsumed.
		if(dst==null){
			invalidate();
			return false;
		}else{
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Deltas are measured from the previous event's position, which is saved at the end of
		// every handled event.
		int dx = x - ox;
		int dy = y - oy;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for(int i=0;i<flag.length;i++)
				flag[i]=false;
			// Each edge zone reaches 30 px outside and 10 px inside the edge; the tests run left,
			// right, top, bottom, so the first match wins where zones overlap.
			if(x>=dst.left-30&&x<=dst.left+10&&y>=dst.top&&y<=dst.bottom){
				flag[0]=true;
				break;
			}else if(x>=dst.right-10&&x<=dst.right+30&&y>=dst.top&&y<=dst.bottom){
				flag[1]=true;
				break;
			}else if(x>=dst.left&&x<=dst.right&&y>=dst.top-30&&y<=dst.top+10){
				flag[2]=true;
				break;
			}else if(x>=dst.left&&x<=dst.right&&y>=dst.bottom-10&&y<=dst.bottom+30){
				flag[3]=true;
				break;
			}else if(x>=dst.left&&x<=dst.right&&y>=dst.top&&y<=dst.bottom){
				flag[4]=true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(flag[0]){
				// An edge may move inward only while that side is longer than 100 px, but may
				// always move outward; with a width of exactly 100 and dx 5, nothing changes.
				if(dx>0&&(dst.right-dst.left)>100){
					dst.left+=dx;
				}else if(dx<0){
					dst.left+=dx;
				}
				break;
			}
			if(flag[1]){
				if(dx<0&&(dst.right-dst.left)>100){
					dst.right+=dx;
				}else if(dx>0){
					dst.right+=dx;
				}
				break;
			}
			if(flag[2]){
				if(dy>0&&(dst.bottom-dst.top)>100){
					dst.top+=dy;
				}else if(dy<0){
					dst.top+=dy;
				}
				break;
			}
			if(flag[3]){
				if(dy<0&&(dst.bottom-dst.top)>100){
					dst.bottom+=dy;
				}else if(dy>0){
					dst.bottom+=dy;
				}
				break;
			}
			
			// Also reached when no flag is set, including drags that began outside dst. The whole
			// rectangle moves only if it stays strictly inside the view.
			if (dst.left + dx > 0&&dst.right + dx < getWidth()&&dst.top + dy > 0&&dst.bottom + dy < getHeight()) {
				dst.left += dx;
				dst.right += dx;
				dst.top += dy;
				dst.bottom += dy;
			}
			break;
		}
		ox = x;
		oy = y;
		invalidate();
		}
		return true;
	}
}
