/*
 * Turns one clickevent JSON object from the feed into a runnable event. create reads the integer
 * "type" and returns an anonymous ClickEvent whose execute starts the matching screen from the
 * held activity. Events of types 3, 4 and 5 use the id kept by ClickEvent, cast to int, as a tip
 * post id, a group index or an exercise id. Nothing runs at create time except parsing a web link,
 * so a type 8 event without a usable link is dropped at that point rather than failing on a tap.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;

import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.ui.DetailWebActivity;
import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.google.gson.Gson;
import com.zj.lib.guidetips.ExerciseVo;

import org.json.JSONObject;

import java.util.ArrayList;

import evvarel.flatstomach.absworkout.fatburning.activity.IntroductionActivity;
import evvarel.flatstomach.absworkout.fatburning.activity.SettingReminder;
import evvarel.flatstomach.absworkout.fatburning.activity.TipsActivity;
import unnamed.AppDataManager;

/**
 * The app's click events of the explore feed: the "type" of a card's clickevent names the screen it
 * opens. Types without a screen here give no event, and their cards do nothing when tapped.
 */
public class AppClickEventFactory implements ClickEventFactory {
    /** The plan picker. */
    public static final int TYPE_PLAN = 1;
    /** The daily tips. */
    public static final int TYPE_TIPS = 2;
    /** A tip article, by its post id. */
    public static final int TYPE_TIP_DETAIL = 3;
    /** The exercise list of a group, by the group's index. */
    public static final int TYPE_EXERCISE_LIST = 4;
    /** The preview of an exercise, by its id. */
    public static final int TYPE_EXERCISE = 5;
    /** The reminder settings. */
    public static final int TYPE_REMINDER = 6;
    /** A web page: the clickevent's "link" ({url, url2}) in DetailWebActivity. */
    public static final int TYPE_WEB = 8;
    /** The search page on the exercise catalogue. */
    public static final int TYPE_SEARCH = 9;

    /**
     * Every event starts its screen from this activity.
     */
    private final Activity activity;

    public AppClickEventFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ClickEvent create(JSONObject clickevent) {
        // A missing type reads as -1 and falls to default; 7 and any other unlisted value also
        // give null.
        switch (clickevent.optInt("type", -1)) {
            case TYPE_PLAN:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        activity.startActivity(new Intent(activity, IntroductionActivity.class));
                    }
                };
            case TYPE_TIPS:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        activity.startActivity(new Intent(activity, TipsActivity.class));
                    }
                };
            case TYPE_TIP_DETAIL:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        // openTip falls back to the tip list when no stored post has this id.
                        AppTipsListConfig.openTip(activity, (int) id);
                    }
                };
            case TYPE_EXERCISE_LIST:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(activity, ExerciseListActivity.class);
                        // The group index is the exercise list's page key, the same number that
                        // the search page's group items carry.
                        intent.putExtra(ExerciseListActivity.PAGE_NAME_KEY, (int) id);
                        activity.startActivity(intent);
                    }
                };
            case TYPE_EXERCISE:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        // The exercise is looked up in the catalogue map by the event's id at tap
                        // time, and the preview gets a one-item list starting at position 0.
                        ArrayList<ExerciseVo> exercises = new ArrayList<>();
                        exercises.add((ExerciseVo) AppDataManager.getInstance(activity).getExerciseMap().get((int) id));
                        Intent intent = new Intent(activity, ActionPreviewActivity.class);
                        intent.putExtra("pos", 0);
                        intent.putExtra("action_list", exercises);
                        activity.startActivity(intent);
                    }
                };
            case TYPE_REMINDER:
                return new ClickEvent(clickevent) {
                    @Override
                    public void execute() {
                        activity.startActivity(new Intent(activity, SettingReminder.class));
                    }
                };
            case TYPE_WEB:
                // A missing "link" makes optJSONObject return null, String.valueOf turns that into
                // "null", and Gson parses that to null, so the card gets no event.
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
                        // The search page is built from the catalogue at the moment of the tap.
                        SearchConfigAdapter.open(activity);
                    }
                };
            default:
                return null;
        }
    }
}
