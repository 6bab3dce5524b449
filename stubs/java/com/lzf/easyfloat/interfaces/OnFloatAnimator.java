/*
 * Stand-in for EasyFloat's OnFloatAnimator (com.lzf.easyfloat.interfaces), which no registry
 * serves: the animation a float enters with (none when no animator is set).
 */
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.lzf.easyfloat.enums.SidePattern;

public interface OnFloatAnimator {
    Animator enterAnim(View view, ViewGroup parentView, SidePattern sidePattern);
}
