/*
 * Shows ExitDialog as a DialogFragment for a filled-in ExitAd and checks both ways out through
 * ExitListener. The exit button calls onExit and removes the dialog. Tapping the promote area
 * calls onPromote with the package name, starts an activity on promoteUrl and counts the click in
 * ServerData preferences. One listener and one event buffer serve both dialogs, so the second
 * check expects the earlier "exit;" first.
 */
package com.obrobex.zjad.exit;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.zjad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void showsTheHouseAppAndReportsExitOrPromote() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExitAd ad = new ExitAd();
        ad.appName = "Yoga Daily";
        ad.downloadCount = "1M";
        ad.description = "Stretch every day";
        ad.imagePath = new File(activity.getCacheDir(), "icon.png").getPath();
        ad.packageName = "com.example.yoga";
        ad.promoteUrl = "market://details?id=com.example.yoga";
        // With a rating of 7, rate_layout must hold 4 children, the count checked below.
        ad.rating = 7;
        final StringBuilder events = new StringBuilder();
        ExitDialog.ExitListener listener = new ExitDialog.ExitListener() {
            public void onPromote(String packageName) { events.append("promote ").append(packageName).append(';'); }
            public void onExit() { events.append("exit;"); }
        };

        // The third argument is 1 here and 0 for the second dialog, whose 0 appears in the stored
        // key "promote_click_0_com.example.yoga".
        ExitDialog dialog = ExitDialog.newInstance(activity, ad, 1, listener);
        dialog.show(activity.getSupportFragmentManager(), "exit");
        // Idling runs the fragment transaction, so getView() is not null afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yoga Daily", ((TextView) dialog.getView().findViewById(R.id.app_name)).getText().toString());
        assertEquals(4, ((LinearLayout) dialog.getView().findViewById(R.id.rate_layout)).getChildCount());
        dialog.getView().findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit;", events.toString());
        assertFalse(dialog.isAdded());

        dialog = ExitDialog.newInstance(activity, ad, 0, listener);
        dialog.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.promote_layout).performClick();
        assertEquals("exit;promote com.example.yoga;", events.toString());
        assertEquals(ad.promoteUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // One promote click stores 1 under a key built from that number and the package name.
        assertEquals(1, ServerData.getPreferences(activity).getInt("promote_click_0_com.example.yoga", 0));
    }
}
