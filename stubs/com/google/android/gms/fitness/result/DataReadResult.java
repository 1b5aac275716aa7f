// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/** The older form of a read's answer, with its status. */
public class DataReadResult {
    private final Status status;
    private final List<DataSet> dataSets;

    public DataReadResult(Status status, List<DataSet> dataSets) {
        this.status = status;
        this.dataSets = dataSets;
    }

    public Status getStatus() {
        return status;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
