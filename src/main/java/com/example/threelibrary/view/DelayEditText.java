/*
 * Reports typing in two ways through one watcher: each change reaches afterTextChanged at once,
 * and each change also cancels and reposts one pending runnable, so only the last change of a
 * burst leads to onTextChanger. The listener is the only state the watcher and the runnable share.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports each change at once (afterTextChanged) and the text once typing has
 * paused for DELAY_MS (onTextChanger).
 */
public class DelayEditText extends AppCompatEditText {
    public static final long DELAY_MS = 500;
    private onTextChangerListener listener;
    private final Runnable pauseReport = () -> {
        if (listener != null) {
            // The text is read when the delay ends, not when the report was scheduled.
            listener.onTextChanger(getText().toString());
        }
    };

    public DelayEditText(Context context) {
        this(context, null);
    }

    public DelayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is scheduled without a listener, so changes made before
                // setOnTextChangerListener never produce a pause report.
                if (listener == null) {
                    return;
                }
                // Removing before posting restarts the wait: changes at 0, 300 and 700 ms give one
                // report at 1200 ms.
                removeCallbacks(pauseReport);
                postDelayed(pauseReport, DELAY_MS);
                listener.afterTextChanged(s);
            }
        });
    }

    public void setOnTextChangerListener(onTextChangerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending report is dropped so it does not fire for a view no longer in a window.
        removeCallbacks(pauseReport);
        super.onDetachedFromWindow();
    }

    public interface onTextChangerListener {
        /** The whole text, once typing has paused. */
        void onTextChanger(String text);

        void afterTextChanged(Editable s);
    }
}
