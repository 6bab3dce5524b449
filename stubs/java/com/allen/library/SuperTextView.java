/*
 * Stand-in for SuperTextView (com.allen.library.SuperTextView, by Allen), which no registry serves.
 * A row with a left icon and text, a centred text and a right text and icon, and a shape
 * background built through getShapeBuilder(). It reads the attributes declared in
 * res/values/attrs_stubs.xml (sLeftTextString, sCenterTextString, sRightTextString, their
 * colours and sizes, sLeftIconRes, sRightIconRes and the sShape* attributes).
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldanor.xiangzhenditu.R;

/**
 * Only a left, a centre and a right text and two icons are built here, and only from the
 * attributes read below; the real SuperTextView also offers top and bottom texts beside each side
 * text and a right-side switch or checkbox, none of which this stub provides.
 */
public class SuperTextView extends RelativeLayout {
    private static final int DEFAULT_TEXT_COLOR = 0xFF373737;
    private static final float DEFAULT_TEXT_SIZE_SP = 15;

    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private final ShapeBuilder shapeBuilder;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        int margin = dp(10);
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());

        // Left: icon then text, from the start edge.
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addIcon(left, a.getResourceId(R.styleable.SuperTextView_sLeftIconRes, 0), 0, margin);
        leftTextView = newText(context, a.getString(R.styleable.SuperTextView_sLeftTextString),
                a.getColor(R.styleable.SuperTextView_sLeftTextColor, DEFAULT_TEXT_COLOR),
                a.getDimension(R.styleable.SuperTextView_sLeftTextSize, defaultSize));
        left.addView(leftTextView);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.setMarginStart(margin);
        addView(left, leftParams);

        centerTextView = newText(context, a.getString(R.styleable.SuperTextView_sCenterTextString),
                a.getColor(R.styleable.SuperTextView_sCenterTextColor, DEFAULT_TEXT_COLOR),
                a.getDimension(R.styleable.SuperTextView_sCenterTextSize, defaultSize));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerParams);

        // Right: text then icon, against the end edge.
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = newText(context, a.getString(R.styleable.SuperTextView_sRightTextString),
                a.getColor(R.styleable.SuperTextView_sRightTextColor, DEFAULT_TEXT_COLOR),
                a.getDimension(R.styleable.SuperTextView_sRightTextSize, defaultSize));
        right.addView(rightTextView);
        addIcon(right, a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0), margin, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.setMarginEnd(margin);
        addView(right, rightParams);

        shapeBuilder = new ShapeBuilder();
        shapeBuilder.cornersRadius = a.getDimension(R.styleable.SuperTextView_sShapeCornersRadius, 0);
        shapeBuilder.strokeWidth = a.getDimensionPixelSize(R.styleable.SuperTextView_sShapeStrokeWidth, 0);
        shapeBuilder.setShapeStrokeColor(a.getColor(R.styleable.SuperTextView_sShapeStrokeColor, 0));
        shapeBuilder.setShapeSelectorNormalColor(a.getColor(R.styleable.SuperTextView_sShapeSelectorNormalColor, 0));
        shapeBuilder.setShapeSelectorPressedColor(a.getColor(R.styleable.SuperTextView_sShapeSelectorPressedColor, 0));
        if (a.getBoolean(R.styleable.SuperTextView_sUseShape, false)) {
            shapeBuilder.into(this);
        }
        a.recycle();
    }

    private TextView newText(Context context, String text, int color, float sizePx) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textView.setSingleLine(true);
        return textView;
    }

    private void addIcon(LinearLayout parent, int resId, int marginStart, int marginEnd) {
        if (resId == 0) {
            return;
        }
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        parent.addView(icon, params);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        centerTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterTextColor(int color) {
        centerTextView.setTextColor(color);
        return this;
    }

    /** A drawable (at its own size) before the centre text; null removes it. */
    public SuperTextView setCenterTvDrawableLeft(Drawable drawable) {
        centerTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        centerTextView.setCompoundDrawablePadding(drawable != null ? dp(5) : 0);
        return this;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /** The one builder of this view: its colours stay set between calls, into(view) applies them. */
    public ShapeBuilder getShapeBuilder() {
        return shapeBuilder;
    }
}
