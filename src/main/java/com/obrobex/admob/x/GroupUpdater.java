/*
 * Tracks the outcome of one waterfall over the selected ad ids and, at most once, persists a
 * result that can move the stored group for a position key. Ids start in pendingIds and are
 * removed as they fail, while onAdLoaded keeps the loaded id that comes first in selectedIds.
 * checkPending settles the round either when every id has failed or when the first still-pending
 * id is that loaded id, and updateGroup then writes to XAdmobData. The group only shifts after two
 * rounds in a row end the same way, with the stored last id as the memory between rounds.
 */
package com.obrobex.admob.x;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.log.ADLogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUpdater {

    //所有id list
    private List<String> allIds;
    /**
     * Ids chosen for this round, in load order. Positions in this list rank loaded ads.
     */
    private List<String> selectedIds;
    /**
     * Ids not yet reported as failed. A loaded id stays here, so the head is the earliest id that
     * can still win.
     */
    private List<String> pendingIds = new ArrayList<>();
    private String positionKey;
    /**
     * Set on the first updateGroup call, so later callbacks in the same round change nothing.
     */
    private boolean requesting = false;
    /**
     * The loaded id that comes first in selectedIds, or null while nothing has loaded.
     */
    private String highestId;

    public GroupUpdater(List<String> allIds, List<String> selectedIds, String positionKey) {
        this.allIds = allIds;
        this.selectedIds = selectedIds;
        this.positionKey = positionKey;

        pendingIds.addAll(selectedIds);
    }

    private synchronized void updateGroup(Context context, String id, boolean success) {
        if (requesting) {
            return;
        }

        requesting = true;

        int index = allIds.indexOf(id);
        String lastId = XAdmobData.getLastId(context, positionKey);
        int group = XAdmobData.getGroup(context, positionKey);
        ADLogUtil.getInstance().log(context, positionKey + " load " + (success ? "success" : "failed"));
        ADLogUtil.getInstance().log(context, positionKey + " last id:" + lastId + " last group:" + group + " current index:" + index + "#" + id);
        if (success) {
            // The same id also succeeded in the previous round. With 10 ids and a success at index
            // 5, nextGroupIndex gives 4, so the next round uses ids 4, 5 and 6. The last id is
            // then cleared, so a fresh pair of rounds is needed before the next move.
            if (TextUtils.equals(id, lastId)) {
                //根据当前加载成功的index计算新的组index
                int newGroup = XAdmobData.nextGroupIndex(allIds.size(), index);
                XAdmobData.saveGroup(context, positionKey, newGroup);
                ADLogUtil.getInstance().log(context, positionKey + " update group from:" + group + " to " + newGroup);
                XAdmobData.saveLastId(context, positionKey, "");
            } else {
                // A first success only records the id and leaves the group as it is.
                XAdmobData.saveLastId(context, positionKey, id);
            }
        } else {
            // The string "null" marks a failed previous round. A second failure ending at index 9
            // of 10 clamps index+1 to 9, and nextGroupIndex gives 7, so the next round uses ids 7,
            // 8 and 9.
            if (TextUtils.equals("null", lastId)) {
                //根据当前加载失败的index+1计算新的组index
                int newGroup = XAdmobData.nextGroupIndex(allIds.size(), Math.min(index + 1, allIds.size() - 1));
                XAdmobData.saveGroup(context, positionKey, newGroup);
                ADLogUtil.getInstance().log(context, positionKey + " update group from:" + group + " to " + newGroup);
                XAdmobData.saveLastId(context, positionKey, "");
            } else {
                // First failure: store the marker so that the next failed round moves the group.
                XAdmobData.saveLastId(context, positionKey, "null");
            }
        }
    }

    private void checkPending(Context context) {
        if (pendingIds.isEmpty()) {
            // Takes the last selected id, which requires selectedIds to be non-empty.
            String lastId = selectedIds.get(selectedIds.size() - 1);
            if (lastId != null) {
                //全部加载失败，按最后一个id失败处理
                updateGroup(context, lastId, false);
            }
        } else {
            // The head of pendingIds is the earliest id that has not failed. If it is also the
            // best loaded id, no earlier id can still win, so the round settles as a success.
            if (TextUtils.equals(pendingIds.get(0), highestId)) {
                //排在最前面的待定广告已加载成功
                updateGroup(context, pendingIds.get(0), true);
            }
        }
    }

    /**
     * Empty ids are ignored. Each failure shrinks the pending list and may settle the round.
     */
    public void onAdFailed(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            pendingIds.remove(id);
            checkPending(context);
        }
    }

    public void onAdLoaded(Context context, String id) {
        if (highestId != null) {
            // A lower position in selectedIds means earlier in the waterfall, so the earlier
            // loaded id wins.
            int loadedIndex = selectedIds.indexOf(id);
            int highestIndex = selectedIds.indexOf(highestId);
            if (loadedIndex < highestIndex) {
                highestId = id;
            }
        } else {
            highestId = id;
        }

        checkPending(context);
    }
}
