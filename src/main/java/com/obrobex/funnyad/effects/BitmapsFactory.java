/*
 * Decodes a list of drawable resources into bitmaps kept in id order, so particle factories can
 * read them by index and free them through recycle.
 */
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class BitmapsFactory {
  private Context context;
  private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

  public BitmapsFactory(Context context, int[] ids) {
    this.context = context;
    loadBitmaps(ids);
  }

  public void recycle() {
    for (Bitmap bitmap : bitmaps) {
      if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
    bitmaps.clear();
  }

  public Bitmap getBitmap(int index) {
    return bitmaps.get(index);
  }

  public int getCount() {
    return bitmaps.size();
  }

  public void loadBitmaps(int[] ids) {
    // A null or empty id array throws, and reloading recycles the previous set first.
    if (ids == null || ids.length == 0) throw new IllegalStateException("You must declare the resources");
    recycle();
    for (int id : ids) {
      try {
          // A resource whose decode throws, for example on out of memory, is skipped, so getCount
          // can be less than ids.length and later indexes shift.
          bitmaps.add(BitmapFactory.decodeResource(context.getResources(), id));

      } catch (Throwable e) {
          e.printStackTrace();
      }

    }
  }
}
