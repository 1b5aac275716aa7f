package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;

import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.ui.DetailWebActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import evvarel.flatstomach.absworkout.fatburning.activity.IntroductionActivity;

/**
 * The app's click events of the explore feed: the "type" of a card's clickevent names the screen it
 * opens. Types without a screen here give no event, and their cards do nothing when tapped.
 */
public class AppClickEventFactory implements ClickEventFactory {
    /** The plan picker. */
    public static final int TYPE_PLAN = 1;
    /** A web page: the clickevent's "link" ({url, url2}) in DetailWebActivity. */
    public static final int TYPE_WEB = 8;
    /** The search page on the exercise catalogue. */
    public static final int TYPE_SEARCH = 9;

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
            case TYPE_WEB:
                final DetailLink link = new Gson().fromJson(String.valueOf(clickevent.optJSONObject("link")), DetailLink.class);
                if (link == null) {
                    return null;
                }
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(activity, DetailWebActivity.class);
                        intent.putExtra("extra_url", link.url);
                        intent.putExtra("extra_url2", link.url2);
                        activity.startActivity(intent);
                    }
                };
            case TYPE_SEARCH:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        SearchConfigAdapter.open(activity);
                    }
                };
            default:
                return null;
        }
    }
}
