/*
 * Makes the view square by measuring it with its width spec in both directions.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as tall as it is wide.
 */
public class SquareImage extends AppCompatImageView {

    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec, so both sides resolve from the same
        // constraint and the height the layout asks for is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
