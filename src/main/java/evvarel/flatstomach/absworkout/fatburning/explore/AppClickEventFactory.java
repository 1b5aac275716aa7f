package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;

import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;

import org.json.JSONObject;

import evvarel.flatstomach.absworkout.fatburning.activity.IntroductionActivity;

/**
 * The app's click events of the explore feed: the "type" of a card's clickevent names the screen it
 * opens. Types without a screen here give no event, and their cards do nothing when tapped.
 */
public class AppClickEventFactory implements ClickEventFactory {
    /** The plan picker. */
    public static final int TYPE_PLAN = 1;

    private final Activity activity;

    public AppClickEventFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ClickEvent create(JSONObject clickevent) {
        switch (clickevent.optInt("type", -1)) {
            case TYPE_PLAN:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        activity.startActivity(new Intent(activity, IntroductionActivity.class));
                    }
                };
            default:
                return null;
        }
    }
}
