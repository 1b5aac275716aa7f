/*
 * Robolectric tests for ServiceWorkoutHelper's workout version bookkeeping. Remote config maps
 * workout ids to server versions, saved in XmlData. saveVersion records a server version, and
 * mergeVersions moves it into the saved versions that hasVersion checks. syncVersions runs in the
 * background, so the tests poll until its effects appear. The version helper makes a version
 * folder with an optional "workout" file; the days test loads workout days from that file.
 */
package com.cylalor.workouthelper.factory;

import android.content.Context;

import com.cylalor.workouthelper.utils.FileUtils;
import com.cylalor.workouthelper.utils.XmlData;
import com.cylalor.workouthelper.vo.DayVo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServiceWorkoutHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void version(long id, int version, String workout) throws IOException {
        File dir = new File(FileUtils.getVersionDir(context, id, version));
        // mkdirs returns false if the folder already exists, so each version may be created only
        // once per test.
        assertTrue(dir.mkdirs());
        if (workout != null) {
            try (FileWriter writer = new FileWriter(new File(dir, "workout"))) {
                writer.write(workout);
            }
        }
    }

    @Test
    public void remoteConfigGivesTheServerVersionsAndTheyAreRecorded() throws Exception {
        // A queue of capacity one receives the config from the callback thread; poll waits up to
        // 10 seconds and returns null on timeout.
        BlockingQueue<Object> configs = new ArrayBlockingQueue<>(1);
        ServiceWorkoutHelper.fetchRemoteConfig(context, true, configs::add);
        String config = (String) configs.poll(10, TimeUnit.SECONDS);
        assertEquals("{\"1\":\"2\",\"2\":\"1\"}", config);

        // The config maps ids to versions as strings: workout 1 is at version 2, and an unknown id
        // with an empty config gives -1.
        assertEquals(2, ServiceWorkoutHelper.loadRemoteVersion(context, 1, config));
        assertEquals(-1, ServiceWorkoutHelper.loadRemoteVersion(context, 9, ""));
        assertEquals(config, XmlData.getRemoteConfig(context));
        // Comparing a local version with the server's: 1 < 2 is an update, 2 is not, and an id
        // with no server entry (9) never is.
        assertTrue(ServiceWorkoutHelper.hasUpdate(1, 1));
        assertFalse(ServiceWorkoutHelper.hasUpdate(1, 2));
        assertFalse(ServiceWorkoutHelper.hasUpdate(9, 0));

        ServiceWorkoutHelper.saveVersion(context, 1, 2);
        assertEquals("2", new JSONObject(XmlData.getServerVersions(context, "")).getString("1"));
        // Saving the server version alone is not enough for hasVersion; it turns true only after
        // mergeVersions.
        assertFalse(ServiceWorkoutHelper.hasVersion(context, 1));
        ServiceWorkoutHelper.mergeVersions(context, Collections.singletonMap(1L, 2));
        assertTrue(ServiceWorkoutHelper.hasVersion(context, 1));
        assertEquals("2", new JSONObject(XmlData.getSavedVersions(context)).getString("1"));

        // Version 2 of workout 1 has no files, so the sync drops it.
        ServiceWorkoutHelper.syncVersions(context);
        // Polls up to 100 times at 50 ms, about 5 seconds, until the background sync has emptied
        // the server versions.
        for (int i = 0; i < 100 && !"{}".equals(XmlData.getServerVersions(context, "")); i++) {
            Thread.sleep(50);
        }
        assertFalse(ServiceWorkoutHelper.hasVersion(context, 1));
    }

    @Test
    public void daysLoadFromTheVersionFolder() throws IOException {
        // Workout 5, version 1, has two days, the first holding one action with id 10, 30 and unit
        // "s".
        version(5, 1, "[{\"dayList\":[{\"actionId\":10,\"time\":30,\"unit\":\"s\"}]},{\"dayList\":[]}]");
        List<DayVo> days = ServiceWorkoutHelper.loadWorkoutDays(context, 5, 1, true);
        assertEquals(2, days.size());
        assertEquals(10, days.get(0).dayList.get(0).actionId);
        assertEquals("s", days.get(0).dayList.get(0).unit);
        // With the last argument false, the first day comes back with no actions.
        assertTrue(ServiceWorkoutHelper.loadWorkoutDays(context, 5, 1, false).get(0).dayList.isEmpty());
        // A version with no folder gives an empty list rather than an error.
        assertTrue(ServiceWorkoutHelper.loadWorkoutDays(context, 5, 2, true).isEmpty());
    }

    @Test
    public void syncKeepsTheNewestCompleteVersions() throws Exception {
        // Workout 1 has two complete versions, workout 2 has a folder with no workout file, and
        // workout 3 appears only in the server list.
        version(1, 1, "[]");
        version(1, 2, "[]");
        version(2, 1, null);
        XmlData.saveSavedVersions(context, "{\"1\":\"1\",\"2\":\"1\"}");
        XmlData.saveServerVersions(context, "{\"1\":\"2\",\"3\":\"4\"}");

        ServiceWorkoutHelper.syncVersions(context);
        File old = new File(FileUtils.getVersionDir(context, 1, 1));
        // Polls up to about 5 seconds for the old version 1 folder of workout 1 to be deleted.
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(old.exists());
        assertTrue(FileUtils.isVersionFileComplete(context, 1, 2));
        JSONObject saved = new JSONObject(XmlData.getSavedVersions(context));
        // Only workout 1 at version 2 stays saved: workout 2's incomplete version and workout 3
        // are gone, and the server list is cleared.
        assertEquals("{\"1\":\"2\"}", saved.toString());
        assertEquals("{}", XmlData.getServerVersions(context, ""));
    }
}
