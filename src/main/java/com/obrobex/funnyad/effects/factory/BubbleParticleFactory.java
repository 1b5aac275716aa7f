/*
 * Builds 15 bubble particles for the given bounds, each made by BubbleParticle.create from the
 * same bitmaps. destroy recycles those bitmaps, so call it only once the particles are no longer
 * drawn.
 */
package com.obrobex.funnyad.effects.factory;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapsFactory;
import com.obrobex.funnyad.effects.particles.BubbleParticle;
import com.obrobex.funnyad.effects.particles.Particle;

/**
 * 气泡动画
 */
public class BubbleParticleFactory implements ParticleFactory {

  private BitmapsFactory bitmapsFactory;
  private Context context;

  public BubbleParticleFactory(Context context, BitmapsFactory bitmapsFactory) {
    this.bitmapsFactory = bitmapsFactory;
    this.context = context;
  }

  @Override public Particle[] createParticles(Rect r) {
    // The count is fixed and does not depend on the bounds.
    final int particleCounts = 15;
    Particle[] particles = new Particle[particleCounts];
    int size = particles.length;
    for (int i = 0; i < size; i++) {
      particles[i] = BubbleParticle.create(context, bitmapsFactory, r);
    }
    return particles;
  }

  @Override public void destroy() {
    bitmapsFactory.recycle();
  }
}
