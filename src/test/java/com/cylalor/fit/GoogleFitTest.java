/*
 * Robolectric tests for the Google Fit glue: signing in and out through the helper, uploading
 * stored workouts to the fitness history, and writing and reading weight and height. Sign-in and
 * sign-out are checked through the status values posted to the helper's result LiveData and
 * through the GoogleFitSp flags. The sync test stores workouts in the local database, sets a
 * last-update watermark and reads back what reached the history client. The static helpers sync
 * and fitPoints let tests wait for the sync listener and read the uploaded points.
 */
package com.cylalor.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.zaldadex.workout.data.model.Workout;
import com.zaldadex.workout.db.DaoMaster;
import com.zaldadex.workout.db.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the listener has answered: "success" or "cancel". */
    static String sync(Context context) throws InterruptedException {
        // A one-element array, because the anonymous listener can only write to a captured
        // variable through an effectively final reference.
        final String[] result = {null};
        GoogleFitDataManager.INSTANCE.syncData(context, new GoogleFitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        });
        // Gives up after at most 500 rounds of about 10 ms each, roughly 5 seconds; it returns
        // null if neither callback fired, so the caller's assertion fails rather than hangs.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            // Each round runs the tasks posted to the main looper, then sleeps so that work on
            // other threads can move on before the next round.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    static List<DataPoint> fitPoints(Context context, DataType type) {
        // The range runs from 1 ms after the epoch to now, which covers every point the tests
        // write, since all of them are dated in the past.
        DataReadRequest request = new DataReadRequest.Builder().read(type)
                .setTimeRange(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS).build();
        // Task.getResult does not wait and throws if the task has not finished, so this relies on
        // the read having completed by the time readData returns.
        return Fitness.getHistoryClient(context, null).readData(request).getResult().getDataSet(type).getDataPoints();
    }

    @Test
    public void signsInThroughTheFitPermissionScreenAndOut() {
        // A started activity, so the LiveData observer below is active and receives every posted
        // value.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, before startLogin uses it to start the
        // permission screen.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "fit").commitNow();
        List<Integer> statuses = new ArrayList<>();
        // Collects each status value in the order it is posted: 0 after sign-in, then 2 after
        // disableFitness.
        GoogleFitHelper.Companion.getResultLiveData().observe(activity, statuses::add);
        GoogleFitHelper helper = new GoogleFitHelper(activity);

        helper.startLogin(fragment);
        // The intent that startLogin launched for a result; creating SignInHubActivity with it
        // lets the sign-in run before the result is reported.
        Intent permissions = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(SignInHubActivity.class, permissions).create();
        // Hands the request code and RESULT_OK straight to the helper rather than going through
        // the activity's result dispatch.
        helper.onSignInResult(3, Activity.RESULT_OK);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(0), statuses);
        assertTrue(GoogleFitSp.isAuthed(activity) && GoogleFitSp.isOptionEnabled(activity));
        assertTrue(GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), GoogleFitHelper.Companion.getFitnessOptions()));

        helper.disableFitness();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 2), statuses);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(GoogleFitSp.isAuthed(activity) || GoogleFitSp.isOptionEnabled(activity));
    }

    @Test
    public void syncUploadsOnlyWorkoutsEndedAfterTheWatermarkAndMovesIt() throws InterruptedException {
        // Both flags are set first, because the test expects the sync to run and report success
        // with them on.
        GoogleFitSp.setOptionEnabled(app, true);
        GoogleFitSp.setAuthed(app, true);
        // The watermark lies three days back, so all three workouts (ending at end, end + DAY and
        // end + 2 DAY) are in the past and inside fitPoints' range.
        long end = System.currentTimeMillis() - 3 * DAY;
        DaoSession db = new DaoMaster(new DaoMaster.DevOpenHelper(app, "workout.db").getWritableDb()).newSession();
        // The rows are inserted out of time order (end, end + 2 DAY, end + DAY) with 50, 80 and 65
        // calories; the workout ending exactly at the watermark must be skipped.
        db.insert(new Workout(1, 0, end - 600000, end, 600, 0, 10, 10, 50));
        db.insert(new Workout(1, 2, end + 2 * DAY - 600000, end + 2 * DAY, 600, 0, 10, 10, 80));
        db.insert(new Workout(1, 1, end + DAY - 600000, end + DAY, 600, 0, 10, 10, 65));
        GoogleFitSp.setLastUpdateTime(app, end);

        assertEquals("success", sync(app));
        List<DataPoint> calories = fitPoints(app, DataType.TYPE_CALORIES_EXPENDED);
        // Only the two workouts that ended strictly after the watermark are uploaded. They come
        // back in time order: 65 kcal at end + DAY first, then the one ending at end + 2 DAY.
        assertEquals(2, calories.size());
        assertEquals(65f, calories.get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.01);
        assertEquals(end + 2 * DAY, calories.get(1).getTimestamp(TimeUnit.MILLISECONDS));
        // The watermark moves to the end time of the newest uploaded workout.
        assertEquals(end + 2 * DAY, GoogleFitSp.getLastUpdateTime(app));

        // With nothing newer than the moved watermark, a second sync reports cancel and adds no
        // points.
        assertEquals("cancel", sync(app));
        assertEquals(2, fitPoints(app, DataType.TYPE_CALORIES_EXPENDED).size());
    }

    @Test
    public void insertedWeightIsTheRecentWeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Creating SignInHubActivity with a default sign-in intent gives the weight and height
        // calls a signed-in account.
        Robolectric.buildActivity(SignInHubActivity.class,
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent()).create();
        GoogleFitSp.setOptionEnabled(app, true);
        long now = System.currentTimeMillis();
        List<WeightInfo> written = new ArrayList<>();
        GoogleFitWeightSyncListener listener = new GoogleFitWeightSyncListener() {
            @Override
            public void onSyncSuccess(WeightInfo weightInfo) {
                written.add(weightInfo);
            }

            @Override
            public void onSyncFailed() {
                fail();
            }
        };
        // Two weights, one from a day ago (70.5) and one from a second ago (68); each listener
        // callback is expected to succeed.
        GoogleFitDataManager.INSTANCE.insertWeight(app, 70.5f, now - DAY, listener);
        GoogleFitDataManager.INSTANCE.insertWeight(app, 68f, now - 1000, listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, written.size());

        List<WeightInfo> read = new ArrayList<>();
        GoogleFitDataManager.getRecentWeight(app, read::add);
        shadowOf(getMainLooper()).idle();
        // The recent weight is the later of the two writes, 68 kg at now − 1000, not the last one
        // in call order.
        assertEquals(Arrays.asList(new WeightInfo(68f, now - 1000)), read);

        List<HeightInfo> heights = new ArrayList<>();
        GoogleFitDataManager.INSTANCE.insertHeight(app, 175, now, new GoogleFitHeightSyncListener() {
            @Override
            public void onSyncSuccess(HeightInfo heightInfo) {
                heights.add(heightInfo);
            }

            @Override
            public void onSyncFailed() {
                fail();
            }
        });
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(new HeightInfo(175, now)), heights);
    }
}
