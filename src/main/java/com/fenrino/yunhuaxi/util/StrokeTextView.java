/*
 * Draws the text twice in onDraw. First the text layout is drawn with the shared paint switched to
 * a stroke of STROKE_COLOR, 3 dp wide. Then the normal TextView draw fills the glyphs over it.
 */
package com.fenrino.yunhuaxi.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A TextView that draws an outline around its text, then the text itself on top.
 */
public class StrokeTextView extends AppCompatTextView {
    private static final int STROKE_COLOR = Color.parseColor("#0D47A1");

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout pass getLayout is null, and only the plain text draw runs.
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // The width is 3 dp converted to pixels: at density 2.0 the stroke is 6 px.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // These are the same offsets TextView uses for its text, so the outline lines up with
            // the glyphs super draws.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Fill style is restored so super.onDraw paints solid glyphs rather than a second
            // outline.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
