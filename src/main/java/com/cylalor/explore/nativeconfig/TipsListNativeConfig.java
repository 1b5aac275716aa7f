package com.cylalor.explore.nativeconfig;

import com.cylalor.explore.vo.TipsInfo;

import java.util.List;

/**
 * Handed in by the host for the tips list: the tips, how many of the last ones are grouped in the
 * closing row with its title and description, and what a tap or a like on a tip does.
 */
public interface TipsListNativeConfig {

    List<TipsInfo> getTipsInfoList();

    TipsListActionListener getTipsListActionListener();

    int getSubListSize();

    String getSubListTitle();

    String getSubListDes();

    interface TipsListActionListener {
        void onClick(int tipId);

        /** state 1 is liked, 2 is unliked. */
        void onLiked(int tipId, int state);
    }
}
