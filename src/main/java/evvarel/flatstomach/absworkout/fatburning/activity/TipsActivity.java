/*
 * Shows a carousel of daily tips. On each launch it reads the last tip number and time from shared
 * preferences, moves one tip ahead on a new day, and builds a ViewPager whose pages are the tips
 * unlocked so far plus one closing card. Each page is a TipCardHolder that the adapter moves
 * between an active map and a recycled map, resetting every visibility when a holder is reused. At
 * a fixed set of positions the tip card becomes a promotion card, drawn from parallel arrays
 * indexed by indexOfAd. A background thread builds particle effects and a Handler starts them; the
 * same Handler delays the typing reveal of today's tip, and leaving goes through an interstitial
 * ad when one is shown.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.config.AppConfig;
import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.cylalor.thirtydaylib.utils.StoreUtils;
import com.cylalor.thirtydaylib.utils.TdTools;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.ParticleAnimator;
import com.obrobex.funnyad.effects.ParticlesView;
import com.obrobex.funnyad.effects.RibbleBitmapsFactory;
import com.obrobex.funnyad.effects.factory.RibbleBottomParticleFactory;
import com.obrobex.funnyad.effects.factory.RibbleTopParticleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.ads.InterstitialAdManager;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;
import evvarel.flatstomach.absworkout.fatburning.views.PrinterTextView;

public class TipsActivity extends BaseActivity {

    private ViewPager viewPager;
    private RelativeLayout viewPagerContainer;
    /**
     * After updateTipIndex this is one past the zero-based index of today's tip, so today's tip
     * sits at currentTipIndex - 1 and the closing card sits at currentTipIndex, which is also the
     * page count minus one.
     */
    private int currentTipIndex;
    /**
     * Both arrays are indexed by page position and are loaded in updateTipIndex; instantiateItem
     * checks their length before each read.
     */
    private String[] tipTitles;
    private String[] tipBodies;
    private ParticleAnimator firstEffect;

    private ParticleAnimator secondEffect;

    private ParticlesView effectsView;
    /**
     * Runs on the thread that creates the activity. What 0 starts the particle view once the
     * background thread has attached its effects; what 2 carries a TipCardHolder in obj, whose
     * title and body are revealed after the typing delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (effectsView != null) {
                    effectsView.start();
                }

            } else if (msg.what == 2) {
                TipCardHolder cardHolder = (TipCardHolder) msg.obj;
                if (cardHolder != null) {
                    cardHolder.revealText();
                }
            }
        }
    };
    /**
     * When true, revealText sets the body text at once instead of fading the title and printing
     * the body.
     */
    private boolean skipTyping = false;
    private int comePage = 1;
    private boolean pagerInitialized = false;
    /**
     * The page picked in the tips list, or -1 when the activity was not opened from it; a value
     * other than -1 overrides the start page and turns off the typing effect.
     */
    private int itemType = -1;
    /**
     * Both maps are keyed by TipCardHolder.cardId; a holder is in activeViews while attached to
     * the pager and in recycledViews after destroyItem, ready for reuse.
     */
    private Map<Integer, TipCardHolder> activeViews = new HashMap<>();
    private Map<Integer, TipCardHolder> recycledViews = new HashMap<>();
    private boolean isNewDay = false;
    /**
     * Source of unique cardId values; each new holder takes the current value and increments it.
     */
    private int viewIdCounter = 0;
    /**
     * Set when the stored tip counter has run past the last tip, so the pager opens on the closing
     * card and that card shows the tips_last text.
     */
    private boolean showLastTip = false;
    private boolean isFirstLaunch = false;
    /**
     * Lets the typing animation start only once per launch, even if today's page is destroyed and
     * built again.
     */
    private boolean autoShowPending = true;
    private long startTime = 0;
    /**
     * Page positions that become promotion cards; the index of the match selects the same entry in
     * cardImages, adNames, iconImages, storeUrls and adTypes, so all six arrays must keep the same
     * order. Example: page 7 matches index 1.
     */
    private int[] adPositions = {3, 7, 11, 15, 19};
    /**
     * Background image names inside the alone_ads_image asset folder, one for each adPositions
     * entry.
     */
    private String[] cardImages = {"pedometer.jpg", "water.jpg", "blf.jpg", "butt.jpg", "pc.jpg"};

    @Override
    public String getPageName() {
        return "Tips\u9875\u9762";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tips;
    }

    @Override
    public void findViews() {

        viewPager = findViewById(R.id.viewpager);
        viewPagerContainer = findViewById(R.id.viewPagerContainer);
        effectsView = findViewById(R.id.effects_view);

    }

    @Override
    public void initViews() {

        // Read by recordStayAndFinish to report how many seconds the page stayed open.
        startTime = System.currentTimeMillis();

        needsRefresh = false;
        autoShowPending = true;

        startParticles();
        // Must run before setupViewPager, because the adapter's page count and the start page both
        // come from currentTipIndex and showLastTip.
        updateTipIndex();
        itemType = getIntent().getIntExtra("itemtype", -1);
        comePage = getIntent().getIntExtra("comepage", 1);
        pagerInitialized = false;
        skipTyping = false;

        // The close listener finishes the activity after an interstitial, so handleBack need not
        // finish it when an ad is shown.
        if (!AppConfig.getInstance().removeAds) {
            InterstitialAdManager.getInstance().setListener(new InterstitialAdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {

                    recordStayAndFinish();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed() {

                }
            });
            InterstitialAdManager.getInstance().loadAd(this);
        }

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.tips_bg));
        }

        if(itemType != -1){
            GoogleAnalyticsUtils.sendEvent(this,"Tips页面","TipsList点击的条目数",itemType+"");
        }

        setupViewPager();

    }

    /**
     * Builds the particle animators off the main thread and then posts what 0 so that start() runs
     * on the handler's thread; the view is copied into a final local for use inside the Runnable.
     */
    private void startParticles() {
        final ParticlesView view = effectsView;
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.setEffects(createEffects());
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Creates two animators over a full-screen rectangle that share one Paint and one bitmap
     * factory, one from the top factory and one from the bottom factory, each restarting without
     * end; they are kept in fields so onDestroy can cancel them.
     */
    private List<ParticleAnimator> createEffects() {

        List<ParticleAnimator> effects = null;
        if (effects == null) {
            effects = new ArrayList<>();
        }

        if (effects.isEmpty()) {
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect mRect = new Rect(0, 0, DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));

            RibbleBitmapsFactory particleFactory = new RibbleBitmapsFactory(this);

            RibbleTopParticleFactory mFirstConfig = new RibbleTopParticleFactory(this, particleFactory);
            firstEffect = new ParticleAnimator(mFirstConfig, mRect, mPaint);
            firstEffect.setRepeatCount(ValueAnimator.INFINITE);
            firstEffect.setRepeatMode(ValueAnimator.RESTART);
            effects.add(firstEffect);

            RibbleBottomParticleFactory mSecondConfig = new RibbleBottomParticleFactory(this, particleFactory);
            secondEffect = new ParticleAnimator(mSecondConfig, mRect, mPaint);
            secondEffect.setRepeatCount(ValueAnimator.INFINITE);
            secondEffect.setRepeatMode(ValueAnimator.RESTART);
            effects.add(secondEffect);

        }
        return effects;
    }

    /**
     * Advances the stored tip counter at most once per calendar day and derives currentTipIndex
     * from it. A stored counter of -1 marks that every tip has been shown, and it stays -1 from
     * then on because the advance needs a value of zero or more.
     */
    public void updateTipIndex() {
        Long lastTime = SpUtil.getLong(this, "tips_card_time", 0L);
        int tipsType = SpUtil.getInt(this, "tips_card_type", 0);

        tipTitles = TipsTextUtils.getTipTitles(this);
        tipBodies = TipsTextUtils.getTipBodies(this);

        if (lastTime == 0) {
            // 首次进入
            isFirstLaunch = true;
        } else {
            isFirstLaunch = false;
        }
        // Example with 10 bodies: stored 2 on a new day becomes 3, currentTipIndex becomes 3 and
        // then 4, so the pager has 5 pages and opens on page 3.
        if (!TdTools.isSameDay(lastTime, System.currentTimeMillis()) && tipsType >= 0) {
            // 上次显示时间并非是同一日并且要天数不用小于零
            isNewDay = true;
            tipsType++;
            // Example with 10 bodies: stored 9 on a new day becomes 10, which is not below 10, so
            // the counter is stored as -1 and currentTipIndex ends at 10, the closing card after
            // tip 9.
            if (tipsType >= tipBodies.length) {
                // 超过当前最大天数，显示最后一天的数据
                tipsType = -1;
                currentTipIndex = tipBodies.length - 1;
                showLastTip = true;
            } else {
                currentTipIndex = tipsType;
            }

        } else {
            isNewDay = false;
            // Same day or exhausted counter: the index is not advanced, so reopening on the same
            // day shows the same tip.
            if (tipsType < 0) {
                currentTipIndex = tipBodies.length - 1;
                showLastTip = true;
            } else {
                currentTipIndex = tipsType;
            }

        }
        GoogleAnalyticsUtils.sendEvent(this,"Tips页面","天数",tipsType+"");
        // The counter and the time are saved on every call, so the next launch compares against
        // this visit and not the previous one.
        SpUtil.putInt(this, "tips_card_type", tipsType);

        SpUtil.setLong(this, "tips_card_time", System.currentTimeMillis());

        // Shifts the index past today's tip to make room for the closing card at the end of the
        // pager.
        currentTipIndex += 1;
    }

    @Override
    public void initToolbar() {
        if (toolbar != null) {
            getSupportActionBar().setTitle("");
            toolbar.setNavigationIcon(R.drawable.ic_cross);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tips, menu);
        return true;
    }

    /**
     * Home goes through the same ad-then-finish path as the back key; the menu item opens the tips
     * list with the same comepage extra and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;

            case R.id.tips_menu:

                Intent intent = new Intent(this, TipsListActivity.class);
                intent.putExtra("comepage", comePage);
                startActivity(intent);

                GoogleAnalyticsUtils.sendEvent(this,"TipsActivity","进入tipsList界面","");

                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void handleBack(){
        // showAd returns false when no interstitial is shown, and only then does this method
        // finish the activity itself.
        if (!InterstitialAdManager.getInstance().showAd(this)) {
            // 如果播放广告的话，统计在播结束回调中进行
            recordStayAndFinish();

        }
    }

    private void recordStayAndFinish(){
        // The stay time is sent in whole seconds through integer division; 12,345 ms is reported
        // as 12.
        GoogleAnalyticsUtils.sendEvent(this,"TipsActivity","停留时间",(System.currentTimeMillis() - startTime)/1000+"");

        finish();
    }

    private void setupViewPager() {

        // Guards against building the adapter twice; the flag is reset in initViews before the
        // only call.
        if (!pagerInitialized) {
            pagerInitialized = true;

        } else {
            return;
        }

        if (viewPager == null || viewPagerContainer == null) {
            return;
        }

        // Example: a 1080x1920 screen gives a pager of 864x1574, since 1920 * 0.82 = 1574.4 is cut
        // to 1574.
        RelativeLayout.LayoutParams viewPagerLayout = new RelativeLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(this) * 0.8f), (int) (DisplayUtils.getScreenHeight(this) * 0.82f));
        // Turning off clipping on both the pager and its container lets neighbouring cards show in
        // the margins around the 80% wide pager.
        viewPager.setClipChildren(false);
        viewPagerContainer.setClipChildren(false);
        viewPager.setLayoutParams(viewPagerLayout);
        TipsActivity.TipsPagerAdapter adapter = new TipsPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CardScaleTransformer());

        // Start page: the page picked in the list, else the closing card when every tip is used
        // up, else page 0 on a first launch, else today's tip at currentTipIndex - 1.
        if (itemType != -1) {
            viewPager.setCurrentItem(itemType);
        } else {
            if (showLastTip) {
                viewPager.setCurrentItem(currentTipIndex);
            } else if (isFirstLaunch) { // 用户第一次进入这个页面
                viewPager.setCurrentItem(0);
            } else if(currentTipIndex-1 >= 0){
                viewPager.setCurrentItem(currentTipIndex - 1);
            }
        }
        // With two offscreen pages on each side, at most five holders are attached at a time,
        // which bounds how many recycled holders are created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(1);
        // Touches on the visible margins outside the pager are forwarded to it, so swiping a
        // peeking neighbour card still turns the page.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }


    class TipsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page for each unlocked tip plus the closing card at position currentTipIndex.
            return currentTipIndex + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the holder, not the view, so a page matches when the view is
            // that holder's root.
            return view == ((TipsActivity.TipCardHolder) object).rootView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            TipsActivity.TipCardHolder cardHolder = null;

            // reuse the first recycled card, if any
            for (Map.Entry<Integer, TipsActivity.TipCardHolder> entry : recycledViews.entrySet()) {
                // HashMap order is not defined, so any recycled holder may be picked; this is fine
                // because every view state below is set again for the new position.
                cardHolder = entry.getValue();
                break;
            }
            if (cardHolder == null) {
                cardHolder = new TipsActivity.TipCardHolder(container);
            } else {
                recycledViews.remove(cardHolder.cardId);
            }
            // Resets every part that a promotion card, the closing card or the news badge may have
            // changed on a reused holder.
            cardHolder.downloadCard.setVisibility(View.GONE);
            cardHolder.nativeAdLayout.setVisibility(View.VISIBLE);
            cardHolder.selfAdCard.setVisibility(View.GONE);
            cardHolder.cardScroll.setVisibility(View.VISIBLE);
            cardHolder.downloadBgImage.setVisibility(View.GONE);
            cardHolder.downloadBgLayout.setVisibility(View.GONE);
            cardHolder.newsIcon.setVisibility(View.GONE);

            // The closing card hides the tip scroll and native ad area and shows one of two
            // messages depending on whether every tip has been used.
            if (position == currentTipIndex) {
                cardHolder.numberText.setText("");

                cardHolder.cardScroll.setVisibility(View.GONE);
                cardHolder.lastCardLayout.setVisibility(View.VISIBLE);

                String lastTime;
                if(showLastTip){
                    lastTime = getResources().getString(R.string.tips_last);
                }else {
                    lastTime = getResources().getString(R.string.tips_always);
                }

                // Builds a String from one code point above the 16-bit range, which needs a
                // surrogate pair and so goes through Character.toChars.
                String emojiStr = new String(Character.toChars(0x1F609));

                cardHolder.lastBodyText.setText(lastTime + " "+emojiStr);

                cardHolder.nativeAdLayout.setVisibility(View.GONE);

            } else {
                cardHolder.lastCardLayout.setVisibility(View.GONE);
                // Labels are 1-based: position 3 shows "Tips 4".
                cardHolder.numberText.setText("Tips "+(position+1));
                cardHolder.numberText.setTextColor(0x82282169);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_tips_bulb);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cardHolder.numberText.setCompoundDrawables(drawable, null, null, null);    //设置图片在文本框的左边
                if (tipTitles != null && tipTitles.length > position) {
                    cardHolder.titleText.setText(tipTitles[position]);
                }

                if (tipBodies != null && tipBodies.length > position) {
                    cardHolder.bodyText.setText(tipBodies[position]);
                }
                //当前页面是广告页
                final int adIndex = indexOfAd(position);
                // adIndex is -1 for every position not in adPositions; for example position 11
                // gives 2 and position 4 gives -1.
                if (adIndex >= 0) {
                    cardHolder.nativeAdLayout.setVisibility(View.GONE);
                    cardHolder.downloadCard.setVisibility(View.VISIBLE);
                    cardHolder.downloadText.setText(adNames[adIndex]);
                    if(!TextUtils.isEmpty(iconImages[adIndex])){
                        Uri uri = getAssetUri(iconImages[adIndex]);
                        // The analytics event is sent only when an icon is actually loaded, and it
                        // is sent again each time the page is built.
                        if (uri != null) {

                            GoogleAnalyticsUtils.sendEvent(TipsActivity.this,"Tips推广",adNames[adIndex],"展现图标");
                            Glide.with(TipsActivity.this).load(uri).into(cardHolder.downloadIcon);
                        }
                    }

                    // adIndex is captured as a final so each card's listener opens the store link
                    // for its own promotion.
                    cardHolder.downloadCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            StoreUtils.onStoreLinkClick(TipsActivity.this,storeUrls[adIndex]);

                            // The first intent is restricted to the package named here; if
                            // starting it throws, for example when no activity in that package
                            // handles it, the same URL is started without a package so any
                            // installed handler can open it.
                            try {
                                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                mIntent.setData(Uri.parse(storeUrls[adIndex]));
                                mIntent.setPackage("com.android.vending");
                                startActivity(mIntent);

                                GoogleAnalyticsUtils.sendEvent(TipsActivity.this,"Tips推广",adNames[adIndex],"点击item");

                            } catch (Exception e) {
                                e.printStackTrace();

                                try {
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                    mIntent.setData(Uri.parse(storeUrls[adIndex]));
                                    startActivity(mIntent);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });

                    // With a background image the card becomes a full promotion card: the image, a
                    // background layout and the selfAd views replace the normal tip scroll.
                    if (!TextUtils.isEmpty(cardImages[adIndex])) {

                        cardHolder.downloadBgImage.setVisibility(View.VISIBLE);

                        Uri uri = getAssetUri(cardImages[adIndex]);
                        if (uri != null) {
                            Glide.with(TipsActivity.this).load(uri).into(cardHolder.downloadBgImage);
                        }

                        cardHolder.downloadBgLayout.setVisibility(View.VISIBLE);

                        // adTypes value 1 picks the light background with dark number and text
                        // colors; any other value picks the other background with white text and a
                        // white bulb icon.
                        if(adTypes[adIndex] != 1){
                            cardHolder.numberText.setTextColor(0xFFFFFFFF);
                            Drawable whiteBulb = getResources().getDrawable(R.drawable.ic_tips_bulb_w);
                            whiteBulb.setBounds(0, 0, whiteBulb.getMinimumWidth(), whiteBulb.getMinimumHeight());
                            cardHolder.numberText.setCompoundDrawables(whiteBulb, null, null, null);
                            cardHolder.downloadBgLayout.setBackground(getResources().getDrawable(R.drawable.tips_alonead_bg));
                        }else {
                            cardHolder.downloadBgLayout.setBackground(getResources().getDrawable(R.drawable.tips_alonead_bg_w));
                            cardHolder.numberText.setTextColor(0x82282169);
                        }

                        cardHolder.selfAdCard.setVisibility(View.VISIBLE);
                        // The tip's own title and body are shown again in the selfAd views, since
                        // the normal scroll that holds them is hidden.
                        cardHolder.cardScroll.setVisibility(View.GONE);

                        if (tipTitles != null && tipTitles.length > position) {
                            cardHolder.selfAdTitle.setText(tipTitles[position]);
                        }

                        if (tipBodies != null && tipBodies.length > position) {
                            cardHolder.selfAdBody.setText(tipBodies[position]);
                        }

                        if(adTypes[adIndex] != 1){
                            cardHolder.selfAdTitle.setTextColor(0xFFFFFFFF);
                            cardHolder.selfAdBody.setTextColor(0xFFFFFFFF);
                        }else {
                            cardHolder.selfAdTitle.setTextColor(0xFF282169);
                            cardHolder.selfAdBody.setTextColor(0xCF282169);
                        }


                    }
                }

                // On a first launch only page 0 is marked; otherwise today's page is marked and
                // may animate when the screen was not opened from the list, and the picked page is
                // marked when it was.
                if (isFirstLaunch) {
                    // 如果是首次进入，标记第一页为已显示
                    if (position == 0) {
                        cardHolder.markShown();
                    }
                } else if (position == currentTipIndex - 1 && itemType == -1) {
                    // The news badge appears only on a new day that still brought a new tip, not
                    // once every tip has been used.
                    if (isNewDay && !showLastTip) {
                        cardHolder.newsIcon.setVisibility(View.VISIBLE);
                    } else {
                        cardHolder.newsIcon.setVisibility(View.GONE);
                    }

                    cardHolder.markShown();
                    // The body is printed at once by startTyping, and message 2 sent with this
                    // holder as obj later runs revealText on it through the handler.
                    if (autoShowPending && !skipTyping) {
                        autoShowPending = false;
                        cardHolder.startTyping();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = cardHolder;
                        // reveal the text after 2s
                        handler.sendMessageDelayed(msg, 2000);
                    }
                } else if (itemType > -1 && position == itemType) {
                    // opened from the tips list, mark shown without typing
                    cardHolder.markShown();
                }

            }


            container.addView(cardHolder.rootView);
            // Tracked by cardId so destroyItem can move the same holder to the recycled map.
            activeViews.put(cardHolder.cardId, cardHolder);
            return cardHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TipsActivity.TipCardHolder cardHolder = (TipsActivity.TipCardHolder) object;
            // A reveal still waiting for this card would print its old text on the page that reuses it.
            if (handler.hasMessages(2, cardHolder)) {
                handler.removeMessages(2, cardHolder);
                cardHolder.titleText.setAlpha(1f);
            }
            // After removal the holder is only in recycledViews, so the next instantiateItem can
            // take it.
            activeViews.remove(cardHolder.cardId);
            container.removeView(cardHolder.rootView);
            recycledViews.put(cardHolder.cardId, cardHolder);
        }
    }

    /**
     * Cards within one page of the center shrink from full size down to 0.92 as they move away and
     * shift slightly toward the center; cards farther off stay at 0.92.
     */
    class CardScaleTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
            } else if (position <= 1) {

                float scale1 = Math.abs(position);
                // Example: position 0.5 gives 0.92 + 0.08 * 0.5 = 0.96 and a translation of -1.92
                // px; position 0 gives full size and no shift.
                float scaleAction = (1 - 0.92f) * (1 - scale1);
                float scale = 0.92f + scaleAction;
                view.setScaleX(scale);

                if (position > 0) {
                    view.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    view.setTranslationX(scale * 2);
                }

                view.setScaleY(scale);
            } else {
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
            }
        }
    }

    /**
     * Holds the views of one inflated page so the adapter can reuse the inflated layout across
     * positions.
     */
    public class TipCardHolder {

        public int cardId;
        public View rootView;
        public ScrollView cardScroll;
        public RelativeLayout lastCardLayout;
        public TextView numberText;
        public TextView titleText;
        public PrinterTextView bodyText;
        public FrameLayout nativeAdLayout;
        public TextView lastBodyText;
        public ImageView newsIcon;
        public ImageView downloadBgImage;
        public LinearLayout selfAdCard;
        public TextView selfAdTitle;
        public TextView selfAdBody;
        public CardView downloadCard;
        public ImageView downloadIcon;
        public TextView downloadText;
        public LinearLayout downloadBgLayout;

        /**
         * The trimmed body text captured by startTyping, used when the body is set directly
         * instead of printed.
         */
        private String pendingText = "";

        private boolean cardShown = false;

        TipCardHolder(ViewGroup container) {
            // Unique per activity instance, so it is a stable key in activeViews and
            // recycledViews.
            this.cardId = viewIdCounter++;

            getLayoutInflater();
            rootView = LayoutInflater.from(TipsActivity.this)
                    .inflate(R.layout.viewpager_tips, container, false);

            cardScroll = rootView.findViewById(R.id.tips_card_sv);
            lastCardLayout = rootView.findViewById(R.id.tips_last_card_rl);
            numberText = rootView.findViewById(R.id.tips_number_tv);
            titleText = rootView.findViewById(R.id.tips_title_tv);
            bodyText = rootView.findViewById(R.id.tips_body_tv);
            nativeAdLayout = rootView.findViewById(R.id.native_ad_layout);
            lastBodyText = rootView.findViewById(R.id.tips_last_body_tv);
            newsIcon = rootView.findViewById(R.id.tips_news_tv);
            downloadBgImage = rootView.findViewById(R.id.download_bg);
            selfAdCard = rootView.findViewById(R.id.tips_card_sv_selfad);
            selfAdTitle = rootView.findViewById(R.id.tips_title_tv_selfad);
            selfAdBody = rootView.findViewById(R.id.tips_body_tv_selfad);
            downloadCard = rootView.findViewById(R.id.tips_download);
            downloadIcon = rootView.findViewById(R.id.download_iv);
            downloadText = rootView.findViewById(R.id.download_tv);
            downloadBgLayout = rootView.findViewById(R.id.tips_download_bg);

        }

        public void markShown() {
            // The flag is set at most once and only when the holder found its native ad layout.
            if (!cardShown) {
                if (nativeAdLayout != null) {
                    cardShown = true;
                }
            }
        }

        /**
         * Hides the title until revealText fades it in, and hands the trimmed body to the printer
         * view with setPrintText, passing 5 as its second argument.
         */
        public void startTyping() {
            titleText.setAlpha(0f);
            pendingText = bodyText.getText().toString().trim();

            bodyText.setPrintText(pendingText, 5);

        }

        /**
         * Called from the handler two seconds after startTyping; when skipTyping is set the title
         * and body appear at once, otherwise the title fades in before printing starts.
         */
        public void revealText() {
            if (skipTyping) {

                titleText.setAlpha(1f);
                bodyText.setText(pendingText);
            } else {

                ObjectAnimator animator = ObjectAnimator.ofFloat(titleText, "alpha",
                        new float[]{0.0F, 1.0F});
                // The body starts printing only in onAnimationEnd, after the 1.5 s title fade, and
                // skipTyping is checked again there in case it changed during the fade.
                animator.setDuration(1500L);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (skipTyping) {
                            bodyText.setText(pendingText);
                        } else {
                            bodyText.startPrint();
                        }
                    }
                });
                animator.start();
            }

        }

    }

    private Uri getAssetUri(String name) {
        Uri mUri = null;
        try {
            mUri = Uri.parse("file:///android_asset/alone_ads_image/" + name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUri;
    }

    /**
     * Linear scan of adPositions that returns the first matching index or -1.
     */
    private int indexOfAd(int position) {
        int index = -1;
        for (int i = 0; i < adPositions.length; i++) {
            int adPosition = adPositions[i];
            if (position == adPosition) {
                index = i;
                break;

            }
        }
        return index;
    }

    /**
     * Store links in the same order as adNames; each carries a referrer query with utm_source and
     * utm_medium parameters.
     */
    private String[] storeUrls = {"https://play.google.com/store/apps/details?id=pedometer.steptracker.calorieburner.stepcounter&referrer=utm_source%3DABS3%26utm_medium%3Dsetting_tips",
            "https://play.google.com/store/apps/details?id=com.northpark.drinkwater&referrer=utm_source%3DABS3%26utm_medium%3Dsetting_tips",
            "https://play.google.com/store/apps/details?id=com.eyefilter.nightmode.bluelightfilter&referrer=utm_source%3DABS3%26utm_medium%3Dsetting_tips",
            "https://play.google.com/store/apps/details?id=buttocksworkout.hipsworkouts.forwomen.legworkout&referrer=utm_source%3DABS3%26utm_medium%3Dsetting_tips",
            "https://play.google.com/store/apps/details?id=com.popularapp.periodcalendar&referrer=utm_source%3DABS3%26utm_medium%3Dsetting_tips"};

    private String[] adNames = {"Step Counter & Weight Loss","Water Drink Reminder","Blue Light Filter","Buttocks workout","Period Calendar"};
    /**
     * Selects the color scheme of the matching promotion card; only the last entry uses the light
     * scheme.
     */
    private int[] adTypes = {0,0,0,0,1};

    private String[] packageNames = {"pedometer.steptracker.calorieburner.stepcounter",
            "com.northpark.drinkwater",
            "com.eyefilter.nightmode.bluelightfilter",
            "buttocksworkout.hipsworkouts.forwomen.legworkout",
            "com.popularapp.periodcalendar"};

    /**
     * Icon names inside the alone_ads_image asset folder, in the same order as adNames.
     */
    private String[] iconImages = {"icon_pedometer.png","icon_water.png","icon_blf.png","icon_butt.png","icon_pc.png"};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through handleBack, so leaving can show an interstitial before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The particle view is stopped and released, and the animators are cancelled because they
        // repeat without end.
        if (effectsView != null) {
            effectsView.stop();
            effectsView.release();
            effectsView = null;
        }
        if (firstEffect != null) {
            firstEffect.cancel();
            firstEffect = null;
        }
        if (secondEffect != null) {
            secondEffect.cancel();
            secondEffect = null;
        }

        // Frees the Glide memory cache that held the promotion images and icons loaded here.
        Glide.get(this).clearMemory();

        // Gives the interstitial manager a chance to drop its state for this activity before the
        // superclass runs its own teardown.
        InterstitialAdManager.getInstance().destroy(this);

        super.onDestroy();
    }
}
