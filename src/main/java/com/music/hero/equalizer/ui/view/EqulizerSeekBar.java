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
    public float strokeWidth = 16;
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
        textPaint.setTextSize(strokeWidth * density);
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
            Rect rect2 = new Rect((int) (((double) (((float) getWidth()) * 5.0f)) / 44.0d), getPaddingTop(), (int) (((double) (((float) getWidth()) * 39.0f)) / 44.0d), getHeight() - getPaddingBottom());
            canvas.drawBitmap(this.trackBitmap, rect, rect2, this.textPaint);
        }

        if (!eqChanged) {
            if (thumbBounds.top + dragDelta < topPadding) {
                // above the track: keep the current position
            } else if (thumbBounds.top + dragDelta > (topPadding + trackHeight) - (thumbBitmap.getHeight() * 0.35f)) {
                thumbBounds.top = (topPadding + trackHeight) - (thumbBitmap.getHeight() * 0.35f);
            } else {
                thumbBounds.top += dragDelta;
            }
            int top = (int) Math.rint((double) ((thumbBounds.top - ((float) topPadding)) / pixelsPerDb));

            dbValue = 15 - top;
            if (listener != null) {
                int i_ = 15;
                if (dbValue > i_) {
                    dbValue = i_;
                } else if (dbValue < -15) {
                    dbValue = -15;
                }
                int i = (int) ((((float) (((dbValue - ((float) -15)) * 1)) * 1.0f) / 30) * max);
                progress = i;
                SeekBarListener onSeekBarChangeListener = listener;

                boolean moved = this.moved;
                if (moved) {
                    ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.applyPreset(9);
                }
                ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.pushEqualizerToService();
                int offset;
                try {
                    offset = ModeCrudBaseActivity.eqService.getBandLevelRange(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    offset = 0;
                }
                int band0_ = ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.band0.getProgress() + offset;
                int band1_ = ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.band1.getProgress() + offset;
                int band2_ = ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.band2.getProgress() + offset;
                int band3_ = ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.band3.getProgress() + offset;
                int band4_ = ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.band4.getProgress() + offset;
                int[] ints = new int[]{band0_, band1_, band2_, band3_, band4_};
                ((ModeCrudBaseActivity.SeekBarListener) onSeekBarChangeListener).activity.prefs.saveBandLevels(ints);
                try {
                    ModeCrudBaseActivity.eqService.saveBandLevels(band0_, band1_, band2_, band3_, band4_);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                released = false;
            }

        }

        moved = false;
        dragDelta = 0;
        if (progressBitmap != null) {
            canvas.save();

            canvas.clipRect(thumbBounds);

            Rect rect = new Rect(0, 0, this.progressBitmap.getWidth(), this.progressBitmap.getHeight());
            Rect rect2 = new Rect((int) (((double) (((float) getWidth()) * 5.0f)) / 44.0d), getPaddingTop(), (int) (((double) (((float) getWidth()) * 39.0f)) / 44.0d), getHeight() - getPaddingBottom());
            canvas.drawBitmap(this.progressBitmap, rect, rect2, this.textPaint);

            canvas.restore();
        }
        if (thumbBitmap != null) {
            int thumbWidth = (int) ((float) (getWidth() - thumbBitmap.getWidth()) / 2.0f);
            float height = thumbBounds.top - (thumbBitmap.getHeight() * 0.35f);
            canvas.drawBitmap(thumbBitmap, (float) thumbWidth, height, null);
            if (touching) {
                String str = "";
                int i = dbValue;
                if (i <= 0) {
                    if (i == 0) {
                        str = dbValue + "";
                    } else {
                        str = dbValue + "";
                    }
                } else {
                    str = new StringBuilder("+").append(String.valueOf(dbValue)).toString();
                }

                // bubble showing the current value above the thumb
                Matrix matrix = new Matrix();
                float anchorY = thumbBounds.top - (thumbBitmap.getHeight() * 0.3f);
                RectF rectf_ = new RectF(0.0f, 0.0f, (float) bubbleBitmap.getWidth(), (float) bubbleBitmap.getHeight());
                RectF rectf = new RectF(0.0f, anchorY - bubbleBitmap.getHeight() * 0.9f, (float) viewWidth, bubbleBitmap.getHeight() * 0.1f + anchorY);
                matrix.setRectToRect(rectf_, rectf, Matrix.ScaleToFit.CENTER);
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
        setPadding(
                0,

                (int) ((h * 80f) / 272f),
                0,
                (int) ((h * 17f) / 272f)
        );
        this.topPadding = getPaddingTop();
        this.thumbBounds.left = 0;
        this.thumbBounds.top = (float) h;
        this.thumbBounds.right = (float) w;
        this.thumbBounds.bottom = thumbBounds.top;
        loadBitmaps();

        float strokeWidth_ = w * 0.47058824f;
        this.strokeWidth = strokeWidth_;
        textPaint.setTextSize(strokeWidth_);
        this.pixelsPerDb = (((float) this.trackHeight) - (thumbBitmap.getHeight() * 0.35f)) * 1f / 30;
        setDBValue(dbValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled)
            return false;
        float position = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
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
                dragDelta = position - touchStartY;
                if (Math.abs(dragDelta) > touchSlop) {
                    moved = true;
                    touchStartY = position;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbBitmap = rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eq_vb_thumb));

                released = true;
                touching = false;
                invalidate();
        }
        return true;

    }

    public void setDBValue(int dbValue_) {
        this.dbValue = dbValue_;
        this.thumbBounds.top = (float) ((((15 - dbValue_)) * pixelsPerDb) + ((float) topPadding));
        this.dragDelta = 0.0f;
        invalidate();
    }

    public void setEnable(boolean b) {
        this.enabled = b;
    }

    public void setEqEnable(boolean b) {
        this.eqChanged = true;
        this.progressDrawableId = b?R.drawable.ic_vb_progress:R.drawable.ic_vb_back;
        this.textPaint.setColor(Color.parseColor("#15f5f4"));
        loadBitmaps();
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener_) {
        this.listener = listener_;
    }

    public void setProgress(int replace) {
        this.progress = replace;
        setDBValue((int) ((((((float) progress) * 1.0F) / ((float) max)) * 30) + ((float) -15)));
        invalidate();
    }

}
