/*
 * Base class that links each frame's update to drawing: render advances the particle's state using
 * the progress value and then draws it with the given paint.
 */
package com.obrobex.funnyad.effects.particles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public abstract class Particle {
   protected PointF origin;
   protected PointF position;

   public void render(Canvas canvas, Paint paint, float progress) {
      this.update(progress);
      this.onDraw(canvas, paint);
   }

   protected abstract void onDraw(Canvas canvas, Paint paint);

   protected abstract void update(float progress);
}
