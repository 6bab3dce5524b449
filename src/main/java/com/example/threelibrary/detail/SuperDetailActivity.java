/*
 * Opens one of two detail views, chosen from the launch extras in paramBundle. A non-empty webUrl
 * shows that page in a WebView with JavaScript enabled. Otherwise, a post fun value fetches
 * /postDetail and fills the author, text and picture views from the result. Any other combination
 * leaves the page without content.
 */
package com.example.threelibrary.detail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.List;

/**
 * A detail page. With the extra webUrl: that page in a WebView, titled webTitle (else title).
 * Otherwise, with fun 2 (a post) or 1203 (a post of stype 6) and mId (else the int id): the post
 * from /postDetail with its author, text and pictures (a tap shows a picture full screen).
 */
public class SuperDetailActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_detail);
        Minit(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String webUrl = paramBundle.getString("webUrl");
        int fun = paramBundle.getInt("fun");
        // The web url takes priority: when it is present, fun is ignored.
        if (StringUtils.isNotEmpty(webUrl)) {
            String webTitle = paramBundle.getString("webTitle");
            // Falls back to the title extra only when webTitle is missing; an empty webTitle is
            // still used.
            toolbar.setTitle(webTitle != null ? webTitle : paramBundle.getString("title"));
            WebView webView = findViewById(R.id.detail_web);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Setting a plain WebViewClient makes links load inside this WebView instead of
            // opening another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(webUrl);
        } else if (fun == Tconstant.FUN_QUANZI || fun == Tconstant.FUN_BaoBaoRiji) {
            toolbar.setTitle("帖子详情");
            // Without mId, the int extra is used; if that is also missing, getInt gives 0 and the
            // request asks for mId "0".
            getPost(mId != null ? mId : String.valueOf(paramBundle.getInt("id")));
        }
    }

    private void getPost(String postMId) {
        RequestParams params = TrStatic.getParams("/postDetail");
        params.addQueryStringParameter("mId", postMId);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultUtil<SquareBean> answer = ResultUtil.getData(result, SquareBean.class);
                // Type code 1 shows the post. Otherwise the server's message appears only when the
                // callback's type is 2.
                if (answer.getTypeCode() == 1) {
                    showPost(answer.getData());
                } else if (type == 2) {
                    TrStatic.Dtoast(answer.getMsg());
                }
            }

            // Network errors are not reported to the user, so the post section stays hidden.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showPost(SquareBean post) {
        findViewById(R.id.detail_post).setVisibility(View.VISIBLE);
        findTextView(R.id.detail_author).setText(post.getNickname());
        findTextView(R.id.detail_content).setText(post.getSummary());
        LinearLayout images = findViewById(R.id.detail_images);
        // Clears the old pictures first, so a repeated call does not stack a second set.
        images.removeAllViews();
        final List<String> urls = post.getSImages();
        // A null list shows no pictures.
        for (int i = 0; urls != null && i < urls.size(); i++) {
            final ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setPadding(0, 4, 0, 4);
            images.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each url goes through TrStatic.addQiniu before loading, but the full-screen view
            // receives the unchanged list.
            Glide.with(this).load(TrStatic.addQiniu(urls.get(i))).into(image);
            // A final copy of the index, so each listener opens its own picture.
            final int position = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrStatic.showBigImg(urls, position, image, null);
                }
            });
        }
    }
}
