/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets = new ArrayList<>();

    public void addDataSet(ILineDataSet set) { mDataSets.add(set); }

    public ILineDataSet getDataSetByIndex(int index) { return mDataSets.get(index); }

    public List<ILineDataSet> getDataSets() { return mDataSets; }
}
