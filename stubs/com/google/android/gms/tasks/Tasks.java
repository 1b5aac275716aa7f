// Stand-in for the Play services Tasks API (com.google.android.gms.tasks, not served here).
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {

    /**
     * Blocks until the task completes; its result, or its exception wrapped. Not for the main
     * thread, where the task's own work may have to run.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        synchronized (task) {
            while (!task.isComplete()) {
                task.wait();
            }
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
