// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Records sessions, with their data, in the fitness history. */
public class SessionsClient {
    private final Context context;

    SessionsClient(Context context) {
        this.context = context;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        FitStore.of(context).insert(request);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
