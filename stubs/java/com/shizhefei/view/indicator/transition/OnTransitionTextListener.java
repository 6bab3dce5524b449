/*
 * Stand-in for shizhefei's OnTransitionTextListener (com.shizhefei.view.indicator.transition,
 * ViewPagerIndicator library), which no registry serves. Gives a tab's TextView the selected or
 * unselected colour and size (sizes in sp), blended while a pager is swiped between two tabs.
 */
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        hasColor = true;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        hasSize = true;
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    /** selectPercent is 1 for the selected tab, 0 for the others, in between during a swipe. */
    public void onTransition(View tabItemView, int position, float selectPercent) {
        TextView textView = (TextView) tabItemView;
        if (hasColor) {
            textView.setTextColor(Color.argb(
                    blend(Color.alpha(unSelectColor), Color.alpha(selectColor), selectPercent),
                    blend(Color.red(unSelectColor), Color.red(selectColor), selectPercent),
                    blend(Color.green(unSelectColor), Color.green(selectColor), selectPercent),
                    blend(Color.blue(unSelectColor), Color.blue(selectColor), selectPercent)));
        }
        if (hasSize) {
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
