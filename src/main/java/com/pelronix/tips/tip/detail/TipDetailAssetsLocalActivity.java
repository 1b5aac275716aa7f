/*
 * Shows one post at a time from a list inside a WebView that loads a local detail page, then calls
 * the page's showtipsdetail JavaScript function with the current post's JSON once the page
 * finishes. initData gathers the posts from the intent, or from TipsOperator as a fallback, and
 * configures the WebView and its client. It also wires a scroll listener that fades the toolbar
 * background and switches menu icon tints through menuState. Each finished load runs
 * setupNavigation, which shows previous/next buttons and a card ad; the buttons push the current
 * index onto positionHistory and reload the page via goToPosition, so Back can return to earlier
 * posts. A full-screen ad is preloaded on a timer and may be shown on exit, with onResume
 * finishing the activity after it.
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
 * Expects the intent extras extra_post_position, extra_post_list and extra_cache_image_url, and
 * overrides the BaseActivity hooks getLayoutId, findViews, initData and initActionBar.
 */
public class TipDetailAssetsLocalActivity extends BaseActivity {

    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    CardView adCardView;
    View bottomNavBar;
    View nextButton;
    View prevButton;
    ImageView nextImageView;
    ImageView prevImageView;
    View middleNavView;
    CustomScrollView scrollView;
    Toolbar toolbar;
    /**
     * Index into posts of the shown post; applyPostList corrects it for null entries and clamps it
     * into range, and afterwards goToPosition is the only place that changes it.
     */
    int currentPosition;
    String cacheImageUrl;
    String cacheImageKey;
    long pageLoadStartTime;
    long analyticsStartTime;
    List<Post> posts = new ArrayList<>();
    /**
     * Counts setupNavigation calls since the last navigation, so only the first finished load per
     * post builds the bottom bar; the nav buttons and Back through history reset it to 0.
     */
    int bottomShowCount = 0;
    boolean firstShow = true;
    /**
     * Set in schedulePreLoadAd and compared in canShowFullAd against the configured ad delay.
     */
    private long enterTime; //进入时间
    private Handler handler;
    private Runnable preLoadAdRunnable;
    /**
     * pageReady and redirectPending together tell a real page completion from one cut short by a
     * redirect: onPageStarted and shouldOverrideUrlLoading clear pageReady, and a navigation
     * arriving while pageReady is false sets redirectPending so the next onPageFinished is
     * skipped.
     */
    boolean pageReady = true;
    boolean redirectPending = false;
    /**
     * Set by onReceivedError and cleared in onPageStarted; while set, the load-time report is
     * skipped.
     */
    boolean loadFailed = false;
    /**
     * 0 before the menu is first built, 1 with a cover image, 2 without one, 3 when the toolbar is
     * near opaque; onCreateOptionsMenu picks the icon tint from it.
     */
    int menuState = 0;
    /**
     * Cleared when a local page starts and set after its first accepted onPageFinished; onDestroy
     * sends a not-shown event while it is still false.
     */
    boolean pageReported = false;
    /**
     * True only after the full-screen ad reports a successful show; onResume then finishes the
     * activity.
     */
    private boolean fullAdShown = false;
    //toolbar颜色相关
    private int red, green, blue;
    /**
     * Indices left through the prev/next buttons, popped by onBackPressed.
     */
    private Stack<Integer> positionHistory = new Stack<>();
    //WebView中显示的是否为本地详情页
    private volatile boolean localPageLoaded = false;

    @Override
    public String getScreenName() {
        return "Tips detail";
    }

    /**
     * 重设视频大小
     */
    private void resizeVideoView() {
        scrollView.smoothScrollTo(0, 0);
        // Called from the page's analogPlayVideo bridge call; for a 1080 px wide screen this gives
        // 540 x 318 (540 × 0.59 = 318.6, truncated).
        int halfWidth = (int) ViewUtil.getScreenWidth(this) / 2;
        int halfHeight = (int) (halfWidth * 0.59);
        ViewUtil.setSize(webView, halfWidth, halfHeight);
        LogProxy.d("halfWidth,halfHeight= " + halfWidth + " " + halfHeight);
    }

    /**
     * Shows the full-screen ad as a side effect when allowed and returns true once the show is
     * requested, so callers skip their own finish or back handling. Allowed once, and only after
     * getTipDetailADTime() seconds since enterTime with the ad loaded; with a value of 10 the
     * elapsed time must exceed 10000 ms.
     */
    private boolean canShowFullAd() {
        LogProxy.d("canShowFullAD");
        if (fullAdShown) {
            return false;
        }
        boolean canShow = false;
        if (System.currentTimeMillis() - enterTime > TipsOperator.getInstance().getTipDetailADTime() * 1000
                && TipAdHelper.getInstance().getFullAdAdapter().isLoaded()) {
            //显示全屏广告
            TipAdHelper.getInstance().getFullAdAdapter().show(this, new OnAdShowListener() {
                @Override
                public void onAdShow(boolean successfullyShown) {
                    // A successful show destroys the WebView and leaves fullAdShown set so
                    // onResume finishes on return; a failed show finishes at once, since the
                    // caller already treated the exit as handled.
                    fullAdShown = successfullyShown;
                    if (successfullyShown) {
                        //全屏广告显示成功后销毁webview
                        webView.destroy();
                    } else {
                        finish();
                    }
                }
            });
            canShow = true;
        }
        LogProxy.d("System.currentTimeMillis() - enterTime = " + (System.currentTimeMillis() - enterTime));
        LogProxy.d("canShow = " + canShow);
        return canShow;
    }

    public static int dpToPx(Context c, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; at density 3.0 the 5 dp and
        // 60 dp offsets used in initData become 15 and 180 px.
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private String buildPageUrl(String baseUrl) {
        // Appends device parameters as a query string; with a 1080 px wide display the result is
        // baseUrl?screenwidth=1080&lan=<language>&devicetype=1&analog=1&pkg=<package name>. Each
        // load of the detail file in this class goes through here, so the page sees the current
        // width and language.
        String language = LanguageUtil.getLanguage(this);
        int widthPix = getResources().getDisplayMetrics().widthPixels;
        String url = baseUrl + "?screenwidth=" + widthPix + "&lan=" + language + "&devicetype=1" + "&analog=1" + "&pkg=" + getPackageName();
        LogProxy.d("url = " + url);
        return url;
    }

    private void schedulePreLoadAd() {
        LogProxy.d("TipsOperator.getInstance().getTipDetailADTime() = " + TipsOperator.getInstance().getTipDetailADTime());
        // Records the start of the ad delay and posts a one-shot preload two seconds before it
        // ends, so the ad may be ready when canShowFullAd first allows it; an ad time of 10 s
        // gives a delay of 8000 ms. The handler and runnable are kept so onDestroy can cancel a
        // preload that has not run.
        enterTime = System.currentTimeMillis();
        handler = new Handler();
        preLoadAdRunnable = new Runnable() {
            @Override
            public void run() {
                //预加载全屏广告
                LogProxy.d("preLoadAd");
                TipAdHelper.getInstance().getFullAdAdapter().preload(TipDetailAssetsLocalActivity.this);
            }
        };
        //提前两秒加载广告
        handler.postDelayed(preLoadAdRunnable, 1000 * (TipsOperator.getInstance().getTipDetailADTime() - 2));
    }

    private void applyPostList(List<Post> incomingPosts) {
        //避免index出错
        for (int i = 0; i < incomingPosts.size(); ++i) {
            if (incomingPosts.get(i) == null) {
                if (currentPosition > i) {
                    currentPosition--;
                }
            } else {
                posts.add(incomingPosts.get(i));
            }
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition >= posts.size()) {
            currentPosition = posts.size() == 0 ? 0 : (posts.size() - 1);
        }
    }

    private void callShowTipsDetail() {
        LogProxy.d("loadWebData"); //加载完毕后加载数据
        LogProxy.d(posts.get(currentPosition).json);
        webView.loadUrl("javascript:showtipsdetail(" + posts.get(currentPosition).json + ")");
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void updateMenuState(boolean navIcon, boolean shareIcon) {
        // Maps the flags to menuState (toolbar near opaque gives 3, otherwise 1 with a cover image
        // and 2 without) and invalidates the menu only on a change, which makes
        // onCreateOptionsMenu retint the icons; scroll events call this often, so the check avoids
        // rebuilding the menu each time.
        int prevMenuState = menuState;
        if (navIcon == true) {
            if (shareIcon == true) {
                //如果有封面图片
                menuState = 1;
            } else {
                //如果没有封面图片
                menuState = 2;
            }
        } else {
            //toolbar接近不透明
            menuState = 3;
        }
        if (prevMenuState != menuState) {
            invalidateOptionsMenu();
        }
    }

    /**
     * 显示上下页按钮和广告
     */
    private void setupNavigation() {

        TipAdHelper.getInstance().getCardAdAdapter().preload(this);

        // onPageFinished can arrive after the activity is destroyed; returning here avoids
        // touching its views, and Glide.with rejects a destroyed activity.
        if (ActivityUtil.isDestroyed(this)) {
            LogProxy.d("activityIsDestroyed");
            return;
        }
        scrollView.smoothScrollTo(0, 0);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setEnabled(false); //加载完毕后禁止下拉
        // The count is bumped before the check below, so only the first finished load after a
        // navigation reaches the button and ad setup.
        bottomShowCount++;
        if (bottomShowCount > 1) {
            //避免正文多次重复加载使得底部多次显示
            LogProxy.d("showBottomTimes > 1");
            return;
        }
        if (firstShow) {
            //如果首次进入
            firstShow = false;
        }

        // A single post hides the bar; the last post shows only the previous button, the first
        // only next, and any other both plus the middle view. Each button image is the neighbour's
        // first available image, with a placeholder while it loads and a fallback drawable when
        // the neighbour has none.
        if (posts.size() == 1) {
            //只有一封贴子
            bottomNavBar.setVisibility(View.GONE);
        } else {
            bottomNavBar.setVisibility(View.VISIBLE);
            if (currentPosition == posts.size() - 1) {
                //最后一封贴子
                nextButton.setVisibility(View.GONE);
                middleNavView.setVisibility(View.GONE);
                prevButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition - 1)))) {
                    //有封面图片
                    Glide.with(this).load(Post.firstAvailableImage(posts.get(currentPosition - 1))).placeholder(R.drawable.b).fitCenter().into(prevImageView);
                } else {
                    //暂无图片
                    Glide.with(this).load(R.drawable.a).fitCenter().into(prevImageView);
                }
            } else if (currentPosition == 0) {
                //首贴
                nextButton.setVisibility(View.VISIBLE);
                middleNavView.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition + 1)))) {
                    //有封面图片
                    Glide.with(this).load(Post.firstAvailableImage(posts.get(currentPosition + 1))).placeholder(R.drawable.b).fitCenter().into(nextImageView);
                } else {
                    //暂无图片
                    Glide.with(this).load(R.drawable.a).fitCenter().into(nextImageView);
                }
            } else {
                //中间贴子
                nextButton.setVisibility(View.VISIBLE);
                middleNavView.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition - 1)))) {
                    //有封面图片
                    Glide.with(this).load(Post.firstAvailableImage(posts.get(currentPosition - 1))).placeholder(R.drawable.b).fitCenter().into(prevImageView);
                } else {
                    //暂无图片
                    Glide.with(this).load(R.drawable.a).fitCenter().into(prevImageView);
                }
                if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition + 1)))) {
                    //有封面图片
                    Glide.with(this).load(Post.firstAvailableImage(posts.get(currentPosition + 1))).placeholder(R.drawable.b).fitCenter().into(nextImageView);
                } else {
                    //暂无图片
                    Glide.with(this).load(R.drawable.a).fitCenter().into(nextImageView);
                }
            }
        }

        // Both listeners are registered again on each setup; they reset the bottom-bar state so
        // the next finished page rebuilds it, report the click and the time spent on the current
        // post since analyticsStartTime, and push the current index before moving so Back can
        // return to it.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavBar.setVisibility(View.GONE);
                bottomShowCount = 0;
                firstShow = true;
                CacheImageUtil.clearCache(cacheImageKey);
                if (currentPosition + 1 < posts.size()) {
                    TipsAnalyticsHelper.sendNextClick(TipDetailAssetsLocalActivity.this, 102,
                            posts.get(currentPosition + 1).postId);
                    //点击下一页之前，上报当前页面浏览时间
                    TipsAnalyticsHelper.sendViewDuration(TipDetailAssetsLocalActivity.this, 102,
                            posts.get(currentPosition).postId,
                            System.currentTimeMillis() - analyticsStartTime);
                }
                positionHistory.push(currentPosition);
                goToPosition(currentPosition + 1);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogProxy.d("onClick" + currentPosition);
                bottomNavBar.setVisibility(View.GONE);
                bottomShowCount = 0;
                firstShow = true;
                CacheImageUtil.clearCache(cacheImageKey);
                if (currentPosition - 1 >= 0) {
                    TipsAnalyticsHelper.sendPrevClick(TipDetailAssetsLocalActivity.this, 102,
                            posts.get(currentPosition - 1).postId);
                    //点击上一页之前，上报当前页面浏览时间
                    TipsAnalyticsHelper.sendViewDuration(TipDetailAssetsLocalActivity.this, 102,
                            posts.get(currentPosition).postId,
                            System.currentTimeMillis() - analyticsStartTime);
                }
                positionHistory.push(currentPosition);
                goToPosition(currentPosition - 1);
            }
        });

        // When loadAd returns true the card is shown at once, otherwise it is hidden; onAdLoaded
        // shows the ad and makes the card visible whenever the listener fires.
        if (TipAdHelper.getInstance().getCardAdAdapter().loadAd(this, adCardView, new OnAdLoadListener() {
            @Override
            public void onAdLoaded() {
                TipAdHelper.getInstance().getCardAdAdapter().showAd(TipDetailAssetsLocalActivity.this, adCardView);
                adCardView.setVisibility(View.VISIBLE);

            }
        })) {

            adCardView.setVisibility(View.VISIBLE);

        } else {
            adCardView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到指定位置的贴子
     *
     * @param position 贴子位置
     */
    private void goToPosition(int position) {
        // Out-of-range positions are ignored and the current post stays shown.
        if (position < 0 || position >= posts.size()) {
            return;
        }
        // The same local detail file is reloaded rather than content swapped in place; because
        // currentPosition is set first, the next onPageFinished passes the new post's JSON to
        // showtipsdetail.
        currentPosition = position;
        webView.loadUrl(buildPageUrl(TipsDetailFileUtil.getDetailFileUrl(this)));

        // The new page starts at the top, so the non-opaque menu state applies; the refresh
        // spinner runs until setupNavigation stops it.
        updateMenuState(true, !TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition))));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.c;
    }

    @Override
    public void findViews() {
        webView = (WebView) findViewById(R.id.M);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.z);
        adCardView = (CardView) findViewById(R.id.s);
        bottomNavBar = findViewById(R.id.u);
        nextButton = findViewById(R.id.x);
        prevButton = findViewById(R.id.v);
        nextImageView = (ImageView) findViewById(R.id.y);
        prevImageView = (ImageView) findViewById(R.id.w);
        middleNavView = findViewById(R.id.t);
        scrollView = (CustomScrollView) findViewById(R.id.A);
        toolbar = (Toolbar) findViewById(R.id.K);
    }

    @Override
    public void initData() {
        // Runs first because it sets enterTime for the full-ad delay and creates the handler that
        // onDestroy uses.
        schedulePreLoadAd();

        //调整swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.c, R.color.d, R.color.e);
        swipeRefreshLayout.setProgressViewOffset(false, dpToPx(this, 5), dpToPx(this, 60));

        // Read before applyPostList, which corrects it for null entries in the list.
        currentPosition = getIntent().getIntExtra("extra_post_position", 0);

        cacheImageUrl = getIntent().getStringExtra("extra_cache_image_url");
        List<Post> incomingPosts = getIntent().getParcelableArrayListExtra("extra_post_list");
        if (incomingPosts == null || incomingPosts.size() == 0) {
            // An empty or missing list in the intent falls back to the shared list in
            // TipsOperator.
            incomingPosts = TipsOperator.getInstance().getPostList();
        }
        applyPostList(incomingPosts);
        // applyPostList clamps the index, so this finishes the activity only when no non-null
        // posts remain.
        if (posts == null || currentPosition >= posts.size()) {
            finish();
        } else {
            if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition)))) {
                //若有封面图片，更换返回图标
                toolbar.setNavigationIcon(R.drawable.d);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "TipDetailLocalActivity");
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "Ga_Localjs");
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl(buildPageUrl(TipsDetailFileUtil.getDetailFileUrl(this)));
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // Example: the local page starts (pageReady false); a navigation arrives
                    // before it finishes, so shouldOverrideUrlLoading sets redirectPending; the
                    // first onPageFinished takes the else branch and clears it; the next
                    // onPageFinished finds it false, sets pageReady and runs the handling below.
                    if (!redirectPending) {
                        pageReady = true;
                    }
                    if (pageReady == true && redirectPending == false) {
                        LogProxy.d("onPageFinished " + url);
                        // Load time is sent only for a local page with no received error, and once
                        // per local page start because pageReported is set right after.
                        if (url.startsWith("file://") && !loadFailed && !pageReported) {
                            //上报页面加载时间
                            TipsAnalyticsHelper.sendLoadTime(TipDetailAssetsLocalActivity.this, 102,
                                    posts.get(currentPosition).postId,
                                    System.currentTimeMillis() - pageLoadStartTime);
                        }

                        pageReported = true;

                        // Non-local pages still run setupNavigation, but only the local detail
                        // page receives the post JSON.
                        if (url.startsWith("file://")) {
                            callShowTipsDetail();
                        }
                        setupNavigation();
                    } else {
                        redirectPending = false;
                    }
                    super.onPageFinished(view, url);
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LogProxy.d("onPageStarted " + url);

                    super.onPageStarted(view, url, favicon);
                    loadFailed = false;
                    // Updated at each page start so the JS bridge ignores calls from non-local
                    // pages; a local start also shows loadingView and restarts both the load-time
                    // and view-duration clocks.
                    localPageLoaded = url != null && url.startsWith("file://");
                    if (url.startsWith("file://")) {
                        loadingView.setVisibility(View.VISIBLE);
                        pageLoadStartTime = analyticsStartTime = System.currentTimeMillis();
                        pageReported = false;
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(true);
                    // Clearing pageReady is what lets shouldOverrideUrlLoading treat a navigation
                    // during this load as a redirect.
                    pageReady = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // This callback variant is delivered only on API 23 and later; onPageStarted
                    // clears the flag for the next load.
                    loadFailed = true;
                    LogProxy.d("onReceivedError " + error.toString());
                }

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                    // Runs on a WebView background thread. When the requested URL contains the
                    // cache file name derived from the current post's chosen image URL and ends
                    // with its suffix, the image is served from Glide's cache file if it exists;
                    // returning null lets the WebView fetch the resource normally.
                    String imageUrl = Post.chooseImageUrl(TipDetailAssetsLocalActivity.this,
                            posts.get(currentPosition));
                    String fileName = CacheImageUtil.getCacheStart(imageUrl);
                    String suffix = CacheImageUtil.getCacheEnd(imageUrl);
                    WebResourceResponse response = null;
                    // An empty fileName skips the lookup, since an empty string is contained in
                    // any URL.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)
                            && url.contains(fileName) && url.endsWith(suffix)) {
                        File imageFile = GlideCacheUtils.getCacheFile(TipDetailAssetsLocalActivity.this, imageUrl);
                        if (imageFile != null && imageFile.exists()) {
                            response = CacheImageUtil.createResponse(imageFile);
                        }
                    }
                    if (response != null) {
                        LogProxy.d("use cache Image");
                    }
                    return response;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Always returns true and loads the URL itself, so each navigation passes
                    // through here and can be tracked by the pageReady and redirectPending flags.
                    if (pageReady == false) {
                        redirectPending = true;
                    }
                    pageReady = false;
                    // The fixed dialog-close URL is answered with a fresh load of the local detail
                    // page; any other non-file URL marks the page as non-local before loading, so
                    // the JS bridge stops responding.
                    if (url.compareTo("https://www.facebook.com/dialog/return/close?#_=_") == 0) {
                        //facebook对话框关闭后重新加载详情页
                        webView.loadUrl(buildPageUrl(TipsDetailFileUtil.getDetailFileUrl(TipDetailAssetsLocalActivity.this)));
                    } else {
                        if (url == null || !url.startsWith("file://")) {
                            localPageLoaded = false;
                        }
                        webView.loadUrl(url);
                    }


                    return true;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Same cache lookup as the String overload, taking the URL from the request;
                    // this overload applies from API 21.
                    String url = request.getUrl().toString();
                    String imageUrl = Post.chooseImageUrl(TipDetailAssetsLocalActivity.this,
                            posts.get(currentPosition));
                    String fileName = CacheImageUtil.getCacheStart(imageUrl);
                    String suffix = CacheImageUtil.getCacheEnd(imageUrl);
                    WebResourceResponse response = null;
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)
                            && url.contains(fileName)
                            && url.endsWith(suffix)) {
                        File imageFile = GlideCacheUtils.getCacheFile(TipDetailAssetsLocalActivity.this, imageUrl);
                        if (imageFile != null && imageFile.exists()) {
                            response = CacheImageUtil.createResponse(imageFile);
                        }
                    }
                    if (response != null) {
                        LogProxy.d("use cache Image");
                    }
                    return response;
                }
            });

            // The base RGB is captured once and the scroll listener varies only alpha; a failure
            // is reported as an error event and leaves the channels at 0.
            int color = getResources().getColor(R.color.a);
            try {
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
            } catch (Exception e) {
                TipsAnalyticsHelper.sendError(this, "TipDetailAssetsLocalActivity getColor " + e.toString());
            }
            scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
                @Override
                public void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Alpha grows by 255 per 100 dp scrolled and is clamped to 0..255: at density
                    // 3.0, y = 150 px is 50 dp, giving 127, past 120, so menuState becomes 3; y =
                    // 600 px is 200 dp, giving 510, clamped to 255.
                    int dp = pxToDp(TipDetailAssetsLocalActivity.this, y);
                    int colorDepth = dp * 255 / 100;
                    if (colorDepth > 0xff) {
                        colorDepth = 0xff;
                    } else if (colorDepth < 0) {
                        colorDepth = 0;
                    }

                    if (colorDepth > 120) {
                        //toolbar接近不透明时
                        updateMenuState(false, !TextUtils.isEmpty(
                                Post.firstAvailableImage(posts.get(currentPosition))));
                    } else {
                        updateMenuState(true, !TextUtils.isEmpty(
                                Post.firstAvailableImage(posts.get(currentPosition))));
                    }

                    loadingView.setBackgroundColor(Color.argb(colorDepth, red, green, blue));
                }
            });

            // Only a notice is shown when offline; the page load has already been started above.
            if (!NetWorkUtil.isConnected(this) == true) {
                SnackbarUtil.showNoNetwork(this);
            }
        }


    }

    @Override
    public void initActionBar() {
        // The title is cleared, so the toolbar shows only the icons tinted in onCreateOptionsMenu.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void sharePost() {
        // Sends the current post's title as subject and its link as text through the system
        // chooser; currentPosition must index posts.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, posts.get(currentPosition).title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, posts.get(currentPosition).link);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.a)));
    }


    @Override
    public void onBackPressed() {
        // Back is tried in order: WebView history, then posts visited through the nav buttons,
        // then the full-screen ad, and the default handling only when no ad is shown. Resetting
        // bottomShowCount lets setupNavigation rebuild the bar for the restored post.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!positionHistory.empty()) {
            bottomShowCount = 0;
            goToPosition(positionHistory.pop());
        } else {
            if (!canShowFullAd()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs on creation and after each invalidateOptionsMenu from updateMenuState. State 0 is
        // resolved here to 1 or 2 from the current post's cover image without another invalidate;
        // the chosen color tints both the navigation icon and the share item.
        int color = ContextCompat.getColor(this, R.color.g);
        switch (menuState) {
            case 0:
                //初始状态
                if (currentPosition < posts.size()) {
                    if (!TextUtils.isEmpty(Post.firstAvailableImage(posts.get(currentPosition)))) {
                        //如果有封面图片
                        color = ContextCompat.getColor(this, R.color.b);
                        menuState = 1;
                    } else {
                        //如果没有封面图片
                        color = ContextCompat.getColor(this, R.color.g);
                        menuState = 2;
                    }
                }
                break;
            case 1:
                //如果有封面图片
                color = ContextCompat.getColor(this, R.color.b);
                break;
            case 2:
                //如果没有封面图片
                color = ContextCompat.getColor(this, R.color.g);
                break;
            case 3:
                //toolbar接近不透明
                color = ContextCompat.getColor(this, R.color.g);
                break;
        }
        toolbar.setNavigationIcon(ThemeUtil.tintDrawable(this, R.drawable.c, color));
        getMenuInflater().inflate(R.menu.a, menu);
        MenuItem shareItem = menu.findItem(R.id.a);
        if (null != shareItem) {
            shareItem.setIcon(ThemeUtil.tintDrawable(this, R.drawable.e, color));
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending preload, then reports the time spent on the current post and, when its
        // page never finished, a not-shown event.
        handler.removeCallbacks(preLoadAdRunnable);
        webView.destroy();
        CacheImageUtil.clearCache(cacheImageKey);
        if (posts != null && posts.size() > currentPosition) {
            TipsAnalyticsHelper.sendViewDuration(this, 102,
                    posts.get(currentPosition).postId,
                    System.currentTimeMillis() - analyticsStartTime);
            if (!pageReported) {
                //页面未加载完成就退出
                TipsAnalyticsHelper.sendNotShown(this,
                        posts.get(currentPosition).postId);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation follows the same ad rule as Back but skips WebView and post history.
        if (item.getItemId() == android.R.id.home) {
            if (!canShowFullAd()) {
                finish();
            }
            return true;
        } else if (item.getItemId() == R.id.a) {
            sharePost();
            // Sharing is reported only when currentPosition is in range.
            if (currentPosition >= 0 && currentPosition < posts.size()) {
                TipsAnalyticsHelper.sendShare(this, 102,
                        posts.get(currentPosition).postId);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a successfully shown full-screen ad ends the activity, whose WebView that
        // ad callback already destroyed.
        if (fullAdShown) {
            fullAdShown = false;
            finish();
        }
    }


    /**
     * Bridge methods are called on a WebView background thread, which is why localPageLoaded is
     * volatile and the resize is posted to the UI thread; both methods do nothing unless the local
     * detail page is shown.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void analogPlayVideo() {
            LogProxy.d("analogTipsPlayVideo");
            if (!localPageLoaded) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resizeVideoView();
                }
            });
        }

        @JavascriptInterface
        public void gareport(String category, String action, String label, String value) {
            if (!localPageLoaded) {
                return;
            }
            // Forwards the page's four strings unchanged.
            TipsWebGAUtil.report(TipDetailAssetsLocalActivity.this, category, action, label, value
            );
        }

    }

}
