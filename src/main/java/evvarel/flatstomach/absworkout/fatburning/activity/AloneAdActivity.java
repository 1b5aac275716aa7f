/*
 * Shows a web promotion page over two animated particle layers and routes the page's links and
 * script calls. onCreate picks a regional URL from the default time zone and builds the particle
 * animators on a background thread, which messages the handler to start the view. It then
 * configures the WebView and loads the page with language and package parameters. Load errors move
 * through the remaining hosts in urls, and when none remain the activity finishes with result 77.
 * The inner presenter, exposed to page script, reports which offered apps are not installed
 * through a script callback once the page has loaded, and opens store links.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.config.AppConfig;
import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;
import com.obrobex.baseadlib.utils.AppUtils;
import com.obrobex.firebase_analytics.FbEventSender;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.ParticleAnimator;
import com.obrobex.funnyad.effects.ParticlesView;
import com.obrobex.funnyad.effects.RibbleBitmapsFactory;
import com.obrobex.funnyad.effects.factory.RibbleBottomParticleFactory;
import com.obrobex.funnyad.effects.factory.RibbleTopParticleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evvarel.flatstomach.absworkout.fatburning.R;

public class AloneAdActivity extends BaseActivity {
   /**
    * Read once in onCreate: when set, the current URL is also opened in another app and the flag
    * is cleared. Because it is static, it applies to the next creation of any instance.
    */
   private static boolean pendingOpen = false;
   /**
    * The host last chosen; onReceivedError passes it to nextUrl as the failed one.
    */
   private String currentUrl = "https://sale.promo-apps.example/app/list.html?id=1";
   private ParticleAnimator topAnimator;
   private ParticleAnimator bottomAnimator;
   // starts the particle view once the animators have been attached
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         // The null check covers releaseParticles having cleared the view before the background
         // thread's message arrives.
         if (message.what == 0 && AloneAdActivity.this.particlesView != null) {
            AloneAdActivity.this.particlesView.start();
         }
      }
   };
   private WebView webView;
   private ParticlesView particlesView;
   private final String defaultUrl = "https://sale.promo-apps.example/app/list.html?id=1";
   private final String euUrl = "https://eu-sale.promo-apps.example/app/list.html?id=1";
   private final String asiaUrl = "https://asia-sale.promo-apps.example/app/list.html?id=1";
   /**
    * Filled by chooseUrl; nextUrl removes failed hosts and takes the first one left.
    */
   private ArrayList<String> urls = new ArrayList<>();
   private AloneAdActivity.OperationPresenter presenter;

   public AloneAdActivity() {
      this.presenter = new AloneAdActivity.OperationPresenter();
   }

   private void close() {
      this.finish();
   }

   /**
    * Stops the view before releasing it and clears both animators; nulling the fields makes the
    * handler skip a late start.
    */
   private void releaseParticles() {
      if (this.particlesView != null) {
         this.particlesView.stop();
         this.particlesView.release();
         this.particlesView = null;
      }

      if (this.topAnimator != null) {
         this.topAnimator.clear();
         this.topAnimator = null;
      }

      if (this.bottomAnimator != null) {
         this.bottomAnimator.clear();
         this.bottomAnimator = null;
      }
   }

   private List<ParticleAnimator> createAnimators() {
      List<ParticleAnimator> animators = new ArrayList<>();
      if (!animators.isEmpty()) {
         return animators;
      } else {
         // Runs on the background thread from startParticles. Both animators share one
         // anti-aliased paint, screen-sized bounds and bitmap factory and restart indefinitely;
         // the fields keep them so releaseParticles can clear them.
         Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         Rect bounds = new Rect(0, 0, DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));
         RibbleBitmapsFactory bitmapsFactory = new RibbleBitmapsFactory(this);
         RibbleTopParticleFactory topFactory = new RibbleTopParticleFactory(this, bitmapsFactory);
         this.topAnimator = new ParticleAnimator(topFactory, bounds, paint);
         this.topAnimator.setRepeatCount(ValueAnimator.INFINITE);
         this.topAnimator.setRepeatMode(ValueAnimator.RESTART);
         animators.add(this.topAnimator);
         RibbleBottomParticleFactory bottomFactory = new RibbleBottomParticleFactory(this, bitmapsFactory);
         this.bottomAnimator = new ParticleAnimator(bottomFactory, bounds, paint);
         this.bottomAnimator.setRepeatCount(ValueAnimator.INFINITE);
         this.bottomAnimator.setRepeatMode(ValueAnimator.RESTART);
         animators.add(this.bottomAnimator);
         return animators;
      }
   }

   // picks the regional host from the default time zone; all hosts stay as fallbacks
   private String chooseUrl() {
      // All three hosts are added in this order whatever the choice. Starting from the EU host,
      // failures move to the default host, then Asia, and then nothing is left.
      this.urls.add("https://sale.promo-apps.example/app/list.html?id=1");
      this.urls.add("https://eu-sale.promo-apps.example/app/list.html?id=1");
      this.urls.add("https://asia-sale.promo-apps.example/app/list.html?id=1");
      // The lower-cased zone id is matched by substring: "Europe/Paris" selects the EU host and
      // "Asia/Tokyo" the Asia host, while other zones keep the default.
      String timeZoneId = TimeZone.getDefault().getID();
      if (!TextUtils.isEmpty(timeZoneId)) {
         if (timeZoneId.toLowerCase().contains("europe")) {
            return "https://eu-sale.promo-apps.example/app/list.html?id=1";
         }

         if (timeZoneId.toLowerCase().contains("asia")) {
            return "https://asia-sale.promo-apps.example/app/list.html?id=1";
         }
      }

      return "https://sale.promo-apps.example/app/list.html?id=1";
   }

   /**
    * The first parameter starts with &, so the URL needs an existing query. English in the US
    * gives lang=en_us, followed by pkg set to this app's package.
    */
   private String appendParams(String url) {
      return url
         + "&lang="
         + this.getResources().getConfiguration().locale.getLanguage().toLowerCase()
         + "_"
         + this.getResources().getConfiguration().locale.getCountry().toLowerCase()
         + "&pkg="
         + this.getPackageName();
   }

   /**
    * Only the scheme and host are compared: an https URL on any of the three known hosts stays in
    * the WebView whatever its path. http URLs and URLs without a host return false.
    */
   private boolean isPromoPage(String url) {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
         return false;
      }

      for (String known : new String[]{this.defaultUrl, this.euUrl, this.asiaUrl}) {
         if (host.equalsIgnoreCase(Uri.parse(known).getHost())) {
            return true;
         }
      }

      return false;
   }

   /**
    * Removes the failed entry and makes the first one left current; an empty string tells
    * onReceivedError that no host remains.
    */
   private String nextUrl(String failedUrl) {
      this.urls.remove(failedUrl);
      if (this.urls != null && this.urls.size() > 0) {
         this.currentUrl = this.urls.get(0);
         return this.currentUrl;
      } else {
         return "";
      }
   }

   /**
    * The animators are built off the main thread; message 0 then makes the handler, created on the
    * main thread, call start.
    */
   private void startParticles() {
      (new Thread(new Runnable() {
         @Override
         public void run() {
            AloneAdActivity.this.particlesView.setEffects(AloneAdActivity.this.createAnimators());
            AloneAdActivity.this.handler.sendEmptyMessage(0);
         }
      })).start();
   }

   /**
    * Hands the URL to whichever app handles ACTION_VIEW, in a new task. startActivity throws when
    * no app matches, which shouldOverrideUrlLoading catches.
    */
   public void go(String url) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(uri);
      this.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.currentUrl = this.chooseUrl();
      this.webView = (WebView)this.findViewById(R.id.alone_ad_webview);
      this.particlesView = (ParticlesView)this.findViewById(R.id.alone_ad_particles);
      this.startParticles();
      this.webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int newProgress) {
         }
      });
      this.webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // Lets the presenter send any stored result now that the page script is loaded, then
            // shows the WebView and reports success to both analytics services.
            AloneAdActivity.this.presenter.notifyPageFinished();
            AloneAdActivity.this.webView.setVisibility(View.VISIBLE);
            FbEventSender.sendEvent(AloneAdActivity.this, "alone_ads_web_show", "result");
            GoogleAnalyticsUtils.sendEvent(AloneAdActivity.this, "web独立推广", "打开成功", "");
         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The host advanced is taken from currentUrl rather than failingUrl, and the fallback
            // gets the same parameters as the first load.
            String fallbackUrl = AloneAdActivity.this.nextUrl(AloneAdActivity.this.currentUrl);
            if (!TextUtils.isEmpty(fallbackUrl)) {
               fallbackUrl = AloneAdActivity.this.appendParams(fallbackUrl);
               AloneAdActivity.this.webView.loadUrl(fallbackUrl);
            } else {
               // The same result 77 is set when the presenter finds nothing to promote, so a
               // caller sees one code for both outcomes.
               AloneAdActivity.this.setResult(77);
               AloneAdActivity.this.finish();
               FbEventSender.sendEvent(AloneAdActivity.this, "alone_ads_web_show", "error:" + errorCode + "::" + description);
               GoogleAnalyticsUtils.sendEvent(AloneAdActivity.this, "web独立推广", "打开失败", errorCode + "");
            }
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in both branches means the WebView never follows a link by itself:
            // known hosts are loaded here and everything else goes to other apps.
            if (AloneAdActivity.this.isPromoPage(url)) {
               view.loadUrl(url);
            } else {
               try {
                  AloneAdActivity.this.go(url);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            return true;
         }
      });
      String cachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
      WebSettings settings = this.webView.getSettings();
      settings.setSavePassword(false);
      settings.setSaveFormData(false);
      // Caps the app cache at 8 MiB (8388608 bytes) in the application cache directory.
      settings.setAppCacheMaxSize(8388608L);
      settings.setAppCachePath(cachePath);
      settings.setAllowFileAccess(true);
      settings.setAppCacheEnabled(true);
      this.webView.getSettings().setJavaScriptEnabled(true);
      // Page script reaches the presenter as the global "opreation"; only its @JavascriptInterface
      // methods, getandroid and geturl, can be called.
      this.webView.addJavascriptInterface(this.presenter, "opreation");
      this.webView.loadUrl(this.appendParams(this.currentUrl));
      // The page still loads in the WebView; the flag adds an external open of the same URL.
      if (pendingOpen) {
         this.go(this.appendParams(this.currentUrl));
         pendingOpen = false;
      }
   }

   @Override
   protected void onDestroy() {
      this.releaseParticles();
      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.close();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void initViews() {
   }

   @Override
   public void initActionBar() {
   }

   @Override
   public void findViews() {
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_alone_ad;
   }

   @Override
   public String getScreenName() {
      return "Web独立推广页";
   }

   /**
    * Holds the script's callback name and the install states until the page has finished and the
    * states exist; whichever of notifyPageFinished and the getandroid UI task runs second sends
    * the call. callbackSent only stops the getandroid path from sending again.
    */
   public class OperationPresenter {
      private String callbackName = "";
      private JSONObject result = null;
      private boolean pageFinished = false;
      private boolean callbackSent = false;

      public void notifyPageFinished() {
         this.pageFinished = true;
         if (AloneAdActivity.this.webView != null && !TextUtils.isEmpty(this.callbackName) && this.result != null) {
            // Builds a javascript: URL that calls callbackName with the JSON text as its argument,
            // e.g. cb({"a":"true"}).
            AloneAdActivity.this.webView.loadUrl("javascript:" + this.callbackName + "(" + this.result + ")");
            this.callbackSent = true;
         }

      }

      // marks each offered app "true" when it is not installed; closes the page when none is missing
      @JavascriptInterface
      public void getandroid(String callback, String json) {
         try {
            // Each value must be an array with the package name at index 2; arrays with two or
            // fewer elements are skipped and left out of states.
            JSONObject apps = new JSONObject(json);
            Iterator<String> keys = apps.keys();
            boolean hasMissing = false;
            JSONObject states = new JSONObject();

            // The outer loop runs once: the inner loop uses up the keys, and each path after it
            // returns or breaks.
            while (true) {
               while (keys.hasNext()) {
                  String key = keys.next();
                  JSONArray app = apps.getJSONArray(key);
                  if (app.length() > 2) {
                     String packageName = app.getString(2);
                     boolean missing;
                     if (!AppUtils.isAppInstalled(AloneAdActivity.this, packageName)) {
                        missing = true;
                     } else {
                        missing = false;
                     }

                     hasMissing |= missing;
                     String state = "false";
                     if (missing) {
                        state = "true";
                     }

                     states.put(key, state);
                  }
               }

               // Closes with result 77 when every listed app is installed, when no entry had a
               // package, or when ads are removed in the config.
               if (!hasMissing || AppConfig.getInstance().removeAds) {
                  AloneAdActivity.this.setResult(77);
                  AloneAdActivity.this.finish();
                  return;
               }

               // Bridge calls arrive off the main thread, so storing the state and any send move
               // to the UI thread, where notifyPageFinished also runs.
               AloneAdActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     callbackName = callback;
                     result = states;
                     if (pageFinished && !callbackSent) {
                        notifyPageFinished();
                     }
                  }
               });
               break;
            }

            return;
         } catch (JSONException e) {
            e.printStackTrace();
            AloneAdActivity.this.setResult(77);
            AloneAdActivity.this.finish();
            return;
         }
      }

      @JavascriptInterface
      public void geturl(String url) {
         // Adds a fixed referrer parameter with &, so the incoming URL must already carry a query.
         url = url + "&referrer=utm_source%3DNABS%26utm_medium%3Dsetting_drawer";
         GoogleAnalyticsUtils.sendEvent(AloneAdActivity.this, "web独立推广", "点击下载", url);
         FbEventSender.sendEvent(AloneAdActivity.this, "alone_ads_web_download", url);

         try {
            // Tries the store app first by setting the intent's package. If that throws, the same
            // URL is offered to any handler, and a second failure is only logged.
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            storeIntent.setPackage("com.android.vending");
            AloneAdActivity.this.startActivity(storeIntent);
         } catch (Exception e) {
            e.printStackTrace();
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
               AloneAdActivity.this.startActivity(viewIntent);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }

      }
   }
}
