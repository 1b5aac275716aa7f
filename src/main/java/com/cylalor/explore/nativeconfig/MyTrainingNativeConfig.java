package com.cylalor.explore.nativeconfig;

import java.util.List;

/** Handed in by the host for "my training": the user's trainings and what a tap on them does. */
public interface MyTrainingNativeConfig {

    MyTrainingListener getMyTrainingListener();

    interface MyTrainingListener {
        /** The trainings to show now, in a new list each time. */
        List<MyTrainingItem> getMyTrainingList();

        /** A training was tapped. */
        void onItemClick(MyTrainingItem item);

        /** The "get more trainings" card was tapped. */
        void onMoreClick();
    }

    class MyTrainingItem {
        /** Name. */
        public String name;
        /** Number of exercises. */
        public int exerciseCount;
    }
}
