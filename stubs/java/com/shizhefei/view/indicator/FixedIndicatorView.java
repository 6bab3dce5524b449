/*
 * Stand-in for shizhefei's FixedIndicatorView (com.shizhefei.view.indicator, ViewPagerIndicator
 * library), which no registry serves. A horizontal row with one tab per adapter item, each tab
 * view held in a clickable frame (so a tab view's own click listener still comes first). With a
 * layout_width other than wrap_content the tabs share the width equally; with wrap_content each
 * tab keeps its own width, so the row can sit in a HorizontalScrollView, which setCurrentItem
 * then scrolls to show the selected tab. The selected tab is setSelected(true) and gets the
 * OnTransitionTextListener's selected colour and size; the ColorBar is drawn under it.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionTextListener transitionListener;
    private ColorBar scrollBar;
    private int selected;
    private int barPosition;
    private float barOffset;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * This stub takes only an OnTransitionTextListener, while the library's Indicator takes any
     * OnTransitionListener, of which OnTransitionTextListener is one.
     */
    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            applyState(i, i == selected ? 1 : 0);
        }
    }

    /**
     * This stub takes only a ColorBar, while the library's Indicator takes any ScrollBar, of which
     * ColorBar is one.
     */
    @Override
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        int preSelected = selected;
        selected = item;
        barPosition = item;
        barOffset = 0;
        if (preSelected < count) {
            applyState(preSelected, 0);
        }
        applyState(item, 1);
        View tab = getChildAt(item);
        tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()));
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return selected;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        barPosition = position;
        barOffset = positionOffset;
        for (int i = position; i <= position + 1 && i < getChildCount(); i++) {
            float percent;
            if (positionOffset == 0) {
                percent = i == selected ? 1 : 0;
            } else {
                percent = i == position ? 1 - positionOffset : positionOffset;
            }
            applyState(i, percent);
        }
        invalidate();
    }

    /** Makes, reuses or drops tab frames so there is one per adapter item, then restyles them. */
    private void updateTabs() {
        int count = adapter.getCount();
        boolean wrap = getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < count; i++) {
            FrameLayout frame;
            if (i < getChildCount()) {
                frame = (FrameLayout) getChildAt(i);
            } else {
                frame = newTabFrame(i);
                addView(frame, wrap
                        ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                        : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            View tab = adapter.getView(i, old, frame);
            if (tab != old) {
                frame.removeAllViews();
                frame.addView(tab);
                ((FrameLayout.LayoutParams) tab.getLayoutParams()).gravity = Gravity.CENTER;
            }
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        if (selected >= count) {
            selected = Math.max(0, count - 1);
        }
        barPosition = selected;
        barOffset = 0;
        for (int i = 0; i < count; i++) {
            applyState(i, i == selected ? 1 : 0);
        }
        requestLayout();
        invalidate();
    }

    private FrameLayout newTabFrame(final int position) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int preSelected = selected;
                setCurrentItem(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(((FrameLayout) v).getChildAt(0), position, preSelected);
                }
            }
        });
        return frame;
    }

    private void applyState(int position, float selectPercent) {
        FrameLayout frame = (FrameLayout) getChildAt(position);
        frame.setSelected(selectPercent == 1);
        if (transitionListener != null && frame.getChildCount() > 0) {
            transitionListener.onTransition(frame.getChildAt(0), position, selectPercent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || barPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(barPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (barOffset > 0 && barPosition + 1 < getChildCount()) {
            View next = getChildAt(barPosition + 1);
            left += (next.getLeft() - left) * barOffset;
            right += (next.getRight() - right) * barOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
