// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

/** The older, client-based form of HistoryClient. */
public class HistoryApi {
    HistoryApi() {
    }

    /**
     * Succeeds at once, with no service call; Google Fit's insert completes later and may fail.
     */
    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        FitStore.of(client.getContext()).insert(dataSet);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        return new PendingResult<>(new DataReadResult(Status.RESULT_SUCCESS,
                FitStore.of(client.getContext()).read(client.getContext(), request)));
    }
}
