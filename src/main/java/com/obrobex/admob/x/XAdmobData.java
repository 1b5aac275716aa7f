/*
 * Stores and applies the per-position group choice used by the banner waterfall. Each position key
 * has two entries in the private XAdmobConfig preferences: the group index and the last id.
 * selectGroups turns the group index into three ids to try, and nextGroupIndex maps an ad index
 * back to a group index.
 */
package com.obrobex.admob.x;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrobex.baseadlib.log.ADLogUtil;

import java.util.ArrayList;

public class XAdmobData {
    /**
     * Required size of the id list, checked in XAdmobBanner.load.
     */
    public static final int NUM_ADS = 10;
    public static String getLastId(Context context, String positionKey) {
        return getPrefs(context).getString("last_id_" + positionKey, "");
    }

    public static int getGroup(Context context, String positionKey) {
        // -1 means no group has been saved yet, which triggers the first-time rule in
        // selectGroups.
        return getPrefs(context).getInt("ad_group_" + positionKey, -1);
    }


    /**
     * Builds sliding windows of three consecutive indexes. n = 10 gives 8 groups, from [0,1,2] to
     * [7,8,9], and n below 3 gives none.
     */
    public static ArrayList<ArrayList<Integer>> buildGroups(int n) {
        ArrayList<ArrayList<Integer>> groups = new ArrayList<>();
        for (int i = 0; i < n - 2; i++) {
            //3个一组
            ArrayList<Integer> iList = new ArrayList<>();
            iList.add(i);
            iList.add(i + 1);
            iList.add(i + 2);

            groups.add(iList);
        }
        return groups;
    }

    public static ArrayList<String> selectGroups(Context context, String positionKey, ArrayList<String> list) {
        //被选中的idx
        int idx = getGroup(context, positionKey);
        int n = list.size();
        ArrayList<Integer> groupList = new ArrayList<>();

        if (idx == -1) {
            //首次选取第几组的规则
            //最后一个
            groupList.add(n - 1);
            //2/3 , 2/5
            double data = n * 2;
            // With n = 10, floor(20/3) - 1 = 5 and floor(20/5) - 1 = 3 are inserted in front of 9,
            // so ids load in the order 3, 5, 9.
            groupList.add(0, (int) Math.floor(data / 3) - 1);
            groupList.add(0, (int) Math.floor(data / 5) - 1);

        } else {
            ArrayList<ArrayList<Integer>> groups = buildGroups(n);
            // A saved index must lie within the n-2 groups that buildGroups(n) returns.
            groupList.addAll(groups.get(idx));
        }

        ArrayList<String> selectedIds = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("selected Group [");
        for (int i : groupList) {
            buffer.append(i);
            buffer.append(",");
            selectedIds.add(list.get(i));
        }
        buffer.append("]");
        ADLogUtil.getInstance().log(context, buffer.toString());

        return selectedIds;

    }

    public static SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("XAdmobConfig", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return context.getSharedPreferences("XAdmobConfig", Context.MODE_PRIVATE);
        }
    }

    public static void saveLastId(Context context, String positionKey, String id) {
        // apply writes asynchronously, so the value is visible to later reads in this process
        // right away.
        getPrefs(context).edit().putString("last_id_" + positionKey, id).apply();
    }

    public static void saveGroup(Context context, String positionKey, int index) {
        getPrefs(context).edit().putInt("ad_group_" + positionKey, index).apply();
    }

    /**
     * Picks the group that places the given index in its middle where possible. Index 0 stays 0,
     * the last index n-1 gives n-3 so the group ends at it, and any other index i gives i-1,
     * covering [i-1, i, i+1].
     */
    public static int nextGroupIndex(int n, int groupIndex) {
        if (groupIndex == 0) {
            return 0;
        }

        if (groupIndex == n - 1) {
            return n - 3;
        }

        return groupIndex - 1;
    }
}
