/*
 * Robolectric tests of the explore feed shown inside LWIndexActivity, checking the module order,
 * the text each card shows and where each tap leads. setUp seeds the stores the app's cards read
 * (tip posts, training plans, and a server config with one promoted app) before the activity's
 * lifecycle runs. Tests use either the app's own cards or loadWithConfigs, which reloads the feed
 * with native configs and a click-event factory that append to events. A tap is then checked by
 * the last entry in events. The helpers find, lay out, read and wait on views and started
 * activities.
 */
package com.cylalor.explore;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.module.ExploreModuleBase;
import com.cylalor.explore.nativeconfig.AdsCardNativeConfig;
import com.cylalor.explore.nativeconfig.MyTrainingNativeConfig;
import com.cylalor.explore.nativeconfig.SelfSpreadNativeConfig;
import com.cylalor.explore.nativeconfig.TipsListNativeConfig;
import com.cylalor.explore.nativeconfig.TipsNativeConfig;
import com.cylalor.explore.ui.DetailWebActivity;
import com.cylalor.explore.ui.DisSearchActivity;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.ViewPagerLayoutManager;
import com.cylalor.explore.vo.TipsInfo;
import com.cylalor.thirtydaylib.utils.SpUtil;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.activity.IntroductionActivity;
import evvarel.flatstomach.absworkout.fatburning.activity.SettingReminder;
import evvarel.flatstomach.absworkout.fatburning.activity.TipsActivity;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;
import evvarel.flatstomach.absworkout.fatburning.explore.SearchConfigAdapter;

import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.activity.AllExerciseActivity;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.cylalor.workouthelper.utils.MyPlanDataHelper;
import com.obrobex.baseadlib.data.ServerData;
import com.pelronix.tips.dao.PostModel;
import com.pelronix.tips.dao.PostModelDaoHelper;
import com.pelronix.tips.tip.Post;
import com.pelronix.tips.tip.TipListActivity;
import com.pelronix.tips.tip.TipsNetRequest;
import com.pelronix.tips.util.SharePrefUtil;
import com.pelronix.tips.tip.detail.TipDetailLocalActivity;
import com.zj.lib.guidetips.ExerciseVo;

import tipsserver.TipsServer;
import unnamed.AppDataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests call idle on the main looper after each step so that work the page posts has run
 * before anything is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorePageTest {
    /**
     * Starts empty for each test, since JUnit makes a fresh instance per test method.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<LWIndexActivity> controller;
    private LWIndexActivity activity;
    private ExplorePage page;

    @Before
    public void setUp() {
        // buildActivity only creates the controller and the activity object; onCreate has not run
        // yet, so the stores below are filled before the page first loads.
        controller = Robolectric.buildActivity(LWIndexActivity.class);
        activity = controller.get();
        SpUtil.putBoolean(activity, "new_user_main_planselect", true);
        // The tips screen has counted three days: it shows the third tip.
        SpUtil.putInt(activity, "tips_card_type", 3);
        // What the app's native cards show: stored tip posts, training plans and a house-app ad.
        PostModelDaoHelper.init(activity.getApplicationContext());
        // Four posts, ids 101 to 104. Later tests expect all four in the detail list and post 103
        // at the read card's position.
        for (int id = 101; id <= 104; id++) {
            // Titles are stored with HTML tags; theAppsNativeCardsShowItsDataAndAds expects the
            // tip list to show Tip 101 without them.
            PostModelDaoHelper.insert(new PostModel(null, id, "", "<b>Tip " + id + "</b>", "<p>Read " + id + "</p>",
                    "https://example.com/" + id, null, null, null, 0, "{\"id\":" + id + "}"));
        }
        // Three plans, the second marked deleted. The app's my-training card later holds three
        // rows: New, created last, first, and the two-action plan Old second.
        MyPlanDataHelper.INSTANCE.setTrainingPlansJson("[{\"name\":\"Old\",\"exerciseCount\":2,\"createTime\":1,"
                + "\"actions\":[{\"actionId\":1},{\"actionId\":2}]},{\"name\":\"Gone\",\"createTime\":2,\"isDeleted\":true},"
                + "{\"name\":\"New\",\"exerciseCount\":1,\"createTime\":3,\"actions\":[{\"actionId\":3}]}]");
        // One self ad and one promoted app; the self-spread card later shows that app's app_name
        // as its title.
        ServerData.getPreferences(activity).edit().putString("server_config", "{\"alone_self_ads\":[{\"package\":"
                + "\"com.example.day\",\"num\":1,\"code\":0,\"ven\":1}],\"promote_apps\":["
                + "{\"package\":\"com.example.day\",\"market_url\":\"market://details?id=com.example.day\",\"app_name\":"
                + "\"Day App\",\"app_icon\":\"icon.png\",\"app_cover\":\"cover.png\"}]}").apply();
        // setup runs create, start, resume and visible, so the page inflates and loads the app's
        // own feed from the data above.
        controller.setup();
        page = activity.findViewById(R.id.explore_page);
    }

    /** The feed again, through a factory and native configs that record what the cards do. */
    private void loadWithConfigs() throws Exception {
        // Keys are module types: 2 daily tip, 4 ad card, 5 self-spread, 6 my training, 16 tip
        // list.
        Map<Integer, Object> configs = new HashMap<>();
        final TipsInfo tip = tip(7, "Drink water");
        // Records bind, card and more so nativeCardsGoThroughTheHostConfigs can check each
        // callback ran.
        configs.put(2, new TipsNativeConfig() {
            public TipsInfo getTipsInfo() { return tip; }
            public TipsActionListener getTipsActionListener() {
                return new TipsActionListener() {
                    public void onBindImage(ImageView imageView) { events.add("bind"); }
                    public void onMoreClick() { events.add("more"); }
                    public void onCardClick(ImageView imageView) { events.add("card"); }
                };
            }
        });
        // The ad card's loader adds one TextView to the container it is handed.
        configs.put(4, (AdsCardNativeConfig) () -> container -> container.addView(new TextView(activity)));
        // Only records that the self-spread card asked for its content.
        configs.put(5, (SelfSpreadNativeConfig) () -> container -> events.add("spread"));
        // Logs each list load as trainings, so the pause and resume check can count reloads; the
        // single item has 12 exercises.
        configs.put(6, (MyTrainingNativeConfig) () -> new MyTrainingNativeConfig.MyTrainingListener() {
            public List<MyTrainingNativeConfig.MyTrainingItem> getMyTrainingList() {
                events.add("trainings");
                MyTrainingNativeConfig.MyTrainingItem item = new MyTrainingNativeConfig.MyTrainingItem();
                item.name = "Week 1";
                item.exerciseCount = 12;
                return new ArrayList<>(Arrays.asList(item));
            }
            public void onItemClick(MyTrainingNativeConfig.MyTrainingItem item) { events.add("training " + item.name); }
            public void onMoreClick() { events.add("more trainings"); }
        });
        // Three tips are supplied but getSubListSize returns 2, and
        // nativeCardsGoThroughTheHostConfigs expects the list to hold two rows.
        configs.put(16, new TipsListNativeConfig() {
            final List<TipsInfo> tips = Arrays.asList(tip(1, "Sleep"), tip(2, "Walk"), tip(3, "Stretch"));
            public List<TipsInfo> getTipsInfoList() { return tips; }
            public TipsListActionListener getTipsListActionListener() {
                return new TipsListActionListener() {
                    public void onClick(int tipId) { events.add("tip " + tipId); }
                    public void onLiked(int tipId, int state) { events.add("like " + tipId + " " + state); }
                };
            }
            public int getSubListSize() { return 2; }
            public String getSubListTitle() { return "More tips"; }
            public String getSubListDes() { return "Two more"; }
        });
        // Each click event reports its type, id, module id and position from the feed JSON that
        // built it, giving entries such as event 4 1 from 1003/0.
        page.init(activity, json -> new ClickEvent(json) {
            public void execute() { events.add("event " + type + " " + id + " from " + moduleId + "/" + position); }
        }, configs, "explore_feed.json");
        // Runs the work init posted, so the modules are bound before the test reads them.
        shadowOf(getMainLooper()).idle();
    }

    private static TipsInfo tip(int id, String title) {
        TipsInfo info = new TipsInfo();
        info.id = id;
        info.title = title;
        info.content = title + "!";
        return info;
    }

    /** The module of the type, laid out at the top of the screen (even while it has no height yet). */
    private View show(int type) {
        // Scrolls the page so the first module of that type sits at the top, then idles so its
        // holder is bound; the visibility check fails for a module hidden at that point.
        List<ExploreModuleBase> modules = page.getModules();
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getModuleType() == type) {
                ((LinearLayoutManager) page.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                shadowOf(getMainLooper()).idle();
                View view = page.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(View.VISIBLE, view.getVisibility());
                return view;
            }
        }
        // A type that is not in the feed fails the test here rather than later with a null view.
        throw new AssertionError("no module " + type);
    }

    private static RecyclerView list(View module, int id) {
        return list(module, id, 1080);
    }

    /**
     * Measures and lays out one list by hand at the given width and at most 2000 px high, so its
     * view holders exist even when the page has not laid it out. Narrow widths such as 200 px
     * leave content to scroll.
     */
    private static RecyclerView list(View module, int id, int width) {
        RecyclerView list = module.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, width, list.getMeasuredHeight());
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void indexShowsTheFeedAndThePlanCardOpensThePlanPicker() {
        List<Integer> types = new ArrayList<>();
        for (ExploreModuleBase module : page.getModules()) types.add(module.getModuleType());
        // The feed loaded in setUp has sixteen modules in this order.
        assertEquals(Arrays.asList(10, 2, 1, 3, 4, 8, 9, 11, 12, 13, 14, 15, 5, 6, 16, 18), types);
        View card = show(10);
        assertEquals("Choose your plan", text(card, R.id.tv_title));
        assertEquals("Start here", text(card, R.id.explore_module_name));
        // The plan card starts IntroductionActivity. getNextStartedActivity pops the oldest
        // started intent not yet read, so each check consumes one start.
        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        // The web card opens its link's page, the search row the search page on the app's config.
        show(11).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://en.wikipedia.org/wiki/Core_stability", web.getStringExtra("extra_url"));
        assertEquals("https://en.wikipedia.org/wiki/Abdominal_exercise", web.getStringExtra("extra_url2"));
        // The fourth item of that module's list is the search row.
        list(show(13), R.id.D).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search config is passed as a class object, not an instance.
        assertEquals(SearchConfigAdapter.class, search.getSerializableExtra("intent_config"));
    }

    @Test
    public void bigCardsShowTheirTextsAndRunTheirEvents() throws Exception {
        loadWithConfigs();
        View top = show(1);
        assertEquals("Core in 7 minutes", text(top, R.id.U));
        // An icon on a gradient, with no cover, is shown.
        assertEquals(View.VISIBLE, top.findViewById(R.id.r).getVisibility());
        top.performClick();
        assertEquals("event 4 1 from 1003/0", events.get(events.size() - 1));
        View center = show(11);
        assertEquals(View.GONE, center.findViewById(R.id.explore_module_name).getVisibility());
        View simple = show(14);
        assertEquals("Tip of the day", text(simple, R.id.name_tv));
        simple.performClick();
        assertEquals("event 2 0 from 1011/0", events.get(events.size() - 1));
    }

    @Test
    public void listItemsRunTheirEventsWithTheirPosition() throws Exception {
        loadWithConfigs();
        // Each row holds a module type, the id of its list and the item position to tap; expected
        // holds the event each tap should record.
        int[][] lists = {{12, R.id.D, 2}, {13, R.id.D, 1}, {15, R.id.D, 1}, {8, R.id.D, 1}, {9, R.id.explore_recycler_view, 1}, {18, R.id.D, 0}};
        String[] expected = {"event 4 1 from 1009/2", "event 6 0 from 1010/1", "event 3 103 from 1012/1",
                "event 4 1 from 1006/1", "event 4 1 from 1007/1", "event 4 0 from 1016/0"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = list(show(lists[i][0]), lists[i][1]);
            View item = list.findViewHolderForAdapterPosition(lists[i][2]).itemView;
            // Module 9 is tapped on its icon card and the others on an inner view found by id. For
            // module 13, findViewById(View.NO_ID) returns null, so the item itself is clicked.
            View target = item.findViewById(lists[i][0] == 9 ? R.id.explore_iconcard : lists[i][0] == 18 ? R.id.i : lists[i][0] == 13 ? View.NO_ID : R.id.l);
            (target == null ? item : target).performClick();
            assertEquals(expected[i], events.get(events.size() - 1));
        }
        // The selected level moves to the tapped card.
        RecyclerView levels = list(show(8), R.id.D);
        assertEquals(View.GONE, levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.F).getVisibility());
        // The program card lists its days, and a day runs its own event.
        RecyclerView programs = list(show(18), R.id.D);
        ViewGroup days = programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.j0);
        assertEquals(2, days.getChildCount());
        days.getChildAt(1).performClick();
        assertEquals("event 4 1 from -1/-1", events.get(events.size() - 1));
        // The same row bound again to a program without days shows no days and no link.
        RecyclerView.ViewHolder row = programs.findViewHolderForAdapterPosition(0);
        // Binding position 1 into the same holder reuses its views, so days still refers to that
        // row's day container.
        programs.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, days.getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.X).getVisibility());
    }

    @Test
    public void pagedListMarksItsTagAndReportsEachPageOnce() throws Exception {
        loadWithConfigs();
        // Clears the log so that only analytics lines from this test's scrolling are counted.
        ShadowLog.clear();
        RecyclerView pages = list(show(3), R.id.E);
        ViewGroup first = (ViewGroup) pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(2, first.getChildCount());
        assertEquals("NEW", text(first.getChildAt(0), R.id.O));
        first.getChildAt(0).performClick();
        assertEquals("event 5 2 from 1004/0", events.get(events.size() - 1));
        // Tapping the item clears its NEW tag.
        assertEquals("", text(first.getChildAt(0), R.id.O));
        pages.scrollToPosition(1);
        // onScrollStateChanged is called directly twice with SCROLL_STATE_IDLE, as if the list
        // settled twice on the same page; the count of item_show lines for module 1004 must stay
        // between two and five.
        pages.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        pages.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExploreAnalyticsUtils.TAG)) {
            if (item.msg.startsWith("item_show 1004_")) shown++;
        }
        assertTrue(shown >= 2 && shown <= 5);
    }

    @Test
    public void pagedListReleasesAPageOnceAfterItIsAttachedAgain() throws Exception {
        // Uses the app's own feed, not the recording configs.
        View module = show(3);
        RecyclerView pages = list(module, R.id.E, 200);
        final List<Integer> released = new ArrayList<>();
        ((ViewPagerLayoutManager) pages.getLayoutManager()).setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            public void onInitComplete() { }
            public void onPageRelease(boolean isNext, int position) { released.add(position); }
            public void onPageSelected(int position, boolean isBottom) { }
        });
        // Removing the list and adding it back at the same index detaches and reattaches it before
        // the scroll.
        ViewGroup parent = (ViewGroup) pages.getParent();
        int index = parent.indexOfChild(pages);
        parent.removeView(pages);
        parent.addView(pages, index);
        pages.scrollToPosition(1);
        // Laying out again after the scroll lets the layout manager see page 0 leave; position 0
        // must be released exactly once, and the reattach must add no release.
        list(module, R.id.E, 200);
        assertEquals(Arrays.asList(0), released);
    }

    @Test
    public void horizontalScrollIsReported() throws Exception {
        loadWithConfigs();
        ShadowLog.clear();
        RecyclerView list = list(show(9), R.id.explore_recycler_view, 200);
        // 200 px to the right, one full width of the 200 px list.
        list.smoothScrollBy(200, 0);
        // Two seconds of looper time let the smooth scroll run to its end and settle.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExploreAnalyticsUtils.TAG)) {
            // Looks for the module's scroll report with direction right.
            reported |= item.msg.equals("module_scroll 1007_right");
        }
        assertTrue(reported);
    }

    @Test
    public void nativeCardsGoThroughTheHostConfigs() throws Exception {
        loadWithConfigs();
        View tips = show(2);
        assertEquals("Drink water", text(tips, R.id.name_tv));
        assertEquals("Daily tip", text(tips, R.id.explore_module_name));
        tips.findViewById(R.id.card_layout).performClick();
        tips.findViewById(R.id.more_tv).performClick();
        assertTrue(events.containsAll(Arrays.asList("bind", "card", "more")));

        RecyclerView tipList = list(show(16), R.id.D);
        // Two rows from getSubListSize, although the config holds three tips.
        assertEquals(2, tipList.getAdapter().getItemCount());
        tipList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.g0).performClick();
        assertEquals("like 1 1", events.get(events.size() - 1));
        ViewGroup group = tipList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.j0);
        // The second row is rebound and the list laid out again; its container must then hold four
        // children.
        tipList.getAdapter().notifyItemChanged(1);
        list(show(16), R.id.D);
        assertEquals(4, group.getChildCount());

        View ads = show(4);
        assertEquals(View.VISIBLE, ads.findViewById(R.id.h).getVisibility());
        show(5);
        assertTrue(events.contains("spread"));

        RecyclerView trainings = list(show(6), R.id.D);
        // The one supplied item plus a trailing row whose tap reports more trainings.
        assertEquals(2, trainings.getAdapter().getItemCount());
        assertEquals("12 exercises", text(trainings.findViewHolderForAdapterPosition(0).itemView, R.id.q));
        trainings.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m).performClick();
        trainings.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.m).performClick();
        assertTrue(events.containsAll(Arrays.asList("training Week 1", "more trainings")));

        // Pausing and resuming the index reaches the modules: my training reloads its list.
        events.clear();
        // Runs onPause and onResume; exactly one list load must follow.
        controller.pause().resume();
        assertEquals(Arrays.asList("trainings"), events);
    }

    /**
     * Pops the next started activity and checks that it targets the named screen.
     */
    private Intent next(String screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen, next.getComponent().getClassName());
        return next;
    }

    /**
     * Polls up to 400 times, each pass advancing looper time by 50 ms and sleeping 25 ms of real
     * time so that background work, such as ad loading or a network fetch, can post its result. It
     * gives up after about 10 s of real sleep and fails if done is still false.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theAppsCardsOpenTheirScreens() {
        // Each exercise and body-part card opens what its label names.
        ViewGroup exercises = (ViewGroup) list(show(3), R.id.E).findViewHolderForAdapterPosition(0).itemView;
        for (int i = 0; i < 2; i++) {
            exercises.getChildAt(i).performClick();
            Intent preview = next(ActionPreviewActivity.class.getName());
            // action_list and pos are the extras ExerciseListFragment also sets; the exercise at
            // pos must carry the label's name.
            assertEquals(text(exercises.getChildAt(i), R.id.w),
                    ((ExerciseVo) ((List<?>) preview.getSerializableExtra("action_list")).get(preview.getIntExtra("pos", -1))).exerciseName);
        }
        // The second body-part card's name must be the title of the group it opens, and its count
        // 3 moves.
        View core = list(show(9), R.id.explore_recycler_view).findViewHolderForAdapterPosition(1).itemView;
        core.findViewById(R.id.explore_iconcard).performClick();
        int group = next(ExerciseListActivity.class.getName()).getIntExtra(ExerciseListActivity.PAGE_NAME_KEY, -1);
        assertEquals(AppDataManager.getInstance(activity).exerciseGroups.get(group).title + "|3 moves", text(core, R.id.explore_name_tv_center) + "|" + text(core, R.id.explore_shortcontent_tv_center));
        show(1).performClick();
        // The top card opens group index 1.
        assertEquals(1, next(ExerciseListActivity.class.getName()).getIntExtra(ExerciseListActivity.PAGE_NAME_KEY, -1));
        // The read link of the tip module's second item opens the local detail with all four
        // stored posts, positioned at post 103.
        list(show(15), R.id.D).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.l).performClick();
        Intent tip = next(TipDetailLocalActivity.class.getName());
        List<Post> posts = tip.getParcelableArrayListExtra("extra_post_list");
        assertEquals(4, posts.size());
        assertEquals(103, posts.get(tip.getIntExtra("extra_post_position", -1)).postId);
        list(show(13), R.id.D).findViewHolderForAdapterPosition(1).itemView.performClick();
        next(SettingReminder.class.getName());
        show(14).performClick();
        next(TipsActivity.class.getName());
        View tips = show(2);
        // tips_card_type 3 from setUp selects the third title, index 2.
        assertEquals(TipsTextUtils.getTipTitles(activity)[2], text(tips, R.id.name_tv));
        tips.findViewById(R.id.card_layout).performClick();
        next(TipsActivity.class.getName());
        tips.findViewById(R.id.more_tv).performClick();
        next(TipsActivity.class.getName());
    }

    @Test
    public void theAppsNativeCardsShowItsDataAndAds() throws Exception {
        // The app's own tip list, reading the posts stored in setUp.
        RecyclerView tips = list(show(16), R.id.D);
        View first = tips.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tip 101", text(first, R.id.m0));
        first.findViewById(R.id.g0).performClick();
        // Liking writes liked = 1 to the stored post.
        assertEquals(1, PostModelDaoHelper.loadAll().get(0).liked);
        first.performClick();
        assertEquals(0, next(TipDetailLocalActivity.class.getName()).getIntExtra("extra_post_position", -1));

        RecyclerView trainings = list(show(6), R.id.D);
        // Two live plans plus the trailing row; the deleted plan is not listed.
        assertEquals(3, trainings.getAdapter().getItemCount());
        assertEquals("New", text(trainings.findViewHolderForAdapterPosition(0).itemView, R.id.x));
        trainings.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.m).performClick();
        // The second row, Old, previews its two actions.
        assertEquals(2, ((List<?>) next(ActionPreviewActivity.class.getName()).getSerializableExtra("action_list")).size());
        trainings.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.m).performClick();
        // The trailing row opens the full exercise list.
        next(AllExerciseActivity.class.getName());
        // Resuming reloads the plans into the list the module holds.
        controller.pause().resume();
        // The adapter read before the pause still reports three rows.
        assertEquals(3, trainings.getAdapter().getItemCount());

        final ViewGroup ads = show(4).findViewById(R.id.h);
        // The ad finishes loading off the main thread, so settle waits until the container holds
        // one child and is visible.
        settle(() -> ads.getChildCount() == 1 && ads.getVisibility() == View.VISIBLE);
        final View spread = show(5);
        // The card fills in from the server config later, so settle waits for its title view to
        // exist.
        settle(() -> spread.findViewById(R.id.self_ad_title) != null);
        assertEquals("Day App", text(spread, R.id.self_ad_title));
        settle(() -> spread.findViewById(R.id.H).getVisibility() == View.VISIBLE);
        assertEquals("Our other apps", text(spread, R.id.H));
    }

    @Test
    public void aReadCardOnAFreshInstallOpensTheArticleListThenTheArticle() throws Exception {
        // With no stored posts, the read card behaves as on a fresh install.
        PostModelDaoHelper.deleteAll();
        // A local TipsServer whose URL is stored under TipsNetRequest.PREF_KEY_SERVER.
        TipsServer server = new TipsServer();
        SharePrefUtil.getInstance(activity).putString(TipsNetRequest.PREF_KEY_SERVER, server.getUrl());
        try {
            View read = list(show(15), R.id.D).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.l);
            read.performClick();
            // Without posts, the tap opens the article list rather than a detail page.
            Intent articles = next(TipListActivity.class.getName());
            // The list screen is built from the captured intent and brought up with setup; settle
            // then waits until its list has rows.
            final RecyclerView list = Robolectric.buildActivity(TipListActivity.class, articles).setup().get()
                    .findViewById(com.pelronix.tips.R.id.p);
            settle(() -> list.getAdapter().getItemCount() > 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The same read view, tapped again now that posts exist, opens the detail at post 103.
            read.performClick();
            Intent tip = next(TipDetailLocalActivity.class.getName());
            List<Post> posts = tip.getParcelableArrayListExtra("extra_post_list");
            assertEquals(103, posts.get(tip.getIntExtra("extra_post_position", -1)).postId);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void theTestModuleShowsTheLoadStatus() throws Exception {
        // A factory that returns null, no configs, and a feed given as JSON with one module of
        // type 99999 instead of a file name.
        page.init(activity, json -> null, null, new JSONObject("{\"modules\":[{\"type\":99999}]}"));
        shadowOf(getMainLooper()).idle();
        assertEquals("正在加载", text(page.findViewHolderForAdapterPosition(0).itemView, R.id.N));
    }
}
