package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

/**
 * One house-app ad.
 */
public class AloneSelfAds {
    public String appName = ""; // app_name
    public String packageName = ""; // package
    public String appDescription = ""; // app_des
    public String action = ""; // action
    public String marketUrl = ""; // market_url
    public int code; // code: 0 day, 1 night
    public int version; // ven: version
    public int maxShows; // num: most shows
    public String appIcon = ""; // app_icon
    public String appCover = ""; // app_cover
    public boolean hasNewVersion; // the server's version is newer than the one shown
}
