/*
 * A view that reveals part of a ring bitmap as a pie-shaped wedge whose angle is set through
 * setDegree and limited to 40–320. The constructor decodes the bitmap named by the ring attribute.
 * On each size change, updateShader builds a BitmapShader that fits the bitmap centered in the
 * view and works out where the bitmap lands. onDraw fills the wedge with that shader, so only the
 * covered part of the ring is drawn.
 */
package com.music.hero.equalizer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.music.hero.equalizer.R;

public class CbOutter extends View {
    public CbOutter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The styled attributes must be recycled once the resource id has been read from them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CbOutter);
        int resId = a.getResourceId(R.styleable.CbOutter_ring, 0);
        a.recycle();

        bitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public RectF arcRect = new RectF(); // bounding box of displayed arc
    public Bitmap bitmap;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // draw shader onto this
    public float sweep = 0;
    public float viewHeight;
    public float viewWidth;

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Needs a non-null bitmap and reads the current view size, so it runs again whenever either
     * changes.
     */
    public final void updateShader() {
        Matrix matrix = new Matrix();

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        RectF bitmapBounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF viewBounds = new RectF(0, 0, this.viewWidth, this.viewHeight);
        matrix.setRectToRect(bitmapBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The mapped bitmap bounds give the rectangle the bitmap covers on screen, so the wedge
        // lines up with the drawn ring.
        matrix.mapRect(arcRect, bitmapBounds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Starts at 90 degrees, which is six o'clock on screen, and sweeps clockwise; useCenter
        // set to true draws a filled wedge to the center instead of a thin arc.
        canvas.drawArc(arcRect, 90, sweep, true, paint);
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

        this.viewWidth = w;
        this.viewHeight = h;

        updateShader();
    }

    public void setBmp(int resId) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = BitmapFactory.decodeResource(getResources(), resId);

        updateShader();
        invalidate();
    }

    public void setDegree(float degree) {
        sweep = degree;
        sweep = degree;
        // Uses the same 40–320 limits as the inner knob.
        if (sweep > 320) {
            sweep = 320;
        }
        if (sweep < 40) {
            sweep = 40;
        }

        invalidate();

    }
}
