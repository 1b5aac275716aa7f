package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.zj.lib.guidetips.ExerciseVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppDataManager;

/**
 * Files of the exercises. An action's folder (ExerciseVo.imagePath) is a folder in assets, or an
 * absolute path on the device; it holds icon.png and the frame images, shown in name order.
 */
public class ActionFileUtils {

    public static final String KEY_PLAN_TYPE = "plan_type";
    private static final String ICON = "icon.png";

    public static void savePlanType(Context context, int planType) {
        SpUtil.putInt(context, KEY_PLAN_TYPE, planType);
    }

    private static ExerciseVo getExercise(Context context, int actionId) {
        return (ExerciseVo) AppDataManager.getInstance(context).getExerciseMap().get(actionId);
    }

    /** The action's video, or "" when it has none. */
    public static String getVideoPath(Context context, int actionId) {
        ExerciseVo exercise = getExercise(context, actionId);
        return exercise == null || exercise.videoUrl == null ? "" : exercise.videoUrl;
    }

    public static void playVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "video/*");
        context.startActivity(intent);
    }

    /** A device folder is created when missing; an assets folder ships ready. */
    public static void prepareFolder(String folder) {
        if (folder != null && folder.startsWith(File.separator)) {
            new File(folder).mkdirs();
        }
    }

    /** The frame images of the action, in name order (its icon left out). */
    public static ArrayList<String> getImagePaths(Context context, int actionId) {
        ExerciseVo exercise = getExercise(context, actionId);
        return getFramePaths(context, exercise == null ? null : exercise.imagePath);
    }

    /** The frame images in an action folder, in name order (its icon left out). */
    public static ArrayList<String> getFramePaths(Context context, String folder) {
        ArrayList<String> paths = new ArrayList<>();
        if (folder == null) {
            return paths;
        }
        String[] names;
        try {
            names = folder.startsWith(File.separator) ? new File(folder).list() : context.getAssets().list(folder);
        } catch (Exception e) {
            names = null;
        }
        if (names == null) {
            return paths;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (!ICON.equals(name)) {
                paths.add(folder + "/" + name);
            }
        }
        return paths;
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static String getDescription(Context context, int actionId) {
        ExerciseVo exercise = getExercise(context, actionId);
        return exercise == null ? "" : exercise.introduction;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The image at a device path or an assets path; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        try (InputStream in = path.startsWith(File.separator)
                ? new FileInputStream(path) : context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
