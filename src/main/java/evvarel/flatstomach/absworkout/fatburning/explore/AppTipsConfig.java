package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.cylalor.explore.nativeconfig.TipsNativeConfig;
import com.cylalor.explore.vo.TipsInfo;
import com.cylalor.thirtydaylib.utils.SpUtil;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.activity.TipsActivity;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;

/**
 * The explore feed's tips card: the daily tip that the tips screen shows last, and the tips screen
 * on a tap of the card or its link.
 */
public class AppTipsConfig implements TipsNativeConfig, TipsNativeConfig.TipsActionListener {
    private final Activity activity;

    public AppTipsConfig(Activity activity) {
        this.activity = activity;
    }

    /** The tips screen counts the days in "tips_card_type" (-1 once all are shown) and shows the day before the count. */
    @Override
    public TipsInfo getTipsInfo() {
        String[] titles = TipsTextUtils.getTipTitles(activity);
        String[] bodies = TipsTextUtils.getTipBodies(activity);
        int days = SpUtil.getInt(activity, "tips_card_type", 0);
        TipsInfo info = new TipsInfo();
        info.id = days < 0 ? bodies.length - 1 : Math.max(days - 1, 0);
        info.title = titles[info.id];
        info.content = bodies[info.id];
        return info;
    }

    @Override
    public TipsActionListener getTipsActionListener() {
        return this;
    }

    @Override
    public void onBindImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_tips_bulb);
    }

    @Override
    public void onMoreClick() {
        activity.startActivity(new Intent(activity, TipsActivity.class));
    }

    @Override
    public void onCardClick(ImageView imageView) {
        activity.startActivity(new Intent(activity, TipsActivity.class));
    }
}
