/*
 * Animates a bitmap that starts on the bottom edge within the middle 60% of the width, drifts left
 * as it rises, and sinks back as time grows. When it leaves the bounds it respawns at the bottom
 * with a new bitmap and angle. update calls move, which changes location and checks bounds, and
 * then rebuilds the matrix with a steadily decreasing rotation. onDraw paints the bitmap with that
 * matrix.
 */
package com.obrobex.funnyad.effects.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapsFactory;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.RandomUtils;

public class RibbleBottomParticle extends Particle {
   private Bitmap bitmap;
   private Context context;
   private final RandomUtils random;
   private final Point location;
   private float angle;
   private float radius;
   private Rect bounds;
   private BitmapsFactory bitmapsFactory;
   private Matrix matrix;
   private float time;
   private int frameCount;
   /**
    * The starting row, equal to the bounds height from create; reset returns the particle to it.
    */
   private int startY;

   RibbleBottomParticle(RandomUtils random, BitmapsFactory bitmapsFactory, Point start, float angle, float radius, Rect bounds, Context context) {
      this.time = 0.0F;
      this.frameCount = 0;
      this.random = random;
      this.location = start;
      this.angle = angle;
      this.radius = radius;
      this.context = context;
      this.startY = start.y;
      this.bitmapsFactory = bitmapsFactory;
      this.bounds = bounds;
      this.initBitmap();
   }

   private void move() {
      double x = (double)this.location.x;
      double radius = (double)this.radius;
      double y = (double)this.location.y;
      double sin = Math.sin((double)this.angle);
      double time = (double)this.time;
      // rises along the sine of the angle, slowed down over time
      double lift = radius * sin - time * 1.5 * time;
      // Jitters the angle by at most ±0.0025 rad per frame, so the path wobbles slightly.
      this.angle += this.random.randomRange(-25.0F, 25.0F) / 10000.0F;
      // The int casts truncate. x moves left by 0.6 radius each frame and y moves by 1.5 lift.
      // With radius 3 and an angle near pi/2, lift starts at 3 (4.5 px up) and turns negative once
      // time passes about 1.41, roughly 71 frames at 0.02 each, after which the particle sinks.
      this.location.set((int)(x - radius * 0.6), (int)(y - lift * 1.5));
      this.time += 0.02F;
      if (!this.isInBounds(this.bounds.width(), this.bounds.height())) {
         this.reset(this.bounds.width());
      }
   }

   public static RibbleBottomParticle create(BitmapsFactory bitmapsFactory, Rect bounds, Context context) {
      RandomUtils random = new RandomUtils();
      double randomX = (double)random.randomInt(bounds.width());
      double width = (double)bounds.width();
      // 0.6 of a random x plus 0.2 of the width keeps starts in the middle 60%; for width 1000,
      // random 0 gives 200 and random 500 gives 500.
      Point start = new Point((int)(randomX * 0.6 + width * 0.2), bounds.height());
      return new RibbleBottomParticle(
         random,
         bitmapsFactory,
         start,
         random.randomFloat(25.0F) / 25.0F * 0.1F + 1.5707964F - 0.05F,
         DisplayUtils.dpToPx(context, random.randomRange(2.0F, 4.0F)) / 2.0F,
         bounds,
         context
      );
   }

   private boolean isInBounds(int width, int height) {
      int x = this.location.x;
      int y = this.location.y;
      return x >= -1 && x <= width && y >= -1 && y < height;
   }

   private void initBitmap() {
      int index = (int)this.random.randomRange(0.0F, (float)this.bitmapsFactory.getCount());
      this.matrix = new Matrix();
      this.bitmap = this.bitmapsFactory.getBitmap(index);
   }

   /**
    * Restores startY and time zero so the lift curve starts over, and picks a new bitmap and
    * angle; radius is kept.
    */
   private void reset(int width) {
      double randomX = (double)this.random.randomInt(width);
      double fullWidth = (double)width;
      this.location.x = (int)(randomX * 0.6 + fullWidth * 0.2);
      this.location.y = this.startY;
      this.time = 0.0F;
      this.initBitmap();
      this.angle = this.random.randomFloat(25.0F) / 25.0F * 0.1F + 1.5707964F - 0.05F;
   }

   @Override
   public void onDraw(Canvas canvas, Paint paint) {
      if (this.bitmap == null) {
         this.initBitmap();
      }

      canvas.drawBitmap(this.bitmap, this.matrix, paint);
   }

   @Override
   protected void update(float progress) {
      this.move();
      this.matrix.reset();
      // frameCount only decreases, so the bitmap turns counterclockwise one degree per frame
      // around its top-left corner before being moved to location.
      this.frameCount--;
      this.matrix.postRotate((float)this.frameCount);
      this.matrix.postTranslate((float)this.location.x, (float)this.location.y);
   }
}
