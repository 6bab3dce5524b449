package com.daldanor.xiangzhenditu;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.circle.PublichCircleActivity;

/**
 * Writing a post for a village (the home screens' publish button): extras fromCunId (the village
 * the post goes to), title (its name, shown in the title) and needSelectTag (not read: posts
 * carry no tags here).
 */
public class PublichCunCircleActivity extends PublichCircleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cunId = paramBundle.getString("fromCunId");
        if (paramBundle.getString("title") != null) {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("发到 " + paramBundle.getString("title"));
        }
    }
}
