/*
 * Stand-in for SuperTextView's shape builder (com.allen.library), which no registry serves.
 * Keeps the fill colours (normal and pressed), the stroke and the corner radius of a rounded
 * rectangle and sets them on a view as a pressed/normal background.
 */
package com.allen.library;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class ShapeBuilder {
    float cornersRadius;
    int strokeWidth;
    private int strokeColor;
    private int normalColor;
    private int pressedColor;

    public ShapeBuilder setShapeSelectorNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public ShapeBuilder setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    public ShapeBuilder setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public void into(View view) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        background.addState(new int[]{}, shape(normalColor));
        view.setBackground(background);
    }

    private GradientDrawable shape(int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornersRadius);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
