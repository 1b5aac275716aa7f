// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

/** The older, client-based form of SessionsClient. */
public class SessionsApi {
    SessionsApi() {
    }

    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        FitStore.of(client.getContext()).insert(request);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
