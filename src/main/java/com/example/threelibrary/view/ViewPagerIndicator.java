/*
 * Draws count() dots in a centred row, count coming from the adapter that setViewPager registered
 * with. The page listener only redraws, while the adapter observer also remeasures, since the
 * width depends on how many dots there are. Until setViewPager is called count is zero, the view
 * measures to its padding and draws nothing.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.R;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot in white. It follows page
 * changes and changes of the pager's adapter.
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are pixels fixed at construction from the screen density: at density 3.0 the radius is
     * 9 px and the gap 24 px.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        // Calling again with the same pager adds no second listener; a different pager takes the
        // listener over from the old one.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pageListener);
            }
            viewPager = pager;
            pager.addOnPageChangeListener(pageListener);
        }
        // The adapter is compared on every call, so an adapter set on the pager after setViewPager
        // is only observed once setViewPager is called again.
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(dataObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(dataObserver);
            }
        }
        requestLayout();
        invalidate();
    }

    private int count() {
        return observedAdapter == null ? 0 : observedAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // E.g. 3 dots with radius 9 and gap 24 need 3 × 18 + 2 × 24 = 102 px plus padding; the max
        // keeps zero dots from giving a negative width.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // x starts at the centre of the first dot, half the leftover width in from the left edge,
        // so the row is centred.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        // viewPager is set here, because count is nonzero only after setViewPager has stored both
        // the pager and its adapter.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? ContextCompat.getColor(getContext(), R.color.white)
                    : ContextCompat.getColor(getContext(), R.color.core_ui_dot));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
