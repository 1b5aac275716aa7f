/*
 * Draws one bitmap bubble that starts near the left edge, drifts right while its vertical speed
 * turns upward, and respawns with new random values when it leaves the bounds. The static factory
 * picks a random start and dp-scaled speeds. Each update checks the bounds, resets if needed,
 * moves the bubble and rebuilds the matrix that onDraw paints with. Reset picks new speeds,
 * gravity, rotation and bitmap, so one instance keeps cycling.
 */
package com.obrobex.funnyad.effects.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapsFactory;
import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.RandomUtils;

public class BubbleParticle extends Particle {
   private float speedX;
   private float speedY;
   private float velocityY;
   private float gravity;
   private Context context;
   private Matrix matrix;
   private int rotation;
   private Rect bounds;
   private RandomUtils random;
   private BitmapsFactory bitmapsFactory;
   private Bitmap bitmap;

   /**
    * The position is a separate PointF built from origin, so moving the bubble leaves origin
    * unchanged. The bitmap is chosen here because update reads its width and height on the first
    * frame.
    */
   BubbleParticle(
      Context context, PointF origin, float speedX, float speedY, float velocityY, float gravity, Rect bounds, RandomUtils random, BitmapsFactory bitmapsFactory
   ) {
      this.context = context;
      this.origin = origin;
      this.position = new PointF(origin.x, origin.y);
      this.speedX = speedX;
      this.speedY = speedY;
      this.velocityY = velocityY;
      this.gravity = gravity;
      this.bounds = bounds;
      this.random = random;
      this.bitmapsFactory = bitmapsFactory;
      this.rotation = random.randomInt(360);
      this.initBitmap();
   }

   public static BubbleParticle create(Context context, BitmapsFactory bitmapsFactory, Rect bounds) {
      RandomUtils random = new RandomUtils();
      // Negating randomRange(-20, 5) puts x around the left edge. y is drawn from a third to 0.8
      // of the height, e.g. 400 to 960 px for bounds 1200 px tall.
      PointF origin = new PointF(-random.randomRange(-20.0F, 5.0F), random.randomRange((float)bounds.height() / 3.0F, (float)bounds.height() * 0.8F));
      float speedX = DisplayUtils.dpToPx(context, random.randomRange(2.5F, 8.0F));
      float speedY = DisplayUtils.dpToPx(context, random.randomRange(1.25F, 2.25F));
      float velocityY = DisplayUtils.dpToPx(context, random.randomRange(1.0F, 2.0F));
      // Gravity is negative and is added to velocityY every frame. For example, velocityY 3 px
      // with gravity -0.5 px reaches zero after six frames, and the bubble climbs once velocityY
      // drops below -speedY.
      float gravity = -DisplayUtils.dpToPx(context, random.randomRange(0.3F, 0.6F)) * 0.5F;
      return new BubbleParticle(context, origin, speedX, speedY, velocityY, gravity, bounds, random, bitmapsFactory);
   }

   /**
    * Allows one pixel of slack past the left and top edges; the right edge is inclusive and the
    * bottom exclusive. The test uses position, which is where the bitmap's corner is placed.
    */
   private boolean isInBounds(int width, int height) {
      float x = this.position.x;
      float y = this.position.y;
      return x >= -1.0F && x <= (float)width && y >= -1.0F && y < (float)height;
   }

   private void initBitmap() {
      // The float is truncated to an index; with three bitmaps, 2.7 selects index 2. A fresh
      // Matrix is created alongside each new bitmap.
      int index = (int)this.random.randomRange(0.0F, (float)this.bitmapsFactory.getCount());
      this.matrix = new Matrix();
      this.bitmap = this.bitmapsFactory.getBitmap(index);
   }

   /**
    * Unlike create, reset draws y from 0.3 of the height, starts velocityY negative (upward) and
    * uses weaker gravity.
    */
   private void reset() {
      this.origin.x = -this.random.randomRange(-20.0F, 5.0F);
      this.origin.y = this.random.randomRange((float)this.bounds.height() * 0.3F, (float)this.bounds.height() * 0.8F);
      this.position.x = this.origin.x;
      this.position.y = this.origin.y;
      this.speedX = DisplayUtils.dpToPx(this.context, this.random.randomRange(2.5F, 8.0F));
      this.speedY = DisplayUtils.dpToPx(this.context, this.random.randomRange(1.25F, 2.25F));
      this.velocityY = -DisplayUtils.dpToPx(this.context, this.random.randomRange(1.0F, 2.0F));
      this.gravity = -DisplayUtils.dpToPx(this.context, this.random.randomRange(0.2F, 0.4F)) * 0.5F;
      this.rotation = this.random.randomInt(360);
      this.initBitmap();
   }

   @Override
   protected void onDraw(Canvas canvas, Paint paint) {
      // Picks a bitmap lazily if none is set; the matrix drawn with is the one built in the last
      // update.
      if (this.bitmap == null) {
         this.initBitmap();
      }

      canvas.drawBitmap(this.bitmap, this.matrix, paint);
   }

   @Override
   protected void update(float progress) {
      // Bounds are checked before moving, so a bubble is drawn outside only on the frame it left,
      // then respawns and is advanced once.
      if (!this.isInBounds(this.bounds.width(), this.bounds.height())) {
         this.reset();
      }

      this.position.x += this.speedX;
      // Truncating randomRange(1, 3) adds 1 or 2 degrees per frame, and the modulo wraps the angle
      // at 360.
      this.rotation = (this.rotation + (int)this.random.randomRange(1.0F, 3.0F)) % 360;
      this.velocityY += this.gravity;
      this.position.y = this.position.y + this.speedY + this.velocityY;
      // Order matters: rotate about the bitmap centre, then scale by 1.5, then translate last so
      // the scale does not multiply the position.
      this.matrix.reset();
      this.matrix.postRotate((float)this.rotation, (float)(this.bitmap.getWidth() / 2), (float)(this.bitmap.getHeight() / 2));
      this.matrix.postScale(1.5F, 1.5F);
      this.matrix.postTranslate(this.position.x, this.position.y);
   }
}
