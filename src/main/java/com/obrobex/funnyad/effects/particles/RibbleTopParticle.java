/*
 * Animates a bitmap that moves mostly downward with a small sideways step each frame, returning to
 * the top edge at a random x when it leaves the bounds. update calls move, which shifts location
 * and checks bounds, and then rebuilds the matrix with a rotation that grows one degree per frame.
 * onDraw draws the bitmap with that matrix.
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

public class RibbleTopParticle extends Particle {
   private Bitmap bitmap;
   private Context context;
   private final RandomUtils random;
   private final Point location;
   private float angle;
   private final float radius;
   private Rect bounds;
   private BitmapsFactory bitmapsFactory;
   private Matrix matrix;
   /**
    * An extra x step of 0 to 1 px per frame, drawn again whenever initBitmap runs.
    */
   private float drift;
   private int frameCount = 0;

   RibbleTopParticle(RandomUtils random, BitmapsFactory bitmapsFactory, Point start, float angle, float radius, Rect bounds, Context context) {
      this.random = random;
      this.location = start;
      this.angle = angle;
      this.radius = radius;
      this.context = context;
      this.bitmapsFactory = bitmapsFactory;
      this.bounds = bounds;
      this.initBitmap();
   }

   private void move() {
      double x = (double)this.location.x;
      double radius = (double)this.radius;
      double cos = Math.cos((double)this.angle);
      double drift = (double)this.drift;
      double y = (double)this.location.y;
      // With an angle near pi/2, sin is about 1 and cos about 0, so a 3 px radius moves the
      // particle 6 px down per frame while x shifts mostly by drift.
      double dy = radius * 2.0 * Math.sin((double)this.angle);
      this.angle += this.random.randomRange(-25.0F, 25.0F) / 10000.0F;
      // The int casts truncate fractions, e.g. x 100 plus 0.1 plus drift 0.5 stays at 100.
      this.location.set((int)(x + radius * cos + drift), (int)(y + dy));
      if (!this.isInBounds(this.bounds.width(), this.bounds.height())) {
         this.reset(this.bounds.width());
      }
   }

   public static RibbleTopParticle create(BitmapsFactory bitmapsFactory, Rect bounds, Context context) {
      RandomUtils random = new RandomUtils();
      return new RibbleTopParticle(
         random,
         bitmapsFactory,
         new Point(random.randomInt(bounds.width()), random.randomInt(bounds.height())),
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
      this.drift = this.random.randomRange(0.0F, 10.0F) / 10.0F;
   }

   /**
    * Only the position and angle change; the bitmap and drift are kept. y = -1 is the lowest value
    * isInBounds accepts.
    */
   private void reset(int width) {
      this.location.x = this.random.randomInt(width);
      this.location.y = -1;
      this.angle = this.random.randomFloat(25.0F) / 25.0F * 0.1F + 1.5707964F - 0.05F;
   }

   @Override
   public void onDraw(Canvas canvas, Paint paint) {
      // Picks a bitmap lazily if none is set before drawing with the current matrix.
      if (this.bitmap == null) {
         this.initBitmap();
      }

      canvas.drawBitmap(this.bitmap, this.matrix, paint);
   }

   @Override
   protected void update(float progress) {
      this.move();
      // frameCount only grows, turning the bitmap clockwise one degree per frame around its
      // top-left corner.
      ++this.frameCount;
      this.matrix.reset();
      this.matrix.postRotate((float)this.frameCount);
      this.matrix.postTranslate((float)this.location.x, (float)this.location.y);
   }
}
