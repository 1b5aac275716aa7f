package evvarel.flatstomach.absworkout.fatburning;

import android.app.Application;

import com.zaldadex.workout.commonutils.framework.AppExtensionKt;

/** Start-up of the app's parts, before any screen opens. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppExtensionKt.setAppContext(this);
    }
}
