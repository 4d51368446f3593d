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

    /** Angle in degrees of the point (f3, f4) around the center (f, f2). */
    public static float calcAngle(float f, float f2, float f3, float f4) {
        f3 -= f;
        f4 -= f2;
        double atan;
        if (f3 != 0.0f) {
            float abs = Math.abs(f4 / f3);
            if (f3 > 0.0f) {
                if (f4 >= 0.0f) {
                    atan = Math.atan((double) abs);
                } else {
                    atan = 6.283185307179586d - Math.atan((double) abs);
                }
            } else if (f4 >= 0.0f) {
                atan = 3.141592653589793d - Math.atan((double) abs);
            } else {
                atan = Math.atan((double) abs) + 3.141592653589793d;
            }
        } else if (f4 > 0.0f) {
            atan = 1.5707963267948966d;
        } else {
            atan = -1.5707963267948966d;
        }
        return (float) ((atan * 180.0d) / 3.141592653589793d);
    }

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
                lastAngle = newAngle; //this is now the last one
                postInvalidate();
                break;

        }
        return true;
    }

    public void setBmp(int resId) {
        if (knobBitmap != null && !knobBitmap.isRecycled()) {
            knobBitmap.recycle();
        }
        knobBitmap = BitmapFactory.decodeResource(getResources(), resId);

        updateGeometry();
        postInvalidate();
    }

    public void setDegree(float value) {
        degree = value;
        if (degree > 320) {
            degree = 320;
        }
        if (degree < 40) {
            degree = 40;
        }
        postInvalidate();
    }

    public void setEnable(boolean boo) {
        enabled = boo;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }
}
