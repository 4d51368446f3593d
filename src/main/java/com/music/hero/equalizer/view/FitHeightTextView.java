/*
 * Keeps a single-line text view's text small enough that the font's line height fits in the view
 * height minus padding. Each time the height changes or the text changes, it starts from the size
 * set at construction and steps down by 2 px until the text fits or reaches the 5 px floor.
 */
package com.music.hero.equalizer.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FitHeightTextView extends AppCompatTextView {
	
	private Paint measurePaint;
	private float originalTextSize;
	
	@SuppressWarnings("deprecation")
	public FitHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
//		keep the original gravity, centered vertically
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
//		keep it in one line
        setLines(1);
        measurePaint = new TextPaint();
        // The text is measured with a copy of the paint, so trial sizes never change the displayed
        // paint.
        measurePaint.set(this.getPaint());
        // Each fit starts again from this size, so the text can grow back when the view gets
        // taller.
        originalTextSize = this.getTextSize();
	}
	
	private float minTextSize = 5;
	
	private void fitTextToHeight(int height) {
		if (height > 0) {
			int textHeight = height - getPaddingTop() - getPaddingBottom();
	        float textSize = originalTextSize;
	        do {
	        	measurePaint.setTextSize(textSize);
	        	float h = measurePaint.descent() - measurePaint.ascent();
	        	if (h <= textHeight)
	        		break;
	        	textSize -= 2;
	        	if (textSize <= minTextSize) {
	        		textSize = minTextSize;
	        		break;
	        	}
	        } while (true);
	        // The size is set in pixels because it was measured in pixels.
	        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) {
        	fitTextToHeight(h);
        }
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start,
            int before, int after) {
		// Before layout the height is 0, so fitTextToHeight does nothing until onSizeChanged runs.
		fitTextToHeight(getHeight());
		super.onTextChanged(text, start, before, after);
	}
	
}
