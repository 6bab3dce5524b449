/*
 * Stand-in for XPopup's BottomPopupView (com.lxj.xpopup.core), which no registry serves.
 * A sheet at the bottom of the window, full width, with rounded top corners (white, or dark
 * with isDarkTheme), no taller than getMaxHeight(); with enableDrag it follows a downward drag
 * and closes when let go past a third of its height.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = new SheetLayout(context);
        addView(bottomPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    @Override
    public BasePopupView show() {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(popupInfo.isDarkTheme ? 0xFF333333 : 0xFFFFFFFF);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        bottomPopupContainer.setBackground(background);
        bottomPopupContainer.setTranslationY(0);
        return super.show();
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected ViewGroup getImplContainer() {
        return bottomPopupContainer;
    }

    /** The sheet: caps its height at getMaxHeight() and handles the drag to close. */
    private class SheetLayout extends FrameLayout {
        private final int touchSlop;
        private float downY;

        SheetLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxHeight = getMaxHeight();
            if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return popupInfo.enableDrag && ev.getRawY() - downY > touchSlop;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    return popupInfo.enableDrag;
                case MotionEvent.ACTION_MOVE:
                    setTranslationY(Math.max(0, ev.getRawY() - downY));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getTranslationY() > getHeight() / 3f) {
                        dismiss();
                    } else {
                        setTranslationY(0);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
