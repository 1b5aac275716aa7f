/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.components;

/** Held only: the app hides the description. */
public class Description extends ComponentBase {
}
