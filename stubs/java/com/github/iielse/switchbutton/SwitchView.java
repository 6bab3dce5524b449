/*
 * Stand-in for SwitchView (com.github.iielse.switchbutton, by iielse), which no registry serves.
 * An on/off switch drawn as a rounded track with a round thumb. A click flips it first, then
 * the view's click listener runs, so isOpened() there gives the new state.
 */
package com.github.iielse.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SwitchView extends View {
    private static final int COLOR_ON = 0xFF53D769;
    private static final int COLOR_OFF = 0xFFE3E3E3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(50), widthMeasureSpec);
        int height = resolveSize(dp(30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float radius = height / 2 - dp(2);
        float centerX = opened ? getWidth() - height / 2 : height / 2;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(centerX, height / 2, radius, paint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
