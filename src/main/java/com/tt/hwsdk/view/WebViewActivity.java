/*
 * Shows the page named by the url intent extra in a JavaScript-enabled WebView, with the name
 * extra as its title and a close button that finishes the activity. A progress bar appears when a
 * page starts loading and is hidden when it finishes, when it fails, or when a title arrives.
 * After each page finishes, a script passes the body HTML to window.handler.show, and a payResult
 * object is exposed to page scripts. When the activity resumes with pageState at 2, it finishes
 * itself.
 */
package com.tt.hwsdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tt.hwsdk.utils.ResourceHelper;

public class WebViewActivity extends Activity {
    private String title;
    private String url;
    protected WebView webView;
    private Activity activity;
    /**
     * Starts at 1; onResume finishes the activity when it is 2. The field is package-private, so
     * other classes in this package can set it.
     */
    int pageState = 1;
    private ProgressBar progressBar;// 页面载入滚动条
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(this, "chitu_layout_webview"));
        activity=this;
        // A missing url extra leaves the WebView blank, because the load below is skipped for null
        // or empty values.
        title = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        initViews();

        if (!TextUtils.isEmpty(url)) {
            loadUrl(webView, url);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (2 == pageState) {
            finish();
        }
    }

    /**
     * Overridable load step; onCreate routes the first URL through it.
     */
    public void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    private void initViews() {
        //标题栏
        //关闭
        findViewById(ResourceHelper.getViewId(this, "sdk_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(ResourceHelper.getViewId(this, "chitu_tv_title"))).setText(title);
        progressBar=(ProgressBar)findViewById(ResourceHelper.getViewId(this, "sdk_pb"));

        //WebView
        webView = findViewById(ResourceHelper.getViewId(this, "sdk_webView"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposed to page scripts as window.payResult. Only methods annotated with
        // @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(new PayResultBridge(activity), "payResult");
        settings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //拼接JS
                String jsMethod = "javascript:window.handler.show(document.body.innerHTML);";
                view.loadUrl(jsMethod);
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // This client handles title arrival. Since the title can arrive before onPageFinished, it
        // also hides the progress bar.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String tl) {
                progressBar.setVisibility(View.GONE);
                super.onReceivedTitle(view, tl);
            }
        });
    }
    /**
     * Object bound as payResult. Its toString is annotated as well, so a script that calls it gets
     * a fixed string.
     */
    private class PayResultBridge {
        public PayResultBridge(Activity activity) {
        }
        @JavascriptInterface
        public void onPayResult() {
        }
        @Override
        @JavascriptInterface
        public String toString() { return "injectedObject"; }
    }

}
