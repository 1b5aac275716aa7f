/*
 * Adds points to each action's time value based on workout type, timer mode and unit.
 * processActionList skips a null list and null entries, and writes computeScore's result back into
 * each item's time.
 */
package evvarel.flatstomach.absworkout.fatburning.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.List;

public class WorkoutVoProcess {
    /**
     * Returns the given score increased by the amount for the action, depending on
     * the action type, whether it is timed and its unit.
     */
    public static int computeScore(int actionId, int type, boolean isTimer, String unit, int oldScore) {
        // Types 90, 92 and 509 add points only with a timer: actions 305 and 306 add 4, unit "s"
        // adds 10, any other unit adds 2; for example, time 30 with unit "s" becomes 40.
        if (isSpecialAction(type)) {
            if (isTimer) {
                if (actionId == 305 || actionId == 306) {
                    oldScore += 4;
                } else {
                    if (TextUtils.equals(unit, "s")) {
                        oldScore += 10;
                    } else {
                        oldScore += 2;
                    }
                }
            }
        } else if (isRestAction(type)) {
            // Type 91 adds 2 only when timed and the unit is not "s", and a null unit counts as
            // not "s"; any other type returns oldScore unchanged.
            if (isTimer) {
                if (!TextUtils.equals(unit, "s")) {
                    oldScore += 2;
                }
            }
        }
        return oldScore;
    }

    private static boolean isSpecialAction(int type) {
        return type == 90 || type == 92 ||
                type == 509;
    }

    private static boolean isRestAction(int type) {
        return type == 91;
    }

    public static void processActionList(Context context, int type, boolean isTimer, List<ActionListVo> actionListVoList, List<ActionListVo> listForSave){
        if (actionListVoList != null) {
            for (ActionListVo vo : actionListVoList) {
                if (vo == null) {
                    continue;
                }
                // time is both input and output, so each call on the same list adds the amount
                // again.
                vo.time = computeScore(vo.actionId, type, isTimer, vo.unit, vo.time);
            }
        }
    }
}
