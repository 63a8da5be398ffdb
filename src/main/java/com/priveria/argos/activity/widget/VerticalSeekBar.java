/*
 * Turns a horizontal SeekBar upright. It swaps width and height when measuring and sizing, and
 * rotates the canvas before the normal drawing. Touch handling is replaced entirely: the level
 * comes from the touch's vertical position, and the start and stop tracking callbacks are raised
 * here from the listener kept in a field.
 */
package com.priveria.argos.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar turned upright: the top is the highest level, and a touch sets the level under it. */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept because this class raises the tracking callbacks itself rather than through the
     * SeekBar's own touch handling.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After turning by -90 degrees the drawing would fall above the view; shifting by the
        // height brings it back into the box.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass touches on.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch also sets the level
            case MotionEvent.ACTION_MOVE:
                // With max 100, a touch at the top gives 100, at the bottom 0, and a quarter of
                // the way down 75; setProgress clamps touches outside the view.
                setProgress(Math.round(getMax() * (1 - event.getY() / getHeight())));
                // Places the thumb again at the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }
}
