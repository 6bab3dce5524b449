/*
 * Stand-in for EasyFloat's OnFloatCallbacks (com.lzf.easyfloat.interfaces), which no registry
 * serves. This stand-in reports createdResult, touchEvent, drag and dragEnd; show, hide and
 * dismiss belong to showing, hiding and closing a float by tag, which the app never does.
 */
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
