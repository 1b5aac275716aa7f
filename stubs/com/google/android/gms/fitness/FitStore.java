// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/** The user's fitness history, one per app process, in memory: sessions and data points. */
final class FitStore {
    /**
     * History lives only in memory, keyed by application context, so it is lost when the process
     * ends, unlike Google Fit, which keeps the user's history across restarts.
     */
    private static final Map<Context, FitStore> STORES = new WeakHashMap<>();

    private final List<Session> sessions = new ArrayList<>();
    private final List<DataPoint> points = new ArrayList<>();

    static synchronized FitStore of(Context context) {
        Context app = context.getApplicationContext();
        FitStore store = STORES.get(app);
        if (store == null) {
            store = new FitStore();
            STORES.put(app, store);
        }
        return store;
    }

    synchronized void insert(DataSet dataSet) {
        points.addAll(dataSet.getDataPoints());
    }

    synchronized void insert(SessionInsertRequest request) {
        sessions.add(request.getSession());
        for (DataSet dataSet : request.getDataSets()) {
            insert(dataSet);
        }
    }

    /** Per requested type, the points within the range, oldest first; with a limit, the latest ones. */
    synchronized List<DataSet> read(Context context, DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> result = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> found = new ArrayList<>();
            for (DataPoint point : points) {
                long time = point.getTimestamp(TimeUnit.MILLISECONDS);
                if (point.getDataType() == type && time >= start && time <= end) {
                    found.add(point);
                }
            }
            Collections.sort(found, Comparator.comparingLong(p -> p.getTimestamp(TimeUnit.MILLISECONDS)));
            if (request.getLimit() > 0 && found.size() > request.getLimit()) {
                found = found.subList(found.size() - request.getLimit(), found.size());
            }
            DataSet dataSet = DataSet.create(new DataSource.Builder().setAppPackageName(context).setDataType(type).build());
            for (DataPoint point : found) {
                dataSet.add(point);
            }
            result.add(dataSet);
        }
        return result;
    }
}
