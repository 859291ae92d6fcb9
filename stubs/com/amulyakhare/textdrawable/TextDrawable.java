// Stand-in for TextDrawable, which no reachable registry serves: a filled circle in one colour
// with a text in its middle.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** No size of its own: it fills whatever bounds the view gives it. */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(bounds.height() / 2f);
        canvas.drawText(text, bounds.centerX(),
                bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
