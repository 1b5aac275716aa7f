package evvarel.flatstomach.absworkout.fatburning;

import android.app.Application;

import unnamed.AppDataManager;

/** Start-up of the app's parts, before any screen opens. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDataManager.getInstance(this).homeActivityClass = LWIndexActivity.class;
    }
}
