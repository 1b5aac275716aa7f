/*
 * Holds one workout's display text, images, duration, lock flags, level, category and list
 * membership as a serializable value object. It is filled through setters, `setLockTypes` or
 * `copyFrom`, and read through getters or by lowercase key. Three key lookups serve different
 * callers: `getFieldValue` returns raw values, `fillJson` writes a typed entry into a caller's
 * JSON object, and `getFormattedValue` returns display strings. No method depends on another
 * having been called first. The class has no locking, so sharing one instance across threads is
 * left to callers.
 */
package com.cylalor.explore.vo;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.util.TagHelper;
import com.cylalor.explore.util.Tools;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutData implements Serializable {


    /**
     * Source-retention marker with no members, so it only tags int fields and parameters; nothing
     * checks the value at runtime and any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
    }

    private long id;
    private int day;
    private String icon;
    /**
     * `fillJson` uses this only when it has exactly three entries: the first is written as is and
     * the other two go through `Tools.formatColor`.
     */
    private int[] iconbgColor;
    private String name;
    private String content;
    private String shortContent;
    private String coverImage;
    private String thumbnail;
    private int times;//单位是s，显示时需要用time/60获得分钟
    /**
     * Kept apart from `times` and never computed from it here; `getFieldValue("minute")` returns
     * this stored value, while `getFormattedValue("min")` derives minutes from `times`.
     */
    private int minute;
    /**
     * 详细信息点击链接
     */
    private DetailLink detailLink;
    private TagHelper.Tag tag;

    /**
     * Defaults to 1, and `isVideoLocked` reports locked only for 0, so a new instance starts
     * unlocked.
     */
    @LockType
    private int videoLockType = 1;
    /**
     * Changed only by the second part of `setLockTypes` or by `copyFrom`.
     */
    private int iapLockType = 0;
    /**
     * Summed by `getFormattedValue("workouts")` and emitted as a JSON array by
     * `getFieldValue("sportsdata")`; both treat null as empty.
     */
    private List<Integer> sportsDataList;

    /**
     * Level Part Id
     */
    private int partid = -1;

    @Category
    private int categoryId = -1;
    /**
     * Starts as "" rather than null, so `getFormattedValue("level")` returns "" until a level
     * string is set.
     */
    private String levelString = "";

    @Level
    private int levelType = 0;

    private int gender;

    private String fromPageInfo = "";

    /**
     * -1 until set; `getFieldValue("progress")` returns it boxed as is.
     */
    private int progress = -1;

    private String progressString = "";

    private boolean selected = false;

    /**
     * 该训练所属的训练列表
     */
    private List<Long> workoutListIds = new ArrayList<>();

    /**
     * Set only through `setExtraInfo`; `copyFrom` and `toString` leave it out.
     */
    private String extraInfo = "";

    private List<Integer> recommendWorkoutIds;

    /**
     * Parses a string of two flags joined by "_", video first, then in-app purchase. Each flag is
     * applied only if it parses to 0 or 1. For example, "0_1" sets video to 0 (locked) and IAP to
     * 1, while "1_7" sets video to 1 and leaves IAP as it was. Null or empty input changes
     * nothing.
     */
    public void setLockTypes(String lockTypes) {
        if (TextUtils.isEmpty(lockTypes)) {
            return;
        }
        String[] lockTypeList = lockTypes.split("_");

        try {
            int type = Integer.valueOf(lockTypeList[0]);
            if (type == 0 || type == 1) {
                videoLockType = type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This part has its own try block, so a bad first part does not stop the second. For input
        // "1" the index 1 is out of bounds; the exception is caught and `iapLockType` is left
        // unchanged.
        try {
            int type = Integer.valueOf(lockTypeList[1]);
            if (type == 0 || type == 1) {
                iapLockType = type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public List<Integer> getSportsDataList() {
        return sportsDataList;
    }

    public void setSportsDataList(List<Integer> sportsDataList) {
        this.sportsDataList = sportsDataList;
    }

    /**
     * 0 means locked here, not 1.
     */
    public boolean isVideoLocked() {
        return videoLockType == 0;
    }

    public TagHelper.Tag getTag() {
        return tag;
    }

    public void setTag(TagHelper.Tag tag) {
        this.tag = tag;
    }


    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Shallow copy. The array, lists, tag and detail link are shared by reference, not duplicated.
     * A null source leaves this object unchanged, and `extraInfo` is not copied.
     */
    public void copyFrom(WorkoutData data) {
        if (data == null) {
            return;
        }
        id = data.id;
        day = data.day;
        icon = data.icon;
        iconbgColor = data.iconbgColor;
        name = data.name;
        content = data.content;
        shortContent = data.shortContent;
        coverImage = data.coverImage;
        thumbnail = data.thumbnail;
        times = data.times;
        minute = data.minute;
        tag = data.tag;
        videoLockType = data.videoLockType;
        iapLockType = data.iapLockType;
        sportsDataList = data.sportsDataList;
        partid = data.partid;
        levelString = data.levelString;
        levelType = data.levelType;
        fromPageInfo = data.fromPageInfo;

        progress = data.progress;
        progressString = data.progressString;
        selected = data.selected;
        detailLink = data.detailLink;
        gender = data.gender;
        categoryId = data.categoryId;
        workoutListIds = data.workoutListIds;
        recommendWorkoutIds = data.recommendWorkoutIds;
    }

    /**
     * Returns null for a null context before looking at the key; otherwise the context is not
     * used. Keys must match exactly in lowercase, and unknown keys return null. Ints come back
     * boxed, `selected` as a String, and `sportsdata` as a new `JSONArray`.
     */
    public Object getFieldValue(Context context, String name) {
        if (context == null) {
            return null;
        }

        switch (name) {
            case "thumbnail":
                return thumbnail;
            case "coverimage":
                return coverImage;
            case "icon":
                return icon;
            case "day":
                return day;
            case "name":
                return this.name;
            case "content":
                return content;
            case "shortcontent":
                return shortContent;
            case "minute":
                return minute;
            case "time":
                return times;
            case "partid":
                return partid;
            case "progress":
                return progress;
            case "progressstring":
                return progressString;
            case "sportsdata":
                // A new array is built on each call, so changing it does not touch
                // `sportsDataList`; a null list gives an empty array.
                JSONArray jsonArray = new JSONArray();
                if (sportsDataList != null) {
                    for (Integer data : sportsDataList) {
                        jsonArray.put(data);
                    }
                }
                return jsonArray;
            case "selected":
                // Concatenating with "" turns the flag into the text "true" or "false" instead of
                // a Boolean.
                return selected + "";
        }
        return null;
    }

    /**
     * Writes `datatype` and `datavalue` for the named field into the caller's object and returns
     * that same object. An unknown key returns null and leaves `resultJson` untouched. JSON errors
     * are printed, and the object comes back partly filled. The context is not read.
     */
    public JSONObject fillJson(Context context, JSONObject resultJson, String name) {
        switch (name) {
            case "icon":
                try {
                    resultJson.put("datatype", 9);
                    resultJson.put("datavalue", icon);

                    // The gradient entry is added only for exactly three colours; any other
                    // length, or null, writes the icon without `bggradientcolor`.
                    if (iconbgColor != null && iconbgColor.length == 3) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(iconbgColor[0]);
                        jsonArray.put(Tools.formatColor(iconbgColor[1]));
                        jsonArray.put(Tools.formatColor(iconbgColor[2]));
                        resultJson.put("bggradientcolor", jsonArray);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultJson;
            case "name":
                try {
                    resultJson.put("datatype", 9);
                    resultJson.put("datavalue", this.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultJson;
            case "coverimage":
                try {
                    resultJson.put("datatype", 9);
                    resultJson.put("datavalue", coverImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultJson;
            case "thumbnail":
                try {
                    resultJson.put("datatype", 9);
                    resultJson.put("datavalue", thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultJson;
            case "shortcontent":
                try {
                    resultJson.put("datatype", 9);
                    resultJson.put("datavalue", shortContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultJson;
        }
        return null;
    }

    /**
     * Returns display text: "min" gives rounded minutes, "workouts" gives the sum of
     * `sportsDataList`, and "level" gives `levelString`. Any other key gives "".
     */
    public String getFormattedValue(Context context, String name) {
        switch (name) {
            case "min":
                // Divides as a float so that `BigDecimal` can round half up. For example, 90 s
                // gives 1.5 and "2", and 89 s gives about 1.48 and "1"; integer division would
                // give 1 for both.
                int min = new BigDecimal(getTimes() / 60f).setScale(0, RoundingMode.HALF_UP).intValue();
                return "" + min;
            case "workouts":
                int total = 0;
                List<Integer> list = getSportsDataList();
                if (list != null) {
                    // Each element is unboxed into an int, so a null entry in the list throws
                    // here.
                    for (int d : list) {
                        total += d;
                    }
                }
                return "" + total;
            case "level":
                return getLevelString();
        }

        return "";
    }


    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDay() {
        return day;
    }

    public String getName() {
        return name;
    }

    public String getFromPageInfo() {
        return fromPageInfo;
    }

    public String getIcon() {
        return icon;
    }

    public int[] getIconbgColor() {
        return iconbgColor;
    }

    public long getId() {
        return id;
    }

    public String getLevelString() {
        return levelString;
    }

    public int getPartid() {
        return partid;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTimes() {
        return times;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setTimes(int times) {
        this.times = times;
    }


    public void setVideoLockType(@LockType int videoLockType) {
        this.videoLockType = videoLockType;
    }

    public void setLevelType(@Level int levelType) {
        this.levelType = levelType;
    }

    public void setLevelString(String levelString) {
        this.levelString = levelString;
    }

    /**
     * Covers every field except `extraInfo`; the colour array is printed through `Arrays.toString`
     * so its contents show instead of an identity hash.
     */
    @Override
    public String toString() {
        return "WorkoutData{" +
                "id=" + id +
                ", day=" + day +
                ", icon='" + icon + '\'' +
                ", iconbgColor=" + Arrays.toString(iconbgColor) +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", times=" + times +
                ", minute=" + minute +
                ", tag=" + tag +
                ", videoLockType=" + videoLockType +
                ", iapLockType=" + iapLockType +
                ", sportsDataList=" + sportsDataList +
                ", partid=" + partid +
                ", levelString='" + levelString + '\'' +
                ", levelType=" + levelType +
                ", fromPageInfo='" + fromPageInfo + '\'' +
                ", progress=" + progress +
                ", progressString='" + progressString + '\'' +
                ", selected=" + selected +
                ", detailLink=" + detailLink +
                ", gender=" + gender +
                ", categoryId=" + categoryId +
                ", workoutListIds=" + workoutListIds +
                ", recommendWorkoutIds=" + recommendWorkoutIds +
                '}';
    }

    public void setDetailLink(DetailLink detailLink) {
        this.detailLink = detailLink;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCategoryId(@Category int categoryId) {
        this.categoryId = categoryId;
    }

    public void setWorkoutListIds(List<Long> workoutListIds) {
        this.workoutListIds = workoutListIds;
    }

    public List<Long> getWorkoutListIds() {
        return workoutListIds;
    }


    public void setPartid(int partid) {
        this.partid = partid;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFromPageInfo(String fromPageInfo) {
        this.fromPageInfo = fromPageInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconbgColor(int[] iconbgColor) {
        this.iconbgColor = iconbgColor;
    }
}
