// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness.data;

/** One field's value in a data point. */
public final class Value {
    private float value;

    Value() {
    }

    public void setFloat(float value) {
        this.value = value;
    }

    public float asFloat() {
        return value;
    }
}
