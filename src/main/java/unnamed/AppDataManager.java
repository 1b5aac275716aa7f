package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.zj.lib.guidetips.ExerciseVo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The exercise catalogue, read once from assets/td_exercises.json: the groups, each with its rows
 * of exercise ids, and the exercises by id. homeActivityClass is the screen that the exercise
 * pages return to; the Application sets it.
 */
public class AppDataManager {

    private static final String CATALOGUE = "td_exercises.json";
    private static AppDataManager instance;

    public ArrayList<ExerciseGroup> exerciseGroups = new ArrayList<>();
    /** groupIds[group][row] = the exercise ids of that row of the group. */
    public int[][][] groupIds;
    public Class<?> homeActivityClass;
    private final HashMap<Integer, Object> exerciseMap = new HashMap<>();

    private static class Catalogue {
        ArrayList<ExerciseGroup> groups;
        ArrayList<ExerciseVo> exercises;
    }

    private AppDataManager(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CATALOGUE), "UTF-8")) {
            Catalogue catalogue = new Gson().fromJson(reader, Catalogue.class);
            exerciseGroups = catalogue.groups;
            for (ExerciseVo exercise : catalogue.exercises) {
                exerciseMap.put(exercise.exerciseId, exercise);
            }
        } catch (Exception e) {
            throw new IllegalStateException("exercise catalogue " + CATALOGUE + " unreadable", e);
        }
        groupIds = new int[exerciseGroups.size()][][];
        for (int i = 0; i < exerciseGroups.size(); i++) {
            ArrayList<ExerciseGroup> rows = exerciseGroups.get(i).items;
            groupIds[i] = new int[rows.size()][];
            for (int j = 0; j < rows.size(); j++) {
                groupIds[i][j] = rows.get(j).ids;
            }
        }
    }

    public static synchronized AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Exercise id to its ExerciseVo. */
    public HashMap<Integer, Object> getExerciseMap() {
        return exerciseMap;
    }

    /** Each of the ids to its ExerciseVo, or to null when the catalogue has no such exercise. */
    public HashMap<Integer, Object> getExercisesByIds(int[] ids) {
        HashMap<Integer, Object> exercises = new HashMap<>();
        for (int id : ids) {
            exercises.put(id, exerciseMap.get(id));
        }
        return exercises;
    }
}
