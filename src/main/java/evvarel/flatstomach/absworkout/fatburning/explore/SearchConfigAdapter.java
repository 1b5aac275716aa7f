/*
 * Builds the search page's data from the catalogue twice with the same walk: open makes the maps
 * handed to the page, and getGroupConfigs makes its grouped layout. Both number workout lists by
 * the group's index and workouts by the exercise id. So the ids in the groups match keys in the
 * maps, and the click handlers turn them back into a page key or an exercise lookup.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.content.Context;
import android.content.Intent;

import com.cylalor.explore.adapter.DisSearchConfigAdapter;
import com.cylalor.explore.ui.DisSearchActivity;
import com.cylalor.explore.vo.SearchGroupConfigVo;
import com.cylalor.explore.vo.SearchItemConfigVo;
import com.cylalor.explore.vo.WorkoutData;
import com.cylalor.explore.vo.WorkoutListData;
import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.zj.lib.guidetips.ExerciseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AppDataManager;

/**
 * The app's search page: the exercise catalogue's exercises are its workouts and its groups the
 * workout lists. Each group of the page is a catalogue group, its own tag first, then its
 * exercises; a chosen exercise opens its preview, a chosen group its exercise list.
 */
public class SearchConfigAdapter extends DisSearchConfigAdapter {

    public SearchConfigAdapter(DisSearchActivity activity) {
        super(activity);
    }

    /** Opens the search page on the catalogue. */
    public static void open(Context context) {
        AppDataManager data = AppDataManager.getInstance(context);
        // Insertion-ordered maps keep the catalogue's order: groups by index, and exercises in the
        // order they are first met.
        LinkedHashMap<Long, WorkoutData> workouts = new LinkedHashMap<>();
        LinkedHashMap<Long, WorkoutListData> workoutLists = new LinkedHashMap<>();
        for (int group = 0; group < data.exerciseGroups.size(); group++) {
            WorkoutListData workoutList = new WorkoutListData();
            workoutList.id = group;
            workoutList.name = data.exerciseGroups.get(group).title;
            workoutLists.put(workoutList.id, workoutList);
            // An exercise in several groups gets one WorkoutData that lists them all; for example,
            // an exercise in groups 0 and 2 ends with list ids [0, 2].
            for (int id : groupExerciseIds(data, group)) {
                WorkoutData workout = workouts.get((long) id);
                if (workout == null) {
                    workout = new WorkoutData();
                    workout.setId(id);
                    workout.setName(((ExerciseVo) data.getExerciseMap().get(id)).exerciseName);
                    workout.setWorkoutListIds(new ArrayList<Long>());
                    workouts.put((long) id, workout);
                }
                workout.getWorkoutListIds().add((long) group);
            }
        }
        Intent intent = new Intent(context, DisSearchActivity.class);
        // The page receives this class under "intent_config", along with both maps.
        intent.putExtra("intent_config", SearchConfigAdapter.class);
        intent.putExtra("intent_workoutdata", workouts);
        intent.putExtra("intent_workoutlistdata", workoutLists);
        context.startActivity(intent);
    }

    /** The catalogue's exercises of a group, each once, as its exercise list shows them. */
    private static List<Integer> groupExerciseIds(AppDataManager data, int group) {
        List<Integer> ids = new ArrayList<>();
        // groupIds[group] holds rows of ids. Ids unknown to the catalogue and repeats are dropped,
        // keeping first order: rows {5, 6} and {6, 8}, with 8 unknown, give [5, 6].
        for (int[] row : data.groupIds[group]) {
            for (int id : row) {
                if (data.getExerciseMap().get(id) != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    @Override
    public void onWorkoutClick(Context context, WorkoutData workoutData) {
        ArrayList<ExerciseVo> exercises = new ArrayList<>();
        // The workout id is the exercise id, so it is looked up in the catalogue and previewed
        // alone from position 0.
        exercises.add((ExerciseVo) AppDataManager.getInstance(context).getExerciseMap().get((int) workoutData.getId()));
        Intent intent = new Intent(context, ActionPreviewActivity.class);
        intent.putExtra("pos", 0);
        intent.putExtra("action_list", exercises);
        context.startActivity(intent);
    }

    @Override
    public void onWorkoutListClick(Context context, WorkoutListData workoutListData) {
        Intent intent = new Intent(context, ExerciseListActivity.class);
        // The list id is the group index set in open.
        intent.putExtra(ExerciseListActivity.PAGE_NAME_KEY, (int) workoutListData.id);
        context.startActivity(intent);
    }

    @Override
    public ArrayList<SearchGroupConfigVo> getGroupConfigs(Context context) {
        AppDataManager data = AppDataManager.getInstance(context);
        ArrayList<SearchGroupConfigVo> groups = new ArrayList<>();
        for (int group = 0; group < data.exerciseGroups.size(); group++) {
            List<SearchItemConfigVo> items = new ArrayList<>();
            // Each group starts with its own workout-list item, flagged true, and its exercises
            // follow, flagged false.
            items.add(new SearchItemConfigVo(SearchItemConfigVo.TYPE_WORKOUT_LIST, group, true));
            for (int id : groupExerciseIds(data, group)) {
                items.add(new SearchItemConfigVo(SearchItemConfigVo.TYPE_WORKOUT, id, false));
            }
            // Groups come out in catalogue index order, titled as in open.
            groups.add(new SearchGroupConfigVo(data.exerciseGroups.get(group).title, items));
        }
        return groups;
    }
}
