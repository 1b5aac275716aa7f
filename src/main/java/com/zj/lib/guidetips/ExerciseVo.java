/*
 * A serializable record of one exercise, holding its texts, media paths, speeds, amounts and
 * list-valued metadata. copy() builds a duplicate whose lists can be edited without touching the
 * source. isTimeBased() reads the unit. parseTypeIds() rebuilds typeIds from the dash-separated
 * typeText, so it must run after typeText is set for typeIds to match it.
 */
package com.zj.lib.guidetips;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseVo implements Serializable {
    public int exerciseId;
    public String exerciseName;
    public String introduction;
    public String unit;
    public String imagePath;
    public String videoUrl;
    public boolean alternating;
    public int speed;
    public int wmSpeed;
    public String typeText;
    public List<Integer> typeIds;
    /**
     * These two lists start empty rather than null, so a new or copied instance has usable frame
     * lists unless a caller sets them to null.
     */
    public List<ExerciseFrame> startFrames = new ArrayList<>();
    public List<ExerciseFrame> endFrames = new ArrayList<>();

    public int repeatCount;
    public double time;
    public double weight;
    public double calorie;

    public boolean alternation;
    public int sortIndex;
    public List<String> tags;
    public String gifPath;
    public List<GuideTips> coachTips;
    public List<Integer> equipmentIds;
    public List<Integer> bodyPartIds;

    /**
     * The frame, tip and id lists are rebuilt with new elements, so edits to the copy's lists
     * leave this object alone, but tags is the same list in both objects. A null id or tip list
     * stays null in the copy. A null startFrames or endFrames instead leaves the copy with the
     * empty list from its field initializer.
     */
    public ExerciseVo copy() {
        ExerciseVo ex = new ExerciseVo();
        ex.exerciseId = this.exerciseId;
        ex.exerciseName = this.exerciseName;
        ex.introduction = this.introduction;
        ex.unit = this.unit;
        ex.imagePath = this.imagePath;
        ex.videoUrl = this.videoUrl;
        ex.alternating = this.alternating;
        ex.speed = this.speed;
        ex.wmSpeed = this.wmSpeed;
        ex.typeText = this.typeText;

        ex.repeatCount = this.repeatCount;
        ex.time = this.time;
        ex.weight = this.weight;
        ex.calorie = this.calorie;
        ex.alternation = this.alternation;
        ex.sortIndex = this.sortIndex;
        ex.tags = this.tags;
        ex.gifPath = this.gifPath;

        if (coachTips != null) {
            ex.coachTips = new ArrayList<>();
            for (GuideTips tip : coachTips) {
                // GuideTips exposes only its type and text, so rebuilding from those two values
                // gives an equal tip.
                GuideTips tips = new GuideTips(tip.getType(), tip.getTips());
                ex.coachTips.add(tips);
            }
        }
        if (typeIds != null) {
            ex.typeIds = new ArrayList<>();
            ex.typeIds.addAll(typeIds);
        }
        if (equipmentIds != null) {
            ex.equipmentIds = new ArrayList<>();
            ex.equipmentIds.addAll(equipmentIds);
        }
        if (bodyPartIds != null) {
            ex.bodyPartIds = new ArrayList<>();
            ex.bodyPartIds.addAll(bodyPartIds);
        }

        if (startFrames != null) {
            ex.startFrames = new ArrayList<>();
            for (ExerciseFrame frame : startFrames) {
                ExerciseFrame ef = new ExerciseFrame();
                ef.imageName = frame.imageName;
                ef.duration = frame.duration;
                ex.startFrames.add(ef);
            }
        }

        if (endFrames != null) {
            ex.endFrames = new ArrayList<>();
            for (ExerciseFrame frame : endFrames) {
                ExerciseFrame ef = new ExerciseFrame();
                ef.imageName = frame.imageName;
                ef.duration = frame.duration;
                ex.endFrames.add(ef);
            }
        }
        return ex;
    }

    public boolean isTimeBased() {
        // The result is true only when unit is exactly "s". A null, empty or any other unit gives
        // false.
        return !TextUtils.isEmpty(unit) && TextUtils.equals("s", unit);
    }

    public void parseTypeIds() {
        // typeIds is always replaced with a new list. "-1" yields [-1]. Otherwise typeText is
        // split on "-" and only all-digit pieces are kept, so "3-12-x" gives [3, 12], and a null
        // or empty typeText gives an empty list.
        typeIds = new ArrayList<>();
        if (TextUtils.equals("-1", typeText)) {
            typeIds.add(-1);
        } else if (!TextUtils.isEmpty(typeText)) {
            String[] ids = typeText.split("-");
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        // A piece of digits too large for an int makes parseInt throw
                        // NumberFormatException, and the exception is not caught here.
                        typeIds.add(Integer.parseInt(id));
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Only some fields are printed, and the value labelled alternation is the alternating
        // field.
        return "ExerciseVo{" +
                "id=" + exerciseId +
                ", name='" + exerciseName + '\'' +
                ", introduce='" + introduction + '\'' +
                ", unit='" + unit + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", alternation=" + alternating +
                ", speed=" + speed +
                ", wmSpeed=" + wmSpeed +
                ", coachTips=" + coachTips +
                '}';
    }
}
