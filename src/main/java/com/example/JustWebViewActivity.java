package com.example;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * A web page on its own screen: the extra "webUrl" in a WebView under a toolbar titled with the
 * extra "title"; the back arrow closes the screen. Links open inside the page.
 */
public class JustWebViewActivity extends DActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_web_view);
        titleBar = getIntent().getStringExtra("title");
        Minit(this);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(paramBundle.getString("webUrl"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
