/*
 * Stores, per promoted package, how often and whether it has been shown, split into day and night
 * groups, together with a global not-today flag and the last show time. fromJson rebuilds this
 * state from stored JSON into the two maps, and toJson writes it back, taking the maps if present
 * and otherwise the lists. The package-name key lets the loader match stored state to the server's
 * current ad list.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置
 */
public class AloneSelfAdsConfig {
    /**
     * Filled by the loader when it builds a new config. fromJson leaves these lists empty and
     * fills only the maps.
     */
    public List<ConfigItem> dayItems = new ArrayList<>();
    public List<ConfigItem> nightItems = new ArrayList<>();
    /**
     * Keyed by package name. They are null on a newly constructed config and always non-null after
     * fromJson, and that difference decides which source toJson writes.
     */
    public Map<String, ConfigItem> dayItemMap, nightItemMap;
    public boolean noShowToday = false; // 是否今天不再显示
    public long lastShowTime = 0;   // 上一次显示时间

    /**
     * Only packageName, showedNum, isNext and version are saved. ads holds the server entry for
     * the current run only and is never written to JSON.
     */
    public static class ConfigItem {
        public String packageName = "";//包名
        public int showedNum = 0;   //已经显示的次数
        public boolean isNext = false;  //是否已显示过
        public int version = 0; //版本号
        public AloneSelfAds ads; //对象数据
    }

    /**
     * Parses "configs" and "configNights" as arrays of items with package_name, showedNum, isNext
     * and ven, plus the two top-level fields. A missing key or bad type stops the parse at that
     * point, and the partly filled config is returned, never null.
     */
    public static AloneSelfAdsConfig fromJson(String json) {
        AloneSelfAdsConfig config = new AloneSelfAdsConfig();
        config.dayItemMap = new HashMap<>();
        config.nightItemMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both arrays are read before the two top-level fields. So if "configNights" is
            // missing, both maps stay empty and the flag and time keep their defaults of false and
            // 0.
            JSONArray items = jsonObject.getJSONArray("configs");
            JSONArray nightItems = jsonObject.getJSONArray("configNights");
            config.noShowToday = jsonObject.getBoolean("tadyIsNoShow");
            config.lastShowTime = jsonObject.getLong("lastShowTime");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ConfigItem configItem = new ConfigItem();
                configItem.packageName = item.getString("package_name");
                configItem.showedNum = item.getInt("showedNum");
                configItem.isNext = item.getBoolean("isNext");
                configItem.version = item.getInt("ven");
                // Items are keyed by package name, so when a package appears twice the later item
                // replaces the earlier one.
                config.dayItemMap.put(configItem.packageName, configItem);
            }
            for (int i = 0; i < nightItems.length(); i++) {
                JSONObject item = nightItems.getJSONObject(i);
                ConfigItem configItem = new ConfigItem();
                configItem.packageName = item.getString("package_name");
                configItem.showedNum = item.getInt("showedNum");
                configItem.isNext = item.getBoolean("isNext");
                configItem.version = item.getInt("ven");
                config.nightItemMap.put(configItem.packageName, configItem);

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return config;
    }

    /**
     * Writes the same keys that fromJson reads. A map, when non-null, takes precedence over its
     * list, and its entries come out in HashMap order, not in any list order. A JSONException
     * drops the fields that follow it, but the string built so far is still returned.
     */
    public static String toJson(AloneSelfAdsConfig config) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tadyIsNoShow", config.noShowToday);
            jsonObject.put("lastShowTime", config.lastShowTime);
            // A config from fromJson goes through this branch. A config built with new
            // AloneSelfAdsConfig() has null maps, so its lists are written instead.
            if (config.dayItemMap != null) {
                JSONArray items = new JSONArray();
                for (Map.Entry<String, ConfigItem> entry : config.dayItemMap.entrySet()) {
                    ConfigItem cItem = entry.getValue();
                    JSONObject item = new JSONObject();
                    item.put("package_name", cItem.packageName);
                    item.put("showedNum", cItem.showedNum);
                    item.put("isNext", cItem.isNext);
                    item.put("ven", cItem.version);
                    items.put(item);
                }
                jsonObject.put("configs", items);
            } else if (config.dayItems != null) {
                JSONArray items = new JSONArray();
                for (int i = 0; i < config.dayItems.size(); i++) {
                    ConfigItem cItem = config.dayItems.get(i);
                    JSONObject item = new JSONObject();
                    item.put("package_name", cItem.packageName);
                    item.put("showedNum", cItem.showedNum);
                    item.put("isNext", cItem.isNext);
                    item.put("ven", cItem.version);
                    items.put(item);
                }
                jsonObject.put("configs", items);
            }

            if (config.nightItemMap != null) {
                JSONArray items = new JSONArray();
                for (Map.Entry<String, ConfigItem> entry : config.nightItemMap.entrySet()) {
                    ConfigItem cItem = entry.getValue();
                    JSONObject item = new JSONObject();
                    item.put("package_name", cItem.packageName);
                    item.put("showedNum", cItem.showedNum);
                    item.put("isNext", cItem.isNext);
                    item.put("ven", cItem.version);
                    items.put(item);
                }
                jsonObject.put("configNights", items);
            } else if (config.nightItems != null) {
                JSONArray items = new JSONArray();
                for (int i = 0; i < config.nightItems.size(); i++) {
                    ConfigItem cItem = config.nightItems.get(i);
                    JSONObject item = new JSONObject();
                    item.put("package_name", cItem.packageName);
                    item.put("showedNum", cItem.showedNum);
                    item.put("isNext", cItem.isNext);
                    item.put("ven", cItem.version);
                    items.put(item);
                }
                jsonObject.put("configNights", items);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


}
