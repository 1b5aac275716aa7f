package com.cylalor.explore.nativeconfig;

import android.widget.ImageView;

import com.cylalor.explore.vo.TipsInfo;

/** Handed in by the host for the tips card: today's tip and what its image, link and card do. */
public interface TipsNativeConfig {

    TipsInfo getTipsInfo();

    TipsActionListener getTipsActionListener();

    interface TipsActionListener {
        void onBindImage(ImageView imageView);

        void onMoreClick();

        void onCardClick(ImageView imageView);
    }
}
