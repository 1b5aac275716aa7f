/*
 * Builds 8 bottom ripple particles for the given bounds, each made by RibbleBottomParticle.create
 * from the same bitmaps. destroy recycles those bitmaps, so call it only after the particles stop
 * being drawn.
 */
package com.obrobex.funnyad.effects.factory;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapsFactory;
import com.obrobex.funnyad.effects.particles.Particle;
import com.obrobex.funnyad.effects.particles.RibbleBottomParticle;

/**
 * 底部波纹动画
 */
public class RibbleBottomParticleFactory implements ParticleFactory {
  private BitmapsFactory bitmapsFactory;
  private Context context;

  public RibbleBottomParticleFactory(Context context, BitmapsFactory bitmapsFactory) {
    this.bitmapsFactory = bitmapsFactory;
    this.context = context;
  }

  @Override public Particle[] createParticles(Rect r) {
    // The count is fixed and does not depend on the bounds.
    final int particleCounts = 8;
    Particle[] particles = new Particle[particleCounts];
    int size = particles.length;
    for (int i = 0; i < size; i++) {
      particles[i] = RibbleBottomParticle.create(bitmapsFactory, r, context);
    }
    return particles;
  }

  @Override public void destroy() {
    bitmapsFactory.recycle();
  }
}
