/*
 * Robolectric tests for how the admob ad-id group for a position is chosen and moved. XAdmobData
 * stores, per position key, a group index (-1 when none), a last id and the selected ids.
 * GroupUpdater records loads and failures, either directly or through a banner load run by
 * MediationAD. The ids are unit0 upwards; the expected unit9 shows there are at least ten. In
 * these tests a group index g selects the three ids from unit<g> to unit<g+2>.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.format.MediationAD;
import com.obrobex.baseadlib.ads.listener.ADListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XAdmobGroupTest {
    Activity activity;
    ArrayList<String> ids = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ids are named unit0, unit1 and so on, one for each ad slot.
        for (int i = 0; i < XAdmobData.NUM_ADS; i++) {
            ids.add("unit" + i);
        }
    }

    void loadBanner() {
        // The request carries the whole id list and the position key "home" in its params, the
        // same key the assertions read.
        ADConfig config = new ADConfig("");
        config.getParams().putStringArrayList("id_list", ids);
        config.getParams().putString("ad_position_key", "home");
        ADRequestList list = new ADRequestList(new ADListener() {
            public void onAdLoad(Context context, View view) { }
            public void onAdLoadFailed(Context context, ADErrorMessage message) { }
            public void onAdClick(Context context) { }
        });
        list.add(new ADRequest(XAdmobBanner.class.getName(), "home", config));
        new MediationAD().load(activity, list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGroupMovesToTheIdThatLoadedTwice() {
        // With no group stored, the selection is unit3, unit5 and unit9.
        assertEquals(Arrays.asList("unit3", "unit5", "unit9"), XAdmobData.selectGroups(activity, "home", ids));
        loadBanner();
        // After one load the loaded id unit3 is only remembered and the group is still -1.
        assertEquals("unit3", XAdmobData.getLastId(activity, "home"));
        assertEquals(-1, XAdmobData.getGroup(activity, "home"));
        loadBanner();
        // A second load sets the group to 2 and clears the last id, so the selection becomes unit2
        // to unit4.
        assertEquals(2, XAdmobData.getGroup(activity, "home"));
        assertEquals("", XAdmobData.getLastId(activity, "home"));
        assertEquals(Arrays.asList("unit2", "unit3", "unit4"), XAdmobData.selectGroups(activity, "home", ids));
    }

    @Test
    public void aLowerIdCountsOnlyOnceTheHigherOnesFailed() {
        ArrayList<String> selected = XAdmobData.selectGroups(activity, "home", ids);
        GroupUpdater updater = new GroupUpdater(ids, selected, "home");
        // unit5 loading while unit3 has not yet failed records nothing.
        updater.onAdLoaded(activity, "unit5");
        assertEquals("", XAdmobData.getLastId(activity, "home"));
        updater.onAdFailed(activity, "unit3");
        // Once unit3 fails, the earlier unit5 load is recorded as the last id.
        assertEquals("unit5", XAdmobData.getLastId(activity, "home"));
    }

    @Test
    public void twoFailedAttemptsInARowMoveTheGroupToTheEnd() {
        // Each of the two rounds starts with no group and ends with every selected id failing.
        for (int attempt = 0; attempt < 2; attempt++) {
            assertEquals(-1, XAdmobData.getGroup(activity, "home"));
            ArrayList<String> selected = XAdmobData.selectGroups(activity, "home", ids);
            GroupUpdater updater = new GroupUpdater(ids, selected, "home");
            for (String id : selected) {
                updater.onAdFailed(activity, id);
            }
        }
        // After two fully failed rounds the group becomes 7, the last three ids, unit7 to unit9.
        assertEquals(7, XAdmobData.getGroup(activity, "home"));
        assertEquals(Arrays.asList("unit7", "unit8", "unit9"), XAdmobData.selectGroups(activity, "home", ids));
    }
}
