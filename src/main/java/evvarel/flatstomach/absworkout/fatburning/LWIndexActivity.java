/*
 * The index screen hosts the explore feed, built from "explore_feed.json" and one native config
 * per module type, above a weight chart that is refreshed on each return. A static isRunning flag
 * is true from onCreate until onDestroy. Until the "new_user_main_planselect" preference is set,
 * each creation also opens the introduction on top, marked as coming from here.
 */
package evvarel.flatstomach.absworkout.fatburning;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import evvarel.flatstomach.absworkout.fatburning.activity.IntroductionActivity;

import com.cylalor.thirtydaylib.utils.SpUtil;
import com.cylalor.explore.ExplorePage;
import com.cylalor.explore.module.AdsCardModule;
import com.cylalor.explore.module.MyTrainingModule;
import com.cylalor.explore.module.SelfSpreadModule;
import com.cylalor.explore.module.TipsCardModule;
import com.cylalor.explore.module.TipsListModule;

import evvarel.flatstomach.absworkout.fatburning.explore.AppAdsCardConfig;
import evvarel.flatstomach.absworkout.fatburning.explore.AppClickEventFactory;
import evvarel.flatstomach.absworkout.fatburning.explore.AppMyTrainingConfig;
import evvarel.flatstomach.absworkout.fatburning.explore.AppSelfSpreadConfig;
import evvarel.flatstomach.absworkout.fatburning.explore.AppTipsConfig;
import evvarel.flatstomach.absworkout.fatburning.explore.AppTipsListConfig;

import java.util.HashMap;

import loseweight.weightloss.workout.fitness.views.weightchart.WeightChartLayout;

/** The app's index, and its launcher. */
public class LWIndexActivity extends AppCompatActivity {

    public static final String EXTRA_FROM_MAIN_ACTIVITY = "EXTRA_FROM_MAIN_ACTIVITY";
    public static final String EXTRA_FLAG = "EXTRA_FLAG";
    /**
     * Shared across the process, so other code can read it to know whether an index screen
     * currently exists.
     */
    public static boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        setContentView(R.layout.lw_index);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setTitle(R.string.app_name);
        // Each module's config is stored under that module's TYPE constant.
        HashMap<Integer, Object> nativeConfigs = new HashMap<>();
        nativeConfigs.put(TipsCardModule.TYPE, new AppTipsConfig(this));
        nativeConfigs.put(AdsCardModule.TYPE, new AppAdsCardConfig(this));
        nativeConfigs.put(SelfSpreadModule.TYPE, new AppSelfSpreadConfig(this));
        nativeConfigs.put(MyTrainingModule.TYPE, new AppMyTrainingConfig(this));
        nativeConfigs.put(TipsListModule.TYPE, new AppTipsListConfig(this));
        ((ExplorePage) findViewById(R.id.explore_page)).init(this, new AppClickEventFactory(this), nativeConfigs, "explore_feed.json");
        // The flag defaults to false, so a fresh install opens the introduction; this screen is
        // not finished and stays beneath it.
        if (!SpUtil.getBoolean(this, "new_user_main_planselect", false)) {
            Intent intent = new Intent(this, IntroductionActivity.class);
            intent.putExtra(EXTRA_FROM_MAIN_ACTIVITY, true);
            startActivity(intent);
        }
    }

    /** Weights stored while another screen was in front (e.g. by the Fit sync) show on return. */
    @Override
    protected void onRestart() {
        super.onRestart();
        ((WeightChartLayout) findViewById(R.id.weight_chart)).setChartData(0);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, at the start of teardown.
        isRunning = false;
        super.onDestroy();
    }
}
