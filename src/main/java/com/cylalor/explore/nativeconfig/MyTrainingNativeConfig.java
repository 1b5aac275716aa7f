package com.cylalor.explore.nativeconfig;

import java.util.List;

/** Handed in by the host for "my training": the user's trainings and what a tap on them does. */
public interface MyTrainingNativeConfig {

    MyTrainingListener c();

    interface MyTrainingListener {
        /** The trainings to show now, in a new list each time. */
        List<MyTrainingItem> a();

        /** A training was tapped. */
        void b(MyTrainingItem item);

        /** The "get more trainings" card was tapped. */
        void c();
    }

    class MyTrainingItem {
        /** Name. */
        public String a;
        /** Number of exercises. */
        public int c;
    }
}
