/*
 * Draws a knob bitmap scaled into a square view and rotated about the view centre, and lets the
 * user turn it by dragging around that centre. A touch-down stores the finger's angle. Each move
 * adds the change in angle to degree, clamps it to the range 40 to 320, notifies the listener and
 * redraws. setDegree applies the same clamp, and setBmp and recycleBitmap manage the one bitmap
 * the view owns.
 */
package com.music.hero.equalizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.music.hero.equalizer.R;

public class CbInner extends View {

	private Bitmap knobBitmap;
	private Paint paint;
	private OnRotateListener changeListener;

	private int bitmapWidth, bitmapHeight;

	private float viewWidth, viewHeight;

	private float degree, lastAngle;

	private float pivotX, pivotY;

	private float touchX, touchY;

	private boolean enabled;

	public interface OnRotateListener {
		void onRotate();
	}

	public CbInner(Context context, AttributeSet attrs) {
		super(context, attrs);

		knobBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_knob_inner);
		paint = new Paint();

		degree = 0;
		enabled = true;

		updateCenter();
	}

	/**
	 * Returns the angle in degrees of the touch point around the centre, measured clockwise on
	 * screen from the positive x axis because y grows downward. For example, centre (100,100) and
	 * touch (150,50) give 315. A point straight above or below gives -90 or 90, and the exact
	 * centre gives -90.
	 */
	private static float calcAngle(final float centerX, final float centerY,
			final float touchX, final float touchY) {
		float lengthX = touchX - centerX;
		float lengthY = touchY - centerY;
		double angle = 0;
		if (lengthX != 0) {
			float a = Math.abs(lengthY / lengthX);
			if (lengthX > 0)
				if (lengthY >= 0)
					angle = Math.atan(a);
				else
					angle = 2 * Math.PI - Math.atan(a); // [0, 2PI]
			else if (lengthY >= 0)
				angle = Math.PI - Math.atan(a);
			else
				angle = Math.PI + Math.atan(a);
		} else if (lengthY > 0)
			angle = Math.PI * 0.5f;
		else
			angle = Math.PI * -0.5f;

		return (float) (angle * 180 / Math.PI);

	}

	/**
	 * The pivot is the view centre, which onDraw rotates the bitmap about.
	 */
	private void updateCenter() {

		if (knobBitmap == null)
			return;
		bitmapWidth = knobBitmap.getWidth();
		bitmapHeight = knobBitmap.getHeight();

		// Before onSizeChanged runs, both sizes are 0, so the pivot stays at the origin until the
		// view has a size.
		pivotX = viewWidth / 2;
		pivotY = viewHeight / 2;

	}

	public final void recycleBitmap() {
		if (knobBitmap != null && !knobBitmap.isRecycled()) {
			knobBitmap.recycle();
		}
	}

	public float getDegree() {
		return degree;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Matrix matrix = new Matrix();

		// The bitmap is fitted into the view keeping its aspect ratio and centred, then moved so
		// the view centre is at the origin, rotated, and moved back, which turns it about the
		// centre.
		matrix.setRectToRect(new RectF(0, 0, bitmapWidth, bitmapHeight),
				new RectF(0, 0, viewWidth, viewHeight),
				Matrix.ScaleToFit.CENTER);
		matrix.postTranslate(-viewWidth / 2, -viewHeight / 2);
		matrix.postRotate(degree);
		matrix.postTranslate(viewWidth / 2, viewHeight / 2);
		// Anti-aliasing and bitmap filtering keep the rotated edges smooth.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(knobBitmap, matrix, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compares the sizes of the specs and passes the smaller spec for both axes, so the view
		// is square.
		if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		else
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		updateCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		float angle;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			lastAngle = calcAngle(pivotX, pivotY, touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();

			angle = calcAngle(pivotX, pivotY, touchX, touchY);
			float deltaDegree = angle - lastAngle;

			// This handles the jump across the 0/360 seam. For example, going from 350 to 5 gives
			// -345, which becomes +15, so a small turn never reads as nearly a full circle.
			if (deltaDegree < -270) {
				deltaDegree = deltaDegree + 360;
			} else if (deltaDegree > 270) {
				deltaDegree = deltaDegree - 360;
			}
			degree += deltaDegree;
			if (degree > 320) {
				degree = 320;
			}
			if (degree < 40) {
				degree = 40;
			}
			// The listener fires on every accepted move, even when the clamp left degree
			// unchanged.
			if (changeListener != null) {
				changeListener.onRotate();
			}
			lastAngle = angle;
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning true for every action keeps the move and up events coming after the down.
		return true;
	}

	public void setBmp(int iconResId) {
		// The old bitmap is recycled before it is replaced, so callers must not keep using it.
		if (knobBitmap != null && !knobBitmap.isRecycled()) {
			knobBitmap.recycle();
		}
		knobBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		updateCenter();
		postInvalidate();
	}

	public void setDegree(float degree) {
		this.degree = degree;
		if (this.degree > 320) {
			this.degree = 320;
		}
		if (this.degree < 40) {
			this.degree = 40;
		}
		postInvalidate();
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;

	}

	public void setOnChangeListener(OnRotateListener listener) {
		changeListener = listener;
	}

}
