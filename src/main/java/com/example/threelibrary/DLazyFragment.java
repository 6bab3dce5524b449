package com.example.threelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.shizhefei.fragment.LazyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment of the library, on shizhefei's LazyFragment. initConfig runs when the lazy
 * content is being created (before the subclass sets its content view): with hasEvenBus set by
 * then, the fragment is registered with EventBus and gets events in doEvent until its view goes.
 */
public class DLazyFragment extends LazyFragment {
    public boolean hasEvenBus = false;
    /** The host activity, set when the fragment is attached. */
    public Activity thisActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        thisActivity = getActivity();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        initConfig();
    }

    public void initConfig() {
        if (hasEvenBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyViewLazy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil eventUtil) {
        doEvent(eventUtil);
    }

    public void doEvent(EventUtil eventUtil) {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public void sendEvent(int typeCode, Object data) {
        TrStatic.sendEvent(typeCode, data);
    }

    /**
     * Shows html in textView with its links clickable (each opens its URL). The third argument
     * is not used by any caller (all pass null) and is ignored.
     */
    public void setTextViewWithClick(TextView textView, String html, Object unused) {
        textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
