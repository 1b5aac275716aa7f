package com.cylalor.workouthelper.utils;

import android.content.Context;

import com.cylalor.workouthelper.common.WorkoutUrlConfig;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Fetches the workout config from the remote config server and waits for it; not on the main
 * thread. "" when the fetch fails.
 */
public class RemoteConfigUtils {

    public static String fetchConfig(Context context) {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            Tasks.await(remoteConfig.fetch(0L));
            Tasks.await(remoteConfig.activate());
            return remoteConfig.getString(WorkoutUrlConfig.getConfigKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
