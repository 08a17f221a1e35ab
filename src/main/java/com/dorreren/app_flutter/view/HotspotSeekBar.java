/*
 * Draws a layered horizontal track and turns touches into either a drag or a tap. The player
 * pushes position and length in through setProgress and the buffered share through
 * setSecondaryProgress. One gesture of down, moves and up then decides which of the two listeners
 * hears about it. The fields dragging and downX carry state across that gesture. While dragging is
 * set, setProgress leaves the thumb alone so that playback updates do not pull it out from under
 * the finger.
 */
package com.dorreren.app_flutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The CC player's seek bar, drawn with {@link SeekBarColorConfig}: background, buffered part,
 * played part and thumb. A drag reports where the thumb was let go (a fraction of the bar); a tap
 * on the bar is a touch of its indicator and reports the second under the finger.
 */
public class HotspotSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(HotspotSeekBar seekBar);

        /** thumbPos: where the thumb was let go, 0..1 of the bar. */
        void onStopTrackingTouch(HotspotSeekBar seekBar, float thumbPos);
    }

    public interface OnIndicatorTouchListener {
        /** progress: the second touched. */
        void onIndicatorTouch(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels that a finger must move from its down point before the touch counts as a
     * drag.
     */
    private final int touchSlop;
    private int max;
    private int secondaryPercent;
    private boolean hotspotShown;
    private boolean dragging;
    private float downX;
    private float thumbPos;
    private OnSeekBarChangeListener seekBarChangeListener;
    private OnIndicatorTouchListener indicatorTouchListener;

    public HotspotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** progress and max in ms. */
    public void setProgress(int progress, int max) {
        this.max = max;
        if (!dragging) {
            // Example: progress 30000 of max 120000 gives 0.25. Progress past max is held at 1,
            // and a max of 0 or less puts the thumb at 0.
            thumbPos = max > 0 ? Math.min(1f, progress / (float) max) : 0;
            invalidate();
        }
    }

    /** The buffered part, in percent. */
    public void setSecondaryProgress(int percent) {
        secondaryPercent = percent;
        invalidate();
    }

    /** Whether the indicator mark is drawn at the played position. */
    public void setHotspotShown(boolean shown) {
        hotspotShown = shown;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    public void setOnIndicatorTouchListener(OnIndicatorTouchListener listener) {
        indicatorTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes follow the view's height. With height 40 and width 300 the radius is 10, the track
        // runs from 10 to 290 (length 280) and the stroke is 5, so the thumb stays inside the view
        // at either end.
        float radius = getHeight() / 4f;
        float left = radius;
        float right = getWidth() - radius;
        float y = getHeight() / 2f;
        float length = Math.max(0, right - left);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(SeekBarColorConfig.BACKGROUND_COLOR);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(SeekBarColorConfig.SECOND_PROGRESS_COLOR);
        // Each layer is drawn over the one before it: background, buffered, played, hotspot mark,
        // thumb. A buffered value of 50 on the track above ends at x 150.
        canvas.drawLine(left, y, left + length * secondaryPercent / 100f, y, paint);
        float thumbX = left + length * thumbPos;
        paint.setColor(SeekBarColorConfig.PLAY_PROGRESS_COLOR);
        canvas.drawLine(left, y, thumbX, y, paint);
        if (hotspotShown) {
            paint.setColor(SeekBarColorConfig.HOTSPOT_COLOR);
            canvas.drawCircle(thumbX, y - radius, radius / 2, paint);
        }
        paint.setColor(SeekBarColorConfig.THUMB_COLOR);
        canvas.drawCircle(thumbX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so that touches go to the views behind it.
        if (!isEnabled()) {
            return false;
        }
        // Position is a fraction of the whole view width, clamped to 0..1: x 150 of width 300 is
        // 0.5, and x -20 is 0. A width of 0 gives 0.
        float pos = getWidth() > 0 ? Math.max(0f, Math.min(1f, event.getX() / getWidth())) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Stops a scrolling parent from taking the gesture over. Returning true asks for
                // the moves and the up that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(event.getX());
                if (dragging) {
                    thumbPos = pos;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                startDragPastSlop(event.getX());
                if (dragging) {
                    dragging = false;
                    thumbPos = pos;
                    invalidate();
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStopTrackingTouch(this, pos);
                    }
                } else if (indicatorTouchListener != null) {
                    // A tap reports seconds: pos 0.25 with max 120000 ms gives 30000 / 1000 = 30.
                    // The int cast drops any fraction.
                    indicatorTouchListener.onIndicatorTouch((int) (pos * max / 1000));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag sends no stop event and leaves the thumb where the finger last
                // was, until the next setProgress.
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** A touch that has moved further than a tap becomes a drag. */
    private void startDragPastSlop(float x) {
        // The dragging check makes onStartTrackingTouch fire at most once per gesture. Because up
        // runs this as well, a gesture whose first point past the slop is the up event still
        // counts as a drag, and start and stop both fire at up.
        if (!dragging && Math.abs(x - downX) > touchSlop) {
            dragging = true;
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onStartTrackingTouch(this);
            }
        }
    }
}
