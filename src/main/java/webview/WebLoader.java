package webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.threelibrary.util.TrStatic;

/**
 * Loads a page in a WebView of its own, kept off-screen unless a container is given (e.g. to have
 * the page of a town ready before it is opened). showLoading shows a loading dialog until the page
 * has loaded; unless silent, a failure is reported with a toast.
 */
public class WebLoader {
    public boolean silent = false;
    public boolean showLoading = true;
    private final Activity activity;
    private final ViewGroup container;
    private String url;
    private WebView webView;
    private ProgressDialog loading;

    /** container: where the page is shown; null keeps it off-screen. */
    public WebLoader(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Loads the url set; without one (a screen opened without "webUrl") there is nothing to load. */
    public void load() {
        if (url == null) {
            return;
        }
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    dismissLoading();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame()) {
                        dismissLoading();
                        if (!silent) {
                            TrStatic.Dtoast(activity, "页面加载失败");
                        }
                    }
                }
            });
            if (container != null) {
                container.addView(webView);
            }
        }
        if (showLoading) {
            loading = ProgressDialog.show(activity, null, "加载中…");
        }
        webView.loadUrl(url);
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
