/*
 * Stand-in for EasyFloat's OnInvokeView (com.lzf.easyfloat.interfaces), which no registry serves:
 * called with the float's inflated layout so the app can wire it up.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
