/*
 * A single-line text view that shrinks its text until one line fits the inner height. The size
 * starts from the value present at construction and drops in 2 px steps, stopping at 5 px. A refit
 * runs when the height changes and on every text change.
 */
package com.music.hero.equalizer.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class FitHeightTextView extends AppCompatTextView {


    /** Minimum text size for this text view */
    public float minTextSize = 5;

    public float maxTextSize;

    public Paint measurePaint;

    public FitHeightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.setGravity(this.getGravity() | Gravity.CENTER_VERTICAL);
        this.setLines(1);

        this.measurePaint = new TextPaint();
        this.measurePaint.set(this.getPaint());
        // Captured once, so each fit starts again from the original size rather than from the last
        // reduced one.
        this.maxTextSize = this.getTextSize();

    }

    /**
     * Resize the text size to fit the specified height
     * @param height view height in pixels
     */
    public final void fitTextToHeight(final int height) {
        if (height > 0) {


            final int targetHeight = height - this.getPaddingTop() - this.getPaddingBottom();
            // Get the desired text size
            float textSize = this.maxTextSize;
            this.measurePaint.setTextSize(textSize);
            // Descent minus ascent is the line height at the current size; e.g. starting at 40 px
            // with 30 px of room, it tries 38, 36, and so on until a line fits.
            while((this.measurePaint.descent() - this.measurePaint.ascent()) > targetHeight) {
                textSize -= 2;
                // The minimum is used even if it still overflows, which ends the loop.
                if (textSize <= this.minTextSize) {
                    textSize = this.minTextSize;
                    break;
                }
                this.measurePaint.setTextSize(textSize);
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only a height change triggers a fit; a change of width alone keeps the current size.
        if(h != oldh) {
            this.fitTextToHeight(h);
        }
    }
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Before layout the height is 0, so the height check in fitTextToHeight skips the fit.
        this.fitTextToHeight(this.getHeight());
        super.onTextChanged(text, start, before, after);
    }
}
