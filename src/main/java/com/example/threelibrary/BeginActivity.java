package com.example.threelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.util.TrStatic;

/**
 * The launcher: opens the program's home screen (TrStatic.PACKAGENAME + ".HomeActivity") with
 * this activity's extras, such as the push payload "cn.upush.android.EXTRA", and closes.
 */
public class BeginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent().setClassName(this, TrStatic.PACKAGENAME + ".HomeActivity");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
