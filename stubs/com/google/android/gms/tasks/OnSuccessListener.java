// Stand-in for the Play services Tasks API (com.google.android.gms.tasks, not served here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
