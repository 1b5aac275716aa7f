package com.obrobex.funnyad.effects;

import android.content.Context;

import com.obrobex.funnyad.R;

/**
 * The bubble bitmaps of the ripple effects.
 */
public class RibbleBitmapsFactory extends BitmapsFactory {

  public RibbleBitmapsFactory(Context context) {
    super(context, new int[]{R.drawable.effects_ribble_1, R.drawable.effects_ribble_2, R.drawable.effects_ribble_3});
  }
}
