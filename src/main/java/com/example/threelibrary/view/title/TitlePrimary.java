package com.example.threelibrary.view.title;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The heading of a section of a list screen: bold text.
 */
public class TitlePrimary extends AppCompatTextView {

    public TitlePrimary(Context context) {
        this(context, null);
    }

    public TitlePrimary(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
