/*
 * Loads the page from the "url" extra into a WebView that has JavaScript and DOM storage enabled.
 * A plain WebViewClient keeps followed links in this view, and the back key steps through the
 * view's history until canGoBack is false, then finishes. Without the extra, the view stays blank.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import py.com.solumed.drclick.R;

/**
 * Shows the web page given in the "url" extra. Links open inside the same view, and back goes
 * through the page history before leaving.
 */
public class WebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Dr. Click", null);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled for pages that rely on scripts and web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * This screen has no listeners to register.
     */
    @Override
    public void setListeners() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
