/*
 * Keeps the version number of each downloadable workout in step across three places. Remote
 * versions are read from Firebase Remote Config or a server fallback into `remoteVersions`, and
 * `hasUpdate` compares against them. Locally saved versions are loaded lazily into
 * `savedVersions`. Versions recorded by `saveVersion` go into a pending server store in `XmlData`.
 * `syncVersions` later folds the pending store into the saved one, drops versions whose files are
 * incomplete, empties the pending store and deletes older version directories. Several methods
 * share the class lock with that background work, and `hasUpdate` reports nothing until
 * `loadRemoteVersion` or `initRemoteVersions` has filled `remoteVersions`.
 */
package com.cylalor.workouthelper.factory;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.workouthelper.common.WorkoutUrlConfig;
import com.cylalor.workouthelper.utils.FileUtils;
import com.cylalor.workouthelper.utils.LogProxy;
import com.cylalor.workouthelper.utils.RemoteConfigUtils;
import com.cylalor.workouthelper.utils.Tools;
import com.cylalor.workouthelper.utils.XmlData;
import com.cylalor.workouthelper.vo.DayVo;
import com.obrobex.firebase_analytics.FbEventSender;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWorkoutHelper {

  /**
   * Null until `loadRemoteVersion` or the `initRemoteVersions` callback assigns it. Each
   * assignment replaces the whole map rather than merging into it.
   */
  private static Map<Long, Integer> remoteVersions;
  /**
   * Lazy cache of the saved-version store; `syncVersions` sets it to null so the next
   * `getVersions` reloads the merged result.
   */
  private static Map<Long, Integer> savedVersions;
  /**
   * Created with the no-argument Android constructor in the static initializer, so it binds to the
   * `Looper` of whichever thread first loads this class.
   */
  private static Handler handler = new Handler();

  public static Handler getHandler() {
    return handler;
  }

  /**
   * Unboxes the stored value, so `remoteVersions` must already be loaded and must contain this id.
   */
  public static int getRemoteVersion(long id) {
    return remoteVersions.get(id);
  }

  /**
   * listener must be non-null on the normal paths. When isFromNet, the completion callback only
   * logs and calls activate(), and the listener below does not wait for it. An empty config is fetched on
   * a new thread, so the listener then runs off the caller's thread. Any Throwable reports "".
   */
  public static void fetchRemoteConfig(final Context context, boolean isFromNet,
      final OnSuccessListener listener) {
    try {
      FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      OnCompleteListener<Void> onComplete = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
          FirebaseRemoteConfigInfo info = mFirebaseRemoteConfig.getInfo();
          LogProxy.log("workout fetchTimeMillis:" + info.getFetchTimeMillis());
          LogProxy.log("workout LastFetchStatus:" + info.getLastFetchStatus());
          // Activating makes the values just fetched visible to later `getString` calls, not to
          // the read below in this call.
          mFirebaseRemoteConfig.activate();
        }
      };
      if (isFromNet) {
        // A minimum cache age of 0 asks for fresh values. The fetch runs asynchronously, so this
        // call still reports the config that was already active.
        mFirebaseRemoteConfig.fetch(0L).addOnCompleteListener(onComplete);
      }

      String config = mFirebaseRemoteConfig.getString(WorkoutUrlConfig.getConfigKey());
      if (TextUtils.isEmpty(config)) {
        LogProxy.log("fireBase config is empty, fetch it from server!");

        new Thread(new Runnable() {
          @Override
          public void run() {
            String fetchedConfig = RemoteConfigUtils.fetchConfig(context);
            LogProxy.log("fetched config from server!");
            listener.onSuccess(fetchedConfig);
          }
        }).start();
      } else {
        listener.onSuccess(config);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onSuccess("");
      }
    }
  }

  /**
   * Reads the file named "workout" inside the directory for this id and version, then parses it
   * into days. Any failure is printed and the empty list created at the start is returned.
   */
  public static synchronized List<DayVo> loadWorkoutDays(@NonNull Context context, long workoutId,
      int version, boolean importData) {
    List<DayVo> dayList = new ArrayList<>();

    try {
      String path = FileUtils.getVersionDir(context, workoutId, version);
      String fileName = path + "workout";
      String json = ZoeUtils.readFile(fileName);
      dayList = Tools.parseDays(json, importData);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dayList;
  }

  /**
   * Returns the cached map itself, not a copy; `mergeVersions` writes into it directly before
   * persisting it.
   */
  public static synchronized Map<Long, Integer> getVersions(Context context) {
    if (savedVersions == null) {
      savedVersions = loadVersions(context);
    }
    return savedVersions;
  }

  public static boolean hasVersion(Context context, long id) {
    return getVersions(context).containsKey(id);
  }

  /**
   * Parses the saved store, a JSON object that maps id strings to version strings, for example
   * {"12":"3"} to 12 → 3. An entry whose key or value is not numeric is skipped. Malformed JSON
   * throws before any entry is added, which gives an empty map.
   */
  public static Map<Long, Integer> loadVersions(Context context) {
    Map<Long, Integer> map = new ConcurrentHashMap<>();

    String json = XmlData.getSavedVersions(context);
    try {
      JSONObject jsonObject = new JSONObject(json);

      Iterator iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();

        String version = jsonObject.getString(key);
        try {
          map.put(Long.valueOf(key), Integer.valueOf(version));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * True only when the remote version is strictly higher. For example, remote 5 against local 4
   * gives true, while 5 against 5 gives false.
   */
  public static synchronized boolean hasUpdate(long id, int version) {
    if (remoteVersions == null) {
      return false;
    }
    if (!remoteVersions.containsKey(id)) {
      return false;
    }
    int versionNow = remoteVersions.get(id);
    return versionNow > version;
  }

  /**
   * Replaces `remoteVersions` with the parsed config, then returns this id's version, or -1 if the
   * id is absent.
   */
  public static synchronized int loadRemoteVersion(Context context, long id, String remoteConfig) {

    remoteVersions = parseAndStoreVersions(context, remoteConfig);
    if (remoteVersions.containsKey(id)) {
      return remoteVersions.get(id);
    }
    return -1;
  }

  private static synchronized Map<Long, Integer> parseAndStoreVersions(Context context,
      String config) {
    Map<Long, Integer> map = parseVersions(config);
    // With a null context the parsed map is returned as it is, even if empty, with no caching and
    // no fallback to the cache.
    if (context != null) {
      if (map.size() > 0) {
        //只有服务器platformconfig 不为空时，才缓存起来
        XmlData.saveRemoteConfig(context, config);
      } else {
        String fireBaseConfig = XmlData.getRemoteConfig(context);
        //从缓存中读取
        map = parseVersions(fireBaseConfig);
      }
    }
    return map;
  }

  /**
   * Null or empty input gives an empty map. Each entry is converted on its own, so one bad key or
   * value drops only that entry.
   */
  private static Map<Long, Integer> parseVersions(String json) {
    Map<Long, Integer> map = new ConcurrentHashMap<>();
    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String key = (String) iterator.next();
          try {
            map.put(Long.valueOf(key), Integer.valueOf(jsonObject.getString(key)));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  /**
   * Records an id → version pair in the pending server store that `syncVersions` later merges. An
   * existing id is overwritten, and if the stored text does not parse it is replaced by a new
   * object holding only this pair.
   */
  public static synchronized void saveVersion(Context context, long id, int version) {

    String text = XmlData.getServerVersions(context, "{}");
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(text);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      if (jsonObject == null){
        jsonObject=new JSONObject();
      }
      jsonObject.put(id + "", version + "");
      // 把新的写入
      XmlData.saveServerVersions(context, jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  //把服务器上的锻炼id-版本号对 合并到本地
  public static synchronized boolean mergeVersions(Context context,
      Map<Long, Integer> serverVersions) {

    if (serverVersions == null || context == null) {
      return false;
    }
    Map<Long, Integer> map = getVersions(context);
    for (Long key : serverVersions.keySet()) {
      // Server values overwrite local ones even when they are lower, and the whole map is then
      // written back.
      map.put(key, serverVersions.get(key));
    }
    saveVersions(context, map);
    return true;
  }

  /**
   * Rebuilds the saved store from scratch with string values, replacing whatever JSON was stored
   * before.
   */
  private static synchronized void saveVersions(@NonNull Context context,
      @NonNull Map<Long, Integer> versions) {
    JSONObject jsonObject = new JSONObject();
    for (Long key : versions.keySet()) {
      try {
        jsonObject.put(key + "", versions.get(key) + "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    XmlData.saveSavedVersions(context, jsonObject.toString());
  }

  public static void initRemoteVersions(final Context context) {
    // Passes `isFromNet` as false, so no Firebase fetch starts. When the active config is empty,
    // the callback runs on the fallback thread.
    fetchRemoteConfig(context, false, new OnSuccessListener() {
      @Override
      public void onSuccess(Object config) {
        remoteVersions = parseAndStoreVersions(context, (String) config);
      }
    });
  }

  /**
   * 同步服务器上的锻炼版本号 和 本地的版本号
   *
   * @param context
   */
  public static void syncVersions(final Context context) {
    final Context appContext = context;
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (appContext == null) {
          return;
        }

        // Under the class lock, so that saveVersion and mergeVersions cannot write between the
        // reads of both stores and the writes below.
        synchronized (ServiceWorkoutHelper.class) {
          String savedVersions = XmlData.getSavedVersions(context);
          String remoteVersions = XmlData.getServerVersions(appContext, "");

          // The pending store is read with a default of "", so when nothing is pending the thread
          // leaves both stores and all files untouched.
          if (TextUtils.isEmpty(savedVersions) || TextUtils.isEmpty(remoteVersions)) {
            return;
          }
          JSONObject save = null;
          JSONObject server = null;
          try {
            save = new JSONObject(savedVersions);
            server = new JSONObject(remoteVersions);
          } catch (JSONException e) {
            e.printStackTrace();
          }

          if (save == null || server == null) {
            return;
          }
          // workoutid 最高可用的版本号
          Map<Integer, Integer> updateMap = new HashMap<>();
          Iterator iterator = save.keys();
          // Only ids already in the saved store are considered; ids found only in the server store
          // are ignored.
          while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
              int versionIdSaved = save.getInt(key);
              if (!server.has(key)) {
                continue;
              }
              int versionIdServer = server.getInt(key);
              // Keeps the higher of the two. Saved 3 with server 5 gives 5, and saved 5 with
              // server 4 stays 5. Either way the id goes into `updateMap`, so its other version
              // directories are cleaned up below.
              if (versionIdServer > versionIdSaved) {
                //服务器上版本更高，则以服务器上的版本为准
                updateMap.put(Integer.valueOf(key), versionIdServer);
              } else {
                updateMap.put(Integer.valueOf(key), versionIdSaved);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          //把updateMap 中的结果更新到 save 中
          for (int key : updateMap.keySet()) {
            try {
              save.put(key + "", updateMap.get(key) + "");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          // 删除本地文件不完整的版本
          try {
            Set<String> removeIdSet = new HashSet<>();

            Iterator keyIterator = save.keys();

            while (keyIterator.hasNext()) {
              String key = (String) keyIterator.next();
              int versionId = 0;
              boolean isOk;
              try {
                versionId = save.getInt(key);
                int id = Integer.valueOf(key);
                // Any failure while reading the id or version, or while checking the files, counts
                // as incomplete, so the key is dropped.
                isOk = FileUtils.isVersionFileComplete(appContext, id, versionId);
              } catch (Exception e) {
                e.printStackTrace();
                isOk = false;
              }
              if (!isOk) {
                FbEventSender.sendEvent(appContext,"workout_fileerror_delete",key+"_"+versionId);
                //如果这个版本的文件夹不完整，则把json中保存的此 key 删除
                removeIdSet.add(key);
              }
            }
            // Keys are collected first and removed afterwards, because removing from the object
            // while its key iterator is open would break the iteration.
            for (String key : removeIdSet) {
              save.remove(key);

              try {
                int id = Integer.valueOf(key);
                // A dropped id is also taken out of `updateMap`, so its directory is not cleaned
                // up below.
                if (updateMap.containsKey(id)){
                  updateMap.remove(Integer.valueOf(id));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
          //把合并后的结果存到本地
          XmlData.saveSavedVersions(appContext, save.toString());
          // getVersions loads the merged store again
          ServiceWorkoutHelper.savedVersions = null;

          //清空服务器版本号的缓存
          XmlData.saveServerVersions(appContext, "{}");
          // 如果updateMap中保存了版本号更高的，则删除旧版本文件夹
          if (updateMap.size() <= 0) {
            return;
          }

          // For each kept id, deletes every version directory except the kept one; for example,
          // with directories "3" and "5" and 5 kept, directory 3 is removed. A missing directory
          // makes `list()` return null, and the outer catch then skips that id.
          for (int id : updateMap.keySet()) {
            try {
              int last = updateMap.get(id);
              File idFile = new File(FileUtils.getWorkoutDir(appContext, id));

              String[] files = idFile.list();
              for (String file : files) {
                try {
                  // A file name that is not numeric throws in `Integer.valueOf` and is skipped by
                  // the inner catch.
                  if (!TextUtils.equals(file, "" + last)) {
                    FileUtils.deleteFile(FileUtils.getVersionDir(appContext, id, Integer.valueOf(file)));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }).start();
  }
}
