/*
 * The base class for the explore search screen. It builds clickable item views, holds the workout
 * and workout-list maps loaded through ExploreManager, and searches their names, returning
 * highlighted matches. loadWorkouts must run before loadWorkoutLists, because the list loader
 * reads the workoutMap field. search covers only the maps loaded so far, and subclasses supply the
 * click callbacks and the group configs.
 */
package com.cylalor.explore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.R;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.FontUtils;
import com.cylalor.explore.vo.SearchGroupConfigVo;
import com.cylalor.explore.vo.SearchItemConfigVo;
import com.cylalor.explore.vo.WorkoutData;
import com.cylalor.explore.vo.WorkoutListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DisSearchConfigAdapter {

    // 键：WorkoutId 值：WorkoutData
    protected Map<Long, WorkoutData> workoutMap;
    // 键：WorkoutListId 值：WorkoutListData
    protected Map<Long, WorkoutListData> workoutListMap;

    // 文本颜色
    private int textColor;
    private int itemHeight;
    private int padding;

    // The tags' text colour, height and side padding come from the resources.
    protected DisSearchConfigAdapter(Context context) {
        textColor = context.getResources().getColor(R.color.explore_search_tag_text);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.explore_search_tag_height);
        padding = context.getResources().getDimensionPixelSize(R.dimen.explore_search_tag_padding);
    }

    // 用户可复写，返回搜索item布局
    public View createItemView(final Context context, ViewGroup parent, final SearchItemConfigVo config) {
        // The item is a wrap-content row of height itemHeight holding one centered label. Bold
        // configs use the default bold face and others use the shared FontUtils face. The label
        // text comes from the workout or workout-list data, and it stays empty if the config is
        // neither.
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.explore_search_tag_bg);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.explore_search_tag_text);
        textView.setTextColor(textColor);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid a
        // second scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.explore_search_tag_text_size));
        if (config.isBold()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(FontUtils.getInstance().getTypeface());
        }
        textView.setPadding(padding, 0, padding, 0);
        if (config.isWorkout()) {
            textView.setText(config.getWorkoutData().getName());
        } else if (config.isWorkoutList()) {
            textView.setText(config.getWorkoutListData().name);
        }
        layout.addView(textView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config == null) {
                    return;
                }
                // The analytics event is sent before the callback. The callbacks get the clicked
                // view's context rather than the one captured when the item was created.
                ExploreAnalyticsUtils.sendSearchItemClick(context, config.getAnalyticsValue());
                if (config.isWorkout()) {
                    onWorkoutClick(v.getContext(), config.getWorkoutData());
                } else if (config.isWorkoutList()) {
                    onWorkoutListClick(v.getContext(), config.getWorkoutListData());
                }
            }
        });
        return layout;
    }

    // 用于关闭Activity
    public void closeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    public SpannableString highlightMatch(String str, String text, int color) {
        // This finds the first case-insensitive occurrence of str in text, then colours it and
        // makes it bold. For example, "run" in "Morning Run" spans 8 to 11. If there is no match,
        // indexOf returns -1 and setSpan throws, and the empty catch then returns the plain,
        // unstyled text.
        SpannableString spanString = new SpannableString(text);
        try {
            int foreStart = text.toLowerCase().indexOf(str.toLowerCase());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spanString.setSpan(colorSpan, foreStart, foreStart + str.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(styleSpan, foreStart, foreStart + str.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spanString;
    }

    // 加载WorkoutData
    public Map<Long, WorkoutData> loadWorkouts(Context context, Map<Long, WorkoutData> workoutMap) {
        // The field keeps whatever ExploreManager returns for the passed map, and later searches
        // use that result.
        this.workoutMap = ExploreManager.loadWorkoutData(context, workoutMap);
        return this.workoutMap;
    }

    // 加载WorkoutListData
    public Map<Long, WorkoutListData> loadWorkoutLists(Context context, Map<Long, WorkoutListData> workoutListMap) {
        // The list loader receives the workoutMap field filled by loadWorkouts, not a parameter,
        // so this must be called after loadWorkouts.
        this.workoutListMap = ExploreManager.loadWorkoutListData(context, workoutMap, workoutListMap);
        return this.workoutListMap;
    }


    // 用户可重写：按关键字搜索Workout及WorkoutList，返回带高亮的结果
    public List<SearchResultVo> search(int color, String keyword) {
        // The keyword is quoted, so characters such as "." or "+" match literally, and matching
        // ignores case. Workouts come first and workout lists second, each in map iteration order.
        // Each hit's data is the WorkoutData or WorkoutListData itself, so callers tell them apart
        // by type. Any exception, such as a null keyword or name, is printed, and the matches
        // found so far are returned.
        List<SearchResultVo> searchedTitleList = new ArrayList<>();
        try {
            Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher m;
            if (workoutMap != null) {
                SearchResultVo searchResultVo;
                for (Map.Entry<Long, WorkoutData> entry : workoutMap.entrySet()) {
                    m = p.matcher(entry.getValue().getName());
                    if (m.find()) {
                        searchResultVo = new SearchResultVo(highlightMatch(keyword, entry.getValue().getName(), color), entry.getValue());
                        searchedTitleList.add(searchResultVo);
                    }
                }
            }
            if (workoutListMap != null) {
                SearchResultVo searchResultVo;
                for (Map.Entry<Long, WorkoutListData> entry : workoutListMap.entrySet()) {
                    m = p.matcher(entry.getValue().name);
                    if (m.find()) {
                        searchResultVo = new SearchResultVo(highlightMatch(keyword, entry.getValue().name, color), entry.getValue());
                        searchedTitleList.add(searchResultVo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchedTitleList;
    }

    /**
     * Pairs the highlighted title with the object it came from.
     */
    public static class SearchResultVo {
        public SpannableString text;
        public Object data;

        public SearchResultVo(SpannableString text, Object data) {
            this.text = text;
            this.data = data;
        }
    }


    // 用户必须复写的方法：点击活动后的回调
    public abstract void onWorkoutClick(Context context, WorkoutData workoutData);

    // 用户必须复写的方法：点击活动列表后的回调
    public abstract void onWorkoutListClick(Context context, WorkoutListData workoutListData);

    // 用户必须复写的方法：获取搜索分组配置列表
    public abstract ArrayList<SearchGroupConfigVo> getGroupConfigs(Context context);

}
