/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, by princekin-f), which no registry serves.
 * An activity float: show() inflates the layout into a frame added to the activity's decor view
 * at the given gravity and offset, hands it to OnInvokeView and reports createdResult. A tag
 * already showing in that activity is refused (createdResult(false, ...)). With drag enabled the
 * float follows a drag (its children still get their clicks), and with RESULT_HORIZONTAL it goes
 * to the nearer side edge when let go.
 */
package com.lzf.easyfloat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private String tag;
        private boolean dragEnable = true;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean widthMatch;
        private boolean heightMatch;
        /**
         * This stays null unless setAnimator is called, so by default this stub shows the float
         * with no enter animation, while EasyFloat's own config starts with a default animator.
         */
        private OnFloatAnimator animator;
        private OnFloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * This stub only acts on DEFAULT and RESULT_HORIZONTAL, while EasyFloat's SidePattern has
         * more patterns, such as RESULT_LEFT and RESULT_VERTICAL.
         */
        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** An activity float takes the soft keyboard like any view of the activity: nothing to set up. */
        public Builder hasEditText(boolean hasEditText) {
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            if (tag != null && decor.findViewWithTag(tag) != null) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "Tag exception. You need to set different EasyFloat tag.", null);
                }
                return;
            }
            FloatLayout floatLayout = new FloatLayout(activity);
            floatLayout.setTag(tag);
            View content = LayoutInflater.from(activity).inflate(layoutId, floatLayout, false);
            floatLayout.addView(content);
            if (invokeView != null) {
                invokeView.invoke(content);
            }
            decor.addView(floatLayout, new FrameLayout.LayoutParams(
                    widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity));
            floatLayout.setTranslationX(offsetX);
            floatLayout.setTranslationY(offsetY);
            if (animator != null) {
                Animator enter = animator.enterAnim(content, decor, sidePattern);
                if (enter != null) {
                    enter.start();
                }
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, content);
            }
        }

        /** The float's frame: passes touches to the callbacks and moves with a drag. */
        private class FloatLayout extends FrameLayout {
            private final int touchSlop;
            private float downX;
            private float downY;
            private float startX;
            private float startY;
            private boolean dragging;

            FloatLayout(Context context) {
                super(context);
                touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (callbacks != null) {
                    callbacks.touchEvent(getChildAt(0), ev);
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = getTranslationX();
                    startY = getTranslationY();
                    dragging = false;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragEnable
                        && Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                return dragging;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        startX = getTranslationX();
                        startY = getTranslationY();
                        return dragEnable;
                    case MotionEvent.ACTION_MOVE:
                        dragging = true;
                        setTranslationX(startX + ev.getRawX() - downX);
                        setTranslationY(startY + ev.getRawY() - downY);
                        if (callbacks != null) {
                            callbacks.drag(getChildAt(0), ev);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            // This stub puts the float at the nearer edge at once, while EasyFloat
                            // slides it there with an animation.
                            if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                                View parent = (View) getParent();
                                float left = getLeft() + getTranslationX();
                                if (left + getWidth() / 2f < parent.getWidth() / 2f) {
                                    setTranslationX(-getLeft());
                                } else {
                                    setTranslationX(parent.getWidth() - getRight());
                                }
                            }
                            dragging = false;
                            if (callbacks != null) {
                                callbacks.dragEnd(getChildAt(0));
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
