package com.example.threelibrary.view.title;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.threelibrary.R;

/**
 * A title bar with a back button, a left text ("返回") and a search field (etSearchHint). A tap on
 * the left text reports ACTION_LEFT_TEXT, one on the back button ACTION_LEFT_BUTTON, to the
 * OnTitleBarListener; the search field's typing and focus go to their own listeners.
 */
public class CommonTitleBar extends LinearLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;

    public EditText etSearchHint;
    private OnTitleBarListener listener;
    private OnTitleBarTextChangeListener textChangeListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.color.main);
        }
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        etSearchHint = findViewById(R.id.ctb_search);
        findViewById(R.id.ctb_left_text).setOnClickListener(v -> report(v, ACTION_LEFT_TEXT));
        findViewById(R.id.ctb_left_button).setOnClickListener(v -> report(v, ACTION_LEFT_BUTTON));
    }

    private void report(View v, int action) {
        if (listener != null) {
            listener.onClicked(v, action, null);
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTextChangeListener(OnTitleBarTextChangeListener listener) {
        if (textChangeListener != null) {
            etSearchHint.removeTextChangedListener(textChangeListener);
        }
        textChangeListener = listener;
        etSearchHint.addTextChangedListener(listener);
    }

    public void setFocusListener(OnTitleBarFocusListener listener) {
        etSearchHint.setOnFocusChangeListener(listener::onFocusChange);
    }

    public interface OnTitleBarListener {
        /** action: ACTION_LEFT_TEXT or ACTION_LEFT_BUTTON; extra: null for these. */
        void onClicked(View v, int action, String extra);
    }

    /** beforeTextChanged, onTextChanged and afterTextChanged of the search field. */
    public interface OnTitleBarTextChangeListener extends TextWatcher {
    }

    public interface OnTitleBarFocusListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
