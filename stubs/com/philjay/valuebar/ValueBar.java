// Stand-in for ValueBar, which no reachable registry serves: a bar filled from its minimum to its
// value in its colour, with an optional border, whose value can be animated.
package com.philjay.valuebar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ValueBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float interval = 1f;
    private float value;
    private boolean drawBorder;

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    /**
     * This only makes the bar clickable and adds no touch handling, so touching never changes the
     * value. ValueBar itself lets the user set the value by touch.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    // The value is not written on the bar: these only keep the calls the app makes.
    public void setValueTextSize(float size) {
    }

    public void setDrawValueText(boolean draw) {
    }

    public void setDrawMinMaxText(boolean draw) {
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setValue(float value) {
        float steps = Math.round((Math.max(min, Math.min(max, value)) - min) / interval);
        this.value = min + steps * interval;
        invalidate();
    }

    public void animate(float from, float to, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() * (value - min) / (max - min);
        canvas.drawRect(0, 0, right, getHeight(), barPaint);
        if (drawBorder) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
