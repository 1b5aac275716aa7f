/*
 * Connects and disconnects the user's Google account for Google Fit on behalf of one activity, and
 * records the outcome in shared preferences. signIn opens the sign-in screen, and the host
 * activity must pass its result on to onActivityResult; signOut2 signs out asynchronously. Both
 * paths end in handleResult. It shows a toast, sends an analytics event, updates the
 * google_fit_option and google_fit_authed flags that GoogleFitService reads, and notifies an
 * optional listener.
 */
package evvarel.flatstomach.absworkout.fatburning.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.obrobex.firebase_analytics.FbEventSender;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.service.GoogleFitService;

public class GoogleFitHelper {
  private Activity activity;
  /**
   * Built lazily by getSignInClient and then reused, so sign-in and sign-out share the same
   * options.
   */
  private GoogleSignInClient signInClient;
  /**
   * onActivityResult ignores every request code but this one, so it must differ from the other
   * codes the host activity uses when it starts activities.
   */
  private static final int REQUEST_CODE_CONNECT_GOOGLE_FIT = 3;
  /**
   * Outcome codes used only inside this class to pick a branch in handleResult.
   */
  private static final int ACTION_CONNECT_SUCCESS = 0;
  private static final int ACTION_CONNECT_FAILED = 1;
  private static final int ACTION_DISCONNECT_SUCCESS = 2;
  private static final int ACTION_DISCONNECT_FAILED = 3;
  /**
   * One-shot: when set, the next successful disconnect shows the log-out text instead of the
   * disconnect text, then clears the flag.
   */
  private boolean loggingOut;
  private GoogleFitHelperListener listener;

  public GoogleFitHelper(Activity activity) {
    this.activity = activity;
  }

  private GoogleSignInClient getSignInClient() {
    if (signInClient == null) {
      // Adds read and write access to activity, body and location data on top of the default
      // sign-in.
      GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
      builder.requestScopes(Fitness.SCOPE_ACTIVITY_READ_WRITE);
      builder.requestScopes(Fitness.SCOPE_BODY_READ_WRITE);
      builder.requestScopes(Fitness.SCOPE_LOCATION_READ_WRITE);
      GoogleSignInOptions options = builder.build();
      signInClient = GoogleSignIn.getClient(activity, options);
    }
    return signInClient;
  }

  /**
   * Any exception while showing the toast or notifying the listener is printed and swallowed, so
   * callers never see it.
   */
  private void handleResult(int result) {
    try {
      if (result == GoogleFitHelper.ACTION_CONNECT_SUCCESS) {
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connect_to_google_fit_successfully), Toast.LENGTH_SHORT).show();
        // 开启同步服务
        Intent startIntent = new Intent(activity, GoogleFitService.class);
        // Starts the sync service right away, and then sets both flags so that later
        // GoogleFitService.startServiceIfEnabled calls also start it.
        activity.startService(startIntent);

        FbEventSender.sendEvent(activity, "Google Fit", "登陆成功");
        SpUtil.setBoolean(activity, "google_fit_option", true);
        SpUtil.setBoolean(activity, "google_fit_authed", true);
        if (listener != null) {
          listener.onConnected();
        }
      }
      else if (result == GoogleFitHelper.ACTION_CONNECT_FAILED) {
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
        FbEventSender.sendEvent(activity, "Google Fit", "登陆失败");
        if (listener != null) {
          listener.onConnectFailed();
        }
      }
      else if (result == GoogleFitHelper.ACTION_DISCONNECT_SUCCESS) {
        // Clearing both flags stops GoogleFitService.startServiceIfEnabled from starting the
        // service until the user connects again.
        SpUtil.setBoolean(activity, "google_fit_option", false);
        SpUtil.setBoolean(activity, "google_fit_authed", false);

        String tips = activity.getString(R.string.disconnect_to_google_fit_successfully);
        if (loggingOut) {
          loggingOut = false;
          tips = activity.getString(R.string.log_out_google_account);
        }
        Toast.makeText(activity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
        FbEventSender.sendEvent(activity, "Google Fit", "断开成功");
        if (listener != null) {
          listener.onDisconnected();
        }
      }
      else if (result == GoogleFitHelper.ACTION_DISCONNECT_FAILED) {
        FbEventSender.sendEvent(activity, "Google Fit", "断开失败");
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.disconnect_to_google_fit_failed), Toast.LENGTH_SHORT).show();
        if (listener != null) {
          listener.onDisconnectFailed();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when Google Play services are unavailable, so no toast and no listener call
   * follow in that case.
   */
  public void signIn() {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability
            .getInstance();
    int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
    if (status == ConnectionResult.SUCCESS) {
      activity.startActivityForResult(getSignInClient().getSignInIntent(),
              REQUEST_CODE_CONNECT_GOOGLE_FIT);
    }
  }

  public void signOut2() {
    // Completes later; the listeners, run on the main thread by default, pass the outcome to
    // handleResult.
    getSignInClient().signOut()
            .addOnSuccessListener(new OnSuccessListener<Void>() {
              @Override
              public void onSuccess(Void unused) {
                handleResult(GoogleFitHelper.ACTION_DISCONNECT_SUCCESS);
              }
            })
            .addOnFailureListener(new OnFailureListener() {
              @Override
              public void onFailure(@NonNull Exception e) {
                handleResult(GoogleFitHelper.ACTION_DISCONNECT_FAILED);
              }
            });
  }

  /**
   * Must be called from the host activity's onActivityResult. Any result other than RESULT_OK,
   * including a cancel, counts as a failed connection.
   */
  public void onActivityResult(int requestCode, int resultCode) {
    if (requestCode == REQUEST_CODE_CONNECT_GOOGLE_FIT) {
      try {
        if (resultCode == Activity.RESULT_OK) {
          handleResult(GoogleFitHelper.ACTION_CONNECT_SUCCESS);
        } else {
          handleResult(GoogleFitHelper.ACTION_CONNECT_FAILED);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setLoggingOut(boolean loggingOut) {
    this.loggingOut = loggingOut;
  }

  public void setListener(GoogleFitHelperListener listener) {
    this.listener = listener;
  }

  /**
   * Each callback is made from handleResult after its toast, and for connect or disconnect success
   * after the flags are updated.
   */
  public interface GoogleFitHelperListener {
    void onDisconnectFailed();

    void onConnectFailed();

    void onConnected();

    void onDisconnected();
  }
}
