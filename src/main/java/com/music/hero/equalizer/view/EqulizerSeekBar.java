/*
 * Draws a vertical seek bar for one band covering -15 to +15 dB. Touch moves build up a pending
 * pixel offset, and onDraw applies it to thumbRect.top, clamps it to the track, turns the position
 * into dbValue and maps that to progress from 0 to max before calling the listener. As a result,
 * value changes and callbacks happen only during a redraw. The fill bitmap is clipped to the area
 * from the thumb down to the bottom, and a bubble with the dB text shows while a finger is down.
 * onSizeChanged derives the padding, track height and pixels per dB that every position needs.
 */
package com.music.hero.equalizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.music.hero.equalizer.R;

public class EqulizerSeekBar extends View{
	
	/**
	 * It is overwritten in onSizeChanged with a width-based pixel size.
	 */
	public float textSize = 16;
	public interface SeekBarChangeListener {
		void onProgressChanged(boolean touchUpdated);
	}

	private float density;
	private Paint textPaint;
	private SeekBarChangeListener listener;
	private int max;
	private int progress;
	private int dbValue = 0;
	private boolean touchUpdated=false;
	private boolean enabled = true;
	/**
	 * It stays true only until the end of the next onDraw, and makes that pass skip the
	 * position-to-value step.
	 */
	boolean eqEnabled = false;
	private int viewWidth, viewHeight, paddingTop, trackHeight;
	private boolean needsReposition, showBubble, thumbReleased;
	/**
	 * dbStepHeight is the number of pixels per dB step, and dragOffset is the drag distance not
	 * yet applied in onDraw.
	 */
	private float dragOffset, touchDownY, dbStepHeight;
	private RectF thumbRect;
	private int touchSlop;
	private Bitmap thumbBitmap, backBitmap, progressBitmap, bubbleBitmap;


	private int progressRes = R.drawable.ic_vb_progress;
	
	public EqulizerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		needsReposition = false;
		showBubble = false;
		thumbReleased = false;
		
		dragOffset = 0;
		touchDownY = 0;
		dbStepHeight = 1;

		thumbRect = new RectF();
		
		thumbBitmap = null;
		backBitmap = null;
		progressBitmap = null;
		bubbleBitmap = null;
		
		density = context.getResources().getDisplayMetrics().density;
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(Color.parseColor("#15f5f4"));
		textPaint.setTextSize(textSize * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
		
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
		thumbBitmap = rotateBitmap(thumbBitmap);

		bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bubble);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * Rotates the bitmap by -90 degrees about its centre, so its width and height swap. It
	 * recycles the source only if the new bitmap is created; on an exception it prints a message
	 * and returns the source unchanged.
	 */
	private static Bitmap rotateBitmap(Bitmap srcBitmap) {
    	
    	if(null != srcBitmap){
    	    Matrix m = new Matrix();
    	    m.setRotate(-90, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
    	    try {  
    	        Bitmap bm = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
    	        srcBitmap.recycle();
    	        srcBitmap = bm;
    	    } catch (Exception e) {  
    	    	System.out.print("\u521b\u5efa\u56fe\u7247\u5931\u8d25\uff01" + e);
    	    }    		
    	}
        
        return srcBitmap;
    } 
	
	/**
	 * Does nothing until the view has a non-zero size; it also recomputes the track height from
	 * the current padding.
	 */
	private void reloadBitmaps() {
		if (getWidth() > 0 && getHeight() > 0) {
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
			thumbBitmap = rotateBitmap(thumbBitmap);
			progressBitmap = BitmapFactory.decodeResource(getResources(), progressRes);
			progressBitmap = rotateBitmap(progressBitmap);
			backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_vb_back);
			
			paddingTop = getPaddingTop();
			trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		}
	}
	
	public int getMax() {
		return max;
	}
	
	public int getProgress(){
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (backBitmap != null) {
			int bmpWidth = backBitmap.getWidth();
			int bmpHeight = backBitmap.getHeight();
			Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
			// The track spans 5/44 to 39/44 of the width horizontally, for example 10 to 78 px on
			// an 88 px wide view, and spans the padded height vertically.
			Rect dst = new Rect((int)(getWidth() * 5.0f / 44.0), getPaddingTop(), (int)(getWidth() * 39.0f / 44.0), getHeight() - getPaddingBottom());
			canvas.drawBitmap(backBitmap, src, dst, textPaint);
		}
		if(!eqEnabled) {
			// A move that would put the thumb above the padding is not applied, and the thumb
			// stays where it was. A move past the lowest point is clamped to the bottom of the
			// track minus 35% of the thumb height.
			if (thumbRect.top + dragOffset >= paddingTop) {
				if(thumbRect.top + dragOffset > paddingTop + trackHeight - thumbBitmap.getHeight()*0.35f) {
					thumbRect.top = paddingTop + trackHeight - thumbBitmap.getHeight()*0.35f;
				}
				else {
					thumbRect.top = thumbRect.top + dragOffset;
				}
			}
			
			// For example, with 10 px per dB and the top 50 px below the padding, this gives 15 -
			// 5 = 10. At the lowest position it gives -15.
			dbValue = 15 - (int)Math.rint( (thumbRect.top - paddingTop) / dbStepHeight );
			
			if(listener!=null)
			{
				if(dbValue>15)
					dbValue = 15;
				if(dbValue<-15)
					dbValue = -15;
				// For example, 0 dB with max 100 gives 50, and +10 dB gives 25/30*100, which
				// truncates to 83.
				progress = (int)((dbValue - -15) * 1.0f/30 * max);
				listener.onProgressChanged(touchUpdated);
				// The listener is told whether this change came from a drag; the flag is cleared
				// right after, so later redraws report false.
				thumbReleased = false;
			}
		}
		touchUpdated = false;
		dragOffset = 0;
		if (progressBitmap != null) {
			canvas.save();
			// thumbRect's bottom is the view height, so the fill shows only from the thumb down.
			canvas.clipRect(thumbRect);
			int bmpWidth = progressBitmap.getWidth();
			int bmpHeight = progressBitmap.getHeight();
			Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
			Rect dst = new Rect((int)(getWidth() * 5.0f / 44.0), getPaddingTop(), (int)(getWidth() * 39.0f / 44.0), getHeight() - getPaddingBottom());
			canvas.drawBitmap(progressBitmap, src, dst, textPaint);
			canvas.restore();
		}
		if (thumbBitmap != null) {
			if (needsReposition) {
				thumbRect.top = paddingTop + (15 - dbValue) * dbStepHeight;
				needsReposition = false;
			}
			// The thumb is centred horizontally, and thumbRect.top falls at 35% of the thumb's
			// height.
			canvas.drawBitmap(thumbBitmap, (getWidth()-thumbBitmap.getWidth())/2, thumbRect.top - thumbBitmap.getHeight()*0.35f, null);
			String text = "";
			if (showBubble) {
				// Positive values get a "+" sign, for example "+4"; zero and negative values show
				// as they are, for example "0" and "-3".
				if(dbValue <= 0)
					text = String.valueOf(dbValue);
				else
					text = "+"+ String.valueOf(dbValue);
				
				Matrix matrix = new Matrix();
				float top = thumbRect.top - thumbBitmap.getHeight()*0.3f;
				// The bubble is fitted, keeping its aspect ratio, into a full-width band from 0.9
				// of its height above the thumb anchor to 0.1 of its height below it.
				matrix.setRectToRect(
						new RectF(0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight()),
						new RectF(0, top-bubbleBitmap.getHeight()*0.9f, viewWidth, top + bubbleBitmap.getHeight()*0.1f),
						Matrix.ScaleToFit.CENTER);
				canvas.drawBitmap(bubbleBitmap, matrix, null);
				canvas.drawText(text, viewWidth/2, top-bubbleBitmap.getHeight()*0.4f, textPaint);
			}
		}
		eqEnabled = false;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
		// The top and bottom padding are 80/272 and 17/272 of the height, so a 544 px view gets
		// 160 and 34 px.
		setPadding(0, (int)(viewHeight*80/272.0f), 0, (int)(viewHeight*17/272.0f));
		paddingTop = getPaddingTop();
		
		thumbRect.left = 0;
		// The thumb starts at the bottom with an empty clip area, until setDBValue below places
		// it.
		thumbRect.top = thumbRect.bottom = h;
		thumbRect.right = w;
		// This must come after setPadding, because trackHeight is read from the new padding.
		reloadBitmaps();
		// 滚动条字体大小
		textSize = w * 0.47058824f;
		textPaint.setTextSize(textSize);
		// The usable travel is split into 30 dB steps. For example, a track of 175 px and a thumb
		// 50 px tall give (175 - 17.5) / 30 = 5.25 px per dB.
		dbStepHeight = (trackHeight - thumbBitmap.getHeight()*0.35f)* 1.0f / 30;
		setDBValue(dbValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down above the padded track returns false, so the rest of that gesture is
			// not delivered.
			if (event.getY() < paddingTop) {
				return false;
			}
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
			thumbBitmap = rotateBitmap(thumbBitmap);
			thumbReleased = false;
			touchDownY = touchY;
			showBubble = true;
			break;
		case MotionEvent.ACTION_MOVE:
			thumbReleased = false;
			// touchDownY moves only when a step passes the touch slop. Smaller moves therefore
			// build up until they cross it; with a slop of 8, moves of 5 and then 10 px from the
			// start apply 10.
			if (Math.abs(touchY - touchDownY) > touchSlop) {
				dragOffset += touchY - touchDownY;
				touchDownY = touchY;
				touchUpdated = true;
			}
			else return true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
			thumbBitmap = rotateBitmap(thumbBitmap);
			thumbReleased = true;
			showBubble = false;
			break;
		default:
			// Other actions are consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}

	public void setDBValue(int value) {
		dbValue = value;
		// This is the reverse of the onDraw formula: +15 dB puts the top at the padding, and -15
		// dB puts it 30 steps lower.
		thumbRect.top = paddingTop + (15 - dbValue) * dbStepHeight;
		dragOffset = 0;
		invalidate();
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}
	
	public void setEqEnable(boolean eqEnable) {
		// The argument only chooses the fill drawable, with ic_vb_back when it is false. The
		// raised flag makes the next draw skip the drag and value step and the listener call.
		eqEnabled =true;
		progressRes = eqEnable ? R.drawable.ic_vb_progress : R.drawable.ic_vb_back;
		textPaint.setColor(Color.parseColor("#15f5f4"));
		reloadBitmaps();
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
	}
	
	public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
		// setMax must run first with a non-zero value. The dB value is truncated toward zero: with
		// max 100, a progress of 83 gives 24.9 - 15 = 9.9, which becomes 9.
		setDBValue((int)(progress * 1.0f/max * 30 - 15));
		invalidate();
	}
}
