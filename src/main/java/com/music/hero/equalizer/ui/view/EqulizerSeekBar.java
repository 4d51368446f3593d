/*
 * A vertical equalizer slider for values from -15 to +15 dB. Touch events store the drag distance
 * and request a redraw. onDraw then moves the thumb by that distance, converts its position to dB,
 * and, when a listener is set, pushes all five band levels to the owning ModeCrudBaseActivity and
 * its eqService. onSizeChanged sets the padding, loads bitmaps, and works out pixels per dB, in
 * that order, before it places the thumb again. The moved, dragDelta and eqChanged fields pass
 * state from the touch handlers and setters to the next draw.
 */
package com.music.hero.equalizer.ui.view;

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
import com.music.hero.equalizer.ui.activity.ModeCrudBaseActivity;

public class EqulizerSeekBar extends View {
    /**
     * Carries no methods; onDraw casts the listener to ModeCrudBaseActivity.SeekBarListener to
     * reach its activity, so any other implementation throws ClassCastException there.
     */
    public interface SeekBarListener {
    }

    public int max;
    public int progress;
    public int dbValue = 0;
    public Paint textPaint;
    public Bitmap thumbBitmap = null;
    public Bitmap trackBitmap = null;
    public Bitmap progressBitmap = null;
    public Bitmap bubbleBitmap = null;
    public int progressDrawableId = R.drawable.ic_vb_progress;
    public int viewWidth;
    public int viewHeight;
    public int topPadding;
    public int trackHeight;
    public float density;
    public float textSize = 16;
    public int touchSlop;
    public boolean moved = false;
    public boolean enabled = true;
    public boolean eqChanged = false;
    public boolean touching = false;
    public boolean released = false;
    public float dragDelta = 0;
    public float touchStartY = 0;
    public float pixelsPerDb = 1;
    public RectF thumbBounds = new RectF();
    public SeekBarListener listener;

    public EqulizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.parseColor("#15f5f4"));
        textPaint.setTextSize(textSize * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        if (enabled) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
        } else {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb);
        }
        thumbBitmap = rotateBitmap(thumbBitmap);
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bubble);

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /** Returns the bitmap rotated by -90 degrees; the source is recycled on success. */
    public static Bitmap rotateBitmap(Bitmap source) {
        Bitmap bmp = source;
        float angle = -90f;
        if (source != null) {
            Matrix matrix = new Matrix();
            try {
                matrix.setRotate(angle, source.getWidth() / 2, source.getHeight() / 2);
                bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                source.recycle();
            } catch (Exception ex) {
                System.out.print(""+ex);
            }
        }
        return bmp;
    }

    public final void loadBitmaps() {
        // Does nothing until the view has a size, because trackHeight depends on the laid-out
        // height and padding.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        this.thumbBitmap = rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb));
        this.progressBitmap = rotateBitmap(BitmapFactory.decodeResource(getResources(), this.progressDrawableId));
        this.trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_vb_back);

        topPadding = getPaddingTop();
        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trackBitmap != null) {
            Rect rect = new Rect(0, 0, this.trackBitmap.getWidth(), this.trackBitmap.getHeight());
            // The track fills the band from 5/44 to 39/44 of the width, e.g. x = 5..39 for a width
            // of 44, and spans the height between the paddings.
            Rect rect2 = new Rect((int) (getWidth() * 5.0f / 44.0), getPaddingTop(), (int) (getWidth() * 39.0f / 44.0), getHeight() - getPaddingBottom());
            canvas.drawBitmap(this.trackBitmap, rect, rect2, this.textPaint);
        }

        // A frame requested by setEqEnable skips the position update and the band pushes below,
        // and the flag is cleared at the end of the draw.
        if (!eqChanged) {
            // A drag that would lift the thumb above the track leaves it where it is, while a drag
            // past the bottom is clamped to the lowest position.
            if (thumbBounds.top + dragDelta < topPadding) {
                // above the track: keep the current position
            } else if (thumbBounds.top + dragDelta > (topPadding + trackHeight) - (thumbBitmap.getHeight() * 0.35f)) {
                thumbBounds.top = (topPadding + trackHeight) - (thumbBitmap.getHeight() * 0.35f);
            } else {
                thumbBounds.top += dragDelta;
            }
            // Each pixelsPerDb step down is one dB less; e.g. with 6 px per dB and the thumb 30 px
            // below the padding, this gives 5 and so +10 dB.
            int top = (int) Math.rint((thumbBounds.top - topPadding) / pixelsPerDb);

            dbValue = 15 - top;
            if (listener != null) {
                if (dbValue > 15) {
                    dbValue = 15;
                } else if (dbValue < -15) {
                    dbValue = -15;
                }
                // Maps -15..+15 dB onto 0..max; e.g. +10 dB with max 30 gives 25.
                progress = (int) ((dbValue - -15) * 1.0f / 30 * max);
                ModeCrudBaseActivity activity = ((ModeCrudBaseActivity.SeekBarListener) listener).activity;

                // Preset 9 is applied only when a drag moved the thumb since the last draw; the
                // pushes below run on every draw with a listener, including plain redraws.
                if (moved) {
                    activity.applyPreset(9);
                }
                activity.pushEqualizerToService();
                int offset;
                try {
                    // The level from band 0's range is added to each band's progress to get the
                    // stored level; if the call fails, 0 is used.
                    offset = ModeCrudBaseActivity.eqService.getBandLevelRange(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    offset = 0;
                }
                int level0 = activity.band0.getProgress() + offset;
                int level1 = activity.band1.getProgress() + offset;
                int level2 = activity.band2.getProgress() + offset;
                int level3 = activity.band3.getProgress() + offset;
                int level4 = activity.band4.getProgress() + offset;
                int[] levels = new int[]{level0, level1, level2, level3, level4};
                activity.prefs.saveBandLevels(levels);
                try {
                    ModeCrudBaseActivity.eqService.saveBandLevels(level0, level1, level2, level3, level4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                released = false;
            }

        }

        // The drag has been used up, so it is reset to stop the next redraw from moving the thumb
        // again.
        moved = false;
        dragDelta = 0;
        if (progressBitmap != null) {
            canvas.save();

            // thumbBounds runs from the thumb down to the view bottom, so the clip shows the
            // progress image only below the thumb.
            canvas.clipRect(thumbBounds);

            Rect rect = new Rect(0, 0, this.progressBitmap.getWidth(), this.progressBitmap.getHeight());
            Rect rect2 = new Rect((int) (getWidth() * 5.0f / 44.0), getPaddingTop(), (int) (getWidth() * 39.0f / 44.0), getHeight() - getPaddingBottom());
            canvas.drawBitmap(this.progressBitmap, rect, rect2, this.textPaint);

            canvas.restore();
        }
        if (thumbBitmap != null) {
            int thumbLeft = (int) ((getWidth() - thumbBitmap.getWidth()) / 2.0f);
            // The thumb is drawn 35% of its height above thumbBounds.top, the same amount the
            // bottom limit and pixelsPerDb allow for.
            float thumbTop = thumbBounds.top - (thumbBitmap.getHeight() * 0.35f);
            canvas.drawBitmap(thumbBitmap, thumbLeft, thumbTop, null);
            if (touching) {
                String str;
                if (dbValue <= 0) {
                    str = dbValue + "";
                } else {
                    str = "+" + dbValue;
                }

                // bubble showing the current value above the thumb
                Matrix matrix = new Matrix();
                float anchorY = thumbBounds.top - (thumbBitmap.getHeight() * 0.3f);
                RectF bubbleBounds = new RectF(0.0f, 0.0f, bubbleBitmap.getWidth(), bubbleBitmap.getHeight());
                // The bubble target spans the full width and runs from 0.9 bubble heights above
                // the anchor to 0.1 below it, and the bitmap is fitted centered inside it.
                RectF bubbleTarget = new RectF(0.0f, anchorY - bubbleBitmap.getHeight() * 0.9f, (float) viewWidth, bubbleBitmap.getHeight() * 0.1f + anchorY);
                matrix.setRectToRect(bubbleBounds, bubbleTarget, Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(bubbleBitmap, matrix, null);
                canvas.drawText(str, (float) (viewWidth / 2), anchorY - bubbleBitmap.getHeight() * 0.4f, textPaint);
            }
        }

        eqChanged = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Padding scales with the height; e.g. h = 272 gives 80 px at the top and 17 px at the
        // bottom.
        setPadding(
                0,

                (int) ((h * 80f) / 272f),
                0,
                (int) ((h * 17f) / 272f)
        );
        this.topPadding = getPaddingTop();
        this.thumbBounds.left = 0;
        // The thumb starts at the bottom; setDBValue below moves it to the current value once
        // pixelsPerDb is known.
        this.thumbBounds.top = (float) h;
        this.thumbBounds.right = (float) w;
        this.thumbBounds.bottom = thumbBounds.top;
        // Must come after setPadding, because loadBitmaps reads the padding to compute
        // trackHeight, which pixelsPerDb depends on.
        loadBitmaps();

        this.textSize = w * 0.47058824f;
        textPaint.setTextSize(textSize);
        // The usable travel is the track minus 35% of the thumb height, split into 30 one-dB
        // steps.
        this.pixelsPerDb = (this.trackHeight - thumbBitmap.getHeight() * 0.35f) * 1f / 30;
        setDBValue(dbValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled)
            return false;
        float position = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch above the track returns false, so this view gets no more events for that
                // gesture.
                if (event.getY() < topPadding) {
                    return false;
                }
                thumbBitmap = rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb));
                this.released = false;
                touchStartY = position;
                touching = true;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                // A move counts only once it exceeds the touch slop from the last accepted point,
                // which is then moved forward, so small jitter does not move the thumb.
                if (Math.abs(position - touchStartY) > touchSlop) {
                    dragDelta += position - touchStartY;
                    moved = true;
                    touchStartY = position;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbBitmap = rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb));

                // Clearing touching hides the value bubble on the redraw.
                released = true;
                touching = false;
                invalidate();
        }
        return true;

    }

    public void setDBValue(int value) {
        this.dbValue = value;
        // Inverse of the mapping in onDraw; e.g. +15 puts the thumb at the top padding and -15
        // puts it 30 steps lower. Before layout, pixelsPerDb is 1 and the padding is 0, so
        // onSizeChanged calls this again.
        this.thumbBounds.top = (15 - value) * pixelsPerDb + topPadding;
        this.dragDelta = 0.0f;
        invalidate();
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setEqEnable(boolean eqEnable) {
        this.eqChanged = true;
        // Switches between the progress and track images; the new image is loaded only if the view
        // is already laid out.
        this.progressDrawableId = eqEnable ? R.drawable.ic_vb_progress : R.drawable.ic_vb_back;
        this.textPaint.setColor(Color.parseColor("#15f5f4"));
        loadBitmaps();
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Maps 0..max back to dB, cutting toward zero; e.g. with max 100, progress 50 gives 0 and
        // 49 gives 0 because -0.3 is cut to 0.
        setDBValue((int) (progress * 1.0f / max * 30 - 15));
        invalidate();
    }

}
