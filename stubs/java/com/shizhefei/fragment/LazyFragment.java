/*
 * Stand-in for shizhefei's LazyFragment (com.shizhefei.fragment, ViewPagerIndicator library),
 * which no registry serves. Contract: /work/contract.md, "The shizhefei LazyFragment stand-in".
 * onCreateView returns a FrameLayout. While the fragment is not visible to the user (a
 * FragmentPagerAdapter page other than the current one) it holds the preview of
 * getPreviewLayout; the content is made by onCreateViewLazy when the fragment is visible at
 * view creation or becomes visible through setUserVisibleHint(true). onFragmentStartLazy and
 * onFragmentStopLazy follow visibility and start/stop; onResumeLazy, onPauseLazy and
 * onDestroyViewLazy follow the lifecycle once the content exists.
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private Context applicationContext;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            View preview = getPreviewLayout(inflater, layout);
            if (preview != null) {
                layout.addView(preview);
            }
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (layout == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (isInit && isVisibleToUser && !isStart) {
            isStart = true;
            onFragmentStartLazy();
        } else if (isInit && !isVisibleToUser && isStart) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit && isStart) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStart = false;
        layout = null;
        contentView = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    /** The view shown until the content is made; null shows nothing. */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, layout, false));
    }

    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
        contentView = view;
    }

    /** The content once made, else the holder that shows the preview. */
    public View getContentView() {
        return contentView != null ? contentView : layout;
    }

    public View findViewById(int id) {
        return layout != null ? layout.findViewById(id) : null;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
