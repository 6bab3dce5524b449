package com.example.threelibrary.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The comment area of a content card. The screens only hold an OnCommentListener for it (see
 * SannongPresent), none calls into it yet.
 */
public class CommentLayout extends LinearLayout {

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Listener of a card's comment actions; no screen defines any yet. */
    public interface OnCommentListener {
    }
}
