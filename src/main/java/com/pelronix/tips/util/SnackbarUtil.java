package com.pelronix.tips.util;

import android.app.Activity;
import android.widget.Toast;

import com.pelronix.tips.R;

public class SnackbarUtil {

    /** Tells the user that there is no network, so what the screen shows may be old or missing. */
    public static void showNoNetwork(Activity activity) {
        Toast.makeText(activity, R.string.tips_no_network, Toast.LENGTH_LONG).show();
    }
}
