/*
 * Paints a pie-shaped slice of a ring bitmap, starting at 90 degrees (straight down) and sweeping
 * clockwise by sweepDegree. The paint is filled with a shader of the bitmap, so only the swept
 * part of the ring appears. The view is kept square, the shader and the arc bounds are rebuilt
 * whenever the size or the bitmap changes, and setDegree clamps the sweep to 40 to 320, the same
 * range CbInner uses.
 */
package com.music.hero.equalizer.view;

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

	private RectF arcRect;
	private Paint arcPaint;
	private Bitmap ringBitmap;
	private float viewWidth,viewHeight;
	private float sweepDegree;

	public CbOutter(Context context, AttributeSet attrs) {
		super(context, attrs);

		arcRect = new RectF();
		sweepDegree = 0;
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The ring drawable, or 0 when it is not set.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CbOutter);
		int res = a.getResourceId(R.styleable.CbOutter_ring, 0);
		a.recycle();

		ringBitmap = BitmapFactory.decodeResource(getResources(),res);
	}
	
	private void updateShader(){
		BitmapShader shader;
		Matrix matrix = new Matrix();
		// updateShader needs ringBitmap to be decoded, because it reads the bitmap's width and
		// height.
		float bitmpWidth = ringBitmap.getWidth();
		float bitmapHeight = ringBitmap.getHeight();
		RectF srcRect = new RectF(0,0,bitmpWidth, bitmapHeight);
		// The bitmap is fitted into the view keeping its aspect ratio and centred. For example, a
		// 200x200 bitmap in a 300x300 view is scaled by 1.5.
		matrix.setRectToRect(srcRect, 
				new RectF(0,0,viewWidth,viewHeight), 
				Matrix.ScaleToFit.CENTER);
		
		shader = new BitmapShader(ringBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The shader uses the same matrix, so its pixels line up with the arc bounds computed
		// below.
		shader.setLocalMatrix(matrix);
		arcPaint.setShader(shader);
		// arcRect becomes the scaled bitmap's bounds in view coordinates, which is (0,0,300,300)
		// in the example above.
		matrix.mapRect(arcRect, srcRect);
	}
	
	public final void recycleBitmap(){
		if(ringBitmap!=null && !ringBitmap.isRecycled()){
			ringBitmap.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// useCenter=true draws a wedge from the centre; with the initial sweep of 0 nothing shows
		// until setDegree is called.
		canvas.drawArc(arcRect, 90, sweepDegree, true, arcPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		else
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
		
		updateShader();
	}
	
	public void setBmp(int iconResId) {
		if (ringBitmap != null && !ringBitmap.isRecycled()) {
			ringBitmap.recycle();
		}
		ringBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		updateShader();
		invalidate();
	}
	
	public void setDegree(float degree) {
		this.sweepDegree = degree;
		this.sweepDegree = degree;
		if (this.sweepDegree > 320) {
			this.sweepDegree = 320;
		}
		if (this.sweepDegree < 40) {
			this.sweepDegree = 40;
		}
		invalidate();
	}
}
