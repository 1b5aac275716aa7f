// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Writes data points to the fitness history and reads them back. */
public class HistoryClient {
    private final Context context;

    HistoryClient(Context context) {
        this.context = context;
    }

    /**
     * The task is complete and successful on return, unlike Google Fit, where it finishes later
     * and may fail.
     */
    public Task<Void> insertData(DataSet dataSet) {
        FitStore.of(context).insert(dataSet);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        TaskCompletionSource<DataReadResponse> source = new TaskCompletionSource<>();
        source.setResult(new DataReadResponse(FitStore.of(context).read(context, request)));
        return source.getTask();
    }
}
