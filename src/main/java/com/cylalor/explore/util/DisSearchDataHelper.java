/*
 * Loads synchronously, fills the configured search items in place, and reports the result through
 * the listener before returning.
 */
package com.cylalor.explore.util;

import android.app.Activity;

import com.cylalor.explore.adapter.DisSearchConfigAdapter;
import com.cylalor.explore.vo.SearchGroupConfigVo;
import com.cylalor.explore.vo.SearchGroupVo;
import com.cylalor.explore.vo.SearchItemConfigVo;
import com.cylalor.explore.vo.WorkoutData;
import com.cylalor.explore.vo.WorkoutListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the search page's data: the workout and workout-list maps through the config (workouts
 * first, as the list loader needs them), then the config's groups with each tag loaded from them.
 */
public class DisSearchDataHelper {

    public interface DisSearchLoadDataListener {
        void onDataLoaded(List<SearchGroupVo> results);
    }

    public void loadData(Activity activity, DisSearchConfigAdapter config, Map<Long, WorkoutData> workoutDataMap,
                         Map<Long, WorkoutListData> workoutListDataMap, DisSearchLoadDataListener listener) {
        // The maps returned by the config, not the ones passed in, are what the tags are loaded
        // from.
        Map<Long, WorkoutData> workouts = config.loadWorkouts(activity, workoutDataMap);
        Map<Long, WorkoutListData> workoutLists = config.loadWorkoutLists(activity, workoutListDataMap);
        List<SearchGroupVo> groups = new ArrayList<>();
        // A null config list yields an empty group list, which is still passed to the listener.
        ArrayList<SearchGroupConfigVo> groupConfigs = config.getGroupConfigs(activity);
        if (groupConfigs != null) {
            for (SearchGroupConfigVo groupConfig : groupConfigs) {
                for (SearchItemConfigVo item : groupConfig.items) {
                    // Each item is loaded in place, and those same item objects go into the group
                    // below.
                    item.load(workouts, workoutLists);
                }
                groups.add(new SearchGroupVo(groupConfig.title, groupConfig.items));
            }
        }
        // Called exactly once, on the caller's thread, whatever the config returned.
        listener.onDataLoaded(groups);
    }
}
