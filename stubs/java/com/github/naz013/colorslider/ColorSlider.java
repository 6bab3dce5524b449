/*
 * Stand-in for ColorSlider (com.github.naz013.colorslider, by Nazar Suhovich), which no registry
 * serves. A horizontal row of colour cells (the material palette unless setGradient gives other
 * colours); the selected cell is drawn full height with an outline. Touching or dragging over a
 * cell selects it and reports onColorChanged(position, colour); setSelection selects without
 * reporting.
 */
package com.github.naz013.colorslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSlider extends View {
    private static final int[] MATERIAL_COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFFFFFFFF};

    private final Paint paint = new Paint();
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = MATERIAL_COLORS;
    private int selected;
    private OnColorSelectedListener listener;

    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2);
        selectorPaint.setColor(0xFF202020);
    }

    /** Spreads count cells evenly over the colour stops, blending between neighbouring stops. */
    public void setGradient(int[] stops, int count) {
        int[] cells = new int[count];
        for (int i = 0; i < count; i++) {
            float at = count == 1 ? 0 : (float) i / (count - 1) * (stops.length - 1);
            int from = Math.min((int) at, stops.length - 1);
            int to = Math.min(from + 1, stops.length - 1);
            float f = at - from;
            cells[i] = Color.argb(
                    Math.round(Color.alpha(stops[from]) + (Color.alpha(stops[to]) - Color.alpha(stops[from])) * f),
                    Math.round(Color.red(stops[from]) + (Color.red(stops[to]) - Color.red(stops[from])) * f),
                    Math.round(Color.green(stops[from]) + (Color.green(stops[to]) - Color.green(stops[from])) * f),
                    Math.round(Color.blue(stops[from]) + (Color.blue(stops[to]) - Color.blue(stops[from])) * f));
        }
        colors = cells;
        selected = Math.min(selected, count - 1);
        invalidate();
    }

    public void setSelection(int position) {
        if (position >= 0 && position < colors.length) {
            selected = position;
            invalidate();
        }
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int position = (int) (event.getX() / getWidth() * colors.length);
                position = Math.max(0, Math.min(position, colors.length - 1));
                if (position != selected) {
                    selected = position;
                    invalidate();
                    if (listener != null) {
                        listener.onColorChanged(position, colors[position]);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / colors.length;
        float margin = getHeight() * 0.1f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float left = cellWidth * i;
            if (i == selected) {
                canvas.drawRect(left, 0, left + cellWidth, getHeight(), paint);
                canvas.drawRect(left, 0, left + cellWidth, getHeight(), selectorPaint);
            } else {
                canvas.drawRect(left, margin, left + cellWidth, getHeight() - margin, paint);
            }
        }
    }

    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }
}
