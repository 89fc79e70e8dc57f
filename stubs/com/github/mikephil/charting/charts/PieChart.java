// Stand-in for MPAndroidChart's PieChart (the chart library is not served by the registries here):
// draws each entry as a slice of a ring in its colour, with its value and the centre text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private boolean drawEntryLabels = true;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
    }

    public void setDrawEntryLabels(boolean draw) {
        this.drawEntryLabels = draw;
    }

    public Description getDescription() {
        return description;
    }

    /** Sweeps the slices in over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        // One phase runs over the longer duration, where MPAndroidChart animates X and Y
        // separately, each over its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without data, whereas MPAndroidChart draws its no-data text.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float density = getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        RectF box = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        float start = -90f;
        paint.setTextAlign(Paint.Align.CENTER);
        // drawEntryLabels and the description are stored but never drawn here; MPAndroidChart
        // draws entry labels by default and a description caption.
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = 360f * entry.getValue() / total * phase;
            paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(box, start, sweep, true, paint);
            // Values are drawn only when a formatter was set, while MPAndroidChart falls back to a
            // default formatter.
            if (data.getValueFormatter() != null && entry.getValue() > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getValue()),
                        box.centerX() + (float) Math.cos(middle) * radius * 0.75f, box.centerY() + (float) Math.sin(middle) * radius * 0.75f, paint);
            }
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(box.centerX(), box.centerY(), radius / 2, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(centerTextSize * density);
        canvas.drawText(centerText.toString(), box.centerX(), box.centerY() + paint.getTextSize() / 3, paint);
    }
}
