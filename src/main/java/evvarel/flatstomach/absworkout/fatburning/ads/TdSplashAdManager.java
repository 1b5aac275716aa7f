package evvarel.flatstomach.absworkout.fatburning.ads;

import com.cylalor.thirtydaylib.ads.OtherFullAds;
import com.cylalor.thirtydaylib.utils.AdUtils;
import com.google.ads.ADRequestList;

/**
 * The app-open ad that a screen shows as it opens, loaded and shown like OtherFullAds.
 */
public class TdSplashAdManager extends OtherFullAds {
    private static TdSplashAdManager instance;

    public static synchronized TdSplashAdManager getInstance() {
        if (instance == null) {
            instance = new TdSplashAdManager();
        }
        return instance;
    }

    @Override
    protected ADRequestList addRequests(ADRequestList list) {
        return AdUtils.addSplashRequests(list);
    }
}
