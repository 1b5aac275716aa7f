package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

/**
 * One house-app ad.
 */
public class AloneSelfAds {
    public String a = ""; // app_name
    public String b = ""; // package
    public String c = ""; // app_des
    public String d = ""; // action
    public String e = ""; // market_url
    public int f; // code: 0 day, 1 night
    public int g; // ven: version
    public int h; // num: most shows
    public String i = ""; // app_icon
    public String j = ""; // app_cover
    public boolean k; // the server's version is newer than the one shown
}
