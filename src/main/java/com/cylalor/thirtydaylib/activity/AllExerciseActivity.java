/*
 * Builds a name-sorted list of exercises from the shared AppDataManager data on a background
 * thread, and shows each exercise with its icon; tapping a row opens ActionPreviewActivity on that
 * exercise. initData binds an adapter at once, so the progress empty view shows. A worker thread
 * then replaces exerciseList and posts to refreshHandler, which binds a new adapter over the
 * loaded list on the main thread. Icons are decoded from each exercise's image folder and cached
 * by folder path.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.utils.ActionFileUtils;
import com.cylalor.thirtydaylib.utils.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ui.adapter.CommonAdapter;
import com.cylalor.thirtydaylib.ui.adapter.ViewHolder;
import com.zj.lib.guidetips.ExerciseVo;

import unnamed.AppDataManager;
import unnamed.OnItemClickListener;

/**
 * all exercise list
 */
public class AllExerciseActivity extends BaseActivity {
    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;
    public static int TYPE_FOURTH = 3;

    public static String PAGE_NAME_KEY = "page_name";

    private CommonAdapter<ExerciseVo> exerciseAdapter;
    private ArrayList<ExerciseVo> exerciseList = new ArrayList<>();
    private ListView listView;
    private LinearLayout progressLayout;
    /**
     * Keyed by the exercise's imagePath folder, not the icon file path; each value is the decoded
     * icon.png from that folder.
     */
    private HashMap<String, Bitmap> iconCache = new HashMap<>();

    @Override
    public String getPageName() {
        return "AllExerciseActivity";
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_fragment_exercise_list;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar);
    }

    @Override
    public void initData() {
        // Loading runs off the main thread; the handler message brings the rebind back to the main
        // thread, since the list view may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                exerciseList = loadExercises();
                refreshHandler.sendEmptyMessage(0);
            }
        }).start();
        // Binds whatever exerciseList holds now, at first the empty list, so the progress layout
        // shows as the empty view until refreshHandler binds again.
        bindExerciseList();
    }

    @Override
    public void setupActionBar() {

    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Builds a new adapter over the list the worker thread has just assigned.
            bindExerciseList();
        }
    };

    private void bindExerciseList() {
        exerciseAdapter = new CommonAdapter<ExerciseVo>(
                this,
                exerciseList,
                R.layout.td_item_exercise_list_2) {

            @Override
            public void convert(ViewHolder viewHolder, ExerciseVo item, int position) {
                if (item != null) {
                    ImageView iconImage = (ImageView) viewHolder.getView(R.id.iv_action_icon);
                    ((TextView) viewHolder.getView(R.id.tv_title)).setText(item.exerciseName);
                    // 减少IO操作，得到Bitmap之后先放进hashmap中，直接取缓存的图片
                    Bitmap bitmap = iconCache.get(item.imagePath);
                    // A missing or recycled icon is decoded from icon.png inside the folder; a
                    // null result is stored too and, by this check, decoded again the next time
                    // the row binds.
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = ActionFileUtils.loadBitmap(AllExerciseActivity.this,
                                item.imagePath + "/icon.png");
                        iconCache.put(item.imagePath, bitmap);
                    }
                    if (bitmap != null) {
                        iconImage.setImageBitmap(bitmap);
                    }
                }
            }
        };
        // The progress layout is shown while the adapter has no rows.
        listView.setEmptyView(progressLayout);
        listView.setAdapter(exerciseAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.trackEvent(
                        AllExerciseActivity.this,
                        "exercise list页面",
                        "点击第" + position + "项",
                        "");
                ExerciseVo item = exerciseList.get(position);
                Intent intent = new Intent(AllExerciseActivity.this,
                        ActionPreviewActivity.class);
                // The index and the whole list go to ActionPreviewActivity, which reads them as
                // "pos" and "action_list" and can step through the same list.
                intent.putExtra("pos", position);
                intent.putExtra("action_list", exerciseList);
                startActivity(intent);
            }
        });
    }

    /**
     * load exercise data
     */
    private ArrayList<ExerciseVo> loadExercises() {
        ArrayList<ExerciseVo> exercises = new ArrayList<>();
        // action ids
        HashMap<Integer, Object> selectedExerciseIds = new HashMap<>();
        // Only group index 0 contributes, through its first three id sets, groupIds[0][0] to
        // groupIds[0][2].
        for (int i = 0; i < AppDataManager.getInstance(this).exerciseGroups.size(); i++) {
            if (i == 0) {
                for (int j = 0; j < 3; j++) {
                    HashMap<Integer, Object> mapIdsToSelect =
                            AppDataManager.getInstance(this).getExercisesByIds(AppDataManager.getInstance(this).groupIds[i][j]);
                    // Merging by key keeps an id only once, even when it appears in more than one
                    // set.
                    selectedExerciseIds.putAll(mapIdsToSelect);
                }
            }
        }

        HashMap<Integer, Object> selectedExercises = new HashMap<>();
        HashMap<Integer, Object> exercisesMap =
                AppDataManager.getInstance(this).getExerciseMap();

        // 通过获取的id，从现有map中取出对应的action，id和action存入一个新的map中
        Iterator<Integer> iterator = selectedExerciseIds.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            // An id with no entry in the exercise map yields null here, and sortByTitle drops it.
            ExerciseVo item = (ExerciseVo) exercisesMap.get(key);
            selectedExercises.put(key, item);
        }
        // add selected items into the list
        iterator = selectedExercises.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            ExerciseVo item = (ExerciseVo) selectedExercises.get(key);
            exercises.add(item);
        }
        // HashMap iteration gives no useful order, so the final order comes only from sortByTitle.
        return sortByTitle(exercises);
    }

    /**
     * sort exercise list by titles
     */
    private ArrayList<ExerciseVo> sortByTitle(ArrayList<ExerciseVo> exercises) {
        ArrayList<ExerciseVo> sortedExercises = new ArrayList<>();
        // Items by name, in list order, so two exercises with the same name both stay.
        HashMap<String, ArrayList<ExerciseVo>> exerciseMap = new HashMap<>();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < exercises.size(); i++) {
            ExerciseVo actionItemEntity = exercises.get(i);
            if (actionItemEntity != null) {
                Log.e("TAGTAG", "i=" + i + ",item=" + actionItemEntity);
                if (!exerciseMap.containsKey(actionItemEntity.exerciseName)) {
                    exerciseMap.put(actionItemEntity.exerciseName, new ArrayList<ExerciseVo>());
                }
                exerciseMap.get(actionItemEntity.exerciseName).add(actionItemEntity);
                titles.add(actionItemEntity.exerciseName);
            }
        }
        // The sort is case-insensitive, so "lunge", "Plank", "squat" sort in that order, rather
        // than with "Plank" first.
        Collections.sort(titles, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < titles.size(); i++) {
            // A name that occurs twice appears twice in titles, and each occurrence takes the next
            // item stored under it, so duplicates come out in their list order.
            ExerciseVo exercise = exerciseMap.get(titles.get(i)).remove(0);
            sortedExercises.add(exercise);
        }
        return sortedExercises;
    }
}
