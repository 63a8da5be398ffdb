/*
 * Draws a line chart of sample values and one horizontal guideline. updateChart builds the Path
 * from the byte samples, either on a size change or when called. onDraw only strokes that path and
 * works out the guideline's height from the stored progress each time. The right padding shortens
 * both lines.
 */
package com.priveria.argos.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.priveria.wisenetsmartcam.R;

/**
 * Draws the camera's sampled sound levels (0 to 100) as a line, and the guideline at the
 * sensitivity level of the slider beside it: the higher the level, the lower the line.
 */
public class ChartView extends View {
    /**
     * Five levels split the height into six bands: progress 0 puts the guideline at one sixth of
     * the height, progress 4 at five sixths.
     */
    private static final int LEVELS = 5;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private byte[] points = new byte[0];
    private float paddingRight;
    private int guideline;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(context.getColor(R.color.chart_line));
        guidePaint.setColor(context.getColor(R.color.dusty_orange));
        setPress(false);
    }

    public void setPoints(byte[] points) {
        this.points = points;
    }

    public void setChartPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    /** The slider's progress, 0 for the lowest level. */
    public void setGuidelineRatio(int progress) {
        guideline = progress;
    }

    public void setPress(boolean pressed) {
        guidePaint.setStrokeWidth(pressed ? 8 : 3);
    }

    /**
     * setPoints and setChartPaddingRight only store values; the drawn line changes when this
     * rebuilds the path.
     */
    public void updateChart() {
        path.reset();
        float width = getWidth() - paddingRight;
        for (int i = 0; i < points.length; i++) {
            // Samples spread evenly across the width: 5 points over 400 px land at x 0, 100, 200,
            // 300 and 400, and a single point sits at x 0.
            float x = points.length > 1 ? width * i / (points.length - 1) : 0;
            // Value 100 maps to the top (y 0) and 0 to the bottom, so on a 200 px view a value of
            // 25 sits at y 150.
            float y = getHeight() * (1 - points[i] / 100f);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateChart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, linePaint);
        float y = getHeight() * (guideline + 1f) / (LEVELS + 1);
        canvas.drawLine(0, y, getWidth() - paddingRight, y, guidePaint);
    }
}
