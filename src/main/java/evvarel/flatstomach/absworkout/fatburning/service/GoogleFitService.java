/*
 * Sends finished workouts and body weight from the app to Google Fit, and pulls a recent weight
 * back, as a short-lived started service. startServiceIfEnabled starts it only when the user
 * option and the stored authorization flag are both set. onCreate then connects a GoogleApiClient,
 * and onConnected runs syncFitnessData on a worker thread because every Fit call there blocks with
 * await. The worker reports its outcome as a message code to handler, which logs an analytics
 * event, shows a toast on success, disconnects the client and stops the service. The end time of
 * the last synced workout is kept in shared preferences so that each run sends only newer
 * workouts.
 */
package evvarel.flatstomach.absworkout.fatburning.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.cylalor.thirtydaylib.ThirtyDayFit;
import com.cylalor.thirtydaylib.data.UserStatsDBUtils;
import com.cylalor.thirtydaylib.utils.DateUtils;
import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;
import com.cylalor.thirtydaylib.utils.LanguageUtils;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.cylalor.thirtydaylib.utils.UnitUtil;
import com.zaldadex.workout.commonutils.framework.NetworkUtils;
import com.zaldadex.workout.data.model.Workout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.mytraining.utils.MyTrainingUtils;
import evvarel.flatstomach.absworkout.fatburning.utils.Tools;
import evvarel.flatstomach.absworkout.fatburning.utils.XmlData;

import org.json.JSONObject;

public class GoogleFitService extends Service {
  private GoogleApiClient apiClient = null;

  /**
   * Wraps the base context with the app's chosen language, so the getString call for the toast in
   * handler returns text in that language.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LanguageUtils.applyLanguage(newBase));
  }

  /**
   * Returning null means the service can only be started, never bound; it ends itself through
   * stopSelf in onCreate or handler.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Without a network the client is never built and the service stops at once after logging the
    // reason; no handler message is sent in that case.
    if (NetworkUtils.isNetworkAvailable(this)) {
      buildApiClient();
    } else {
      GoogleAnalyticsUtils.sendEvent(this, "GoogleFitService", "结束", "没有网络");
      stopSelf();
    }
  }

  /**
   * Registers the Sessions and History APIs with write scopes for activity and body data, then
   * connects; connect returns at once and the outcome arrives later through onConnected or
   * onConnectionFailed.
   */
  private void buildApiClient() {
    // 创建一个谷歌API客户端
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
    builder.addApi(Fitness.SESSIONS_API);
    // 选择授权范围
    builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
    builder.addApi(Fitness.HISTORY_API);
    builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
    builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
      @Override
      public void onConnected(Bundle bundle) {
        // Marks authorization as granted before syncing, so later startServiceIfEnabled calls keep
        // starting the service.
        SpUtil.setBoolean(GoogleFitService.this, "google_fit_authed", true);
        syncFitnessData();
      }

      @Override
      public void onConnectionSuspended(int cause) {
        // A suspended connection is handled like a failed one: code 4 disconnects and stops the
        // service without a retry.
        handler.sendEmptyMessage(4);
      }
    });
    builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
      @Override
      public void onConnectionFailed(ConnectionResult connectionResult) {
        // The flag is cleared only when connectionResult.hasResolution() is true. Otherwise it is kept, so a
        // later start tries again.
        if (connectionResult.hasResolution()) {
          SpUtil.setBoolean(GoogleFitService.this, "google_fit_authed", false);
        }
        handler.sendEmptyMessage(4);
      }
    });
    apiClient = builder.build();
    apiClient.connect();
  }

  /**
   * Outcome codes: 1 synced, 2 an insert failed or an exception was thrown, 3 nothing to send, 4
   * no connection. Every code ends with disconnecting the client and stopping the service. Built
   * with the no-argument constructor, it runs on the looper of the thread that created the
   * service, so the worker's toast and stopSelf are moved off the worker thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int status = msg.what;
      if (status == 1) {
        // 同步成功
        GoogleAnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "同步成功", "");
        Toast.makeText(GoogleFitService.this, getString(R.string.sync_success), Toast.LENGTH_LONG).show();
      } else if (status == 2 || status == 4) {
        // 同步失败
        // 连接失败
        if (status == 2) {
          GoogleAnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "同步失败", "");
        } else if (status == 4) {
          GoogleAnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "连接失败", "");
        }
      } else if (status == 3) {
        // 没有数据需要同步
        GoogleAnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "结束", "没有数据需要同步");
      }

      if (apiClient != null) {
        // 断开连接
        apiClient.disconnect();
      }
      stopSelf();
    }
  };

  /**
   * Uses a new thread because each await blocks for up to one minute. Two phases run in order:
   * session inserts for new workouts, then a weight exchange; together the flags hasData and
   * statusSuccess choose the final message code.
   */
  private void syncFitnessData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // insert
          if (apiClient != null && apiClient.isConnected()) {
            boolean isMale = SpUtil.getInt(GoogleFitService.this, "user_gender", 0) == 1;
            // Zero before any successful sync, so the first run sends every workout with a
            // positive duration.
            long lastUpdateTime = SpUtil.getLong(GoogleFitService.this, "google_fit_last_update_time", 0);
            List<Workout> list = ThirtyDayFit.getInstance(getApplicationContext()).getWorkouts(true);
            int length = list.size();
            JSONObject nameIdJo = null;
            Map<Integer, String> customSportMap = null;
            // A failure in the first lookup also skips the second; whatever failed stays null and
            // is passed to Tools.getWorkoutName as is.
            try {
              // 获取自定义动作的映射关系
              customSportMap = MyTrainingUtils.getWorkoutNameMap(getApplicationContext());
              nameIdJo = new JSONObject(SpUtil.getString(getApplicationContext(), "workoutname_for_id", ""));
            } catch (Exception e) {
              e.printStackTrace();
            }
            boolean hasData = false;
            boolean statusSuccess = true;
            for (int i = 0; i < length; i++) {
              Workout trackWorkout = list.get(i);
              // Only workouts that ended after the last synced end time and have a positive
              // duration are sent. Because lastUpdateTime is raised inside the loop, an entry is
              // sent only if it ends after every entry already sent in this run.
              if (trackWorkout.getEndTime() > lastUpdateTime && trackWorkout.getEndTime() > trackWorkout.getStartTime()) {
                // 更新时间晚于上次更新时间
                // 同步Session
                Session session;
                {
                  String workoutName = Tools.getWorkoutName(GoogleFitService.this.getApplicationContext(),
                          customSportMap,
                          nameIdJo,
                          (int) trackWorkout.getWorkoutId(),
                          trackWorkout.getDay(),
                          isMale);
                  Session.Builder builder = new Session.Builder();
                  builder.setActivity("calisthenics");
                  builder.setDescription(workoutName);
                  builder.setStartTime(trackWorkout.getStartTime(), TimeUnit.MILLISECONDS);
                  builder.setName(workoutName);
                  // The end time in milliseconds, as text, is the session identifier; an end time
                  // of 123456789 gives "123456789".
                  builder.setIdentifier("" + trackWorkout.getEndTime());
                  builder.setEndTime(trackWorkout.getEndTime(), TimeUnit.MILLISECONDS);
                  session = builder.build();
                }
                // 建立数据来源
                DataSource ds;
                {
                  DataSource.Builder builder = new DataSource.Builder();
                  builder.setAppPackageName(getPackageName());
                  builder.setDataType(DataType.TYPE_CALORIES_EXPENDED);
                  builder.setType(DataSource.TYPE_RAW);
                  ds = builder.build();
                }
                // 添加数据点
                DataSet calDataSet = DataSet.create(ds);
                {
                  // One calories point spans the whole workout, from its start to its end time,
                  // and carries the workout's total calories.
                  DataPoint dataPoint = calDataSet.createDataPoint();
                  dataPoint.setTimestamp(trackWorkout.getEndTime(), TimeUnit.MILLISECONDS);
                  dataPoint.setTimeInterval(trackWorkout.getStartTime(), trackWorkout.getEndTime(), TimeUnit.MILLISECONDS);
                  dataPoint.getValue(Field.FIELD_CALORIES).setFloat((float) trackWorkout.getCalories());
                  calDataSet.add(dataPoint);
                }
                // 添加同步请求
                SessionInsertRequest request;
                {
                  SessionInsertRequest.Builder builder = new SessionInsertRequest.Builder();
                  builder.setSession(session);
                  builder.addDataSet(calDataSet);
                  request = builder.build();
                }
                // 同步数据
                Status insertStatus = Fitness.SessionsApi.insertSession(apiClient, request).await(1, TimeUnit.MINUTES);
                // A failure stops the loop while lastUpdateTime is still at the last accepted
                // workout, so the next run retries from there. Each success is saved right away,
                // so workouts already accepted are not sent again if a later one fails.
                if (!insertStatus.isSuccess()) {
                  // 同步失败，停止同步
                  hasData = true;
                  statusSuccess = false;
                  break;
                } else {
                  // 同步成功，更新上次同步时间
                  lastUpdateTime = trackWorkout.getEndTime();
                  SpUtil.setLong(GoogleFitService.this, "google_fit_last_update_time", lastUpdateTime);
                }
                hasData = true;
              }
            }


            long endTime;
            long startTime;
            {
              // The read window is the two days up to now; endTime also stamps any weight written
              // back below.
              Calendar cal = Calendar.getInstance();
              Date now = new Date();
              cal.setTime(now);
              endTime = cal.getTimeInMillis();
              cal.add(Calendar.DAY_OF_MONTH, -2);
              startTime = cal.getTimeInMillis();
            }

            // 读取最近两天的数据
            DataReadRequest readRequest;
            {
              DataReadRequest.Builder builder = new DataReadRequest.Builder();
              builder.read(DataType.TYPE_WEIGHT);
              builder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
              readRequest = builder.build();
            }
            float googleWeight = 0.0f;
            long lastTime = 0;
            DataReadResult readResult = Fitness.HistoryApi.readData(apiClient, readRequest).await(1, TimeUnit.MINUTES);
            if (readResult != null && readResult.getStatus().isSuccess()) {
              List<DataSet> dataSetList = readResult.getDataSets();
              if (dataSetList.size() > 0) {
                // Keeps the weight of the point with the latest timestamp across all returned
                // sets; with no points googleWeight stays 0.
                for (DataSet set : dataSetList) {
                  for (DataPoint dataPoint : set.getDataPoints()) {
                    if (dataPoint.getTimestamp(TimeUnit.MILLISECONDS) > lastTime) {
                      lastTime = dataPoint.getTimestamp(TimeUnit.MILLISECONDS);
                      googleWeight = dataPoint.getValue(Field.FIELD_WEIGHT).asFloat();
                    }
                  }
                }
              }
            }

            float localWeight = (float) UnitUtil.round(UserStatsDBUtils.getLastWeight(GoogleFitService.this), 1);

            // 本地体重小于20且 Google Fit 有数据时，保存 Google Fit 的体重
            if (localWeight < 20f && googleWeight > 0) {
              double googleWeightVal = UnitUtil.roundFloat(googleWeight, 1);
              UserStatsDBUtils.saveWeight(GoogleFitService.this, DateUtils.getDate(System.currentTimeMillis()), googleWeightVal);
              if (Double.compare(googleWeightVal, 0) > 0) {
                XmlData.setWeight(GoogleFitService.this, (float) googleWeightVal);
              }
            } else {
              // 判断差值
              float diff = Math.abs(localWeight - googleWeight);
              if (Float.compare(diff, 0.2f) > 0) {
                // 大于0.2
                // 添加本地数据到Google Fit
                DataSource weightDs;
                {
                  DataSource.Builder builder = new DataSource.Builder();
                  builder.setAppPackageName(GoogleFitService.this);
                  builder.setDataType(DataType.TYPE_WEIGHT);
                  builder.setType(DataSource.TYPE_RAW);
                  weightDs = builder.build();
                }
                // 添加数据点
                DataSet weightDataSet = DataSet.create(weightDs);
                {
                  DataPoint dataPoint = weightDataSet.createDataPoint();
                  dataPoint.setTimeInterval(endTime, endTime, TimeUnit.MILLISECONDS);
                  dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(localWeight);
                  weightDataSet.add(dataPoint);
                }

                // 同步数据
                Status status = Fitness.HistoryApi.insertData(apiClient, weightDataSet).await(1, TimeUnit.MINUTES);
                // A successful weight write alone counts as data, so a run with no new workouts
                // can still end with code 1; a failed weight write changes neither flag.
                if (status.isSuccess()) {
                  // 同步成功
                  hasData = true;
                }

              }
            }

            // 同步结束
            if (!hasData) {
              // No data gives 3. Otherwise statusSuccess, which only a failed session insert
              // clears, picks 1 or 2, so a weight written after a session failure still ends with
              // 2.
              handler.sendEmptyMessage(3);
            } else if (statusSuccess) {
              handler.sendEmptyMessage(1);
            } else {
              handler.sendEmptyMessage(2);
            }
            return;
          }
          // Reached only when the client was not connected at the time of the check.
          handler.sendEmptyMessage(4);
        } catch (Exception e) {
          // 捕获到异常
          e.printStackTrace();
          // Reported to analytics and then treated as a sync failure, code 2, which disconnects
          // and stops the service.
          GoogleAnalyticsUtils.sendException(GoogleFitService.this, "Exception-insertFitnessData", e, false);
          handler.sendEmptyMessage(2);
        } catch (Error e) {
          // An Error is only printed; no message is sent for it.
          e.printStackTrace();
        }
      }
    }).start();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Starts the service only when the Google Fit option is on, Google Play services report SUCCESS
   * and the authorization flag is set; if any check fails, nothing happens. Any exception or Error
   * thrown during the checks is printed and swallowed.
   */
  public static void startServiceIfEnabled(Activity ctx) {
    try {
      // 判断是否开启Google Fit
      if (SpUtil.getBoolean(ctx, "google_fit_option", false)) {
        // 判断Google Play服务是否可用并且已授权
        boolean googleApiAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;

        if (googleApiAvailable) {
          if (SpUtil.getBoolean(ctx, "google_fit_authed", false)) {
            Intent intent = new Intent(ctx, GoogleFitService.class);

            ctx.startService(intent);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }
}
