/*
 * Android calls drawBackground once for each laid-out line. The span cuts its fixed character
 * range down to that line and fills a rectangle between the x positions of the two cut ends.
 */
package app.dictionary.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LineBackgroundSpan;
import android.widget.TextView;

/** Paints a background of the given colour behind the characters start to end of the view's text. */
public class HighlightSpan implements LineBackgroundSpan {
    private final TextView view;
    private final int start;
    private final int end;
    private final int color;

    public HighlightSpan(TextView view, int start, int end, int color) {
        this.view = view;
        this.start = start;
        this.end = end;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int lineStart, int lineEnd, int lineNumber) {
        int from = Math.max(start, lineStart);
        int to = Math.min(end, lineEnd);
        Layout layout = view.getLayout();
        if (from >= to || layout == null) return;
        // The paint is shared with the drawing that follows, so its colour is put back after the
        // rectangle.
        int old = paint.getColor();
        paint.setColor(color);
        canvas.drawRect(left + layout.getPrimaryHorizontal(from), top, left + layout.getPrimaryHorizontal(to), bottom, paint);
        paint.setColor(old);
    }
}
