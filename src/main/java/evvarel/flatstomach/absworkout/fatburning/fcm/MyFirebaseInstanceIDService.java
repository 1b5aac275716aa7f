/*
 * When Firebase reports a new instance ID token, reads the current token, logs the refresh and
 * passes the token to a private handler.
 */
package evvarel.flatstomach.absworkout.fatburning.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the fact of a refresh is logged; the token value itself stays out of the log.
        Log.d("MyFirebaseIIDService", "Refreshed token");

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
    }

}
