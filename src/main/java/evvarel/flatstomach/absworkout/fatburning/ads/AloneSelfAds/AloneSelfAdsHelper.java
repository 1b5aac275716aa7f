/*
 * Decides which self-promotion ad to show and records when one was shown, keeping per-package
 * state in preferences under the key given by the subclass. loadAd(Context) runs a LoadAdThread,
 * which reaches the private loader through loadAdFor and writes the result to currentAd. The
 * loader splits the server's ad list into day and night groups, merges them with the stored state,
 * saves that state, and picks the first eligible ad. Picking fetches the display data with
 * getAdByPackage. markAdShown updates the same stored state, which blocks further ads for that
 * day.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cylalor.thirtydaylib.common.Constant;
import com.cylalor.thirtydaylib.utils.TdTools;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.utils.AppUtils;
import com.obrobex.firebase_analytics.FbEventSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import evvarel.flatstomach.absworkout.fatburning.utils.XmlData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AloneSelfAdsHelper {

    private int showLimit = 1;
    private int shownCount = 0; // 默认已经显示0次
    private String configKey = "";     // 配置的key
    /**
     * Written on the background thread by LoadAdThread, and read by subclasses and by markAdShown.
     */
    protected AloneSelfAds currentAd = null;
    private int retryCount = 0;

    public AloneSelfAdsHelper(String key) {
        configKey = key;
    }

    /**
     * Picks the ad to show on a background thread; it is in currentAd when the thread ends.
     */
    public void loadAd(Context context) {
        LoadAdThread thread = new LoadAdThread();
        thread.context = context;
        thread.helper = this;
        thread.start();
    }

    /**
     * Returns the "alone_self_ads" array from the server config as a string. It returns "" when
     * the config is empty, has no such key, or fails to parse.
     */
    public static String getAloneAdsJson(Context context) {
        String aloneAdsJson = ServerData.getServerConfigJson(context);
        if (!aloneAdsJson.equals("")) {
            JSONObject ads;
            try {
                ads = new JSONObject(aloneAdsJson);

                if (ads.has("alone_self_ads")) {
                    JSONArray aloneSelfAds = ads.getJSONArray("alone_self_ads");
                    return aloneSelfAds.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The returned map always has keys 0 and 1, each holding a list that may be empty. When a JSON
     * error occurs, the ads parsed before it are kept.
     */
    public static Map<Integer, ArrayList<AloneSelfAds>> loadAdsByCode(Context mContext) {
        Map<Integer, ArrayList<AloneSelfAds>> all = new HashMap<>();
        ArrayList<AloneSelfAds> adsCode0 = new ArrayList<>();
        ArrayList<AloneSelfAds> adsCode1 = new ArrayList<>();

        String alo = getAloneAdsJson(mContext);
        if (!TextUtils.isEmpty(alo)) {
            try {
                JSONArray ads = new JSONArray(alo);
                for (int i = 0; i < ads.length(); i++) {
                    AloneSelfAds aloneSelfAds = new AloneSelfAds();
                    JSONObject object = ads.getJSONObject(i);
                    // Entries that lack any one of the four keys are skipped without error.
                    if (object.has("package") && object.has("num") && object.has("code") && object.has("ven")) {
                        aloneSelfAds.packageName = object.getString("package");
                        aloneSelfAds.maxShows = object.getInt("num");
                        aloneSelfAds.code = object.getInt("code");
                        aloneSelfAds.version = object.getInt("ven");
                        // Code 0 is the day group and code 1 the night group. Any other code drops
                        // the entry.
                        if (aloneSelfAds.code == 0) {
                            adsCode0.add(aloneSelfAds);
                        } else if (aloneSelfAds.code == 1) {
                            adsCode1.add(aloneSelfAds);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        all.put(0, adsCode0);
        all.put(1, adsCode1);
        return all;
    }

    /**
     * 加载配置
     */
    private AloneSelfAds loadAd(Context context, String KEY_CONFIG) {
        // This is a private loader; loadAdFor calls it from the background thread.
        Map<Integer, ArrayList<AloneSelfAds>> alls = loadAdsByCode(context);
        ArrayList<AloneSelfAds> dayAds = alls.get(0);
        ArrayList<AloneSelfAds> nightAds = alls.get(1);
        if (dayAds.size() == 0 && nightAds.size() == 0) {
            // 服务器没有配置广告
            return null;
        }

        // An empty stored string marks a first run. Every server ad then gets a fresh item with
        // showedNum 0 and isNext false.
        String configJson = XmlData.getString(context, KEY_CONFIG, "");
        AloneSelfAdsConfig newConfig = new AloneSelfAdsConfig();

        if (TextUtils.isEmpty(configJson)) {
            // 首次运行

            for (AloneSelfAds ads : dayAds) {
                AloneSelfAdsConfig.ConfigItem item = new AloneSelfAdsConfig.ConfigItem();
                item.packageName = ads.packageName;
                item.version = ads.version;
                item.ads = ads;
                newConfig.dayItems.add(item);
            }
            for (AloneSelfAds ads : nightAds) {
                AloneSelfAdsConfig.ConfigItem item = new AloneSelfAdsConfig.ConfigItem();
                item.packageName = ads.packageName;
                item.version = ads.version;
                newConfig.nightItems.add(item);
                item.ads = ads;
            }
        } else {
            // 非首次运行
            AloneSelfAdsConfig config = AloneSelfAdsConfig.fromJson(configJson);
            newConfig.noShowToday = config.noShowToday;
            newConfig.lastShowTime = config.lastShowTime;

            // 添加新的广告
            for (AloneSelfAds ads : dayAds) {
                AloneSelfAdsConfig.ConfigItem item;
                item = config.dayItemMap.get(ads.packageName);
                if (item == null) {
                    // 没有历史记录,则重新显示
                    item = new AloneSelfAdsConfig.ConfigItem();
                    item.packageName = ads.packageName;
                    item.version = ads.version;
                }
                item.ads = ads;
                newConfig.dayItems.add(item);
            }
            for (AloneSelfAds ads : nightAds) {
                AloneSelfAdsConfig.ConfigItem item;
                item = config.nightItemMap.get(ads.packageName);
                if (item == null) {
                    // 没有历史记录,则重新显示
                    item = new AloneSelfAdsConfig.ConfigItem();
                    item.packageName = ads.packageName;
                    item.version = ads.version;
                }
                item.ads = ads;
                newConfig.nightItems.add(item);
            }
        }

        // When Constant.debugSelfAds is set, the not-today flag is ignored.
        if (Constant.debugSelfAds) {
            // 忽略今日不再显示
            newConfig.noShowToday = false;
        }
        // The debug check above has already cleared this flag when debugSelfAds is set. If the
        // flag is set and the last show was today, the method returns null without saving, so the
        // stored flag stays set.
        if (newConfig.noShowToday) {
            // 如果设置今日不再显示，则隐藏
            if (TdTools.isSameDay(System.currentTimeMillis(), newConfig.lastShowTime)) {
                return null;
            }
        }
        // By this point the flag is either unset or from an earlier day, so it is cleared and
        // saved. Because newConfig has null maps, toJson writes its lists, and that is how
        // packages the server has dropped are pruned.
        newConfig.noShowToday = false;
        XmlData.putString(context, KEY_CONFIG, AloneSelfAdsConfig.toJson(newConfig));

        // When TdTools.isNight() is true night items are tried first. Day items and then night items
        // follow as fallbacks.
        if (TdTools.isNight()) {
            // 先显示晚上的广告
            if (newConfig.nightItems != null) {
                AloneSelfAds ads = pickAd(context, newConfig.nightItems);
                if (ads != null) {
                    return ads;
                }
            }
        }
        // 再显示白天的广告
        AloneSelfAds ads = pickAd(context, newConfig.dayItems);
        if (ads != null) {
            return ads;
        }

        // 选择失败，再选择夜间的广告
        return pickAd(context, newConfig.nightItems);
    }

    /**
     * 选取可显示的广告
     */
    private AloneSelfAds pickAd(Context context, List<AloneSelfAdsConfig.ConfigItem> items) {
        // An item qualifies while isNext is false and showedNum is below the server's num (stored
        // in maxShows). The first match wins. hasNewVersion is set when the server version is newer
        // than the stored one.
        for (int i = 0; i < items.size(); i++) {
            AloneSelfAdsConfig.ConfigItem item = items.get(i);
            if (item.ads == null) {
                continue;
            }
            if (!item.isNext && item.showedNum < item.ads.maxShows) {
                // The returned ad is a new object built from the promote-apps data. When it is
                // null because the app is installed, missing or lacks images, the loop moves on to
                // the next item.
                AloneSelfAds ads = getAdByPackage(context, item.packageName);
                if (ads != null) {
                    // The item's version is the stored one. For an item kept from an earlier run,
                    // it can be lower than the version the server now reports.
                    if (item.ads != null && item.ads.version > item.version) {
                        ads.hasNewVersion = true;
                    }
                    // The promote-apps data carries no show limit, so the server value is copied
                    // onto the new object.
                    ads.maxShows = item.ads.maxShows;
                    return ads;
                }
            }
        }
        return null;
    }

    /**
     * 显示了广告
     */
    protected void markAdShown(Context context) {
        // currentAd must be set before this call, since its packageName selects the item. A night
        // entry is marked before a day entry, and noShowToday is set either way.
        AloneSelfAdsConfig config = AloneSelfAdsConfig.fromJson(XmlData.getString(context, configKey, ""));
        // The lookup is by package name only, so the same package in both groups is marked in the
        // night group alone.
        if (config.dayItemMap != null && config.nightItemMap.containsKey(currentAd.packageName)) {
            config.nightItemMap.get(currentAd.packageName).isNext = true;
        } else if (config.dayItemMap != null && config.dayItemMap.containsKey(currentAd.packageName)) {
            config.dayItemMap.get(currentAd.packageName).isNext = true;
        }

        // With this flag and a current lastShowTime, loadAd returns null for the rest of the day.
        // isNext keeps this package from being picked again for as long as its stored item
        // survives.
        config.noShowToday = true;
        config.lastShowTime = System.currentTimeMillis();
        XmlData.putString(context, configKey, AloneSelfAdsConfig.toJson(config));
    }

    /**
     * Builds display data for the first matching entry that is not installed. A match that lacks
     * an icon or a cover returns null at once, without checking later entries.
     */
    public AloneSelfAds getAdByPackage(Context context, String packageName) {
        try {
            // nextInt(100) gives 0 to 99, and values 0 to 4 pass the check. So the analytics
            // events below are sent for about 5 of every 100 calls; for example, 3 sends them and
            // 57 does not.
            int iRandom = new Random().nextInt(100);
            boolean isChanced = iRandom < 5;
            String aloneAdsJson = ServerData.getPromoteAppsJson(context);
            JSONArray ads = new JSONArray(aloneAdsJson);
            for (int i = 0; i < ads.length(); i++) {
                JSONObject object = ads.getJSONObject(i);
                String pkg = object.optString("package", "");
                if (TextUtils.equals(packageName, pkg)) {
                    // A matching package that is installed is skipped unless Constant.debugSelfAds is
                    // set.
                    if (AppUtils.isAppInstalled(context, pkg) && !Constant.debugSelfAds) {
                        // Skipping continues the loop, so a later entry with the same package can
                        // still match.
                        continue;
                    }
                    if (isChanced)
                        FbEventSender.sendEvent(context, "SelfAdsDrawer", "show");
                    // Fields missing from the entry default to "". Only appIcon and appCover are
                    // checked for emptiness.
                    AloneSelfAds aloneSelfAds = new AloneSelfAds();
                    aloneSelfAds.packageName = pkg;
                    aloneSelfAds.marketUrl = object.optString("market_url", "");
                    aloneSelfAds.appName = object.optString("app_name", "");
                    aloneSelfAds.appDescription = object.optString("app_des", "");
                    aloneSelfAds.appIcon = object.optString("app_icon", "");
                    aloneSelfAds.action = object.optString("action", "");
                    aloneSelfAds.appCover = object.optString("app_cover", "");
                    if (!TextUtils.isEmpty(aloneSelfAds.appIcon) && !TextUtils.isEmpty(aloneSelfAds.appCover)) {
                        if (isChanced)
                            FbEventSender.sendEvent(context, "SelfAdsDrawer", "OK");
                        return aloneSelfAds;
                    } else {

                        Log.i("alone", "未加载完成");
                        if (isChanced)
                            FbEventSender.sendEvent(context, "SelfAdsDrawer", "loadError:" + Build.VERSION.SDK_INT);
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCurrentAd() {
        currentAd = null;
    }

    public String getConfigKey() {
        return configKey;
    }

    /**
     * A package-level static bridge that lets LoadAdThread reach the private loader.
     */
    static AloneSelfAds loadAdFor(AloneSelfAdsHelper helper, Context context, String key) {
        return helper.loadAd(context, key);
    }
}
