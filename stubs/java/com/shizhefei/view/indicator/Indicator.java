/*
 * Stand-in for shizhefei's Indicator (com.shizhefei.view.indicator, ViewPagerIndicator library),
 * which no registry serves. A row of tab views made by an IndicatorAdapter, one selected.
 */
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    /** Called when the user clicks a tab (not when setCurrentItem is called). */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionTextListener listener);

    void setScrollBar(ColorBar scrollBar);

    void setCurrentItem(int item);

    int getCurrentItem();

    /** Follows a pager being swiped: position plus positionOffset is where the bar sits. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
