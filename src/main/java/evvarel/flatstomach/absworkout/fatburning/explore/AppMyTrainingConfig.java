/*
 * Reads the stored plans' JSON each time the feed asks for the list, and turns each plan not
 * marked deleted into a PlanItem. On a tap, it maps the plan's action ids to catalogue exercises
 * for the preview. PlanItem keeps the plan so the click handler can reach its actions, while the
 * feed sees only the copied name and count.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cylalor.explore.nativeconfig.MyTrainingNativeConfig;
import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.activity.AllExerciseActivity;
import com.cylalor.workouthelper.utils.CreateTimeDescendingComparator;
import com.cylalor.workouthelper.utils.MyPlanDataHelper;
import com.cylalor.workouthelper.utils.ParameterizedTypeImpl;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.MyTrainingPlan;
import com.google.gson.Gson;
import com.zj.lib.guidetips.ExerciseVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppDataManager;

/**
 * The explore feed's "my training": the user's stored training plans, newest first. A plan opens
 * the preview of its exercises; "more trainings" opens all exercises.
 */
public class AppMyTrainingConfig implements MyTrainingNativeConfig {
    private final Activity activity;

    static class PlanItem extends MyTrainingItem {
        /**
         * name and exerciseCount are copies taken at construction and do not follow later edits to
         * the plan.
         */
        final MyTrainingPlan plan;

        PlanItem(MyTrainingPlan plan) {
            this.plan = plan;
            name = plan.getName();
            exerciseCount = plan.getExerciseCount();
        }
    }

    public AppMyTrainingConfig(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyTrainingListener getMyTrainingListener() {
        return listener;
    }

    /**
     * Initialized with the instance, before the constructor body runs, so the getter always
     * returns it set.
     */
    private final MyTrainingListener listener = new MyTrainingListener() {
        @Override
        public List<MyTrainingItem> getMyTrainingList() {
            List<MyTrainingItem> items = new ArrayList<>();
            String json = MyPlanDataHelper.INSTANCE.getTrainingPlansJson();
            // No stored JSON, null or empty, gives an empty list without parsing.
            if (TextUtils.isEmpty(json)) {
                return items;
            }
            List<MyTrainingPlan> plans = new Gson().fromJson(json, new ParameterizedTypeImpl(MyTrainingPlan.class));
            // Plans are sorted newest first by creation time, and deleted ones are dropped after
            // sorting.
            Collections.sort(plans, new CreateTimeDescendingComparator<MyTrainingPlan>());
            for (MyTrainingPlan plan : plans) {
                if (!plan.isDeleted()) {
                    items.add(new PlanItem(plan));
                }
            }
            return items;
        }

        @Override
        public void onItemClick(MyTrainingItem item) {
            ArrayList<ExerciseVo> exercises = new ArrayList<>();
            // The cast holds because getMyTrainingList only returns PlanItem instances.
            for (ActionListVo action : ((PlanItem) item).plan.getActions()) {
                Object exercise = AppDataManager.getInstance(activity).getExerciseMap().get(action.actionId);
                // Action ids missing from the catalogue are skipped: a plan with actions 3 and
                // 999, where only 3 is known, previews one exercise.
                if (exercise != null) {
                    exercises.add((ExerciseVo) exercise);
                }
            }
            // When none of the plan's actions is known, the tap does nothing.
            if (exercises.isEmpty()) {
                return;
            }
            Intent intent = new Intent(activity, ActionPreviewActivity.class);
            intent.putExtra("pos", 0);
            intent.putExtra("action_list", exercises);
            activity.startActivity(intent);
        }

        @Override
        public void onMoreClick() {
            activity.startActivity(new Intent(activity, AllExerciseActivity.class));
        }
    };
}
