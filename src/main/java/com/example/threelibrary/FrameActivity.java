package com.example.threelibrary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.TrStatic;

/**
 * The frame of TrIntent.toFrameActivity: hosts the fragment of the extra "code" (Tconstant.Frame_*)
 * with all the extras as its arguments: 2003 the program's UserFragment; 2010 an album's photos,
 * 2011 a user's space and 2012 a village's posts in FrameListFragment.
 */
public class FrameActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        Minit(this);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = paramBundle.getInt("code") == Tconstant.Frame_UserFragment
                ? getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                TrStatic.PACKAGENAME + ".tabmain.UserFragment")
                : new FrameListFragment();
        fragment.setArguments(paramBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
    }
}
