package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

public class AloneSelfAdsResuleHelper extends AloneSelfAdsHelper{
    private static AloneSelfAdsResuleHelper instance;

    private AloneSelfAdsResuleHelper(String configKey) {
        super(configKey);
    }

    /**
     * Lazily creates the one instance, bound to the "resultitemSelfAd" config key; later calls
     * return that same object.
     */
    public static AloneSelfAdsResuleHelper getInstance() {
        if (instance == null) {
            instance = new AloneSelfAdsResuleHelper("resultitemSelfAd");
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; unlike getInstance it never creates one.
     */
    static AloneSelfAdsResuleHelper peekInstance() {
        return instance;
    }
}
