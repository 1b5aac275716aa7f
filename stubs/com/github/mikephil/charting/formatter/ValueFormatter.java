/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
