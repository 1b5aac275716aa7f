/*
 * Serializable container for a workout list: its id, text, images and tag, plus the `WorkoutData`
 * entries it contains. It offers lookup of its fields by lowercase key and a validity check. Most
 * fields are public and written directly; the detail link has only a setter.
 */
package com.cylalor.explore.vo;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.util.TagHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkoutListData implements Serializable {

    /**
     * -1 means unset, and `isValid` rejects any negative id.
     */
    public long id = -1;
    public String name;
    public String content;
    public String shortContent;
    public String icon;
    public String coverImage;
    public TagHelper.Tag tag;

    public List<WorkoutData> workoutDataList = new ArrayList<>();

    public String formPageInfo = "";

    private DetailLink detailLink;

    public void setDetailLink(DetailLink detailLink) {
        this.detailLink = detailLink;
    }

    /**
     * The "icon" and "coverimage" values are prefixed with "", so a null comes back as the text
     * "null". Name and the two content keys can return null, and unknown keys return "".
     */
    public String getFieldValue(Context context, String name) {
        switch (name) {
            case "icon":
                return "" + icon;
            case "name":
                return this.name;
            case "content":
                return this.content;
            case "shortcontent":
                return shortContent;
            case "coverimage":
                return "" + coverImage;

        }
        return "";
    }

    /**
     * Valid only with a non-negative id, a non-empty name and at least one workout entry; an id of
     * 0 passes.
     */
    public boolean isValid() {
        if (id < 0) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (workoutDataList.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "WorkoutListData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", icon='" + icon + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", tag=" + tag +
                ", workoutDataList=" + workoutDataList +
                ", formPageInfo='" + formPageInfo + '\'' +
                '}';
    }


}
