/*
 * Reads the current display metrics from the context's resources, converting dp to pixels by the
 * density and giving the screen size in pixels.
 */
package com.obrobex.funnyad.effects;

import android.content.Context;

public class DisplayUtils {

  /**
   * The result is not rounded: at density 3.0, 16 dp gives 48.0 px, and at density 1.5, 15 dp
   * gives 22.5 px.
   */
  public static float dpToPx(Context context, float dp) {
    return dp * context.getResources().getDisplayMetrics().density;
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
