package com.daldanor.xiangzhenditu.location;

import android.os.Bundle;

import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.util.TrStatic;

/**
 * The home feed's write entry: writing a post for the user's current village (none: no village).
 */
public class ForegroundActivity extends PublichCircleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cunId = TrStatic.getNowCunId();
    }
}
