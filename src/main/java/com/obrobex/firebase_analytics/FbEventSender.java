/*
 * Each event is written as one info-level line "event: value" under the tag FbEventSender.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;
import android.util.Log;

/** The app's analytics events: logged. */
public class FbEventSender {
    public static void sendEvent(Context context, String event, String value) {
        Log.i("FbEventSender", event + ": " + value);
    }
}
