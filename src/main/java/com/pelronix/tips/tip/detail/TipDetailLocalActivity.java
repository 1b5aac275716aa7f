/*
 * Shows one tip post at a time by loading a local detail HTML page into a WebView and then passing
 * the post's JSON into it through a JavaScript call once the page finishes. The WebView client
 * callbacks share the pageReady, redirecting, pageShown and localPageLoaded flags to tell the
 * local page from other pages, skip intermediate redirect finishes and time each load. After a
 * load, showBottomBar sets up previous/next navigation and a card ad; navigating pushes the old
 * index onto a stack so Back can return to it. A full-screen ad is preloaded on a timer and may be
 * shown when leaving, after which the activity finishes on resume.
 */
package com.pelronix.tips.tip.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pelronix.tips.R;
import com.pelronix.tips.ad.OnAdLoadListener;
import com.pelronix.tips.ad.OnAdShowListener;
import com.pelronix.tips.ad.TipAdHelper;
import com.pelronix.tips.tip.BaseActivity;
import com.pelronix.tips.tip.Post;
import com.pelronix.tips.tip.TipsOperator;
import com.pelronix.tips.util.ActivityUtil;
import com.pelronix.tips.util.CacheImageUtil;
import com.pelronix.tips.util.GlideCacheUtils;
import com.pelronix.tips.util.LanguageUtil;
import com.pelronix.tips.util.LogProxy;
import com.pelronix.tips.util.NetWorkUtil;
import com.pelronix.tips.util.SnackbarUtil;
import com.pelronix.tips.util.ThemeUtil;
import com.pelronix.tips.util.TipsAnalyticsHelper;
import com.pelronix.tips.util.TipsWebGAUtil;
import com.pelronix.tips.util.ViewUtil;
import com.pelronix.tips.view.CustomScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The post data shown is posts.get(currentPosition), and almost every callback reads it. initData
 * finishes the activity when the list is empty, so later code can index it.
 */
public class TipDetailLocalActivity extends BaseActivity {
    WebView webView;
    SwipeRefreshLayout refreshLayout;
    CardView adCardView;
    View navLayout;
    View nextButton;
    View prevButton;
    ImageView nextImage;
    ImageView prevImage;
    View dividerView;
    CustomScrollView scrollView;
    Toolbar toolbar;
    List<Post> posts = new ArrayList<>();
    /**
     * Index into posts; loadPosition changes it only within range, and loadWebData and the
     * cached-image lookup read it.
     */
    int currentPosition;
    /**
     * Counts showBottomBar calls since the last navigation, so navigation buttons and the card ad
     * are set up only on the first finished load per post.
     */
    int bottomShowCount = 0;
    boolean firstBottomShow = true;
    /**
     * Set false when a load starts and true when a non-redirect load finishes;
     * shouldOverrideUrlLoading reads it to detect redirects.
     */
    boolean pageReady = true;
    /**
     * True when a new URL is requested before the previous load finished, so the next
     * onPageFinished is treated as a redirect hop and ignored.
     */
    boolean redirecting = false;
    /**
     * Set by onReceivedError and cleared at each page start; a load that erred sends no load-time
     * event.
     */
    boolean loadError = false;
    /**
     * 0 means not yet chosen, 1 transparent toolbar over a post with an image, 2 transparent
     * without image, 3 opaque toolbar; onCreateOptionsMenu tints icons from it.
     */
    int menuState = 0;
    /**
     * Both are reset when a local page starts loading; one measures load time, the other viewing
     * time for analytics.
     */
    long pageLoadStartTime, viewStartTime;
    String cacheImageUrl;
    String cacheImageDir;
    //Whether the current page has finished loading
    boolean pageShown = false;
    /**
     * Set from the full ad's show callback; onResume finishes the activity once the user returns
     * from the ad.
     */
    private boolean fullAdShown = false;
    //int: post position
    private Stack<Integer> history = new Stack<>();
    /**
     * Time the activity started, used with the configured ad delay to decide whether the full ad
     * may be shown.
     */
    private long enterTime;
    /**
     * Channels of the toolbar base colour, combined with a scroll-based alpha in the scroll
     * listener.
     */
    private int red, green, blue;
    private Handler handler;
    private Runnable preLoadAdRunnable;
    //Whether the page shown in the WebView is the local detail page
    private volatile boolean localPageLoaded = false;

    /**
     * Rounds half up for non-negative values, e.g. 5 dp at density 2.0 gives 5*2+0.5 = 10.5,
     * truncated to 10 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (dp * densityDpi + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding, e.g. 250 px at density 2.5 gives 100.5, truncated
     * to 100 dp.
     */
    public static int pxToDp(Context context, float px) {
        final float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (px / densityDpi + 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.c;
    }

    @Override
    public String getScreenName() {
        return "Tips detail";
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.M);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.z);
        adCardView = (CardView) findViewById(R.id.s);
        navLayout = findViewById(R.id.u);
        nextButton = findViewById(R.id.x);
        prevButton = findViewById(R.id.v);
        nextImage = (ImageView) findViewById(R.id.y);
        prevImage = (ImageView) findViewById(R.id.w);
        dividerView = findViewById(R.id.t);
        scrollView = (CustomScrollView) findViewById(R.id.A);
        toolbar = (Toolbar) findViewById(R.id.K);
    }

    @Override
    public void initData() {

        // Starts the preload timer before anything else so the delay counts from activity start,
        // matching enterTime.
        schedulePreLoadAd();
        refreshLayout.setColorSchemeResources(R.color.c, R.color.d, R.color.e);
        refreshLayout.setProgressViewOffset(false, dpToPx(this, 5), dpToPx(this, 60));
        // The position refers to the list before nulls are removed; initPosts shifts it to match.
        currentPosition = getIntent().getIntExtra("extra_post_position", 0);
        cacheImageUrl = getIntent().getStringExtra("extra_cache_image_url");
        List<Post> extraPosts = getIntent().getParcelableArrayListExtra("extra_post_list");
        // Falls back to the shared post list when the intent brings none or an empty one.
        if (extraPosts == null || extraPosts.size() == 0) {
            initPosts(TipsOperator.getInstance().getPostList());
        } else {
            initPosts(extraPosts);
        }

        // After initPosts an empty list leaves currentPosition at 0, which is not below size 0, so
        // the activity finishes here.
        if (this.posts == null || currentPosition >= this.posts.size()) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(Post.firstAvailableImage(this.posts.get(currentPosition)))) {
            toolbar.setNavigationIcon(R.drawable.d);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The same handler object type is exposed under two JavaScript names, so page scripts may
        // call either.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "TipDetailLocalActivity");
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "Ga_Localjs");

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(buildUrl(TipsDetailFileUtil.getDetailFileUrl(this)));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish that arrives while redirecting is the intermediate hop of a redirect
                // and must not mark the page ready.
                if (!redirecting) {
                    pageReady = true;
                }
                if (pageReady && !redirecting) {
                    LogProxy.d("onPageFinished " + url);
                    // Load time is reported only for the local page, only the first time it
                    // finishes, and only if no error occurred during the load.
                    if (url.startsWith("file://")) {
                        if (!loadError && !pageShown)
                            TipsAnalyticsHelper.sendLoadTime(TipDetailLocalActivity.this, 101,
                                    posts.get(currentPosition).postId,
                                    System.currentTimeMillis() - pageLoadStartTime);
                    }

                    // Marks the page as shown so onDestroy does not report it as not shown.
                    pageShown = true;
                    if (url.startsWith("file://"))
                        loadWebData();
                    showBottomBar();
                } else {
                    // Consumes the redirect so the following finish is handled normally.
                    redirecting = false;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogProxy.d("onPageStarted " + url);

                super.onPageStarted(view, url, favicon);
                loadError = false;
                // Recorded before any JavaScript can run so the bridge methods can ignore calls
                // from non-local pages.
                localPageLoaded = url != null && url.startsWith("file://");
                // Local pages show the toolbar and restart both timers; any other page hides it,
                // giving that page the full screen.
                if (url.startsWith("file://")) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                    pageLoadStartTime = viewStartTime = System.currentTimeMillis();
                    pageShown = false;

                } else {
                    toolbarLayout.setVisibility(View.GONE);
                }
                refreshLayout.setEnabled(true);
                // The spinner stays until showBottomBar stops it when the load finishes.
                refreshLayout.setRefreshing(true);
                pageReady = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError = true;
                LogProxy.d("onReceivedError " + error.toString());
            }

            // Older callback that receives only the URL string; both overloads share the same
            // lookup so either API level gets cached images.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                WebResourceResponse response = null;
                // The image chosen for the current post defines which request URLs may be answered
                // from the image cache.
                String cachePathUrl = Post.chooseImageUrl(TipDetailLocalActivity.this,
                        TipDetailLocalActivity.this.posts.get(TipDetailLocalActivity.this.currentPosition));

                String cacheStartStr = CacheImageUtil.getCacheStart(cachePathUrl);
                String cacheEndStr = CacheImageUtil.getCacheEnd(cachePathUrl);

                // A request matches when it contains the cache prefix and ends with the cache
                // suffix derived from that image URL; an empty prefix disables matching.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cacheStartStr)
                        && url.contains(cacheStartStr) && url.endsWith(cacheEndStr)) {
                    // cache
                    File cacheFile = GlideCacheUtils.getCacheFile(TipDetailLocalActivity.this, cachePathUrl);

                    // Only an existing cached file is served; returning null lets the WebView
                    // fetch the resource over the network as usual.
                    if (cacheFile != null && cacheFile.exists()) {
                        response = CacheImageUtil.createResponse(cacheFile);
                    }

                }

                if (response != null) {
                    LogProxy.d("use cache Image");
                }

                return response;
            }


            // Request-based overload for newer API levels; same matching and cache lookup as the
            // string version.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                WebResourceResponse response = null;
                String cachePathUrl = Post.chooseImageUrl(TipDetailLocalActivity.this,
                        TipDetailLocalActivity.this.posts.get(TipDetailLocalActivity.this.currentPosition));
                String cacheStartStr = CacheImageUtil.getCacheStart(cachePathUrl);
                String cacheEndStr = CacheImageUtil.getCacheEnd(cachePathUrl);

                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cacheStartStr)
                        && url.contains(cacheStartStr) && url.endsWith(cacheEndStr)) {
                    // cache
                    File cacheFile = GlideCacheUtils.getCacheFile(TipDetailLocalActivity.this, cachePathUrl);

                    if (cacheFile != null && cacheFile.exists()) {
                        response = CacheImageUtil.createResponse(cacheFile);
                    }

                }

                if (response != null) {
                    LogProxy.d("use cache Image");
                }

                return response;
            }


            // Every navigation is loaded into this same WebView and true is returned so no
            // external app handles it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL request before the current load reported ready marks a redirect, so the
                // next onPageFinished is skipped.
                if (!pageReady) {
                    redirecting = true;
                }
                pageReady = false;
                // This one fixed return URL sends the WebView back to the local detail page with
                // the usual query parameters.
                if (url.compareTo("https://www.facebook.com/dialog/return/close?#_=_") == 0) {
                    view.loadUrl(buildUrl(TipsDetailFileUtil.getDetailFileUrl(TipDetailLocalActivity.this)));
                } else {
                    // Leaving for a non-local URL clears localPageLoaded at once so the JavaScript
                    // bridge stops answering before the new page starts.
                    if (url == null || !url.startsWith("file://")) {
                        localPageLoaded = false;
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });

        int color = getResources().getColor(R.color.a);
        // Failures extracting the channels are reported as an error event rather than crashing;
        // red, green and blue then keep their defaults of 0.
        try {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        } catch (Exception e) {
            TipsAnalyticsHelper.sendError(TipDetailLocalActivity.this,
                    "TipDetailLocalActivity getColor " + e.toString());
        }
        scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {

            @Override
            public void onScrolled(CustomScrollView sview, int x, int y, int oldx, int oldy) {
                // Fades the toolbar in over the first 100 dp of scroll, e.g. 40 dp gives alpha 102
                // (transparent menu state), 50 dp gives 127, above 120, so opaque state 3.
                int scrollY = pxToDp(TipDetailLocalActivity.this, y);
                // Negative scroll offsets give negative alpha, which the clamp below raises to 0.
                int alpha = scrollY * 255 / 100;
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 120) {
                    updateMenuState(false, !TextUtils.isEmpty(Post.firstAvailableImage(TipDetailLocalActivity.this.posts.get(TipDetailLocalActivity.this.currentPosition))));
                } else {
                    updateMenuState(true, !TextUtils.isEmpty(Post.firstAvailableImage(TipDetailLocalActivity.this.posts.get(TipDetailLocalActivity.this.currentPosition))));
                }
                toolbarLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
            }

        });
        if (!NetWorkUtil.isConnected(this)) {
            SnackbarUtil.showNoNetwork(this);
        }
    }

    /**
     * Adds screen width in pixels, language, fixed device flags and the package name, e.g. a 1080
     * px screen gives "?screenwidth=1080&lan=...&devicetype=1&analog=1&pkg=..." appended to the
     * file URL.
     */
    private String buildUrl(String url) {
        url += "?screenwidth=" + getResources().getDisplayMetrics().widthPixels
                + "&lan=" + LanguageUtil.getLanguage(this)
                + "&devicetype=1&analog=1&pkg=" + getPackageName();
        LogProxy.d("url = " + url);
        return url;
    }

    /**
     * The full ad is preloaded 2 seconds before it becomes showable, e.g. a configured time of 10
     * seconds gives a delay of 8000 ms; onDestroy removes the pending runnable.
     */
    private void schedulePreLoadAd() {
        LogProxy.d("TipsOperator.getInstance().getTipDetailADTime() = " +
                TipsOperator.getInstance().getTipDetailADTime());
        enterTime = System.currentTimeMillis();
        handler = new Handler();
        preLoadAdRunnable = new Runnable() {

            @Override
            public void run() {
                LogProxy.d("preLoadAd");
                //preLoad
                TipAdHelper.getInstance().getFullAdAdapter().preload(
                        TipDetailLocalActivity.this);

            }
        };

        //advance  2 s preload
        handler.postDelayed(preLoadAdRunnable,
                (TipsOperator.getInstance().getTipDetailADTime() - 2) * 1000);
    }

    /**
     * Copies non-null posts and moves currentPosition down for each null before it so it still
     * points at the same post.
     */
    private void initPosts(List<Post> posts) {
        //delete null position
        for (int i = 0; i < posts.size(); i++) {
            // Example: [A, null, B, C] with position 3 drops the null at index 1 and decrements to
            // 2, still pointing at C; with position 1 (the null itself) it stays 1, landing on B.
            if (posts.get(i) != null) {
                this.posts.add(posts.get(i));
            } else if (currentPosition > i) {
                currentPosition--;
            }
        }
        //Prevent a negative currentPosition
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        //Reset currentPosition
        if (currentPosition >= this.posts.size()) {
            // Clamps to the last post, or to 0 when nothing remains so the caller's size check can
            // finish the activity.
            currentPosition = this.posts.size() == 0 ? 0 : this.posts.size() - 1;
        }
    }

    /**
     * Calls showtipsdetail in the page with the post's JSON inserted directly as the argument, so
     * the JSON must be a valid JavaScript expression.
     */
    private void loadWebData() {
        LogProxy.d("loadWebData");
        LogProxy.d(posts.get(currentPosition).json);
        webView.loadUrl("javascript:showtipsdetail("
                + posts.get(currentPosition).json + ")");
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Recomputes the state and only invalidates the options menu when it changes, which reruns
     * onCreateOptionsMenu to retint icons during scrolling.
     */
    private void updateMenuState(boolean isTransparent, boolean hasImage) {
        int currentMenuState = menuState;
        if (isTransparent) {
            if (hasImage) {
                menuState = 1;
            } else {
                menuState = 2;
            }
        } else {
            menuState = 3;
        }
        if (currentMenuState != menuState) {
            invalidateOptionsMenu();
        }

    }

    /**
     * Sends the post title as subject and its link as text through a chooser.
     */
    public void share() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, posts.get(currentPosition).title);
        intent.putExtra(Intent.EXTRA_TEXT, posts.get(currentPosition).link);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.a)));
    }

    /**
     * Back steps through WebView history first, then previously viewed posts, then tries the full
     * ad, and only then leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!history.empty()) {
            // Reset so showBottomBar rebuilds navigation for the post being returned to.
            bottomShowCount = 0;
            loadPosition(history.pop());
        } else if (!canShowFullAd()) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int color = ContextCompat.getColor(this, R.color.g);
        // State 0 occurs before any scroll or navigation and is resolved here from whether the
        // current post has an image.
        switch (menuState) {
            case 0:
                if (currentPosition < posts.size()) {
                    if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition)))) {
                        color = ContextCompat.getColor(this, R.color.b);
                        menuState = 1;
                    } else {
                        color = ContextCompat.getColor(this, R.color.g);
                        menuState = 2;
                    }
                }
                break;
            case 1:
                color = ContextCompat.getColor(this, R.color.b);
                break;
            case 2:
                color = ContextCompat.getColor(this, R.color.g);
                break;
            case 3:
                color = ContextCompat.getColor(this, R.color.g);
                break;
        }
        // Both the navigation icon and the share icon get the same tint so they match the toolbar
        // background.
        toolbar.setNavigationIcon(ThemeUtil.tintDrawable(this, R.drawable.c, color));
        getMenuInflater().inflate(R.menu.a, menu);
        MenuItem item = menu.findItem(R.id.a);
        if (item != null) {
            item.setIcon(ThemeUtil.tintDrawable(this, R.drawable.e, color));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending preload from running against a destroyed activity.
        handler.removeCallbacks(preLoadAdRunnable);
        webView.destroy();
        CacheImageUtil.clearCache(cacheImageDir);

        // Reports the final viewing time and, if the current page never finished loading, a
        // not-shown event.
        if (posts != null && posts.size() > currentPosition) {
            TipsAnalyticsHelper.sendViewDuration(this, 101,
                    posts.get(currentPosition).postId, System.currentTimeMillis() - viewStartTime);
            if (!pageShown)
                TipsAnalyticsHelper.sendNotShown(TipDetailLocalActivity.this,
                        posts.get(currentPosition).postId);


        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation also gives the full ad a chance before finishing.
            if (!canShowFullAd()) {
                finish();
            }
            return true;
        }
        if (item.getItemId() == R.id.a) {
            share();
            if (currentPosition >= 0 && currentPosition < posts.size())
                TipsAnalyticsHelper.sendShare(TipDetailLocalActivity.this, 101, posts.get(currentPosition).postId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a full-screen ad ends the detail screen.
        if (fullAdShown) {
            fullAdShown = false;
            finish();
        }
    }

    private void showBottomBar() {
        // Preloads the card ad on every finished load, even when navigation setup is skipped
        // below.
        TipAdHelper.getInstance().getCardAdAdapter().preload(TipDetailLocalActivity.this);
        // Callbacks can still arrive after destruction, when touching views is pointless.
        if (ActivityUtil.isDestroyed(TipDetailLocalActivity.this)) {
            LogProxy.d("activityIsDestroyed");
            return;
        }
        scrollView.smoothScrollTo(0, 0);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Pull-to-refresh is only a loading indicator here, so it is disabled once the page is in.
        refreshLayout.setEnabled(false);
        ++bottomShowCount;

        // Later finishes for the same post, such as in-page navigations, keep the existing bottom
        // bar.
        if (bottomShowCount > 1) {
            LogProxy.d("showBottomTimes > 1");
            return;
        }
        if (firstBottomShow) {
            firstBottomShow = false;
        }
        // The last-position check runs before the first-position check, so with two posts position
        // 1 shows only previous and position 0 only next.
        if (posts.size() == 1) {
            navLayout.setVisibility(View.GONE);
        } else {
            navLayout.setVisibility(View.VISIBLE);
            if (currentPosition == posts.size() - 1) {
                nextButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                prevButton.setVisibility(View.VISIBLE);
                // Thumbnails show the neighbouring post's first image with a placeholder, or a
                // fixed drawable when it has none.
                if (!TextUtils.isEmpty(
                        Post.firstAvailableImage(posts.get(currentPosition - 1)))) {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(Post.firstAvailableImage(posts.get(currentPosition - 1)))
                            .placeholder(R.drawable.b)
                            .fitCenter()
                            .into(prevImage);
                } else {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(R.drawable.a)
                            .fitCenter()
                            .into(prevImage);
                }
            } else if (currentPosition == 0) {
                nextButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(
                        Post.firstAvailableImage(posts.get(currentPosition + 1)))) {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(Post.firstAvailableImage(posts.get(currentPosition + 1)))
                            .placeholder(R.drawable.b)
                            .fitCenter()
                            .into(nextImage);
                } else {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(R.drawable.a).fitCenter()
                            .into(nextImage);
                }
            } else {
                nextButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(
                        Post.firstAvailableImage(posts.get(currentPosition - 1)))) {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(Post.firstAvailableImage(posts.get(currentPosition - 1)))
                            .placeholder(R.drawable.b)
                            .fitCenter()
                            .into(prevImage);
                } else {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(R.drawable.a)
                            .fitCenter()
                            .into(prevImage);
                }
                if (!TextUtils.isEmpty
                        (Post.firstAvailableImage(posts.get(currentPosition + 1)))) {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(Post.firstAvailableImage(posts.get(currentPosition + 1)))
                            .placeholder(R.drawable.b)
                            .fitCenter()
                            .into(nextImage);
                } else {
                    Glide.with(TipDetailLocalActivity.this)
                            .load(R.drawable.a).fitCenter()
                            .into(nextImage);
                }
            }

        }

        // Listeners are reassigned on each setup; they read currentPosition when clicked, not when
        // set.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navLayout.setVisibility(View.GONE);
                // Resets the counters so the next post's finished load rebuilds the bottom bar.
                bottomShowCount = 0;
                firstBottomShow = true;
                CacheImageUtil.clearCache(cacheImageDir);
                // Analytics are sent only when the target exists; loadPosition also ignores
                // out-of-range targets.
                if (currentPosition + 1 < posts.size()) {

                    TipsAnalyticsHelper.sendNextClick(TipDetailLocalActivity.this, 101,
                            posts.get(currentPosition + 1).postId);
                    TipsAnalyticsHelper.sendViewDuration(TipDetailLocalActivity.this, 101,
                            posts.get(currentPosition).postId, System.currentTimeMillis() - viewStartTime);
                }
                //add current position to history
                history.push(currentPosition);
                loadPosition(currentPosition + 1);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogProxy.d("onClick" + currentPosition);
                navLayout.setVisibility(View.GONE);
                bottomShowCount = 0;
                firstBottomShow = true;
                CacheImageUtil.clearCache(cacheImageDir);

                if (currentPosition - 1 >= 0) {
                    TipsAnalyticsHelper.sendPrevClick(TipDetailLocalActivity.this, 101,
                            posts.get(currentPosition - 1).postId);
                    TipsAnalyticsHelper.sendViewDuration(TipDetailLocalActivity.this, 101,
                            posts.get(currentPosition).postId, System.currentTimeMillis() - viewStartTime);
                }
                //add current position to history
                history.push(currentPosition);
                loadPosition(currentPosition - 1);
            }
        });
        // When loadAd reports success the card is shown at once; otherwise it is hidden until the
        // listener shows it on load.
        if (TipAdHelper.getInstance().getCardAdAdapter().loadAd(
                TipDetailLocalActivity.this, adCardView,
                new OnAdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        TipAdHelper.getInstance().getCardAdAdapter().showAd(TipDetailLocalActivity.this, adCardView);
                        adCardView.setVisibility(View.VISIBLE);
                    }
                })) {
            adCardView.setVisibility(View.VISIBLE);
        } else {
            adCardView.setVisibility(View.GONE);
        }

    }

    /**
     * Only sets the index and reloads the local page; the post data itself is injected later by
     * loadWebData when the load finishes.
     */
    private void loadPosition(int position) {
        if (position >= 0 && position < posts.size()) {
            currentPosition = position;
            webView.loadUrl(buildUrl(TipsDetailFileUtil.getDetailFileUrl(TipDetailLocalActivity.this)));
            // New posts start at the top, so the menu goes back to its transparent state.
            updateMenuState(true, !TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition))));
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
        }

    }

    /**
     * Shrinks the WebView to half the screen width at a 0.59 ratio, e.g. a 1080 px screen gives
     * 540 by 318 px.
     */
    private void setVideoSize() {
        scrollView.smoothScrollTo(0, 0);
        final int widthEnd = ViewUtil.getScreenWidth(TipDetailLocalActivity.this) / 2;
        final int height = (int) (widthEnd * 0.59);

        ViewUtil.setSize(webView, widthEnd, height);
        LogProxy.d("halfWidth,halfHeight= " + widthEnd + " " + height);
    }

    /**
     * return has showed full ad
     *
     * @return true showed
     */
    private boolean canShowFullAd() {
        // Returns true only when the ad was actually requested; the caller then leaves finishing
        // to the ad callback.
        LogProxy.d("canShowFullAD");
        boolean canShow = false;
        if (fullAdShown) {
            return false;
        }
        // The ad is allowed only after the configured number of seconds in this screen and only
        // once it has loaded.
        if (System.currentTimeMillis() - enterTime > TipsOperator.getInstance().getTipDetailADTime() * 1000
                && TipAdHelper.getInstance().getFullAdAdapter().isLoaded()) {
            //show interstitial ad
            TipAdHelper.getInstance().getFullAdAdapter().show(TipDetailLocalActivity.this,
                    new OnAdShowListener() {
                        @Override
                        public void onAdShow(boolean isShow) {
                            // If shown, the WebView is destroyed and onResume finishes the
                            // activity later; if not, the activity finishes now.
                            fullAdShown = isShow;
                            if (isShow) {
                                webView.destroy();
                            } else {
                                finish();
                            }
                        }
                    });
            canShow = true;
        }
        LogProxy.d("System.currentTimeMillis() - enterTime = " +
                (System.currentTimeMillis() - enterTime));
        LogProxy.d("canShow = " + canShow);
        return canShow;
    }

    /**
     * Methods here run on a WebView background thread, so UI work is posted to the main thread and
     * the volatile localPageLoaded flag is read first.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void analogPlayVideo() {
            LogProxy.d("analogTipsPlayVideo");
            // Calls from pages other than the local detail page are ignored.
            if (!localPageLoaded) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVideoSize();
                }
            });
        }

        /**
         * Forwards the four strings unchanged to the web analytics reporter, again only for the
         * local page.
         */
        @JavascriptInterface
        public void gareport(String category, String action, String label, String value) {
            if (!localPageLoaded) {
                return;
            }
            TipsWebGAUtil.report(TipDetailLocalActivity.this, category, action, label, value);
        }

    }
}
