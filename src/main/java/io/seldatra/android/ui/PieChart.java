package io.seldatra.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Ring chart: each slice is an arc whose sweep is its share of the sum of all values, drawn
 * clockwise from the start angle (0 = 3 o'clock, 270 = 12 o'clock). The outer band of the ring
 * is opaque, the inner band between radiusScaleInside and radiusScaleTransparent is translucent,
 * and the centre stays empty. Settings take effect on the next setPieData call.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private ArrayList<PieSlice> slices = new ArrayList<>();
    private double widthScaleRadius = 1;
    private double radiusScaleTransparent;
    private double radiusScaleInside;
    private float centerTextSize;
    private float percentTextSize;
    private boolean animated;
    private long animatorDuration;
    private float startAngle;
    private float fraction = 1f;
    private ValueAnimator animator;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthScaleRadius(double widthScaleRadius) {
        this.widthScaleRadius = widthScaleRadius;
    }

    public void setRadiusScaleTransparent(double radiusScaleTransparent) {
        this.radiusScaleTransparent = radiusScaleTransparent;
    }

    public void setRadiusScaleInside(double radiusScaleInside) {
        this.radiusScaleInside = radiusScaleInside;
    }

    /**
     * A size above 0 draws the first slice's rounded percentage in the centre; 0 draws nothing.
     */
    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    /**
     * A size above 0 draws each slice's rounded percentage on its arc; 0 draws nothing.
     */
    public void setPercentTextSize(float percentTextSize) {
        this.percentTextSize = percentTextSize;
    }

    public void setAnimatedFlag(boolean animated) {
        this.animated = animated;
    }

    public void setAnimatorDuration(long animatorDuration) {
        this.animatorDuration = animatorDuration;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Shows the slices; with the animated flag on, every sweep grows from 0 to full over the
     * animator duration.
     */
    public void setPieData(ArrayList<PieSlice> slices) {
        this.slices = slices != null ? slices : new ArrayList<PieSlice>();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animated) {
            fraction = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animatorDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = 1f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        if (total <= 0) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = (float) (Math.min(getWidth(), getHeight()) / 2f * widthScaleRadius);
        float inside = (float) (outer * radiusScaleInside);
        float transparent = Math.max(inside, (float) (outer * radiusScaleTransparent));

        float angle = startAngle;
        for (PieSlice slice : slices) {
            float sweep = slice.getValue() / total * 360f * fraction;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(slice.getColor());
            drawBand(canvas, cx, cy, transparent, outer, angle, sweep);
            paint.setAlpha(100);
            drawBand(canvas, cx, cy, inside, transparent, angle, sweep);

            if (percentTextSize > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float radius = (inside + outer) / 2;
                drawText(canvas, Math.round(slice.getValue() / total * 100) + "%", percentTextSize,
                        cx + radius * (float) Math.cos(middle), cy + radius * (float) Math.sin(middle));
            }
            angle += sweep;
        }

        if (centerTextSize > 0) {
            drawText(canvas, Math.round(slices.get(0).getValue() / total * 100) + "%",
                    centerTextSize, cx, cy);
        }
    }

    /**
     * Draws the arc between radius from and radius to as a stroke along their middle.
     */
    private void drawBand(Canvas canvas, float cx, float cy, float from, float to,
                          float start, float sweep) {
        if (to <= from) {
            return;
        }
        float radius = (from + to) / 2;
        paint.setStrokeWidth(to - from);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, start, sweep, false, paint);
    }

    /**
     * Draws text centred on (x, y).
     */
    private void drawText(Canvas canvas, String text, float size, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
