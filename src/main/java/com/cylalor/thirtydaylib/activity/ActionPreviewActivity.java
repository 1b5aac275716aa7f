/*
 * Shows one exercise from a list passed in the intent as a looping frame animation with its title,
 * description and an optional video button, and lets the user step to the neighbouring exercise
 * with the arrow areas or a horizontal fling on the image. refreshAction is the single path for
 * every switch: it reads the current ExerciseVo, reloads the frame paths and text, and restarts
 * the timer. A Timer thread posts messages to frameHandler on the main thread, which draws the
 * next frame from a bitmap cache and advances imageIndex. position survives recreation through the
 * saved-instance bundle, and onDestroy stops the timer and recycles all cached bitmaps.
 */
package com.cylalor.thirtydaylib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.utils.ActionFileUtils;
import com.cylalor.thirtydaylib.utils.EventTracker;
import com.cylalor.thirtydaylib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import com.cylalor.thirtydaylib.R;
import com.zj.lib.guidetips.ExerciseVo;

import unnamed.AppDataManager;

/**
 * 动作预览页面
 */
public class ActionPreviewActivity extends BaseActivity {

    private TextView introTitleView;
    private TextView introContentView;
    private ImageView actionImage;
    private LinearLayout videoLayout;
    private ScrollView scrollView;
    /**
     * Index into actionList; showNextAction and showPreviousAction clamp it back into 0 to size -
     * 1 whenever a step would leave that range.
     */
    private int position;// 当前动作pos
    private ExerciseVo currentAction;// 当前动作对象
    /**
     * Set first thing in onDestroy so a frame message still queued after the timer stops draws
     * nothing.
     */
    private boolean destroyed = false;
    /**
     * Next frame to draw; frameHandler wraps it to 0 once it passes the last path, and
     * restartTimer resets it to 0 for each new action.
     */
    private int imageIndex = 0;// 当前图片index
    private ArrayList<String> imagePaths = new ArrayList<>();// 图片列表数据
    private ArrayList<ExerciseVo> actionList = new ArrayList<>();// 动作列表数据
    // 图片缓存，避免重复加载
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored position is stored before super.onCreate, and hasSavedState tells initData to
        // keep it instead of reading "pos" from the intent again.
        if (savedInstanceState != null) {
            hasSavedState = true;
            position = savedInstanceState.getInt("pos");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "动作语言页面";
    }

    private GestureDetector gestureDetector;
    private boolean hasSavedState;
    private Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_action_preview;
    }

    @Override
    public void initViews() {
        introTitleView = (TextView) findViewById(R.id.tv_introduce_title);
        introContentView = (TextView) findViewById(R.id.tv_introduce_content);
        actionImage = (ImageView) findViewById(R.id.iv_action_imgs);
        videoLayout = (LinearLayout) findViewById(R.id.ly_video);
        scrollView = (ScrollView) findViewById(R.id.scroll);
    }

    @Override
    public void initData() {
        // Expects the list under "action_list" and the start index under "pos", the same extras
        // AllExerciseActivity puts on its intent.
        actionList = (ArrayList<ExerciseVo>) getIntent().getSerializableExtra("action_list");
        if (!hasSavedState) {
            position = getIntent().getIntExtra("pos", 0);
        }

        // The detector must exist before the image touch listener set below starts passing it
        // events.
        initGestureDetector();
        currentAction = actionList.get(position);
        refreshAction();

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAction != null) {
                    EventTracker.trackEvent(
                            ActionPreviewActivity.this,
                            "ActionPreviewActivity",
                            "点击看视频",
                            currentAction.exerciseName + "");
                    String path = ActionFileUtils.getVideoPath(ActionPreviewActivity.this,
                            currentAction.exerciseId);

                    ActionFileUtils.playVideo(ActionPreviewActivity.this, path);
                }
            }
        });
        actionImage.setOnTouchListener(new ActionPreviewTouchListener());
        findViewById(R.id.ly_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(
                        ActionPreviewActivity.this,
                        "ActionPreviewActivity",
                        "点击上一个",
                        "");
                showPreviousAction();
            }
        });
        findViewById(R.id.ly_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(
                        ActionPreviewActivity.this,
                        "ActionPreviewActivity",
                        "点击下一个",
                        "");
                showNextAction();
            }
        });
    }

    /**
     * Called for the first action and after each step; with no current action it returns and
     * leaves the screen as it was.
     */
    private void refreshAction() {
        if (currentAction == null) {
            return;
        }
        // The speed is copied into intervalMillis and imagePaths is replaced before restartTimer,
        // so the new timer runs at this action's pace and starts on this action's first frame.
        applyActionSettings(currentAction);
        ActionFileUtils.prepareFolder(currentAction.imagePath);
        imagePaths = ActionFileUtils.getImagePaths(this, currentAction.exerciseId);
        restartTimer();
        ActionFileUtils.setText(introTitleView, currentAction.exerciseName);
        String des = ActionFileUtils.getDescription(this, currentAction.exerciseId);
        ActionFileUtils.setText(introContentView, des);
        ExerciseVo exerciseEntity = (ExerciseVo) AppDataManager.getInstance(getApplicationContext()).getExerciseMap().get(
                currentAction.exerciseId);
        // 判断是否有视频
        if (exerciseEntity != null) {
            // Only an exercise found in the shared exercise map reaches this block; otherwise the
            // video button keeps its previous visibility and the action bar title is not updated.
            String path = ActionFileUtils.getVideoPath(this, exerciseEntity.exerciseId);
            // An empty or null video path hides the video button.
            if (TextUtils.isEmpty(path)) {
                videoLayout.setVisibility(View.GONE);
            } else {
                videoLayout.setVisibility(View.VISIBLE);
            }
            setupActionBar();
            EventTracker.trackEvent(
                    this,
                    "ActionPreviewActivity",
                    currentAction.exerciseId + "",
                    currentAction.exerciseName + "");
        }
    }

    /**
     * This value becomes the timer period at the next restartTimer. Timer.schedule rejects a
     * period of zero or less, so an unset speed falls back to 1000 ms.
     */
    private void applyActionSettings(ExerciseVo actionItemEntity) {
        intervalMillis = actionItemEntity.speed > 0 ? actionItemEntity.speed : 1000;
    }

    private void initGestureDetector() {
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            // Minimum horizontal fling speed in pixels per second, as GestureDetector reports
            // velocity; limitY is a vertical travel limit in dp, converted to pixels in onFling.
            private float limit = 50;
            private float limitY = 100;

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true from onDown lets the detector keep tracking the gesture, so
                // onFling can fire later.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // A fling that travels more than 100 dp vertically is treated as not horizontal
                // and ignored.
                if (Math.abs(e1.getY() - e2.getY())
                        > ActionFileUtils.dpToPx(ActionPreviewActivity.this, limitY)) {
                    return false;
                }
                // A finger moving right to left, e.g. from x=400 to x=100 at 800 px/s, goes to the
                // next action; the opposite direction goes to the previous one.
                if (e1.getX() > e2.getX() && Math.abs(velocityX) > limit) {
                    showNextAction();
                }
                if (e1.getX() < e2.getX() && Math.abs(velocityX) > limit) {
                    showPreviousAction();
                }
                return true;
            }

        };
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    private void showNextAction() {
        position++;
        // Past the end the index is put back on the last item and a toast shown; e.g. with 5
        // actions, position 4 becomes 5, is clamped to 4, and nothing reloads.
        if (position > actionList.size() - 1) {
            position = actionList.size() - 1;
            ToastUtils.show(this, getString(R.string.td_no_more_action));
            return;
        }

        currentAction = actionList.get(position);
        refreshAction();
    }

    private void showPreviousAction() {
        position--;
        // At the start the index is held at 0 with the same toast and no reload.
        if (position < 0) {
            position = 0;
            ToastUtils.show(this, getString(R.string.td_no_more_action));
            return;
        }
        currentAction = actionList.get(position);
        refreshAction();
    }

    @Override
    public void setupActionBar() {
        if (currentAction != null) {
            String title = currentAction.exerciseName;

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the timer stopped before the cache is recycled, so frameHandler
        // stops drawing before its bitmaps are freed.
        destroyed = true;
        stopTimer();
        Glide.get(this).clearMemory();
        recycleBitmaps();
        super.onDestroy();
    }

    private int intervalMillis = 1000;
    /**
     * Created on the main thread, so frames requested from the Timer thread are drawn on the main
     * thread; each message shows one frame and moves imageIndex on by one.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap;
            if (destroyed) {
                return;
            }

            // Wraps to the first frame, e.g. with 4 paths the indices go 0, 1, 2, 3, then 0 again.
            if (imageIndex > imagePaths.size() - 1) {
                imageIndex = 0;
            }
            try {
                // With no frame paths, the lookup inside loadBitmap fails and is caught there, so
                // null comes back and the image stays blank.
                bitmap = loadBitmap(imageIndex);
                if (bitmap != null && !bitmap.isRecycled()) {
                    actionImage.setImageBitmap(bitmap);
                }

            } catch (OutOfMemoryError e) {
                // An out-of-memory error while decoding is reported to tracking, and imageIndex
                // still advances so the next tick tries the next frame.
                e.printStackTrace();
                EventTracker.trackException(
                        ActionPreviewActivity.this,
                        "actionPreview页面",
                        e,
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageIndex++;
        }
    };

    /**
     * Runs on the Timer's own thread and only posts message 0, leaving all view work to
     * frameHandler.
     */
    public class PreviewTimerTask extends TimerTask {

        @Override
        public void run() {
            frameHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so a fresh one is created each time.
     */
    public void restartTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        // Drops frame messages already queued by the old timer, so no frame of the previous action
        // appears after the switch.
        frameHandler.removeMessages(0);
        actionImage.setImageResource(android.R.color.transparent);

        imageIndex = 0;
        // A zero delay shows the first frame at once; later frames follow every intervalMillis ms.
        timer.schedule(new PreviewTimerTask(), 0, intervalMillis);

        actionImage.setImageResource(android.R.color.transparent);
    }

    /**
     * After this, timer is null and the next restartTimer builds a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class ActionPreviewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the image goes to the gesture detector and is consumed, so the image
            // reacts to flings but not to clicks.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putInt("pos", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the cached bitmap for the path at index, decoding and caching it when it is missing
     * or recycled; errors are caught here, so the caller may get null or a recycled bitmap, which
     * frameHandler skips.
     */
    private synchronized Bitmap loadBitmap(int index) {
        Bitmap bitmap = null;
        try {
            String imagePath = imagePaths.get(index);
            bitmap = bitmapCache.get(imagePath);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ActionFileUtils.loadBitmap(this, imagePath);
                // A null result is cached too, but the null check above decodes it again on the
                // next frame.
                bitmapCache.put(imagePath, bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Recycles every cached bitmap and then empties the cache; called from onDestroy after the
     * timer has stopped.
     */
    private synchronized void recycleBitmaps() {
        try {
            Set<String> paths = bitmapCache.keySet();
            for (String path : paths) {
                Bitmap bitmap = bitmapCache.get(path);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
