/*
 * Shows the page named by the intent's "extra_url" extra in a JavaScript-enabled WebView that
 * stays hidden behind a progress bar until loading ends. If that URL is empty, or a load error is
 * reported, it loads the "extra_url2" page instead, at most once. The progress callback (at 100)
 * and the page-finished callback both run the same reveal test, so whichever fires first shows the
 * page. After an error whose failing URL contains the primary URL, only a finished page whose URL
 * contains the fallback URL is revealed. The activity's pause, resume and destroy steps are passed
 * on to the WebView.
 */
package com.cylalor.explore.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cylalor.explore.R;

public class DetailWebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Primary URL from "extra_url"; may be null or empty, which sends onCreate straight to the
     * fallback.
     */
    private String url;
    /**
     * Fallback URL from "extra_url2"; also used as a substring to recognise the fallback page when
     * deciding whether to reveal it.
     */
    private String fallbackUrl;
    private WebView webView;
    private ImageView closeButton;
    private ProgressBar progressBar;

    /**
     * Set by the first fallback load so that later errors, including errors on the fallback page
     * itself, don't reload it again.
     */
    private boolean pageLoaded;
    /**
     * Once true, the reveal test in both callbacks only passes for a URL containing fallbackUrl,
     * so the failed primary page is never shown.
     */
    private boolean urlMatched;

    /**
     * Called with null when no primary URL exists, and with the failing URL from onReceivedError;
     * only the second can set urlMatched.
     */
    private void loadFallback(String url) {
        // Substring test. For example, with primary "p" and failing URL "p?q", "p?q".contains("p")
        // is true, so urlMatched is set.
        if (url != null && this.url != null && url.contains(this.url)) {
            urlMatched = true;
        }
        if (!pageLoaded) {
            pageLoaded = true;
            webView.loadUrl(fallbackUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_detail_web);
        progressBar = findViewById(R.id.f);
        closeButton = findViewById(R.id.e);
        closeButton.setOnClickListener(this);

        webView = findViewById(R.id.r0);
        // Kept invisible until a reveal test passes, so a partly loaded or failed page is never
        // seen.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("DetailWebActivity", "onProgressChanged: " + newProgress);
                if (newProgress == 100) {
                    // Same rule as onPageFinished. Without an error match any page is shown; after
                    // one, only the fallback page is shown.
                    if (!urlMatched || fallbackUrl != null && view.getUrl().contains(fallbackUrl)) {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        url = getIntent().getStringExtra("extra_url");
        fallbackUrl = getIntent().getStringExtra("extra_url2");
        // An empty or missing primary URL skips straight to the fallback, and no urlMatched check
        // takes place.
        if (TextUtils.isEmpty(url)) {
            loadFallback(null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                // Child views, tag, cache and history are cleared before destroy(). The field is
                // then nulled so onPause and onResume skip it.
                webView.removeAllViews();
                webView.setTag(null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the pause so the WebView pauses its own processing along with the activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Inner class, so it reads and writes the activity's flags and views directly.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("DetailWebActivity", "onPageFinished: " + urlMatched + ", " + url);
            // With urlMatched false every finished page is revealed, including an error page for
            // the primary URL when its failing URL didn't contain the primary URL.
            if (!urlMatched || fallbackUrl != null && url.contains(fallbackUrl)) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("DetailWebActivity", "onReceivedError: ");
            // The fallback is loaded for any reported error, but only on the first call, because
            // pageLoaded is checked inside loadFallback.
            loadFallback(failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are loaded in this same WebView; true, so the WebView does not load them a second time.
            view.loadUrl(url);
            return true;
        }
    }
}
