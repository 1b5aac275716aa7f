// Stand-in for the Play services Tasks API (com.google.android.gms.tasks, not served here).
package com.google.android.gms.tasks;

/**
 * Makes a Task and completes it, with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
