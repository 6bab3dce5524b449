package com.daldanor.xiangzhenditu.tabmain;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A tab page with nothing of its own but its name (argument intent_String_tabname; its index is
 * intent_int_index).
 */
public class FirstLayerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(getArguments().getString("intent_String_tabname"));
        return textView;
    }
}
