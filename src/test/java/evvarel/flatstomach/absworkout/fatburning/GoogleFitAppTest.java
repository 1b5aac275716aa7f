/*
 * Tests the Google Fit sync under Robolectric: the service that uploads workouts and takes Fit's
 * weight, the broadcast receiver that starts it, the helper that signs in and out, and the
 * background sync that merges local and Fit weights. signIn, putFitWeight and fitPoints set up and
 * read the Fit account and history through the Play services clients. runUntil pumps the main
 * looper while the work completes. Code and tests share state through SpUtil preferences, the
 * workout database and the user stats weight store.
 */
package evvarel.flatstomach.absworkout.fatburning;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cylalor.fit.GoogleFitDataManager;
import com.cylalor.fit.GoogleFitSp;
import com.cylalor.fit.WeightInfo;
import com.cylalor.thirtydaylib.data.UserStatsDBUtils;
import com.cylalor.thirtydaylib.utils.DateUtils;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.zaldadex.workout.data.model.Workout;
import com.zaldadex.workout.db.DaoMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import evvarel.flatstomach.absworkout.fatburning.service.GoogleFitService;
import evvarel.flatstomach.absworkout.fatburning.utils.GoogleFitHelper;
import evvarel.flatstomach.absworkout.fatburning.utils.MyGoogleFitHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitAppTest {
    /**
     * DAY is 24 hours in milliseconds; now is taken once per test instance, so every time within a
     * test is relative to the same instant.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    private void signIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder()
                .requestScopes(Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_BODY_READ_WRITE).build();
        // Only create runs on the sign-in hub activity built from the client's sign-in intent;
        // tests needing an account call this first, and the no-sign-in test does not.
        Robolectric.buildActivity(SignInHubActivity.class, GoogleSignIn.getClient(activity, options).getSignInIntent()).create();
    }

    private void putFitWeight(float kg, long time) {
        DataSource source = new DataSource.Builder().setAppPackageName(app).setDataType(DataType.TYPE_WEIGHT).build();
        // The task from insertData is not awaited; later reads count on the point already being in
        // the history.
        Fitness.getHistoryClient(app, null).insertData(DataSet.builder(source)
                .add(DataPoint.builder(source).setField(Field.FIELD_WEIGHT, kg).setTimestamp(time, TimeUnit.MILLISECONDS).build()).build());
    }

    private List<DataPoint> fitPoints(DataType type) {
        DataReadRequest request = new DataReadRequest.Builder().read(type).setTimeRange(1, now + DAY, TimeUnit.MILLISECONDS).build();
        // getResult is called at once, so the read task must already be complete, since a Play
        // services Task throws on getResult while pending; the range from 1 ms to a day past now
        // covers every point the tests insert.
        return Fitness.getHistoryClient(app, null).readData(request).getResult().getDataSet(type).getDataPoints();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds of
        // sleep, so results posted back are delivered; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void serviceUploadsWorkoutsTakesTheFitWeightToastsAndStops() throws InterruptedException {
        signIn();
        new DaoMaster(new DaoMaster.DevOpenHelper(app, "workout.db").getWritableDb()).newSession()
                .insert(new Workout(3, 4, now - DAY - 900000, now - DAY, 900, 0, 12, 12, 120));
        // Fit holds 70.46 kg from an hour ago.
        putFitWeight(70.46f, now - 3600000);

        GoogleFitService service = Robolectric.buildService(GoogleFitService.class).create().get();
        runUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
        // Exactly one calorie point, of 120, is expected on Fit after the run.
        List<DataPoint> calories = fitPoints(DataType.TYPE_CALORIES_EXPENDED);
        assertEquals(1, calories.size());
        assertEquals(120f, calories.get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.01);
        // The last update time ends at now - DAY, the end of the inserted workout.
        assertEquals(now - DAY, SpUtil.getLong(app, "google_fit_last_update_time", 0));
        // Fit's 70.46 is stored locally as 70.5, taken to one decimal, in both the user stats
        // store and the weight preference.
        assertEquals(70.5, UserStatsDBUtils.getLastWeight(app), 0.001);
        assertEquals(70.5f, SpUtil.getFloat(app, "weight", 0), 0.001);
    }

    @Test
    public void serviceWithoutSignInClearsTheAuthFlagAndStops() throws InterruptedException {
        SpUtil.setBoolean(app, "google_fit_authed", true);
        GoogleFitService service = Robolectric.buildService(GoogleFitService.class).create().get();
        runUntil(() -> shadowOf(service).isStoppedBySelf());
        // With a default of true, this passes only if false was written, not if the key was
        // removed.
        assertFalse(SpUtil.getBoolean(app, "google_fit_authed", true));
    }

    @Test
    public void receiverStartsTheServiceOnEveryOtherBroadcast() {
        // The broadcast is limited to the app's package; each round idles the looper to deliver it
        // and pops the next started service, null when none started.
        Intent retry = new Intent("evvarel.flatstomach.absworkout.fatburning.googlefit").setPackage(app.getPackageName());
        List<Boolean> started = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(retry);
            shadowOf(getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            started.add(service != null && GoogleFitService.class.getName().equals(service.getComponent().getClassName()));
        }
        // Of three broadcasts, only the first and third start the service.
        assertEquals(Arrays.asList(true, false, true), started);
        // The loop emptied the started-service queue, so the null below refers only to this
        // ClickReceiver call with an empty intent.
        new evvarel.flatstomach.absworkout.fatburning.service.ClickReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void helperSignsInStartsTheSyncAndSignsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleFitHelper helper = new GoogleFitHelper(activity);
        List<String> events = new ArrayList<>();
        helper.setListener(new GoogleFitHelper.GoogleFitHelperListener() {
            public void onDisconnectFailed() { events.add("disconnectFailed"); }
            public void onConnectFailed() { events.add("connectFailed"); }
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
        });

        helper.signIn();
        // The helper's sign-in intent is played through the hub activity before its result is
        // delivered.
        Robolectric.buildActivity(SignInHubActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).create();
        helper.onActivityResult(3, Activity.RESULT_OK);
        assertEquals(Arrays.asList("connected"), events);
        // A successful sign-in sets both the option and authed flags and starts GoogleFitService.
        assertTrue(SpUtil.getBoolean(activity, "google_fit_option", false) && SpUtil.getBoolean(activity, "google_fit_authed", false));
        assertEquals(GoogleFitService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        helper.signOut2();
        // Idling the main looper lets the sign-out's completion reach the listener before the
        // checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("connected", "disconnected"), events);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        // The default is true again, so the option must have been written false.
        assertFalse(SpUtil.getBoolean(activity, "google_fit_option", true));
    }

    private WeightInfo recentFitWeight() {
        List<WeightInfo> read = new ArrayList<>();
        // The callback adds its result to the list; idling delivers it, and get(0) throws if
        // nothing arrived.
        GoogleFitDataManager.getRecentWeight(app, read::add);
        shadowOf(getMainLooper()).idle();
        return read.get(0);
    }

    @Test
    public void syncInBackgroundWritesTheNewerLocalWeightToFit() throws InterruptedException {
        signIn();
        GoogleFitSp.setOptionEnabled(app, true);
        GoogleFitSp.setAuthed(app, true);
        long today = DateUtils.getDate(now);
        // The local 72.04 for today is newer than Fit's 70 from three days ago, so the local
        // weight goes to Fit.
        UserStatsDBUtils.saveWeight(app, today, 72.04);
        putFitWeight(70f, now - 3 * DAY);

        MyGoogleFitHelper.syncInBackground(app);
        // The sync counts as done once its success toast appears.
        runUntil(() -> app.getString(R.string.td_fit_sync_success).equals(ShadowToast.getTextOfLatestToast()));
        // Fit's most recent weight is expected to be 72 at today's date, not 72.04; WeightInfo is
        // compared with equals.
        assertEquals(new WeightInfo(72f, today), recentFitWeight());
    }

    @Test
    public void syncInBackgroundTakesTheFitWeightWhenThereIsNoLocalWeight() throws InterruptedException {
        signIn();
        GoogleFitSp.setOptionEnabled(app, true);
        GoogleFitSp.setAuthed(app, true);
        putFitWeight(70.46f, now - 3600000);

        MyGoogleFitHelper.syncInBackground(app);
        runUntil(() -> app.getString(R.string.td_fit_sync_success).equals(ShadowToast.getTextOfLatestToast()));
        // With no local weight, Fit's 70.46 is stored locally as 70.5, while Fit keeps 70.46 at
        // its original time.
        assertEquals(70.5, UserStatsDBUtils.getLastWeight(app), 0.001);
        assertEquals(70.5f, SpUtil.getFloat(app, "weight", 0), 0.001);
        assertEquals(new WeightInfo(70.46f, now - 3600000), recentFitWeight());
    }
}
