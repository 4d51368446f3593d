/*
 * A rotary knob view that draws a bitmap turned by degree around the view center and lets the user
 * turn it by dragging. Touch handling turns each move into an angle change measured around the
 * pivot, adds it to degree, limits the result to 40–320, and notifies the listener. Size changes
 * update the pivot, and drawing reads degree and the view size. setDegree applies the same limits
 * but does not notify the listener.
 */
package com.music.hero.equalizer.ui.view;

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

    public CbInner(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_knob_inner);

        updateGeometry();
    }

    public interface OnChangeListener {
        void onDegreeChanged(float degree);
    }

    public OnChangeListener changeListener;
    public float degree = 0;
    public Bitmap knobBitmap;
    public float pivotX;
    public float pivotY;
    public Paint paint = new Paint();
    public float touchX;
    public float touchY;
    public int bitmapHeight;
    public int bitmapWidth;
    public boolean enabled = true;
    public float lastAngle;
    public float viewHeight;
    public float viewWidth;

    /** Angle in degrees of the point (x, y) around the center (centerX, centerY). */
    public static float calcAngle(float centerX, float centerY, float x, float y) {
        x -= centerX;
        y -= centerY;
        double angle;
        if (x != 0.0f) {
            float slope = Math.abs(y / x);
            if (x > 0.0f) {
                if (y >= 0.0f) {
                    angle = Math.atan(slope);
                } else {
                    angle = 2 * Math.PI - Math.atan(slope);
                }
            } else if (y >= 0.0f) {
                angle = Math.PI - Math.atan(slope);
            } else {
                angle = Math.atan(slope) + Math.PI;
            }
        } else if (y > 0.0f) {
            angle = Math.PI / 2;
        } else {
            angle = -Math.PI / 2;
        }
        return (float) ((angle * 180.0d) / Math.PI);
    }

    /**
     * The pivot is the view center; when called from the constructor the size is still 0, so the
     * pivot stays at (0, 0) until onSizeChanged runs.
     */
    public final void updateGeometry() {
        if (knobBitmap == null) {
            return;
        }
        bitmapWidth = knobBitmap.getWidth();
        bitmapHeight = knobBitmap.getHeight();
        pivotX = viewWidth / 2f;
        pivotY = viewHeight / 2f;
    }

    public float getDegree() {
        return degree;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Matrix matrix = new Matrix();
        RectF bitmapBounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF viewBounds = new RectF(0, 0, viewWidth, viewHeight);
        // The bitmap is first scaled to fit centered in the view, and then turned about the view
        // center by moving to the origin, rotating, and moving back.
        matrix.setRectToRect(bitmapBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(-viewWidth / 2f, -viewHeight / 2f);
        matrix.postRotate(degree);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(knobBitmap, matrix, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are measured with the smaller spec, which keeps the view square; e.g. 300×500
        // becomes 300×300.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        updateGeometry();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // The angle at touch down is only a reference; degree changes only on move events.
                lastAngle = calcAngle(pivotX, pivotY, touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                float newAngle = calcAngle(pivotX, pivotY, touchX, touchY);
                float deltaAngle = newAngle - lastAngle;
                // to handle 360+ - 0 = 360
                if (deltaAngle < -270) {
                    deltaAngle += 360;
                }
                // and to make 0 - 360+ = 360
                if (deltaAngle > 270) {
                    deltaAngle -= 360;
                }
                degree += deltaAngle;

                // Limits the knob to 40–320 degrees, so it cannot pass the gap at the bottom.
                if (degree > 320) {
                    degree = 320;
                }
                if (degree < 40) {
                    degree = 40;
                }

                // dispatch event here
                if (changeListener != null) {
                    changeListener.onDegreeChanged(degree);
                }
                // Each move is measured from the previous sample, not from touch down, so clamping
                // does not store up movement.
                lastAngle = newAngle; //this is now the last one
                postInvalidate();
                break;

        }
        // Returning true consumes ACTION_DOWN, which is what makes the view receive the following
        // move events.
        return true;
    }

    public void setBmp(int resId) {
        if (knobBitmap != null && !knobBitmap.isRecycled()) {
            // The old bitmap is recycled before it is replaced, so it must not be used elsewhere.
            knobBitmap.recycle();
        }
        knobBitmap = BitmapFactory.decodeResource(getResources(), resId);

        updateGeometry();
        postInvalidate();
    }

    public void setDegree(float value) {
        // A programmatic change uses the same 40–320 limits but does not call the listener.
        degree = value;
        if (degree > 320) {
            degree = 320;
        }
        if (degree < 40) {
            degree = 40;
        }
        postInvalidate();
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }
}
